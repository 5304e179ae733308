/*
 * Plans routes from the device's current position to a destination given in the intent extras, and
 * can hand off to turn-by-turn navigation. onCreate starts a location client. Its first fix writes
 * the shared BMtextActivity.ptCenter, myLocation and city, then posts to the handler, which builds
 * the start and end nodes and starts a driving search. The bus, car and walk buttons rerun the
 * search in their own mode. The result listener stores the one successful result in MyApplication,
 * clears the other two, and swaps in the fragment that shows it.
 */
package com.evnovik.hbdt.activity.bangmang;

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
import com.evnovik.hbdt.activity.changxing.BNavigatorActivity;
import com.evnovik.hbdt.activity.changxing.FeiGjFragment;
import com.evnovik.hbdt.activity.changxing.GjFragment;
import com.evnovik.hbdt.service.MediaPlayerService;

/**
 * 从当前位置到目标地址的路线规划与导航
 */
public class PositionActivity extends Activity{
	private Button gj;//公交
	private Button jc;//驾车
	private Button bx;//步行
	private Button button1;//导航
	private RoutePlanSearch mSearch;
	/**
	 * Read as latitude, while position_y is read as longitude; see the LatLng built in the handler
	 * and in button1's listener.
	 */
	private String position_x;//目标地址经纬度
	private String position_y;//目标地址经纬度
	private String city;//当前所在城市
	private LinearLayout layout;//路线规划展示view
	private MyApplication myApplicatoin;
	/**
	 * enNode and stNode stay null until the handler runs after a location fix, so a search started
	 * before then is built with null nodes.
	 */
	private PlanNode enNode;//目标地址
	private PlanNode stNode;//起点
	private String myLocation;//我的位置
	/**
	 * Set only once the MediaPlayerService connection succeeds; daohang_here checks it for null
	 * before pausing playback.
	 */
	private MediaPlayerService.NatureBinder natureBinder;
	/**
	 * onCreate overwrites this default with the intent extra, which may be null; button1's
	 * listener and daohang_here both check for that.
	 */
	private String targetLocation="中国";//目标位置
	private LocationClient mLocClient;//定位的客户端
	/**
	 * Created lazily by openLocation and reused on later calls.
	 */
	private LocationClient baduduManager;//百度地图定位
	private AlertDialog dialog;
	
