package com.zalnolia.screenshot.activity.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.screencustonview.CropView;

import java.io.IOException;

/**
 * 裁剪：在图片上拖出矩形，保存该区域
 */
public class PictureCutActivity extends MyBaseActivity {

    private RelativeLayout cutRootLayout;
    private CropView cropView;
    private String picturePath;
    private Bitmap picture;

    @Override
    public int getLayoutId() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.edit_activity_picturecut;
    }

    @Override
    public View getRootView() {
        cutRootLayout = findView(cutRootLayout, R.id.cut_root_rl);
        return cutRootLayout;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        cropView = findView(cropView, R.id.cut_crop_view);
        picturePath = getIntent().getStringExtra("picture");
        try {
            picture = ScreenshotManager.getInstance(MyApplication.getAppContext()).loadBitmap(picturePath);
            cropView.setImageBitmap(picture);
        } catch (Throwable e) {
            Logger.logInline(AppConstants.ErrorMessages.loadFailed);
            System.gc();
            PictureProcessingActivity.start(true, picturePath);
            if (activityCount > MAX_ACTIVITIES) {
                trimActivityStack();
            }
        }
    }

    public void cutClick(View v) {
        switch (v.getId()) {
            case R.id.cut_bottom_back_rl: // 返回：返回到图片编辑页
                ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
                PictureProcessingActivity.start(true, picturePath);
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
                break;
            case R.id.cut_bottom_save_rl: // 保存：保存拖出的区域，并回到图片编辑页
                if (cropView.getCropRect().isEmpty()) { // 没有拖出区域，保存按钮无效
                    ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.Messages.noSaveTarget);
                    break;
                }
                String newImagePath = ScreenshotManager.getInstance(MyApplication.getAppContext()).nextScreenshotPath();
                boolean saved = false;
                try {
                    saved = ScreenshotManager.getInstance(MyApplication.getAppContext()).saveBitmap(newImagePath, cropView.crop(picture));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (saved) {
                    Preferences.getInstance(MyApplication.getAppContext()).setCompiled(true);
                } else {
                    ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveFailed);
                    break;
                }
                PictureProcessingActivity.start(true, newImagePath);
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
            PictureProcessingActivity.start(true, picturePath);
            if (activityCount > MAX_ACTIVITIES) {
                trimActivityStack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageName() {
        return "cut";
    }

    public static void start(boolean isFinish, String picturePath) {
        Bundle bundle = new Bundle();
        bundle.putString("picture", picturePath);
        bundle.putBoolean("isFinish", isFinish);
        ActivityStack.getInstance().startActivity(PictureCutActivity.class, isFinish, bundle);
    }
}
