/*
 * Web view screen that loads a fixed manual page on init. loadUrl configures the settings and
 * clients before loading, keeps link navigation inside the view and hands downloads to another app
 * through an ACTION_VIEW intent. The back key steps back through the view's history and closes the
 * screen once none is left.
 */
package com.zalnolia.screenshot.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;

public class WebActivity extends MyBaseActivity {

	private RelativeLayout rootLayout;
	private WebView webView;

	@Override
	public void onInit(Bundle savedInstanceState) {
		initWebView();
		initListeners();
		loadUrl("http://screenshot-app.example/manual/TWJC.html");
	}

	@Override
	public int getLayoutId() {
		useLayout = true;
		return R.layout.activity_web;
	}

	@Override
	public View getRootView() {
		rootLayout = findView(rootLayout, R.id.web_root_rl);
		return rootLayout;
	}

	public static void launch(boolean isFinish) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFinish", isFinish);
		ActivityStack.getInstance().startActivity(WebActivity.class, isFinish, bundle);
	}

	private void initWebView() {
		webView = findView(webView, R.id.specification_web);
	}

	private void initListeners() {
	}


	private void loadUrl(String url) {
		// Settings are applied before the first load. Cached copies are used whenever present,
		// even if expired; JavaScript and database storage are on, zoom is supported, and gbk is
		// the default encoding for pages that declare none.
		WebSettings settings = webView.getSettings();
		webView.requestFocus();
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("gbk");
		settings.setDatabaseEnabled(true);
		webView.setDownloadListener(new DownloadStartListener());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		webView.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, back navigates the web view and returns false. Without history, the
		// activity finishes and the event still goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String getPageName() {
		return "web";
	}

	/** 点击下载附件 */
	private class DownloadStartListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download URL is handed to whichever app handles ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
