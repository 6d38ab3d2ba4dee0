package com.melsabex.assistant.c.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melsabex.assistant.activity.MediaProjectionCreatorActivity;
import com.melsabex.assistant.util.DeviceSupport;
import com.melsabex.assistant.util.ExceptionLogger;
import com.melsabex.assistant.util.ScreenInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

public class MediaProjectionScreenShot extends BaseScreenShot implements Runnable {
    private ImageReader imageReader;
    private String outputPath;
    private Handler handler;
    private int savedCount = 0;

    public MediaProjectionScreenShot(Context context) {
        super(context);
    }

    @Override
    public void startCapture() {
        executor = Executors.newCachedThreadPool();
        executor.execute(this);
    }

    @Override
    public void stop() {

    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public void shutdown() {
        if(handler != null ) {
            Looper looper = handler.getLooper();
            if(looper != null) looper.quit();
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        super.shutdown();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void capture(String imgSavePath) {
        synchronized (this) {
            if (projection == null) {
                // 2: screen shot request
                MediaProjectionCreatorActivity.start(context, 2, true, imgSavePath);
            } else {
                savedCount = 0;
                outputPath = fillDefaultPath(imgSavePath);
                int screenWidth = ScreenInfo.getInstance(context).width;
                int screenHeight = ScreenInfo.getInstance(context).height + ScreenInfo.getInstance(context).navigationBarHeight;
                int screenDensity = ScreenInfo.getInstance(context).densityDpi;
                ExceptionLogger.logDebug(">>screenWidth=" + screenWidth);
                ExceptionLogger.logDebug(">>screenHeight=" + screenHeight);
                if (imageReader != null) {
                    imageReader.close();
                }
                imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, /*最大的图片数*/1);
                projection.createVirtualDisplay("screenshot", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        imageReader.getSurface(), null, handler);
                imageReader.setOnImageAvailableListener(new ImageListener(), handler);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private class ImageListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            saveImage(reader);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void saveImage(ImageReader reader) {
        FileOutputStream out = null;
        Bitmap bitmap = null;
        Image image = null;
        try {
            image = reader.acquireLatestImage();
            if (image != null && savedCount == 0) {
                //获取第一个Plane
                Image.Plane[] planes = image.getPlanes();
                if (planes[0].getBuffer() != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    int rowPadding = rowStride - pixelStride * width;
                    ExceptionLogger.logDebug(">>width=" + width);
                    ExceptionLogger.logDebug(">>height=" + height);
                    long start = System.currentTimeMillis();

                    int i = 0, j = 0, offset = 0;

                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = planes[0].getBuffer();

                    int[] pixels = new int[width * height];
                    for (i = 0; i < height; i++) {
                        for (j = 0; j < width; j++) {
                            int color = 0;
                            color |= (buffer.get(offset) & 0xff) << 16;     // R
                            color |= (buffer.get(offset + 1) & 0xff) << 8;  // G
                            color |= (buffer.get(offset + 2) & 0xff);       // B
                            color |= (buffer.get(offset + 3) & 0xff) << 24; // A
                            pixels[i * width + j] = color;
                            offset += pixelStride;
                        }
                        offset += rowPadding;
                    }

                    ExceptionLogger.logDebug(">>>spend_time=" + (System.currentTimeMillis() - start));

                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                    out = new FileOutputStream(new File(outputPath));
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("Image save failed");
                    }
                    ExceptionLogger.logDebug("screen shot image saved in:" + outputPath);
                    savedCount++;
                    releaseProjection();
                    sendResult(RESULT_SUCCESS, -1, outputPath);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            savedCount++;
            releaseProjection();
            sendResult(RESULT_FAILURE, -1, outputPath, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException oe) {
                    ExceptionLogger.logException(oe);
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }

            if (image != null) {
                image.close();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void releaseProjection() {
        synchronized (this) {
            if (projection != null) {
                projection.stop();
                projection = null;
            }
        }
    }

    public static boolean isSupported() {
        return DeviceSupport.supportsMediaProjection();
    }

}
