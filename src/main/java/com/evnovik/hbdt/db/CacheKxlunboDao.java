/*
 * Caches ItemGalleryInfo entries (title, image and url) in the table kxlunbocache. insert adds a
 * row, queryAll and getItemByImage read rows back, update rewrites a row by _id, and the two
 * delete forms remove rows by title. Each method opens a writable database from MyDbHelper and
 * closes it before returning.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.ItemGalleryInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheKxlunboDao {

	private MyDbHelper helper;

	public CacheKxlunboDao(Context context) {
		helper = new MyDbHelper(context);
	}

	/**
	 * Returns every row as a bean holding title, image and url, in the order SQLite returns them;
	 * an empty table gives an empty list.
	 */
	public List<ItemGalleryInfo> queryAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("kxlunbocache", null, null, null, null, null,
				null);
		List<ItemGalleryInfo> list = new ArrayList<ItemGalleryInfo>();
		while (cursor.moveToNext()) {
			ItemGalleryInfo item = new ItemGalleryInfo();
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setImage(cursor.getString(cursor.getColumnIndex("image")));
			item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			list.add(item);
		}
		cursor.close();
		db.close();
		return list;
	}
 

	/**
	 * Adds a row on every call, with no check for an existing title or image, so repeated calls
	 * store duplicates.
	 */
	public void insert(ItemGalleryInfo itemGalleryInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", itemGalleryInfo.getTitle());
		values.put("image", itemGalleryInfo.getImage());
		values.put("url", itemGalleryInfo.getUrl());
		db.insert("kxlunbocache", null, values);
		db.close();
	}

	/**
	 * Walks every row with this image and keeps the last one, because each pass replaces the bean.
	 * Returns null when nothing matches. String.valueOf turns a null image into the text "null".
	 */
	public ItemGalleryInfo getItemByImage(String image) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from kxlunbocache where image=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(image) });
		ItemGalleryInfo itemGalleryInfo = null;
		while (cursor.moveToNext()) {
			itemGalleryInfo = new ItemGalleryInfo();
			itemGalleryInfo.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			itemGalleryInfo.setImage(cursor.getString(cursor
					.getColumnIndex("image")));
			itemGalleryInfo.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));

		}
		if (cursor != null)
			cursor.close();
		db.close();
		return itemGalleryInfo;
	}

	public boolean queryIfExist(String title, String image, int _id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from kxlunbocache where _id=" + _id;
		Cursor cursor = db.rawQuery(sql, null);
		boolean isSame = false;
		if (cursor.moveToNext()) {
			String image2 = cursor.getString(cursor.getColumnIndex("image"));
			String title2 = cursor.getString(cursor.getColumnIndex("title"));
			if (image2.equals(title) && title2.equals(image)) {
				isSame = true;
			}
		}
		cursor.close();
		db.close();
		return isSame;
	}

 

	/**
	 * Runs one delete per entry; an empty list leaves the table unchanged.
	 */
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list_select.size(); i++) {
			String title = list_select.get(i);
			db.delete("kxlunbocache", "title = ?", new String[] { title });
		}

		db.close();
	}

	/**
	 * 删除某一条数据
	 * 
	 * @param title
	 */
	public void delete(String title) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("kxlunbocache", "title = ?", new String[] { title });
		db.close();
	}

	/**
	 * Overwrites title, image and url of the row with this _id. The id goes into the SQL text as a
	 * number while the three values are bound, and an id with no row changes nothing.
	 */
	public void update(int id, ItemGalleryInfo itemGalleryInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "update kxlunbocache set title=?, image=?, url=? where _id="
				+ id;
		db.execSQL(sql, new Object[] { itemGalleryInfo.getTitle(),
				itemGalleryInfo.getImage(), itemGalleryInfo.getUrl() });
		db.close();
	}
}
