/*
 * Holds a help post's detail, mostly as strings, including counts and flags; only collection and
 * activity_on are ints. Only collection and cid can change after parsing, through their setters.
 * voice_length, movie, c_image and r_image are public fields read without getters.
 */
package com.evnovik.hbdt.bean;

/** Detail of one help post (help/detail info); help_comment is the accepted best answer. */
public class BMActivity {

	private String id;
	private String title;
	private String content;
	private String img;
	private String voice;
	public String voice_length;
	public String movie;
	private String html;
	private String type;
	private String user_id;
	private String nickname;
	private String avatar;
	private String mobile;
	/**
	 * Each hidden flag is stored beside its value. This class applies neither, so mobile and
	 * position come back in full whatever the flags say.
	 */
	private String mobile_hidden;
	private String position;
	private String position_hidden;
	/**
	 * Coordinates are strings and must be parsed before any numeric use.
	 */
	private String position_x;
	private String position_y;
	private String create_time;
	private String look_num;
	private String comment_num;
	private String share_num;
	/**
	 * Has a setter, so the collected state can be changed in memory after parsing.
	 */
	private int collection;
	private String collection_num;
	private String cid;
	/**
	 * money is text as well; e.g. "5" must be parsed before comparing.
	 */
	private String money;
	private String is_allow_sign;
	private int activity_on;
	private String integralmodel;
	/**
	 * Nothing here creates this object, so it is null unless the data supplied one.
	 */
	private BMPingLun help_comment;
	public String c_image;
	public String r_image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getVoice() {
		return voice;
	}

	public String getHtml() {
		return html;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobile_hidden() {
		return mobile_hidden;
	}

	public String getPosition() {
		return position;
	}

	public String getPosition_hidden() {
		return position_hidden;
	}

	public String getPosition_x() {
		return position_x;
	}

	public String getPosition_y() {
		return position_y;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLook_num() {
		return look_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public int getCollection() {
		return collection;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public String getCollection_num() {
		return collection_num;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getMoney() {
		return money;
	}

	public String getIs_allow_sign() {
		return is_allow_sign;
	}

	public int getActivity_on() {
		return activity_on;
	}

	public String getIntegralmodel() {
		return integralmodel;
	}

	public BMPingLun getHelp_comment() {
		return help_comment;
	}
}
