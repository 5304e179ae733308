/*
 * Shows a single notice whose text and creation time arrive as the intent extras "content" and
 * "create_time". The time is formatted through DateUtils.getTime, and the title bar is set up in
 * onResume before the superclass call.
 */
package com.evnovik.hbdt.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.DateUtils;

public class SysNoticeActivity extends BaseActivity {
    private TextView message,create_time;
	@Override
	public int getId() {

		return 10020;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_notice);
		message =(TextView)findViewById(R.id.tv_content);
		create_time = (TextView)findViewById(R.id.tv_time);
		String mes = getIntent().getStringExtra("content");
		String c_time = getIntent().getStringExtra("create_time");
		// A missing content extra shows as blank text instead of being passed on as null.
		message.setText(mes == null ? "" : mes);
		/*
		 * 时间转换！！
		 * */
		create_time.setText(DateUtils.getTime(c_time));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		titleManager.init(SysNoticeActivity.this);
		super.onResume();
	}
}
