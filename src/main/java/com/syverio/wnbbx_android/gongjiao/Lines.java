package com.syverio.wnbbx_android.gongjiao;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The "lines" part of an Aibang line search: the lines found, one JSON object each. */
public class Lines {

	private List<JSONObject> line;

	public List<JSONObject> getLine() {
		return line;
	}

	public void setLine(List<JSONObject> line) {
		this.line = line;
	}
}
