/*
 * Plays one programme, audio or video, whose column id arrives in the "jumpid" extra. Request 3003
 * is sent through NetWorkTask, and onNetWorkResponse parses the answer with Gson into a Jiemu.
 * That Jiemu is stored as a one-item list in ListUtils before MediaPlayerService is bound. Audio
 * is driven through the service's NatureBinder, and the service reports position, duration, track
 * changes and pause state back through ProgressReceiver broadcasts. Video is played locally by
 * movie_player on a SurfaceView, with a polling thread moving the seek bar. Several
 * SharedPreferences files carry state between screens, such as "where", "phone" and "laiyuan", and
 * the page also handles downloading, like and dislike requests, and Umeng sharing.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.view.FullScreenView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three interfaces are used this way: View clicks go to onClick, NetWorkTask results come back
 * to onNetWorkResponse keyed by request id, and the video SurfaceView's lifecycle drives
 * movie_player.
 */
public class PlayMp3_kuaiXun extends BaseActivityCanBack implements View.OnClickListener, INetWorkCallBack, SurfaceHolder.Callback {

	private ImageButton ib_pinlun, ib_info;// 评论,详情
	private ImageButton ib_bofang;// 播放
	private ImageButton ib_zanting;// 暂停
	/**
	 * Set to the voice URL on every successful 3003 response and read by downloadSet to build the
	 * file path; being static, it keeps the last loaded value across instances of this activity.
	 */
	public static String song;
	public static int audioSessionId;

	private ImageView iv_bg;
	private ListUtils list;
	/**
	 * Track index handed to the binder; taken from the "position" extra in onResume or from an
	 * UPDATE_CURRENT_MUSIC broadcast.
	 */
	private int currentMusic;
	/**
	 * Playback position in milliseconds, fed by audio progress broadcasts, the video polling
	 * thread, the full-screen result and pauses; play() starts video from it.
	 */
	private int currentPosition;
	/**
	 * Track length in milliseconds from the UPDATE_DURATION broadcast; shown after the slash in
	 * tv_playtime.
	 */
	private int duration;
	private static int progress;
	private TextView tv_playtime;// 播放时间

	private TextView tv_title, tv_ctinfo;
	private Jiemu jiemu;
	private ImageButton ib_xiazai, ib_zan, ib_cai, ib_fenxiang;
	private SeekBar seekBar;// 播放进度条
	private FinalHttp fh;
	private DownloadDao dao_download;
	private MyApplication app;
	
	private SharedPreferences sp_user;
	private SharedPreferences sp_Mp3From;
	/**
	 * Read from the "MP3from" preferences key "from" in onResume, where it picks one of six
	 * branches; -1 when absent.
	 */
	private int mp3from;
	public String userId;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * The single parameter map shared by every NetWorkTask request, cleared and refilled before
	 * each send; the share request 3010 sends whatever it holds at that moment.
	 */
	private Map<String, String> map;

	SharedPreferences.Editor edit;

	private SharedPreferences sp, sps;
	private ImageLoader imgeLoader;

	private NotificationManager manager;
	/**
	 * Built on each successful 3003 response so they carry the current title; both are posted
	 * under id 1, so nf1 (done) replaces nf (downloading).
	 */
	private Notification nf, nf1;
	/**
	 * Opens the download list screen when a notification is tapped; FLAG_ONE_SHOT lets it be used
	 * once.
	 */
	private PendingIntent pi;
	private Intent intent;
	private boolean isexists;

	/**
	 * Per-voice-URL id kept in the "bofang" preferences under the URL itself, created once by
	 * downloadSet and reused afterwards.
	 */
	private String uuid;
	private RelativeLayout shipin_zone;
	private SurfaceView surfaceView;
	private MediaPlayer movie_player;
	private Button fullscreen;
	/**
	 * Screen size in pixels captured in initIds; only the width is used, for the video margins.
	 */
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	private ImageView movie_bg;// 视频默认背景
	private SurfaceHolder surfaceHolder;
	private ImageView main_tab_frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(R.layout.mingzui_changting);
		// "bofang" holds "laiyuan", "flag" and the voice URL to uuid entries; "hbdt" holds
		// "where", "phone" and the user id; "mt" holds the guide overlay switch.
		preferences = getSharedPreferences("bofang", MODE_PRIVATE);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		sps = getSharedPreferences("mt", MODE_PRIVATE);
		
