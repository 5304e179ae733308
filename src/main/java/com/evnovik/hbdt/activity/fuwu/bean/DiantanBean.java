/*
 * Read-only holder of one activity entry; activity_id and big_type match the names
 * ParticularsActivity reads from the "hbdt" preferences.
 */
package com.evnovik.hbdt.activity.fuwu.bean;

/** An activity of a station (listen/search_listen). */
public class DiantanBean {

	private String activity_id;
	private String big_type;
	private String img;
	private String title;
	private String type;

	public String getActivity_id() {
		return activity_id;
	}

	public String getBig_type() {
		return big_type;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
