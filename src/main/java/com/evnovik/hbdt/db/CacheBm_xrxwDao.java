/*
 * Caches BangMang posts in the bangmangxrxw table, storing one row per insert and reading rows
 * back by mytype in a caller-supplied order. Besides insert, the query and the existence check, it
 * can remove rows by title. It removes them either for a batch of titles or for one title and
 * user. Every method opens the database through MyDbHelper and closes it when done.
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
 * 帮忙的缓存数据（bangmangxrxw表）
 */
public class CacheBm_xrxwDao {
	/**
	 * Each method closes the database it gets from this helper, so every call reopens it.
	 */
	private MyDbHelper helper;

	public CacheBm_xrxwDao(Context context) {
		this.helper = new MyDbHelper(context);
	}
	/**
	 * 取出指定类型的所有缓存bm
	 */
	public List<BangMang> queryAll(String mytype,String order) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// mytype is a bound argument and must not be null. order is used as the raw ORDER BY text,
		// for example "timeStr desc", and null means no ordering.
		Cursor cursor = db.query("bangmangxrxw", null, "mytype = ?",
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
			// Flags are stored as integers; any non-zero value reads back as true.
			bangMang.setTop(cursor.getInt(cursor
					.getColumnIndex("isTop")) != 0);
			bangMang.setTopS(cursor.getInt(cursor
					.getColumnIndex("isTopS")) != 0);
			bangMang.setSolve(cursor.getInt(cursor
					.getColumnIndex("isSolve")) != 0);
			bangMang.setFenxiangs(cursor.getInt(cursor
					.getColumnIndex("fenxiangs")));
			// The comment count comes from the pinglues column, where insert stores
			// getComment_num.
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
		ContentValues values = new ContentValues();
		// Column names here must match those read in queryAll.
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
		values.put("isTop", bangMang.isTop());
		values.put("isTopS", bangMang.isTopS());
		values.put("isSolve", bangMang.isSolve());
		values.put("fenxiangs", bangMang.getFenxiangs());
		values.put("pinglues", bangMang.getComment_num());
		values.put("type", bangMang.getType());
		values.put("money", bangMang.getMoney());
		values.put("mytype", bangMang.getMytype());
		
		// Inserts even when the bmID already exists; queryIfExist is the check to run first.
		db.insert("bangmangxrxw", null, values);
		db.close();
	}
	/**
	 * Returns true if any row of any mytype has this bmID; the cursor only needs to reach its
	 * first row.
	 */
	public boolean queryIfExist(String bmID) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Cursor cursor = db.query("bangmangxrxw", null, "bmID = ?",
				new String[] { bmID }, null, null, null);
		boolean result = false;
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		db.close();
		return result;
	}
	//删除表中的多个bm
	public void delete(List<String> list_select) {
		// Deletes by titleStr alone, so every row with a listed title is removed, whatever its
		// user or mytype. An empty list deletes nothing, and the database is closed once after the
		// loop.
		SQLiteDatabase db = this.helper.getWritableDatabase();
		for(int i =0 ;i<list_select.size();i++){
			db.delete("bangmangxrxw", "titleStr = ?",
					new String[]{list_select.get(i)});
		}
		db.close();
	}
	//删除表中的一条bm
	public void delete(String title,String uid) {
		// Removes every row matching both title and user id. That can be more than one row, since
		// insert does not check either column for duplicates.
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.delete("bangmangxrxw", "titleStr = ? and userID = ?",
				new String[]{title,uid});
		db.close();
	}
}
