/*
 * Requests a vote's results once, when the screen is created, keyed by the activity_id and type
 * extras, and shows each candidate as one plain text row holding a name and a count. The reply
 * arrives in onNetWorkResponse, which parses the "list" field with Gson into CandidateInfo objects
 * and builds an ArrayAdapter on the platform's one-line row layout. The title text is set on every
 * resume, after the shared title manager is initialised.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.fuwu.bean.CandidateInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票结果: the candidates of a vote (extras activity_id, type) with their vote counts, from 1710.
 */
public class TouPiaoResultActivity extends BaseActivity implements INetWorkCallBack {
	private ListView lv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupiao_result);
		lv_result = (ListView) findViewById(R.id.lv_result);
		Map<String, String> map = new HashMap<String, String>();
		// The extras are sent as given, so a missing extra puts null into the map.
		map.put("id", getIntent().getStringExtra("activity_id"));
		map.put("type", getIntent().getStringExtra("type"));
		new NetWorkTask(this, 1710).execute(1710, map, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);
		((android.widget.TextView) findViewById(R.id.tv_titlebar)).setText("投票结果");
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response == null) {
			showToast("网络错误!");
			return;
		}
		try {
			JSONObject json = new JSONObject(response.toString());
			// Any status other than "1001", including a vote with no results, shows a single toast
			// and leaves the list empty.
			if (!"1001".equals(json.getString("status"))) {
				showToast("暂无投票结果");
				return;
			}
			List<CandidateInfo> list = new Gson().fromJson(json.getString("list"),
					new TypeToken<List<CandidateInfo>>() {
					}.getType());
			List<String> rows = new ArrayList<String>();
			for (CandidateInfo c : list) {
				// Example: a candidate named A with tou_num "12" becomes the row "A    12 票", with
				// four spaces between the name and the count.
				rows.add(c.getName() + "    " + c.getTou_num() + " 票");
			}
			lv_result.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getId() {
		return 0;
	}
}
