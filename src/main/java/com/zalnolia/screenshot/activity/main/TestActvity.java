/*
 * Shows the about layout and its about root view with no setup of its own; getLayoutId sets the
 * base useLayout flag first.
 */
package com.zalnolia.screenshot.activity.main;

import android.os.Bundle;
import android.view.View;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;

public class TestActvity extends MyBaseActivity {

	@Override
	public void onInit(Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutId() {
		useLayout = true;
		return R.layout.activity_about;
	}


	@Override
	public View getRootView() {
		return findViewById(R.id.about_root_rl);
	}

}
