/*
 * Loads the help types and tags from the server into two grid adapters, takes a single location
 * fix that fills the place line, and on submit checks the form and posts it. Each adapter's
 * addList holds what the user picked: the type grid keeps at most one entry, the tag grid any
 * number. All three requests report to onNetWorkResponse, which tells them apart by request id.
 * The two list replies arrive as JSON text and the post reply as a ResultStatus.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.adapter.TagsAdapter;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlIds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要求助: the form of a new help post. Its type (one of BM_TYPE's) and tags (BM_TAG's), title,
 * content, phone and place (the phone's position), each of the last two with a hide switch, go to
 * ADDBM_THRED; 1001 closes the form.
 */
public class AddBMActivity extends BaseActivityCanBack implements INetWorkCallBack {
	/**
	 * Filled by the BM_TYPE and BM_TAG replies, each of which appends to what is already there.
	 */
	private final List<Tags> types = new ArrayList<Tags>();
	private final List<Tags> tags = new ArrayList<Tags>();
	private TagsAdapter typeAdapter, tagAdapter;
	private EditText et_title, et_content, et_phone;
	private CheckBox cb_phone_hidden, cb_place_hidden;
	private TextView tv_place;
	private BDLocation location;
	private LocationClient locationClient;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bm);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		et_title = (EditText) findViewById(R.id.addbm_title);
		et_content = (EditText) findViewById(R.id.addbm_content);
		et_phone = (EditText) findViewById(R.id.addbm_phone);
		// Prefills the phone field with the stored account number; the user can still edit it.
		et_phone.setText(sp.getString("mobile", ""));
		cb_phone_hidden = (CheckBox) findViewById(R.id.addbm_phone_hidden);
		cb_place_hidden = (CheckBox) findViewById(R.id.addbm_place_hidden);
		tv_place = (TextView) findViewById(R.id.addbm_place);
		typeAdapter = new TagsAdapter(this, types, 0);
		tagAdapter = new TagsAdapter(this, tags, 1);
		choose((GridView) findViewById(R.id.addbm_types), typeAdapter, true);
		choose((GridView) findViewById(R.id.addbm_tags), tagAdapter, false);
		findViewById(R.id.addbm_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		new NetWorkTask(this, UrlIds.BM_TYPE).execute(UrlIds.BM_TYPE, null, 0);
		new NetWorkTask(this, UrlIds.BM_TAG).execute(UrlIds.BM_TAG, null, 0);
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// Address lookup is needed because both the place line and the posted position use
		// getAddrStr.
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation l) {
				location = l;
				tv_place.setText(l.getAddrStr());
				// Stops after the first fix, so the place is where the form was opened; later
				// movement is not followed.
				locationClient.stop();
			}
		});
		locationClient.start();
	}

	/** A tap picks the one type, or adds / removes a tag. */
	private void choose(GridView grid, final TagsAdapter adapter, final boolean single) {
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tags t = (Tags) adapter.getItem(position);
				// remove returns true when the item was already picked, so a second tap unpicks
				// it; otherwise a single-choice grid first drops its old pick. For example, with
				// type A picked, a tap on B removes A and leaves addList as [B].
				if (!adapter.addList.remove(t)) {
					if (single) {
						adapter.addList.clear();
					}
					adapter.addList.add(t);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void submit() {
		String content = et_content.getText().toString().trim();
		// Type and content are required; title, tags and phone may be left empty.
		if (typeAdapter.addList.isEmpty()) {
			showToast("请选择求助类型");
			return;
		}
		if (content.length() == 0) {
			showToast("请输入求助内容");
			return;
		}
		StringBuilder icons = new StringBuilder();
		for (Tags t : tagAdapter.addList) {
			// Joins tag ids with commas and no trailing comma, so ids 3, 7 and 9 give "3,7,9"; no
			// tags give an empty string.
			icons.append(icons.length() > 0 ? "," : "").append(t.getId());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", sp.getString("id", ""));
		// Only the first entry is sent, which the single-choice grid makes the only entry.
		map.put("type", typeAdapter.addList.get(0).getId());
		map.put("icon_id", icons.toString());
		map.put("title", et_title.getText().toString().trim());
		map.put("content", content);
		map.put("mobile", et_phone.getText().toString().trim());
		map.put("mobile_hidden", cb_phone_hidden.isChecked() ? "1" : "0");
		map.put("position", location == null ? "" : location.getAddrStr());
		// Latitude goes into position_x and longitude into position_y.
		map.put("position_x", location == null ? "" : Double.toString(location.getLatitude()));
		map.put("position_y", location == null ? "" : Double.toString(location.getLongitude()));
		// Without a fix the place is sent empty and marked hidden, whatever the switch says.
		map.put("position_hidden", cb_place_hidden.isChecked() || location == null ? "1" : "0");
		new NetWorkTask(this, UrlIds.ADDBM_THRED).execute(UrlIds.ADDBM_THRED, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null reply to any of the three requests only shows a network error; the lists stay as
		// they were.
		if (response == null) {
			showToast("网络错误");
			return;
		}
		if (requestId == UrlIds.ADDBM_THRED) {
			// Only status 1001 counts as success; any other status keeps the form open so it can
			// be sent again.
			if ("1001".equals(((ResultStatus) response).getStatus())) {
				showToast("发布成功");
				finish();
			} else {
				showToast("发布失败");
			}
			return;
		}
		try {
			JSONObject object = new JSONObject(response.toString());
			// The reply's "list" array is decoded to Tags; a parse failure is logged and leaves
			// the grid unchanged.
			List<Tags> list = new Gson().fromJson(object.getString("list"), new TypeToken<List<Tags>>() {
			}.getType());
			(requestId == UrlIds.BM_TYPE ? types : tags).addAll(list);
			(requestId == UrlIds.BM_TYPE ? typeAdapter : tagAdapter).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also covers a screen closed before the first fix, when the listener has not yet stopped
		// the client.
		locationClient.stop();
	}

	@Override
	public int getId() {
		return 0;
	}
}
