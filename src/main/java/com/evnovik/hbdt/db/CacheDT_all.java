/*
 * Keeps a local list of AudioLiveChanel entries in the table named by db_table. insertDongting
 * writes each entry as a row, queryAll reads every row back as a bean, and deleteAll empties the
 * table. queryAll closes its cursor, but none of the three methods calls close on the database it
 * gets from the helper.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.bean.AudioLiveChanel;

import java.util.ArrayList;
import java.util.List;

public class CacheDT_all {


    private MyDbHelper helper;
    /**
     * Shared by all three methods and concatenated into the SQL text, so it must stay a plain
     * table name.
     */
    private String db_table = "dongting_list";

    public CacheDT_all(Context context) {
        helper = new MyDbHelper(context);
    }

    /**
     * 查询保存的东听数据
     *
     * @return List<AudioLiveChanel>
     */
    public List<AudioLiveChanel> queryAll() {
        // Rows come back in the order SQLite returns them, because the query has no ORDER BY. An
        // empty table gives an empty list.
        List<AudioLiveChanel> list = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from " + db_table;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioLiveChanel audioLiveChanel = new AudioLiveChanel();
                audioLiveChanel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                audioLiveChanel.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
                audioLiveChanel.setAudioLiveURL(cursor.getString(cursor.getColumnIndex("audioLiveURL")));
                audioLiveChanel.setName(cursor.getString(cursor.getColumnIndex("name")));
                audioLiveChanel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                audioLiveChanel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                list.add(audioLiveChanel);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 向数据库中插入东听数据
     *
     * @param a_live_list AudioLiveChanel对象集合
     */
    public void insertDongting(List<AudioLiveChanel> a_live_list) {
        // Inserts one row per entry, with no duplicate check and no transaction, so an empty list
        // writes nothing. Calling this twice without deleteAll in between offers every entry to
        // the table twice.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < a_live_list.size(); i++) {
            // A fresh ContentValues is built for each entry, so no value from one entry can carry
            // over into the next row.
            ContentValues values = new ContentValues();
            values.put("id", a_live_list.get(i).getId());
            values.put("name", a_live_list.get(i).getName());
            values.put("title", a_live_list.get(i).getTitle());
            values.put("channel", a_live_list.get(i).getChannel());
            values.put("description", a_live_list.get(i).getDescription());
            values.put("audioLiveURL", a_live_list.get(i).getAudioLiveURL());
            db.insert(db_table, null, values);
        }

    }

    /**
     * 删除所有东听数据
     */
    public void deleteAll() {
        // Removes every row of the table; a later insertDongting call then refills it from an
        // empty state.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from " + db_table;
        db.execSQL(sql);
    }

}
