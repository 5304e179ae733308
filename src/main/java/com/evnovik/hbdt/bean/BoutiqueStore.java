/*
 * Mutable holder for a stored audio item. uid and create_time have setters only and cannot be read
 * back through this class, while the other six fields have a getter and setter.
 */
package com.evnovik.hbdt.bean;

/** A stored (favourite) audio item from service/voice_collection; src is the full audio URL. */
public class BoutiqueStore {

	private String id;
	private String uid;
	private String jiemu_id;
	private String type;
	/**
	 * Stored as given; nothing here builds it, checks it or joins it with a base address.
	 */
	private String src;
	private String title;
	/**
	 * starttime stays text and is not parsed or checked here.
	 */
	private String starttime;
	private String create_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJiemu_id() {
		return jiemu_id;
	}

	public void setJiemu_id(String jiemu_id) {
		this.jiemu_id = jiemu_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
