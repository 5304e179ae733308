/**
 * Stand-in for Umeng's share SDK (not served by any registry): the share/sign-in platforms the
 * app names, with the label the share board shows for each.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Six platforms only; Umeng's enum lists many more.
 */
public enum SHARE_MEDIA {
	SINA("sina", "新浪微博"),
	QQ("qq", "QQ"),
	QZONE("qzone", "QQ空间"),
	WEIXIN("weixin", "微信"),
	WEIXIN_CIRCLE("weixin_circle", "微信朋友圈"),
	TENCENT("tencent", "腾讯微博");

	private final String keyword;
	private final String showWord;

	SHARE_MEDIA(String keyword, String showWord) {
		this.keyword = keyword;
		this.showWord = showWord;
	}

	/** The board entry of this platform. */
	public SnsPlatform toSnsPlatform() {
		SnsPlatform p = new SnsPlatform();
		p.mKeyword = keyword;
		p.mShowWord = showWord;
		p.mPlatform = this;
		return p;
	}
}
