package com.melsabex.dsharesdk.a;

/**
 * 配置
 */
public class PlatformConfig {
	/** qq, wechat or sina: the platform this config is for **/
	public String platformName;
	public String appSecret;
	public String appId;
	public String scope;
	public String redirectUrl;
	/**
	 * The secret comes first and the id second. No constructor sets platformName, so assign that
	 * field directly.
	 */
	public PlatformConfig(String appSecret,String appId){
		this.appSecret = appSecret;
		this.appId = appId;
	}
	/**
	 * @param redirectUrl is for SINA WEIBO
	 * @param scope is for SINA WEIBO
	 */
	public PlatformConfig(String appSecret,String appId,String redirectUrl,String scope){
		this.appSecret = appSecret;
		this.appId = appId;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
	public PlatformConfig() {
	}
}
