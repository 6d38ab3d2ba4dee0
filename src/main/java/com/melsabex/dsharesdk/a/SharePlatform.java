/*
 * Base for each platform: subclasses implement share and report results through the notify
 * methods, which post messages to the shared ShareHandler instead of calling the listener
 * directly. create maps a platform name to its subclass.
 */
package com.melsabex.dsharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

public abstract class SharePlatform {
	protected Context context;
	protected String platformName;
	protected ShareCallback listener;
	
	private ShareHandler handler;

	public SharePlatform(Context context,String platformName){
		this.context = context;
		this.platformName = platformName;
	}
	
	public abstract boolean share(Activity act,ShareContent content) throws ShareException;

	public void notifySuccess(){
		// Nothing is posted until both a listener and a handler are set; PlatformRegistry attaches
		// the handler, so a platform built directly through create stays silent.
		if ((this.listener != null) && (this.handler != null)) {
			Message msg=Message.obtain();
			msg.what = ShareHandler.EV_SUCCESS;
			// The listener is captured now, so a later setListener does not redirect a message
			// already posted.
			msg.obj=new Object[]{this.listener,this};
			this.handler.sendMessage(msg);
		}
	}
	
	public void notifyError(ShareError error){
		if ((this.listener != null) && (this.handler != null)) {
			Message msg=Message.obtain();
			msg.what = ShareHandler.EV_ERROR;
			msg.obj=new Object[]{this.listener,this,error};
			this.handler.sendMessage(msg);
		}
	}
	public void notifyLogin(int code,String msg,UserInfo user){
		if ((this.listener != null) && (this.handler != null)) {
			Message message=Message.obtain();
			message.what = ShareHandler.EV_LOGIN;
			message.obj=new Object[]{this.listener,this,code,msg,user};
			this.handler.sendMessage(message);
		}
	}

	public void setHandler(ShareHandler handler) {
		this.handler = handler;
	}

	public String getPlatformName() {
		return platformName;
	}
	
	public void setListener(ShareCallback listener) {
		this.listener = listener;
	}

	/**
	 * Names are matched case-sensitively against "qq", "wechat" and "sina"; any other name, or
	 * null, returns null.
	 */
	public static SharePlatform create(Context ctx,String platformName) throws ShareException{
		SharePlatform platform = null;
		if ("qq".equals(platformName)) {
			platform = new QqPlatform(ctx,platformName);
		}else if ("wechat".equals(platformName)) {
			platform = new WechatPlatform(ctx,platformName);
		}else if ("sina".equals(platformName)) {
			platform = new SinaPlatform(ctx,platformName);
		}
		return platform;
	}
}
