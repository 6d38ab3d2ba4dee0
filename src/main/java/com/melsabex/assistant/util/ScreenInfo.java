package com.melsabex.assistant.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size of the default display: width and height of the app area, plus the navigation bar height.
 */
public class ScreenInfo {
    public int width;
    public int height;
    public int navigationBarHeight;
    public int densityDpi;
    public float density;

    private ScreenInfo(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
        density = metrics.density;
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static ScreenInfo getInstance(Context context) {
        return new ScreenInfo(context);
    }
}
