package com.zalnolia.screenshot.inter.imageloader;

import android.content.Context;

import com.c.a.a.b.a.c;
import com.c.a.b.a.g;
import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

public class ImageLoaderInitializer {
	public static void initImageLoader(Context context){
		//创建ImageLoaderConfiguration配置对象
		e_2.a builder = new e_2.a(context)
		.a(3) //线程数
		.b(3) //优先级
		.a() //内存缓存
		.a(new com.c.a.a.a.b.c())   //key生成器
		.a(g.LIFO) //任务加载路线
		.a() //SD卡缓存
		.a(new c())
		.c(5 * 1024 * 1024)  //SD卡最大空间
		.d(10) 	  //SD卡文件个数
		.a(c_2.t())
		.a(new com.c.a.b.d.a(context,5*1000,30*1000))
		.b();
		d_2.a().a(builder.c());
	}
}
