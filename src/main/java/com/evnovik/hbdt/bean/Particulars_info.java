/*
 * Holds one help detail, the list of its bidders and an int flag for whether a bidder has been
 * chosen, reached only through plain getters and setters.
 */
package com.evnovik.hbdt.bean;

import com.evnovik.hbdt.activity.fuwu.bean.CandidateInfo;
import com.evnovik.hbdt.activity.fuwu.bean.DetailInfo;

import java.util.List;

public class Particulars_info {

	/** 帮忙详情*/
	private DetailInfo list;
	/** 竞标人列表*/
	private List<CandidateInfo> candidate;
	/** 竞标人是否已选中*/
	private int integralchecked;
	/**
	 * getInfo and setInfo read and write the field named list, which holds one DetailInfo, not a
	 * list.
	 */
	public DetailInfo getInfo() {
		return list;
	}
	public void setInfo(DetailInfo info) {
		this.list = info;
	}
	public List<CandidateInfo> getCandidate() {
		return candidate;
	}
	public void setCandidate(List<CandidateInfo> candidate) {
		this.candidate = candidate;
	}
	public int getIntegralchecked() {
		return integralchecked;
	}
	public void setIntegralchecked(int integralchecked) {
		this.integralchecked = integralchecked;
	}
}
