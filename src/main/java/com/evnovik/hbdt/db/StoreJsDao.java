/*
 * Keeps saved Summary items per user in the storejs table through DbHelper. insert tags each row
 * with a uid. queryAll, queryIfExist and the two-argument delete filter on that uid, while the
 * list delete matches on title alone. Like the other DAO methods, each call opens the database,
 * runs one query or statement, and closes the cursor and database before returning.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.Summary;

import java.util.ArrayList;
import java.util.List;

public class StoreJsDao {
	
	//首先创建的对象
		private DbHelper helper;
		
		public StoreJsDao(Context context) {
			//创建这个对象的时候 就给这个助手实列化了，而这个助手在第一次调用这个数据库的时候数据库就被创建
			helper = new DbHelper(context);
		}
			
		/**
		 * Rows are returned newest first by _id descending, and only those whose uid matches
		 * exactly.
		 */
		public List<Summary> queryAll(String uid){
			//要执行sql语句必须要拿到数据库这个对象 来执行
			SQLiteDatabase db = helper.getWritableDatabase();
			//执行SQL查询语句，返回一条游标
			Cursor cursor = db.query("storejs", null, "uid = ?",new String[]{uid}, null, null, "_id desc");
            List<Summary> list = new ArrayList<Summary>();
			while(cursor.moveToNext()){
				Summary summary = new Summary();
				summary.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				summary.setImage(cursor.getString(cursor.getColumnIndex("image")));
				summary.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
				summary.setNewsid(cursor.getString(cursor.getColumnIndex("newsid")));
				summary.setAbst(cursor.getString(cursor.getColumnIndex("abst")));
				summary.setTime(cursor.getString(cursor.getColumnIndex("time")));
				summary.setTime(cursor.getString(cursor.getColumnIndex("time")));
				summary.setAuthor(cursor.getString(cursor
						.getColumnIndex("author")));
				summary.setSource(cursor.getString(cursor
						.getColumnIndex("source")));
				summary.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				summary.setUrl(cursor
						.getString(cursor.getColumnIndex("url")));
				list.add(summary);
			}
			cursor.close();
			db.close();
			
			return list;
		}
		
		/**
		 * Nothing here checks for an existing entry, so queryIfExist is how a caller avoids saving
		 * the same title twice for one uid.
		 */
		public void insert(Summary summary, String uid){
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("title", summary.getTitle());
			values.put("image", summary.getImage());
			values.put("audio", summary.getAudio());
			values.put("newsid", summary.getNewsid());
			values.put("abst", summary.getAbst());
			values.put("time", summary.getTime());
			values.put("author", summary.getAuthor());
			values.put("source", summary.getSource());
			values.put("content", summary.getContent());
			values.put("url", summary.getUrl());
			values.put("uid", uid);
			db.insert("storejs", null, values);
			db.close();
		}
		
		/**
		 * Returns true when this uid has a row with this exact title. Both branches close the
		 * cursor and database before returning.
		 */
		public boolean queryIfExist(String title, String uid){
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.query("storejs", null, "title = ? and uid = ?", new String[] { title, uid }, null, null, null);
			if(cursor.moveToNext()){
				cursor.close();
				db.close();
				return true;
			} else{
				cursor.close();
				db.close();
				return false;
			}
		}

		/**
		 * Each title is deleted separately and removes matching rows for every uid, not only the
		 * current user's.
		 */
		public void delete(List<String> list_select) {
			SQLiteDatabase db = helper.getWritableDatabase();
			//执行SQL
			for(int i = 0;i < list_select.size(); i++){
				db.delete("storejs", "title = ?", new String[]{list_select.get(i)});
			}
			//释放数据库
			db.close();
		}
		
		/**
		 * A row is removed only when both title and uid match, so other users' copies stay.
		 */
		public void delete(String title, String uid) {
			SQLiteDatabase db = helper.getWritableDatabase();
			//执行SQL
			db.delete("storejs", "title = ? and uid = ?", new String[]{title, uid});
			//释放数据库
			db.close();
		}
		
		
		public void printSummary(){
			SQLiteDatabase db = helper.getWritableDatabase();
			
			String sql = "select * from storejs";
			
			Cursor cursor = db.rawQuery(sql, null);
			
			while(cursor.moveToNext()){
			}
			
			cursor.close();
			db.close();

		}
}
