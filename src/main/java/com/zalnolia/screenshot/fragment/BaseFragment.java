/*
 * Base fragment that sets up shared image loading and reports page analytics. On creation it
 * builds the display options, puts the ImageLoader singleton into a static field and initializes
 * it with a default configuration, so all subclasses share both. Resume and pause forward session
 * events to MobclickAgent. When a subclass supplies a non-empty page name through getPageName,
 * they also bracket the visible period with matching page start and end events.
 */
package com.zalnolia.screenshot.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment{

    /**
     * Static, so each new fragment's onCreate replaces the options that every instance sees.
     */
    public static DisplayImageOptions displayOptions; //图片显示选项
    public static ImageLoader imageLoader;
    /**
     * Parsed from the string Build.VERSION.SDK, so subclasses can compare it against VERSION_CODES
     * before version-dependent calls.
     */
    public int sdkVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayOptions = createDisplayOptions();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.getContext()));
        sdkVersion = Integer.valueOf(Build.VERSION.SDK);
    }

    /**
     * @return 图片显示选项(界面基类也用)
     */
    public static DisplayImageOptions createDisplayOptions() {
        // One placeholder drawable covers loading, empty-URI and failed loads; RGB_565 stores two
        // bytes per pixel with no alpha, half the memory of ARGB_8888.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.small_picture_preload) // resource or drawable
                .showImageForEmptyUri(R.drawable.small_picture_preload) // resource or drawable
                .showImageOnFail(R.drawable.small_picture_preload) // resource or
                // drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public Context getContext() {
        // Returns the hosting activity, so the result is null while the fragment is detached.
        return getActivity();
    }

    /**
     * @return 当前界面活动的名称
     */
    protected String getPageName() {
        // Null by default, which makes onResume and onPause skip page-level tracking; subclasses
        // return a name to turn it on.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        String pageName = getPageName();
        // Start and end both use getPageName, so it must return the same value across one resume
        // and pause cycle for the events to pair up.
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageEnd(pageName);
    }
}
