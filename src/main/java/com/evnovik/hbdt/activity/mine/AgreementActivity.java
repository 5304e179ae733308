/*
 * Shows the user-agreement layout and reports it to Umeng analytics as a named page, starting the
 * page in onResume and ending it in onPause so each visible period is counted.
 */
package com.evnovik.hbdt.activity.mine;

import android.os.Bundle;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);



	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户协议页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("用户协议页面");
		MobclickAgent.onResume(this);

	}
	@Override
	public int getId() {
		return 10000;
	}
}
