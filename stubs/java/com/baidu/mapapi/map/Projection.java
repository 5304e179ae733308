/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: screen points from the map's centre and zoom (Mercator scale at the centre). */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;
	private final View view;

	Projection(BaiduMap map, View view) {
		this.map = map;
		this.view = view;
	}

	/** Pixels per degree of longitude. */
	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360 * view.getResources().getDisplayMetrics().density;
	}

	private double cos() {
		return Math.cos(Math.toRadians(map.center.latitude));
	}

	/**
	 * Latitude scales by the centre's factor alone, so points far from the centre drift from the
	 * real SDK's Mercator positions.
	 */
	public Point toScreenLocation(LatLng ll) {
		double s = scale();
		return new Point((int) Math.round(view.getWidth() / 2.0 + (ll.longitude - map.center.longitude) * s),
				(int) Math.round(view.getHeight() / 2.0 - (ll.latitude - map.center.latitude) * s / cos()));
	}

	public LatLng fromScreenLocation(Point p) {
		double s = scale();
		return new LatLng(map.center.latitude - (p.y - view.getHeight() / 2.0) * cos() / s,
				map.center.longitude + (p.x - view.getWidth() / 2.0) / s);
	}
}
