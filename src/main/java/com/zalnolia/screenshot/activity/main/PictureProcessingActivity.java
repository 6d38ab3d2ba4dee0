/*
 * Shows a screenshot full screen with drag and pinch-zoom, and opens the rotate, cut, shell,
 * paint, mosaic and font screens with the current picture path. Each time a picture loads, its
 * path is appended to a path.txt history file. Undo and redo reread that file into redoList and
 * step through its lines with two counters, swapping the shown bitmap and picturePath. Touch
 * events edit imageMatrix, which limitZoom and centerMatrix then clamp to the screen. Leaving
 * opens an ExitDialog when earlier history exists; otherwise saved pictures are cleaned and the
 * activity finishes.
 */
package com.zalnolia.screenshot.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.screencustonview.ExitDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureProcessingActivity extends MyBaseActivity implements View.OnTouchListener, ExitDialog.ExitDialogListener {
	private ImageView pictureImage;
	private RelativeLayout bottomLayout;
	private ViewTreeObserver layoutObserver;
	/**
	 * Height of the bottom bar, written by BottomLayoutListener after layout and kept in a static
	 * field so it can be read without an instance.
	 */
	public static int bottomBarHeight;
	private BottomLayoutListener bottomLayoutListener;
	private String picturePath;
	private Matrix imageMatrix;
	/**
	 * Copy of imageMatrix taken when a gesture starts; each move rebuilds the matrix from this
	 * copy instead of adding to the last frame.
	 */
	private Matrix savedMatrix;
	PointF startPoint;
	PointF midPoint;
	private Bitmap pictureBitmap;
	private DisplayMetrics displayMetrics;
	/**
	 * Zoom bounds read from the MSCALE_X entry in limitZoom; a scale of 1 is the size the bitmap
	 * has after scaling to the screen.
	 */
	private float maxScale = 10f;
	private float minScale = 1f;
	private String pathFileName;
	private File pathFile;
	/**
	 * Lines of path.txt as they were before this picture's path was appended; a non-empty list
	 * means earlier edits exist and leaving must ask first.
	 */
	private List<String> historyList;
	private List<String> redoList;
	private int MODE_NONE = 0;
	private int MODE_DRAG = 1;
	private int MODE_ZOOM = 2;
	/**
	 * Finger distance when the second pointer went down; a zoom's scale factor is the current
	 * distance divided by this.
	 */
	private float oldDistance = 1f;
	private ImageView revocationImage;
	private ImageView advanceImage;
	/**
	 * Offsets from the end of redoList. Starting at 2 skips the last line, the picture just
	 * loaded. Undo raises revocationIndex, and redo lowers it until it meets advanceIndex, which
	 * stays at 2.
	 */
	private int revocationIndex = 2;
	private int advanceIndex = 2;
	private Bitmap revocationBitmap;
	private Bitmap advanceBitmap;
	private RelativeLayout rootLayout;
	int touchMode = MODE_NONE;

	@Override
	public void onInit(Bundle bundle) {
		initViews();
	}

	/**
	 * picturePath comes from the "picture" extra; if that is empty and the intent is ACTION_SEND
	 * with an image type, it comes from the shared stream instead.
	 */
	private void initViews() {
		pictureImage = findView(pictureImage, R.id.pictureprocess_imv);
		Intent intent = getIntent();
		picturePath = intent.getStringExtra("picture");
		if (TextUtils.isEmpty(picturePath)) {
			String action = intent.getAction();
			String type = intent.getType();
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if (type.startsWith("image/*") || type.startsWith("image/jpeg") || type.startsWith("image/png")) {
					handleSendIntent(intent);
				}
			}
		}

		// Any Throwable, including out of memory, logs and finishes. finish() only schedules
		// closing, so the rest of this method still runs with whatever pictureBitmap holds.
		try {
			pictureBitmap = ScreenshotManager.getInstance(MyApplication.getContext()).loadBitmap(picturePath);
		} catch (Throwable e) {
			Logger.logInline(AppConstants.ErrorMessages.BITMAP_LOAD_FAILED);
			System.gc();
			finish();
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				overrideExitTransition();
			}
		}
		try {
			// Scales the loaded bitmap to the screen size stored in Preferences, so matrix scale 1
			// means fit to screen.
			pictureBitmap = ScreenshotManager.getInstance(MyApplication.getContext()).scaleBitmap(pictureBitmap,
					Preferences.getInstance(MyApplication.getContext()).getScreenWidth(),
					Preferences.getInstance(MyApplication.getContext()).getScreenHeight());
		} catch (Throwable e) {
			Logger.logInline(AppConstants.ErrorMessages.BITMAP_LOAD_FAILED);
			System.gc();
			finish();
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				overrideExitTransition();
			}
		}
		historyList = new ArrayList<String>();
		if (pictureBitmap != null) {
			pictureImage.setImageBitmap(pictureBitmap);
			pathFileName = AppConstants.PathDefaults.HISTORY_DIR + "path.txt";
			File file = new File(AppConstants.PathDefaults.HISTORY_DIR);
			pathFile = new File(pathFileName);
			if (!file.exists()) {
				file.mkdirs();
			}

			// On first use the file holds just this path. Otherwise the old lines are read into
			// historyList and the file is rewritten as those lines plus this path, so the current
			// picture is always the last line.
			if (!pathFile.exists()) {
				try {
					pathFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(pathFile);
					fileOutputStream.write(picturePath.getBytes());
					fileOutputStream.write("\r\n".getBytes());
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(pathFile));
					String path = null;
					while ((path = reader.readLine()) != null) {
						historyList.add(path);
					}
					reader.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					FileOutputStream fileOutputStream = new FileOutputStream(pathFile);
					for (int i = 0; i < historyList.size(); i++) {
						fileOutputStream.write(historyList.get(i).getBytes());
						fileOutputStream.write("\r\n".getBytes());
					}
					fileOutputStream.write(picturePath.getBytes());
					fileOutputStream.write("\r\n".getBytes());
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The bar's height is known only after layout, so a global layout listener reads it.
		bottomLayout = findView(bottomLayout, R.id.pictureprocess_bottom_rl);

		layoutObserver = bottomLayout.getViewTreeObserver();

		bottomLayoutListener = new BottomLayoutListener();

		layoutObserver.addOnGlobalLayoutListener(bottomLayoutListener);

		imageMatrix = new Matrix();
		savedMatrix = new Matrix();
		startPoint = new PointF();
		midPoint = new PointF();
		displayMetrics = new DisplayMetrics();
		pictureImage.setOnTouchListener(this);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Centres the bitmap before the first draw, using the display metrics fetched on the line
		// above.
		centerImage();
		pictureImage.setImageMatrix(imageMatrix);

		revocationImage = findView(revocationImage, R.id.process_revocation_img);
		advanceImage = findView(advanceImage, R.id.process_advance_img);

		// The undo button is shown active only when earlier paths exist; redo starts inactive
		// because nothing has been undone yet.
		if (historyList.size() > 0) {
			revocationImage.setImageResource(R.drawable.revocation_select);
		} else {
			revocationImage.setImageResource(R.drawable.revocation);
		}
		advanceImage.setImageResource(R.drawable.advance);
	}

	private void handleSendIntent(Intent intent) {
		Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri != null) {
			this.picturePath = getPathFromUri(uri);
		}
	}

	/**
	 * Asks the content resolver for the MediaStore DATA column; returns null if the query gives no
	 * cursor or no row.
	 */
	private String getPathFromUri(Uri uri) {
		String filePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return filePath;
	}

	/**
	 * Dispatches clicks from the bottom and top bars; each editing tool gets the current
	 * picturePath, which undo and redo may have changed.
	 */
	public void btClick(View view) {
		switch (view.getId()) {
		case R.id.pictureprocess_bottom_rota_ll:
			PictureRotaActivity.start(true, picturePath);
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				applyOpenTransition();

			}
			break;
		case R.id.pictureprocess_bottom_cut_ll: // cut
			PictureCutActivity.start(true, picturePath);
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				applyOpenTransition();
			}
			break;
		case R.id.pictureprocess_bottom_shell_ll: // shell
			PictureShellActivity.start(true, picturePath);
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				applyOpenTransition();
			}
			break;
		case R.id.pictureprocess_bottom_paint_ll: // Color pen
			PicturePaintActivity.launch(true, picturePath);
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				applyOpenTransition();
			}
			break;
		case R.id.pictureprocess_bottom_mosaic_ll:
			PictureMosaicActivity.launch(true, picturePath);
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				applyOpenTransition();
			}
			break;
		case R.id.pictureprocess_bottom_font_ll:
			PictureFontActivity.start(true, picturePath);
			if (sdkVersion > Build.VERSION_CODES.DONUT) {
				applyOpenTransition();
			}
			break;
		// Same leave logic as the hardware back key in onKeyDown.
		case R.id.pictureprocess_top_backkey_rl:
			if (historyList.size() > 0) {
				showExitDialog();
			} else {
				ScreenshotManager.getInstance(MyApplication.getContext()).cleanSavedPictures();
				ScreenshotManager.getInstance(MyApplication.getContext()).savePathFile();
				Preferences.getInstance(MyApplication.getContext()).setCompiled(false);
				if (!Preferences.getInstance(MyApplication.getContext()).isStartLarge()) {
					ScreenshotManager.getInstance(MyApplication.getContext()).setBusy(true);
				}
				finish();
				if (sdkVersion > Build.VERSION_CODES.DONUT) {
					overrideExitTransition();
				}
			}
			break;
		case R.id.pictureprocess_top_save_and_share_ll: // Save Share
			// The compiled flag marks unsaved changes; it is cleared once the save screen opens,
			// so a second tap without new edits only shows the toast.
			if (Preferences.getInstance(MyApplication.getContext()).isCompiled()) {
				PictureSaveShareActivity.start(false, picturePath);
				if (sdkVersion > Build.VERSION_CODES.DONUT) {
					applyOpenTransition();
				}
				Preferences.getInstance(MyApplication.getContext()).setCompiled(false);
			} else {
				ToastUtil.showToast(MyApplication.getContext(), AppConstants.Messages.NO_CHANGES);
			}
			break;
		// Example with path.txt lines [a, b, c]: the first undo shows get(3-2)=b and sets
		// revocationIndex to 3, the next shows a and sets 4, and a third fails 3 >= 4, clears the
		// compiled flag and greys the button.
		case R.id.pictureprocess_top_revocation_rl:
			loadHistory();
			// The previous undo bitmap is recycled only when a new one will replace it.
			if (revocationBitmap != null && redoList.size() >= revocationIndex) {
				revocationBitmap.recycle();
				revocationBitmap = null;
			}
			if (redoList.size() >= revocationIndex) {
				revocationBitmap = ScreenshotManager.getInstance(MyApplication.getContext())
						.loadBitmap(redoList.get(redoList.size() - revocationIndex));
				revocationBitmap = ScreenshotManager.getInstance(MyApplication.getContext()).scaleBitmap(revocationBitmap,
						Preferences.getInstance(MyApplication.getContext()).getScreenWidth(),
						Preferences.getInstance(MyApplication.getContext()).getScreenHeight());
				if (revocationBitmap != null) {
					pictureImage.setImageBitmap(revocationBitmap);
					picturePath = redoList.get(redoList.size() - revocationIndex);
				}
				revocationIndex++;
				advanceImage.setImageResource(R.drawable.advance_select);
			} else {
				Preferences.getInstance(MyApplication.getContext()).setCompiled(false);
				revocationImage.setImageResource(R.drawable.revocation);
			}

			break;
		// Continuing the undo example with revocationIndex 4: redo shows get(3-(4-2))=b and lowers
		// the index to 3, the next shows c and lowers it to 2, and then 2 < 2 fails and the button
		// greys.
		case R.id.pictureprocess_top_advance_rl:
			if (advanceBitmap != null && advanceIndex < revocationIndex) {
				advanceBitmap.recycle();
				advanceBitmap = null;
			}
			if (advanceIndex < revocationIndex) {
				Preferences.getInstance(MyApplication.getContext()).setCompiled(true);
				advanceBitmap = ScreenshotManager.getInstance(MyApplication.getContext())
						.loadBitmap(redoList.get(redoList.size() - (revocationIndex - advanceIndex)));
				advanceBitmap = ScreenshotManager.getInstance(MyApplication.getContext()).scaleBitmap(advanceBitmap,
						Preferences.getInstance(MyApplication.getContext()).getScreenWidth(),
						Preferences.getInstance(MyApplication.getContext()).getScreenHeight());
				if (advanceBitmap != null) {
					pictureImage.setImageBitmap(advanceBitmap);
					picturePath = redoList.get(redoList.size() - (revocationIndex - advanceIndex));
				}
				revocationIndex--;
				revocationImage.setImageResource(R.drawable.revocation_select);
			} else {
				advanceImage.setImageResource(R.drawable.advance);
			}
			break;
		}
	}

	/**
	 * Rereads path.txt into a fresh redoList on every undo, so the list matches the file as last
	 * written.
	 */
	private void loadHistory() {
		redoList = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(pathFile));
			String path = null;
			while ((path = reader.readLine()) != null) {
				redoList.add(path);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The action is masked so multi-touch pointer events match the pointer-down and pointer-up
	 * cases. Returning true keeps this view receiving the rest of the gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom mode starts only if the two fingers are more than 10 px apart, which avoids a
			// near-zero divisor later.
			oldDistance = spacing(event);
			float d = spacing(event);
			if (d > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint(midPoint, event);
				touchMode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag offset is measured from the down point and applied to the saved matrix, so
			// a move to 30 px right of the start always gives exactly 30 px of translation.
			if (touchMode == MODE_DRAG) {
				imageMatrix.set(savedMatrix);
				float screenHeight = Preferences.getInstance(MyApplication.getContext()).getScreenHeight();
				float screenWidth = Preferences.getInstance(MyApplication.getContext()).getScreenWidth();
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				imageMatrix.postTranslate(dx, dy);
			} else if (touchMode == MODE_ZOOM) {
				float newDis = spacing(event);
				if (newDis > 10f) {
					imageMatrix.set(savedMatrix);
					// Example: fingers 100 px apart at pointer-down and 150 px now give a scale of
					// 1.5 around the midpoint.
					float tScale_x = newDis / oldDistance;
					imageMatrix.postScale(tScale_x, tScale_x, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		pictureImage.setImageMatrix(imageMatrix);

		// Runs after every event, so the clamped and centred matrix takes effect on the next
		// setImageMatrix call.
		limitZoom();

		return true;
	}

	private void centerImage() {
		centerMatrix(true, true);
	}

	/**
	 * Below minScale, setScale replaces the whole matrix, translation included. Above maxScale,
	 * the matrix reverts to the gesture's starting copy. Centring always follows.
	 */
	private void limitZoom() {
		float[] elements = new float[9];
		imageMatrix.getValues(elements);
		if (touchMode == MODE_ZOOM) {
			if (elements[Matrix.MSCALE_X] < minScale) {
				imageMatrix.setScale(minScale, minScale);
			}
			if (elements[Matrix.MSCALE_X] > maxScale) {
				imageMatrix.set(savedMatrix);
			}
		}
		centerImage();
	}

	/**
	 * Maps the bitmap bounds through imageMatrix. On each axis, an image smaller than the screen
	 * is centred; a larger one has any gap at its leading or trailing edge closed. Example: screen
	 * width 1080, mapped width 540 and left 100 give deltaX = (1080-540)/2 - 100 = 170, so the
	 * left edge ends at 270.
	 */
	protected void centerMatrix(boolean horizontalCentering, boolean verticalCentering) {
		float width = 0;
		float height = 0;
		
		float deltaX = 0, deltaY = 0;
		Matrix matrix = new Matrix();
		matrix.set(imageMatrix);
		// With no bitmap the rectangle is empty, so both sizes are 0 and the image counts as
		// smaller than the screen.
		if (pictureBitmap != null) {
			width = pictureBitmap.getWidth();
			height = pictureBitmap.getHeight();
		}

		RectF rect = new RectF(0, 0, width, height);

		matrix.mapRect(rect);

		float mappedHeight = rect.height();
		float mappedWidth = rect.width();

		if (verticalCentering) {
			int screenHeight = displayMetrics.heightPixels;
			if (mappedHeight < screenHeight) {
				deltaY = (screenHeight - mappedHeight) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				// The bottom edge is moved to the ImageView's height, not the display height
				// tested above.
				deltaY = pictureImage.getHeight() - rect.bottom;
			}
		}
		if (horizontalCentering) {
			int screenWidth = displayMetrics.widthPixels;
			if (mappedWidth < screenWidth) {
				deltaX = (screenWidth - mappedWidth) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		imageMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Euclidean distance between pointers 0 and 1; callers use it only once a second pointer is
	 * down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers, written into the given PointF so no object is allocated
	 * per event.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private class BottomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onGlobalLayout() {
			// On Jelly Bean and later the listener removes itself after the first layout. Earlier
			// versions keep it registered and measure the bar unconstrained instead.
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				bottomLayout.measure(w, h);
			}
			bottomBarHeight = bottomLayout.getHeight();
		}
	}

	private void showExitDialog() {
		ExitDialog exitDialog = new ExitDialog(PictureProcessingActivity.this, R.style.Dialog);
		exitDialog.setExitDialogListener(this);
		exitDialog.show();
	}

	@Override
	public void saveAndShare() {
		PictureSaveShareActivity.start(false, picturePath);
		if (sdkVersion > Build.VERSION_CODES.DONUT) {
			applyOpenTransition();
		}
	}

	@Override
	public void discardAndExit() {
		ScreenshotManager.getInstance(MyApplication.getContext()).cleanSavedPictures();
		ScreenshotManager.getInstance(MyApplication.getContext()).savePathFile();
		Preferences.getInstance(MyApplication.getContext()).setCompiled(false);
		if (!Preferences.getInstance(MyApplication.getContext()).isStartLarge()) {
			ScreenshotManager.getInstance(MyApplication.getContext()).setBusy(true);
		}
		finish();
		if (sdkVersion > Build.VERSION_CODES.DONUT) {
			overrideExitTransition();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (historyList.size() > 0) {
				showExitDialog();
			} else {
				ScreenshotManager.getInstance(MyApplication.getContext()).cleanSavedPictures();
				ScreenshotManager.getInstance(MyApplication.getContext()).savePathFile();
				Preferences.getInstance(MyApplication.getContext()).setCompiled(false);
				if (!Preferences.getInstance(MyApplication.getContext()).isStartLarge()) {
					ScreenshotManager.getInstance(MyApplication.getContext()).setBusy(true);
				}
				finish();
				if (sdkVersion > Build.VERSION_CODES.DONUT) {
					overrideExitTransition();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getLayoutId() {
		// The fullscreen flag is set here because the base class asks for the layout id before
		// content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_pictureproessing;
	}

	@Override
	public View getRootView() {
		rootLayout = findView(rootLayout, R.id.process_root_rl);
		return rootLayout;
	}

	/**
	 * The path goes under the "picture" key that initViews reads; isFinish is passed both in the
	 * bundle and to ActivityStack.
	 */
	public static void start(boolean isFinish, String picturePath) {
		Bundle bundle = new Bundle();
		bundle.putString("picture", picturePath);
		bundle.putBoolean("isFinish", isFinish);
		ActivityStack.getInstance().startActivity(PictureProcessingActivity.class, isFinish, bundle);
	}

	@Override
	protected String getPageName() {
		return "process";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the main bitmap only if it still exists and is not already recycled.
		if (pictureBitmap != null)
			if (!pictureBitmap.isRecycled()) {
				pictureBitmap.recycle();
				pictureBitmap = null;
			}
		System.gc();
	}
}
