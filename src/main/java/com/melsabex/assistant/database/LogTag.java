/*
 * Shared tag string passed with error messages to DebugLog.
 */
package com.melsabex.assistant.database;

public class LogTag {
	 public static String TAG = "Ahiber-->";
}
