/*
 * A floating logo window docked to the left or right screen edge, each side with its own menu of
 * crop, exit, lookup and roll buttons. Its position is kept in Screenshots/temp/traffic.txt on
 * external storage as "status,x,y": status 0 or 1 marks a portrait or landscape save, and -1 marks
 * a save after a touch. The constructor reads the position back through getCoordinate. A Handler
 * task checks every three seconds for an orientation change, rescales the position and saves it.
 * Intercepted touches drag the window while both menus are hidden, snap it to the nearer edge on
 * release and toggle that side's menu on a tap.
 */
package com.zalnolia.screenshot.view.screencustonview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.main.HomeActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.tools.ActivityLauncher;
import com.zalnolia.screenshot.tools.FileNameUtil;
import com.zalnolia.screenshot.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.http.util.EncodingUtils;

public class SmallWindowView extends RelativeLayout implements View.OnClickListener {
	/** 用于更新小悬浮窗的位置 */
	private WindowManager windowManager;
	/**
	 * The root layout's size as declared in the XML, read once in the constructor.
	 */
	public int width;
	public int height;
	private float posX;
	private float posY;

	/** 记录手指按下时在屏幕上的横坐标的值 */
	private float xDownInScreen;
	/** 记录手指按下时在屏幕上的纵坐标的值 */
	private float yDownInScreen;
	/** 记录手指按下时在小悬浮窗的View上的横坐标的值 */
	private float xInView;

	/** 记录手指按下时在小悬浮窗的View上的纵坐标的值 */
	private float yInView;

	/** 小悬浮窗的参数 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Refreshed by the dock task on each orientation change; half of it decides which edge a
	 * released window snaps to.
	 */
	int screenWidth;

	int screenHeight;

	/**
	 * Per-instance cache; 0 means the lookup has not yet succeeded.
	 */
	private int statusBarHeight;

	private SmallWindowAutoDockTask autoDockTask;

	private Handler handler;

	/**
	 * The orientation change the dock task still has to handle: landscapeAdjustPending rescales on
	 * turning to landscape, portraitAdjustPending on turning to portrait. Handling one arms the
	 * other.
	 */
	private boolean landscapeAdjustPending;
	private boolean portraitAdjustPending;

	private Intent launchIntent;

	private Context context;
	View rootView;
	private ImageView inImage;
	private RelativeLayout menuLayout;
	private Button cropButton;
	private Button lookupButton;
	private Button exitButton;
	private Button rollButton;

	private ImageView leftInImage;
	private RelativeLayout leftMenuLayout;
	private Button leftCropButton;
	private Button leftLookupButton;
	private Button leftExitButton;
	private Button leftRollButton;
	public ImageView smallImage;

	public SmallWindowView(Context context) {
		super(context);
		this.context = context;
		landscapeAdjustPending = true;
		portraitAdjustPending = false;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// getCoordinate already converts the saved position to the current orientation, so only
		// the opposite orientation is left pending and the first dock run changes nothing.
		if (screenWidth > screenHeight) {// 坐标已按横屏读出, 转回竖屏时再调整
			landscapeAdjustPending = false;
			portraitAdjustPending = true;
		}
		String coordinate[] = getCoordinate();
		// Entries 1 and 2 are parsed as ints, so the file must hold integer coordinates or the
		// constructor throws NumberFormatException.
		posX = Integer.parseInt(coordinate[1]);
		posY = Integer.parseInt(coordinate[2]);
		LayoutInflater.from(context).inflate(R.layout.window_small, this);
		rootView = findViewById(R.id.small_window_layout);
		width = rootView.getLayoutParams().width;
		height = rootView.getLayoutParams().height;
		inImage = (ImageView) rootView.findViewById(R.id.small_window_in_im);
		inImage.setOnClickListener(this);
		smallImage = (ImageView) rootView.findViewById(R.id.small_window_im);
		smallImage.setOnClickListener(this);
		menuLayout = (RelativeLayout) rootView
				.findViewById(R.id.small_window_menu_rl);

		cropButton = (Button) findViewById(R.id.small_window_cropscreen_bt);
		lookupButton = (Button) findViewById(R.id.small_window_lookup_bt);
		exitButton = (Button) findViewById(R.id.small_window_exit_bt);
		rollButton = (Button) rootView.findViewById(R.id.small_window_roll_bt);
		cropButton.setOnClickListener(this);
		lookupButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		rollButton.setOnClickListener(this);

		leftInImage = (ImageView) rootView
				.findViewById(R.id.small_window_in_left_im);
		leftInImage.setOnClickListener(this);
		leftMenuLayout = (RelativeLayout) rootView
				.findViewById(R.id.small_window_menu_left_rl);
		leftCropButton = (Button) rootView
				.findViewById(R.id.small_window_cropscreen_left_bt);
		leftLookupButton = (Button) rootView
				.findViewById(R.id.small_window_lookup_left_bt);
		leftExitButton = (Button) rootView
				.findViewById(R.id.small_window_exit_left_bt);
		leftRollButton = (Button) rootView
				.findViewById(R.id.small_window_roll_left_bt);
		leftCropButton.setOnClickListener(this);
		leftLookupButton.setOnClickListener(this);
		leftExitButton.setOnClickListener(this);
		leftRollButton.setOnClickListener(this);
		// Dock runs that rescale call updateWindowPosition, which needs the params given through
		// setParams.
		startAutoDock();
	}

