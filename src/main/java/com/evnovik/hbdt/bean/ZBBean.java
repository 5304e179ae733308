/*
 * Holds one news live event in public fields with getters for only some of them, so most values
 * are read straight from the fields. Both it and its clip type are Serializable.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;
import java.util.List;

/** A news live event (newslive/list info); b_cont holds its video clips. */
public class ZBBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String image;
	/**
	 * des and desc both exist; only desc has a getter, so des is read through the field.
	 */
	public String des;
	public String desc;
	public String b_type;
	/**
	 * Null until set, so code that walks the clips must check for null first.
	 */
	public List<ZBContentBean> b_cont;
	public String b_image;
	public String start_time;
	public String deadline_time;
	public String time_state;
	public String create_time;
	public String show_num;
	public String share_num;
	/**
	 * Counts and flags such as comment_num and iscomment are strings, not numbers.
	 */
	public String comment_num;
	public String iscomment;
	public String type;
	public String sort;
	public String isuse;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDesc() {
		return desc;
	}

	public String getB_type() {
		return b_type;
	}

	public List<ZBContentBean> getB_cont() {
		return b_cont;
	}

	public String getDeadline_time() {
		return deadline_time;
	}

	public String getShow_num() {
		return show_num;
	}

	public String getIscomment() {
		return iscomment;
	}
}
