/*
 * Creates each platform once per name and caches it, giving every platform the same handler so all
 * results are delivered on one thread.
 */
package com.melsabex.dsharesdk.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformRegistry {
	private Context ctx;
	private Map<String,SharePlatform> platforms;
	private ShareHandler handler;
	public PlatformRegistry(Context ctx){
		this.platforms = new HashMap<String, SharePlatform>();
		// A Handler built without a looper argument binds to the looper of the building thread,
		// here the one that first called DShareSdk.getInstance.
		this.handler = new ShareHandler();
		this.ctx = ctx;
	}
	
	public SharePlatform getPlatform(String platformName) throws ShareException{
		SharePlatform platform = this.platforms.get(platformName);
		// Unknown names and failed creations are not cached, so a later call tries again.
		if (platform == null) {
			platform = SharePlatform.create(this.ctx, platformName);
			if (platform == null) {
				throw new ShareException("The platform["+platformName+"] not support");
			}else{
				platform.setHandler(handler);
				this.platforms.put(platformName, platform);
			}
		}
		return platform;
	}
	
}
