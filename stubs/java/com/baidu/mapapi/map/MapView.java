/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: the map view. No
 * tiles: a plain background on which the markers, route lines, my location and the info window
 * are placed from the map's centre and zoom. Child 0 holds the overlays, child 1 the info window,
 * child 2 is the zoom control (as the app expects).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	final Layer overlays;
	final Layer infoLayer;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEDE9E0);
		map = new BaiduMap(this);
		overlays = new Layer(context);
		infoLayer = new Layer(context);
		addView(overlays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(infoLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom + 1));
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom - 1));
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These do nothing here; the real MapView pauses, resumes and releases its map rendering
	 * through them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Places each child view with its bottom centre at its point (LatLng and y offset in its tag). */
	class Layer extends ViewGroup {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Layer(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			super.onMeasure(widthSpec, heightSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Object[] at = (Object[]) child.getTag();
				Point p = map.getProjection().toScreenLocation((LatLng) at[0]);
				int x = p.x - child.getMeasuredWidth() / 2;
				int y = p.y + (Integer) at[1] - child.getMeasuredHeight();
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (this != overlays) {
				return;
			}
			paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
			paint.setColor(0xFF3385FF);
			for (List<LatLng> line : map.lines()) {
				for (int i = 1; i < line.size(); i++) {
					Point a = map.getProjection().toScreenLocation(line.get(i - 1));
					Point b = map.getProjection().toScreenLocation(line.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			}
			MyLocationData me = map.myLocation();
			if (me != null) {
				Point p = map.getProjection().toScreenLocation(new LatLng(me.latitude, me.longitude));
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}

		void place(View view, LatLng at, int yOffset) {
			view.setTag(new Object[] {at, yOffset});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
