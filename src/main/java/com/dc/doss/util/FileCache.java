package com.dc.doss.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 头像等图片的本地缓存目录：有存储卡时放在 CACHE_PATH 下，否则放在应用自己的缓存目录
 */
public class FileCache {

	private File imageCacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			imageCacheDir = new File(Constants.CACHE_PATH, Constants.CACHDIR);
		} else {
			imageCacheDir = new File(context.getCacheDir(), Constants.CACHDIR);
		}
		if (!imageCacheDir.exists()) {
			imageCacheDir.mkdirs();
		}
	}

	public File getImageCacheDir() {
		return imageCacheDir;
	}
}
