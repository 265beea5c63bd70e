/*
 * Wraps one SQLite table for music lists, whose name, create statement and columns each subclass
 * passes in. open must run before any query or write, since it sets mSQLiteDatabase. insertData
 * removes older rows that clash with the new one and keeps the table under a cap before inserting.
 * The query helpers return cursors over the configured columns.
 */
package com.dc.doss.activity.iplay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String KEY_URL = "url";
	private static final String KEY_ID = "_id";
	private static final String KEY_LIST = "list";
	private static final String KEY_RATE = "rate";
	public static final String KEY_SONGNAME = "songname";
	public static final String KEY_ALBUM = "album";

	/**
	 * Row cap for insertData: with 100 rows stored, one row is deleted before the insert, so the
	 * count stays at 100.
	 */
	private static final int Defaut_Recentplay_Max_Count = 100;
	/**
	 * Album value marking an online track; insertData deletes a same-title row only when its album
	 * equals this.
	 */
	public static final String ONLINEMUSIC = "在线音乐";

	private SQLiteDatabase mSQLiteDatabase;

	private String DB_CREATE = "";
	private String DB_TABLE = "";
	private String[] columns;

	/**
	 * Package-private, so only the DAO subclasses here build helpers. A null factory means the
	 * default cursor factory.
	 */
	DatabaseHelper(Context context, String DB_NAME, int DB_VERSION,
			String DB_CREATE, String DB_TABLE, String[] columns) {
		super(context, DB_NAME, null, DB_VERSION);
		this.DB_CREATE = DB_CREATE;
		this.DB_TABLE = DB_TABLE;
		this.columns = columns;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void open() throws SQLException {
		mSQLiteDatabase = this.getWritableDatabase();
		// onCreate runs only when the database file is first made, and several subclasses share
		// one file, so running the create statement here is what creates each later table.
		mSQLiteDatabase.execSQL(DB_CREATE);
	}

	/**
	 * Removes the whole table; the next open recreates it empty from DB_CREATE.
	 */
	public void dropTable() {
		mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
	}

	public long insertData(ContentValues initialValues) {
		// URL去重，如果list中已经含有该数据，那么删除list中原始数据
		Cursor mCursor = getSingleDataByURL(initialValues.getAsString(KEY_URL));
		long rowID;
		if (mCursor != null && mCursor.getCount() >= 1) {
			mCursor.moveToFirst();
			rowID = mCursor.getLong(mCursor.getColumnIndex(KEY_ID));
			deleteDataByID(rowID);
		}

		// Title去重，如果list中已经含有该在线音乐数据，那么删除原始数据
		String title = initialValues.getAsString(KEY_SONGNAME);
		Cursor c = getSingleDataByTitle(title);
		// Rows with the same song name but another album value are kept.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			if (c.getString(c.getColumnIndex(KEY_ALBUM)).equals(ONLINEMUSIC)) {
				rowID = c.getLong(mCursor.getColumnIndex(KEY_ID));
				deleteDataByID(rowID);
			}
		}
		// 限制播放列表最大条数，将最先存储的数据删除
		mCursor = getAllData();
		// Only one row is removed per call; it is the first row getAllData returns, which has no
		// ORDER BY.
		if (mCursor != null && mCursor.getCount() >= Defaut_Recentplay_Max_Count) {
			mCursor.moveToFirst();
			rowID = mCursor.getLong(mCursor.getColumnIndex(KEY_ID));
			deleteDataByID(rowID);
		}
		// KEY_ID as the null-column hack lets an empty ContentValues still insert; returns the new
		// row id, or -1 on failure.
		return mSQLiteDatabase.insert(DB_TABLE, KEY_ID, initialValues);
	}

	public boolean deleteDataByID(long rowID) {
		// True only when at least one row was removed.
		return mSQLiteDatabase.delete(DB_TABLE, KEY_ID + "=" + rowID, null) > 0;
	}

	public boolean deleteDataByURL(String url) {
		// String.valueOf turns a null URL into the text "null", which is then matched literally.
		return mSQLiteDatabase.delete(DB_TABLE, KEY_URL + " = ?",
				new String[] { String.valueOf(url) }) > 0;
	}

	public Cursor getAllData() {
		return mSQLiteDatabase.query(DB_TABLE, columns, null, null, null, null,
				null);
	}

	public Cursor getAllDataByDESC() {
		// Orders by _id, highest first.
		return mSQLiteDatabase.query(DB_TABLE, columns, null, null, null, null,
				" " + KEY_ID + " DESC ");
	}

	public Cursor getAllDataByRatingDESC() {
		// Needs a rate column, which among these tables only the rating table declares.
		return mSQLiteDatabase.query(DB_TABLE, columns, null, null, null, null,
				" " + KEY_RATE + " DESC ");
	}

	/**
	 * The cursor comes back already on its first row, so after checking getCount callers can read
	 * columns directly.
	 */
	public Cursor getSingleDataByID(long rowId) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, columns, KEY_ID
				+ "=" + rowId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		} else {
			mCursor = null;
		}
		return mCursor;
	}

	public Cursor getSingleDataByURL(String rowURL) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, columns, KEY_URL
				+ "=?", new String[] { String.valueOf(rowURL) }, null, null,
				null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		} else {
			mCursor = null;
		}
		return mCursor;
	}

	public Cursor getSingleDataByTitle(String title) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, columns,
				KEY_SONGNAME + "=?", new String[] { String.valueOf(title) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		} else {
			mCursor = null;
		}
		return mCursor;
	}

	/**
	 * True only when a row with that id was changed.
	 */
	public boolean updateRate(long rowId, int rate) {
		ContentValues args = new ContentValues();
		args.put(KEY_RATE, rate);
		return mSQLiteDatabase.update(DB_TABLE, args, KEY_ID + "=" + rowId,
				null) > 0;
	}

	public boolean updateList(long rowId, int list) {
		ContentValues args = new ContentValues();
		args.put(KEY_LIST, list);
		return mSQLiteDatabase.update(DB_TABLE, args, KEY_ID + "=" + rowId,
				null) > 0;
	}

	/**
	 * Runs a full query just to count rows.
	 */
	public int getCount() {
		return getAllData().getCount();
	}
}
