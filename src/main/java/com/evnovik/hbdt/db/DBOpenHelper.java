package com.evnovik.hbdt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Builds a per-user download.db on external storage and makes sure the filedownlog table exists.
 * When external storage is not mounted, the same folders are made in the app's own files.
 */
public class DBOpenHelper {
    private static final String DBNAME = "download.db";
    public static final int VERSION = 1;

    private File pathdb = null;
    public File dbhelpKeFile = null;
    private boolean sdIsExist = false;
    private SQLiteDatabase db = null;
    private String userid;

    /**
     * This constructor skips initInfo, so every field stays null or false.
     */
    public DBOpenHelper(Context context) {
    }

    public DBOpenHelper(Context context, String userid) {
        this.userid = userid;
        initInfo(context);
    }

    private void initInfo(Context context) {
        sdIsExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // For example, userid "42" gives <external>/hbdt/42/database/, or <files>/hbdt/42/database/
        // without external storage. A null userid becomes a "null" path segment.
        String path = (sdIsExist ? Environment.getExternalStorageDirectory().toString().trim()
                : context.getFilesDir().toString()) + "/hbdt/" + userid + "/database/";
        pathdb = new File(path);
        dbhelpKeFile = new File(path + DBNAME);
        if (!pathdb.exists()) {
            pathdb.mkdirs();
        }
        // 在sdcard建立文件
        if (!dbhelpKeFile.exists()) {
            try {
                dbhelpKeFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The handle is closed in finally, so afterwards the schema exists but no open
            // database is kept on the instance.
            db = SQLiteDatabase.openOrCreateDatabase(dbhelpKeFile, null);
            String sql_download = "CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, title varchar(100), img varchar(100), voice_id varchar(100), file_id varchar(100), handler_id varchar(100), file_name varchar(100), file_path varchar(100), download_path varchar(100), download_status varchar(100), time varchar(100), column_id varchar(100), oprah_id varchar(100), user_id varchar(100), file_currentcount long, file_count long)";
            db.execSQL(sql_download);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.isOpen())
                    db.close();
            }
        }
    }

}
