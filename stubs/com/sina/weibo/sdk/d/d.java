// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): LogUtil; a() is enableLog.
package com.sina.weibo.sdk.d;

public class d {
	public static boolean a;

	public static void a() {
		a = true;
	}
}
