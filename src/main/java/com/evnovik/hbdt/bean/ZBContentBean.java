/*
 * Holds one clip; url and image are public, but movie_length is private and read only through its
 * getter, as text.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/** A clip of a news live event (b_cont): video url, cover image and length. */
public class ZBContentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String image;
	private String movie_length;

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getMovie_length() {
		return movie_length;
	}
}
