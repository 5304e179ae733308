/**
 * Stand-in for Umeng's share SDK (not served by any registry): a WeChat mini-program card to share
 * (fallback web page, page path, program id). Only held.
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
	private String path;
	private String userName;

	public UMMin(String webUrl) {
		super(webUrl);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
