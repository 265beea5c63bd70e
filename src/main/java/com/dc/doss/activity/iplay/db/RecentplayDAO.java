/*
 * Defines the recentplay table in iplay.db and passes its name, create statement and columns to
 * DatabaseHelper for every read and write. insertData stores URL, singer, song name and album
 * through the parent insert, so replaying a URL moves it to a new row id. Once 100 rows are
 * stored, one older row is removed for each new one.
 */
package com.dc.doss.activity.iplay.db;

import android.content.ContentValues;
import android.content.Context;

public class RecentplayDAO extends DatabaseHelper {

	private static final String DB_NAME = "iplay.db";
	private static final String DB_TABLE = "recentplay";
	private static final int DB_VERSION = 1;
	public static final String KEY_ID = "_id";
	public static final String KEY_URL = "url";
	public static final String KEY_SINGER = "singer";
	public static final String KEY_SONGNAME = "songname";
	public static final String KEY_ALBUM = "album";

	/**
	 * This order is the column order of every cursor the parent returns for recent plays.
	 */
	private static String[] RECENTCOLUMNS = new String[] { KEY_ID, KEY_URL,
			KEY_SINGER, KEY_SONGNAME, KEY_ALBUM };

	private static final String DB_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL
			+ " STRING," + KEY_SINGER + " STRING," + KEY_SONGNAME + " STRING,"
			+ KEY_ALBUM + " STRING" + ")";

	public RecentplayDAO(Context mContext) {
		super(mContext, DB_NAME, DB_VERSION, DB_CREATE, DB_TABLE,
				RECENTCOLUMNS);
	}

	public long insertData(String url, String singer, String songname,
			String album) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_SINGER, singer);
		initialValues.put(KEY_SONGNAME, songname);
		initialValues.put(KEY_ALBUM, album);
		return super.insertData(initialValues);
	}

}
