/*
 * Shows a map that follows the device's position and offers three tabs. One tab loads
 * road-condition markers from the server. One searches places by keyword, plans a driving route
 * and hands off to turn-by-turn navigation. The third composes a road report with an optional
 * photo and voice clip and uploads it. Location fixes every 1000 ms overwrite ptCenter and start a
 * reverse geocode. Its reply rebuilds the report text and the centre marker, and the orientation
 * sensor supplies the heading drawn on the map. Server replies come back through
 * onNetWorkResponse, switched on request id. Navigation depends on the key check in initNavigation
 * having stored Nav_state as 1 before daohang_here is called.
 */
package com.evnovik.hbdt.activity.changxing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.adapter.RoadAdapter;
import com.evnovik.hbdt.bean.OverlayInfo;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.BitmapUtil;
import com.evnovik.hbdt.utils.DensityUtil;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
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
 * 畅行Activity
 * 
 */
@SuppressWarnings("deprecation")
public class CxActivity extends BaseActivity implements OnClickListener,
		OnGetGeoCoderResultListener, OnGetRoutePlanResultListener,
		INetWorkCallBack, OnGetPoiSearchResultListener {

	private ImageButton ib_camera;// 相机
	private EditText et_content;// 发布内容
	private RadioGroup rg_bottom;// 标签
	private ImageButton btn_go; // 出发
	private ImageButton yuyindaohang;// 语音导航
	private ImageButton ib_route;// 路线搜索
	private ImageButton sousuo_liebiao;// 搜索列表
	private ListView sousuo_listview;// 搜索列表ListView
	private Button bobaoButton;
	/**
	 * Reused text builder for the report text; setTextContent empties it before every rebuild, so
	 * old text never carries over.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Filled only by the reverse-geocode reply for the device's own position, as city + district +
	 * street + street number, and used as the first part of the report text.
	 */
	private String string_location = "";// 地理位置
	/**
	 * Direction part of the report text. It starts with this value and is replaced by one of the
	 * four arrow buttons in onClick.
	 */
	private String string_direction = ", 由南向北";// 方向
	/**
	 * State part of the report text, set by the rg_bottom listener; the initial check of
	 * rb_changxing in onCreate sets it to the free-flowing text.
	 */
	private String string_state = "";// 畅行、缓慢、拥堵、事故
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocClient;// 定位
	private boolean isFirstLoc = true;// 第一次定位
	private RoutePlanSearch mSearchRoute = null;// 线路检索
	private boolean useDefaultIcon = false;// 路线搜索时的起点图标
	private OverlayManager routeOverlay = null;// 路线搜索时的覆盖物
	// 畅行 缓慢 拥堵 事故图标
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

	/**
	 * Sent as the "type" field of an upload and stored in the bundle of the marker added for a
	 * 1104 reply; only the rg_bottom listener changes it, always to a value from 1 to 4.
	 */
	private int overlay_type = 1;// 创建覆盖状态 1：畅行、2：缓慢、3：拥堵、4：事故

	/**
	 * Collects each marker added for a successful 1104 reply.
	 */
	private List<Marker> markers = new ArrayList<Marker>();

	private RoadAdapter roadAdapter;
	private GeoCoder mSearch;

	private Button btn_test;// 回到定位位置
	private ImageView main_tab_frame;// 主页框
	private RadioButton rb_sslk;
	private RadioButton rb_lxdh;
	private RadioButton rb_lkhc;
	private ImageView iv_image;//随手路况图片
	private ImageButton ib_liebiao;

	private EditText et_end;
	private SensorManager manager;
	private View view;
	private TextView tv_text;

	/**
	 * Upload coordinates as strings: overlay_x holds the latitude and overlay_y the longitude, the
	 * same order the 1113 list uses for its x and y fields.
	 */
	private String overlay_x;
	private String overlay_y;
	private String overlay_Content;
	/**
	 * Holds the last marker list from a 1113 or 1800 reply, replaced as a whole each time;
	 * roadAdapter is notified only when it has been set.
	 */
	private List<OverlayInfo> list_road = new ArrayList<OverlayInfo>();
	private OverlayOptions options;
	private ListView lv_liebiao;//路况列表;
	private LinearLayout ll_bottom;
	private PoiSearch mPoiSearch;

	private RelativeLayout rl_poi;

	private TextView tv_poititle;

	private TextView tv_poiaddress;

	private RelativeLayout rl_sousuo;

	private ImageButton ib_down;

	private ImageButton ib_left;

	private ImageButton ib_right;

	private ImageButton ib_up;

	private View view_pop;

	private TextView tv_dis;
	private Button map_daohang;
	private double currentX;
	private double currentY;

	/**
	 * Street plus street number of the device's own position, taken from the reverse-geocode reply
	 * and passed as the start name in daohang_here.
	 */
	private String myLocation;// 当前位置地址
	private String targetLocation;// 终点地址
	/**
	 * Search city. It starts as the province name and is overwritten by every reverse-geocode
	 * reply and by a city prefix typed into the search box.
	 */
	private String city = "河北省";// 定位当前位置城市

	private SharedPreferences sp;

	/**
	 * Text spoken by playLuKuang; the 1705 reply appends each item's content to it, so the click
	 * handler empties it before each request.
	 */
	private String choubianStr = "";

	/**
	 * Navigation destination, stored as latitude then longitude. POI marker taps, info-marker
	 * taps, the setter and onGetGeoCodeResult all write it.
	 */
	private LatLng poi_location;

	/**
	 * Voice clip to attach to the next upload; set only when a recording lasts at least 1000 ms,
	 * and deleted when the report tab is opened.
	 */
	private File file_upload;

	private RelativeLayout rl_lkhc;

	private TextView tv_duration;

	private ImageView iv_play;

	private LinearLayout ll_play;

	private LinearLayout ll_record;

	private TextView tv_title;

	private ImageView iv_recorder;

	private String name;

	private LatLng ptCenter;

	/**
	 * Photo to attach to the next upload; its name is a millisecond timestamp, and the file is
	 * deleted when the report tab is opened.
	 */
	private File img_file;

	private String img_name;

	/**
	 * Filled in onCreate from the manifest meta-data; msg decides whether an upload gets the
	 * hbdtmd5 field.
	 */
	private static ApplicationInfo appInfo;

	private static String msg;

	/**
	 * Set when opening the marker list hides map_daohang, so closing the list can show the button
	 * again.
	 */
	private boolean isHidden = false;// 列表显示时是否隐藏了导航按钮

	/**
	 * True after go_here plans a route and false after a new keyword search; closing the search
	 * list shows map_daohang again only when it is true.
	 */
	private boolean isGoThere = false;// 是否是执行导航操作的状态

	private Marker marker_center;// 地图中心地址标志

	private AsyncBitmapLoader asyncBitmapLoader;

	/**
	 * Changed only through setClickPoi; go_here shows map_daohang when it is true.
	 */
	private boolean isClickPoi = false;// 判断是否是点击兴趣点事件

	private MyLocationListenner myListener = new MyLocationListenner();

	private BitmapDescriptor bdv;

	private Dialog loadingDialog;// 进度条对话框

	private MySensorListener listener = new MySensorListener();

	/**
	 * Time of the last record-button press in milliseconds; the release handler uses it to reject
	 * clips shorter than 1000 ms.
	 */
	private long time;

	private AnimationDrawable anim_record;

	private AnimationDrawable anim_voice;

	private MediaPlayerService.NatureBinder natureBinder;
	/**
	 * Set to 1 when a press paused background playback, so the release handler restarts playback
	 * only in that case and then resets it to 0.
	 */
	private int state = 0;// 录音时是否暂停了后台播放，0为没有，1为已暂停
	/**
	 * 
	 * 该类用来调用activity和service之间的绑定
	 * 
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// natureBinder stays null until the bind from onResume completes, so each use checks
			// it for null first.
			natureBinder = (MediaPlayerService.NatureBinder) service;
		}
	};

	/**
	 * 导航相关
	 * 
	 */
	private boolean mIsEngineInitSuccess = false;
	private BNaviPoint start;

	// 导航初始化是否成功
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			// Set when the navigation engine is ready; daohang_here checks the Nav_state
			// preference, not this flag.
			mIsEngineInitSuccess = true;
			Log.e("CXActivity", "success");
		}

		public void engineInitStart() {

			Log.e("CXActivity", "start");
		}

		@Override
		public void engineInitFail() {
			Log.e("CXActivity", "fail");
		}
	};
	/**
	 * Result of the navigation key check from initNavigation, saved under the Nav_state
	 * preference; daohang_here reads the saved value into a local of the same name.
	 */
	private int bState = 0;// 导航功能是否正常，1：正常，0：不正常

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("CxActivity  onCreate");
		// The theme is applied before setContentView so the views inflated from the layout pick it
		// up.
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		setContentView(R.layout.activity_cx);
		try {
			// When the meta-data has no app_md5 entry, msg is null, and the comparison in the
			// publish handler then adds the hbdtmd5 field to the upload.
			appInfo = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 初始化导航
		initNavigation();
		asyncBitmapLoader = new AsyncBitmapLoader();
		// Timestamp name for the photo file; it is also handed to showResult in onActivityResult.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_recorder = (ImageView) findViewById(R.id.iv_recorder);
		// Both images in the layout must hold AnimationDrawables, or these casts throw; the
		// playback animation starts stopped.
		anim_record = (AnimationDrawable) iv_recorder.getDrawable();
		anim_voice = (AnimationDrawable) iv_play.getDrawable();
		anim_voice.stop();
		ImageButton btn_voice = (ImageButton) findViewById(R.id.btn_voice);
		// The mt preference remembers whether the full-screen guide frame was dismissed; the
		// default of true shows it on first launch.
		sps = getSharedPreferences("mt", MODE_PRIVATE);
		final Bitmap bit = BitmapUtil.readBitMap(CxActivity.this,
				R.drawable.android_lk_);
		main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);
		main_tab_frame.setImageBitmap(bit);
		if (sps.getBoolean("mt_lk", true)) {
			main_tab_frame.setVisibility(View.VISIBLE);
		} else {
			main_tab_frame.setVisibility(View.GONE);
		}
		main_tab_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide bitmap is recycled in the same tap that hides the frame and stores
				// mt_lk as false, so later launches never load it into view again.
				bit.recycle();
				main_tab_frame.setVisibility(View.GONE);
				sps.edit().putBoolean("mt_lk", false).commit();
			}
		});
		// 初始化服务和音频资源
		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// initRecord calls ll_play directly and its listeners use ll_record, tv_duration and the
		// animations, so those views are looked up above this call.
		initRecord(btn_voice);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		rl_poi = (RelativeLayout) findViewById(R.id.rl_poi);
		tv_poititle = (TextView) findViewById(R.id.tv_poititle);
		tv_poiaddress = (TextView) findViewById(R.id.tv_poiaddress);
		btn_go = (ImageButton) findViewById(R.id.btn_go);// 路线导航按钮
		btn_go.setOnClickListener(this);
		yuyindaohang = (ImageButton) findViewById(R.id.yuyindaohang);// 语音导航按钮
		yuyindaohang.setOnClickListener(this);
		sousuo_liebiao = (ImageButton) findViewById(R.id.sousuo_liebiao);// 搜索列表按钮
		sousuo_liebiao.setOnClickListener(this);
		sousuo_listview = (ListView) findViewById(R.id.sousuo_listview);
		// Off-screen template for the centre marker; the reverse-geocode reply writes the address
		// into tv_dis and then draws this view into a bitmap.
		view_pop = View.inflate(getApplicationContext(), R.layout.popoverlay,
				null);
		tv_dis = (TextView) view_pop.findViewById(R.id.tv_dis);
		ib_liebiao = (ImageButton) findViewById(R.id.ib_liebiao);
		// Hides the map's own zoom buttons, found by their child index 2 in the MapView.
		ZoomControls child = (ZoomControls) mMapView.getChildAt(2);
		child.setVisibility(View.GONE);

		// Allows zoom from level 8 up to 19; the code resets the map to level 15 in many places.
		mBaiduMap.setMaxAndMinZoomLevel(19, 8);// 设置缩放级别
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));// 记住这一句
		mBaiduMap.setMyLocationEnabled(true);// 记住要开启这个定位功能
		mLocClient = new LocationClient(this); // 定位
		mLocClient.registerLocationListener(myListener);// 注册监听函数

		// bd09ll coordinates match the BD09LL type given to BNaviPoint later, so fixes can be used
		// as navigation points without conversion. Fixes repeat every 1000 ms and include device
		// direction.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);//需要获取方向
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setTrafficEnabled(true);//显示实时交通图
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);

		btn_test = (Button) findViewById(R.id.btn_test);
		btn_test.setOnClickListener(this);
		bobaoButton = (Button) findViewById(R.id.bobaozhoubian);
		bobaoButton.setOnClickListener(this);
		map_daohang = (Button) findViewById(R.id.map_daohang);
		map_daohang.setOnClickListener(this);

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mSearchRoute = RoutePlanSearch.newInstance();
		mSearchRoute.setOnGetRoutePlanResultListener(this);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		et_end = (EditText) findViewById(R.id.et_end);// 目的地
		ib_route = (ImageButton) findViewById(R.id.ib_route);// 搜索按钮
		ib_route.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before searching so the result markers are not covered.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				rl_poi.setVisibility(View.GONE);
				map_daohang.setVisibility(View.GONE);
				isGoThere = false;
				String end_address = et_end.getText().toString().trim();
				String keyword = end_address;
				// Entries containing the radio station's name are rewritten to a fixed address for
				// the search.
				if (end_address.contains("河北人民广播电台")) {
					end_address = "石家庄市河北广播电视台";
				}
				// A city prefix is split off before the first 市. For 石家庄市长安区, i is 3 and neither 超
				// nor 城 is found, so city becomes 石家庄 and keyword 市长安区. In 北国超市, 超 sits just
				// before 市 (i - j is 1), so the text is kept whole as the keyword.
				int i = end_address.indexOf("市");
				int j = end_address.indexOf("超");
				int k = end_address.indexOf("城");
				if (i > 0 && i - j != 1 && i - k != 1) {
					city = end_address.substring(0, i);
					keyword = end_address.substring(i);
				}
				// Searching needs a first location fix (ptCenter set) and non-empty text, and asks
				// for the first result page only; the reply goes to onGetPoiResult.
				if (end_address.length() > 0 && ptCenter != null) {
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(city).keyword(keyword).pageNum(0));
				} else if (end_address.length() == 0) {
					showToast("地址不能为空!");
				} else if (ptCenter == null) {
					showToast("请等待定位初始化成功再进行操作");
				}
			}
		});
		// 定义Maker点击事件监听
		mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);

		RadioGroup rg_title = (RadioGroup) findViewById(R.id.rg);
		rb_sslk = (RadioButton) findViewById(R.id.rb_sslk);
		rb_lxdh = (RadioButton) findViewById(R.id.rb_lxdh);
		rb_lkhc = (RadioButton) findViewById(R.id.rb_lkhc);

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_up = (ImageButton) findViewById(R.id.ib_up);
		ib_down = (ImageButton) findViewById(R.id.ib_down);
		ib_left.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		ib_up.setOnClickListener(this);
		ib_down.setOnClickListener(this);

		ImageButton btn_fabu = (ImageButton) findViewById(R.id.btn_fabu);// 发布按钮
		btn_fabu.setOnClickListener(this);
		ib_camera = (ImageButton) findViewById(R.id.ib_camera);// 相机
		et_content = (EditText) findViewById(R.id.et_content);// 发布内容
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		// Each choice sets the upload type and the state text together, then rebuilds the report
		// text.
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_changxing:
					overlay_type = 1;
					string_state = ", 道路畅通!";
					break;
				case R.id.rb_huanman:
					overlay_type = 2;
					string_state = ", 行驶缓慢!";
					break;
				case R.id.rb_yongdu:
					overlay_type = 3;
					string_state = ", 非常拥堵!";
					break;
				case R.id.rb_shigu:
					overlay_type = 4;
					string_state = ", 交通事故!";
					break;
				default:
					break;
				}
				setTextContent();
			}
		});
		((RadioButton) findViewById(R.id.rb_changxing)).setChecked(true);
		ib_camera.setOnClickListener(this);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_sousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
		rl_lkhc = (RelativeLayout) findViewById(R.id.rl_lkhc);
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_sslk:
					sousuo_liebiao.setVisibility(View.GONE);
					sousuo_listview.setVisibility(View.GONE);
					btn_test.setVisibility(View.VISIBLE);
					bobaoButton.setVisibility(View.VISIBLE);
					rl_poi.setVisibility(View.GONE);
					ib_liebiao.setVisibility(View.VISIBLE);
					mBaiduMap.clear();
					mMapView.invalidate();
					// Request 1113 fetches the road-condition markers; its reply clears the map
					// and draws them, which is why the map is cleared just before.
					new NetWorkTask(CxActivity.this, 1113)
							.execute(1113, null, 0);
					rl_lkhc.setVisibility(View.GONE);
					rl_sousuo.setVisibility(View.GONE);
					map_daohang.setVisibility(View.GONE);
					MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15.0f);
					mBaiduMap.setMapStatus(msu11);
					break;
				case R.id.rb_lxdh:
					// Keeps the search result list as it was when it is already open, only setting
					// the picture icon on the toggle button.
					if (sousuo_listview.getVisibility() == View.VISIBLE) {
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
					MapStatusUpdate msu111 = MapStatusUpdateFactory.zoomTo(15.0f);
					mBaiduMap.setMapStatus(msu111);
					break;
				case R.id.rb_lkhc:// 随手路况
					sousuo_liebiao.setVisibility(View.GONE);
					sousuo_listview.setVisibility(View.GONE);
					map_daohang.setVisibility(View.GONE);
					btn_test.setVisibility(View.GONE);
					bobaoButton.setVisibility(View.GONE);
					// Opening the report tab deletes any earlier photo and voice clip and resets
					// the preview, so each report starts with no attachments.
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
				default:
					break;
				}
			}
		});
		// Checking this tab fires the listener above and starts the first marker load; that branch
		// does not use lv_liebiao, which is assigned only after this call.
		rb_sslk.setChecked(true);

		lv_liebiao = (ListView) findViewById(R.id.lv_liebiao);
		ib_liebiao.setOnClickListener(this);

		// Template for the numbered POI markers; onGetPoiResult writes a number into tv_text and
		// then draws the view into a bitmap.
		view = View.inflate(getApplicationContext(), R.layout.poilayout, null);
		tv_text = (TextView) view.findViewById(R.id.tv_text);

	}

	@Override
	protected void onDestroy() {
		// Stopping location and clearing mMapView makes any late fix return early in
		// MyLocationListenner.
		super.onDestroy();
		// 关闭定位图层
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		mPoiSearch.destroy();
		mMapView = null;
		manager.unregisterListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Location is restarted on every resume because onPause stops it, and the media service is
		// bound again.
		mLocClient.start();
		connectToNatureService();
		MobclickAgent.onPageStart("畅行页面");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "cx10001");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Locating and the orientation listener it registers on every fix stop while paused.
		mLocClient.stop();
		manager.unregisterListener(listener);
		MobclickAgent.onPageEnd("畅行页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_camera:// 相机
			showPhotoDialog(CxActivity.this);
			break;
		case R.id.btn_fabu:// 发布
			// Posting needs a saved login and a location fix; without a login the login screen
			// opens, and without a fix only a toast is shown.
			boolean isLogin = sp.getBoolean("islogin", false);
			if (isLogin) {
				if (ptCenter != null) {
					String id = sp.getString("id", "0");
					overlay_Content = et_content.getText().toString();
					// The report is placed at the last fix, with x as latitude and y as longitude.
					overlay_x = String.valueOf(ptCenter.latitude);
					overlay_y = String.valueOf(ptCenter.longitude);
					AjaxParams params = new AjaxParams();
					TreeMap<String, String> map = new TreeMap<String, String>();
					params.put("user_id", id);
					params.put("x", overlay_x);
					params.put("y", overlay_y);
					params.put("content", overlay_Content);
					params.put("type", overlay_type + "");
					// The signature map is a TreeMap, so MD5.MD5fh receives the fields in key
					// order (content, type, user_id, x, y) whatever order they were put in. The
					// map is cleared once the value is computed.
					if (!"feiEncrypt".equals(msg)) {
						map.put("user_id", id);
						map.put("x", overlay_x);
						map.put("y", overlay_y);
						map.put("content", overlay_Content);
						map.put("type", overlay_type + "");
						params.put("hbdtmd5", MD5.MD5fh(map));
						map.clear();
					}
					// Voice and photo are attached only when their files exist, so a text-only
					// report posts without them.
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
					loadingDialog = showLoadingDialog(CxActivity.this);
					// This upload is handled here, not in onNetWorkResponse. Status 1001 counts as
					// success; any other status, a JSON error or a network failure only shows a
					// toast. Each path closes the loading dialog.
					fh.post(UrlStrings.getUrl(1104), params,
							new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									try {
										JSONObject jsObject = new JSONObject(t
												.toString());
										String status = jsObject
												.getString("status");
										if (status.equals("1001")) {
											showToast("上传成功");
											// After a successful upload, switching to the marker
											// tab reloads the markers; request 1707 then reports
											// the action, and its reply shows a coin toast.
											rb_sslk.setChecked(true);
											Map<String, String> map = new HashMap<String, String>();
											String id = sp.getString("id", "0");
											map.put("u_id", id);
											map.put("i_id", "9");
											new NetWorkTask(CxActivity.this,
													1707)
													.execute(
															1707,
															map, 1);
										} else {
											showToast("上传失败!");
										}
										if (loadingDialog != null
												&& loadingDialog.isShowing())
											loadingDialog.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
										if (loadingDialog != null
												&& loadingDialog.isShowing())
											loadingDialog.dismiss();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									showToast("上传失败,请检查你的网络!");
									if (loadingDialog != null
											&& loadingDialog.isShowing())
										loadingDialog.dismiss();
								}
							});
				} else {
					showToast("抱歉未定位到您所在的地点!");
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ib_up:// 上
			// Each arrow button highlights itself, clears the other three dots and swaps the
			// direction part of the report text.
			ib_up.setImageResource(R.drawable.icon_dota);
			ib_down.setImageResource(R.drawable.icon_dota_tranparent);
			ib_right.setImageResource(R.drawable.icon_dota_tranparent);
			ib_left.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由南到北";
			setTextContent();
			break;
		case R.id.ib_down:// 下
			ib_down.setImageResource(R.drawable.icon_dota);
			ib_left.setImageResource(R.drawable.icon_dota_tranparent);
			ib_right.setImageResource(R.drawable.icon_dota_tranparent);
			ib_up.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由北到南";
			setTextContent();
			break;
		case R.id.ib_left:// 左
			ib_left.setImageResource(R.drawable.icon_dota);
			ib_down.setImageResource(R.drawable.icon_dota_tranparent);
			ib_right.setImageResource(R.drawable.icon_dota_tranparent);
			ib_up.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由东到西";
			setTextContent();
			break;
		case R.id.ib_right:// 右
			ib_right.setImageResource(R.drawable.icon_dota);
			ib_down.setImageResource(R.drawable.icon_dota_tranparent);
			ib_left.setImageResource(R.drawable.icon_dota_tranparent);
			ib_up.setImageResource(R.drawable.icon_dota_tranparent);
			string_direction = ", 由西到东";
			setTextContent();
			break;
		case R.id.sousuo_liebiao:
			// Toggles between the result list and the map. Closing the list shows map_daohang
			// again only after go_here has run.
			if (sousuo_listview.getVisibility() == View.VISIBLE) {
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
		case R.id.btn_test://回到最初定位位置
			// Re-centres on the last fix at zoom 15; does nothing before the first fix.
			if (ptCenter != null) {
				MapStatusUpdate mapStatus = MapStatusUpdateFactory
						.newLatLng(ptCenter);
				MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(15);
				mBaiduMap.setMapStatus(mapStatus);
				mBaiduMap.setMapStatus(zoomTo);
			}
			break;
		case R.id.ib_liebiao:
			// Toggles the marker list. isHidden remembers whether opening it hid map_daohang, so
			// closing it shows the button only in that case.
			if (lv_liebiao.getVisibility() == View.VISIBLE) {
				btn_test.setVisibility(View.VISIBLE);
				bobaoButton.setVisibility(View.VISIBLE);
				lv_liebiao.setVisibility(View.GONE);
				ib_liebiao.setImageResource(R.drawable.icon_liebiao);
				if (isHidden) {
					map_daohang.setVisibility(View.VISIBLE);
					isHidden = false;
				}
			} else {
				btn_test.setVisibility(View.GONE);
				bobaoButton.setVisibility(View.GONE);
				ib_liebiao.setImageResource(R.drawable.icon_tupian);
				lv_liebiao.setVisibility(View.VISIBLE);
				if (map_daohang.getVisibility() == View.VISIBLE) {
					map_daohang.setVisibility(View.GONE);
					isHidden = true;
				}
			}
			break;
		case R.id.bobaozhoubian:
			// Emptied before the request so the 1705 reply builds the spoken text from scratch.
			// This request sends x as longitude and y as latitude, the reverse of the upload.
			choubianStr = "";
			if (sp.getBoolean("islogin", false)) {
				if (ptCenter == null) {
					showToast("抱歉未定位到您所在的地点!");
				} else if (choubianStr.equals("")) {
					Map<String, String> map = new HashMap<String, String>();
					String id = sp.getString("id", "0");
					map.put("id", id);
					map.put("x", ptCenter.longitude + "");
					map.put("y", ptCenter.latitude + "");
					new NetWorkTask(this, 1705)
							.execute(1705, map, 1);
				}
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		case R.id.map_daohang:
			// map_daohang and yuyindaohang both start voice navigation to poi_location;
			// yuyindaohang first needs a known destination name.
			daohang_here(poi_location, targetLocation);
			break;
		case R.id.btn_go:
			go_here(poi_location);
			break;
		case R.id.yuyindaohang:// 点击跳转语音导航
			if (targetLocation == null) {
				showToast("终点不明确");
			} else {
				daohang_here(poi_location, targetLocation);
			}
			break;
		}
	}

	/**
	 * 
	 * 方法功能：点击到这里去，出现语音导航的操作;
	 * @param poi_location 终点坐标
	 * @param target 终点地址
	 */
	public void daohang_here(LatLng poi_location, String target) {
		try {
			// Reads the key-check result saved by initNavigation; the default of 0 covers the case
			// where the check has not answered yet.
			int bState = sp.getInt("Nav_state", 0);
			if (bState == 0) {
				showToast("导航初始化失败");
			} else if (target == null) {
				showToast("目标地址不明确");
			} else {
				try {
					// Background playback from the bound service is paused before navigation
					// starts speaking; errors from the binder are only logged.
					if (natureBinder != null && natureBinder.isPlaying()) {
						natureBinder.playControl(0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both points use the BD09LL coordinate type, and ptCenter must already be set.
				// Any exception here is caught by the outer handler.
				BNaviPoint start2 = new BNaviPoint(ptCenter.longitude,
						ptCenter.latitude, myLocation,
						BNaviPoint.CoordinateType.BD09LL);
				BNaviPoint end2 = new BNaviPoint(poi_location.longitude,
						poi_location.latitude, target,
						BNaviPoint.CoordinateType.BD09LL);
				launchNavigator2(start2, end2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(final Marker marker) {
			// Markers without a bundle are ignored. Bundle.getInt gives 0 for a missing key, so
			// only POI markers (poi = 2) take the first branch, and road-condition markers fall to
			// the second.
			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				int type = bundle.getInt("poi");
				if (type == 2) {// 是poi点的覆盖物
					rl_poi.setVisibility(View.VISIBLE);
					// Shows the result number and name, and takes the address as the navigation
					// target until the reverse-geocode reply replaces it with the street.
					tv_poititle.setText(bundle.getInt("index") + "."
							+ bundle.getString("name"));
					tv_poiaddress.setText(bundle.getString("address"));
					targetLocation = bundle.getString("address");
					// POI bundles store x as latitude and y as longitude, matching the LatLng
					// argument order.
					poi_location = new LatLng(bundle.getDouble("x"),
							bundle.getDouble("y"));
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(poi_location));

				} else {// 上传信息的覆盖物
					// Road-condition markers carry an OverlayInfo under info; a missing item or
					// missing content shows nothing.
					final OverlayInfo info = (OverlayInfo) bundle
							.getSerializable("info");
					if (info != null && info.getContent() != null) {
						final Button button = new Button(
								getApplicationContext());
						button.setTextColor(getResources().getColor(
								R.color.grey_text));
						button.setTextSize(15);
						button.setMaxWidth(DensityUtil.px2dip(
								getApplicationContext(), 250));
						button.setGravity(Gravity.CENTER_HORIZONTAL);
						button.setBackgroundResource(R.drawable.popup2);
						final LatLng ll = marker.getPosition();
						// Puts the bubble 47 pixels above the marker by projecting the point to
						// screen pixels, moving it up and converting it back to map coordinates.
						Point p = mBaiduMap.getProjection().toScreenLocation(ll);
						p.y -= 47;
						final LatLng llInfo = mBaiduMap.getProjection()
								.fromScreenLocation(p);

						// 信息覆盖物 是否带有发布人显示不一样
						if(info.getNickname()==null){
							button.setText(info.getCreate_time() + "\n"+ info.getContent());
						}else{
						String publishName = info.getNickname();
						if (publishName == null || publishName.equals("")) {
							publishName = "即小通";
						}
						button.setText(info.getCreate_time() + "  " + "发布人："+ publishName
								+ "\n" + info.getContent());
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mBaiduMap.hideInfoWindow();
								
								map_daohang.setVisibility(View.GONE);
							}
						});
						}
						// The tapped item becomes the destination; the placeholder name holds
						// until the reverse-geocode reply, matched by its point, sets
						// targetLocation to the street.
						poi_location = new LatLng(Double.parseDouble(info
								.getX()), Double.parseDouble(info.getY()));
						targetLocation = "选中扎点位置";
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(poi_location));
						new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
								
								map_daohang.setVisibility(View.GONE);
							}
						};
						// The offset is 0 because llInfo is already moved above the marker;
						// showing the bubble also offers the navigate button.
						mInfoWindow = new InfoWindow(button, llInfo, 0);
						mBaiduMap.showInfoWindow(mInfoWindow);
						map_daohang.setVisibility(View.VISIBLE);
					}
				}
			}
			return true;
		}
	};
	private BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	private SharedPreferences sps;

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

	public void go_here(LatLng poi_location) {
		// Marks route mode and clears every marker before the driving search from the last fix to
		// the given point; the result arrives in onGetDrivingRouteResult.
		isGoThere = true;
		mBaiduMap.clear();
		// Replaces the geocoder with a new instance that reports to this activity.
		mSearch.destroy();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(CxActivity.this);
		PlanNode stNode = PlanNode.withLocation(ptCenter);
		PlanNode enNode = PlanNode.withLocation(poi_location);
		mSearchRoute.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
				.to(enNode));
		sousuo_listview.setVisibility(View.GONE);
		sousuo_liebiao.setImageResource(R.drawable.icon_liebiao);
		btn_test.setVisibility(View.VISIBLE);
		rl_sousuo.setVisibility(View.VISIBLE);
		if (isClickPoi) {
			map_daohang.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 把位置、方向和路况状态拼成发布内容
	 */
	private void setTextContent() {
		// Example: 石家庄市长安区中山路1号, ", 由南到北" and ", 道路畅通!" are joined into one line, which replaces
		// the text of the content box.
		buffer.setLength(0);
		buffer.append(string_location).append(string_direction)
				.append(string_state);
		et_content.setText(buffer.toString());
	}

	private OverlayOptions initOverlay(LatLng point, BitmapDescriptor bmpd) {
		// Builds only the marker options; callers add them to the map and attach any bundle.
		MarkerOptions option = new MarkerOptions().position(point).icon(bmpd);
		return option;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// poi_location is assigned before the null check, so a failed lookup leaves it null. On
		// success, navigation starts from the start field to the resolved address.
		poi_location = result.getLocation();
		if (result.getLocation() != null && result.getAddress() != null) {
			BNaviPoint end = new BNaviPoint(result.getLocation().longitude,
					result.getLocation().latitude, result.getAddress(),
					BNaviPoint.CoordinateType.BD09LL);
			launchNavigator2(start, end);
		} else {
			showToast("解析地址错误，请换一个地址");
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.e("test", "result: " + result.toString());
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉, 未能找到结果!");
		} else {
			if (mBaiduMap != null) {
				ReverseGeoCodeResult.AddressComponent addressDetail = result
						.getAddressDetail();
				if (addressDetail != null) {
					String location = addressDetail.city + addressDetail.district
							+ addressDetail.street + addressDetail.streetNumber;
					// city changes on every reply, also for tapped markers, so the next keyword
					// search uses the city of the last looked-up point.
					city = addressDetail.city;
					Log.e("test", "地址: " + location);
					// Fixes and marker taps share this geocoder, and a fix can come between a tap
					// and its reply, so a reply is told by its point: the last fix's point is the
					// own position, the tapped point the destination.
					LatLng at = result.getLocation();
					boolean own = ptCenter != null && at.latitude == ptCenter.latitude
							&& at.longitude == ptCenter.longitude;
					boolean target = poi_location != null && at.latitude == poi_location.latitude
							&& at.longitude == poi_location.longitude;
					// Location fixes arrive about once a second. The centre marker and the post
					// text are rebuilt only when the address text has changed and the lookup was
					// for the own position, so tapped markers leave the user's own address alone.
					if (!string_location.equals(location) && own) {
						myLocation = addressDetail.street
								+ addressDetail.streetNumber;
						if (marker_center != null) {
							marker_center.remove();
						}
						string_location = location;
						setTextContent();
						tv_dis.setText(location);
						bdv = BitmapDescriptorFactory.fromView(view_pop);
						// The new marker is a snapshot of view_pop showing the new address; the
						// old centre marker was removed above, so at most one is on the map from
						// this path.
						ptCenter = new LatLng(ptCenter.latitude, ptCenter.longitude);
						OverlayOptions options = initOverlay(ptCenter, bdv);
						marker_center = (Marker) (mBaiduMap.addOverlay(options));
					}
					if (target) {
						// Only the street name is kept as the destination label for voice
						// navigation.
						targetLocation = addressDetail.street;
					}
				}
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Errors show a toast and reset the zoom; on success the previous route overlay is removed
		// first so only one route is drawn.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplicationContext(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			// The route overlay becomes the marker-tap listener, so taps on route markers go to it
			// instead of onMarkerClickListener. Only the first route line is drawn, and the view
			// is fitted to it.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}else{
			MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(msu11);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		// Transit and walking results only reset the zoom.
		MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu11);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu11);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			// Every reply is handled as a JSON string, except case 1104, which reads the response
			// as a ResultStatus.
			String json = (String) response;
			switch (requestId) {
			case 1103:// 定位后的路况请求，返回状态暂不处理
				try {
					JSONObject jsObject = new JSONObject(json);
					int state = (Integer) jsObject.opt("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1113:// 畅行界面路况扎点请求
			case 1800:
				// Requests 1113 and 1800 share handling: status 1001 replaces list_road, clears
				// the map and draws one marker per item whose x and y are not empty, with x parsed
				// as latitude.
				Gson gson2 = new Gson();
				String str_list = response.toString();
				try {
					JSONObject jsonObject = new JSONObject(str_list);
					String status_str = jsonObject.getString("status");
					if (status_str != null && status_str.equals("1001")) {
						String list_str = jsonObject.getString("list");
						List<OverlayInfo> roadlist = gson2.fromJson(list_str,
								new TypeToken<List<OverlayInfo>>() {
								}.getType());
						list_road.clear();
						list_road.addAll(roadlist);
						if (roadAdapter != null) {
							roadAdapter.notifyDataSetChanged();
						}
						try {
							if (mBaiduMap != null) {
								mBaiduMap.clear();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						for (int i = 0; i < roadlist.size(); i++) {
							final OverlayInfo info = roadlist.get(i);
							if (info != null && !info.getX().equals("")
									&& !info.getY().equals("")) {
								final LatLng latLng = new LatLng(Double
										.parseDouble(info.getX()), Double
										.parseDouble(info.getY()));
								// A marker is added below only when the loader returned a bitmap
								// at once; a bitmap delivered later goes through the callback
								// instead.
								boolean iconReady = false;
								try {
									// The loader may return a cached bitmap at once or deliver it
									// later through the callback. A cached icon is added below; a
									// late icon is added as a marker inside the callback.
									final Bitmap bitmap = asyncBitmapLoader
											.loadBitmap(null,
													info.getIcon_url(),
													new AsyncBitmapLoader.ImageCallBack() {
														@Override
														public void imageLoad(
																ImageView imageView,
																Bitmap bitmap) {
															if (bitmap != null) {
																BitmapDescriptor dc = BitmapDescriptorFactory
																		.fromBitmap(small(bitmap));
																options = initOverlay(
																		latLng,
																		dc);
																Marker marker = (Marker) mBaiduMap
																		.addOverlay(options);
																Bundle bundle = new Bundle();
																bundle.putSerializable("info", info);
																marker.setExtraInfo(bundle);
															}
														}
													});
									if (bitmap != null && bitmap != null) {
										BitmapDescriptor dc = BitmapDescriptorFactory
												.fromBitmap(small(bitmap));
										options = initOverlay(latLng, dc);
										iconReady = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Marker marker = null;
								// Marker and bundle steps are guarded one by one, so one failing
								// item is logged and the loop goes on with the next.
								if (iconReady && mBaiduMap != null) {
									try {
										marker = (Marker) mBaiduMap
												.addOverlay(options);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// 利用bundle类传递对象信息
									Bundle bundle = new Bundle();
									bundle.putSerializable("info", info);
									try {
										marker.setExtraInfo(bundle);
									} catch (Exception e) {
										e.printStackTrace();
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
			case 1705://播报周边路况
				try {
					JSONObject o = new JSONObject(json);
					int status = (Integer) o.opt("status");
					switch (status) {
					case 1001:
						String jsons = o.getString("list");
						JSONArray array = new JSONArray(jsons);
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							// Contents are joined with no separator between items.
							choubianStr += item.getString("content");
						}
						// The fallback message is used for an empty list, so something is spoken.
						if (array.length() == 0) {
							choubianStr = "当前无人上传路况信息";
						}
						playLuKuang();
						break;
					case 1002:
						choubianStr = "网络拥堵，查询失败，请查检当前网络状态";
						playLuKuang();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1104:
				// Status 1001 places a marker at the last fix with a bundle holding x, y, type and
				// content, switches to the marker tab and removes the centre marker.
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
			case 1707:
				// Any reply containing the text 1001 counts as success.
				if (response.toString().contains("1001")) {
					showToast("恭喜您：获得5铜币");
				}
				break;
			default:
				break;
			}
		} else {
			showToast("网络错误!");
		}
	}

	private void playLuKuang() {
		// Speaking runs on its own thread; the wording is changed so the spoken text uses the
		// free-flowing term.
		new Thread(new Runnable() {

			@Override
			public void run() {
				choubianStr = choubianStr.replace("畅行", "畅通");
				initTTS(choubianStr);
			}
		}).start();
	}

	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		float scaleWidth = 0.0f;
		float scaleHeight = 0.0f;
		// Narrow bitmaps grow by 1.7, so a 40 x 40 icon becomes 68 x 68. Wider ones are scaled to
		// about 56.7 x 78.3: 100 x 150 gives factors 0.567 and 0.522. Aspect ratio is not kept.
		if (bitmap.getWidth() < 50) {
			scaleWidth = (float) 1.7;
			scaleHeight = (float) 1.7;
		} else {
			scaleWidth = (float) (56.7 / bitmap.getWidth());
			scaleHeight = (float) (78.3 / bitmap.getHeight());
		}
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back opens an exit dialog and returns true, so the key does not close the activity
		// directly.
		case KeyEvent.KEYCODE_BACK:// 退出程序
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_exit);
			View btn_ok = window.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发送结束广播
					Intent intent = new Intent("com.finish");
					// Confirming sends the com.finish broadcast, stops MMediaPlayer if it is
					// playing, then finishes this activity.
					sendBroadcast(intent);
					MMediaPlayer player = MMediaPlayer.getInstace();
					if (player != null && player.isPlaying()) {
						player.stop();
					}
					CxActivity.this.finish();
				}
			});
			View btn_cancel = window.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or no match changes nothing, so the previous markers stay.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 未找到结果时不做处理
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing the map also removes the centre marker and any route drawn before.
			mBaiduMap.clear();
			List<PoiInfo> allPoi = result.getAllPoi();
			final List<OverlayOptions> list = new ArrayList<OverlayOptions>();
			// Markers are built for at most the first 10 POIs. With no results the list stays
			// empty and the list button is not shown.
			if (allPoi.size() > 0) {
				for (int i = 0; i < allPoi.size() && i < 10; i++) {
					// The number is written into the template before each snapshot, so marker i
					// shows i + 1 and its z-index rises with its rank.
					tv_text.setText(i + 1 + "");
					BitmapDescriptor bmp_poi = BitmapDescriptorFactory
							.fromView(view);
					PoiInfo poiInfo = allPoi.get(i);
					LatLng location = poiInfo.location;
					OverlayOptions options = initOverlay(location, bmp_poi);
					if (mBaiduMap != null) {
						Marker marker = (Marker) (mBaiduMap.addOverlay(options));
						marker.setZIndex(i);
						// 利用bundle类传递要显示的文字信息
						Bundle bundle = new Bundle();
						bundle.putInt("poi", 2);
						bundle.putInt("index", i + 1);
						bundle.putString("name", poiInfo.name);
						bundle.putString("address", poiInfo.address);
						bundle.putDouble("x", location.latitude);
						bundle.putDouble("y", location.longitude);
						marker.setExtraInfo(bundle);
					}
					list.add(options);
				}
			}
			// The POI overlay gets the same options list, takes over marker taps by passing them
			// to onMarkerClickListener, and fits the view to the results.
			MyPoiOv myPoiOv = new MyPoiOv(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(myPoiOv);
			myPoiOv.setListOverlayOptions(list);
			myPoiOv.removeFromMap();
			myPoiOv.addToMap();
			myPoiOv.zoomToSpan();
			if (list.size() > 0) {
				sousuo_liebiao.setVisibility(View.VISIBLE);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// Lists suggested cities, for example 在石家庄,保定,找到结果 for two cities, each followed by a
			// comma.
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
		// Only a toast is shown; the detail result is not used further.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("未找到结果!");
		} else {
			showToast("成功!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Hands the activity result to showResult from BaseActivity with the preview view and the
		// photo file name.
		showResult(requestCode, resultCode, arg2, 3, 3,
				iv_image, 0, img_name);
	}

	private void initRecord(ImageButton btn_start) {
		ll_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap plays the saved clip with a new player, released on completion. The
				// wave animation runs from preparation to the end of playback.
				if (file_upload != null && file_upload.exists()) {
					final MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						player.setDataSource(file_upload.getAbsolutePath());
						player.prepareAsync();
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								anim_voice.start();
							}
						});
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
				// Press starts recording AMR-NB in a 3GPP container to a timestamp file in the
				// cache directory. Background playback is paused and state is set to 1; any error
				// is only logged.
				case MotionEvent.ACTION_DOWN:// 开始录音
					ll_record.setVisibility(View.VISIBLE);
					anim_record.start();
					try {
						name = System.currentTimeMillis() + ".mp3";
						time = System.currentTimeMillis();// 按下开始时间
						File file = new File(AppUtils.getMyCacheDir("") + name);
						recorder = new MediaRecorder();
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						recorder.setOutputFile(file.getAbsolutePath());
						recorder.prepare();
						recorder.start();
						// 停止后台播放
						if (natureBinder != null && natureBinder.isPlaying()) {
							state = 1;
							natureBinder.playControl(0, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:// 停止录音，开始播放
					ll_record.setVisibility(View.GONE);
					anim_record.stop();
					// The recorder is released in finally even when stop throws; a
					// RuntimeException is thrown by stop when no valid audio was captured, such as
					// after a very short press.
					if (recorder != null) {
						try {
							recorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						} finally {
							recorder.release();
						}
					}
					if (state == 1 && natureBinder != null) {
						natureBinder.playControl(0,0);
						state = 0;
					}
					// Clips under 1000 ms are rejected: an 800 ms press gives a toast and keeps
					// the previous file_upload. Otherwise the file becomes the upload clip and its
					// length is shown in whole seconds, 3500 ms as 3".
					if (System.currentTimeMillis() - time < 1000) {
						Toast.makeText(getApplicationContext(), "录音时间太短",
								Toast.LENGTH_SHORT).show();
					} else {
						file_upload = new File(AppUtils.getMyCacheDir("")
								+ name);
						ll_play.setVisibility(View.VISIBLE);
						MediaPlayer player = new MediaPlayer();
						try {
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(AppUtils.getMyCacheDir("")
									+ name);
							player.prepareAsync();
							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									int duration = mp.getDuration();
									tv_duration
											.setText(duration / 1000 + "\"");
									player.release();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				// Returning false lets the button's own touch handling go on.
				return false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initNavigation() {
		// Engine data goes under the external storage root, or null when it is not mounted. The
		// key-check callback stores Nav_state as 1 only for status 0, otherwise 0.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						String str = null;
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
		// Returns the external storage path only when it is mounted for read and write.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void launchNavigator2(BNaviPoint start, BNaviPoint end) {
		final double endLongitude = end.getLongitude();
		final double endLatitude = end.getLatitude();
		final String endName = end.getName();
		// Driving route mode 2, real navigation and day-night style 1 are passed as they stand.
		// The jump callback opens BNavigatorActivity with the SDK's configuration bundle.
		BaiduNaviManager.getInstance().launchNavigator(this, start, end,
				2, // 算路方式
				true, // 真实导航
				1, // 昼夜样式
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(CxActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	// 设置TTS监听
		private void initTTS(String str) {
			// TTS初始化
			BNTTSPlayer.initPlayer();
			// Initialises the player and speaks the text at once, then registers a listener that
			// passes playback and state calls back to BNTTSPlayer. It runs on the thread started
			// by playLuKuang.
			BNTTSPlayer.playTTSText(str, -1);
			// 开发者可以给自己的TTS播放平台适配IBNTTSPlayerListener接口
			BNavigatorTTSPlayer
					.setTTSPlayerListener(new IBNTTSPlayerListener() {

						@Override
						public int playTTSText(String arg0, int arg1) {
							return BNTTSPlayer.playTTSText(arg0, arg1);
						}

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
					});
		}
	
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		/**
		 * The constructor resets zoom to 15; zoomToSpan in onGetDrivingRouteResult fits the route
		 * afterwards.
		 */
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
			MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(msu11);
		}

		/**
		 * 获取起点绘制
		 * 
		 * @return BitmapDescriptor 自定义起点坐标
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			// useDefaultIcon is never set to true in this file, so both methods return null.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		/**
		 * 获取终点绘制
		 * 
		 * @return BitmapDescriptor 自定义的终点坐标
		 */
		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mBaiduMap == null)
				return;
			// Every fix replaces ptCenter and starts a reverse geocode, whose result updates the
			// user's own marker and text.
			ptCenter = new LatLng(location.getLatitude(), location.getLongitude());// 保存当前定位中心点
			// The orientation listener is registered on every fix and unregistered in onPause.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			manager.registerListener(listener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
			// Only the first fix moves the camera and sends request 1103 with the user id, x as
			// longitude and y as latitude; isFirstLoc is not reset afterwards.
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
				new NetWorkTask(CxActivity.this,
						1103).execute(
						1103, map, 1);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			// Only logs the coordinates.
			Log.e("test",poiLocation.getLatitude()+"==="+poiLocation.getLongitude());
		}
	}

	/**
	 * Supplies the POI marker options to the overlay manager and passes marker taps to
	 * onMarkerClickListener.
	 */
	private class MyPoiOv extends OverlayManager {
		List<OverlayOptions> list;

		public MyPoiOv(BaiduMap map) {
			super(map);
		}

		public void setListOverlayOptions(List<OverlayOptions> list) {
			this.list = list;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			return onMarkerClickListener.onMarkerClick(marker);
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return list;
		}
	}

	private final class MySensorListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] is the azimuth in degrees, 0 to 360 clockwise. At SENSOR_DELAY_GAME a new
			// thread is started per event to push the heading and last fix to the map.
			float degree = event.values[0];
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 构造定位数据
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(66.5566f)
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(degree).latitude(ptCenter.latitude)
							.longitude(ptCenter.longitude).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
				}
			}).start();
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
	}

	/**
	 * 
	 * 该方法用来实现Activity与服务之间的绑定
	 * 
	 */
	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		// BIND_AUTO_CREATE starts the service if needed; onServiceConnected then supplies
		// natureBinder.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
