/*
 * Lets the user edit their hobby text, prefilled from the "hbdt" preferences, and sends it with
 * the stored user id as request 1103 through NetWorkTask. The reply comes back in
 * onNetWorkResponse. On status "1001" it writes the hobby to preferences and closes the screen;
 * other replies only show a toast.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbyActivity extends BaseActivity implements INetWorkCallBack {
	private SharedPreferences sp;
	private String id;
	private EditText et_hobby;
	/**
	 * Trimmed text captured on the last button click; onNetWorkResponse saves this value, so the
	 * preference always gets exactly what was sent.
	 */
	private String hobby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobby);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		id = sp.getString("id", "");
		String aihao =sp.getString("love", "");
		et_hobby= (EditText) findViewById(R.id.et_hobby);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// The field is prefilled only when a hobby is already stored, and the cursor is moved to
		// the end so typing appends to it.
		if(!aihao.equals("")){
			et_hobby.setText(aihao);
			Editable edb = et_hobby.getText();
			et_hobby.setSelection(edb.length()); 
		}
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hobby = et_hobby.getText().toString().trim();
				// Whitespace-only input trims to zero length and is rejected with a toast instead
				// of a request.
				if (hobby.length() > 0) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("id", id);
					map.put("love", hobby);
					// The same code 1103 goes to both the task constructor and execute, and
					// onNetWorkResponse reacts only to that code.
					new NetWorkTask(HobbyActivity.this, 1103).execute(1103, map,
							1);
				} else
					showToast("爱好不能为空!");
			}
		});
	}

	@Override
	public int getId() {
		return 8917;
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("修改爱好页面");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改爱好页面");
		MobclickAgent.onPause(this);

	}
	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		if (response != null) {
			switch (requestCode) {
			case 1103:
				try {
					
					// Anything before the first "{" in the reply is dropped before parsing; a reply
					// without a "{" is parsed whole and fails as invalid JSON.
					String ss = response.toString();
					int aa = ss.indexOf("{");
					String sss = ss.substring(Math.max(aa, 0));
					JSONObject jsonObject = new JSONObject(sss);
					// Only status "1001" counts as success; any other status leaves preferences
					// unchanged and keeps the screen open.
					if (jsonObject.getString("status").equals("1001")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("love", hobby);
						editor.commit();
						showToast("修改成功!");
						finish();
					}
					else{
						showToast("修改失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("网络错误!");
				}
				break;
			}

		}
		else{
		// A null response gets the same network-error toast as a reply that fails to parse.
		showToast("网络错误!");
			}
	}
}
