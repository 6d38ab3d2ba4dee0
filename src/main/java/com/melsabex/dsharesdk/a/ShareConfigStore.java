package com.melsabex.dsharesdk.a;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享平台配置(app_id,app_secret等),按平台名称保存
 */
public class ShareConfigStore {
	private static ShareConfigStore instance;
	private Map<String, PlatformConfig> configs = new HashMap<String, PlatformConfig>();

	public static synchronized ShareConfigStore getInstance() {
		if (instance == null) {
			instance = new ShareConfigStore();
		}
		return instance;
	}

	public void putConfig(PlatformConfig config) {
		configs.put(config.platformName, config);
	}

	public PlatformConfig getConfig(String platformName) {
		return configs.get(platformName);
	}
}
