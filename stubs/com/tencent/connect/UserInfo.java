// Stand-in for the QQ open SDK's com.tencent.connect.UserInfo (the user-info request; the SDK is not available here).
// The real request goes to the QQ server; there is no network here, so it reports an error to the listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(-1, "session invalid", null));
			return;
		}
		listener.onError(new UiError(-2, "network unavailable", "get_user_info needs the QQ server"));
	}
}
