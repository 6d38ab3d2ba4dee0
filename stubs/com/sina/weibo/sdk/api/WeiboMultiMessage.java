// Stand-in for the Sina Weibo SDK (the SDK is not available here): WeiboMultiMessage, a text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
