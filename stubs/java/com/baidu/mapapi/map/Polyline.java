/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a line through points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	final List<LatLng> points;

	Polyline(BaiduMap map, List<LatLng> points) {
		super(map);
		this.points = points;
	}
}
