/*
 * Prefills name and phone from the "hbdt" preferences and validates them on submit. It then posts
 * the user id, activity id, name and phone through NetWorkTask, and the reply arrives in
 * onNetWorkResponse. Any big_typ other than "help", including a missing one, goes to request 1110.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动报名: the sign-up form of an activity (extras content_id, big_typ "listen" or "help",
 * integralmodel). Sends the logged-in user's name and phone: a listen activity to 1110, a help
 * activity to 2030; 1001 means signed up and closes the form.
 */
public class FWbmActivity extends BaseActivity implements INetWorkCallBack {
	private EditText et_name, et_phone;
	private String contentId, bigType;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwbm);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		contentId = getIntent().getStringExtra("content_id");
		bigType = getIntent().getStringExtra("big_typ");
		et_name = (EditText) findViewById(R.id.et_bm_name);
		et_phone = (EditText) findViewById(R.id.et_bm_phone);
		et_name.setText(sp.getString("nickname", ""));
		et_phone.setText(sp.getString("mobile", ""));
		Button btn = (Button) findViewById(R.id.btn_bm_submit);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);
	}

	private void submit() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (name.length() == 0) {
			showToast("请填写姓名");
			return;
		}
		// The trimmed text must match in full: eleven digits starting with 1. For example,
		// 13800000000 passes, while 2380000000 fails on both the first digit and the length.
		if (!phone.matches("1\\d{10}")) {
			showToast("请填写正确的手机号");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to "0" when no user id is stored.
		map.put("user_id", sp.getString("id", "0"));
		map.put("activity_id", contentId);
		map.put("name", name);
		map.put("mobile", phone);
		// For example, big_typ "listen" or a null big_typ gives 1110. The same number is passed to
		// the task and to execute.
		int id = "help".equals(bigType) ? 2030 : 1110;
		new NetWorkTask(this, id).execute(id, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Only a ResultStatus whose status is "1001" counts as success. Any other non-null object
		// is reported as a failure, and null as a network error.
		if (response instanceof ResultStatus && "1001".equals(((ResultStatus) response).getStatus())) {
			showToast("报名成功");
			finish();
		} else if (response == null) {
			showToast("网络错误!");
		} else {
			showToast("报名失败");
		}
	}

	@Override
	public int getId() {
		return 2112;
	}
}
