/*
 * Plain holder for a status reply: three message strings and a boolean status, with getters,
 * setters and a toString that prints all four fields.
 */
package com.evnovik.hbdt.bean;

public class LiveStatu {

	private String actionErrors;
	private String actionMessages;
	private String fieldErrors;
	/**
	 * Defaults to false until setStatus is called.
	 */
	private boolean status;

	@Override
	public String toString() {
		return "LiveStatu [actionErrors=" + actionErrors + ", actionMessages="
				+ actionMessages + ", fieldErrors=" + fieldErrors + ", status="
				+ status + "]";
	}

	public String getActionErrors() {
		return actionErrors;
	}

	public void setActionErrors(String actionErrors) {
		this.actionErrors = actionErrors;
	}

	public String getActionMessages() {
		return actionMessages;
	}

	public void setActionMessages(String actionMessages) {
		this.actionMessages = actionMessages;
	}

	public String getFieldErrors() {
		return fieldErrors;
	}

	public void setFieldErrors(String fieldErrors) {
		this.fieldErrors = fieldErrors;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
