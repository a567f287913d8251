/*
 * Opens the app's SQLite database through SQLiteOpenHelper. On first open it creates every table;
 * when it finds an older schema version, it adds the missing tables step by step. onCreate and
 * onUpgrade must stay in step, because a fresh install at VERSION has to end with the same tables
 * an upgrade reaches.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltavan.home.Global;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, passing the stored
	 * version as oldVersion.
	 */
	private static final int VERSION = 4;
	
	public DatabaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public DatabaseHelper(Context context) {
		super(context, Global.DB_NAME, null, VERSION);
	}
	
	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLUtil.getInstance().getRecipeTimeCreateSQL());
		db.execSQL(SQLUtil.getInstance().getRecipeDetailCreateSQL());
		db.execSQL(SQLUtil.getInstance().getNoticeCreateSQL());
		db.execSQL(SQLUtil.getInstance().getMessageCreateSQL());
		db.execSQL(SQLUtil.getInstance().getCreateAlbumUpdateTimeSQL());
		db.execSQL(SQLUtil.getInstance().getCreateRadioSQL());
		db.execSQL(SQLUtil.getInstance().getCreateResultCacheSQL());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// These are plain if blocks rather than else-if, so one call climbs several steps. From
		// version 1 all three tables are created; from version 3, only the result cache.
		int upgradeVersion = oldVersion;
		if (1 == upgradeVersion) {
			db.execSQL(SQLUtil.getInstance().getCreateAlbumUpdateTimeSQL());
			upgradeVersion = 2;
        }
		if (2 == upgradeVersion) {
        	db.execSQL(SQLUtil.getInstance().getCreateRadioSQL());
            upgradeVersion = 3;
        }
		if (3 == upgradeVersion) {
        	db.execSQL(SQLUtil.getInstance().getCreateResultCacheSQL());
        }
	}

}
