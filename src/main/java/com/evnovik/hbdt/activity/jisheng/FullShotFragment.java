/*
 * Shows the feed of one live event as a pull-to-refresh list and, for a host, records and uploads
 * voice messages. Every list request is request 4034 through NetWorkTask, built from the shared
 * param map. The reply comes back to onNetWorkResponse, which forwards it to myHandler; the
 * handler replaces the list on refresh or appends only new ids on load-more. current_state must be
 * set before each request, because it decides how that request's reply is applied. A Timer started
 * in onResume posts message 1 every 15 s, and the handler turns that into a refresh whenever the
 * list is at the top.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.evnovik.hbdt.R;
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
 * One object acts as the network callback, the XListView pull listener and the click handler, so
 * each NetWorkTask is built with this fragment as its target.
 */
@SuppressLint("ValidFragment")
public class FullShotFragment extends Fragment implements INetWorkCallBack, XListView.IXListViewListener, View.OnClickListener {
	
	private XListView fullshot_list;//全景头listview
	private ImageButton go_top;
	private ImageView zb_say;//发布留言img按钮
	private ZbListAdapter adapter;//全景头adapter
	private List<SeeProBean> list = new ArrayList<SeeProBean>();
	/**
	 * Rewritten on every onScroll call, and read by the go-top button and the periodic poll.
	 */
	private int status = 1; // 记录listview当前的位置 0-不在顶部   1-在顶部
	/**
	 * One map serves every 4034 request; each caller clears it and refills it just before starting
	 * its task.
	 */
	private Map<String,String> param;
	private SharedPreferences sp;
	private SharedPreferences preferences;//用户缓存最大期数
	private SharedPreferences.Editor editor;//sp 编辑
	private String id;//活动id
	private NetWorkConnector connector;
	private LinearLayout host_say;
	private Button wenzi;
	private Button audio;
	private Button video;
	private Mp3Recorder recorder;
	private String path;
	private String voice_len;
	private File audio_file;
	private int i = 0;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Set on press; the 60 s timeout clears it, so the later release neither stops the recorder
	 * again nor uploads a second time.
	 */
	private boolean flag = true;
	/**
	 * True while the button is held; release clears it, so a pending timeout message does nothing.
	 */
	private boolean flag2 = true;
	/**
	 * The REFRESH handler shows the too-fast toast only while this is false; go-top and
	 * pull-refresh set it to true.
	 */
	private boolean loadedData = true;
	/**
	 * Read in onResume to choose whether a non-host sees the message button.
	 */
	public static boolean isComment = true;//直播是否可以发布消息

	/**
	 * Time of the press, used on release to enforce the 2 s minimum.
	 */
	public static long startTime;
	public static AnimationDrawable ad;
	public static ImageView anim;
	
	private AnimationDrawable anim_voice;
	
	/**
	 * These four codes are the what values of handler messages and also the values of
	 * current_state.
	 */
	private final int STOP_REFRESH = 7777;//停止刷新ListView
	private final int STOP_LOADMORE = 9999;//停止加载更多ListView
	private final int REFRESH = 6666;//刷新ListView
	private final int LOADMORE = 8888;//加载更多ListView
	private String str;
	/**
	 * Reset to 1 by each refresh and saved to preferences after each successful load-more, so a
	 * load-more while offline can reuse it.
	 */
	private int currentPage = 1;//当前期数
	/**
	 * REFRESH makes a successful reply replace the list and LOADMORE makes it append; with any
	 * other value a successful reply only updates the buttons.
	 */
	private int current_state = REFRESH;//网络请求状态

