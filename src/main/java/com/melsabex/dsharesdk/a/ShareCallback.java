/*
 * Receives login, success and error results, delivered through ShareHandler.
 */
package com.melsabex.dsharesdk.a;

public interface ShareCallback {
	void onLogin(SharePlatform platform,int what, String msg, UserInfo userInfo);
	void onSuccess(SharePlatform platform);
	void onError(SharePlatform platform,final ShareError error) ;	
}
