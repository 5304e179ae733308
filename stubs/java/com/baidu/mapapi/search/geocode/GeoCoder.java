/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: reverse geocoding from the known places, answered on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option.location == null) {
			return false;
		}
		// The address comes from the nearest of the known places here, while the SDK asks Baidu's
		// servers to name the point.
		PoiInfo place = Places.nearest(option.location);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
				place == null ? null : place.address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Later answers are dropped. */
	public void destroy() {
		listener = null;
	}
}