	/**
	 * The id travels in the arguments Bundle, which Android restores when the fragment is
	 * recreated.
	 */
	public static FullShotFragment newInstance(String idd){
		FullShotFragment f = new FullShotFragment();
		Bundle args = new Bundle();
		args.putString("id", idd);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance, since that is what puts the id into the
		// arguments.
		id = getArguments().getString("id");
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fullshot_xml, container,false);
		// This file holds only currentPage, written after each load-more.
		preferences = getActivity().getSharedPreferences("fullyeshu", Context.MODE_PRIVATE);//缓存最大期数
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		try {
			// Reads the app_md5 meta-data into the static msg; sendHttp skips the hbdtmd5
			// signature when it equals "feiEncrypt".
			appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		
		anim = (ImageView) view.findViewById(R.id.anim_voice);
		// The cast requires the anim_voice image to hold an AnimationDrawable.
		ad = (AnimationDrawable) anim.getDrawable();
		
		fullshot_list = (XListView) view.findViewById(R.id.fullshot_list);
		zb_say = (ImageView) view.findViewById(R.id.zb_say);
		host_say = (LinearLayout) view.findViewById(R.id.host_say);
		wenzi = (Button) view.findViewById(R.id.wenzi);
		audio = (Button) view.findViewById(R.id.audio);
		video = (Button) view.findViewById(R.id.video);
		go_top = (ImageButton) view.findViewById(R.id.go_top);
		
		//回到顶端按钮
		go_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when scrolled away from the top: it jumps to the first row, then asks
				// for page 1.
				if(status==0){
					fullshot_list.setSelection(0);
					go_top.setVisibility(View.GONE);
					loadedData = true;
					
					// The request is started on the main thread, like the poll and the other
					// requests that share param, so each sends the values it has just set.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							current_state = REFRESH;
							
							param.clear();
							param.put("a_id", id);
							param.put("page", "1");
							
							new NetWorkTask(FullShotFragment.this,getActivity()).execute(4034,param,0);
						}
					});
				}
			}
		});
		
	    //ListView的滑动监听
		fullshot_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					Log.e("log", "滑到顶部");
					status = 1;
					go_top.setVisibility(View.GONE);
				}else{
					status = 0;
					go_top.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//refresh 和  loadmore    初始化
		fullshot_list.setPullRefreshEnable(true);
		fullshot_list.setPullLoadEnable(true);
		//监听fullshot_list
		fullshot_list.setXListViewListener(this);
		adapter = new ZbListAdapter(getActivity(), list);
		fullshot_list.setAdapter(adapter);
		
		param = new HashMap<String, String>();
		param.put("a_id", id);
		
		// LiveActivity.see_num is static and set to 1 just below, so "show" goes out only on the
		// first entry; this first request has no page key and uses the default current_state
		// REFRESH.
		if(LiveActivity.see_num == 0 ){
			param.put("show", "1");//第一次登入设置为显示一期
		}
		
		new NetWorkTask(this,getActivity()).execute(4034,param,0);
		LiveActivity.see_num = 1;//标记已进入过直播间
		
		// "1" is a host and "0" a viewer; any other role leaves both views as inflated.
		if("1".equals(sp.getString("role", ""))){//是主播，则显示状态为主播发言
			zb_say.setVisibility(View.GONE);
			host_say.setVisibility(View.VISIBLE);
		}else if("0".equals(sp.getString("role", ""))){//不是主播，则显示发布留言按钮
			zb_say.setVisibility(View.VISIBLE);
			host_say.setVisibility(View.GONE);
		}
		
		recorder = new Mp3Recorder();
				
		//语音录制：按下--录音  放开--发送
		audio.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("SdCardPath")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action){
				// Each press records again to the same fixed path, which overwrites the last file.
				// Earlier timeout messages are removed first, so a timeout from a previous press
				// cannot cut this one short.
				case MotionEvent.ACTION_DOWN:
					try {
						flag = true;
						flag2 = true;
						startTime = System.currentTimeMillis();
						
						path = Environment.getExternalStorageDirectory()//SD卡
								.getAbsolutePath() + "/" + "AudioRecorder/recording.mp3";
						
						recorder.startRecording(path);
						anim.setVisibility(View.VISIBLE);
						ad.start();
						
						myHandler.removeMessages(2);
						//60S后发送消息，即到达最大录音时长
						myHandler.sendEmptyMessageDelayed(2, 60000);

					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:
					// If flag is false, the 60 s timeout has already stopped and sent this
					// recording.
					if(flag){
						flag2 = false;
						try {
							recorder.stopRecording();
							anim.setVisibility(View.GONE);
							ad.stop();
							
							audio_file = new File(path);
							long endTime = System.currentTimeMillis();
							
							//录音时长过短提示
							if(endTime-startTime < 2000){//两秒
								Toast.makeText(getActivity(), "时间太短", Toast.LENGTH_SHORT).show();
								flag2 = false;
								audio_file.delete();
								break;
							}
							
							sendHttp();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// Consuming the down event is what lets this listener receive the matching up
				// event.
				return true;
			}
		});
				
		//发布留言按钮
		zb_say.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//把dialogFragment添加到碎片管理器
				LiveSayDialogFragment.newInstance().show(getFragmentManager(), "dialogTag2");
			}
		});
		
		wenzi.setOnClickListener(this);
		audio.setOnClickListener(this);
		video.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		
		// A new Timer is built on each resume because onPause cancels the old one, and a cancelled
		// Timer cannot be scheduled again.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the timer's thread; posting message 1 moves the work to the
				// main thread.
				Message msg = myHandler.obtainMessage(1);
				msg.sendToTarget();
			}
		};
		//20s后开始，每15s发送1次Message，主线程收到后向服务器发送请求 
        timer.schedule(timerTask,20000,15000); 
		
		if("1".equals(sp.getString("role", ""))){
			zb_say.setVisibility(View.GONE);
			host_say.setVisibility(View.VISIBLE);
		}else{
			// For non-hosts, visibility here comes from the static isComment, while a 4034 reply
			// sets it from the server's iscomment.
			if(isComment){
				zb_say.setVisibility(View.VISIBLE);
				host_say.setVisibility(View.GONE);
			}else{
				System.out.println(isComment);
				zb_say.setVisibility(View.GONE);
				host_say.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "当前直播已禁止发布信息", Toast.LENGTH_SHORT).show();
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			//刷新listview
			if(msg.what == REFRESH){
				List<SeeProBean> fulllist = (List<SeeProBean>) msg.obj; 
				// After a refresh the list holds page 1, so the next load-more asks for page 2.
				currentPage = 1;
				
				list.clear();
				
				for (int i = 0; i < fulllist.size(); i++) {
					// Every incoming bean gets rows set to false before display, and load-more
					// does the same.
					fulllist.get(i).rows = false;
				}
				
				list.addAll(fulllist);
				fullshot_list.stopRefresh();
				
				adapter.notifyDataSetChanged();
				
				// The too-fast toast appears only when the network is up and loadedData is false.
				if(NetUtil.checkNet(getActivity())){
					if(!loadedData){
						Toast.makeText(getActivity(), "您操作太快，请休息一会儿吧", Toast.LENGTH_SHORT).show();
					}
				}
			}else if(msg.what == STOP_REFRESH){
				fullshot_list.stopRefresh();
				// STOP_REFRESH comes from the poll when not at the top and from failed replies; it
				// warns only when there is no network.
				if(!NetUtil.checkNet(getActivity()) && getActivity() != null){
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == LOADMORE){//上拉加载listview
				System.out.println("上啦加載全鏡頭5=======");
				List<SeeProBean> morelist2 = (List<SeeProBean>) msg.obj;
				System.out.println(morelist2.size()+ "fff");
				
				// Removes from the new page every bean whose id is already listed; j-- rechecks
				// the element that shifts into slot j. Example: list ids [5,4] and new [4,3,4] end
				// as [3]. It needs non-null ids on the listed beans.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < morelist2.size(); j++) {
						if(list.get(i).id.equals(morelist2.get(j).id)){
							morelist2.remove(j);
							j--;
						}
					}
				}
				
				for (int i = 0; i < morelist2.size(); i++) {
					morelist2.get(i).rows = false;
				}
				System.out.println(morelist2.size()+ "eee");
				
				list.addAll(morelist2);
				fullshot_list.stopLoadMore();
				adapter.notifyDataSetChanged();
				// Clearing condition lets the next load-more start and lets the poll refresh
				// again.
				condition = false;
				
				// This local editor works on the fullyeshu preferences, not the hbdt editor field.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("currentPage", currentPage);
				editor.commit();
				
			}else if(msg.what == STOP_LOADMORE){
				// Cleared on failure too; otherwise no later load-more or poll refresh would run.
				condition = false;
				fullshot_list.stopLoadMore();
				
				if(!NetUtil.checkNet(getActivity())){
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1){
				System.out.println("10秒刷新！！！！！！");
				// The periodic poll only refreshes while the list is scrolled to the top.
				// Otherwise, unless a load-more is pending, it sends STOP_REFRESH, so a position
				// the user scrolled to is never replaced.
				if (status == 1 && !condition) {
					current_state = REFRESH;
					param.clear();
					param.put("a_id", id);
					param.put("page", "1");
					new NetWorkTask(FullShotFragment.this,getActivity()).execute(4034,param,0);
				}else if(!condition){
					// A 4034 reply that arrives after this is not applied to the list until
					// another request sets current_state again.
					current_state = STOP_REFRESH;
					Message msg2 = myHandler.obtainMessage(STOP_REFRESH);
					msg2.sendToTarget();
				}
			}else if(msg.what == 2){
				// Still true means the button is held at 60 s. Stopping here and clearing flag
				// makes the later release a no-op.
				if(flag2){
					try {
						recorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					flag = false;
					anim.setVisibility(View.GONE);
					ad.stop();
					
					path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AudioRecorder/recording.mp3";
					
					audio_file = new File(path);
					sendHttp();
					Toast.makeText(getActivity(), "1分钟时间到！", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}; 
	
	@Override
	public void onNetWorkResponse(int requestId,Object response) {
		if(null != response){
			str = response.toString();
			System.out.println(str);
			switch (requestId) {
			case 4034:
				if(null != response){
					Gson gson = new Gson();
					// The body is parsed before the status is checked; success is decided by the
					// substring "1001" anywhere in the raw text.
					SeeProJson json = gson.fromJson(str, SeeProJson.class);
					
					if(str.contains("1001")){
						if(null != json){
							//判断是否是主播发送语音 等按钮
							if("1".equals(sp.getString("role", ""))){//是主播，则显示状态为主播发言
								zb_say.setVisibility(View.GONE);
								host_say.setVisibility(View.VISIBLE);
							}else{
								//判断是否禁止发布api
								if("0".equals(json.iscomment)){//禁止
									if(null != json.msg && !"".equals(json.msg)){
										Toast.makeText(getActivity(), json.msg, Toast.LENGTH_SHORT).show();
									}
									zb_say.setVisibility(View.GONE);
									host_say.setVisibility(View.GONE);
								}else{//允许
									zb_say.setVisibility(View.VISIBLE);
									host_say.setVisibility(View.GONE);
								}
							}
							
							//刷新listview
							if(current_state == REFRESH){
								// The parsed list goes to myHandler as a message, and the handler
								// applies it.
								Message msg = Message.obtain();
								msg.what = REFRESH;
								msg.obj = json.info;
								myHandler.sendMessage(msg);
								
							}else if(current_state == LOADMORE){//上拉加载
								System.out.println("上啦加載全鏡頭4=======");
								Message msg = Message.obtain();
								msg.what = LOADMORE;
								msg.obj = json.info;
								myHandler.sendMessage(msg);
							}
						}
					}else{
						if(null != json && json.msg != null && !"".equals(json.msg)){
							Toast.makeText(getActivity(), json.msg, Toast.LENGTH_SHORT).show();
						}
						// On a non-success reply, the indicator matching the pending request is
						// stopped.
						myHandler.sendEmptyMessage(current_state == LOADMORE ? STOP_LOADMORE : STOP_REFRESH);
					}
				}
				break;
			default:

			}	
		}else{//服务器响应错误，都要通知主线程，否则可能一直卡着。不会出现停不下来
			if(current_state == REFRESH){
				Message msg_stop_refresh = Message.obtain();
				msg_stop_refresh.what = STOP_REFRESH;
				myHandler.sendMessage(msg_stop_refresh);
			}else if(current_state == LOADMORE){//上拉加载
				Message msg_stop_loadmore = Message.obtain();
				msg_stop_loadmore.what = STOP_LOADMORE;
				myHandler.sendMessage(msg_stop_loadmore);
			}
		}
	}
	
	/**
	 * Static fields, filled in onCreateView and read by sendHttp.
	 */
	private static String msg;
	private static ApplicationInfo appInfo;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity result leaves param without a page key; only the two result pairs below
		// start a refresh.
		param.clear();
		param.put("a_id", id);
		System.out.println("我的id是几啊~~~~"+id);
		// Returns from ZBSayDialogActivity (request 1) with result 2, or from TestBasicVideo
		// (request 2) with result 3, reload the feed.
		if(resultCode == 2 && requestCode == 1){
			current_state = REFRESH;
			new NetWorkTask(this,getActivity()).execute(4034,param,0);
		}
		if(requestCode == 2 && resultCode == 3){
			current_state = REFRESH;
			new NetWorkTask(this,getActivity()).execute(4034,param,0);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wenzi:
			// 进入直播文字发布界面
			Bundle bundle2 = new Bundle();
			// The user id comes from the hbdt preferences and defaults to "0".
			bundle2.putString("u_id", sp.getString("id", "0"));
			bundle2.putString("a_id", id);
			Intent intent2 = new Intent(getActivity(),ZBSayDialogActivity.class);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 1);
			getActivity().overridePendingTransition(R.anim.slide_left_in,  
                    R.anim.fade_out_long_animation);  
			break;
		case R.id.video:
			Intent intent3 = new Intent(getActivity(), TestBasicVideo.class);
			intent3.putExtra("u_id", sp.getString("id", "0"));
			intent3.putExtra("a_id", id);
			startActivityForResult(intent3, 2);
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void sendHttp() {
		AjaxParams params = new AjaxParams();
		if (audio_file != null && audio_file.exists()) {
			try {
				params.put("voice", audio_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.put("u_id", sp.getString("id", ""));
		params.put("a_id", id);
		
		// A TreeMap keeps keys sorted, so a_id comes before u_id in whatever MD5.MD5fh builds from
		// the map.
		TreeMap<String, String> map_md5 = new TreeMap<>();
		
		if(!"feiEncrypt".equals(msg)){
			map_md5.put("u_id", sp.getString("id", ""));
			map_md5.put("a_id", id);
			params.put("hbdtmd5", MD5.MD5fh(map_md5));
			map_md5.clear();
		}
		
		FinalHttp fh = new FinalHttp();
		fh.post(UrlStrings.getUrl(4035), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// A reply that is not a String throws here and is caught by the catch
							// block below.
							String result = (String) t;
							if (result.contains("1001")) {
								Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_SHORT).show();
								if (audio_file != null && audio_file.exists()) {
									audio_file.delete();
								}
								
								// The reload carries no page key, and current_state is set to
								// REFRESH so the reply replaces the list.
								param.clear();
								param.put("a_id", id);
								current_state = REFRESH;
								new NetWorkTask(FullShotFragment.this,getActivity()).execute(4034,param,0);
								
							} else {
								Toast.makeText(getActivity(), "提交失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The library's error number is appended to the toast text.
						Toast.makeText(getActivity(),"网络错误，提交失败!" + errorNo, Toast.LENGTH_SHORT).show();
						System.out.println(strMsg);
					}
				});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause!!!!!!!!!!!!!!");
		// Polling stops while the fragment is paused; onResume starts a fresh timer.
		timer.cancel();
		timerTask.cancel();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("全镜头destroy!!!!!!!!!!!!!!");
		// The adapter's loaders are static, so destroying this fragment cancels the shared task
		// and clears both the memory and disc image caches.
		if(ZbListAdapter.asyncLoader != null){
			ZbListAdapter.asyncLoader.cancel(true);
		}
		//清理本地图片缓存
		if(ZbListAdapter.imageLoader != null){
			ZbListAdapter.imageLoader.clearMemoryCache();
			ZbListAdapter.imageLoader.clearDiscCache();
		}
	}

	@Override
	public void onRefresh() {
		System.out.println("下拉刷新全鏡頭========");
		loadedData = true;
		
		// Posting runs the request on the main thread, the same way as the poll and load-more
		// requests that share param.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				current_state = REFRESH;
				
				param.clear();
				param.put("a_id", id);
				param.put("page", "1");
				
				new NetWorkTask(FullShotFragment.this,getActivity()).execute(4034,param,0);
			}
		});
	}
	
	/**
	 * True while a load-more request is pending. onLoadMore sets it, and the LOADMORE and
	 * STOP_LOADMORE handlers clear it; the poll also waits while it is set.
	 */
	boolean condition = false;
	
	@Override
	public void onLoadMore() {
		
		System.out.println("上啦加載全鏡頭=======");
		
		// Repeated pull-ups while a page is pending are ignored.
		if(condition == false){
			// Any running adapter loader is cancelled before the next page is requested.
			if(ZbListAdapter.asyncLoader != null){
				ZbListAdapter.asyncLoader.cancel(true);
			}
			condition = true;
			// Offline, the saved page is reused instead of stepping forward; example: saved 3
			// requests page 3. Online after a refresh, 1 becomes 2.
			if (!NetUtil.checkNet(getActivity())) {
				currentPage = preferences.getInt("currentPage", 1);
			} else {
				currentPage++;
			}
			
			System.out.println("上啦加載全鏡頭=======currentPage"+currentPage);
			
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					current_state = LOADMORE;
					
					param.clear();
					param.put("a_id", id);
					param.put("page", currentPage+"");
					
					System.out.println("上啦加載全鏡頭2=======");
					new NetWorkTask(FullShotFragment.this,getActivity()).execute(4034,param,0);
					System.out.println("上啦加載全鏡頭3=======");
				}
			});
		}
		
	}
	
}
