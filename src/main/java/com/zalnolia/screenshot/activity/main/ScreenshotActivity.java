/*
 * Screen without a layout that drives ScreenShotHelper: it obtains the helper in onInit and starts
 * capture in onStart. Every click requests a capture with null before the base click handling, and
 * the helper is shut down in onDestroy before the base teardown.
 */
package com.zalnolia.screenshot.activity.main;

import android.os.Bundle;
import android.view.View;

import com.melsabex.assistant.c.ScreenShotHelper;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;

public class ScreenshotActivity  extends MyBaseActivity{

    private static int counter = 1;

    @Override
    public void onInit(Bundle savedInstanceState) {
        ScreenShotHelper.obtain(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenShotHelper.obtain(this).startCapture();
    }

    @Override
    protected void onDestroy() {
        ScreenShotHelper.obtain(this).shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        ScreenShotHelper.obtain(this).capture(null);


        super.onClick(v);
    }
}
