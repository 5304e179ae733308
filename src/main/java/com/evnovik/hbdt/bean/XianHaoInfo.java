/*
 * Holds one region's restriction period and six weekday entries as read-only strings.
 */
package com.evnovik.hbdt.bean;

/** Driving restriction of one region (service/platestint): period and the plate digits for each weekday. */
public class XianHaoInfo {

	private String start_date;
	private String stop_date;
	/**
	 * day1 to day6 are separate fields and there is no seventh, so a caller must choose the getter
	 * from the weekday itself. Each value is the text as received.
	 */
	private String day1;
	private String day2;
	private String day3;
	private String day4;
	private String day5;
	private String day6;

	public String getStart_date() {
		return start_date;
	}

	public String getStop_date() {
		return stop_date;
	}

	public String getDay1() {
		return day1;
	}

	public String getDay2() {
		return day2;
	}

	public String getDay3() {
		return day3;
	}

	public String getDay4() {
		return day4;
	}

	public String getDay5() {
		return day5;
	}

	public String getDay6() {
		return day6;
	}
}
