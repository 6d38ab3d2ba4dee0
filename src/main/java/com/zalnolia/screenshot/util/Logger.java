package com.zalnolia.screenshot.util;

import android.util.Log;

/**
 * 日志.
 */
public class Logger {
	public static boolean enabled = false;
	private static final String TAG = "screenshot";

	public static void log(String msg) {
		if (enabled) {
			Log.d(TAG, msg);
		}
	}

	public static void logInline(String msg) {
		if (enabled) {
			System.out.print(msg);
		}
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * 打印消息和调用栈的前depth层.
	 */
	public static void logWithStack(String msg, int depth) {
		if (enabled) {
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			StringBuilder sb = new StringBuilder(msg);
			for (int i = 2; i < stack.length && i < depth + 2; i++) {
				sb.append("\n\tat ").append(stack[i]);
			}
			Log.d(TAG, sb.toString());
		}
	}
}
