package com.zalnolia.screenshot.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用名与渠道(清单的meta-data "channel").
 */
public class ChannelConfig {
	private static ChannelConfig instance;
	private Context context;

	private ChannelConfig(Context context) {
		this.context = context;
	}

	public static ChannelConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelConfig(context.getApplicationContext());
		}
		return instance;
	}

	public String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public String getChannel() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString("channel");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
