package com.zalnolia.screenshot.util;

import android.graphics.Bitmap;

/**
 * 图片处理.
 */
public class BitmapUtils {
	private static final int RADIUS = 12;

	/**
	 * 毛玻璃效果：对每个通道做三遍横竖方框模糊（近似高斯模糊）.
	 */
	public static Bitmap blur(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, temp, w, h, 1, w);
			boxBlur(temp, pixels, h, w, w, 1);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * 沿一个方向做方框模糊：lines 条线，每条 length 个像素，相邻像素间隔 step，相邻线间隔 lineStep.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0, n = 0;
			for (int k = -RADIUS; k < length; k++) {
				int add = k + RADIUS;      // 进入窗口的像素
				int drop = k - RADIUS - 1; // 离开窗口的像素
				if (add < length) {
					int c = in[base + add * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				if (drop >= 0) {
					int c = in[base + drop * step];
					a -= c >>> 24;
					r -= (c >> 16) & 0xFF;
					g -= (c >> 8) & 0xFF;
					b -= c & 0xFF;
					n--;
				}
				if (k >= 0) {
					out[base + k * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
				}
			}
		}
	}
}
