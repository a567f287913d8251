/*
 * Caches a result string for each URI in a database keyed by the current user's primary key, using
 * the DatabaseHelperUtil instance for every open and close.
 */
package com.soltavan.home.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.DatabaseHelperUtil;
import com.soltavan.home.tools.SQLUtil;

public class ResultCacheDao{

	private SQLiteDatabase mdb;
	private Context ctx;
	private String name;
	
	public ResultCacheDao(Context ctx) {
		this.ctx = ctx;
		this.name = String.valueOf(Setting.getUser(ctx).getPk_User());
	}

	/**
	 * Binds the uri and then the result by position. Errors are printed, not thrown.
	 */
	public void saveResultCache(String uri, String result) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
		try {
			String sql = SQLUtil.getInstance().getSaveResultCacheSQL();
			mdb.execSQL(sql, new Object[] { uri, result });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Returns null rather than an empty string when no row matches or the query fails, so a miss
	 * can be told apart from a cached empty string.
	 */
	public String getResultCacheByUri(String uri) {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx, name);
		String sql = SQLUtil.getInstance().getResultCacheByUriSQL(uri);
		String result = null;
		try {
			c = mdb.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				result = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return result;
	}
}
