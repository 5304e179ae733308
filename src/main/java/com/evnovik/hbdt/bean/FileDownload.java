/*
 * Mutable holder for one download record, with a getter and setter for all fourteen fields and no
 * logic between them.
 */
package com.evnovik.hbdt.bean;

/** A download entry kept in the local download list; size and downed are byte counts. */
public class FileDownload {

	private String id;
	/**
	 * Progress is worked out by the reader, e.g. downed 512000 of size 1024000 is 50 percent;
	 * nothing here keeps downed within size or size above 0.
	 */
	private long size;
	private long downed;
	/**
	 * duration and movie_length are text, not numbers, unlike size and downed.
	 */
	private String duration;
	private String name;
	private String content;
	private String radio;
	private String source;
	/**
	 * When unset, type and isloading read as 0 and the strings as null, so a 0 cannot be told
	 * apart from an unset value.
	 */
	private int type;
	private String time;
	private int isloading;
	private String uid;
	/**
	 * movie sits beside source and radio as its own string; nothing here picks between them.
	 */
	private String movie;
	private String movie_length;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDowned() {
		return downed;
	}

	public void setDowned(long downed) {
		this.downed = downed;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsloading() {
		return isloading;
	}

	public void setIsloading(int isloading) {
		this.isloading = isloading;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMovie() {
		return movie;
	}

	public void setMovie(String movie) {
		this.movie = movie;
	}

	public String getMovie_length() {
		return movie_length;
	}

	public void setMovie_length(String movie_length) {
		this.movie_length = movie_length;
	}
}
