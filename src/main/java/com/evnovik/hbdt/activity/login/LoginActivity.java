/*
 * Runs the login screen. The password form sends the mobile number, password and push registration
 * ID through NetWorkTask as request 1004. The third-party buttons instead fetch a platform profile
 * through UMShareAPI and send it as request 1008. Both replies land in onNetWorkResponse, which on
 * status 1001 copies the returned UserInfo into the "hbdt" preferences, broadcasts
 * "com.hbdt.finish", reports the login as request 1707 and closes the screen. The shared map field
 * is cleared and refilled before each request, so it only ever holds one request's parameters.
 */
package com.evnovik.hbdt.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.UserInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.BroadcastTools;
import com.evnovik.hbdt.utils.TextTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		INetWorkCallBack {

	private EditText et_mobile, et_password;
	private Button btn_login, btn_regist, btn_lost;
	private CheckBox cb_remember, cb_autologin;
	/**
	 * Both are set only when the login button is tapped; both success branches later write
	 * text_password into preferences.
	 */
	private String text_mobile, text_password;

	private SharedPreferences sp;
	/**
	 * Holds request parameters for both 1004 and 1008; each path clears it first so keys from an
	 * earlier attempt, such as password or avatar, are not sent with the next one.
	 */
	private Map<String, String> map;
	private UMShareAPI mShareAPI;
	private ImageButton ib_qq, ib_qqweibo, ib_sina;
	/**
	 * Finishes this activity on any intent it receives; it is registered only for
	 * "com.hbdt.finish", so any screen sending that action, including this one after a successful
	 * login, closes the login page.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		map = new HashMap<String, String>();
		// Same preferences file the success handlers write to, so the "mobile" value read in
		// initIds is the one saved by the last successful login.
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		IntentFilter intentfilter = new IntentFilter("com.hbdt.finish");
		// Registration here is paired with unregisterReceiver in onDestroy; moving either one
		// would leak the receiver or make the unregister call throw IllegalArgumentException.
		registerReceiver(receiver, intentfilter);
		// initIds must run before setliseners because the listeners attach to the views it looks
		// up, and it needs sp already set to prefill the mobile field.
		initIds();
		setliseners();
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause for the page timing to
		// pair up.
		MobclickAgent.onPageStart("登录页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录页面");
		MobclickAgent.onPause(this);
	}

	private void setliseners() {
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		btn_lost.setOnClickListener(this);
		ib_qq.setOnClickListener(this);
		ib_qqweibo.setOnClickListener(this);
		ib_sina.setOnClickListener(this);
	}

	private void initIds() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_lost = (Button) findViewById(R.id.btn_lost);
		cb_remember = (CheckBox) findViewById(R.id.cb_remember);
		cb_autologin = (CheckBox) findViewById(R.id.cb_autologin);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_password = (EditText) findViewById(R.id.et_password);
		ib_qq = (ImageButton) findViewById(R.id.ib_qq);
		ib_qqweibo = (ImageButton) findViewById(R.id.ib_qqweibo);
		ib_sina = (ImageButton) findViewById(R.id.ib_sina);
		// 填入上次保存的手机号
		String mobile = sp.getString("mobile", "");
		// With no saved mobile the default "" leaves the field blank.
		et_mobile.setText(mobile);
	}

	@Override
	public int getId() {
		return 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lost:
			ActivityTools.goNextActivity(this, FindActivity_01.class);
			break;
		case R.id.btn_regist:
			ActivityTools.goNextActivity(this, RegistActivity_01.class);
			break;
		case R.id.btn_login:
			// Both inputs are trimmed, so a password made only of spaces counts as empty and shows
			// the password prompt.
			text_mobile = et_mobile.getText().toString().trim();
			text_password = et_password.getText().toString().trim();
			// An empty number fails the length test first and shows the mobile-number toast
			// without calling isMobileNum.
			if (text_mobile.length() > 0 && TextTools.isMobileNum(text_mobile)) {
				if (text_password.length() > 0) {
					map.clear();
					map.put("mobile", text_mobile);
					map.put("password", text_password);
					// Marks this as a password login; the third-party request sends "2" under the
					// same key.
					map.put("third_login", "0");
					// Both IDs are read from preferences with an empty default; this class never
					// writes them.
					map.put("mobile_user_id",
							sp.getString("mobile_user_id", ""));
					map.put("mobile_channel_id",
							sp.getString("mobile_channel_id", ""));

					map.put("registrationid", JPushInterface
							.getRegistrationID(getApplicationContext()));
					System.out.println("registrationid:（手机）"
							+ JPushInterface
									.getRegistrationID(getApplicationContext()));
					map.put("type", "android");
					// The id given to the constructor and to execute matches case 1004 in
					// onNetWorkResponse, where the reply is handled.
					new NetWorkTask(this, 1004)
							.execute(1004, map, 1);

				} else {
					showToast("请输入密码");
				}
			} else {
				showToast("请输入正确的手机号");
			}
			break;

		case R.id.ib_qqweibo:
			doOauth(SHARE_MEDIA.TENCENT);
			break;
		case R.id.ib_qq:
			doOauth(SHARE_MEDIA.QQ);
			break;
		case R.id.ib_sina:
			doOauth(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the user's platform profile; every callback only shows a toast except onComplete,
	 * which turns the profile into a 1008 login request.
	 */
	private void doOauth(SHARE_MEDIA media) {
		mShareAPI = UMShareAPI.get(this);
		mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						showToast("授权开始!");
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action,
							Throwable t) {
						showToast("授权错误!");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int action,
							Map<String, String> data) {
						showToast("授权成功!");
						// Keys are copied from the platform data; a key absent from data is put
						// into the map as null.
						map.clear();
						map.put("third_token", data.get("access_token")); // 第三方登录的access_token
						map.put("third_login", "2"); // 2：微博
						map.put("nickname", data.get("name")); // 用户名
						map.put("sex", data.get("gender")); // 性别
						map.put("avatar", data.get("iconurl")); // 头像
						map.put("type", "android");

						map.put("registrationid", JPushInterface
								.getRegistrationID(getApplicationContext()));
						System.out.println("registrationid:（微博）"
								+ JPushInterface
										.getRegistrationID(getApplicationContext()));
						new NetWorkTask(LoginActivity.this, 1008).execute(
								1008, map, 1);

					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						showToast("授权取消!");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to UMShareAPI so the authorization flow can reach the
		// UMAuthListener given in doOauth.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response, for any request id including 1707, is treated as a network failure and
		// shows the retry toast.
		if (response != null) {
			switch (requestId) {
			case 1004:// 普通登陆
				String json = (String) response;
				try {
					// Encodes to UTF-8 and decodes with the platform default charset; on Android
					// that default is UTF-8, so the string comes back unchanged.
					final String json1 = new String(json.getBytes("UTF-8"));
					JSONObject jsObject = new JSONObject(json1);
					String status = jsObject.getString("status");
					// The status arrives as a string; a non-numeric value throws
					// NumberFormatException, which the catch of Exception below absorbs. Only 1001
					// saves the user; 1002 to 1004 show messages and other codes do nothing.
					switch (Integer.parseInt(status)) {
					case 1001:
						String json_userinfo = jsObject.getString("userinfo");
						Gson gson = new Gson();
						UserInfo userInfo = gson.fromJson(json_userinfo,
								UserInfo.class);
						SharedPreferences sp = getSharedPreferences("hbdt",
								MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("id", userInfo.getId());
						edit.putString("third_login", userInfo.getThird_login());
						edit.putString("mobile", userInfo.getMobile());
						edit.putString("password", text_password);
						edit.putString("nickname", userInfo.getNickname());
						edit.putString("sex", userInfo.getSex());
						edit.putString("avatar", userInfo.getAvatar());
						edit.putString("area", userInfo.getArea());
						edit.putString("age", userInfo.getAge());
						edit.putString("birthday", userInfo.getBirthday());
						edit.putString("fensi", userInfo.getLove_listen());
						edit.putString("star", userInfo.getStar());
						edit.putString("love", userInfo.getLove());
						edit.putString("plate", userInfo.getPlate());
						edit.putString("phonenumber", et_mobile.getText()
								.toString());
						edit.putBoolean("isright", userInfo.isIsright());
						System.out.println("userInfo.isIsright()"+userInfo.isIsright());
						// The key is written only when isright is true; otherwise a key saved by
						// an earlier login stays in preferences.
						if (userInfo.isIsright()) {
							edit.putString("key", userInfo.getKey());
						}
						edit.putString("e_id", userInfo.getE_id());
						edit.putString("o_id", userInfo.getO_id());
						edit.putString("s_id", userInfo.getS_id());
						edit.putString("education", userInfo.getE_name());
						edit.putString("duty", userInfo.getO_name());
						edit.putString("income", userInfo.getS_name());
						edit.putString("role", userInfo.getRole());
						edit.putBoolean("islogin", true);
						// commit writes synchronously, so the saved user is on disk before the
						// finish broadcast lets other screens read it.
						edit.commit();
						showToast("登录成功!");
						// This broadcast also reaches this activity's own receiver, which calls
						// finish.
						BroadcastTools.sendBroadCast(LoginActivity.this,
								"com.hbdt.finish");

						// 上报用户登录
						Map<String, String> map2 = new HashMap<String, String>();
						// The login report is sent only when the server returned a non-empty id.
						if (userInfo.getId() != null
								&& !userInfo.getId().isEmpty()) {
							map2.put("u_id", userInfo.getId()); // 用户userinfo->id
							map2.put("i_id", "5");// 登录5
							new NetWorkTask(this, 1707).execute(
									1707, map2, 1);
						}
						finish();
						break;
					case 1002:
						showToast("账号或密码错误");
						break;
					case 1003:
						showToast("帐号重复");
						break;
					case 1004:
						showToast("对不起，帐号已过期");
						break;

					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1008:// 微博登陆
				String json_third = (String) response;
				try {
					// Unlike request 1004, the reply is parsed without the UTF-8 round trip, and
					// only JSONException is caught here.
					JSONObject jsObject = new JSONObject(json_third);
					String status = jsObject.getString("status");
					switch (Integer.parseInt(status)) {
					case 1001:
						String json_userinfo = jsObject.getString("userinfo");
						Gson gson = new Gson();
						UserInfo userInfo = gson.fromJson(json_userinfo,
								UserInfo.class);
						SharedPreferences sp = getSharedPreferences("hbdt",
								MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("id", userInfo.getId());
						edit.putString("third_login", userInfo.getThird_login());
						edit.putString("third_token", userInfo.getThird_token());
						edit.putString("mobile", userInfo.getMobile());
						System.out.println("电话：：" + userInfo.getMobile());
						edit.putString("password", text_password);
						edit.putString("nickname", userInfo.getNickname());
						edit.putString("sex", userInfo.getSex());
						edit.putString("avatar", userInfo.getAvatar());
						edit.putString("area", userInfo.getArea());
						edit.putString("age", userInfo.getAge());
						edit.putString("birthday", userInfo.getBirthday());
						edit.putString("star", userInfo.getStar());
						edit.putString("fensi", userInfo.getLove_listen());
						edit.putString("love", userInfo.getLove());
						edit.putString("plate", userInfo.getPlate());
						edit.putBoolean("islogin", true);

						edit.putString("e_id", userInfo.getE_id());
						edit.putString("o_id", userInfo.getO_id());
						edit.putString("s_id", userInfo.getS_id());
						edit.putString("education", userInfo.getE_name());
						edit.putString("duty", userInfo.getO_name());
						edit.putString("income", userInfo.getS_name());

						edit.putBoolean("isright", userInfo.isIsright());
						System.out
								.println("22222222222222222222222222222222222222222222222222222222222222222");
						System.out.println("userInfo.isIsright()"+userInfo.isIsright());
						if (userInfo.isIsright()) {
							edit.putString("key", userInfo.getKey());
						}
						// Third-party logins always store role "0" instead of a server value.
						edit.putString("role", "0");
						edit.commit();
						showToast("登录成功!");
						BroadcastTools.sendBroadCast(LoginActivity.this,
								"com.hbdt.finish");
						finish();
						// 上报用户登录
						Map<String, String> map2 = new HashMap<String, String>();
						// Sent without the id check used by request 1004, so a null id is put into
						// map2 as it stands.
						map2.put("u_id", userInfo.getId());
						map2.put("i_id", "5");// 登录5
						new NetWorkTask(this, 1707).execute(
								1707, map2, 1);
						break;
					case 1002:
						showToast("账号或密码错误");
						break;

					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1707:
				// A cheap substring test on the raw reply; only replies containing "1001" are
				// parsed, and their "info" text is shown.
				if (response.toString().contains("1001")) {
					try {
						JSONObject jb = new JSONObject(response.toString());
						showToast(jb.getString("info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		} else {
			showToast("网络错误, 请重新登录!");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * 按逗号拆分文本
	 */
	private List<String> getTagsList(String originalText) {
		// Splits on every comma and keeps empty pieces, e.g. "a,b,,c" gives [a, b, "", c], and
		// "a," gives [a, ""]. Text without a comma comes back as a one-element list.
		List<String> tags = new ArrayList<String>();
		int indexOfComma = originalText.indexOf(',');
		String tag;
		while (indexOfComma != -1) {
			tag = originalText.substring(0, indexOfComma);
			tags.add(tag);

			originalText = originalText.substring(indexOfComma + 1);
			indexOfComma = originalText.indexOf(',');
		}

		tags.add(originalText);
		return tags;
	}

}
