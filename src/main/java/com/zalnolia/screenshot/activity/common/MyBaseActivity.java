package com.zalnolia.screenshot.activity.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.fragment.BaseFragment;

/**
 * 界面基类.
 */
public class MyBaseActivity extends FragmentActivity implements View.OnClickListener {
	protected static final int MAX_ACTIVITIES = 4;
	protected static int activityCount;
	protected int sdkVersion = Build.VERSION.SDK_INT;
	protected boolean useLayout;
	protected boolean fullScreen;
	protected WindowManager windowManager;
	protected int screenWidth;
	protected int screenHeight;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayOptions = BaseFragment.createDisplayOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(this);
		activityCount = ActivityStack.getInstance().size();
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		getRootView();
		onInit(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
		activityCount = ActivityStack.getInstance().size();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		String pageName = getPageName();
		if (!TextUtils.isEmpty(pageName))
			MobclickAgent.onPageStart(pageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		String pageName = getPageName();
		if (!TextUtils.isEmpty(pageName))
			MobclickAgent.onPageEnd(pageName);
	}

	public int getLayoutId() {
		return 0;
	}

	public View getRootView() {
		return null;
	}

	public void onInit(Bundle savedInstanceState) {
	}

	/**
	 * @return 当前界面活动的名称
	 */
	protected String getPageName() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(T view, int id) {
		return (T) findViewById(id);
	}

	/**
	 * 进入动画: 从右滑入.
	 */
	public void applyOpenTransition() {
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/**
	 * 退出动画.
	 */
	public void overrideExitTransition() {
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void trimActivityStack() {
		ActivityStack.getInstance().trim(MAX_ACTIVITIES);
	}

	public void sendActionBroadcast(String action, int code, int index, int weight) {
		MessageCenter.getInstance().post(action, null, code, index, weight);
	}

	@Override
	public void onClick(View v) {
	}
}
