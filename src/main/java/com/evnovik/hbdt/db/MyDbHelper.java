/*
 * Creates and upgrades the local cache database hbdtcache.db at schema version 18. On a fresh
 * install, onCreate builds ten cache tables and then adds the mobile_hidden column to
 * bangmang_all. On an existing install, onUpgrade decides what to create from newVersion alone.
 * Each upgrade therefore tries every table added from version 3 onward and relies on catching the
 * SQLException thrown for a table that already exists. Some CREATE statements are shared
 * constants, so both paths use the same table definition.
 */
package com.evnovik.hbdt.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDbHelper extends SQLiteOpenHelper {


	public MyDbHelper(Context context) {
		// Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. A table
		// meant for old and new users alike has to be created in both onCreate and onUpgrade.
		super(context, "hbdtcache.db", null, 18);
	}

	/**
	 * onUpgrade uses this same constant, so changing the text changes the table both for fresh
	 * installs and for upgrades that still lack it.
	 */
	public static final String sql_kxcache2 = "create table kxcache2(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ "title VARCHAR(100), " + "image VARCHAR(100), " 
			+ "audio VARCHAR(100), " + "newsid VARCHAR(100), " 
			+ "url VARCHAR(100), " + "abstract_ VARCHAR(100), " 
			+ "time VARCHAR(100), " + "author VARCHAR(100), " 
			+ "source VARCHAR(100), " + "type VARCHAR(100), " 
			+ "mytype VARCHAR(100), " + "image2 VARCHAR(3000))";

	//直播banner图
    public static final String sql_zbcache2 = "create table zbcache2(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
            + "id VARCHAR(100)," + "title VARCHAR(100), " + "image VARCHAR(100), " 
            + "show_num VARCHAR(100), " + "share_num VARCHAR(100), " 
            + "type VARCHAR(100), " + "sort VARCHAR(100), " + "isuse VARCHAR(100), " 
            + "iscomment VARCHAR(100), " + "comment_num VARCHAR(100), " 
            + "create_time VARCHAR(100), " + "deadline_time VARCHAR(100))";
    
	/**
	 * onUpgrade also creates this table for any target version of 3 or more.
	 */
	public static final String sql_fuwu_banner = "create table fuwu_banner_cache(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
            + "position int, " 
    		+ "title VARCHAR(100), " 
			+ "image VARCHAR(100), " + "url VARCHAR(100))";
	
	/*帮忙的tag缓存*/
	public static String sql_bangmang_tags = "create table bangmang_tags(id varchar(10) default '', " +
			"name varchar(20) not null)";
	
	/*帮忙的列表缓存*/
	public static String sql_bangmang_all = "create table bangmang_all(id varchar(10), user_id varchar(10), " +
			"title varchar(50), img varchar(100), content varchar(255), " +
			"comment_num varchar(10), share_num varchar(10), look_num varchar(10), create_time varchar(50), " +
			"type varchar(20), type_name varchar(20), type_img varchar(255), icons varchar(50)," + 
			"nickname varchar(50), sex varchar(10), avatar varchar(255)," + 
			" rescue_name varchar(20), rescue_img varchar(255), rescue_type varchar(50))";
	
	/*东亭直播地址缓存*/
	public static String sql_dongting_list = "create table dongting_list(id integer, channel varchar(20)," +
			" name varchar(20), audioLiveURL varchar(100), description varchar(100)," +
			" title varchar(20))";

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("创建数据库", "-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// The tables built only here (kxcache, kxlunbocache and the two mingzui tables) have no
		// step in onUpgrade, so they exist only on installs where onCreate ran.
		String sql_kxcache = "create table kxcache(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "title VARCHAR(100), " + "image VARCHAR(100), " 
				+ "audio VARCHAR(100), " + "newsid VARCHAR(100), " 
				+ "url VARCHAR(100), " + "abst VARCHAR(100), " 
				+ "time VARCHAR(100), " + "author VARCHAR(100), " 
				+ "source VARCHAR(100), " + "content VARCHAR(100), "
				+ "mytype VARCHAR(100))";

		String sql_kxlunbocache = "create table kxlunbocache(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "title VARCHAR(100), "
				+ "image VARCHAR(100), " 
				+ "url VARCHAR(100))";

		String sql_mingzui_banner = "create table mingzuibanner(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id VARCHAR(100),"
				+ "oprah_id VARCHAR(100),"
				+ "title VARCHAR(100),"
				+ "small_title VARCHAR(100),"
				+ "img VARCHAR(100),"
				+ "voice VARCHAR(100),"
				+ "banner VARCHAR(100),"
				+ "state VARCHAR(100),"
				+ "nickname VARCHAR(100),"
				+ "filesize VARCHAR(100),"
				+ "zan_num VARCHAR(100),"
				+ "cai_num VARCHAR(100),"
				+ "share_num VARCHAR(100),"
				+ "play_num VARCHAR(100),"
				+ "mytype VARCHAR(100))";

		String sql_mingzui_list = "create table mingzuilist(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id VARCHAR(100),"
				+ "oprah_id VARCHAR(100),"
				+ "title VARCHAR(100),"
				+ "small_title VARCHAR(100),"
				+ "img VARCHAR(100),"
				+ "voice VARCHAR(100),"
				+ "banner VARCHAR(100),"
				+ "state VARCHAR(100),"
				+ "nickname VARCHAR(100),"
				+ "filesize VARCHAR(100),"
				+ "zan_num VARCHAR(100),"
				+ "cai_num VARCHAR(100),"
				+ "share_num VARCHAR(100),"
				+ "play_num VARCHAR(100),"
				+ "mytype VARCHAR(100))";

		db.execSQL(sql_kxcache);
		db.execSQL(sql_kxcache2);
		db.execSQL(sql_zbcache2);
		db.execSQL(sql_kxlunbocache);
		db.execSQL(sql_mingzui_banner);
		db.execSQL(sql_mingzui_list);
		db.execSQL(sql_fuwu_banner);
		
		// bangmang_all must be created before altersql runs, because the ALTER adds a column to
		// it.
		db.execSQL(sql_bangmang_all);
		db.execSQL(sql_bangmang_tags);
		db.execSQL(sql_dongting_list);
		// The CREATE text for bangmang_all lacks mobile_hidden and both paths add it afterwards,
		// so fresh and upgraded installs end with the same columns.
		db.execSQL(altersql);
	}
	
	/**
	 * Because of the default clause, existing rows get '0' as their mobile_hidden value.
	 */
	public static final String altersql = "ALTER TABLE bangmang_all ADD COLUMN  mobile_hidden  VARCHAR(50)  default '0' ";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("数据库老版本：" + oldVersion + "新版本：" + newVersion);
		// Only newVersion is checked, never oldVersion, so with version 18 every block below runs
		// on each upgrade. For example, going from 16 to 18 with fuwu_banner_cache already
		// present, its CREATE throws, the catch prints the error and the method continues to the
		// next block.
		if (newVersion >= 3) {
			try {
				db.execSQL(sql_fuwu_banner);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// kxcache2 is created here for targets 4 and above.
		if (newVersion >= 4) {
			try {
				db.execSQL(sql_kxcache2);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		/*版本13新增的语音帮忙 & 东亭*/
		if(newVersion >= 13) {
			try {
				db.execSQL(sql_bangmang_tags);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Each statement has its own try, so one failure, such as bangmang_tags already
			// existing, does not skip the statements after it.
			try {
				db.execSQL(sql_bangmang_all);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// This runs after the CREATE above. When bangmang_all already has mobile_hidden, the
			// ALTER fails with a duplicate column error, which is printed and skipped.
			try {
				db.execSQL(altersql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				db.execSQL(sql_dongting_list);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		
		// zbcache2 is created for any target version of 17 or more, with the same definition
		// onCreate uses.
		if(newVersion >= 17){
			try {
				db.execSQL(sql_zbcache2);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
