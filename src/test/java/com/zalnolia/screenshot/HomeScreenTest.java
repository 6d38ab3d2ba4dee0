package com.zalnolia.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melsabex.assistant.b.ListItem;
import com.melsabex.assistant.c.ScreenShotHelper;
import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.ScreenSettingActivity;
import com.zalnolia.screenshot.activity.main.TestActvity;
import com.zalnolia.screenshot.activity.main.WebActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants.LabelStrings;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.service.LightningService;
import com.zalnolia.screenshot.service.NotificationService;
import com.zalnolia.screenshot.service.ScreenService;
import com.zalnolia.screenshot.util.ShakeDetector;
import com.zalnolia.screenshot.view.screencustonview.LightningWindowView;
import com.zalnolia.screenshot.view.screencustonview.MessageDialog;
import com.zalnolia.screenshot.view.screencustonview.RootListDialog;
import com.zalnolia.screenshot.view.screencustonview.SmallWindowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen, run from HomeActivity as the app starts it. */
public class HomeScreenTest extends AppTest {

	private MyApplication app;
	private WindowManager windowManager;

	@Before
	public void setUp() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	}

	@After
	public void tearDown() {
		MyApplication.getInstance().hideTrafficView();
	}

	@Test
	public void opensOnScreenshotTabAndIndexOneShowsPictureTab() {
		HomeActivity home = start(HomeActivity.class, null);
		assertTrue(home.findViewById(R.id.traffic_switch).isShown());
		assertNull(home.findViewById(R.id.picture_browsing_lv));
		assertTrue(home.findViewById(R.id.home_title_setting_rl).isShown());
		assertFalse(home.findViewById(R.id.home_title_add_picture_rl).isShown());

		HomeActivity.launch(false, 1, null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("index", 0));
		controllers.get(0).newIntent(next);
		assertTrue(home.findViewById(R.id.picturecompile_not_photo_rl).isShown()); // no pictures yet
		assertFalse(home.findViewById(R.id.traffic_switch).isShown());
		assertTrue(home.findViewById(R.id.home_title_add_picture_rl).isShown());
		assertFalse(home.findViewById(R.id.home_title_remove_picture_rl).isShown());

		HomeActivity second = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("index", 1));
		assertTrue(second.findViewById(R.id.picturecompile_not_photo_rl).isShown());
	}

	@Test
	public void trafficSwitchNeedsOverlayPermissionAndShowsSmallWindow() {
		HomeActivity home = start(HomeActivity.class, null);
		View trafficSwitch = home.findViewById(R.id.traffic_switch);
		trafficSwitch.performClick();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(View.GONE, home.findViewById(R.id.traffic_switch_ok).getVisibility());
		assertFalse(Preferences.getInstance(app).isTraffic());
		assertEquals(0, windows(SmallWindowView.class).size());

		ShadowSettings.setCanDrawOverlays(true);
		trafficSwitch.performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.traffic_switch_ok).getVisibility());
		assertTrue(Preferences.getInstance(app).isTraffic());
		assertEquals(1, windows(SmallWindowView.class).size());

		// dragged elsewhere, the window comes back at its new place
		SmallWindowView window = windows(SmallWindowView.class).get(0);
		window.measure(0, 0); // laid out as the window manager would
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		drag(window, 10, 10, 60, 200);
		WindowManager.LayoutParams moved = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(-10, moved.x); // docked at the left edge, less where the finger held it
		trafficSwitch.performClick();
		assertFalse(Preferences.getInstance(app).isTraffic());
		assertEquals(0, windows(SmallWindowView.class).size());
		trafficSwitch.performClick();
		WindowManager.LayoutParams back = (WindowManager.LayoutParams) windows(SmallWindowView.class).get(0).getLayoutParams();
		assertEquals(moved.x, back.x);
		assertEquals(moved.y, back.y);
	}

	@Test
	public void shakeStartsShakeShotAboveSensitivity() throws Exception {
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf(sensorManager);
		sensors.addSensor(accelerometer);
		Preferences.getInstance(app).setSensitivity(4500);
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.shake_switch).performClick();
		assertTrue(Preferences.getInstance(app).isShake());

		shake(sensors, accelerometer); // below 4500
		idle(1000);
		assertNull(nextService(ScreenService.class));

		Preferences.getInstance(app).setSensitivity(2500);
		shake(sensors, accelerometer);
		idle(600);
		Intent shot = nextService(ScreenService.class);
		assertEquals("shake", shot.getStringExtra("crop"));

		// the shot comes back and opens the large view; once detection resumes, the next shake takes the next shot
		Preferences prefs = Preferences.getInstance(app);
		File screen = new File(prefs.getFullPath(), "Screenshot_shake.png");
		picture(screen, prefs.getScreenWidth(), prefs.getScreenHeight() + prefs.getNavigationHeight(), System.currentTimeMillis());
		ScreenShotHelper.obtain(app).sendResult(BaseScreenShot.RESULT_SUCCESS, -1, screen.getPath());
		idle(0);
		assertEquals(PictureLargeBrowsingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(2100); // detection resumes 2 s after a shake
		shake(sensors, accelerometer);
		idle(600);
		assertEquals("shake", nextService(ScreenService.class).getStringExtra("crop"));
	}

	@Test
	public void notificationButtonsStartNotificationServiceTags() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.notifiction_switch).performClick();
		assertTrue(Preferences.getInstance(app).isNotification());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		View buttons = notification.contentView.apply(app, null);
		int[] ids = { R.id.notification_screen_common_ll, R.id.notification_screen_region_ll,
				R.id.notification_screen_roll_ll, R.id.notification_picture_ll };
		for (int tag = 0; tag < ids.length; tag++) {
			buttons.findViewById(ids[tag]).performClick();
			Intent intent = nextService(NotificationService.class);
			assertEquals(tag, intent.getIntExtra("tag", -1));
			Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
			if (tag < 2) { // shot / region shot
				assertEquals(tag == 1, nextService(ScreenService.class).getBooleanExtra("isRegion", false));
			} else { // no root: the market page; open home on the picture tab
				Intent opened = shadowOf(app).getNextStartedActivity();
				if (tag == 2) {
					assertEquals("market", opened.getData().getScheme());
				} else {
					assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
					assertEquals(1, opened.getIntExtra("index", 0));
				}
			}
		}

		home.findViewById(R.id.notifiction_switch).performClick();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void lightningWindowTapTakesShot() {
		ShadowSettings.setCanDrawOverlays(true);
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.lightning_switch).performClick();
		Intent show = nextService(LightningService.class);
		assertEquals(1, show.getIntExtra("type", 0));
		ServiceController<LightningService> service = Robolectric.buildService(LightningService.class, show)
				.create().startCommand(0, 1);
		idle(0);
		List<LightningWindowView> windows = windows(LightningWindowView.class);
		assertEquals(1, windows.size());

		View window = windows.get(0);
		touch(window, MotionEvent.ACTION_DOWN, window.getWidth() / 2f, window.getHeight() / 2f);
		touch(window, MotionEvent.ACTION_UP, window.getWidth() / 2f, window.getHeight() / 2f);
		Intent shot = nextService(LightningService.class);
		assertEquals(2, shot.getIntExtra("type", 0));
		service.withIntent(shot).startCommand(0, 2);
		assertEquals(0, windows(LightningWindowView.class).size());
		idle(500);
		assertEquals("lightningwindow", nextService(ScreenService.class).getStringExtra("crop"));

		home.findViewById(R.id.lightning_switch).performClick();
		assertFalse(Preferences.getInstance(app).isLightning());
		assertEquals(LightningService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void smallWindowMenu() {
		ShadowSettings.setCanDrawOverlays(true);
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.traffic_switch).performClick();

		windows(SmallWindowView.class).get(0).findViewById(R.id.small_window_cropscreen_bt).performClick();
		assertFalse(nextService(ScreenService.class).getBooleanExtra("isRegion", true));
		assertEquals(0, windows(SmallWindowView.class).size()); // hidden for the shot
		MyApplication.getInstance().refreshAfterScreenshot();

		windows(SmallWindowView.class).get(0).findViewById(R.id.small_window_exit_bt).performClick();
		assertTrue(nextService(ScreenService.class).getBooleanExtra("isRegion", false));
		MyApplication.getInstance().refreshAfterScreenshot();

		SmallWindowView window = windows(SmallWindowView.class).get(0);
		window.findViewById(R.id.small_window_roll_bt).performClick(); // no root: the market page
		assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());

		window.findViewById(R.id.small_window_lookup_bt).performClick();
		assertTrue(home.isFinishing());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("index", 0));
	}

	@Test
	public void noRootGuidePagerScrollsHints() {
		HomeActivity home = start(HomeActivity.class, null);
		TextView noRoot = home.findViewById(R.id.screen_shot_noroot_bt);
		ViewPager pager = home.findViewById(R.id.screen_shot_viewpager);
		TextView hint = home.findViewById(R.id.screen_shot_viewpager_bg_key);
		noRoot.performClick();
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(LabelStrings.PAGER_HINT_EVEN, hint.getText().toString());
		idle(5000);
		assertEquals(LabelStrings.PAGER_HINT_ODD, hint.getText().toString());
		assertEquals(1, pager.getCurrentItem());

		noRoot.performClick();
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(LabelStrings.NO_ROOT_BUTTON, noRoot.getText().toString());

		noRoot.performClick(); // closed while scrolling: the scrolling ends with the screen
		controllers.get(0).pause().stop().destroy();
		idle(5000);
		assertEquals(LabelStrings.PAGER_HINT_EVEN, hint.getText().toString());
	}

	@Test
	public void recreatedHomeKeepsOneCopyOfEachTab() {
		start(HomeActivity.class, null);
		HomeActivity home = (HomeActivity) controllers.get(0).recreate().get();
		ViewGroup content = home.findViewById(R.id.home_content_fl);
		assertEquals(1, content.getChildCount());
		home.findViewById(R.id.home_tab_picture_rl).performClick();
		assertEquals(2, content.getChildCount());
		assertFalse(home.findViewById(R.id.traffic_switch).isShown());
	}

	@Test
	public void removedFloatingWindowStopsDocking() {
		app.showTrafficView();
		app.hideTrafficView();
		idle(3000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void guideButtonAndChest() {
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.screen_shot_guide_root_bt).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.screen_shot_guide_root_ll).getVisibility());
		assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

		home.findViewById(R.id.screen_chest_ibt).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void remoteNoticeShownOncePerCount() {
		app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("notice", "2&Hello").commit();
		start(HomeActivity.class, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
		assertEquals("Hello", ((TextView) dialog.findViewById(R.id.message_content_tv)).getText().toString());
		dialog.findViewById(R.id.message_cancel_btn).performClick();
		assertFalse(dialog.isShowing());

		start(HomeActivity.class, null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void rootListDialogOnTaskIndexFour() {
		HomeActivity home = start(HomeActivity.class, null);
		MessageCenter.getInstance().post("RootAction", null, 0, 4, 0);
		idle(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RootListDialog && dialog.isShowing());
		dialog.findViewById(R.id.root_close_img).performClick();
		assertFalse(dialog.isShowing());

		List<ListItem> items = new ArrayList<ListItem>();
		items.add(new ListItem() {});
		dialog = new RootListDialog(home, R.style.Dialog, items);
		dialog.show();
		assertEquals(items.get(0), ((ListView) dialog.findViewById(R.id.root_list)).getAdapter().getItem(0));
	}

	@Test
	public void settingsFromTitleBarAndTestActivityShareLayout() {
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.home_title_setting_rl).performClick();
		assertTrue(home.isFinishing());
		next(ScreenSettingActivity.class);

		assertTrue(start(TestActvity.class, null).findViewById(R.id.about_root_rl).isShown());
	}

	private <T extends View> List<T> windows(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (type.isInstance(view)) {
				found.add(type.cast(view));
			}
		}
		return found;
	}

	private Intent nextService(Class<?> type) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** Two accelerometer readings 40 apart, 100+ ms apart (ShakeDetector reads the wall clock): speed 3000-4000. */
	private void shake(ShadowSensorManager sensors, Sensor sensor) throws InterruptedException {
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, 0 }).build());
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 40, 0, 0 }).build());
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

}
