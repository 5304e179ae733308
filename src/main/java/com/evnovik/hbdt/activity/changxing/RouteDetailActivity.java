/*
 * Shows step details for a walking, driving or transit route in a list. It reads the selected plan
 * index from the launching Intent and hands it, together with all three route results stored on
 * MyApplication, to RouteDetailAdapter. The back button just closes the screen.
 */
package com.evnovik.hbdt.activity.changxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mapapi.search.route.TransitRouteResult;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.RouteDetailAdapter;

/**
 * 
 * 乘车导航中的，步行，驾车，公交的详情
 */
public class RouteDetailActivity extends Activity implements View.OnClickListener{

	private ListView detail_listView;
	private int position;
	private ImageButton back;

	private TransitRouteResult tResult;
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);

		Intent intent = getIntent();
		// Defaults to 0 when no extra is sent, as when opened from FeiGjFragment.
		position = (int) intent.getLongExtra("position", 0);

		myApplication = (MyApplication) getApplication();
		tResult = myApplication.getTransitResult();

		back = (ImageButton) findViewById(R.id.ib_finishs);
		detail_listView = (ListView)findViewById(R.id.route_detail_listview);

		// All three result types are passed; results not set on MyApplication are passed as they
		// are stored.
		RouteDetailAdapter adapter = new RouteDetailAdapter(this, myApplication.getWalkingResult(),myApplication.getDrivingResult(), tResult, position);
		detail_listView.setAdapter(adapter);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click here closes the screen.
		finish();
	}
}
