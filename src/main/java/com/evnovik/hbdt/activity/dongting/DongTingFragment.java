/*
 * Live-radio tab fragment that shows cached channels at once and refreshes them from the server
 * when the tab becomes visible. onCreate loads the list from CacheDT_all and inflates the view
 * once, and onCreateView returns that view. setUserVisibleHint issues request 1901.
 * onNetWorkResponse parses the reply with Gson, swaps the list shown and rewrites the cache on a
 * background thread. Playback goes through the host's PlayMusicInterface. The shared "where"
 * preference ("zhibo" for live, "bangmang" for the other source) and checkedP decide which row
 * shows the pause icon, and the host calls onDongtingUpdate to clear it.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.PlayMusicInterface;
import com.evnovik.hbdt.bean.AudioLiveChanel;
import com.evnovik.hbdt.db.CacheDT_all;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动听fragment
 * 
 */
public class DongTingFragment extends Fragment implements INetWorkCallBack, AdapterView.OnItemClickListener, MainFragmentActivity.OnDongtingUpdateListener {
	private NonScrollListView lv_dongting;
	private MMediaPlayer player;
	private MAdapter adapter;
	/**
	 * Position of the row playing live, or -1; it only takes effect while "where" is "zhibo".
	 */
	private int checkedP = -1;
	private View view;
	private PlayMusicInterface playInterface;
	private CacheDT_all cache;
	/**
	 * Backing list shared with MAdapter: onCreate replaces it with the cached list before the
	 * adapter is built, and after that it is only refilled in place.
	 */
	private List<AudioLiveChanel> lists = new ArrayList<AudioLiveChanel>();
	private int[] imgs;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Set once any non-null reply arrives; until then, each time the tab becomes visible a new
	 * request is sent.
	 */
	private boolean isRequestSuccess = false;
	/**
	 * Limits automatic retries to one for each request started from setUserVisibleHint.
	 */
	private boolean isRetried = false;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host activity implements
		// PlayMusicInterface; the interface is also stored in Configs.mPlayMusicInterface.
		playInterface = (PlayMusicInterface) activity;
		Configs.mPlayMusicInterface = playInterface;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		edit = sp.edit();
		player = MMediaPlayer.getInstace();
		imgs = new int[] { R.drawable.dongting_01_selector, R.drawable.dongting_02_selector, R.drawable.dongting_03_selector, R.drawable.dongting_04_selector,
				R.drawable.dongting_05_selector, R.drawable.dongting_06_selector, R.drawable.dongting_07_selector, R.drawable.dongting_08_selector,
				R.drawable.dongting_09_selector, };
		cache = new CacheDT_all(getActivity());
		// Inflated once here with the activity's inflater; onCreateView returns this same view
		// rather than inflating its own.
		view = getActivity().getLayoutInflater().inflate(R.layout.activity_dongting_01, null);
		lists = cache.queryAll();
		adapter = new MAdapter(lists);
		lv_dongting = (NonScrollListView) view.findViewById(R.id.lv_dongting);
		lv_dongting.setAdapter(adapter);
		lv_dongting.setOnItemClickListener(this);
		Activity activity = this.getActivity();
		// Registers for onDongtingUpdate only when hosted by MainFragmentActivity.
		if (activity instanceof MainFragmentActivity) {
			((MainFragmentActivity) activity).setOnDongtingUpdateListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Fetches when the "dt_first" flag is set or no reply has arrived yet; the flag is
			// then cleared, so later visits reuse the loaded list once a reply has come in.
			if (sp.getBoolean("dt_first", false) || !isRequestSuccess) {
				isRetried = false;
				new NetWorkTask(DongTingFragment.this, getActivity()).execute(1901, null, 0);
				sp.edit().putBoolean("dt_first", false).commit();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (null != response) {
			switch (requestId) {
			case 1105:
			// Both request ids are parsed the same way.
			case 1901:

				String jsonString = response.toString();
				// Set as soon as a reply arrives, even if the status check below rejects it, so a
				// later visible-tab fetch is skipped.
				isRequestSuccess = true;
				try {
					JSONObject jsObject = new JSONObject(jsonString);
					String status = jsObject.getString("status");
					final List<AudioLiveChanel> list_new;
					// Only a status containing "1001" is used; any other status keeps the list
					// shown now.
					if (status.contains("1001")) {
						String liststr = jsObject.getString("list");
						JSONObject jsListObject = new JSONObject(liststr);
						String datas = jsListObject.getString("data");
						// Gson maps each element of the "data" array onto AudioLiveChanel fields
						// through the TypeToken's list type.
						list_new = new Gson().fromJson(datas, new TypeToken<List<AudioLiveChanel>>() {
						}.getType());

						// The cache is rewritten on a separate thread, and the list shown is
						// swapped right away without waiting for it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (lists.size() > 0) {
									cache.deleteAll();
								}
								cache.insertDongting(list_new);
							}
						}).start();
						// Refilled in place rather than reassigned because MAdapter holds this
						// same list object.
						lists.clear();
						lists.addAll(list_new);
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e1) {

					e1.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else {
			// A null response is retried once per fetch while a network is available, otherwise a toast is
			// shown. Without a connection this can repeat on every failure.
			if (NetUtil.checkNet(getActivity())) {
				if (!isRetried) {
					isRetried = true;
					new NetWorkTask(DongTingFragment.this, getActivity()).execute(1901, null, 0);
				}
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), "请检查你的网络设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", positon);
		bundle.putInt("radioId", lists.get(positon).getId());
		bundle.putString("name", lists.get(positon).getName());
		// The stream-URL extra is taken from the channel's description, the same field the adapter
		// passes to playLiving.
		bundle.putString("audioLiveURL", lists.get(positon).getDescription());
		Intent intent = new Intent(getActivity(), DontingContentActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1001);
		// Replaces the default transition so the new screen slides in from the left while this one
		// fades out.
		getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.fade_out_long_animation);
	}

