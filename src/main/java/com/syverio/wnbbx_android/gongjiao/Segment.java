package com.syverio.wnbbx_android.gongjiao;

/** One ride of a bus plan: the line and its stops joined by ';'. */
public class Segment {

	private String line_name;
	private String stats;

	public String getLine_name() {
		return line_name;
	}

	public void setLine_name(String line_name) {
		this.line_name = line_name;
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}
}
