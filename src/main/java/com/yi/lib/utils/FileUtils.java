/*
 * Static helpers for streams, files, url names and the SD card. copy delegates to copyStream.
 * copyStream creates the target's parent directories, copies in 8 KB chunks and closes only the
 * file stream it opened, so closing the input stays with the caller, as in copy.
 */
package com.yi.lib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** null-safe, never throws */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/** writes the whole stream to file (parent dirs created); the stream stays open */
	public static void copyStream(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			copyStream(in, dst);
		} finally {
			in.close();
		}
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static long fileSize(String path) {
		return new File(path).length();
	}

	/** the url's last path segment, without query */
	public static String getFileName(String url) {
		int end = url.indexOf('?');
		if (end < 0) {
			end = url.length();
		}
		// For "a/b/c.png?x=1", end is 9 and lastIndexOf('/', 8) finds 3, giving "c.png". A url
		// with no slash keeps everything before the query.
		return url.substring(url.lastIndexOf('/', end - 1) + 1, end);
	}

	public static boolean hasSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** at least mb megabytes free on the SD card */
	public static boolean hasSDSpace(int mb) {
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// mb is widened to long before multiplying, so 10 means 10485760 bytes without int
			// overflow.
			return fs.getAvailableBytes() >= mb * 1024L * 1024L;
		} catch (Exception e) {
			// Any failure reading the stats counts as not enough space.
			return false;
		}
	}
}
