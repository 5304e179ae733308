/*
 * Caches three feeds in SQLite through MyDbHelper: KuaiXun items in kxcache2, ZBBean items in
 * zbcache2, and ItemGalleryInfo banners in fuwu_banner_cache, each banner keyed by a position
 * number. insertIfNoExist and insertZBIfNoExist first call isExist2 or isExistzb2, which look up a
 * row by newsid or id and compare its title, and they insert only when that check returns false.
 * The query methods turn rows back into beans and can stop after ten rows. Each method that opens
 * the database closes it before returning, so calls do not share a connection.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evnovik.hbdt.bean.ItemGalleryInfo;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.bean.ZBBean;

import java.util.ArrayList;
import java.util.List;

public class CacheKxDao2 {

    private MyDbHelper helper;

    public CacheKxDao2(Context context) {
        helper = new MyDbHelper(context);
    }

    /**
     * Reads the rows of kxcache2 whose mytype matches, using order as the raw ORDER BY clause. n
     * only matters when it equals 10. For example, 25 matching rows give 10 beans when n is 10,
     * but all 25 beans when n is 5 or 20.
     */
    public List<KuaiXun> queryAll(String mytype, String order, int n) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("kxcache2", null, "mytype = ?", new String[]{mytype}, null, null, order);
        List<KuaiXun> list = new ArrayList<>();
        int i = 0;
        while (cursor.moveToNext()) {
            // i counts the rows read so far, including the current one, so the check below sees 10
            // right after the tenth bean has been added.
            i++;
            KuaiXun kuaiXun = new KuaiXun();
            kuaiXun.title = cursor.getString(cursor.getColumnIndex("title"));
            kuaiXun.image = cursor.getString(cursor.getColumnIndex("image"));
            kuaiXun.audio = cursor.getString(cursor.getColumnIndex("audio"));
            kuaiXun.newsid = cursor.getString(cursor.getColumnIndex("newsid"));
            kuaiXun.url = cursor.getString(cursor.getColumnIndex("url"));
            kuaiXun.abstract_ = cursor.getString(cursor.getColumnIndex("abstract_"));
            kuaiXun.time = cursor.getString(cursor.getColumnIndex("time"));
            Log.i("KXFragment", "time============>" + kuaiXun.time);
            kuaiXun.author = cursor.getString(cursor.getColumnIndex("author"));
            kuaiXun.source = cursor.getString(cursor.getColumnIndex("source"));
            kuaiXun.type = cursor.getString(cursor.getColumnIndex("type"));

            // image2 is stored as one string and turned back into the bean's form by
            // KuaiXun.toImage2; insert writes it through KuaiXun.getImage2, so what getImage2
            // produces is what toImage2 receives here.
            String image2 = cursor.getString(cursor.getColumnIndex("image2"));
            kuaiXun.image2 = KuaiXun.toImage2(image2);
            list.add(kuaiXun);
            // only a requested count of 10 caps the result
            if (n == 10) {
                if (i == 10)
                    break;
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 遍历图片在线直播列表
     */
    public List<ZBBean> queryZBAll(String mytype, String order, int n) {
        // Reads every row of zbcache2 in the given order, since no selection is passed. When n is
        // 10, the same ten-row cap as queryAll applies.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("zbcache2", null, null, null, null, null, order);
        List<ZBBean> list = new ArrayList<>();
        int i = 0;
        while (cursor.moveToNext()) {
            i++;
            ZBBean mzgg = new ZBBean();
            mzgg.id = cursor.getString(cursor.getColumnIndex("id"));
            mzgg.title = cursor.getString(cursor.getColumnIndex("title"));
            mzgg.image = cursor.getString(cursor.getColumnIndex("image"));
            mzgg.show_num = cursor.getString(cursor.getColumnIndex("show_num"));
            mzgg.share_num = cursor.getString(cursor.getColumnIndex("share_num"));
            mzgg.type = cursor.getString(cursor.getColumnIndex("type"));
            mzgg.sort = cursor.getString(cursor.getColumnIndex("sort"));
            mzgg.isuse = cursor.getString(cursor.getColumnIndex("isuse"));
            mzgg.iscomment = cursor.getString(cursor.getColumnIndex("iscomment"));
            mzgg.comment_num = cursor.getString(cursor.getColumnIndex("comment_num"));
            mzgg.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
            mzgg.deadline_time = cursor.getString(cursor.getColumnIndex("deadline_time"));
            list.add(mzgg);
            if (n == 10) {
                if (i == 10)
                    break;
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns true only when the item was written. An item with a null newsid always counts as
     * new, because isExist2 returns false for it, so such an item is inserted on every call.
     */
    public boolean insertIfNoExist(KuaiXun kuaiXun) {
        boolean isExist = isExist2(kuaiXun.title, kuaiXun.newsid);
        if (!isExist) {
            insert(kuaiXun);
            return true;
        }
        return false;
    }

    /**
     * Works like insertIfNoExist, but for zbcache2: a null id always leads to an insert, and an id
     * whose first stored row has the same title blocks it.
     */
    public boolean insertZBIfNoExist(ZBBean mzgg) {
        boolean isExist = isExistzb2(mzgg.title, mzgg.id);
        if (!isExist) {
            insertZB(mzgg);
            return true;
        }
        return false;
    }

    /**
     * Sets the bean's mytype to "forword" before writing, so the caller's object is changed too,
     * and the new row is returned by queryAll("forword", ...).
     */
    public void insert(KuaiXun kuaiXun) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        kuaiXun.mytype = "forword";
        values.put("title", kuaiXun.title);
        values.put("image", kuaiXun.image);
        values.put("audio", kuaiXun.audio);
        Log.i("KXFragment", "kuaiXun.newsid ===============>" + kuaiXun.newsid);
        values.put("newsid", kuaiXun.newsid);
        values.put("url", kuaiXun.url);
        values.put("abstract_", kuaiXun.abstract_);
        values.put("time", kuaiXun.time);
        values.put("author", kuaiXun.author);
        values.put("source", kuaiXun.source);
        values.put("type", kuaiXun.type);
        values.put("image2", KuaiXun.getImage2(kuaiXun.image2));
        values.put("mytype", kuaiXun.mytype);
        db.insert("kxcache2", null, values);
        db.close();
    }

    /**
     * Writes one ZBBean row with no existence check; insertZBIfNoExist adds that check on top.
     */
    public void insertZB(ZBBean mzgg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", mzgg.id);
        values.put("title", mzgg.title);
        values.put("image", mzgg.image);
        values.put("show_num", mzgg.show_num);
        values.put("share_num", mzgg.share_num);
        values.put("type", mzgg.type);
        values.put("sort", mzgg.sort);
        values.put("isuse", mzgg.isuse);
        values.put("iscomment", mzgg.iscomment);
        values.put("comment_num", mzgg.comment_num);
        values.put("create_time", mzgg.create_time);
        values.put("deadline_time", mzgg.deadline_time);
        db.insert("zbcache2", null, values);
        db.close();
    }

    /**
     * Finds the row whose _id is the given number, written directly into the SQL text, and returns
     * true only when that row's title equals title. If the stored title is null, the equals call
     * throws a NullPointerException.
     */
    public boolean queryIfExist(String title, int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from kxcache2 where _id=" + id;
        Cursor cursor = db.rawQuery(sql, null);
        boolean isExist = false;
        if (cursor.moveToNext()) {
            String title_db = cursor.getString(cursor.getColumnIndex("title"));
            if (title_db.equals(title)) {
                isExist = true;
            }
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns the image value of the row with the lowest _id, or null when kxcache2 is empty; the
     * loop stops after the first row.
     */
    public String getFirstTitle() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select image from kxcache2 order by _id asc";
        Cursor cursor = db.rawQuery(sql, null);
        String firstTitle = null;
        while (cursor.moveToNext()) {
            firstTitle = cursor.getString(cursor.getColumnIndex("image"));
            break;
        }
        if (cursor != null)
            cursor.close();
        if (db != null)
            db.close();
        return firstTitle;
    }

    /**
     * Runs one delete per entry, removing every row with that title. An empty list opens and
     * closes the database and changes nothing.
     */
    public void delete(List<String> list_select) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < list_select.size(); i++) {
            String title = list_select.get(i);
            db.delete("kxcache2", "title = ?", new String[]{title});
        }

        db.close();
    }

    /**
     * Removes only the rows whose title and uid columns both match.
     */
    public void delete(String title, String uid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("kxcache2", "title = ? and uid = ?", new String[]{title, uid});
        db.close();
    }

    /**
     * Looks up newsid in table kxcache2 and compares only the first matching row's title; title
     * must not be null.
     */
    public boolean isExist2(String title, String newsid) {
        // a null id never matches a row
        if (newsid == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from kxcache2 where newsid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{newsid});
        boolean isExist = false;
        if (cursor.moveToNext()) {
            String title2 = cursor.getString(cursor.getColumnIndex("title"));
            if (title.equals(title2)) {
                isExist = true;
            }
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Works like isExist2, but against zbcache2: only the first row with this id is compared, so
     * title must not be null when such a row exists.
     */
    public boolean isExistzb2(String title, String id) {
        // a null id never matches a row
        if (id == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from zbcache2 where id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        boolean isExist = false;
        if (cursor.moveToNext()) {
            String title2 = cursor.getString(cursor.getColumnIndex("title"));
            if (title.equals(title2)) {
                isExist = true;
            }
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Reads table kxcache, not kxcache2, by numeric _id and compares the title of the first row
     * found.
     */
    public boolean isExist(String title, int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from kxcache where _id=" + id;
        Cursor cursor = db.rawQuery(sql, null);
        boolean isExist = false;
        if (cursor.moveToNext()) {
            String title2 = cursor.getString(cursor.getColumnIndex("title"));
            if (title.equals(title2)) {
                isExist = true;
            }
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Rewrites the row with this _id, binding nine fields as parameters and setting mytype to
     * 'forword' as insert does. type and image2 are left as they were. An _id with no row changes
     * nothing.
     */
    public void updateCache(int _id, KuaiXun kuaiXun) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update kxcache2 set title=?, url=?, image=?, audio=?, newsid=?, abstract_=?, time=?, author=?,"
                + " source=?, mytype='forword' where _id=" + _id;
        db.execSQL(sql, new Object[]{kuaiXun.title, kuaiXun.url, kuaiXun.image, kuaiXun.audio, kuaiXun.newsid,
                kuaiXun.abstract_, kuaiXun.time, kuaiXun.author, kuaiXun.source});
        db.close();
    }

    /**
     * Adds a banner row with its position i written into the SQL as a number and the other three
     * values bound. It does not look for an existing row at that position; queryifExistItem is
     * that check.
     */
    public void insertCache(ItemGalleryInfo info, int i) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "insert into fuwu_banner_cache(title, image, url, position) values(?,?,?," + i + ")";
        db.execSQL(sql, new Object[]{info.getTitle(), info.getImage(), info.getUrl()});
        db.close();
    }

    /**
     * Returns true when any row has this url at this position. String.valueOf turns a null url
     * into the text "null", so the bound value is never null. The loop walks every match even
     * though the first one already decides the result.
     */
    public boolean queryifExistItem(String url, int position) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from fuwu_banner_cache where url=? and position=" + position;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(url)});
        boolean isExist = false;
        while (cursor.moveToNext()) {
            isExist = true;
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns every banner in the order SQLite returns them. The position column is not copied
     * into the beans.
     */
    public List<ItemGalleryInfo> queryAllBanner() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from fuwu_banner_cache";
        Cursor cursor = db.rawQuery(sql, null);
        List<ItemGalleryInfo> allbanner = new ArrayList<>();
        while (cursor.moveToNext()) {
            ItemGalleryInfo itemGalleryInfo = new ItemGalleryInfo();
            itemGalleryInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            itemGalleryInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            itemGalleryInfo.setImage(cursor.getString(cursor.getColumnIndex("image")));
            allbanner.add(itemGalleryInfo);
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return allbanner;
    }

    /**
     * Empties only fuwu_banner_cache; deleteAllKXList and deleteAllZBList clear the other two
     * tables.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from fuwu_banner_cache";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Updates every row at this position, so several banners stored at one position would all
     * receive the same three values.
     */
    public void updateFWCache(int position, ItemGalleryInfo itemGalleryInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update fuwu_banner_cache set title=?, image=?, url=? where position=" + position;
        db.execSQL(sql, new Object[]{itemGalleryInfo.getTitle(), itemGalleryInfo.getImage(), itemGalleryInfo.getUrl()});
        db.close();
    }

    public void deleteAllKXList() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from kxcache2";
        db.execSQL(sql);
        db.close();
    }

    public void deleteAllZBList() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from zbcache2";
        db.execSQL(sql);
        db.close();
    }

    /**
     * getCount counts rows, not values, so rows whose newsid is null are still included; an empty
     * table gives 0.
     */
    public int KXCacheSize() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select newsid from kxcache2";
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        if (cursor != null)
            cursor.close();
        db.close();
        return count;
    }
}
