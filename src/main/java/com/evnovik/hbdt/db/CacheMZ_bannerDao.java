/*
 * Stores Jiemu banner items in the mingzuibanner table with the same columns and type tagging as
 * the list cache. Rows here are identified by the item id column rather than by title, both for
 * deletion and for the existence check. Each call opens a database through the helper and closes
 * it before returning, so the methods share no connection and need no order.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.Jiemu;

import java.util.ArrayList;
import java.util.List;

public class CacheMZ_bannerDao {

	/**
	 * Source of a new database for each method call.
	 */
	private MyDbHelper helper;

	public CacheMZ_bannerDao(Context context) {
		helper = new MyDbHelper(context);
	}

	/**
	 * Returns every stored banner row as a Jiemu, in table order, with no filtering by type; no
	 * rows gives an empty list.
	 */
	public List<Jiemu> queryAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("mingzuibanner", null, null, null, null, null,
				null);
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
			// The text in filesize is parsed to a long, so "512" gives 512L; any non-numeric text
			// throws NumberFormatException and ends the read.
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
		// Uses the type argument for mytype, so type 1 is saved as "1" regardless of what
		// c.getMytype() holds.
		values.put("mytype", type + "");
		db.insert("mingzuibanner", null, values);
		db.close();
	}

	/**
	 * Looks at rows whose mytype equals typeinfo and returns true only when the first such row's
	 * id equals the given id; a later row with that id is not examined, and no rows gives false.
	 */
	public boolean queryIfExist(int typeinfo, String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// typeinfo is placed into the SQL as a quoted literal, e.g. 4 becomes mytype='4', matching
		// the text insert wrote.
		String sql = "select id from mingzuibanner where mytype='" + typeinfo
				+ "'";
		Cursor c = db.rawQuery(sql, null);
		boolean flag = false;
		if (c.moveToNext()) {
			String newsid = c.getString(c.getColumnIndex("id"));
			if (newsid.equals(id)) {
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
	 * Removes by the id column, so every row sharing an id goes; an empty list deletes nothing.
	 */
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list_select.size(); i++) {
			db.delete("mingzuibanner", "id = ?",
					new String[] { list_select.get(i) });
		}

		db.close();

	}

	public void delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("mingzuibanner", "id = ?", new String[] { id });
		db.close();

	}

	public boolean existItem() {
		boolean flag = false;
		return flag;
	}

	/**
	 * Clears all banner rows; the table itself stays.
	 */
	public void deleteAll() {
		String sql = "delete from mingzuibanner";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
    
	/**
	 * Chooses the row by its local _id, not by the item id, which is itself overwritten from
	 * c.getId(). title is left unchanged, and mytype comes from c.getMytype().
	 */
	public void updateCache(int id, Jiemu c) {
		SQLiteDatabase database = helper.getWritableDatabase();
		String sql = "update mingzuibanner set img=?, id=?, cai_num=?, nickname=?, play_num=?"
				+ ", small_title=?, oprah_id=?, share_num=?, voice=?, banner=?"
				+ ", state=?, filesize=?, zan_num=?, mytype=? where _id=" + id;
		// Arguments follow the placeholder order exactly; filesize is bound as text, e.g. "512",
		// so queryAll can parse it back.
		database.execSQL(sql, new Object[] { c.getImg(), c.getId(),
				c.getCai_num(), c.getNickname(), c.getPlay_num(),
				c.getSmall_title(), c.getOprah_id(), c.getShare_num(),
				c.getVoice(), c.getBanner(), c.getState(),
				String.valueOf(c.getFilesize()), c.getZan_num(),
				c.getMytype() });
		database.close();
	}
}
