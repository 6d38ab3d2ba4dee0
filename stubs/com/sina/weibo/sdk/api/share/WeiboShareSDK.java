// Stand-in for the Sina Weibo SDK (the SDK is not available here): WeiboShareSDK, one share API per app key.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WeiboShareSDK {
	private static final Map<String, IWeiboShareAPI> apis = new HashMap<String, IWeiboShareAPI>();

	public static synchronized IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		IWeiboShareAPI api = apis.get(appKey);
		if (api == null) {
			api = new IWeiboShareAPI(context, appKey);
			apis.put(appKey, api);
		}
		return api;
	}
}
