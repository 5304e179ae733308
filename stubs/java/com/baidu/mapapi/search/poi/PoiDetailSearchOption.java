/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a place's details by its uid. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String uid;

	public PoiDetailSearchOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}
