// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): IWeiboShareAPI. No network and no Weibo app:
// "installed" comes from the PackageManager; a sent request is kept in lastRequest so it can be read back.
// a() isWeiboAppInstalled, b() getWeiboAppSupportAPI, c() registerApp, a(Activity, f[, ...]) sendRequest.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class d {
	private Context context;
	private String appKey;
	private boolean registered;
	public f lastRequest;

	d(Context context, String appKey) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
	}

	public boolean a() {
		return b() > 0;
	}

	/** the installed Weibo app's version, -1 when not installed */
	public int b() {
		try {
			return context.getPackageManager().getPackageInfo("com.sina.weibo", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public boolean c() {
		registered = true;
		return registered;
	}

	public boolean a(Activity activity, f request) {
		lastRequest = request;
		if (com.sina.weibo.sdk.d.d.a) {
			Log.d("WeiboSDK", "sendRequest " + appKey + " " + request.a);
		}
		return registered && a();
	}

	/** the web share for when the Weibo app can't take it: needs the Weibo server, which is not here */
	public boolean a(Activity activity, f request, com.sina.weibo.sdk.a.a authInfo, String token,
			com.sina.weibo.sdk.a.c listener) {
		lastRequest = request;
		listener.a(new com.sina.weibo.sdk.c.b("network unavailable: web share needs the Weibo server"));
		return false;
	}
}