	private Handler handler=new Handler(){
		// Runs for any message; msg.what is ignored. Clicking jc already marks the driving tab,
		// clears the content and starts a driving search.
		public void handleMessage(Message msg) {
			/**
			 *通过实际路线查询  
			 */
			stNode = PlanNode.withLocation(BMtextActivity.ptCenter);
			enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(position_x),Double.parseDouble(position_y)));
			jc.performClick();
			mSearch.drivingSearch(new DrivingRoutePlanOption()
			.from(stNode).to(enNode));	
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Initialises the Baidu map SDK before the layout and the route search are created.
		 SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.zszbdaohang);
		mSearch = RoutePlanSearch.newInstance();
		gj=(Button) findViewById(R.id.gg);
		jc=(Button) findViewById(R.id.jc);
		bx=(Button) findViewById(R.id.bx);
		button1=(Button) findViewById(R.id.button1);
		// One dialog is reused by every transit failure and dismissed in onPause.
		AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.dialog);
		dialog=builder.create();
		layout=(LinearLayout) findViewById(R.id.szbdaohang_tabcontent);
		myApplicatoin=(MyApplication) getApplication();
		//终点的经纬度
		position_x=getIntent().getStringExtra("position_x");
		position_y=getIntent().getStringExtra("position_y");
		targetLocation = getIntent().getStringExtra("targetLocation");
		myLocation=BMtextActivity.myLocation;//我的位置
		// listener is a field initialised at construction, so it is already non-null here.
		mSearch.setOnGetRoutePlanResultListener(listener);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but MyLocationListenner stops the client after the first
		// non-null fix.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setIsNeedAddress(true);// 设置包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		gj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button1.setVisibility(View.GONE);
				// The transit search also needs city, which stays null until a location fix sets
				// it.
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(city).to(enNode));
				gj.setSelected(true);
				jc.setSelected(false);
				bx.setSelected(false);
				// Empties the content area while the search runs; a successful result later
				// replaces it with a fragment.
				layout.removeAllViews();
			}
		});
		
		jc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button1.setVisibility(View.VISIBLE);
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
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
				mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
				gj.setSelected(false);
				jc.setSelected(false);
				bx.setSelected(true);
				layout.removeAllViews();
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null destination name only shows a toast; otherwise the extras are parsed into
				// the navigation target.
				if(targetLocation == null)
					Toast.makeText(PositionActivity.this, "目标地址不明确", Toast.LENGTH_LONG).show();
				else
					daohang_here(new LatLng(Double.parseDouble(position_x),Double.parseDouble(position_y)),targetLocation);
			}
		});
		findViewById(R.id.ib_finishs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 导航
	 * @param poi_location 选定 地址
	 */
	public void daohang_here(LatLng poi_location, String position_name) {
		
		if (position_name == null) {
			Toast.makeText(this, "目标地址不明确", Toast.LENGTH_LONG).show();
			return;
		}
		
		/**
		 * 将录音暂停
		 */
		try{
			// playControl(0,0) is sent only while something plays; any exception is printed and
			// navigation still goes ahead.
			if(null != natureBinder && natureBinder.isPlaying()){
				natureBinder.playControl(0,0);
			}
		}catch(Exception e){
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				System.out.println("导航失败，请稍候重试");
				return;
			}
		}
		
		try {
			// Both points are bd09ll coordinates, as the location client requests.
			BNaviPoint startPoint2 = new BNaviPoint(BMtextActivity.ptCenter.longitude, BMtextActivity.ptCenter.latitude,
					myLocation,BNaviPoint.CoordinateType.BD09LL);
			
			// The start is the shared last fix, labelled with its address; the end is the point
			// and name passed in.
			BNaviPoint endPoint2 = new BNaviPoint(poi_location.longitude, poi_location.latitude,
					position_name, BNaviPoint.CoordinateType.BD09LL);
			launchNavigator2(startPoint2, endPoint2);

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

			// Kept so daohang_here can pause playback before navigation starts.
			natureBinder = (MediaPlayerService.NatureBinder) service;

		}
	};



	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		/**
		 * <p>Constant to bind the service automatically
		 */

		int BIND_AUTO_CREATE = 0x0001;
		// 0x0001 is the value of Context.BIND_AUTO_CREATE, so binding creates the service if it is
		// not already running.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);

	}

	private void launchNavigator2(BNaviPoint startPoint, BNaviPoint endPoint) {
		double e_lon=endPoint.getLongitude();
		double e_la=endPoint.getLatitude();
		String e_lo=endPoint.getName();
		System.out.println("endPoint"+" getLongitude= " + e_lon
				+ "---getLatitude = " + e_la
				+ "---getName = " + e_lo);

		// If the navigator starts, the SDK calls onJumpToNavigator with its configuration bundle,
		// which is passed on unchanged to BNavigatorActivity; the downloader callback does
		// nothing.
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint,
				2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(PositionActivity.this, BNavigatorActivity.class);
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
		// Binds on every resume, before super.onResume.
		connectToNatureService();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the shared dialog so it is not left showing once the activity leaves the
		// foreground.
		dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Releases the route search and the service binding made in onResume.
		mSearch.destroy();
		unbindService(serviceConnection);
		super.onDestroy();


	}
	
	/**
	 * 步行、公交、驾车路线规划结果
	 */
	
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			
			// This branch returns, so the later checks see only a successful result.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(PositionActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义,
            }
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				System.out.println(result.getRouteLines().get(0).getDistance()+"");
				// The title comes from the same extra as targetLocation, and only the first route
				// line receives it.
				String title=getIntent().getStringExtra("targetLocation");
				result.getRouteLines().get(0).setTitle(title);
				// Exactly one of the three stored results is non-null afterwards, so MyApplication
				// holds only the latest mode's result.
				myApplicatoin.setDrivingResult(null);
				myApplicatoin.setWalkingResult(result);
				myApplicatoin.setTransitResult(null);
				FeiGjFragment feiGjFragment = new FeiGjFragment();
  	  	  		// The fragment gets no arguments; the route it shows is the one just stored in
  	  	  		// MyApplication.
  	  	  		getFragmentManager().beginTransaction().replace(R.id.szbdaohang_tabcontent, feiGjFragment).show(feiGjFragment).commit();
			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// On failure the dialog's text depends on the error. For example, ST_EN_TOO_NEAR
				// sets the walking message and clicks bx, which starts a walking search while the
				// dialog stays open until the user touches outside it or the activity pauses. Any
				// other error shows the layout's own text and starts no new search.
				View view=getLayoutInflater().inflate(R.layout.change_to_buxing_dialog, null,false);
				TextView tishi=(TextView) view.findViewById(R.id.tishi);
				dialog.show();
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				// result is checked for null before its error is read.
				if(result != null && "ST_EN_TOO_NEAR".equals(result.error.toString())){
					tishi.setText("公交路线起终点太近，已为您推荐步行路线");
					bx.performClick();
				}else if(result != null && "RESULT_NOT_FOUND".equals(result.error.toString())){
					tishi.setText("公交路线未找到，路程较远，已为您推荐驾车路线");
					jc.performClick();
				}
				return;
            }
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义,
            }
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				myApplicatoin.setDrivingResult(null);
				myApplicatoin.setWalkingResult(null);
				// Stores the transit result alone and shows it with GjFragment instead of
				// FeiGjFragment.
				myApplicatoin.setTransitResult(result);
				GjFragment gjFragment = new GjFragment();
  	  	  		getFragmentManager().beginTransaction().replace(R.id.szbdaohang_tabcontent, gjFragment).show(gjFragment).commit();
			}
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // Uses the application context for the toast, unlike the walking branch.
                Toast.makeText(getApplicationContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义,
            }
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Same flow as the walking result: title the first route line, keep only the
				// driving result, then show FeiGjFragment.
				String title=getIntent().getStringExtra("targetLocation");
				result.getRouteLines().get(0).setTitle(title);
				myApplicatoin.setDrivingResult(result);
				myApplicatoin.setWalkingResult(null);
				myApplicatoin.setTransitResult(null);
				FeiGjFragment feiGjFragment = new FeiGjFragment();
  	  	  		getFragmentManager().beginTransaction().replace(R.id.szbdaohang_tabcontent, feiGjFragment).show(feiGjFragment).commit();
			}
		}
	};
	
	//百度地图的定位
	private void openLocation() {
		if (baduduManager == null) {
			baduduManager = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("gcj02"); // 返回国测局经纬度坐标
			// 600000 ms asks for one fix every ten minutes, and the coordinates are gcj02.
			option.setScanSpan(600000);
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			baduduManager.setLocOption(option);
			baduduManager.registerLocationListener(mBdLocationListener);

		}
		// start is called on every call, whether the client is new or reused.
		baduduManager.start();

	}
	
	/**
	 * 监听当前位置
	 */
	private BDLocationListener mBdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each non-null fix updates the shared position and posts to the handler; this
			// listener never stops its client, so every fix reruns the driving search.
			if (location != null) {
				BMtextActivity.ptCenter = new LatLng(location.getLatitude(),
						location.getLongitude());
				myLocation = location.getAddrStr();
				city=location.getCity();
				handler.sendEmptyMessage(1);
			} else {
				// A null fix only shows a network error toast.
				Toast.makeText(PositionActivity.this, "网络链接错误", Toast.LENGTH_SHORT).show();
			}

		}

	};
	
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			if (location != null) {
				System.out.println(location.getAddrStr()+"/"+location.getLatitude()+"/"+location.getLongitude());
				// Writes the static position that BMtextActivity also reads.
				BMtextActivity.ptCenter = new LatLng(location.getLatitude(),location.getLongitude());
				myLocation = location.getAddrStr();
				city=location.getCity();
				handler.sendEmptyMessage(1);
				// Stopping after the first non-null fix means the handler plans the route only
				// once from this client; a null fix is ignored.
				mLocClient.stop();
			}

		}

		/**
		 * Only logs the coordinates of the location it is given.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			Log.e("test", poiLocation.getLatitude() + "===" + poiLocation.getLongitude());
		}
	}
}
