/*
 * Shows a pull-to-refresh list of SeeProBean items for one id and keeps it current by polling.
 * Requests go through NetWorkTask with request id 4045 and the shared param map. Replies come back
 * in onNetWorkResponse, which uses current_state to choose a handler message. The handler then
 * changes list_seepro and notifies the adapter. While the fragment is resumed, a Timer posts
 * message 1 every 15 seconds, which re-fetches page 1 only when the list sits at the top and no
 * load-more is pending. currentPage, condition and current_state are shared by the UI callbacks,
 * the worker threads and the handler, and the page number is saved in the "seeyeshu" preferences.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.ZbListAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.bean.SeeProJson;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class SeeliveFragment extends Fragment implements INetWorkCallBack, XListView.IXListViewListener {

	private XListView see_live;
	private List<SeeProBean> list_seepro = new ArrayList<SeeProBean>();
	private ZbListAdapter adapter;
	private String responseText;
	private Timer timer;
	private AnimationDrawable anim_voice; // 音频播放的动画
	private String id;
	private Map<String, String> param;
	private int status = 1;// 判断listview滑动状态 0为没到顶部，1为到了顶部
	private ImageButton go_top;
	private int i = 0;
	private SharedPreferences preferences;
	/**
	 * Every change to list_seepro and every adapter notification happens here, on the looper of
	 * the thread that created the fragment. Replies and timer ticks reach the list only through
	 * these messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				List<SeeProBean> seelist = (List<SeeProBean>) msg.obj;

				// A refresh always goes back to page 1 and replaces the whole list, so later
				// load-more requests count up again from page 1.
				currentPage = 1;
				list_seepro.clear();
				list_seepro.addAll(seelist);

				see_live.stopRefresh();
				adapter.notifyDataSetChanged();
				if (NetUtil.checkNet(getActivity()) && !loadedData) {
					Toast.makeText(getActivity(), "您操作太快，请休息一会儿吧", Toast.LENGTH_SHORT).show();
				}
			}

			else if (msg.what == STOP_REFRESH) {
				see_live.stopRefresh();
				if (!NetUtil.checkNet(getActivity()) && getActivity() != null) {

					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}

			}

			else if (msg.what == LOADMORE) {
				System.out.println("上啦加載全鏡頭5=======");
				List<SeeProBean> morelist = (List<SeeProBean>) msg.obj;
				System.out.println(morelist.size() + "aaa");
				// Drops entries of the new page whose id matches an item already shown, so an item
				// that moved from one page to the next is not listed twice.
				for (int i = 0; i < list_seepro.size(); i++) {
					for (int j = 0; j < morelist.size(); j++) {
						if (list_seepro.get(i).id.equals(morelist.get(j).id)) {
							morelist.remove(j);
						}
					}
				}
				System.out.println(morelist.size() + "sss");
				list_seepro.addAll(morelist);

				see_live.stopLoadMore();
				adapter.notifyDataSetChanged();
				// Clearing condition lets the next onLoadMore start and lets timer refreshes run
				// again.
				condition = false;
				// The page just loaded is stored so that onLoadMore can resume from it when there
				// is no network.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("currentPage", currentPage);
				editor.commit();

			}

			else if (msg.what == STOP_LOADMORE) {
				condition = false;
				// Takes back the increment made in onLoadMore so a retry asks for the same page,
				// and never goes below 1. For example, a failed request for page 3 leaves
				// currentPage at 2.
				if (currentPage > 1) {
					currentPage--;
				}
				see_live.stopLoadMore();
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
			// 定时任务触发
			else if (msg.what == 1) {
				// The timer refreshes only when the list is at the top and no load-more is
				// pending. Otherwise it just stops the refresh indicator. While a load-more is in
				// flight, current_state is left alone, so that reply is still routed as LOADMORE.
				if (status == 1 && !condition) {
					current_state = REFRESH;
					// 获取新的数据，判断更新
					param.put("page", "1");
					new NetWorkTask(SeeliveFragment.this, getActivity()).execute(4045, param, 0);

				} else {
					if (!condition) {
						current_state = STOP_REFRESH;
					}
					Message msg2 = handler.obtainMessage(STOP_REFRESH);
					msg2.sendToTarget();
				}
			}
		}

	};

	/**
	 * Message codes for the handler. Code 1 is used only for timer ticks.
	 */
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;
	private int currentPage = 1;
	private int current_state = REFRESH;
	/**
	 * True from onLoadMore until its reply or failure is handled. It blocks a second load-more and
	 * holds back timer refreshes.
	 */
	boolean condition = false;

	/**
	 * The id goes into the fragment arguments and is read back in onCreate.
	 */
	public static SeeliveFragment newInstance(String idd) {
		SeeliveFragment s = new SeeliveFragment();
		Bundle args = new Bundle();
		args.putString("id", idd);
		s.setArguments(args);

		return s;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getString("id");

	}

	// 在onCreateView中加载布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.see_zb_xml, container, false);
		see_live = (XListView) view.findViewById(R.id.seelive_list);
		go_top = (ImageButton) view.findViewById(R.id.go_top);

		preferences = getActivity().getSharedPreferences("seeyeshu", getActivity().MODE_PRIVATE);

		see_live.setPullRefreshEnable(true);
		see_live.setPullLoadEnable(true);
		see_live.setXListViewListener(this);
		adapter = new ZbListAdapter(getActivity(), list_seepro);
		see_live.setAdapter(adapter);

		// The first request sends only h_id, with no page. current_state starts as REFRESH, so the
		// reply fills the list.
		param = new HashMap<String, String>();
		param.put("h_id", id);
		new NetWorkTask(SeeliveFragment.this, getActivity()).execute(4045, param, 0);
		go_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when scrolled away from the top: hides the button, jumps to row 0 and
				// requests page 1 again.
				if (status == 0) {
					go_top.setVisibility(View.GONE);
					see_live.setSelection(0);
					loadedData = true;

					new Thread(new Runnable() {
						@Override
						public void run() {
							current_state = REFRESH;
							param.clear();
							param.put("h_id", id);
							param.put("page", "1");
							new NetWorkTask(SeeliveFragment.this, getActivity()).execute(4045, param, 0);
						}
					}).start();
				}
			}
		});
		see_live.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps status and the go-top button in step with the scroll position. status 1
				// only when row 0 is the first visible row.
				if (firstVisibleItem == 0) {
					Log.e("log", "滑到顶部");
					status = 1;
					go_top.setVisibility(View.GONE);

				} else {
					status = 0;
					go_top.setVisibility(View.VISIBLE);
				}
			}
		});
		return view;
	}

	// response回调
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			responseText = response.toString();
			System.out.println(responseText);
		}
		switch (requestId) {
		case 4045:
			if (response != null) {
				// Replies without the substring 1001, and null replies, go to sendStop. sendStop
				// ends whichever indicator current_state points to.
				if (responseText.contains("1001")) {
					Gson gson = new Gson();
					SeeProJson json = gson.fromJson(responseText, SeeProJson.class);

					if (json != null) {
						// If current_state is STOP_REFRESH, which a timer tick sets, the parsed
						// data matches neither branch and is not shown.
						if (current_state == REFRESH) {
							Message msg = Message.obtain();
							msg.what = REFRESH;
							msg.obj = json.info;
							handler.sendMessage(msg);
						}

						else if (current_state == LOADMORE) {
							System.out.println("上啦加載看進展4=======");
							Message msg = Message.obtain();
							msg.what = LOADMORE;
							msg.obj = json.info;
							handler.sendMessage(msg);
						}

					}

				} else {
					Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
					sendStop();
				}

			} else {
				sendStop();
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("see pause@@@@@@@@@");

		// A cancelled Timer cannot schedule new tasks, so onResume builds a new Timer and
		// TimerTask each time.
		timer.cancel();
		timerTask.cancel();
	}

	// 10秒后开始，每15秒触发一次刷新
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("see onresume^^^^^^^^^^^^^^^");
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {

				handler.sendEmptyMessage(1);

			}
		};
		// The first tick comes after 10000 ms, then one every 15000 ms.
		timer.schedule(timerTask, 10000, 15000);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	private TimerTask timerTask;

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("see destroy%%%%%%%%%%%");

		// These ZbListAdapter members are static and shared. Destroying the fragment cancels the
		// loader, empties both image caches and clears isPlaying.
		if (ZbListAdapter.asyncLoader != null) {
			ZbListAdapter.asyncLoader.cancel(true);
		}
		if (ZbListAdapter.imageLoader != null) {
			ZbListAdapter.imageLoader.clearMemoryCache();
			ZbListAdapter.imageLoader.clearDiscCache();
		}

		ZbListAdapter.isPlaying = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			System.out.println("see cancel!!!!!!");

			if (ZbListAdapter.asyncLoader != null) {
				ZbListAdapter.asyncLoader.cancel(true);
			}

		}
	}

	private boolean loadedData = true;

	/**
	 * Resets current_state and param to h_id and page 1 before sending. The REFRESH reply then
	 * replaces the list.
	 */
	@Override
	public void onRefresh() {
		System.out.println("下拉刷新看進展========");
		loadedData = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				current_state = REFRESH;
				param.clear();
				param.put("h_id", id);
				param.put("page", "1");
				new NetWorkTask(SeeliveFragment.this, getActivity()).execute(4045, param, 0);
			}
		}).start();

	}

	@Override
	public void onLoadMore() {
		System.out.println("上啦加載看進展=======");
		// When there is no network, the page comes from preferences instead of being incremented.
		// With a network, page 2 becomes 3, and a failed reply brings it back to 2.
		if (condition) {
			return;
		}
		if (ZbListAdapter.asyncLoader != null) {
			ZbListAdapter.asyncLoader.cancel(true);
		}
		condition = true;
		if (!NetUtil.checkNet(getActivity())) {

			currentPage = preferences.getInt("currentPage", 1);

		} else {
			currentPage++;
		}
		System.out.println("上啦加載全鏡頭=======seecurrentPage" + currentPage);

		new Thread(new Runnable() {
			@Override
			public void run() {
				current_state = LOADMORE;
				param.clear();
				param.put("h_id", id);
				param.put("page", currentPage + "");
				System.out.println("上啦加載看進展2=======");
				new NetWorkTask(SeeliveFragment.this, getActivity()).execute(4045, param, 0);
				System.out.println("上啦加載看進展3=======");
			}
		}).start();

	}

	/**
	 * Ends the load-more footer if a load-more was pending, otherwise the refresh header.
	 */
	private void sendStop() {
		handler.sendEmptyMessage(current_state == LOADMORE ? STOP_LOADMORE : STOP_REFRESH);
	}

}
