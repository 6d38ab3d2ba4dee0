// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): TextObject; g is its text.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String g;
}
