package com.dc.doss.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像图片：把相机照片缩到给定大小以内另存，把裁剪后的图片存成文件以便上传
 */
public class ImageBig {

	/**
	 * 按 maxW x maxH 缩小 srcPath 的图片并另存，返回新文件路径；读不出或存不下时返回 null
	 */
	public static String scalePicture(Context context, String srcPath, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / sample > maxW || options.outHeight / sample > maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		return save(bitmap, context, "avatar_scale.jpg");
	}

	/**
	 * 把裁剪得到的头像存成文件，返回路径；失败时返回 null
	 */
	public static String getPath(Bitmap bitmap, Context context) {
		return save(bitmap, context, "avatar_crop.jpg");
	}

	private static String save(Bitmap bitmap, Context context, String name) {
		File file = new File(new FileCache(context).getImageCacheDir(), name);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
