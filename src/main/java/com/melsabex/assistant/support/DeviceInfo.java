package com.melsabex.assistant.support;

import android.os.Build;

public class DeviceInfo {

    public static String targetBrand = "xiaomi";

    public static String getDeviceDescription()  {
        return Build.BRAND + '\b' + Build.MODEL;
    }

    public static boolean isTargetBrand() {
        return getDeviceDescription().toLowerCase().contains(targetBrand);
    }

}
