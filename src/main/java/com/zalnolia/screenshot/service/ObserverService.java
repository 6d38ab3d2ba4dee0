/*
 * Watches the system screenshot folder and reacts to new files. ScreenshotObserver reports each
 * path through onPathSelected. When preferences mark the shot as a system screenshot, that method
 * posts a message delayed by one second. The handler checks the image size and, by preferences,
 * refreshes pages, opens the region editor or opens the large browser, cropping the notification
 * bar first in some modes. One Intent field is reused for every launch, so its flags and extras
 * carry over between screenshots.
 */
package com.zalnolia.screenshot.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.ScreenRegionActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.callback.PathCallback;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.view.screencustonview.ScreenshotObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 截屏监听服务
 */
public class ObserverService extends Service implements PathCallback {
	private ScreenshotObserver screenObserver;
	private String currentPicturePath;
	private String savePath;
	/**
	 * Shared by every launch; each launch sets its class and picture extra again.
	 */
	private Intent pictureIntent;
	private String saveSuccessText;
	private List<String> pictureList;
	/**
	 * Localized name of the mode whose match sends shots to the large browser instead of the home
	 * refresh.
	 */
	private String screenModeName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		saveSuccessText = getApplicationContext().getResources().getString(R.string.save_succeed);
		screenModeName = getApplicationContext().getResources().getString(R.string.setting_screen_mode_compile);
		pictureIntent = new Intent();
		// Custom ROMs save under DCIM/Screenshots/, others under Pictures/Screenshots/ of external
		// storage; only that folder is watched.
		if (FileNameUtil.isCustomRom(MyApplication.getInstance())) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "DCIM" + File.separator
					+ "Screenshots/";
		} else {
			savePath = Environment.getExternalStorageDirectory() + "/" + "Pictures/Screenshots/";
		}
		// Watching starts here and stops in onDestroy.
		screenObserver = new ScreenshotObserver(this, savePath);
		screenObserver.beginWatching();
		
		com.a.a.b.a(this, ObserverService.class, 60);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screenObserver.endWatching();
	}

	/**
	 * Created on the service's main thread, so handleMessage and the launches it makes run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BitmapFactory.Options options;
			switch (msg.what) {
			case 0:
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(currentPicturePath, options);
				// Images smaller than the screen are ignored: width below the screen width or
				// height below screen height plus navigation height. For example, a 1080x1920 file
				// against 1920 + 126 returns here.
				if (options.outWidth < (new Preferences(getApplicationContext()).getScreenWidth())
						|| options.outHeight < (new Preferences(getApplicationContext()).getScreenHeight()
								+ new Preferences(getApplicationContext()).getNavigationHeight())) {
					return;
				}
				pictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Both branches pick similar actions, but when the MIUI permission editor exists,
				// the floating and region cases come before the toast, and region mode is honoured
				// only there.
				if (hasMiuiPermissionEditor(getApplicationContext())) {
					if (new Preferences(getApplicationContext()).isLightning()) {
						refreshBrowsingPage();
					} else if (new Preferences(getApplicationContext()).isScreenRegion()) {
						openRegionActivity();
					} else {
						showToast(getApplicationContext(), saveSuccessText);
						if (new Preferences(getApplicationContext()).isScreenOnNotification()) {
							if(new Preferences(getApplicationContext()).getScreenMode().equals(screenModeName)){
								// In browse mode, a shot exactly screen-wide and at least 1.1
								// times screen plus navigation height opens nothing. With 1920 +
								// 126 = 2046 the limit is 2250.6, so 1080x3000 stays put and
								// 1080x2100 opens the browser.
								if(options.outWidth == new Preferences(getApplicationContext()).getScreenWidth() && options.outHeight >= (new Preferences(getApplicationContext()).getScreenHeight()+ new Preferences(getApplicationContext()).getNavigationHeight())*1.1){
								}else{
									openLargeBrowsing();
								}
							}else{
								refreshHomePage();
							}
						} else {
							if (new Preferences(getApplicationContext()).getScreenMode().equals(screenModeName)) {
								// Same check but strictly greater than the limit, and the matching
								// shot is also left uncropped.
								if(options.outWidth == new Preferences(getApplicationContext()).getScreenWidth() && options.outHeight > (new Preferences(getApplicationContext()).getScreenHeight()+new Preferences(getApplicationContext()).getNavigationHeight())*1.1){
								}else{
									cropAndOpenLargeBrowsing();
								}
							} else {
								cropAndRefreshHome();
							}
						}
					}
				} else{
					// Outside MIUI, the save toast shows for every shot, floating mode included.
					showToast(getApplicationContext(), saveSuccessText);
					if (new Preferences(getApplicationContext()).isLightning()) {
						refreshBrowsingPage();
					} else if (new Preferences(getApplicationContext()).isScreenOnNotification()) {
						if (new Preferences(getApplicationContext()).getScreenMode().equals(screenModeName)) {
							openLargeBrowsing();
						} else {
							refreshHomePage();
						}
					} else {
						if (new Preferences(getApplicationContext()).getScreenMode().equals(screenModeName)) {
							cropAndOpenLargeBrowsing();
						} else {
							cropAndRefreshHome();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * 刷新界面
	 */
	private void refreshBrowsingPage() {
		// Clears the shake-after flag, runs the post-floating refresh, posts BrowsingRefreshAction
		// with 17, 1, 1 and clears the in-progress flag.
		new Preferences(getApplicationContext()).setShakeScreenAfter(false);
		new MyApplication().refreshAfterLightning();
		MessageCenter.getInstance().post("BrowsingRefreshAction", null,
				17, 1, 1);
		new Preferences(getApplicationContext()).setUnderWay(false);
	}

	/**
	 * 区域选择界面
	 */
	private void openRegionActivity() {
		pictureIntent.putExtra("picture", currentPicturePath);
		pictureIntent.setClass(getApplicationContext(), ScreenRegionActivity.class);
		getApplicationContext().startActivity(pictureIntent);
	}

	/**
	 * 大图浏览界面
	 */
	private void openLargeBrowsing() {
		// loadPictureList must run first so the picture and pictureList extras describe the
		// current file.
		loadPictureList();
		pictureIntent.setClass(getApplicationContext(), PictureLargeBrowsingActivity.class);
		getApplicationContext().startActivity(pictureIntent);
	}

	/**
	 * 刷新主页界面
	 */
	private void refreshHomePage() {
		new Preferences(getApplicationContext()).setShakeScreenAfter(false);
		new MyApplication().refreshAfterScreenshot();
		MessageCenter.getInstance().post("BrowsingRefreshAction", null,
				17, 1, 1);
		new Preferences(getApplicationContext()).setUnderWay(false);
	}

	/**
	 * 裁剪并打开大图浏览界面
	 */
	private void cropAndOpenLargeBrowsing() {
		cropPicture();
		loadPictureList();
		pictureIntent.setClass(getApplicationContext(), PictureLargeBrowsingActivity.class);
		getApplicationContext().startActivity(pictureIntent);
	}

	/**
	 * 裁剪并刷新主页
	 */
	private void cropAndRefreshHome() {
		// Cropping comes before the refresh so the home page sees the cropped file.
		cropPicture();
		new Preferences(getApplicationContext()).setShakeScreenAfter(false);
		new MyApplication().refreshAfterScreenshot();
		MessageCenter.getInstance().post("BrowsingRefreshAction", null,
				17, 1, 1);
		new Preferences(getApplicationContext()).setUnderWay(false);
	}

	/**
	 * 截取截屏中的图片
	 */
	private void cropPicture() {
		// Drops the top notificationHeight rows only when the loaded bitmap is at least as large
		// as the file's bounds, then overwrites the file; an IOException is only printed, with no
		// toast.
		Bitmap bitmap = new ScreenshotManager(getApplicationContext()).loadBitmap(currentPicturePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(currentPicturePath, options);
		final int notificationHeight = new Preferences(getApplicationContext())
				.getNotificationHeight();
		int width = options.outWidth;
		int height = options.outHeight;
		if(bitmap != null && height <= bitmap.getHeight() && width <= bitmap.getWidth()){
			bitmap = Bitmap.createBitmap(bitmap, 0, notificationHeight, width, height-notificationHeight);
		}
		try {
			new ScreenshotManager(getApplicationContext()).saveBitmap(currentPicturePath, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载浏览大图的路径集合
	 */
	private void loadPictureList() {
		pictureIntent.putExtra("picture", currentPicturePath);
		// The cast needs queryPictures to return an ArrayList at run time.
		pictureList = new ScreenshotManager(getApplicationContext())
				.queryPictures(currentPicturePath);
		pictureIntent.putStringArrayListExtra("pictureList", (ArrayList<String>) pictureList);
	}

	/**
	 * 检查是否存在miui权限编辑界面
	 */
	public boolean hasMiuiPermissionEditor(Context context) {
		// True only when an activity resolves for the MIUI app permission editor component; the
		// handler uses this to choose between its two branches.
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		ComponentName componentName = new ComponentName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
		intent.setComponent(componentName);
		return isIntentResolvable(context, intent);
	}

	/**
	 * 检查Intent能否被解析
	 */
	public boolean isIntentResolvable(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);
		return ((activities.size() > 0) ? true : false);
	}

	/**
	 * 主界面Toast提示
	 */
	public void showToast(Context context, String text) {
		// Shows the text in the custom toast layout at the bottom, 40 pixels up, for the short
		// duration.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		TextView myText = (TextView) view.findViewById(R.id.message_tv);
		myText.setText(text);
		toast.setGravity(Gravity.BOTTOM, 0, 40);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();

	}

	/**
	 * 截屏监听
	 */
	@Override
	public void onPathSelected(String path) {
		// Clears the cropping flag for every reported path, empty ones included.
		new Preferences(getApplicationContext()).setCroping(false);
		currentPicturePath = path;
		Message msg;
		if (!TextUtils.isEmpty(currentPicturePath)) {
			// Only system screenshots without the savePicture flag are handled, one second later;
			// any other non-empty path just clears that flag.
			if (new Preferences(getApplicationContext()).isSystemScreen() && !new Preferences(
					getApplicationContext()).isSavePicture()) {
				msg = new Message();
				msg.what = 0;
				handler.sendMessageDelayed(msg, 1000);
			} else {
				new Preferences(getApplicationContext()).setSavePicture(false);
			}
		}
	}
}
