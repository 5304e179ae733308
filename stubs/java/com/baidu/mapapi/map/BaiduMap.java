/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: the map's state
 * (centre, zoom and its limits, my location, traffic flag), its overlays and info window, shown by
 * MapView; a tap on a marker reaches the marker listener.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final Projection projection;
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12;
	private float maxZoom = 21;
	private float minZoom = 3;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerListener;
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private volatile MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private boolean trafficEnabled;

	BaiduMap(MapView view) {
		this.view = view;
		this.projection = new Projection(this, view);
	}

	public Projection getProjection() {
		return projection;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
		setZoom(zoom);
	}

	private void setZoom(float z) {
		zoom = Math.max(minZoom, Math.min(maxZoom, z));
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			setZoom(update.zoom);
		}
		if (update.bounds != null && view.getWidth() > 0) {
			LatLngBounds b = update.bounds;
			center = b.getCenter();
			double lngSpan = Math.max(b.northeast.longitude - b.southwest.longitude, 1e-6);
			double latSpan = Math.max((b.northeast.latitude - b.southwest.latitude)
					/ Math.cos(Math.toRadians(center.latitude)), 1e-6);
			double density = view.getResources().getDisplayMetrics().density;
			double zx = Math.log(view.getWidth() * 0.8 * 360 / (256 * density * lngSpan)) / Math.log(2);
			double zy = Math.log(view.getHeight() * 0.8 * 360 / (256 * density * latSpan)) / Math.log(2);
			setZoom((float) Math.floor(Math.min(zx, zy)));
		}
		relayout();
	}

	/**
	 * Jumps to the new status at once, where the real SDK animates the camera there.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Only stored; nothing here reads it, while the real SDK draws my location with the given mode
	 * and marker.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.overlays.postInvalidate();
	}

	/** May be called from any thread. */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.overlays.postInvalidate();
	}

	MyLocationData myLocation() {
		return myLocationEnabled ? myLocationData : null;
	}

	/**
	 * The flag is only stored: this stub draws no traffic layer, unlike the real SDK, which
	 * overlays traffic on the map.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			throw new IllegalArgumentException("overlay options must not be null");
		}
		final Overlay overlay = options.create(this);
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			marker.view = marker.icon.newView(view.getContext());
			marker.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerListener != null) {
						markerListener.onMarkerClick(marker);
					}
				}
			});
			view.overlays.place(marker.view, marker.position, 0);
		} else {
			view.overlays.invalidate();
		}
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		if (overlay instanceof Marker) {
			view.overlays.removeView(((Marker) overlay).view);
		}
		view.overlays.invalidate();
	}

	List<List<LatLng>> lines() {
		List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				lines.add(((Polyline) o).points);
			}
		}
		return lines;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			remove(o);
		}
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.infoLayer.place(window.view, window.position, window.yOffset);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.infoLayer.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	private void relayout() {
		view.overlays.requestLayout();
		view.overlays.invalidate();
		view.infoLayer.requestLayout();
	}
}
