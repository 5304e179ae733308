/*
 * Holds one comment as strings that have getters only, so a field left out by whoever fills it
 * stays null.
 */
package com.evnovik.hbdt.bean;

/** A comment on a radio programme or activity (listen, Beautiful and Activity lists). */
public class PinLunInfo {

	private String id;
	private String uid;
	/**
	 * uid and user_id are two separate values; no code here relates them.
	 */
	private String user_id;
	private String nickname;
	private String avatar;
	private String comment;
	private String img;
	private String create_time;
	/**
	 * pid and hui_nickname are plain text; nothing here ties them to another PinLunInfo.
	 */
	private String pid;
	private String hui_nickname;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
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

	public String getComment() {
		return comment;
	}

	public String getImg() {
		return img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPid() {
		return pid;
	}

	public String getHui_nickname() {
		return hui_nickname;
	}
}
