// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): SendMultiMessageToWeiboRequest; a the transaction, c the message.
package com.sina.weibo.sdk.api.a;

public class f {
	public String a;
	public com.sina.weibo.sdk.api.b c;
}
