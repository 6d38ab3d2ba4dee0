/*
 * Runs callbacks on the handler's looper thread by unpacking the Object[] that the SharePlatform
 * notify methods put in msg.obj; the array layout for each event code must match on both sides.
 */
package com.melsabex.dsharesdk.a;

import android.os.Handler;
import android.os.Message;

public class ShareHandler extends Handler {
	final static int EV_SUCCESS=1; 
	final static int EV_ERROR = 2;
	final static int EV_LOGIN=3;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case EV_SUCCESS:
			Object[] data = (Object[]) msg.obj;
			ShareCallback listener = (ShareCallback) data[0];
			SharePlatform platform = (SharePlatform) data[1];
			listener.onSuccess(platform);
			break;
		case EV_ERROR:
			data = (Object[]) msg.obj;
			listener = (ShareCallback) data[0];
			platform = (SharePlatform) data[1];
			ShareError error = (ShareError) data[2];
			listener.onError(platform, error);
			break;
		case EV_LOGIN:
			data = (Object[]) msg.obj;
			listener = (ShareCallback) data[0];
			platform = (SharePlatform) data[1];
			// The code was autoboxed into the array by notifyLogin and is unboxed here; slots 3
			// and 4 may hold null.
			int code=(Integer)data[2];
			listener.onLogin(platform,code,data[3]==null?null:(String)data[3],(data[4]==null?null:(UserInfo) data[4]));
		}
	}
}
