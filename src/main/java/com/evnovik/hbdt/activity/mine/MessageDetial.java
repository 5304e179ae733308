/*
 * Shows a message thread. onCreate sends request 1714 with the intent's id and big_table, and
 * onNetWorkResponse parses the returned list with Gson. The first entry becomes the title through
 * the handler, and the remaining entries are listed as replies by MyAdapter, which shares the
 * activity's list object. Item clicks are received but do nothing.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetial extends BaseActivity implements
		AdapterView.OnItemClickListener, INetWorkCallBack {
	private MessageDetial instance;
	private ListView message_listview;
	private TextView title;
	private List<UserPLInfo> list;
	private MyAdapter adapter;
	/**
	 * Title text taken from the first entry of the reply; it starts empty.
	 */
	private String titles="";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 123)
				title.setText(titles);
		};
	};

	@Override
	public int getId() {
		return 10001;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.fragment_message2);
		list = new ArrayList<UserPLInfo>();
		message_listview = (ListView) findViewById(R.id.message_listview);
		message_listview.setOnItemClickListener(this);
		title = (TextView) this.findViewById(R.id.title);
		Intent intent = getIntent();
		String id = "";
		String big_table="";
		// Without an intent the request goes out with empty id and big_table; a missing extra
		// gives null instead.
		if (intent != null){

			id = intent.getStringExtra("id");
			big_table = intent.getStringExtra("big_table");
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("big_table", big_table);
		System.out.println("我的消息出问题了？？？id:"+id+"/big_table:"+big_table);
		new NetWorkTask(this, 1714).execute(1714, map, 1);
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		if (response != null) {
			switch (requestCode) {
			case 1714:
				JSONObject json;
				try {
					json = new JSONObject(response.toString());
					if (json.getString("status").equals("1001")) {
						Gson gson = new Gson();
						String list_str = json.getString("list");
						List<UserPLInfo> lists = gson.fromJson(list_str,
								new TypeToken<List<UserPLInfo>>() {
								}.getType());
						// The list is cleared first, so a repeated response replaces the entries
						// rather than adding to them.
						list.clear();
						list.addAll(lists);
						handler.sendEmptyMessage(123);
						// The first entry is the original message shown as the title
						titles= list.get(0).getComment();
						// The adapter holds the same list object, so removing the first entry
						// afterwards also removes it from the rows the adapter shows.
						adapter = new MyAdapter(list);
						list.remove(0);
						// If the reply holds only the title entry, no adapter is set and the list
						// stays empty.
						if(list.size()>0)
						message_listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Adapter over the reply entries; each row shows the creation time and a "who replied to whom"
	 * prefix before the comment.
	 */
	class MyAdapter extends BaseAdapter {
		List<UserPLInfo> list;

		public MyAdapter(List<UserPLInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate item_lv_message and cache their two text views in a ViewHolder tag;
			// recycled rows read them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_lv_message, null);

				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserPLInfo userPLInfo = list.get(position);
			String nickname = userPLInfo.getNickname();
			String huiname = userPLInfo.getHui_name();
			holder.tv_time.setText(userPLInfo.getCreate_time());
			Spanned text = Html.fromHtml("<font color=\"#2894FF\">" + nickname
					+ "回复@" + huiname + "：" + "</font>");
			// toString keeps only the plain text of the parsed HTML, so nickname A and hui_name B
			// give the row text "A回复@B：" followed by the comment.
			holder.tv_content.setText(text.toString()
					+ userPLInfo.getComment());

			return convertView;
		}

		class ViewHolder {
			TextView tv_time;
			TextView tv_content;
		}
	}
}
