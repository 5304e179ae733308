/*
 * Mutable holder of five strings with getters and setters. url, id and type sit side by side, and
 * which one a tap follows is decided by the reader, not here.
 */
package com.evnovik.hbdt.bean;

/** A gallery (banner) picture: title, image and the link or content id it opens. */
public class ItemGalleryInfo {

	private String id;
	private String title;
	private String image;
	private String url;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
