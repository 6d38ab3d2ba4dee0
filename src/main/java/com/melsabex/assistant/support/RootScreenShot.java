package com.melsabex.assistant.support;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.util.DeviceSupport;
import com.melsabex.assistant.util.ExceptionLogger;

public class RootScreenShot extends BaseScreenShot implements LoaderManager.LoaderCallbacks {

    private static int LOADER_ID = 1;
    private boolean screenshotPending;


    public static boolean isSupported() {
        return DeviceSupport.isSupported() && DeviceInfo.isTargetBrand();
    }

    public RootScreenShot(Context context) {
        super(context);
    }

    @Override
    public void startCapture() {
        ChannelRegistry.getRootChannel().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void stop() {
        ChannelRegistry.getRootChannel().stopLoaders();
    }

    @Override
    public int getMethod() {
        return 3;
    }

    @Override
    public void capture(String path) {
        if (DeviceInfo.isTargetBrand()) {
            sendCaptureBroadcast(context);
        }
    }

    @Override
    public void shutdown() {
        ChannelRegistry.getRootChannel().destroyLoader(LOADER_ID);
    }


    private void sendCaptureBroadcast(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.CAPTURE_SCREENSHOT");
            context.sendBroadcast(intent);
            screenshotPending = true;
        } catch (Exception e) {
            sendResult(RESULT_FAILURE, -1, null, e.getMessage());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new CursorLoader(context, uri, null, null, null, "_id DESC LIMIT 0,1 ");
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        handleLatestImage(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void handleLatestImage(Loader<Cursor> loader, Cursor cursor) {
        ExceptionLogger.logDebug("" + cursor);
        if (screenshotPending) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                int image_id = 0;
                String image_path = null;

                final int id_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int date_added_index = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                final int data_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    long date_added = cursor.getLong(date_added_index);
                    image_id = cursor.getInt(id_index);
                    image_path = cursor.getString(data_index);
                }

                ExceptionLogger.logDebug("截屏保存在：" + image_path);
                screenshotPending = false;
                sendResult(RESULT_SUCCESS, image_id, image_path);
            }
        }
    }
}
