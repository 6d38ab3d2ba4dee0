package com.zalnolia.screenshot.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.view.screencustonview.CropView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 区域截屏：在截图上拖出一个矩形，保存为新的截图
 */
public class ScreenRegionActivity extends MyBaseActivity {
	private CropView cropView;
	private Bitmap picture;

	@Override
	public int getLayoutId() {
		return R.layout.activity_screen_region;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.region_root_rl);
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		Preferences.getInstance(this).setScreenRegion(false);
		picture = ScreenshotManager.getInstance(MyApplication.getAppContext()).loadBitmap(getIntent().getStringExtra("picture"));
		if (picture == null) {
			ToastUtil.showToast(this, AppConstants.Alerts.LOAD_FAILED);
			finish();
			return;
		}
		cropView = findView(cropView, R.id.region_crop_view);
		cropView.setImageBitmap(picture);
		findViewById(R.id.region_cancel_bt).setOnClickListener(this);
		findViewById(R.id.region_save_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.region_save_bt) {
			saveRegion();
		}
		finish();
	}

	/**
	 * 保存选中的区域，像截屏完成一样打开
	 */
	private void saveRegion() {
		String postFix = Preferences.getInstance(this).getPictureFormat().equals("JPG") ? ".jpg" : ".png";
		String path = Preferences.getInstance(this).getFullPath() + "/Screenshot_" + FileNameUtil.timestamp() + postFix;
		try {
			if (!ScreenshotManager.getInstance(MyApplication.getAppContext()).saveBitmap(path, cropView.crop(picture))) {
				throw new IOException("Image save failed");
			}
		} catch (IOException e) {
			ToastUtil.showToast(this, AppConstants.Messages.CROP_FAILED);
			return;
		}
		ScreenshotManager.getInstance(MyApplication.getAppContext()).notifyMediaScanner(path);
		if (Preferences.getInstance(this).getScreenMode().equals(AppConstants.ScreenModeDefaults.BROWSE_MODE)) {
			Intent intent = new Intent(this, PictureLargeBrowsingActivity.class);
			intent.putExtra("picture", path);
			intent.putStringArrayListExtra("pictureList",
					(ArrayList<String>) ScreenshotManager.getInstance(MyApplication.getAppContext()).queryPictures(path));
			startActivity(intent);
		} else {
			MyApplication.getInstance().refreshAfterScreenshot();
			MessageCenter.getInstance().post("BrowsingRefreshAction", null, 17, 1, 1);
		}
	}
}
