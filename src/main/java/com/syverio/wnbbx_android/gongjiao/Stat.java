package com.syverio.wnbbx_android.gongjiao;

/** A bus stop: its name and the lines through it joined by ';'. */
public class Stat {

	private String name;
	private String line_names;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLine_names() {
		return line_names;
	}

	public void setLine_names(String line_names) {
		this.line_names = line_names;
	}
}
