/*
 * Holds only the shake result type, which a caller can read or overwrite.
 */
package com.evnovik.hbdt.bean;

/** Result of a lottery shake (gift/lottery data): type is "oprah" or "gift". */
public class YaoYao_info {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
