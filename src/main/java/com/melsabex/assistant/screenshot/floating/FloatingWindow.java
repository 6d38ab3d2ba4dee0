package com.melsabex.assistant.screenshot.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 通过WindowManager浮在其他应用之上的一个视图.
 */
public class FloatingWindow {
	private WindowManager windowManager;
	private View view;

	public FloatingWindow(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void show(View view, int width, int height) {
		dismiss();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		windowManager.addView(view, params);
		this.view = view;
	}

	public void dismiss() {
		if (view != null) {
			windowManager.removeView(view);
			view = null;
		}
	}
}
