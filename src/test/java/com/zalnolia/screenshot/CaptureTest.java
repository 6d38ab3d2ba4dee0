package com.zalnolia.screenshot;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.app.AppCompatCallbacks;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.FileObserver;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melsabex.assistant.activity.MediaProjectionCreatorActivity;
import com.melsabex.assistant.c.ScreenShotHelper;
import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.c.a.MediaProjectionScreenShot;
import com.melsabex.assistant.mvcs.aidl.RemoteCallFromService;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.melsabex.assistant.screenshot.ScrollScreenshotManager;
import com.melsabex.assistant.support.RootScreenShot;
import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.ScreenRegionActivity;
import com.zalnolia.screenshot.activity.main.ScreenshotActivity;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotQueue;
import com.zalnolia.screenshot.service.LightningService;
import com.zalnolia.screenshot.service.ObserverService;
import com.zalnolia.screenshot.service.ScreenService;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.screencustonview.CropView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a screenshot and what follows it. The device's screen grab is fed in as a real image file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTest {
	private Application app;
	private Preferences prefs;
	private final List<Task> tasks = new ArrayList<Task>();
	private int shots;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = Preferences.getInstance(app);
		MessageCenter.getInstance().registerCallback(new RemoteCallFromService.RemoteCallFromServiceStub() {
			@Override
			public void notifyTask(Task task) {
				tasks.add(task);
			}
		});
	}

	/** The device's part: a screen image of the given size written where the shot goes. */
	private String deviceShot(String dir, int width, int height) throws Exception {
		new File(dir).mkdirs();
		String path = dir + "/Screenshot_" + System.currentTimeMillis() + "_" + (++shots) + ".png";
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	private String fullScreenShot() throws Exception {
		return deviceShot(prefs.getFullPath(), prefs.getScreenWidth(), prefs.getScreenHeight() + prefs.getNavigationHeight());
	}

	private Intent lastShotBroadcast() {
		return lastBroadcast(BaseScreenShot.ACTION);
	}

	private Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}

	private static int height(String path) {
		return BitmapFactory.decodeFile(path).getHeight();
	}

	@Test
	public void screenServiceCapturesWithTheSupportedMethodAfterTheDelay() {
		prefs.setScreenShake(true);
		prefs.setPictureFormat("PNG");
		ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class,
				new Intent(app, ScreenService.class).putExtra("crop", "notifiction")).create().startCommand(0, 1);
		assertTrue(ScreenShotHelper.current() instanceof MediaProjectionScreenShot); // API 35: no root, no system call
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(prefs.isCroping());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		// no projection yet: the capture asks for one, carrying the shot's path
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaProjectionCreatorActivity.class.getName(), ask.getComponent().getClassName());
		assertTrue(ask.getStringExtra("pram").matches(prefs.getFullPath() + "/Screenshot_[-0-9]+\\.png"));
		service.destroy();
	}

	@Test
	public void shotInEditModeCropsTheStatusBarAndOpensLargeBrowsing() throws Exception {
		prefs.setScreenOnNotification(false);
		String path = fullScreenShot();
		int fullHeight = height(path);
		ScreenShotHelper.obtain(app).sendResult(BaseScreenShot.RESULT_SUCCESS, -1, path);
		shadowOf(getMainLooper()).idle();
		assertEquals(AppConstants.PathDefaults.SCREENSHOT_SAVED, ShadowToast.getTextOfLatestToast());
		assertEquals(fullHeight - prefs.getNotificationHeight(), height(path));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PictureLargeBrowsingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(path, open.getStringExtra("picture"));
		assertTrue(open.getStringArrayListExtra("pictureList").contains(path));
	}

	@Test
	public void shotInContinuousAndLightningModes() throws Exception {
		prefs.setScreenMode(AppConstants.ScreenModeDefaults.CONTINUOUS);
		prefs.setUnderWay(true);
		ListView list = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("index", 1))
				.findViewById(R.id.picture_browsing_lv);
		ScreenShotHelper.obtain(app).sendResult(BaseScreenShot.RESULT_SUCCESS, -1, fullScreenShot());
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("BrowsingRefreshAction", tasks.get(0).getName());
		assertEquals(1, tasks.get(0).getIndex());
		assertFalse(prefs.isUnderWay());
		assertEquals(2, list.getAdapter().getCount()); // the picture tab shows the day and the new shot at once
		ScreenShotHelper.current().sendResult(BaseScreenShot.RESULT_SUCCESS, -1, fullScreenShot());
		shadowOf(getMainLooper()).idle();
		assertEquals(2, ((ScreenshotQueue) list.getAdapter().getItem(1)).items.size());

		prefs.setLightning(true);
		ScreenShotHelper.current().sendResult(BaseScreenShot.RESULT_FAILURE, -1, "", "no image");
		shadowOf(getMainLooper()).idle();
		assertEquals(AppConstants.PathDefaults.SCREENSHOT_FAILED, ShadowToast.getTextOfLatestToast());
		Intent window = shadowOf(app).getNextStartedService();
		while (!LightningService.class.getName().equals(window.getComponent().getClassName())
				|| window.getIntExtra("type", 0) != 1) {
			window = shadowOf(app).getNextStartedService(); // the lightning window comes back
		}
		assertEquals(3, tasks.size());
	}

	/** MediaProjectionCreatorActivity for a shot to path, answered with resultCode and data. */
	private Activity answerProjectionRequest(String path, int resultCode, Intent data) {
		Intent intent = new Intent(app, MediaProjectionCreatorActivity.class).putExtra("type", 2).putExtra("pram", path);
		Activity creator = Robolectric.buildActivity(MediaProjectionCreatorActivity.class, intent).setup().get();
		shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivityForResult().intent, resultCode, data);
		return creator;
	}

	@Test
	public void mediaProjectionRefusedBroadcastsFailure() {
		ScreenShotHelper.obtain(app);
		Activity creator = answerProjectionRequest("/mnt/sdcard/no.jpg", Activity.RESULT_CANCELED, null);
		assertEquals(BaseScreenShot.RESULT_FAILURE, lastShotBroadcast().getIntExtra(BaseScreenShot.EXTRA_RESULT, 0));
		assertTrue(creator.isFinishing());
	}

	@Test
	public void mediaProjectionGrantedCapturesTheScreen() throws Exception {
		// the app targets SDK 22: a device does not ask it for a projection callback (Robolectric enables every change)
		AppCompatCallbacks.install(new long[] {ReflectionHelpers.<Long>getStaticField(MediaProjection.class,
				"MEDIA_PROJECTION_REQUIRES_CALLBACK")}, new long[0]);
		final List<String> calls = new ArrayList<String>();
		IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IMediaProjection.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
					}
				});
		Binder token = new Binder();
		token.attachInterface(grant, IMediaProjection.class.getName());
		BaseScreenShot shot = ScreenShotHelper.obtain(app);
		shot.startCapture();
		Thread.sleep(100); // its image thread
		Activity creator = answerProjectionRequest("/mnt/sdcard/mp.jpg", Activity.RESULT_OK,
				new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token));
		assertTrue(creator.isFinishing());
		// the device's part: the screen's frame arrives on the virtual display's surface
		ImageReader reader = ReflectionHelpers.getField(shot, "imageReader");
		Canvas canvas = reader.getSurface().lockHardwareCanvas();
		canvas.drawColor(Color.GREEN);
		reader.getSurface().unlockCanvasAndPost(canvas);
		for (int i = 0; i < 50 && lastShotBroadcast() == null; i++) {
			Thread.sleep(100);
		}
		Intent result = lastShotBroadcast();
		assertEquals(BaseScreenShot.RESULT_SUCCESS, result.getIntExtra(BaseScreenShot.EXTRA_RESULT, 0));
		assertEquals("/mnt/sdcard/mp.jpg", result.getStringExtra(BaseScreenShot.EXTRA_IMG_PATH));
		Bitmap image = BitmapFactory.decodeFile("/mnt/sdcard/mp.jpg");
		assertEquals(prefs.getScreenHeight() + prefs.getNavigationHeight(), image.getHeight());
		assertTrue(Color.green(image.getPixel(5, 5)) > 240 && Color.red(image.getPixel(5, 5)) < 16);
		assertEquals(Arrays.asList("start", "stop"), calls); // the projection is released after the shot
		shot.shutdown();
	}

	@Test
	public void scrollShotWithoutRootToastsAndBroadcastsFailure() throws Exception {
		Logger.enabled = true; // a debug build shows the scroll shot's toasts
		Robolectric.buildService(ScreenService.class, new Intent(app, ScreenService.class).putExtra("crop", "roll"))
				.create().startCommand(0, 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		Thread worker = ReflectionHelpers.getField(ReflectionHelpers.getField(ScrollScreenshotManager.getInstance(app), "capture"), "captureThread");
		worker.join(10000);
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_warning_sss_root)));
		Intent result = lastShotBroadcast();
		assertEquals(-4, result.getIntExtra(BaseScreenShot.EXTRA_RESULT, 0));
		assertEquals("no root permission", result.getStringExtra(BaseScreenShot.EXTRA_MSG));
		assertEquals(AppConstants.PathDefaults.SCREENSHOT_FAILED, ShadowToast.getTextOfLatestToast()); // not "saved"
		Logger.enabled = false;
	}

	@Test
	public void observerServiceFollowsANewSystemScreenshot() throws Exception {
		String folder = "/mnt/sdcard/Pictures/Screenshots";
		new File(folder).mkdirs();
		prefs.setSystemScreen(true);
		prefs.setScreenOnNotification(false);
		ObserverService service = Robolectric.buildService(ObserverService.class).create().get();
		String path = deviceShot(folder, prefs.getScreenWidth(), prefs.getScreenHeight() + prefs.getNavigationHeight());
		int fullHeight = height(path);
		// the kernel's close-after-write event (Robolectric's file watcher knows only create/modify/delete)
		FileObserver observer = ReflectionHelpers.getField(service, "screenObserver");
		observer.onEvent(FileObserver.CLOSE_WRITE, new File(path).getName());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(fullHeight - prefs.getNotificationHeight(), height(path));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PictureLargeBrowsingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(path, open.getStringExtra("picture"));
	}

	@Test
	public void regionShotSavesTheDraggedRegion() throws Exception {
		ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class,
				new Intent(app, ScreenService.class).putExtra("crop", "screen").putExtra("isRegion", true)).create().startCommand(0, 1);
		assertTrue(prefs.isScreenRegion());
		ScreenShotHelper.current().sendResult(BaseScreenShot.RESULT_SUCCESS, -1, fullScreenShot());
		shadowOf(getMainLooper()).idle();
		Intent region = shadowOf(app).getNextStartedActivity();
		ScreenRegionActivity activity = Robolectric.buildActivity(ScreenRegionActivity.class, region).setup().get();
		assertFalse(prefs.isScreenRegion());
		CropView crop = activity.findViewById(R.id.region_crop_view);
		touch(crop, MotionEvent.ACTION_DOWN, 40, 50);
		touch(crop, MotionEvent.ACTION_MOVE, 140, 90);
		touch(crop, MotionEvent.ACTION_UP, 140, 110);
		Rect rect = crop.getCropRect();
		float scale = (float) crop.getDrawable().getIntrinsicHeight() / crop.getHeight(); // fit to the view's height
		assertEquals(100 * scale, rect.width(), 2);
		assertEquals(60 * scale, rect.height(), 2);
		activity.findViewById(R.id.region_save_bt).performClick();
		assertTrue(activity.isFinishing());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PictureLargeBrowsingActivity.class.getName(), open.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(open.getStringExtra("picture"));
		assertEquals(rect.width(), saved.getWidth());
		assertEquals(rect.height(), saved.getHeight());

		File blocker = new File("/mnt/sdcard/Pictures/blocker"); // a file where the save folder should be
		blocker.createNewFile();
		prefs.setFullPath(blocker.getPath());
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(ScreenRegionActivity.class, region).setup().get().findViewById(R.id.region_save_bt).performClick();
		assertEquals(AppConstants.Messages.CROP_FAILED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		blocker.delete();
		service.destroy();
	}

	@Test
	public void screenshotActivityCapturesOnClick() {
		ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
		activity.onClick(new View(activity));
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaProjectionCreatorActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(2, ask.getIntExtra("type", 0));
	}

	@Test
	public void rootScreenShotReportsTheNewestMediaStoreImage() throws Exception {
		ReflectionHelpers.setStaticField(android.os.Build.class, "BRAND", "Xiaomi");
		RootScreenShot shot = new RootScreenShot(app);
		shot.startCapture(); // the loader's first load: the newest image so far, not reported
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		shot.capture(null);
		assertNotNull(lastBroadcast("android.intent.action.CAPTURE_SCREENSHOT"));
		assertNull(lastShotBroadcast());
		// the system saves its screenshot and the media store gets its row
		String path = fullScreenShot();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		for (int i = 0; i < 50 && lastShotBroadcast() == null; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		Intent result = lastShotBroadcast();
		assertNotNull(result);
		assertEquals(path, result.getStringExtra(BaseScreenShot.EXTRA_IMG_PATH));
		assertEquals(3, result.getIntExtra(BaseScreenShot.EXTRA_METHOD, 0));
		shot.shutdown();
	}
}
