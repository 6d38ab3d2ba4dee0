package com.zalnolia.screenshot.view.screencustonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示图片(setImageBitmap), 用户在图片上拖出一个矩形.
 */
public class CropView extends ImageView {
    private final Rect dragRect = new Rect();
    private final Paint paint = new Paint();
    private float downX, downY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else {
            dragRect.set((int) Math.min(downX, event.getX()), (int) Math.min(downY, event.getY()),
                    (int) Math.max(downX, event.getX()), (int) Math.max(downY, event.getY()));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(dragRect, paint);
    }

    /**
     * 拖出的矩形, 以显示图片的像素计, 限于图片内; 未拖动时为空.
     */
    public Rect getCropRect() {
        RectF rect = new RectF(dragRect);
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        Rect crop = new Rect();
        rect.round(crop);
        if (getDrawable() == null || !crop.intersect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight())) {
            crop.setEmpty();
        }
        return crop;
    }

    /**
     * 图片中拖出的区域(未拖动时为整张图片).
     */
    public Bitmap crop(Bitmap source) {
        Rect rect = getCropRect();
        if (rect.isEmpty()) {
            return source;
        }
        float scale = (float) source.getWidth() / getDrawable().getIntrinsicWidth();
        return Bitmap.createBitmap(source, (int) (rect.left * scale), (int) (rect.top * scale),
                Math.max(1, (int) (rect.width() * scale)), Math.max(1, (int) (rect.height() * scale)));
    }
}
