/*
 * Holds one reply-thread comment through getters only; with no setters or constructor arguments,
 * its four strings stay null unless a reflective parser fills them.
 */
package com.evnovik.hbdt.activity.mine;

/** A comment of a reply thread (user/yi_comment_comment); item 0 carries the title. */
public class UserPLInfo {

	private String comment;
	private String nickname;
	private String hui_name;
	private String create_time;

	public String getComment() {
		return comment;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHui_name() {
		return hui_name;
	}

	public String getCreate_time() {
		return create_time;
	}
}
