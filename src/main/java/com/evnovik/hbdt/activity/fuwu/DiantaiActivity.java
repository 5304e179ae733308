/*
 * Shows a list of entries fetched from the server, lets the user narrow it with two drop-down
 * menus, and opens a detail screen for a tapped entry. initView sends request 1708 with no
 * parameters. onNetWorkResponse parses the returned list into list1 and installs a fresh
 * MyAdapter, which reads list1 directly. showTitleMenu and showTitleMenu2 build the two
 * PopupWindow menus. Choosing an entry updates radio_id or state, sends request 1708 again with
 * both filters combined, and the answer comes back through the same callback.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.fuwu.bean.DiantanBean;
import com.evnovik.hbdt.bean.AudioLiveChanel;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiantaiActivity extends Activity implements INetWorkCallBack,
		View.OnClickListener {
	private ListView mXListView;
	/**
	 * Rows from the latest response. Stays null until a response with status 1001 or 1002 arrives.
	 */
	private List<DiantanBean> list1 = null;
	private ImageButton ib_inish;
	private SharedPreferences sp;
	private RelativeLayout sort_by_xinwen_var;
	private RelativeLayout sort_by_state;

	private View viewPopu;
	private PopupWindow title_menu;
	private ListView listViewPopu;
	private MAdapter adapter;

	/**
	 * Id chosen in the first menu. "10" means no listen_id is sent. It is kept so that a change in
	 * the second menu can repeat this filter.
	 */
	private String radio_id = "10";
	/**
	 * Status chosen in the second menu. "2" is the starting value, and showTitleMenu treats it as
	 * "send no status parameter".
	 */
	private String state = "2";
	private TextView xinwen_guangbo;
	private TextView huodong_zhuangtai;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so that the inflated views pick it up.
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		setContentView(R.layout.activity_fuwu_diantai);
		sp = getSharedPreferences("hbdt", Activity.MODE_PRIVATE);
		initView();
		// The sort headers are bound after initView; their clicks go to onClick below.
		sort_by_xinwen_var = (RelativeLayout) findViewById(R.id.sort_by_xinwen_var);
		sort_by_state = (RelativeLayout) findViewById(R.id.sort_by_state);
		sort_by_xinwen_var.setOnClickListener(this);
		sort_by_state.setOnClickListener(this);

	}

	/**
	 * 获取数据
	 */

	private void initView() {
		Intent intent = getIntent();
		// The starting intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		String title = intent.getExtras().getString("title");
		TextView titleText = (TextView) findViewById(R.id.tv_titlebar);
		titleText.setText(title);
		mXListView = (ListView) findViewById(R.id.fuwu_diantai_listview);
		// A transparent selector, so tapped rows get no highlight.
		mXListView.setSelector(new ColorDrawable(0));
		ib_inish = (ImageButton) findViewById(R.id.ib_finish);
		// First load without filters; the answer arrives in onNetWorkResponse with request code
		// 1708.
		new NetWorkTask(this, 1708).execute(1708,
				null, 0);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DiantaiActivity.this,
						ParticularsActivity.class);
				// The chosen entry's fields reach ParticularsActivity only through these
				// preferences, not as intent extras. commit writes them synchronously, so they are
				// stored before the next screen starts.
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("activity_id", list1.get(position)
						.getActivity_id());
				edit.putString("type", list1.get(position).getType());
				edit.putString("big_type", list1.get(position).getBig_type());
				edit.putString("title", list1.get(position).getTitle());
				edit.putString("image", list1.get(position).getImg());
				edit.commit();
				startActivity(intent);
			}
		});
		ib_inish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		xinwen_guangbo = (TextView) findViewById(R.id.xinwen_guangbo);
		huodong_zhuangtai = (TextView) findViewById(R.id.huodong_zhuangtai);
		
	}

	/**
	 * Plain text adapter used by both popup menus, showing each entry's name.
	 */
	class MAdapter extends BaseAdapter {
		private List<AudioLiveChanel> list;

		public MAdapter(List<AudioLiveChanel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; each menu has at most
			// eleven entries.
			View view = View.inflate(DiantaiActivity.this, R.layout.item, null);
			TextView name = (TextView) view.findViewById(R.id.one_item);
			name.setText(list.get(position).getName());
			return view;
		}
	}

	/**
	 * 网络数据请求结束后的处理
	 */
	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		Gson gson1 = new Gson();
		if (result != null) {

			switch (requestCode) {
			case 1708:
				String json = (String) result;
				try {
					JSONObject jsObject = new JSONObject(json);
					// status must arrive as a JSON integer for this cast and unboxing to succeed.
					int status = (Integer) jsObject.opt("status");
					switch (status) {
					case 1001:
						// The list field is read as a JSON string, and Gson turns it into
						// DiantanBean objects that replace the previous list.
						String str = jsObject.getString("list");
						list1 = gson1.fromJson(str,
								new TypeToken<List<DiantanBean>>() {
								}.getType());

						// A new adapter is installed on each response; it reads list1 directly, so
						// it shows the list just assigned.
						MyAdapter adapter = new MyAdapter();
						mXListView.setAdapter(adapter);
						break;
					case 1002:
						// With status 1002 the list is emptied, and created first if no earlier
						// response set it. MyAdapter therefore never reads a null list1, and the
						// screen shows no rows.
						if (list1 == null) {
							list1 = new ArrayList<DiantanBean>();
						}
						list1.clear();
						MyAdapter myAdapter = new MyAdapter();
						mXListView.setAdapter(myAdapter);
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					// A malformed body is only logged; list1 and the adapter keep their previous
					// state.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the outer list1 on every call, so its rows always match the most recent response.
	 */
	class MyAdapter extends BaseAdapter {
		private List<DiantanBean> datas = new ArrayList<DiantanBean>();

		public int getCount() {
			return list1.size();
		}

		public DiantanBean getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled. A new view and holder are made only when convertView is null;
			// otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(DiantaiActivity.this)
						.inflate(R.layout.diantai_gv_item, null);
				vh.iv = (ImageView) convertView
						.findViewById(R.id.diantai_gv_iv);
				vh.tv = (TextView) convertView
						.findViewById(R.id.diantai_gv_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv.setText(list1.get(position).getTitle());
			// The image loads through the shared ImageLoader, with options built around
			// R.drawable.img_default.
			ImageLoader.getInstance().displayImage(
					list1.get(position).getImg(), vh.iv,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
			return convertView;
		}

		class ViewHolder {
			private ImageView iv;
			private TextView tv;
			private TextView diantai_gv_time;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_by_xinwen_var:
			showTitleMenu(v);
			break;
		case R.id.sort_by_state:
			showTitleMenu2(v);
			break;
		}

	}

	/**
	 * Status menu. The loop counts i from 3 down to 1, giving ids 2, 1, 0 at positions 0, 1, 2, so
	 * position p carries id 2 - p.
	 */
	private void showTitleMenu2(View v) {
		View view = getLayoutInflater().inflate(R.layout.choose_item, null);
		listViewPopu = (ListView) view.findViewById(R.id.popu_listview);
		final List<AudioLiveChanel> list = new ArrayList<AudioLiveChanel>();
		for (int i = 3; i > 0; i--) {
			AudioLiveChanel data = new AudioLiveChanel();
			data.setId(i - 1);
			String name = "";
			if (i - 1 == 0) {
				name = "已结束";
			} else if (i - 1 == 1) {
				name = "进行中";
			} else {
				name = "全部活动";
			}
			data.setName(name);
			list.add(data);
		}
		MAdapter adapter = new MAdapter(list);
		listViewPopu.setAdapter(adapter);
		listViewPopu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				// Example: tapping position 1 sends status "1" and stores it in state. Unlike
				// showTitleMenu, status is always sent here, even "2". The entry filter is added
				// back unless radio_id is "10".
				map.put("status", (2 - position) + "");
				state = (2 - position) + "";
				if (!radio_id.equals("10")) {
					map.put("listen_id", radio_id);
				}
				new NetWorkTask(DiantaiActivity.this, 1708)
						.execute(1708, map,
								1);
				huodong_zhuangtai.setText(list.get(position).getName());
				// title_menu is the window most recently created by ShowPopuWindow, so this closes
				// the popup holding this list.
				title_menu.dismiss();
			}

		});
		ShowPopuWindow(v, view);
	}

	/**
	 * Entry menu with eleven rows from getActivityVar: id 99 at position 0, then ids 1 to 10 at
	 * positions 1 to 10.
	 */
	private void showTitleMenu(View v) {
		View view = getLayoutInflater().inflate(R.layout.choose_item, null);
		listViewPopu = (ListView) view.findViewById(R.id.popu_listview);
		final List<AudioLiveChanel> lists = getActivityVar();
		adapter = new MAdapter(lists);
		listViewPopu.setAdapter(adapter);
		listViewPopu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", positon);
				bundle.putInt("radioId", lists.get(positon).getId());
				bundle.putString("name", lists.get(positon).getName());
				Map<String, String> map = new HashMap<String, String>();
				int id1 = lists.get(positon).getId();
				// radio_id takes the chosen id. Choosing id 10 (the last row) drops the entry
				// filter, while any other id, including 99, is sent as listen_id. Example:
				// position 3 has id 3, so listen_id is "3".
				radio_id = id1 + "";
				if (id1 != 10) {
					map.put("listen_id", lists.get(positon).getId() + "");
					radio_id = lists.get(positon).getId() + "";
				}else {
					radio_id = "10";
				}
				// The status chosen earlier is kept unless it is the starting value "2".
				if (!state.equals("2")) {
					map.put("status", state + "");
				}
				new NetWorkTask(DiantaiActivity.this, 1708)
						.execute(1708, map,
								1);
				xinwen_guangbo.setText(lists.get(positon).getName());
				title_menu.dismiss();
			}

		});
		ShowPopuWindow(v, view);
	}

	/**
	 * Builds the fixed entry list. The switch has a case for every i from 1 to 10, so every row
	 * gets a name.
	 */
	private List<AudioLiveChanel> getActivityVar() {
		List<AudioLiveChanel> lists = new ArrayList<AudioLiveChanel>();
		AudioLiveChanel chanel = new AudioLiveChanel();
		chanel.setId(99);
		chanel.setName("大型活动");
		lists.add(chanel);
		for (int i = 1; i <= 10; i++) {
			AudioLiveChanel chanel1 = new AudioLiveChanel();
			chanel1.setId(i);
			String name = "";
			switch (i) {
			case 1:
				name = "新闻广播";
				break;
			case 2:
				name = "故事广播";
				break;
			case 3:
				name = "交通广播";
				break;
			case 4:
				name = "私家车广播";
				break;
			case 5:
				name = "生活广播";
				break;
			case 6:
				name = "音乐广播";
				break;
			case 7:
				name = "农民广播";
				break;
			case 8:
				name = "旅游广播";
				break;
			case 9:
				name = "科教广播";
				break;
			case 10:
				name = "所有活动";
			}
			chanel1.setName(name);
			lists.add(chanel1);
		}
		return lists;
	}

	/**
	 * Creates a new popup on each call and stores it in title_menu. The popup matches the anchor's
	 * width and drops directly below it.
	 */
	private void ShowPopuWindow(View v, View view) {
		title_menu = new PopupWindow(this);
		title_menu.setContentView(view);
		title_menu.setWidth(v.getWidth());
		title_menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a tap outside close the popup; the
		// transparent background leaves the layout's own look.
		title_menu.setFocusable(true);
		title_menu.setOutsideTouchable(true);
		title_menu.setBackgroundDrawable(new ColorDrawable(0));
		title_menu.update();
		title_menu.showAsDropDown(v, 0, 0);
	}
}
