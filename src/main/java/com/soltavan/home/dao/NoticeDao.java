/*
 * Persists and reads chat messages and notice-group summaries in a database named by the caller.
 * Most methods get their database from the DatabaseHelperUtil instance and call that instance's
 * close() in finally. getChatMsgAll instead opens and closes its own DatabaseHelper. Failures are
 * printed and swallowed, so reads return an empty string or an empty list. Batch saves run in one
 * transaction, while single saves and deletes do not.
 */
package com.soltavan.home.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltavan.home.tools.DatabaseHelper;
import com.soltavan.home.tools.DatabaseHelperUtil;
import com.soltavan.home.tools.SQLUtil;
import com.soltavan.home.vo.ChatMsgVO;
import com.soltavan.home.vo.NoticeMsgVO;

import java.util.ArrayList;

public class NoticeDao {
	private SQLiteDatabase mdb;
	private Context ctx;
	private String name;

	public NoticeDao(Context ctx, String name) {
		this.ctx = ctx;
		this.name = name;
	}

	/**
	 * The twelve values are bound by position, so their order must match the placeholders of
	 * getSaveMessageSQL. Opening the database happens before the try, so a failure there reaches
	 * the caller. An exception on any message rolls back the whole list.
	 */
	public void saveMessage(ArrayList<ChatMsgVO> data) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
		mdb.beginTransaction();
		try {
			String sql = SQLUtil.getInstance().getSaveMessageSQL();
			for (ChatMsgVO tem : data) {
				mdb.execSQL(sql, new Object[] { tem.getPk_MsgReceive(),
						tem.getSenderID(), tem.getSenderName(),
						tem.getSenderFace(), tem.getReceiverID(),
						tem.getReceiverName(), tem.getReceiverFace(),
						tem.getMsgDate(), tem.getUserType(),
						tem.getUserTypeName(), tem.getMsgContent(),
						tem.getTarget_userid() });
			}
			mdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Takes the first column of the first row, or an empty string when there is no row or the
	 * query fails.
	 */
	public String getLastTimeById(int targetId) {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx, name);
		String sql = SQLUtil.getInstance()
				.getFindLastTimeMessageByIdSQL(targetId);
		String time = "";
		try {
			c = mdb.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				time = c.getString(0);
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
		return time;
	}

	/**
	 * Opens a local DatabaseHelper rather than using the shared utility, and closes it in finally.
	 * limit and offset are passed unchanged to the SQL builder. Columns 0 to 11 fill the same
	 * fields, in the same order, that saveMessage binds, so the two methods must change together.
	 */
	public ArrayList<ChatMsgVO> getChatMsgAll(int targetId, int limit,
			int offset) {
		Cursor c = null;
		DatabaseHelper dbHelper = new DatabaseHelper(ctx, name);
		mdb = dbHelper.getReadableDatabase();

		String sql = SQLUtil.getInstance().getFindAllMessageByIdSQL(targetId,
				limit, offset);
		ArrayList<ChatMsgVO> data = new ArrayList<ChatMsgVO>();
		try {
			c = mdb.rawQuery(sql, null);
			// The cursor starts before the first row, so moveToNext visits every row including the
			// first. An empty result leaves the list empty.
			while (c.moveToNext()) {
				ChatMsgVO vo = new ChatMsgVO();
				vo.setPk_MsgReceive(c.getInt(0));
				vo.setSenderID(c.getInt(1));
				vo.setSenderName(c.getString(2));
				vo.setSenderFace(c.getString(3));
				vo.setReceiverID(c.getInt(4));
				vo.setReceiverName(c.getString(5));
				vo.setReceiverFace(c.getString(6));
				vo.setMsgDate(c.getString(7));
				vo.setUserType(c.getInt(8));
				vo.setUserTypeName(c.getString(9));
				vo.setMsgContent(c.getString(10));
				vo.setTarget_userid(c.getInt(11));
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		}
		return data;
	}

	public void deleteChatMsgById(int targetId) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
			String sql = SQLUtil.getInstance().getDeleteMessageByMsgIdSQL(
					targetId);
			mdb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public void deleteNoticeGroup() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
			String sql = SQLUtil.getInstance().getDeleteNoticeSQL();
			mdb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Notice rows are deleted first, then messages. The two statements are not in a transaction,
	 * so if the message delete throws, the notice delete still stands.
	 */
	public void deleteNoticeGroupById(int FK_UserID) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
			String noticeSQL = SQLUtil.getInstance().getDeleteNoticeByIdSQL(
					FK_UserID);
			String messageSQL = SQLUtil.getInstance().getDeleteMessageByIdSQL(
					FK_UserID);
			mdb.execSQL(noticeSQL);
			mdb.execSQL(messageSQL);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public ArrayList<NoticeMsgVO> getNoticeGroupAll() {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx, name);

		String sql = SQLUtil.getInstance().getFindAllNoticeSQL();
		ArrayList<NoticeMsgVO> data = new ArrayList<NoticeMsgVO>();
		try {
			c = mdb.rawQuery(sql, null);
			// The nine columns are read in the same order that both saveNoticeGroup overloads bind
			// them.
			while (c.moveToNext()) {
				NoticeMsgVO vo = new NoticeMsgVO();
				vo.setPk_User(c.getInt(0));
				vo.setNickName(c.getString(1));
				vo.setUserType(c.getInt(2));
				vo.setUserTypeName(c.getString(3));
				vo.setUserFace(c.getString(4));
				vo.setContent(c.getString(5));
				vo.setCountNum(c.getInt(6));
				vo.setMsgDate(c.getString(7));
				vo.setIsRed(c.getInt(8));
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
	 * All rows are committed together, or, if any insert throws, none are.
	 */
	public void saveNoticeGroup(ArrayList<NoticeMsgVO> data) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
		mdb.beginTransaction();
		try {
			String sql = SQLUtil.getInstance().getSaveNoticeSQL();
			for (NoticeMsgVO tem : data) {
				mdb.execSQL(sql,
						new Object[] { tem.getPk_User(), tem.getNickName(),
								tem.getUserType(), tem.getUserTypeName(),
								tem.getUserFace(), tem.getContent(),
								tem.getCountNum(), tem.getMsgDate(),
								tem.isIsRed() });
			}
			mdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Single-row variant with no transaction. It binds the same nine values as the list version,
	 * so the two must change together.
	 */
	public void saveNoticeGroup(NoticeMsgVO tem) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx, name);
		try {
			String sql = SQLUtil.getInstance().getSaveNoticeSQL();
			mdb.execSQL(sql,
					new Object[] { tem.getPk_User(), tem.getNickName(),
							tem.getUserType(), tem.getUserTypeName(),
							tem.getUserFace(), tem.getContent(),
							tem.getCountNum(), tem.getMsgDate(),
							tem.isIsRed() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
}
