/*
 * Runs the second registration step. It takes the phone number passed in as the "mobile" extra,
 * checks the two password fields and the agreement checkbox on submit, and forwards mobile and
 * password to RegistActivity_03. Like the first step, it closes when a "com.hbdt.finish" broadcast
 * arrives.
 */
package com.evnovik.hbdt.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.ActivityTools;
import com.umeng.analytics.MobclickAgent;

public class RegistActivity_02 extends BaseActivity {
	
	private EditText et_01;
	private EditText et_02;
	private String mobile;
	private CheckBox cb_chexk;
	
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
		setContentView(R.layout.activity_regist_02);
		
		IntentFilter filter = new IntentFilter("com.hbdt.finish");
		registerReceiver(receiver, filter);
		
		Intent intent = getIntent();
		// The phone number is only carried forward; nothing on this page checks it.
		mobile = intent.getStringExtra("mobile");
		et_01 = (EditText) findViewById(R.id.et_password_01);
		et_02 = (EditText) findViewById(R.id.et_password_02);
		cb_chexk = (CheckBox) findViewById(R.id.cb_check);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Editable text_01 = et_01.getText();
				Editable text_02 = et_02.getText();
				// The checks run in order: the first field must be non-empty after trimming, then
				// both trimmed values must match, then the box must be ticked. The first failure
				// shows its toast. Example: "abc1 " and "abc1" match, and the trimmed "abc1" is
				// sent on.
				if (text_01 != null && text_02 != null
						&& text_01.toString().trim().length() > 0) {
					if (text_01.toString().trim().equals(text_02.toString().trim())) {
						if (cb_chexk.isChecked()) {
							Bundle bundle = new Bundle();
							bundle.putString("mobile", mobile);
							bundle.putString("password", text_01.toString().trim());
							ActivityTools.goNextActivity(RegistActivity_02.this, RegistActivity_03.class, bundle);
						} else {
							showToast("请勾选使用协议!");
						}
					} else {
						showToast("两次输入密码不相同!");
					}
				} else {
					showToast("密码不能为空!");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("注册页面2");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面2");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 3;
	}
	
	/**
	 * Undoes the receiver registration made in onCreate, so it must stay paired with that call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
