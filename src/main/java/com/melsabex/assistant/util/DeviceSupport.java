package com.melsabex.assistant.util;

import android.os.Build;

/**
 * Which screen capture ways the device offers.
 */
public class DeviceSupport {

    /**
     * The hidden system screenshot call (SurfaceControl.screenshot(int, int)) exists.
     */
    public static boolean isSupported() {
        try {
            Class<?> type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? Class.forName("android.view.SurfaceControl")
                    : Class.forName("android.view.Surface");
            type.getDeclaredMethod("screenshot", int.class, int.class);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static boolean supportsMediaProjection() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
