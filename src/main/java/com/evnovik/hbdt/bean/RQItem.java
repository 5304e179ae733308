/*
 * Holds one recorded file's metadata as read-only values; being Serializable, the whole object can
 * be passed where serialization is used.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/** A recorded programme file of a channel (pMedialist.do); startTime is "yyyy-MM-dd HH:mm:ss". */
public class RQItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String castId;
	private String programTitle;
	private String radioTitle;
	private String filename;
	/**
	 * Kept as text, so comparing by time needs parsing. With that fixed-width pattern, string
	 * order matches time order.
	 */
	private String startTime;
	private String createdTime;
	private String duration;
	/**
	 * Size is the only numeric field; duration stays a string.
	 */
	private long size;

	public String getId() {
		return id;
	}

	public String getCastId() {
		return castId;
	}

	public String getProgramTitle() {
		return programTitle;
	}

	public String getRadioTitle() {
		return radioTitle;
	}

	public String getFilename() {
		return filename;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getDuration() {
		return duration;
	}

	public long getSize() {
		return size;
	}
}
