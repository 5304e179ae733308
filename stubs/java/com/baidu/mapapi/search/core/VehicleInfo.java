/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: the bus of a transit step. */
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private final String title;
	private final int passStationNum;

	public VehicleInfo(String title, int passStationNum) {
		this.title = title;
		this.passStationNum = passStationNum;
	}

	public String getTitle() {
		return title;
	}

	public int getPassStationNum() {
		return passStationNum;
	}
}
