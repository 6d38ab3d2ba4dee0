/*
 * Loads, scales and saves screenshot bitmaps, builds the path for the next screenshot and keeps
 * the system media store in step with the files. New paths come from
 * AppConstants.PathDefaults.directory rewritten to a "/mnt/sdcard" prefix, and notifyMediaScanner
 * and queryPictures turn that prefix back into the real external storage path. That is needed
 * before talking to the media store, whose DATA column holds real paths. A file named path.txt in
 * the same directory lists saved paths: savePathFile empties it and cleanSavedPictures deletes
 * every listed file except the first. A busy flag is kept here for callers to share.
 */
package com.zalnolia.screenshot.domain;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* 截取视屏管理.
 */
public class ScreenshotManager {

    /**
     * Public and mutable; getInstance fills it on the first call, and the Context given then is
     * the one kept for later broadcasts and locale checks.
     */
    public static ScreenshotManager instance = null;
    private Context context;
    private Bitmap previewBitmap;
    private Bitmap thumbnailBitmap;
    private Bitmap croppedBitmap;

    /**
     * Only isBusy and setBusy touch this flag; nothing in this class sets it, so callers decide
     * what it guards.
     */
    boolean busy = false;

    public ScreenshotManager(Context context) {
        this.context = context;
        previewBitmap = null;
        thumbnailBitmap = null;
        croppedBitmap = null;
    }

