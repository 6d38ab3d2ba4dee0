// Stand-in for the Sina Weibo SDK (the SDK is not available here): TextObject, the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
