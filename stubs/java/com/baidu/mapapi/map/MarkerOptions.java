/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a marker's point and icon. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	@Override
	Overlay create(BaiduMap map) {
		if (position == null || icon == null) {
			throw new IllegalStateException("a marker needs its position and icon");
		}
		return new Marker(map, position, icon);
	}
}
