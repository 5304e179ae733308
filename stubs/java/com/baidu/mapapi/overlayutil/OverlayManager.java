/* Stand-in for Baidu's map overlay helpers (com.baidu.mapapi.overlayutil), which no registry serves: a group of overlays added, removed and shown together; it hears the marker taps. */
package com.baidu.mapapi.overlayutil;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions o : options) {
				overlays.add(baiduMap.addOverlay(o));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
	}

	/** Shows all the overlays' points. */
	public void zoomToSpan() {
		// Reads the options rather than the added overlays and counts line points too, while the
		// real helper fits only the added markers, so this works even before addToMap.
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		int n = 0;
		List<OverlayOptions> options = getOverlayOptions();
		for (OverlayOptions o : options == null ? new ArrayList<OverlayOptions>() : options) {
			List<LatLng> points = new ArrayList<LatLng>();
			if (o instanceof MarkerOptions) {
				points.add(((MarkerOptions) o).getPosition());
			} else if (o instanceof PolylineOptions) {
				points.addAll(((PolylineOptions) o).getPoints());
			}
			for (LatLng p : points) {
				bounds.include(p);
				n++;
			}
		}
		if (n > 0) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
		}
	}

	/** A plain square marker of one colour. */
	static BitmapDescriptor dot(int color) {
		Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return BitmapDescriptorFactory.fromBitmap(b);
	}

	/** A route: its line through the steps' points, a start marker and an end marker. */
	static List<OverlayOptions> route(List<? extends RouteStep> steps, BitmapDescriptor start, BitmapDescriptor end) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep s : steps) {
			points.addAll(s.getWayPoints());
		}
		if (points.size() < 2) {
			return options;
		}
		options.add(new PolylineOptions().points(points));
		// A missing icon falls back to a plain square here, unlike the real helpers' own start and
		// end images.
		options.add(new MarkerOptions().position(points.get(0)).icon(start != null ? start : dot(0xFF2E9E44)));
		options.add(new MarkerOptions().position(points.get(points.size() - 1))
				.icon(end != null ? end : dot(0xFFD93A2B)));
		return options;
	}
}
