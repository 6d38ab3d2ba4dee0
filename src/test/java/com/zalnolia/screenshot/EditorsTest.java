package com.zalnolia.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zalnolia.screenshot.activity.main.PictureCutActivity;
import com.zalnolia.screenshot.activity.main.PictureFontActivity;
import com.zalnolia.screenshot.activity.main.PictureMosaicActivity;
import com.zalnolia.screenshot.activity.main.PicturePaintActivity;
import com.zalnolia.screenshot.activity.main.PictureProcessingActivity;
import com.zalnolia.screenshot.activity.main.PictureRotaActivity;
import com.zalnolia.screenshot.activity.main.PictureSaveShareActivity;
import com.zalnolia.screenshot.activity.main.PictureShellActivity;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.view.picturecustomview.CustomFont;
import com.zalnolia.screenshot.view.picturecustomview.CustomMosaic;
import com.zalnolia.screenshot.view.picturecustomview.CustomPaint;
import com.zalnolia.screenshot.view.screencustonview.CropView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editors, each run from the processing screen on a real picture file; saves are read back.
 * The picture: 200x100, quadrants red (top left), green (top right), blue (bottom left), yellow (bottom right).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest extends AppTest {
	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
	private String picture;
	private PictureProcessingActivity processing;

	@Before
	public void setUp() throws Exception {
		deleteAll(new File(AppConstants.PathDefaults.directory)); // path.txt and earlier saves
		Preferences.getInstance(RuntimeEnvironment.getApplication()).setCompiled(false);
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		fill(canvas, 0, 0, RED);
		fill(canvas, 100, 0, GREEN);
		fill(canvas, 0, 50, BLUE);
		fill(canvas, 100, 50, YELLOW);
		File file = new File("/mnt/sdcard/Pictures/editors/quadrants.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		picture = file.getPath();
	}


	@Test
	public void processingOpensSharedPictureZoomsStepsThroughVersionsAndAsksBeforeLeavingEdits() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, picture);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
		PictureProcessingActivity shared = start(PictureProcessingActivity.class, send);
		assertEquals(RED, shown(shared).getPixel(5, 5));
		ImageView image = shared.findViewById(R.id.pictureprocess_imv);
		pinch(image, 40, 120); // zoom x3
		float[] zoomed = new float[9];
		image.getImageMatrix().getValues(zoomed);
		assertEquals(3f, zoomed[Matrix.MSCALE_X], 0.01f);
		drag(image, 200, 200, 150, 200); // move 50 left
		float[] moved = new float[9];
		image.getImageMatrix().getValues(moved);
		assertEquals(zoomed[Matrix.MTRANS_X] - 50, moved[Matrix.MTRANS_X], 0.5f);
		click(shared, R.id.pictureprocess_top_save_and_share_ll);
		assertEquals(AppConstants.Messages.NO_CHANGES, ShadowToast.getTextOfLatestToast());
		click(shared, R.id.pictureprocess_top_backkey_rl); // nothing edited: leaves without asking
		assertTrue(shared.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());

		processing = open(picture);
		click(processing, R.id.pictureprocess_bottom_shell_ll);
		click(next(PictureShellActivity.class), R.id.shell_bottom_save_rl);
		PictureProcessingActivity edited = next(PictureProcessingActivity.class);
		String shellPath = edited.getIntent().getStringExtra("picture");
		Bitmap shell = BitmapFactory.decodeFile(shellPath); // the picture in a phone frame
		int left = (shell.getWidth() - 200) / 2, top = (shell.getHeight() - 100) / 2;
		assertTrue(left > 0 && top > 0);
		assertEquals(0, Color.alpha(shown(edited).getPixel(0, 0))); // the frame's round corner
		assertEquals(0xFF222222, shell.getPixel(left / 2, shell.getHeight() / 2));
		assertEquals(RED, shell.getPixel(left + 1, top + 1));
		assertEquals(YELLOW, shell.getPixel(left + 198, top + 98));
		click(edited, R.id.pictureprocess_top_revocation_rl); // undo: the picture before the shell
		click(edited, R.id.pictureprocess_top_revocation_rl); // nothing further to undo: it stays shown
		assertEquals(RED, shown(edited).getPixel(0, 0));
		click(edited, R.id.pictureprocess_top_advance_rl); // redo
		click(edited, R.id.pictureprocess_top_advance_rl); // nothing further to redo: it stays shown
		assertEquals(0, Color.alpha(shown(edited).getPixel(0, 0)));
		click(edited, R.id.pictureprocess_top_save_and_share_ll);
		Intent share = shadowOf(edited).getNextStartedActivity();
		assertEquals(PictureSaveShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(shellPath, share.getStringExtra("picture"));

		click(edited, R.id.pictureprocess_top_backkey_rl); // edited: asks
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.edit_exit_discard_tv).performClick();
		assertTrue(edited.isFinishing());
		assertFalse(new File(shellPath).exists()); // the edited version is discarded
		assertTrue(new File(picture).exists());
	}

	@Test
	public void rotateAndFlipSaveTheTurnedPicture() throws Exception {
		processing = open(picture);
		click(processing, R.id.pictureprocess_bottom_rota_ll);
		PictureRotaActivity rota = next(PictureRotaActivity.class);
		click(rota, R.id.picturerota_bottom_save_rl);
		assertEquals(AppConstants.Messages.noSaveTarget, ShadowToast.getTextOfLatestToast());
		click(rota, R.id.picturerota_bottom_rightrota_ll);
		click(rota, R.id.picturerota_bottom_yflip_ll);
		File folder = new File(AppConstants.PathDefaults.directory);
		deleteAll(folder);
		assertTrue(folder.createNewFile()); // a file where the folder should be: the save fails
		click(rota, R.id.picturerota_bottom_save_rl);
		assertEquals(AppConstants.PathDefaults.saveFailed, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // stays on the editor
		assertFalse(Preferences.getInstance(RuntimeEnvironment.getApplication()).isCompiled());
		assertTrue(folder.delete());
		click(rota, R.id.picturerota_bottom_save_rl);
		Bitmap saved = savedPicture();
		assertEquals(100, saved.getWidth()); // a quarter turn swaps width and height
		assertEquals(200, saved.getHeight());
		assertEquals(RED, saved.getPixel(25, 50));
		assertEquals(BLUE, saved.getPixel(75, 50));
		assertEquals(GREEN, saved.getPixel(25, 150));
		assertEquals(YELLOW, saved.getPixel(75, 150));
		assertTrue(Preferences.getInstance(RuntimeEnvironment.getApplication()).isCompiled());
	}

	@Test
	public void cutSavesTheDraggedRegion() {
		processing = open(picture);
		click(processing, R.id.pictureprocess_bottom_cut_ll);
		PictureCutActivity cut = next(PictureCutActivity.class);
		click(cut, R.id.cut_bottom_save_rl); // nothing dragged yet
		assertEquals(AppConstants.Messages.noSaveTarget, ShadowToast.getTextOfLatestToast());
		CropView crop = cut.findViewById(R.id.cut_crop_view);
		float[] corners = {10, 10, 90, 40}; // inside the red quarter, in picture pixels
		crop.getImageMatrix().mapPoints(corners);
		drag(crop, corners[0] + crop.getPaddingLeft(), corners[1] + crop.getPaddingTop(),
				corners[2] + crop.getPaddingLeft(), corners[3] + crop.getPaddingTop());
		click(cut, R.id.cut_bottom_save_rl);
		Bitmap saved = savedPicture();
		assertEquals(80, saved.getWidth(), 2);
		assertEquals(30, saved.getHeight(), 2);
		assertEquals(RED, saved.getPixel(1, 1));
		assertEquals(RED, saved.getPixel(saved.getWidth() - 2, saved.getHeight() - 2));
	}

	@Test
	public void paintDrawsShapesWithColourSizeAlphaUndoRedoClearAndSaves() {
		processing = open(picture);
		click(processing, R.id.pictureprocess_bottom_paint_ll);
		PicturePaintActivity paint = next(PicturePaintActivity.class);
		CustomPaint board = paint.findViewById(R.id.picturepaint_custompaint);
		int w = board.getBitmap().getWidth(), h = board.getBitmap().getHeight();
		int[] at = offsets(w, h);
		int paintBlue = 0xFF31A4E5;

		click(paint, R.id.picturepaint_top_artwork_bt); // clear: nothing to save
		click(paint, R.id.picturepaint_bottom_save_rl);
		assertEquals(AppConstants.Messages.NOTHING_CHANGED, ShadowToast.getTextOfLatestToast());

		click(paint, R.id.picturepaint_bottom_paint_ll); // pen again
		click(paint, R.id.picturepaint_color_blue_bt);
		drag(board, at[0] + w * 0.05f, at[1] + h * 0.9f, at[0] + w * 0.45f, at[1] + h * 0.9f); // pen stroke
		Bitmap screen = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(screen));
		assertNear(paintBlue, screen.getPixel((int) (at[0] + w * 0.3f), (int) (at[1] + h * 0.9f))); // under the finger
		click(paint, R.id.picturepaint_top_revocation_rl); // undo the only stroke: nothing is left to undo
		assertEquals(BLUE, board.getBitmap().getPixel((int) (w * 0.3f), (int) (h * 0.9f)));
		assertFalse(board.getIsRevocation());
		click(paint, R.id.picturepaint_top_advance_rl);
		click(paint, R.id.picturepaint_graph_sloid_rect_bt);
		drag(board, at[0] + w * 0.05f, at[1] + h * 0.1f, at[0] + w * 0.25f, at[1] + h * 0.4f);
		click(paint, R.id.picturepaint_graph_circle_bt);
		drag(board, at[0] + w * 0.3f, at[1] + h * 0.1f, at[0] + w * 0.45f, at[1] + h * 0.4f);
		for (int tool : new int[] {R.id.picturepaint_graph_rect_bt, R.id.picturepaint_graph_round_rect_bt,
				R.id.picturepaint_graph_sloid_round_rect_bt, R.id.picturepaint_graph_arrow_bt,
				R.id.picturepaint_graph_double_arrow_bt}) {
			click(paint, tool);
			drag(board, at[0] + w * 0.55f, at[1] + h * 0.55f, at[0] + w * 0.7f, at[1] + h * 0.7f);
		}
		click(paint, R.id.picturepaint_graph_line_bt);
		drag(board, at[0] + w * 0.6f, at[1] + h * 0.2f, at[0] + w * 0.95f, at[1] + h * 0.2f);
		int lineX = (int) (w * 0.8f), lineY = (int) (h * 0.2f);
		assertNear(paintBlue, board.getBitmap().getPixel(lineX, lineY));
		click(paint, R.id.picturepaint_top_advance_rl); // nothing undone: nothing to redo
		click(paint, R.id.picturepaint_top_revocation_rl); // undo the line
		assertEquals(GREEN, board.getBitmap().getPixel(lineX, lineY));
		click(paint, R.id.picturepaint_top_advance_rl); // redo
		assertNear(paintBlue, board.getBitmap().getPixel(lineX, lineY));
		click(paint, R.id.picturepaint_graph_rect_bt); // a tap: a rectangle without size, undone and redone
		touch(board, MotionEvent.ACTION_DOWN, at[0] + w * 0.6f, at[1] + h * 0.1f);
		touch(board, MotionEvent.ACTION_UP, at[0] + w * 0.6f, at[1] + h * 0.1f);
		click(paint, R.id.picturepaint_top_revocation_rl);
		click(paint, R.id.picturepaint_top_advance_rl);
		assertNear(paintBlue, board.getBitmap().getPixel(lineX, lineY));

		// half transparent, thicker filled oval over the yellow quarter
		SeekBar trans = paint.findViewById(R.id.picturepaint_paint_trans_sb);
		trans.setProgress(50);
		shadowOf(trans).getOnSeekBarChangeListener().onStopTrackingTouch(trans);
		click(paint, R.id.picturepaint_graph_sloid_circle_bt);
		drag(board, at[0] + w * 0.75f, at[1] + h * 0.6f, at[0] + w * 0.95f, at[1] + h * 0.95f);
		click(paint, R.id.picturepaint_bottom_eraser_ll); // eraser over the start of the pen stroke
		drag(board, at[0] + w * 0.02f, at[1] + h * 0.9f, at[0] + w * 0.15f, at[1] + h * 0.9f);

		click(paint, R.id.picturepaint_bottom_save_rl);
		Bitmap saved = savedPicture();
		assertEquals(w, saved.getWidth());
		assertNear(paintBlue, saved.getPixel((int) (w * 0.15f), (int) (h * 0.25f))); // filled rect
		assertEquals(RED, saved.getPixel((int) (w * 0.375f), (int) (h * 0.25f))); // inside the outline oval
		assertNear(paintBlue, saved.getPixel(lineX, lineY));
		assertNear(paintBlue, saved.getPixel((int) (w * 0.3f), (int) (h * 0.9f))); // pen
		assertEquals(BLUE, saved.getPixel((int) (w * 0.08f), (int) (h * 0.9f))); // erased
		int half = saved.getPixel((int) (w * 0.85f), (int) (h * 0.78f)); // 50% blue over yellow
		assertEquals(0xFF, Color.alpha(half));
		assertEquals((0x31 + 0xFF) / 2, Color.red(half), 3);
		assertEquals((0xE5 + 0x00) / 2, Color.blue(half), 3);
	}

	@Test
	public void mosaicPixelatesBlursPaintsHeartsStampsErasesAndSaves() {
		processing = open(picture);
		click(processing, R.id.pictureprocess_bottom_mosaic_ll);
		PictureMosaicActivity mosaic = next(PictureMosaicActivity.class);
		CustomMosaic board = mosaic.findViewById(R.id.picturemosaic_custommosaic);
		int w = board.getBitmap().getWidth(), h = board.getBitmap().getHeight();
		int[] at = offsets(w, h);
		// pixelate (the default): 50px blocks take their top left colour, so red spills into the green quarter
		int px = w / 2 + w / 32, py = h / 5;
		smear(board, at, px - 5, py, px + 15, py);
		assertEquals(RED, board.getBitmap().getPixel(px, py));
		click(mosaic, R.id.picturemosaic_bottom_eraser_ll); // eraser on and off again: pixelate goes on
		click(mosaic, R.id.picturemosaic_bottom_eraser_ll);
		smear(board, at, px - 5, py, px + 15, py);
		assertEquals(RED, board.getBitmap().getPixel(px, py));
		click(mosaic, R.id.picturemosaic_top_artwork_bt); // "original"
		assertEquals(GREEN, board.getBitmap().getPixel(px, py));
		click(mosaic, R.id.picturemosaic_bottom_style_ll);
		click(mosaic, R.id.picturemosaic_bottom_mosaic_bt);
		smear(board, at, px - 5, py, px + 15, py);

		click(mosaic, R.id.picturemosaic_bottom_heart_bt); // hearts (encrypted asset), bigger brush
		SeekBar size = mosaic.findViewById(R.id.picturemosaic_size_sb);
		size.setProgress(60);
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		int hx = w / 8, hy = h * 3 / 4;
		smear(board, at, hx - 5, hy, hx + 15, hy);
		assertTrue(Color.red(board.getBitmap().getPixel(hx, hy + 30)) > 200); // was blue

		size.setProgress(25);
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		click(mosaic, R.id.picturemosaic_bottom_glass_bt); // frosted glass over the blue|yellow edge
		int gx = w / 2, gy = h * 7 / 8;
		smear(board, at, gx - 10, gy, gx + 10, gy);

		click(mosaic, R.id.picturemosaic_bottom_brush_bt); // stamp (encrypted brush) in the blue colour
		int sx = w / 2 - 10, sy = h / 2 + 10;
		touch(board, MotionEvent.ACTION_DOWN, at[0] + sx, at[1] + sy);
		touch(board, MotionEvent.ACTION_UP, at[0] + sx, at[1] + sy);
		drag(board, at[0] + w * 5 / 8, at[1] + h * 7 / 16, at[0] + w * 15 / 16, at[1] + h * 7 / 16); // stamps in green
		size.setProgress(1); // the smallest stamp, in red
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		touch(board, MotionEvent.ACTION_DOWN, at[0] + sx, at[1] + h * 2 / 5);
		touch(board, MotionEvent.ACTION_UP, at[0] + sx, at[1] + h * 2 / 5);

		click(mosaic, R.id.picturemosaic_bottom_eraser_ll); // eraser: back to the original under the hearts
		size.setProgress(60);
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		smear(board, at, hx - 5, hy, hx + 15, hy);

		click(mosaic, R.id.picturemosaic_bottom_save_rl);
		Bitmap saved = savedPicture();
		assertEquals(w, saved.getWidth());
		assertEquals(RED, saved.getPixel(px, py));
		int glass = saved.getPixel(gx, gy);
		assertTrue(Color.red(glass) > 30 && Color.red(glass) < 225 && Color.blue(glass) > 30 && Color.blue(glass) < 225);
		assertEquals(BLUE, saved.getPixel(sx + 15, sy)); // the stamp reaches into the yellow quarter
		assertEquals(GREEN, saved.getPixel(w * 15 / 16, h / 2 + 2)); // the straight drag's last stamp
		assertEquals(GREEN, saved.getPixel(sx + 23, h * 2 / 5)); // the small stamp ends before
		assertEquals(BLUE, saved.getPixel(hx, hy + 30));
	}

	@Test
	public void textIsTypedColouredMovedScaledAndSaved() {
		processing = open(picture);
		click(processing, R.id.pictureprocess_bottom_font_ll);
		PictureFontActivity font = next(PictureFontActivity.class);
		CustomFont board = font.findViewById(R.id.picturefont_customview);
		assertEquals(AppConstants.Placeholders.TEXT, board.getInputText());
		click(font, R.id.picturefont_bottom_input_ll); // closes the input: no text
		click(font, R.id.picturefont_bottom_save_rl);
		assertEquals(AppConstants.Messages.NO_TEXT_TO_SAVE, ShadowToast.getTextOfLatestToast());

		click(font, R.id.picturefont_bottom_input_ll);
		((EditText) font.findViewById(R.id.picturefont_input_edt)).setText("Hello");
		assertEquals("Hello", board.getInputText());
		click(font, R.id.picturefont_color_violet_bt);
		float[] before = textCentre(board.getBitmap());
		assertTrue(before[2] > 50); // violet text pixels
		SeekBar trans = font.findViewById(R.id.picturefont_trans_seekbar);
		trans.setProgress(100);
		assertEquals(0, textCentre(board.getBitmap())[2], 0); // fully transparent
		click(font, R.id.picturefont_color_violet_bt);
		assertEquals(0, textCentre(board.getBitmap())[2], 0); // a colour keeps the opacity
		trans.setProgress(0);

		int[] at = offsets(board.getBitmap().getWidth(), board.getBitmap().getHeight());
		drag(board, at[0] + before[0], at[1] + before[1], at[0] + before[0], at[1] + before[1] + 30); // move down 30
		float[] after = textCentre(board.getBitmap());
		assertEquals(before[1] + 30, after[1], 3);

		// scale: pull the corner handle out to 1.5 times its distance from the text's centre
		Paint measure = new Paint();
		measure.setTextSize(Preferences.getInstance(font).getScreenWidth() / 13.5F);
		float[] handle = {(int) (measure.measureText("Hello") + measure.getTextSize()), (int) (measure.getTextSize() * 4 / 3), 0, 0};
		handle[2] = handle[0] / 2;
		handle[3] = handle[1] / 2;
		board.getMarkMatrix().mapPoints(handle);
		touch(board, MotionEvent.ACTION_DOWN, handle[0], handle[1]);
		touch(board, MotionEvent.ACTION_MOVE, handle[2] + (handle[0] - handle[2]) * 1.5f, handle[3] + (handle[1] - handle[3]) * 1.5f);
		touch(board, MotionEvent.ACTION_UP, handle[2] + (handle[0] - handle[2]) * 1.5f, handle[3] + (handle[1] - handle[3]) * 1.5f);
		float[] scaled = textCentre(board.getBitmap());
		assertEquals(after[2] * 2.25f, scaled[2], after[2] * 0.4f);

		click(font, R.id.picturefont_bottom_save_rl);
		Bitmap saved = savedPicture();
		float[] onFile = textCentre(saved);
		assertEquals(scaled[2], onFile[2], scaled[2] / 10);
	}

	// ---- helpers

	private PictureProcessingActivity open(String path) {
		return start(PictureProcessingActivity.class, new Intent().putExtra("picture", path));
	}

	/** The saved picture processing reopens on: a new file in the screenshot directory. */
	private Bitmap savedPicture() {
		PictureProcessingActivity reopened = next(PictureProcessingActivity.class);
		String path = reopened.getIntent().getStringExtra("picture");
		assertTrue(path.startsWith(AppConstants.PathDefaults.directory + "/Screenshot_"));
		assertTrue(new File(path).exists());
		return BitmapFactory.decodeFile(path);
	}

	private static Bitmap shown(Activity processing) {
		return ((BitmapDrawable) ((ImageView) processing.findViewById(R.id.pictureprocess_imv)).getDrawable()).getBitmap();
	}

	/** Where the editors (CustomPaint, CustomMosaic) draw a w x h picture: centred above the bottom bar. */
	private static int[] offsets(int w, int h) {
		Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
		return new int[] {(preferences.getScreenWidth() - w) / 2,
				(preferences.getScreenHeight() - PictureProcessingActivity.bottomBarHeight - h) / 2};
	}

	/** A stroke on the mosaic board, then a frame drawn (the board commits strokes while drawing). */
	private static void smear(View board, int[] at, float x1, float y1, float x2, float y2) {
		drag(board, at[0] + x1, at[1] + y1, at[0] + x2, at[1] + y2);
		board.draw(new Canvas(Bitmap.createBitmap(Math.max(1, board.getWidth()), Math.max(1, board.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** Count and mean y of violet (0xFF5045A3) pixels: {mean x, mean y, count}. */
	private static float[] textCentre(Bitmap bitmap) {
		float sx = 0, sy = 0, n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				if (Math.abs(Color.red(c) - 0x50) < 12 && Math.abs(Color.green(c) - 0x45) < 12 && Math.abs(Color.blue(c) - 0xA3) < 12) {
					sx += x;
					sy += y;
					n++;
				}
			}
		}
		return new float[] {n == 0 ? 0 : sx / n, n == 0 ? 0 : sy / n, n};
	}

	/** Paint colours carry alpha (int) (100 * 2.55) = 254: compare per channel. */
	private static void assertNear(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 2);
		}
	}

	private static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Two fingers around the view's centre, spread from one distance to another. */
	private static void pinch(View view, float from, float to) {
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, cx - from / 2, cy);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, new float[] {cx - from / 2, cx + from / 2}, cy);
		touch(view, MotionEvent.ACTION_MOVE, new float[] {cx - to / 2, cx + to / 2}, cy);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, new float[] {cx - to / 2, cx + to / 2}, cy);
		touch(view, MotionEvent.ACTION_UP, cx - to / 2, cy);
	}

	private static void fill(Canvas canvas, int left, int top, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(left, top, left + 100, top + 50, paint);
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
