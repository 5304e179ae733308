/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: place search answers. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