		main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);
		// The guide overlay image is decoded with readBitMap's low-memory settings.
		Bitmap bit = PlayMp3_kuaiXun.readBitMap(this, R.drawable.android_dt_pl);
		main_tab_frame.setImageBitmap(bit);
		
		// "phone" is set to 1 whenever this page is created and set back to 0 when the user pauses
		// audio.
		edit = sp.edit();
		edit.putInt("phone", 1);
		edit.commit();
		initIds();
		setListener();
		app = (MyApplication) getApplication();
		fh = new FinalHttp();
		dao_download = new DownloadDao(getApplicationContext());
		// This local intent hides the field of the same name; only the PendingIntent below uses
		// it.
		Intent intent = new Intent();
		intent.setClassName("com.evnovik.hbdt",
				"com.evnovik.hbdt.activity.dongting.DownloadListActivity");
		pi = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_ONE_SHOT);

		// "ydplay" defaults to true, so the guide overlay shows until its first tap, and the tap
		// stores false so it stays hidden on later visits.
		if (sps.getBoolean("ydplay", true)) {
			main_tab_frame.setVisibility(View.VISIBLE);
		} else {
			main_tab_frame.setVisibility(View.GONE);
		}
		main_tab_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bit.recycle();
				sps.edit().putBoolean("ydplay", false).commit();
				main_tab_frame.setVisibility(View.GONE);
			}
		});
		
		// The "movie" extra chooses the mode. Both branches fetch the item by "jumpid" with
		// request 3003, but only audio mode registers the progress receiver. The intent must carry
		// extras, since getExtras() is dereferenced directly.
		intent = getIntent();
		if(getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))){//播放视频
			iv_bg.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			String id=intent.getExtras().getString("jumpid");
			// Clearing first drops keys left by earlier like, dislike or share requests, so only
			// column_id is sent.
			map.clear();
			map.put("column_id",id );
			new NetWorkTask(this, 3003).execute(3003, map,1);
		}else{
			shipin_zone.setVisibility(View.GONE);
			String id = intent.getExtras().getString("jumpid");
			map.clear();
			map.put("column_id", id);
			new NetWorkTask(this, 3003).execute(3003, map,1);
			registerReceivers();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the main activity in a new task and finishes this one; the key event is
		// still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityTools.goNextActivityInNewTask(this,MainFragmentActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 以 RGB_565 方式读取图片资源，减少内存占用
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the bitmap's
		// memory at the cost of any alpha channel.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// These two options let the system purge the decoded pixels under memory pressure and
		// decode them again from the shared input.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	/**
	 * Null until onServiceConnected runs; notifyPlaying checks for that, while the play, pause and
	 * seek handlers call it directly.
	 */
	private MediaPlayerService.NatureBinder natureBinder;
	/**
	 * Bound by connectToNatureService after each successful 3003 response and unbound in onPause
	 * in audio mode.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Only warns; playback goes ahead on mobile data too.
			if (!isWIFIConnection(getApplicationContext())) {
				Toast.makeText(PlayMp3_kuaiXun.this.getApplicationContext(), "当前为非 WIFI 模式小心您的流量", Toast.LENGTH_SHORT).show();
			}
			natureBinder = (MediaPlayerService.NatureBinder) service;

				// Since && binds tighter than ||, there are three ways to keep current playback:
				// "where" is "mingzui" and the stored "pos_c" equals the intent's "position";
				// "where" is "mingzui" and no position was passed; or state was saved earlier
				// (StillAtThisActivity == 1). For example, where="mingzui", pos_c=2 and position=2
				// takes the first. In that case only the buttons are synced and the binder is told
				// to continue; otherwise playback starts fresh.
				if((!sp.getString("where", "").equals("")) && sp.getString("where", "").equals("mingzui") && sp.getInt("pos_c", -1) == getIntent().getIntExtra("position", -1)
					|| sp.getString("where", "").equals("mingzui") && getIntent().getIntExtra("position", -1) == -1 || StillAtThisActivity == 1) {
					notifyPlaying(currentMusic);
					natureBinder.changeProgress(1);
				} else {
					// A fresh start clears the saved-state marker and claims "where" for this
					// page, which the progress receiver later checks.
					StillAtThisActivity = 0;
					ib_zanting.setVisibility(View.VISIBLE);
					ib_bofang.setVisibility(View.GONE);
					sp.edit().putString("where", "mingzui").commit();
					// list is filled just before the bind in the 3003 handler; when it is still
					// null, the calling thread sleeps one second before starting anyway.
					if (list != null) {
						natureBinder.startPlay(currentMusic, currentPosition);
					} else {
						try {
							Thread.sleep(1000);
							natureBinder.startPlay(currentMusic, currentPosition);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
		}
	};

	/**
	 * Marker read by onServiceConnected: 0 normal, 1 after onSaveInstanceState, -1 once the user
	 * leaves for the info page, which keeps onSaveInstanceState from setting 1.
	 */
	private int StillAtThisActivity = 0;

	/**
	 * Only writes 0 under "flag" in the "bofang" preferences; it opens no share board.
	 */
	public void createShare() {
		this.currentStartStatusNote(0);
	}

	/**
	 * 初始化控件ID
	 */
	public void initIds() {
		// Creates map, the image loader and movie_player as well as finding views, so it must run
		// before setListener and before onCreate touches map.
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		map = new HashMap<String, String>();
		imgeLoader = ImageLoader.getInstance();
		ib_pinlun = (ImageButton) findViewById(R.id.mz_pinglun);
		ib_pinlun.setVisibility(View.VISIBLE);
		ib_info = (ImageButton) findViewById(R.id.mz_info);
		iv_bg = (ImageView) findViewById(R.id.mz_bf_bg);
		ib_bofang = (ImageButton) findViewById(R.id.ib_bofang);
		ib_zanting = (ImageButton) findViewById(R.id.ib_zanting);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		mSurfaceViewWidth = dm.widthPixels;
		mSurfaceViewHeight = dm.heightPixels;
		shipin_zone = (RelativeLayout)findViewById(R.id.shipin_zone);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		fullscreen = (Button) findViewById(R.id.fullscreen);
		movie_bg = (ImageView) findViewById(R.id.movie_bg);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// One player per activity, reused across plays and released in onDestroy.
		movie_player = new MediaPlayer();
		
		fullscreen.setOnClickListener(this);
		movie_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				
				// A zero size means the video size is not known yet, so the layout is left
				// unchanged.
				if(width==0||height==0){
					return;
				}
				//根据屏幕宽度与视频宽度计算左右边距
				int mw = (mSurfaceViewWidth-width)/3;

				//重新设定surfaceView的布局参数
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Example: a 1080 px screen and a 720 px video give mw = 120, so 120 px on each
				// side; a video wider than the screen gives negative margins.
				lp.setMargins(mw, 0, mw, 0);
				surfaceView.setLayoutParams(lp);
			}
		});
		ib_zan = (ImageButton) findViewById(R.id.ib_zan);
		ib_cai = (ImageButton) findViewById(R.id.ib_cai);
		ib_xiazai = (ImageButton) findViewById(R.id.ib_xiazai);
		ib_fenxiang = (ImageButton) findViewById(R.id.ib_fenxiang);
		tv_playtime = (TextView) findViewById(R.id.mz_playtime);
		tv_ctinfo = (TextView) findViewById(R.id.tv_ctinfo);
		tv_title = (TextView) findViewById(R.id.tv_titlebar);
		seekBar = (SeekBar) findViewById(R.id.mz_seekbar);
	}

	/**
	 * Requires initIds to have found the buttons first, or the calls below throw on null.
	 */
	public void setListener() {
		ib_pinlun.setOnClickListener(this);
		ib_info.setOnClickListener(this);
		ib_bofang.setOnClickListener(this);
		ib_zanting.setOnClickListener(this);
		ib_zan.setOnClickListener(this);
		ib_cai.setOnClickListener(this);
		ib_xiazai.setOnClickListener(this);
		ib_fenxiang.setOnClickListener(this);
	}

	/**
	 * Fills the title, info text and background image from the current jiemu. The receiver calls
	 * it before the new 3003 answer arrives, so at that point it shows the item already loaded.
	 */
	private void setJiemuInfo() {
		String nicknames;
		title = jiemu.getTitle();
		if (title != null) {
			tv_title.setText(title);
			String s = jiemu.getTitle();
			// Square brackets are turned into full-width ones so that a single search handles
			// titles written either way.
			if (s.indexOf("[") >= 0) {
				s = s.replace("[", "【");
			}
			if (s.indexOf("]") >= 0) {
				s = s.replace("]", "】");
			}
			int i1 = s.indexOf("【");
			int i2 = s.indexOf("】");
			// The slice between the first 【 and the first 】 becomes the bracketed part of the info
			// text. For "【早报】张三" strend is "早报". If either bracket is absent, strend is
			// left empty.
			String strend = (i1 >= 0 && i2 > i1) ? s.substring(i1 + 1, i2) : "";
			// home runs from the last char 12305 to the end, and h drops that first char; for
			// "【早报】张三", home is "】张三" and h is "张三".
			String home = s.lastIndexOf(12305) >= 0 ? s.substring(s.lastIndexOf(12305)) : "";
			String h = home.length() > 0 ? home.substring(1, home.length()) : "";
			nicknames = jiemu.getNickname();
			if (nicknames == null) {
				nicknames = "蓝海传媒主持人";
			}
			// When either part is empty, tv_ctinfo keeps its previous text.
			if (!strend.equals("") && !h.equals("")) {
				tv_ctinfo.setText("【" + strend + "】" + "\n" + h + "\n" + "主持人: " + nicknames);
			}
			imgeLoader.displayImage(jiemu.getImg(), iv_bg, ImageLoaderUtil.getDisplayImageOptions(R.drawable.baoliao_blue_selector, 0));
		}
	}

	private ProgressReceiver receiver;

	/**
	 * Returns early while a receiver is registered; onPause unregisters it and sets it to null so
	 * the next onResume registers it again.
	 */
	private void registerReceivers() {
		if (receiver != null) {
			return;
		}
		receiver = new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		// Actions must match the service's broadcasts exactly, including the com.exaple prefix
		// used by the pause action below.
		filter.addAction("com.example.nature.UPDATE_PROGRESS");
		filter.addAction("com.example.nature.UPDATE_DURATION");
		filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
		filter.addAction("com.exaple.nature.UPDATE_PAUSE");
		registerReceiver(receiver, filter);
	}

	/**
	 * 保存当前播放的节目信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// -1 survives so that leaving for the info page is not mistaken for a rotation; any other
		// value becomes 1, which makes the next service connection resume instead of restart.
		if (StillAtThisActivity != -1) {
			StillAtThisActivity = 1;
		}
		// Jiemu must be Serializable for this to be stored in the bundle.
		outState.putSerializable("play_info", jiemu);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 恢复保存的节目信息
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		jiemu = (Jiemu) savedInstanceState.getSerializable("play_info");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets onResume read the new "position", "jumpid" and "movie" extras
		// instead of the ones from creation.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// currentMusic changes only when a position extra is present; otherwise it keeps the value
		// from the last track-change broadcast.
		if (getIntent().getIntExtra("position", -1) != -1) {
			currentMusic = getIntent().getIntExtra("position", 0);
		}
		
		intent = getIntent();
		// This repeats the onCreate request on every resume. In audio mode the receiver is
		// registered again only after onPause has removed it.
		if(getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))){//播放视频
			iv_bg.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			String id=intent.getExtras().getString("jumpid");
			map.clear();
			map.put("column_id",id );
			new NetWorkTask(this, 3003).execute(3003, map,1);
		}else{
			shipin_zone.setVisibility(View.GONE);
			String id = intent.getExtras().getString("jumpid");
			map.clear();
			map.put("column_id", id);
			new NetWorkTask(this, 3003).execute(3003, map,1);
			registerReceivers();
		}
		
		titleManager.init(this);

		sp_user = getSharedPreferences("hbdt", MODE_PRIVATE);
		sp_Mp3From = getSharedPreferences("MP3from", MODE_PRIVATE);
		// 0, 1, 5, 2 and 3 have their own branches; any other value, including the -1 default,
		// takes the final else.
		mp3from = sp_Mp3From.getInt("from", -1);
		userId = sp_user.getString("id", "");
		seekBar.setOnSeekBarChangeListener(processSeekBarListener);
		jiemu = new Jiemu();

		// Branches 0, 1 and 5 store "laiyuan" = 11, take jiemu from the "play_info" extra and
		// refresh the buttons; 5, 2 and 3 also put jiemu's id into map, and 5 saves its title
		// under "wmt".
		if (mp3from == 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");
			}
			notifyPlaying(currentMusic);
			map.clear();
		} else if (mp3from == 1) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");
			}
			notifyPlaying(currentMusic);
			map.clear();
		} else if (mp3from == 5) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");
			}
			notifyPlaying(currentMusic);

			sp.edit().putString("wmt", jiemu.getTitle()).commit();
			map.clear();
			map.put("column_id", jiemu.getId());
		} else if (mp3from == 2) {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");
			}
			map.clear();
			map.put("column_id", jiemu.getId());

		} else if (mp3from == 3) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");
			}
			map.clear();
			map.put("column_id", jiemu.getId());
		} else {
			// The stored "column" is compared with the column_id already in map, which is the
			// "jumpid" put there above. Example: jumpid "12" with column "12" leaves everything as
			// is; column "15" stores "laiyuan" = 22, resets the seek bar and "flag" to 0, and
			// leaves "15" in map.
			String column_id = "";
			column_id = sp_Mp3From.getString("column", "");
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");
			}
			notifyPlaying(currentMusic);

			if (TextUtils.isEmpty(map.get("column_id")) || TextUtils.isEmpty(column_id) || !map.get("column_id").equals(column_id)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("laiyuan", 22);
				editor.commit();
				seekBar.setProgress(0);
				currentStartStatusNote(0);
				map.clear();
				map.put("column_id", column_id);
			}

		}
		
		
		// Page timing for Umeng analytics, closed by the matching onPageEnd and onPause calls in
		// onPause.
		MobclickAgent.onPageStart("名嘴播放页面"); // 统计页面
	    MobclickAgent.onResume(this);

	}

	/**
	 * 在activity层通知NOTIFY播放状态，并且更新当前音乐播放状态
	 * 
	 * @param CurrentMusic
	 *            当前音乐下标
	 * */
	public void notifyPlaying(int CurrentMusic) {
		// Does nothing until the service is bound; after that, the play or pause button is chosen
		// from the binder's live state before the index is handed over.
		if (null != natureBinder) {
			if (natureBinder.isPlaying()) {
				ib_zanting.setVisibility(View.VISIBLE);
				ib_bofang.setVisibility(View.GONE);
			} else {
				ib_zanting.setVisibility(View.GONE);
				ib_bofang.setVisibility(View.VISIBLE);
			}
			natureBinder.updateCurrentMusic(CurrentMusic);
			natureBinder.notifyActivity();
		}

	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		// Both the comment page and the info page receive the current jiemu under "lanmu_info".
		Bundle bundle = new Bundle();
		bundle.putSerializable("lanmu_info", jiemu);
		switch (v.getId()) {
		case R.id.mz_pinglun:
			if (sp_user.getBoolean("islogin", false)) {
				ActivityTools.goNextActivity(PlayMp3_kuaiXun.this, PingLun.class, bundle);
			} else {
				ActivityTools.goNextActivity(PlayMp3_kuaiXun.this, LoginActivity.class);
			}
			break;
		case R.id.mz_info:
			// Marks a deliberate exit so that onSaveInstanceState does not set the resume marker
			// while this activity finishes.
			StillAtThisActivity = -1;
			ActivityTools.goNextActivity(this, MingZuiInfoActivity.class, bundle);
			this.finish();
			break;
		case R.id.ib_bofang:
			ib_zanting.setVisibility(View.VISIBLE);
			ib_bofang.setVisibility(View.GONE);
			// For audio, play and pause make the same playControl(currentMusic, 0) call, so the
			// service decides which one happens.
			if(jiemu.movie == null || "".equals(jiemu.movie)){//说明此时并非播放视频，而是播放广播
				natureBinder.playControl(currentMusic, 0);
			}else{//播放视频
				movie_bg.setVisibility(View.GONE);
				// Video starts from currentPosition; play() uses flag to choose between preparing,
				// resuming and restarting.
				play(currentPosition);
			}
			break;
		case R.id.ib_zanting:
			ib_zanting.setVisibility(View.GONE);
			ib_bofang.setVisibility(View.VISIBLE);
			if(jiemu.movie == null || "".equals(jiemu.movie)){
				natureBinder.playControl(currentMusic, 0);
				// "phone" records a user pause with 0, the counterpart of the 1 written in
				// onCreate.
				edit.putInt("phone", 0);
				edit.commit();
			}else{
				// flag 1 makes the next play() resume the prepared player instead of setting a
				// data source again.
				flag = 1;
				pause();
			}
			break;
		case R.id.ib_zan:
			if (sp_user.getBoolean("islogin", false)) {
				// Like (3008) and dislike (3009) require a login, and their answers are shown by
				// onNetWorkResponse; clearing map here also changes what a later share request
				// sends.
				map.clear();
				map.put("column_id", jiemu.getId());
				map.put("user_id", userId);
				new NetWorkTask(this, 3008).execute(3008, map, 1);
			} else {
				ActivityTools.goNextActivity(PlayMp3_kuaiXun.this, LoginActivity.class);
			}
			break;
		case R.id.ib_cai:
			if (sp_user.getBoolean("islogin", false)) {
				map.clear();
				map.put("column_id", jiemu.getId());
				map.put("user_id", userId);
				new NetWorkTask(this, 3009).execute(3009, map, 1);
			} else {
				ActivityTools.goNextActivity(PlayMp3_kuaiXun.this, LoginActivity.class);
			}
			break;
		case R.id.ib_xiazai:
			if (sp_user.getBoolean("islogin", false)) {
				// Downloads stay disabled until a 3003 answer has filled jiemu and built the
				// notifications.
				if (isResponseSuccess) {
					ib_xiazai.setImageResource(R.drawable.mz_xiazai_1);
					// Any file at the target path, complete or not, counts as already downloaded.
					if (isUserDownloadBefore()) {
						showToast("此音频已下载完成，或已加入下载列表!");
					} else {
						final FileDownload fd = new FileDownload();
						fd.setId(jiemu.getId());
						fd.setName(jiemu.getTitle());
						fd.setSize(jiemu.getFilesize());
						fd.setType(2);
						fd.setUid(sp.getString("id", ""));
						fd.setMovie(jiemu.movie);
						fd.setMovie_length(jiemu.movie_length);
						// Video items download the movie URL to <id>.mp4 and audio items the voice
						// URL to <id>.mp3, matching the path isUserDownloadBefore checks.
						if(jiemu.movie != null && ! "".equals(jiemu.movie)){
							fd.setSource(jiemu.movie);// 下载路径
						}else{
							fd.setSource(jiemu.getVoice());// 下载路径
						}
						if(jiemu.movie != null && ! "".equals(jiemu.movie)){
							targetPath = AppUtils.getMyCacheDir("") + fd.getId() + ".mp4";// 输出路径
						}else{
							targetPath = AppUtils.getMyCacheDir("") + fd.getId() + ".mp3";// 输出路径
						}
						// The true argument asks afinal to resume into an existing partial file at
						// targetPath.
						HttpHandler<File> handler = fh.download(fd.getSource(), new AjaxParams(),
								targetPath, true, new AjaxCallBack<File>() {
									@Override
									public void onLoading(long count, long current) {
										// count is the total size and current the bytes received
										// so far; both are written to the download table on every
										// progress callback.
										fd.setSize(count);
										dao_download.updateSize(fd.getId(), current, count);
									}

									@Override
									public void onSuccess(File t) {
										// isloading 0 marks the row finished, and nf1 replaces the
										// downloading notification because both use id 1.
										dao_download.updateIsloading(fd.getId(), 0);
										manager.notify(1, nf1);
									}
								});

						// The handler is kept in the application map under the item id so it stays
						// reachable after this page closes.
						app.getMap_httph().put(fd.getId(), handler);
						// A DownloadInfo broadcast, the database row with isloading 1 and the
						// downloading notification follow once the transfer has started.
						downloadSet();
						dao_download.insert(fd);
						dao_download.updateIsloading(fd.getId(), 1);
						manager.notify(1, nf);
					}
				}
			} else {
				ActivityTools.goNextActivity(PlayMp3_kuaiXun.this, LoginActivity.class);
			}
			break;
		case R.id.ib_fenxiang:
			startShare();
			// Request 3010 is sent when the board opens, whichever platform is picked and even if
			// sharing is cancelled.
			new NetWorkTask(this, 3010).execute(3010, map, 1);
			break;
		case R.id.fullscreen://全屏显示
			Intent intent1 = new Intent(PlayMp3_kuaiXun.this, FullScreenView.class);
			intent1.putExtra("currentPosition", currentPosition);
			intent1.putExtra("url", jiemu.movie);
			boolean isplay = false;
			// A visible play button (visibility 0, View.VISIBLE) means playback is paused, so
			// isPlay tells the full-screen view whether to keep playing.
			if(ib_bofang.getVisibility() == 0){
				isplay = false;
			}else{
				isplay = true;
			}
			intent1.putExtra("isPlay", isplay);
			// Request code 1 is matched in onActivityResult, together with result code 2, to take
			// back the position and play state.
			startActivityForResult(intent1, 1);
			break;
		}
	}

	protected void onStop() {
		super.onStop();

	}

	private String targetPath;

	/**
	 * Also overwrites the targetPath field, which onClick then sets again with the same rule.
	 */
	public boolean isUserDownloadBefore() {
		boolean isdown = false;
		// The path the download uses is checked: .mp4 for a video item, .mp3 otherwise.
		targetPath = AppUtils.getMyCacheDir("") + jiemu.getId()
				+ (jiemu.movie != null && !"".equals(jiemu.movie) ? ".mp4" : ".mp3");
		File file = new File(targetPath);
		isdown = file.exists();
		return isdown;
	}

	private String title;
	private boolean isResponseSuccess = false;

	public void showN() {
		String strend, s, h;
		s = jiemu.getTitle();
		if (s.indexOf("[") >= 0) {
			s = s.replace("[", "【");
		}
		if (s.indexOf("]") >= 0) {
			s = s.replace("]", "】");
		}
		int i1 = s.indexOf("【");
		int i2 = s.indexOf("】");
		strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
		String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf(12305)) : "】";

		h = home.substring(1, home.length());
		if (!strend.equals("") && !h.equals("")) {
		}
	}

	// 判断文件是否存在
	public void fileExists() {
		// Builds /sdcard/hbdt/<userId> plus the last path segment of the voice URL, slash
		// included; for user "7" and voice ".../a/b.mp3" that is "/sdcard/hbdt/7/b.mp3".
		String fileName = "/sdcard/hbdt/" + userId
				+ jiemu.getVoice().substring(jiemu.getVoice().lastIndexOf("/"), jiemu.getVoice().length());
		File file = new File(fileName);
		isexists = file.exists();
		if (isexists) {
			ib_xiazai.setClickable(false);
			// Once a file exists the button is disabled either way; a size differing from
			// getFilesize() counts as not downloaded and keeps the in-progress icon.
			if (file.length() != jiemu.getFilesize()) {
				ib_xiazai.setImageResource(R.drawable.mz_xiazai_1);
				isexists = false;
			} else {
				ib_xiazai.setImageResource(R.drawable.mz_xiazaiwancheng);
				isexists = true;
			}
		}
	}

	public void downloadSet() {

		// The file path stays empty while song is null, that is before any 3003 answer.
		String target = "";
		if (song != null) {
			target = "/sdcard/hbdt/" + userId + song.substring(song.lastIndexOf("/"), song.length());
		}
		final String target_str = target;
		
		// The uuid is read on the calling thread and created and saved on the worker thread only
		// if missing, so the same voice URL keeps one id across downloads.
		uuid = preferences.getString(jiemu.getVoice(), null);
		new Thread() {
			public void run() {

				DownloadInfo bean = new DownloadInfo();

				if (uuid == null) {

					uuid = UUID.randomUUID().toString().trim();

					editor = preferences.edit();
					editor.putString(jiemu.getVoice(), uuid);
					editor.commit();
				}

				bean.setDownload_path(jiemu.getVoice());
				bean.setTitle(jiemu.getTitle());
				bean.setFile_count(jiemu.getFilesize());
				bean.setImg(jiemu.getImg());
				bean.setOprah_id(jiemu.getOprah_id());
				bean.setColumn_id(jiemu.getId());
				bean.setUser_id(userId);
				bean.setFile_path(target_str);
				// Read back after the commit above, so this equals uuid.
				bean.setVoice_id(preferences.getString(jiemu.getVoice(), null));
				bean.setDownload_status("49");
				mySendBroadcast(bean);

			}
		}.start();

	}

	private void mySendBroadcast(DownloadInfo bean) {
		// The DownloadInfo travels as the "DownLoadItem" extra of a CTL_ACTION broadcast, so it
		// must be Serializable or Parcelable.
		Intent intentBroadCast = new Intent("com.evnovik.hbdt.CTL_ACTION");
		intentBroadCast.putExtra("DownLoadItem", bean);
		sendBroadcast(intentBroadCast);
	}

	/**
	 * 记录当前状态标记
	 * */
	protected void currentStartStatusNote(int postion) {
		// Stores the given value under "flag" in "bofang"; onResume and createShare both pass 0.
		editor = preferences.edit();
		editor.putInt("flag", postion);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Setting the field to null after release keeps later null checks, such as in onPause,
		// from touching a released player.
		if(movie_player != null){
			movie_player.release();
			movie_player = null;
		}
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is ignored; every branch reads "status" as text and switches on its
		// numeric value.
		Gson gson = new Gson();
		String json;
		if (response != null) {
			switch (requestId) {
			case 3003:
				json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					switch (Integer.parseInt(status)) {
					// Success: the item becomes the only entry of the shared ListUtils list at
					// position 0, and the service is bound on the UI thread, which leads to
					// onServiceConnected.
					case 1001:
						System.out.println("名嘴详情数据：" + response.toString());
						String info = jsObject.getString("info");
						try {
							jiemu = gson.fromJson(info, Jiemu.class);
							final List<Jiemu> jieMu = new ArrayList<Jiemu>();
							jieMu.add(jiemu);
							list = ListUtils.getInstantce(getApplicationContext());
							list.setMusicList(jieMu);
							list.setPosition(0);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									connectToNatureService();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Only a non-empty movie URL reveals the video area and hides the audio
						// background.
						if(jiemu.movie != null && ! "".equals(jiemu.movie)){
							shipin_zone.setVisibility(View.VISIBLE);
							iv_bg.setVisibility(View.GONE);
						}
						nf = new Notification(R.drawable.icon, "正在下载", System.currentTimeMillis());
						nf.flags = Notification.FLAG_AUTO_CANCEL;
						nf.setLatestEventInfo(PlayMp3_kuaiXun.this, jiemu.getTitle(), "正在下载", pi);
						nf1 = new Notification(R.drawable.icon, "已完成", System.currentTimeMillis());
						nf1.flags = Notification.FLAG_AUTO_CANCEL;
						nf1.setLatestEventInfo(PlayMp3_kuaiXun.this, jiemu.getTitle(), "已完成", pi);
						// song, isResponseSuccess and the notifications built above all have to be
						// set before the download button can work.
						song = jiemu.getVoice();
						Log.v("123", sp_user.getBoolean("islogin", false)+"");
						isResponseSuccess = true;
						title = jiemu.getTitle();
						tv_title.setText(title);

						String strend, s, h;
						s = jiemu.getTitle();
						if (s != null) {
							if (s.indexOf("[") >= 0) {
								s = s.replace("[", "【");
							}
							if (s.indexOf("]") >= 0) {
								s = s.replace("]", "】");
							}
							int i1 = s.indexOf("【");
							int i2 = s.indexOf("】");
							// Same bracket parsing as setJiemuInfo. A non-null title without 【…】
							// leaves strend empty here.
							strend = (i1 >= 0 && i2 > i1) ? s.substring(i1 + 1, i2) : "";
							String home = s.lastIndexOf(12305) >= 0 ? s.substring(s.lastIndexOf(12305)) : "";
							h = home.length() > 0 ? home.substring(1, home.length()) : "";

							// Unlike setJiemuInfo, no fallback name is used here, so the nickname
							// is shown as returned.
							if (!strend.equals("") && !h.equals("")) {
								tv_ctinfo.setText("【" + strend + "】" + "\n" + h + "\n" + "主持人: " + jiemu.getNickname());
							}
						}

						if (jiemu.getImg() != null) {
							imgeLoader.displayImage(jiemu.getImg(), iv_bg,
									ImageLoaderUtil.getDisplayImageOptions(R.drawable.baoliao_blue_selector, 0));
						}
						break;
					case 1002:
						showToast("失败");
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3008:
				json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					Log.v("123", status);
					switch (Integer.parseInt(status)) {
					// Like and dislike answers share the same codes: 1001 success, 1002 failure,
					// 1005 already liked, 1006 already disliked.
					case 1001:
						showToast("您已经点赞成功");
						break;
					case 1002:
						showToast("失败");
						break;
					case 1005:
						showToast("您已经点过赞了哦");
						break;
					case 1006:
						showToast("您已经点过踩了哦");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3009:
				json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					Log.v("123", status);
					switch (Integer.parseInt(status)) {
					case 1001:
						showToast("您已经点踩成功");
						break;
					case 1002:
						showToast("失败");
						break;
					case 1005:
						showToast("您已经点过赞了哦");
						break;
					case 1006:
						showToast("您已经点过踩了哦");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3010:
				json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					// The share count answer is parsed, but no status changes anything.
					switch (Integer.parseInt(status)) {
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 3011:
				json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					Log.v("234", status);
					switch (Integer.parseInt(status)) {
					case 1001:
						break;
					case 1002:
						showToast("失败");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1707:
				try {
					JSONObject object = new JSONObject(response.toString());
					String  code = object.getString("status");
					// Status is compared as text here, and on "1001" the server's "info" message
					// is shown.
					if ("1001".equals(code)) {
						Toast.makeText(this, object.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
				default:
					break;
			}
		}
	}

	/**
	 * Success shows a toast, while start, error and cancel are only logged.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(PlayMp3_kuaiXun.this, "分享成功", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("umeng_tool", platform.toString() + "   " + t.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}
	};

	private String mShareTargetUrl;
	private String mShareTitle;
	private String mShareContent;
	private String mShareImageUrl;
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Rebuilt on each pick so the link and title follow the current jiemu; all five
			// platforms share the same link, title and text.
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(PlayMp3_kuaiXun.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(PlayMp3_kuaiXun.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(PlayMp3_kuaiXun.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(PlayMp3_kuaiXun.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(PlayMp3_kuaiXun.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng share SDK needs these results to finish its platform callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// The full-screen view returns code 2 with its position and play state; surfaceCreated
		// uses them to resume when this surface is created again.
		if (requestCode == 1 && resultCode==2) {//全屏显示
			currentPosition = data.getIntExtra("currentPosition", 0);
			isPlay = data.getBooleanExtra("isPlay", false);
			System.out.println("我接收的"+currentPosition);
		}
	}

	private void setSharePlatform() {
		// Lists five platforms on the board; a tap goes to shareBoardlistener and the outcome goes
		// to shareListener.
		new ShareAction(this).withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
				.setCallback(shareListener).setShareboardclickCallback(shareBoardlistener).open();
	}

	private void setShareContent() {
		// The link carries jiemu's id as column_id.
		mShareTargetUrl = "http://app.radio.example/oprah?share=0&column_id=" + jiemu.getId();
		// The share title is cut from just after the first 【 (char 12304) to before the last 】
		// (char 12305). For "新闻【早报】主播" this gives "早报". Without both brackets in that order the
		// whole title is used.
		int start = title.indexOf(12304) + 1;
		int end = title.lastIndexOf(12305);
		String jiemuTitle = (start > 0 && end >= start) ? title.substring(start, end) : title;
		mShareTitle = "我在听" + "《" + jiemuTitle + "》";
		mShareContent = "我正在收听蓝海传媒即通" + "《" + jiemuTitle + "》";

	}

	public void startShare() {
		setSharePlatform();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名嘴播放页面");
	    MobclickAgent.onPause(this);
	    // The receiver is registered and the service bound only for audio, so both are torn down
	    // only when the loaded item has no movie. unbindService runs only once bindService has
	    // run after a 3003 response.
	    if(jiemu.movie == null || "".equals(jiemu.movie)){//当不是视频的时候才注销
	    	// Audio mode is the only one that registered the receiver; nulling it lets
	    	// registerReceivers run again on the next resume.
	    	unregisterReceiver(receiver);
	    	receiver = null;
			if(serviceConnection!=null && isServiceBound){
				unbindService(serviceConnection);
				isServiceBound = false;
			}
	    }
	    // A playing video is paused on leave: the position is saved, flag is set to 1 so a return
	    // resumes, and the pause button's click handler swaps the buttons.
	    if(getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))){
	    	if(movie_player != null && movie_player.isPlaying()){
				currentPosition = movie_player.getCurrentPosition();
				flag = 1;
				ib_zanting.performClick();
			}
	    }
	}

	/**
	 * Keeps the video polling threads running; setting it false ends a loop within one 500 ms
	 * sleep.
	 */
	private boolean isPlaying = false;
	private int flag = 0;//flag = 0 是一个新的播放，1 为暂停，2 为播放完成

	/**
	 * False when there is no active network, so the warning also shows while offline.
	 */
	public static boolean isWIFIConnection(Context context) {
		boolean flag = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 把毫秒数变为“分：秒”格式的字符串
	 * 
	 * @param meis
	 *            毫秒数
	 * @return “分：秒”格式的字符串
	 */
	public static String timeShow(long meis) {
		// Example: 125000 ms gives mins 2 and secs 5, so "2:05"; minutes are not capped at 59, so
		// 3725000 ms gives "62:05".
		long mins = meis / 1000 / 60;
		long secs = meis / 1000 % 60;
		String min = String.valueOf(mins);
		String sec;
		if (secs >= 10) {
			sec = String.valueOf(secs);
		} else {
			sec = "0" + String.valueOf(secs);
		}
		return min + ":" + sec;
	}

	/**
	 * Applies the service's broadcasts to this page: a track change fetches the new item, and
	 * progress, duration and pause state update the controls.
	 */
	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
				// The new index and the track's "id" extra are taken together; the id becomes the
				// column_id of a fresh 3003 request.
				currentMusic = intent.getIntExtra("com.example.nature.UPDATE_CURRENT_MUSIC", 0);
				String musicid = intent.getExtras().getString("id");
				map.clear();
				// The request asks for the column of the new track, which the service sends as "id".
				map.put("column_id", musicid);
				setJiemuInfo();
				new NetWorkTask(PlayMp3_kuaiXun.this, 3003).execute(3003, map, 1);
			} else if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {
				int progress = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS", currentPosition);
				// Progress is applied only while "where" names this page or the mz_liebiao list,
				// so playback owned by another screen does not move this bar. The bar counts
				// seconds: 83500 ms shows "1:23" and sets the bar to 83.
				if (progress >= 0 && (sp.getString("where", "").equals("mingzui") || sp.getString("where", "").equals("mz_liebiao"))) {
					currentPosition = progress;
					tv_playtime.setText(timeShow(progress) + "/" + timeShow(duration));
					seekBar.setProgress(progress / 1000);
				}
			} else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
				duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
				tv_playtime.setText(timeShow(progress) + "/" + timeShow(duration));
				// Audio bar maximum in seconds, e.g. 245000 ms gives 245, matching the seconds
				// used for progress.
				seekBar.setMax(duration / 1000);
			} else if ("com.exaple.nature.UPDATE_PAUSE".equals(action)) {
				int pause = intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE", 0);
				// 1 means playing, so the pause button is shown; 0 shows the play button; any
				// other value changes nothing.
				if (pause == 1) {
					ib_bofang.setVisibility(View.GONE);
					ib_zanting.setVisibility(View.VISIBLE);
				} else if (pause == 0) {
					ib_bofang.setVisibility(View.VISIBLE);
					ib_zanting.setVisibility(View.GONE);
				}
			}
		}
	}

	private boolean isServiceBound = false;

	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		// Marked bound right after the call, so onPause unbinds; each successful 3003 answer binds
		// again.
		isServiceBound = true;
	}

	SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))){//播放视频
				int progress = seekBar.getProgress();
				// In video mode the bar's maximum is the duration in milliseconds (set in play()),
				// so the progress is passed straight to seekTo; seeking only happens while the
				// video plays.
				if(movie_player != null && movie_player.isPlaying()){
					movie_player.seekTo(progress);
				}
			}
				
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))){//播放视频
				// Runs for every change, including the polling thread's updates, so the text
				// follows the player's real position rather than the bar value.
				tv_playtime.setText(timeShow(movie_player.getCurrentPosition())+"/"+ timeShow(movie_player.getDuration()));
			}else{
				if(fromUser){
					// Only user drags reach the service, so progress broadcasts setting the bar do
					// not echo back as seeks; the value is in the seconds set by UPDATE_DURATION.
					natureBinder.changeProgress(progress);
				}
			}
				
		}

	};

	MMediaPlayer mediaPlayer;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player can render only once a display is attached, which is only possible after the
		// surface exists; a position above 0 with isPlay set restarts playback by clicking play.
		movie_player.setDisplay(surfaceView.getHolder());	
		if(currentPosition > 0 && isPlay) {
			
			ib_bofang.performClick();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(movie_player != null && movie_player.isPlaying()){
			// Saves the position and stops the player when the surface goes away; clearing
			// isPlaying ends the polling thread.
			currentPosition = movie_player.getCurrentPosition();
			
			movie_player.stop();
			isPlaying = false;
		}
		
	}
	
	/**
	 * Pauses the service's audio through its static fields first so audio and video do not play
	 * together. flag 0 prepares the URL asynchronously, then starts, seeks to msec and polls every
	 * 500 ms; flag 1 only resumes; flag 2 resumes from 0 and polls again.
	 */
	protected void play(final int msec) {
		//先暂停mediaplayer的播放
		if(MediaPlayerService.mediaPlayer != null && MediaPlayerService.isPlaying){
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}
		
		try {
			if(flag == 0){
				movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				movie_player.setDataSource(jiemu.movie);
				movie_player.prepareAsync();
				movie_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					

					@Override
					public void onPrepared(MediaPlayer mp) {
						movie_player.start();
						// seekTo runs after start, and the bar maximum becomes the duration in
						// milliseconds, the unit the seek listener passes to seekTo.
						movie_player.seekTo(msec);
						seekBar.setMax(movie_player.getDuration());
						new Thread(){
			                
							@Override
							public void run() {
								try {
									isPlaying = true;
									while(isPlaying){
										int current = movie_player.getCurrentPosition();
										currentPosition = current;
										seekBar.setProgress(current);
										sleep(500);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
				        }.start();
					}
				});
				movie_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						// Completion rewinds the saved position and sets flag 2, so the next
						// play() restarts from 0 without preparing again.
						currentPosition = 0;
						ib_bofang.setVisibility(View.VISIBLE);
						ib_zanting.setVisibility(View.GONE);
						flag = 2;
					}
				});
			}else{
				// After a pause, the polling thread started at preparation is still running,
				// because pause() leaves isPlaying true, so no new thread is started here.
				movie_player.start();
				if(flag == 2){
					movie_player.seekTo(0);
					seekBar.setMax(movie_player.getDuration());
					new Thread(){
		                
						@Override
						public void run() {
							try {
								isPlaying = true;
								while(isPlaying){
									int current = movie_player.getCurrentPosition();
									currentPosition = current;
									seekBar.setProgress(current);
									sleep(500);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
			        }.start();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void pause() {
		// Does nothing unless the video is playing; otherwise it saves the position before pausing
		// so a later play() or full-screen view can continue from it.
		if(movie_player !=  null && movie_player.isPlaying()){
			currentPosition = movie_player.getCurrentPosition();
			movie_player.pause();
		}		
	}
	
	/**
	 * Play state returned by the full-screen view; surfaceCreated reads it to decide whether to
	 * resume.
	 */
	private boolean isPlay = false;
}
