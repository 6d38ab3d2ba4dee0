/*
 * Drives the screenshot settings screen: it reads stored Preferences into on/off labels for the
 * traffic, shake, notification and lightning rows, and writes each tap back to Preferences while
 * starting or stopping matching features on MyApplication. Shakes go from the ShakeDetector
 * listener through shakeHandler to a ScreenService start. The no-root button opens a four-page
 * looping ViewPager that auto-scrolls every five seconds. Outside task updates reach onTaskUpdate,
 * and onCreateView sets viewCreated so an update that arrives before the views exist is only
 * recorded. Download status is polled through DownloadManager and handled by handleDownloadStatus.
 */
package com.zalnolia.screenshot.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.activity.main.WebActivity;
import com.zalnolia.screenshot.adapter.GuidePagerAdapter;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.config.RemoteConfig;
import com.zalnolia.screenshot.domain.AppConstants.DownloadMessages;
import com.zalnolia.screenshot.domain.AppConstants.LabelStrings;
import com.zalnolia.screenshot.domain.AppConstants.Messages;
import com.zalnolia.screenshot.domain.ChannelConfig;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.service.NotificationService;
import com.zalnolia.screenshot.service.ScreenService;
import com.zalnolia.screenshot.tools.ActivityLauncher;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.tools.ServiceState;
import com.zalnolia.screenshot.util.ShakeDetector;
import com.zalnolia.screenshot.view.screencustonview.MessageDialog;
import com.zalnolia.screenshot.view.screencustonview.RootListDialog;

import org.ixrotor.access.service.check.AccessChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives clicks from every switch row and button, and receives the cancel callback of the remote
 * notice dialog.
 */
public class ScreenShotFragment extends BaseFragment implements OnClickListener, MessageDialog.CancelListener {

	/**
	 * Tapping a row's layout toggles it; the row's state lives in the paired labels below.
	 */
	private RelativeLayout trafficSwitch, shakeSwitch, lightningSwitch, notificationSwitch, guideLayout;

	/**
	 * Each switch keeps an on label and an off label, and onClick treats a GONE on label as
	 * "currently off", so these visibilities are the toggle state that the click handlers read.
	 */
	private TextView trafficOnText, trafficOffText, shakeOnText, shakeOffText, notificationOnText, notificationOffText,
			lightningOnText, lightningOffText, bgKeyText, userCountText;

	private ImageView lightningExplainImage;

	private Button noRootButton, guideButton;

	private ImageButton guideBackButton, chestButton;

	private ShakeDetector shakeDetector;

	private Intent spareIntent = null, serviceIntent = null;

	/**
	 * currentPage is the pager index, changed by onPageSelected and by AutoScrollTask; apiLevel
	 * comes from ScreenshotManager and is compared against LOLLIPOP in both refreshSwitches and
	 * onClick.
	 */
	private int currentPage = 0, apiLevel;

	private View rootView;

	private RelativeLayout pagerBackground, chestLayout;

	private ViewPager screenPager;

	private GuidePagerAdapter pagerAdapter;

	private List<View> pageViews;

	private LayoutInflater inflater;

	/**
	 * Acts on a shake only when the shake preference is on and FileNameUtil.canCapture allows it;
	 * otherwise the shake is ignored.
	 */
	private ShakeDetector.ShakeListener shakeListener = new ShakeDetector.ShakeListener() {

		@Override
		public void onShake(int count) {
			if (Preferences.getInstance(MyApplication.getInstance()).isShake()
					&& FileNameUtil.canCapture(MyApplication.getInstance())) {
				Preferences.getInstance(MyApplication.getInstance()).setCroping(true);
				MyApplication.getInstance().updateFloatState(true, 1, false);
				// Unregistering stops further shakes from starting a second capture; shakeHandler
				// registers the detector again two seconds after message 2.
				shakeDetector.unregister();
				// Example: a shake at 0 ms posts message 1 for 200 ms and message 2 for 500 ms.
				// Message 1 then repeats at 400 ms, and the run at 600 ms is removed when message
				// 2 runs.
				shakeHandler.sendEmptyMessageDelayed(1, 200l);
				shakeHandler.sendEmptyMessageDelayed(2, 500l);
			}
		}

	};

