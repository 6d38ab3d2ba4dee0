/*
 * Sends text or one image to WeChat through the API built in the constructor, which fails early
 * when the app is not installed. share turns ShareContent into a WXMediaMessage, adds a 150x150
 * PNG thumbnail for images, sets the scene from the SHARE_TO_FRIENDS_KEY extra and returns what
 * sendReq reports.
 */
package com.melsabex.dsharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.melsabex.dsharesdk.a.ShareContent.ImageType;
import com.melsabex.dsharesdk.a.ShareContent.ShareType;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WechatPlatform extends SharePlatform {
	public static String SHARE_TO_FRIENDS_KEY = "share_to_friends";
	private IWXAPI wxApi;

	@Override
	public boolean share(Activity act, ShareContent content)
			throws ShareException {
		Bundle extras = content.extras;
		if (extras == null) {
			throw ShareException.missingExtra(platformName);
		}
		WXMediaMessage msg = new WXMediaMessage();
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		ShareType shareType = content.type;
		if (ShareType.TEXT == shareType) {
			WXTextObject textObj = new WXTextObject();
			// Text shares put summary in both the text object and the description, with title as
			// the message title.
			textObj.text = content.summary;
			msg.mediaObject = textObj;

			msg.title = content.title;
			msg.description = content.summary;
			req.transaction = buildTransaction("text");

		} else if (ShareType.IMAGE == shareType) {
			ImageType imgType = content.imageType;
			if (ImageType.BITMAP == imgType) {
				Bitmap bmp = content.bitmap;
				// A null bitmap is rejected before the image object is built.
				if (bmp == null) {
					throw new ShareException(getPlatformName()
							+ " share bitmap is null");
				}
				WXImageObject imgObj = new WXImageObject(bmp);
				msg.mediaObject = imgObj;
				// 设置缩略图
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				// createScaledBitmap can return the source itself when it is already 150x150, so
				// the original is recycled only when a new thumbnail was made; compressBitmap then
				// recycles the thumbnail.
				if (thumbBmp != bmp)
					bmp.recycle();
				msg.thumbData = compressBitmap(thumbBmp, true);
				req.transaction = buildTransaction("img");
				req.message = msg;
			} else if (ImageType.LOCAL_URL == imgType) {
				String localPath = content.imageUrl;
				File file = new File(localPath);
				// A missing file fails early with the path in the message.
				if (!file.exists())
					throw new ShareException(this.platformName
							+ " share image not exists.[path=" + localPath
							+ "]");
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(localPath);
				msg.mediaObject = imgObj;
				// 设置缩略图
				Bitmap bmp = BitmapFactory.decodeFile(localPath);
				// The decoded file is scaled to a thumbnail the same way as in the bitmap case.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				if (thumbBmp != bmp)
					bmp.recycle();
				msg.thumbData = compressBitmap(thumbBmp, true);
				req.transaction = buildTransaction("img");
				req.message = msg;
			} else if (ImageType.NET_URL == imgType) {
				try {
					String imageUrl = content.imageUrl;
					WXImageObject imgObj = new WXImageObject();
					imgObj.imageUrl = imageUrl;
					msg.mediaObject = imgObj;
					// 设置缩略图
					URL url = new URL(imageUrl);
					// The image is downloaded on the calling thread only to build the thumbnail;
					// the image object itself carries just the URL.
					InputStream in = url.openStream();
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();

					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
							true);
					if (thumbBmp != bmp)
						bmp.recycle();
					msg.thumbData = compressBitmap(thumbBmp, true);
					req.transaction = buildTransaction("img");
					req.message = msg;
				} catch (MalformedURLException e) {
					// URL and I/O failures are rethrown as ShareException, keeping only the
					// message.
					throw new ShareException(e.getMessage());
				} catch (IOException e) {
					throw new ShareException(e.getMessage());
				}

			} else {
				throw ShareException.unsupportedImageType(imgType);
			}
		} else {
			throw ShareException.unsupportedShareType(shareType);
		}

		// Bundle.getInt returns 0 for a missing key, so without the extra the scene is 0; only
		// exactly 1 selects scene 1.
		boolean sendToFriends = extras.getInt(SHARE_TO_FRIENDS_KEY) == 1;
		// Set here for every type, since the text branch never assigns req.message.
		req.message = msg;
		req.scene = (sendToFriends ? 1 : 0);
		return this.wxApi.sendReq(req);
	}

	/**
	 * Encodes as PNG into memory and, when asked, recycles the source, so the bitmap must not be
	 * used after a true argument.
	 */
	private byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Appends the current milliseconds to the type, so "img" at 1000 ms gives "img1000"; a null
	 * type gives just the number.
	 */
	private String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	public WechatPlatform(Context context, String platformName) throws ShareException {
		super(context, platformName);
		PlatformConfig config = ShareConfigStore.getInstance().getConfig(platformName);
		if (config == null) {
			throw ShareException.notConfigured(platformName);
		}
		this.wxApi = WXAPIFactory.createWXAPI(context, config.appId, false);
		this.wxApi.registerApp(config.appId);
		// Throws when WeChat is missing, so the registry never caches a WeChat platform on such a
		// device.
		if (!this.wxApi.isWXAppInstalled())
			throw ShareException.notInstalled(platformName);
	}

	public IWXAPI getWxApi() {
		return this.wxApi;
	}
}
