// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): WeiboMultiMessage; a the text, b the image.
package com.sina.weibo.sdk.api;

public class b {
	public TextObject a;
	public ImageObject b;
}
