package com.zalnolia.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.activity.main.PictureLargeBrowsingActivity;
import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.ScreenshotQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The picture tab and the large view, from HomeActivity's picture tab with real image files
 * under /mnt/sdcard and their rows in the MediaStore stand-in.
 */
public class BrowsingTest extends AppTest {
	private static final File DIR = new File("/mnt/sdcard/Pictures/Screenshots");
	private static final long DAY = 24L * 3600 * 1000;
	private static final int[] THUMBS = {R.id.browse_item_picture_iv0, R.id.browse_item_picture_iv1,
			R.id.browse_item_picture_iv2, R.id.browse_item_picture_iv3};
	private final long now = noonToday(); // the day's pictures stay on one day

	private static long noonToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		return calendar.getTimeInMillis();
	}

	@Before
	public void setUp() {
		File[] old = DIR.listFiles();
		if (old != null) {
			for (File file : old) {
				file.delete();
			}
		}
		DIR.mkdirs();
	}

	// a real picture file and its MediaStore row
	private String shot(String name, int width, int height, long taken) throws IOException {
		File file = new File(DIR, name);
		picture(file, width, height, taken);
		return file.getPath();
	}

	// five today (newest last written), one yesterday
	private List<String> sixShots() throws IOException {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			paths.add(0, shot("Screenshot_t" + i + (i % 2 == 0 ? ".png" : ".jpg"), 60, 100, now - (5 - i) * 60000L));
		}
		paths.add(shot("Screenshot_y.png", 60, 100, now - DAY));
		return paths;
	}

	private ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private int rows() {
		Cursor cursor = resolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private HomeActivity pictureTab() {
		return start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.putExtra("index", 1));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.picture_browsing_lv);
	}

	// the shown view of adapter position `position`
	private static View row(Activity home, int position) {
		ListView list = list(home);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static View thumb(Activity home, int position, int index) {
		return row(home, position).findViewById(THUMBS[index]);
	}

	private static String day(long time) {
		return new SimpleDateFormat(AppConstants.DateFormats.DATE_PATTERN).format(new Date(time));
	}

	private PictureLargeBrowsingActivity openLarge(HomeActivity home, int position, int index) {
		thumb(home, position, index).performClick();
		return next(PictureLargeBrowsingActivity.class);
	}

	/** The shown page's image, once it holds a drawable of the given type. */
	private static ImageView largeImage(PictureLargeBrowsingActivity large, Class<?> shown) throws InterruptedException {
		ViewPager pager = (ViewPager) large.findViewById(R.id.picturelarge_browsing_vp);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				page = pager.getChildAt(i);
			}
		}
		ImageView image = (ImageView) page.findViewById(R.id.largebrowsing_viewpager_item_img);
		for (int i = 0; i < 200 && !shown.isInstance(image.getDrawable()); i++) {
			Thread.sleep(10);
			idle();
		}
		return image;
	}

	private static String countText(Activity large) {
		return ((TextView) large.findViewById(R.id.picturelarge_browsing_top_count_tv)).getText().toString();
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void pictureTabListsScreenshotsNewestFirstUnderDayHeadersFourARow() throws Exception {
		List<String> paths = sixShots();
		shot("Photo_1.png", 60, 100, now); // not a screenshot
		HomeActivity home = pictureTab();

		ListView list = list(home);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(day(now), ((TextView) row(home, 0).findViewById(R.id.browse_item_date_tv)).getText());
		ScreenshotQueue first = (ScreenshotQueue) list.getAdapter().getItem(1);
		assertEquals(4, first.items.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(paths.get(i), first.items.get(i).path);
			assertEquals(View.VISIBLE, thumb(home, 1, i).getVisibility());
		}
		assertEquals(paths.get(4), ((ScreenshotQueue) list.getAdapter().getItem(2)).items.get(0).path);
		assertEquals(View.INVISIBLE, thumb(home, 2, 1).getVisibility());
		assertEquals(day(now - DAY), ((TextView) row(home, 3).findViewById(R.id.browse_item_date_tv)).getText());
		assertEquals(paths.get(5), ((ScreenshotQueue) list.getAdapter().getItem(4)).items.get(0).path);
		assertEquals(View.GONE, home.findViewById(R.id.picturecompile_not_photo_rl).getVisibility());
		// the thumbnails get the real pictures
		ImageView image = (ImageView) thumb(home, 1, 0);
		for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 100); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void thumbnailOpensLargeViewAmongAllWithCountAndTapTogglesBars() throws Exception {
		List<String> paths = sixShots();
		HomeActivity home = pictureTab();
		PictureLargeBrowsingActivity large = openLarge(home, 1, 1);

		assertEquals(paths, large.getIntent().getStringArrayListExtra("pictureList"));
		ViewPager pager = (ViewPager) large.findViewById(R.id.picturelarge_browsing_vp);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/6", countText(large));
		ImageView image = largeImage(large, BitmapDrawable.class);
		assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

		touch(image, MotionEvent.ACTION_DOWN, new float[] {100}, 100);
		touch(image, MotionEvent.ACTION_UP, new float[] {100}, 100);
		assertEquals(View.GONE, large.findViewById(R.id.picturelarge_browsing_top_rl).getVisibility());
		assertEquals(View.GONE, large.findViewById(R.id.picturelarge_browsing_bottom_rl).getVisibility());
		touch(image, MotionEvent.ACTION_DOWN, new float[] {100}, 100);
		touch(image, MotionEvent.ACTION_UP, new float[] {100}, 100);
		assertEquals(View.VISIBLE, large.findViewById(R.id.picturelarge_browsing_top_rl).getVisibility());

		// pinch: two fingers move apart, the picture grows and stays a tap-free gesture
		float before = scale(image);
		touch(image, MotionEvent.ACTION_DOWN, new float[] {120}, 200);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {120, 200}, 200);
		touch(image, MotionEvent.ACTION_MOVE, new float[] {80, 240}, 200);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {80, 240}, 200);
		touch(image, MotionEvent.ACTION_UP, new float[] {80}, 200);
		assertEquals(2f * before, scale(image), 0.01f);
		assertEquals(View.VISIBLE, large.findViewById(R.id.picturelarge_browsing_top_rl).getVisibility());

		pager.setCurrentItem(4);
		idle();
		assertEquals("5/6", countText(large));
	}

	@Test
	public void largeViewShowsThePlaceholderForAPictureItCannotRead() throws Exception {
		String path = shot("Screenshot_gone.png", 60, 100, now);
		new File(path).delete(); // before any thumbnail load can put it in the image loader's disk cache
		HomeActivity home = pictureTab();
		ImageView image = largeImage(openLarge(home, 1, 0), Drawable.class);
		assertNotNull(image.getDrawable());
		assertEquals(R.drawable.small_picture_preload, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longPressSelectsAndRemoveDeletesFilesAndRowsThenLeavesEditMode() throws Exception {
		List<String> paths = sixShots();
		HomeActivity home = pictureTab();
		View add = home.findViewById(R.id.home_title_add_picture_rl);
		View remove = home.findViewById(R.id.home_title_remove_picture_rl);

		thumb(home, 1, 0).performLongClick();
		assertEquals(View.GONE, add.getVisibility());
		assertEquals(View.VISIBLE, remove.getVisibility());
		thumb(home, 1, 2).performClick();  // a second picture
		row(home, 3).performClick();       // the whole of yesterday
		ScreenshotQueue first = (ScreenshotQueue) list(home).getAdapter().getItem(1);
		assertEquals(3, first.items.get(2).state);
		assertEquals(2, first.items.get(1).state);
		remove.performClick();

		for (int i = 0; i < 6; i++) {
			assertEquals(paths.get(i), i != 0 && i != 2 && i != 5, new File(paths.get(i)).exists());
		}
		assertEquals(3, rows());
		assertEquals(2, list(home).getAdapter().getCount());
		List<String> left = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			left.add(((ScreenshotQueue) list(home).getAdapter().getItem(1)).items.get(i).path);
		}
		assertEquals(Arrays.asList(paths.get(1), paths.get(3), paths.get(4)), left);
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(View.GONE, remove.getVisibility());
		// out of edit mode a tap opens the large view again
		thumb(home, 1, 0).performClick();
		assertEquals(PictureLargeBrowsingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private Intent pick(HomeActivity home, Uri picked) {
		home.findViewById(R.id.home_title_add_picture_rl).performClick();
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void addButtonPicksFromGalleryAndOpensTheEditor() throws Exception {
		String path = shot("Photo_2.jpg", 60, 100, now);
		Cursor cursor = resolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, null);
		cursor.moveToFirst();
		Uri picked = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
		cursor.close();
		HomeActivity home = pictureTab();

		Intent editor = pick(home, picked);
		assertEquals(PictureProcessingActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(path, editor.getStringExtra("picture"));
	}

	@Test
	public void unreadablePickShowsTheToast() throws Exception {
		HomeActivity home = pictureTab();

		assertNull(pick(home, Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "99")));
		assertEquals(AppConstants.Messages.SELECT_IMAGE_FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void largeViewSharesTheFileAndEditsIt() throws Exception {
		List<String> paths = sixShots();
		PictureLargeBrowsingActivity large = openLarge(pictureTab(), 1, 0);

		large.findViewById(R.id.picturelarge_browsing_bottom_share_rl).performClick();
		Intent chooser = shadowOf(large).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(paths.get(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));

		large.findViewById(R.id.picturelarge_browsing_bottom_compile_rl).performClick();
		Intent editor = shadowOf(large).getNextStartedActivity();
		assertEquals(PictureProcessingActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(paths.get(0), editor.getStringExtra("picture"));
	}

	@Test
	public void largeViewRefusesToEditAPictureTallerThanTheScreen() throws Exception {
		shot("Screenshot_long.png", 60, 2000, now);
		PictureLargeBrowsingActivity large = openLarge(pictureTab(), 1, 0);

		large.findViewById(R.id.picturelarge_browsing_bottom_compile_rl).performClick();
		assertNull(shadowOf(large).getNextStartedActivity());
		assertEquals(AppConstants.Messages.PICTURE_TOO_LONG, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void largeViewDeleteAsksThenRemovesFileAndRowAndGoesHome() throws Exception {
		List<String> paths = sixShots();
		HomeActivity home = pictureTab();
		PictureLargeBrowsingActivity large = openLarge(home, 1, 1);

		large.findViewById(R.id.picturelarge_browsing_bottom_delete_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(new File(paths.get(1)).exists());
		dialog.findViewById(R.id.sure_tv).performClick();
		idle();

		assertFalse(new File(paths.get(1)).exists());
		assertEquals(5, rows());
		assertEquals(AppConstants.Messages.DELETE_SUCCESS, ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(large).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("index", 0));
		assertTrue(large.isFinishing());
		// the picture tab was told to reload
		assertEquals(paths.get(2), ((ScreenshotQueue) list(home).getAdapter().getItem(1)).items.get(1).path);
	}

	@Test
	public void largeViewBackGoesHomeAndRefreshesTheList() throws Exception {
		sixShots();
		HomeActivity home = pictureTab();
		PictureLargeBrowsingActivity large = openLarge(home, 1, 0);
		String newer = shot("Screenshot_new.png", 60, 100, now + 1000);

		large.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();

		Intent back = shadowOf(large).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(large.isFinishing());
		assertEquals(newer, ((ScreenshotQueue) list(home).getAdapter().getItem(1)).items.get(0).path);
	}
}
