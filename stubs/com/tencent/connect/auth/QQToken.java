// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken, the session Tencent.getQQToken() returns
// (the SDK is not available here).
package com.tencent.connect.auth;

public class QQToken {
	String appId;
	String accessToken;
	String openId;
	long expireTime;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		this.accessToken = token;
		this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expireTime;
	}
}
