/*
 * Caches recipe periods and their dish entries in a database named by the caller. Every method
 * gets its database from the DatabaseHelperUtil instance and calls that instance's close() in
 * finally. The delete methods and the list saves are separate calls, each run on its own. Failures
 * are printed, and reads then return an empty list.
 */
package com.soltavan.home.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltavan.home.tools.DatabaseHelperUtil;
import com.soltavan.home.tools.SQLUtil;
import com.soltavan.home.vo.RecipeDetailVO;
import com.soltavan.home.vo.RecipeTimeVO;

import java.util.ArrayList;

public class RecipeDao {
	private SQLiteDatabase mdb;
	private Context ctx;
	private String name;
	
	public RecipeDao(Context ctx, String name) {
		this.ctx = ctx;
		this.name = name;
	}

	/**
	 * The SQL builder takes the time first and Pk_Recipe second, the reverse of this method's
	 * parameters. Columns 0 to 3 fill the same fields that saveRecipeDetailList binds.
	 */
	public ArrayList<RecipeDetailVO> getRecipeDetailByTime(int Pk_Recipe,
			String time) {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx, name);

		String sql = SQLUtil.getInstance().getFindRecipeDetailByTime(time,
				Pk_Recipe);
		ArrayList<RecipeDetailVO> data = new ArrayList<RecipeDetailVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				RecipeDetailVO vo = new RecipeDetailVO();
				vo.setPk_Recipe(c.getInt(0));
				vo.setTheDate(c.getString(1));
				vo.setRecipeType(c.getInt(2));
				vo.setDishesName(c.getString(3));
				data.add(vo);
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

		return data;
	}

	/**
	 * Collects column 0 of every row in cursor order. The list is empty when there are no rows or
	 * the query fails.
	 */
	public ArrayList<String> getRecipeTimes(int Pk_Recipe) {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx, name);
		String sql = SQLUtil.getInstance().getFindRecipeTimesByIdSQL(Pk_Recipe);
		ArrayList<String> data = new ArrayList<String>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				data.add(c.getString(0));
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
		return data;
	}

	public void deleteRecipeDetail() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
			String sql = SQLUtil.getInstance().getDeleteRecipeDetailSQL();
			mdb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * The inner finally ends the transaction before the outer finally closes the database, so the
	 * commit or rollback runs while the connection is still open. An exception on any row skips
	 * setTransactionSuccessful, rolls back the whole list, and then reaches the outer catch, which
	 * prints it.
	 */
	public void saveRecipeDetailList(ArrayList<RecipeDetailVO> data) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
		try {
			String sql = SQLUtil.getInstance().getSaveRecipeDetailSQL();
			mdb.beginTransaction();
			try {
				for (RecipeDetailVO vo : data) {
					mdb.execSQL(sql, new Object[] { vo.getPk_Recipe(),
							vo.getTheDate(), vo.getRecipeType(),
							vo.getDishesName() });
				}
				mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Same nested structure as saveRecipeDetailList: three values per period, all committed
	 * together or none.
	 */
	public void saveRecipeTimeList(ArrayList<RecipeTimeVO> data) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
		try {
			String sql = SQLUtil.getInstance().getSaveRecipeTimeSQL();
			mdb.beginTransaction();
			try {
				for (RecipeTimeVO vo : data) {
					mdb.execSQL(sql, new Object[] { vo.getPk_Recipe(),
							vo.getStartDate(), vo.getEndDate() });
				}
				mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public void deleteRecipeTimeAll() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
			String sql = SQLUtil.getInstance().getDeleteRecipeTimeSQL();
			mdb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Reads the recipe key, start date and end date from columns 0 to 2, the order in which
	 * saveRecipeTimeList binds them.
	 */
	public ArrayList<RecipeTimeVO> getRecipeTimeAll() {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx, name);

		String sql = SQLUtil.getInstance().getFindAllSaveRecipeTimeSQL();
		ArrayList<RecipeTimeVO> data = new ArrayList<RecipeTimeVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				RecipeTimeVO vo = new RecipeTimeVO();
				vo.setPk_Recipe(c.getInt(0));
				vo.setStartDate(c.getString(1));
				vo.setEndDate(c.getString(2));
				data.add(vo);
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
		return data;
	}
}
