/*
 * Gson model for a banner response: a status string plus the list of banner entries.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BmBannerJson {
	
	@Expose
	public String status;
	
	@Expose
	public List<BmBannerList> data;
}
