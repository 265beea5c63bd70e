/*
 * Static helpers for bitmap scaling, network state and turning a list into text.
 */
package com.yi.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class ToolUtils {

	/**
	 * Scales to dstW x dstH. Without a target size (either one <= 0) the input comes back
	 * unchanged.
	 */
	public static Bitmap scaleBitmap(int srcW, int srcH, int dstW, int dstH, Bitmap bitmap) {
		// A matching size also returns the input itself, e.g. 100x100 to 100x100, so callers
		// cannot count on a new bitmap.
		if (bitmap == null || dstW <= 0 || dstH <= 0 || (srcW == dstW && srcH == dstH)) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String arrayListToString(List<?> list) {
		// A null list gives "null".
		return String.valueOf(list);
	}
}
