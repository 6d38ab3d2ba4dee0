/*
 * Keeps the floating capture window shown or hidden according to start commands and preferences.
 * As a sticky service, it reshows the window after a restart with a null intent. Type 1 shows the
 * window. Type 2 hides it and, when isCrop is true, asks ScreenService for a capture half a second
 * later with crop mode "lightningwindow".
 */
package com.zalnolia.screenshot.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.helper.LightningWindow;
import com.zalnolia.screenshot.inter.imageloader.ImageLoaderInitializer;

/**
 * 悬浮窗服务
 *
 */
public class LightningService extends Service {
	private boolean cropEnabled; // 是否在关闭悬浮窗后截屏
	private LightningWindow lWindow; // 截图悬浮窗口

	@Override
	public void onCreate() {
		super.onCreate();
		cropEnabled = false;
		lWindow = new LightningWindow();
		ImageLoaderInitializer.initImageLoader(LightningService.this);
		
		com.a.a.b.a(this, LightningService.class, 60);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int type = intent.getIntExtra("type", 0);
			if (type == 1) {
				// The window is shown only when it is hidden, no capture is in progress and
				// floating mode is on in preferences.
				if (!lWindow.isShowing() && !new Preferences(getApplicationContext()).isCroping()
						&& new Preferences(getApplicationContext()).isLightning()) {
					lWindow.show(getApplicationContext());
				}
			} else if (type == 2) {
				cropEnabled = intent.getBooleanExtra("isCrop", false);
				if (lWindow.isShowing()) {
					lWindow.hide(getApplicationContext());
				}
				if (cropEnabled) {
					// The delay gives the hide time to take effect before ScreenService captures;
					// the Handler posts to the thread calling onStartCommand, the main thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent serviceIntent = new Intent(getApplicationContext(), ScreenService.class);
							serviceIntent.putExtra("crop", "lightningwindow");
							getApplicationContext().startService(serviceIntent);
						}
					}, 500);
				}
			}
		} else {
			if (!lWindow.isShowing() && !new Preferences(getApplicationContext()).isCroping()
					&& new Preferences(getApplicationContext()).isLightning()) {
				lWindow.show(getApplicationContext());
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lWindow.hide(getApplicationContext());
	}

}
