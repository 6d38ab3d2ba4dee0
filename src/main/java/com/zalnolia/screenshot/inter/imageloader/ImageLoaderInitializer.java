/*
 * Configures the Universal Image Loader singleton for the given context: three worker threads,
 * LIFO task order, a weak-reference memory cache, MD5-named disk files capped at 5 MB and 10
 * files, 5 s connect and 30 s read timeouts, and debug logging.
 */
package com.zalnolia.screenshot.inter.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderInitializer {
	public static void initImageLoader(Context context){
		//创建ImageLoaderConfiguration配置对象
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(3) //线程数
		.threadPriority(3) //优先级
		.denyCacheImageMultipleSizesInMemory() //内存缓存
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())   //key生成器
		.tasksProcessingOrder(QueueProcessingType.LIFO) //任务加载路线
		.denyCacheImageMultipleSizesInMemory() //SD卡缓存
		.memoryCache(new WeakMemoryCache())
		.diskCacheSize(5 * 1024 * 1024)  //SD卡最大空间
		.diskCacheFileCount(10) 	  //SD卡文件个数
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(context,5*1000,30*1000))
		.writeDebugLogs();
		// The settings take effect only through this init call on the shared singleton; building
		// the configuration alone changes nothing.
		ImageLoader.getInstance().init(builder.build());
	}
}
