/*
 * Holds status as a String, so a success check compares text.
 */
package com.evnovik.hbdt.bean;

/** Reply of the simple server calls: only the status code is read (1001 = success). */
public class ResultStatus {

	private String status;

	public String getStatus() {
		return status;
	}
}
