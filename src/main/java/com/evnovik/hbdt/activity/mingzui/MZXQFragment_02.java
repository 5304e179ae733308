/*
 * Lists a presenter's programmes and starts playback of a tapped one. onCreate opens the two
 * preference files that toPlay writes. onCreateView attaches JiemuAdapter, which reads the list
 * field directly, then getList sends request 3005. onNetWorkResponse refills that list in place
 * and refreshes the adapter, while toPlay gives ListUtils a copy of it plus the tapped index
 * before opening PlayMp3.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 名嘴详情 page 1 (节目): the programmes of the presenter of the programme MingZuiInfoActivity was
 * opened with ("lanmu_info"), from oprah/oprah_column (3005). A tap plays the programme in
 * PlayMp3, with this list as the playlist.
 */
public class MZXQFragment_02 extends Fragment implements INetWorkCallBack {

	private ListView listView;
	private TextView tv_empty;// 无节目时的提示
	/**
	 * The one backing list for the adapter and toPlay; it is refilled in place and never
	 * reassigned, so the adapter always sees the current contents.
	 */
	private List<Jiemu> list = new ArrayList<Jiemu>();
	private JiemuAdapter adapter;
	/**
	 * "hbdt" preferences: toPlay clears "where", sets the title key to false and sets "pois" and
	 * "pos_store" to -1.
	 */
	private SharedPreferences sp;
	/**
	 * "MP3from" preferences, where toPlay records 0 under "from".
	 */
	private SharedPreferences sp_Mp3From;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened in onCreate, before onCreateView sets the click listener, so toPlay never finds
		// them null.
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		sp_Mp3From = getActivity().getSharedPreferences("MP3from", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mzxq_02, container, false);
		tv_empty = (TextView) view.findViewById(R.id.mzxq_tv_empty);
		listView = (ListView) view.findViewById(R.id.mzxq_lv_jiemu);
		adapter = new JiemuAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				toPlay(position);
			}
		});
		// Sent after the adapter is attached, so the reply's notifyDataSetChanged reaches a bound
		// ListView.
		getList();
		return view;
	}

	/** Asks for the programmes of the programme's presenter. */
	private void getList() {
		Bundle bundle = getActivity().getIntent().getExtras();
		Jiemu jiemu = bundle == null ? null : (Jiemu) bundle.getSerializable("lanmu_info");
		// Without a usable oprah_id no request is sent and the list stays empty, so no row can be
		// tapped.
		if (jiemu == null || jiemu.getOprah_id() == null || "".equals(jiemu.getOprah_id())) {
			tv_empty.setText("暂无节目");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oprah_id", jiemu.getOprah_id());
		new NetWorkTask(this, getActivity()).execute(3005, map, 1);
	}

	/**
	 * Plays the tapped programme as MingZuiFragment's list does (source 0, "play_info" Jiemu,
	 * position, movie, id). This list replaces the player's playlist, so "where" is always
	 * cleared and the player starts the item instead of resuming the one it had.
	 */
	private void toPlay(int position) {
		// Ignores a position outside the current list, e.g. position 5 when the list holds 3
		// items.
		if (position < 0 || position >= list.size()) {
			return;
		}
		Jiemu jiemu = list.get(position);
		G.clickplayflag = false;
		// Every write here uses commit, which writes synchronously, so PlayMp3 reads the new
		// values when it starts.
		sp.edit().putString("where", "").commit();
		sp_Mp3From.edit().putInt("from", 0).commit();

		Bundle bundle = new Bundle();
		bundle.putSerializable("play_info", jiemu);
		bundle.putInt("position", position);
		bundle.putString("movie", jiemu.movie);
		bundle.putString("id", jiemu.id);
		// Skipped for a null title, since the title itself is the preference key.
		if (jiemu.getTitle() != null) {
			sp.edit().putBoolean(jiemu.getTitle(), false).commit();
		}
		// A copy, so a later reload of this page does not change the player's list.
		ListUtils.getInstantce(getActivity()).setMusicList(new ArrayList<Jiemu>(list));
		ListUtils.getInstantce(getActivity()).setPosition(position);
		sp.edit().putInt("pois", -1).putInt("pos_store", -1).commit();
		ActivityTools.goNextActivity(getActivity(), PlayMp3.class, bundle);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// The reply can arrive after the page has been left.
		if (!isAdded() || requestId != 3005) {
			return;
		}
		if (response == null) {
			// Failure sets the empty text and shows a toast but leaves the list untouched, so
			// programmes from an earlier reply stay listed.
			tv_empty.setText("暂无节目");
			Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsObject = new JSONObject(response.toString());
			List<Jiemu> tmp = null;
			// Only status 1001 with a real JSON array under "list" is parsed; otherwise tmp stays
			// null and the list ends up cleared.
			if (jsObject.optInt("status") == 1001 && jsObject.optJSONArray("list") != null) {
				tmp = new Gson().fromJson(jsObject.getString("list"),
						new TypeToken<List<Jiemu>>() {
						}.getType());
			}
			list.clear();
			if (tmp != null) {
				list.addAll(tmp);
			}
			// Example: 3 programmes clear the text and hide it; 0 programmes show "暂无节目" and make
			// it visible.
			tv_empty.setText(list.isEmpty() ? "暂无节目" : "");
			tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// JSON and Gson errors are thrown before clear, so the previous list stays shown.
			e.printStackTrace();
		}
	}

	/** Rows of the programme list: image and title. */
	class JiemuAdapter extends BaseAdapter {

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
			// Rows are inflated once and reused; the holder kept as the tag spares findViewById on
			// recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mzxq_02,
						parent, false);
				holder = new ViewHolder();
				holder.iv_img = (ImageView) convertView.findViewById(R.id.mzxq_item_img);
				holder.tv_title = (TextView) convertView.findViewById(R.id.mzxq_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Jiemu jiemu = list.get(position);
			holder.tv_title.setText(jiemu.getTitle());
			// The image is requested on every bind, so a recycled row is pointed at the new item's
			// image.
			ImageLoader.getInstance().displayImage(jiemu.getImg(), holder.iv_img,
					ImageLoaderUtil.getDisplayImageOptions());
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
	}
}
