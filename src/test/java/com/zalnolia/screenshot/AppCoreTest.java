package com.zalnolia.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

public class AppCoreTest extends AppTest {

	@Test
	public void screensOpenEachOtherFinishingTheCallerOnlyWhenAsked() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WebActivity.launch(false);
		Activity web = next(WebActivity.class);
		assertFalse(home.isFinishing());

		ScreenSettingActivity.launch(true);
		Activity settings = next(ScreenSettingActivity.class);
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
			opened[i] = next(AboutActivity.class);
		}
		((AboutActivity) opened[5]).trimActivityStack();
		assertTrue(opened[0].isFinishing());
		assertTrue(opened[1].isFinishing());
		for (int i = 2; i < opened.length; i++) {
			assertFalse(opened[i].isFinishing());
		}
	}

	@Test
	public void postedMessagesReachTheHomeFragments() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup().get();
		ListView list = home.findViewById(R.id.picture_browsing_lv);
		assertEquals(0, list.getAdapter().getCount());

		picture(new File("/mnt/sdcard/Pictures/Screenshots/Screenshot_1.png"), 20, 30, System.currentTimeMillis());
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

