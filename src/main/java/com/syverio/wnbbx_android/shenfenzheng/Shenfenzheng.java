package com.syverio.wnbbx_android.shenfenzheng;

/** Result of an ID card lookup: birth date, sex and the region (att). */
public class Shenfenzheng {

	private String born;
	private String sex;
	private String att;

	public String getBorn() {
		return born;
	}

	public void setBorn(String born) {
		this.born = born;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAtt() {
		return att;
	}

	public void setAtt(String att) {
		this.att = att;
	}
}
