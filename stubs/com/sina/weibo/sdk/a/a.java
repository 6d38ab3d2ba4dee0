// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): AuthInfo(context, appKey, redirectUrl, scope).
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a {
	public String appKey;
	public String redirectUrl;
	public String scope;

	public a(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
