/*
 * Defines the rating table in iplay.db and passes it to DatabaseHelper for every read and write.
 * It is the only table with a rate column, which getAllDataByRatingDESC sorts by and updateRate
 * changes. insertData takes rate as text and stores it with the other fields through the parent
 * insert, so the same de-duplication and 100-row cap apply.
 */
package com.dc.doss.activity.iplay.db;

import android.content.ContentValues;
import android.content.Context;

public class RatingDAO extends DatabaseHelper {

	private static final String DB_NAME = "iplay.db";
	private static final String DB_TABLE = "rating";
	private static final int DB_VERSION = 1;
	public static final String KEY_ID = "_id";
	public static final String KEY_URL = "url";
	private static final String KEY_RATE = "rate";
	public static final String KEY_SINGER = "singer";
	public static final String KEY_SONGNAME = "songname";
	public static final String KEY_ALBUM = "album";

	private static String[] RATINGCOLUMNS = new String[] { KEY_ID, KEY_URL,
			KEY_RATE, KEY_SINGER, KEY_SONGNAME, KEY_ALBUM };

	private static final String DB_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL
			+ " STRING," + KEY_RATE + " STRING," + KEY_SINGER + " STRING,"
			+ KEY_SONGNAME + " STRING," + KEY_ALBUM + " STRING" + ")";

	public RatingDAO(Context mContext) {
		super(mContext, DB_NAME, DB_VERSION, DB_CREATE, DB_TABLE, RATINGCOLUMNS);
	}

	public long insertData(String url, String rate, String singer,
			String songname, String album) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_RATE, rate);
		initialValues.put(KEY_SINGER, singer);
		initialValues.put(KEY_SONGNAME, songname);
		initialValues.put(KEY_ALBUM, album);
		return super.insertData(initialValues);
	}

}
