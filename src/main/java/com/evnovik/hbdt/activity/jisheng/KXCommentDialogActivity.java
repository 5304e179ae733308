/*
 * Shows a comment dialog that posts the typed text for the item given by the "uid", "pid" and
 * "url" intent extras. onCreate reads the "app_md5" manifest meta-data, starts location updates so
 * the listener can fill address with the current city, and Base64-encodes the url. The OK button
 * then checks login and content before calling sendHttp. sendHttp posts the fields, signed unless
 * the meta-data says "feiEncrypt", and on a "1001" reply it fires a follow-up NetWorkTask whose
 * result arrives in onNetWorkResponse.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calrafen.wxn.commontools.Base64;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class KXCommentDialogActivity extends BaseActivity  implements
		View.OnClickListener,INetWorkCallBack{
	
	private EditText zb_say_content;
	private ImageButton ok;
	private ImageButton close;
	private ImageButton photo;
	private InputMethodManager imm;
	private String uid;
	private String pid;
	private String comment; 
	private String url;
	private SharedPreferences sp;
	private LocationClient baduduManager;
	/**
	 * City name from the latest location fix. It stays "" until the listener has run, and that
	 * empty value is then posted and signed.
	 */
	private String address = "";
	/**
	 * Base64 form of the url extra, set once in onCreate and sent as json_url.
	 */
	String json_url=null;
	/**
	 * True while a post is in flight. It is set in onClick and cleared on every reply branch and
	 * on failure, so the user can retry.
	 */
	private boolean flag=false;
	private static ApplicationInfo appInfo;
	/**
	 * Value of the "app_md5" meta-data. sendHttp skips signing when it equals "feiEncrypt", and
	 * being static it is shared by every instance.
	 */
	private static String msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zb_say_dialog);
		try {
			// GET_META_DATA is needed for metaData to be filled with the manifest's meta-data
			// entries.
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		openLocation();
		uid = getIntent().getStringExtra("uid");
		pid = getIntent().getStringExtra("pid");
		url = getIntent().getStringExtra("url");
		try {
			json_url = Base64.encode(url.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		zb_say_content = (EditText) findViewById(R.id.zb_say_content);
		ok = (ImageButton) findViewById(R.id.bmpl_ok);
		close = (ImageButton) findViewById(R.id.ib_close);
		photo = (ImageButton) findViewById(R.id.ib_picture);

		photo.setVisibility(View.GONE);
		ok.requestFocus();
		ok.setVisibility(View.VISIBLE);
		ImageButton ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		ib_finish.setVisibility(View.GONE);
		close.setVisibility(View.VISIBLE);
		ok.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			// getCurrentFocus is null when no view holds focus, so the keyboard is hidden only
			// when one does.
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.bmpl_ok:
			// A user not marked logged in under "islogin" is sent to LoginActivity and this dialog
			// closes, dropping the typed text.
			if (!sp.getBoolean("islogin", false)) {
			Intent intent = new Intent(KXCommentDialogActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
				
			} else {
			if (isComment()) {
				// A second tap while a post is pending only shows a wait toast.
				if (!flag) {
					flag=true;
					sendHttp();
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else {
					Toast.makeText(getApplicationContext(), "正在提交请稍后...", Toast.LENGTH_SHORT).show();
				}
				
			}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getId() {
		return 10040;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private boolean isComment() {
		// Stores the trimmed text in comment, which sendHttp reads, so this must run first. A
		// blank or whitespace-only entry shows a prompt and blocks the post.
		comment = zb_say_content.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			showToast("请输入内容");
			return false;
		}
		return true;
	}
	
	private void sendHttp() {
		AjaxParams params = new AjaxParams();
		params.put("json_url", json_url);
		params.put("uid", uid);
		params.put("comment", comment);
		params.put("pid", pid);
		params.put("address", address);
		
		System.out.println("json_url:"+json_url+"/uid:"+uid+"/comment:"+comment+"/pid:"+pid+"/address:"+address);
		
		// sign the parameters unless the app is configured without encryption
		TreeMap<String, String> map_md5 = new TreeMap<String, String>();
		// The TreeMap orders its five entries by key (address, comment, json_url, pid, uid) before
		// MD5.MD5fh turns them into the hbdtmd5 value.
		if(!"feiEncrypt".equals(msg)){
			map_md5.put("json_url", json_url);
			map_md5.put("uid", uid);
			map_md5.put("comment", comment);
			map_md5.put("pid", pid);
			map_md5.put("address", address);
			params.put("hbdtmd5", MD5.MD5fh(map_md5));
			map_md5.clear();
		}
		FinalHttp fh = new FinalHttp();

		fh.post(UrlStrings.getUrl(4048), params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					String s = (String) t;
					// The reply is matched by substring, not parsed: any body containing "1001"
					// counts as success, and "1003" is checked only when "1001" is absent.
					if (s.contains("1001")) {
						
					
						zb_say_content.setText("");
						Toast.makeText(KXCommentDialogActivity.this, "感谢参与", Toast.LENGTH_SHORT)
								.show();
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", uid);
						map.put("i_id", "7");
						// A follow-up request 1707 is sent with u_id and i_id "7", and its reply
						// comes to onNetWorkResponse.
						new NetWorkTask(KXCommentDialogActivity.this, 1707).execute(1707,
								map, 1);
						
						Intent intent = new Intent();
						// Result code 2 is returned to the caller only on this success path.
						KXCommentDialogActivity.this.setResult(2, intent);
						flag=false;
						KXCommentDialogActivity.this.finish();
						if (getCurrentFocus() != null) {
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(getCurrentFocus()
											.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						}
						
					
						
					}else if(s.contains("1003")){
						// A "1003" reply closes the dialog with no toast and no result set.
						flag=false;
						KXCommentDialogActivity.this.finish();
					} else {
						System.out.println(s);
						flag=false;
						showToast("提交失败!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					flag=false;
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast("网络错误，提交失败!");
				flag=false;
			}
		});
	}
	

	/**
	 * Returns true only for a RelativeLayout when the touch lies outside its bounds, with edges
	 * counted as outside: with left 0 and right 100, a touch at x 100 gives true. Null or any
	 * other view type gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof RelativeLayout)) {
			float left = v.getLeft();
			float right = v.getRight();
			float bottom = v.getBottom();
			float top = v.getTop();

			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {

				return false;
			} else
				return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed and the client stopped because openLocation left it running with
		// a repeating scan.
		if (baduduManager != null) {
			baduduManager.unRegisterLocationListener(mBdLocationListener);
			baduduManager.stop();
		}
		super.onDestroy();
	}
	
	private void openLocation() {
		if (baduduManager == null) {
			baduduManager = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");
			// 10 * 60 * 1000 = 600000 ms, so fixes repeat every ten minutes while the client runs.
			int span = 10 * 60 * 1000;
			option.setScanSpan(span);
			// Address data must be requested for BDLocation.getCity to return a city.
			option.setIsNeedAddress(true);
			baduduManager.setLocOption(option);
			baduduManager.registerLocationListener(mBdLocationListener);
		}
		baduduManager.start();
	}
	
	private BDLocationListener mBdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location leaves the previous address unchanged.
			if (location != null) {
			
				address = location.getCity();
			}
		}
	};

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// requestId is not checked, so any reply reaching here is read the same way. Only status
		// "1001" shows its info text, and other statuses stay silent.
		if (response != null) {
			try {
				JSONObject obj = new JSONObject(response.toString());
				String status = obj.getString("status");
				if("1001".equals(status)){
					showToast(obj.getString("info"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			showToast("网络错误");
		}
		
	}
	
	
}
