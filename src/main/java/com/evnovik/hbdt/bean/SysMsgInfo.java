/*
 * Holds one system message as read-only strings; content_id and url sit beside push_type, and any
 * field left out stays null.
 */
package com.evnovik.hbdt.bean;

/** A system message (personal/message sys_list); push_type says which screen it opens. */
public class SysMsgInfo {

	private String push_type;
	private String content_id;
	private String url;
	private String message;
	/**
	 * Text, not parsed here.
	 */
	private String create_time;

	public String getPush_type() {
		return push_type;
	}

	public String getContent_id() {
		return content_id;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}

	public String getCreate_time() {
		return create_time;
	}
}
