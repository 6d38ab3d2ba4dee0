/*
 * Holds one lazily created ScrollCaptureController for the process and forwards capture requests
 * to it, setting toasts and the output path before it starts the capture thread.
 */
package com.melsabex.assistant.screenshot;

import android.content.Context;

import com.melsabex.assistant.screenshot.scroll.ScrollCaptureController;

/** 
 * 长截屏管理工具类
 *
 */
public class ScrollScreenshotManager {

	private static ScrollScreenshotManager instance;
	
	private Context context;
	private ScrollCaptureController capture;
	
	private ScrollScreenshotManager(Context context) {
		this.context = context;
		capture = new ScrollCaptureController(context);
	}
	
	/**
	 * The first Context passed in is kept for the life of the instance, and later ones are
	 * ignored.
	 */
	public static ScrollScreenshotManager getInstance(Context context) {
		if(instance == null) {
			instance = new ScrollScreenshotManager(context);
		}
		return instance;
	}
	
	public void captureToFile(String file, boolean showToast) {
		capture.setToastEnabled(showToast);
		capture.setOutputPath(file);
		capture.startScrollCapture();
	}
}
