package com.melsabex.dsharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.melsabex.dsharesdk.a.PlatformConfig;
import com.melsabex.dsharesdk.a.QqPlatform;
import com.melsabex.dsharesdk.a.ShareCallback;
import com.melsabex.dsharesdk.a.ShareContent;
import com.melsabex.dsharesdk.a.ShareError;
import com.melsabex.dsharesdk.a.ShareException;
import com.melsabex.dsharesdk.a.SharePlatform;
import com.melsabex.dsharesdk.a.UserInfo;
import com.tencent.tauth.IUiListener;
import com.melsabex.dsharesdk.a.WechatPlatform;
import com.tencent.mm.sdk.openapi.WXApiImplV10;
import com.zalnolia.screenshot.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** getPlatform rejects an unknown platform and an unconfigured one; WeChat's scene as asked. */
public class DShareSdkTest extends AppTest {

	private String rejection(String platformName) {
		try {
			DShareSdk.getInstance(RuntimeEnvironment.getApplication()).getPlatform(platformName);
			fail(platformName + " was not rejected");
		} catch (ShareException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void getPlatformRejectsUnknownPlatform() {
		assertEquals("The platform[facebook] not support", rejection("facebook"));
	}

	@Test
	public void getPlatformRejectsUnconfiguredPlatform() {
		assertEquals("sina not config share info.Please config it by call 'DShareSdk.putShareInfo' method",
				rejection("sina"));
	}

	@Test
	public void wechatSharesToMomentsWhenAsked() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		PlatformConfig config = new PlatformConfig("secret", "wx-test-app");
		config.platformName = "wechat";
		DShareSdk sdk = DShareSdk.getInstance(RuntimeEnvironment.getApplication());
		sdk.putShareInfo(config);
		ShareContent content = new ShareContent();
		content.type = ShareContent.ShareType.TEXT;
		content.summary = "hello";
		content.putExtra(WechatPlatform.SHARE_TO_FRIENDS_KEY, 1);
		assertTrue(sdk.share(Robolectric.setupActivity(Activity.class), "wechat", content, null));
		assertEquals(1, ((WXApiImplV10) ((WechatPlatform) sdk.getPlatform("wechat")).getWxApi()).lastReq.scene);
	}

	@Test
	public void qqCancelIsNotReportedAsSuccess() throws Exception {
		PlatformConfig config = new PlatformConfig("secret", "qq-test-app");
		config.platformName = "qq";
		DShareSdk sdk = DShareSdk.getInstance(RuntimeEnvironment.getApplication());
		sdk.putShareInfo(config);
		QqPlatform qq = (QqPlatform) sdk.getPlatform("qq");
		final List<String> heard = new ArrayList<String>();
		qq.setListener(new ShareCallback() {
			public void onLogin(SharePlatform platform, int what, String msg, UserInfo userInfo) {
				heard.add("login " + what);
			}

			public void onSuccess(SharePlatform platform) {
				heard.add("success");
			}

			public void onError(SharePlatform platform, ShareError error) {
				heard.add("error");
			}
		});
		// the user backs out of the share screen, then out of the sign-in
		((IUiListener) ReflectionHelpers.getField(qq, "uiListener")).onCancel();
		qq.onCancel();
		ShadowLooper.idleMainLooper();
		assertEquals("[error, login -1]", heard.toString());
	}
}
