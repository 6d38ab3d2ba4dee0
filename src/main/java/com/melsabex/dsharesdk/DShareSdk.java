/*
 * Process-wide entry point that hands out cached share platforms and stores platform settings.
 * Settings for a platform must be added with putShareInfo before that platform is first requested,
 * because each platform constructor reads them and throws without them. share then binds a
 * callback to the cached platform and starts the share.
 */
package com.melsabex.dsharesdk;

import android.app.Activity;
import android.content.Context;

import com.melsabex.dsharesdk.a.PlatformConfig;
import com.melsabex.dsharesdk.a.PlatformRegistry;
import com.melsabex.dsharesdk.a.ShareCallback;
import com.melsabex.dsharesdk.a.ShareConfigStore;
import com.melsabex.dsharesdk.a.ShareContent;
import com.melsabex.dsharesdk.a.ShareException;
import com.melsabex.dsharesdk.a.SharePlatform;

/**
 * Android分享接入SDK,目前支持:QQ/QZone/SINA微博/微信/微信朋友圈分享
 */
public class DShareSdk {
	private static DShareSdk instance;
	
	private PlatformRegistry registry;
	
	private DShareSdk(Context ctx){
		this.registry = new PlatformRegistry(ctx);
	}
	
	/**
	 * 获得分享管理实例
	 * @param ctx 应用程序上下文,一般是Activity或者Application.
	 * @return 平台管理实例
	 */
	public static DShareSdk getInstance(Context ctx){
		// The context from the first call is kept; later calls return the same instance and ignore
		// their argument.
		if (instance == null) {
			instance = new DShareSdk(ctx);
		}
		return instance;
	}
	
	
	/**
	 * 获取平台,没有则创建.
	 * @param platformName 平台名称,Oops：若配置不当,获取不到平台也会抛异常！
	 * @throws ShareException
	 */
	public SharePlatform getPlatform(String platformName) throws ShareException{
		return registry.getPlatform(platformName);
	}
	/**
	 * 添加配置信息,如app_id,app_secret等.
	 */
	public void putShareInfo(PlatformConfig config){
		ShareConfigStore.getInstance().putConfig(config);
	}
	
	/**
	 * 改方法为:getPlatform/setListener/share方法组合的快捷调用
	 * @throws ShareException
	 */
	public boolean share(Activity act,String platformName,ShareContent content,ShareCallback listener) throws ShareException{
		SharePlatform platform = this.getPlatform(platformName);
		// Replaces any callback set earlier on this shared, cached platform, so results of later
		// shares reach only the latest listener.
		platform.setListener(listener);
		return platform.share(act, content);
	}
}
