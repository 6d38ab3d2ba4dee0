package org.ixrotor.access.service.check;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 悬浮窗权限.
 */
public class AccessChecker {
	private static AccessChecker instance;
	private Context context;

	private AccessChecker(Context context) {
		this.context = context;
	}

	public static AccessChecker getInstance(Context context) {
		if (instance == null) {
			instance = new AccessChecker(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isGranted() {
		return Settings.canDrawOverlays(context);
	}

	public void requestGrant() {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
