/*
 * Shows a single walking or driving route on a Baidu map, using results already stored on
 * MyApplication by another screen. onCreateView reads both stored results, draws the first route
 * line of whichever is present, and fills in the destination title and an estimated travel time.
 * Both the detail row and the button open RouteDetailActivity, which reads the same stored
 * results. The lifecycle methods forward resume, pause and destroy to the MapView.
 */
package com.evnovik.hbdt.activity.changxing;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;

/**
 * 
 *Fragment：步行，驾车导航
 */
@SuppressLint("NewApi")
public class FeiGjFragment extends Fragment {
	private Button button;
	private MapView mMapView = null; // 地图View
	private BaiduMap mBaiduMap = null;
	private RelativeLayout see_detail_route;
	private TextView toPosition;
	private TextView useTime;

	// 浏览路线节点相关
	private OverlayManager routeOverlay = null;
	private WalkingRouteResult wResult;
	private DrivingRouteResult dResult;
	private MyApplication myApplication;

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view=inflater.inflate(R.layout.szbdaohang_tabcontent, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		toPosition = (TextView)view.findViewById(R.id.to_position);
		useTime = (TextView)view.findViewById(R.id.use_time);

		see_detail_route = (RelativeLayout)view.findViewById(R.id.see_detail_route);
		button = (Button) view.findViewById(R.id.button);

		// The route results are shared through the Application object rather than passed as
		// arguments, so they must be stored there before this fragment is shown.
		myApplication = (MyApplication)getActivity().getApplication();
		wResult = myApplication.getWalkingResult();
		dResult = myApplication.getDrivingResult();

		// Only non-null when the view is rebuilt on the same fragment instance; removing the old
		// overlay stops two routes from being drawn at once.
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
		}
		// Walking takes priority: if both results are stored, the driving result is ignored. If
		// neither is stored, nothing is drawn and the text fields keep their layout values.
		if (wResult != null) {
			// Only the first route line is shown; the code assumes the result holds at least one
			// line.
			toPosition.setText(wResult.getRouteLines().get(0).getTitle());
			System.out.println(wResult.getRouteLines().get(0).getTitle());

			// The duration is treated as seconds, e.g. 45 gives "45秒", 125 gives "2分钟" (the 5
			// leftover seconds are dropped), and 3725 gives 3725/3600 = 1 hour and (3725 %
			// 3600)/60 = 125/60 = 2 minutes.
			int usetime = wResult.getRouteLines().get(0).getDuration();
			if(usetime < 60){//秒
				useTime.setText("步行用时约"+usetime+"秒");
			}else{
				if(usetime < 3600){//分
					useTime.setText("步行用时约"+usetime/60+"分钟");
				}else{//小时
					useTime.setText("步行用时约"+usetime/3600+"小时"+(usetime%3600)/60+"分钟");
				}
			}

			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			// Lets the overlay handle taps on its own route markers.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(wResult.getRouteLines().get(0));
			overlay.addToMap();
			// zoomToSpan fits the whole route, but the fixed zoom level 15 set just after replaces
			// that zoom, so long routes may extend past the screen.
			overlay.zoomToSpan();
			MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15);
			mBaiduMap.setMapStatus(msu11);
		}else if(dResult != null){
			// Same seconds-to-text rules as the walking branch, with the driving label.
			int usetime = dResult.getRouteLines().get(0).getDuration();
			if(usetime < 60){//秒
				useTime.setText("驾车用时约"+usetime+"秒");
			}else{
				if(usetime < 3600){//分
					useTime.setText("驾车用时约"+usetime/60+"分钟");
				}else{//小时
					useTime.setText("驾车用时约"+usetime/3600+"小时"+(usetime%3600)/60+"分钟");
				}
			}

			toPosition.setText(dResult.getRouteLines().get(0).getTitle());
			System.out.println(dResult.getRouteLines().get(0).getTitle());

			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(dResult.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15);
			mBaiduMap.setMapStatus(msu11);
		}
		// No position extra is sent here, so RouteDetailActivity falls back to position 0.
		see_detail_route.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),RouteDetailActivity.class);
				startActivity(intent);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),RouteDetailActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs these lifecycle calls forwarded from its host to pause, resume and release
		// map rendering.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
