/*
 * Shows a list of live radio channels: rows come from the local cache at creation and are
 * refreshed by network request 1901 when the tab becomes visible. A successful JSON response
 * replaces the in-memory list, which the adapter shares, and rewrites the cache on a background
 * thread. Tapping a row opens ListenDetailsActivity for result code 1001, while the row's button
 * starts or stops live playback through the host's PlayMusicInterface. The highlighted row is kept
 * in checkedP and mirrored in the "hbdt" preferences keys "cb_play_state",
 * "cb_play_state_position" and "where", which onActivityResult and onDongtingUpdate read back to
 * redraw the list.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement PlayMusicInterface, because onAttach casts it without a check;
 * it is registered as a tab listener only when it is a MainFragmentActivity.
 */
public class InteractFragment extends Fragment implements INetWorkCallBack,
		AdapterView.OnItemClickListener, MainFragmentActivity.OnDongtingUpdateListener {

	/**
	 * Nine selector drawables indexed by row position; rows at position 9 or beyond get no image
	 * set in getView.
	 */
	private int[] imgs;
	private View view;
	private NonScrollListView lv_dongting;

	/**
	 * Position of the row drawn as playing, or -1 for none; it is only drawn that way while
	 * "where" is "zhibo".
	 */
	private int checkedP = -1;

	/**
	 * The adapter keeps this same list object, so clear/addAll followed by notifyDataSetChanged
	 * updates the rows.
	 */
	private List<AudioLiveChanel> lists = new ArrayList<AudioLiveChanel>();
	private CacheDT_all cache;
	private MAdapter adapter;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private PlayMusicInterface playInterface;
	private MMediaPlayer player;

	// onattach() --> onCreate() --> onCreateView() --> onActivityCreated() -->
	// onStart() --> onResume()
	@Override
	public void onAttach(Activity activity) {
		// 初始化播放操作接口
		playInterface = (PlayMusicInterface) activity;
		// Also published statically, so code outside this fragment can reach the playback
		// interface.
		Configs.mPlayMusicInterface = playInterface;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		edit = sp.edit();
		// Shared player instance; toPlay stores the playing row position in it through setRadioId.
		player = MMediaPlayer.getInstace();
		imgs = new int[] { R.drawable.dongting_01_selector,
				R.drawable.dongting_02_selector,
				R.drawable.dongting_03_selector,
				R.drawable.dongting_04_selector,
				R.drawable.dongting_05_selector,
				R.drawable.dongting_06_selector,
				R.drawable.dongting_07_selector,
				R.drawable.dongting_08_selector,
				R.drawable.dongting_09_selector };

		cache = new CacheDT_all(getActivity());

		// Inflated once with no parent and returned by every onCreateView call, so the list view
		// and adapter outlive view recreation.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.activity_dongting_01, null);

		// Cached channels are shown first, so the list has content before any network response.
		lists = cache.queryAll();
		adapter = new MAdapter(lists);
		lv_dongting = (NonScrollListView) view.findViewById(R.id.lv_dongting);
		lv_dongting.setAdapter(adapter);
		lv_dongting.setOnItemClickListener(this);

		// Registering lets tab switches reach onDongtingUpdate to clear the highlight.
		Activity activity = getActivity();
		// tab切换监听
		if (activity instanceof MainFragmentActivity) {
			((MainFragmentActivity) activity)
					.setOnDongtingUpdateListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	/**
	 * Set by the first non-null response and never reset, so later visibility changes skip the
	 * request unless "dt_first" is true.
	 */
	private boolean isRequestSuccess = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// Example: first time visible, isRequestSuccess is false, so request 1901 is sent;
			// once a response has arrived and "dt_first" is false, showing the tab again sends
			// nothing.
			if (sp.getBoolean("dt_first", false) || !isRequestSuccess) {
				// The result arrives in onNetWorkResponse with requestId 1901.
				new NetWorkTask(this, getActivity()).execute(1901, null, 0);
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
		MobclickAgent.onPageStart("动听-直播互动fragment");
	}

	@Override
	public void onNetWorkResponse(final int requestId, Object response) {
		// A null response counts as a failure: it retries 1901 while the network check passes, or
		// shows a toast otherwise.
		if (response != null) {
			switch (requestId) {
			// Responses to 1105 and 1901 are parsed the same way.
			case 1105:
			case 1901:
				String result = response.toString();
				// Set before parsing, so a response with a bad status or invalid JSON still stops
				// the retry in setUserVisibleHint.
				isRequestSuccess = true;
				try {
					JSONObject jsObject = new JSONObject(result);
					String status = jsObject.getString("status");
					// Only a status containing "1001" is accepted; the channel array is read from
					// the "data" field inside "list" and mapped by Gson.
					if (status.contains("1001")) {
						String liststr = jsObject.getString("list");
						JSONObject obj = new JSONObject(liststr);
						String datas = obj.getString("data");
						List<AudioLiveChanel> list_new = new Gson()
								.fromJson(
										datas,
										new TypeToken<List<AudioLiveChanel>>() {
										}.getType());
						// The cache is rewritten off the main thread: old rows are deleted only
						// when the current list is non-empty, then the new ones are inserted.
						new Thread(new Runnable() {
							public void run() {
								if (lists.size() > 0) {
									cache.deleteAll();
								}
								cache.insertDongting(list_new);
							}
						}).start();
						lists.clear();
						lists.addAll(list_new);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		} else {
			if (NetUtil.checkNet(getActivity())) {
				new NetWorkTask(this, getActivity()).execute(1901, null, 0);
			} else {
				// getActivity() is null once detached, so the toast is skipped then.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查你的网络设置", Toast.LENGTH_SHORT)
							.show();
				}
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
		MobclickAgent.onPageEnd("动听-直播互动fragment");
	}

	private int myposition;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the state that toPlay (or the detail screen) stored; the highlight is restored
		// only for request 1001 while playback is on, otherwise it is cleared.
		boolean isPlay = sp.getBoolean("cb_play_state", false);
		int position = sp.getInt("cb_play_state_position", -1);
		if (isPlay && requestCode == 1001) {
			checkedP = position;
			adapter.notifyDataSetChanged();
		} else {
			checkedP = -1;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
		// Channel ids 1 to 9 map to analytics event names; any other id sends an empty event name.
		String channel = "";
		int radioId = lists.get(positon).getId();
		switch (radioId) {
		case 1:
			channel = "xinwen";
			break;
		case 2:
			channel = "jingji";
			break;
		case 3:
			channel = "jiaotong";
			break;
		case 4:
			channel = "sijiache";
			break;
		case 5:
			channel = "shenghuo";
			break;
		case 6:
			channel = "yinyue";
			break;
		case 7:
			channel = "nongmin";
			break;
		case 8:
			channel = "lvyou";
			break;
		case 9:
			channel = "kejiao";
			break;
		default:
			break;
		}
		MobclickAgent.onEvent(getActivity(), channel);

		myposition = positon;
		Bundle bundle = new Bundle();
		bundle.putInt("position", positon);
		bundle.putInt("radioId", lists.get(positon).getId());
		bundle.putString("name", lists.get(positon).getName());
		// 5.0 以下系统使用 description 中的地址
		boolean preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
		if (preLollipop) {
			bundle.putString("audioLiveURL", lists.get(positon)
					.getDescription());
		} else {
			bundle.putString("audioLiveURL", lists.get(positon)
					.getAudioLiveURL());
		}

		Intent it = new Intent(getActivity(), ListenDetailsActivity.class);
		it.putExtras(bundle);
		// Request code 1001 is the value onActivityResult checks before restoring the highlight.
		startActivityForResult(it, 1001);
		getActivity().overridePendingTransition(R.anim.slide_left_in,
				R.anim.fade_out_long_animation);
	}

	/**
	 * Shared by every row for the fragment's lifetime, so only the first play-button tap checks
	 * for WiFi; later taps play straight away.
	 */
	private boolean firstflag = true;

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
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: child views are looked up once per inflated row and reused when the
			// row is recycled.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.item_lv_pindao, null);
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.on = (TextView) convertView.findViewById(R.id.on);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.box = (ImageButton) convertView.findViewById(R.id.cb);
				holder.flag = true;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final AudioLiveChanel channel = list.get(position);
			if (channel == null) {
				return null;
			}

			holder.on.setText("正在直播：" + channel.getTitle());

			// Guards the nine-entry imgs array against an out-of-bounds index.
			if (position < 9) {
				holder.iv.setImageResource(imgs[position]);
			}

			holder.tv.setText(channel.getChannel() + "");

			// Both conditions are required, so a row is not highlighted while "where" names
			// another section, even if checkedP matches.
			if (checkedP == position
					&& sp.getString("where", "").equals("zhibo")) {
				holder.box.setBackgroundResource(R.drawable.dt_pause);
				holder.iv.setSelected(true);
				holder.tv.setTextColor(Color.WHITE);
				holder.rl.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.tv_title));
				holder.on.setTextColor(Color.WHITE);
			} else {
				holder.box.setBackgroundResource(R.drawable.dt_play);
				holder.iv.setSelected(false);
				holder.tv.setTextColor(Color.BLACK);
				holder.rl.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.tv_title_bg));
				holder.on.setTextColor(Color.BLACK);
			}

			if (player != null) {
				if (position == player.getRadioId()) {
					sp.getString("where", "").equals("zhibo");
				}
			}

			holder.box.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// On the first tap without WiFi, playback waits for the dialog; "取消播放" only
					// dismisses it.
					if (firstflag) {
						firstflag = false;
						if (isWIFIConnection(getActivity())) {
							toPlay(position);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle("提示");
							builder.setMessage("当前为非WIFI模式,继续播放？");
							builder.setPositiveButton("继续播放",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											toPlay(position);
										}
									});
							builder.setNegativeButton("取消播放",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					} else {
						toPlay(position);
					}
				}
			});
			return convertView;
		}

		/**
		 * Tapping the row that is already playing calls playControl and clears the stored state;
		 * tapping any other row records it, logs the channel, switches "where" to "zhibo" and
		 * starts the live stream.
		 */
		private void toPlay(final int position) {
			if (checkedP == position) {
				checkedP = -1;
				playInterface.playControl();
				sp.edit().putBoolean("cb_play_state", false).commit();
				sp.edit().putInt("cb_play_state_position", -1).commit();
			} else {
				sp.edit().putBoolean("cb_play_state", true).commit();
				sp.edit().putInt("cb_play_state_position", position).commit();
				String channel = "";
				int radioId = list.get(position).getId();
				switch (radioId) {
				case 1:
					channel = "xinwen";
					break;
				case 2:
					channel = "jingji";
					break;
				case 3:
					channel = "jiaotong";
					break;
				case 4:
					channel = "sijiache";
					break;
				case 5:
					channel = "shenghuo";
					break;
				case 6:
					channel = "yinyue";
					break;
				case 7:
					channel = "nongmin";
					break;
				case 8:
					channel = "lvyou";
					break;
				case 9:
					channel = "kejiao";
					break;
				default:
					break;
				}
				MobclickAgent.onEvent(getActivity(), channel);
				// When "bangmang" was the active source, its state is changed before live playback
				// takes over.
				if (sp.getString("where", "").equals("bangmang")) {
					playInterface.changeState("bangmang", 0);
				}
				checkedP = position;
				sp.edit().putString("where", "zhibo").commit();
				// Same pre-5.0 rule as onItemClick: the description holds the stream address used
				// below Lollipop.
				boolean preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
				System.out.println("版本号：" + Build.VERSION.RELEASE);
				if (preLollipop) {
					playInterface.playLiving(list.get(position)
							.getDescription(), "直播", list.get(position)
							.getName());
				} else {
					playInterface.playLiving(list.get(position)
							.getAudioLiveURL(), "直播", list.get(position)
							.getName());
				}
				// Stores the row position, not the channel id returned by getId().
				player.setRadioId(position);
			}
			// Redraws every row so the old highlight is removed and the new one shown.
			notifyDataSetChanged();
		}

		class Holder {
			ImageButton box;
			TextView tv;
			TextView on;
			ImageView iv;
			ImageView iv_favorite;
			ImageView iv_icon;
			RelativeLayout rl;
			boolean flag;
		}
	}

	@Override
	public void onDongtingUpdate(int pos) {
		// Switching to tab 0 keeps the highlight while live playback is the active source;
		// switching to tab 1 always clears it.
		if (pos == 0) {// 1-->0的时候没有置空选中的状态
			if (!sp.getString("where", "").equals("zhibo")) {
				checkedP = -1;
				adapter.notifyDataSetChanged();
			}
		} else if (pos == 1) {
			checkedP = -1;
			adapter.notifyDataSetChanged();
		}
	}

	// 判断wifi是否连接
	public static boolean isWIFIConnection(Context context) {
		// Returns true only when an active network exists and its type is WiFi; with no active
		// network it returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = false;
		if (networkInfo != null) {
			boolean isTypeWiFi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
			isConnected = isTypeWiFi ? true : false;
		} else {
			isConnected = false;
		}
		return isConnected;
	}
}
