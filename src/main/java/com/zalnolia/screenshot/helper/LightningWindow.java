package com.zalnolia.screenshot.helper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalnolia.screenshot.view.screencustonview.LightningWindowView;

/**
 * 闪电截屏悬浮窗：把LightningWindowView加入/移出WindowManager
 */
public class LightningWindow {

	private LightningWindowView windowView;

	public void show(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowView = new LightningWindowView(context);
		WindowManager.LayoutParams params = overlayParams(LightningWindowView.width, LightningWindowView.height,
				windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() / 4);
		windowView.setParams(params);
		windowManager.addView(windowView, params);
	}

	/**
	 * 悬浮窗的参数: 左上角为原点的(x, y)处, 不取焦点.
	 */
	public static WindowManager.LayoutParams overlayParams(int width, int height, int x, int y) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = width;
		params.height = height;
		params.x = x;
		params.y = y;
		return params;
	}

	public void hide(Context context) {
		if (windowView != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(windowView);
			windowView = null;
		}
	}

	public boolean isShowing() {
		return windowView != null;
	}

}
