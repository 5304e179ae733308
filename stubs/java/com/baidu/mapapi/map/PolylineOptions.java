/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a line's points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	@Override
	Overlay create(BaiduMap map) {
		if (points == null || points.size() < 2) {
			throw new IllegalStateException("a line needs two points or more");
		}
		return new Polyline(map, points);
	}
}
