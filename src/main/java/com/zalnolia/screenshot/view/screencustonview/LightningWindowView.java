/*
 * A draggable floating view, placed through the WindowManager with LayoutParams handed in by
 * setParams. On creation it inflates the lightning layout and starts a Handler task that checks
 * every three seconds whether the display is wider than tall. Once per orientation change, that
 * task snaps the window to the right edge, at a third of the height in landscape or a quarter in
 * portrait. Intercepted touches move the window with the finger. A release close to the press
 * point counts as a tap, which marks cropping in Preferences, hides the layout and starts a
 * lightning screenshot. The task is removed when the view is detached.
 */
package com.zalnolia.screenshot.view.screencustonview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.util.Logger;

import java.lang.reflect.Field;

public class LightningWindowView extends RelativeLayout implements
		View.OnClickListener {
	private WindowManager windowManager;
	/**
	 * Static, so they hold the declared layout size of the most recently built instance; for match
	 * or wrap sizes these are the platform's negative constants, not pixels.
	 */
	public static int width;
	public static int height;
	private float posX;
	private float posY;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInView;
	private float yInView;
	private WindowManager.LayoutParams layoutParams;
	int screenWidth;
	/**
	 * Static cache shared by all instances; 0 means the lookup has not yet succeeded.
	 */
	private static int statusBarHeight;
	private LightningAutoDockTask autoDockTask;
	private Handler handler;
	/**
	 * Each flag lets one orientation's dock run once: docking in landscape clears
	 * landscapeDockPending and arms portraitDockPending, and the reverse happens in portrait. Both
	 * start true, so the first run docks in whatever orientation is current.
	 */
	private boolean portraitDockPending;
	private boolean landscapeDockPending;
	private Context context;
	View rootView;
	private RelativeLayout menuLayout;

	public LightningWindowView(Context context) {
		super(context);
		this.context = context;
		portraitDockPending = true;
		landscapeDockPending = true;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		LayoutInflater.from(context).inflate(R.layout.window_lightning, this);
		rootView = findViewById(R.id.lightning_window_layout);
		width = rootView.getLayoutParams().width;
		height = rootView.getLayoutParams().height;
		// findViewById checks the view itself first, so this returns rootView again.
		menuLayout = (RelativeLayout) rootView
				.findViewById(R.id.lightning_window_layout);
		menuLayout.setOnClickListener(this);
		// The task is posted with no delay and calls updateWindowPosition, so setParams must have
		// been called before the looper reaches it.
		startAutoDock();
	}

	private void startAutoDock() {
		handler = new Handler();
		autoDockTask = new LightningAutoDockTask();
		handler.removeCallbacks(autoDockTask);
		handler.postDelayed(autoDockTask, 0);
	}

	/** 屏幕方向改变时把悬浮窗移回右侧，每3秒检查一次 */
	private class LightningAutoDockTask implements Runnable {
		@Override
		public void run() {
			if (windowManager.getDefaultDisplay().getWidth() > windowManager
					.getDefaultDisplay().getHeight()) {
				if (landscapeDockPending) {
					portraitDockPending = true;
					// Setting posX to the full width puts the window's x at that width minus the
					// last in-view touch offset; a 1920x1080 display gives posY 1080 / 3 = 360.
					posX = windowManager.getDefaultDisplay().getWidth();
					posY = windowManager.getDefaultDisplay().getHeight() / 3;
					screenWidth = windowManager.getDefaultDisplay().getWidth();
					updateWindowPosition();
					landscapeDockPending = false;
				}
			} else {
				if (portraitDockPending) {
					landscapeDockPending = true;
					posX = windowManager.getDefaultDisplay().getWidth();
					// A 1080x1920 portrait display gives posY 1920 / 4 = 480.
					posY = windowManager.getDefaultDisplay().getHeight() / 4;
					screenWidth = windowManager.getDefaultDisplay().getWidth();
					updateWindowPosition();
					portraitDockPending = false;
				}
			}
			// Reposts itself, so the check repeats every 3000 ms until onDetachedFromWindow
			// removes it.
			handler.postDelayed(this, 3000);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoDockTask);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The touch offset inside the view is kept so that the window's corner goes to the raw
			// position minus this offset, which keeps the grabbed point under the finger; raw y
			// always has the status bar height subtracted.
			xInView = ev.getX();
			yInView = ev.getY();
			xDownInScreen = ev.getRawX();
			yDownInScreen = ev.getRawY() - getStatusBarHeight();
			posX = ev.getRawX();
			posY = ev.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			posX = ev.getRawX();
			posY = ev.getRawY() - getStatusBarHeight();
			updateWindowPosition();
			break;
		case MotionEvent.ACTION_UP:
			posX = ev.getRawX();
			posY = ev.getRawY() - getStatusBarHeight();
			updateWindowPosition();
			float xTemp = xDownInScreen - posX;
			float yTemp = yDownInScreen - posY;
			// A release less than 10 pixels from the press on both axes counts as a tap: a press
			// at (500, 800) and a release at (505, 795) give -5 and 5, so the screenshot starts,
			// while a move of exactly 10 pixels counts as a drag.
			if (xTemp > -10 && xTemp < 10 && yTemp > -10 && yTemp < 10) {
				new Preferences(context).setCroping(true);
				menuLayout.setVisibility(View.GONE);
				MyApplication myApplication = new MyApplication();
				myApplication.startLightningScreenshot(true);
			}
			break;
		default:
			break;
		}
		// Returning false leaves every event with the children; MOVE and UP still reach this
		// method because the clickable layout takes the DOWN.
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateWindowPosition() {
		// Example: posX 600 with xInView 40 puts the window at x 560.
		layoutParams.x = (int) (posX - xInView);
		layoutParams.y = (int) (posY - yInView);
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (IllegalArgumentException e) {
			Logger.log("==:" + e);
		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Reads the status_bar_height resource id from the platform's internal R$dimen class by
		// reflection and converts it to pixels; if any step fails the value stays 0, no offset is
		// applied and the lookup is tried again on the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int dimen = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(dimen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
