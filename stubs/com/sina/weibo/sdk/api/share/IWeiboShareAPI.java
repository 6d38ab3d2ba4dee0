// Stand-in for the Sina Weibo SDK (the SDK is not available here): IWeiboShareAPI. No network and no Weibo app:
// "installed" comes from the PackageManager; a sent request is kept in lastRequest so it can be read back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;

public class IWeiboShareAPI {
	private Context context;
	private String appKey;
	private boolean registered;
	public SendMultiMessageToWeiboRequest lastRequest;

	IWeiboShareAPI(Context context, String appKey) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
	}

	public boolean isWeiboAppInstalled() {
		return getWeiboAppSupportAPI() > 0;
	}

	/** the installed Weibo app's version, -1 when not installed */
	public int getWeiboAppSupportAPI() {
		try {
			return context.getPackageManager().getPackageInfo("com.sina.weibo", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public boolean registerApp() {
		registered = true;
		return registered;
	}

	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
		lastRequest = request;
		if (LogUtil.enabled) {
			Log.d("WeiboSDK", "sendRequest " + appKey + " " + request.transaction);
		}
		return registered && isWeiboAppInstalled();
	}

	/** the web share for when the Weibo app can't take it: needs the Weibo server, which is not here */
	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener) {
		lastRequest = request;
		listener.onWeiboException(new WeiboException("network unavailable: web share needs the Weibo server"));
		return false;
	}
}
