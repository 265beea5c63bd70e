package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;

/**
 * Stand-in for the app store's update SDK, which can't be had here: the check finds no update.
 */
public class UpdateHelper {

	private static final UpdateHelper sInstance = new UpdateHelper();

	public static UpdateHelper getInstance() {
		return sInstance;
	}

	public void init(Context context, int color) {
	}

	/** never finds a newer version, so nothing is shown */
	public void autoUpdate(String packageName, boolean isShowToast, long interval) {
	}
}
