// Stand-in for the Sina Weibo SDK (the SDK is not available here): LogUtil, turns the SDK's logging on.
package com.sina.weibo.sdk.utils;

public class LogUtil {
	public static boolean enabled;

	public static void enableLog() {
		enabled = true;
	}
}
