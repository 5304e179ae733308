/* Stand-in for Baidu's map overlay helpers (com.baidu.mapapi.overlayutil), which no registry serves: a walking route on the map (line, start and end markers). */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine line;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return line == null ? new ArrayList<OverlayOptions>()
				: route(line.getAllStep(), getStartMarker(), getTerminalMarker());
	}

	/** The start marker's picture; null: the default. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker's picture; null: the default. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
