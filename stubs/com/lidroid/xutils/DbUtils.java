/*
 * Stand-in for xUtils' DbUtils (not served by Maven Central), written for this project from its
 * caller: create(Context, name) opens (or creates) the database of that name in the app's
 * database directory; execQuery runs a raw SELECT and returns its Cursor.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public Cursor execQuery(String sql) {
		return database.rawQuery(sql, null);
	}
}
