/*
 * Collects the nickname, sex, agreement consent and an optional avatar for the last registration
 * step, then posts them with the mobile number and password from the launching intent to endpoint
 * 1003. The request is signed with an MD5 over the sorted text fields unless the manifest
 * meta-data "app_md5" equals "feiEncrypt". A 1001 status stores the returned user in the "hbdt"
 * preferences, closes the screen, broadcasts "com.hbdt.finish" and fires request 1707. The avatar
 * cache file name is shared by the photo result handler and the submit handler.
 */
package com.evnovik.hbdt.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.mine.AgreementActivity;
import com.evnovik.hbdt.bean.UserInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.BroadcastTools;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity_03 extends BaseActivity implements View.OnClickListener, INetWorkCallBack {
	/**
	 * Holds the "app_md5" manifest value; being static it is shared by all instances, and if the
	 * lookup fails it keeps whatever it held before (null at first), which the submit check treats
	 * as "sign the request".
	 */
	private static String msg;
	private static ApplicationInfo appInfo; // 获取自身ApplicationInfo
	private String name;
	private SharedPreferences sp;
	private EditText et_nickname;
	private CheckBox cb_male;
	private CheckBox cb_female;
	private CheckBox cb_check;
	private ImageView ib_photo;
	private String mobile;
	private String password;
	private Map<String, String> map;
	private String text;
	private UserInfo userInfo2;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_03);
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fixed once per screen instance, so the photo picked in onActivityResult and the file
		// attached on submit use the same name; a clock value of 1234 gives "1234.jpg".
		name = System.currentTimeMillis() + ".jpg";
		// Same preferences file that parseResponse later writes the login state into; here it
		// supplies the push-binding ids.
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		// 手机号码
		mobile = getIntent().getStringExtra("mobile");
		// 密码
		password = getIntent().getStringExtra("password");
		map = new HashMap<String, String>();
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		cb_male = (CheckBox) findViewById(R.id.cb_male);
		cb_female = (CheckBox) findViewById(R.id.cb_female);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		ib_photo = (ImageView) findViewById(R.id.ib_photo);
		ib_photo.setOnClickListener(this);
		cb_male.setOnClickListener(this);
		cb_female.setOnClickListener(this);
		// Any change to the male box sets the female box to the opposite state, so once touched
		// exactly one of the two stays checked.
		cb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_female.setChecked(false);
				} else {
					cb_female.setChecked(true);
				}
			}
		});
		TextView user_agreement = (TextView) findViewById(R.id.user_agreement);
		user_agreement.setOnClickListener(this);
		Button btn_regist_ok = (Button) findViewById(R.id.btn_regist_ok);
		btn_regist_ok.setOnClickListener(new View.OnClickListener() {
			private Dialog loadingDialog;

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: empty nickname, reserved words, no sex chosen,
				// agreement unchecked; each failure only shows a toast and nothing is sent.
				text = et_nickname.getText().toString();
				if (text != null) {
					if (text.trim().length() > 0) {
						String newnickname = text.trim();
						// A nickname containing either reserved substring anywhere is refused, not
						// only an exact match.
						if (!newnickname.contains("即通") && !newnickname.contains("即小通")) {
							if (!cb_male.isChecked() && !cb_female.isChecked()) {
								showToast("请选择性别!");
							} else {
								if (cb_check.isChecked()) {
									if (cb_male.isChecked()) {
										sex = "男";
									} else {
										sex = "女";
									}
									AjaxParams params = new AjaxParams();
									params.put("third_login", "0");
									params.put("mobile", mobile);
									params.put("password", password);
									params.put("nickname", text.trim());
									params.put("sex", sex);
									params.put("type", "android");
									// Binding ids are sent only when Utils.hasBind reports a
									// binding; keys absent from the preferences go out as empty
									// strings.
									if (Utils.hasBind(getApplicationContext())) {
										params.put("mobile_user_id", sp.getString("mobile_user_id", ""));
										params.put("mobile_channel_id", sp.getString("mobile_channel_id", ""));
									}
									// If attaching the file throws FileNotFoundException, it is
									// logged and the request still goes out without an "avatar"
									// field.
									File file = new File(AppUtils.getMyCacheDir("") + name);
									if (file != null) {
										try {
											params.put("avatar", file);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									}
									loadingDialog = showLoadingDialog(RegistActivity_03.this);
									// The TreeMap sorts its keys, so MD5.MD5fh always sees the
									// fields in the same order; it mirrors the text fields in
									// params but not the avatar, so a field added to params must
									// also be added here to be covered by the signature.
									TreeMap<String, String> map_md5 = new TreeMap<String, String>();
									if (!"feiEncrypt".equals(msg)) {
										map_md5.put("third_login", "0");
										map_md5.put("mobile", mobile);
										map_md5.put("password", password);
										map_md5.put("nickname", text.trim());
										map_md5.put("sex", sex);
										map_md5.put("type", "android");
										if (Utils.hasBind(getApplicationContext())) {
											map_md5.put("mobile_user_id", sp.getString("mobile_user_id", ""));
											map_md5.put("mobile_channel_id", sp.getString("mobile_channel_id", ""));
										}
										params.put("hbdtmd5", MD5.MD5fh(map_md5));
										map_md5.clear();
									}
									FinalHttp fh = new FinalHttp();
									// The raw response goes to parseResponse before the dialog is
									// dismissed, so any toast from parsing appears while the
									// dialog is closing.
									fh.post(UrlStrings.getUrl(1003), params,
											new AjaxCallBack<Object>() {
												@Override
												public void onSuccess(Object t) {
													super.onSuccess(t);
													parseResponse(t);
													if (loadingDialog != null && loadingDialog.isShowing()) {
														loadingDialog.dismiss();
													}
												}

												@Override
												public void onFailure(Throwable t, int errorNo, String strMsg) {
													super.onFailure(t, errorNo, strMsg);
													// Transport failure only shows a toast and hides the
													// dialog; nothing is stored, so pressing the button
													// again resends the same fields.
													showToast("上传失败,请检查你的网络!");
													if (loadingDialog != null && loadingDialog.isShowing()) {
														loadingDialog.dismiss();
													}
												}
											});
								} else {
									showToast("请勾选协议!");
								}
							}
						} else {
							showToast("昵称不能含有【即通】或者【即小通】等字样!");
						}
					} else {
						showToast("昵称不能为空!");
					}
				} else {
					showToast("昵称不能为空!");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		titleManager.init(RegistActivity_03.this);
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics calls
		// pair up.
		MobclickAgent.onPageStart("注册页面3"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面3");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 4;
	}

	@Override
	public void onClick(View v) {
		// The sex branches clear the other box only when the clicked one ends up checked, which
		// with the change listener above makes the pair behave like radio buttons.
		switch (v.getId()) {
		case R.id.ib_photo:
			showPhotoDialog(RegistActivity_03.this);
			break;
		case R.id.cb_male:
			if (cb_male.isChecked()) {
				cb_female.setChecked(false);
			}
			break;
		case R.id.cb_female:
			if (cb_female.isChecked()) {
				cb_male.setChecked(false);
			}
			break;
		case R.id.user_agreement:
			ActivityTools.goNextActivity(this, AgreementActivity.class);
			break;

		default:
			break;
		}

	}

	/**
	 * Request 1707 is the follow-up report sent after registration and after a photo change; its
	 * reply is shown only when the text contains "1001", and then its "info" message is displayed.
	 * Every other id goes through parseResponse.
	 */
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			switch (requestId) {
			case 1707:
				if (response != null && response.toString().contains("1001")) {
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						String info = jsonObject.getString("info");
						showToast(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				parseResponse(response);
				break;
			}
		} else {
			showToast("网络错误");
		}
	}

	/**
	 * Reads "status" as an integer: 1001 saves the user and leaves the screen, 1002 shows a
	 * failure toast, and any other value is ignored silently.
	 */
	private void parseResponse(java.lang.Object response) {
		if (response != null) {
			String json = (String) response;
			try {
				JSONObject jsObject = new JSONObject(json);
				String status = jsObject.getString("status");
				switch (Integer.parseInt(status)) {
				case 1001:
					String json_userinfo = jsObject.getString("userinfo");
					Gson gson = new Gson();
					UserInfo userInfo = gson.fromJson(json_userinfo, UserInfo.class);
					userInfo2 = userInfo;
					SharedPreferences sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("id", userInfo.getId());
					edit.putString("third_login", userInfo.getThird_login());
					edit.putString("mobile", userInfo.getMobile());
					// The password stored is the one typed earlier and passed in the intent, not a
					// value from the server reply.
					edit.putString("password", password);
					edit.putString("nickname", userInfo.getNickname());
					edit.putString("sex", userInfo.getSex());
					edit.putBoolean("islogin", true);
					edit.putString("phonenumber", userInfo.getMobile());
					edit.putBoolean("isright", userInfo.isIsright());
					// "key" is written only when isright is true; otherwise any earlier "key"
					// entry is left as it was.
					if (userInfo.isIsright()) {
						edit.putString("key", userInfo.getKey());
					}
					edit.commit();
					showToast("注册成功!");
					// The screen finishes before the broadcast and the 1707 report, yet the report
					// still names this activity as its callback, which handles the 1707 reply.
					finish();
					BroadcastTools.sendBroadCast(RegistActivity_03.this, "com.hbdt.finish");
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("u_id", userInfo.getId());
					// "2" marks the report sent on successful registration, while onActivityResult
					// sends "3".
					map2.put("i_id", "2");
					new NetWorkTask(this, 1707).execute(1707, map2, 1);

					break;
				case 1002:
					showToast("修改失败!");
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络错误!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null bitmap from showResult, which receives ib_photo, size 160 and the shared
		// file name, leads on to the report below.
		Bitmap bit = showResult(requestCode, resultCode, data, 2, 2, ib_photo, 160, name);
		// userInfo2 is only set once registration has succeeded
		if (bit != null && userInfo2 != null) {
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("u_id", userInfo2.getId());
			map2.put("i_id", "3");
			new NetWorkTask(this, 1707).execute(1707, map2, 1);
		}
	}

}
