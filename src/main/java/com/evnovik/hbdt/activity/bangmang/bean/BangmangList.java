/*
 * Plain holder for one help post: its author, contact and location fields, its counters, and its
 * attached tags and rescue badges. No method has logic. Counts, coordinates, sex and the hidden
 * flags are all kept as strings, so callers parse them themselves. voice, mobile, the position
 * fields and activity_on have getters but no setters, so nothing in this class assigns them and
 * they keep their defaults unless set by reflection.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

import java.util.ArrayList;

/** A help post in the help lists (help/list_other, help/reply_list), also cached locally. */
public class BangmangList {

	private String id;
	private String user_id;
	private String title;
	private String content;
	private String img;
	private String voice;
	private String type;
	private String type_name;
	private String type_img;
	private String nickname;
	private String avatar;
	private String sex;
	private String mobile;
	private String mobile_hidden;
	private String position;
	private String position_x;
	private String position_y;
	private String position_hidden;
	private String create_time;
	private String comment_num;
	private String look_num;
	private String share_num;
	/**
	 * This field, like c_image and r_image below, is public and has no accessors, so other code
	 * reads and writes it directly.
	 */
	public String nolook_comment_num;
	/**
	 * Null rather than an empty list when never set, so callers must null-check before iterating.
	 */
	private ArrayList<Tags> icon_id;
	/**
	 * Follows the same null rule as icon_id.
	 */
	private ArrayList<Aixin> rescue_id;
	/**
	 * The only primitive field: it reads 0 when never set, while every string field reads null.
	 */
	private int activity_on;
	public String c_image;
	public String r_image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVoice() {
		return voice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_img() {
		return type_img;
	}

	public void setType_img(String type_img) {
		this.type_img = type_img;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobile_hidden() {
		return mobile_hidden;
	}

	public void setMobile_hidden(String mobile_hidden) {
		this.mobile_hidden = mobile_hidden;
	}

	public String getPosition() {
		return position;
	}

	public String getPosition_x() {
		return position_x;
	}

	public String getPosition_y() {
		return position_y;
	}

	public String getPosition_hidden() {
		return position_hidden;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getLook_num() {
		return look_num;
	}

	public void setLook_num(String look_num) {
		this.look_num = look_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public ArrayList<Tags> getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(ArrayList<Tags> icon_id) {
		this.icon_id = icon_id;
	}

	public ArrayList<Aixin> getRescue_id() {
		return rescue_id;
	}

	public void setRescue_id(ArrayList<Aixin> rescue_id) {
		this.rescue_id = rescue_id;
	}

	public int getActivity_on() {
		return activity_on;
	}
}
