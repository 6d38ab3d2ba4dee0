package com.melsabex.dsharesdk.a;

/**
 * 打印日志配置
 */
public class ShareLogConfig {
	/**
	 * 打开日志
	 */
	public static boolean enabled=true;
}
