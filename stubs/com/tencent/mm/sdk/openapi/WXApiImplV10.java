// Stand-in for the WeChat SDK's IWXAPI implementation (the SDK is not available here). No network and no WeChat app:
// "installed" comes from the PackageManager; a sent request is kept in lastReq so it can be read back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXApiImplV10 implements IWXAPI {
	private Context context;
	private String appId;
	public SendMessageToWX.Req lastReq;

	WXApiImplV10(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return isWXAppInstalled();
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		lastReq = req;
		return appId != null && isWXAppInstalled();
	}
}
