/*
 * Shares text, a bitmap or both to Sina Weibo. share builds a multi-message from ShareContent,
 * then either sends it straight to an installed Weibo app new enough to accept it, or sends it
 * with auth info and a stored access token. A completed authorization on that second path saves
 * the new token to shared preferences for the next share.
 */
package com.melsabex.dsharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melsabex.dsharesdk.a.ShareContent.ImageType;
import com.melsabex.dsharesdk.a.ShareContent.ShareType;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;

public class SinaPlatform extends SharePlatform {
	private static final String TAG = SinaPlatform.class.getName();
	private IWeiboShareAPI weiboApi;

	public SinaPlatform(Context context, String platformName) throws ShareException {
		super(context, platformName);
		PlatformConfig config = ShareConfigStore.getInstance().getConfig(platformName);
		if (config == null) {
			throw ShareException.notConfigured(platformName);
		}
		LogUtil.enableLog();
		this.weiboApi = WeiboShareSDK.createWeiboAPI(context, config.appId);
		this.weiboApi.registerApp();
	}

	@Override
	public boolean share(Activity activity, ShareContent content)
			throws ShareException {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		ShareType shareType = content.type;
		if (ShareType.TEXT == shareType) {
			TextObject textObject = new TextObject();
			// Only summary becomes the post text; title and targetUrl are not sent.
			textObject.text = content.summary;
			weiboMessage.textObject = textObject;
		} else if (ShareType.IMAGE == shareType) {
			ImageType imageType = content.imageType;
			// Images must be in-memory bitmaps; LOCAL_URL, NET_URL or a null imageType throw.
			if (ImageType.BITMAP == imageType) {
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(content.bitmap);
				weiboMessage.imageObject = imageObject;
			} else {
				throw ShareException.unsupportedImageType(imageType);
			}
		} else if (ShareType.TEXT_AND_IMAGE == shareType) {
			// Same bitmap rule as IMAGE, with the text again taken from summary.
			if (ImageType.BITMAP != content.imageType) {
				throw ShareException.unsupportedImageType(content.imageType);
			}
			TextObject textObject = new TextObject();
			textObject.text = content.summary;
			weiboMessage.textObject = textObject;
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(content.bitmap);
			weiboMessage.imageObject = imageObject;
		} else {
			throw ShareException.unsupportedShareType(shareType);
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// Direct sending needs an installed app reporting API level 10351 or higher; an installed
		// app reporting 10350 takes the authorized path instead.
		boolean ssoSupported = (this.weiboApi.isWeiboAppInstalled())
				&& (this.weiboApi.getWeiboAppSupportAPI() >= 10351);
		boolean isSuccess = false;

		if (ssoSupported) {
			isSuccess = this.weiboApi.sendRequest(activity, request);
		} else {
			// Config is read again because AuthInfo needs redirectUrl and scope, which the
			// constructor does not use.
			PlatformConfig config = ShareConfigStore.getInstance().getConfig(this.platformName);

			AuthInfo authInfo = new AuthInfo(this.context, config.appId,
					config.redirectUrl, config.scope);

			Oauth2AccessToken token = loadStoredToken(this.context);
			// loadStoredToken gives an empty token string when nothing was saved and returns null
			// only for a null context, which also falls back to an empty string.
			String stoken = token != null ? token.getToken() : "";
			isSuccess = this.weiboApi.sendRequest(activity, request, authInfo, stoken,
					new WeiboAuthListener() {
						@Override
						public void onWeiboException(WeiboException error) {
							ShareLog.logError(error);
						}

						@Override
						public void onComplete(Bundle bundle) {
							// Saved under the same preference keys that loadStoredToken reads.
							Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
							SinaPlatform.saveStoredToken(
									SinaPlatform.this.context, token);
							ShareLog.info("onAuthorizeComplete");
						}

						@Override
						public void onCancel() {
							ShareLog.info("onAuthorize Cancel");
						}
					});
		}
		// Reports only whether the request was handed off; no result is sent to the listener from
		// here.
		return isSuccess;
	}

	/**
	 * Missing keys read as empty strings and an expiry of 0.
	 */
	private static Oauth2AccessToken loadStoredToken(Context context) {
		Oauth2AccessToken token = null;
		if (context == null)
			token = null;
		else {
			token = new Oauth2AccessToken();
			SharedPreferences pref = context.getSharedPreferences(
					"com_weibo_sdk_android", Context.MODE_APPEND);
			token.setUid(pref.getString("uid", ""));
			token.setToken(pref.getString("access_token", ""));
			token.setRefreshToken(pref.getString("refresh_token", ""));
			token.setExpiresTime(pref.getLong("expires_in", 0L));
		}
		return token;
	}

	/**
	 * Writes synchronously with commit; a null context or token writes nothing. The keys must stay
	 * in step with loadStoredToken.
	 */
	public static void saveStoredToken(Context context, Oauth2AccessToken token) {
		if ((context != null) && (token != null)) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"com_weibo_sdk_android", Context.MODE_APPEND).edit();
			editor.putString("uid", token.getUid());
			editor.putString("access_token", token.getToken());
			editor.putString("refresh_token", token.getRefreshToken());
			editor.putLong("expires_in", token.getExpiresTime());
			editor.commit();
		}
	}
}
