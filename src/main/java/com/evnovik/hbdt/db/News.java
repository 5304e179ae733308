/*
 * Reads and writes two tables through the helper built from the Context. storexw holds news ids.
 * jmwz has one row per id, with a weizhi value and a type flag where '1' marks the current row.
 * The marking methods clear type on the other rows first, which leaves the chosen row as the one
 * flagged '1'. Each method opens a writable database, runs its statements and then returns.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class News {
	Context context;
	DbHelper mh;

	public News(Context c) {
		this.context = c;
		mh = new DbHelper(context);
	}

	public void insert(String newid) {
		SQLiteDatabase db = mh.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("newid", newid);
		// This has no duplicate check; selectDate is the lookup for an existing newid.
		db.insert("storexw", null, values);
		db.close();
	}
	//查询storexw表中是否已存有该新闻
	public boolean selectDate(String newid) {
		boolean isSelect = false;
		SQLiteDatabase db = mh.getWritableDatabase();
		// Every newid is fetched and compared in Java rather than filtered in SQL. If the argument
		// is null, the equals call throws as soon as a row exists.
		Cursor cs = db.query("storexw", new String[] { "newid" }, null, null,
				null, null, null);
       if (cs != null && cs.moveToFirst()) {
           do {
        	 String s = cs.getString(0); 
        	 if(newid.equals(s)){
        		isSelect = true; 
        	 }
           } while (cs.moveToNext());
       }
       if(cs != null){
    	   cs.close();
       }
       db.close();
	return isSelect;
	}
	
	//记录播放栏目
	public void inserDateJiemu(String id, String ids, String s3) {

		SQLiteDatabase db = mh.getWritableDatabase();
		//全部设置为非当前栏目
		String sql = "select * from jmwz where id<>?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if(cursor !=null){
			while(cursor.moveToNext()){
				// Column 1 of select * is taken as the id to reset, so this step depends on the
				// table's column order.
				String newId = cursor.getString(1);
				sql = "update jmwz set type=0 where id=?";
				db.execSQL(sql, new Object[]{String.valueOf(newId)});
			}
		}
	    sql = "select * from jmwz where id=?";
		cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if(cursor !=null){
			// When no row exists yet, one is inserted with weizhi '0' and type '1'; otherwise the
			// existing row is flagged.
			if(!cursor.moveToNext()){
				sql = "insert into jmwz(id,weizhi,type) values(?,'0','1')";
				db.execSQL(sql, new Object[]{String.valueOf(id)});
			}else{
				sql = "update jmwz set type='1' where id=?";
				db.execSQL(sql, new Object[]{String.valueOf(id)});
			}
		}
       // This update targets ids, not id, and writes s3 as its weizhi. For example,
       // inserDateJiemu("7", "7", "300") flags row 7 and sets its weizhi to 300, while a different
       // ids stores the value on that other row.
       sql = "update jmwz set weizhi=? where id=?";
        db.execSQL(sql, new Object[]{String.valueOf(s3), String.valueOf(ids)});
    	cursor.close();
		db.close();
	}
	
	public void inserDatetype(String id,String type) {

		SQLiteDatabase db = mh.getWritableDatabase();
		// Every flag is cleared first, and an existing row always ends with type '1' whatever type
		// is passed. The type argument is used only when a new row is inserted.
		String sql = "update jmwz set type='0'";
		db.execSQL(sql);
		sql = "select * from jmwz where  id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if(cursor !=null){
			if(cursor.moveToNext()){
				sql = "update jmwz set type='1' where id=?";
				db.execSQL(sql, new Object[]{String.valueOf(id)});
			}else{
				sql = "insert into jmwz(id,weizhi,type) values(?,'0',?)";
				db.execSQL(sql, new Object[]{String.valueOf(id), String.valueOf(type)});

			}
		}
		db.close();
	}
	
	//按类型查询栏目
	public String selectDateJiemutype(String type) {
		String s = "";
		SQLiteDatabase db = mh.getWritableDatabase();
		String sql = "select * from jmwz where type=?";
		Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(type)});
		// Returns column 1 of the first matching row, or an empty string when no row has this
		// type.
		if (cs != null && cs.moveToNext()) {
           s =  cs.getString(1); 
        	 }
       cs.close();
       db.close();
	return s;
	}
	
	public int selectDateJiemu(String id) {
		int count = 0;
		SQLiteDatabase db = mh.getWritableDatabase();
		Cursor cs = db.query("jmwz", new String[] { "id", "weizhi" }, null,
				null, null, null, null);

		if (cs != null && cs.moveToFirst()) {
			do {
				String s1 = cs.getString(0);
				String s2 = cs.getString(1);
				// weizhi is parsed for every row before the id check, so a non-numeric weizhi on
				// any row throws NumberFormatException even for another id. If several rows match,
				// the last one wins; the result is 0 when none match.
				int fuck = Integer.parseInt(s2);
				if (s1.equals(id)) {
					count = fuck;
				}
			} while (cs.moveToNext());
		}
		cs.close();
		db.close();
		return count;
	}

	public int selectDateJiemus(String id) {
		SQLiteDatabase db = mh.getWritableDatabase();
		String sql = "select * from jmwz where id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		int count = 0;
		if (cursor != null){
			if (cursor.moveToNext()) {
				String weizhi = cursor.getString(cursor.getColumnIndex("weizhi"));
				// Returns 0 when no row has this id; a non-numeric weizhi throws
				// NumberFormatException.
				count = Integer.valueOf(weizhi);
			}
		}
		cursor.close();
		db.close();
		return count;
	}
	public void updateHistoryPosition(String id, String lastPositionById) {
		SQLiteDatabase db = mh.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("weizhi", lastPositionById);
		// Rows are only updated, never created, so an unknown id changes nothing.
		db.update("jmwz", cv, "id = ?", new String[]{id});
		db.close();
		
	}
	public String getCurrentState() {
		SQLiteDatabase db = mh.getWritableDatabase();
		// Returns the id of the first row flagged '1', or an empty string when no row is current.
		String sql = "select * from jmwz where type='1'";
		Cursor cursor = db.rawQuery(sql, null);
		String id = "";
		if(cursor!=null){
			if(cursor.moveToNext()){
				id = cursor.getString(cursor.getColumnIndex("id"));
			}
		}
		return id;
	}
	
	public void updateStateToZero() {
		SQLiteDatabase db = mh.getWritableDatabase();
		// After this, getCurrentState returns an empty string until a row is flagged again.
		String sql = "update jmwz set type=0 where type=1";
		db.execSQL(sql);
		db.close();
	}
}
