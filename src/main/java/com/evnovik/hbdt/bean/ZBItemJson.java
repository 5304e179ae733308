/*
 * Wraps the event in a public info field, null when absent.
 */
package com.evnovik.hbdt.bean;

/** Reply of newslive/newsliveinfo: one live event. */
public class ZBItemJson {

	public ZBBean info;
}
