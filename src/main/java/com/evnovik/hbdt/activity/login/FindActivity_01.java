/*
 * Resets a forgotten password in three chained server steps. onCreate loads the image code (4054).
 * "Get code" sends the phone and image code (1005), and a sent code starts a 120 s lock kept in
 * app.time. Submit checks the form locally, then verifies the SMS code (1006). Only a 1006 success
 * sends the new password (1007), using the phone, code and password saved at submit. Every reply
 * returns through onNetWorkResponse, which is keyed by request id.
 */
package com.evnovik.hbdt.activity.login;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.TextTools;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码: with the image code, requests an SMS code for the phone number (1005), checks it (1006) and
 * then sets the new password (1007), in the form of RegistActivity_01.
 */
public class FindActivity_01 extends BaseActivity implements View.OnClickListener, INetWorkCallBack {

	private EditText et_phone, et_code, identify_code, et_password_01, et_password_02;
	private ImageView identify_img;
	private Button btn_get_code;
	/**
	 * One map is reused by every request and cleared before each one, so no field carries over
	 * from an earlier request.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private MyApplication app;
	private TimeCount timer;
	/**
	 * Saved at submit so the 1007 request can reuse them after 1006 succeeds.
	 */
	private String text_phone, text_code, text_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_01);
		app = (MyApplication) getApplication();
		titleManager.init(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		identify_code = (EditText) findViewById(R.id.identify_code);
		identify_img = (ImageView) findViewById(R.id.identify_img);
		et_password_01 = (EditText) findViewById(R.id.et_password_01);
		et_password_02 = (EditText) findViewById(R.id.et_password_02);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		identify_img.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// The 120 s resend lock is kept in app.time, shared with RegistActivity_01: a code sent
		// less than 120 s ago resumes the countdown for the time left.
		long left = app.time == -1 ? 0 : 120000 - (System.currentTimeMillis() - app.time);
		// For example, a code sent 30 s ago gives left = 120000 − 30000 = 90000, and the countdown
		// resumes at 90 s. A value of -1 gives 0, so no countdown starts.
		if (left > 0) {
			timer = new TimeCount(left, 1000);
			timer.start();
		}
		new NetWorkTask(this, this).execute(4054, null, 0);
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("找回密码");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("找回密码");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 5;
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so each request uses the phone number as it is at that moment.
		text_phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.identify_img:
			// Tapping the image fetches a fresh code and clears the text typed for the old one.
			new NetWorkTask(this, this).execute(4054, null, 0);
			identify_code.setText("");
			break;
		case R.id.btn_get_code:
			if (text_phone.length() > 0 && TextTools.isMobileNum(text_phone)) {
				map.clear();
				map.put("mobile", text_phone);
				map.put("valcode", identify_code.getText().toString());
				// The phone number is checked here, but the image code is sent unchecked and
				// judged by the server.
				new NetWorkTask(this, 1005).execute(1005, map, 1);
			} else {
				showToast("请填写正确的手机号!");
			}
			break;
		case R.id.btn_submit:
			text_code = et_code.getText().toString().trim();
			text_password = et_password_01.getText().toString().trim();
			// Checks run in order: the code must be present, then the password, then the
			// confirmation must match. Only the first failure is shown.
			if (text_phone.length() == 0 || text_code.length() == 0) {
				showToast("请填写验证码");
			} else if (text_password.length() == 0) {
				showToast("密码不能为空!");
			} else if (!text_password.equals(et_password_02.getText().toString().trim())) {
				showToast("两次输入密码不相同!");
			} else {
				map.clear();
				map.put("mobile", text_phone);
				map.put("code", text_code);
				new NetWorkTask(this, 1006).execute(1006, map, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response == null) {
			showToast("网络错误, 请重新访问!");
			return;
		}
		switch (requestId) {
		case 4054:
			// The 4054 reply is an image stream, decoded straight into the view's background.
			identify_img.setBackground(new BitmapDrawable(getResources(),
					BitmapFactory.decodeStream((InputStream) response)));
			break;
		case 1005:
			switch (Integer.parseInt(((ResultStatus) response).getStatus())) {
			case 1001:
				// Records the send time so this screen, or the registration screen, can resume the
				// lock.
				app.time = System.currentTimeMillis();
				timer = new TimeCount(120000, 1000);
				timer.start();
				showToast("短信验证码已发送到你的手机!");
				break;
			case 1003:
				showToast("该手机号尚未注册!");
				break;
			default:
				showToast("图片验证码错误");
				break;
			}
			// Runs whatever the status, so each SMS request is followed by a fresh image code.
			new NetWorkTask(this, this).execute(4054, null, 0);
			identify_code.setText("");
			break;
		case 1006:
			switch (Integer.parseInt(((ResultStatus) response).getStatus())) {
			case 1001:
				// Status 1001 from 1006 chains to 1007 with the same phone and code plus the new
				// password.
				map.clear();
				map.put("mobile", text_phone);
				map.put("code", text_code);
				map.put("password", text_password);
				new NetWorkTask(this, 1007).execute(1007, map, 1);
				break;
			case 1004:
				showToast("短信验证码过期!");
				break;
			default:
				showToast("短信验证失败!");
				break;
			}
			break;
		case 1007:
			try {
				JSONObject json = new JSONObject(response.toString());
				// Unlike 1005 and 1006, this reply is read as raw JSON. Any status other than 1001
				// shows the server's "info" text.
				if (json.optInt("status") == 1001) {
					showToast("密码修改成功, 请重新登录");
					finish();
				} else {
					showToast(json.optString("info"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/** Counts the SMS resend lock down once per second, as in RegistActivity_01. */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resets the shared lock to -1 so a new screen starts without a countdown.
			app.time = -1;
			btn_get_code.setText("重新发送");
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick. The label shows whole seconds, so 89999 ms left shows "89s".
			btn_get_code.setClickable(false);
			btn_get_code.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
