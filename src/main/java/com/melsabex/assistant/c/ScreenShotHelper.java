package com.melsabex.assistant.c;

import android.content.Context;

import com.melsabex.assistant.c.a.BaseScreenShot;
import com.melsabex.assistant.c.a.FallbackScreenShot;
import com.melsabex.assistant.c.a.MediaProjectionScreenShot;
import com.melsabex.assistant.c.a.ScreenshotCapturer;
import com.melsabex.assistant.c.a.ShellScreenShot;
import com.melsabex.assistant.support.RootScreenShot;

public class ScreenShotHelper {
	
	
	
	private static BaseScreenShot instance;
	
	
	public static BaseScreenShot obtain(Context context) {
		
		if(instance != null) {
			return instance;
		}
		
		if(RootScreenShot.isSupported()) {
			instance = new RootScreenShot(context);
			return instance;
		}
		
		if(MediaProjectionScreenShot.isSupported()) {
			instance = new MediaProjectionScreenShot(context);
			return instance;
		}
		
		if(ShellScreenShot.isSupported()) {
			instance = new ShellScreenShot(context);
			return instance;
		}
		
		if(ScreenshotCapturer.isSupported()) {
			instance = new ScreenshotCapturer(context);
			return instance;
		}
		
		instance = new FallbackScreenShot(context);
		return instance;
	}
	
	
	
	
	
	/**
	 * Get current BaseScreenShot instance object.
	 * If  current is null,you should check device support and call obtain to create a suited instance object.
	 * */
	public static BaseScreenShot current() {
		return instance;
	}
	
	
	

}
