/*
 * Mutable holder for one host entry: name, image, programme name and two times, each with a getter
 * and setter.
 */
package com.evnovik.hbdt.bean;

/** A programme host as shown on the host page (quality/zhu_xlist); times are epoch milliseconds as text. */
public class CompereInfo {

	private String name;
	private String image;
	private String programName;
	/**
	 * Both times stay text; they must be parsed as long milliseconds before use, and nothing here
	 * checks that endTime follows startTime.
	 */
	private String startTime;
	private String endTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
