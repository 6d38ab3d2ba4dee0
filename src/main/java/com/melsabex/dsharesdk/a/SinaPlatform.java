package com.melsabex.dsharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melsabex.dsharesdk.a.ShareContent.ImageType;
import com.melsabex.dsharesdk.a.ShareContent.ShareType;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class SinaPlatform extends SharePlatform {
	private static final String TAG = SinaPlatform.class.getName();
	private com.sina.weibo.sdk.api.a.d weiboApi;

	public SinaPlatform(Context context, String appId) throws ShareException {
		super(context, appId);
		PlatformConfig config = ShareConfigStore.getInstance().getConfig(appId);
		if (config == null) {
			throw ShareException.notConfigured(appId);
		}
		com.sina.weibo.sdk.d.d.a();
		this.weiboApi = com.sina.weibo.sdk.api.a.j.a(context, config.appId);
		this.weiboApi.c();
	}

	@Override
	public boolean share(Activity activity, ShareContent content)
			throws ShareException {
		com.sina.weibo.sdk.api.b weiboMessage = new com.sina.weibo.sdk.api.b();

		ShareType shareType = content.type;
		if (ShareType.TEXT == shareType) {
			TextObject textObject = new TextObject();
			textObject.g = content.summary;
			weiboMessage.a = textObject;
		} else if (ShareType.IMAGE == shareType) {
			ImageType imageType = content.imageType;
			if (ImageType.BITMAP == imageType) {
				ImageObject imageObject = new ImageObject();
				imageObject.a(content.bitmap);
				weiboMessage.b = imageObject;
			} else {
				throw ShareException.unsupportedImageType(imageType);
			}
		} else if (ShareType.TEXT_AND_IMAGE == shareType) {
			if (ImageType.BITMAP != content.imageType) {
				throw ShareException.unsupportedImageType(content.imageType);
			}
			TextObject textObject = new TextObject();
			textObject.g = content.summary;
			weiboMessage.a = textObject;
			ImageObject imageObject = new ImageObject();
			imageObject.a(content.bitmap);
			weiboMessage.b = imageObject;
		} else {
			throw ShareException.unsupportedShareType(shareType);
		}

		com.sina.weibo.sdk.api.a.f request = new com.sina.weibo.sdk.api.a.f();
		request.a = String.valueOf(System.currentTimeMillis());
		request.c = weiboMessage;

		boolean ssoSupported = (this.weiboApi.a())
				&& (this.weiboApi.b() >= 10351);
		boolean isSuccess = false;

		if (ssoSupported) {
			isSuccess = this.weiboApi.a(activity, request);
		} else {
			PlatformConfig config = ShareConfigStore.getInstance().getConfig(this.appId);

			com.sina.weibo.sdk.a.a authInfo = new com.sina.weibo.sdk.a.a(this.context, config.appId,
					config.redirectUrl, config.scope);

			com.sina.weibo.sdk.a.b token = loadStoredToken(this.context);
			String stoken = token != null ? token.b() : "";
			isSuccess = this.weiboApi.a(activity, request, authInfo, stoken,
					new com.sina.weibo.sdk.a.c() {
						@Override
						public void a(com.sina.weibo.sdk.c.b error) {
							ShareLog.logError(error);
						}

						@Override
						public void a(Bundle bundle) {
							com.sina.weibo.sdk.a.b token = com.sina.weibo.sdk.a.b.a(bundle);
							SinaPlatform.saveStoredToken(
									SinaPlatform.this.context, token);
							ShareLog.info("onAuthorizeComplete");
						}

						@Override
						public void a() {
							ShareLog.info("onAuthorize Cancel");
						}
					});
		}
		return isSuccess;
	}

	private static com.sina.weibo.sdk.a.b loadStoredToken(Context context) {
		com.sina.weibo.sdk.a.b token = null;
		if (context == null)
			token = null;
		else {
			token = new com.sina.weibo.sdk.a.b();
			SharedPreferences pref = context.getSharedPreferences(
					"com_weibo_sdk_android", 32768);
			token.a(pref.getString("uid", ""));
			token.b(pref.getString("access_token", ""));
			token.c(pref.getString("refresh_token", ""));
			token.a(pref.getLong("expires_in", 0L));
		}
		return token;
	}

	public static void saveStoredToken(Context context, com.sina.weibo.sdk.a.b token) {
		if ((context != null) && (token != null)) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"com_weibo_sdk_android", 32768).edit();
			editor.putString("uid", token.a());
			editor.putString("access_token", token.b());
			editor.putString("refresh_token", token.c());
			editor.putLong("expires_in", token.d());
			editor.commit();
		}
	}
}
