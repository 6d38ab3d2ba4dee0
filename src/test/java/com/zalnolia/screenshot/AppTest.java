package com.zalnolia.screenshot;

import android.os.Environment;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.Collection;

/**
 * Base of the app's tests: storage at /mnt/sdcard with the MediaStore stand-in, as the start sets them; after each
 * test the app's static singletons are cleared, since Robolectric keeps one sandbox (and its statics) for many tests.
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

	@After
	public void resetSingletons() throws Exception {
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
}
