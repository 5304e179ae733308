/*
 * Shows a radio station's programmes as one swipeable tab per date, and drives a bound
 * media-player service for the programme picked in a page. onResume reads the station from the
 * launch intent or from saved preferences, requests the schedule (request 1111), binds
 * MediaPlayerService and registers a progress receiver. onNetWorkResponse groups the returned
 * items by date into a sorted map, rebuilds the layout and feeds the pager. When a page reports a
 * selection through onArticleSelected, the play, pause, seek bar and time label are wired to the
 * service binder. The receiver then keeps those controls in step with the service's broadcasts.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.RQItem;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.LoadingDialog;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class DontingRiQiActivity extends BaseActivity implements INetWorkCallBack, View.OnClickListener, DongtingRiqiFragment.OnHeadlineSelectedListener{

	private int radioId;
	private String name;
	private String jiemu;
	private Map<String, ArrayList<RQItem>> map_rq;
	private ViewPager pager;
	private GoogleMusicAdapter adapter;
	private TabPageIndicator indicator;
	private TextView tv_jiemu;
	private MediaPlayerService.NatureBinder natureBinder;
	private OnUpdatePlayStateListener listener;//音频播放状态监听
	private ProgressReceiver receiver;
	private ImageButton cb_play;
	private ImageButton cb_pause;
	private TextView mz_playtime;
	private SeekBar seekBar;
	private SharedPreferences sp;
	/**
	 * Track length in milliseconds, from the duration broadcast; the seek bar works in whole
	 * seconds of it.
	 */
	private int duration = 0;
	/**
	 * Last playback position in milliseconds; also the fallback when a progress broadcast carries
	 * no value.
	 */
	private int currentPosition;
	private int currentMusic;
	private String audioLiveURL;
	SharedPreferences.Editor edit;
	
	
	
	/* 拖动条进度改变的监听器 */
    SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Only user drags are sent back to the service, because the receiver's own setProgress
            // calls also land here and must not re-seek. The value is in seconds, as the bar's max
            // is duration/1000.
            if (fromUser && natureBinder != null){
                natureBinder.changeProgress(progress);
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (MediaPlayerService.NatureBinder) service;
			// The service is told to notify only when it is already playing and the saved "where"
			// marks this screen as the one playing.
			if(natureBinder.isPlaying()&&sp.getString("where","").equals("dongting")){
				natureBinder.notifyActivity();
			}
		}
		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongting_riqi);
		sp=getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		edit = sp.edit();
		// -1 and null extras mean the screen was opened without a station; onResume then falls
		// back to the saved preferences.
		radioId = getIntent().getIntExtra("radioId", -1);
		name = getIntent().getStringExtra("name");
		jiemu = getIntent().getStringExtra("jiemu");
	}

	/**
	 * A null map yields an adapter with no pages, which is what onResume passes before the first
	 * response arrives.
	 */
	private void setViewPager(Map<String, ArrayList<RQItem>> map){
		adapter = new GoogleMusicAdapter(getSupportFragmentManager(),map);
		adapter.notifyDataSetChanged();
		pager = (ViewPager) findViewById(R.id.text_vp_dongting);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.title_dongting_ind);
		indicator.setViewPager(pager);
	}
	
	@Override
	public int getId() {
		return 8912;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		
		if (response != null) {
			// A TreeMap keeps date keys in ascending string order, so tabs run from earliest to
			// latest.
			map_rq = new TreeMap<String, ArrayList<RQItem>>();
			Gson gson = new Gson();
			switch (requestId) {
			case 1111:
				String result_dtrq = response.toString();
				try {
						String data_str = new JSONObject(result_dtrq).getString("data");
						ArrayList<RQItem> list = gson.fromJson(data_str, new TypeToken<ArrayList<RQItem>>() {}.getType());
						for (int i = 0; i < list.size(); i++) {
							RQItem rqItem = list.get(i);
							// The first ten characters of the start time are the date key, and
							// items sharing them go to one page.
							String rq = rqItem.getStartTime().substring(0, 10);
							if (!map_rq.containsKey("rq")) {
								map_rq.put(rq, new ArrayList<RQItem>());
							}
							
						}
						// The second pass fills the lists that the first pass created, keeping
						// each date's items in server order.
						for (int i = 0; i < list.size(); i++) {
							RQItem rqItem = list.get(i);
							String rq = rqItem.getStartTime().substring(0, 10);
							map_rq.get(rq).add(rqItem);
						}
						// Re-inflating the layout replaces every view, so title, back button and
						// pager are looked up again below.
						setContentView(R.layout.activity_dongting_riqi);
						// The pages take the programme line when they are made, inside setViewPager,
						// so it is looked up before them.
						tv_jiemu = (TextView) findViewById(R.id.tv_jiemu);
						tv_jiemu.setText(jiemu);
						setViewPager(map_rq);
						// ViewPager clamps an index past the end to its last page, so this opens
						// on the latest date.
						pager.setCurrentItem(map_rq.size());
						
						//设置标题
						TextView tv = (TextView) findViewById(R.id.tv_titlebar);
						tv.setText(name);
						ImageButton ib_finish = (ImageButton) findViewById(R.id.ib_finish);
						ib_finish.setOnClickListener(this);
						// This break leaves the switch after a successful parse; the break after
						// the catch is reached only when parsing fails.
						break;
				} catch (Exception e) {
						showToast("解析错误!");
						e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}else {
			// A null response is treated as a network failure rather than an empty schedule.
			showToast("网络错误!");
		}
		
	}
	
	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * @功能描述 : 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			// Sets result code 8902 for the caller; the slide-out animation is applied after
			// finish so it runs on this exit.
			this.setResult(8902);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	class GoogleMusicAdapter extends FragmentStatePagerAdapter {
		private List<String> list;
		private Map<String, ArrayList<RQItem>> map;

		public GoogleMusicAdapter(FragmentManager fm, Map<String, ArrayList<RQItem>> map) {
			super(fm);
			list = new ArrayList<String>();
			// Page order is fixed here from the map's key order; later changes to the map do not
			// reorder pages.
			this.map = map;
			if(map!=null){
				list.addAll(map.keySet());
			}
		}

		/**
		 * Leaves list and map null, so getCount reports zero pages.
		 */
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is built from the activity's map_rq, not from the map given to the
			// constructor, and gets the programme text view.
			Fragment fragment=DongtingRiqiFragment.newInstance(map_rq.get(list.get(position)),tv_jiemu);
			return fragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The tab label is characters five to nine of the date key, dropping its first five.
			return map == null ? "" : list.get(position).substring(5, 10);
		}

		@Override
		public int getCount() {
			return map == null ? 0 : list.size();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * Splits milliseconds into whole minutes and seconds, padding seconds to two digits. For
	 * 125000, h is 2 and f is 5, giving "2:05". Minutes are not folded into hours, so 3725000
	 * gives "62:05".
	 */
	public String timeShow(long i){
		long h = (long) (i/1000/60);
		long f = (long) (i/1000%60);
		String x = String.valueOf(h);
		String y =	f>=10 ?  String.valueOf(f):"0"+String.valueOf(f);
		return x+":"+y;
	}
	
	
	/**
	 * The dialog closes on Back but not on a touch outside it. It is shown before being returned,
	 * so the caller only needs to dismiss it.
	 */
	public static Dialog showLoadingDialog(Activity context){
		Dialog dg = new LoadingDialog(context);
		dg.setCancelable(true);
		dg.setCanceledOnTouchOutside(false);
		dg.show();
		return dg;
	}





	@Override
	public void onArticleSelected(String id,Boolean isbo) {
		// The playback controls are looked up on each selection, after the page's views exist.
		cb_play = (ImageButton) findViewById(R.id.cb_play1);
		cb_pause = (ImageButton) findViewById(R.id.cb_plays1);
		seekBar = (SeekBar) findViewById(R.id.mz_seekbar1);
		mz_playtime = (TextView) findViewById(R.id.mz_playtime1);
		MMediaPlayer.getInstace().setRadioId(111);
		seekBar.setOnSeekBarChangeListener(processSeekBarListener);
		cb_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pause calls the service's play toggle only while it is playing. The buttons
				// still swap, and "phone" saves 0 for paused.
				if(natureBinder!=null&&natureBinder.isPlaying()){
					natureBinder.playControl(0,0);
				}
				cb_play.setVisibility(View.VISIBLE);
				cb_pause.setVisibility(View.GONE);
				edit.putInt("phone", 0);
				edit.commit();
			}
		});
		
		//播放按钮
		cb_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(natureBinder!=null){
					natureBinder.playControl(0, 0);
				}
				cb_play.setVisibility(View.GONE);
				cb_pause.setVisibility(View.VISIBLE);
				// "phone" saves 1 for playing, mirroring the pause button's 0.
				edit.putInt("phone", 1);
				edit.commit();
				
			}
		});
		if(id=="aaa"){
			cb_play.setVisibility(View.GONE);
			cb_pause.setVisibility(View.VISIBLE);
		}
		// A true flag starts playback at the position held by ListUtils and stores -1 for both
		// "pois" and "pos_store". Without a bound binder only the buttons change.
		if(isbo){
			cb_play.setVisibility(View.GONE);
			cb_pause.setVisibility(View.VISIBLE);
			int pois = -1;
			sp.edit().putInt("pois", pois).putInt("pos_store", pois).commit();
			int position = ListUtils.getInstantce(DontingRiQiActivity.this).getPosition();
			if(natureBinder!=null){
				natureBinder.startPlay(position,0);
			}
			
			
		}else if(id!="aaa"&&!isbo){
			cb_play.setVisibility(View.VISIBLE);
			cb_pause.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// serviceConnection is assigned at construction, so unbind is always attempted here.
		if (serviceConnection!=null) {
			unbindService(serviceConnection);
		}
	}







	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerReceivers in onResume, so each resume registers a new receiver and
		// each pause removes it.
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	/** 未传入参数时从配置中读取 */
		if(radioId==-1&&name==null&&jiemu==null){
			radioId = sp.getInt("radioId", -1);
			name = sp.getString("name", "");
			jiemu = sp.getString("jiemu", "");
		}
		setViewPager(map_rq);
		
		
		//设置节目
		TextView tv_jiemu = (TextView) findViewById(R.id.tv_jiemu);
		tv_jiemu.setText(jiemu);
		
		//设置标题
		TextView tv = (TextView) findViewById(R.id.tv_titlebar);
		tv.setText(name);
		
		//设置返回图标
		ImageButton ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		
		ib_finish.setOnClickListener(this);
		
		Map<String, String> map=new HashMap<String,String>();
		map.put("radioId", radioId + "");
		
		// The reply arrives in onNetWorkResponse under request id 1111.
		new NetWorkTask(this, 1111 ).execute(1111,map,0);
		// The service is bound on every resume and unbound only in onDestroy.
		connectToNatureService();
		registerReceivers();
	}
    private void registerReceivers() {
		receiver = new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver listens for progress, duration, current-item and pause broadcasts, each
		// matched by its own action string below.
		filter.addAction("com.example.nature.UPDATE_PROGRESS");
		filter.addAction("com.example.nature.UPDATE_DURATION");
		filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
		filter.addAction("com.exaple.nature.UPDATE_PAUSE");
		DontingRiQiActivity.this.registerReceiver(receiver, filter);
    	
    	
	}
    private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		
    }
    
    /**
     * 音频播放状态的接口
     */
    public interface OnUpdatePlayStateListener {
    	public void onUpdatePlay(int state);
    }
    
    
    class ProgressReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.example.nature.UPDATE_PROGRESS".equals(action)){
				int currentPosition = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS", DontingRiQiActivity.this.currentPosition);
				// A negative position is ignored. The label and bar change only while this screen
				// is the one saved as playing.
				if(currentPosition>=0){
					DontingRiQiActivity.this.currentPosition = currentPosition;
					if(mz_playtime!=null&&seekBar!=null&&sp.getString("where","").equals("dongting")){
							mz_playtime.setText(timeShow(currentPosition)+"/"+timeShow(duration));
							seekBar.setMax(duration/1000);
							seekBar.setProgress(currentPosition/1000);
					}
				}
			}else if("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)){
				currentMusic = intent.getIntExtra("com.example.nature.UPDATE_CURRENT_MUSIC", 0);
				
			}else if("com.example.nature.UPDATE_DURATION".equals(action)){
				 duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
				 // Duration updates refresh the label and bar's max even if another screen is the
				 // one playing.
				 if(mz_playtime!=null&&seekBar!=null){
					 mz_playtime.setText(timeShow(currentPosition)+"/"+timeShow(duration));
					 seekBar.setMax(duration/1000);
				 }
			}else if("com.exaple.nature.UPDATE_PAUSE".equals(action)){
				int pause = intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE", 0);
				if(cb_pause!=null&&cb_play!=null){
					// 1 shows the pause button because playback is running; 0 shows the play
					// button. Any other value changes nothing.
					if(pause == 1){
						cb_play.setVisibility(View.GONE);
						cb_pause.setVisibility(View.VISIBLE);
					}else if(pause == 0){
						cb_play.setVisibility(View.VISIBLE);
						cb_pause.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}

}
