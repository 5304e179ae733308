/* Stand-in for Baidu's map overlay helpers (com.baidu.mapapi.overlayutil), which no registry serves: a page of places as markers; a tap gives the place's index. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
	private PoiResult result;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (result != null) {
			for (PoiInfo p : result.getAllPoi()) {
				options.add(new MarkerOptions().position(p.location).icon(dot(0xFF3385FF)));
			}
		}
		return options;
	}

	/** A tap on the place at index; true when handled. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = overlays.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
