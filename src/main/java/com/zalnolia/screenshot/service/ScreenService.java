/*
 * Takes one screenshot per start command after a short timer and writes it to the configured
 * folder with a timestamped name. The crop extra picks the delay and mode: "notifiction" waits 500
 * ms and uses the helper capture, and "roll" waits 10 ms and uses the scroll capture. Any other
 * value waits 10 ms with the helper capture and may turn on region mode. The helper is started in
 * onCreate, stopped before each request and shut down in onDestroy.
 */
package com.zalnolia.screenshot.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;

import com.melsabex.assistant.c.ScreenShotHelper;
import com.melsabex.assistant.screenshot.ScrollScreenshotManager;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.util.Logger;

import java.io.File;

/**
 * 截屏服务
 * 
 *
 */
public class ScreenService extends Service {
	private Vibrator vibrator; // 震动器
	private int saveMode; // 保存模式
	private String cropMode; // 裁剪模式
	/**
	 * Every request overwrites this before the timer starts, so 250 is never used.
	 */
	private int timerDuration = 250; // 延迟截屏时间
	private boolean isRegion; // 是否区域截屏

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ScreenShotHelper.obtain(this).startCapture();
		vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
		saveMode = 0;
	}

	public void vibrateDevice() {
		// Pattern in milliseconds: wait 400, vibrate 200, wait 400, vibrate 200; -1 plays it once.
		vibrator.vibrate(new long[]{400,200,400,200}, -1);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// A request arriving while a capture is marked in progress is ignored.
		if (Preferences.getInstance(MyApplication.getInstance()).isUnderWay()) {
			return super.onStartCommand(intent, flags, startId);
		} else {
			Preferences.getInstance(MyApplication.getInstance()).setUnderWay(false);
		}

		ScreenShotHelper.obtain(this).stop();

		cropMode = intent.getStringExtra("crop");
		isRegion = intent.getBooleanExtra("isRegion", false);
		if (cropMode.equals("notifiction")) {
			timerDuration = 500;
			Preferences.getInstance(MyApplication.getInstance()).setCroping(true);
			MyApplication.getInstance().startScreenshot(true, 1, false);
			saveMode = 1;
		} else if (cropMode.equals("roll")) {
			timerDuration = 10;
			saveMode = 2;
		} else {
			timerDuration = 10;
			saveMode = 1;
			if (isRegion) {
				new Preferences(getApplicationContext()).setScreenRegion(true);
			}
		}

		if (Preferences.getInstance(MyApplication.getInstance()).isScreenShake()
				&& !Preferences.getInstance(MyApplication.getInstance()).isLightning()) {
			vibrateDevice();
		}

		// An interval equal to the total makes the timer a single delay; onFinish does the
		// capture.
		new CountDownTimer(timerDuration, timerDuration) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				File path = new File(Preferences.getInstance(MyApplication.getInstance()).getFullPath());
				if (!path.exists()) {
					path.mkdir();
				}

				String postFix = ".png";
				// Only the exact string JPG selects .jpg; anything else saves as .png.
				if (Preferences.getInstance(getApplicationContext()).getPictureFormat().equals("JPG")) {
					postFix = ".jpg";
				}

				String pictureName = "Screenshot_" + FileNameUtil.timestamp() + postFix;
				String selectedPath = Preferences.getInstance(MyApplication.getInstance()).getFullPath() + "/" + pictureName;

				if (saveMode == 1) {
					ScreenShotHelper.obtain(getApplicationContext()).capture(selectedPath);
				} else if (saveMode == 2) {
					ScrollScreenshotManager.getInstance(MyApplication.getInstance()).captureToFile(selectedPath, Logger.enabled);
				}

				// Clears the system-screenshot flag, so ObserverService skips its handling until a
				// method-3 broadcast sets the flag again.
				Preferences.getInstance(MyApplication.getInstance()).setSystemScreen(false);
			}
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ScreenShotHelper.obtain(this).shutdown();
	}
}
