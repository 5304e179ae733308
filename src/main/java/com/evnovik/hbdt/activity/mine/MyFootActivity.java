/*
 * A title-bar screen that shows the activity_mymessage layout and reports its page start and end
 * to MobclickAgent; it loads no data.
 */
package com.evnovik.hbdt.activity.mine;

import android.os.Bundle;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

public class MyFootActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
	}

	//---------------------------------------标题设置--------------------------------------

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("我的足迹页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的足迹页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns the caller's "which" extra, or 0 when the intent lacks it.
	 */
	@Override
	public int getId() {
		int which = getIntent().getIntExtra("which", 0);
		return which;
	}
}
