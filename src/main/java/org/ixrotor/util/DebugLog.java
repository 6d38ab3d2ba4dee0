/*
 * Debug output helpers that print messages, stack traces or Android error logs. All of them stay
 * silent while the shared enabled flag is false.
 */
package org.ixrotor.util;

import android.util.Log;

public class DebugLog {
	public static boolean enabled = true;
	public static String tag = "lib_Utils:";

	public static void print(String msg) {
		if (enabled)
			System.out.println(msg);
	}

	public static void printJoined(String str1, String str2) {
		if (enabled)
			System.out.println(str1 + str2);
	}
	
	public static void printStackTrace(Throwable e) {
		if (enabled)
			e.printStackTrace();
	}

	public static void logError(String msg) {
		// Falls back to the shared default tag, which callers may reassign.
		logErrorWithTag(tag, msg);
	}

	public static void logErrorWithTag(String tag, String msg) {
		if (enabled) 
			Log.e(tag, msg);
	}
}
