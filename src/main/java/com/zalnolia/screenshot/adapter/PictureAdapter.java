package com.zalnolia.screenshot.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnolia.screenshot.R;

import java.util.List;

/**
 * 大图浏览页适配器
 */
public class PictureAdapter extends PagerAdapter {

	private List<View> views;
	private ImageLoader imageLoader;

	public PictureAdapter(Context context, List<View> views, ImageLoader imageLoader) {
		this.views = views;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		//取消未完成的加载
		imageLoader.cancelDisplayTask((ImageView) view.findViewById(R.id.largebrowsing_viewpager_item_img));
		container.removeView(view);
	}

}
