package com.evnovik.hbdt;

/**
 * Fixed texts of the app: the page titles of its tabbed screens. Each array's order is the
 * order of the pages its screen builds.
 */
public class ConstantValue {

	/** The listen section: the live interaction page, then the boutique page. */
	public static final String[] LISTENCLASS = { "直播互动", "精品" };

	/** The boutique lists: programmes, then presenters. */
	public static final String[] BOUTIQUELISTCLASS = { "节目", "主持人" };

	/** The help board: 有话要说, 及时救助, 寻人寻物 and the activities page, in that order. */
	public static final String[] BANGMANGSTRS = { "有话要说", "及时救助", "寻人寻物", "活动参与" };

	/** The news section shows one page of news flashes. */
	public static final String[] JISHENGSTRS = { "快讯" };

	/** The talk-show list shows one page. */
	public static final String[] MINGZSTRS = { "名嘴" };

	/** A presenter's detail: the profile, then the programmes. */
	public static final String[] MZXQ = { "简介", "节目" };
}
