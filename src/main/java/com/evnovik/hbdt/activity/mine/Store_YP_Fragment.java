/*
 * Lists the user's favourited audio, live and drama items fetched from the server and plays them
 * through a bound MediaPlayerService. On creation the page requests the favourites (request 4031),
 * and the response refills storeList, which SJAdapter displays. Tapping a row's play button hands
 * the list to ListUtils, starts the service at that row, and records "where"="shoucang" and
 * "pos_store" in the "hbdt" preferences. The progress broadcasts, the row icons and the header
 * buttons follow playback only while "where" holds that value. Removing a row sends 4011 or 4029
 * and, on success, reloads with 4031, while a separate delete button removes local StoreYpDao rows
 * on a worker thread and reports back through the handler.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.BoutiqueStore;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.db.StoreYpDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.service.MediaPlayerService.NatureBinder;
import com.evnovik.hbdt.utils.ListUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store_YP_Fragment extends Fragment implements OnClickListener,
		INetWorkCallBack {
	private View view;
	/**
	 * Sized to the local DAO row count when the view is set up and again after each local
	 * deletion.
	 */
	private boolean[] checks;
	// 是否是选中状态的map集合
	private Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();
	private ListView listView;
	/**
	 * Values here are the ids passed to dao.delete by the delete button; while it is empty, the
	 * button only shows a prompt.
	 */
	private HashMap<Integer, String> map;
	private List<FileDownload> list;
	private StoreYpDao dao;
	public SJAdapter sjAdapter;
	private SeekBar seekBar;
	private ImageButton cb_play, cb_plays;
	private TextView mz_playtime;
	/**
	 * Set once a row has started playing or the pause button was pressed; the resume button does
	 * nothing until then.
	 */
	private boolean boo;
	private SharedPreferences sp,preferences;
	private MyApplication app;
	ViewHolder holder;
	private SharedPreferences.Editor editor;
	/**
	 * Shared by reference with SJAdapter and refilled in place by the 4031 response, so
	 * notifyDataSetChanged alone shows new data.
	 */
	private ArrayList<BoutiqueStore> storeList = new ArrayList<BoutiqueStore>();
	private TextView tv_name;
	/**
	 * Written as "myshouc" when the adapter is created.
	 */
	private int isStart = 0;
	private Dialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getActivity().getApplication();
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		HashMap<String, String> map = new HashMap<String, String>();
		userId = sp.getString("id", "");
		if (!userId.equals("")) {
			map.put("uid", userId);
			// The 4031 id comes back as requestId in onNetWorkResponse, which picks the parser
			// from it.
			new NetWorkTask(Store_YP_Fragment.this, getActivity()).execute(4031, map, 1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_store_js, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		seekBar = (SeekBar) view.findViewById(R.id.mz_seekbars);
		// Only drags made by the user are forwarded to the service; setProgress calls from the
		// receiver are not.
		seekBar.setOnSeekBarChangeListener(processSeekBarListener);
		cb_play = (ImageButton) view.findViewById(R.id.cb_play);
		cb_plays = (ImageButton) view.findViewById(R.id.cb_plays);
		mz_playtime = (TextView) view.findViewById(R.id.mz_playtimes);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		return view;
	}

	private String userId = ""; 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		map = new HashMap<Integer, String>();
		dao = new StoreYpDao(getActivity());
		// Local rows for the stored user, or for "0" when no id is stored.
		list = dao.queryAll(sp.getString("id", "0"));
		checks = new boolean[list.size()];
		sjAdapter = new SJAdapter(storeList);
		// Also published through the static G.sjAdapter slot.
		G.sjAdapter = sjAdapter;
		listView.setAdapter(sjAdapter);
		// The delete button is in the host activity's layout, so it is found through getActivity()
		// and needs the activity's view to exist already.
		TextView btn_del = (TextView) getActivity().findViewById(R.id.download_del);
		btn_del.setOnClickListener(this);
		initDate();
	}

	private void initDate() {
		// The same playControl(0, 0) call is used for both pausing and resuming, so the service's
		// current state decides the effect; this button only acts after boo is true.
		cb_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (boo) {
					cb_play.setVisibility(View.GONE);
					cb_plays.setVisibility(View.VISIBLE);
					Editor editor = sp.edit();
					editor.putBoolean("myyp", true);
					editor.putInt("phone", 1);
					editor.commit();
					natureBinder.playControl(0, 0);
					sjAdapter.notifyDataSetChanged();
				}
			}
		});
		cb_plays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pause button: swaps back to the play button, clears the "myyp" and "phone" flags
				// and marks boo so resuming is allowed.
				cb_play.setVisibility(View.VISIBLE);
				cb_plays.setVisibility(View.GONE);
				natureBinder.playControl(0, 0);
				Editor editor1 = sp.edit();
				editor1.putInt("phone", 0);
				editor1.putBoolean("myyp", false);
				editor1.commit();
				boo = true;
				sjAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_del:
			if (map.size() == 0) {
				Toast.makeText(getActivity(), "请选择要删除的条目!", Toast.LENGTH_SHORT).show();
			} else {
				BaseActivity activity = (BaseActivity) getActivity();
				loadingDialog = BaseActivity.showLoadingDialog(getActivity());
				// The DAO delete runs off the main thread; message 0 hands the result back so the
				// UI is only touched by the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {

						List<String> list_ids = new ArrayList<String>();
						for (Integer key : map.keySet()) {
							list_ids.add(map.get(key));
						}
						dao.delete(list_ids);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that builds the fragment; message 0 reloads the local
	 * rows, clears the selection and dismisses the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
				list = dao.queryAll(sp.getString("id", "0"));
				checks = new boolean[list.size()];
				map.clear();
				// Setting the same adapter again makes the list rebuild all its rows.
				listView.setAdapter(sjAdapter);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("音频收藏页");
		// Runs on every resume; registerReceivers returns early once a receiver exists, so only
		// one is registered.
		connectToNatureService();
		registerReceivers();
	}

	private void registerReceivers() {
		if (receiver != null) {
			return;
		}
		receiver = new ProgressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.nature.UPDATE_PROGRESS");
		intentFilter.addAction("com.example.nature.UPDATE_DURATION");
		intentFilter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
		intentFilter.addAction("com.exaple.nature.UPDATE_PAUSE");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("音频收藏页");
	}

	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Progress arrives in milliseconds and the bar works in seconds: 95000 becomes bar
			// value 95 and text "1:35/…". A missing extra keeps the last position, and negative
			// values are ignored.
			if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {
				int progress = intent.getIntExtra(
						"com.example.nature.UPDATE_PROGRESS", currentPosition);
				if (progress >= 0) {
					currentPosition = progress;
					if (mz_playtime != null && seekBar != null
							&& sp.getString("where", "").equals("shoucang")) {
						mz_playtime.setText(timeShow(currentPosition) + "/"
							+ timeShow(duration));
					seekBar.setProgress(progress / 1000);
					}
				}
			} else if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
				// The index is stored as "pos_store" so that getView can mark the matching row.
				currentMusic = intent.getIntExtra(
						"com.example.nature.UPDATE_CURRENT_MUSIC", 0);
				
				sp.edit().putInt("pos_store", currentMusic).commit();
				sjAdapter.notifyDataSetChanged();
			} else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
				duration = intent.getIntExtra(
						"com.example.nature.UPDATE_DURATION", 0);
				// A new duration resets the text to "0:00/…" and sets the bar maximum in seconds,
				// so 180000 gives 180.
				mz_playtime.setText(timeShow(0) + "/" + timeShow(duration));
				seekBar.setMax(duration / 1000);
			} else if ("com.exaple.nature.UPDATE_PAUSE".equals(action)) {
				// State 1 shows the pause button and 0 shows the play button; any other value
				// leaves the buttons as they are but still refreshes the rows.
				int state = intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE",
						0);
				if (cb_plays != null && cb_play != null) {
					if (state == 1) {
						cb_play.setVisibility(View.GONE);
						cb_plays.setVisibility(View.VISIBLE);
					} else if (state == 0) {
						cb_play.setVisibility(View.VISIBLE);
						cb_plays.setVisibility(View.GONE);
					}
					sjAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Last reported position and track length, both in milliseconds.
	 */
	private int currentPosition;
	private int duration = 0;
	private int currentMusic;
	private ProgressReceiver receiver;
	private void connectToNatureService() {
		Intent intent = new Intent(getActivity(), MediaPlayerService.class);
		getActivity().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private NatureBinder natureBinder;

	/**
	 * Because the bar maximum was set to duration / 1000, the progress is in seconds, and it is
	 * passed on unchanged.
	 */
	SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				natureBinder.changeProgress(progress);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Converts milliseconds to minutes:seconds with two-digit seconds and uncapped minutes: 65000
	 * gives "1:05" and 3600000 gives "60:00".
	 */
	public String timeShow(long time) {
		long secondnd = (time / 1000) / 60;
		long million = (time / 1000) % 60;
		String f = String.valueOf(secondnd);
		String s;

		if (million >= 10) {
			s = String.valueOf(million);
		} else {
			s = "0" + String.valueOf(million);
		}
		String times = f + ":" + s;
		return times;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The pause button is shown only when the service is playing and this page started the
			// playback; otherwise the play button is shown.
			natureBinder = (NatureBinder) service;
			if (natureBinder.isPlaying()&&sp.getString("where", "").equals("shoucang")) {
				natureBinder.notifyActivity();
				cb_play.setVisibility(View.GONE);
				cb_plays.setVisibility(View.VISIBLE);
			} else {
				cb_play.setVisibility(View.VISIBLE);
				cb_plays.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Holds the list it is given by reference and refreshes the fragment's header controls as well
	 * as its own rows.
	 */
	public class SJAdapter extends BaseAdapter {
		private List<BoutiqueStore> list;

		public SJAdapter(List<BoutiqueStore> list) {
			this.list = list;
			// Opens the "mybofan" preferences and resets "myshouc" to isStart (0) each time an
			// adapter is built.
			createShare();
		}

		public void Refuse() {
			notifyDataSetChanged();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the row's holder when a recycled view is supplied; the holder is kept in the
			// fragment field and overwritten on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_lv_storeyp, null);
				holder.cb_xuanze = (CheckBox) convertView
						.findViewById(R.id.cb_xuanze);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.ib_play = (ImageButton) convertView
						.findViewById(R.id.ib_play);
				holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				holder.rl_del = (RelativeLayout) convertView
						.findViewById(R.id.rl_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BoutiqueStore file_info = list.get(position);
			
			// A recycled view keeps its old icon, so each row is set again: only the "pos_store"
			// row shows the pause icon, and only while this page owns playback, the service is
			// bound and it is playing.
			if(sp.getInt("pos_store", -1)==position&&sp.getString("where", "").equals("shoucang")&&natureBinder!=null){
				if(natureBinder.isPlaying()){
					holder.ib_play.setImageResource(R.drawable.icon_store_zanting);
				}else{
					holder.ib_play.setImageResource(R.drawable.icon_store_play);
				}
			}else{
				holder.ib_play.setImageResource(R.drawable.icon_store_play);
			}
			// A timestamp of the form date "T" time is shown with a space in place of the "T".
			final String liveTime = file_info.getStarttime().replace("T", " ");
			holder.tv_time.setText(liveTime);
			holder.tv_name.setText(file_info.getTitle());
			holder.rl_del.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							// Sends uid, jiemu_id, type and id; "listen" items go out as request
							// 4011 and every other type as 4029, and both reload the list on
							// success.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", userId);
							map.put("jiemu_id", file_info.getJiemu_id());
							map.put("type", file_info.getType());
							map.put("id", file_info.getId());
							
							if (file_info.getType().equals("listen")) {
								// 声音
								new NetWorkTask(Store_YP_Fragment.this, getActivity())
										.execute(4011, map, 1);
							} else {
								// 戏剧,直播
								new NetWorkTask(Store_YP_Fragment.this, getActivity())
										.execute(4029, map, 1);
							}
						}
					});
			holder.ib_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Tapping the row that is already current toggles play and pause; any other
					// row starts new playback.
					if(position==sp.getInt("pos_store", -1)&&sp.getString("where", "").equals("shoucang")){
						if(natureBinder.isPlaying()&&sp.getString("where", "").equals("shoucang")){
							cb_play.setVisibility(View.VISIBLE);
							cb_plays.setVisibility(View.GONE);
							natureBinder.playControl(0, 0);
							holder.ib_play.setImageResource(R.drawable.icon_store_play);
						}else{
							holder.ib_play.setImageResource(R.drawable.icon_store_zanting);
							cb_play.setVisibility(View.GONE);
							cb_plays.setVisibility(View.VISIBLE);
							natureBinder.playControl(0, 0);
						}
						notifyDataSetChanged();
					}else{
						// Shows the item's title and time in the header and sets "phone" to 1 and
						// "myyp" to true before the start.
						tv_name.setText(file_info.getTitle() + " " + liveTime);
						boo = true;
						cb_play.setVisibility(View.GONE);
						cb_plays.setVisibility(View.VISIBLE);
						Editor editor = sp.edit();
						editor.putInt("phone", 1);
						editor.putBoolean("myyp", true);
						editor.commit();
						try {
							sp.edit().putString("shoucang_name",file_info.getJiemu_id()).commit();
							// Mode 1 and this page's list are set in ListUtils before
							// startPlay(position, 0) is called.
							ListUtils.getInstantce(getActivity()).setMode(
									(int) 1);
							ListUtils.getInstantce(getActivity()).setMusicList(list);
							// "where"="shoucang" marks this page as the playback source checked by
							// the receiver, getView and onServiceConnected; "pois" is reset to -1.
							sp.edit().putString("where", "shoucang").putInt("pois", -1).putInt("pos_store",position).commit();
							natureBinder.startPlay(position, 0);
							holder.ib_play.setImageResource(R.drawable.icon_store_zanting);
							// 设置myshouc为1
							currentStartStatusNote(1);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		public void createShare() {
			preferences = getActivity().getSharedPreferences("mybofan",
					Context.MODE_PRIVATE);
			currentStartStatusNote(isStart);
		}

		/**
		 * Writes the given value as "myshouc" in "mybofan"; despite the parameter name, callers
		 * pass 0 or 1.
		 */
		public void currentStartStatusNote(int position) {
			editor = preferences.edit();
			editor.putInt("myshouc", position);
			editor.commit();
		}
	}

	public class ViewHolder {
		RelativeLayout rl_bg,rl_del;
		TextView tv_time, tv_name;
		ImageButton ib_play;
		CheckBox cb_xuanze;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is ignored.
		if (response == null) {
		} else {
			Gson gson = new Gson();
			switch (requestId) {
			case 4031:// 音频,直播,戏剧收藏请求
				String js = response.toString();
				try {
					JSONObject allobject = new JSONObject(js);
					// Only status "1001" counts as success; other statuses leave the list as it
					// is, and parse errors are printed.
					if (allobject.getString("status").equals("1001")) {
						// Both lists are cleared together, and each entry adds to both, so
						// G.storeIdList keeps the jiemu_id of each shown item in the same order.
						storeList.clear();
						G.storeIdList.clear();
						JSONArray arr = allobject.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							BoutiqueStore store = new BoutiqueStore();
							store.setId(obj.optString("id"));
							store.setUid(obj.optString("uid"));
							store.setJiemu_id(obj.optString("jiemu_id"));
							store.setType(obj.optString("type"));
							String voice = obj.optString("voice");
							// 相对路径补全为完整地址
							if (!voice.contains("http://files.host.example/")){
								voice = "http://files.host.example/"+voice;
							}
							store.setSrc(voice);
							store.setTitle(obj.optString("title"));
							store.setStarttime(obj.optString("starttime"));
							store.setCreate_time(obj.optString("create_time"));
							G.storeIdList.add(obj.optString("jiemu_id"));
							storeList.add(store);
							
						}
						sjAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4029:// 删除戏剧,直播收藏的请求
				String jso = response.toString();
				try {
					JSONObject jObject = new JSONObject(jso);
					// On success the favourites are requested again with 4031, so the removed row
					// disappears when that response arrives.
					if (jObject.getString("status").equals("1001")) {
						HashMap<String, String> map = new HashMap<String, String>();
						userId = sp.getString("id", "");
						map.put("uid", userId);
						new NetWorkTask(Store_YP_Fragment.this, getActivity())
								.execute(4031, map, 1);
						Toast.makeText(getActivity(), "删除收藏成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "删除收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4011:// 删除音频收藏的请求
				String jsons = response.toString();
				try {
					JSONObject jObject = new JSONObject(jsons);
					// Handled the same way as 4029: success reloads the list and shows a toast.
					if (jObject.getString("status").equals("1001")) {
						HashMap<String, String> map = new HashMap<String, String>();
						userId = sp.getString("id", "");
						map.put("uid", userId);
						new NetWorkTask(Store_YP_Fragment.this, getActivity())
								.execute(4031, map, 1);
						Toast.makeText(getActivity(), "删除收藏成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "删除收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reverses the bind and the receiver registration made in onResume.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
	}
}
