package com.zalnolia.screenshot.view.screencustonview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 设置页的翻转图片：正面第一张图，背面第二张图
 */
public class SettingAnimationView extends ImageView {
    private int firstImage, secondImage, shownImage;

    public SettingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(int first, int second) {
        firstImage = first;
        secondImage = second;
        show(first);
    }

    /**
     * 从from度经过to度(侧面)翻到另一面，过了侧面后显示第二张图(direction 0)或第一张图(direction 1)
     */
    public void rotate(final int from, final int to, int direction) {
        final int next = direction == 0 ? secondImage : firstImage;
        ValueAnimator animator = ValueAnimator.ofFloat(from, 2 * to - from);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degrees = (Float) animation.getAnimatedValue();
                if ((degrees - to) * (from - to) <= 0) {
                    show(next);
                }
                setRotationY(degrees > 90 ? degrees - 180 : degrees);
            }
        });
        animator.start();
    }

    private void show(int image) {
        if (shownImage != image) {
            shownImage = image;
            setImageResource(image);
        }
    }
}
