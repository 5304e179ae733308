/*
 * Lists the bus/transit route plans from the TransitRouteResult stored on MyApplication. Tapping a
 * row opens RouteDetailActivity with that row's id as the selected plan.
 */
package com.evnovik.hbdt.activity.changxing;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.search.route.TransitRouteResult;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.GjListViewAdapter;

/**
 * 公交
 */

@SuppressLint("NewApi")
public class GjFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private TransitRouteResult tResult;
	private MyApplication myApplication;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		//获取布局
		final View view = inflater.inflate(R.layout.szbdaohang_gjlistview, container, false);
		listView = (ListView) view.findViewById(R.id.gjliebiao);

		myApplication = (MyApplication) getActivity().getApplication();

		// The result is read from the shared Application object, so it must be stored before this
		// fragment is created.
		tResult = myApplication.getTransitResult();
		GjListViewAdapter adapter = new GjListViewAdapter(getActivity(), tResult);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),RouteDetailActivity.class);
		// The adapter row id is sent as a long; RouteDetailActivity reads it with getLongExtra and
		// narrows it to int.
		intent.putExtra("position", id);
		startActivity(intent);
	}
}
