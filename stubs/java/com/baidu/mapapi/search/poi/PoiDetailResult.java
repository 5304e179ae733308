/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a place's details. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private final PoiInfo poi;

	PoiDetailResult(PoiInfo poi) {
		this.poi = poi;
		if (poi == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public String getUid() {
		return poi.uid;
	}

	public String getName() {
		return poi.name;
	}

	public String getAddress() {
		return poi.address;
	}

	public String getTelephone() {
		return poi.phoneNum;
	}

	public LatLng getLocation() {
		return poi.location;
	}

	@Override
	public String toString() {
		return poi == null ? "PoiDetailResult: " + error : "PoiDetailResult: " + poi.name + " " + poi.address;
	}
}
