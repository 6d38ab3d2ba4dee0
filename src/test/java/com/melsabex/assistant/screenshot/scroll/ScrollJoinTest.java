package com.melsabex.assistant.screenshot.scroll;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.util.ScreenInfo;
import com.zalnolia.screenshot.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The scroll shot's pages are joined by their overlapping rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollJoinTest extends AppTest {
	private int width, height;

	/** A long page of random black and white pixels (every row differs from every other). */
	private int[] longPage(int rows, long seed) {
		Random random = new Random(seed);
		int[] pixels = new int[width * rows];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = random.nextBoolean() ? Color.BLACK : Color.WHITE;
		}
		return pixels;
	}

	/** The screen showing the long page scrolled by scroll rows, as screencap saves it. */
	private String screen(int[] page, int scroll, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(page, scroll * width, width, width, height, Bitmap.Config.ARGB_8888);
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	@Test
	public void joinsTwoPagesAtTheirOverlappingRows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		width = ScreenInfo.getInstance(app).width;
		height = ScreenInfo.getInstance(app).height;
		int scroll = height / 2 - 10; // a swipe moves the page by about half a screen
		int[] page = longPage(height + scroll, 1);
		List<String> pages = Arrays.asList(screen(page, 0, "/mnt/sdcard/sss/temp/0.png"),
				screen(page, scroll, "/mnt/sdcard/sss/temp/1.png"));

		ScrollCaptureController controller = new ScrollCaptureController(app);
		controller.setOutputPath("/mnt/sdcard/sss/joined.jpg");
		ScrollCaptureController.ScrollCaptureThread thread = controller.new ScrollCaptureThread();
		// the overlap search: the row of the second page that shows the first page's row at 3/4 height
		int start = height / 4 * 3;
		Bitmap first = BitmapFactory.decodeFile(pages.get(0));
		assertEquals(start - scroll, thread.findOverlapRow(start, height / 4, first, BitmapFactory.decodeFile(pages.get(1))));
		// a page sharing no row with the first: the search keeps the border
		Bitmap unrelated = Bitmap.createBitmap(longPage(height, 2), width, height, Bitmap.Config.ARGB_8888);
		assertEquals(height / 4, thread.findOverlapRow(start, height / 4, first, unrelated));

		thread.joinPages(pages, 2);
		shadowOf(getMainLooper()).idle();
		Bitmap joined = BitmapFactory.decodeFile("/mnt/sdcard/sss/joined.jpg");
		assertEquals(width, joined.getWidth());
		// the first page down to 3/4, then the second page from the overlap on: every row of the content once
		assertEquals(height + scroll, joined.getHeight());
		assertFalse(new File("/mnt/sdcard/sss/temp").exists()); // the pages are cleaned up
		Intent result = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(BaseScreenShot.ACTION, result.getAction());
		assertEquals(BaseScreenShot.RESULT_SUCCESS, result.getIntExtra(BaseScreenShot.EXTRA_RESULT, 0));

		// pages that can no longer be read, then an output folder that is missing: only the failure is reported
		thread.joinPages(pages, 2);
		shadowOf(getMainLooper()).idle();
		controller.setOutputPath("/mnt/sdcard/sss/missing/joined.jpg");
		thread.joinPages(Arrays.asList(screen(page, 0, pages.get(0)), screen(page, scroll, pages.get(1))), 2);
		shadowOf(getMainLooper()).idle();
		List<Integer> results = new ArrayList<Integer>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (BaseScreenShot.ACTION.equals(sent.getAction())) {
				results.add(sent.getIntExtra(BaseScreenShot.EXTRA_RESULT, 0));
			}
		}
		assertEquals(Arrays.asList(BaseScreenShot.RESULT_SUCCESS, -2, -3), results);
	}
}
