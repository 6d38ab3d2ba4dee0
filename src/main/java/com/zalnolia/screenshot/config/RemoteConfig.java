package com.zalnolia.screenshot.config;

import android.content.Context;

import com.zalnolia.screenshot.application.MyApplication;

/**
 * 在线参数, 保存在SharedPreferences "remote_config" (填写它的服务器不在此处).
 */
public class RemoteConfig {

	/**
	 * 公告, 格式 "count&message".
	 */
	public static String getNoticeConfig() {
		return get("notice");
	}

	public static String getShareUrl() {
		return get("share_url");
	}

	private static String get(String key) {
		return MyApplication.getAppContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, "");
	}
}
