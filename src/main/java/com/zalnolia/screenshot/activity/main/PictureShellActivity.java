package com.zalnolia.screenshot.activity.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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

import java.io.IOException;

/**
 * 套壳：把图片画进手机外壳里
 */
public class PictureShellActivity extends MyBaseActivity {

    private RelativeLayout shellRootLayout;
    private ImageView previewImage;
    private String picturePath;
    private Bitmap shellBitmap; // 套壳后的图片

    @Override
    public int getLayoutId() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.edit_activity_pictureshell;
    }

    @Override
    public View getRootView() {
        shellRootLayout = findView(shellRootLayout, R.id.shell_root_rl);
        return shellRootLayout;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        previewImage = findView(previewImage, R.id.shell_preview_img);
        picturePath = getIntent().getStringExtra("picture");
        try {
            shellBitmap = drawShell(ScreenshotManager.getInstance(MyApplication.getAppContext()).loadBitmap(picturePath));
            previewImage.setImageBitmap(shellBitmap);
        } catch (Throwable e) {
            Logger.logInline(AppConstants.ErrorMessages.loadFailed);
            System.gc();
            PictureProcessingActivity.start(true, picturePath);
            if (activityCount > MAX_ACTIVITIES) {
                trimActivityStack();
            }
        }
    }

    /**
     * 外壳：圆角机身，上方听筒，下方圆形按键，图片居于屏幕位置
     */
    private Bitmap drawShell(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int side = w / 16 + 4;
        int top = h / 10 + 8;
        Bitmap bitmap = Bitmap.createBitmap(w + side * 2, h + top * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF222222);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), side * 2, side * 2, paint);
        paint.setColor(0xFF555555);
        canvas.drawRoundRect(new RectF(bitmap.getWidth() * 0.4f, top * 0.4f, bitmap.getWidth() * 0.6f, top * 0.55f), top * 0.1f, top * 0.1f, paint);
        canvas.drawCircle(bitmap.getWidth() / 2f, h + top * 1.5f, top * 0.3f, paint);
        canvas.drawBitmap(picture, null, new Rect(side, top, side + w, top + h), null);
        return bitmap;
    }

    public void shellClick(View v) {
        switch (v.getId()) {
            case R.id.shell_bottom_back_rl: // 返回：返回到图片编辑页
                ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile();
                PictureProcessingActivity.start(true, picturePath);
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
                break;
            case R.id.shell_bottom_save_rl: // 保存：保存套壳后的图片，并回到图片编辑页
                String newImagePath = ScreenshotManager.getInstance(MyApplication.getAppContext()).nextScreenshotPath();
                boolean saved = false;
                try {
                    saved = ScreenshotManager.getInstance(MyApplication.getAppContext()).saveBitmap(newImagePath, shellBitmap);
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
        return "shell";
    }

    public static void start(boolean isFinish, String picturePath) {
        Bundle bundle = new Bundle();
        bundle.putString("picture", picturePath);
        bundle.putBoolean("isFinish", isFinish);
        ActivityStack.getInstance().startActivity(PictureShellActivity.class, isFinish, bundle);
    }
}
