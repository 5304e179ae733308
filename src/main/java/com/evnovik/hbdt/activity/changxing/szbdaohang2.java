/*
 * Shows route plans from the device's current position to a target whose coordinates arrive as the
 * "lat" and "lng" intent extras, and can hand off to turn-by-turn navigation. The first location
 * fix stores the position in CXFragment.ptCenter and the address and city in fields, then posts to
 * the handler, which builds the start and end plan nodes and selects the driving tab. Each tab
 * button starts a transit, driving or walking search. The result listener stores the successful
 * result in MyApplication, clears the other two, and swaps a fragment into the tab container. The
 * navigation button pauses the bound media service if it is playing and launches BaiduNaviManager,
 * which opens BNavigatorActivity.
 */
package com.evnovik.hbdt.activity.changxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.service.MediaPlayerService;

public class szbdaohang2 extends Activity {
	private Button gj;
	private Button jc;
	private Button bx;
	private Button button1;
	/**
	 * Shared by the three tab buttons and the handler; its one listener receives every search
	 * result, and onDestroy destroys it.
	 */
	private RoutePlanSearch mSearch;
	private LinearLayout layout;
	private PlanNode stNode;// 起点
	private PlanNode enNode;// 终点
	private MyApplication myApplicatoin;
	private LocationClient mLocClient;
	/**
	 * Set by the location listeners and used only as the city of transit searches, so it is null
	 * until a fix arrives.
	 */
	private String city;
	private String myLocation;// 当前位置的描述信息
	/**
	 * Null until onServiceConnected runs, which is why daohang_here checks it before use.
	 */
	private MediaPlayerService.NatureBinder natureBinder;
	/**
	 * Built once in onCreate and reused for every transit-failure notice; onPause dismisses it.
	 */
	private AlertDialog dialog;
	/************* 百度定位请求 *********************/
	private LocationClient baduduManager;
	/**
	 * Created as a field on the main thread, so handleMessage runs there. msg.what is ignored, and
	 * every message rebuilds both plan nodes from the latest ptCenter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			 stNode = PlanNode.withLocation(CXFragment.ptCenter);
			// A missing extra defaults to -1, so an intent with no "lat" and "lng" gives the end
			// point LatLng(-1, -1).
			LatLng to=new LatLng(getIntent().getDoubleExtra("lat", -1), getIntent().getDoubleExtra("lng", -1));
			enNode=PlanNode.withLocation(to);
			System.out.println(getIntent().getDoubleExtra("lat", -1)+";;"+getIntent().getDoubleExtra("lng", -1));
			// Clicking the driving tab marks it selected, shows the navigation button and clears
			// the tab container before the route is requested.
			jc.performClick();
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		};
	};
	/**
	 * Only checked for null by the navigation button and passed as the end point's name.
	 */
	private String targetLocation="中国";//目标地址
	/**
	 * Needs CXFragment.ptCenter to be set, because the start point is read from it; a null address
	 * returns early with a toast and does nothing else.
	 */
	public void daohang_here(LatLng poi_location, String address)
	{
		if (address == null)
		{
			Toast.makeText(this, "目标地址不明确", Toast.LENGTH_LONG).show();
			return;
		}
		// Stopping playback is best effort: an exception from the binder is printed and navigation
		// still goes ahead.
		try {
			if (natureBinder != null && natureBinder.isPlaying())
				natureBinder.playControl(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Both points are passed as BD09LL. Failures here are only logged, and the user gets
			// no feedback.
			BNaviPoint startPoint = new BNaviPoint(CXFragment.ptCenter.longitude, CXFragment.ptCenter.latitude, myLocation, 
					BNaviPoint.CoordinateType.BD09LL);
			BNaviPoint endPoint = new BNaviPoint(poi_location.longitude,poi_location.latitude,address,BNaviPoint.CoordinateType.BD09LL);
			launchNavigator2(startPoint, endPoint);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("导航失败，请稍候重试");
		}

	}
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is kept for the life of the activity; onServiceDisconnected leaves the
			// field unchanged.
			natureBinder = (MediaPlayerService.NatureBinder) service;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialized before any Baidu search or location object is created below.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.zszbdaohang);
		// 初始化搜索模块
		mSearch = RoutePlanSearch.newInstance();
		gj = (Button) findViewById(R.id.gg);
		jc = (Button) findViewById(R.id.jc);
		bx = (Button) findViewById(R.id.bx);
		button1 = (Button) findViewById(R.id.button1);
	
