/*
 * Handles the broadcast sent when a screenshot finishes and routes the file to the next screen.
 * onReceive clears the capture flags, treats a failed result as an empty path and shows a toast in
 * floating-window mode. It then branches on the capture method. openPage and cropAndSaveScreenshot
 * read the path that onReceive stored in a field. Depending on preferences, the file goes to the
 * region editor or the large browser, or the home page is refreshed through the application and a
 * BrowsingRefreshAction message.
 */
package com.zalnolia.screenshot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.ScreenRegionActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 截图后广播接收者
 */
public class PicturePathReceiver extends BroadcastReceiver {
	/**
	 * Set by onReceive and read by openPage and cropAndSaveScreenshot, so those helpers always
	 * work on the latest broadcast's file.
	 */
	private String picturePath;
	/**
	 * Filled from the folder query only on the browse-mode paths, then passed to the large
	 * browser.
	 */
	private List<String> pictureList;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收到截图的广播
		if (intent.getAction().equals("com.melsabex.action.screenshot")) {
			// Both flags are cleared for every screenshot broadcast, success or failure, before
			// any branching.
			Preferences.getInstance(context).setCroping(false);
			Preferences.getInstance(context).setShotServiceStarted(false);
			// 获取截图的路径
			picturePath = intent.getExtras().getString(BaseScreenShot.EXTRA_IMG_PATH);
			// A missing result extra defaults to success, so only an explicit non-success code
			// empties the path.
			if (intent.getIntExtra(BaseScreenShot.EXTRA_RESULT, BaseScreenShot.RESULT_SUCCESS) != BaseScreenShot.RESULT_SUCCESS) {
				picturePath = "";	// 截屏失败：按没有截图处理
			}
			if(Preferences.getInstance(MyApplication.getInstance()).isLightning()){
				if(TextUtils.isEmpty(picturePath)){
					ToastUtil.showLightningToast(MyApplication.getInstance(), AppConstants.PathDefaults.SCREENSHOT_FAILED);
				}else {
					ToastUtil.showLightningToast(MyApplication.getInstance(), AppConstants.PathDefaults.SCREENSHOT_SAVED);
				}
			}
			// 判断截屏的方式
			int method = intent.getIntExtra(BaseScreenShot.EXTRA_METHOD, 0);
			Logger.log(">>>>>>>>>method=" + method);
			// Method 3 proceeds only when the file matches the device: width equal to the screen
			// width and height at least screen height plus navigation height, e.g. 1080 wide and
			// 1920 + 126 = 2046 or more tall. Otherwise no page opens, but the system-screen flag
			// is still set afterwards.
			if(method == 3){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(picturePath, options);
				if (options.outWidth == Preferences.getInstance(MyApplication.getInstance()).getScreenWidth() && options.outHeight >= (Preferences.getInstance(MyApplication.getInstance()).getScreenHeight()+ Preferences.getInstance(MyApplication.getInstance()).getNavigationHeight())) {
					ScreenshotManager.getInstance(context).notifyMediaScanner(picturePath);
					if(Preferences.getInstance(context).isScreenRegion()){	//区域截图
						openPage(2);
					}else{
						if(Preferences.getInstance(MyApplication.getInstance()).isScreenOnNotification()){	//刷新
							openPage(1);
						}else{	//截屏后打开浏览界面
							openPage(3);
						}
					}
				}
				Preferences.getInstance(context).setSystemScreen(true);
			}else{
				ScreenshotManager.getInstance(context).notifyMediaScanner(picturePath);
				// Floating-window shots open no page; they only refresh the browsing view and
				// clear the in-progress flag.
				if (Preferences.getInstance(MyApplication.getInstance()).isLightning()) {// 悬浮窗截屏
					Preferences.getInstance(MyApplication.getInstance()).setShakeScreenAfter(false);
					MyApplication.getInstance().refreshAfterLightning();
					MessageCenter.getInstance().post("BrowsingRefreshAction", null, 17, 1, 1);
					Preferences.getInstance(MyApplication.getInstance()).setUnderWay(false);
				} else {
					if (Preferences.getInstance(context).isScreenRegion()) {	//区域截图
						openPage(2);
					}else{	//区域截图以后后续跳转界面
						// This toast is only for non-region, non-floating shots; an empty path
						// shows the failure text.
						ToastUtil.showDefaultToast(context, TextUtils.isEmpty(picturePath) ? AppConstants.PathDefaults.SCREENSHOT_FAILED : AppConstants.PathDefaults.SCREENSHOT_SAVED);
						if(Preferences.getInstance(context).isScreenOnNotification()){	//打开刷新界面
							openPage(1);
						}else{	//打开浏览大图界面
							openPage(3);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 打开界面：1 刷新，2 区域截屏，3 大图
	 */
	private void openPage(int page) {
		// 清除以前的截图文件
		clearTempFiles();
		// A fresh intent is built on each call; the new-task flag is needed because it is started
		// from the application context.
		Intent pictureIntent = new Intent();
		pictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pictureIntent.putExtra("picture", picturePath);
		switch (page) {
			//刷新
		case 1:
			if(Preferences.getInstance(MyApplication.getInstance()).getScreenMode().equals(AppConstants.ScreenModeDefaults.BROWSE_MODE)){
				pictureList = ScreenshotManager.getInstance(MyApplication.getInstance()).queryPictures(picturePath);
				// The cast needs queryPictures to return an ArrayList at run time, or a
				// ClassCastException follows.
				pictureIntent.putStringArrayListExtra("pictureList", (ArrayList<String>) pictureList);
				pictureIntent.setClass(MyApplication.getInstance(), PictureLargeBrowsingActivity.class);
				MyApplication.getInstance().startActivity(pictureIntent);
			}else{
				// Non-browse mode opens no activity: it refreshes through the application, posts
				// BrowsingRefreshAction with 17, 1, 1 and clears the in-progress flag.
				Preferences.getInstance(MyApplication.getInstance()).setShakeScreenAfter(false);
				MyApplication.getInstance().refreshAfterScreenshot();
				MessageCenter.getInstance().post("BrowsingRefreshAction", null, 17, 1, 1);
				Preferences.getInstance(MyApplication.getInstance()).setUnderWay(false);
			}
			break;
			// 大图
		case 3:
			if (Preferences.getInstance(MyApplication.getInstance()).getScreenMode().equals(AppConstants.ScreenModeDefaults.BROWSE_MODE)) {
				// Cropping runs before the query, so the browser lists the cropped file.
				cropAndSaveScreenshot();
				pictureList = ScreenshotManager.getInstance(MyApplication.getInstance()).queryPictures(picturePath);
				pictureIntent.putStringArrayListExtra("pictureList", (ArrayList<String>) pictureList);
				pictureIntent.putExtra("picture", picturePath);
				pictureIntent.setClass(MyApplication.getInstance(), PictureLargeBrowsingActivity.class);
				MyApplication.getInstance().startActivity(pictureIntent);
			} else {
				cropAndSaveScreenshot();
				Preferences.getInstance(MyApplication.getInstance()).setShakeScreenAfter(false);
				MyApplication.getInstance().refreshAfterScreenshot();
				MessageCenter.getInstance().post("BrowsingRefreshAction", null, 17, 1, 1);
				Preferences.getInstance(MyApplication.getInstance()).setUnderWay(false);
			}
			break;
			//区域截屏
		case 2:
			pictureIntent.setClass(MyApplication.getInstance(), ScreenRegionActivity.class);
			MyApplication.getInstance().startActivity(pictureIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪截图保存本地
	 */
	private void cropAndSaveScreenshot() {
		// Drops the top notificationHeight rows and writes the result back to the same path.
		// Cropping happens only when the loaded bitmap is at least as large as the file's decoded
		// bounds; otherwise the image is saved uncropped. Example: a 1080x2160 file with a
		// 72-pixel bar becomes 1080x2088, starting at y = 72.
		Bitmap bitmap = ScreenshotManager.getInstance(MyApplication.getInstance()).loadBitmap(picturePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, options);
		final int notificationHeight = Preferences.getInstance(MyApplication.getInstance()).getNotificationHeight();
		int width = options.outWidth;
		int height = options.outHeight;
		if(bitmap != null && height <= bitmap.getHeight() && width <= bitmap.getWidth()){
			bitmap = Bitmap.createBitmap(bitmap, 0, notificationHeight, width, height-notificationHeight);
		}
		if(bitmap == null){
			ToastUtil.showToast(MyApplication.getInstance(), AppConstants.Messages.CROP_FAILED);
		}else{
			boolean saved = false;
			try {
				saved = ScreenshotManager.getInstance(MyApplication.getInstance()).saveBitmap(picturePath, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A false return and an IOException both show the crop-failed toast; the media scanner
			// is still notified afterwards.
			if (!saved) {
				ToastUtil.showToast(MyApplication.getInstance(), AppConstants.Messages.CROP_FAILED);
			}
			ScreenshotManager.getInstance(MyApplication.getInstance()).notifyMediaScanner(picturePath);
		}
	}

	/**
	 * 清空截图文件
	 */
	private void clearTempFiles() {
		// Runs before every page opens, whatever the page number.
		ScreenshotManager.getInstance(MyApplication.getInstance()).cleanSavedPictures();
		ScreenshotManager.getInstance(MyApplication.getInstance()).savePathFile();
	}

}
