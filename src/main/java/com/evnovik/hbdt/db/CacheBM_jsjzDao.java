/*
 * Caches BangMang posts in the bangmangjsjz table, where a mytype column lets queryAll return one
 * category at a time in a caller-chosen order. insert and queryAll map the same columns in both
 * directions, so a new field has to be added to both. insert does not check for duplicates;
 * queryIfExist tests a bmID beforehand. Every method gets the database from MyDbHelper and closes
 * it before returning.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.BangMang;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮忙的缓存数据（bangmangjsjz表）
 */
public class CacheBM_jsjzDao {
	/**
	 * Each method takes a writable database from this helper and closes it again, so the next call
	 * reopens it.
	 */
	private MyDbHelper helper;

	public CacheBM_jsjzDao(Context context) {
		this.helper = new MyDbHelper(context);
	}

	/**
	 * 取出指定类型的所有缓存bm
	 */
	public List<BangMang> queryAll(String mytype,String order) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// order goes straight into ORDER BY, for example "timeStr desc", and null leaves the order
		// to SQLite. mytype must not be null, because a null selection argument cannot be bound.
		Cursor cursor = db.query("bangmangjsjz", null, "mytype = ?",
				new String[] { mytype }, null, null, order);
		List<BangMang> list = new ArrayList<BangMang>();
		while (cursor.moveToNext()) {
			BangMang bangMang = new BangMang();
			bangMang.setContentStr(cursor.getString(cursor
					.getColumnIndex("contentStr")));
			bangMang.setBmID(cursor.getString(cursor.getColumnIndex("bmID")));
			bangMang.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
			bangMang.setNumberStr(cursor.getString(cursor
					.getColumnIndex("numberStr")));
			bangMang.setTitleStr(cursor.getString(cursor
					.getColumnIndex("titleStr")));
			bangMang.setUsernameStr(cursor.getString(cursor
					.getColumnIndex("usernameStr")));
			bangMang.setUserSexStr(cursor.getString(cursor
					.getColumnIndex("userSexStr")));
			bangMang.setAvatarStr(cursor.getString(cursor
					.getColumnIndex("avatarStr")));
			bangMang.setPhotoStr(cursor.getString(cursor
					.getColumnIndex("photoStr")));
			bangMang.setSpeechStr(cursor.getString(cursor
					.getColumnIndex("speechStr")));
			bangMang.setHeadStr(cursor.getString(cursor
					.getColumnIndex("headStr")));
			bangMang.setTimeStr(cursor.getString(cursor
					.getColumnIndex("timeStr")));
			bangMang.setTypeStr(cursor.getString(cursor
					.getColumnIndex("typeStr")));
			// Booleans are stored through ContentValues as 1/0 and read back as integers, so any
			// non-zero value comes back true.
			bangMang.setTop(cursor.getInt(cursor
					.getColumnIndex("isTop")) != 0);
			bangMang.setTopS(cursor.getInt(cursor
					.getColumnIndex("isTopS")) != 0);
			bangMang.setSolve(cursor.getInt(cursor
					.getColumnIndex("isSolve")) != 0);
			// Share and comment counts are read as ints; the comment count lives in the pinglues
			// column.
			bangMang.setFenxiangs(cursor.getInt(cursor
					.getColumnIndex("fenxiangs")));
			bangMang.setComment_num(cursor.getInt(cursor
					.getColumnIndex("pinglues")));
			bangMang.setType(cursor.getString(cursor.getColumnIndex("type")));
			bangMang.setMoney(cursor.getString(cursor.getColumnIndex("money")));
			bangMang.setMytype(cursor.getString(cursor.getColumnIndex("mytype")));
			list.add(bangMang);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 把bangMang本地缓存
	 * @param bangMang
	 */
	public void insert(BangMang bangMang){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// Each key must match a column name read in queryAll, and a null getter result is stored
		// as SQL NULL.
		ContentValues values = new ContentValues();
		values.put("contentStr", bangMang.getContentStr());
		values.put("bmID", bangMang.getBmID());
		values.put("userID", bangMang.getUserID());
		values.put("numberStr", bangMang.getNumberStr());
		values.put("titleStr", bangMang.getTitleStr());
		values.put("usernameStr", bangMang.getUsernameStr());
		values.put("userSexStr", bangMang.getUserSexStr());
		values.put("avatarStr", bangMang.getAvatarStr());
		values.put("photoStr", bangMang.getPhotoStr());
		values.put("speechStr", bangMang.getSpeechStr());
		values.put("headStr", bangMang.getHeadStr());
		values.put("timeStr", bangMang.getTimeStr());
		values.put("typeStr", bangMang.getTypeStr());
		// Boolean values are written via ContentValues; queryAll reads them back as integers
		// 1/0.
		values.put("isTop", bangMang.isTop());
		values.put("isTopS", bangMang.isTopS());
		values.put("isSolve", bangMang.isSolve());
		values.put("fenxiangs", bangMang.getFenxiangs());
		values.put("pinglues", bangMang.getComment_num());
		values.put("type", bangMang.getType());
		values.put("money", bangMang.getMoney());
		values.put("mytype", bangMang.getMytype());
		
		// Adds a row even when the bmID is already cached, so any duplicate check belongs before
		// this call.
		db.insert("bangmangjsjz", null, values);
		db.close();
	}
	/**
	 * Returns true when at least one row has this bmID under any mytype; only the first row is
	 * inspected. bmID must not be null.
	 */
	public boolean queryIfExist(String bmID) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor cursor = db.query("bangmangjsjz", null, "bmID = ?",
				new String[] { bmID }, null, null, null);
		boolean result = false;
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		db.close();
		return result;
	}
}
