/*
 * Shows a map page with three modes chosen by a title radio group: live road reports drawn as icon
 * markers and as a distance-sorted list that can be spoken aloud, a place search with driving
 * routes and turn-by-turn navigation, and a form that posts a traffic report with an optional
 * voice clip and photo. A location client feeds the static ptCenter about once a second. Each fix
 * is reverse geocoded to refresh the report text and the own-position marker. Map, search and
 * network callbacks all land in this fragment and share its fields. SharedPreferences flags gate
 * the locator, posting and navigation.
 */
package com.evnovik.hbdt.activity.changxing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseFragment;
import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.PlayMusicInterface;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.adapter.RoadAdapter;
import com.evnovik.hbdt.bean.OverlayInfo;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.evnovik.hbdt.utils.DensityUtil;
import com.evnovik.hbdt.utils.LoadingDialog;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.utils.RoundBitmapUtil;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for the geocoder, route search, POI search and network
 * tasks. Every asynchronous reply therefore arrives in one of the on-Get or onNetWorkResponse
 * methods below and reads or writes the same fields as the click handlers.
 */
public class CXFragment extends BaseFragment implements OnClickListener,
		OnGetGeoCoderResultListener, OnGetRoutePlanResultListener,
		INetWorkCallBack, OnGetPoiSearchResultListener {
	/**
	 * Reused by setTextContent, which empties it before each rebuild so earlier text never piles
	 * up.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * First of the three parts joined into the report text: city, district, street and number from
	 * the last reverse-geocode reply for the own position. It stays empty until that first reply.
	 */
	private String string_location = "";
	/**
	 * Direction part of the report text, used until an arrow button replaces it.
	 */
	private String string_direction = ", 由南向北";
	/**
	 * Traffic-state part of the report text. initView checks the first bottom radio button after
	 * its listener is set, so this is filled before the page is first shown.
	 */
	private String string_state = "";
	private MapView mMapView = null; // 地图View
	private BaiduMap mBaiduMap = null;
	/**
	 * The first fix uses this to centre the map once and possibly send request 1103.
	 */
	private boolean isFirstLoc = true; 
	private LocationClient mLocClient;
	private RoutePlanSearch mSearchRoute = null; // 搜索模块，也可去掉地图模块独立使用
	private GeoCoder mSearch;
	private PoiSearch mPoiSearch;
	private BitmapDescriptor mCurrentMarker;
	/**
	 * While false, the route overlay's start and end marker getters return null.
	 */
	private boolean useDefaultIcon = false;
	/**
	 * Set once a driving route has been drawn. The live-traffic branch reads it to decide whether
	 * to rebuild the map setup.
	 */
	private DrivingRouteOverlay overlay;
	/**
	 * Holds the drawn route so a new route result can remove the old one before adding its own.
	 */
	private OverlayManager routeOverlay = null;
	private final static String TAG = "CXFragment";
	BitmapDescriptor bmp_changxing = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_changxing_h);
	BitmapDescriptor bmp_yongdu = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_yongdu_h);
	BitmapDescriptor bmp_huanman = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_huanman_h);
	BitmapDescriptor bmp_shigu = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_shigu_h);
	BitmapDescriptor bmp_jiebing = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_jiebing);
	BitmapDescriptor bmp_jingshi = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_jingshi);
	BitmapDescriptor bmp_jishui = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_jishui);
	BitmapDescriptor bmp_shigong = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_shigong);
	private OverlayOptions options;
	/**
	 * Traffic type 1 to 4, set by the bottom radio group and sent as "type" when a report is
	 * posted.
	 */
	private int overlay_type = 1;
	private List<Marker> markers = new ArrayList<Marker>();
	private ListView lv_liebiao;
	/**
	 * Backing list handed to RoadAdapter. The 1113 reply refills this same instance with clear and
	 * addAll, so the adapter keeps seeing it.
	 */
	private List<OverlayInfo> list_road = new ArrayList<OverlayInfo>();
	private RoadAdapter roadAdapter;
	/**
	 * Latitude of the last fix; currentY holds the longitude. Both stay 0 until a fix arrives, and
	 * Getdiastan treats 0 as "no fix yet".
	 */
	private double currentX;
	private double currentY;
	/**
	 * Text spoken by playLuKuang, built from the 1705 reply or set to a fallback message.
	 */
	private String choubianStr = "";
	/**
	 * Latitude string of the last posted report; overlay_y holds the longitude.
	 */
	private String overlay_x;
	private String overlay_y;
	private View view_pop;
	private TextView tv_dis;
	private String overlay_Content;
	private TextView tv_title;
	private ImageButton ib_liebiao;
	/**
	 * Static, so it outlives this instance. It stays null until the first fix, which is why
	 * posting, route search, speaking and recentring all check it first.
	 */
	public static LatLng ptCenter;
	/**
	 * Static city used by place search. It starts as the province name, and both a split route
	 * input and each reverse-geocode reply overwrite it.
	 */
	public static String city = "河北省";
	/**
	 * Own-position label marker, removed and re-added when the geocoded address text changes.
	 */
	private Marker marker_center;
	private Button btn_test;
	/**
	 * Records that opening the road list hid the navigate button, so closing the list shows it
	 * again.
	 */
	private boolean isHidden = false;
	/**
	 * Set by go_here and cleared by each new place search. Closing the POI list shows the navigate
	 * button again while it is true.
	 */
	private boolean isGoThere = false;
	/**
	 * go_here reads this to decide whether to show the navigate button. Within this class it
	 * changes only through setClickPoi.
	 */
	private boolean isClickPoi = false;
	/**
	 * Destination point, set by marker taps, the geocode callback and setPoi_location. It is read
	 * by route drawing and navigation.
	 */
	private LatLng poi_location;
	private Button map_daohang;
	private EditText et_end;
	private ImageButton ib_route;
	/**
	 * Lets the first fix with both coordinates non-zero fetch the road list once, now that
	 * distances can be computed.
	 */
	boolean flag1 = true;
	// 导航相关
	private boolean mIsEngineInitSuccess = false;
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			// 导航初始化是异步的，需要一小段时间，以这个标志来识别引擎是否初始化成功，为true时候才能发起导航
			mIsEngineInitSuccess = true;
			Log.e("CXActivity", "success");
		}

		public void engineInitStart() {
			Log.e("CXActivity", "start");
		}

		public void engineInitFail() {
			Log.e("CXActivity", "fail");
		}
	};
	private BNaviPoint start;
	/**
	 * Destination name passed to the navigator. While it is null, the voice-navigation button
	 * refuses to start.
	 */
	private String targetLocation;
	private SensorManager manager;
	/**
	 * Registered again on each fix while the page is resumed, and unregistered on pause, hide and
	 * destroy.
	 */
	private MySensorListener listener = new MySensorListener();
	/**
	 * Result of the navigation key check; the auth callback stores it in "Nav_state".
	 */
	private int bState = 0;
	/**
	 * Tells the two marker kinds apart by their extra bundle. POI search markers carry "poi" equal
	 * to 2; road-report markers carry an OverlayInfo under "info". Returning true consumes the
	 * tap, so the map does not apply its default marker handling.
	 */
	private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				// POI marker: fills the bottom panel and sets the destination. It then reverse
				// geocodes the point, and a reply matching poi_location swaps targetLocation for
				// the street name.
				if (bundle.getInt("poi") == 2) {
					rl_poi.setVisibility(View.VISIBLE);
					tv_poititle.setText(bundle.getInt("index") + "."
							+ bundle.getString("name"));
					tv_poiaddress.setText(bundle.getString("address"));
					targetLocation = bundle.getString("address");
					poi_location = new LatLng(bundle.getDouble("x"),
							bundle.getDouble("y"));
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(poi_location));
				}
				else {
					// Road-report marker: a marker whose info or content is missing is ignored,
					// and no popup opens.
					OverlayInfo info = (OverlayInfo) bundle.getSerializable("info");
					if(info!=null  && info.getContent()!=null){
						Button button = new Button(getActivity());
						button.setTextColor(getResources().getColor(
								R.color.grey_text));
						button.setTextSize(15);
						button.setMaxWidth(DensityUtil.px2dip(getActivity(), 250));
						button.setGravity(Gravity.CENTER_HORIZONTAL);
						button.setBackgroundResource(R.drawable.popup2);
						LatLng ll = marker.getPosition();
						// Lifts the popup anchor 47 screen pixels above the marker and converts it
						// back to a map point, so the window sits above the icon. A marker at
						// screen (300, 800) anchors the window at (300, 753).
						Point p = mBaiduMap.getProjection().toScreenLocation(ll);
						p.y -= 47;
						LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
						// Without a nickname the popup shows only time and content and gets no
						// click listener. With a nickname, an empty one is replaced by the
						// fallback name, and tapping the popup closes it and hides the navigate
						// button.
						if (info.getNickname() == null) {
							button.setText(info.getCreate_time() + "\n"
									+ info.getContent());
						} else {
							String publishName = info.getNickname();
							if (publishName == null || publishName.equals("")) {
								publishName = "即小通";
							}
							button.setText(info.getCreate_time() + "  "
									+ "发布人：" + publishName + "\n"
									+ info.getContent());
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mBaiduMap.hideInfoWindow();
									map_daohang.setVisibility(View.GONE);
								}
							});
						}
						// x is parsed as latitude and y as longitude. The 1113 handler builds
						// these markers only for non-blank coordinates, so the parse has numbers
						// to work on.
						poi_location = new LatLng(Double.parseDouble(info
								.getX()), Double.parseDouble(info.getY()));
						targetLocation = "选中扎点位置";
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(poi_location));

						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
								map_daohang.setVisibility(View.GONE);
							}
						};
						// The y offset is 0 because llInfo is already shifted upward.
						mInfoWindow = new InfoWindow(button, llInfo, 0);
						mBaiduMap.showInfoWindow(mInfoWindow);
						map_daohang.setVisibility(View.VISIBLE);
					}
				}
			}
			return true;
		}
	};

	@Override
	public void onAttach(Activity activity) {

		// The host activity must implement PlayMusicInterface, or this cast throws
		// ClassCastException. The instance is also stored in Configs and is used here to pause and
		// resume music around recording, navigation and the road-list adapter.
		playInterface = (PlayMusicInterface) activity;
		Configs.mPlayMusicInterface = playInterface;
		super.onAttach(activity);
	}

	private InfoWindow mInfoWindow;
	/**
	 * sp holds the login flag, user id, "cx_first" and "Nav_state" read and written below. Both
	 * preferences are static and are assigned in onCreate.
	 */
	public static SharedPreferences sps, sp;
	private PlayMusicInterface playInterface;

	/**
	 * Inflates the page with a null parent and wires it through initView here, so the map, locator
	 * and searches exist before the fragment is shown. onCreateView then just returns this same
	 * view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置皮肤
		getActivity().setTheme(
				new SkinSettingManager(getActivity()).getCurrentSkinRes());
		sps = getActivity().getSharedPreferences("mt",
				Activity.MODE_PRIVATE);
		sp = getActivity().getSharedPreferences("hbdt",
				Activity.MODE_PRIVATE);
		manager = (SensorManager) getActivity().getSystemService(
				Activity.SENSOR_SERVICE);
		mainView = getActivity().getLayoutInflater().inflate(
				R.layout.activity_cx, null);
		try {
			appInfo = getActivity().getPackageManager().getApplicationInfo(
					getActivity().getPackageName(),
					PackageManager.GET_META_DATA);
			// Metadata value compared with "feiEncrypt" when posting to decide whether the report
			// is signed.
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}
	
	
	protected void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * With "cx_first" set, the locator is stopped again when the view is requested;
	 * setUserVisibleHint restarts it when the page becomes visible.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (sp.getBoolean("cx_first", false) && mLocClient!=null) {
			mLocClient.stop();
		}
		return mainView;
	}

	/**
	 * Called by the parent pager as the tab is shown or hidden. Showing fetches the road list
	 * unless "cx_first" is true, clears that flag and starts the locator. Hiding stops the locator
	 * and the orientation listener and hides the keyboard.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(!sp.getBoolean("cx_first", false)){
				getRoadList();
			}
			// Written on every show, so checks made later in onCreateView and in the first-fix
			// branch see false until something sets the flag again.
			sp.edit().putBoolean("cx_first", false).commit();
			if(mLocClient!=null){
				mLocClient.start();
			}
		} else {
			if(mLocClient!=null){
				mLocClient.stop();
				manager.unregisterListener(listener);
			}
			if(sp!=null && getActivity()!=null){
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm.isActive() && getActivity().getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
	
	/**
	 * Builds the map, the navigation engine, the recording views, the searches, the location
	 * client and both radio groups on mainView. Each listener is set before its radio button is
	 * checked, so that check runs the listener and sets up the initial state. The live-traffic
	 * branch calls this method again after a route has been drawn.
	 */
	private void initView(){
		// 地图初始化
		mMapView = (MapView) mainView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		initNavigation();
		asyncBitmapLoader = new AsyncBitmapLoader();
		// A timestamp name for this page's photo. img_file is the cache-dir path for it; the post
		// attaches it only if it exists.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		ll_record = (LinearLayout) mainView.findViewById(R.id.ll_record);
		ll_play = (LinearLayout) mainView.findViewById(R.id.ll_play);
		tv_duration = (TextView) mainView.findViewById(R.id.tv_duration);
		iv_play = (ImageView) mainView.findViewById(R.id.iv_play);
		iv_recorder = (ImageView) mainView.findViewById(R.id.iv_recorder);
		// The two image views must hold AnimationDrawable drawables or these casts fail. The
		// playback animation starts stopped and runs only while a clip plays.
		anim_record = (AnimationDrawable) iv_recorder.getDrawable();
		anim_voice = (AnimationDrawable) iv_play.getDrawable();
		anim_voice.stop();
		ImageButton btn_voice = (ImageButton) mainView
				.findViewById(R.id.btn_voice);
		initRecord(btn_voice);
		iv_image = (ImageView) mainView.findViewById(R.id.iv_image);
		rl_poi = (RelativeLayout) mainView.findViewById(R.id.rl_poi);
		tv_poititle = (TextView) mainView.findViewById(R.id.tv_poititle);
		tv_poiaddress = (TextView) mainView.findViewById(R.id.tv_poiaddress);
		btn_go = (ImageButton) mainView.findViewById(R.id.btn_go);
		btn_go.setOnClickListener(this);
		yuyindaohang = (ImageButton) mainView.findViewById(R.id.yuyindaohang);
		yuyindaohang.setOnClickListener(this);
		sousuo_liebiao = (ImageButton) mainView.findViewById(R.id.sousuo_liebiao);
		sousuo_liebiao.setOnClickListener(this);
		sousuo_listview = (ListView) mainView.findViewById(R.id.sousuo_listview);
		// Inflated once. Its text is replaced with each new address and then snapshotted into a
		// marker icon.
		view_pop = View.inflate(getActivity(), R.layout.popoverlay, null);
		tv_dis = (TextView) view_pop.findViewById(R.id.tv_dis);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		ib_liebiao = (ImageButton) mainView.findViewById(R.id.ib_liebiao);
		btn_test = (Button) mainView.findViewById(R.id.btn_test);
		btn_test.setOnClickListener(this);
		bobaoButton = (Button) mainView.findViewById(R.id.bobaozhoubian);
		bobaoButton.setOnClickListener(this);
		map_daohang = (Button) mainView.findViewById(R.id.map_daohang);
		map_daohang.setOnClickListener(this);
		// 线路输入左侧布局
		et_end = (EditText) mainView.findViewById(R.id.et_end);
		ib_route = (ImageButton) mainView.findViewById(R.id.ib_route);
		// Splits "city + place" input on the first "市". For "石家庄市河北广播电视台", i is 3, so city becomes
		// "石家庄" and keyword "市河北广播电视台". The split is skipped when "超" or "城" sits directly before
		// "市": in "家乐福超市", i is 4 and j is 3. It is also skipped when "市" is first or absent, and
		// then the previous city is kept.
		ib_route.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// As on the visible-hint path, only when something has focus.
				if (getActivity().getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				rl_poi.setVisibility(View.GONE);
				map_daohang.setVisibility(View.GONE);
				isGoThere = false;
				String end_address = et_end.getText().toString().trim();
				String keyword = end_address;
				// keyword was copied before this replacement. The alias only changes the search
				// when the replaced text goes on to split at "市", as it does here.
				if (end_address.contains("河北人民广播电台")) {
					end_address = "石家庄市河北广播电视台";
				}
				int i = end_address.indexOf("市");
				int j = end_address.indexOf("超");
				int k = end_address.indexOf("城");
				if (i > 0 && (i - j) != 1 && (i - k) != 1) {
					city = end_address.substring(0, i);
					keyword = end_address.substring(i);
				}
				// Searching needs both text and a fix. The results arrive in onGetPoiResult.
				if (end_address.length() > 0 && ptCenter != null) {
					mPoiSearch.searchInCity(new PoiCitySearchOption()
							.city(city)
							.keyword(keyword).pageNum(0));
				} else if (end_address.length() == 0) {
					showToast("地址不能为空!");
				} else if (ptCenter == null) {
					showToast("请等待定位初始化成功再进行操作");
				}
			}
		});
		((ZoomControls) mMapView.getChildAt(2)).setVisibility(View.GONE);
		// Clamps user zoom between levels 8 and 19.
		mBaiduMap.setMaxAndMinZoomLevel(19, 8);
		// 开启定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient( getActivity());
		mLocClient.registerLocationListener( new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开 gps
		option.setCoorType( "bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);

		mLocClient.setLocOption(option);
		// When "cx_first" is false the locator starts here, but onStart stops it again;
		// setUserVisibleHint starts it once the page is visible.
		if (!sp.getBoolean("cx_first", false)) {
			mLocClient.start();
		}
		mBaiduMap.setTrafficEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// 初始化逆地理编码监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 初始化搜索模块，注册事件监听
		mSearchRoute = RoutePlanSearch.newInstance();
		mSearchRoute.setOnGetRoutePlanResultListener(this);
		// 初始化POI搜索
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// The route overlay and POI overlay later replace this listener. MyPoiOv forwards taps
		// back to it, and after a route the live-traffic branch restores it by rerunning initView.
		mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
		// 获取单选框组实例
		RadioGroup rg_title = (RadioGroup) mainView.findViewById(R.id.rg);
		rb_sslk = (RadioButton) mainView.findViewById(R.id.rb_sslk);
		rb_lxdh = (RadioButton) mainView.findViewById(R.id.rb_lxdh);
		rb_lkhc = (RadioButton) mainView.findViewById(R.id.rb_lkhc);
		ib_left = (ImageButton) mainView.findViewById(R.id.ib_left);
		ib_right = (ImageButton) mainView.findViewById(R.id.ib_right);
		ib_up = (ImageButton) mainView.findViewById(R.id.ib_up);
		ib_down = (ImageButton) mainView.findViewById(R.id.ib_down);
		ib_left.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		ib_up.setOnClickListener(this);
		ib_down.setOnClickListener(this);
		ImageButton btn_fabu = (ImageButton) mainView
				.findViewById(R.id.btn_fabu);
		btn_fabu.setOnClickListener(this);
		et_content = (EditText) mainView.findViewById(R.id.et_content);
		RadioGroup rg_bottom = (RadioGroup) mainView
				.findViewById(R.id.rg_bottom);
		rg_bottom
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 根据选中的单选按钮状态，设置路况类型
						switch (checkedId) {
						case R.id.rb_changxing:// 畅行
							overlay_type = 1;
							string_state = ", 道路畅通!";
							break;
						case R.id.rb_huanman:// 缓慢
							overlay_type = 2;
							string_state = ", 行驶缓慢!";
							break;
						case R.id.rb_yongdu:// 拥堵
							overlay_type = 3;
							string_state = ", 非常拥堵!";
							break;
						case R.id.rb_shigu:// 事故
							overlay_type = 4;
							string_state = ", 交通事故!";
							break;
						}
						setTextContent();
					}
				});
		RadioButton rb_changxing = (RadioButton) mainView
				.findViewById(R.id.rb_changxing);
		// Checking this fires the listener above, giving type 1 and the first state text.
		rb_changxing.setChecked(true);
		ll_bottom = (LinearLayout) mainView.findViewById(R.id.ll_bottom);
		rl_sousuo = (RelativeLayout) mainView.findViewById(R.id.rl_sousuo);
		rl_lkhc = (RelativeLayout) mainView.findViewById(R.id.rl_lkhc);
		ib_camera = (ImageButton) mainView.findViewById(R.id.ib_camera);
		ib_camera.setOnClickListener(this);
		// 标题单选监听
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId1) {
				switch (checkedId1) {
				case R.id.rb_sslk:// 实时路况
					sousuo_liebiao.setVisibility(View.GONE);
					sousuo_listview.setVisibility(View.GONE);
					btn_test.setVisibility(View.VISIBLE);
					bobaoButton.setVisibility(View.VISIBLE); // 播报周边
					rl_poi.setVisibility(View.GONE);
					ib_liebiao.setVisibility(View.VISIBLE);
					mBaiduMap.clear();
					mMapView.invalidate();
					rl_lkhc.setVisibility(View.GONE);
					rl_sousuo.setVisibility(View.GONE);
					map_daohang.setVisibility(View.GONE);
					MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
					mBaiduMap.setMapStatus(msu1);
					// initView is run again only after a driving route has been drawn. This
					// rebuilds the map setup and every listener against the same mainView, so the
					// locator and searches it made before are stopped and destroyed first.
					if (overlay != null) {
						mLocClient.stop();
						mSearch.destroy();
						mSearchRoute.destroy();
						mPoiSearch.destroy();
						initView();
					}
					// Clearing the map removed the report markers, so the list is fetched again
					// and the 1113 reply redraws them.
					getRoadList();
					break;
				case R.id.rb_lxdh:// 路线导航
					flag = "lxdh";
					if (sousuo_listview.getVisibility() == 0) {
						sousuo_listview.setVisibility(View.VISIBLE);
						sousuo_liebiao.setImageResource(R.drawable.icon_tupian);
					}
					btn_test.setVisibility(View.VISIBLE);
					bobaoButton.setVisibility(View.GONE);
					rl_poi.setVisibility(View.GONE);
					ib_liebiao.setVisibility(View.GONE);
					lv_liebiao.setVisibility(View.GONE);
					mBaiduMap.clear();
					rl_lkhc.setVisibility(View.GONE);
					rl_sousuo.setVisibility(View.VISIBLE);
					map_daohang.setVisibility(View.GONE);
					MapStatusUpdate msu11 = MapStatusUpdateFactory
							.zoomTo(15.0f);
					mBaiduMap.setMapStatus(msu11);
					break;
				// Entering report mode deletes the previous photo and voice files so a new report
				// starts with no attachments. img_file keeps its path, so a photo saved later
				// under img_name makes it exist again.
				case R.id.rb_lkhc:// 路况侦查
					sousuo_liebiao.setVisibility(View.GONE);
					sousuo_listview.setVisibility(View.GONE);
					map_daohang.setVisibility(View.GONE);
					btn_test.setVisibility(View.GONE);
					bobaoButton.setVisibility(View.GONE);
					if (img_file != null && img_file.exists()) {
						img_file.delete();
					}
					iv_image.setImageResource(R.drawable.img_tranp);
					ll_play.setVisibility(View.GONE);
					if (file_upload != null && file_upload.exists()) {
						file_upload.delete();
					}
					rl_poi.setVisibility(View.GONE);
					ib_liebiao.setVisibility(View.GONE);
					lv_liebiao.setVisibility(View.GONE);
					mBaiduMap.clear();
					rl_lkhc.setVisibility(View.VISIBLE);
					rl_sousuo.setVisibility(View.GONE);
					MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
					mBaiduMap.setMapStatus(msu);
					break;
				}
			}
		});
		// The first check fires the live-traffic branch, which requests the road list. lv_liebiao
		// is assigned after this line, and that branch does not touch it.
		rb_sslk.setChecked(true);
		lv_liebiao = (ListView) mainView.findViewById(R.id.lv_liebiao);
		roadAdapter = new RoadAdapter(list_road, getActivity(), playInterface);
		lv_liebiao.setAdapter(roadAdapter);
		ib_liebiao.setOnClickListener(this);
		// One badge view shared by all POI markers. onGetPoiResult sets its number before each
		// snapshot.
		view = View.inflate(getActivity(), R.layout.poilayout, null);
		tv_text = (TextView) view.findViewById(R.id.tv_text);
	}

	/**
	 * 销毁POI搜索
	 */
	@Override
	public void onDestroy() {
		// Stops the locator and searches and destroys the map view. mMapView is then set to null,
		// and the location listener checks for null and drops late fixes.
		super.onDestroy();
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		mMapView.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		mMapView = null;
		manager.unregisterListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onPageStart("畅行页面");
	}

	/**
	 * Unregisters the orientation listener. The next fix after onResume registers it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		manager.unregisterListener(listener);
		MobclickAgent.onPageEnd("畅行页面");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		String id;
		switch (v.getId()) {
		case R.id.ib_camera: // 添加图片
			showPhotoDialog(getActivity());
			break;
		case R.id.btn_fabu: // 发布数据
			// Without a login flag the login screen opens and nothing is posted.
			if (!sp.getBoolean("islogin", false)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			if (ptCenter != null) {
				id = sp.getString("id", "0");
				overlay_Content = et_content.getText().toString();
				// Posts x as latitude and y as longitude, the reverse of request 1705. At latitude
				// 38.04 and longitude 114.51 the post sends x=38.04 and y=114.51.
				overlay_x = ptCenter.latitude + "";
				overlay_y = ptCenter.longitude + "";
				AjaxParams params = new AjaxParams();
				// A TreeMap keeps keys sorted, so MD5.MD5fh always sees them in the order content,
				// type, user_id, x, y.
				TreeMap<String, String> map = new TreeMap<String, String>();
				params.put("user_id", id);
				params.put("x", overlay_x);
				params.put("y", overlay_y);
				params.put("content", overlay_Content);
				params.put("type", overlay_type + "");
				// Signs unless the metadata value equals "feiEncrypt". A missing value makes msg
				// null, and the report is then signed.
				if (!"feiEncrypt".equals(msg)) {
					map.put("user_id", id);
					map.put("x", overlay_x);
					map.put("y", overlay_y);
					map.put("content", overlay_Content);
					map.put("type", overlay_type + "");
					params.put("hbdtmd5", MD5.MD5fh(map));
					map.clear();
				}
				// Attachments are added only for files that exist. A FileNotFoundException is only
				// logged, and the report goes without that file.
				if (file_upload != null && file_upload.exists()) {
					try {
						params.put("voice", file_upload);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (img_file != null && img_file.exists()) {
					try {
						params.put("img", img_file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				FinalHttp fh = new FinalHttp();
				fh.post(UrlStrings.getUrl(1104), params,
						new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								try {
									JSONObject obj = new JSONObject(t
											.toString());
									// Status "1001" shows success and switches to live traffic,
									// which refetches the road list. It then sends request 1707,
									// whose reply may show a toast with its "info" text.
									if (obj.getString("status").equals("1001")) {
										showToast("上传成功");
										rb_sslk.setChecked(true);
										Map<String, String> map = new HashMap<String, String>();
										String id = sp.getString("id", "0");
										map.put("u_id", id);
										map.put("i_id", "9");
										new NetWorkTask(CXFragment.this,
												getActivity()).execute(
												1707, map, 1);
									} else {
										showToast("上传失败!");
									}
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								showToast("上传失败,请检查你的网络!");
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
							}
						});
			} else {
				showToast("抱歉未定位到您所在的地点!");
			}
			break;
		// The four arrow buttons light one dot, clear the other three and rebuild the report text
		// with the chosen direction.
		case R.id.ib_up:
			ib_up.setImageResource(R.drawable.icon_dota);
			ib_down.setImageResource(R.drawable.icon_dota_tranparent);
			ib_right.setImageResource(R.drawable.icon_dota_tranparent);
			ib_left.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由南到北";
			setTextContent();
			break;
		case R.id.ib_down:
			ib_down.setImageResource(R.drawable.icon_dota);
			ib_left.setImageResource(R.drawable.icon_dota_tranparent);
			ib_right.setImageResource(R.drawable.icon_dota_tranparent);
			ib_up.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由北到南";
			setTextContent();
			break;
		case R.id.ib_left:
			ib_left.setImageResource(R.drawable.icon_dota);
			ib_down.setImageResource(R.drawable.icon_dota_tranparent);
			ib_right.setImageResource(R.drawable.icon_dota_tranparent);
			ib_up.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由东到西";
			setTextContent();
			break;
		case R.id.ib_right:
			ib_right.setImageResource(R.drawable.icon_dota);
			ib_down.setImageResource(R.drawable.icon_dota_tranparent);
			ib_left.setImageResource(R.drawable.icon_dota_tranparent);
			ib_up.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由西到东";
			setTextContent();
			break;
		// Toggles between the POI result list and the map. The navigate button returns only if a
		// route was drawn through go_here.
		case R.id.sousuo_liebiao:
			if (sousuo_listview.getVisibility() == 0) {
				sousuo_listview.setVisibility(View.GONE);
				sousuo_liebiao.setImageResource(R.drawable.icon_liebiao);
				rl_sousuo.setVisibility(View.VISIBLE);
				btn_test.setVisibility(View.VISIBLE);
				if (isGoThere) {
					map_daohang.setVisibility(View.VISIBLE);
				}
			} else {
				sousuo_listview.setVisibility(View.VISIBLE);
				sousuo_liebiao.setImageResource(R.drawable.icon_tupian);
				rl_sousuo.setVisibility(View.GONE);
				btn_test.setVisibility(View.GONE);
				rl_poi.setVisibility(View.GONE);
				map_daohang.setVisibility(View.GONE);
			}
			break;
		// Recentres on the last fix, then resets zoom to 15, as two separate updates.
		case R.id.btn_test:// 定位
			if (ptCenter != null) {
				MapStatusUpdate target = MapStatusUpdateFactory
						.newLatLng(ptCenter);
				MapStatusUpdate target1 = MapStatusUpdateFactory.zoomTo(15.0f);
				mBaiduMap.setMapStatus(target);
				mBaiduMap.setMapStatus(target1);
			}
			break;
		// Toggles the road-report list. isHidden carries whether opening it hid the navigate
		// button, so closing it restores the button.
		case R.id.ib_liebiao:
			if (lv_liebiao.getVisibility() == 0) {
				btn_test.setVisibility(View.VISIBLE);
				bobaoButton.setVisibility(View.VISIBLE);
				lv_liebiao.setVisibility(View.GONE);
				ib_liebiao.setImageResource(R.drawable.icon_liebiao);
				if (isHidden) { // isHide是表示是否路线导航收回按钮，当打开列表，收回按钮了　
					map_daohang.setVisibility(View.VISIBLE);
					isHidden = false;
				}
			} else {
				btn_test.setVisibility(View.GONE);
				bobaoButton.setVisibility(View.GONE);
				ib_liebiao.setImageResource(R.drawable.icon_tupian);
				lv_liebiao.setVisibility(View.VISIBLE);
				if (map_daohang.getVisibility() == View.VISIBLE) { // 当点击路线列表按钮时，这时候路线导航按钮显示，则打开路线收回路线导航按钮了，这时isHidden值true
					map_daohang.setVisibility(View.GONE);
					isHidden = true;
				}

			}
			break;
		// Needs a fix. It sends request 1705 with x as longitude and y as latitude, and the reply
		// fills choubianStr and speaks it.
		case R.id.bobaozhoubian:
			if (ptCenter == null) {
				showToast("抱歉未定位到您所在的地点!");
				break;
			}
			// Emptied first, because the 1705 reply appends each item's content to it.
			choubianStr = "";
			if (choubianStr.equals("")) {
				Map<String, String> map = new HashMap<String, String>();
				id = sp.getString("id", "0");
				map.put("id", id);
				map.put("x", ptCenter.longitude + "");
				map.put("y", ptCenter.latitude + "");
				new NetWorkTask(this, getActivity()).execute(
						1705, map, 1); // 显示路况信息
			} else {
				playLuKuang();

			}
			break;
		case R.id.map_daohang:
			daohang_here(poi_location, targetLocation);
			break;
		case R.id.btn_go:
			go_here(poi_location);
			break;
		case R.id.yuyindaohang:
			if (targetLocation == null) {
				showToast("终点不明确");
				return;
			} else {
				daohang_here(poi_location, targetLocation);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Refuses until the key check has stored a non-zero "Nav_state". It pauses playing music, then
	 * starts navigation from ptCenter, labelled with myLocation, to the given point. BNaviPoint
	 * takes longitude before latitude. A null ptCenter or destination throws inside the try and is
	 * only logged, so nothing launches.
	 */
	public void daohang_here(LatLng poi_location, String target) {
		try {
			if (sp.getInt("Nav_state", 0) == 0) {
				showToast("导航初始化失败");
			} else if (target == null) {
				showToast("目标地址不明确");
			} else {

				try {
					if (playInterface != null && playInterface.isPlaying()) {
						playInterface.playControl();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				BNaviPoint startPoint = new BNaviPoint(ptCenter.longitude,
						ptCenter.latitude, myLocation,
						BNaviPoint.CoordinateType.BD09LL);
				BNaviPoint endPoint = new BNaviPoint(poi_location.longitude, // 经
						poi_location.latitude, // 纬度
						target, // 终点名称
						BNaviPoint.CoordinateType.BD09LL);
				launchNavigator2(startPoint, endPoint);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public boolean isClickPoi() {
		return isClickPoi;
	}

	public void setClickPoi(boolean isClickPoi) {
		this.isClickPoi = isClickPoi;
	}

	public LatLng getPoi_location() {
		return poi_location;
	}

	public void setPoi_location(LatLng poi_location) {
		this.poi_location = poi_location;
	}

	/**
	 * Clears the map and plans a driving route from ptCenter to the given point; the result
	 * arrives in onGetDrivingRouteResult. It also collapses the POI list and shows the navigate
	 * button only when isClickPoi is set.
	 */
	public void go_here(LatLng poi_location) {
		isGoThere = true;
		mBaiduMap.clear();
		// The geocoder is replaced with a new instance wired to this fragment before the route
		// search.
		mSearch.destroy();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		PlanNode stNode = PlanNode.withLocation(ptCenter);
		PlanNode enNode = PlanNode.withLocation(poi_location);
		mSearchRoute.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
				.to(enNode));
		// 收起poi搜索listview
		sousuo_listview.setVisibility(View.GONE);
		sousuo_liebiao.setImageResource(R.drawable.icon_liebiao);
		btn_test.setVisibility(View.VISIBLE);
		rl_sousuo.setVisibility(View.VISIBLE);
		if (isClickPoi) {
			map_daohang.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Joins address, direction and state, overwriting whatever the user typed. For example
	 * "石家庄市长安区中山路1号" + ", 由南到北" + ", 道路畅通!".
	 */
	private void setTextContent() {
		buffer.setLength(0);
		buffer.append(string_location).append(string_direction)
				.append(string_state);
		et_content.setText(buffer.toString());

	}

	/**
	 * Request 1113 takes no parameters; case 1113 of onNetWorkResponse handles its reply.
	 */
	private void getRoadList() {
		new NetWorkTask(this, getActivity()).execute(1113,
				null, 0);
	}

	private OverlayOptions initOverlay(LatLng point, BitmapDescriptor bmpd) {
		OverlayOptions option = new MarkerOptions().position(point).icon(bmpd);
		return option;
	}

	/**
	 * 地理编码回调
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// poi_location is taken before the check, so a failed lookup leaves it null.
		poi_location = result.getLocation();
		if ((result.getLocation() == null || result.getAddress() == null)) {
			showToast("解析地址错误，请换一个地址");
		} else {
			BNaviPoint end = new BNaviPoint(result.getLocation().longitude, // 经度
					result.getLocation().latitude, // 纬度
					result.getAddress(), // 地址
					BNaviPoint.CoordinateType.BD09LL);
			launchNavigator2(start, end);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.e("test", "result: " + result.toString());
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉, 未能找到结果!");
		} else {
			if (mBaiduMap != null) {
				ReverseGeoCodeResult.AddressComponent detail = result
						.getAddressDetail();
				if (detail != null) {
					String location = detail.city + detail.district
							+ detail.street + detail.streetNumber;
					city = detail.city;
					Log.e("test", "地址: " + location);
					// Fixes and marker taps share this geocoder, and a fix can come between a tap
					// and its reply, so a reply is told by its point: the last fix's point is the
					// own position, the tapped point the destination.
					LatLng at = result.getLocation();
					boolean own = ptCenter != null && at.latitude == ptCenter.latitude
							&& at.longitude == ptCenter.longitude;
					boolean target = poi_location != null && at.latitude == poi_location.latitude
							&& at.longitude == poi_location.longitude;
					// Redraws the label marker only when the address text changes. Because
					// string_location starts empty, the first own-position reply always draws it;
					// later fixes at the same address do nothing.
					if (!string_location.equals(location) && own) {
						myLocation = detail.street + detail.streetNumber;
						if (marker_center != null) {
							marker_center.remove();
						}
						string_location = location;
						setTextContent();
						tv_dis.setText(location);
						// Snapshot taken after tv_dis gets the new address, so the marker shows
						// that text.
						bdv = BitmapDescriptorFactory.fromView(view_pop);
						ptCenter = new LatLng(ptCenter.latitude,
								ptCenter.longitude);
						OverlayOptions options = initOverlay(ptCenter, bdv);
						marker_center = (Marker) mBaiduMap
								.addOverlay(options);
					}
					// A reply for the tapped point replaces targetLocation with its street name.
					if (target) {
						targetLocation = detail.street;
					}
				}
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			// The constructor zooms to 15, and zoomToSpan below then fits the whole route.
			overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}else{
			MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(msu1);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu1);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			String json = (String) response;
			switch (requestId) {
			case 1103:
				try {
					JSONObject jsObject = new JSONObject(json);
					int state = (Integer) jsObject.opt("status");
					switch (state) {
					default:
						break;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 1104:
				int int_stat = Integer.parseInt(((ResultStatus) response)
						.getStatus());
				if (int_stat == 1001) {
					OverlayOptions options = initOverlay(ptCenter, bmp_changxing);
					Marker marker = (Marker) mBaiduMap.addOverlay(options);
					Bundle bundle = new Bundle();
					bundle.putString("x", overlay_x);
					bundle.putString("y", overlay_y);
					bundle.putInt("type", overlay_type);
					bundle.putString("content", overlay_Content);
					marker.setExtraInfo(bundle);
					markers.add(marker);
					showToast("发送成功!");
					rb_sslk.setChecked(true);
					if (marker_center != null) {
						marker_center.remove();
					}
				} else {
					showToast("发送失败,请检查你的网络!");
				}
				break;
			// A status other than "1001" leaves the list and markers as they were. On success the
			// list is sorted by distance, copied into the adapter, the map is cleared, and each
			// report with coordinates gets an icon marker holding its OverlayInfo.
			case 1113:
				Gson gson = new Gson();
				try {
					JSONObject jo = new JSONObject(response.toString());
					String status_str = jo.getString("status");
					if (status_str == null || !status_str.equals("1001")) {

					}else{						
						String list_str = jo.getString("list");
						List<OverlayInfo> list = gson
								.fromJson(
										list_str,
										new TypeToken<List<OverlayInfo>>() {
										}.getType());
						// Getdiastan sorts list in place when a fix is known. The markers below
						// are therefore added in the same nearest-first order as the list.
						List<OverlayInfo> roadlist = Getdiastan(list, currentX,
								currentY);
						list_road.clear();
						list_road.addAll(roadlist);
						roadAdapter.notifyDataSetChanged();
						try {
							if (mBaiduMap != null) {
								mBaiduMap.clear();
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						for (int i = 0; i < list.size(); i++) {
							final OverlayInfo info = list.get(i);
							if (info != null && !info.getX().equals("")
									&& !info.getY().equals("")) {
								final LatLng latLng = new LatLng(
										Double.parseDouble(info.getX()),
										Double.parseDouble(info.getY()));
								boolean iconReady = false;
								try {
									// A cached icon is added as a marker below; an icon that
									// arrives later is added as a marker in the callback.
									Bitmap bitmap = asyncBitmapLoader.loadBitmap(
											null,info.getIcon_url(), new AsyncBitmapLoader.ImageCallBack() {
												
												@Override
												public void imageLoad(ImageView imageView,
														Bitmap bitmap) {
													if(bitmap != null && mBaiduMap != null){
														// Resized by small before the marker is made, the
														// same as for a cached icon.
														BitmapDescriptor dc = BitmapDescriptorFactory
																.fromBitmap(small(bitmap));
														Marker marker = (Marker) mBaiduMap.addOverlay(initOverlay(latLng, dc));
														Bundle bundle = new Bundle();
														bundle.putSerializable("info", info);
														marker.setExtraInfo(bundle);
													}
												}
											});
									// The shared options field is set here and used right away
									// below within the same iteration.
									if (bitmap != null) {
										if (bitmap != null) {
											BitmapDescriptor dc = BitmapDescriptorFactory
													.fromBitmap(small(bitmap));
											options = initOverlay(latLng, dc);
											iconReady = true;
										}
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								if (iconReady && mBaiduMap != null) {
									Marker marker = null;
									try {
										marker = (Marker) mBaiduMap.addOverlay(options);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									Bundle bundle = new Bundle();
									bundle.putSerializable("info", info);
									try {
										marker.setExtraInfo(bundle);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showToast("网络错误!");
				}
				break;
			// Status 1001 concatenates every item's content into choubianStr and speaks it. Status
			// 1002 speaks a network-busy message, and any other status speaks nothing.
			case 1705:
				try {
					JSONObject o = new JSONObject(json);
					switch ((Integer) o.opt("status")) {
					case 1001:
						String jsons = o.getString("list");
						JSONArray array = new JSONArray(jsons);
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							choubianStr += item.getString("content");
						}
						// The fallback message is used for an empty list, so something is spoken.
						if (array.length() == 0) {
							choubianStr = "当前无人上传路况信息";
						}
						playLuKuang();
						break;
					case 1002:// 网络拥堵
						choubianStr = "网络拥堵，查询失败，请查检当前网络状态";
						playLuKuang();
						break;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 1707:
				// Matches "1001" anywhere in the raw reply before parsing, then shows that reply's
				// "info" text.
				if (response.toString().contains("1001")) {
					try {
						JSONObject object = new JSONObject(response.toString());
						showToast(object.getString("info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		} else {
			showToast("网络错误!");
		}

	}

	/**
	 * Returns the input unchanged when either coordinate is exactly 0, meaning no fix yet.
	 * Otherwise it stores each report's distance in kilometres, sorts the input in place and
	 * returns a copy. A report 2500 m away gets dis 2.5.
	 */
	public List<OverlayInfo> Getdiastan(List<OverlayInfo> list, double x,
			double y) {
		List<OverlayInfo> abc = new ArrayList<OverlayInfo>();
		if (x == 0 || y == 0) {
			return list;
		}
		LatLng start = new LatLng(x, y);
		for (int i = 0; i < list.size(); i++) {
			// An entry with a blank coordinate keeps distance 0; it gets no marker below either.
			if (list.get(i).getX().equals("") || list.get(i).getY().equals("")) {
				continue;
			}
			LatLng end = new LatLng(Double.parseDouble(list.get(i).getX()),
					Double.parseDouble(list.get(i).getY()));
			list.get(i).setDis(DistanceUtil.getDistance(start, end) / 1000);

		}
		// Double.compare sorts ascending, so the nearest report comes first.
		Comparator<OverlayInfo> cmp = new OverlayInfoComparable();
		Collections.sort(list, cmp);
		abc.addAll(list);
		return abc;
	}

	/**
	 * Speaks on a new thread. Replacing "畅行" with "畅通" changes only the spoken wording, not the
	 * stored report text.
	 */
	private void playLuKuang() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				choubianStr = choubianStr.replace("畅行", "畅通");
				initTTS(choubianStr);
			}
		}).start();
	}

	/**
	 * Icons under 50 px wide are enlarged 1.7 times, so 40x40 becomes 68x68. Wider icons are
	 * scaled to about 56.7 by 78.3 px whatever their shape: 100x120 uses factors 0.567 and 0.6525.
	 */
	private static Bitmap small(Bitmap map) {
        Matrix m = new Matrix();
        float s;
        if(map.getWidth() < 50){
        	 s = 1.7f;
             m.postScale(s, s); // 长和宽放大缩小的比例
        }else{
        	s = (float) (56.7 / map.getWidth());
        	float h = (float) (78.3 / map.getHeight());
        	m.postScale(s, h); // 长和宽放大缩小的比例
        }
        Bitmap resizeBmp = Bitmap.createBitmap(map, 0, 0, map.getWidth(),
                        map.getHeight(), m, true);
        return resizeBmp;
	}

	/**
	 * A null result or "not found" returns silently. Success clears the map and draws up to ten
	 * numbered markers. It hands their options to MyPoiOv, which zooms to fit them and forwards
	 * taps, and fills the result list with every returned POI. An ambiguous keyword toasts the
	 * suggested cities, such as "在石家庄,保定,找到结果".
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// 获取POI检索结果
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			List<PoiInfo> allPoi = result.getAllPoi();
			List<OverlayOptions> list = new ArrayList<OverlayOptions>();
			// Markers and list entries are built for at most the first 10 POIs.
			if (allPoi.size() > 0) {
				for (int i = 0; i < allPoi.size() && i < 10; i++) {
					// Sets the badge number before fromView snapshots it, so each marker keeps its
					// own number.
					tv_text.setText((i + 1) + "");
					BitmapDescriptor bmp_poi = BitmapDescriptorFactory
							.fromView(view);
					PoiInfo poiInfo = allPoi.get(i);
					LatLng location = poiInfo.location;
					OverlayOptions option = initOverlay(location, bmp_poi);
					if (mBaiduMap != null) {
						Marker marker = (Marker) mBaiduMap.addOverlay(option);
						// The z-index follows the result order, so a later POI draws above an
						// earlier one where they overlap.
						marker.setZIndex(i);
						Bundle bundle = new Bundle();
						bundle.putInt("poi", 2);
						bundle.putInt("index", i + 1);
						bundle.putString("name", poiInfo.name);
						bundle.putString("address", poiInfo.address);
						bundle.putDouble("x", location.latitude);
						bundle.putDouble("y", location.longitude);
						marker.setExtraInfo(bundle);
					}
					list.add(option);
				}
			}
			MyPoiOv myPoiOv = new MyPoiOv(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(myPoiOv);
			// The options list is set before addToMap and zoomToSpan, which work on the overlay's
			// options.
			myPoiOv.setListOverlayOptions(list);
			myPoiOv.removeFromMap();
			myPoiOv.addToMap();
			myPoiOv.zoomToSpan();
			if (list.size() > 0) {
				sousuo_liebiao.setVisibility(View.VISIBLE);
				SousuoAdapter adapter = new SousuoAdapter(this, allPoi);
				sousuo_listview.setAdapter(adapter);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			showToast(strInfo);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("未找到结果!");
		} else {
			showToast("成功!");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		showResult(requestCode, resultCode, intent, 3, 3, iv_image, 0, img_name);
	}

	private BitmapDescriptor bdv;
	private AsyncBitmapLoader asyncBitmapLoader;
	private ImageButton btn_go;
	private ImageButton sousuo_liebiao;
	private ListView sousuo_listview;
	private TextView tv_poititle;
	private TextView tv_poiaddress;
	private RelativeLayout rl_poi;
	private String myLocation;
	private RelativeLayout rl_lkhc;
	private EditText et_content;
	private ImageButton ib_camera;
	private ImageView iv_image;
	private ImageView main_tab_frame;
	/**
	 * Request codes used with startActivityForResult; showResult tells camera, gallery and crop
	 * results apart by them.
	 */
	public static final int TAKE_PHOTO = 101;
	public static final int SELECT_PHOTO = 201;
	public static final int CROP_PHOTO = 301;
	protected String picCacheName = "img_head";
	/**
	 * External-storage folder shared by the camera output file and the crop output file.
	 */
	protected String dir = Environment.getExternalStorageDirectory() + "/TestImage/";
	private Button bobaoButton;
	private ImageButton yuyindaohang;
	private AlertDialog mDialog;
	private RadioButton rb_sslk;
	private RadioButton rb_lxdh;
	private RadioButton rb_lkhc;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_sousuo;
	private ImageButton ib_left;
	private ImageButton ib_right;
	private ImageButton ib_down;
	private ImageButton ib_up;
	private View view;
	private TextView tv_text;
	private View mainView;
	private ImageButton ib_route1;
	private RelativeLayout rl_sousuo1;
	private ImageView iv_play;
	private ImageView iv_recorder;
	private LinearLayout ll_record;
	private AnimationDrawable anim_record;
	private AnimationDrawable anim_voice;
	private String flag;
	private LinearLayout ll_play;
	private TextView tv_duration;
	/**
	 * Voice clip attached to a report. It is set only after a recording of at least one second.
	 */
	private File file_upload;
	private Dialog loadingDialog;
	private String name;
	private String img_name;
	private File img_file;
	/**
	 * Start time of the current press, used to reject short recordings.
	 */
	private long time;
	private static ApplicationInfo appInfo;
	private static String msg;

	/**
	 * Tapping the play bar plays the last clip. Holding btn_start records, and releasing it stops
	 * the recorder, resumes any music it paused and keeps the clip if it ran at least one second.
	 * Returning false leaves the touch unconsumed.
	 */
	private void initRecord(ImageButton btn_start) {
		ll_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (file_upload != null && file_upload.exists()) {
					// A new player is made for each tap and released when playback completes.
					final MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						player.setDataSource(file_upload.getAbsolutePath());
						player.prepareAsync();
						player
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									public void onPrepared(MediaPlayer mp) {
										mp.start();
										anim_voice.start();
									}
								});
						player
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
										anim_voice.stop();
									}
								});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_start.setOnTouchListener(new View.OnTouchListener() {
			private MediaRecorder recorder;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ll_record.setVisibility(View.VISIBLE);
					anim_record.start();
					try {
						// The file is named .mp3, but the recorder writes 3GPP with AMR-NB audio.
						name = (System.currentTimeMillis()) + ".mp3";
						time = System.currentTimeMillis();
						File file = new File(AppUtils.getMyCacheDir("") + name);
						recorder = new MediaRecorder();
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						recorder.setOutputFile(file.getAbsolutePath());
						recorder.prepare();
						recorder.start();
						if (playInterface != null && playInterface.isPlaying()) {
							// state 1 records that recording paused the music, so release resumes
							// only music this handler stopped.
							state = 1;
							playInterface.playControl();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:
					ll_record.setVisibility(View.GONE);
					anim_record.stop();
					if (recorder != null) {
						try {
							// stop can throw RuntimeException when little or no audio was
							// captured. The recorder is released in finally either way.
							recorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						} finally {
							recorder.release();
						}
					}
					if (state == 1 && playInterface != null) {
						playInterface.playControl();
						state = 0;
					}

					// A press of 800 ms shows the too-short toast, and file_upload keeps the
					// previous clip.
					if (System.currentTimeMillis() - time < 1000) {
						Toast.makeText(getActivity(), "录音时间太短",
								Toast.LENGTH_SHORT).show();
					} else {
						file_upload = new File(AppUtils.getMyCacheDir("")
								+ name);
						ll_play.setVisibility(View.VISIBLE);
						final MediaPlayer player = new MediaPlayer();
						try {
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(AppUtils.getMyCacheDir("")
									+ name);
							player.prepareAsync();
							player
									.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											// Duration is shown in whole seconds, so 3400 ms
											// appears as 3".
											int duration = mp.getDuration();
											tv_duration.setText(duration / 1000
													+ "\"");
											player.release();
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 百度语音播报 相关
	private void initNavigation() {
		BaiduNaviManager.getInstance().initEngine(getActivity(), getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						String str;
						if (0 == status) {
							str = "key校验成功!";
							bState = 1;
						} else {
							str = "key校验失败, " + msg;
							bState = 0;
						}
						sp.edit().putInt("Nav_state", bState).commit();
						Log.e("CXActivity", str);
					}
				});
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Starts the navigator with the two points. When it is ready, it opens BNavigatorActivity with
	 * the configuration extras.
	 */
	private void launchNavigator2(BNaviPoint startPoint, BNaviPoint endPoint) {
		double endlo = endPoint.getLongitude();
		double endla = endPoint.getLatitude();
		String endname = endPoint.getName();
		BaiduNaviManager.getInstance().launchNavigator(getActivity(), startPoint,
				endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(getActivity(),
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {

					}
				});
	}

	/**
	 * Initialises the speech player on each call, speaks the text, then installs a listener that
	 * forwards state and playback calls to the same player. It runs on the thread started by
	 * playLuKuang.
	 */
	private void initTTS(String str) {
		BNTTSPlayer.initPlayer(); // 初始化语音播放引擎
		BNTTSPlayer.playTTSText(str, -1);
		BNavigatorTTSPlayer.setTTSPlayerListener(new IBNTTSPlayerListener() {

			@Override
			public void phoneHangUp() {
			}

			@Override
			public void phoneCalling() {
			}

			@Override
			public int getTTSState() {
				return BNTTSPlayer.getTTSState();
			}

			@Override
			public int playTTSText(String arg0, int arg1) {
				return BNTTSPlayer.playTTSText(arg0, arg1);
			}

		});
	}

	/**
	 * Each fix updates currentX and currentY and the static ptCenter. It requests a reverse
	 * geocode for the own address and registers the orientation listener while resumed. The first
	 * fix also centres the map.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mBaiduMap == null) {
				return;
			}
			// currentX holds latitude and currentY longitude, matching how Getdiastan builds its
			// LatLng.
			currentX = location.getLatitude();
			currentY = location.getLongitude();
			System.out.println(sp.getString("city", "ai"));
			if(flag1 && currentX !=0 && currentY!=0){
				getRoadList();
				flag1 = false;
			}
			// Replaced on each fix, about once a second, and each fix also sends one
			// reverse-geocode request.
			ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			// The orientation listener is registered again on every fix while the page is resumed,
			// about once per second because the scan span is 1000 ms. Pausing the page or hiding
			// the tab unregisters it, and the next fix after that registers it again.
			if (isResumed()) {
				Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				manager.registerListener(listener, sensor,
						SensorManager.SENSOR_DELAY_GAME); // 注册方向传感器监听
			}
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				Map<String, String> map = new HashMap<String, String>();
				String id = sp.getString("id", "0");
				map.put("id", id);
				map.put("x", location.getLongitude() + "");
				map.put("y", location.getLatitude() + "");
				// Request 1103 is sent on the first fix only when "cx_first" is already true, and
				// the flag is then written true again.
				if (sp.getBoolean("cx_first", false)) {
					new NetWorkTask(CXFragment.this, getActivity()).execute(
							1103, map, 1);
					sp.edit().putBoolean("cx_first", true).commit();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			Log.e(
					"test",
					poiLocation.getLatitude() + "===" + poiLocation.getLongitude());
		}
	}

	/**
	 * 方向传感器监听器
	 *
	 */
	private final class MySensorListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent arg0) {
			final float degree = arg0.values[0];
			new Thread(new Runnable() {
				@Override
				public void run() {
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(66.5566f).direction(degree)
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.latitude(ptCenter.latitude)
							.longitude(ptCenter.longitude).build();
					mBaiduMap.setMyLocationData(locData);
				}
			}).start();
		}
	}

	// 路线覆盖物
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(msu);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * POI 覆盖物
	 *
	 */
	private class MyPoiOv extends OverlayManager {
		List<OverlayOptions> list;

		public void setListOverlayOptions(List<OverlayOptions> list) {
			this.list = list;
		}

		/**
		 * 构造函数
		 *
		 * @param baiduMap
		 *            该PoiOverlay引用的 BaiduMap 对象
		 */
		public MyPoiOv(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public boolean onMarkerClick(Marker marker) {
			return onMarkerClickListener.onMarkerClick(marker);
		}

		public List<OverlayOptions> getOverlayOptions() {
			return list;
		}
	}

	/**
	 * Orders reports by their stored distance in kilometres, nearest first.
	 */
	public class OverlayInfoComparable implements Comparator<OverlayInfo> {
		public int compare(OverlayInfo arg0, OverlayInfo arg1) {
			double a = arg0.getDis();
			double b = arg1.getDis();
			return Double.compare(a, b);
		}
	}

	/**
	 * Bottom-anchored dialog, 30 px narrower than the screen, offering camera, gallery or cancel;
	 * tapping outside does not close it.
	 */
	public void showPhotoDialog(Activity context) {
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mAlert = inflater.inflate(R.layout.dialog_xuanzezhaopian, null);
		mDialog.show();
		mDialog.setContentView(mAlert);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);

		mDialog.getWindow().setLayout(
				context.getWindowManager().getDefaultDisplay().getWidth() - 30,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Button btn_cancel = (Button) mAlert.findViewById(R.id.btn_cancel);
		TextView tv_take_photo = (TextView) mAlert
				.findViewById(R.id.tv_take_photo);
		TextView tv_phone_photo = (TextView) mAlert
				.findViewById(R.id.tv_phone_photo);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		// 拍照
		tv_take_photo.setOnClickListener(new OnClickListener() {


			private String pig;

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir);
				if (!f.exists())
					f.mkdirs();
				File f1 = new File(dir + picCacheName + ".jpg");
				if (f1.exists()) {
					f1.delete();
				}
				try {
					f1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.fromFile(f1);
				// 指定照片保存路径（SD卡），每次拍照后这个图片都会被替换
				camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(camera, TAKE_PHOTO);
			}
		});
		// 从相册中选择
		tv_phone_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the gallery picker; the chosen image's URI comes back as SELECT_PHOTO.
				mDialog.dismiss();
				Intent intent = new Intent("android.intent.action.PICK",
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_PHOTO);
			}
		});
	}

	/**
	 * Requests a crop at aspectX*100 by aspectY*100 pixels, so 3 and 3 give 300x300. The cropper
	 * writes to dir/img_head_test_.jpg and also returns the bitmap in the result; the result
	 * arrives as CROP_PHOTO.
	 */
	protected void startPhotoZoom(Uri uri, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", aspectX * 100);
		intent.putExtra("outputY", aspectY * 100);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);

		final File f = new File(dir + picCacheName + "_test_" + ".jpg");
		final Uri uri2 = Uri.fromFile(f);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
		startActivityForResult(intent, CROP_PHOTO); // 启动裁剪程序
	}

	private int state = 0;

	/**
	 * Camera result (only when OK): decodes the shot downsampled, rotates it by its EXIF angle,
	 * saves it under name and shows img_file. Gallery result: looks up the file path through the
	 * DATA column and processes it the same way. Crop result: decodes the cropped file. A null
	 * gallery intent returns null.
	 */
	protected Bitmap showResult(int requestCode, int resultCode, Intent data,
			int aspectX, int aspectY, ImageView imageView, int roundPixels,
			String name) {
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			String file_path = dir + picCacheName + ".jpg";
			File file = new File(file_path);
			Log.i(TAG, "裁剪前的图片大小: " + file.length() / 1024);
			Bitmap bitmap = compressImageFromFile(file_path);
			int degree = readPictureDegree(file_path);
			bitmap = rotate(bitmap, degree);
			if (BitmapUtils.saveBitmap2file(bitmap, name)) {
				BitmapUtils.showBitmapFromFile(iv_image, img_file.getAbsolutePath());
			}
		} else if (requestCode == SELECT_PHOTO) {
			if (data == null)
				return null;
			Uri uri = data.getData();
			String[] proj1 = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor's lifecycle to the activity.
			Cursor cursor = getActivity()
					.managedQuery(uri, proj1, null, null, null);
			int column_index1 = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				String photo_path = cursor.getString(column_index1);
				Bitmap bitmap = compressImageFromFile(photo_path);
				int degree = readPictureDegree(photo_path);
				bitmap = rotate(bitmap, degree);
				imageView.setImageBitmap(bitmap);
				BitmapUtils.saveBitmap2file(bitmap, name);
			}
		} else if (requestCode == CROP_PHOTO) {
			if (data != null) {
				String file_path = dir + picCacheName + "_test_" + ".jpg";
				Bitmap camorabitmap = BitmapFactory.decodeFile(file_path);
				imageView.setImageBitmap(camorabitmap);
				BitmapUtils.saveBitmap2file(camorabitmap, name);
				return camorabitmap;
			}
		}
		return null;
	}

	/**
	 * Two-step variant: camera and gallery results go to the cropper, and the crop result is shown
	 * with rounded corners and returned. The camera file is cropped only if it is non-empty.
	 */
	@SuppressLint("NewApi")
	protected Bitmap showResult(int requestCode, int resultCode, Intent data,
			int aspectX, int aspectY, ImageView imageView, int roundPixels) {
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			String file_path = dir + picCacheName + ".jpg";
			File file = new File(file_path);
			if (file.length() > 0) {
				Uri urin = Uri.fromFile(file);
				startPhotoZoom(urin, aspectX, aspectY);
			}
		} else if (requestCode == SELECT_PHOTO) {
			if (data == null)
				return null;
			startPhotoZoom(data.getData(), aspectX, aspectY);
		} else if (requestCode == CROP_PHOTO) {
			if (data != null) {
				final Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap b = extras.getParcelable("data");
					imageView.setImageBitmap(RoundBitmapUtil
							.getRoundedCornerBitmap(b, roundPixels));
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Same flow as the previous variant, but the cropped bitmap is saved under name instead of
	 * shown.
	 */
	@SuppressLint("NewApi")
	protected Bitmap showResult(int requestCode, int resultCode, Intent data,
			int aspectX, int aspectY, String name) {
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			String file_path = dir + picCacheName + ".jpg";
			File file = new File(file_path);
			if (file.length() > 0) {
				Uri urin = Uri.fromFile(file);
				startPhotoZoom(urin, aspectX, aspectY);
			}
		} else if (requestCode == SELECT_PHOTO) {
			if (data != null)
				startPhotoZoom(data.getData(), aspectX, aspectY);
		}else if (requestCode == CROP_PHOTO) {
			if (data != null) {
				final Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap b = extras.getParcelable("data");
					BitmapUtils.saveBitmap2file(b, name);
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Same flow again, returning the cropped bitmap without saving or showing it.
	 */
	@SuppressLint("NewApi")
	protected Bitmap showResult(int requestCode, int resultCode, Intent data,
			int aspectX, int aspectY) {
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			String file_path = dir + picCacheName + ".jpg";
			File file = new File(file_path);
			if (file.length() > 0) {
				Uri urin = Uri.fromFile(file);
				startPhotoZoom(urin, aspectX, aspectY);
			}
		} else if (requestCode == SELECT_PHOTO) {
			if (data != null)
				startPhotoZoom(data.getData(), aspectX, aspectY);
		} else if (requestCode == CROP_PHOTO) {
			if(data != null){
				final Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap b = extras.getParcelable("data");
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Encodes as JPEG at quality 100. Base64.DEFAULT inserts line breaks into the output. A null
	 * bitmap gives null.
	 */
	protected String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Encodes the whole file in one buffer sized from its length. A missing file throws
	 * FileNotFoundException to the caller.
	 */
	protected String fileToBase64(String path) throws Exception {
		String base64 = null;
		FileInputStream in = null;
		File file = new File(path);
		in = new FileInputStream(file);
		byte[] bytes = new byte[(int) file.length()];
		in.read(bytes);
		in.close();
		base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		return base64;
	}

	/**
	 * Cancelable with the back key but not by touching outside. An exception from show is only
	 * logged, and the dialog is returned anyway.
	 */
	public static Dialog showLoadingDialog(Activity context) {
		Dialog loadingDialog = new LoadingDialog(context);
		try {
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadingDialog;
	}

	/**
	 * The first pass reads only the bounds. The second decodes with inSampleSize 8 in ARGB_8888,
	 * so a 4000x3000 photo comes back about 500x375.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 500f;
		float ww = 400f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		be = 8;
		newOpts.inSampleSize = be;// 设置好缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true; // 同时设置才会有效
		newOpts.inInputShareable = true; // 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * 读取照片旋转角度
	 *
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片按照指定的角度进行旋转
	 *
	 * @param b
	 *            需要旋转的图片
	 * @param degrees
	 *            指定的旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth(), (float) b.getHeight());
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return b;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
