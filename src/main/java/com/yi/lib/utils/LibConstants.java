package com.yi.lib.utils;

import android.os.Environment;

import java.io.File;

/**
 * Same values as com.dc.doss.util.Constants.TMP_PATH and MIN_SD_SPACE.
 */
public class LibConstants {

	/** downloads are saved here */
	public static final String TMP_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + ".filter" + File.separator + "temp";

	/** free space (MB) the SD card must have before files are cached there */
	public static final int MIN_SD_SPACE = 10;
}
