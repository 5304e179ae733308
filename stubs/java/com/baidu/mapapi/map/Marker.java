/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a marker, shown as its icon's view. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	View view;
	private Bundle extraInfo;
	private int zIndex;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
		super(map);
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Stored only: markers stack in the order they were added, not by z-index as in the real SDK.
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