	// Message 1 repeats until message 2 starts the shot service; shake detection resumes 2 s later
	private Handler shakeHandler = new Handler() {
		// Created anew for each message 2; its single task cancels it after re-registering the
		// detector.
		Timer timer;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ScreenShotFragment.this.shakeHandler.sendEmptyMessageDelayed(1, 200l);
			} else {
				serviceIntent.putExtra("crop", "shake");
				// The shot-service flag allows only one start while it is set; it is set right
				// after the start so that the next shake does not start the service again.
				if (serviceIntent != null
						&& !Preferences.getInstance(MyApplication.getInstance()).isShotServiceStarted()) {
					MyApplication.getInstance().startService(serviceIntent);
					Preferences.getInstance(MyApplication.getInstance()).setShotServiceStarted(true);
				}
				// Removing pending message 1 ends the 200 ms self-posting loop begun by the
				// listener.
				ScreenShotFragment.this.shakeHandler.removeMessages(1);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's background thread, not the main thread, two seconds
						// after the service start.
						shakeDetector.register();
						timer.cancel();
					}
				}, 2000l);
			}
		}
	};

	private AutoScrollTask autoScrollTask;

	private Handler autoScrollHandler;

	/**
	 * Moves the pager forward one page and re-posts itself every five seconds on
	 * autoScrollHandler. The hint text alternates with parity: from page 0 it goes to 1 with the
	 * odd hint, then to 2 with the even hint.
	 */
	private class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			currentPage++;
			if (currentPage % 2 == 0) {// 2的倍数
				bgKeyText.setText(LabelStrings.PAGER_HINT_EVEN);
			} else {
				bgKeyText.setText(LabelStrings.PAGER_HINT_ODD);
			}
			// Going past the last index is avoided by the onPageScrolled wrap, which jumps back to
			// page 1 once the scroll settles on the last page.
			screenPager.setCurrentItem(currentPage, true);
			autoScrollHandler.postDelayed(this, 5 * 1000);
		}
	};

	// viewCreated: views are ready; pendingUpdate: a refresh was requested before that
	private boolean viewCreated, pendingUpdate, chestRemoved;

	/**
	 * Holds the remote notice dialog so that onCancel can dismiss it.
	 */
	private MessageDialog tipDialog;

	private String appName;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_screenshot, container, false);

		// initViews must come before setupPageListener because the listener is attached to the
		// pager created there.
		initViews();
		setupPageListener();

		// Marked only after initViews, so onTaskUpdate calls refreshSwitches only once the label
		// views it touches exist.
		viewCreated = true;
		if (pendingUpdate) {
			refreshSwitches();
		}

		return rootView;
	}

	private void initViews() {
		// Resets the flags each time a view is built, because the fragment object can outlive its
		// view.
		viewCreated = false;
		pendingUpdate = false;
		chestRemoved = false;
		// 装逼效果
		userCountText = (TextView) rootView.findViewById(R.id.yungpeple_tv);
		// A stored counter picks which user-count label to show; labelForIndex also stores the
		// next counter value.
		int count = Preferences.getInstance(MyApplication.getInstance()).getTxtCount();

		userCountText.setText(labelForIndex(count));

		trafficSwitch = (RelativeLayout) rootView.findViewById(R.id.traffic_switch);
		trafficSwitch.setOnClickListener(this);
		trafficOnText = (TextView) rootView.findViewById(R.id.traffic_switch_ok);
		trafficOffText = (TextView) rootView.findViewById(R.id.traffic_switch_no);

		shakeSwitch = (RelativeLayout) rootView.findViewById(R.id.shake_switch);
		shakeSwitch.setOnClickListener(this);
		shakeOnText = (TextView) rootView.findViewById(R.id.shake_switch_ok);
		shakeOffText = (TextView) rootView.findViewById(R.id.shake_switch_no);

		notificationSwitch = (RelativeLayout) rootView.findViewById(R.id.notifiction_switch);
		notificationSwitch.setOnClickListener(this);
		notificationOnText = (TextView) rootView.findViewById(R.id.notifiction_switch_ok);
		notificationOffText = (TextView) rootView.findViewById(R.id.notifiction_switch_no);

		lightningSwitch = (RelativeLayout) rootView.findViewById(R.id.lightning_switch);
		lightningSwitch.setOnClickListener(this);
		lightningOnText = (TextView) rootView.findViewById(R.id.lightning_switch_ok);
		lightningOffText = (TextView) rootView.findViewById(R.id.lightning_switch_no);
		lightningExplainImage = (ImageView) rootView.findViewById(R.id.lightning_explain_img);
		lightningExplainImage.setOnClickListener(this);

		noRootButton = (Button) rootView.findViewById(R.id.screen_shot_noroot_bt);
		noRootButton.setSelected(true);
		bgKeyText = (TextView) rootView.findViewById(R.id.screen_shot_viewpager_bg_key);

		// Must be set before refreshSwitches, which compares apiLevel with LOLLIPOP to choose its
		// branch.
		apiLevel = ScreenshotManager.getInstance(MyApplication.getInstance()).getSdkVersion();
		// Brings every switch label in line with Preferences as soon as the views exist.
		refreshSwitches();
		noRootButton.setOnClickListener(this);

		appName = ChannelConfig.getInstance(MyApplication.getInstance()).getAppName();

		// shakeHandler uses this intent to start ScreenService, so shake capture depends on
		// initViews having run.
		serviceIntent = new Intent(MyApplication.getInstance(), ScreenService.class);
		shakeDetector = ShakeDetector.getInstance(MyApplication.getInstance());
		// The detector is a shared instance, and each new view replaces its listener with this
		// fragment's.
		shakeDetector.setListener(shakeListener);

		pagerBackground = (RelativeLayout) rootView.findViewById(R.id.screen_shot_viewpager_bg);
		screenPager = (ViewPager) rootView.findViewById(R.id.screen_shot_viewpager);
		pageViews = new ArrayList<View>();
		inflater = LayoutInflater.from(MyApplication.getInstance());
		// Builds four identical pages. With the wrap in onPageScrolled, pages 0 and 3 act as jump
		// points: settling on 0 moves to 2 and settling on 3 moves to 1, so the pager seems to
		// loop.
		for (int i = 0; i < 4; i++) {
			pageViews.add(inflater.inflate(R.layout.noroot_viewpager_item, null));
		}
		pagerAdapter = new GuidePagerAdapter(MyApplication.getInstance(), pageViews);
		screenPager.setAdapter(pagerAdapter);

		guideLayout = (RelativeLayout) rootView.findViewById(R.id.screen_shot_guide_root_ll);
		guideBackButton = (ImageButton) rootView.findViewById(R.id.screen_shot_guide_root_back_bt);
		guideButton = (Button) rootView.findViewById(R.id.screen_shot_guide_root_bt);
		guideBackButton.setOnClickListener(this);
		guideButton.setOnClickListener(this);

		chestButton = (ImageButton) rootView.findViewById(R.id.screen_chest_ibt);
		chestLayout = (RelativeLayout) rootView.findViewById(R.id.screen_chest_bg_rl);
		// Runs the jump animation on the chest button as soon as the view is built.
		chestButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.jump_anima));
		chestButton.setOnClickListener(this);

		// Remote value has the form "<count>&<message>"
		String value = RemoteConfig.getNoticeConfig();
		// An empty or null remote value skips the notice.
		if (!TextUtils.isEmpty(value)) {
			String[] str = value.split("&");
			// The notice is shown only when the remote count is above the stored count. Example:
			// stored 2 and remote "3&text" shows "text" and stores 3, and the same value at the
			// next launch shows nothing. A first part that is not an integer makes parseInt throw.
			if (Preferences.getInstance(MyApplication.getInstance()).getMessageCount() < Integer.parseInt(str[0])) {
				// The dialog is attached to HomeActivity found on the activity stack; with no
				// HomeActivity, no dialog appears.
				Activity homeActivity = ActivityStack.getInstance().find(HomeActivity.class);
				if (homeActivity != null) {
					tipDialog = new MessageDialog(homeActivity, R.style.Dialog, str[1]);
					tipDialog.setCancelListener(this);
					tipDialog.show();
				}
				// The count is stored even when no dialog could be shown, so the same notice is
				// not tried again.
				Preferences.getInstance(MyApplication.getInstance()).setMessageCount(Integer.parseInt(str[0]));
			}

		}

	}

	/**
	 * Maps counter values 1 to 4 to their labels, with any other value giving the default, and
	 * stores count + 1 as the next counter. Case 4 sets count to -1 so that 0 is stored, which
	 * gives the cycle default, first, second, third, fourth. A value outside 0 to 4, such as 7,
	 * shows the default and stores 8.
	 */
	private String labelForIndex(int count) {
		String strCount = LabelStrings.USER_COUNT_DEFAULT;

		switch (count) {
		case 1:
			strCount = LabelStrings.USER_COUNT_FIRST;
			break;
		case 2:
			strCount = LabelStrings.USER_COUNT_SECOND;
			break;
		case 3:
			strCount = LabelStrings.USER_COUNT_THIRD;
			break;
		case 4:
			strCount = LabelStrings.USER_COUNT_FOURTH;
			count = -1;
			break;
		}
		Preferences.getInstance(MyApplication.getInstance()).setTxtCount(count + 1);
		return strCount;
	}

	private void setupPageListener() {
		// Together with the four-page list, this listener makes the pager wrap around.
		screenPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// A zero offset means the scroll has come to rest on a page, so the jump happens
				// without a visible slide.
				if (positionOffset == 0) {
					if (position == 0) {
						// With four pages this jumps from 0 to 2; animation is off so the switch
						// is not seen.
						screenPager.setCurrentItem(pageViews.size() - 2, false);
					} else if (position == pageViews.size() - 1) {
						screenPager.setCurrentItem(1, false);
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps AutoScrollTask counting from the page the user last selected.
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Task index 2 refreshes the switches, or only records pendingUpdate while the views do not
	 * exist. Index 4 opens a RootListDialog over HomeActivity if it is on the stack. Any other
	 * index is ignored.
	 */
	public void onTaskUpdate(Task task) {
		if (task.getIndex() == 2) {
			if (viewCreated) {
				refreshSwitches();
			} else {
				pendingUpdate = true;
			}
		} else if (task.getIndex() == 4) {
			Activity homeactivity = ActivityStack.getInstance().find(HomeActivity.class);
			if (homeactivity != null) {
				RootListDialog rootListDialog = new RootListDialog(homeactivity, R.style.Dialog, null);
				rootListDialog.show();
			}
		}
	}

	/**
	 * Draws the switch labels from Preferences and starts or stops the matching features. A
	 * running service and the non-root LOLLIPOP-or-later case take the same lightning or traffic
	 * path. Only a non-root device below LOLLIPOP hides the lightning row, shows the no-root
	 * button and turns off the traffic, shake and notification preferences.
	 */
	public void refreshSwitches() {
		if (ServiceState.getInstance().isRunning()) {
			if (Preferences.getInstance(MyApplication.getInstance()).isLightning()) {
				MyApplication.getInstance().hideTrafficView();
				// Lightning mode excludes the traffic view and the notification, so both are
				// removed before it starts.
				cancelNotification();

				// Saves the current shake setting before forcing shake off; turning lightning off
				// in onClick restores shake from this saved value.
				Preferences.getInstance(MyApplication.getInstance()).setLightningInitialized(
						Preferences.getInstance(MyApplication.getInstance()).isShake());
				if (Preferences.getInstance(MyApplication.getInstance()).isShake()) {
					Preferences.getInstance(MyApplication.getInstance()).setShake(false);
				}
				lightningOnText.setVisibility(View.VISIBLE);
				lightningOffText.setVisibility(View.GONE);
				lightningExplainImage.setVisibility(View.VISIBLE);
				MyApplication.getInstance().startLightning();
			} else {
				// Without the access grant the traffic label shows off even when the preference is
				// on; the preference itself is left unchanged.
				if (!AccessChecker.getInstance(getContext().getApplicationContext()).isGranted()) {
					trafficOnText.setVisibility(View.GONE);
					trafficOffText.setVisibility(View.VISIBLE);
				} else if (Preferences.getInstance(MyApplication.getInstance()).isTraffic()) {
					trafficOnText.setVisibility(View.VISIBLE);
					trafficOffText.setVisibility(View.GONE);
					MyApplication.getInstance().showTrafficView();
				} else {
					trafficOnText.setVisibility(View.GONE);
					trafficOffText.setVisibility(View.VISIBLE);
				}
			}
			// The notification is shown only outside lightning mode. This branch does not redraw
			// the shake labels.
			if (!Preferences.getInstance(MyApplication.getInstance()).isLightning()
					&& Preferences.getInstance(MyApplication.getInstance()).isNotification()) {
				notificationOnText.setVisibility(View.VISIBLE);
				notificationOffText.setVisibility(View.GONE);
				showNotification();
			}
			lightningSwitch.setVisibility(View.VISIBLE);
			noRootButton.setVisibility(View.GONE);
		} else {
			boolean isRoot = Preferences.getInstance(MyApplication.getInstance()).isRoot();
			// Below LOLLIPOP and without root, these features are switched off and saved as off,
			// so a later refresh does not turn them back on.
			if (!isRoot && apiLevel < Build.VERSION_CODES.LOLLIPOP) {
				lightningSwitch.setVisibility(View.GONE);
				noRootButton.setVisibility(View.VISIBLE);

				if (Preferences.getInstance(MyApplication.getInstance()).isTraffic()) {
					trafficOnText.setVisibility(View.GONE);
					trafficOffText.setVisibility(View.VISIBLE);
					MyApplication.getInstance().hideTrafficView();
					Preferences.getInstance(MyApplication.getInstance()).setTraffic(false);
				}
				if (Preferences.getInstance(MyApplication.getInstance()).isShake()) {
					shakeOnText.setVisibility(View.GONE);
					shakeOffText.setVisibility(View.VISIBLE);
					Preferences.getInstance(MyApplication.getInstance()).setShake(false);
				}
				if (Preferences.getInstance(MyApplication.getInstance()).isNotification()) {
					notificationOnText.setVisibility(View.GONE);
					notificationOffText.setVisibility(View.VISIBLE);
					cancelNotification();
					Preferences.getInstance(MyApplication.getInstance()).setNotification(false);
				}
			} else {
				if (Preferences.getInstance(MyApplication.getInstance()).isLightning()) {
					MyApplication.getInstance().hideTrafficView();
					cancelNotification();

					Preferences.getInstance(MyApplication.getInstance()).setLightningInitialized(
							Preferences.getInstance(MyApplication.getInstance()).isShake());
					if (Preferences.getInstance(MyApplication.getInstance()).isShake()) {
						Preferences.getInstance(MyApplication.getInstance()).setShake(false);
					}
					lightningOnText.setVisibility(View.VISIBLE);
					lightningOffText.setVisibility(View.GONE);
					lightningExplainImage.setVisibility(View.VISIBLE);

					MyApplication.getInstance().startLightning();
				} else {
					if (!AccessChecker.getInstance(getContext().getApplicationContext()).isGranted()) {
						trafficOnText.setVisibility(View.GONE);
						trafficOffText.setVisibility(View.VISIBLE);
					} else if (Preferences.getInstance(MyApplication.getInstance()).isTraffic()) {
						trafficOnText.setVisibility(View.VISIBLE);
						trafficOffText.setVisibility(View.GONE);
						MyApplication.getInstance().showTrafficView();
					} else {
						trafficOnText.setVisibility(View.GONE);
						trafficOffText.setVisibility(View.VISIBLE);
					}
					// The shake and notification labels are only set to on here; labels already
					// showing on are not reset when their preference is off.
					if (Preferences.getInstance(MyApplication.getInstance()).isShake()) {
						shakeOnText.setVisibility(View.VISIBLE);
						shakeOffText.setVisibility(View.GONE);
					}
					if (Preferences.getInstance(MyApplication.getInstance()).isNotification()) {
						notificationOnText.setVisibility(View.VISIBLE);
						notificationOffText.setVisibility(View.GONE);
						showNotification();
					}
				}
				lightningSwitch.setVisibility(View.VISIBLE);
				noRootButton.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Each row reads its on label's visibility to decide whether the tap turns it on or off.
		switch (v.getId()) {
			case R.id.lightning_switch: {
				// 看是否可用
				if (lightningOnText.getVisibility() == View.GONE) {
					// Lightning needs the access grant. Without it, the grant is requested, a
					// toast is shown and the state is left as it was.
					if (!AccessChecker.getInstance(getContext().getApplicationContext()).isGranted()) {
						AccessChecker.getInstance(getContext().getApplicationContext()).requestGrant();
						ToastUtil.showToast(MyApplication.getInstance(),
								Messages.SERVICE_DISABLED_PREFIX + appName + Messages.SERVICE_DISABLED_SUFFIX);
						return;
					}

					// The steps after this match the lightning path in refreshSwitches, so a tap
					// and a refresh leave the same state.
					Preferences.getInstance(MyApplication.getInstance()).setLightning(true);

					MyApplication.getInstance().hideTrafficView();
					cancelNotification();

					Preferences.getInstance(MyApplication.getInstance()).setLightningInitialized(
							Preferences.getInstance(MyApplication.getInstance()).isShake());
					if (Preferences.getInstance(MyApplication.getInstance()).isShake()) {
						Preferences.getInstance(MyApplication.getInstance()).setShake(false);
					}
					lightningOnText.setVisibility(View.VISIBLE);
					lightningOffText.setVisibility(View.GONE);
					lightningExplainImage.setVisibility(View.VISIBLE);

					MyApplication.getInstance().startLightning();
				} else {
					// Clears lightning and restores the shake setting saved when lightning was
					// turned on. refreshSwitches then redraws the other rows through its
					// non-lightning path. The lightning labels are set after it because
					// refreshSwitches never sets the lightning on label back to GONE.
					Preferences.getInstance(MyApplication.getInstance()).setLightning(false);
					Preferences.getInstance(MyApplication.getInstance()).setShake(
							Preferences.getInstance(MyApplication.getInstance()).isLightningInitialized());
					refreshSwitches();
					lightningOnText.setVisibility(View.GONE);
					lightningOffText.setVisibility(View.VISIBLE);
					lightningExplainImage.setVisibility(View.GONE);

					MyApplication.getInstance().stopLightning();
				}

				break;
			}
			case R.id.traffic_switch: {
				if (trafficOnText.getVisibility() == View.GONE) {
					// 看是否可用
					if (!AccessChecker.getInstance(getContext().getApplicationContext()).isGranted()) {
						AccessChecker.getInstance(getContext().getApplicationContext()).requestGrant();
						ToastUtil.showToast(MyApplication.getInstance(),
								Messages.SERVICE_DISABLED_PREFIX + appName + Messages.SERVICE_DISABLED_SUFFIX);
						return;
					}
					trafficOnText.setVisibility(View.VISIBLE);
					trafficOffText.setVisibility(View.GONE);
					Preferences.getInstance(MyApplication.getInstance()).setTraffic(true);
					MyApplication.getInstance().showTrafficView();
				} else {
					trafficOnText.setVisibility(View.GONE);
					trafficOffText.setVisibility(View.VISIBLE);

					Preferences.getInstance(MyApplication.getInstance()).setTraffic(false);
					MyApplication.getInstance().hideTrafficView();

				}

				break;
			}
			case R.id.shake_switch: {
				if (shakeOnText.getVisibility() == View.GONE) {
					// Enabling shake tries these in order: capture already possible; LOLLIPOP or
					// later with a sensor; no root, which opens the guide overlay and leaves shake
					// off; and root, which turns shake on only when a sensor is present and
					// otherwise shows a toast.
					if (FileNameUtil.isCaptureReady(MyApplication.getInstance())) {
						shakeOnText.setVisibility(View.VISIBLE);
						shakeOffText.setVisibility(View.GONE);
						Preferences.getInstance(MyApplication.getInstance()).setShake(true);

					} else if (apiLevel >= Build.VERSION_CODES.LOLLIPOP
							&& Preferences.getInstance(MyApplication.getInstance()).isSensor()) {
						shakeOnText.setVisibility(View.VISIBLE);
						shakeOffText.setVisibility(View.GONE);
						Preferences.getInstance(MyApplication.getInstance()).setShake(true);
					} else if (!Preferences.getInstance(MyApplication.getInstance()).isRoot()) {
						guideLayout.setVisibility(View.VISIBLE);
					} else {
						// root开启摇一摇，需要传感器支持
						if (Preferences.getInstance(MyApplication.getInstance()).isSensor()) {
							shakeOnText.setVisibility(View.VISIBLE);
							shakeOffText.setVisibility(View.GONE);
							Preferences.getInstance(MyApplication.getInstance()).setShake(true);
						} else {
							ToastUtil.showToast(MyApplication.getInstance(), Messages.NO_SENSOR);
						}
					}
				} else {
					shakeOffText.setVisibility(View.VISIBLE);
					shakeOnText.setVisibility(View.GONE);
					Preferences.getInstance(MyApplication.getInstance()).setShake(false);
				}

				break;
			}
			case R.id.notifiction_switch: {
				if (notificationOnText.getVisibility() == View.GONE) {
					// Follows the shake order, except that LOLLIPOP or later and the root case
					// need no sensor, so each of those turns the notification on at once.
					if (FileNameUtil.isCaptureReady(MyApplication.getInstance())) {
						notificationOnText.setVisibility(View.VISIBLE);
						notificationOffText.setVisibility(View.GONE);
						Preferences.getInstance(MyApplication.getInstance()).setNotification(true);
						showNotification();
					} else if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
						notificationOnText.setVisibility(View.VISIBLE);
						notificationOffText.setVisibility(View.GONE);
						Preferences.getInstance(MyApplication.getInstance()).setNotification(true);
						showNotification();
					} else if (!Preferences.getInstance(MyApplication.getInstance()).isRoot()) {
						guideLayout.setVisibility(View.VISIBLE);
					} else {
						notificationOnText.setVisibility(View.VISIBLE);
						notificationOffText.setVisibility(View.GONE);
						Preferences.getInstance(MyApplication.getInstance()).setNotification(true);
						showNotification();
					}
				} else {
					notificationOffText.setVisibility(View.VISIBLE);
					notificationOnText.setVisibility(View.GONE);
					Preferences.getInstance(MyApplication.getInstance()).setNotification(false);
					cancelNotification();
				}

				break;
			}
			case R.id.screen_shot_noroot_bt: {
				// The button text is the pager state: the BACK label means the pager is open. That
				// label is set only when the pager opens, after startAutoScroll has created
				// autoScrollHandler, so removeCallbacks here always has a handler.
				if (noRootButton.getText().toString().equals(LabelStrings.BACK_BUTTON)) {// 点击了返回
					noRootButton.setText(LabelStrings.NO_ROOT_BUTTON);
					// Resets to page 0 so the next opening starts from the first page.
					screenPager.setCurrentItem(0);
					screenPager.setVisibility(View.GONE);
					pagerBackground.setVisibility(View.GONE);
					Preferences.getInstance(MyApplication.getInstance()).setLongState(false);
					autoScrollHandler.removeCallbacks(autoScrollTask);
				} else {
					// Opens the pager only when it is hidden, and starts the even hint to match
					// currentPage 0.
					if (screenPager.getVisibility() == View.GONE) {
						noRootButton.setText(LabelStrings.BACK_BUTTON);
						screenPager.setVisibility(View.VISIBLE);
						pagerBackground.setVisibility(View.VISIBLE);
						Preferences.getInstance(MyApplication.getInstance()).setLongState(true);
						bgKeyText.setText(LabelStrings.PAGER_HINT_EVEN);
						startAutoScroll();
					}
				}
				break;
			}
			case R.id.screen_shot_guide_root_back_bt: {
				guideLayout.setVisibility(View.GONE);
				break;
			}
			case R.id.screen_shot_guide_root_bt: {
				// In a Chinese locale the guide goes through ActivityLauncher with HomeActivity.
				// Otherwise it opens the app's store page with an ACTION_VIEW intent, and any
				// Throwable, such as having no app to handle it, is dropped.
				guideLayout.setVisibility(View.GONE);
				if (ScreenshotManager.getInstance(MyApplication.getInstance()).isChineseLocale()) {
					Activity activity = ActivityStack.getInstance().find(HomeActivity.class);
					if (activity != null) {
						ActivityLauncher.launch(activity);
					}
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.zalnolia.screenshot"));
						startActivity(intent);
					} catch (Throwable t) {
					}
				}

				break;
			}
			case R.id.screen_chest_ibt: {
				// When chestRemoved is set, a toast is shown, and only if HomeActivity is on the
				// stack; otherwise the tap opens WebActivity.
				if (chestRemoved) {

					Activity homeActivity = ActivityStack.getInstance().find(HomeActivity.class);
					if (homeActivity != null) {
						ToastUtil.showToast(MyApplication.getInstance(), "百宝箱已去除");
					}
				} else {
					WebActivity.launch(false);
				}
				break;
			}
		}
	}

	/**
	 * Posts the ongoing notification with four buttons. Each button's PendingIntent targets
	 * NotificationService with its own tag (0 to 3) and request code, and a time-based action.
	 * Because the intents differ, FLAG_UPDATE_CURRENT does not merge the four and overwrite one
	 * button's tag with another's.
	 */
	private void showNotification() {
		NotificationManager manager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent commonIntent = new Intent(MyApplication.getInstance(), NotificationService.class);
		commonIntent.putExtra("tag", 0);
		commonIntent.setAction(String.valueOf(System.currentTimeMillis()));
		PendingIntent intentCommon = PendingIntent.getService(MyApplication.getInstance(), 0, commonIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent regionIntent = new Intent(MyApplication.getInstance(), NotificationService.class);
		regionIntent.putExtra("tag", 1);
		regionIntent.setAction(String.valueOf(System.currentTimeMillis() + 10));
		PendingIntent intentRegion = PendingIntent.getService(MyApplication.getInstance(), 1, regionIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent rollIntent = new Intent(MyApplication.getInstance(), NotificationService.class);
		rollIntent.putExtra("tag", 2);
		rollIntent.setAction(String.valueOf(System.currentTimeMillis() + 20));
		PendingIntent intentRoll = PendingIntent.getService(MyApplication.getInstance(), 2, rollIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent pictureIntent = new Intent(MyApplication.getInstance(), NotificationService.class);
		pictureIntent.putExtra("tag", 3);
		pictureIntent.setAction(String.valueOf(System.currentTimeMillis() + 30));
		PendingIntent intentPicture = PendingIntent.getService(MyApplication.getInstance(), 3, pictureIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification();
		notification.icon = R.mipmap.ic_launcher;
		notification.tickerText = ChannelConfig.getInstance(MyApplication.getInstance()).getAppName();
		notification.when = System.currentTimeMillis();

		// Ongoing and no-clear flags keep the user from swiping the notification away; only
		// cancelNotification removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

		RemoteViews views = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.notify_view);

		views.setOnClickPendingIntent(R.id.notification_screen_common_ll, intentCommon);
		views.setOnClickPendingIntent(R.id.notification_screen_region_ll, intentRegion);
		views.setOnClickPendingIntent(R.id.notification_screen_roll_ll, intentRoll);
		views.setOnClickPendingIntent(R.id.notification_picture_ll, intentPicture);

		notification.contentView = views;

		Intent notificationIntent = new Intent(MyApplication.getInstance(), HomeActivity.class);
		// Tapping the body of the notification, outside the four buttons, opens HomeActivity.
		notification.contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Id 0 is shared with cancelNotification, and each call replaces any notification already
		// posted under it.
		manager.notify(0, notification);
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling id 0 when nothing is posted has no effect, so callers invoke this without
		// checking.
		manager.cancel(0);
	}

	private void startAutoScroll() {
		// A new task and Handler are made on each call; the Handler binds to the calling thread's
		// looper, which is the main thread when called from onClick.
		autoScrollTask = new AutoScrollTask();
		autoScrollHandler = new Handler();
		autoScrollHandler.removeCallbacks(autoScrollTask);
		// The first move comes five seconds after opening, and the task re-posts itself after
		// that.
		autoScrollHandler.postDelayed(autoScrollTask, 5 * 1000);
	}

	/**
	 * Used only to post downloadPoller; it adds no message handling of its own.
	 */
	Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {
		// Stops auto-scrolling so the task cannot touch the pager after the view is gone. The null
		// check covers views in which the pager was never opened.
		if (autoScrollHandler != null) {
			autoScrollHandler.removeCallbacks(autoScrollTask);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only asks the VM to collect garbage after the fragment is destroyed.
		System.gc();
	}

	/**
	 * While polling is true, each run checks the status of mDownloadId and posts itself again
	 * pollIntervalMs later on downloadHandler. stopPolling ends the loop by clearing the flag and
	 * removing the queued run.
	 */
	class DownloadPoller implements Runnable {
		public long mDownloadId;

		@Override
		public void run() {
			if (polling) {
				checkDownloadStatus(mDownloadId);
				downloadHandler.postDelayed(downloadPoller, pollIntervalMs);
			}
		}
	}

	/**
	 * Milliseconds between status checks; 1000 gives one query per second.
	 */
	int pollIntervalMs = 1000;
	boolean polling = false;
	DownloadPoller downloadPoller = new DownloadPoller();
	private DownloadManager downloadManager;
	private static String downloadUrl;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int removeDownload(long downloadId) {
		// Returns the number of downloads that DownloadManager removed for this id.
		return downloadManager.remove(downloadId);
	}

	private void stopPolling() {
		// Clears the flag and removes the queued run, so a run already in progress does not post
		// again.
		polling = false;
		downloadHandler.removeCallbacks(downloadPoller);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void checkDownloadStatus(long downloadId) {
		Query query = new Query().setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		if (cursor == null) {
			ToastUtil.showToast(MyApplication.getInstance(), DownloadMessages.QUERY_FAILED);
		} else {
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

			handleDownloadStatus(status, downloadId);
			cursor.close();
		}
	}

	@Override
	public void onCancel() {
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}

	@Override
	protected String getPageName() {
		return "screen";
	}

	/**
	 * Pending, running and paused only pick a message, and polling continues. Success stops
	 * polling, shows a toast and installs from downloadUrl without its first seven characters.
	 * Failure and any unknown status remove the download and stop polling, and only failure shows
	 * a toast. checkDownloadStatus does not use the returned message.
	 */
	private String handleDownloadStatus(int status, long downloadId) {
		String msg = "";
		switch (status) {
		case DownloadManager.STATUS_PENDING:

			msg = DownloadMessages.PENDING;
			break;
		case DownloadManager.STATUS_RUNNING:
			msg = DownloadMessages.RUNNING;
			break;
		case DownloadManager.STATUS_PAUSED:
			msg = DownloadMessages.PAUSED;
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			stopPolling();
			ToastUtil.showToast(MyApplication.getInstance(), DownloadMessages.SUCCESSFUL);
			// 请求安装
			msg = DownloadMessages.SUCCESSFUL;
			FileNameUtil.installApk(MyApplication.getInstance(), downloadUrl.substring(7));
			break;
		case DownloadManager.STATUS_FAILED:
			removeDownload(downloadId);
			stopPolling();
			ToastUtil.showToast(MyApplication.getInstance(), DownloadMessages.FAILED);
			msg = DownloadMessages.FAILED;
			break;

		default:
			removeDownload(downloadId);
			stopPolling();
			msg = DownloadMessages.DOWNLOAD_ERROR;
			break;
		}
		return msg;
	}

}
