/*
 * Saves per-user KuaiXun records in the SQLite table storejs2 and reads them back. Each method
 * gets a database from the DbHelper, runs one query, insert or delete, and closes it before
 * returning, so no connection stays open between calls. Rows are found by title plus uid. The list
 * form of delete matches title alone, for every user. image2 is turned into one stored string by
 * KuaiXun.getImage2 and rebuilt by KuaiXun.toImage2.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.KuaiXun;

import java.util.ArrayList;
import java.util.List;

public class StoreJsDao2 {
	
	/**
	 * The deletes and printKuaiXun write "storejs2" out in full, so renaming the table means
	 * changing those strings as well.
	 */
	private static final String TABLE = "storejs2";
	private DbHelper helper;// 数据库帮助类对象

	public StoreJsDao2(Context context) {
		helper = new DbHelper(context);
	}
	
	/**
	 * 查询指定用户的全部记录，按_id倒序
	 * 
	 * @return List<KuaiXun> 记录列表
	 */
	public List<KuaiXun> queryAll(String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Only rows whose uid equals the argument are returned, larger _id first. If no row
		// matches, the result is an empty list.
		Cursor query = db.query(TABLE, null, "uid = ?",
				new String[] { uid }, null, null, "_id desc");

		List<KuaiXun> list = new ArrayList<KuaiXun>();
		while (query.moveToNext()) {
			KuaiXun items = new KuaiXun();
			// Columns are looked up by name on every row. getColumnIndex gives -1 for a column
			// that does not exist, and getString then throws.
			items.title = query.getString(query.getColumnIndex("title"));
			items.image = query.getString(query.getColumnIndex("image"));
			items.audio = query.getString(query.getColumnIndex("audio"));
			items.newsid = query.getString(query.getColumnIndex("newsid"));
			items.url = query.getString(query.getColumnIndex("url"));
			// The field abstract_ is kept in the column "abst", because abstract is a Java
			// keyword.
			items.abstract_ = query.getString(query.getColumnIndex("abst"));
			items.time = query.getString(query.getColumnIndex("time"));
			items.author = query.getString(query.getColumnIndex("author"));
			items.source = query.getString(query.getColumnIndex("source"));
			items.type = query.getString(query.getColumnIndex("type"));
			items.content = query.getString(query.getColumnIndex("content"));
			// The stored string is turned back into image2 by the counterpart of the getImage2
			// call in insert.
			items.image2 = KuaiXun.toImage2(query.getString(query.getColumnIndex("image2")));
			list.add(items);
		}

		query.close();
		db.close();
		return list;
	}
	

	/**
	 * 插入一条记录
	 * 
	 * @param items
	 *            要插入的数据
	 * @param uid
	 *            用户id
	 */
	public void insert(KuaiXun items,String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// 插入一条数据
		ContentValues values = new ContentValues();
		// insert does not look for an existing row first, so queryIfExist is the way to avoid a
		// second copy of the same title for the same uid.
		values.put("uid", uid);
		values.put("title", items.title);
		values.put("image", items.image);
		values.put("audio", items.audio);
		values.put("newsid", items.newsid);
		values.put("url",items.url );
		values.put("abst", items.abstract_);
		values.put("time", items.time);
		values.put("author", items.author);
		values.put("source", items.source);
		values.put("content", items.content);
		values.put("type", items.type);
		values.put("image2", KuaiXun.getImage2(items.image2));
		// SQLiteDatabase.insert returns -1 on failure, and that value is ignored here.
		db.insert(TABLE, null, values);
		db.close();
	}
	
	/**
	 * 查询指定标题和用户的记录是否已存在数据库
	 * 
	 * @param title
	 *            标题
	 * @param uid
	 *            用户id
	 */
	public boolean queryIfExist(String title,String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor query = db.query(TABLE, null, "title = ? and uid = ?", new String[] {title,uid}, null,
				null, null);
		boolean flag = false;
		// Reading the first row is enough to answer, so the other rows and columns are never read.
		if (query.moveToNext()) {
			flag = true;
		}
		query.close();
		db.close();
		return flag;

	}
	
	/**
	 * 按标题批量删除记录
	 * 
	 * @param list_select
	 *            要删除的标题列表
	 */
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Each title runs its own delete statement, with no transaction around them. An empty list
		// deletes nothing, and each title is removed for every uid.
		for (int i = 0; i < list_select.size(); i++) {
			db.delete("storejs2", "title = ?",
					new String[] { list_select.get(i) });
		}
		db.close();
	}

	/**
	 * 删除指定标题和用户的记录
	 * 
	 * @param title
	 *            标题
	 * @param uid
	 *            用户id
	 */
	public void delete(String title,String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("storejs2", "title = ? and uid = ?",
				new String[] { title,uid });
		db.close();
	}

	/**
	 * 遍历全部记录
	 */
	public void printKuaiXun() {
		SQLiteDatabase db = helper.getWritableDatabase();
		//遍历查询
		String sql = "select * from storejs2";
		Cursor rawQuery = db.rawQuery(sql, null);
		while (rawQuery.moveToNext()) {

		}
		rawQuery.close();
		db.close();
	}
}
