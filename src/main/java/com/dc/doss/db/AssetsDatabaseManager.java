/*
 * Runs once per name in DATABASES: when getDatabasePath finds no file for the name, the asset of
 * the same name is streamed into that path, and an existing file is left as it is.
 */
package com.dc.doss.db;

import android.content.Context;

import com.yi.lib.utils.FileUtils;
import com.yi.lib.utils.LogUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 把 assets 里的城市库 city.db 复制到应用的数据库目录（已有就不再复制），之后按名字打开
 */
public class AssetsDatabaseManager {

	private static final String[] DATABASES = { "city.db" };

	private Context mContext;

	public AssetsDatabaseManager(Context context) {
		mContext = context;
	}

	public void openDatabases() {
		for (String name : DATABASES) {
			File file = mContext.getDatabasePath(name);
			if (file.exists()) {
				continue;
			}
			InputStream in = null;
			try {
				in = mContext.getAssets().open(name);
				FileUtils.copyStream(in, file);
			} catch (Exception e) {
				// A failure is only logged, and the loop goes on with the next name.
				LogUtils.w(e);
			} finally {
				// Runs in finally so the asset stream is closed even when open or copy throws.
				FileUtils.closeStream(in);
			}
		}
	}
}