	private void startAutoDock() {
		handler = new Handler();

		autoDockTask = new SmallWindowAutoDockTask();
		handler.removeCallbacks(autoDockTask);
		handler.postDelayed(autoDockTask, 0);
	}

	/** 屏幕方向改变时按比例调整悬浮窗位置，每3秒检查一次 */
	private class SmallWindowAutoDockTask implements Runnable {

		@Override
		public void run() {

			if (windowManager.getDefaultDisplay().getWidth() > windowManager
					.getDefaultDisplay().getHeight()) {

				if (landscapeAdjustPending) {
					portraitAdjustPending = true;
					// Rotation swaps the display sides, so the old width is now the height: x is
					// scaled by width/height and y by height/width. Going from 1080x1920 to
					// 1920x1080, posX 1080 becomes 1080 / 1080 * 1920 = 1920 and posY 480 becomes
					// 480 / 1920 * 1080 = 270, saved as "1,1920,270".
					float ratioX = posX
							/ (float) windowManager.getDefaultDisplay()
									.getHeight();
					float ratioY = posY
							/ (float) windowManager.getDefaultDisplay()
									.getWidth();
					posX = ratioX
							* (float) windowManager.getDefaultDisplay()
									.getWidth();
					posY = ratioY
							* (float) windowManager.getDefaultDisplay()
									.getHeight();
					screenWidth = windowManager.getDefaultDisplay().getWidth();
					updateWindowPosition();
					landscapeAdjustPending = false;
					writeTraffic(1, (int)posX, (int)posY);
				}
			} else {
				if (portraitAdjustPending) {
					landscapeAdjustPending = true;
					// The reverse rescale: going from 1920x1080 back to 1080x1920, posX 1920
					// becomes 1080 and posY 270 becomes 480, saved with status 0.
					float ratioX = posX
							/ (float) windowManager.getDefaultDisplay()
									.getHeight();
					float ratioY = posY
							/ (float) windowManager.getDefaultDisplay()
									.getWidth();
					posX = ratioX
							* (float) windowManager.getDefaultDisplay()
									.getWidth();
					posY = ratioY
							* (float) windowManager.getDefaultDisplay()
									.getHeight();
					screenWidth = windowManager.getDefaultDisplay().getWidth();
					updateWindowPosition();
					portraitAdjustPending = false;
					writeTraffic(0, (int)posX, (int)posY);
				}
			}

			// Reposts itself every 3000 ms until onDetachedFromWindow removes it.
			handler.postDelayed(this, 3000);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoDockTask);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// The left and right buttons of each kind share one action: crop starts a screenshot with
		// region false, exit with region true, lookup closes HomeActivity through ActivityStack
		// and opens it again, and roll runs rollWindow.
		switch (v.getId()) {
		case R.id.small_window_cropscreen_bt:
			takeScreenshot(false);
			break;
		case R.id.small_window_cropscreen_left_bt:
			takeScreenshot(false);
			break;
		case R.id.small_window_exit_bt:
			takeScreenshot(true);
			break;
		case R.id.small_window_exit_left_bt:
			takeScreenshot(true);
			break;
		case R.id.small_window_lookup_bt:
			new ActivityStack().close(HomeActivity.class);
			openHome();
			break;
		case R.id.small_window_lookup_left_bt:
			new ActivityStack().close(HomeActivity.class);
			openHome();
			break;
		case R.id.small_window_roll_bt:
			rollWindow();
			break;
		case R.id.small_window_roll_left_bt:
			rollWindow();
			break;
		}
	}

