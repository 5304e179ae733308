/*
 * Holds one live room post as public fields, so code may read or write them directly as well as
 * through the getters. Being Serializable, it can travel whole with its replies.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;
import java.util.List;

/** A live room post with its replies; the boolean fields hold the list display state. */
public class SeeProBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String level;
	public String name;
	public String avatar;
	public String desc;
	public String type;
	public String image;
	public String voice;
	public String voice_length;
	public String movie;
	public String create_time;
	public String role;
	/**
	 * Nests more SeeProBean objects, so a post and its replies form a tree; null until filled, so
	 * code walking it must check for null.
	 */
	public List<SeeProBean> replied;
	public boolean isExpand;
	public boolean isReplay;
	/**
	 * Has a setter but no getter; read it through the public field.
	 */
	public boolean isVoivePlay;
	/**
	 * Has neither getter nor setter, only the public field.
	 */
	public boolean rows;

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoice_length() {
		return voice_length;
	}

	public String getMovie() {
		return movie;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<SeeProBean> getReplied() {
		return replied;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * setExpand and setReplay only change flags; redrawing the row is left to the caller.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isReplay() {
		return isReplay;
	}

	public void setReplay(boolean isReplay) {
		this.isReplay = isReplay;
	}

	public void setVoivePlay(boolean isVoivePlay) {
		this.isVoivePlay = isVoivePlay;
	}
}
