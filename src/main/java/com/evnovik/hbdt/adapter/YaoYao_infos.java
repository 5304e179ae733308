/*
 * Holds the gift fields of a shake result. type has only a setter and cannot be read back through
 * this class, while is_gots, msg, img and title have getter and setter pairs.
 */
package com.evnovik.hbdt.adapter;

/** The gift part of a lottery shake result; is_gots is "1001" when the user won. */
public class YaoYao_infos {

	private String type;
	private String is_gots;
	private String msg;
	private String img;
	private String title;

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_gots() {
		return is_gots;
	}

	public void setIs_gots(String is_gots) {
		this.is_gots = is_gots;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
