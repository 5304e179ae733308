/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: what addOverlay builds. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create(BaiduMap map);
}
