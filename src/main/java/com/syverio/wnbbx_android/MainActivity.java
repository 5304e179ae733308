/*
 * Runs the app's home screen: a grid of tiles, each a LinearLayout with a Button, that open
 * feature activities, plus a label showing the city from AMap location updates. onCreate sizes
 * every tile to the same height, registers this activity as click handler for every tile and
 * button, and starts location updates. onClick maps each view id to its target activity; the two
 * scan ids use startActivityForResult so onActivityResult can sort the scanned text into number,
 * link or plain text. The location proxy lives in a static field that onCreate, onResume, onPause
 * and onDestroy create or tear down in turn. The listener stores the city in currentCity and the
 * static CITY, and the refresh task later shows it in the label.
 */
package com.syverio.wnbbx_android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.syverio.zxing.client.android.CaptureActivity;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class MainActivity extends Activity implements View.OnClickListener {
	private LinearLayout erweima, shenfenzheng, daxiaoxie, fanyi, shouji,
			kuaidi, huoche, gongjiao, huilv, hangban, youbian,weizhangchaxun;
	private Button liuyan, hangban1, erweima1, shenfenzheng1, daxiaoxie1,
			fanyi1, shouji1, kuaidi1, huoche1, gongjiao1, youbian1;
	private LinearLayout tianqi;
	private Button tianqi1;
	/**
	 * Both widths are in pixels and are set in onCreate from the default display; they are public
	 * static so other classes can read them, and they stay 0 until the first onCreate runs.
	 */
	public static int kongjianWidth;
	public static int phoneWidth;
	private boolean b;
	/**
	 * Request code shared by both scan launches and by the "继续扫描" rescan, so every scan result is
	 * handled by the same case in onActivityResult.
	 */
	public static final int SCAN_CODE = 1;
	private TextView textView3;// 地理位置
	/**
	 * Full city name as last reported by the listener, suffix included; null until the first
	 * AMapLocation arrives.
	 */
	private String currentCity;
	private ProgressDialog dialog;
	/**
	 * Static copy of the city with everything from the first "市" on removed, written on each
	 * location update.
	 */
	public static String CITY;
	private LinearLayout fanti;
	private LinearLayout changyongdianhua;
	private LinearLayout duliangzhuanhuan;
	private Button fanti1;
	/**
	 * Set to true by both weather clicks just before the weather activity starts; this class never
	 * resets it.
	 */
	public static boolean dw;
	private Button huilv1;

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Divides by the density and adds 0.5f so the int cast rounds to nearest for non-negative
		// input, e.g. 301 px at density 2.0 gives 150.5 + 0.5 = 151.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Same rounding the other way: 4 dp at density 3.0 gives 12.0 + 0.5 = 12.5, cast to 12.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * wifi网络判断
	 */
	public static boolean isWifiActive(Context icontext) {
		Context context = icontext.getApplicationContext();
		// Walks every network the service reports and returns true at the first whose type name is
		// exactly "WIFI" and connected; a missing service, a null list or no match all return
		// false.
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

	// 退出程序
	private long exitTime = 0;
	/**
	 * Static, so all instances share one proxy; null means no proxy is active and the next
	 * onResume creates one.
	 */
	private static LocationManagerProxy mProxy;
	private CityLocationListener mListener;

	@Override
	public void onResume() {
		super.onResume();
		// On first start onCreate has already created the proxy and registered mListener, so this
		// branch runs only after onPause has cleared it, and the listener is not registered twice;
		// updates use the "lbs" provider with 5000 ms and 10 m as minimum time and distance.
		if (mProxy == null) {
			mProxy = LocationManagerProxy.getInstance(this);
			mProxy.requestLocationUpdates("lbs", 5000, 10, mListener);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		if(mProxy!=null){
			// The location proxy is torn down on every pause and set to null, and onResume
			// requests it again when the user returns.
			mProxy.destory();
		}
		mProxy=null;
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	/**
	 * 检测当的网络（WLAN、3G/2G）状态
	 * 
	 * @return true 表示网络可用
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no default network, which counts as not connected.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gongju_main);
		// Registers this activity with the same ExitApplication singleton whose exit() the double
		// back press in onKeyDown calls.
		ExitApplication.getInstance().addActivity(this);
        UmengUpdateAgent.update(this);
		System.out.println("纯净");

		WindowManager wm = this.getWindowManager();
		phoneWidth = wm.getDefaultDisplay().getWidth();
		// Three tiles share the row after a 4 dp margin, e.g. width 1080 at density 3.0 gives
		// (1080 - 12) / 3 = 356 px per tile.
		int tubiaoheight = (phoneWidth - dip2px(this, 4)) / 3;
		kongjianWidth = phoneWidth - dip2px(this, 24);
		System.out.println(dip2px(this, 110) * phoneWidth / 480);
		System.out.println("------" + isWifiActive(this));

		// The prompt appears only when there is no network and StartActivity.dw is set; clearing
		// that flag below means a later MainActivity does not prompt again unless the flag is set
		// elsewhere.
		if (!isNetworkConnected() && StartActivity.dw) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("检查到当前没有网络连接，是否开启？");

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}

			});
			builder.setNegativeButton("取消", null);
			builder.create().show();

			StartActivity.dw = false;

		}
		textView3 = (TextView) findViewById(R.id.textView3);
		// This assignment is unconditional and runs before onResume, so onResume finds mProxy
		// non-null and skips its own registration; mListener must exist before either call uses
		// it.
		mProxy = LocationManagerProxy.getInstance(this);
		mListener = new CityLocationListener();
		mProxy.requestLocationUpdates("lbs", 5000, 10,
				mListener);
		// Tapping the label clears it and runs the refresh task, which puts currentCity back once
		// it finishes.
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView3.setText("");
				new LocationUpdateTask().execute();

			}
		});

		erweima = (LinearLayout) findViewById(R.id.erweima);
		shenfenzheng = (LinearLayout) findViewById(R.id.shenfenzheng);
		daxiaoxie = (LinearLayout) findViewById(R.id.daxiaoxie);
		fanyi = (LinearLayout) findViewById(R.id.fanyi);
		shouji = (LinearLayout) findViewById(R.id.shouji);
		kuaidi = (LinearLayout) findViewById(R.id.kuaidi);
		huoche = (LinearLayout) findViewById(R.id.huoche);
		gongjiao = (LinearLayout) findViewById(R.id.gongjiao);
		liuyan = (Button) findViewById(R.id.liuyan);
		huilv = (LinearLayout) findViewById(R.id.huilv);
		hangban = (LinearLayout) findViewById(R.id.hangban);
		hangban1 = (Button) findViewById(R.id.hangban1);
		youbian = (LinearLayout) findViewById(R.id.youbian);
		youbian1 = (Button) findViewById(R.id.youbian1);

		youbian.setOnClickListener(this);
		youbian1.setOnClickListener(this);// 邮编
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
		erweima1 = (Button) findViewById(R.id.erweima1);
		shenfenzheng1 = (Button) findViewById(R.id.shenfenzheng1);
		daxiaoxie1 = (Button) findViewById(R.id.daxiaoxie1);
		fanyi1 = (Button) findViewById(R.id.fanyi1);
		shouji1 = (Button) findViewById(R.id.shouji1);
		kuaidi1 = (Button) findViewById(R.id.kuaidi1);
		huoche1 = (Button) findViewById(R.id.huoche1);
		gongjiao1 = (Button) findViewById(R.id.gongjiao1);
		huilv1 = (Button) findViewById(R.id.huilv1);

		changyongdianhua = (LinearLayout) findViewById(R.id.cydh);
		weizhangchaxun = (LinearLayout) findViewById(R.id.wzcx);
		duliangzhuanhuan = (LinearLayout) findViewById(R.id.dlzh);
		duliangzhuanhuan.setOnClickListener(this); // 度量单位转化
		changyongdianhua.setOnClickListener(this);// 常用电话
		weizhangchaxun.setOnClickListener(this); // 违章查询
		huilv1.setOnClickListener(this);
		gongjiao1.setOnClickListener(this);
		erweima1.setOnClickListener(this);
		huoche1.setOnClickListener(this);
		fanyi1.setOnClickListener(this);
		shenfenzheng1.setOnClickListener(this);
		daxiaoxie1.setOnClickListener(this);
		shouji1.setOnClickListener(this);
		kuaidi1.setOnClickListener(this);

		tianqi = (LinearLayout) findViewById(R.id.tianqi);
		tianqi1 = (Button) findViewById(R.id.tianqi1);
		fanti = (LinearLayout) findViewById(R.id.fanti);
		fanti1 = (Button) findViewById(R.id.fanti1);
		tianqi.setOnClickListener(this);
		tianqi1.setOnClickListener(this);
		fanti.setOnClickListener(this);
		fanti1.setOnClickListener(this);

		// Heights are written into each view's existing LayoutParams while onCreate runs, before
		// the first measure pass, so every tile gets the same tubiaoheight at its first layout
		// without a setLayoutParams call.
		ViewGroup.LayoutParams laerweima = erweima.getLayoutParams();
		laerweima.height = tubiaoheight;

		ViewGroup.LayoutParams lashenfenzheng = shenfenzheng.getLayoutParams();
		lashenfenzheng.height = tubiaoheight;

		ViewGroup.LayoutParams ladaxiaoxie = daxiaoxie.getLayoutParams();
		ladaxiaoxie.height = tubiaoheight;

		ViewGroup.LayoutParams lafanyi = fanyi.getLayoutParams();
		lafanyi.height = tubiaoheight;

		ViewGroup.LayoutParams lashouji = shouji.getLayoutParams();
		lashouji.height = tubiaoheight;
		
		ViewGroup.LayoutParams lakuaidi = kuaidi.getLayoutParams();
		lakuaidi.height = tubiaoheight;

		ViewGroup.LayoutParams lahuoche = huoche.getLayoutParams();
		lahuoche.height = tubiaoheight;

		ViewGroup.LayoutParams lagongjiao = gongjiao.getLayoutParams();
		lagongjiao.height = tubiaoheight;

		ViewGroup.LayoutParams lahuilv = huilv.getLayoutParams();
		lahuilv.height = tubiaoheight;

		ViewGroup.LayoutParams lahangban = hangban.getLayoutParams();
		lahangban.height = tubiaoheight;

		ViewGroup.LayoutParams layoubian = youbian.getLayoutParams();
		layoubian.height = tubiaoheight;

		ViewGroup.LayoutParams latianqi = tianqi.getLayoutParams();
		latianqi.height = tubiaoheight;
		
		ViewGroup.LayoutParams lafanti = fanti.getLayoutParams();
		lafanti.height = tubiaoheight;
		
		ViewGroup.LayoutParams lacydh = changyongdianhua.getLayoutParams();
		lacydh.height = tubiaoheight;

		ViewGroup.LayoutParams lawzcx = weizhangchaxun.getLayoutParams();
		lawzcx.height = tubiaoheight;

		ViewGroup.LayoutParams ladlzh = duliangzhuanhuan.getLayoutParams();
		ladlzh.height = tubiaoheight;

	}

	@Override
	public void onClick(View v) {
		// Each feature has a tile id and a button id that lead to the same activity; any id
		// without a case falls to default and does nothing.
		switch (v.getId()) {
		default:
			break;
		case R.id.liuyan:
			Intent intent10 = new Intent(this, _liuyan.class);
			startActivity(intent10);
			break;
		case R.id.shouji:
			Intent intent4 = new Intent(this, _shoujiguishudi.class);
			startActivity(intent4);
			break;
		case R.id.huilv:
			Intent intent11 = new Intent(this, _huilv.class);
			startActivity(intent11);
			break;
		case R.id.huoche:
			Intent intent6 = new Intent(this, _huoche.class);
			startActivity(intent6);
			break;
		case R.id.erweima:
			// Started for a result with SCAN_CODE so the scanned text comes back to
			// onActivityResult; the erweima1 case does the same.
			Intent intent8 = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent8, SCAN_CODE);
			break;
		case R.id.daxiaoxie:
			Intent intent2 = new Intent(this, _daxiaoxie.class);
			startActivity(intent2);
			break;
		case R.id.kuaidi:
			Intent intent5 = new Intent(this, _kuaidi.class);
			startActivity(intent5);
			break;
		case R.id.shenfenzheng:
			Intent intent = new Intent(this, _shenfenzheng.class);
			startActivity(intent);
			break;
		case R.id.fanyi:
			Intent intent3 = new Intent(this, _fanyi.class);
			startActivity(intent3);
			break;
		case R.id.gongjiao:
			Intent intent9 = new Intent(this, _gongjiao.class);
			startActivity(intent9);
			break;
		case R.id.gongjiao1:
			Intent intent119 = new Intent(this, _gongjiao.class);
			startActivity(intent119);
			break;
		case R.id.wzcx:
			Intent wzcx = new Intent(this, _weizhang.class);
			startActivity(wzcx);
			break;
		case R.id.daxiaoxie1:
			Intent intent112 = new Intent(this, _daxiaoxie.class);
			startActivity(intent112);
			break;
		case R.id.shouji1:
			Intent intent114 = new Intent(this, _shoujiguishudi.class);
			startActivity(intent114);
			break;
		case R.id.dlzh:
			Intent dlzh = new Intent(this, _dlzh.class);
			startActivity(dlzh);
			break;
		case R.id.fanti://简体转繁体
			Intent fanti = new Intent(this, _fanti.class);
			startActivity(fanti);
			break;
		case R.id.fanti1://简体转繁体
			Intent fanti1 = new Intent(this, _fanti.class);
			startActivity(fanti1);
			break;
		case R.id.huoche1:
			Intent intent116 = new Intent(this, _huoche.class);
			startActivity(intent116);
			break;
		case R.id.erweima1:
			Intent intent118 = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent118, SCAN_CODE);
			break;
		case R.id.kuaidi1:
			Intent intent115 = new Intent(this, _kuaidi.class);
			startActivity(intent115);
			break;
		case R.id.youbian://邮编
			Intent youbian = new Intent(this, _youbian.class);
			startActivity(youbian);
			break;
		case R.id.youbian1://邮编
			Intent youbian1 = new Intent(this, _youbian.class);
			startActivity(youbian1);
			break;
		case R.id.tianqi://天气详情
			// The flag is set before the activity starts, so it is already true when the weather
			// screen is created.
			dw = true;
			Intent tianqi = new Intent(this, _tianqixiangqing.class);
			startActivity(tianqi);
			break;
		case R.id.tianqi1://天气详情
			dw = true;
			Intent tianqi1 = new Intent(this, _tianqixiangqing.class);
			startActivity(tianqi1);
			break;
		case R.id.hangban:
			Intent intentdw = new Intent(this, _hangban.class);
			startActivity(intentdw);
			break;
		case R.id.hangban1:
			Intent intentd = new Intent(this, _hangban.class);
			startActivity(intentd);
			break;
		case R.id.fanyi1:
			Intent intent113 = new Intent(this, _fanyi.class);
			startActivity(intent113);
			break;
		case R.id.cydh://常用电话
			Intent cydh = new Intent(this, _changyongdianhua.class);
			startActivity(cydh);
			break;
		case R.id.shenfenzheng1:
			Intent intent110 = new Intent(this, _shenfenzheng.class);
			startActivity(intent110);
			break;
		case R.id.huilv1:
			Intent intent111 = new Intent(this, _huilv.class);
			startActivity(intent111);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("-----3");
		// Only SCAN_CODE with RESULT_OK is handled, and data is read only in that case; other
		// request codes and cancelled scans are ignored.
		switch (requestCode) {
		case SCAN_CODE:
			if (resultCode == RESULT_OK) {// OK
				final String result = data.getStringExtra("scan_result");
				System.out.println("result----->" + result);
				
				Pattern pattern = Pattern.compile("https?://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*");   
				Matcher matcher = pattern.matcher(result);
				boolean b= matcher.find();
				System.out.println("find----->" + b);

				// The numeric test runs first, so a number gets a plain dialog before the link
				// test is consulted; anything that is neither goes to the text dialog with a
				// rescan button.
				if (isNum(result)) {// 数字
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("扫描结果");
					builder.setMessage(result);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}

					});
					builder.create().show();
					System.out.println("数字----->");
				}else if(b){//网址

					// 自定义布局
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("扫描结果");
					RelativeLayout layout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.dialogwangye, null);
					TextView tView = (TextView) layout
							.findViewById(R.id.textView1);
					tView.setText("链接地址：" + result);

					builder.setView(layout);

					builder.setPositiveButton("打开链接",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									// The whole scanned string, not just the matched part, is
									// parsed as the Uri and opened with the VIEW action.
									Uri uri = Uri.parse(result);
									intent.setData(uri);
									startActivity(intent);
								}

							});

					builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					System.out.println("网址----->");
					builder.create().show();

				
				} else {// 其他
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("扫描结果");
					RelativeLayout layout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.dialogwenben, null);
					TextView tView = (TextView) layout
							.findViewById(R.id.textView1);
					tView.setText(result);

					builder.setView(layout);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}

					});
					// The rescan uses SCAN_CODE again, so its result comes back through this same
					// method.
					builder.setNegativeButton("继续扫描",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MainActivity.this,
											CaptureActivity.class);
									startActivityForResult(intent, SCAN_CODE);
								}
							});
					builder.create().show();
					System.out.println("其他----->");
				}
			}
		}
	}

	/**
	 * Accepts an optional sign followed by digits with an optional fraction, or a bare fraction:
	 * "123", "-4.5" and ".5" match, "1e3" and "12a" do not; matches() must cover the whole string.
	 */
	public static boolean isNum(String str) {
		return str
				.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a hint shown at time t, a second press at t + 1500 exits, while one at t + 2500
			// shows the hint again and moves exitTime forward.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出",
						Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().exit();
			}
			// Returning true consumes the back key, so the default back handling never closes the
			// activity directly.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		
		if(mProxy!=null){
			// This removes the CityLocationListener instance registered by this activity.
			// Because onPause already sets mProxy to null, this
			// block runs only if onDestroy comes without a preceding onPause.
			mProxy.removeUpdates(mListener);
			mProxy.destory();
		}
		mProxy=null;
		super.onDestroy();
		
	}

	/**
	 * Of the five callbacks only the AMapLocation overload does any work; the other four only log.
	 */
	class CityLocationListener implements AMapLocationListener {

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
			// The label shows the full name while CITY drops everything from the first "市", e.g.
			// "北京市" gives CITY "北京"; a name without that character is copied whole.
			currentCity = aLocation.getCity();
			// 去掉城市名末尾的“市”
			int suffixIndex = currentCity.indexOf("市");
			CITY = suffixIndex >= 0 ? currentCity.substring(0, suffixIndex) : currentCity;
			System.out.println("-----"+CITY);
			textView3.setText("");
			textView3.setText(currentCity);
		}
	}

	/**
	 * doInBackground returns at once, so onPostExecute runs almost right away on the UI thread and
	 * shows whatever currentCity the listener stored last, not necessarily a new fix.
	 */
	class LocationUpdateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 只用于显示进度框，位置由监听器更新
			return  null;
		}

		@Override
		protected void onPreExecute() {
			// The shared dialog field is replaced on each run, and onPostExecute dismisses
			// whichever dialog the field holds at that moment.
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setMessage("正在更新地理位置");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			textView3.setText(currentCity);
			dialog.dismiss();
			super.onPostExecute(result);
		}

	}

}
