package com.zalnolia.screenshot.tools;

import com.melsabex.assistant.util.DeviceSupport;

/**
 * 系统截屏服务是否可用.
 */
public class ServiceState {
	private static ServiceState instance;

	public static ServiceState getInstance() {
		if (instance == null) {
			instance = new ServiceState();
		}
		return instance;
	}

	public boolean isRunning() {
		return DeviceSupport.isSupported();
	}
}
