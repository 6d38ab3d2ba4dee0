package com.melsabex.assistant.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.melsabex.assistant.c.ScreenShotHelper;
import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.util.ExceptionLogger;

public class MediaProjectionCreatorActivity extends Activity {
    private MediaProjectionManager mediaProjectionManager;
    private int captureType;
    private boolean autoExecute;
    private String param;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureType = getIntent().getIntExtra("type", -1);
        autoExecute = getIntent().getBooleanExtra("exe_next_auto", true);
        param = getIntent().getStringExtra("pram");
        if (-1 == captureType) {
            return;
        }
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null) {
            try {
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
            } catch (ActivityNotFoundException e) {
                ExceptionLogger.logException(e);
                sendFailure();
                captureType = -1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (-1 == captureType) {
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode) {
            MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                sendFailure();
                ExceptionLogger.logError("Screen Record media projection is null");
                finish();
                return;
            }
            // 1: screen record, 2: screen shot
            if (1 == captureType) {
                ExceptionLogger.logError("Screen Record Not Support Now");
            } else if (2 == captureType) {
                BaseScreenShot screenShot = ScreenShotHelper.current();
                if (screenShot != null) {
                    screenShot.setProjection(mediaProjection);
                    if (autoExecute) {
                        //需要设置到 setProjection 之后
                        screenShot.capture(param);
                    }
                } else {
                    ExceptionLogger.logError("Screen Shot AScreenShot instance is null");
                }
            }
        }
        ExceptionLogger.logInfo("MediaProjection is ready ");
        finish();
    }

    private void sendFailure() {
        if (1 == captureType) {
            ExceptionLogger.logError("Screen Record Not Support Now");
        } else if (2 == captureType) {
            BaseScreenShot screenShot = ScreenShotHelper.current();
            if (screenShot != null) {
                screenShot.sendResult(BaseScreenShot.RESULT_FAILURE, -1, "");
            } else {
                ExceptionLogger.logError("Screen Shot AScreenShot instance is null");
            }
        }
    }

    public static void start(Context context, int type, boolean autoExecute, String param) {
        Intent actionIntent = new Intent(context, MediaProjectionCreatorActivity.class);
        actionIntent.putExtra("type", type);
        actionIntent.putExtra("exe_next_auto", autoExecute);
        actionIntent.putExtra("pram", param);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(actionIntent);
    }
}
