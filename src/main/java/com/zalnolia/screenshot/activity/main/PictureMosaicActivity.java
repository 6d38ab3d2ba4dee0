/*
 * Lets the user apply a mosaic effect to the image named by the "picture" extra, drawn in a
 * CustomMosaic view. initViews loads the bitmap and sets default tool state, and initSeekBar
 * connects the size slider to the view. Clicks routed through btClick pick one of four mosaic
 * modes (0 to 3), switch to an eraser mode (-1), revert to the source image, open the size or
 * style menus, or save. Saving writes the view's bitmap to a new screenshot path and reopens the
 * processing screen with that path. Back reopens the processing screen with the original path
 * instead. mosaicType remembers the last style so the eraser toggle can restore it.
 */
package com.zalnolia.screenshot.activity.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.picturecustomview.CustomMosaic;

import java.io.IOException;

public class PictureMosaicActivity extends MyBaseActivity implements CustomMosaic.TouchListener {

	private RelativeLayout mosaicRootView;
	
	/**
	 * The loaded source image; this activity recycles it in onDestroy.
	 */
	private Bitmap bitmap;
	private boolean saved;
	/**
	 * Gates the save button; the artwork button clears it and choosing the style button sets it
	 * again.
	 */
	private boolean mosaicEnabled;
	/**
	 * Last mode chosen with setMosaicType; it starts at 0, and turning the eraser off returns the
	 * view to this mode.
	 */
	private int mosaicType;
	private String picturePath;
	
	private CustomMosaic mosaicView;
	private SeekBar sizeSeekBar;
	
	private RelativeLayout paintLayout;
	private LinearLayout styleLayout;
	
	private ImageView sizeIcon;
	private ImageView styleIcon;
	private TextView sizeText;
	private TextView styleText;
	
	private ImageView eraserIcon;
	private TextView eraserText;
	private LinearLayout eraserLayout;
	
	
	@Override
	public void onInit(Bundle bundle) {
		initViews();
		initSeekBar();
	}
	
