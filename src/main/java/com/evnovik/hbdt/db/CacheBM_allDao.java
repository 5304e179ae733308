/*
 * Caches help posts and their tags in the bangmang_all and bangmang_tags SQLite tables, opened
 * through MyDbHelper. addBangmangList flattens each BangmangList into one row. Its tag names are
 * joined into a comma-separated icons column, and only the first Aixin is kept as three rescue
 * columns. queryAllBm reverses this, splitting icons back into Tags with empty ids and rebuilding
 * a one-element Aixin list. addTags reads the tag table through queryAllTags first, so it can skip
 * tags already cached.
 */
package com.evnovik.hbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.hbdt.activity.bangmang.bean.Aixin;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;

import java.util.ArrayList;
import java.util.List;

public class CacheBM_allDao {
	/**
	 * Every method asks this helper for a writable database, including the read-only queries.
	 */
	private MyDbHelper helper;
	private String db_bangmang_all = "bangmang_all";
	private String db_bangmang_tags = "bangmang_tags";

	public CacheBM_allDao(Context context) {
		this.helper = new MyDbHelper(context);
	}

	/**
	 * 取出缓存的所有帮忙
	 */
	public List<BangmangList> queryAllBm(){
		List<BangmangList>list_bm = new ArrayList<>();
		SQLiteDatabase db = this.helper.getWritableDatabase();
		String sql = "select * from "+db_bangmang_all;
		// Reads every row with no filter or ORDER BY, so the list comes back in whatever order
		// SQLite returns.
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor !=null) {
			while (cursor.moveToNext()) {
				BangmangList bm =new BangmangList();
				bm.setId(cursor.getString(cursor.getColumnIndex("id")));
				bm.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
				bm.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bm.setImg(cursor.getString(cursor.getColumnIndex("img")));
				bm.setContent(cursor.getString(cursor.getColumnIndex("content")));
				bm.setComment_num(cursor.getString(cursor.getColumnIndex("comment_num")));
				bm.setLook_num(cursor.getString(cursor.getColumnIndex("look_num")));
				bm.setMobile_hidden(cursor.getString(cursor.getColumnIndex("mobile_hidden")));
				bm.setShare_num(cursor.getString(cursor.getColumnIndex("share_num")));
				bm.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				bm.setType(cursor.getString(cursor.getColumnIndex("type")));
				// addBangmangList always stores a non-null string here, which split needs. For
				// example, "A,B" gives two tags, while "" gives one tag with an empty name.
				String []icon = cursor.getString(cursor.getColumnIndex("icons")).split(",");
				ArrayList<Tags> icon_id=new ArrayList<>();
				for (int i = 0; i < icon.length; i++) {
					Tags tag = new Tags();
					// Tag ids are not kept in this table, so every rebuilt tag has an empty id.
					tag.setId("");
					tag.setName(icon[i]);
					icon_id.add(tag);
				}
				bm.setIcon_id(icon_id);
				bm.setType_name(cursor.getString(cursor.getColumnIndex("type_name")));
				bm.setType_img(cursor.getString(cursor.getColumnIndex("type_img")));
				bm.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				bm.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				bm.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				// Each row holds a single Aixin's fields, so the rebuilt list has exactly one
				// element, with empty strings when the post had none.
				ArrayList<Aixin> l_aixin=new ArrayList<>();
				Aixin aixin = new Aixin();
				aixin.setImg(cursor.getString(cursor.getColumnIndex("rescue_img")));
				aixin.setName(cursor.getString(cursor.getColumnIndex("rescue_name")));
				aixin.setType(cursor.getString(cursor.getColumnIndex("rescue_type")));
				l_aixin.add(aixin);
				bm.setRescue_id(l_aixin);

				list_bm.add(bm);
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		return list_bm;
	}

	/**
	 * 增加一组帮忙数据
	 * @param list
	 */
	public void addBangmangList(List<BangmangList>list){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// Each post becomes a new row with no check for an existing id; deleteAllBm is the shown
		// way to clear old rows.
		for(BangmangList bm : list){
			ContentValues values = new ContentValues();
			values.put("id", bm.getId());
			values.put("user_id", bm.getUser_id());
			values.put("title", bm.getTitle());
			values.put("img", bm.getImg());
			values.put("content", bm.getContent());
			values.put("comment_num", bm.getComment_num());
			values.put("look_num", bm.getLook_num());
			values.put("share_num", bm.getShare_num());
			values.put("create_time", bm.getCreate_time());
			values.put("type", bm.getType());
			values.put("mobile_hidden", bm.getMobile_hidden());
			
			//标签
			ArrayList<Tags> l_tags= bm.getIcon_id();
			// For example, tags A and B give "A,B,", and the trailing comma is trimmed to "A,B".
			// With no tags, icons stays "" and the contains check skips the trim. A name
			// containing a comma reads back as two tags.
			String icons = "";
			for(Tags tag : l_tags){
				icons+=tag.getName()+",";
			}
			if(icons.contains(",")){
				icons = icons.substring(0, icons.length()-1);
			}
			values.put("icons", icons);
			
			values.put("type_name", bm.getType_name());
			values.put("type_img", bm.getType_img());
			values.put("nickname", bm.getNickname());
			values.put("sex", bm.getSex());
			values.put("icons", icons);
			
			//爱心表，只存第一个
			String rescue_img ="",rescue_type="",rescue_name="";
			ArrayList<Aixin> l_aixin = bm.getRescue_id();
			if(l_aixin.size()>0){
				Aixin aixin = l_aixin.get(0);
				rescue_img = aixin.getImg();
				rescue_type = aixin.getType();
				rescue_name = aixin.getName();
			}
			values.put("rescue_img", rescue_img);
			values.put("rescue_type", rescue_type);
			values.put("rescue_name", rescue_name);
			
			db.insert(db_bangmang_all, null, values);
		}
	}
	
	/**
	 * 删除所有帮忙缓存数据
	 */
	public void deleteAllBm(){
		// Clears only bangmang_all; bangmang_tags is left as is.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "delete from "+db_bangmang_all;
		db.execSQL(sql);
	}
	/**
	 * 增加标签
	 */
	public void addTags(List<Tags>list){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns before any query when there is nothing to add.
		if(list==null || list.size()<=0){
			return;
		}
		// The table is read once before the loop, and List.contains compares with Tags.equals. As
		// a result, two equal tags in the same input list are both inserted.
		List<Tags> cache = queryAllTags();
		for(Tags tag: list){
			if(cache.contains(tag)){
				continue;
			}
			// A null id is stored as an empty string.
			String id="";
			if(tag.getId()!=null){
				id =tag.getId();
			}
			// This insert gives values by position, so the table must have exactly two columns, id
			// then name, the names queryAllTags reads.
			String sql ="insert into "+db_bangmang_tags+" values(?,? )";
			db.execSQL(sql, new Object[]{id, tag.getName()});
		}
	}
	/**
	 * 查询所有标签
	 */
	public List<Tags> queryAllTags(){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		List<Tags> list = new ArrayList<>();
		String sql ="SELECT * FROM "+db_bangmang_tags;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				Tags tags = new Tags();
				tags.setId(cursor.getString(cursor.getColumnIndex("id")));
				tags.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(tags);
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		return list;
	}
	

	
}
