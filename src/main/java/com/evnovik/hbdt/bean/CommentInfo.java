/*
 * Holds one comment's ids, author nickname and avatar, text, time, create_user_id and hui_nickname
 * as strings behind getters only, so the fields stay null unless a reflective parser fills them.
 */
package com.evnovik.hbdt.bean;

/** A comment on a host (oprah) column (oprah/comment_list). */
public class CommentInfo {

	private String id;
	private String pid;
	private String nickname;
	private String avatar;
	private String comment;
	private String create_time;
	private String create_user_id;
	private String hui_nickname;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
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

	public String getCreate_time() {
		return create_time;
	}

	public String getCreate_user_id() {
		return create_user_id;
	}

	public String getHui_nickname() {
		return hui_nickname;
	}
}
