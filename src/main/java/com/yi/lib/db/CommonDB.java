package com.yi.lib.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper with the generic queries the app's tables use. Tables are created by subclasses.
 */
public abstract class CommonDB extends SQLiteOpenHelper {

	protected SQLiteDatabase db;

	public CommonDB(Application app, String name, int version) {
		super(app, name, null, version);
	}

	public void open() {
		db = getWritableDatabase();
	}

	/** rows where col = val */
	public Cursor queryAndAll(String table, String col, String val) {
		open();
		return db.query(table, null, col + "=?", new String[] { val }, null, null, null);
	}

	public Cursor queryAll(String table) {
		open();
		return db.query(table, null, null, null, null, null, null);
	}

	/** columns cols (null: all) of the rows where col contains val */
	public Cursor queryLike(String table, String[] cols, String col, String val) {
		open();
		return db.query(table, cols, col + " like ?", new String[] { "%" + val + "%" }, null, null,
				null);
	}

	/** updates the rows whose keyCol equals the value's keyCol, or inserts when there is none */
	public void updateOrInsert(String table, ContentValues values, String keyCol) {
		open();
		String key = values.getAsString(keyCol);
		if (key == null
				|| db.update(table, values, keyCol + "=?", new String[] { key }) <= 0) {
			db.insert(table, null, values);
		}
	}

	public void deleteAll(String table, String col, String val) {
		deleteAll(table, new String[] { col }, new String[] { val });
	}

	/** deletes the rows where every cols[i] = vals[i] */
	public void deleteAll(String table, String[] cols, String[] vals) {
		open();
		StringBuilder where = new StringBuilder();
		for (String col : cols) {
			where.append(where.length() == 0 ? "" : " and ").append(col).append("=?");
		}
		db.delete(table, where.toString(), vals);
	}
}