	/**
	 * 初始化View信息
	 */
	private void initViews() {
		mosaicView = findView(mosaicView,R.id.picturemosaic_custommosaic);
		mosaicView.setTouchListener(this);
		picturePath = this.getIntent().getStringExtra("picture");
		try {
			// Any Throwable, including out-of-memory errors, is caught and ends the activity.
			bitmap = ScreenshotManager.getInstance(this).loadBitmap(picturePath);
		} catch (Throwable e) {
			Logger.logError(AppConstants.Alerts.LOAD_FAILED);
			System.gc();
			// finish() only schedules the close, so the setup below still runs; with bitmap null
			// the source step is skipped.
			finish();
			if(sdkVersion > Build.VERSION_CODES.DONUT){
				overrideExitTransition();
			}
		}
		if (bitmap != null) {
			try {
				mosaicView.setSourceBitmap(bitmap);
			} catch (Throwable e) {
				Logger.logError(AppConstants.Alerts.LOAD_FAILED);
				System.gc();
				finish();
				if(sdkVersion > Build.VERSION_CODES.DONUT){
					overrideExitTransition();
				}
			}
		}
		
		styleLayout = findView(styleLayout,R.id.picturemosaic_style_ll);
		paintLayout = findView(paintLayout,R.id.picturemosaic_paint_rl);
		sizeSeekBar = findView(sizeSeekBar,R.id.picturemosaic_size_sb);
		sizeSeekBar.setMax(100);
		// Starts the slider at 25 of 100; the view gets no matching size until the slider is first
		// moved.
		sizeSeekBar.setProgress(25);
		
		sizeIcon = findView(sizeIcon,R.id.mosaic_size_logo_img);
		sizeText = findView(sizeText,R.id.mosaic_size_text_tv);
		styleIcon = findView(styleIcon,R.id.mosaic_style_logo_img);
		styleText = findView(styleText,R.id.mosaic_style_text_tv);
		
		eraserIcon = findView(eraserIcon,R.id.mosaic_eraser_logo_img);
		eraserText = findView(eraserText,R.id.mosaic_eraser_text_tv);
		eraserLayout = findView(eraserLayout,R.id.picturemosaic_bottom_eraser_ll);
		
		mosaicEnabled = true;
		
		mosaicView.setDragging(true);
		mosaicView.setMode(0);
		styleLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * 初始化SeekBar
	 */
	private void initSeekBar() {
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mosaicView.setShowCircle(true);
				// Integer division halves the progress, so 25 gives 12 and 99 gives 49.
				mosaicView.setSmallBitmap(progress / 2);
				mosaicView.invalidate();

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The brush size is taken from the full progress value only when the drag ends,
				// not on each step.
				mosaicView.setBrushSize(seekBar.getProgress());

			}
		});
	}
	
	/**
	 * 点击操作
	 * @param view
	 */
	public void btClick(View view) {
		// Every click turns dragging back on; only the style button turns it off again, after this
		// line.
		mosaicView.setDragging(true);
		switch (view.getId()) {
		case R.id.picturemosaic_bottom_back_rl:
			ScreenshotManager.getInstance(MyApplication.getInstance()).savePathFile();
			PictureProcessingActivity.start(true, picturePath);
			finish();
			if(sdkVersion > Build.VERSION_CODES.DONUT){
				overrideExitTransition();
			}
			break;
		case R.id.picturemosaic_bottom_save_rl:
			if(mosaicEnabled){
				paintLayout.setVisibility(View.GONE);
				styleLayout.setVisibility(View.GONE);
				// Saving always goes to a new screenshot path, so the original file is not
				// overwritten.
				String pathFile = ScreenshotManager.getInstance(MyApplication.getInstance()).nextScreenshotPath();
				
				Bitmap mosaicBitmap = mosaicView.getBitmap();
				try {
					saved = ScreenshotManager.getInstance(MyApplication.getInstance()).saveBitmap(pathFile, mosaicBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (saved) { 
					Preferences.getInstance(MyApplication.getInstance()).setCompiled(true);
				} else {
					ToastUtil.showToast(MyApplication.getInstance(), AppConstants.PathDefaults.saveFailed);
					// On failure this break leaves the switch, so the user stays in the editor and
					// the processing screen is not opened.
					break;
				}
				PictureProcessingActivity.start(true, pathFile);
				if(sdkVersion > Build.VERSION_CODES.DONUT){
					overrideExitTransition();
				}
			}
			break;
		case R.id.picturemosaic_bottom_mosaic_bt:
			setMosaicType(0);
			break;
		case R.id.picturemosaic_bottom_glass_bt:
			setMosaicType(1);
			break;
		case R.id.picturemosaic_bottom_heart_bt:
			setMosaicType(2);
			break;
		case R.id.picturemosaic_bottom_brush_bt:
			setMosaicType(3);
			break;
		case R.id.picturemosaic_top_artwork_bt:
			mosaicEnabled = false;
			// Shows the unedited source; saving is disabled until the style button is pressed
			// again.
			mosaicView.setSourceMode(true);
			mosaicView.resetResult();
			mosaicView.invalidate();
			break;
		case R.id.picturemosaic_bottom_paintsize_ll:
			// Opening the size menu resets all tool icons, closes the style menu and toggles the
			// size menu with its highlight.
			resetToolIcons();
			styleLayout.setVisibility(View.GONE);
			if(paintLayout.getVisibility() == View.GONE){
				paintLayout.setVisibility(View.VISIBLE);
				sizeIcon.setImageResource(R.drawable.mosaic_size_select);
				sizeText.setTextColor(0xFF909090);
			}else{
				paintLayout.setVisibility(View.GONE);
				sizeIcon.setImageResource(R.drawable.mosaic_size);
				sizeText.setTextColor(Color.WHITE);
			}
			break;
		case R.id.picturemosaic_bottom_style_ll:
			resetToolIcons();
			mosaicEnabled = true;
			mosaicView.setDragging(false);
			paintLayout.setVisibility(View.GONE);
			if(styleLayout.getVisibility() == View.GONE){
				styleLayout.setVisibility(View.VISIBLE);
				styleIcon.setImageResource(R.drawable.mosaic_style_select);
				styleText.setTextColor(0xFF909090);
			}else{
				styleLayout.setVisibility(View.GONE);
				styleIcon.setImageResource(R.drawable.mosaic_style);
				styleText.setTextColor(Color.WHITE);
			}
			break;
		case R.id.picturemosaic_bottom_eraser_ll:
			paintLayout.setVisibility(View.GONE);
			sizeIcon.setImageResource(R.drawable.mosaic_size);
			sizeText.setTextColor(Color.WHITE);
			styleLayout.setVisibility(View.GONE);
			styleIcon.setImageResource(R.drawable.mosaic_style);
			styleText.setTextColor(Color.WHITE);
			paintLayout.setVisibility(View.GONE);
			styleLayout.setVisibility(View.GONE);
			// The eraser layout's selected flag is the eraser's on/off state.
			if(eraserLayout.isSelected()){
				eraserIcon.setImageResource(R.drawable.eraser);
				eraserText.setTextColor(Color.WHITE);
				eraserLayout.setSelected(false);
				// Turning the eraser off restores the last mosaic mode rather than a default one.
				setMosaicType(mosaicType);
			}else{
				eraserIcon.setImageResource(R.drawable.eraser_select);
				eraserText.setTextColor(0xFF909090);
				eraserLayout.setSelected(true);
				mosaicView.setMode(-1);
			}
			break;
		default:
			break;
		}
	}
	
	private void setMosaicType(int type) {
		mosaicType = type;
		try {
			// A failure while changing mode is handled like a load failure and closes the editor.
			mosaicView.setMode(type);
		} catch (Throwable e) {
			Logger.logError(AppConstants.Alerts.LOAD_FAILED);
			System.gc();
			finish();
			if(sdkVersion > Build.VERSION_CODES.DONUT){
				overrideExitTransition();
			}
		}
		styleLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 重置颜色
	 */
	private void resetToolIcons(){
		// Resets only icons, text colours and the eraser's selected flag; the mosaic view's mode
		// is left as it was.
		sizeIcon.setImageResource(R.drawable.mosaic_size);
		sizeText.setTextColor(Color.WHITE);
		styleIcon.setImageResource(R.drawable.mosaic_style);
		styleText.setTextColor(Color.WHITE);
		
		eraserIcon.setImageResource(R.drawable.eraser);
		eraserText.setTextColor(Color.WHITE);
		eraserLayout.setSelected(false);
	}
	
	/**
	 * 隐藏二级菜单
	 */
	@Override
	public void onTouchStart() {
		// Runs through the TouchListener registered in initViews, so touching the image closes
		// both submenus.
		paintLayout.setVisibility(View.GONE);
		styleLayout.setVisibility(View.GONE);
		resetToolIcons();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the back button, but this path does not call finish(); only the first press is
		// handled, and repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenshotManager.getInstance(MyApplication.getInstance()).savePathFile();
			PictureProcessingActivity.start(true, picturePath);
			if(sdkVersion > Build.VERSION_CODES.DONUT){
				overrideExitTransition();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	public int getLayoutId() {
		// Supplying the layout id also switches the window to full screen.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_picturemosaic;
	}
	

	@Override
	public View getRootView() {
		mosaicRootView = findView(mosaicRootView, R.id.mosaic_root_rl);
		return mosaicRootView;
	}

	/**
	 * 入口
	 * @param isFinish
	 * @param picturePath
	 */
	public static void launch(boolean isFinish, String picturePath) {
		Bundle extras = new Bundle();
		// "picture" is the extra initViews reads as the source path; isFinish also goes to
		// ActivityStack.
		extras.putString("picture", picturePath);
		extras.putBoolean("isFinish", isFinish);
		ActivityStack.getInstance().startActivity(PictureMosaicActivity.class, isFinish, extras);
	}
	
	@Override
    protected String getPageName() {
        return "mosaic";
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check guards against recycling twice, and setting the field to null keeps
		// later code from using the recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}
	

}
