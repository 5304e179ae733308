/*
 * Caches BangMang records in the SQLite table bangmangyhys through MyDbHelper. insert writes one
 * bean as a row, queryAll reads the rows of one mytype back into beans, queryIfExist tests for a
 * bmID, and the two delete forms remove rows by titleStr. Each method opens the database itself
 * and closes it before returning, so no connection or cursor is kept between calls, and the
 * methods can be called in any order. The column names in insert and queryAll must stay matched
 * pair by pair, because each field is written under a name and read back by that same name.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.BangMang;

import java.util.ArrayList;
import java.util.List;

public class CacheBm_yhysDao {

	/**
	 * Created once in the constructor; each method asks it for a writable database and closes that
	 * database when done.
	 */
	private MyDbHelper helper;

	public CacheBm_yhysDao(Context context) {
		helper = new MyDbHelper(context);
	}

	/**
	 * Returns one bean for each row whose mytype equals the argument, or an empty list when no row
	 * matches. order is passed as the ORDER BY clause: null leaves the row order to SQLite, while
	 * a text such as a column name followed by desc must name real columns.
	 */
	public List<BangMang> queryAll(String mytype, String order) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("bangmangyhys", null, "mytype = ?",
				new String[] { mytype }, null, null, order);
		List<BangMang> list = new ArrayList<BangMang>();
		while (cursor.moveToNext()) {
			BangMang mzgg = new BangMang();
			// getColumnIndex returns -1 for a column that does not exist, and reading at that
			// index fails, so every name read here must exist in bangmangyhys.
			mzgg.setContentStr(cursor.getString(cursor
					.getColumnIndex("contentStr")));
			mzgg.setBmID(cursor.getString(cursor
					.getColumnIndex("bmID")));
			mzgg.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			mzgg.setNumberStr(cursor.getString(cursor
					.getColumnIndex("numberStr")));
			mzgg.setTitleStr(cursor.getString(cursor
					.getColumnIndex("titleStr")));
			mzgg.setUsernameStr(cursor.getString(cursor
					.getColumnIndex("usernameStr")));
			mzgg.setUserSexStr(cursor.getString(cursor
					.getColumnIndex("userSexStr")));
			mzgg.setAvatarStr(cursor.getString(cursor
					.getColumnIndex("avatarStr")));
			mzgg.setPhotoStr(cursor.getString(cursor
					.getColumnIndex("photoStr")));
			mzgg.setSpeechStr(cursor.getString(cursor
					.getColumnIndex("speechStr")));
			mzgg.setHeadStr(cursor.getString(cursor
					.getColumnIndex("headStr")));
			mzgg.setTimeStr(cursor
					.getString(cursor.getColumnIndex("timeStr")));
			mzgg.setTypeStr(cursor
					.getString(cursor.getColumnIndex("typeStr")));
			// The isTop, isTopS and isSolve flags are read back as integers, so any non-zero
			// value gives true; zero or null gives false.
			mzgg.setTop(cursor.getInt(cursor
					.getColumnIndex("isTop")) != 0);
			mzgg.setTopS(cursor.getInt(cursor
					.getColumnIndex("isTopS")) != 0);
			mzgg.setSolve(cursor.getInt(cursor
					.getColumnIndex("isSolve")) != 0);
			mzgg.setFenxiangs(cursor.getInt(cursor
					.getColumnIndex("fenxiangs")));
			// The column pinglues fills comment_num, and insert writes comment_num back under the
			// same column name.
			mzgg.setComment_num(cursor.getInt(cursor
					.getColumnIndex("pinglues")));
			mzgg.setType(cursor.getString(cursor
					.getColumnIndex("type")));
			mzgg.setMoney(cursor.getString(cursor
					.getColumnIndex("money")));
			mzgg.setMytype(cursor.getString(cursor
					.getColumnIndex("mytype")));
			list.add(mzgg);

		}
		// The cursor is closed only after every row has been copied into a bean, and before the
		// database itself is closed.
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Adds a new row on every call without checking bmID, so two calls with the same bean store
	 * two rows; queryIfExist is the check for an existing bmID.
	 */
	public void insert(BangMang mzgg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("contentStr", mzgg.getContentStr());
		values.put("bmID", mzgg.getBmID());
		values.put("userID", mzgg.getUserID());
		values.put("numberStr", mzgg.getNumberStr());
		values.put("titleStr", mzgg.getTitleStr());
		values.put("usernameStr", mzgg.getUsernameStr());
		values.put("userSexStr", mzgg.getUserSexStr());
		values.put("avatarStr", mzgg.getAvatarStr());
		values.put("photoStr", mzgg.getPhotoStr());
		values.put("speechStr", mzgg.getSpeechStr());
		values.put("headStr", mzgg.getHeadStr());
		values.put("timeStr", mzgg.getTimeStr());
		values.put("typeStr", mzgg.getTypeStr());
		// Booleans are stored through ContentValues, so the stored form must stay one that the
		// integer read in queryAll reads back as true.
		values.put("isTop", mzgg.isTop());
		values.put("isTopS", mzgg.isTopS());
		values.put("isSolve", mzgg.isSolve());
		values.put("fenxiangs", mzgg.getFenxiangs());
		values.put("pinglues", mzgg.getComment_num());
		values.put("type", mzgg.getType());
		values.put("money", mzgg.getMoney());
		values.put("mytype", mzgg.getMytype());

		// db.insert reports a failed insert by returning -1, and that result is not read here.
		db.insert("bangmangyhys", null, values);
		db.close();
	}

	/**
	 * Returns true as soon as the first row with bmID equal to id is found. Several matching rows
	 * also give true, and no matching row gives false.
	 */
	public boolean queryIfExist(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("bangmangyhys", null, "bmID = ?",
				new String[] { id }, null, null, null);
		boolean isExist = false;
		if (cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		db.close();
		return isExist;
	}

	/**
	 * Deletes every row whose titleStr column matches each entry, one statement per entry; an empty
	 * list only opens and closes the database.
	 */
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list_select.size(); i++) {
			String title = list_select.get(i);
			db.delete("bangmangyhys", "titleStr = ?", new String[] { title });
		}
		db.close();
	}

	/**
	 * 删除某一条数据
	 *
	 * @param title
	 * @param uid
	 */
	public void delete(String title, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// This form targets table bangmangyhys and matches on both titleStr and userID.
		db.delete("bangmangyhys", "titleStr = ? and userID = ?", new String[] {
				title, uid });
		db.close();
	}
}
