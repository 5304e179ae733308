/*
 * Serializable, mutable programme holder, so whole items pass through Bundles: the presenter pages
 * read one from "lanmu_info" and pass one as "play_info". Most fields are private with a getter
 * and setter. id, movie and movie_length are public, so code such as toPlay reads them directly.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/** A host (oprah) column programme, from oprah/column_list, banner and column_info. */
public class Jiemu implements Serializable {
	/**
	 * Kept at 1 so serialized copies stay loadable across compatible field changes; new fields
	 * read back null from older data.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	private String oprah_id;
	private String title;
	private String small_title;
	private String img;
	private String banner;
	private String voice;
	/**
	 * The only numeric field; 0 when not given.
	 */
	private long filesize;
	private String nickname;
	private String play_num;
	private String zan_num;
	private String cai_num;
	private String share_num;
	private String state;
	private String mytype;
	/**
	 * movie and movie_length have no accessors, so they are read and written only as fields.
	 */
	public String movie;
	public String movie_length;

	/**
	 * The no-argument form lets a parser such as Gson build items before filling their fields, as
	 * the programme list does.
	 */
	public Jiemu() {
	}

	/** Builds an item from a download record; the download path stands as the voice. */
	public Jiemu(String id, String oprah_id, String title, String img, String voice,
			String banner, String state, String nickname, long filesize) {
		// small_title, the counts, mytype, movie and movie_length are left null by this
		// constructor.
		this.id = id;
		this.oprah_id = oprah_id;
		this.title = title;
		this.img = img;
		this.voice = voice;
		this.banner = banner;
		this.state = state;
		this.nickname = nickname;
		this.filesize = filesize;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOprah_id() {
		return oprah_id;
	}

	public void setOprah_id(String oprah_id) {
		this.oprah_id = oprah_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmall_title() {
		return small_title;
	}

	public void setSmall_title(String small_title) {
		this.small_title = small_title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPlay_num() {
		return play_num;
	}

	public void setPlay_num(String play_num) {
		this.play_num = play_num;
	}

	public String getZan_num() {
		return zan_num;
	}

	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}

	public String getCai_num() {
		return cai_num;
	}

	public void setCai_num(String cai_num) {
		this.cai_num = cai_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMytype() {
		return mytype;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
}
