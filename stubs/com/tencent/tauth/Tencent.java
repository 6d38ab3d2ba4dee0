// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the SDK is not available here). No network: a share
// is kept in lastShare / lastShareTo (so it can be read back) and answered by whether QQ is installed
// (PackageManager); one instance per app id, as in the SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
	private Context context;
	private QQToken token;
	public Bundle lastShare;
	public String lastShareTo;

	private Tencent(String appId, Context context) {
		this.context = context.getApplicationContext();
		this.token = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId, context);
			instances.put(appId, tencent);
		}
		return tencent;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	private void share(String to, Bundle params, IUiListener listener) {
		lastShare = params;
		lastShareTo = to;
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			listener.onComplete(new org.json.JSONObject());
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-6, "QQ is not installed", to));
		}
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String token, String expiresIn) {
		this.token.setAccessToken(token, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}
}
