package com.zalnolia.screenshot.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;

/**
 * 关于界面
 */
public class AboutActivity extends MyBaseActivity {

	private RelativeLayout rootLayout;

	@Override
	public int getLayoutId() {
		useLayout = true;
		return R.layout.activity_about;
	}

	@Override
	public View getRootView() {
		rootLayout = findView(rootLayout, R.id.about_root_rl);
		return rootLayout;
	}

	@Override
	protected String getPageName() {
		return "about";
	}

	public static void launch(boolean isFinish) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFinish", isFinish);
		ActivityStack.getInstance().startActivity(AboutActivity.class, isFinish, bundle);
	}

}
