/*
 * Produces a long screenshot on a rooted device by swiping the screen up again and again, grabbing
 * each frame with root shell commands, then stitching the frames into one JPEG. startScrollCapture
 * launches ScrollCaptureThread, which takes a first frame, asks CaptureHandler to show a floating
 * stop bar, and blocks until showController calls resumeCapture to set STATE_CAPTURING. The thread
 * then swipes and captures until a frame matches the previous one, 19 frames exist, a step fails,
 * or the stop button resets captureState. joinPages then merges the frames along matching rows.
 * Progress and results travel back as messages to CaptureHandler, which reports the outcome
 * through sendResult.
 */
package com.melsabex.assistant.screenshot.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melsabex.assistant.R;
import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.screenshot.floating.FloatingWindow;
import com.melsabex.assistant.util.ExceptionLogger;
import com.melsabex.assistant.util.FileUtils;
import com.melsabex.assistant.util.ScreenInfo;
import com.melsabex.assistant.util.ShellCommander;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 长截屏的类
 * 
 */
public class ScrollCaptureController extends BaseScreenShot implements View.OnClickListener {

	/**
	 * These are static, so resolveStorage's rewrite of them persists for every controller in the
	 * process. cacheDir receives default outputs, and tempDir holds frames that joinPages deletes.
	 */
	private static String baseDir = "/mnt/sdcard/sss/";
	private static String cacheDir = baseDir + "cache/";
	private static String tempDir = baseDir + "temp/";

	/**
	 * Set before the thread starts and converted in place by resolveStorage; it is the path
	 * written, reported to sendResult and shown in the toast.
	 */
	private String outputPath;

	private View controllerView;
	private TextView pageCountView;

	private Context context;

	private CaptureHandler messageHandler;

	private boolean toastEnabled = false;
	/**
	 * Written by both the capture thread and the handler's thread (stop button, resumeCapture), so
	 * volatile lets the scroll loop see a stop without taking a lock.
	 */
	private volatile int captureState = STATE_NORMAL;

	/**
	 * Its monitor is the lock for the start handshake: run waits on it and resumeCapture notifies
	 * on it.
	 */
	private ScrollCaptureThread captureThread;

	private FloatingWindow floatingWindow;

	// 空闲状态
	private static final int STATE_NORMAL = 0;
	// 首张截屏完成，等待控制条显示
	private static final int STATE_RUNNING = 1;
	// 已启动截屏线程
	private static final int STATE_STARTING = 2;
	// 截屏失败
	private static final int STATE_FAILED = 3;
	// 滚动截屏中
	private static final int STATE_CAPTURING = 4;

	/**
	 * These what codes differ from the negative RESULT_ codes because both kinds go through the
	 * same handler switch.
	 */
	private static final int MSG_CAPTURE_TO_END = 10;
	private static final int MSG_SHOW_CONTROLLER = 11;
	private static final int MSG_REACH_TO_MAX = 12;
	private static final int MSG_START_FINISHED = 13;
	private static final int MSG_START_RUNNING = 14;
	private static final int MSG_UPDATE_PAGE_COUNT = 20;

	private static final int RESULT_FAIL = -1;
	private static final int RESULT_FAIL_JOIN = -2;
	private static final int RESULT_FAIL_OUTPUT = -3;
	private static final int RESULT_ROOT_UNAVAILABLE = -4;
	private static final int RESULT_INTERRUPTED = -5;
	private static final int RESULT_FAIL_COMPARE = -6;

	/**
	 * The no-argument Handler constructor binds CaptureHandler to the Looper of the thread running
	 * this constructor, so every view update and toast runs there, and that thread must have a
	 * Looper.
	 */
	public ScrollCaptureController(Context context) {
		super(context);
		this.context = context;
		floatingWindow = new FloatingWindow(context);

		messageHandler = new CaptureHandler();
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	@Deprecated
	public void capture(String filePath) {
		// 此方法不可调用
	}

	/**
	 * An empty or null path becomes a timestamped JPEG under cacheDir.
	 */
	public void setOutputPath(String path) {
		this.outputPath = fillDefaultPath(path);
	}

	public void setToastEnabled(boolean enable) {
		toastEnabled = enable;
	}

	@Override
	public void startCapture() {
	}

	@Override
	public void stop() {
	}

	/**
	 * The state is set and captureThread assigned before start, because the handler later calls
	 * resumeCapture, which locks on captureThread.
	 */
	public void startScrollCapture() {
		captureState = STATE_STARTING;
		captureThread = new ScrollCaptureThread();
		captureThread.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.stop == id) {
			stopCapture();
		}
	}

