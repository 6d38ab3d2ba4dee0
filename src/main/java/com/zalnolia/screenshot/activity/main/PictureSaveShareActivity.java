/*
 * Saves the edited picture from the "picture" extra into the screenshot folder as soon as the
 * screen opens, then offers sharing and re-saving. initViews loads the image and scales it to the
 * screen size kept by getLayoutId; saveBitmapAndBrowse writes it and records the file in
 * savedPath. Later actions work from savedPath: the system chooser and the four DShareSdk targets
 * send that file, and the back paths browse it. Picking a picture in the gallery re-saves the
 * in-memory shareBitmap into that picture's folder, removes the old file and moves savedPath to
 * the new one. shareBitmap is kept until onDestroy recycles it.
 */
package com.zalnolia.screenshot.activity.main;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melsabex.dsharesdk.DShareSdk;
import com.melsabex.dsharesdk.a.ShareCallback;
import com.melsabex.dsharesdk.a.ShareContent;
import com.melsabex.dsharesdk.a.ShareContent.ImageType;
import com.melsabex.dsharesdk.a.ShareContent.ShareType;
import com.melsabex.dsharesdk.a.ShareError;
import com.melsabex.dsharesdk.a.SharePlatform;
import com.melsabex.dsharesdk.a.QqPlatform;
import com.melsabex.dsharesdk.a.UserInfo;
import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.config.RemoteConfig;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.util.UriPathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureSaveShareActivity extends MyBaseActivity {

    //@formatter:off

    private String picturePath;
    /**
     * Pictures returned by queryPictures for savedPath, handed to the large browsing screen
     * together with savedPath.
     */
    private List<String> savedPathList;
    /**
     * Absolute path of the file currently saved on disk. It is null until saveBitmapAndBrowse
     * runs, and is replaced by newSavedPath after a successful re-save.
     */
    private String savedPath;
    /**
     * Outcome of the latest saveBitmap call, shared by the first save and the re-save.
     */
    private boolean saveSuccess;
    private String newSavedPath;
    /**
     * Parent folder of the picture chosen in the gallery; lastDirectoryName holds its last path
     * segment.
     */
    private String lastDirectory;
    private String lastDirectoryName;
    /**
     * Parameters for DShareSdk. prepareShareParams builds a new object only when the saved file
     * loads; otherwise the object from an earlier tap, with the fields that tap set, is used
     * again.
     */
    private ShareContent shareParams;
    /**
     * Scaled in-memory copy of the picture and the source for both the first save and any re-save.
     */
    private Bitmap shareBitmap;
    private LinearLayout chineseShareLayout;
    private RelativeLayout otherCountryLayout;
    private RelativeLayout rootLayout;

    //@formatter:on

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this records the screen size that initViews uses to scale
        // the bitmap, so it must have run before onInit.
        fullScreen = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        return R.layout.activity_picturesaveshare;
    }

    @Override
    public View getRootView() {
        rootLayout = findView(rootLayout, R.id.saveshare_root_rl);
        return rootLayout;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        chineseShareLayout = findView(chineseShareLayout, R.id.share_chinese_ll);
        otherCountryLayout = findView(otherCountryLayout, R.id.share_other_country_rl);
        // Shares through the system chooser. The image stream is attached only when savedPath
        // names an existing file, while subject and text are always sent, so after a failed save
        // only text is shared.
        otherCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File imgFile = savedPath == null ? null : new File(savedPath);
                if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.ShareTexts.title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.ShareTexts.summary);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, AppConstants.ShareTexts.title));
            }
        });
        picturePath = getIntent().getStringExtra("picture");
        // A load failure of any kind leaves shareBitmap null. scaleBitmap is still called
        // afterwards, and any Throwable it raises is likewise logged.
        try {
            shareBitmap = ScreenshotManager.getInstance(this).loadBitmap(picturePath);
        } catch (final Throwable e) {
            Logger.logInline(AppConstants.ErrorMessages.loadFailed);
            System.gc();
        }

        try {
            shareBitmap = ScreenshotManager.getInstance(MyApplication.getAppContext()).scaleBitmap(shareBitmap, screenWidth, screenHeight);
        } catch (final Throwable e) {
            Logger.logInline(AppConstants.ErrorMessages.loadFailed);
            System.gc();
        }
        // Nothing is saved when no bitmap survived loading and scaling; savedPath then stays null.
        if (shareBitmap != null) {
            saveBitmapAndBrowse();
        } else {
            ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveFailed);
        }
    }

    /**
     * Reloads the picture from savedPath rather than using shareBitmap, so it shares whatever file
     * is currently on disk. The target URL falls back to a fixed address when RemoteConfig gives
     * an empty one. imageUrl carries savedPath for the local-URL image type, and bitmap serves the
     * bitmap type.
     */
    private void prepareShareParams() {
        Bitmap bitmap = null;
        try {
            bitmap = ScreenshotManager.getInstance(this).loadBitmap(savedPath);
        } catch (final Throwable e) {
        }
        if (bitmap != null) {
            shareParams = new ShareContent();
            shareParams.title = AppConstants.ShareTexts.title;
            shareParams.appName = "back";
            shareParams.summary = AppConstants.ShareTexts.summary;
            String targetUrl = RemoteConfig.getShareUrl();
            if (TextUtils.isEmpty(targetUrl)) targetUrl = "http://share.example/app";
            shareParams.targetUrl = targetUrl;
            shareParams.bitmap = bitmap;
            shareParams.imageUrl = savedPath;
        }
    }

    // 保存到相册并浏览，查询到要浏览的图片，并记录图片的绝对路径（接下来要分享、删除该图片）
    private void saveBitmapAndBrowse() {
        // Closes the editor screen first. The extension is .jpg only when the format preference is
        // exactly "JPG"; any other value gives .png.
        ActivityStack.getInstance().close(PictureProcessingActivity.class);
        String fileExt = Preferences.getInstance(MyApplication.getAppContext()).getPictureFormat().equals("JPG") ? ".jpg" : ".png";
        String screenshotPath = AppConstants.PathDefaults.screenshotDir;
        // The folder is ensured under its own path and again after the external storage root is
        // rewritten to /mnt/sdcard. For example, with root /storage/emulated/0, the folder
        // /storage/emulated/0/Pics becomes /mnt/sdcard/Pics, and the file is named Screenshot_
        // plus FileNameUtil.timestamp() plus the extension.
        ScreenshotManager.getInstance(MyApplication.getAppContext()).ensureDirectory(screenshotPath);
        String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(screenshotPath)) {
            screenshotPath = screenshotPath.replace(externalDirectory, "/mnt/sdcard");
        }
        ScreenshotManager.getInstance(MyApplication.getAppContext()).ensureDirectory(screenshotPath);
        savedPath = screenshotPath + "/Screenshot_" + FileNameUtil.timestamp() + fileExt;

        // When the system-screenshot preference is on, records that a picture was saved.
        if (Preferences.getInstance(MyApplication.getAppContext()).isSystemScreen()) {
            Preferences.getInstance(MyApplication.getAppContext()).setSavePicture(true);
        }
        try {
            saveSuccess = ScreenshotManager.getInstance(this).saveBitmap(savedPath, shareBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On success the browsing screens are sent a refresh broadcast and the large browsing
        // screen is closed, so it reopens with the new file.
        if (saveSuccess) {
            sendActionBroadcast("BrowsingRefreshAction", 17, 1, 1);
            ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveSucceeded);
            ActivityStack.getInstance().close(PictureLargeBrowsingActivity.class);
        } else {
            ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveFailed);
        }

        // These three steps run whether or not the save succeeded.
        ScreenshotManager.getInstance(MyApplication.getAppContext()).notifyMediaScanner(savedPath); // 通知媒体库
        ScreenshotManager.getInstance(MyApplication.getAppContext()).cleanSavedPictures(); // 处理最多保存处理后照片的个数
        ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile(); // 保存到文件中（用于删除时快速定位）
    }

    public void saveShareClick(View v) {
        switch (v.getId()) {
            case R.id.save_path_other_bt: // 选择其它保存路径
                // Opens the gallery picker with request code 1, which onActivityResult handles; a
                // launch failure, such as no app able to answer, shows a toast instead.
                Intent pickImagesIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (pickImagesIntent != null) {
                    pickImagesIntent.setType("image/*");
                    try {
                        startActivityForResult(pickImagesIntent, 1);
                    } catch (Exception ex) {
                        ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.Messages.pickFailed);
                    }
                }
                break;
            case R.id.save_share_back_rl: // 返回按钮
                savedPathList = ScreenshotManager.getInstance(MyApplication.getAppContext()).queryPictures(savedPath); // 查询出本地照片并查找出要浏览的照片位置
                // The cast holds only if queryPictures returns an ArrayList; the browser opens at
                // savedPath within that list.
                PictureLargeBrowsingActivity.launch(true,(ArrayList<String>) savedPathList, savedPath); // 单图浏览
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
                break;
            case R.id.save_share_home_rl: // 主页按钮
                // Sends the browsing refresh, closes the large browser, clears the compiled flag
                // and returns to HomeActivity with arguments 0 and null.
                sendActionBroadcast("BrowsingRefreshAction", 17, 1, 1); // 发送浏览刷新
                ActivityStack.getInstance().close(PictureLargeBrowsingActivity.class); // 关闭单图浏览
                Preferences.getInstance(MyApplication.getAppContext()).setCompiled(false);
                HomeActivity.launch(true,0,null); // 跳转主界面
                if (activityCount > MAX_ACTIVITIES) {
                    trimActivityStack();
                }
                break;
            case R.id.share_btn: // 分享按钮
            case R.id.share_more_bt: // 其它分享：调用第三方应用分享
                // Both buttons reach the same chooser share as the layout listener in initViews;
                // any exception here is only printed.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File imgFile = savedPath == null ? null : new File(savedPath);
                    if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                    }

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.ShareTexts.title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.ShareTexts.summary);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, AppConstants.ShareTexts.title));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_weixin_bt:
                // Each SDK case starts from prepareShareParams and falls back to an empty
                // ShareContent when that left none. The "wechat" target sends the picture alone,
                // found through its local path in imageUrl. In every case only errors reach the
                // user, as a long toast with the SDK's message.
                prepareShareParams();
                if (shareParams == null) {
                    shareParams = new ShareContent();
                }
                shareParams.type = ShareType.IMAGE;
                try {
                    shareParams.imageType = ImageType.LOCAL_URL;
                    DShareSdk.getInstance(this).share(PictureSaveShareActivity.this, "wechat", shareParams, new ShareCallback() {

                        @Override
                        public void onSuccess(SharePlatform platform) {
                        }

                        @Override
                        public void onLogin(SharePlatform platform, int what, String msg, UserInfo userInfo) {

                        }

                        @Override
                        public void onError(SharePlatform platform, ShareError error) {
                            ToastUtil.showLongToast(MyApplication.getAppContext(), error.message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_sina_bt:
                prepareShareParams();
                if (shareParams == null) {
                    shareParams = new ShareContent();
                }
                // The "sina" target overrides the summary with its own text and sends the bitmap
                // object rather than the file path.
                shareParams.summary = AppConstants.ShareTexts.sinaSummary;
                shareParams.type = ShareType.TEXT_AND_IMAGE;
                try {
                    shareParams.imageType = ImageType.BITMAP;
                    DShareSdk.getInstance(this).share(PictureSaveShareActivity.this, "sina", shareParams, new ShareCallback() {

                        @Override
                        public void onSuccess(SharePlatform platform) {

                        }

                        @Override
                        public void onLogin(SharePlatform platform, int what, String msg, UserInfo userInfo) {

                        }

                        @Override
                        public void onError(SharePlatform platform, ShareError error) {
                            ToastUtil.showLongToast(MyApplication.getAppContext(), error.message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_qzone_bt:
                prepareShareParams();
                if (shareParams == null) {
                    shareParams = new ShareContent();
                }
                shareParams.type = ShareType.TEXT_AND_IMAGE;
                // The "qq" target is used here with QqPlatform.typeKey set to TYPE_QZONE and text
                // plus image; the next case uses TYPE_QQ_FRIEND with the image only.
                shareParams.putExtra(QqPlatform.typeKey, QqPlatform.TYPE_QZONE);
                try {
                    shareParams.imageType = ImageType.LOCAL_URL;
                    DShareSdk.getInstance(this).share(PictureSaveShareActivity.this, "qq", shareParams, new ShareCallback() {
                        @Override
                        public void onSuccess(SharePlatform platform) {
                        }

                        @Override
                        public void onLogin(SharePlatform platform, int what, String msg, UserInfo userInfo) {
                        }

                        @Override
                        public void onError(SharePlatform platform, ShareError error) {
                            ToastUtil.showLongToast(MyApplication.getAppContext(), error.message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_qq_bt:
                prepareShareParams();
                if (shareParams == null) {
                    shareParams = new ShareContent();
                }
                // 纯图分享
                shareParams.type = ShareType.IMAGE;
                shareParams.putExtra(QqPlatform.typeKey, QqPlatform.TYPE_QQ_FRIEND);
                try {
                    shareParams.imageType = ImageType.LOCAL_URL;
                    DShareSdk.getInstance(this).share(PictureSaveShareActivity.this, "qq", shareParams, new ShareCallback() {
                        @Override
                        public void onSuccess(SharePlatform platform) {
                        }

                        @Override
                        public void onLogin(SharePlatform platform, int what, String msg, UserInfo userInfo) {
                        }

                        @Override
                        public void onError(SharePlatform platform, ShareError error) {
                            ToastUtil.showLongToast(MyApplication.getAppContext(), error.message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles the gallery pick. The folder of the picked picture becomes the new save folder, and
     * shareBitmap is written there under a fresh Screenshot_ name. Any result other than RESULT_OK
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 选择保存路径后重新保存
                    ContentResolver resolver = getContentResolver();
                    Uri result = data == null ? null : data.getData();
                    String path = UriPathUtils.getPath(MyApplication.getAppContext(), result);
                    lastDirectory = null;
                    lastDirectoryName = null;
                    // An empty path leaves both folder values null, which skips saving and ends in
                    // the pick-failed toast.
                    if (!TextUtils.isEmpty(path)) {
                        File reserveDir = new File(path).getParentFile();
                        // A path with no parent falls back to "/".
                        lastDirectory = reserveDir == null ? "/" : reserveDir.getPath();
                        // The folder name is the text after the last slash:
                        // /mnt/sdcard/DCIM/Camera gives Camera, "/" gives an empty name that is
                        // then not stored, and a folder with no slash is kept whole.
                        lastDirectoryName = lastDirectory.substring(-1 == lastDirectory.lastIndexOf("/") ? 0 : lastDirectory.lastIndexOf("/") + 1);
                    }
                    boolean isSaveLast = false;
                    if (!TextUtils.isEmpty(lastDirectory)) {
                        isSaveLast = true;
                        // The folder is stored in preferences and read back below to build the new
                        // file path.
                        Preferences.getInstance(MyApplication.getAppContext()).setFullPath(lastDirectory);
                    }
                    if (!TextUtils.isEmpty(lastDirectoryName)) {
                        Preferences.getInstance(MyApplication.getAppContext()).setIncompletePath(lastDirectoryName);
                    }
                    if (isSaveLast) {
                        String fileExt = Preferences.getInstance(getApplicationContext()).getPictureFormat().equals("JPG") ? ".jpg" : ".png";
                        String picName = new StringBuffer(FileNameUtil.timestamp()).append(fileExt).toString();
                        // For example, folder /mnt/sdcard/DCIM/Camera with the JPG format gives
                        // /mnt/sdcard/DCIM/Camera/Screenshot_ followed by the timestamp and .jpg.
                        newSavedPath = new StringBuffer(Preferences.getInstance(MyApplication.getAppContext()).getFullPath()).append("/Screenshot_").append(picName).toString();

                        String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                        if (!TextUtils.isEmpty(newSavedPath)) {
                            // Applies the same storage-root rewrite as saveBitmapAndBrowse, so
                            // both saves name paths under /mnt/sdcard.
                            newSavedPath = newSavedPath.replace(externalDirectory, "/mnt/sdcard");
                        }

                        try {
                            saveSuccess = ScreenshotManager.getInstance(this).saveBitmap(newSavedPath, shareBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveSuccess = false;
                        }
                        // On success the earlier file is removed from the media store and from
                        // storage, and savedPath moves to the new file, so later shares and
                        // browsing use it. On failure the old file stays and any partly written
                        // new file is removed instead.
                        if (saveSuccess) {
                            ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveSucceeded);
                            // 删除原图覆盖图片
                            ScreenshotManager.getInstance(MyApplication.getAppContext()).deleteMediaRecord(savedPath); // 删除媒体库记录
                            ScreenshotManager.getInstance(MyApplication.getAppContext()).deleteFile(savedPath); // 删除sd卡文件
                            ScreenshotManager.getInstance(MyApplication.getAppContext()).notifyMediaScanner(savedPath); // 通知媒体库
                            savedPath = newSavedPath;
                        } else {
                            ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.PathDefaults.saveFailed);
                            ScreenshotManager.getInstance(MyApplication.getAppContext()).deleteMediaRecord(newSavedPath); // 删除媒体库纪录
                            ScreenshotManager.getInstance(MyApplication.getAppContext()).deleteFile(newSavedPath); // 删除文件
                            ScreenshotManager.getInstance(MyApplication.getAppContext()).notifyMediaScanner(newSavedPath); // 通知媒体库
                        }

                        // These run after either outcome, and the compiled flag is cleared as
                        // well.
                        ScreenshotManager.getInstance(MyApplication.getAppContext()).notifyMediaScanner(newSavedPath); // 通知媒体库
                        ScreenshotManager.getInstance(MyApplication.getAppContext()).cleanSavedPictures(); // 处理最多保存处理后照片的个数
                        ScreenshotManager.getInstance(MyApplication.getAppContext()).savePathFile(); // 保存到文件中（用于删除时快速定位）
                        Preferences.getInstance(MyApplication.getAppContext()).setCompiled(false);
                    } else {
                        ToastUtil.showToast(MyApplication.getAppContext(), AppConstants.Messages.pickFailed);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Same as the back button: only the first key-down event acts, opening the large browser
        // at savedPath and consuming the key so the base class never sees it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            savedPathList = ScreenshotManager.getInstance(MyApplication.getAppContext()).queryPictures(savedPath); // 查询出本地照片并查找出要浏览的照片位置
            PictureLargeBrowsingActivity.launch(true,(ArrayList<String>) savedPathList, savedPath); // 单图浏览
            if (activityCount > MAX_ACTIVITIES) {
                trimActivityStack();
            }
            consumed = true;
        }

        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected String getPageName() {
        return "saveshare";
    }

    /**
     * Starts this screen through ActivityStack; the "picture" key must match the one initViews
     * reads.
     */
    public static void start(boolean isFinish,String picturePath) {
        Bundle bundle = new Bundle();
        bundle.putString("picture",picturePath);
        bundle.putBoolean("isFinish",isFinish);
        ActivityStack.getInstance().startActivity(PictureSaveShareActivity.class,isFinish,bundle);
    }

    @Override
    protected void onDestroy() {
        // Recycles the scaled bitmap before the base teardown. The isRecycled check prevents
        // recycling it twice, and the field is cleared afterwards.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
        }
        super.onDestroy();
    }
}
