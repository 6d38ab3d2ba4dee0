package com.zalnolia.screenshot.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.screenshot.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面, 全局一个栈.
 */
public class ActivityStack {
	private static final List<Activity> activities = new ArrayList<>();
	private static ActivityStack instance;

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public int size() {
		return activities.size();
	}

	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * 从栈顶界面打开cls, isFinish时关闭栈顶界面.
	 */
	public void startActivity(Class<?> cls, boolean isFinish, Bundle extras) {
		Activity top = top();
		Intent intent = new Intent(top != null ? top : MyApplication.getAppContext(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (top == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getAppContext().startActivity(intent);
			return;
		}
		top.startActivity(intent);
		if (isFinish) {
			top.finish();
		}
	}

	public void close(Class<?> cls) {
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	public Activity find(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass() == cls) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 超过max个时关闭最早的界面.
	 */
	public void trim(int max) {
		List<Activity> open = new ArrayList<>();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				open.add(activity);
			}
		}
		for (int i = 0; i < open.size() - max; i++) {
			open.get(i).finish();
		}
	}
}
