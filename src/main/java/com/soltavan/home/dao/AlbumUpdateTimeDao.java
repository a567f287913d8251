/*
 * Stores and looks up a per-album update time in a database keyed by the current user's primary
 * key. Each query or save opens a new DatabaseHelper and closes it in its own finally block, so
 * callers need no open or close steps of their own.
 */
package com.soltavan.home.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.DatabaseHelper;
import com.soltavan.home.tools.SQLUtil;
import com.soltavan.home.vo.AlbumVO;

import java.util.ArrayList;

public class AlbumUpdateTimeDao {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase mdb;
	private Context ctx;
	private String name;
	
	/**
	 * The user key is read once here, so an instance keeps using the same database name even if
	 * the current user changes later.
	 */
	public AlbumUpdateTimeDao(Context ctx) {
		this.ctx = ctx;
		this.name = Setting.getUser(ctx).getPk_User().toString();
	}
	
	/**
	 * Each call replaces dbHelper, so close() releases only the helper from the most recent call.
	 */
	public SQLiteDatabase getWSQLiteDatabase() {
		dbHelper = new DatabaseHelper(ctx,name);
		return dbHelper.getWritableDatabase();
	}

	public SQLiteDatabase getRSQLiteDatabase() {
		dbHelper = new DatabaseHelper(ctx,name);
		return dbHelper.getReadableDatabase();
	}

	public void close() {
		if(dbHelper != null){
			dbHelper.close();
		}
	}

	/**
	 * Reads only the first column of the first row. Returns an empty string when no row matches or
	 * the query throws.
	 */
	public String getUpdateTimeById(int pk_Album) {
		Cursor c = null;
		mdb = getRSQLiteDatabase();
		String sql = SQLUtil.getInstance().getAlbumUpdateTimeByIdSQL(pk_Album);
		String updateTime = "";
		try {
			c = mdb.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				updateTime = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
			close();
		}
		
		return updateTime;
	}
	
	public void saveAlbumUpdateTime(ArrayList<AlbumVO> data){
		mdb = getWSQLiteDatabase();
		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every row of this batch.
		mdb.beginTransaction();
		try {

			String sql = SQLUtil.getInstance().getSaveAlbumUpdateTimeSQL();
			for (AlbumVO album : data) {
				mdb.execSQL(sql, new Object[] { album.getPk_Album(),
						album.getUpdateDate() });
			}

			mdb.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
			close();
		}
	}
}
