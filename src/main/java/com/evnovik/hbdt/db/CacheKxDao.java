/*
 * Reads and writes two tables through MyDbHelper: kxcache, whose rows hold Summary fields tagged
 * by mytype, and fuwu_banner_cache, whose rows hold ItemGalleryInfo fields tagged by an integer
 * position. Each method opens the database through the helper, runs one query or statement, and
 * closes its cursor and the database before it returns, so nothing stays open between calls.
 * insert and updateCache both set mytype to "forword", so queryAll("forword", ...) returns the
 * rows they write.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.ItemGalleryInfo;
import com.evnovik.hbdt.bean.Summary;

import java.util.ArrayList;
import java.util.List;

public class CacheKxDao {

    //首先创建的对象
    private MyDbHelper helper;

    public CacheKxDao(Context context) {
        //创建这个对象的时候 就给这个助手实列化了，而这个助手在第一次调用这个数据库的时候数据库就被创建
        helper = new MyDbHelper(context);
    }

    /**
     * mytype must match exactly, and order is passed straight through as the ORDER BY clause,
     * where null means no ordering; no match gives an empty list.
     */
    public List<Summary> queryAll(String mytype, String order) {
        //要执行sql语句必须要拿到数据库这个对象 来执行
        SQLiteDatabase db = helper.getWritableDatabase();
        //执行SQL查询语句，返回一条游标
        Cursor cursor = db.query("kxcache", null, "mytype = ?", new String[]{mytype}, null, null, order);
        List<Summary> list = new ArrayList<Summary>();
        while (cursor.moveToNext()) {
            Summary summary = new Summary();
            summary.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            summary.setImage(cursor.getString(cursor.getColumnIndex("image")));
            summary.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
            summary.setNewsid(cursor.getString(cursor.getColumnIndex("newsid")));
            summary.setAbst(cursor.getString(cursor.getColumnIndex("abst")));
            summary.setTime(cursor.getString(cursor.getColumnIndex("time")));
            summary.setAuthor(cursor.getString(cursor
                    .getColumnIndex("author")));
            summary.setSource(cursor.getString(cursor
                    .getColumnIndex("source")));
            summary.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            summary.setUrl(cursor
                    .getString(cursor.getColumnIndex("url")));
            summary.setMytype(cursor
                    .getString(cursor.getColumnIndex("mytype")));
            list.add(summary);
        }
        cursor.close();
        db.close();

        return list;
    }

    public void insert(Summary summary) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The caller's Summary object is changed here, so after the call its mytype reads
        // "forword".
        summary.setMytype("forword");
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
        values.put("mytype", summary.getMytype());
        db.insert("kxcache", null, values);
        db.close();
    }

    /**
     * Finds the row by _id and returns true only when that row's title also equals title. For
     * example, id 5 whose stored title is "A" gives true for "A" and false for "B".
     */
    public boolean queryIfExist(String title, int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from kxcache where _id=" + id;
        boolean isIdExist = false;

        Cursor cursor = db.rawQuery(sql, null);

        // Only the first returned row is compared.
        if (cursor.moveToNext()) {
            String titleDB = cursor.getString(cursor.getColumnIndex("title"));
            if (titleDB.equals(title)) {
                isIdExist = true;
            }

        }

        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return isIdExist;
    }

    /**
     * Each title gets its own delete, which removes every kxcache row with that title whatever its
     * mytype. An empty list just opens and closes the database.
     */
    public void delete(List<String> list_select) {
        SQLiteDatabase db = helper.getWritableDatabase();
        //执行SQL
        for (int i = 0; i < list_select.size(); i++) {
            db.delete("kxcache", "title = ?", new String[]{list_select.get(i)});
        }
        //释放数据库
        db.close();
    }

    /**
     * A row is removed only when both title and uid match.
     */
    public void delete(String title, String uid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        //执行SQL
        db.delete("kxcache", "title = ? and uid = ?",
                new String[]{title, uid});
        //释放数据库
        db.close();
    }

    /**
     * Returns true when at least one kxcache row has this exact title.
     */
    public boolean isExist(String title) {
        SQLiteDatabase db = helper.getWritableDatabase();

        boolean isExist = false;
        String sql = "select * from kxcache where title=?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(title)});
        if (cursor.moveToNext()) {
            isExist = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return isExist;
    }

    /**
     * Overwrites ten Summary columns of the row with this _id and resets its mytype to "forword".
     * If no row has that id, nothing changes.
     */
    public void updateCache(int id, Summary summary) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update kxcache set title=?, url=?, image=?"
                + ", audio=?, newsid=?, abst=?, time=?"
                + ", author=?, source=?, content=?"
                + ", mytype='" + "forword" + "'" + " where _id=" + id;

        db.execSQL(sql, new Object[]{summary.getTitle(), summary.getUrl(), summary.getImage(),
                summary.getAudio(), summary.getNewsid(), summary.getAbst(), summary.getTime(),
                summary.getAuthor(), summary.getSource(), summary.getContent()});
        db.close();
    }


    /**
     * The position is written into the SQL as an int, and nothing here prevents a second row at
     * the same position; queryifExistItem lets a caller check first.
     */
    public void insertCache(ItemGalleryInfo info, int i) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "insert into fuwu_banner_cache(title, image, url, position) values(?,?,?," + i + ")";
        db.execSQL(sql, new Object[]{info.getTitle(), info.getImage(), info.getUrl()});
        db.close();
    }

    /**
     * Returns true when a row matches both url and position; the loop only drains the cursor.
     */
    public boolean queryifExistItem(String url, int position) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from fuwu_banner_cache where url=? and position=" + position;

        boolean isExist = false;

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(url)});
        while (cursor.moveToNext()) {
            isExist = true;
        }

        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return isExist;
    }


    /**
     * The stored position is not read back, and with no ORDER BY the row order is whatever SQLite
     * returns.
     */
    public List<ItemGalleryInfo> queryAllBanner() {
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "select * from fuwu_banner_cache";
        Cursor cursor = db.rawQuery(sql, null);

        List<ItemGalleryInfo> list = new ArrayList<ItemGalleryInfo>();
        while (cursor.moveToNext()) {
            ItemGalleryInfo info = new ItemGalleryInfo();
            info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setImage(cursor.getString(cursor.getColumnIndex("image")));
            list.add(info);
        }
        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return list;
    }


    /**
     * Only fuwu_banner_cache is emptied, and kxcache is left as it is.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from fuwu_banner_cache";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Updates every banner row at this position, and changes nothing when none exists, so a new
     * position needs insertCache instead.
     */
    public void updateFWCache(int position, ItemGalleryInfo itemGalleryInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update fuwu_banner_cache set title=?, image=?"
                + ", url=?  where position=" + position;
        db.execSQL(sql, new Object[]{itemGalleryInfo.getTitle(), itemGalleryInfo.getImage(), itemGalleryInfo.getUrl()});
        db.close();

    }

}
