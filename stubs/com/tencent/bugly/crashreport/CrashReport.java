package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the crash-report SDK, which can't be had here: it reports nothing.
 */
public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
