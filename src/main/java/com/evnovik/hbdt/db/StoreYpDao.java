/*
 * Saves per-user FileDownload programs in the SQLite table storeyp. Each call opens a database
 * through DbHelper, does one query, insert or delete, and closes it. Programs are found by their
 * id column plus uid. The list delete matches id only, for every user.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.FileDownload;

import java.util.ArrayList;
import java.util.List;

public class StoreYpDao {
	private DbHelper helper;// 数据库帮助类对象

	public StoreYpDao(Context context) {
		helper = new DbHelper(context);
	}
	
	/**
	 * 查询指定用户的所有节目，按_id倒序
	 * 
	 * @return List<FileDownload> 节目
	 */
	public List<FileDownload> queryAll(String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Rows are filtered by uid and come back larger _id first, with the empty list when
		// nothing matches. The column "id" is a separate column from SQLite's _id, which sets the
		// order.
		Cursor query = db.query("storeyp", null, "uid = ?",
				new String[] { uid }, null, null, "_id desc");

		List<FileDownload> list = new ArrayList<FileDownload>();
		while (query.moveToNext()) {
			FileDownload fd = new FileDownload();
			// Each of the five columns that insert writes is read back into the same property.
			fd.setId(query.getString(query.getColumnIndex("id")));
			fd.setName(query.getString(query.getColumnIndex("name")));
			fd.setUid(query.getString(query.getColumnIndex("uid")));
			fd.setSource(query.getString(query.getColumnIndex("source")));
			fd.setDuration(query.getString(query.getColumnIndex("duration")));
			list.add(fd);
		}

		query.close();
		db.close();
		return list;
	}
	

	/**
	 * 插入一条节目信息入数据库
	 * 
	 * @param fd
	 *            要插入的节目
	 */
	public void insert(FileDownload fd) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// 插入一条数据
		ContentValues values = new ContentValues();
		values.put("id", fd.getId());
		values.put("duration", fd.getDuration());
		values.put("name", fd.getName());
		values.put("source", fd.getSource());
		// The uid comes from the FileDownload itself, so it must be set before insert or the row
		// will not match any queryAll or queryIfExist call for that user.
		values.put("uid", fd.getUid());
		db.insert("storeyp", null, values);
		db.close();
	}
	
	/**
	 * 查询节目是否已存在数据库
	 * 
	 * @param id
	 *            节目id
	 * @param uid
	 *            用户id
	 */
	public boolean queryIfExist(String id,String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor query = db.query("storeyp", null, "id = ? and uid=?", new String[] {id,uid}, null,
				null, null);
		boolean flag = false;
		if (query.moveToNext()) {
			flag = true;
		}
		query.close();
		db.close();
		return flag;

	}
	
	/**
	 * 批量删除节目
	 * 
	 * @param list_select
	 *            要删除的节目的id列表
	 */
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list_select.size(); i++) {
			// One delete runs per id, with no transaction, and it removes that id for every uid.
			db.delete("storeyp", "id = ?",
					new String[] { list_select.get(i) });
		}
		db.close();
	}

	/**
	 * 删除节目
	 * 
	 * @param id
	 *            节目的id
	 * @param uid
	 *            用户id
	 */
	public void delete(String id,String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("storeyp", "id = ? and uid=?",
				new String[] { id,uid });
		db.close();
	}
}
