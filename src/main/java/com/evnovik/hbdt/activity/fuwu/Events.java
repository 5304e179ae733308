/*
 * Plain data holder with five string fields. Each field has a getter and setter that simply read
 * or replace it, with no validation or conversion.
 */
package com.evnovik.hbdt.activity.fuwu;

public class Events {
	/**
	 * The fields have package access, so classes in this package can also read them directly; each
	 * starts as null until set.
	 */
	String groupon_image;
	String cn_name;
	String groupon_num;
	String groupon_url_mobile;
	String groupon_price;

	public String getGroupon_image() {
		return groupon_image;
	}

	public void setGroupon_image(String groupon_image) {
		this.groupon_image = groupon_image;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getGroupon_num() {
		return groupon_num;
	}

	public void setGroupon_num(String groupon_num) {
		this.groupon_num = groupon_num;
	}

	public String getGroupon_url_mobile() {
		return groupon_url_mobile;
	}

	public void setGroupon_url_mobile(String groupon_url_mobile) {
		this.groupon_url_mobile = groupon_url_mobile;
	}

	public String getGroupon_price() {
		return groupon_price;
	}

	public void setGroupon_price(String groupon_price) {
		this.groupon_price = groupon_price;
	}

}
