/*
 * Id and name pair for a tag, with plain getters and setters. Both fields stay null until set.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

/** A help tag (hot icon): icon_id entries of help posts and help/list_hoticon. */
public class Tags {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
