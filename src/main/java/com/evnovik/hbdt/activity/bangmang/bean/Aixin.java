/*
 * Plain holder for a rescue badge: three string fields with getters and setters and no logic, all
 * null until a setter runs.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

/** A rescue (aixin) badge attached to a help post: name, icon and type. */
public class Aixin {

	private String img;
	private String name;
	private String type;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
