/*
 * Gson model for one banner entry in the list carried by BmBannerJson. Every field carries
 * @Expose, so all of them are read when Gson is set to use only exposed fields. Almost every value
 * is kept as a String, flags and counts included, so callers compare or parse the text themselves.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BmBannerList {
	
	@Expose
	public String id;
	
	@Expose
	public String dt_top;
	
	@Expose
	public String user_id;
	
	@Expose
	public String nickname;
	
	@Expose
	public String name;
	
	@Expose
	public String isuse;
	
	@Expose
	public String deadline_time;
	
	@Expose
	public String sort;

	@Expose
	public String title;
	
	@Expose
	public String is_top;
	
	@Expose
	public String is_all_top;
	
	@Expose
	public String dt_sort;
	
	@Expose
	public String create_time;
	@Expose
	public String image;
	@Expose
	public String content;

	@Expose
	public String mobile;
	
	@Expose
	public String mobile_hidden;
	
	@Expose
	public String show_num;
	
	@Expose
	public String voice;
	
	@Expose
	public String avatar;
	
	@Expose
	public String is_recommend;
	
	@Expose
	public String b_image;
	
	@Expose
	public String r_image;
	
	@Expose
	public String c_image;
	
	@Expose
	public String img;
	
	@Expose
	public String position_x;

	@Expose
	public String position_y;

	@Expose
	public String position_hidden;
	

	@Expose
	public String position;
	@Expose
	public String is_admin;
	
	@Expose
	public String type;
	
	@Expose
	public String type_img;
	
	@Expose
	public String type_name;
	

	@Expose
	public String is_solve;
	
	@Expose
	public String ispushtonews;
	
	@Expose
	public String iscomment;
	
	@Expose
	public String isbanner;
	
	@Expose
	public String is_allow_sign;
	
	@Expose
	public String admin_comment_num;
	
	@Expose
	public String comment_num;
	
	/**
	 * The only field declared as int, so the JSON value here must be numeric rather than free
	 * text.
	 */
	@Expose
	public int activity_on;
	
	@Expose
	public String sex;

	@Expose
	public String share_num;
	
	@Expose
	public String html;
	
	/**
	 * Maps to a JSON array of Tags objects, not to a single id value.
	 */
	@Expose
	public ArrayList<Tags> icon_id;
	
	/**
	 * Maps to a JSON array of Aixin objects, not to a single id value.
	 */
	@Expose
	public ArrayList<Aixin> rescue_id;
	
	@Expose
	public String look_num;
}
