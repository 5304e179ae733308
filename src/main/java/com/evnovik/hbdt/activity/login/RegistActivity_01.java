/*
 * Runs the first registration step, where the user enters a phone number and the image code,
 * requests an SMS code, and then submits the phone number with that code. Each request goes
 * through NetWorkTask and returns to onNetWorkResponse keyed by request id: 4054 fills the image,
 * 1001 starts or resets the resend countdown, and 1002 either moves to RegistActivity_02 or shows
 * an error and refetches the image. The countdown start time is stored in app.time on
 * MyApplication, so a page that is recreated resumes the remaining wait.
 */
package com.evnovik.hbdt.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.TextTools;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity_01 extends BaseActivity implements View.OnClickListener, INetWorkCallBack {

	/**
	 * Trimmed phone and SMS-code text, re-read on every click. The 1002 handler passes text_phone
	 * on, so that value comes from the most recent click.
	 */
	private String text_phone;
	private String text_code;
	private Button btn_get_code;
	private ImageButton ib_ok;
	private EditText et_phone;
	private EditText et_code;
	/**
	 * Request parameters shared by the send-code and submit requests. The map is cleared before
	 * each fill so the previous request's keys are dropped.
	 */
	private Map<String, String> map;
	private TimeCount timer;
	private MyApplication app;
	private ImageView identify_img;
	private EditText identify_code;
	private ResultStatus status_check;

	/** 收到 finish 广播时关闭本页面 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_01);
		app = (MyApplication) getApplication();
		IntentFilter filter = new IntentFilter("com.hbdt.finish");
		registerReceiver(receiver, filter);
		titleManager.init(this);
		map = new HashMap<String, String>();
		initIds();
		setListener();
		// app.time is -1 when no wait is running (onFinish sets it so); otherwise it holds the
		// time of the last successful send. Example: a send 30000 ms ago gives 120000 - 30000 =
		// 90000 ms, started at once. A send 150000 ms ago is past the limit, so an unstarted full
		// timer leaves the button usable.
		if (app.time == -1) {
			timer = new TimeCount(120000, 1000);
		} else {
			if (System.currentTimeMillis() - app.time > 120000)
				timer = new TimeCount(120000, 1000);
			else {
				timer = new TimeCount(120000
						- (System.currentTimeMillis() - app.time), 1000);
				timer.start();
			}
		}
		// Loads the first image code as the page opens; the result arrives under id 4054.
		NetWorkTask task = new NetWorkTask(this, this);
		task.execute(4054, null, 0);
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("注册页面1");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面1");
		MobclickAgent.onPause(this);
	}

	private void setListener() {
		ib_ok.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		identify_img.setOnClickListener(this);
	}

	private void initIds() {
		ib_ok = (ImageButton) findViewById(R.id.ib_ok);
		ib_ok.setVisibility(View.VISIBLE);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		identify_code = (EditText) findViewById(R.id.identify_code);
		identify_img = (ImageView) findViewById(R.id.identify_img);
	}

	@Override
	public int getId() {
		return 2;
	}

	@Override
	public void onClick(View v) {
		text_phone = et_phone.getText().toString().trim();
		text_code = et_code.getText().toString().trim();
		switch (v.getId()) {
		// Tapping the image fetches a new one and clears the code typed for the old image.
		case R.id.identify_img:
			NetWorkTask task2 = new NetWorkTask(this, this);
			task2.execute(4054, null, 0);
			identify_code.setText("");
			break;
		case R.id.btn_get_code:
			// Sends only a non-empty phone number that TextTools.isMobileNum accepts, with the
			// image code untrimmed. Otherwise the phone field is emptied.
			if (text_phone.length() > 0 && TextTools.isMobileNum(text_phone)) {
				map.clear();
				map.put("mobile", text_phone);
				map.put("valcode", identify_code.getText().toString());
				System.out.println("mobile:" + text_phone + "/valcode："
						+ identify_code.getText().toString());
				NetWorkTask task = new NetWorkTask(this, 1001);
				
				task.execute(1001, map, 1);
			} else {
				showToast("请填写正确的手机号!");
				et_phone.setText("");
			}
			break;
		case R.id.ib_ok:
			// Submit only needs both fields to be non-empty; the phone format is not checked again
			// here.
			if (text_phone.length() > 0 && text_code.length() > 0) {
				map.clear();
				map.put("mobile", text_phone);
				map.put("code", text_code);
				NetWorkTask task = new NetWorkTask(this, 1002);
				
				task.execute(1002, map, 1);
			} else {
				showToast("请填写验证码");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response for any id just shows the network-error toast.
		if (response != null) {
			switch (requestId) {
			case 4054:
				// The 4054 response is read as an InputStream and decoded into a bitmap, which is
				// set as the image's background.
				Bitmap bit = BitmapFactory.decodeStream((InputStream) response);
				Drawable bitmapDrawable = new BitmapDrawable(bit);
				identify_img.setBackground(bitmapDrawable);
				break;
			case 1001:
				System.out.println("啦啦啦：" + response.toString());
				// Success is detected by the raw text containing 1001, without parsing. The send
				// time goes to app.time so a recreated page can resume the wait.
				if (response.toString().contains("1001")) {
					app.time = System.currentTimeMillis();
					timer = new TimeCount(120000, 1000);
					timer.start();
					showToast("短信验证码已发送到你的手机!");
					
					 /** 倒数计时开始后 重新生成图形验证码*/
					NetWorkTask task2 = new NetWorkTask(this, this);
					task2.execute(4054, null, 0);
					identify_code.setText("");
				} else {
					// Shows the server's info text, or the image-code message when info is empty.
					// JSONObject.getString throws if info is missing, so no toast appears in that
					// case. Either way the button is unlocked again.
					try {
						JSONObject json = new JSONObject(response.toString());
						if (json.getString("info") != null && !"".equals(json.getString("info"))) {
							showToast(json.getString("info"));
						} else {
							showToast("图片验证码错误");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					btn_get_code.setText("重新发送");
					btn_get_code.setBackground(getResources().getDrawable(
							R.drawable.btn_grey_shape_corner));
					btn_get_code.setClickable(true);
					
					/** code_request错误   重新获取图形验证码*/
					NetWorkTask task2 = new NetWorkTask(this, this);
					task2.execute(4054, null, 0);
					identify_code.setText("");
				}
				break;
			case 1002:
				// Parses the status string as an int. 1001 moves on with the phone number; 1002 to
				// 1004 show a message and refetch the image; any other status does nothing.
				status_check = (ResultStatus) response;
				switch (Integer.parseInt(status_check.getStatus())) {
				case 1001:
					Bundle bundle = new Bundle();
					bundle.putString("mobile", text_phone);
					ActivityTools.goNextActivity(this, RegistActivity_02.class, bundle);
					break;
				case 1002:
					showToast("短信验证失败!");
					
					NetWorkTask task2 = new NetWorkTask(this, this);
					task2.execute(4054, null, 0);
					identify_code.setText("");
					break;
				case 1003:
					showToast("该手机号已被注册!");
					
					NetWorkTask task3 = new NetWorkTask(this, this);
					task3.execute(4054, null, 0);
					identify_code.setText("");
					break;
				case 1004:
					showToast("短信验证码过期!");
					
					NetWorkTask task4 = new NetWorkTask(this, this);
					task4.execute(4054, null, 0);
					identify_code.setText("");
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			
		} else {
			showToast("网络错误, 请重新访问!");
		}
	}
	
	/**
	 * Each tick locks the button and shows the whole seconds left; for example, 45300 ms shows
	 * 45s. onFinish resets app.time to -1 so the next page start does not resume a wait.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			app.time = -1;
			btn_get_code.setText("重新发送");
			btn_get_code.setBackground(getResources().getDrawable(
					R.drawable.btn_grey_shape_corner));
			btn_get_code.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setClickable(false);
			btn_get_code.setBackground(getResources().getDrawable(
					R.drawable.btn_grey_h_shape_corner));
			btn_get_code.setText(millisUntilFinished / 1000 + "s");
		}

	}
	
	/**
	 * Pairs with registerReceiver in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
