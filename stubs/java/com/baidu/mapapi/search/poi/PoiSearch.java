/*
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: place
 * search computed from the request. A keyword names its places (Places), a page at a time,
 * around the set location when the city is the set location's (another city: AMBIGUOUS_KEYWORD
 * naming it), or within the radius of the given point. Answers come on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	/** How far a city search looks around the set location (metres). */
	private static final int CITY_RADIUS = 5000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The places come from the local Places list around the set location, not from Baidu's online
	 * place search as in the SDK.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		PoiInfo home = Places.home();
		PoiResult result = new PoiResult();
		if (home == null || isEmpty(option.keyword) || isEmpty(option.city)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else if (!home.address.contains(option.city.replace("市", ""))) {
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			CityInfo city = new CityInfo();
			city.city = option.city;
			city.num = Places.PER_KEYWORD;
			result.suggestCities.add(city);
		} else {
			page(result, option.keyword, home.location, CITY_RADIUS, home.city, option.pageNum, option.pageCapacity);
		}
		answer(result);
		return true;
	}

	/**
	 * This is local too: only the known Places within the radius of the point are found, never by
	 * a server query.
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		PoiInfo home = Places.home();
		PoiResult result = new PoiResult();
		if (option.location == null || isEmpty(option.keyword)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			page(result, option.keyword, option.location, option.radius, home == null ? "" : home.city,
					option.pageNum, option.pageCapacity);
		}
		answer(result);
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult(Places.byUid(option.uid));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static void page(PoiResult result, String keyword, LatLng centre, int radius, String city, int page,
			int capacity) {
		result.pois.addAll(Places.around(keyword.trim(), centre, radius, city, page * capacity, (page + 1) * capacity));
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
	}

	private void answer(final PoiResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	/** Later answers are dropped. */
	public void destroy() {
		listener = null;
	}
}
