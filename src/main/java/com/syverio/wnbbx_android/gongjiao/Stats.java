package com.syverio.wnbbx_android.gongjiao;

import java.util.List;

/** The "stats" part of an Aibang stop search: the stops found. */
public class Stats {

	private List<Stat> stat;

	public List<Stat> getStat() {
		return stat;
	}

	public void setStat(List<Stat> stat) {
		this.stat = stat;
	}
}
