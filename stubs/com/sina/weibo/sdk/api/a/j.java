// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): WeiboShareSDK; a(Context, appKey) is createWeiboAPI (one per app key).
package com.sina.weibo.sdk.api.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class j {
	private static final Map<String, d> apis = new HashMap<String, d>();

	public static synchronized d a(Context context, String appKey) {
		d api = apis.get(appKey);
		if (api == null) {
			api = new d(context, appKey);
			apis.put(appKey, api);
		}
		return api;
	}
}