	class MAdapter extends BaseAdapter {
		private List<AudioLiveChanel> list;

		public MAdapter(List<AudioLiveChanel> list) {
			this.list = list;
			if (list.size() == 0) {
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a row is inflated only when convertView is null, and its views
			// are cached in a Holder set as the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(getActivity(), R.layout.item_lv_pindao, null);
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.on = (TextView) convertView.findViewById(R.id.on);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.box = (ImageButton) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final AudioLiveChanel channel = list.get(position);
			if (null == channel) {
				return null;
			}
			holder.on.setText("正在直播：" + channel.getTitle());// 当前节目
			// imgs holds 9 drawables, so positions of 9 or more reuse them in turn.
			holder.iv.setImageResource(imgs[position % imgs.length]);
			holder.tv.setText(channel.getChannel() + "");
			// A row shows as playing only when it is checkedP and the last source was live
			// ("zhibo"); every other row resets all five properties, because a recycled view keeps
			// the values of its previous row.
			if (checkedP == position && sp.getString("where", "").equals("zhibo")) {
				holder.box.setBackgroundResource(R.drawable.dt_pause);
				holder.iv.setSelected(true);
				holder.tv.setTextColor(Color.WHITE);
				holder.rl.setBackgroundColor(getActivity().getResources().getColor(R.color.tv_title));
				holder.on.setTextColor(Color.WHITE);
			} else {
				holder.box.setBackgroundResource(R.drawable.dt_play);
				holder.iv.setSelected(false);
				holder.tv.setTextColor(Color.BLACK);
				holder.rl.setBackgroundColor(getActivity().getResources().getColor(R.color.tv_title_bg));
				holder.on.setTextColor(Color.BLACK);

			}

			if (player != null && position == player.getRadioId()) {
				if (sp.getString("where", "").equals("zhibo")) {
				}
			}
			holder.box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tapping the playing row clears checkedP and hands off to playControl.
					// Tapping another row pauses "bangmang" if it was the source, marks live as
					// the source and starts the new channel. Example: with row 2 playing, tapping
					// row 4 sets checkedP and the radio id to 4.
					if (checkedP == position) {
						checkedP = -1;
						playInterface.playControl();
					} else {
						if (sp.getString("where", "").equals("bangmang")) {
							playInterface.changeState("bangmang", 0);//暂停帮忙
						}
						checkedP = position;
						// commit stores "zhibo" before the redraw below reads it in getView.
						sp.edit().putString("where", "zhibo").commit();
						playInterface.playLiving(list.get(position).getDescription(), "直播", list.get(position).getName());
						// The row position is stored as the radio id.
						player.setRadioId(position);
					}
					// Redraws every row so the previously playing row loses its highlight.
					MAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class Holder {
			RelativeLayout rl;
			TextView tv;
			TextView on;
			ImageView iv;
			ImageButton box;
		}
	}

	@Override
	public void onDongtingUpdate(int state) {
		if (state == 0) {
			if (!sp.getString("where", "").equals("zhibo")) {
				checkedP = -1;
				adapter.notifyDataSetChanged();
			}
		} else if (state == 1) {
			checkedP = -1;
			adapter.notifyDataSetChanged();
		}
	}

}