	/**
	 * Only resets captureState; the scroll loop sees the change at its next check, stops, and
	 * still joins the frames kept so far.
	 */
	private void stopCapture() {
		captureState = STATE_NORMAL;
		showToast(context.getString(R.string.toast_notice_sss_over));
	}

	/**
	 * Clearing captureThread turns any later resumeCapture into a no-op.
	 */
	private void onCaptureFinished() {
		captureThread = null;
		floatingWindow.dismiss();
		showToast(String.format(context.getString(R.string.toast_notice_sss_over_with_path), outputPath));
	}

	/**
	 * Inflates the bar once and reuses it, resets the label to page 1, then releases the waiting
	 * thread through resumeCapture.
	 */
	private void showController() {
		if (controllerView == null) {
			controllerView = LayoutInflater.from(context).inflate(R.layout.view_scrollscreenshot_controller, null);
			pageCountView = (TextView) controllerView.findViewById(R.id.page_count_tv);
			controllerView.findViewById(R.id.stop).setOnClickListener(this);
		}
		pageCountView.setText(String.format(context.getString(R.string.label_notice_sss_page), 1));
		floatingWindow.show(controllerView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		resumeCapture();
	}

	private void updatePageCount(int count) {
		if (pageCountView != null) {
			pageCountView.setText(String.format(context.getString(R.string.label_notice_sss_page), count));
		}
	}

	/**
	 * Setting the state and notifying under the monitor the thread waits on prevents a lost
	 * wakeup: if this runs before the thread reaches wait, its while check already sees
	 * STATE_CAPTURING and never waits.
	 */
	private void resumeCapture() {
		if (captureThread != null) {
			synchronized (captureThread) {
				captureState = STATE_CAPTURING;
				captureThread.notify();
			}
		}
	}

	@Override
	protected String fillDefaultPath(String path) {
		if (TextUtils.isEmpty(path)) {
			// The pattern yyyyMMddHHmmss has one-second resolution, so two defaults made in the
			// same second share a file name.
			String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
			path = cacheDir + filename;
		}
		return path;
	}

	/**
	 * The posting helpers all skip the send if messageHandler is null.
	 */
	private void postMessage(int msgWhat) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(msgWhat);
		}
	}

	private void postMessageWithArg(int msgWhat, int arg1) {
		if (messageHandler != null) {
			// arg1 carries the page number for MSG_UPDATE_PAGE_COUNT.
			Message msg = Message.obtain();
			msg.what = msgWhat;
			msg.arg1 = arg1;
			messageHandler.sendMessage(msg);
		}
	}

	private void removeMessage(int msgWhat) {
		if (messageHandler != null) {
			messageHandler.removeMessages(msgWhat);
		}
	}

	private void postMessageDelayed(int msgWhat, long delayTime) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessageDelayed(msgWhat, delayTime);
		}
	}

	private void showToast(String text) {
		if (toastEnabled) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 确定截屏路径是从ROOT访问还是从sdcard直接访问
	 */
	private void resolveStorage() {
		// Probes only while currentMode is MODE_UNKNOWN: a root ls of /mnt/sdcard/ with empty
		// output selects MODE_SDCARD_PATH, and any output selects MODE_RAW_PATH.
		if (MODE_UNKNOWN == currentMode) {
			if (TextUtils.isEmpty(ShellCommander.execute("ls /mnt/sdcard/", true).output)) {
				currentMode = MODE_SDCARD_PATH;
			} else {
				currentMode = MODE_RAW_PATH;
			}
		}

		// The conversion runs on every call and rewrites the static directories as well, so it
		// must come before run creates directories or builds frame paths.
		if (MODE_RAW_PATH == currentMode) {
			baseDir = toSdcardPath(baseDir);
			cacheDir = toSdcardPath(cacheDir);
			tempDir = toSdcardPath(tempDir);
			outputPath = toSdcardPath(outputPath);
		} else if (MODE_SDCARD_PATH == currentMode) {
			baseDir = toRealPath(baseDir);
			cacheDir = toRealPath(cacheDir);
			tempDir = toRealPath(tempDir);
			outputPath = toRealPath(outputPath);
		}
	}

	class ScrollCaptureThread extends Thread {
		/**
		 * capturedFiles keeps, in capture order, only frames that differed from their predecessor;
		 * its size equals captureCount whenever joinPages is called.
		 */
		private List<String> capturedFiles = new LinkedList<String>();
		private Map<Integer, Integer> grayCache = new HashMap<Integer, Integer>();

		@Override
		public void run() {
			// Posted first, so the in-progress toast shows even when root turns out to be missing.
			postMessage(MSG_START_RUNNING);

			resolveStorage();

			new File(baseDir).mkdirs();
			new File(cacheDir).mkdirs();
			new File(tempDir).mkdirs();

			if (!ShellCommander.isRootAvailable()) {
				captureState = STATE_FAILED;
				postMessage(RESULT_ROOT_UNAVAILABLE);
				return;
			}

			// 判断第一张截屏是否成功，失败了就不需要启动悬浮按钮
			String screenshotPath = tempDir + "0_" + System.currentTimeMillis() + ".png";

			// The first frame is checked before any UI appears; on failure the handler reports
			// RESULT_FAIL because captureState is already STATE_FAILED.
			if (!ShellCommander.execute("/system/bin/screencap -p " + screenshotPath, true).isSuccess()) {
				captureState = STATE_FAILED;
				postMessage(RESULT_FAIL);
				return;
			}
			capturedFiles.add(screenshotPath);

			captureState = STATE_RUNNING;

			// 延迟显示停止按钮
			postMessageDelayed(MSG_SHOW_CONTROLLER, 200L);

			// 等待控制条显示后开始滚动截屏
			boolean isStart = true;
			synchronized (this) {
				while (captureState != STATE_CAPTURING) {
					try {
						wait();
					} catch (InterruptedException e) {
						ExceptionLogger.logException(e);
						isStart = false;
						break;
					}
				}
			}

			if (!isStart) {
				// Dropping the pending show message keeps the stop bar from appearing after the
				// thread has quit.
				removeMessage(MSG_SHOW_CONTROLLER);
				captureState = STATE_FAILED;
				postMessage(RESULT_INTERRUPTED);
				return;
			}

			// The swipe runs at mid-width from 3/4 to 1/4 of the height, moving content up about
			// half a screen; the duration scales with height over density, e.g. height 1920 and
			// density 3 give (960*3*2)/3 = 1920.
			int startX = ScreenInfo.getInstance(context).width / 2;
			int startY = ScreenInfo.getInstance(context).height / 4 * 3;
			int endY = ScreenInfo.getInstance(context).height / 4;
			int duration = (int) ((ScreenInfo.getInstance(context).height / 2 * 3 * 2) / ScreenInfo.getInstance(context).density);
			String cmdSlide = "input touchscreen swipe " + startX + " " + startY + " " + startX + " " + endY + " " + duration;

			int captureCount = 1;
			// The loop ends on the stop button, a failed screencap, a failed comparison, an
			// unchanged frame, or the frame limit, and each of these exits still reaches
			// joinPages.
			while (captureState == STATE_CAPTURING) {
				screenshotPath = tempDir + captureCount + "_" + System.currentTimeMillis() + ".png";
				ShellCommander.execute(cmdSlide, true);
				// A failed frame is not added, so joinPages uses only the frames already kept.
				if (!ShellCommander.execute("/system/bin/screencap -p " + screenshotPath, true).isSuccess()) {
					postMessage(RESULT_FAIL);
					break;
				}

				boolean isSame;
				try {
					isSame = isSameAsLast(screenshotPath);
				} catch (Exception e) {
					postMessage(RESULT_FAIL_COMPARE);
					break;
				}
				// An unchanged frame means the content stopped scrolling; it is dropped rather
				// than stitched.
				if (isSame) {
					postMessage(MSG_CAPTURE_TO_END);
					break;
				}
				capturedFiles.add(screenshotPath);

				captureCount++;

				// Each swipe moves half a screen, so two frames count as one page: captureCount 2
				// gives 1, 3 gives 2, 4 gives 2, 5 gives 3.
				postMessageWithArg(MSG_UPDATE_PAGE_COUNT, (captureCount - 1) / 2 + 1);

				// Caps the list at 19 frames (the first plus 18 swipes), which also bounds the
				// height of the stitched bitmap.
				if (captureCount >= 19) {
					postMessage(MSG_REACH_TO_MAX);
					break;
				}
			}
			joinPages(capturedFiles, captureCount);
		}

		/** 按重叠的行拼接各页截图并保存 */
		void joinPages(List<String> capturedFiles, int captureCount) {

			int destHeight;
			if (captureCount == 1) {
				destHeight = ScreenInfo.getInstance(context).height;
			} else {
				// Assumes each extra frame adds half a screen: for height 1920 and three frames,
				// 1920 + 2*1920/2 = 3840.
				destHeight = ScreenInfo.getInstance(context).height + (captureCount - 1) * ScreenInfo.getInstance(context).height / 2;
			}
			int destWidth = ScreenInfo.getInstance(context).width;

			Bitmap dest = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(dest);

			int startFinalY = 0;
			int fullHeight = ScreenInfo.getInstance(context).height;
			int fullWidth = ScreenInfo.getInstance(context).width;
			int halfHeight = fullHeight / 2;
			// Row of the next frame where the overlap search starts.
			int border = fullHeight / 4;
			int pageWidth = ScreenInfo.getInstance(context).width;
			// joinRow is the dest row where the next strip begins; it starts at 3/4 height because
			// after a half-screen swipe that content should sit near the next frame's 1/4 row.
			int joinRow = fullHeight / 4 * 3;
			int srcBottom;
			int overlap_y;
			int overlap_height_bottom;
			int stripHeight;
			String pagePath;
			Bitmap page;
			boolean join_finished = true;
			for (int i = 0; i < captureCount; i++) {
				pagePath = capturedFiles.get(i);
				page = decodeBitmap(pagePath);
				if (page == null) {
					postMessage(RESULT_FAIL_JOIN);
					join_finished = false;
					break;
				} else {
					if (i == 0) {
						// The first frame is copied whole, and startFinalY tracks the bottom of
						// the stitched image.
						canvas.drawBitmap(page, 0, 0, null);
						startFinalY += fullHeight;
					} else if (captureCount - 1 == i) {
						// The last frame contributes everything from its matching row to the
						// bottom: with overlap_y 480 and height 1920 it adds 1440 rows, so two
						// frames end at 1440 + 1440 = 2880, equal to destHeight.
						overlap_y = findOverlapRow(joinRow, border, dest, page);
						overlap_height_bottom = ScreenInfo.getInstance(context).height;
						stripHeight = overlap_height_bottom - overlap_y;
						if (stripHeight > 0) {
							startFinalY = joinRow + stripHeight;
							canvas.drawBitmap(page, new Rect(0, overlap_y, pageWidth, overlap_height_bottom), new Rect(0, joinRow, pageWidth, startFinalY), null);
							joinRow = startFinalY;
						}
						border = fullHeight / 4;
					} else {
						// Middle frames contribute at most half a screen from the matching row, so
						// the next frame's match lines up at the new joinRow; e.g. overlap_y 480
						// copies rows 480 to 1440 into dest rows 1440 to 2400.
						overlap_y = findOverlapRow(joinRow, border, dest, page);
						srcBottom = Math.min(overlap_y + halfHeight, fullHeight);
						stripHeight = srcBottom - overlap_y;
						if (stripHeight > 0) {
							startFinalY = joinRow + stripHeight;
							canvas.drawBitmap(page, new Rect(0, overlap_y, pageWidth, srcBottom), new Rect(0, joinRow, pageWidth, startFinalY), null);
							joinRow = startFinalY;
						}
						border = fullHeight / 4;
					}
				}
				// Recycling each frame right after drawing keeps only one decoded frame in memory
				// besides dest.
				page.recycle();
			}

			if (join_finished) {
				Bitmap output;
				// When the strips add up to less than destHeight, the stitched part is copied into
				// a bitmap cropped to startFinalY.
				if (startFinalY < destHeight) {
					output = Bitmap.createBitmap(destWidth, startFinalY, Bitmap.Config.RGB_565);
					Canvas outputCanvas = new Canvas(output);
					Rect src = new Rect(0, 0, fullWidth, startFinalY);
					Rect dst = new Rect(0, 0, fullWidth, startFinalY);
					outputCanvas.drawBitmap(dest, src, dst, null);
					dest.recycle();
				} else {
					output = dest;
				}
				try {
					FileOutputStream out = new FileOutputStream(outputPath);
					// A false result from compress is turned into an IOException, so both failure
					// paths post RESULT_FAIL_OUTPUT.
					boolean saved = output.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					if (!saved) {
						throw new IOException("Image save failed");
					}
				} catch (IOException e) {
					ExceptionLogger.logException(e);
					postMessage(RESULT_FAIL_OUTPUT);
					join_finished = false;
				}

				output.recycle();
			}
			// Cleanup runs on success and failure alike: frames are deleted and the state returns
			// to STATE_NORMAL, but MSG_START_FINISHED is posted only when the file was written.
			grayCache.clear();
			FileUtils.deleteDir(tempDir);
			if (join_finished) {
				postMessage(MSG_START_FINISHED);
			}
			captureState = STATE_NORMAL;
		}

		/**
		 * Finds the row of nextPicture that matches row start of curPicture, where a match needs
		 * every pixel across the common width within 4 gray levels. The search starts at border
		 * and alternates outward, e.g. 480, 481, 479, 482, 478; once one side hits an edge it
		 * steps only along the other. A match more than 100 rows away (measured as result + 1 -
		 * border) is rejected, and a miss or a rejection returns border.
		 */
		int findOverlapRow(int start, int border, Bitmap curPicture, Bitmap nextPicture) {
			int result = border;
			int width = Math.min(curPicture.getWidth(), nextPicture.getWidth());
			int height = nextPicture.getHeight();

			boolean loop = true;
			int offset = 1;
			boolean found = false;

			// 从 border 行开始上下交替查找与 start 行相似的行，越界时停止
			for (; loop; loop = result >= 0 && result < height) {
				found = true;
				for (int x = 0; x < width; x++) {
					if (!isSimilarPixel(curPicture.getPixel(x, start), nextPicture.getPixel(x, result))) {
						found = false;
						break;
					}
				}
				if (found) {
					int diff = Math.abs(result + 1 - border);
					if (diff > 100) {
						found = false;
					}
					break;
				}
				// offset -1 or -2 records that the top or bottom edge was hit, after which the
				// search moves one row at a time the other way; continue still runs the bounds
				// check in the for update.
				if (-1 == offset) {
					result++;
				} else if (-2 == offset) {
					result--;
				} else {
					if (offset % 2 == 0) {
						result -= offset;
						if (result < 0) {
							result += offset;
							result += 1;
							offset = -1;
							continue;
						}
					} else {
						result += offset;
						if (result > height) {
							result -= offset;
							result -= 1;
							offset = -2;
							continue;
						}
					}
					offset++;
				}
			}
			if (found) {
				return result;
			}
			return border;
		}

		/**
		 * Integer luminance with weights 30/59/11 percent, ignoring alpha: 0xFF8040 gives (30*255
		 * + 59*128 + 11*64)/100 = 159. With useCache, results are memoized per rgb in grayCache,
		 * which joinPages clears.
		 */
		int toGray(int rgb, boolean useCache) {
			int red, green, blue;
			int grey;
			if (!useCache) {
				red = (rgb >> 16) & 0xFF;
				green = (rgb >> 8) & 0xFF;
				blue = (rgb >> 0) & 0xFF;
				grey = (30 * red + 59 * green + 11 * blue) / 100;
			} else {
				Integer gray = grayCache.get(rgb);
				if (gray == null) {
					red = (rgb >> 16) & 0xFF;
					green = (rgb >> 8) & 0xFF;
					blue = (rgb >> 0) & 0xFF;
					grey = (30 * red + 59 * green + 11 * blue) / 100;

					grayCache.put(rgb, grey);
				} else {
					grey = gray.intValue();
				}
			}
			return grey;
		}

		/**
		 * A tolerance of 4 gray levels is the row-match threshold findOverlapRow relies on.
		 */
		boolean isSimilarPixel(int pixel1, int pixel2) {
			int gray1 = toGray(pixel1, false);
			int gray2 = toGray(pixel2, false);
			return Math.abs(gray1 - gray2) <= 4;
		}

		/**
		 * Returns null when decoding fails or runs out of memory; joinPages treats null as a join
		 * failure and isSameAsLast as an unchanged frame.
		 */
		Bitmap decodeBitmap(String path) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError err) {
				ExceptionLogger.logException(err);
			}
			return bitmap;
		}

		/**
		 * Compares the new frame with the last kept one at 1000 random points with identical
		 * coordinates, counting points within 8 gray levels; 960 or more matches (96%) means the
		 * screen did not scroll. A frame that fails to decode counts as the same, which ends
		 * capture, and the coordinates come from the new frame's size.
		 */
		boolean isSameAsLast(String newpath) {
			Bitmap newBitmap = decodeBitmap(newpath);
			Bitmap lastBitmap = decodeBitmap(capturedFiles.get(capturedFiles.size() - 1));
			if (newBitmap == null || lastBitmap == null) {
				return true;
			}
			int width = newBitmap.getWidth();
			int height = newBitmap.getHeight();
			Random rand = new Random();
			int rx, ry, match = 0;
			for (int i = 0; i < 1000; i++) {
				rx = rand.nextInt(width);
				ry = rand.nextInt(height);
				int color1 = newBitmap.getPixel(rx, ry);
				int color2 = lastBitmap.getPixel(rx, ry);
				// 找到相同的点
				int gray1 = toGray(color1, false);
				int gray2 = toGray(color2, false);
				if (Math.abs(gray1 - gray2) <= 8) {
					match++;
				}
			}
			newBitmap.recycle();
			lastBitmap.recycle();
			return (match >= 96 * 10);
		}
	}

	/**
	 * Handles the thread's messages on this handler's Looper thread, in the order they were
	 * posted.
	 */
	@SuppressLint("HandlerLeak")
	class CaptureHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_CONTROLLER:
				showController();
				break;

			case MSG_CAPTURE_TO_END:
				showToast(context.getString(R.string.toast_notice_sss_to_end));
				break;

			case MSG_REACH_TO_MAX:
				showToast(context.getString(R.string.toast_notice_sss_to_max));
				break;

			case MSG_UPDATE_PAGE_COUNT:
				updatePageCount(msg.arg1);
				break;

			case MSG_START_RUNNING:
				showToast(context.getString(R.string.toast_warning_sss_going));
				break;

			case MSG_START_FINISHED:
				// The result goes out before the window is dismissed and the path toast is shown.
				sendResult(RESULT_SUCCESS, -1, outputPath);
				onCaptureFinished();
				break;

			case RESULT_FAIL:
			case RESULT_INTERRUPTED:
				// 首张截屏失败或等待被中断时线程已结束；滚动中截屏失败时仍会拼接已截的页
				if (STATE_FAILED == captureState) {
					sendResult(msg.what, -1, outputPath, "screen capture failed");
				}
				break;

			case RESULT_FAIL_JOIN:
				// Join and save failures dismiss the stop bar here, because onCaptureFinished is
				// reached only on success.
				floatingWindow.dismiss();
				sendResult(msg.what, -1, outputPath, "join image failed");
				break;

			case RESULT_ROOT_UNAVAILABLE:
				// The stop bar has not been shown when root is missing, so nothing is dismissed.
				showToast(context.getString(R.string.toast_warning_sss_root));
				sendResult(msg.what, -1, outputPath, "no root permission");
				break;

			case RESULT_FAIL_OUTPUT:
				floatingWindow.dismiss();
				showToast(context.getString(R.string.toast_error_sss_save_img));
				sendResult(msg.what, -1, outputPath, "save image failed");
				break;

			default:
				break;
			}
		}
	}
}
