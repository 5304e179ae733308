/*
 * Shows a paged, pull-to-refresh list of entries for one h_id and lets the user add text, video or
 * voice posts to it. List requests go out as request 4044 through NetWorkTask. onNetWorkResponse
 * routes each reply to myHandler according to the shared current_state field, and the handler
 * replaces the list (REFRESH), appends a page (LOADMORE_OK) or stops the indicators. A Timer
 * started in onResume and cancelled in onPause posts message 1 to poll page 1, and message 2 caps
 * a recording at one minute. Voice posts go through sendHttp, which uploads with FinalHttp and
 * reloads the list when the reply text contains "1001".
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.adapter.ZbListAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.bean.SeeProJson;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我要帮直播详情的全景头
 * 
 */
@SuppressLint("ValidFragment")
public class WYBFragment extends Fragment implements INetWorkCallBack,
		XListView.IXListViewListener, View.OnClickListener {
	/** The list. */
	private List<SeeProBean> list = new ArrayList<SeeProBean>();
	
	/** The woyaobang_list. */
	private XListView woyaobang_list;
	
	/** The adapter. */
	private ZbListAdapter adapter;
	
	/** The param. */
	private Map<String, String> param;
	
	/** The connector. */
	private NetWorkConnector connector;
	
	/** The id sent as h_id. */
	private String id;
	
	/** The sp. */
	private SharedPreferences sp;
	
	/** The editor. */
	private SharedPreferences.Editor editor;
	
	/** The response text. */
	private String responseText;
	
	/** The status. */
	private int status = 1;
	
	/** The zb_say. */
	private EditText zb_say;
	
	/** The host_say. */
	private LinearLayout host_say;
	
	/** The go_top. */
	private ImageButton go_top;

	/** The wenzi. */
	private Button wenzi;

	/** The audio. */
	private Button audio;
	
	/** The video. */
	private Button video;

	/** The voice_len. */
	/** 语音长度 */
	private String voice_len;

	/** The recorder. */
	/** 录音controller类 */
	private Mp3Recorder recorder;
	
	/** The audio_file. */
	/** 音频File文件 */
	private File audio_file;

	/** The anim_voice. */
	private AnimationDrawable anim_voice;
	/**
	 * 动画图片
	 */
	public static AnimationDrawable ad;
	
	/** The anim. */
	public static ImageView anim;

	/** The flag. */
	// 录音功能打开标识
	private boolean flag = true;
	
	/** The i. */
	private int i = 0;
	
	/** The timer. */
	private Timer timer;
	
	/** The timer task. */
	private TimerTask timerTask;
	
	/** The start time. */
	public static long startTime;

	/**
	 * 1分钟时间
	 */
	private boolean flag2 = true;
	
	/** The path. */
	private String path;

	/** The preferences. */
	private SharedPreferences preferences;
	
	/** The STO p_ refresh. */
	private final int STOP_REFRESH = 7777;
	
	/** The STO p_ loadmore. */
	private final int STOP_LOADMORE = 9999;
	
	/** The REFRESH. */
	private final int REFRESH = 6666;
	
	/** The LOADMOR e_ ok. */
	private final int LOADMORE_OK = 8888;

	/** The appinfo. */
	private static ApplicationInfo appinfo;
	/**
	 * md5的key值
	 */
	private static String msg;

	/** The current page. */
	private int currentPage = 1;
	
	/** The current_state. */
	private int current_state = REFRESH;
	
	/** The is comment. */
	public static boolean isComment = true;

	/**
	 * 新建实例
	 * 
	 * @param idd
	 *            h_id
	 * @return 新的WYBFragment
	 */
	public static WYBFragment newInstance(String idd) {
		// The h_id travels in the arguments Bundle under "id", which onCreate reads back. Create
		// instances with this factory, because with the plain constructor getArguments() returns
		// null and onCreate fails.
		WYBFragment fragment = new WYBFragment();
		Bundle args = new Bundle();
		args.putString("id", idd);
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// id is sent as h_id in every list request, in every upload and to every activity launched
		// from here.
		id = getArguments().getString("id");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Two preference files are used: "fullyeshu" keeps the page number saved after a
		// load-more, and "hbdt" keeps the user's id, role and login flag.
		View view = inflater.inflate(R.layout.woyaobang_xml, container, false);
		preferences = getActivity().getSharedPreferences("fullyeshu",
				Context.MODE_PRIVATE);
		sp = getActivity().getSharedPreferences("hbdt",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		// The static msg read from the "app_md5" meta-data decides in sendHttp whether hbdtmd5 is
		// added. If the lookup throws, msg keeps its earlier value, which is null on first use and
		// so not equal to "feiEncrypt"; the field is then added.
		try {
			appinfo = getActivity()
					.getPackageManager()
					.getApplicationInfo(getActivity().getPackageName(),
							PackageManager.GET_META_DATA);
			msg = appinfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 网络请求对象
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		// 录音初始化
		anim = (ImageView) view.findViewById(R.id.anim_voice);
		// anim and ad are static, so the recording code shows and stops the views of the most
		// recently created instance.
		ad = (AnimationDrawable) anim.getDrawable();
		woyaobang_list = (XListView) view.findViewById(R.id.woyaobang_list);
		zb_say = (EditText) view.findViewById(R.id.zb_say);
		host_say = (LinearLayout) view.findViewById(R.id.host_say);
		wenzi = (Button) view.findViewById(R.id.wenzi);
		audio = (Button) view.findViewById(R.id.audio);
		video = (Button) view.findViewById(R.id.video);
		go_top = (ImageButton) view.findViewById(R.id.go_top);
		woyaobang_list.setPullRefreshEnable(true);
		woyaobang_list.setPullLoadEnable(true);
		woyaobang_list.setXListViewListener(this);
		adapter = new ZbListAdapter(getActivity(), list);
		woyaobang_list.setAdapter(adapter);

		param = new HashMap<String, String>();
		param.put("h_id", id);
		// show=1 is sent only while BMLiveActivity.see_num is 0. Setting it to 1 right after means
		// later instances and reloads omit it.
		if (BMLiveActivity.see_num == 0) {
			param.put("show", "1");
		}
		// This first load sends no page parameter, and current_state starts as REFRESH, so the
		// reply replaces the list.
		new NetWorkTask(this, getActivity()).execute(Integer.valueOf(4044),
				param, Integer.valueOf(0));
		BMLiveActivity.see_num = 1;
		// Role "1" shows the host_say bar and hides the comment box, and "0" does the reverse. Any
		// other or missing role leaves the layout's defaults.
		if ("1".equals(sp.getString("role", ""))) {
			zb_say.setVisibility(View.GONE);
			host_say.setVisibility(View.VISIBLE);
		} else if ("0".equals(sp.getString("role", ""))) {
			zb_say.setVisibility(View.VISIBLE);
			host_say.setVisibility(View.GONE);
		}

		/* 回到顶端按键监听 */
		go_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status is 0 only while the first visible row is past the top, as set in
				// onScroll, so the button does nothing when the list is already at the top.
				// Otherwise it jumps to row 0 and reloads page 1 on a new thread, the same way
				// onRefresh does.
				if (status == 0) {
					woyaobang_list.setSelection(0);
					go_top.setVisibility(View.GONE);
					loadedData = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							current_state = REFRESH;
							param.clear();
							param.put("h_id", id);
							param.put("page", "1");
							new NetWorkTask(WYBFragment.this, getActivity())
									.execute(Integer.valueOf(4044), param,
											Integer.valueOf(0));

						}
					}).start();
				}
			}
		});
		woyaobang_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// status also gates polling: message 1 reloads page 1 only while status is 1, so a
				// reader who has scrolled down keeps their place.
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
		recorder = new Mp3Recorder();
		// Holding the audio button records to the same fixed path each time,
		// AudioRecorder/recording.mp3 under external storage.
		audio.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// flag marks a recording that the touch still owns, and flag2 lets the one-minute
				// message act; both are reset here. Message 2 is then rescheduled 60,000 ms ahead,
				// after any earlier one is removed.
				case MotionEvent.ACTION_DOWN:
					System.out.println("down~~~~");
					try {
						flag = true;
						flag2 = true;
						startTime = System.currentTimeMillis();
						path = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/"
								+ "AudioRecorder/recording.mp3";
						recorder.startRecording(path);
						anim.setVisibility(View.VISIBLE);
						ad.start();
						myHandler.removeMessages(2);
						myHandler.sendEmptyMessageDelayed(2, 1000 * 60);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("up~~~");
					// flag is false when message 2 has already stopped and uploaded the recording
					// at one minute, so lifting the finger then does nothing. Setting flag2 to
					// false makes a message 2 that is still queued do nothing when it fires.
					if (flag) {
						flag2 = false;
						try {
							recorder.stopRecording();
							anim.setVisibility(View.GONE);
							ad.stop();
							audio_file = new File(path);
							// Holds shorter than 2,000 ms are dropped. A 1,500 ms hold gives 1500
							// < 2000, so the file is deleted and a toast shown; a 3,000 ms hold
							// passes and sendHttp uploads the file.
							if (System.currentTimeMillis() - startTime < 2 * 1000) {
								Toast.makeText(getActivity(), "时间太短",
										Toast.LENGTH_SHORT).show();
								flag2 = false;
								audio_file.delete();
							} else {
								sendHttp();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				// A cancelled gesture removes the pending one-minute message, stops recording and
				// deletes the file, so nothing is uploaded.
				case MotionEvent.ACTION_CANCEL:
					myHandler.removeMessages(2);
					try {
						recorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					anim.setVisibility(View.GONE);
					ad.stop();
					path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/"
							+ "AudioRecorder/recording.mp3";
					audio_file = new File(path);
					audio_file.delete();
					break;
				}// end switch
				// Returning true consumes every touch event, so the OnClickListener set on audio
				// below never gets a click from this button.
				return true;
			}
		});

		/*** 输入要帮说话的listener */
		zb_say.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in goes to LoginActivity. Otherwise the comment dialog
				// opens with request code 1, and its return reloads the list in onActivityResult;
				// u_id falls back to "0" when no id is stored.
				boolean islogin = sp.getBoolean("islogin", false);
				if (!islogin) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("u_id", sp.getString("id", "0"));
					bundle.putString("h_id", id);
					Intent intent = new Intent(getActivity(),
							BMZBSayDialogActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.fade_out_long_animation);
				}
			}
		});
		wenzi.setOnClickListener(this);
		audio.setOnClickListener(this);
		video.setOnClickListener(this);
		return view;
	}

	/** 定时循环刷新handler */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// REFRESH replaces the whole list with the page-1 items and resets currentPage to 1,
			// so the next load-more asks for page 2.
			if (msg.what == REFRESH) {
				List<SeeProBean> fulllist = (List<SeeProBean>) msg.obj;

				currentPage = 1;
				list.clear();
				list.addAll(fulllist);
				woyaobang_list.stopRefresh();
				adapter.notifyDataSetChanged();
				// The "too fast" toast appears only while online and while loadedData is false.
				// onRefresh and the go-to-top button both set loadedData to true before they
				// reload.
				if (NetUtil.checkNet(getActivity())) {
					if (!loadedData) {
						Toast.makeText(getActivity(), "您操作太快，请休息一会儿吧",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else if (msg.what == STOP_REFRESH) {
				// When offline, a toast explains the stopped refresh, but it is skipped when the
				// fragment has no activity.
				woyaobang_list.stopRefresh();
				if (!NetUtil.checkNet(getActivity())) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == LOADMORE_OK) {
				System.out.println("上啦加載全鏡頭5=======");

				// msg.obj holds json.info from onNetWorkResponse, which is the page requested in
				// onLoadMore.
				List<SeeProBean> morelist = (List<SeeProBean>) msg.obj;
				System.out.println(morelist.size() + "fff");
				// Each shown item's id is compared with each new item's id. On a match the new
				// item is removed by index, and whatever remains is appended.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < morelist.size(); j++) {
						if (list.get(i).id
								.equals(morelist.get(j).id)) {
							morelist.remove(j);
						}
					}
				}
				System.out.println(morelist.size() + "eee");
				list.addAll(morelist);
				woyaobang_list.stopLoadMore();
				adapter.notifyDataSetChanged();

				// Clearing condition lets the next onLoadMore start. currentPage is saved to
				// "fullyeshu" so that an offline load-more later reuses this page number.
				condition = false;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("currentPage", currentPage);
				editor.commit();
			} else if (msg.what == STOP_LOADMORE) {

				condition = false;
				// A failed load-more steps currentPage back so the same page is requested next
				// time. For example, a failure on page 3 leaves 2, and the next onLoadMore
				// increments it back to 3. Page 1 is never lowered.
				if (currentPage > 1) {
					currentPage--;
				}
				woyaobang_list.stopLoadMore();
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == 1) {
				System.out.println("10秒刷新！！！！！！");
				// Polling refreshes only while the list is at the top (status 1) and no load-more
				// is pending. Otherwise it just stops the refresh indicator so the reader's
				// position is kept.
				if (status == 1 && !condition) {

					current_state = REFRESH;
					// Polling builds its own map instead of clearing the shared param.
					Map<String, String> pollParam = new HashMap<String, String>();
					pollParam.put("h_id", id);
					pollParam.put("page", "1");
					new NetWorkTask(WYBFragment.this, getActivity()).execute(
							Integer.valueOf(4044), pollParam, Integer.valueOf(0));
				} else {
					// While a load-more is pending (condition true), current_state stays at
					// LOADMORE_OK, so that reply is still appended rather than discarded.
					if (!condition) {
						current_state = STOP_REFRESH;
					}
					Message msg_stop_refresh = myHandler
							.obtainMessage(STOP_REFRESH);
					msg_stop_refresh.sendToTarget();
				}
			} else if (msg.what == 2) {
				System.out.println("what == 2");
				// If flag2 is still true when this fires, the recording reached one minute without
				// the finger being lifted.
				if (flag2) {

					System.out.println("你会发几次呢？？？？？？");
					try {
						recorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// flag is cleared so the later ACTION_UP does not stop or upload the recording
					// a second time.
					flag = false;
					anim.setVisibility(View.GONE);
					ad.stop();
					path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/"
							+ "AudioRecorder/recording.mp3";
					audio_file = new File(path);
					sendHttp();
					Toast.makeText(getActivity(), "1分钟时间到！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		sp = getActivity().getSharedPreferences("hbdt",
				Context.MODE_PRIVATE);
		// A new Timer is built on each resume because onPause cancels the old one, and a cancelled
		// Timer cannot schedule again. The first poll runs 10,000 ms after resume and then every
		// 15,000 ms. The task only posts message 1, so the work itself runs in myHandler.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = myHandler.obtainMessage(1);
				msg.sendToTarget();
			}
		};
		timer.schedule(timerTask, 10000, 15000);
		// The host role always gets the host controls. For other users, the static isComment flag
		// hides both inputs and shows a toast when it is false.
		if ("1".equals(sp.getString("role", ""))) {
			zb_say.setVisibility(View.GONE);
			host_say.setVisibility(View.VISIBLE);
		} else if (isComment == false) {
			System.out.println(isComment);
			zb_say.setVisibility(View.GONE);
			host_say.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "当前直播已禁止发布信息",
					Toast.LENGTH_SHORT).show();
		} else {
			zb_say.setVisibility(View.VISIBLE);
			host_say.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** The loaded data. */
	private boolean loadedData = true;

	/**
	 * 处理本次请求服务器后返回的数据
	 * 
	 * @param requestId
	 *            当前向服务器发出的请求ID
	 * @param response
	 *            返回的响应对象
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response stops whichever indicator current_state points at. STOP_LOADMORE also
		// clears condition and steps currentPage back.
		if (response != null) {
			responseText = response.toString();
			System.out.println(responseText);
			switch (requestId) {
			case 4044:

				if (response != null) {
					System.out.println("我要帮列表：" + response.toString());
					Gson gson = new Gson();
					SeeProJson json = gson.fromJson(responseText,
							SeeProJson.class);

					// The reply is accepted when its text contains "1001" anywhere; only then are
					// items posted to myHandler.
					if (responseText.contains("1001")) {
						if (json != null) {

							// For users who are not hosts, an iscomment of "0" hides both inputs
							// and shows json.msg if it is non-empty. Any other value shows the
							// comment box.
							if ("1".equals(sp.getString("role", ""))) {
								zb_say.setVisibility(View.GONE);
								host_say.setVisibility(View.VISIBLE);
							} else if ("0".equals(json.iscomment)) {
								if (json.msg != null && !"".equals(json.msg)) {
									Toast.makeText(getActivity(), json.msg,
											Toast.LENGTH_SHORT).show();
								}

								zb_say.setVisibility(View.GONE);
								host_say.setVisibility(View.GONE);
							} else {
								zb_say.setVisibility(View.VISIBLE);
								host_say.setVisibility(View.GONE);
							}

							// current_state chooses the handler message: REFRESH replaces the list
							// and LOADMORE_OK appends. Any other value, such as STOP_REFRESH from
							// the polling branch, posts nothing.
							if (current_state == REFRESH) {
								Message msg = Message.obtain();
								msg.what = REFRESH;
								msg.obj = json.info;
								myHandler.sendMessage(msg);
							} else if (current_state == LOADMORE_OK) {
								System.out.println("上啦加載全鏡頭4=======");

								Message msg = Message.obtain();
								msg.what = LOADMORE_OK;

								msg.obj = json.info;
								myHandler.sendMessage(msg);
							}
						}
					} else {
						// A rejected reply during a load-more still sends STOP_LOADMORE, which is
						// what clears condition. Without it, onLoadMore would never send another
						// request.
						if (current_state == LOADMORE_OK) {
							Message msg_stop_loadmore = Message.obtain();
							msg_stop_loadmore.what = STOP_LOADMORE;
							myHandler.sendMessage(msg_stop_loadmore);
						}
						if ((json != null) && (json.msg != null)
								&& !"".equals(json.msg)) {
							Toast.makeText(getActivity(), json.msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;

			default:
				break;
			}
		} else {
			if (current_state == REFRESH) {
				Message msg_stop_refresh = Message.obtain();
				msg_stop_refresh.what = STOP_REFRESH;
				myHandler.sendMessage(msg_stop_refresh);
			} else if (current_state == LOADMORE_OK) {
				Message msg_stop_loadmore = Message.obtain();
				msg_stop_loadmore.what = STOP_LOADMORE;
				myHandler.sendMessage(msg_stop_loadmore);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned activity reloads the list without a page parameter, whatever the request
		// code or result. current_state is not set here, so the reply is routed by whatever the
		// last request left there.
		super.onActivityResult(requestCode, resultCode, data);
		param.clear();
		param.put("h_id", id);
		System.out.println("我的id是几啊~~~~" + id);
		new NetWorkTask(this, getActivity()).execute(Integer.valueOf(4044),
				param, Integer.valueOf(0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Both buttons open activities for a result, code 1 for the text dialog and 2 for video,
		// so their return reloads the list through onActivityResult.
		switch (v.getId()) {
		case R.id.wenzi:
			Bundle bundle = new Bundle();
			bundle.putString("u_id", sp.getString("id", "0"));
			bundle.putString("h_id", id);
			Intent intent = new Intent(getActivity(),
					BMZBSayDialogActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.fade_out_long_animation);
			break;
		case R.id.video:
			Intent intent2 = new Intent(getActivity(), TestBasicVideo2.class);
			intent2.putExtra("u_id", sp.getString("id", "0"));
			intent2.putExtra("h_id", id);
			startActivityForResult(intent2, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * 录音传值
	 */
	public void sendHttp() {
		// The voice file is attached only if it exists. u_id and h_id are always sent, with u_id
		// as "" when no id is stored.
		AjaxParams params = new AjaxParams();
		if (audio_file != null && audio_file.exists()) {
			System.out.println("9999999999");
			try {
				params.put("voice", audio_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.put("u_id", sp.getString("id", ""));
		params.put("h_id", id);

		TreeMap<String, String> map_md5 = new TreeMap<String, String>();
		// Unless the app_md5 meta-data equals "feiEncrypt", hbdtmd5 is computed by MD5.MD5fh over
		// u_id and h_id. The TreeMap iterates its keys in sorted order, h_id before u_id.
		if (!"feiEncrypt".equals(msg)) {
			map_md5.put("u_id", sp.getString("id", ""));
			map_md5.put("h_id", id);
			params.put("hbdtmd5", MD5.MD5fh(map_md5));
			map_md5.clear();
		}

		FinalHttp http = new FinalHttp();
		http.post(UrlStrings.getUrl(4047), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							String result = (String) t;
							// The upload is accepted when the reply text contains "1001". A failed
							// String cast or any other exception falls into the catch and shows
							// nothing.
							if (result.contains("1001")) {
								// flag2 is cleared so a queued one-minute message does nothing.
								// The recording is then deleted and the list reloaded.
								flag2 = false;
								Toast.makeText(getActivity(), "提交成功！",
										Toast.LENGTH_SHORT).show();
								if (audio_file != null && audio_file.exists()) {
									audio_file.delete();
								}
								param.clear();
								param.put("h_id", id);
								new NetWorkTask(WYBFragment.this, getActivity())
										.execute(Integer.valueOf(4044), param,
												Integer.valueOf(0));
							} else {
								System.out.println("result::::::" + result);
								Toast.makeText(getActivity(), "提交失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The failure toast shows errorNo, and the recording file is kept.
						Toast.makeText(getActivity(),
								"网络错误，提交失败!" + errorNo, Toast.LENGTH_SHORT)
								.show();
						System.out.println(strMsg);
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause!!!!!!!!!!!!!!");
		// Both are cancelled here; otherwise the timer would keep posting poll messages to
		// myHandler while the fragment is paused.
		timer.cancel();
		timerTask.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("全镜头destroy!!!!!!!!!!!!!!");
		// asyncLoader, imageLoader and isPlaying are static on ZbListAdapter, so this cleanup acts
		// on state that every adapter instance shares.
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
	public void onRefresh() {
		System.out.println("下拉刷新全鏡頭========");
		// The reload runs on a new thread, which sets current_state to REFRESH before the request
		// so the reply replaces the list.
		loadedData = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				current_state = REFRESH;
				param.clear();
				param.put("h_id", id);
				param.put("page", "1");
				new NetWorkTask(WYBFragment.this, getActivity()).execute(
						Integer.valueOf(4044), param, Integer.valueOf(0));

			}
		}).start();

	}

	/** The condition. */
	boolean condition = false;

	@Override
	public void onLoadMore() {
		System.out.println("上啦加載全鏡頭=======");
		// condition blocks overlapping load-more calls. It is cleared only by LOADMORE_OK or
		// STOP_LOADMORE; a failed reply sends STOP_LOADMORE.
		if (!condition) {
			// Any running adapter load is cancelled before the next page is requested.
			if (ZbListAdapter.asyncLoader != null) {
				ZbListAdapter.asyncLoader.cancel(true);
			}
			condition = true;
			// Offline, the page is taken from the last page saved after a load-more succeeded.
			// Online, it goes up by one; a failed load-more steps it back first.
			if (!NetUtil.checkNet(getActivity())) {
				currentPage = preferences.getInt("currentPage", 1);
			} else {
				currentPage++;
			}

			System.out.println("上啦加載全鏡頭=======currentPage" + currentPage);

			new Thread(new Runnable() {
				@Override
				public void run() {
					// current_state is set to LOADMORE_OK so the reply is appended. param carries
					// the page number chosen above.
					current_state = LOADMORE_OK;
					param.clear();
					param.put("h_id", id);
					param.put("page", currentPage + "");
					System.out.println("上啦加載全鏡頭2=======");
					new NetWorkTask(WYBFragment.this, getActivity()).execute(
							Integer.valueOf(4044), param, Integer.valueOf(0));
					System.out.println("上啦加載全鏡頭3=======");

				}
			}).start();
		}
	}
}
