package com.zalnolia.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.main.AboutActivity;
import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.activity.main.ScreenSettingActivity;
import com.zalnolia.screenshot.activity.main.WebActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.fragment.PictureBrowsingFragment;
import com.zalnolia.screenshot.fragment.ScreenShotFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

public class AppCoreTest extends AppTest {

	private Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void appStartsOnHomeWithBothTabs() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content_fl) instanceof ScreenShotFragment);
		assertNotNull(home.findViewById(R.id.home_tab_screenshot_rl));
		home.findViewById(R.id.home_tab_picture_rl).performClick();
		assertNotNull(home.findViewById(R.id.picture_browsing_lv));
	}

	@Test
	public void screensOpenEachOtherFinishingTheCallerOnlyWhenAsked() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WebActivity.launch(false);
		Activity web = next(home);
		assertTrue(web instanceof WebActivity);
		assertFalse(home.isFinishing());

		ScreenSettingActivity.launch(true);
		Activity settings = next(web);
		assertTrue(settings instanceof ScreenSettingActivity);
		assertTrue(web.isFinishing());

		assertSame(home, ActivityStack.getInstance().find(HomeActivity.class));
		ActivityStack.getInstance().close(HomeActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void oldestScreensAreTrimmedPastFour() {
		Activity[] opened = new Activity[6];
		opened[0] = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int i = 1; i < opened.length; i++) {
			AboutActivity.launch(false);
			opened[i] = next(opened[i - 1]);
		}
		((AboutActivity) opened[5]).trimActivityStack();
		assertTrue(opened[0].isFinishing());
		assertTrue(opened[1].isFinishing());
		for (int i = 2; i < opened.length; i++) {
			assertFalse(opened[i].isFinishing());
		}
	}

	private File screenshotRow(String name) throws Exception {
		File file = new File("/mnt/sdcard/Pictures/Screenshots/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	@Test
	public void postedMessagesReachTheHomeFragments() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup().get();
		ListView list = home.findViewById(R.id.picture_browsing_lv);
		assertEquals(0, list.getAdapter().getCount());

		screenshotRow("Screenshot_1.png");
		MessageCenter.getInstance().post("BrowsingRefreshAction", null, 17, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount()); // the day and its row of thumbnails

		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		list.getChildAt(1).findViewById(R.id.browse_item_picture_iv0).performLongClick();
		View remove = home.findViewById(R.id.home_title_remove_picture_rl);
		assertEquals(View.VISIBLE, remove.getVisibility());
		MessageCenter.getInstance().post("BrowsingRefreshAction", null, 17, 3, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, remove.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_title_add_picture_rl).getVisibility());

		home.findViewById(R.id.home_tab_screenshot_rl).performClick();
		ShadowSettings.setCanDrawOverlays(true);
		Preferences.getInstance(home).setTraffic(true);
		MessageCenter.getInstance().post("SwitchRefreshAction", null, 17, 2, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.traffic_switch_ok).getVisibility());
	}

	@Test
	public void appStoresScreenSizesSoSavedPicturesFitTheScreen() throws Exception {
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, Preferences.getInstance(MyApplication.getAppContext()).getScreenWidth());
		assertTrue(Preferences.getInstance(MyApplication.getAppContext()).getScreenHeight() > 0);

		String path = "/mnt/sdcard/Screenshot/wide.png";
		new File(path).getParentFile().mkdirs();
		ScreenshotManager.getInstance(MyApplication.getAppContext()).saveBitmap(path,
				Bitmap.createBitmap(width * 2, width, Bitmap.Config.ARGB_8888));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		assertEquals(width, options.outWidth);
		assertEquals(width / 2, options.outHeight);
	}
}

