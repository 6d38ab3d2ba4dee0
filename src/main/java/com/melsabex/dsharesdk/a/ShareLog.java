/*
 * Logging helpers that do nothing while ShareLogConfig.enabled is false; errors go to
 * printStackTrace.
 */
package com.melsabex.dsharesdk.a;

import android.util.Log;

public class ShareLog {

	public static void info(String msg){
		if(ShareLogConfig.enabled){
			Log.i("DshareSDK", msg);
		}
	}
	
	public static void logError(Exception exception){
		if (ShareLogConfig.enabled) {
			exception.printStackTrace();
		}
	}
}