	private void rollWindow() {
		FileNameUtil util = new FileNameUtil();
		// The root check is stored in Preferences before branching; a rooted device hides the logo
		// and right menu and calls startScreenshot with 2 as its second argument, where
		// takeScreenshot passes 1.
		boolean isRoot = util.isRooted();
		new Preferences(context).setRoot(isRoot);
		if (isRoot) {
			new Preferences(context).setCroping(true);
			smallImage.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			MyApplication myApplication = new MyApplication();
			myApplication.startScreenshot(true, 2, false);
		} else {
			// Without root, CN or TW locales go to ActivityLauncher and all others to the market
			// page for this package; any failure to start that page, such as no app handling
			// market: links, is swallowed.
			if (isChineseRegion()) {
				ActivityLauncher.launch(context);
			} else {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri
							.parse("market://details?id=com.zalnolia.screenshot"));
					context.startActivity(i);
				} catch (Throwable tr) {
				}
			}
		}
	}

	private void takeScreenshot(boolean region) {
		new Preferences(context).setCroping(true);
		smallImage.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
		MyApplication myApplication = new MyApplication();
		// region is passed through as the third argument, after cropping is marked and the logo
		// and right menu are hidden.
		myApplication.startScreenshot(true, 1, region);
	}

	private void openHome() {

		smallImage.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.GONE);

		// NEW_TASK lets the start work from a context that is not an Activity; HomeActivity is
		// named by class with extras index 1 and isFinish true.
		launchIntent = new Intent();
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.putExtra("index", 1);
		launchIntent.putExtra("isFinish", true);
		launchIntent.setClassName(context,
				"com.zalnolia.screenshot.activity.main.HomeActivity");
		context.startActivity(launchIntent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = ev.getX();
			yInView = ev.getY();
			xDownInScreen = ev.getRawX();
			yDownInScreen = ev.getRawY() - getStatusBarHeight();
			posX = ev.getRawX();
			posY = ev.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging works only while both menus are hidden, and the logo switches to its "on"
			// image during the move.
			if (menuLayout.getVisibility() == View.GONE
					&& leftMenuLayout.getVisibility() == View.GONE) {
				posX = ev.getRawX();
				posY = ev.getRawY() - getStatusBarHeight();
				smallImage
						.setImageResource(R.drawable.small_window_desktop_logo_on);
				updateWindowPosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (menuLayout.getVisibility() == View.GONE
					&& leftMenuLayout.getVisibility() == View.GONE) {
				int logoRes;
				// Snaps to the nearer edge: with screenWidth 1080, a release at raw x 600 sets
				// posX 1080 and the right logo, while one at 400 sets posX 0 and the left logo.
				if (ev.getRawX() > screenWidth / 2) {
					posX = screenWidth;
					logoRes = R.drawable.small_window_desktop_logo;
				} else {
					posX = 0;
					logoRes = R.drawable.small_window_desktop_logo_left;
				}
				posY = ev.getRawY() - getStatusBarHeight();
				smallImage.setImageResource(logoRes);
				updateWindowPosition();
			}
			posY = ev.getRawY() - getStatusBarHeight();
			float xTemp = xDownInScreen - posX;
			float yTemp = yDownInScreen - posY;
			// Only vertical travel of under 10 pixels either way decides a tap, since a snap has
			// already moved posX; the side of the release picks which menu toggles.
			if (yTemp > -10 && yTemp < 10) {
				if (ev.getRawX() > screenWidth / 2) {
					if (menuLayout.getVisibility() == View.GONE) {

						smallImage.setVisibility(View.GONE);
						menuLayout.setVisibility(View.VISIBLE);

					} else {
						smallImage.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.GONE);

						// Adding xInView cancels the offset that updateWindowPosition subtracts,
						// so the closed logo sits exactly at x = screenWidth.
						posX = screenWidth + xInView;
						smallImage
								.setImageResource(R.drawable.small_window_desktop_logo);
						posY = ev.getRawY() - getStatusBarHeight();
						updateWindowPosition();
					}
				} else {
					if (leftMenuLayout.getVisibility() == View.GONE) {

						smallImage.setVisibility(View.GONE);
						leftMenuLayout.setVisibility(View.VISIBLE);

					} else {
						smallImage.setVisibility(View.VISIBLE);
						leftMenuLayout.setVisibility(View.GONE);

						// On the left side, posX 0 puts the window at x = -xInView.
						posX = 0;
						smallImage
								.setImageResource(R.drawable.small_window_desktop_logo_left);
						posY = ev.getRawY() - getStatusBarHeight();
						updateWindowPosition();
					}
				}
			}
			// Saves the window position as updateWindowPosition placed it, with status -1, which
			// getCoordinate never rescales; posX 1080 with xInView 40 saves x 1040.
			writeTraffic(-1, (int) (posX - xInView), (int) (posY - yInView));
			break;
		default:
			break;
		}
		return false;
	}

	/** 保存悬浮窗坐标，格式为：屏幕状态,x,y */
	private void writeTraffic(int screenStatus, int x, int y) {
		// Status 1 at (1920, 270) is written as "1,1920,270".
		String coordinate = String.valueOf(screenStatus) + "," + String.valueOf(x)
				+ "," + String.valueOf(y);
		String pathString = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Screenshots"
				+ File.separator
				+ "temp"
				+ File.separator + "traffic.txt";
		File file = new File(pathString);
		if (!file.exists()) {
			file.delete();
		}
		// Creates Screenshots/temp if needed; createNewFile does nothing when the file exists, and
		// FileOutputStream then truncates it before the UTF-8 bytes are written. I/O errors are
		// printed and the position is simply not saved.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(coordinate.getBytes("UTF-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateWindowPosition() {
		// The window's top-left is the touch position minus the in-view offset, so posY 500 with
		// yInView 30 gives y 470.
		layoutParams.x = (int) (posX - xInView);
		layoutParams.y = (int) (posY - yInView);
		try {
			// updateViewLayout throws IllegalArgumentException when this view is not added to the
			// window manager; the error is logged and the move is dropped.
			windowManager.updateViewLayout(this, layoutParams);
		} catch (IllegalArgumentException e) {
			Logger.log("==:" + e);
		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reflection on the internal R$dimen class yields the status bar dimension id; on
				// failure the height stays 0, touch y is not shifted and the lookup is retried on
				// the next call.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int dimen = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(dimen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 加载坐标文件
	 */
	public String[] getCoordinate() {
		String pathString = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Screenshots"
				+ File.separator + "temp" + File.separator + "traffic.txt";
		FileInputStream fin = null;
		int length = 0;
		byte[] buffer = null;
		String res = "";
		try {
			fin = new FileInputStream(pathString);
			length = fin.available();
			buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String strs[] = null;
		if (!TextUtils.isEmpty(res)) {
			strs = res.split(",");
		}
		// A missing or empty file, or one with a single field, falls back to x at the display
		// width and y at a quarter of the height, which gives ["1080", "480"] on 1080x1920.
		if (strs == null || strs.length < 2) {
			strs = new String[] {
					String.valueOf(windowManager.getDefaultDisplay().getWidth()),
					String.valueOf(windowManager.getDefaultDisplay()
							.getHeight() / 4) };
		}
		// Two fields get status -1 put in front, so x and y always sit at indexes 1 and 2; because
		// of this the fallback is never rescaled.
		if (strs.length == 2) {
			strs = new String[] { "-1", strs[0], strs[1] };
		}

		int screenStatus = 0;
		try {
			// An unparsable status is treated as 0.
			screenStatus = Integer.parseInt(strs[0]);
		} catch (Exception e) {
		}
		// Rescales only when the saved status belongs to the other orientation, meaning 0 read in
		// landscape or 1 read in portrait; -1 is kept as is.
		if (windowManager.getDefaultDisplay().getWidth() > windowManager
				.getDefaultDisplay().getHeight()) {
			if (screenStatus == 0) {
				strs = adjustCoordinate(strs);
			}
		} else {
			if (screenStatus == 1) {
				strs = adjustCoordinate(strs);
			}
		}
		return strs;
	}

	private String[] adjustCoordinate(String strs[]) {
		// The same swap rescale as the dock task: on a 1920x1080 landscape display, the portrait
		// save "0,1080,480" becomes x 1920 and y 270. The array is changed in place and returned.
		float ratioX = Float.parseFloat(strs[1])
				/ windowManager.getDefaultDisplay().getHeight();
		float ratioY = Float.parseFloat(strs[2])
				/ windowManager.getDefaultDisplay().getWidth();
		int posX = (int) (ratioX * windowManager.getDefaultDisplay().getWidth());
		int posY = (int) (ratioY * windowManager.getDefaultDisplay().getHeight());
		strs[1] = String.valueOf(posX);
		strs[2] = String.valueOf(posY);
		return strs;
	}
	
	public boolean isChineseRegion() {
		// True when the locale's country is CN or TW; rollWindow uses this to choose
		// ActivityLauncher over the market link.
		return context.getResources().getConfiguration().locale.getCountry()
				.equals("CN")
				|| context.getResources().getConfiguration().locale
						.getCountry().equals("TW");
	}

}
