/*
 * Builds the tools grid screen, in which each tile and its paired button open one utility
 * activity, a QR scan result is classified and shown in a dialog, and the current city is kept in
 * a label and in the static CITY. The location proxy is static and is shared by the lifecycle
 * methods: onCreateView creates it and registers the listener, onPause destroys and nulls it, and
 * onResume recreates it only when it is null. Network responses arrive through onNetWorkResponse,
 * and a matching reply opens a web view with a title and a URL. Tile heights are derived from the
 * static phoneWidth when the view is created.
 */
package com.syverio.wnbbx_android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.syverio.zxing.client.android.CaptureActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.WebViewAct;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.utils.ActivityTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GongjuFragment extends Fragment implements View.OnClickListener,
		INetWorkCallBack {

	/**
	 * Numerically equal to the request code 1 that onClick passes to startActivityForResult and
	 * that onActivityResult switches on.
	 */
	public static final int SCAN_CODE = 1;
	/**
	 * Static flag set to true just before the weather detail screen is opened from either weather
	 * control.
	 */
	public static boolean dw;
	/**
	 * Static, so it outlives this instance. A null value is what tells onResume to create a new
	 * proxy and request updates again.
	 */
	private static LocationManagerProxy mProxy;
	private LinearLayout erweima, shenfenzheng, daxiaoxie, fanyi, shouji,
			kuaidi, youbian, hangban, huoche, cydh, wzcx, dlzh, huilv,
			gongjiao, fanti, tianqi;
	private Button erweima1, shenfenzheng1, daxiaoxie1, fanyi1, shouji1,
			kuaidi1, youbian1, hangban1, huoche1, huilv1, gongjiao1, fanti1,
			liuyan;
	private Button nuoche, shaking, gaosu, airplane, weather, xianhao, weizhang,
			businfo, gift, parking, metro, tianqi1;
	private ProgressDialog dialog;
	private String cityName;
	private TextView textView3;
	private SharedPreferences sp;
	private boolean networkPromptShown;
	/**
	 * Created in onCreateView before the first onResume. onResume and onDestroy both depend on it
	 * already being set.
	 */
	private my mListener;

	/**
	 * Converts pixels to dp by dividing by the screen density and rounding half up. With density
	 * 2.0 and 101 px, 50.5 + 0.5 = 51.0, which truncates to 51.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);

	}

	/**
	 * Converts dp to pixels by multiplying by the density and rounding half up. With density 1.5
	 * and 4 dp, 6.0 + 0.5 truncates to 6.
	 */
	public static int dip2px(Context ctx, float dip) {
		final float f = ctx.getResources().getDisplayMetrics().density;
		return (int) (dip * f + 0.5f);
	}

	/**
	 * phoneWidth is not assigned in this class. It must hold the screen width in pixels before
	 * onCreateView runs, because the tile heights are derived from it.
	 */
	public static int phoneWidth, kongjianWidth;

	/**
	 * Scans every network the connectivity service reports and returns true at the first one whose
	 * type name is exactly "WIFI" and which is connected. Returns false when the service or its
	 * list is null, or when no entry matches.
	 */
	public static boolean isWifiActive(Context icontext) {
		Context context = icontext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Non-null on the first resume, because onCreateView has already created the proxy. After
		// any onPause it is null, so updates are requested again here.
		if (mProxy == null) {
			mProxy = LocationManagerProxy.getInstance(getActivity());
			// Asks for network-based fixes at most every 5000 ms or every 10 m of movement,
			// delivered to mListener.
			mProxy.requestLocationUpdates("lbs", 5000, 10, mListener);
		}
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		// Location updates are torn down on pause and requested again in onResume.
		if (mProxy != null) {
			mProxy.destory();
		}
		// Clearing the static reference is what makes onResume re-register, and what makes a later
		// onDestroy skip the removal.
		mProxy = null;
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * Reports only whether the active network is available; with no active network it returns
	 * false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gongju_main, container, false);
		ExitApplication.getInstance().addActivity(getActivity());
		UmengUpdateAgent.update(getActivity());

		System.out.println("纯净");
		// The same private preferences file name is used wherever this app opens it, so values are
		// shared.
		sp = getActivity().getSharedPreferences("hbdt", getActivity().MODE_PRIVATE);

		// Tile height is one third of the screen width after 4 dp of spacing. For example, with
		// phoneWidth 720 and density 2: (720 - 8) / 3 = 237 px.
		int gongjutupianHeight = (phoneWidth - dip2px(getActivity(), 4)) / 3;
		// Multiplies before dividing to keep integer precision. For example, with width 720 and
		// 110 dp = 220 px: 720 * 220 / 480 = 330.
		int tuxiangheight = phoneWidth
				* dip2px(getActivity(), 110)
				/ 480;
		System.out.println(tuxiangheight);
		System.out.println("------" + isWifiActive(getActivity()));
		// The offline prompt appears only while StartActivity.dw is true. Clearing it below keeps
		// the dialog from reappearing on later view creations.
		if (!isNetworkConnected() && StartActivity.dw == true) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("检查到当前没有网络连接，是否开启？");
			// The positive button opens the system wireless settings screen. The negative button
			// just closes the dialog.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);// 无线网络设置界面
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			StartActivity.dw = false;
		}
		textView3 = (TextView) view.findViewById(R.id.textView3);
		// Overwrites any static proxy left from an earlier view, then registers a fresh listener
		// instance.
		mProxy = LocationManagerProxy.getInstance(getActivity());
		mListener = new my();
		mProxy.requestLocationUpdates("lbs",
				5000, 10, mListener);
		erweima = (LinearLayout) view.findViewById(R.id.erweima);
		shenfenzheng = (LinearLayout) view.findViewById(R.id.shenfenzheng);
		daxiaoxie = (LinearLayout) view.findViewById(R.id.daxiaoxie);
		fanyi = (LinearLayout) view.findViewById(R.id.fanyi);
		shouji = (LinearLayout) view.findViewById(R.id.shouji);
		kuaidi = (LinearLayout) view.findViewById(R.id.kuaidi);
		huoche = (LinearLayout) view.findViewById(R.id.huoche);
		gongjiao = (LinearLayout) view.findViewById(R.id.gongjiao);
		liuyan = (Button) view.findViewById(R.id.liuyan);
		huilv = (LinearLayout) view.findViewById(R.id.huilv);
		hangban = (LinearLayout) view.findViewById(R.id.hangban);
		hangban1 = (Button) view.findViewById(R.id.hangban1);
		youbian = (LinearLayout) view.findViewById(R.id.youbian);
		youbian1 = (Button) view.findViewById(R.id.youbian1);
		youbian.setOnClickListener(this);
		youbian1.setOnClickListener(this);
		hangban.setOnClickListener(this);
		hangban1.setOnClickListener(this);
		huilv.setOnClickListener(this);
		liuyan.setOnClickListener(this);
		gongjiao.setOnClickListener(this);
		erweima.setOnClickListener(this);
		huoche.setOnClickListener(this);
		fanyi.setOnClickListener(this);
		shenfenzheng.setOnClickListener(this);
		daxiaoxie.setOnClickListener(this);
		shouji.setOnClickListener(this);
		kuaidi.setOnClickListener(this);
		erweima1 = (Button) view.findViewById(R.id.erweima1);
		shenfenzheng1 = (Button) view.findViewById(R.id.shenfenzheng1);
		daxiaoxie1 = (Button) view.findViewById(R.id.daxiaoxie1);
		fanyi1 = (Button) view.findViewById(R.id.fanyi1);
		shouji1 = (Button) view.findViewById(R.id.shouji1);
		kuaidi1 = (Button) view.findViewById(R.id.kuaidi1);
		huoche1 = (Button) view.findViewById(R.id.huoche1);
		gongjiao1 = (Button) view.findViewById(R.id.gongjiao1);
		huilv1 = (Button) view.findViewById(R.id.huilv1);
		cydh = (LinearLayout) view.findViewById(R.id.cydh);
		wzcx = (LinearLayout) view.findViewById(R.id.wzcx);
		dlzh = (LinearLayout) view.findViewById(R.id.dlzh);
		dlzh.setOnClickListener(this);
		cydh.setOnClickListener(this);
		wzcx.setOnClickListener(this);
		huilv1.setOnClickListener(this);
		gongjiao1.setOnClickListener(this);
		erweima1.setOnClickListener(this);
		huoche1.setOnClickListener(this);
		fanyi1.setOnClickListener(this);
		shenfenzheng1.setOnClickListener(this);
		daxiaoxie1.setOnClickListener(this);
		shouji1.setOnClickListener(this);
		kuaidi1.setOnClickListener(this);

		tianqi = (LinearLayout) view.findViewById(R.id.tianqi);
		tianqi1 = (Button) view.findViewById(R.id.tianqi1);
		fanti = (LinearLayout) view.findViewById(R.id.fanti);
		fanti1 = (Button) view.findViewById(R.id.fanti1);
		tianqi.setOnClickListener(this);
		tianqi1.setOnClickListener(this);
		fanti.setOnClickListener(this);
		fanti1.setOnClickListener(this);

		// 扩展
		nuoche.setOnClickListener(this);
		gaosu.setOnClickListener(this);
		airplane.setOnClickListener(this);
		weather.setOnClickListener(this);
		xianhao.setOnClickListener(this);
		weizhang.setOnClickListener(this);
		businfo.setOnClickListener(this);
		gift.setOnClickListener(this);
		parking.setOnClickListener(this);
		metro.setOnClickListener(this);
		shaking.setOnClickListener(this);

		// Layout params are changed in place before the view is returned. The first layout pass
		// therefore already uses the computed height, and no relayout request is needed.
		ViewGroup.LayoutParams laerweima = erweima.getLayoutParams();
		laerweima.height = gongjutupianHeight;
		ViewGroup.LayoutParams lashenfenzheng = shenfenzheng.getLayoutParams();
		lashenfenzheng.height = gongjutupianHeight;
		ViewGroup.LayoutParams ladaxiaoxie = daxiaoxie.getLayoutParams();
		ladaxiaoxie.height = gongjutupianHeight;
		ViewGroup.LayoutParams lafanyi = fanyi.getLayoutParams();
		lafanyi.height = gongjutupianHeight;
		ViewGroup.LayoutParams lashouji = shouji.getLayoutParams();
		lashouji.height = gongjutupianHeight;
		ViewGroup.LayoutParams lakuaidi = kuaidi.getLayoutParams();
		lakuaidi.height = gongjutupianHeight;
		ViewGroup.LayoutParams lahuoche = huoche.getLayoutParams();
		lahuoche.height = gongjutupianHeight;
		ViewGroup.LayoutParams lagongjiao = gongjiao.getLayoutParams();
		lagongjiao.height = gongjutupianHeight;
		ViewGroup.LayoutParams lahuilv = huilv.getLayoutParams();
		lahuilv.height = gongjutupianHeight;
		ViewGroup.LayoutParams lahangban = hangban.getLayoutParams();
		lahangban.height = gongjutupianHeight;
		ViewGroup.LayoutParams layoubian = youbian.getLayoutParams();
		layoubian.height = gongjutupianHeight;
		ViewGroup.LayoutParams latianqi = tianqi.getLayoutParams();
		latianqi.height = gongjutupianHeight;
		ViewGroup.LayoutParams lafanti = fanti.getLayoutParams();
		lafanti.height = gongjutupianHeight;
		ViewGroup.LayoutParams lacydh = cydh.getLayoutParams();
		lacydh.height = gongjutupianHeight;
		ViewGroup.LayoutParams lawzcx = wzcx.getLayoutParams();
		lawzcx.height = gongjutupianHeight;
		ViewGroup.LayoutParams ladlzh = dlzh.getLayoutParams();
		ladlzh.height = gongjutupianHeight;

		return view;
	}

	@Override
	public void onClick(View v) {

		HashMap<String, String> params = new HashMap<String, String>();

		// Each layout tile and its matching button with the "1" suffix open the same activity. An
		// id that has no case falls through and does nothing.
		switch (v.getId()) {

		case R.id.liuyan:
			Intent intent10 = new Intent(getActivity(), _liuyan.class);
			startActivity(intent10);
			break;
		case R.id.shouji:
			Intent intent4 = new Intent(getActivity(), _shoujiguishudi.class);
			startActivity(intent4);
			break;
		case R.id.huilv:
			Intent intent11 = new Intent(getActivity(), _huilv.class);
			startActivity(intent11);
			break;
		case R.id.huoche:
			Intent intent6 = new Intent(getActivity(), _huoche.class);
			startActivity(intent6);
			break;
		case R.id.erweima:
			Intent intent8 = new Intent(getActivity(), CaptureActivity.class);
			// Started for a result with code 1, so the scanned text comes back to
			// onActivityResult.
			startActivityForResult(intent8, 1);
			break;
		case R.id.daxiaoxie:
			Intent intent2 = new Intent(getActivity(), _daxiaoxie.class);
			startActivity(intent2);
			break;
		case R.id.kuaidi:
			Intent intent5 = new Intent(getActivity(), _kuaidi.class);
			startActivity(intent5);
			break;
		case R.id.shenfenzheng:
			Intent intent = new Intent(getActivity(), _shenfenzheng.class);
			startActivity(intent);
			break;
		case R.id.fanyi:
			Intent intent3 = new Intent(getActivity(), _fanyi.class);
			startActivity(intent3);
			break;
		case R.id.gongjiao:
			Intent intent9 = new Intent(getActivity(), _gongjiao.class);
			startActivity(intent9);
			break;
		case R.id.gongjiao1:
			Intent intent119 = new Intent(getActivity(), _gongjiao.class);
			startActivity(intent119);
			break;
		case R.id.wzcx:
			Intent wzcx = new Intent(getActivity(), _weizhang.class);
			startActivity(wzcx);
			break;
		case R.id.daxiaoxie1:
			Intent intent112 = new Intent(getActivity(), _daxiaoxie.class);
			startActivity(intent112);
			break;
		case R.id.shouji1:
			Intent intent114 = new Intent(getActivity(), _shoujiguishudi.class);
			startActivity(intent114);
			break;
		case R.id.dlzh:
			Intent dlzh = new Intent(getActivity(), _dlzh.class);
			startActivity(dlzh);
			break;
		case R.id.fanti:
			Intent fanti = new Intent(getActivity(), _fanti.class);
			startActivity(fanti);
			break;
		case R.id.fanti1:
			Intent fanti1 = new Intent(getActivity(), _fanti.class);
			startActivity(fanti1);
			break;
		case R.id.huoche1:
			Intent intent116 = new Intent(getActivity(), _huoche.class);
			startActivity(intent116);
			break;
		case R.id.erweima1:
			Intent intent118 = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent118, 1);
			break;
		case R.id.kuaidi1:
			Intent intent115 = new Intent(getActivity(), _kuaidi.class);
			startActivity(intent115);
			break;
		case R.id.youbian:
			Intent youbian = new Intent(getActivity(), _youbian.class);
			startActivity(youbian);
			break;
		case R.id.youbian1:
			Intent youbian1 = new Intent(getActivity(), _youbian.class);
			startActivity(youbian1);
			break;
		// Sets the static dw flag before starting the weather detail screen, which can then read
		// it.
		case R.id.tianqi:
			dw = true;
			Intent tianqi = new Intent(getActivity(), _tianqixiangqing.class);
			startActivity(tianqi);
			break;
		case R.id.tianqi1:
			dw = true;
			Intent tianqi1 = new Intent(getActivity(), _tianqixiangqing.class);
			startActivity(tianqi1);
			break;
		case R.id.hangban:
			Intent intentdw = new Intent(getActivity(), _hangban.class);
			startActivity(intentdw);
			break;
		case R.id.hangban1:
			Intent intentd = new Intent(getActivity(), _hangban.class);
			startActivity(intentd);
			break;
		case R.id.fanyi1:
			Intent intent113 = new Intent(getActivity(), _fanyi.class);
			startActivity(intent113);
			break;
		case R.id.cydh:
			Intent cydh = new Intent(getActivity(), _changyongdianhua.class);
			startActivity(cydh);
			break;
		case R.id.shenfenzheng1:
			Intent intent110 = new Intent(getActivity(), _shenfenzheng.class);
			startActivity(intent110);
			break;
		case R.id.huilv1:
			Intent intent111 = new Intent(getActivity(), _huilv.class);
			startActivity(intent111);
			break;
		}
	}

	// 跳转回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("-----3");
		switch (requestCode) {
		case 1:
			// The result intent is read only on RESULT_OK. A cancelled scan shows nothing.
			if (getActivity().RESULT_OK == resultCode) {
				final String result = data.getStringExtra("scan_result");
				System.out.println("result----->" + result);
				Pattern patten = Pattern
						.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
				Matcher ma = patten.matcher(result);
				boolean find = ma.find();
				System.out.println("find----->" + find);
				// The numeric test runs first, so a result that is both numeric and contains a
				// link is shown as a number. The order of the three branches decides which dialog
				// appears.
				if (isNum(result)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("扫描结果");
					builder.setMessage(result);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
					System.out.println("数字----->");
				} else if (find) {
					// 是网页
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("扫描结果");
					RelativeLayout layout = (RelativeLayout) getActivity()
							.getLayoutInflater()
							.inflate(R.layout.dialogwangye, null);
					TextView tView = (TextView) layout
							.findViewById(R.id.textView1);
					tView.setText("链接地址：" + result);
					builder.setView(layout);
					// Hands the raw scanned string to any activity that can view it, as a parsed
					// Uri.
					builder.setPositiveButton("打开链接", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri uri = Uri.parse(result);
							intent.setData(uri);
							startActivity(intent);
						}

					});
					builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}

					});
					System.out.println("网址----->");
					builder.create().show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("扫描结果");
					RelativeLayout layout = (RelativeLayout) getActivity()
							.getLayoutInflater().inflate(R.layout.dialogwenben,
									null);
					TextView tView = (TextView) layout
							.findViewById(R.id.textView1);
					tView.setText(result);
					builder.setView(layout);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					// Reopens the scanner with the same request code, so the next result is
					// handled by this method again.
					builder.setNegativeButton("继续扫描", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(),
									CaptureActivity.class);
							startActivityForResult(intent, 1);
						}
					});
					builder.create().show();
					System.out.println("其他----->");
				}

			}
			break;
		}
	}

	/**
	 * Full-string match for an optional sign followed either by digits with an optional fraction,
	 * or by a bare fraction. For example, "12", "-3.5" and "+.5" all return true, while "1e5" and
	 * "3." return false.
	 */
	public static boolean isNum(String str) {
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	/**
	 * Holds the current city with everything from the first "市" onward removed. It is written by
	 * the location listener and is static so that other screens can read it.
	 */
	public static String CITY;

	/**
	 * Only the AMapLocation callback does any work. The plain Location and provider callbacks just
	 * log.
	 */
	class my implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {
			System.out.println("-----onLocation   Changed");
		}

		@Override
		public void onProviderDisabled(String provider) {
			System.out.println("-----onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			System.out.println("-----onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println("-----onStatusChanged");
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			System.out.println("-----onLocationChanged");
			// The label shows the full city name, while CITY keeps the shortened form.
			cityName = aLocation.getCity();
			System.out.println("....." + cityName);
			// 去掉“市”后缀，没有时保留原名
			int end = cityName.indexOf("市");
			// indexOf finds the first "市", and the substring drops it and anything after it. For
			// example, "杭州市" gives "杭州". When there is no "市", the name is kept as is.
			CITY = end >= 0 ? cityName.substring(0, end) : cityName;
			System.out.println("-----" + CITY);
			textView3.setText("");
			textView3.setText(cityName);
		}
	}

	@Override
	public void onDestroy() {
		// When onPause has already run, the proxy is null and only the reset happens. Otherwise
		// the listener is removed before the proxy is destroyed.
		if (mProxy != null) {
			if (mListener != null) {
				mProxy.removeUpdates(mListener);
			}
			mProxy.destory();
		}
		mProxy = null;
		super.onDestroy();
	}

	/**
	 * Shows a progress dialog, does no background work, and then copies cityName into the label
	 * before dismissing the dialog. It needs a live activity on both sides.
	 */
	class mydw extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("正在更新地理位置");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			textView3.setText(cityName);
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is ignored entirely. Any other response is converted with toString and
		// dispatched by request id.
		if (response != null) {
			String responses = response.toString();
			System.out.println("fuwu --------------" + responses);
			switch (requestId) {
			case 1712:
				try {
					// Navigation happens only for request id 1712 with status "1001". The "list"
					// field is itself parsed as a JSON object that must contain "name" and "url".
					JSONObject jsonObject = new JSONObject(response.toString());
					if (jsonObject.getString("status").equals("1001")) {
						String list = jsonObject.getString("list");
						JSONObject item = new JSONObject(list);
						String title = item.getString("name");
						String url = item.getString("url");
						// The name is passed as "title" and the URL as "html" in the bundle handed
						// to the web view activity.
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("html", url);
						ActivityTools.goNextActivity(getActivity(),
								WebViewAct.class, bundle);
					}

				} catch (JSONException e) {
					// A malformed reply or a missing key ends here, so the screen stays as it is
					// and no navigation occurs.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
}
