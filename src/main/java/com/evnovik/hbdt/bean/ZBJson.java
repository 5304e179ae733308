/*
 * Wraps the event list in a public info field that may be null.
 */
package com.evnovik.hbdt.bean;

import java.util.List;

/** Reply of newslive/list. */
public class ZBJson {

	public List<ZBBean> info;
}
