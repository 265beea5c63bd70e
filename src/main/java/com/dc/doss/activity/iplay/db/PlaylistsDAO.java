/*
 * Defines the playlists table in iplay.db and passes it to DatabaseHelper for every read and
 * write. Unlike the other tables it has an integer list column, which insertData fills and which
 * DatabaseHelper.updateList changes by row id. Inserts go through the parent, so URL and title
 * de-duplication and the 100-row cap apply to the whole table, not to each list.
 */
package com.dc.doss.activity.iplay.db;

import android.content.ContentValues;
import android.content.Context;

public class PlaylistsDAO extends DatabaseHelper {

	private static final String DB_NAME = "iplay.db";
	private static final String DB_TABLE = "playlists";
	private static final int DB_VERSION = 1;
	public static final String KEY_ID = "_id";
	public static final String KEY_URL = "url";
	private static final String KEY_LIST = "list";
	public static final String KEY_SINGER = "singer";
	public static final String KEY_SONGNAME = "songname";
	public static final String KEY_ALBUM = "album";

	/**
	 * This order is the column order of every cursor the parent returns for playlists.
	 */
	private static String[] PLAYLISTCOLUMNS = new String[] { KEY_ID, KEY_URL,
			KEY_LIST, KEY_SINGER, KEY_SONGNAME, KEY_ALBUM };

	private static final String DB_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL
			+ " STRING," + KEY_LIST + " INTEGER," + KEY_SINGER + " STRING,"
			+ KEY_SONGNAME + " STRING," + KEY_ALBUM + " STRING" + ")";

	public PlaylistsDAO(Context mContext) {
		super(mContext, DB_NAME, DB_VERSION, DB_CREATE, DB_TABLE,
				PLAYLISTCOLUMNS);
	}

	public long insertData(String url, int list, String singer,
			String songname, String album) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_LIST, list);
		initialValues.put(KEY_SINGER, singer);
		initialValues.put(KEY_SONGNAME, songname);
		initialValues.put(KEY_ALBUM, album);
		return super.insertData(initialValues);
	}

}
