/*
 * Carries out notification-bar actions chosen by the tag extra. Tags 0 and 1 start a screenshot
 * without and with cropping, tag 2 checks permission and root before capturing, and tag 3 opens
 * the home screen. After any non-null intent, unknown tags included, the status bar panel is
 * collapsed by reflection. Captures go through MyApplication.startScreenshot after the cropping
 * flag is set.
 */
package com.zalnolia.screenshot.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.ChannelConfig;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.tools.ActivityLauncher;
import com.zalnolia.screenshot.tools.FileNameUtil;

import java.lang.reflect.Method;

/**
 * 通知栏服务
 *
 */
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			// A missing tag gives -1, which matches no case.
			int tag = intent.getIntExtra("tag", -1);
			switch (tag) {
			case 0:
				takeScreenshot(false);
				break;
			case 1:
				takeScreenshot(true);
				break;
			case 2:
				handleNotificationPermission();
				break;
			case 3:	//打开主界面
				openHomeActivity();
				break;
			}

			collapseStatusBar();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void takeScreenshot(boolean isCrop) {
		Preferences.getInstance(MyApplication.getInstance()).setCroping(true);
		MyApplication.getInstance().startScreenshot(true, 1, isCrop);
	}

	/**
	 * 处理权限
	 */
	private void handleNotificationPermission() {
		// On a custom ROM the permission must be granted first; otherwise the ROM's permission
		// settings open for the channel and no capture starts.
		if (FileNameUtil.isCustomRom(MyApplication.getInstance())) {
			if (FileNameUtil.isPermissionGranted(MyApplication.getInstance())) {
				enableOrRateApp();
			} else {
				FileNameUtil.openPermissionSettings(MyApplication.getInstance(), ChannelConfig.getInstance(MyApplication.getInstance()).getChannel());
			}
		} else {
			enableOrRateApp();
		}
	}

	/**
	 * 有root时截屏，否则打开其他界面或应用市场
	 */
	private void enableOrRateApp() {
		boolean isRoot = FileNameUtil.isRooted();
		Preferences.getInstance(MyApplication.getInstance()).setRoot(isRoot);
		// The root result is stored in preferences before branching; only a rooted device gets a
		// capture, with mode argument 2.
		if (isRoot) {
			Preferences.getInstance(MyApplication.getInstance()).setCroping(true);
			MyApplication.getInstance().startScreenshot(true, 2, false);
		} else {
			if (ScreenshotManager.getInstance(MyApplication.getInstance()).isChineseLocale()) {
				ActivityLauncher.launch(MyApplication.getInstance());
			} else {
				// Any failure to start the store activity, such as no app handling market links,
				// is swallowed.
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					marketIntent.setData(Uri.parse("market://details?id=com.zalnolia.screenshot"));
					startActivity(marketIntent);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * 打开主界面
	 */
	private void openHomeActivity() {
		Intent screenIntent = new Intent();
		screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The home activity is started by class name with index 1 and isFinish true.
		screenIntent.putExtra("index", 1);
		screenIntent.putExtra("isFinish", true);
		screenIntent.setClassName(MyApplication.getInstance(), "com.zalnolia.screenshot.activity.main.HomeActivity");
		MyApplication.getInstance().startActivity(screenIntent);
	}

	private void collapseStatusBar() {
		int currentapiVersion = Build.VERSION.SDK_INT;

		try {
			Object statusBarManager = getSystemService("statusbar");
			Method collapse;
			Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
			if (statusBarManager != null) {
				// API 16 and below expose collapse, later versions collapsePanels; the
				// StatusBarManager method is found by reflection and any failure is only printed.
				if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
					collapse = statusBarManagerClass.getMethod("collapse");
				} else {
					collapse = statusBarManagerClass.getMethod("collapsePanels");
				}

				collapse.setAccessible(true);
				collapse.invoke(statusBarManager);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
