/*
 * Holds one comment's ids, type, text, author nickname, avatar, image, time and hui_nickname, all
 * as strings behind getters only. With no setters, the fields stay null unless a reflective parser
 * fills them.
 */
package com.evnovik.hbdt.bean;

/** A comment on a quality programme (quality/comment_list). */
public class BouCommentInfo {

	private String id;
	private String pid;
	private String type;
	private String comment;
	private String comment_user_id;
	private String nickname;
	private String avatar;
	private String img;
	private String create_time;
	private String hui_nickname;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getType() {
		return type;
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

	public String getImg() {
		return img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getHui_nickname() {
		return hui_nickname;
	}
}
