/*
 * Shows the system messages page in R.id.fl_message under the title bar.
 */
package com.evnovik.hbdt.activity.mine;

import android.os.Bundle;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;

/**
 * 我的消息: the system messages page (Message_sys_Fragment) under the title bar.
 */
public class MyMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_sys);
		titleManager.init(this);
		// Added only on first creation. After a recreation the fragment manager restores the page,
		// so it is not added a second time.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_message, new Message_sys_Fragment()).commit();
		}
	}

	@Override
	public int getId() {
		return 8905;
	}
}