		// The dialog is built with no content here; onGetTransitRouteResult supplies its view
		// after showing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
		dialog = builder.create();
		layout = (LinearLayout) findViewById(R.id.szbdaohang_tabcontent);
		myApplicatoin = (MyApplication) getApplication();
		
		/**** 添加百度导航 *****/
		mSearch.setOnGetRoutePlanResultListener(listener);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a BD09LL fix with an address every 1000 ms, but MyLocationListenner stops the
		// client after the first non-null fix.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		/*** 构建导航事件 ***/
		gj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transit tab hides the navigation button, and its search also needs the city
				// from the location fix.
				button1.setVisibility(View.GONE);
				// 显示公交路线
				mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(city).to(enNode));
				gj.setSelected(true);
				jc.setSelected(false);
				bx.setSelected(false);
				layout.removeAllViews();
			}
		});
		// The driving and walking tabs show the navigation button again; each search result fills
		// the container that is cleared here.
		jc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button1.setVisibility(View.VISIBLE);
				mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
				gj.setSelected(false);
				jc.setSelected(true);
				bx.setSelected(false);
				layout.removeAllViews();
			}
		});
		bx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button1.setVisibility(View.VISIBLE);
				mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
				gj.setSelected(false);
				jc.setSelected(false);
				bx.setSelected(true);
				layout.removeAllViews();
			}
		});
		// Navigates to the intent's coordinates, with the same -1 defaults as the handler, and
		// uses targetLocation as the destination's name.
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (targetLocation == null)
				{
					Toast.makeText(szbdaohang2.this, "目标地址不明确",Toast.LENGTH_LONG).show();
					return;
				}
				daohang_here(new LatLng(getIntent().getDoubleExtra("lat", -1), getIntent().getDoubleExtra("lng", -1)), targetLocation);
			}
		});
		// Closes this screen; onDestroy then stops location, the search and the service binding.
		findViewById(R.id.ib_finishs).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

	/************* 搜索事件 *****************/

	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		// Only NO_ERROR gets past the first check, so any other error, ambiguous addresses
		// included, ends with the toast.
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(szbdaohang2.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				System.out.println(result.getRouteLines().get(0).getDistance());
				final String toPosition= getIntent().getStringExtra("toPosition");
				// get(0) throws IndexOutOfBoundsException if the result has no route lines.
				result.getRouteLines().get(0).setTitle(toPosition);
				
				// Exactly one of the three results stays non-null in MyApplication, so the
				// fragment shown next reads the latest search.
				myApplicatoin.setDrivingResult(null);
				myApplicatoin.setWalkingResult(result);
				myApplicatoin.setTransitResult(null);
				FeiGjFragment feiGj = new FeiGjFragment();
				getFragmentManager().beginTransaction().replace(R.id.szbdaohang_tabcontent, feiGj).show(feiGj)
						.commit();

			}

		}

		// Unlike the other callbacks, a failure shows a dialog and may switch tabs. ST_EN_TOO_NEAR
		// clicks the walking tab and RESULT_NOT_FOUND clicks the driving tab. Other errors show
		// the dialog with its layout's own text.
		public void onGetTransitRouteResult(TransitRouteResult result) {

			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				View view=getLayoutInflater().inflate(R.layout.change_to_buxing_dialog, null,false);
				TextView tishi=(TextView) view.findViewById(R.id.tishi);
				// AlertDialog installs its own content when first shown, so the custom view is set
				// after show() to replace it.
				dialog.show();
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				// A null result still shows the dialog but returns here, before result.error is
				// read below.
				if (result == null) {
					return;
				}
				if ("ST_EN_TOO_NEAR".equals(result.error.toString())) {
					tishi.setText("公交路线起终点太近，已为您推荐步行路线");	
					bx.performClick();
				} else if ("RESULT_NOT_FOUND".equals(result.error.toString())) {
					tishi.setText("公交路线未找到，路程较远，已为您推荐驾车路线");
					jc.performClick();
				}
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			}
			// A failed result also reaches this point but matches neither check, so nothing more
			// happens.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				myApplicatoin.setDrivingResult(null);
				myApplicatoin.setWalkingResult(null);
				myApplicatoin.setTransitResult(result);
				GjFragment gj = new GjFragment();
				getFragmentManager().beginTransaction().replace(R.id.szbdaohang_tabcontent, gj).show(gj).commit();

			}

		}

		public void onGetDrivingRouteResult(DrivingRouteResult result) {

			// Same flow as the walking callback, except that the result is stored as the driving
			// result.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getApplicationContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				final String toPosition= getIntent().getStringExtra("toPosition");
				result.getRouteLines().get(0).setTitle(toPosition);
				myApplicatoin.setDrivingResult(result);
				myApplicatoin.setWalkingResult(null);
				myApplicatoin.setTransitResult(null);
				FeiGjFragment feiGj = new FeiGjFragment();
				getFragmentManager().beginTransaction().replace(R.id.szbdaohang_tabcontent, feiGj).show(feiGj)
						.commit();
			}
		}

	};

	/**
	 * Called on every onResume; BIND_AUTO_CREATE creates MediaPlayerService if it is not already
	 * running.
	 */
	private void connectToNatureService() {
		Intent intent = new Intent(szbdaohang2.this, MediaPlayerService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Only the end point is logged; the navigator is started with GPS on and the fixed arguments 2
	 * and 1 as shown.
	 */
	private void launchNavigator2(BNaviPoint startPoint, BNaviPoint endPoint) {
		
		double e_lon = endPoint.getLongitude();
		double e_la = endPoint.getLatitude();
		String e_lo = endPoint.getName();
		System.out.println("endPoint getLongitude= "+e_lon +"---getLatitude = " + e_la + "---getName = " + e_lo );
		
		boolean useGps = true;// 启用gps
		int drivingType = 1;
		BaiduNaviManager.getInstance().launchNavigator(szbdaohang2.this, startPoint, endPoint, 2, useGps, drivingType,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The manager's config bundle is passed unchanged as the extras of
						// BNavigatorActivity.
						Intent intent = new Intent(szbdaohang2.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	@Override
	public void onResume() {
		connectToNatureService();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the dialog from staying on screen while the activity is paused; dismissing a
		// dialog that is not showing does nothing.
		dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client, route search and service binding taken in onCreate and
		// onResume.
		mLocClient.stop();
		mSearch.destroy();
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Handles only the first non-null fix. It updates ptCenter, the address and the city, asks
		 * the handler to plan routes, then stops the client so the 1000 ms updates end.
		 */
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			System.out.println(location.getAddrStr() + "/" + location.getLatitude() + "/" + location.getLongitude());
			CXFragment.ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
			myLocation = location.getAddrStr();
			city = location.getCity();
			handler.sendEmptyMessage(1);
			mLocClient.stop();
		}

		/**
		 * Only logs the POI coordinates.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			Log.e("test", poiLocation.getLatitude() + "===" + poiLocation.getLongitude());
		}
	}
	
	/*****************
	 * 百度定位**********************************************************************************************
	 * ********************************************************************************************
	 ****************************/
	private void openLocation() {
		// The second client is created once and reused; each call to openLocation starts it again.
		if (baduduManager == null) {
			baduduManager = new LocationClient(this);
			final LocationClientOption option = new LocationClientOption();
			// 设置定位选项
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// Unlike mLocClient, this client asks for GCJ02 coordinates in high-accuracy mode,
			// with a fix every 600000 ms, which is ten minutes.
			option.setCoorType("gcj02");
			option.setScanSpan(600000);
			option.setIsNeedAddress(true);
			baduduManager.setLocOption(option);
			baduduManager.registerLocationListener(mBdLocationListener);
		}
		// 启动定位
		baduduManager.start();
	}
	/**
	 * Handles fixes the same way as MyLocationListenner but leaves the client running, so each fix
	 * posts to the handler again and reruns the driving search. A null fix shows a toast instead.
	 */
	private BDLocationListener mBdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				CXFragment.ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
				myLocation = location.getAddrStr();
				city = location.getCity();
				handler.sendEmptyMessage(1);
			} else {
				Toast.makeText(szbdaohang2.this, "网络链接错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	

}
