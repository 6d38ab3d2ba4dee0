// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): WeiboException.
package com.sina.weibo.sdk.c;

public class b extends RuntimeException {
	public b(String message) {
		super(message);
	}
}
