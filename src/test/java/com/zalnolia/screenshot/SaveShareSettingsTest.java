package com.zalnolia.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsabex.dsharesdk.DShareSdk;
import com.melsabex.dsharesdk.a.PlatformConfig;
import com.tencent.tauth.Tencent;
import com.zalnolia.screenshot.activity.main.AboutActivity;
import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.activity.main.PictureRotaActivity;
import com.zalnolia.screenshot.activity.main.PictureSaveShareActivity;
import com.zalnolia.screenshot.activity.main.ScreenSettingActivity;
import com.zalnolia.screenshot.activity.main.WebActivity;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Save and share, settings, web page. */
public class SaveShareSettingsTest extends AppTest {
	private Application app;
	private Preferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = Preferences.getInstance(app);
	}

	private Cursor query(String path) {
		return app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {Media._ID, Media.DATA},
				"_data like ?", new String[] {path}, null);
	}

	/** a picture turned in the editor reaches the save screen through "save and share" */
	private PictureSaveShareActivity saveShare(String format) throws IOException {
		prefs.setPictureFormat(format);
		File original = new File("/mnt/sdcard/Pictures/picture" + System.nanoTime() + ".png");
		original.deleteOnExit();
		picture(original, 60, 90, System.currentTimeMillis());
		start(PictureProcessingActivity.class, new Intent().putExtra("picture", original.getPath()))
				.findViewById(R.id.pictureprocess_bottom_rota_ll).performClick();
		PictureRotaActivity rota = next(PictureRotaActivity.class);
		rota.findViewById(R.id.picturerota_bottom_rightrota_ll).performClick();
		rota.findViewById(R.id.picturerota_bottom_save_rl).performClick();
		next(PictureProcessingActivity.class).findViewById(R.id.pictureprocess_top_save_and_share_ll).performClick();
		return next(PictureSaveShareActivity.class);
	}

	/** the one screenshot the save screen has just saved (the media store is new in every test) */
	private String savedScreenshot(String dir) {
		Cursor c = query(dir + "/Screenshot_%");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return c.getString(1);
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesInChosenFormatAndBackOpensTheSavedShot() throws IOException {
		PictureSaveShareActivity activity = saveShare("PNG");

		String saved = savedScreenshot(AppConstants.PathDefaults.screenshotDir);
		assertTrue(saved.endsWith(".png"));
		assertTrue(new File(saved).length() > 0);
		int observers = shadowOf(app.getContentResolver()).getContentObservers(Media.EXTERNAL_CONTENT_URI).size();
		assertTrue(ScreenshotManager.getInstance(app).queryPictures(null).contains(saved));
		// the query's cursor is closed: it no longer watches the media store
		assertEquals(observers, shadowOf(app.getContentResolver()).getContentObservers(Media.EXTERNAL_CONTENT_URI).size());
		assertEquals(AppConstants.PathDefaults.saveSucceeded, ShadowToast.getTextOfLatestToast());

		Intent large = click(activity, R.id.save_share_back_rl);
		assertEquals(PictureLargeBrowsingActivity.class.getName(), large.getComponent().getClassName());
		assertEquals(saved, large.getStringExtra("picture"));
		assertTrue(large.getStringArrayListExtra("pictureList").contains(saved));

		Intent home = click(activity, R.id.save_share_home_rl);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(prefs.isCompiled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void otherFolderSavesAgainThereAndIsRemembered() throws IOException {
		PictureSaveShareActivity activity = saveShare("JPG");
		String first = savedScreenshot(AppConstants.PathDefaults.screenshotDir);
		String dir = "/mnt/sdcard/DCIM/pick" + System.nanoTime();
		Uri picked = picture(new File(dir, "photo.png"), 60, 90, System.currentTimeMillis());

		Intent pick = click(activity, R.id.save_path_other_bt);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();

		String again = savedScreenshot(dir);
		assertTrue(again.endsWith(".jpg"));
		assertTrue(new File(again).isFile());
		assertFalse(new File(first).exists());
		assertEquals(0, query(first).getCount());
		assertEquals(dir, prefs.getFullPath());
		assertEquals(dir.substring(dir.lastIndexOf('/') + 1), prefs.getIncompletePath());
		assertEquals(AppConstants.PathDefaults.saveSucceeded, ShadowToast.getTextOfLatestToast());
		for (File f : new File(dir).listFiles()) {
			f.delete();
		}
		new File(dir).delete();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void failedPickToasts() throws IOException {
		PictureSaveShareActivity activity = saveShare("PNG");
		Intent pick = click(activity, R.id.save_path_other_bt);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "999")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConstants.Messages.pickFailed, ShadowToast.getTextOfLatestToast());
		assertTrue(new File(savedScreenshot(AppConstants.PathDefaults.screenshotDir)).isFile()); // the shot is kept
	}

	@Test
	public void shareWithoutASavedShotSendsTheTextsAlone() {
		PictureSaveShareActivity activity = start(PictureSaveShareActivity.class,
				new Intent().putExtra("picture", "/mnt/sdcard/Pictures/missing.png"));
		assertEquals(AppConstants.PathDefaults.saveFailed, ShadowToast.getTextOfLatestToast());
		for (int id : new int[] {R.id.share_other_country_rl, R.id.share_more_bt}) {
			Intent send = click(activity, id).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(AppConstants.ShareTexts.summary, send.getStringExtra(Intent.EXTRA_TEXT));
			assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharesThroughChooserAndPlatformStandIns() throws IOException {
		PictureSaveShareActivity activity = saveShare("PNG");
		String saved = savedScreenshot(AppConstants.PathDefaults.screenshotDir);

		Intent chooser = click(activity, R.id.share_more_bt);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(saved)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// the app holds no share keys: a configuration is put as an integrator would
		PlatformConfig config = new PlatformConfig("secret", "qq-test-app");
		config.platformName = "qq";
		DShareSdk.getInstance(activity).putShareInfo(config);
		click(activity, R.id.share_qq_bt);
		Bundle message = Tencent.createInstance("qq-test-app", app).lastShare;
		assertEquals("qq", Tencent.createInstance("qq-test-app", app).lastShareTo);
		assertEquals(saved, message.getString("imageLocalUrl"));
		assertEquals(AppConstants.ShareTexts.title, message.getString("title"));
		assertEquals(AppConstants.ShareTexts.summary, message.getString("summary"));
		assertEquals("http://share.example/app", message.getString("targetUrl"));
		assertEquals(5, message.getInt("req_type"));
		assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsStoreWhatTheCapturePathReads() throws IOException {
		prefs.setScreenMode(AppConstants.ScreenModeDefaults.COMPILE);
		prefs.setPictureFormat("JPG");
		prefs.setScreenShake(false);
		prefs.setScreenOnNotification(true);
		ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();

		click(activity, R.id.setting_screen_mode_retrate);
		click(activity, R.id.setting_save_format_retrate);
		click(activity, R.id.setting_shake);
		click(activity, R.id.setting_notifiction);
		SeekBar bar = activity.findViewById(R.id.setting_sensitivity);
		bar.setProgress(45);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertEquals(AppConstants.ScreenModeDefaults.CONTINUOUS, prefs.getScreenMode());
		ImageView modeImage = activity.findViewById(R.id.setting_anima_mode);
		assertEquals(R.drawable.setting_mode_continuscreen, shadowOf(modeImage.getDrawable()).getCreatedFromResId());
		assertEquals(0f, modeImage.getRotationY(), 0.01f);
		assertTrue(ScreenshotManager.getInstance(app).nextScreenshotPath().endsWith(".png"));
		assertTrue(prefs.isScreenShake());
		assertFalse(prefs.isScreenOnNotification());
		assertEquals(4500, prefs.getSensitivity());
		assertEquals(60, bar.getProgress());

		click(activity, R.id.setting_screen_mode_advance);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(AppConstants.ScreenModeDefaults.COMPILE, prefs.getScreenMode());
		assertEquals(R.drawable.setting_mode_compile, shadowOf(modeImage.getDrawable()).getCreatedFromResId());

		String dir = "/mnt/sdcard/DCIM/folder" + System.nanoTime();
		Uri picked = picture(new File(dir, "photo.png"), 60, 90, System.currentTimeMillis());
		Intent pick = click(activity, R.id.setting_path);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(dir, prefs.getFullPath());
		assertEquals(dir.substring(dir.lastIndexOf('/') + 1), ((TextView) activity.findViewById(R.id.setting_picture_path)).getText().toString());
		new File(dir, "photo.png").delete();
		new File(dir).delete();

		assertEquals(AboutActivity.class.getName(), click(activity, R.id.setting_about_rl).getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), click(activity, R.id.setting_back_rl).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webPageBackGoesBackThenCloses() {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.specification_web);
		String manual = shadowOf(web).getLastLoadedUrl();
		assertTrue(manual.endsWith("/manual/TWJC.html"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://screenshot-app.example/manual/page2.html");
		assertEquals("http://screenshot-app.example/manual/page2.html", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView keeps no history of its own: record the two pages as the engine would
		shadowOf(web).pushEntryToHistory(manual);
		shadowOf(web).pushEntryToHistory("http://screenshot-app.example/manual/page2.html");

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
