/*
 * Hands out readable or writable databases from a fresh DatabaseHelper on each call and keeps only
 * the latest helper. close() closes that helper and clears the singleton, so the next getInstance
 * creates a new one.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelperUtil {
	private DatabaseHelper dbHelper;
	private static DatabaseHelperUtil databaseHelperUtil;
	
	public static synchronized DatabaseHelperUtil getInstance(){
		if(databaseHelperUtil == null){
			databaseHelperUtil = new DatabaseHelperUtil();
		}
		return databaseHelperUtil;
	}
	
	public SQLiteDatabase getWSQLiteDatabase(Context context,String dbName) {
		// dbName picks the database file; the schema version comes from DatabaseHelper.VERSION.
		dbHelper = new DatabaseHelper(context,dbName);
		return dbHelper.getWritableDatabase();
	}
	
	public SQLiteDatabase getRSQLiteDatabase(Context context,String dbName) {
		dbHelper = new DatabaseHelper(context,dbName);
		return dbHelper.getReadableDatabase();
	}
	public void close(){
		if(dbHelper != null) {
			dbHelper.close();
			databaseHelperUtil = null;
		}
	}
}
