/*
 * Gson-annotated wrapper pairing a status with the unread count object.
 */
package com.evnovik.hbdt.activity.mine;

import com.google.gson.annotations.Expose;

/**
 * 获取未读消息数
 * 	*/
public class CountWeiReadMsgJson {
	@Expose
	public String status;
	@Expose
	public CountWeiReadMsg list;
}
