/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: geocoder answers. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
