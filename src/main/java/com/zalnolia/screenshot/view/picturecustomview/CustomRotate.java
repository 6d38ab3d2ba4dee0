package com.zalnolia.screenshot.view.picturecustomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.ScreenshotManager;

/**
 * 旋转、翻转视图：根图层保存原尺寸图片，每次旋转或翻转都作用在根图层上，显示时等比居中
 */
public class CustomRotate extends View {

    private Bitmap bmBaseLayer;   // 根图层
    private Paint paint;

    public CustomRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public void setSrcPath(String path) {
        bmBaseLayer = ScreenshotManager.getInstance(MyApplication.getContext()).loadBitmap(path);
        invalidate();
    }

    /**
     * 旋转，degrees 为 90 向右，-90 向左
     */
    public void rotate(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        transform(matrix);
    }

    /**
     * 翻转："x" 沿 x 轴（上下翻转），"y" 沿 y 轴（左右翻转）
     */
    public void flip(String axis) {
        Matrix matrix = new Matrix();
        if ("x".equals(axis)) {
            matrix.postScale(1, -1);
        } else {
            matrix.postScale(-1, 1);
        }
        transform(matrix);
    }

    private void transform(Matrix matrix) {
        bmBaseLayer = Bitmap.createBitmap(bmBaseLayer, 0, 0, bmBaseLayer.getWidth(), bmBaseLayer.getHeight(), matrix, true);
        invalidate();
    }

    public Bitmap getBmBaseLayer() {
        return bmBaseLayer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmBaseLayer != null) {
            float scale = Math.min((float) getWidth() / bmBaseLayer.getWidth(), (float) getHeight() / bmBaseLayer.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bmBaseLayer.getWidth() * scale) / 2, (getHeight() - bmBaseLayer.getHeight() * scale) / 2);
            canvas.drawBitmap(bmBaseLayer, matrix, paint);
        }
    }
}
