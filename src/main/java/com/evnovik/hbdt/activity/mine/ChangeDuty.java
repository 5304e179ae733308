/*
 * Lists options fetched by request 1603 and lets the user change which one is linked to their
 * account. The reply's "list" array becomes Info objects, shown with one radio button each. The
 * entry whose o_id equals the stored "o_id" starts checked. Tapping a row moves the single check,
 * and OK sends the user id and that entry's o_id as request 1103. On status "1001" the entry's
 * o_id and name are stored as "o_id" and "duty", and the screen closes.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Info;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDuty extends BaseActivity implements INetWorkCallBack, AdapterView.OnItemClickListener {
	private ListView listview_info;
	private MyAdapter adapter;
	private List<Info> list;
	private Map<String, String> map;
	/**
	 * x is the list index sent with the last request and read again when its reply arrives; o_id
	 * is the stored selection, left at 0 when none is stored.
	 */
	private int x = 0, o_id;
	private String id;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		id = sp.getString("id", "");
		String sid = sp.getString("o_id", "");
		if (!sid.equals("")) {
			// Integer.valueOf throws NumberFormatException if the stored text is not a whole
			// number.
			o_id = Integer.valueOf(sid);
		}
		listview_info = (ListView) findViewById(R.id.listview_info);
		listview_info.setOnItemClickListener(this);
		ImageButton ib_ok = (ImageButton) findViewById(R.id.ib_ok);
		ib_ok.setVisibility(View.VISIBLE);
		ib_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before the 1603 reply arrives there is nothing to send, so taps are ignored.
				if (list == null || adapter == null) {
					return;
				}
				map = new HashMap<String, String>();
				// Picks the first checked index; if none is checked, x keeps its earlier value, 0
				// at first, so the first entry is sent.
				for (int i = 0; i < list.size(); i++) {
					if (adapter.isCheckedMap.get(i)) {
						x = i;
						break;
					}
				}
				map.put("id", id);
				map.put("o_id", list.get(x).getO_id() + "");
				new NetWorkTask(ChangeDuty.this, 1103).execute(1103, map, 1);
			}
		});
		// Runs once per onCreate; the list is not fetched again on resume.
		new NetWorkTask(this, 1603).execute(1603, null, 0);
	}

	@Override
	public int getId() {
		return 89192;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1103:
			String json = (String) response;
			// A null reply means the request failed, and the stored values are left as they were.
			if (json == null) {
				showToast("网络错误!");
				break;
			}
			try {
				JSONObject jo = new JSONObject(json);
				String status = jo.getString("status");
				if (status.equals("1001")) {
					SharedPreferences.Editor editor = sp.edit();
					// Uses the same x chosen when the request was sent, so the stored name and
					// o_id belong to one entry.
					editor.putString("o_id",
							list.get(x).getO_id() + "");
					editor.putString("duty", list.get(x).getO_name() + "");
					editor.commit();
					showToast("修改成功!");
					finish();
				} else {
					showToast("修改失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("网络错误!");
			}
			break;
		case 1603:
			// If this reply is null or its JSON fails to parse, no adapter is set and the OK
			// button stays inert.
			if (response != null) {
				Gson gson = new Gson();
				String json1 = (String) response;
				JSONObject jo;
				try {
					jo = new JSONObject(json1);
					String str = jo.getString("list");
					list = gson.fromJson(str, new TypeToken<List<Info>>() {
					}.getType());
					adapter = new MyAdapter(list);
					listview_info.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改收入水平页面");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		titleManager.init(ChangeDuty.this);
		super.onResume();
		MobclickAgent.onPageStart("修改收入水平页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Rewrites every row's flag so exactly one is true, then notifyDataSetChanged redraws the
		// radio buttons to match.
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				adapter.getIsCheckedMap().put(position, true);
			} else {
				adapter.getIsCheckedMap().put(i, false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {
		List<Info> list;
		Map<Integer, Boolean> isCheckedMap;

		public MyAdapter(List<Info> tmp) {
			super();
			this.list = tmp;
			this.isCheckedMap = new HashMap<Integer, Boolean>();
			init();
		}

		public Map<Integer, Boolean> getIsCheckedMap() {
			return isCheckedMap;
		}

		public void setIsCheckedMap(Map<Integer, Boolean> isCheckedMap) {
			this.isCheckedMap = isCheckedMap;
		}

		/**
		 * 初始化每个选项的默认选定情况,与当前o_id相同的选项选中
		 */
		private void init() {
			// If no entry's o_id matches the stored one, every flag is false and nothing starts
			// checked.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getO_id() == o_id) {
					isCheckedMap.put(i, true);
				} else {
					isCheckedMap.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled row reuses its ViewHolder, so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {
				convertView = View.inflate(ChangeDuty.this, R.layout.info_item,
						null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.name);
				holder.button = (RadioButton) convertView
						.findViewById(R.id.checked);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(list.get(position).getO_name());
			// The state is set on every bind, because a recycled row still shows the check of the
			// row it last displayed.
			holder.button.setChecked(isCheckedMap.get(position).booleanValue());
			return convertView;
		}

		class ViewHolder {
			public TextView tv_title;
			public RadioButton button;

		}
	}

}
