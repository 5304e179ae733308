/*
 * Plans a route by bus, car or on foot from the point in SouZhouBianActivity.ptCenter to the
 * lat/lng passed in the launching intent, and can hand the same pair to turn-by-turn navigation.
 * onCreate starts a transit search at once, and the three mode buttons re-run the search for their
 * mode and move the highlight. Every result arrives in the shared listener. On success it stores
 * the result in MyApplication, setting the other two modes to null so only one result is held, and
 * swaps a fragment into the tab content area. The bound media-player service is used only to pause
 * background music before navigation starts.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.changxing.BNavigatorActivity;
import com.evnovik.hbdt.activity.changxing.CXFragment;
import com.evnovik.hbdt.activity.changxing.FeiGjFragment;
import com.evnovik.hbdt.activity.changxing.GjFragment;
import com.evnovik.hbdt.service.MediaPlayerService;

public class Szbdaohang extends Activity {
	private Button gj;
	private Button jc;
	private Button bx;
	private RoutePlanSearch mSearch;
	private LinearLayout layout;
	private MyApplication myApplicatoin;
	private AlertDialog dialog;
	private String myLocation;
	private String targetLocation = "中国";
	/**
	 * Stays null until onServiceConnected runs, so daohang_here checks it before use.
	 */
	private MediaPlayerService.NatureBinder natureBinder;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			natureBinder = (MediaPlayerService.NatureBinder) service;
		}

	};

	/**
	 * Each callback tests an error condition and then its exact complement, so for any result
	 * exactly one of the two branches runs.
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener(){
		@Override//步行
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(Szbdaohang.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
           if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
        	   System.out.println(result.getRouteLines().get(0).getDistance());
        	   String toPosition = getIntent().getStringExtra("toPosition");
        	   // The first route line is relabelled with the intent's toPosition extra before it
        	   // is stored; get(0) needs a non-empty route list whenever the error is NO_ERROR.
        	   result.getRouteLines().get(0).setTitle(toPosition);
        	   myApplicatoin.setDrivingResult(null);
        	   myApplicatoin.setWalkingResult(result);
        	   myApplicatoin.setTransitResult(null);
        	   FragmentManager fragmentManager = getFragmentManager();
        	   FragmentTransaction bt = fragmentManager.beginTransaction();
        	   FeiGjFragment feiGjFragment = new FeiGjFragment();
        	   // replace drops whatever fragment currently fills szbdaohang_tabcontent before the
        	   // new one is shown.
        	   bt.replace(R.id.szbdaohang_tabcontent, feiGjFragment).show(feiGjFragment).commit();
           }
		}
		@Override//公交
		public void onGetTransitRouteResult(TransitRouteResult result) {
			// On a transit failure the dialog explains the problem and falls back to another mode.
			// ST_EN_TOO_NEAR simulates a tap on walking, and RESULT_NOT_FOUND simulates a tap on
			// driving. Any other error, or a null result, shows the dialog with the layout's own
			// text and starts no new search.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				View view = (View)getLayoutInflater().inflate(R.layout.change_to_buxing_dialog, null, false);
				TextView tishi = (TextView) view.findViewById(R.id.tishi);
				// show() comes before setContentView so the custom view replaces the layout
				// AlertDialog installs when it is first shown.
				dialog.show();
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				if(result != null && "ST_EN_TOO_NEAR".equals(result.error.toString())){//起终点距离太近
					tishi.setText("公交路线起终点太近，已为您推荐步行路线");
					// performClick runs bx's listener, which starts a walking search, moves the
					// highlight and clears the old content.
					bx.performClick();
				}else if(result != null && "RESULT_NOT_FOUND".equals(result.error.toString())){
					tishi.setText("公交路线未找到，路程较远，已为您推荐驾车路线");
					jc.performClick();
				}
			}
           if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
        	   myApplicatoin.setDrivingResult(null);
        	   myApplicatoin.setWalkingResult(null);
        	   myApplicatoin.setTransitResult(result);
        	   FragmentManager fragmentManager = getFragmentManager();
        	   FragmentTransaction bt = fragmentManager.beginTransaction();
        	   GjFragment gjFragment = new GjFragment();
        	   bt.replace(R.id.szbdaohang_tabcontent, gjFragment).show(gjFragment).commit();
           }
		}
		@Override//驾车
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			
			// Driving and walking failures only toast; unlike transit they trigger no fallback.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getApplicationContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
           if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
        	   String toPosition = getIntent().getStringExtra("toPosition");
        	   result.getRouteLines().get(0).setTitle(toPosition);
        	   myApplicatoin.setDrivingResult(result);
        	   myApplicatoin.setWalkingResult(null);
        	   myApplicatoin.setTransitResult(null);
        	   FragmentManager fragmentManager = getFragmentManager();
        	   FragmentTransaction bt = fragmentManager.beginTransaction();
        	   FeiGjFragment feiGjFragment = new FeiGjFragment();
        	   bt.replace(R.id.szbdaohang_tabcontent, feiGjFragment).show(feiGjFragment).commit();
           }
		}
    	
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.zszbdaohang);
		mSearch = RoutePlanSearch.newInstance();
		gj = (Button)findViewById(R.id.gg);//公交
		jc = (Button)findViewById(R.id.jc);//驾车
		bx = (Button)findViewById(R.id.bx);//步行
		// Built once and reused by every transit failure; onPause dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
		dialog = builder.create();
		layout = (LinearLayout)findViewById(R.id.szbdaohang_tabcontent);
		myApplicatoin = (MyApplication)getApplication();
		// Registered before the first search below, so the initial transit result has a receiver.
		mSearch.setOnGetRoutePlanResultListener(listener);
		final PlanNode stNode = PlanNode.withLocation(SouZhouBianActivity.ptCenter);
		// Missing lat/lng extras default to -1, giving an end point of (-1, -1).
		final PlanNode enNode = PlanNode.withLocation(new LatLng(getIntent().getDoubleExtra("lat", -1), getIntent().getDoubleExtra("lng", -1)));
		// Transit is pre-selected to match the search started on the next line.
		gj.setSelected(true);
		mSearch.transitSearch(new TransitRoutePlanOption()//公交
				.from(stNode).city(SouZhouBianActivity.city).to(enNode));
		gj.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				mSearch.transitSearch(new TransitRoutePlanOption()//公交
				.from(stNode).city(SouZhouBianActivity.city).to(enNode));
				gj.setTextColor(Color.WHITE);
				gj.setSelected(true);
				jc.setTextColor(Color.BLACK);
				jc.setSelected(false);
				bx.setTextColor(Color.BLACK);
				bx.setSelected(false);
				// Clearing the content right after starting a search leaves the area empty until
				// the listener installs the new result's fragment.
				layout.removeAllViews();
			}
		});
		jc.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				mSearch.drivingSearch(new DrivingRoutePlanOption()//驾车
				.from(stNode).to(enNode));
				gj.setTextColor(Color.BLACK);
				gj.setSelected(false);
				jc.setTextColor(Color.WHITE);
				jc.setSelected(true);
				bx.setTextColor(Color.BLACK);
				bx.setSelected(false);
				layout.removeAllViews();
			}
		});
		
		bx.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				mSearch.walkingSearch(new WalkingRoutePlanOption()//步行
				.from(stNode).to(enNode));
				gj.setTextColor(Color.BLACK);
				gj.setSelected(false);
				jc.setTextColor(Color.BLACK);
				jc.setSelected(false);
				bx.setTextColor(Color.WHITE);
				bx.setSelected(true);
				layout.removeAllViews();
			}
		});
		
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// targetLocation starts as a non-null constant and becomes the destination name
				// shown by the navigator.
				if(targetLocation== null){
					
					Toast.makeText(Szbdaohang.this, "目标地址不明确", Toast.LENGTH_LONG).show();
					
				}else{
					// Navigates to the same intent coordinates used for route planning.
					daohang_here(new LatLng(getIntent().getDoubleExtra("lat", -1), getIntent().getDoubleExtra("lng", -1)),targetLocation);
				}
			}
		});
		//返回
		findViewById(R.id.ib_finishs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//导航
	public void daohang_here(LatLng poi_location,String target) {
		// Builds start and end points and launches the navigator, pausing the service's background
		// music first. Any exception thrown here is only printed.
		try {
			// A Nav_state of 0 only produces a warning toast; execution still goes on to the
			// launch below.
			if(CXFragment.sp.getInt("Nav_state", 0)==0){
				Toast.makeText(Szbdaohang.this, "导航初始化失败", Toast.LENGTH_LONG).show();
			}
			if(target== null){
				Toast.makeText(Szbdaohang.this, "目标地址不明确", Toast.LENGTH_LONG).show();
			}else{
				//停止背景音乐
				try {
					if(natureBinder!=null){
						if(natureBinder.isPlaying()){
							// The arguments passed to playControl are used here only to stop the
							// service's playback when it reports isPlaying.
							natureBinder.playControl(0, 0);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				BNaviPoint startPoint = null;
				BNaviPoint endPoint = null;
				// BNaviPoint takes longitude before latitude; both points are tagged as BD09LL
				// coordinates.
				startPoint = new BNaviPoint(SouZhouBianActivity.ptCenter.longitude, SouZhouBianActivity.ptCenter.latitude, myLocation, BNaviPoint.CoordinateType.BD09LL);
				endPoint   = new BNaviPoint(poi_location.longitude, poi_location.latitude, target, BNaviPoint.CoordinateType.BD09LL);
				launchNavigator2(startPoint, endPoint);

			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("导航失败，请稍候重试");
		}
	}
	/**
	 * BIND_AUTO_CREATE creates the service if it isn't running. natureBinder arrives
	 * asynchronously through serviceConnection.
	 */
	private void connectToNatureService(){
		Intent intent = new Intent(this,MediaPlayerService.class);
		bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Logs the end point, then asks BaiduNaviManager to launch. When the SDK calls
	 * onJumpToNavigator, its configParams bundle is forwarded unchanged as extras to
	 * BNavigatorActivity. onJumpToDownloader does nothing.
	 */
	private void launchNavigator2(BNaviPoint startPoint,BNaviPoint endPoint) {
			double e_lon = endPoint.getLongitude();
			double e_la = endPoint.getLatitude();
			String e_lo = endPoint.getName();
			System.out.println("endPoint getLongitude= "+e_lon+"---getLatitude = "+e_la+"---getName = "+e_lo);
			BaiduNaviManager.getInstance().launchNavigator(Szbdaohang.this, startPoint, endPoint, 
					2, true, 1, 
					new BaiduNaviManager.OnStartNavigationListener() {

						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(Szbdaohang.this, 
									BNavigatorActivity.class);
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
	// Binds on every resume with the same connection object; onDestroy unbinds it once.
	connectToNatureService();
	super.onResume();
	}	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the fallback dialog whenever the activity leaves the foreground.
		dialog.dismiss();
	}
  @Override
  protected void onDestroy() {	  
      // Releases the route search before the service is unbound and the activity is torn down.
      mSearch.destroy();
    unbindService(serviceConnection);
      super.onDestroy();
  }
	
}
