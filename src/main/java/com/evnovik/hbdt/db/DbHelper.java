/*
 * Defines the hbdt.db schema at version 17 through SQLiteOpenHelper: onCreate builds every table
 * on a fresh install, and onUpgrade brings older databases forward. The download table is first
 * made from CREATE_DOWNLOAD and then given movie and movie_length by ALTER statements in both
 * paths, so new and upgraded databases end with the same download columns. TABLE_NAME_downloads is
 * the name DownloadDao reads and writes.
 */
package com.evnovik.hbdt.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.hbdt.bean.FileDownload;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper{
	public static final String
	TABLE_NAME_downloads="download";
	public static final String TABLE_NAME_storeyps = "storeyp";
	/**
	 * Thirteen columns: _id is the local row key, while id is the value DownloadDao looks rows up
	 * by. size and downed are text columns that DownloadDao reads back with getLong.
	 */
	private  String CREATE_DOWNLOAD ="CREATE TABLE " + TABLE_NAME_downloads + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "id"+
    " VARCHAR(20), size VARCHAR(20), downed VARCHAR(60), duration VARCHAR(20), name VARCHAR(20), "+
			"radio VARCHAR(20), content VARCHAR(20), type INTEGER(4), source VARCHAR(20),isloading VARCHAR(20),uid VARCHAR(20),time VARCHAR(30))";// 创建下载中的数据库

    /**
     * Used with the next three statements in onUpgrade in this order: rename the old table,
     * recreate download, copy the rows across, drop the renamed table.
     */
    private  String CREATE_TEMP_DOWNLOAD = "alter table download rename to download_item";
	/**
	 * select * yields the old table's columns and then two more values. If the old table has the
	 * first eleven columns in the same order, the result is thirteen values: '0' fills uid and ''
	 * fills time. DownloadDao.queryAll returns uid '0' rows for every user.
	 */
	private  String INSERT_DOWNLOAD_DATA = "insert into download select *,'0',''  from download_item";
	private String DROP_DOWNLOAD ="drop table "+"download_item";

	private  String sql_jm_id = "create table jmwz" + "(_id integer primary key autoincrement," +
			"id varchar(30),"+
			"weizhi varchar(50),"+
			"type varchar(20))";
    FileDownload file;
	FileDownload file1;
	List<FileDownload> list = new ArrayList<FileDownload>();
	List<FileDownload> list1 = new ArrayList<FileDownload>();

	private String add_movie = "alter table download add movie varchar(20)";
	private String add_movielength = "alter table download add movie_length varchar(20)";

	public DbHelper(Context context) {
		// The version 17 passed here is the newVersion that onUpgrade compares against; an
		// existing database with a lower stored version runs onUpgrade.
		super(context, "hbdt.db", null, 17);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("创建数据库", "-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		String sql_store_yp = "CREATE TABLE "
				+ TABLE_NAME_storeyps
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id VARCHAR(20), name VARCHAR(20), source VARCHAR(20), time VARCHAR(20), duration VARCHAR(20), uid VARCHAR(20))";// 收藏听音频
		String sql_download = CREATE_DOWNLOAD;
		String sql_store_js = "CREATE TABLE storejs"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id VARCHAR(20), uid VARCHAR(20), title VARCHAR(50), source VARCHAR(20), image VARCHAR(20), audio VARCHAR(20), abst VARCHAR(100), time VARCHAR(20), author VARCHAR(20), content VARCHAR(100), newsid VARCHAR(20), url VARCHAR(100))";// 收藏听稿件
		String sql_store_xw = "create table storexw"+ "(_id integer primary key autoincrement," + "newid varchar(100))";// 收藏新闻id

		db.execSQL(sql_download);
		db.execSQL(sql_store_yp);
		db.execSQL(sql_store_js);
		// sql_store_js2 is a static field declared further down; static fields are set when the
		// class loads, so it already holds its SQL here.
		db.execSQL(sql_store_js2);
		db.execSQL(sql_store_xw);
		db.execSQL(sql_jm_id);
		// Adds the movie columns after the table is created, matching what an upgrade to 17
		// produces.
		db.execSQL(add_movie);
		db.execSQL(add_movielength);
	}

	private static String sql_store_js2 = "CREATE TABLE storejs2"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "id VARCHAR(20), uid VARCHAR(20), title VARCHAR(50), image VARCHAR(20), audio VARCHAR(20), newsid VARCHAR(20), url VARCHAR(100), abst VARCHAR(100), time VARCHAR(20), author VARCHAR(20), source VARCHAR(20), content VARCHAR(3000), type VARCHAR(100), image2 VARCHAR(3000) )";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Keyed on oldVersion, so this copy runs only on an upgrade from version 1.
		switch (oldVersion){
			case 1:
				db.execSQL(CREATE_TEMP_DOWNLOAD);
				db.execSQL(CREATE_DOWNLOAD);
				db.execSQL(INSERT_DOWNLOAD_DATA);
				db.execSQL(DROP_DOWNLOAD);
				break;
		}
		// jmwz is created only when the upgrade crosses version 9. Any SQLException is caught and
		// printed, so the later steps still run.
		if(oldVersion < 9  && newVersion>=9){
			try {
				db.execSQL(sql_jm_id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// This runs on every upgrade whose target is 10 or higher, including one from a version
		// that already has storejs2. In that case CREATE fails, and the caught exception leaves
		// the table as it was.
		if(newVersion>=10){
			try {
				db.execSQL(sql_store_js2);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Adding a column that already exists throws. Because both ALTERs share one try, an
		// exception on movie skips movie_length.
		if(newVersion>=17){
			try {
				db.execSQL(add_movie);
				db.execSQL(add_movielength);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
