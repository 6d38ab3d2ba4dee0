// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): Oauth2AccessToken; a/b/c(String) set uid/token/refresh token,
// a(long) sets the expiry time, a()/b()/c()/d() get them, static a(Bundle) is parseAccessToken.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public class b {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	public static b a(Bundle bundle) {
		b t = new b();
		t.a(bundle.getString("uid", ""));
		t.b(bundle.getString("access_token", ""));
		t.c(bundle.getString("refresh_token", ""));
		String expiresIn = bundle.getString("expires_in");
		if (expiresIn != null && expiresIn.length() > 0) {
			t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return t;
	}

	public void a(String uid) {
		this.uid = uid;
	}

	public void b(String token) {
		this.token = token;
	}

	public void c(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String a() {
		return uid;
	}

	public String b() {
		return token;
	}

	public String c() {
		return refreshToken;
	}

	public long d() {
		return expiresTime;
	}
}
