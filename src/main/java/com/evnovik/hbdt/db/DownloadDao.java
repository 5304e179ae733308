/*
 * Records downloads in DbHelper's download table, one row per FileDownload, with lookups done on
 * its id column. insert adds a record, updateSize and updateIsloading change progress and state
 * for rows with a given id, queryAll lists a user's records, and delete removes records by id.
 * Each method gets its database from the helper when called.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.utils.MMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

	private DbHelper helper;
	private MMediaPlayer mediaPlayer;
	public DownloadDao(Context context) {
		helper = new DbHelper(context);
		mediaPlayer = MMediaPlayer.getInstace();

	}

	/**
	 * Returns rows owned by uid together with rows whose uid is "0", which is what DbHelper's
	 * version-1 migration assigns. They come newest first because _id grows with each insert: rows
	 * with _id 5 and 7 come out 7 then 5.
	 */
	public List<FileDownload> queryAll(String uid) {
		List<FileDownload> list = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_downloads, null,
				"uid = ? or uid = ? ", new String[]{uid,"0"}, null, null, "_id desc");
		if (cursor != null) {
			list = new ArrayList<FileDownload>();
			while (cursor.moveToNext()) {
				FileDownload f = new FileDownload();
				f.setId(cursor.getString(cursor.getColumnIndex("id")));
				// size and downed sit in text columns, so getLong converts them; "1048576" is read
				// as 1048576.
				f.setSize(cursor.getLong(cursor.getColumnIndex("size")));
				f.setDowned(cursor.getLong(cursor.getColumnIndex("downed")));
				f.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
				f.setName(cursor.getString(cursor.getColumnIndex("name")));
				f.setContent(cursor.getString(cursor.getColumnIndex("content")));
				f.setRadio(cursor.getString(cursor.getColumnIndex("radio")));
				f.setSource(cursor.getString(cursor.getColumnIndex("source")));
				f.setType(cursor.getInt(cursor.getColumnIndex("type")));
				f.setTime(cursor.getString(cursor.getColumnIndex("time")));
				// isloading is also a text column and is read as an int here, the inverse of
				// updateIsloading writing an int.
				f.setIsloading(cursor.getInt(cursor.getColumnIndex("isloading")));
				f.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				f.setMovie(cursor.getString(cursor.getColumnIndex("movie")));
				f.setMovie_length(cursor.getString(cursor.getColumnIndex("movie_length")));
				list.add(f);
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * Writes every field, including movie and movie_length, columns that exist only after
	 * DbHelper's ALTER statements have run. No duplicate check is made here, so the same id can be
	 * inserted twice.
	 */
	public void insert(FileDownload fd) {

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", fd.getId());
		values.put("size", fd.getSize());
		values.put("downed", fd.getDowned());
		values.put("duration", fd.getDuration());
		values.put("name", fd.getName());
		values.put("content", fd.getContent());
		values.put("radio", fd.getRadio());
		values.put("source", fd.getSource());
		values.put("type", fd.getType());
		values.put("time", fd.getTime());
		values.put("isloading", fd.getIsloading());
		values.put("uid", fd.getUid());
		values.put("movie", fd.getMovie());
		values.put("movie_length", fd.getMovie_length());
		db.insert(DbHelper.TABLE_NAME_downloads, null, values);
		db.close();
	}

	/**
	 * True when at least one row carries this id, which lets a caller avoid the duplicates insert
	 * would accept.
	 */
	public boolean queryIfExist(String sql_id) {
		boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_downloads, null,
				"id = ?", new String[] { sql_id }, null, null, null);
		if (cursor.moveToNext()) {
			flag = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return flag;
	}

	// 更新
	public void updateSize(String id, long current, long count) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("downed", current);
		values.put("size", count);
		db.update(DbHelper.TABLE_NAME_downloads, values, "id = ? ",
				new String[] { id });
		db.close();
	}
	// 更新
	public void updateIsloading(String id, int isloading) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isloading", isloading);
		db.update(DbHelper.TABLE_NAME_downloads, values, "id = ?",
				new String[] { id });
		db.close();
	}

	// 删除记录
	public void delete(List<String> list_select) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list_select.size(); i++) {
			db.delete(DbHelper.TABLE_NAME_downloads, "id = ?",
					new String[] { list_select.get(i) });
		}
		db.close();
	}

}
