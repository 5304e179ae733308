/*
 * Gson-annotated holder for the unread message count, kept as a string.
 */
package com.evnovik.hbdt.activity.mine;

import com.google.gson.annotations.Expose;

/**
 * 未读消息数
 * **/
public class CountWeiReadMsg {
	@Expose
	public String num;
}
