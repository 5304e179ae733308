/*
 * Holds one help-post comment through getters; the four badge image fields are public, and only
 * v_head_image also has a getter.
 */
package com.evnovik.hbdt.bean;

/** A comment on a help post (help/comment_list_page), with voice and level badge images. */
public class BMPingLun {

	private String id;
	private String pid;
	private String comment;
	private String comment_user_id;
	private String nickname;
	private String avatar;
	private String create_time;
	private String hui_nickname;
	private String img;
	private String voice;
	/**
	 * A string, so a length such as "12" must be parsed before any arithmetic.
	 */
	private String voice_len;
	/**
	 * Public and writable from anywhere, unlike the private fields above.
	 */
	public String v_head_image;
	public String v_image;
	public String c_image;
	public String r_image;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getComment() {
		return comment;
	}

	public String getComment_user_id() {
		return comment_user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getHui_nickname() {
		return hui_nickname;
	}

	public String getImg() {
		return img;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoice_len() {
		return voice_len;
	}

	public String getV_head_image() {
		return v_head_image;
	}
}
