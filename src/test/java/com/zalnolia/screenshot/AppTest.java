package com.zalnolia.screenshot;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: storage at /mnt/sdcard with the MediaStore stand-in, as the start sets them; after each
 * test the activities it started are closed and the app's static singletons are cleared, since Robolectric keeps one
 * sandbox (and its statics) for many tests. Below: the helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final String[] SINGLETONS = {
			"org.ixrotor.access.service.check.AccessChecker", "com.melsabex.dsharesdk.a.ShareConfigStore",
			"com.melsabex.dsharesdk.DShareSdk", "com.melsabex.assistant.mvcs.core.message.MessageCenter",
			"com.melsabex.assistant.screenshot.ScrollScreenshotManager", "com.melsabex.assistant.c.ScreenShotHelper",
			"com.zalnolia.screenshot.util.ShakeDetector", "com.zalnolia.screenshot.activity.common.ActivityStack",
			"com.zalnolia.screenshot.tools.ServiceState", "com.zalnolia.screenshot.domain.ScreenshotManager",
			"com.zalnolia.screenshot.domain.ChannelConfig", "com.zalnolia.screenshot.domain.Preferences",
			"com.zalnolia.screenshot.application.MyApplication"};

	@Before
	public void setUpStorage() {
		new java.io.File("/mnt/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	protected final List<ActivityController<?>> controllers = new ArrayList<>();

	@After
	public void resetSingletons() throws Exception {
		for (ActivityController<?> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		ImageLoader.getInstance().destroy();
		for (String name : SINGLETONS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) || field.getType().isPrimitive()) {
					continue;
				}
				field.setAccessible(true);
				if (Modifier.isFinal(mod)) {
					if (field.get(null) instanceof Collection) {
						((Collection<?>) field.get(null)).clear();
					}
				} else if (!field.getType().isPrimitive() && field.getType() != String.class) {
					field.set(null, null);
				}
			}
		}
	}

	/** A real picture file (black, PNG or JPEG by its name) and its MediaStore row. */
	protected static Uri picture(File file, int width, int height, long taken) throws IOException {
		file.getParentFile().mkdirs();
		String name = file.getName();
		boolean png = name.endsWith(".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), png ? "png" : "jpg", file);
		ContentValues values = new ContentValues();
		values.put(Media.DATA, file.getPath());
		values.put(Media.TITLE, name.substring(0, name.lastIndexOf('.')));
		values.put(Media.DISPLAY_NAME, name);
		values.put(Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
		values.put(Media.DATE_TAKEN, taken);
		values.put(Media.DATE_ADDED, taken / 1000);
		values.put(Media.DATE_MODIFIED, taken / 1000);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	}

	/** The activity set up and shown; it is closed after the test. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The activity the app started last, of the given class, built from the app's intent. */
	protected <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** A touch event with one finger at each x, all at height y. */
	protected static void touch(View view, int action, float[] xs, float y) {
		int count = xs.length;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void touch(View view, int action, float x, float y) {
		touch(view, action, new float[] {x}, y);
	}

	protected static void drag(View view, float x1, float y1, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}
}
