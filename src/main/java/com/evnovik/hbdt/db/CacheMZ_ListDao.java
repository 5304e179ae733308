/*
 * Caches Jiemu items in the mingzuilist table, one row per item, each tagged with an integer type
 * that is stored as text in mytype. Every method opens its own database through the helper and
 * closes it before returning, so no connection is kept between calls. insert writes rows, queryAll
 * reads them all back, delete and queryIfExist match by title, and updateCache rewrites a row
 * chosen by its local _id.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.Jiemu;

import java.util.ArrayList;
import java.util.List;

public class CacheMZ_ListDao {

	/**
	 * The only state this class holds; each method asks it for a fresh database.
	 */
	private MyDbHelper helper;

	public CacheMZ_ListDao(Context context) {
		helper = new MyDbHelper(context);
	}

	/**
	 * Reads every row with no filter and maps each column by name onto a new Jiemu; an empty table
	 * gives an empty list.
	 */
	public List<Jiemu> queryAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("mingzuilist", null,
				null, null, null, null, null);
		List<Jiemu> list = new ArrayList<Jiemu>();
		while (cursor.moveToNext()) {
			Jiemu c = new Jiemu();
			c.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			c.setId(cursor.getString(cursor.getColumnIndex("id")));
			c.setOprah_id(cursor.getString(cursor.getColumnIndex("oprah_id")));
			c.setSmall_title(cursor.getString(cursor
					.getColumnIndex("small_title")));
			c.setImg(cursor.getString(cursor.getColumnIndex("img")));
			c.setVoice(cursor.getString(cursor.getColumnIndex("voice")));
			c.setBanner(cursor.getString(cursor.getColumnIndex("banner")));
			c.setState(cursor.getString(cursor.getColumnIndex("state")));
			c.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			// filesize comes back as text and is parsed, so "2048" becomes 2048L; text that is not
			// a whole number makes Long.parseLong throw NumberFormatException.
			c.setFilesize(Long.parseLong(cursor.getString(cursor
					.getColumnIndex("filesize"))));
			c.setZan_num(cursor.getString(cursor.getColumnIndex("zan_num")));
			c.setCai_num(cursor.getString(cursor.getColumnIndex("cai_num")));
			c.setShare_num(cursor.getString(cursor.getColumnIndex("share_num")));
			c.setPlay_num(cursor.getString(cursor.getColumnIndex("play_num")));
			c.setMytype(cursor.getString(cursor.getColumnIndex("mytype")));
			list.add(c);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void insert(Jiemu c, int type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", c.getTitle());
		values.put("id", c.getId());
		values.put("oprah_id", c.getOprah_id());
		values.put("small_title", c.getSmall_title());
		values.put("img", c.getImg());
		values.put("voice", c.getVoice());
		values.put("banner", c.getBanner());
		values.put("state", c.getState());
		values.put("nickname", c.getNickname());
		values.put("filesize", c.getFilesize());
		values.put("zan_num", c.getZan_num());
		values.put("cai_num", c.getCai_num());
		values.put("share_num", c.getShare_num());
		values.put("play_num", c.getPlay_num());
		// mytype is filled from the type argument, not from c.getMytype(); type 3 is stored as the
		// text "3", which is the form queryIfExist matches.
		values.put("mytype", type + "");
		db.insert("mingzuilist", null, values);
		db.close();
	}

	/**
	 * Returns true when a row of the given type holds exactly this title; a type with no rows
	 * gives false.
	 */
	public boolean queryIfExist(String title,int type) {
		boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		// The int is written into the SQL as a quoted literal, so type 2 gives mytype='2' and
		// matches the text that insert stores.
		String sql = "select * from mingzuilist where mytype='"
				+ type + "'";
		Cursor c = db.rawQuery(sql, null);

		// only the first row stored at this position is compared
		if (c.moveToNext()) {
			String total_title = c.getString(c.getColumnIndex("title"));
			if (total_title.equals(title)) {
				flag = true;
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return flag;

	}

	/**
	 * Each entry removes every row with that title, so a title stored twice goes in one call; an
	 * empty list only opens and closes the database.
	 */
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list_select.size(); i++) {
			db.delete("mingzuilist", "title = ?",
					new String[] { list_select.get(i) });
		}

		db.close();

	}

	public void delete(String title) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("mingzuilist", "title = ?", new String[] { title });
		db.close();

	}
	/**
	 * Removes all rows but keeps the table.
	 */
	public void deleteListAll() {
		String sql = "delete from mingzuilist";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
    
	/**
	 * Targets the row by its local _id rather than the item id column. title is not in the SET
	 * list and keeps its stored value. mytype is taken from c.getMytype(), whereas insert takes it
	 * from a separate argument.
	 */
	public void updateCache(int id, Jiemu c) {
		SQLiteDatabase database = helper.getWritableDatabase();
		String sql = "update mingzuilist set img=?, id=?, cai_num=?, nickname=?, play_num=?"
				+ ", small_title=?, oprah_id=?, share_num=?, voice=?, banner=?"
				+ ", state=?, filesize=?, zan_num=?, mytype=? where _id=" + id;
		// Values bind to the placeholders in order. filesize goes in as text, so 2048 becomes
		// "2048", the same form that queryAll parses back.
		database.execSQL(sql, new Object[] { c.getImg(), c.getId(),
				c.getCai_num(), c.getNickname(), c.getPlay_num(),
				c.getSmall_title(), c.getOprah_id(), c.getShare_num(),
				c.getVoice(), c.getBanner(), c.getState(),
				String.valueOf(c.getFilesize()), c.getZan_num(),
				c.getMytype() });
		database.close();
	}
}
