/*
 * Shows the signed-in user's collected help posts in a list, lets the user check entries and
 * delete them, and opens a post's detail screen on tap. Creating the view starts a 1906 list
 * request through NetWorkTask, and onNetWorkResponse refills the shared list and binds a fresh
 * MyAdapter. The host activity switches edit mode through onFragmentEdit, and the adapter records
 * checked rows in editStateMap by position. The delete button turns those rows into a
 * comma-separated id string for a 1908 request; when that succeeds, the host's edit mode ends and
 * the list reloads.
 */
package com.evnovik.hbdt.activity.mine.myhelp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.CollectioniBean;
import com.evnovik.hbdt.activity.mine.MyHelpActivity;
import com.evnovik.hbdt.activity.mine.MyHelpActivity.OnShoucangFragmentEditListener;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 我的关注 页面
 */
public class MyGuanzhuFragment extends MyBaseFragment implements
		INetWorkCallBack, OnShoucangFragmentEditListener, OnClickListener { // 我的关注
	/**
	 * Rows currently shown. Every adapter reads this list directly, and responses replace its
	 * contents in place.
	 */
	private List<CollectioniBean> list = new ArrayList<CollectioniBean>();
	private MyAdapter adapter = new MyAdapter();
	private ListView listView;
	private SharedPreferences sp;
	private View view;
	/**
	 * Request parameters, rebuilt from scratch before each request.
	 */
	private Map<String, String> map;
	private String userid;
	private boolean editState = false; // 默认是查看状态
	private ImageButton delete_bm;
	/**
	 * Checkbox state per row position. It is rebuilt with one false entry per list item whenever
	 * an adapter is created or a row is drawn outside edit mode.
	 */
	private HashMap<Integer, Boolean> editStateMap = new HashMap<Integer, Boolean>();
	private String deleteStr;
	private OnFinishEditStateListener finishEditStateListener;

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnFinishEditStateListener, or this cast throws
		// ClassCastException when the fragment attaches.
		finishEditStateListener = (OnFinishEditStateListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		// Falls back to an empty string when no id is stored; the value is sent as the uid of the
		// list request.
		userid = sp.getString("id", "");
		// Registers for edit-mode toggles only when the host is a MyHelpActivity.
		if (getActivity() instanceof MyHelpActivity) {
			((MyHelpActivity) getActivity())
					.setOnShoucangFragmentEditListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message1, container, false);
		findID();
		return view;
	}

	/**
	 * Binds views and listeners, then loads the list, so each newly created view triggers a fresh
	 * request.
	 */
	private void findID() {
		delete_bm = (ImageButton) view.findViewById(R.id.delete_bm);
		delete_bm.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listviews);
		listView.requestFocus();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// The clicked row index maps straight into list, and each CollectioniBean is read
				// here as a BangmangList.
				BangmangList bm = list.get(arg2);
				if (null != bm) {
					 // Icon names are gathered into a set, so repeated names are stored once.
					 Set<String> tags = new HashSet<String>();
					 for (int i = 0; i < bm.getIcon_id().size(); i++) {
						 tags.add(bm.getIcon_id().get(i).getName());
					 }
					// The bundle stays empty; the tapped post's fields are written under these
					// preference keys with a synchronous commit before the next activity starts.
					sp.edit().putString("content_id", bm.getId())
					.putString("content", bm.getContent())
					.putString("path", bm.getVoice())
					.putString("content_user_id", bm.getUser_id())
					.putString("create_time", bm.getCreate_time())
					.putString("head", bm.getAvatar())
					.putString("uName", bm.getNickname())
					.putStringSet("bm_xq_tags", tags)
					.putString("mobile_bm", bm.getMobile())
					.putString("mobile_hidden", bm.getMobile_hidden())
					.putString("position", bm.getPosition())
					.putString("position_hidden", bm.getPosition_hidden())
					.putString("position_x", bm.getPosition_x())
					.putString("position_y", bm.getPosition_y())
					.putString("bm_xq_scan_num", bm.getLook_num())
					.putString("bm_xq_share_num", bm.getShare_num())
					.putString("bm_xq_pinglue_sum", bm.getComment_num())
					.commit();
					ActivityTools.goNextActivity(getActivity(),
							BMtextActivity.class, bundle);
				}
			}
		});
		getHttp();
	}

	private void getHttp() {
		/* 请求我的收藏 */
		map = null;
		map = new HashMap<String, String>();
		map.put("uid", userid);
		// Task code 1906 comes back as taskCode in onNetWorkResponse and selects the list branch
		// there.
		new NetWorkTask(MyGuanzhuFragment.this, getActivity()).execute(
				1906, map, 1);
	}

	/* 删除收藏的内容 */
	public void deleteShoucang(String contentStr) {
		// contentStr is the comma-joined collection id string built in onClick, for example "5,9".
		map = null;
		map = new HashMap<String, String>();
		map.put("id", contentStr);
		new NetWorkTask(MyGuanzhuFragment.this, getActivity()).execute(
				1908, map, 1);
	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
			initMap();
			// Field initializers run before this constructor body, so list_ps already exists when
			// this loop runs.
			for (int i = 0; i < list.size(); i++) {
				list_ps.add(false);
			}
		}
		List<Boolean> list_ps = new ArrayList<Boolean>();

		/**
		 * Replaces the map rather than clearing it and gives positions 0 to list.size()-1 each the
		 * value false; a list of three items yields keys 0, 1 and 2.
		 */
		private void initMap() {
			editStateMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				editStateMap.put(i, false);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.myhelp_item_layout_hl, null);
				holder.content = (TextView) convertView
						.findViewById(R.id.text_myhelp_tv_hl);
				holder.update_time = (TextView) convertView
						.findViewById(R.id.update_time);
				holder.pinlun_num = (TextView) convertView
						.findViewById(R.id.pinlun_num);
				holder.checked = (CheckBox) convertView
						.findViewById(R.id.checked);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final int pos = position;
			// In edit mode the checkbox shows the stored choice, and each click writes the new
			// state back under this row's position.
			if (editState) {
				holder.checked.setVisibility(View.VISIBLE);
				holder.checked.setChecked(editStateMap.get(position));
				// A new listener is set on every bind, so a recycled view always updates the row
				// it currently shows.
				holder.checked.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder.checked.isChecked()) {
							editStateMap.put(pos, true);
						} else {
							editStateMap.put(pos, false);
						}
					}
				});
			} else {
				// Outside edit mode the selection map is reset on every row draw, so leaving edit
				// mode discards any checked rows.
				holder.checked.setVisibility(View.GONE);
				map.clear();
				initMap();
			}
			BangmangList bangMang = list.get(position);
			String type = bangMang.getType_name();
			String content = bangMang.getContent();
			String s = "【" + type + "】" + content;
			holder.content.setText(content);
			holder.update_time
					.setText(DateUtils.getTime(bangMang.getCreate_time()));
			holder.pinlun_num.setText(bangMang.getComment_num());
			return convertView;
		}

		class Holder {
			TextView content;
			TextView pinlun_num;
			TextView update_time;
			TextView type;
			CheckBox checked;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onNetWorkResponse(int taskCode, Object result) {
		if (result != null) {
			try {
				// The response text is parsed as a JSON object whose status field picks the
				// branch; any parse or cast failure is printed and otherwise ignored.
				JSONObject jsObject = new JSONObject(result.toString());
				int status = (Integer) jsObject.opt("status");
				switch (taskCode) {
				case 1906: // 我的收藏列表
					switch (status) {
					case 1001:
						String listJson = jsObject.getString("list");
						List<CollectioniBean> tmp = new Gson().fromJson(
								listJson,
								new TypeToken<List<CollectioniBean>>() {
								}.getType());
						// Contents are replaced in place, and a new adapter is bound so that
						// editStateMap is rebuilt to the new list size.
						list.clear();
						list.addAll(tmp);
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
						break;
					case 1002:
						// Status 1002 empties the list and rebinds a fresh adapter in the same
						// way.
						list.clear();
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
						break;
					default:
						break;
					}
					break;
				case 1908: // 删除收藏
					switch (status) {
					case 1001:
						showToast("删除成功");
						if (finishEditStateListener != null) {
							// Tells the host that editing on page 1 has ended, then reloads the
							// list so the removed entries disappear.
							finishEditStateListener.onFinishEditState(true, 1);
						}
						getHttp();
						break;
					default:
						showToast("删除失败");
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFragmentEdit(int position, boolean isEdit) {
		// Only page 1 concerns this fragment; calls with any other position are ignored.
		if (position == 1) {
			if (isEdit) {
				editState = true;
				delete_bm.setVisibility(View.VISIBLE);
				// The redraw makes getView show or hide the row checkboxes for the new mode.
				adapter.notifyDataSetChanged();
			} else {
				editState = false;
				delete_bm.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_bm: // 删除
			String deleteStrs = "";
			// Joins the collection ids of checked rows: rows 0 and 2 with ids 5 and 9 give "5,9,",
			// and trimming the last comma gives "5,9". HashMap iteration order decides the order
			// of the ids.
			for (Integer i : editStateMap.keySet()) {
				if (editStateMap.get(i)) {
					deleteStrs += list.get(i).getCollection_id() + ",";
				}
			}
			// No request is sent when no row is checked.
			if (!deleteStrs.equals("")) {
				deleteStr = deleteStrs.substring(0, deleteStrs.length() - 1);
				deleteShoucang(deleteStr);
				Log.d("qwe",deleteStr);
			}
			break;
		default:
			break;
		}
	}
}
