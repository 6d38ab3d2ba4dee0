package com.melsabex.assistant.c.a;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * Screen shot implementor.
 *
 * @see com.melsabex.assistant.c.ScreenShotHelper
 */
public abstract class BaseScreenShot {

    protected Context context;
    protected ExecutorService executor;
    protected MediaProjection projection;

    public static String ACTION = "com.melsabex.action.screenshot";

    public static String EXTRA_IMG_PATH = "img_path";
    public static String EXTRA_IMG_ID = "img_id";
    public static String EXTRA_RESULT = "result";
    public static String EXTRA_MSG = "extra_msg";
    public static String EXTRA_BUNDLE = "extra_bundle";
    public static String EXTRA_METHOD = "scrop_method";

    protected static int MODE_RAW_PATH = 0x01;
    protected static int MODE_SDCARD_PATH = 0x02;
    protected static int MODE_UNKNOWN = 0x00;

    protected static int currentMode = MODE_UNKNOWN;

    public static int RESULT_SUCCESS = 0x01;
    public static int RESULT_FAILURE = 0x02;

    public BaseScreenShot(Context context) {
        this.context = context;
    }

    /**
     * create screen capture agent
     */
    public abstract void startCapture();


    /**
     * do capture
     *
     * @param saveInPath image save path  eg:/mnt/sdcard/screenshot/abc.png
     */
    public abstract void capture(String saveInPath);

    public abstract void stop();

    public abstract int getMethod();

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    protected String fillDefaultPath(String imgSavePath) {
        if (TextUtils.isEmpty(imgSavePath)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = formatter.format(new Date(System.currentTimeMillis())) + ".png";
            imgSavePath = "/mnt/sdcard/screenshot/" + fileName;
        }
        return imgSavePath;
    }

    protected String toSdcardPath(String imgSavePath) {
        if (!TextUtils.isEmpty(imgSavePath)) {
            return imgSavePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/mnt/sdcard");
        } else {
            return imgSavePath;
        }
    }

    protected String toRealPath(String imgSavePath) {
        if (!TextUtils.isEmpty(imgSavePath)) {
            return imgSavePath.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            return imgSavePath;
        }
    }

    public void setProjection(MediaProjection projection) {
        this.projection = projection;
    }


    public void sendResult(int resultCode, int requestId, String imgPath, String msg) {
        Intent result = new Intent(ACTION);
        result.setPackage(context.getPackageName());
        result.putExtra(EXTRA_RESULT, resultCode);
        result.putExtra(EXTRA_IMG_ID, requestId);
        result.putExtra(EXTRA_IMG_PATH, imgPath);
        result.putExtra(EXTRA_MSG, msg);
        result.putExtra(EXTRA_METHOD, getMethod());
        context.sendOrderedBroadcast(result, null);
    }

    public void sendResult(int resultCode, int requestId, String imgPath) {
        Intent result = new Intent(ACTION);
        result.setPackage(context.getPackageName());
        result.putExtra(EXTRA_RESULT, resultCode);
        result.putExtra(EXTRA_IMG_ID, requestId);
        result.putExtra(EXTRA_IMG_PATH, imgPath);
        result.putExtra(EXTRA_METHOD, getMethod());
        context.sendOrderedBroadcast(result, null);
    }


}
