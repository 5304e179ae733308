/*
 * Adapter that lists POI search results, each row showing a numbered name, its address and two
 * buttons. The "go" button marks a POI as clicked, stores its location and calls go_here on the
 * owning CXFragment; the "daohang" button stores the location and calls daohang_here with the POI
 * name. Rows are recycled through a view holder.
 */
package com.evnovik.hbdt.activity.changxing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.evnovik.hbdt.R;

import java.util.List;

/**
 * 
 *[搜索列表适配器]
 */
public class SousuoAdapter extends BaseAdapter {

	private List<PoiInfo> list;
	private Activity act;
	private CXFragment activity;

	public SousuoAdapter(CXFragment activity2, List<PoiInfo> allPoi) {
		list = allPoi;
		activity = activity2;
		// The host Activity is taken once at construction, so the fragment must already be
		// attached to an Activity when the adapter is created.
		act = activity.getActivity();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row id is just its index in the list.
		return index;
	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById calls.
	 */
	class Holder {
		TextView title;
		TextView address;
		ImageButton go;
		ImageButton daohang;
	}

	@Override
	public View getView(final int index, View view, ViewGroup arg2) {
		Holder holder = null;
		if (view == null) {
			view = act.getLayoutInflater().inflate(R.layout.sousuo_item, null);
			holder = new Holder();
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.go = (ImageButton) view.findViewById(R.id.go);
			holder.daohang = (ImageButton) view.findViewById(R.id.daohang);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Copied into final locals so the click listeners below capture this row's POI rather than
		// reading the list later.
		final LatLng targetPosition = list.get(index).location;
		final String title = list.get(index).name;
		// Numbering is one-based: index 0 shows as "1. " followed by the name.
		holder.title.setText((index + 1) + ". " + title);
		holder.address.setText("\t\t\t" + list.get(index).address);
		// Listeners are reset on every bind, so a recycled row always acts on the POI it currently
		// shows.
		holder.go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the "go" button sets the clicked-POI flag; the navigation button leaves it
				// unchanged.
				activity.setClickPoi(true);
				activity.setPoi_location(targetPosition);
				activity.go_here(targetPosition);
			}
		});

		holder.daohang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.setPoi_location(targetPosition);
				activity.daohang_here(targetPosition, title);
			}
		});

		return view;
	}
}
