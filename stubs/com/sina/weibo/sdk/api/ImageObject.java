// Stand-in for the Sina Weibo SDK (obfuscated build; the SDK is not available here): ImageObject; a(Bitmap) is setImageObject, g the image data.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public byte[] g;

	public void a(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		g = out.toByteArray();
	}
}