    public static ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotManager(context);
        }
        return instance;
    }

    public Bitmap loadBitmap(String path) {

        Bitmap bitmap = null;

        if (path != null) {

            path = path.replace("file://", "");

            File file = new File(path);

            // A null path or a missing file returns null; BitmapFactory.decodeFile also returns
            // null when the file cannot be decoded.
            if (file.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // ARGB_8888 keeps full colour with an alpha channel at four bytes per pixel.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inInputShareable = true;
                    options.inPurgeable = true;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 保存成PNG
     */
    public boolean saveBitmap(String fileName, Bitmap bitmap) throws IOException {
        // A null bitmap returns false before any file is created.
        if (bitmap == null) {
            return false;
        }

        File image = new File(fileName);
        FileOutputStream fos = null;

        try {
            // createNewFile returns false when the file already exists; the stream opened next
            // overwrites it either way.
            image.createNewFile();
            fos = new FileOutputStream(image);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Target width is the stored screen width, and the height keeps the source aspect
            // ratio; for a 1440x2560 bitmap and width 1080, dstHeight is 1080*2560/1440 = 1920.
            int dstWidth = Preferences.getInstance(MyApplication.getAppContext()).getScreenWidth();
            int dstHeight = (int) (dstWidth * ((float) height / (float) width));
            // Float rounding can leave one side off by a pixel; the integer cross-products compare
            // the two ratios exactly and recompute whichever side is too large, so 1440*1920 ==
            // 2560*1080 needs no change.
            if (width * dstHeight > height * dstWidth) {
                dstHeight = (int) ((double) (height * dstWidth) / width);
            } else if (width * dstHeight < height * dstWidth) {
                dstWidth = (int) ((double) (width * dstHeight) / height);
            }

            // Prevents upscaling: a 720x1280 source with a 1080 screen width gives about
            // 1080x1920, both larger than the source, so the original size is kept.
            if (dstWidth > width && dstHeight > height) {
                dstWidth = width;
                dstHeight = height;
            }

            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postScale(((float) dstWidth / (float) width), ((float) dstHeight / (float) height));
            Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            // Written as PNG whatever picture format is stored; PNG is lossless, so the quality
            // argument of 100 has no effect.
            boolean saved = dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return saved;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                // close can throw IOException here, which leaves the method through its throws
                // clause rather than the catch blocks above.
                fos.close();
            }
        }

    }

    /**
     * Scales to fit inside w by h while keeping the aspect ratio; a 1080x1920 bitmap into 540x540
     * has ratio 0.5625 <= 1, so the height scale 540/1920 applies and gives about 304x540.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float widthScale = (float) w / (float) bitmap.getWidth();
        float heightScale = (float) h / (float) bitmap.getHeight();

        Matrix matrix = new Matrix();
        if ((float) w / (float) h >= bitmapRatio) {
            matrix.postScale(heightScale, heightScale);
        } else {
            matrix.postScale(widthScale, widthScale);
        }

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    // Ask the media scanner to index the new file
    public void notifyMediaScanner(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Paths built by nextScreenshotPath use the "/mnt/sdcard" prefix; it is swapped for
            // the real external storage path before the scan broadcast. An empty or null path
            // sends nothing.
            path = path.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }

    public void ensureDirectory(String dir) {
        final File path = new File(dir);
        if (!path.exists()) {
            // The mkdirs result is not checked, so a directory that could not be created goes
            // unnoticed here.
            path.mkdirs();
        }
    }

    public void savePathFile() {
        String fullPath = AppConstants.PathDefaults.directory;
        if (!TextUtils.isEmpty(fullPath)) {
            // Uses the same "/mnt/sdcard" form as nextScreenshotPath, so path.txt sits next to the
            // screenshots.
            fullPath = fullPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/mnt/sdcard");
            fullPath = fullPath + "/path.txt";
            File file = new File(fullPath);
            try {
                // Opening without append truncates the file, leaving path.txt empty; any failure
                // is only printed.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write("".getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cleanSavedPictures() {
        List<String> list = new ArrayList<>();
        String fullPath = AppConstants.PathDefaults.directory;
        if (!TextUtils.isEmpty(fullPath)) {
            fullPath = fullPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/mnt/sdcard");
            fullPath = fullPath + "/path.txt";
            File file = new File(fullPath);
            try {
                // A missing or unreadable path.txt leaves the list empty, so the loop below
                // deletes nothing.
                BufferedReader bf = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bf.readLine()) != null) {
                    list.add(line);
                }
                bf.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // the first line is kept
            for (int i = 1; i < list.size(); i++) {
                // The media store record is removed before the file, each by the path exactly as
                // written in path.txt.
                deleteMediaRecord(list.get(i));
                deleteFile(list.get(i));
            }
        }
    }

    public void deleteMediaRecord(String path) {
        // Does nothing unless external storage is mounted; the delete matches the DATA column
        // exactly, and any exception is dropped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = MyApplication.getAppContext().getContentResolver();
            try {
                if (!TextUtils.isEmpty(path)) {
                    cr.delete(uri, MediaStore.Images.Media.DATA + "=?", new String[] {path});
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除文件.
     */
    public File deleteFile(String path) {
        File file = null;
        try {
            // A null path makes the File constructor throw NullPointerException, which is logged,
            // and the method returns null; otherwise the File comes back whether or not deletion
            // succeeded.
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (NullPointerException ne) {
            Logger.log(" path " + path);
        }
        return file;
    }

    /**
     * 获取所有图片路径list.
     */
    public List<String> queryPictures(String path) {
        // Returns null when external storage is not mounted; after an exception mid-query it
        // returns whatever was collected so far.
        List<String> imgPaths = new ArrayList<>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = MyApplication.getAppContext().getContentResolver();
                // Selects JPEG or PNG images whose display name starts with "Screenshot", ordered
                // by modification date from oldest to newest.
                Cursor cursor = contentResolver.query(imageUri,
                        null,
                        "(mime_type=? or mime_type=?) and (_display_name like ? )",
                        new String[] {"image/jpeg", "image/png", "Screenshot%"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                while (cursor != null && cursor.moveToNext()) {
                    imgPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (!TextUtils.isEmpty(path)) {
                    // The caller's path is converted to the real storage prefix and added at the
                    // end unless the query already returned it, so the newest shot is included
                    // even before the media store has indexed it.
                    path = path.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
                    if (!imgPaths.contains(path)) {
                        imgPaths.add(path);
                    }
                }
            } catch (Exception e) {
            }
            return imgPaths;
        }
        return null;
    }

    /**
     * 下一张截图的path.
     */
    public String nextScreenshotPath() {
        String format = Preferences.getInstance(MyApplication.getAppContext()).getPictureFormat();
        // Only the exact string "JPG" yields ".jpg"; any other stored format, including lower-case
        // "jpg", yields ".png".
        if (format.equals("JPG")) {
            format = ".jpg";
        } else {
            format = ".png";
        }
        String fullPath = AppConstants.PathDefaults.directory;
        // Creates the directory under its real path first; the second call below receives the
        // "/mnt/sdcard" form built after the prefix rewrite.
        ensureDirectory(fullPath);
        if (!TextUtils.isEmpty(fullPath)) {
            fullPath = fullPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/mnt/sdcard");
        }
        ScreenshotManager.getInstance(MyApplication.getAppContext()).ensureDirectory(fullPath);
        // The result looks like "/mnt/sdcard/<directory>/Screenshot_" + timestamp + ".jpg"; the
        // file itself is not created here.
        return fullPath + "/" + "Screenshot_" + FileNameUtil.timestamp() + format;
    }

    /**
     * 获取机器上android sdk 的版本号.
     */
    public int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK is a string; if it does not parse as a number the method returns
            // 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return sdkVersion;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isChineseLocale() {
        // Checks only the configuration locale's country, so any language with country CN or TW
        // returns true.
        return context.getResources().getConfiguration().locale.getCountry().equals("CN")
            || context.getResources().getConfiguration().locale.getCountry().equals("TW");
    }
}
