/*
 * Checked exception for setup and request failures, with factory methods that build the messages
 * for missing config, a missing app, missing extras and unsupported types.
 */
package com.melsabex.dsharesdk.a;

import com.melsabex.dsharesdk.a.ShareContent.ImageType;
import com.melsabex.dsharesdk.a.ShareContent.ShareType;

public class ShareException extends Exception{
	public ShareException(String msg){
		super(msg);
	}
	public static ShareException notConfigured(String platformName){
		// The message tells the caller to use DShareSdk.putShareInfo, which must run before the
		// platform is first requested.
		String message= platformName +" not config share info."+
				"Please config it by call 'DShareSdk.putShareInfo' method";
		return new ShareException(message);
	}
	public static ShareException notInstalled(String platformName){
		String message= platformName +" not installed"+
				"Please install Wechat";
		return new ShareException(message);
	}
	
	public static ShareException missingExtra(String platformName){
		String info = platformName + " Extra message is missing";
		return new ShareException(info);
	}
	public static ShareException unsupportedShareType(ShareType shareType){
		// A null type prints as null inside the brackets.
		String info = "share type ["+shareType +"] not support";
		return new ShareException(info);
	}
	
	public static ShareException unsupportedImageType(ImageType imageType){
		String info = "share image type ["+imageType +"] not support";
		return new ShareException(info);
	}
}
