package com.melsabex.assistant.c.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.melsabex.assistant.util.DeviceSupport;
import com.melsabex.assistant.util.ExceptionLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * system screen shot
 */
public class ScreenshotCapturer extends BaseScreenShot {

    public static boolean isSupported() {
        return DeviceSupport.isSupported();
    }

    public ScreenshotCapturer(Context context) {
        super(context);
    }

    @Override
    public void startCapture() {
        //do nothing
    }

    @Override
    public void stop() {
        //do nothing
    }

    @Override
    public int getMethod() {
        return 4;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void capture(String path) {
        path = fillDefaultPath(path);
        final WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display mDisplay = mWindowManager.getDefaultDisplay();
        final Matrix mDisplayMatrix = new Matrix();
        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);

        float[] dims = {mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels};
        final float degrees = rotationToDegrees(mDisplay.getRotation());
        boolean requiresRotation = (degrees > 0);
        if (requiresRotation) {
            // Get the dimensions of the device in its native orientation
            mDisplayMatrix.reset();
            mDisplayMatrix.preRotate(-degrees);
            mDisplayMatrix.mapPoints(dims);
            dims[0] = Math.abs(dims[0]);
            dims[1] = Math.abs(dims[1]);
        }

        Bitmap screenShot = takeScreenshot((int) dims[0], (int) dims[1]);

        if (screenShot == null) {
            sendResult(RESULT_FAILURE, -1, path, "Screen shot failed");
            return;
        }

        if (requiresRotation) {
            Bitmap ss = Bitmap.createBitmap(mDisplayMetrics.widthPixels,
                    mDisplayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(ss);
            c.translate(ss.getWidth() / 2, ss.getHeight() / 2);
            c.rotate(degrees);
            c.translate(-dims[0] / 2, -dims[1] / 2);
            c.drawBitmap(screenShot, 0, 0, null);
            c.setBitmap(null);

            if (screenShot != null && !screenShot.isRecycled()) {
                screenShot.recycle();
            }
            screenShot = ss;
        }

        // Optimizations
        screenShot.setHasAlpha(false);
        screenShot.prepareToDraw();

        if (saveBitmap(screenShot, path)){
            sendResult(RESULT_SUCCESS, -1, path);
        } else {
            sendResult(RESULT_FAILURE, -1, path, "Image save failed");
        }
    }

    private Bitmap takeScreenshot(int width, int height) {
        Bitmap bitmap = null;
        try {
            Class<?> surfaceClass  = Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? Class
                    .forName("android.view.SurfaceControl") : Class.forName("android.view.Surface");
            Method method = surfaceClass.getDeclaredMethod("screenshot", new Class[]{
                    int.class, int.class
            });
            method.setAccessible(true);
            bitmap = (Bitmap) method.invoke(surfaceClass, new Object[]{
                    width, height
            });
        } catch (NoSuchMethodException e) {
            ExceptionLogger.logException(e);
        } catch (IllegalArgumentException e) {
            ExceptionLogger.logException(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.logException(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.logException(e);
        } catch (ClassNotFoundException e) {
            ExceptionLogger.logException(e);
        }

        return bitmap;
    }

    /**
     * 保存位图，成功与否，可通过返回值判断
     *
     * @param bitmap   要保存的位图
     * @param fileName 图片文件名
     *
     * @return true代表成功，false代表失败
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        ByteArrayInputStream fromInputStream = new ByteArrayInputStream(outputStream.toByteArray());
        /* write the compressed bytes to the file */
        boolean createFileResult = true;
        byte[] buf = new byte[1024];
        int len;
        File savePath = new File(fileName);
        if (!savePath.exists()) {
            try {
                savePath.getParentFile().mkdir();
                savePath.getParentFile().createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                createFileResult = false;
            }
        } else {
            try {
                savePath.getParentFile().delete();
                savePath.getParentFile().createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                createFileResult = false;
            }
        }

        boolean result = false;
        FileOutputStream saveOutputStream = null;
        try {
            saveOutputStream = new FileOutputStream(savePath);
            while ((len = fromInputStream.read(buf)) != -1) {
                saveOutputStream.write(buf, 0, len);
            }
            saveOutputStream.flush();
            result = createFileResult;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fromInputStream != null) {
                try {
                    fromInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }

            if (saveOutputStream != null) {
                try {
                    saveOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    private float rotationToDegrees(int rotation) {
        float rot = 0f;
        switch (rotation) {
            case  Surface.ROTATION_0: {
                rot = 0f;
                break;
            }
            case Surface.ROTATION_90: {
                rot = 270f;
                break;
            }
            case Surface.ROTATION_180: {
                rot = 180f;
                break;
            }
            case Surface.ROTATION_270: {
                rot = 90f;
                break;
            }
        }
        return rot;
    }
}
