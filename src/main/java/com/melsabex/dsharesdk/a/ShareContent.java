/*
 * Describes one share request; which fields a platform reads depends on type and imageType.
 */
package com.melsabex.dsharesdk.a;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ShareContent {
	public ShareType type;
	public String title;
	/**描述**/
	public String summary;
	/**目标地址(点击时调转的链接)**/
	public String targetUrl;
	
	public ImageType imageType;
	/**分享的图片**/
	public String imageUrl;
	public Bitmap bitmap;
	public String appName;
	
	public enum ShareType{
		TEXT,IMAGE,TEXT_AND_IMAGE
	}
	public enum ImageType{
		LOCAL_URL,NET_URL,BITMAP
	}
	

	/**
	 * Integer options set through putExtra, such as QqPlatform.typeKey or
	 * WechatPlatform.SHARE_TO_FRIENDS_KEY; platforms also write their own keys here.
	 */
	Bundle extras=new Bundle();
	
	 public void putExtra(String key,int val){
		 extras.putInt(key, val);
	 }
	 
}
