/*
 * Stores the app's settings in a SharedPreferences file named "screen", with one getter and setter
 * pair per key. Every getter supplies a fixed default when its key has never been written, and
 * every setter puts one value through the single shared editor and commits it synchronously.
 * getInstance caches the first object it builds, so all callers using it share one editor and the
 * Context from that first call. The constructor is public, so further objects can be made; they
 * read and write the same file through editors of their own.
 */
package com.zalnolia.screenshot.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存配置raw或者sp.
 */
public class Preferences {
    /**
     * Public and mutable; getInstance fills it once and never replaces it, so later Context
     * arguments are ignored.
     */
    public static Preferences instance = null;
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter; each setter puts one key and
     * commits, so the value is on disk when the setter returns.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    /**
     * 构造函数.
     */
    @SuppressLint("WorldReadableFiles")
    public Preferences(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app's user id; MODE_MULTI_PROCESS asks the framework
        // to reload it when another process has changed it.
        preferences = this.context.getSharedPreferences("screen", Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
    }

    /**
     * 单例模式.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    /**
     * 是否root了.
     */
    public boolean isRoot() {
        // Returns false until setRoot has stored a value.
        return preferences.getBoolean("isRoot", false);
    }

    /**
     * 设置root.
     */
    public void setRoot(boolean isRoot) {
        editor.putBoolean("isRoot", isRoot);
        // commit writes synchronously and reports success; apply then schedules another write of
        // the same editor state in the background.
        editor.commit();
        editor.apply();
    }

    /**
     * 是否显示流量悬浮.
     */
    public boolean isTraffic() {
        return preferences.getBoolean("traffic", false);
    }

    /**
     * 是否显示流量悬浮.
     */
    public void setTraffic(boolean isTraffic) {
        editor.putBoolean("traffic", isTraffic);
        editor.commit();
    }

    /**
     * 是否开启截屏后摇晃马上编辑.
     */
    public boolean isShake() {
        return preferences.getBoolean("shake", false);
    }

    /**
     * 是否开启截屏后摇晃马上编辑.
     */
    public void setShake(boolean isShake) {
        editor.putBoolean("shake", isShake);
        editor.commit();
    }

    /**
     * 是否显示通知栏.
     */
    public boolean isNotification() {
        // The stored key is spelled "notifiction"; the getter and setter must keep that exact
        // spelling or earlier saved values are no longer found.
        return preferences.getBoolean("notifiction", false);
    }

    /**
     * 是否显示通知栏.
     */
    public void setNotification(boolean isNotification) {
        editor.putBoolean("notifiction", isNotification);
        editor.commit();
    }

    /**
     * 是否显示闪电按钮.
     */
    public boolean isLightning() {
        return preferences.getBoolean("lightning", false);
    }

    /**
     * 是否显示闪电按钮.
     */
    public void setLightning(boolean isLightning) {
        editor.putBoolean("lightning", isLightning);
        editor.commit();
    }
    
    public boolean isLightningInitialized() {
        // Defaults to false, so a fresh install reads as not yet initialized until
        // setLightningInitialized(true) is called.
        return preferences.getBoolean("lightningInitialized", false);
    }
    
    public void setLightningInitialized(boolean isLightningInit) {
        editor.putBoolean("lightningInitialized", isLightningInit);
        editor.commit();
    }

    /**
     * 截屏模式,纵或横.
     */
    public String getScreenMode() {
        // Falls back to AppConstants.ScreenModeDefaults.defaultMode when nothing has been stored.
        return preferences.getString("screenmode", AppConstants.ScreenModeDefaults.defaultMode);
    }

    /**
     * 截屏模式,纵或横.
     */
    public void setScreenMode(String mode) {
        editor.putString("screenmode", mode);
        editor.commit();
    }

    /**
     * 设置截屏图片的格式.
     */
    public String getPictureFormat() {
        // Defaults to the literal "JPG"; ScreenshotManager.nextScreenshotPath compares against
        // exactly this string, giving ".jpg" for it and ".png" for any other value.
        return preferences.getString("pictureformat", "JPG");
    }

    /**
     * 设置截屏图片的格式.
     */
    public void setPictureFormat(String format) {
        editor.putString("pictureformat", format);
        editor.commit();
    }

    /**
     * 我保存图片的路径.
     */
    public String getFullPath() {
        // Falls back to AppConstants.PathDefaults.defaultFullPath when no path has been stored.
        return preferences.getString("fullpath", AppConstants.PathDefaults.defaultFullPath);
    }

    /**
     * 我保存图片的路径.
     */
    public void setFullPath(String path) {
        editor.putString("fullpath", path);
        editor.commit();
    }

    /**
     * 不完整的路径.
     */
    public String getIncompletePath() {
        // Falls back to AppConstants.PathDefaults.defaultIncompletePath when no path has been
        // stored.
        return preferences.getString("incompletepath", AppConstants.PathDefaults.defaultIncompletePath);
    }

    /**
     * 不完整的路径.
     */
    public void setIncompletePath(String path) {
        editor.putString("incompletepath", path);
        editor.commit();
    }

    /**
     * 是否开启截屏音.
     */
    public boolean isScreenShake() {
        // One of the few flags here that defaults to true, so the feature is on until the user
        // turns it off.
        return preferences.getBoolean("screenshake", true);
    }

    /**
     * 是否开启截屏音.
     */
    public void setScreenShake(boolean screenshake) {
        editor.putBoolean("screenshake", screenshake);
        editor.commit();
    }

    /**
     * 是否显示截屏成功的通知.
     */
    public boolean isScreenOnNotification() {
        // The key is spelled "screenontifiction" and defaults to true when unset.
        return preferences.getBoolean("screenontifiction", true);
    }

    /**
     * 是否显示截屏成功的通知.
     */
    public void setScreenOnNotification(boolean screenontifiction) {
        editor.putBoolean("screenontifiction", screenontifiction);
        editor.commit();
    }

    /**
     * 摇控的灵敏度.
     */
    public int getSensitivity() {
        // Defaults to 3500 when unset; stored under the key "sensiticity", which the setter must
        // match.
        return preferences.getInt("sensiticity", 3500);
    }

    /**
     * 摇控的灵敏度.
     */
    public void setSensitivity(int sensitivity) {
        // Any int is accepted; no range is checked before it is stored.
        editor.putInt("sensiticity", sensitivity);
        editor.commit();
    }

    /**
     * 是否开启清理后台.
     */
    public boolean isState() {
        return preferences.getBoolean("state", false);
    }

    /**
     * 是否开启清理后台.
     */
    public void setState(boolean state) {
        editor.putBoolean("state", state);
        editor.commit();
    }

    /**
     * 是否开启长截屏.
     */
    public boolean isLongState() {
        return preferences.getBoolean("longstate", false);
    }

    /**
     * 是否开启长截屏.
     */
    public void setLongState(boolean longstate) {
        editor.putBoolean("longstate", longstate);
        editor.commit();
    }
    
    /**
     * 是否全屏截屏.
     */
    public boolean isScreenRegion() {
        return preferences.getBoolean("screenregion", false);
    }

    /**
     * 是否全屏截屏.
     */
    public void setScreenRegion(boolean isScreenRegion) {
        editor.putBoolean("screenregion", isScreenRegion);
        editor.commit();
    }
    
    /**
     * 是否初始化.
     */
    public boolean isCompiled() {
        return preferences.getBoolean("isCompiled", false);
    }

    /**
     * 是否初始化.
     */
    public void setCompiled(boolean isCompiled) {
        editor.putBoolean("isCompiled", isCompiled);
        editor.commit();
    }

    /**
     * 获取屏幕宽度.
     */
    public int getScreenWidth() {
        // Returns 0 until setScreenWidth runs; ScreenshotManager.saveBitmap uses this value as its
        // target width when scaling.
        return preferences.getInt("screenWidth", 0);
    }

    public void setScreenWidth(int width) {
        editor.putInt("screenWidth", width);
        editor.commit();
    }

    /**
     * 获取屏幕高度.
     */
    public int getScreenHeight() {
        // Returns 0 until setScreenHeight has stored a value.
        return preferences.getInt("screenHeight", 0);
    }

    /**
     * 设置屏幕高度.
     */
    public void setScreenHeight(int height) {
        editor.putInt("screenHeight", height);
        editor.commit();
    }

    /**
     * 获取通知栏的高度.
     */
    public int getNotificationHeight() {
        // The key is spelled "notifictionHeight" and the value defaults to 0 when unset.
        return preferences.getInt("notifictionHeight", 0);
    }

    /**
     * 设置通知栏的高度.
     */
    public void setNotificationHeight(int height) {
        editor.putInt("notifictionHeight", height);
        editor.commit();
    }

    /**
     * 获取虚静导航栏的高度.
     */
    public int getNavigationHeight() {
        // Defaults to 0 when no height has been stored.
        return preferences.getInt("navigationHeight", 0);
    }

    /**
     * 设置虚静导航栏的高度.
     */
    public void setNavigationHeight(int height) {
        editor.putInt("navigationHeight", height);
        editor.commit();
    }

    public String getTimeHolder() {
        // Falls back to AppConstants.TimeDefaults.timeHolder when nothing has been stored.
        return preferences.getString("timeHolder", AppConstants.TimeDefaults.timeHolder);
    }

    public void setTimeHolder(String timeHolder) {
        editor.putString("timeHolder", timeHolder);
        editor.commit();
    }

    /**
     * 是否高清屏.
     */
    public boolean isSystemScreen() {
        // Defaults to true when unset, unlike most flags in this class.
        return preferences.getBoolean("isSystemScreen", true);
    }

    /**
     * 是否高清屏.
     */
    public void setSystemScreen(boolean isSystemScreen) {
        editor.putBoolean("isSystemScreen", isSystemScreen);
        editor.commit();
    }

    /**
     * 是否开启拼接.
     */
    public boolean isAddAfter() {
        return preferences.getBoolean("isAddAfter", false);
    }

    /**
     * 是否开启拼接.
     */
    public void setAddAfter(boolean isAddAfter) {
        editor.putBoolean("isAddAfter", isAddAfter);
        editor.commit();
    }

    /**
     * 是否选择照片后弹框.
     */
    public boolean isAfterSelect() {
        return preferences.getBoolean("isAfterSelect", false);
    }

    /**
     * 是否选择照片后弹框.
     */
    public void setAfterSelect(boolean isAfterSelect) {
        editor.putBoolean("isAfterSelect", isAfterSelect);
        editor.commit();
    }

    /**
     * 是否第一定时截屏.
     */
    public boolean isFirstShits() {
        // Defaults to true, so the first read on a fresh install reports true until
        // setFirstShits(false) is called.
        return preferences.getBoolean("isFirstShits", true);
    }

    /**
     * 是否第一定时截屏.
     */
    public void setFirstShits(boolean isFirstShits) {
        editor.putBoolean("isFirstShits", isFirstShits);
        editor.commit();
    }

    /**
     * 定时截屏时长.
     */
    public long getTimingShits() {
        // Stored as a long under the key "isTimingShits"; defaults to 0 when unset.
        return preferences.getLong("isTimingShits", 0);
    }

    /**
     * 定时截屏时长.
     */
    public void setTimingShits(long isTimingShits) {
        editor.putLong("isTimingShits", isTimingShits);
        editor.commit();
    }

    /**
     * 是否摇控后马上截屏
     */
    public boolean isShakeScreenAfter() {
        return preferences.getBoolean("shakeScreenAfter", false);
    }

    /**
     * 是否摇控后马上截屏.
     */
    public void setShakeScreenAfter(boolean isShakeScreenAfter) {
        editor.putBoolean("shakeScreenAfter", isShakeScreenAfter);
        editor.commit();
    }

    /**
     * 开启方向传感器的方式截屏.
     */
    public boolean isSensor() {
        // Defaults to true when unset.
        return preferences.getBoolean("sensor", true);
    }

    /**
     * 开启方向传感器的方式截屏.
     */
    public void setSensor(boolean isSensor) {
        editor.putBoolean("sensor", isSensor);
        editor.commit();
    }

    /**
     * 是否保存截屏记录.
     */
    public boolean isSavePicture() {
        return preferences.getBoolean("isSavePicture", false);
    }

    /**
     * 是否保存截屏记录.
     */
    public void setSavePicture(boolean isSavePicture) {
        editor.putBoolean("isSavePicture", isSavePicture);
        editor.commit();
    }

    /**
     * 是否大图片.
     */
    public boolean isStartLarge() {
        return preferences.getBoolean("isStartLarge", false);
    }

    /**
     * 是否大图片.
     */
    public void setStartLarge(boolean isStartLarge) {
        editor.putBoolean("isStartLarge", isStartLarge);
        editor.commit();
    }

    /**
     * 是否裁剪.
     */
    public boolean isCroping() {
        return preferences.getBoolean("isCroping", false);
    }

    /**
     * 是否裁剪.
     */
    public void setCroping(boolean isCroping) {
        editor.putBoolean("isCroping", isCroping);
        editor.commit();
    }
    
     /**
     * 是否在tabview 底部第三个屏幕快照页面点开编辑页面
     */
    public boolean isUnderWay() {
        return preferences.getBoolean("isUnderWay", false);
    }

    /**
     * 是否在tabview 底部第三个屏幕快照页面点开编辑页面
     */
    public void setUnderWay(boolean isUnderWay) {
        editor.putBoolean("isUnderWay", isUnderWay);
        editor.commit();
    }
    
    /**
     * 图文内容汇总待显示数
     */
    public int getTxtCount() {
        // Defaults to 0; the setter stores any int, negatives included, without checking.
        return preferences.getInt("txtCount", 0);
    }
    
    /**
     * 图文内容汇总待显示数
     */
    public void setTxtCount(int txt) {
        editor.putInt("txtCount", txt);
        editor.commit();
    }
    
    /**
     * 消息提醒汇总待显示数
     */
    public int getMessageCount() {
        // Defaults to 0; like the text count, the setter applies no bounds.
        return preferences.getInt("messageCount", 0);
    }
    
    /**
     * 消息提醒汇总待显示数
     */
    public void setMessageCount(int message) {
        editor.putInt("messageCount", message);
        editor.commit();
    }

    /**
     * 截屏服务是否已启动(摇一摇)
     */
    public boolean isShotServiceStarted() {
        // Kept in the preferences file, so the value outlives the process that set it and is read
        // back as stored on the next launch.
        return preferences.getBoolean("shotServiceStarted", false);
    }

    public void setShotServiceStarted(boolean started) {
        editor.putBoolean("shotServiceStarted", started);
        editor.commit();
    }

}
