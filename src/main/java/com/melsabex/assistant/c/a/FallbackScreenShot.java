package com.melsabex.assistant.c.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Used when no other way is supported: draws the context's own window (an Activity) into the image.
 */
public class FallbackScreenShot extends BaseScreenShot {

    public FallbackScreenShot(Context context) {
        super(context);
    }

    @Override
    public void startCapture() {
    }

    @Override
    public void stop() {
    }

    @Override
    public int getMethod() {
        return 5;
    }

    @Override
    public void capture(String saveInPath) {
        String path = fillDefaultPath(saveInPath);
        if (!(context instanceof Activity)) {
            sendResult(RESULT_FAILURE, -1, path, "No window to capture");
            return;
        }
        View view = ((Activity) context).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (!saved) {
                throw new IOException("Image save failed");
            }
            sendResult(RESULT_SUCCESS, -1, path);
        } catch (IOException e) {
            sendResult(RESULT_FAILURE, -1, path, e.getMessage());
        }
        bitmap.recycle();
    }
}
