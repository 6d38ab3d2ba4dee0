/*
 * Shares to QQ chats or QZone through the Tencent API and also handles login responses. share
 * copies ShareContent fields into the content's own extras bundle under the keys the Tencent calls
 * read, picks the target from the typeKey extra, and share outcomes come back through uiListener.
 * A login response passed to this object's own callbacks is parsed into a token and openid, then a
 * profile request fills a UserInfo that is reported through notifyLogin.
 */
package com.melsabex.dsharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsabex.dsharesdk.a.ShareContent.ImageType;
import com.melsabex.dsharesdk.a.ShareContent.ShareType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QqPlatform extends SharePlatform implements IUiListener {

	private Tencent tencentApi;
	public static String typeKey = "type_key";
	public static int TYPE_QQ_FRIEND = 1;
	public static int TYPE_QZONE = 2;

	public QqPlatform(Context context, String platformName) throws ShareException {
		super(context, platformName);
		PlatformConfig config = ShareConfigStore.getInstance().getConfig(platformName);
		if (config == null) {
			throw ShareException.notConfigured(platformName);
		}
		this.tencentApi = Tencent.createInstance(config.appId, context);
	}

	@Override
	public boolean share(Activity act, ShareContent content)
			throws ShareException {
		// The Tencent keys are written into this same bundle, so the ShareContent keeps them if it
		// is shared again.
		Bundle extras = content.extras;
		if (extras == null) {
			throw ShareException.missingExtra(platformName);
		}
		// getInt returns 0 when the key is absent, which matches neither target and throws below.
		int shareTo = extras.getInt(typeKey);
		ShareType shareType = content.type;

		if (TYPE_QQ_FRIEND == shareTo) {
			// Text, mixed and a null type all map to 1; only IMAGE maps to 5.
			if (ShareType.TEXT_AND_IMAGE == shareType
					|| ShareType.TEXT == shareType) {
				extras.putInt("req_type", 1);
			} else if (ShareType.IMAGE == shareType) {
				extras.putInt("req_type", 5);
			} else {
				extras.putInt("req_type", 1);
			}
			ImageType imgType = content.imageType;
			if (ImageType.LOCAL_URL == imgType) {
				extras.putString("imageLocalUrl",
						content.imageUrl);
			} else if (ImageType.NET_URL == imgType) {
				extras.putString("imageUrl", content.imageUrl);
			} else if (ShareType.TEXT != shareType || imgType != null) {
				throw ShareException.unsupportedImageType(imgType);
			}
			extras.putString("title", content.title);
			extras.putString("summary", content.summary);
			extras.putString("targetUrl", content.targetUrl);
			extras.putString("appName", content.appName);
			this.tencentApi.shareToQQ(act, extras, this.uiListener);
		} else if (TYPE_QZONE == shareTo) {
			if (ShareType.TEXT_AND_IMAGE == shareType
					|| ShareType.TEXT == shareType) {
				extras.putInt("req_type", 1);
			} else if (ShareType.IMAGE == shareType) {
				extras.putInt("req_type", 5);
			} else {
				extras.putInt("req_type", 1);
			}

			extras.putString("title", content.title);
			extras.putString("summary", content.summary);
			extras.putString("targetUrl", content.targetUrl);

			// QZone takes a list: empty when imageUrl is null or empty, otherwise one entry,
			// whatever imageType says.
			ArrayList<String> imageUrls = new ArrayList<String>();
			if (!TextUtils.isEmpty(content.imageUrl))
				imageUrls.add(content.imageUrl);
			extras.putStringArrayList("imageUrl",
					imageUrls);

			this.tencentApi.shareToQzone(act, extras, this.uiListener);
		} else {
			throw new ShareException(
					"Share type  is not support.support QQ or QQZONE");
		}
		// True only means the request was handed to the Tencent API; its outcome arrives through
		// uiListener.
		return true;
	}

	/**
	 * Needs a valid session set by parseLoginResult; otherwise the login is reported failed with
	 * code -1.
	 */
	private void fetchUserInfo(final UserInfo userInfo) {
		if ((this.tencentApi == null) || (!this.tencentApi.isSessionValid())) {
			notifyLogin(-1, this.platformName + " 登录失败", null);
			return;
		}
		IUiListener listener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// A parsed profile gives code 1 with the filled UserInfo; a missing field, an
				// error or a cancel still give code 1 but with null UserInfo, since the login
				// itself succeeded.
				if (userInfo != null) {
					JSONObject json = (JSONObject) response;
					try {
						userInfo.setNickName(json.getString("nickname"));
						userInfo.setAvatarBig(json.getString("figureurl_qq_2"));
						userInfo.setAvatarSmall(json.getString("figureurl_qq_1"));
						userInfo.setCity(json.getString("city"));
						userInfo.setProvince(json.getString("province"));
						userInfo.setSex(json.getString("gender"));
						QqPlatform.this.notifyLogin(1, QqPlatform.this.platformName
								+ " 登录成功", userInfo);
					} catch (JSONException e) {
						ShareLog.logError(e);
						QqPlatform.this.notifyLogin(1, QqPlatform.this.platformName
								+ " 登录成功,获取用户信息失败", null);
					}
				}
			}

			@Override
			public void onError(UiError e) {
				if (userInfo != null)
					QqPlatform.this.notifyLogin(1, QqPlatform.this.platformName
							+ " 登录成功,获取用户信息失败", null);
			}

			@Override
			public void onCancel() {
				if (userInfo != null)
					QqPlatform.this.notifyLogin(1, QqPlatform.this.platformName
							+ " 登录成功,获取用户信息失败", null);
			}
		};
		com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(this.context, this.tencentApi
				.getQQToken());
		info.getUserInfo(listener);
	}

	/**
	 * The token is stored on the API only when all three values are non-empty, while the uid is
	 * set from openid either way; a missing key stops parsing with just a log entry.
	 */
	private void parseLoginResult(JSONObject values, UserInfo userInfo) {
		try {
			String token = values.getString("access_token");
			String expires = values.getString("expires_in");
			String openId = values.getString("openid");
			if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(expires))
					&& (!TextUtils.isEmpty(openId))) {
				this.tencentApi.setAccessToken(token, expires);
				this.tencentApi.setOpenId(openId);
			}
			userInfo.setUid(openId);
		} catch (Exception e) {
			ShareLog.logError(e);
		}
	}

	/**
	 * Share results: completion is reported through notifyLogin with code 1 and no UserInfo, while
	 * errors and cancels go to notifyError, a cancel with code -1.
	 */
	private IUiListener uiListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			QqPlatform.this.notifyLogin(1, QqPlatform.this.platformName + "分享成功",
					null);
		}

		@Override
		public void onError(UiError error) {
			QqPlatform.this.notifyError(new ShareError(error.errorCode,
					error.errorMessage, error.errorDetail));
		}

		@Override
		public void onCancel() {
			QqPlatform.this.notifyError(new ShareError(-1, QqPlatform.this.platformName + " 分享取消", null));
		}

	};

	@Override
	public void onComplete(Object response) {
		// A null or empty JSON response counts as a failed login with code -1; anything else is
		// parsed and followed by the profile request.
		if (response == null) {
			notifyLogin(-1, this.platformName + " 返回为null，登录失败", null);
		} else {
			JSONObject jsonResponse = (JSONObject) response;
			if ((jsonResponse != null) && (jsonResponse.length() == 0)) {
				notifyLogin(-1, this.platformName + " 返回为空,登录失败", null);
			} else {
				UserInfo userInfo = new UserInfo();
				parseLoginResult(jsonResponse, userInfo);
				fetchUserInfo(userInfo);
			}
		}
	}

	@Override
	public void onError(UiError error) {
		// Login errors are passed on with the Tencent code, message and detail.
		notifyError(new ShareError(error.errorCode, error.errorMessage,
				error.errorDetail));
	}

	@Override
	public void onCancel() {
		notifyLogin(-1, this.platformName + " 登录取消", null);
	}
}
