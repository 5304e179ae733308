/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a thing added to the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}
}
