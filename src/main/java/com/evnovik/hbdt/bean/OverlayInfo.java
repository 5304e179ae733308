/*
 * Holds one road report as plain values, read through getters; dis is the only field that has a
 * setter and so can be changed after the object exists.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/** A road report (road/road_list_new) shown on the map; x/y are text, dis the distance. */
public class OverlayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The coordinates are strings, so any numeric use needs parsing first. A value the reply
	 * leaves out stays null.
	 */
	private String x;
	private String y;
	private String content;
	private String type_name;
	private String icon_url;
	private String img;
	private String voice;
	private String nickname;
	private String create_time;
	/**
	 * Stays 0.0 until setDis is called; nothing in this class computes it from x and y.
	 */
	private double dis;

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getContent() {
		return content;
	}

	public String getType_name() {
		return type_name;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getImg() {
		return img;
	}

	public String getVoice() {
		return voice;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}
}
