/*
 * Read-only holder filled by Gson from the vote reply; every field stays a string, so tou_num is a
 * count in text form.
 */
package com.evnovik.hbdt.activity.fuwu.bean;

/** A vote candidate of an activity (activity_detail_xing candidate). */
public class CandidateInfo {

	private String id;
	private String img;
	private String is_limit;
	private String name;
	private String tou_num;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getIs_limit() {
		return is_limit;
	}

	public String getName() {
		return name;
	}

	public String getTou_num() {
		return tou_num;
	}
}
