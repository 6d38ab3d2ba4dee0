package com.zalnolia.screenshot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnolia.screenshot.R;

import java.util.List;

/**
 * 大图浏览页适配器
 */
public class PictureAdapter extends GuidePagerAdapter {

	private ImageLoader imageLoader;

	public PictureAdapter(Context context, List<View> views, ImageLoader imageLoader) {
		super(context, views);
		this.imageLoader = imageLoader;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		//取消未完成的加载
		imageLoader.cancelDisplayTask((ImageView) ((View) object).findViewById(R.id.largebrowsing_viewpager_item_img));
		super.destroyItem(container, position, object);
	}

}
