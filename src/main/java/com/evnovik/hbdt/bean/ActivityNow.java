/*
 * Holds an activity's id, title, image, content and start and stop dates as strings; with getters
 * only, the fields stay null unless filled reflectively.
 */
package com.evnovik.hbdt.bean;

/** A station activity from listen/activity_now and listen/activity_list. */
public class ActivityNow {

	private String id;
	private String title;
	private String img;
	private String content;
	private String start_date;
	private String stop_date;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getStop_date() {
		return stop_date;
	}
}
