/*
 * Read-only holder of one activity's settings with no setters, so only a parser that writes fields
 * directly can fill it. Only state is numeric, so counts such as max_num and r_num stay as text
 * and must be parsed before any arithmetic. integralmodel and movie are public and have no
 * getters.
 */
package com.evnovik.hbdt.activity.fuwu.bean;

/** Detail of a listen activity (activity_detail_xing info.list): sign-up, donation and vote settings. */
public class DetailInfo {

	private String id;
	private String title;
	private String img;
	private String html;
	private String money;
	private String is_allow_sign;
	private String max_num;
	private String r_num;
	private String start_date;
	private int state;
	private String tou_type;
	private String type;
	public String integralmodel;
	public String movie;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getHtml() {
		return html;
	}

	public String getMoney() {
		return money;
	}

	public String getIs_allow_sign() {
		return is_allow_sign;
	}

	public String getMax_num() {
		return max_num;
	}

	public String getR_num() {
		return r_num;
	}

	public String getStart_date() {
		return start_date;
	}

	public int getState() {
		return state;
	}

	public String getTou_type() {
		return tou_type;
	}

	public String getType() {
		return type;
	}
}
