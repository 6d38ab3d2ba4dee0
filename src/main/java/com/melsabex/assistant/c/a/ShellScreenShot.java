package com.melsabex.assistant.c.a;

import android.content.Context;
import android.text.TextUtils;

import com.melsabex.assistant.util.ExceptionLogger;
import com.melsabex.assistant.util.ShellCommander;

import java.util.concurrent.Executors;

public class ShellScreenShot extends BaseScreenShot {

    public ShellScreenShot(Context context) {
        super(context);
    }

    public static boolean isSupported() {
        boolean supported = false;
        try{
            supported = ShellCommander.isRootAvailable();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return supported;
    }

    @Override
    public void startCapture() {
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void stop() {

    }

    @Override
    public int getMethod() {
        return 2;
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public void capture(String imgSavePath) {

        final String filePath = fillDefaultPath(imgSavePath);

        if (executor == null || executor.isShutdown()) {
            startCapture();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String imgSavePath = filePath;
                if (MODE_UNKNOWN == currentMode) {
                    // judging screenshot mode
                    ShellCommander.ShellResult checkSdResult = ShellCommander.execute("ls /mnt/sdcard/", true);
                    if (TextUtils.isEmpty(checkSdResult.output)) {
                        currentMode = MODE_SDCARD_PATH;
                    } else {
                        currentMode = MODE_RAW_PATH;
                    }
                }
                if (MODE_RAW_PATH == currentMode) {
                    imgSavePath = toSdcardPath(imgSavePath);
                } else if (MODE_SDCARD_PATH == currentMode) {
                    imgSavePath = toRealPath(imgSavePath);
                }
                String command = "/system/bin/screencap -p " + shellQuote(imgSavePath);
                ShellCommander.ShellResult result = ShellCommander.execute(command, true);
                if (result.isSuccess()) {
                    sendResult(RESULT_SUCCESS, -1, imgSavePath);
                } else {
                    sendResult(RESULT_FAILURE, -1, imgSavePath, result.errorMsg);
                }
            }
        });

    }
}
