/*
 * Forwards to android.util.Log only while the public DEBUG flag is true. v and d pass messages
 * through String.valueOf, so a null message logs as "null".
 */
package com.yi.lib.utils;

import android.util.Log;

/**
 * android.util.Log behind one switch and one default tag.
 */
public class LogUtils {

	public static boolean DEBUG = true;
	private static final String TAG = "yilib";

	public static void v(String msg) {
		if (DEBUG) Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void w(Throwable e) {
		// Logs the throwable with an empty message.
		w("", e);
	}

	public static void w(String msg, Throwable e) {
		if (DEBUG) Log.w(TAG, msg, e);
	}
}
