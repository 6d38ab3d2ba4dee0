package com.zalnolia.screenshot.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsabex.assistant.mvcs.aidl.RemoteCallFromService;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.fragment.PictureBrowsingFragment;
import com.zalnolia.screenshot.fragment.ScreenShotFragment;
import com.zalnolia.screenshot.util.Logger;

/**
 * 主界面：截屏页(0)与图片浏览页(1)
 */
public class HomeActivity extends MyBaseActivity {

	private RelativeLayout rootLayout, pictureTitleLayout, settingLayout, screenTabLayout, pictureTabLayout;
	private TextView titleText;
	private ScreenShotFragment screenShotFragment;
	private PictureBrowsingFragment pictureBrowsingFragment;
	private int currentIndex = -1;

	// MessageCenter 的任务交给两个页面处理
	private RemoteCallFromService taskCallback = new RemoteCallFromService.RemoteCallFromServiceStub() {
		@Override
		public void notifyTask(Task task) {
			screenShotFragment.onTaskUpdate(task);
			pictureBrowsingFragment.onTaskUpdate(task);
		}
	};

	@Override
	public int getLayoutId() {
		useLayout = true;
		return R.layout.activity_home;
	}

	@Override
	public View getRootView() {
		rootLayout = findView(rootLayout, R.id.home_root_rl);
		return rootLayout;
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		titleText = findView(titleText, R.id.home_title_tv);
		pictureTitleLayout = findView(pictureTitleLayout, R.id.home_title_picture_rl);
		settingLayout = findView(settingLayout, R.id.home_title_setting_rl);
		screenTabLayout = findView(screenTabLayout, R.id.home_tab_screenshot_rl);
		pictureTabLayout = findView(pictureTabLayout, R.id.home_tab_picture_rl);
		settingLayout.setOnClickListener(this);
		screenTabLayout.setOnClickListener(this);
		pictureTabLayout.setOnClickListener(this);

		// 重建时沿用FragmentManager恢复的页面
		screenShotFragment = (ScreenShotFragment) getSupportFragmentManager().findFragmentByTag("0");
		if (screenShotFragment == null) {
			screenShotFragment = new ScreenShotFragment();
		}
		pictureBrowsingFragment = (PictureBrowsingFragment) getSupportFragmentManager().findFragmentByTag("1");
		if (pictureBrowsingFragment == null) {
			pictureBrowsingFragment = new PictureBrowsingFragment();
		}
		try {
			MessageCenter.getInstance().registerCallback(taskCallback);
		} catch (RemoteException e) {
			Logger.log("register callback: " + e);
		}
		showTab(getIntent().getIntExtra("index", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getIntExtra("index", 0));
	}

	private void showTab(int index) {
		if (index == currentIndex) {
			return;
		}
		currentIndex = index;
		Fragment shown = index == 1 ? pictureBrowsingFragment : screenShotFragment;
		Fragment hidden = index == 1 ? screenShotFragment : pictureBrowsingFragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (shown.isAdded()) {
			transaction.show(shown);
		} else {
			transaction.add(R.id.home_content_fl, shown, index == 1 ? "1" : "0");
		}
		if (hidden.isAdded()) {
			transaction.hide(hidden);
		}
		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();

		screenTabLayout.setSelected(index != 1);
		pictureTabLayout.setSelected(index == 1);
		pictureTitleLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		titleText.setText(index == 1 ? R.string.home_tab_picture : R.string.home_tab_screenshot);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_screenshot_rl:
			showTab(0);
			break;
		case R.id.home_tab_picture_rl:
			showTab(1);
			break;
		case R.id.home_title_setting_rl:
			ScreenSettingActivity.launch(true);
			applyOpenTransition();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			MessageCenter.getInstance().unregisterCallback(taskCallback);
		} catch (RemoteException e) {
			Logger.log("unregister callback: " + e);
		}
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "home";
	}

	public static void launch(boolean isFinish, int index, Bundle extras) {
		Bundle bundle = extras == null ? new Bundle() : extras;
		bundle.putInt("index", index);
		bundle.putBoolean("isFinish", isFinish);
		ActivityStack.getInstance().startActivity(HomeActivity.class, isFinish, bundle);
	}

}
