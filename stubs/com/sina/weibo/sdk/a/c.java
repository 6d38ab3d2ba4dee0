// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): WeiboAuthListener; a(Bundle) onComplete, a(WeiboException) onWeiboException, a() onCancel.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
	void a(Bundle values);

	void a(com.sina.weibo.sdk.c.b error);

	void a();
}
