package com.zalnolia.screenshot.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.helper.LightningWindow;
import com.zalnolia.screenshot.inter.imageloader.ImageLoaderInitializer;
import com.zalnolia.screenshot.service.LightningService;
import com.zalnolia.screenshot.service.ObserverService;
import com.zalnolia.screenshot.service.ScreenService;
import com.zalnolia.screenshot.view.screencustonview.SmallWindowView;

/**
 * 应用. 方法都经由静态实例工作, 所以 new MyApplication() 上调用也可以.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static SmallWindowView trafficView;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Preferences preferences = Preferences.getInstance(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		preferences.setScreenWidth(metrics.widthPixels);
		preferences.setScreenHeight(metrics.heightPixels);
		preferences.setNotificationHeight(systemDimension("status_bar_height"));
		preferences.setNavigationHeight(systemDimension("navigation_bar_height"));
		ImageLoaderInitializer.initImageLoader(this);
		startService(new Intent(this, ObserverService.class));
		if (preferences.isLightning()) {
			startLightning();
		}
	}

	private int systemDimension(String name) {
		Resources res = getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * 显示流量悬浮窗.
	 */
	public void showTrafficView() {
		if (trafficView != null) {
			return;
		}
		WindowManager windowManager = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
		trafficView = new SmallWindowView(instance);
		String[] coordinate = trafficView.getCoordinate();
		WindowManager.LayoutParams params = LightningWindow.overlayParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, Integer.parseInt(coordinate[1]), Integer.parseInt(coordinate[2]));
		trafficView.setParams(params);
		windowManager.addView(trafficView, params);
	}

	public void hideTrafficView() {
		if (trafficView != null) {
			((WindowManager) instance.getSystemService(Context.WINDOW_SERVICE)).removeView(trafficView);
			trafficView = null;
		}
	}

	public void startLightning() {
		instance.startService(new Intent(instance, LightningService.class).putExtra("type", 1));
	}

	public void stopLightning() {
		instance.stopService(new Intent(instance, LightningService.class));
	}

	public void startLightningScreenshot(boolean crop) {
		instance.startService(new Intent(instance, LightningService.class).putExtra("type", 2).putExtra("isCrop", crop));
	}

	/**
	 * 截屏前隐藏悬浮窗(hide为false时重新显示).
	 */
	public void updateFloatState(boolean hide, int mode, boolean region) {
		if (!hide) {
			refreshAfterScreenshot();
			refreshAfterLightning();
			return;
		}
		hideTrafficView();
		if (Preferences.getInstance(instance).isLightning()) {
			startLightningScreenshot(false);
		}
	}

	/**
	 * mode 2 为滚动截屏.
	 */
	public void startScreenshot(boolean hide, int mode, boolean region) {
		updateFloatState(hide, mode, region);
		Intent intent = new Intent(instance, ScreenService.class);
		intent.putExtra("crop", mode == 2 ? "roll" : "screen");
		intent.putExtra("isRegion", region);
		instance.startService(intent);
	}

	/**
	 * 截屏后重新显示流量悬浮窗.
	 */
	public void refreshAfterScreenshot() {
		if (Preferences.getInstance(instance).isTraffic()) {
			showTrafficView();
		}
	}

	public void refreshAfterLightning() {
		if (Preferences.getInstance(instance).isLightning()) {
			startLightning();
		}
	}
}
