/*
 * Stores values as files in one directory, which the constructor creates. Each key maps to a file
 * name, and subclasses define how values are read and written.
 */
package com.yi.lib.ui.image;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 以文件存放在 dir 下的缓存；键可以是路径或整条 url，文件名取其编码后的形式
 */
public abstract class DiskCache<K, V> {

	private final File mDir;

	public DiskCache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public boolean contains(String key) {
		return getFile(key).exists();
	}

	public File getFile(String key) {
		// Every character outside letters, digits, dot, underscore and hyphen becomes an
		// underscore, so "img/a b.png" becomes "img_a_b.png".
		return new File(mDir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	protected abstract V fromDisk(K key, InputStream in);

	protected abstract void toDisk(K key, V value, OutputStream out);
}
