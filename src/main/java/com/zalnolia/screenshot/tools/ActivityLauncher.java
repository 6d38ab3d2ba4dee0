package com.zalnolia.screenshot.tools;

import android.content.Context;
import android.content.Intent;

import com.zalnolia.screenshot.activity.main.WebActivity;

/**
 * 打开root指南页.
 */
public class ActivityLauncher {

	public static void launch(Context context) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
