/*
 * A single-field holder whose events list stays null until a parser fills it.
 */
package com.evnovik.hbdt.activity.fuwu;

import java.util.List;

/** The "result" of a place's event detail (Baidu place/v2/eventdetail): the place's deals, read by fastjson. */
public class Result {
	public List<Events> events;
}
