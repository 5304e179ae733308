/*
 * Persists download records in the filedownlog table of the database file named by the helper's
 * dbhelpKeFile. Every call works the same way: it opens that file with openOrCreateDatabase, runs
 * one statement while holding the shared LOCK monitor, and closes the file before leaving the
 * block, so no connection stays open between calls. Updates, single lookups and deletes find
 * records by voice_id, and the listing filters them by user_id. insert writes all fourteen
 * columns, while each update method writes either the two progress counters or the status alone.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evnovik.hbdt.bean.DownloadInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频下载dao
 */
public class FileDao {


    /**
     * The lock is static, so every FileDao instance, whichever constructor built it, queues its
     * database work on this one monitor. The db field below is only assigned and closed while this
     * lock is held.
     */
    public static final String LOCK = "LOCK";

    private DBOpenHelper helper;
    /**
     * Each method reassigns this field on entry and closes it before returning normally, so it
     * never carries an open connection from one call to the next.
     */
    SQLiteDatabase db = null;

    public FileDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * This overload differs only in passing userid on to DBOpenHelper; any effect on which file
     * dbhelpKeFile names is decided there.
     */
    public FileDao(Context context, String userid) {
        helper = new DBOpenHelper(context, userid);
    }

    /**
     * 插入一个对象
     */
    public void insert(DownloadInfo info) {
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        // These column names must match the ones read back by name in getAllDownload and
        // getOneDownload. The two counters are read back with getLong.
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", info.getTitle());
        contentValues.put("img", info.getImg());
        contentValues.put("handler_id", info.getHandler_id());
        contentValues.put("voice_id", info.getVoice_id());
        contentValues.put("file_name", info.getFile_name());
        contentValues.put("file_path", info.getFile_path());
        contentValues.put("download_path", info.getDownload_path());
        contentValues.put("download_status", info.getDownload_status());
        contentValues.put("time", info.getTime());
        contentValues.put("column_id", info.getColumn_id());
        contentValues.put("oprah_id", info.getOprah_id());
        contentValues.put("user_id", info.getUser_id());
        contentValues.put("file_currentcount", info.getFile_currentcount());
        contentValues.put("file_count", info.getFile_count());

        synchronized (LOCK) {
            try {
                // Opening inside the try lets the finally close the file even when the insert
                // throws.
                db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
                // insert returns the new row id, or -1 when the row could not be written. The
                // value is only logged, so the caller never learns whether the insert succeeded.
                long s = db.insert("filedownlog", null, contentValues);
                Log.i("插入数据库", "----->" + s);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }


    /**
     * 更新
     */
    public int update(String voice_id, long file_count, long file_currentcount) {
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        ContentValues contentValues = new ContentValues();
        // Only the progress counters change. For example, update("v1", 2048, 512) rewrites just
        // those two columns on every row whose voice_id is v1 and leaves status and paths as they
        // were.
        contentValues.put("file_currentcount", file_currentcount);
        contentValues.put("file_count", file_count);
        synchronized (LOCK) {
            int result = 0;
            try {
                db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
                // The result is the number of rows matched, so 0 means no record exists for this
                // voice_id and nothing was saved; a row must be inserted first.
                result = db.update("filedownlog", contentValues, "voice_id =?", new String[]{voice_id});
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * 更新
     */
    public int updateNew(DownloadInfo info) {
        ContentValues contentValues = new ContentValues();
        // This is the same write as update, but the key and both counters come from the
        // DownloadInfo; its other fields are not used.
        contentValues.put("file_currentcount", info.getFile_currentcount());
        contentValues.put("file_count", info.getFile_count());
        synchronized (LOCK) {
            int result = 0;
            try {
                db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
                result = db.update("filedownlog", contentValues, "voice_id =?", new String[]{info.getVoice_id()});
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * 更新
     */
    public int updateOver(String voice_id, String download_status) {
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        ContentValues contentValues = new ContentValues();
        // Only download_status is written, so the counters and paths stay as the last counter
        // update left them.
        contentValues.put("download_status", download_status);
        synchronized (LOCK) {
            int result = 0;
            try {
                db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
                result = db.update("filedownlog", contentValues, "voice_id =?", new String[]{voice_id});
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return result;
        }
    }


    /**
     * 获取全部
     */
    public List<DownloadInfo> getAllDownload(String user_id) {
        Cursor cur = null;
        synchronized (LOCK) {
            SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
            // The query filters on user_id only, so rows inserted under another user_id are not
            // returned.
            String sql = "select * from filedownlog where user_id= ?";
            cur = db.rawQuery(sql, new String[]{user_id});
            // When the query matches nothing, the loop and its finally are skipped. The close
            // checks after the if then release the cursor and database, and the method returns an
            // empty list, never null.
            int size = cur.getCount();
            List<DownloadInfo> mylist = new ArrayList<DownloadInfo>();
            if (size != 0) {
                try {
                    while (cur.moveToNext()) {
                        // Columns are looked up by name, so this mapping does not depend on the
                        // table's column order. The argument order must match the DownloadInfo
                        // constructor.
                        DownloadInfo downloadInfo = new DownloadInfo(
                                cur.getString(cur.getColumnIndex("title")),
                                cur.getString(cur.getColumnIndex("img")),
                                cur.getString(cur.getColumnIndex("handler_id")),
                                cur.getString(cur.getColumnIndex("voice_id")),
                                cur.getString(cur.getColumnIndex("file_name")),
                                cur.getString(cur.getColumnIndex("file_path")),
                                cur.getString(cur.getColumnIndex("download_path")),
                                cur.getString(cur.getColumnIndex("download_status")),
                                cur.getString(cur.getColumnIndex("time")),
                                cur.getString(cur.getColumnIndex("column_id")),
                                cur.getString(cur.getColumnIndex("oprah_id")),
                                cur.getString(cur.getColumnIndex("user_id")),
                                cur.getLong(cur.getColumnIndex("file_currentcount")),
                                cur.getLong(cur.getColumnIndex("file_count"))
                        );
                        mylist.add(downloadInfo);
                    }
                } finally {
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
            // On the non-empty path the finally above has already closed both, so these checks do
            // nothing.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return mylist;
        }
    }


    /**
     * 获取一个
     */
    public DownloadInfo getOneDownload(String voice_id) {
        Cursor cur = null;
        synchronized (LOCK) {
            db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
            // If several rows share this voice_id, only the first one the query yields is
            // returned.
            String sql = "select * from filedownlog where voice_id= ?";
            cur = db.rawQuery(sql, new String[]{voice_id});
            DownloadInfo downloadInfo = null;
            int size = cur.getCount();
            if (size != 0) {
                try {
                    if (cur.moveToNext()) {
                        downloadInfo = new DownloadInfo(
                                cur.getString(cur.getColumnIndex("title")),
                                cur.getString(cur.getColumnIndex("img")),
                                cur.getString(cur.getColumnIndex("handler_id")),
                                cur.getString(cur.getColumnIndex("voice_id")),
                                cur.getString(cur.getColumnIndex("file_name")),
                                cur.getString(cur.getColumnIndex("file_path")),
                                cur.getString(cur.getColumnIndex("download_path")),
                                cur.getString(cur.getColumnIndex("download_status")),
                                cur.getString(cur.getColumnIndex("time")),
                                cur.getString(cur.getColumnIndex("column_id")),
                                cur.getString(cur.getColumnIndex("oprah_id")),
                                cur.getString(cur.getColumnIndex("user_id")),
                                cur.getLong(cur.getColumnIndex("file_currentcount")),
                                cur.getLong(cur.getColumnIndex("file_count"))
                        );
                    }
                } finally {
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            // This is null when no row has the given voice_id.
            return downloadInfo;
        }
    }


    /**
     * 删除指定的资源
     */
    public void deleteRes(String voice_id) {
        synchronized (LOCK) {
            try {
                db = SQLiteDatabase.openOrCreateDatabase(helper.dbhelpKeFile, null);
                String sql = "delete from filedownlog where voice_id = ?";
                // execSQL returns no row count, so deleting an unknown voice_id completes without
                // any sign.
                db.execSQL(sql, new Object[]{voice_id});
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

}
