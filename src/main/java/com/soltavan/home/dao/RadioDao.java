/*
 * Saves and fetches a per-article state row (noread and isdelete flags) in a database keyed by the
 * current user's primary key. Each method opens a new DatabaseHelper and closes it in finally.
 */
package com.soltavan.home.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.DatabaseHelper;
import com.soltavan.home.tools.SQLUtil;
import com.soltavan.home.vo.RadioVO;

public class RadioDao {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase mdb;
	private Context ctx;
	private String name;
	
	public RadioDao(Context ctx) {
		this.ctx = ctx;
		this.name = Setting.getUser(ctx).getPk_User().toString();
	}
	
	/**
	 * Reassigns dbHelper on each call, so close() releases only the latest helper.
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
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Binds the article key, noread and isdelete by position, in that order. Errors are printed,
	 * not thrown.
	 */
	public void saveRadio(RadioVO tem) {
		mdb = getWSQLiteDatabase();
		try {
			String sql = SQLUtil.getInstance().getSaveRadioSQL();
			mdb.execSQL(sql, new Object[] { tem.getPk_Article(),
					tem.getNoread(), tem.getIsdelete() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Returns null when no row matches or the query fails, so callers must check for null before
	 * use.
	 */
	public RadioVO getRadioById(int pk_Article) {
		Cursor c = null;
		mdb = getRSQLiteDatabase();
		String sql = SQLUtil.getInstance().getRadioByIdSQL(pk_Article);
		RadioVO radio = null;
		try {
			c = mdb.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				radio = new RadioVO();
				radio.setPk_Article(c.getInt(0));
				radio.setNoread(c.getInt(1));
				radio.setIsdelete(c.getInt(2));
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
		
		return radio;
	}
}
