package com.syverio.wnbbx_android.gongjiao;

import java.util.ArrayList;

/** The "buses" part of an Aibang transfer search: the plans found. */
public class Buses {

	private ArrayList<Bus> bus;

	public ArrayList<Bus> getBus() {
		return bus;
	}

	public void setBus(ArrayList<Bus> bus) {
		this.bus = bus;
	}
}
