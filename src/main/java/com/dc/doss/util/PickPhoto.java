package com.dc.doss.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用相机拍照，照片存到 outPath，结果以请求码 3022 回到调用的界面
 */
public class PickPhoto {

	public static final int CAMERA_CUTMATERIAL = 3022;

	public static void takePhoto(Activity activity, String outPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		activity.startActivityForResult(intent, CAMERA_CUTMATERIAL);
	}
}
