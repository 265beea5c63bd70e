package com.dc.doss.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dc.doss.ui.GToast;

import java.io.File;

/**
 * 界面跳转、建目录与请求失败提示
 */
public class Util {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void makeRootDirectory(String path) {
		new File(path).mkdirs();
	}

	/** 服务器给了原因就显示原因，否则显示 resId 的文字 */
	public static void showRequestFail(Context context, int resId, String msg) {
		GToast.show(context, TextUtils.isEmpty(msg) ? context.getString(resId) : msg);
	}
}
