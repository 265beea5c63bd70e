/*
 * Defines the SQLite schema for download records, a single table of url, save path, total size and
 * breakpoint, and hands out one shared helper instance. Creating the database builds that table
 * and then calls the createTables hook. Upgrading drops it, calls deleteTables and reruns
 * onCreate, so every stored row is lost on a version change.
 */
package com.yi.lib.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

public class LibDBHelper extends CommonDB{

	//------------------------------------
	//TABLES
	//------------------------------------
	public static final String TB_DOWNLOAD = "download";
	
	//------------------------------------
	//TABLES FIELDS
	//下载表
	public static class Download {
		public static final String URL = "url";
		public static final String SAVE_PATH = "savePath";
		public static final String TOTAL_SIZE = "totalSize";
		public static final String BREAKPOINT = "breakpoint";

		/**
		 * Builds the create statement; _id is an autoincrementing key, and the other column names
		 * come from the constants above, which queries elsewhere use too.
		 */
		public static String newCreateTableString() {
	        StringBuffer ss = new StringBuffer(512);
	        ss.append("create table ").append(TB_DOWNLOAD).append(" (")
	            .append("_id").append(" ").append("integer primary key autoincrement").append(",")
	            .append(URL).append(" ").append("varchar").append(",")
	            .append(SAVE_PATH).append(" ").append("varchar").append(",")
	            .append(TOTAL_SIZE).append(" ").append("long").append(",")
	            .append(BREAKPOINT).append(" ").append("long").append(")");
	        return ss.toString();
		}
		
		public static String newDeleteTableString() {
			StringBuffer sb = new StringBuffer(64);
			sb.append("DROP TABLE IF EXISTS ").append(TB_DOWNLOAD);
			return sb.toString();
		}
	}
	
	/**
	 * Read only by the constructor, so a value set through setVersion reaches only helpers
	 * constructed afterwards.
	 */
	private static int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "database.db";

	//------------------------------------
	// SINGLETON
	//------------------------------------
	public static LibDBHelper sDB = null;

	protected LibDBHelper(Application app) {
		super(app, DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * get database
	 */
	public static synchronized LibDBHelper getInstance(Application context) {
		// Created on the first call; later calls return that instance and ignore their argument.
		if (null == sDB) {
			sDB = new LibDBHelper(context);
		}
		return sDB;
	}

	//------------------------------------
	//方法
	//------------------------------------
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Download.newCreateTableString());
		
		createTables(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// Dropping everything before onCreate runs keeps the recreate from meeting tables that
		// already exist.
		db.execSQL(Download.newDeleteTableString());
		
		deleteTables(db);
		
		onCreate(db);
	}

	protected void createTables(SQLiteDatabase db) {
	}
	
	protected void deleteTables(SQLiteDatabase db) {
	}
	
	protected void setVersion(int ver) {
		DATABASE_VERSION = ver;
	}
	
	protected int getVersion() {
		return DATABASE_VERSION;
	}
}
