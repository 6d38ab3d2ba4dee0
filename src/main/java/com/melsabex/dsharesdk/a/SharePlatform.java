package com.melsabex.dsharesdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

public abstract class SharePlatform {
	protected Context context;
	protected String appId;
	protected ShareCallback listener;
	
	private ShareHandler handler;

	public SharePlatform(Context context,String appId){
		this.context = context;
		this.appId = appId;
	}
	
	public abstract boolean share(Activity act,ShareContent content) throws ShareException;

	public void notifySuccess(){
		if ((this.listener != null) && (this.handler != null)) {
			Message msg=Message.obtain();
			msg.what = ShareHandler.EV_SUCCESS;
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
			Message m=Message.obtain();
			m.what = ShareHandler.EV_LOGIN;
			m.obj=new Object[]{this.listener,this,code,msg,user};
			this.handler.sendMessage(m);
		}
	}

	public void setHandler(ShareHandler handler) {
		this.handler = handler;
	}

	public String getAppId() {
		return appId;
	}
	
	public void setListener(ShareCallback listener) {
		this.listener = listener;
	}

	public static SharePlatform create(Context ctx,String platformName) throws ShareException{
		SharePlatform platfrom = null;
		if ("qq".equals(platformName)) {
			platfrom = new QqPlatform(ctx,platformName);
		}else if ("wechat".equals(platformName)) {
			platfrom = new WechatPlatform(ctx,platformName);
		}else if ("sina".equals(platformName)) {
			platfrom = new SinaPlatform(ctx,platformName);
		}
		return platfrom;
	}
}
