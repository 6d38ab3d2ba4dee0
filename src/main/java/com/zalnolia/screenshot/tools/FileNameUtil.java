package com.zalnolia.screenshot.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melsabex.assistant.support.DeviceInfo;
import com.melsabex.assistant.util.DeviceSupport;
import com.melsabex.assistant.util.ShellCommander;
import com.zalnolia.screenshot.domain.Preferences;

import org.ixrotor.access.service.check.AccessChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名与设备能力.
 */
public class FileNameUtil {

	/**
	 * 截图文件名的时间部分.
	 */
	public static String timestamp() {
		return new SimpleDateFormat("yyyyMMdd-HHmmssSSS", Locale.US).format(new Date());
	}

	/**
	 * 不用root能否截屏(系统截屏可用).
	 */
	public static boolean isCaptureReady(Context context) {
		return DeviceSupport.isSupported();
	}

	/**
	 * 能否截屏: 系统截屏, MediaProjection(API 21+) 或 root.
	 */
	public static boolean canCapture(Context context) {
		return isCaptureReady(context) || DeviceSupport.supportsMediaProjection()
				|| Preferences.getInstance(context).isRoot();
	}

	public static boolean isRooted() {
		return ShellCommander.isRootAvailable();
	}

	/**
	 * 系统自己保存截图的定制系统.
	 */
	public static boolean isCustomRom(Context context) {
		return DeviceInfo.isTargetBrand();
	}

	/**
	 * 系统保存截图时保存路径不可改.
	 */
	public static boolean isPathLocked(Context context) {
		return isCustomRom(context);
	}

	public static boolean isPermissionGranted(Context context) {
		return AccessChecker.getInstance(context).isGranted();
	}

	public static void openPermissionSettings(Context context, String channel) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + context.getPackageName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
