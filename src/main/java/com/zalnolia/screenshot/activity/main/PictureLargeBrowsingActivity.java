/*
 * Shows a list of image files full screen, one ViewPager page per path, opening on the page whose
 * path matches the "picture" extra. loadIntentData reads the extras, sets several preference flags
 * and works out targetIndex, and setupViewPager then builds the pages and moves to that index.
 * Images load lazily through loadImage, and pageState controls when this happens: the first scroll
 * report loads the starting page, and every later page selection loads the newly selected page.
 * The bottom buttons share, edit or delete the current image, and back, delete and the top back
 * button all return to the home screen.
 */
package com.zalnolia.screenshot.activity.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.adapter.PictureAdapter;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.callback.RefreshCallback;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.screencustonview.DeleteDialog;
import com.zalnolia.screenshot.view.screencustonview.ZdpImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureLargeBrowsingActivity extends MyBaseActivity implements RefreshCallback, DeleteDialog.ConfirmListener {

	private RelativeLayout rootView;
	
	private RelativeLayout topBar;
	private TextView countText;
	
	private RelativeLayout bottomBar;
	
	
	private ViewPager viewPager;
	private PageChangeListener pageListener;
	private LayoutInflater layoutInflater;
	private List<View> pageViews;
	private PictureAdapter pageAdapter;
	
	private List<String> picturePaths;
	private String targetPath;
	
	/**
	 * One entry per path, holding the path under "mPath" and its list position under "mIndex"; it
	 * exists only to look up targetIndex.
	 */
	private List<Map<String, Object>> pictureMaps;
	private Map<String, Object> pictureMap;
	private int pictureIndex;
	/**
	 * Page the pager opens on; stays 0 when no path matches the target.
	 */
	private int targetIndex;
	private ZdpImageView currentImageView;
	/**
	 * Path of the page most recently passed to loadImage; share and edit act on this path, not on
	 * the pager's current item.
	 */
	private String currentPath;
	
	// 2: 首次加载, 1: 已加载, 3: 已切换页面
	private int pageState;
	
	
	@Override
	public void onInit(Bundle bundle) {
		// A null intent makes loadIntentData read getIntent(); onNewIntent passes the new intent
		// instead, so both entry points share one setup path.
		loadIntentData(null);
		setupViewPager();
		Logger.logWithStack(">>>>>>>>>level=10", 20);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntentData(intent);
		setupViewPager();
	}
	
	/**
	 * 加载Intent数据
	 * @param intent
	 */
	private void loadIntentData(Intent intent) {
		Preferences.getInstance(MyApplication.getInstance()).setUnderWay(false);
		Preferences.getInstance(MyApplication.getInstance()).setStartLarge(true);
		if (Preferences.getInstance(MyApplication.getInstance()).isTraffic() && !Preferences.getInstance(MyApplication.getInstance()).isLightning()) {
			MyApplication.getInstance().showTrafficView();
		}
		Preferences.getInstance(MyApplication.getInstance()).setShakeScreenAfter(false);
		viewPager = findView(viewPager, R.id.picturelarge_browsing_vp);
		topBar = findView(topBar, R.id.picturelarge_browsing_top_rl);
		countText = findView(countText, R.id.picturelarge_browsing_top_count_tv);
		bottomBar = findView(bottomBar, R.id.picturelarge_browsing_bottom_rl);
		
		
		// Resetting to 2 makes the next onPageScrolled report load an image, so a new intent
		// reloads its starting page.
		pageState = 2;
		pictureIndex = 0;
		targetIndex = 0;
		pageListener = new PageChangeListener();
		layoutInflater = LayoutInflater.from(this);
		
		// A missing list and an empty list both lead to the home screen; only a null list also
		// stops setupViewPager from building pages.
		if(intent == null){
			picturePaths = this.getIntent().getStringArrayListExtra("pictureList");
		}else{
			picturePaths = intent.getStringArrayListExtra("pictureList");
		}
		
		boolean exit = false;
		if (picturePaths == null) {
			exit = true;
			ToastUtil.showLongToast(this,AppConstants.Messages.NO_PICTURES);
		} else if (picturePaths.size() == 0) {
			exit = true;
			ToastUtil.showLongToast(this,AppConstants.Messages.EMPTY_PICTURES);
		}
		if (exit) {
			//去Home
			HomeActivity.launch(true, 1,null);
			if(sdkVersion > Build.VERSION_CODES.DONUT){
				overrideExitTransition();
			}
		} else{
			if(intent == null){
				targetPath = this.getIntent().getStringExtra("picture");
			}else{
				targetPath = intent.getStringExtra("picture");
			}
			if (!TextUtils.isEmpty(targetPath)) {
				// The match below uses exact string equality, so a target written with this prefix
				// is rewritten to the device's external storage root before comparison.
				targetPath = targetPath.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
			}
			
			pictureMaps = new ArrayList<Map<String,Object>>();
			for (String picturePath : picturePaths) {
				pictureMap = new HashMap<String, Object>();
				pictureMap.put("mPath", picturePath);
				pictureMap.put("mIndex", pictureIndex);
				pictureMaps.add(pictureMap);
				pictureIndex++;
			}
			// Scans every entry, so if a path appears twice the last index wins; for paths [a, b,
			// c] and target b, targetIndex becomes 1.
			for (Map<String, Object> map : pictureMaps) {
				Object obj = map.get("mPath");
				if (obj != null) {
					if (obj.equals(targetPath)) {
						// A null or unmatched targetPath never equals a stored path, leaving
						// targetIndex at 0.
						targetIndex = (Integer) map.get("mIndex");
					}
				}
			}
			
			// imageLoader is inherited from the base class and is initialised here with default
			// settings before the adapter receives it.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			Preferences.getInstance(MyApplication.getInstance()).setSystemScreen(true);
		}
	}
	
	/**
	 * viewpager相关
	 */
	private void setupViewPager() {
		pageViews = new ArrayList<View>();
		if (picturePaths != null) {
			//填充
			for (int i = 0; i < picturePaths.size(); i++) {
				// Page views are inflated empty; their images are filled in only when loadImage
				// runs for that position.
				pageViews.add(layoutInflater.inflate(R.layout.largebrowsing_viewpager_item, null));
			}
			pageAdapter = new PictureAdapter(this, pageViews, imageLoader);
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(targetIndex);
			viewPager.setOnPageChangeListener(pageListener);
			// support-v4 r7的ViewPager首次布局时不回调onPageScrolled, 在此报告当前页
			pageListener.onPageScrolled(targetIndex, 0, 0);
		}
	}
	
	/**
	 * 加载图片
	 * @param position
	 */
	private void loadImage(int position) {
		// Moving to 1 makes the first-load branch in onPageScrolled inactive, and lets
		// onPageSelected load pages from now on.
		pageState = 1;
		View pageView = null;
		// An index outside pageViews throws here and is swallowed, leaving pageView null so
		// nothing is loaded.
		try {
			pageView = pageViews.get(position);
		} catch (Exception e) {
		}
		if(pageView != null){
			currentImageView = (ZdpImageView) pageView.findViewById(R.id.largebrowsing_viewpager_item_img);
			// Registers this activity as the image view's listener; onRefresh below is where the
			// bars get toggled.
			currentImageView.setOnLargeBannarListener(this);
			currentPath = picturePaths.get(position);
			if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP){
			}
			try {
				imageLoader.displayImage("file://" + currentPath, currentImageView, displayOptions);
				currentImageView.setmActivity(this);
				currentImageView.setScreen_W(Preferences.getInstance(MyApplication.getInstance()).getScreenWidth());
				currentImageView.setScreen_H(Preferences.getInstance(MyApplication.getInstance()).getScreenHeight());
			} catch (IllegalStateException e) {
				Logger.log("===" + e);
			}
		}
	}
	
	/**
	 * 切换标题栏和底栏的显示
	 */
	@Override
	public void onRefresh() {
		// Only the top bar's visibility is checked, and both bars are set to match it, so they
		// always show and hide together.
		if (topBar.getVisibility() == View.GONE) {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 按钮相关
	 * @param view
	 */
	public void largeClick(View view) {
		
		switch (view.getId()) {
		case R.id.picturelarge_browsing_top_back_rl:
			//去Home
			ScreenshotManager.getInstance(MyApplication.getInstance()).setBusy(true);
			// The top back button, the back key and delete confirmation all run this same
			// broadcast-then-home sequence.
			sendActionBroadcast("BrowsingRefreshAction", 17, 1,1);
			HomeActivity.launch(true, 1,null);
			if(sdkVersion > Build.VERSION_CODES.DONUT){
				overrideExitTransition();
			}
			break;
		case R.id.picturelarge_browsing_bottom_share_rl:
			//分享图片
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(currentPath);
			// If the file is missing, the chooser still opens with subject and text but no stream
			// and no MIME type.
			if (file != null && file.exists() && file.isFile()) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.Share.SUBJECT);
			intent.putExtra(Intent.EXTRA_TEXT, AppConstants.Share.TEXT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, AppConstants.Share.SUBJECT));
			break;
		case R.id.picturelarge_browsing_bottom_compile_rl:
			//进行编辑
			if(!TextUtils.isEmpty(currentPath)){
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();   
					// Decodes only the image bounds, so the height is known without loading
					// pixels.
					opts.inJustDecodeBounds = true;   
					BitmapFactory.decodeFile(currentPath, opts);
					//图片加载太长
					if (opts.outHeight > Preferences.getInstance(MyApplication.getInstance()).getScreenHeight() * 1.2) {
						ToastUtil.showToast(MyApplication.getInstance(), AppConstants.Messages.PICTURE_TOO_LONG);
					} else {
						 PictureProcessingActivity.start(false, currentPath);
						 if (sdkVersion > Build.VERSION_CODES.DONUT){
							 applyOpenTransition();
						 } 
					}
				} catch (Exception e) {
					Logger.log("===" + e);
				}
			}
			break;
		case R.id.picturelarge_browsing_bottom_delete_rl:
			DeleteDialog deleteDialog = new DeleteDialog(this, R.style.Dialog);
			deleteDialog.setConfirmListener(this);
			// Deletion happens only when the dialog calls confirm() on this activity.
			deleteDialog.show();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void confirm() {
		// Uses the pager's current item rather than currentPath; the media record is removed
		// before the file itself.
		ScreenshotManager.getInstance(MyApplication.getInstance()).deleteMediaRecord(picturePaths.get(viewPager.getCurrentItem()));
		ScreenshotManager.getInstance(MyApplication.getInstance()).deleteFile(picturePaths.get(viewPager.getCurrentItem()));
		//刷新界面
		pageAdapter.notifyDataSetChanged();
		sendActionBroadcast("BrowsingRefreshAction", 17, 1, 1);
		ToastUtil.showToast(MyApplication.getInstance(), AppConstants.Messages.DELETE_SUCCESS);
		//返回
		//去Home
		HomeActivity.launch(true, 1,null);
		if(sdkVersion > Build.VERSION_CODES.DONUT){
			overrideExitTransition();
		}
	}
	
	/**
	 * 监听ViewPager
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Only the state-2 case loads here, so ordinary scrolling does not load images again;
			// the counter is still updated on every report.
			if (pageState == 2) {
				loadImage(position);
			}
			// File.separator serves as the slash in the counter; position 2 of 10 paths shows
			// "3/10".
			countText.setText((position + 1) + File.separator + picturePaths.size());
		}

		@Override
		public void onPageSelected(int position) {
			// loadImage resets pageState to 1, so the value 3 lasts only for this call and every
			// later selection loads its page.
			if (pageState == 1) {
				pageState = 3;
				loadImage(position);
			}
			countText.setText((position + 1) + File.separator + picturePaths.size());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed; key repeats and all other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenshotManager.getInstance(MyApplication.getInstance()).setBusy(true);
			sendActionBroadcast("BrowsingRefreshAction", 17, 1, 1);
			//返回
			//去Home
			HomeActivity.launch(true, 1,null);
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
		return R.layout.activity_largebrowsing;
	}
	
	@Override
	public View getRootView() {
		this.rootView  = findView(rootView, R.id.large_root_rl);
		return rootView;
	}

	/**
	 * 入口
	 * @param isFinish
	 * @param pictures
	 * @param target
	 */
	public static void launch(boolean isFinish, ArrayList<String> pictures, String target) {
		Bundle extras = new Bundle();
		extras.putBoolean("isFinish", isFinish);
		extras.putStringArrayList("pictureList", pictures);
		extras.putString("picture", target);
		// Packs the "pictureList" and "picture" extras that loadIntentData reads, and passes
		// isFinish on to ActivityStack.
		ActivityStack.getInstance().startActivity(PictureLargeBrowsingActivity.class, isFinish, extras);
	}
	
	@Override
    protected String getPageName() {
        return "large";
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		// Drops the image loader's in-memory bitmaps once the activity is no longer visible.
		imageLoader.clearMemoryCache();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the start-large flag that loadIntentData set to true.
		Preferences.getInstance(MyApplication.getInstance()).setStartLarge(false);
	}
}
