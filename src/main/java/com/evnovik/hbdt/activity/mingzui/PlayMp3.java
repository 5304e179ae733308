/*
 * Plays one programme on a single screen, either as audio through the bound MediaPlayerService or,
 * when the launching intent carries a non-empty "movie" extra, as video through its own
 * MediaPlayer drawn on a SurfaceView. For audio, onResume binds the service and registers a
 * receiver. The receiver's broadcasts push position, duration, track changes and pause state into
 * the seek bar, time label and play/pause buttons. The "where" key in the "hbdt" preferences
 * decides, on each connect, whether to resume the service's track or start it again. Programme
 * details come back from request 3003 in onNetWorkResponse, which replaces jiemu and enables the
 * download button. Other buttons post like, dislike and share counts, start a download recorded
 * through DownloadDao, open the share board, or move to the info, comment and login screens.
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
import com.evnovik.hbdt.bean.BoutiqueBean;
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
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayMp3 extends BaseActivityCanBack implements View.OnClickListener,
		INetWorkCallBack, SurfaceHolder.Callback {

	/**
	 * Static, so one value is shared by every instance; the duration handler reads it when it
	 * redraws the time label, while the progress handler uses its own local variable of the same
	 * name.
	 */
	private static int progress;//进度
	private ImageButton ib_info, ib_fenxiang, ib_zan, ib_cai, ib_bofang,ib_zanting;
	private ImageButton ib_pinlun, ib_xiazai;
	private ImageView iv_bg, main_tab_frame, movie_bg;
	private RelativeLayout shipin_zone;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button fullscreen;
	/**
	 * Screen width in pixels, filled in by initIds; onVideoSizeChanged uses it to centre the
	 * video.
	 */
	private int mSurfaceViewWidth;
	/**
	 * Playback position in milliseconds. It is shared by the audio progress broadcasts, the video
	 * player, the poll threads and the fullscreen hand-off, and it is the start point passed to
	 * play() and startPlay.
	 */
	private int currentPosition;
	private int mSurfaceViewHeight;
	private TextView tv_playtime, tv_ctinfo, tv_title;
	private SeekBar seekBar;
	/**
	 * One parameter map reused by every NetWorkTask. Each request clears it first, except the
	 * share-count request 3010, which sends whatever the map last held.
	 */
	private Map<String, String> map;
	private boolean isexists;
	/**
	 * The current programme. It is replaced on restore, in every onResume branch and by a
	 * successful 3003 response, so the buttons always act on the latest of these.
	 */
	private Jiemu jiemu;
	MMediaPlayer mediaPlayer;
	private FinalHttp fh;
	public String userId;// 用户Id
	private DownloadDao dao_download;
	private MediaPlayer movie_player;
	private NotificationManager manager;
	/**
	 * Built only when a 3003 response succeeds; both are posted with notification id 1, so the
	 * finished notice replaces the in-progress one.
	 */
	private Notification nf, nf1;

	private Intent intent;
	private PendingIntent pi;
	/**
	 * preferences ("bofang") holds "laiyuan", "flag" and one download id per voice URL; sp and
	 * sp_user both open "hbdt" ("where", "pos_c", "phone", "wmt", "id", "islogin"); sps ("mt")
	 * holds the overlay flag; sp_Mp3From holds the entry source and the stored column.
	 */
	private SharedPreferences preferences, sp, sp_user, sp_Mp3From, sps;
	private MediaPlayerService.NatureBinder natureBinder;
	private SharedPreferences.Editor editor;
	private int duration;
	private String title, uuid;
	private ImageLoader imgeLoader;
	/**
	 * Read from "from" in the "MP3from" preferences on each resume. Values 0, 1 and 5 load the
	 * extra through playInfo; 2 and 3 cast it directly; anything else, including the default -1,
	 * falls back to the stored column.
	 */
	private int mp3from;// 播放界面的入口
	private MyApplication app;
	private String targetPath;
	/**
	 * Voice URL of the last programme loaded by request 3003; downloadSet derives its target file
	 * name from it.
	 */
	public static String song;
	private String mShareTargetUrl;
	private String mShareTitle;
	private String mShareImageUrl;
	private String mShareContent;
	/**
	 * Track index handed to the service. It comes from the "position" extra or from an
	 * UPDATE_CURRENT_MUSIC broadcast.
	 */
	private int currentMusic;

	SharedPreferences.Editor edit;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (!isWIFIConnection(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "当前为非 WIFI 模式小心您的流量", Toast.LENGTH_SHORT).show();
			}
			natureBinder = (MediaPlayerService.NatureBinder) service;
			// && binds tighter than ||, so the resume branch is taken when "where" is "mingzui"
			// and "pos_c" equals the "position" extra, or when "where" is "mingzui" and no
			// position was passed, or after a saved state. For example, with "where" = "mingzui",
			// "pos_c" = 3 and position 3, the UI is only synced to the running track; with
			// position 4, playback starts again.
			if ((!(sp.getString("where", "").equals("")) && sp.getString(
					"where", "").equals("mingzui")
					&& (sp.getInt("pos_c", -1) == getIntent().getIntExtra(
							"position", -1)) || sp.getString("where", "")
					.equals("mingzui")
					&& (getIntent().getIntExtra("position", -1)) == -1 || StillAtThisActivity == 1)) {
				StillAtThisActivity = 0;
				notifyPlaying(currentMusic);
			} else {
				// Clearing the flag in both branches means only one reconnect after a saved state
				// takes the resume branch.
				StillAtThisActivity = 0;
				// Playback is about to start, so the pause button is the one shown.
				ib_zanting.setVisibility(View.VISIBLE);
				ib_bofang.setVisibility(View.GONE);
				// The receiver applies progress only while "where" is "mingzui" or "mz_liebiao",
				// so marking it before startPlay lets this screen's progress broadcasts through.
				sp.edit().putString("where", "mingzui").commit();
				natureBinder.startPlay(currentMusic, currentPosition);
			}
		}
	};

	/**
	 * Decodes a raw resource as RGB_565, which uses two bytes per pixel instead of four, with
	 * purgeable and shareable input so the system may drop and re-decode the pixels under memory
	 * pressure.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);

		return bm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The layout must be set before initIds, because every findViewById there reads from it.
		setContentView(R.layout.mingzui_changting);
		preferences = getSharedPreferences("bofang", MODE_PRIVATE);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		sps=getSharedPreferences("mt", MODE_PRIVATE);
		Bundle myBundle=this.getIntent().getExtras();
		if(myBundle!=null){
		// Kept for the back-key handler. Without extras the field keeps whatever value it already
		// had.
		push=myBundle.getString("push", "");
		}
		main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);

		// Declared final so the overlay's click handler can recycle this same bitmap.
		final Bitmap bit = readBitMap(this, R.drawable.android_dt_pl);
		main_tab_frame.setImageBitmap(bit);
		// "phone" is set to 1 on every create; only the audio pause button sets it back to 0.
		edit = sp.edit();
		edit.putInt("phone", 1);
		edit.commit();
		// initIds must run first: setListener and the movie branch below use the views and the map
		// it creates.
		initIds();
		setListener();
		app = (MyApplication) getApplication();
		fh = new FinalHttp();
		dao_download = new DownloadDao(getApplicationContext());
		Intent intent = new Intent();
		intent.setClassName("com.evnovik.hbdt",
				"com.evnovik.hbdt.activity.dongting.DownloadListActivity");
		// Both download notifications open this download list. Request code 100 with FLAG_ONE_SHOT
		// means the PendingIntent can be sent once.
		pi = PendingIntent
				.getActivity(this, 100, intent, PendingIntent.FLAG_ONE_SHOT);
		
		// The guide overlay shows until it is tapped once; the tap stores false, so later launches
		// skip it.
		if(sps.getBoolean("ydplay", true)){
			main_tab_frame.setVisibility(View.VISIBLE);
		}else {
			main_tab_frame.setVisibility(View.GONE);
		}

		main_tab_frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The bitmap is recycled and the view is hidden straight after, so the recycled
				// pixels are not drawn.
				bit.recycle();
				sps.edit().putBoolean("ydplay", false).commit();
				main_tab_frame.setVisibility(View.GONE);
				
			}
		});

		intent = this.getIntent();
		// Precondition: the launching intent must carry extras, because getExtras() is
		// dereferenced directly. A non-empty "movie" extra selects video mode, which loads details
		// with request 3003 and never binds the audio service.
		if (this.getIntent().getExtras().getString("movie") != null
				&& !"".equals(this.getIntent().getExtras().getString("movie"))) {
			iv_bg.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			String id = intent.getStringExtra("id");
			map.clear();
			map.put("column_id", id);
			jiemu = (Jiemu) intent.getExtras().getSerializable("play_info");
			setJiemuInfo();
			new NetWorkTask(this, 3003).execute(
					3003, map, 1);

		} else {
			shipin_zone.setVisibility(View.GONE);
			// onResume runs the same branch right after, so the serviceBound and receiver checks
			// keep the second call from binding or registering twice.
			connectToNatureService();
			registerReceivers();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only a launch marked "push1" rebuilds the main screen in a new task; super is still
			// called, so the normal back handling also runs.
			if(push.equals("push1")){
			ActivityTools.goNextActivityInNewTask(this, MainFragmentActivity.class);
			this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void connectToNatureService() {
		// bindService's result is stored, so a failed bind leaves the flag false and a later call
		// tries again.
		if (serviceBound) {
			return;
		}
		Intent intent = new Intent(this, MediaPlayerService.class);
		serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void createShare() {
		// Only writes 0 to the "flag" key of the "bofang" preferences.
		currentStartStatusNote(0);
	}

	public void initIds() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		map = new HashMap<String, String>();
		imgeLoader = ImageLoader.getInstance();
		ib_pinlun = (ImageButton) findViewById(R.id.mz_pinglun);
		ib_pinlun.setVisibility(View.VISIBLE);
		ib_info = (ImageButton) findViewById(R.id.mz_info);
		iv_bg = (ImageView) findViewById(R.id.mz_bf_bg);
		ib_bofang = (ImageButton) findViewById(R.id.ib_bofang);
		ib_zanting = (ImageButton) findViewById(R.id.ib_zanting);
		// 获取手机分辨率SurfaceView
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Whole-screen size, not the view's size; only the width is used, in onVideoSizeChanged.
		mSurfaceViewWidth = dm.widthPixels;
		mSurfaceViewHeight = dm.heightPixels;

		shipin_zone = (RelativeLayout) findViewById(R.id.shipin_zone);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		fullscreen = (Button) findViewById(R.id.fullscreen);
		movie_bg = (ImageView) findViewById(R.id.movie_bg);
		surfaceHolder = surfaceView.getHolder();
		// Registers this activity for surface events: surfaceCreated attaches the player's
		// display, and surfaceDestroyed stops video and saves its position.
		surfaceHolder.addCallback(this);
		// Created on every launch, including audio-only ones; onDestroy releases it.
		movie_player = new MediaPlayer();

		fullscreen.setOnClickListener(this);
		movie_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (width != 0 && height != 0) {
					// Splits the spare width so the surface sits centred. For example, a
					// 1080-pixel screen and a 720-pixel video give (1080 - 720) / 3 = 120 on each
					// side. A video wider than the screen gives a negative margin.
					int margin = (mSurfaceViewWidth - width) / 3;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(margin, 0, margin, 0);
					surfaceView.setLayoutParams(lp);
				}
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

	public void setListener() {
		// The fullscreen button is wired in initIds and the seek bar in onResume; only these eight
		// buttons go through here.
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
	 * Fills the title bar, the info text and the background image from jiemu. A null title leaves
	 * all three untouched.
	 */
	private void setJiemuInfo() {
		title = jiemu.getTitle();
		if (title != null) {
			this.tv_title.setText(title);
			String s = jiemu.getTitle();
			if (s.indexOf("[") >= 0) {
				s = s.replace("[", "【");
			}
			if (s.indexOf("]") >= 0) {
				s = s.replace("]", "】");
			}
			// The title is expected to contain a bracketed part. Square brackets are converted
			// first, so both bracket styles give the same pair. If no bracket pair is present,
			// both parts stay empty.
			int i1 = s.indexOf("【");
			int i2 = s.indexOf("】");
			// strend is the text inside the first bracket pair. For example, "[早安]0101期" becomes
			// "【早安】0101期", and strend is "早安".
			String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
			// home starts at the last occurrence of character 12305. Without a pair it is a
			// one-character placeholder, so h comes out empty.
			String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf(12305)) : "】";
			String h = home.substring(1, home.length());
			String nicknames = jiemu.getNickname();
			if (nicknames == null) {
				// A fixed host label is used when the programme has no nickname.
				nicknames = "晨光传媒主持人";
			}
			// Both parts are needed; otherwise tv_ctinfo keeps its previous text.
			if (!strend.equals("") && !h.equals("")) {
				this.tv_ctinfo.setText("【" + strend + "】\n" + h
						+ "\n主持人: " + nicknames);
			}
			imgeLoader
					.displayImage(
							jiemu.getImg(),
							iv_bg,
							ImageLoaderUtil.getDisplayImageOptions(
									R.drawable.baoliao_blue_selector, 0));
		}
	}

	/**
	 * The "play_info" extra as a Jiemu. The boutique screens pass a BoutiqueBean: its jiemu_id is
	 * the id (as ListUtils reports it), and a title without brackets (a "listen" episode) gets the
	 * bracketed form the info lines read, e.g. "【早安新闻】20240101期".
	 */
	private static Jiemu playInfo(Bundle bundle) {
		Object info = bundle.getSerializable("play_info");
		// Anything that is not a BoutiqueBean is cast as it is; a missing extra gives null.
		if (!(info instanceof BoutiqueBean)) {
			return (Jiemu) info;
		}
		BoutiqueBean b = (BoutiqueBean) info;
		String title = b.getTitle();
		String start = b.getStarttime();
		// Only titles that lack character 12305 are rewritten. Precondition: starttime must be
		// non-null then. A digits-only start is multiplied by 1000 to get milliseconds and
		// formatted in the device's time zone; otherwise its first ten characters lose their
		// dashes, leaving eight digits.
		if (title != null && title.indexOf(12305) < 0) {
			// The start is in seconds (column lists) or "yyyy-MM-ddTHH:mm:ss" (programme list).
			title = "【" + title + "】" + (start.matches("\\d+")
					? new SimpleDateFormat("yyyyMMdd").format(Long.valueOf(start) * 1000)
					: start.substring(0, 10).replace("-", "")) + "期";
		}
		// The bean's image is passed in two argument positions; the play, like and share counts
		// are copied after construction.
		Jiemu jiemu = new Jiemu(b.getJiemu_id(), null, title, b.getImg(), b.getVoice(),
				b.getImg(), null, null, 0);
		jiemu.setPlay_num(b.getPlay_num());
		jiemu.setZan_num(b.getZan_num());
		jiemu.setShare_num(b.getShare_num());
		return jiemu;
	}

	/**
	 * Non-null only while registered; onPause clears it, so the next registerReceivers call
	 * registers a fresh receiver.
	 */
	private ProgressReceiver receiver;
	/**
	 * True after a successful bindService until onPause unbinds.
	 */
	private boolean serviceBound;

	private void registerReceivers() {
		if (receiver != null) {
			return;
		}
		receiver = new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		// The service reports progress, duration, track changes and pause state through these four
		// actions; each is handled in ProgressReceiver.
		filter.addAction("com.example.nature.UPDATE_PROGRESS");
		filter.addAction("com.example.nature.UPDATE_DURATION");
		filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
		filter.addAction("com.exaple.nature.UPDATE_PAUSE");
		this.registerReceiver(receiver, filter);
	}

	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {
				// Milliseconds. A missing extra falls back to currentPosition, so the label stays
				// where it was.
				int progress = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS",
						currentPosition);
				// Negative values are ignored, and so is progress while "where" names another
				// screen, so broadcasts about a different playback origin do not move this bar.
				if (progress >= 0
						&& (sp.getString("where", "").equals("mingzui") || sp
								.getString("where", "").equals("mz_liebiao"))) {
					currentPosition = progress;
					// timeShow turns milliseconds into m:ss; for example, 125000 becomes "2:05".
					tv_playtime.setText(timeShow(progress) + "/"
							+ timeShow(duration));
					// In audio mode the bar counts seconds, matching the max that UPDATE_DURATION
					// sets; video mode uses milliseconds instead.
					seekBar.setProgress(progress / 1000);
				}

			} else if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {

				// On a track change, the labels are redrawn from the current jiemu at once, and
				// details for the new "id" are requested; the 3003 response then replaces jiemu.
				currentMusic = intent.getIntExtra("com.example.nature.UPDATE_CURRENT_MUSIC", 0);
				String id = intent.getStringExtra("id");
				map.clear();
				map.put("column_id", id);
				setJiemuInfo();
				new NetWorkTask(PlayMp3.this, 3003)
						.execute(3003, map, 1);
			} else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
				duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
				tv_playtime.setText(timeShow(progress) + "/"
						+ timeShow(duration));
				// For example, a duration of 185000 ms gives a max of 185 steps.
				seekBar.setMax(duration / 1000);
			} else if ("com.exaple.nature.UPDATE_PAUSE".equals(action)) {
				int state = intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE", 0);
				// 1 means playing, so the pause button shows; 0 shows the play button; any other
				// value changes nothing.
				if (state == 1) {
					ib_bofang.setVisibility(View.GONE);
					ib_zanting.setVisibility(View.VISIBLE);
				} else if (state == 0) {
					ib_bofang.setVisibility(View.VISIBLE);
					ib_zanting.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// -1 is set while the info screen is open and stays -1 here. Otherwise 1 makes the next
		// service connection take the resume branch instead of restarting playback.
		if (StillAtThisActivity != -1) {
			StillAtThisActivity = 1;
		}

		outState.putSerializable("play_info", jiemu);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// onResume runs after this and reassigns jiemu from the intent extras.
		jiemu = (Jiemu) savedInstanceState.getSerializable("play_info");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls in onResume read "position", "movie" and "play_info" from this new
		// intent.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// -1 means no position was passed, and currentMusic keeps its value.
		if (this.getIntent().getIntExtra("position", -1) != -1) {
			currentMusic = this.getIntent().getIntExtra("position",
					0);
		}
		intent = getIntent();
		if (this.getIntent().getExtras().getString("movie") != null
				&& !"".equals(this.getIntent().getExtras().getString("movie"))) {
			iv_bg.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			String id = intent.getStringExtra("id");
			map.clear();
			map.put("column_id", id);
			jiemu = (Jiemu) intent.getExtras().getSerializable("play_info");
			setJiemuInfo();
			new NetWorkTask(this, 3003).execute(
					3003, map, 1);
		} else {
			shipin_zone.setVisibility(View.GONE);
			connectToNatureService();
			registerReceivers();
		}
		// titleManager is not declared in this class.
		titleManager.init(this);
		sp_user = PlayMp3.this.getSharedPreferences("hbdt", MODE_PRIVATE);
		sp_Mp3From = getSharedPreferences("MP3from", MODE_PRIVATE);
		// -1 when the entry source was never stored, which takes the final else branch.
		mp3from = sp_Mp3From.getInt("from", -1);
		userId = sp_user.getString("id", "");
		seekBar.setOnSeekBarChangeListener(processSeekBarListener);
		// Reset before the branches, so a missing bundle leaves an empty Jiemu rather than the
		// previous programme.
		jiemu = new Jiemu();
		// Sources 0, 1 and 5 run the same steps: mark "laiyuan" 11, load the extra through
		// playInfo, sync the buttons, store the title as "wmt", and point the map at the
		// programme's id.
		if (mp3from == 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = playInfo(bundle);
			}
			notifyPlaying(currentMusic);
			sp.edit().putString("wmt", jiemu.getTitle()).commit();
			map.clear();
			map.put("column_id", jiemu.getId());
		} else if (mp3from == 1) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = playInfo(bundle);
			}
			notifyPlaying(currentMusic);
			sp.edit().putString("wmt", jiemu.getTitle()).commit();
			map.clear();
			map.put("column_id", jiemu.getId());
		} else if (mp3from == 5) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("laiyuan", 11);
			editor.commit();
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = playInfo(bundle);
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
			String column_id = sp_Mp3From.getString("column", "");
			intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				jiemu = (Jiemu) bundle.getSerializable("play_info");

			}
			notifyPlaying(currentMusic);

			// The map still holds the id from the last request. When it already equals the stored
			// column, nothing is reset. For example, "12" and "12" keep the seek bar; "12" and
			// "15" reset it and switch the map to "15".
			if (!TextUtils.isEmpty(map.get("column_id"))
					&& !TextUtils.isEmpty(column_id)
					&& map.get("column_id").equals(column_id)) {

			} else {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("laiyuan", 22);
				editor.commit();
				seekBar.setProgress(0);
				currentStartStatusNote(0);
				map.clear();
				map.put("column_id", column_id);
			}
		}
		// Paired with onPageEnd and onPause in onPause, so each visible period is timed once.
		MobclickAgent.onPageStart("名嘴播放页面");
		MobclickAgent.onResume(this);
	}

	public void notifyPlaying(int CurrentMusic1) {
		// Before the service connects the binder is null and nothing happens; onServiceConnected
		// calls this again once it is set.
		if (natureBinder != null) {
			if (natureBinder.isPlaying()) {
				// The service's own state decides which button shows, so the UI matches playback
				// that kept running while this screen was away.
				ib_zanting.setVisibility(View.VISIBLE);
				ib_bofang.setVisibility(View.GONE);
			} else {
				ib_zanting.setVisibility(View.GONE);
				ib_bofang.setVisibility(View.VISIBLE);
			}
			natureBinder.updateCurrentMusic(CurrentMusic1);
			natureBinder.notifyActivity();
		}
	}

	@Override
	@SuppressLint("SdCardPath")
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// Passed to the info and comment screens. jiemu must be non-null here, because the log
		// line dereferences it.
		bundle.putSerializable("lanmu_info", jiemu);
		System.out.println("标题哦~~" + jiemu.getTitle() + "/id哦~~"
				+ jiemu.getOprah_id());

		switch (v.getId()) {

			case R.id.fullscreen:
				Intent intent = new Intent(PlayMp3.this, FullScreenView.class);
				intent.putExtra("currentPosition", currentPosition);
				intent.putExtra("url", jiemu.movie);
				// A visible play button means playback is paused, so it is sent as false.
				boolean isplay;
				if(ib_bofang.getVisibility()==View.VISIBLE){
					isplay = false;
				}else{
					isplay = true;
				}
				intent.putExtra("isPlay",isplay);
				// Request code 1 is matched in onActivityResult, which takes the position and play
				// state back.
				startActivityForResult(intent, 1);

			break;
		case R.id.ib_bofang:
			ib_zanting.setVisibility(View.VISIBLE);
			ib_bofang.setVisibility(View.GONE);
			if (jiemu.movie != null && !"".equals(jiemu.movie) ) {
				movie_bg.setVisibility(View.GONE);
				// Video resumes from the saved position; play() pauses the audio service first.
				play(currentPosition);
			} else {
				// Play and pause send the same playControl call; only which button is visible
				// differs.
				natureBinder.playControl(currentMusic, 0);
			}
			break;

		case R.id.ib_zanting:
			ib_zanting.setVisibility(View.GONE);
			ib_bofang.setVisibility(View.VISIBLE);
			if (jiemu.movie != null && !"".equals(jiemu.movie) ) {
				// flag 1 makes the next play() restart the already-prepared player instead of
				// setting the data source again.
				flag = 1;
				pause();
			} else {
				natureBinder.playControl(currentMusic, 0);
				edit.putInt("phone", 0);
				edit.commit();
			}
			break;

		case R.id.ib_zan:
			// Likes need a logged-in user; the request carries the column and user ids, and the
			// reply arrives as 3008.
			if (sp_user.getBoolean("islogin", false)) {

				map.clear();
				map.put("column_id", jiemu.getId());
				map.put("user_id", userId);
				new NetWorkTask(this, 3008).execute(
						3008, map, 1);
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;

		case R.id.ib_cai:
			if (sp_user.getBoolean("islogin", false)) {
				map.clear();
				map.put("column_id", jiemu.getId());
				map.put("user_id", userId);
				new NetWorkTask(this, 3009).execute(
						3009, map, 1);
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;

		case R.id.ib_xiazai:
			if (sp_user.getBoolean("islogin", false)) {
				// True only after a 3003 response succeeded, so a tap before the details load does
				// nothing.
				if (isResponseSuccess) {
					ib_xiazai.setImageResource(R.drawable.mz_xiazai_1);
					// This check looks for the path the download uses: .mp4 for a video, .mp3
					// otherwise.
					if (isUserDownloadBefore()) {
						showToast("此音频已下载完成，或已加入下载列表!");
						return;
					}
					final FileDownload fd = new FileDownload();
					fd.setId(jiemu.getId());
					fd.setName(jiemu.getTitle());
					fd.setSize(jiemu.getFilesize());
					// Owner id comes from the "id" key of the "hbdt" preferences, the same file
					// that userId is read from.
					fd.setType(2);
					fd.setUid(sp.getString("id", ""));
					fd.setMovie(jiemu.movie);
					fd.setMovie_length(jiemu.movie_length);
					if (jiemu.movie != null && !"".equals(jiemu.movie) ) {
						fd.setSource(jiemu.movie);
					} else {
						fd.setSource(jiemu.getVoice());
					}

					// For example, a programme with id "88" and a video is saved as the cache
					// directory plus "88.mp4".
					if (jiemu.movie != null && !"".equals(jiemu.movie)) {
						targetPath = AppUtils.getMyCacheDir("") + fd.getId()
								+ ".mp4";
					} else {
						targetPath = AppUtils.getMyCacheDir("") + fd.getId()
								+ ".mp3";
					}

					// 下载文件
					HttpHandler<File> handler = fh.download(fd.getSource(),
							new AjaxParams(), targetPath, true,
							new AjaxCallBack<File>() {

								@Override
								public void onLoading(long count, long current) {
									// Each progress callback stores both the byte count so far and
									// the total against the programme id.
									fd.setSize(count);
									dao_download.updateSize(fd.getId(),
											current, count);
								}

								@Override
								public void onSuccess(File f) {
									// Clears the loading mark and posts the finished notice, which
									// replaces the in-progress notice under id 1.
									dao_download.updateIsloading(fd.getId(), 0);
									manager.notify(1, nf1);
								}

							});
					// Keyed by programme id in the application object, so the handler stays
					// reachable after this screen is gone.
					app.getMap_httph().put(fd.getId(), handler);
					// Broadcasts the download, then records it as loading in the database, then
					// posts the in-progress notice.
					downloadSet();
					dao_download.insert(fd);
					dao_download.updateIsloading(fd.getId(), 1);
					manager.notify(1, nf);
				}

			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;

		case R.id.ib_fenxiang:
			startShare();
			// Posts a share count with the map as it stands, which holds the last request's
			// parameters.
			new NetWorkTask(this, 3010).execute(
					3010, map, 1);
			break;

		case R.id.mz_info:
			// -1 keeps onSaveInstanceState from marking the resume state while the info screen is
			// open.
			StillAtThisActivity = -1;
			ActivityTools.goNextActivity(this, MingZuiInfoActivity.class,
					bundle);
			break;

		case R.id.mz_pinglun:
			if (sp_user.getBoolean("islogin", false)) {
				ActivityTools.goNextActivity(this, PingLun.class, bundle);
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}

			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public boolean isUserDownloadBefore() {
		// Also overwrites targetPath, using the same naming rule as the download.
		targetPath = AppUtils.getMyCacheDir("") + jiemu.getId()
				+ (jiemu.movie != null && !"".equals(jiemu.movie) ? ".mp4" : ".mp3");
		File file = new File(targetPath);
		return file.exists();
	}

	public void showN() {
		String s = jiemu.getTitle();
		if (s.indexOf("[") >= 0) {
			s = s.replace("[", "【");
		}
		if (s.indexOf("]") >= 0) {
			s = s.replace("]", "】");
		}
		int i1 = s.indexOf("【");
		int i2 = s.indexOf("】");
		String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
		String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf(12305)) : "】";
		String h = home.substring(1, home.length());
		if (!strend.equals("") && !h.equals("")) {
		}
	}

	public void fileExists() {
		// The name is "/sdcard/hbdt/", then userId, then the voice URL from its last slash. For
		// example, user "7" and ".../b.mp3" give "/sdcard/hbdt/7/b.mp3".
		String fileName = ("/sdcard/hbdt/" + userId
				+ jiemu.getVoice().substring(
						jiemu.getVoice().lastIndexOf("/"),
						jiemu.getVoice().length()));
		File file = new File(fileName);
		isexists = file.exists();
		if (isexists) {
			// An existing file disables the button; a size that differs from the expected file
			// size shows the not-finished icon, and a match shows the finished icon.
			ib_xiazai.setClickable(false);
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
		String target = "";
		// Same naming rule as fileExists, but taken from the static song; it stays empty when no
		// programme has loaded.
		if (PlayMp3.song != null) {
			target = ("/sdcard/hbdt/" + userId + PlayMp3.song
					.substring(PlayMp3.song.lastIndexOf("/"),
							PlayMp3.song.length()));
		}
		final String target_str = target;

		// 获取唯一标识符

		uuid = preferences.getString(jiemu.getVoice(), null);
		new Thread() {
			@Override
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
				bean.setVoice_id(preferences.getString(jiemu.getVoice(), null));
				bean.setDownload_status("49");
				mySendBroadcast(bean);
			}
		}.start();
	}

	/**
	 * 发送广播
	 *
	 * @param bean
	 */
	private void mySendBroadcast(DownloadInfo bean) {
		// Receivers of this action get the DownloadInfo under "DownLoadItem".
		Intent intentBroadCast = new Intent("com.evnovik.hbdt.CTL_ACTION");
		intentBroadCast.putExtra("DownLoadItem", bean);
		PlayMp3.this.sendBroadcast(intentBroadCast);
	}

	protected void currentStartStatusNote(int position) {
		// Writes the "flag" key of the "bofang" preferences, not the video state field of the same
		// name.
		editor = preferences.edit();
		editor.putInt("flag", position);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released whether it is playing, paused or stopped.
		if (movie_player != null) {
			movie_player.release();
			movie_player = null;
		}
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onNetWorkResponse(final int requestId, Object response) {
		Gson gson = new Gson();
		// A null response is ignored for every request id.
		if (response != null) {
			switch (requestId) {
			case 3003:// 名嘴详情接口
				String json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					// The status is parsed as an integer; only 1001 and 1002 are acted on.
					switch (Integer.parseInt(status)) {
					// 正常返回值
					case 1001:
						System.out.println("名嘴详情数据：" + response.toString());
						String info = jsObject.getString("info");
						try {
							// A parse failure is caught and leaves the previous jiemu in place.
							jiemu = gson.fromJson(info, Jiemu.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A programme with a video shows the video area in place of the cover
						// image.
						if (jiemu.movie != null && !"".equals(jiemu.movie)) {
							shipin_zone.setVisibility(View.VISIBLE);
							iv_bg.setVisibility(View.GONE);
						}
						nf = new Notification(R.drawable.icon, "正在下载",
								System.currentTimeMillis());
						nf.flags = Notification.FLAG_AUTO_CANCEL;
						nf.setLatestEventInfo(this, jiemu.getTitle(), "正在下载",
								pi);
						nf1 = new Notification(R.drawable.icon, "已完成",
								System.currentTimeMillis());
						nf1.flags = Notification.FLAG_AUTO_CANCEL;
						nf1.setLatestEventInfo(this, jiemu.getTitle(), "已完成",
								pi);
						// downloadSet builds its file name from this.
						PlayMp3.song = jiemu.getVoice();
						Log.v("123",
								sp_user.getBoolean("islogin", false) + "");
						// From here on the download button acts.
						isResponseSuccess = true;

						title = jiemu.getTitle();
						this.tv_title.setText(title);

						String s = jiemu.getTitle();
						if (s != null) {
							if (s.indexOf("[") >= 0) {
								s = s.replace("[", "【");
							}
							if (s.indexOf("]") >= 0) {
								s = s.replace("]", "】");
							}
							int i1 = s.indexOf("【");
							int i2 = s.indexOf("】");
							String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
							String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf(12305)) : "】";
							String h = home.substring(1, home.length());
							if (!strend.equals("") && !h.equals("")) {

								tv_ctinfo.setText("【" + strend + "】\n" + h
										+ "\n主持人: " + jiemu.getNickname());
							}
						}
						// The image is loaded only when there is a URL.
						if (jiemu.getImg() != null) {
							imgeLoader.displayImage(
									jiemu.getImg(),
									iv_bg,
									ImageLoaderUtil.getDisplayImageOptions(
											R.drawable.baoliao_blue_selector, 0));
						}
						break;

					case 1002:// 失败
						showToast("失败");
						break;

					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;

			case 3011:

				final String json1 = (String) response;

				try {
					JSONObject jsObject = new JSONObject(json1);
					String status = jsObject.getString("status");
					Log.v("234", status);
					// Request 3011 reports only failure.
					switch (Integer.parseInt(status)) {
					// 正常返回值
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

			case 3008:// 点赞接口

				final String json2 = (String) response;

				try {
					JSONObject jsObject = new JSONObject(json2);
					String status = jsObject.getString("status");
					Log.v("123", status);
					// Each status gets its own message: 1001 success, 1002 failure, 1005 already
					// liked, 1006 already disliked.
					switch (Integer.parseInt(status)) {
					// 正常返回值 1001 成功 1002 失败 1005你已经点过赞了 1006你已经点过踩了
					case 1001:
						showToast("您已经点赞成功");
						break;

					case 1002:// 失败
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

				final String json3 = (String) response;

				try {
					JSONObject jsObject = new JSONObject(json3);
					String status = jsObject.getString("status");
					Log.v("123", status);
					// Request 3009 uses the same statuses as the like request.
					switch (Integer.parseInt(status)) {
					// 正常返回值 1001 成功 1002 失败 1005你已经点过赞了哦
					case 1001:
						showToast("您已经点踩成功");
						break;

					case 1002:// 失败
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

				final String json4 = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json4);
					String status = jsObject.getString("status");
					// The share-count reply is read but changes nothing.
					switch (Integer.parseInt(status)) {
					// 正常返回值
					case 1001:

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
					// On 1001 the server's "info" text is shown as it is.
					if ("1001".equals(object.getString("status"))) {
						Toast.makeText(this, object.getString("info"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share library receives every result so its share callbacks can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// The fullscreen screen returns code 2 with its position and play state; surfaceCreated
		// then uses them to resume.
		if (requestCode == 1 && resultCode == 2) {
			currentPosition = data.getIntExtra("currentPosition", 0);
			isPlay = data.getBooleanExtra("isPlay",false);
			System.out.println("我接收的"+currentPosition);
		}
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA arg0) {
			Log.v("umeng_tool", arg0.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA arg0) {
			Toast.makeText(PlayMp3.this, "分享成功", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			Log.v("umeng_tool", arg0.toString() + "   " + arg1.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			Log.v("umeng_tool", arg0.toString());
		}
	};

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Rebuilt on every tap so the link and text reflect the current programme.
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(PlayMp3.this, mShareTargetUrl, "",
						mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN,
						shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(PlayMp3.this, mShareTargetUrl, "",
						mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE,
						shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(PlayMp3.this, mShareTargetUrl, "",
						mShareTitle, mShareContent, SHARE_MEDIA.SINA,
						shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(PlayMp3.this, mShareTargetUrl, "",
						mShareTitle, mShareContent, SHARE_MEDIA.QQ,
						shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(PlayMp3.this, mShareTargetUrl, "",
						mShareTitle, mShareContent, SHARE_MEDIA.QZONE,
						shareListener);
			}
		}
	};

	private void setSharePlatform() {
		// The board lists five platforms, and a tap goes to shareBoardlistener.
		new ShareAction(this).withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();

	}

	private void setShareContent() {
		// The link carries the programme id.
		mShareTargetUrl = "http://app.station.example/oprah?share=0&column_id="
				+ jiemu.getId();
		// The share title is the text between the first opening and last closing bracket of title
		// (the whole title without them), so title must be set by setJiemuInfo or a 3003 response
		// first.
		String t = title.replace("[", "【").replace("]", "】");
		String jiemuTitle = t.indexOf(12304) >= 0 && t.lastIndexOf(12305) > t.indexOf(12304)
				? t.substring(t.indexOf(12304) + 1, t.lastIndexOf(12305)) : t;
		// Without a bracket pair, the whole title is used.
		mShareTitle = "我在听《" + jiemuTitle + "》";
		mShareContent = "我正在收听晨光传媒即通《" + jiemuTitle + "》";
	}

	public void startShare() {
		setSharePlatform();
	}

	private boolean isResponseSuccess = false;
	private boolean isPlay = false;// 全屏页返回的播放状态，默认为false
	public static int audioSessionId;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名嘴播放页面");
		MobclickAgent.onPause(this);
		// Audio mode unregisters and unbinds on every pause, and clears the flag so onResume binds
		// again.
		if (!(this.getIntent().getExtras().getString("movie") != null
				&& !"".equals(this.getIntent().getExtras().getString("movie")))) {
			unregisterReceiver(receiver);
			receiver = null;
			if (serviceConnection != null) {
				// 取消监听
				unbindService(serviceConnection);
				serviceBound = false;
			}
		}
		// A playing video saves its position, sets flag 1 and goes through the pause button, so
		// the player and the buttons change together.
		if ((this.getIntent().getExtras().getString("movie") != null
				&& !"".equals(this.getIntent().getExtras().getString("movie")))&& movie_player!=null&&movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			flag = 1;
			ib_zanting.performClick();
		}
	}

	public static boolean isWIFIConnection(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取NetworkInfo对象
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi, so the warning shows.
		if (networkInfo != null) {
			// 获取是否为WIFI连接状态
			if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static String timeShow(long total) {
		// Minutes do not wrap into hours; for example, 3725000 ms gives "62:05".
		long minute = total / 1000 / 60;
		long seconnd = total / 1000 % 60;

		String str_minute = String.valueOf(minute);
		String str_seconnd;
		if (seconnd >= 10) {
			str_seconnd = String.valueOf(seconnd);
		} else {
			str_seconnd = "0" + String.valueOf(seconnd);
		}
		return str_minute + ":" + str_seconnd;
	}

	SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// In video mode the label is refreshed on every change, including those from the poll
			// thread's setProgress.
			if (PlayMp3.this.getIntent().getExtras().getString("movie") != null
					&& !"".equals(PlayMp3.this.getIntent().getExtras().getString("movie"))) {
				tv_playtime.setText(timeShow(movie_player.getCurrentPosition()) + "/"
						+ timeShow(movie_player.getDuration()));
			} else {
				// Audio forwards only user moves; the bar value is in seconds, because
				// UPDATE_DURATION sets the max to duration / 1000.
				if (fromUser) {
					natureBinder.changeProgress(progress);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (PlayMp3.this.getIntent().getExtras().getString("movie") != null
					&& !"".equals(PlayMp3.this.getIntent().getExtras().getString("movie"))) {
				int progress = seekBar.getProgress();
				// Video seeks only on release and only while playing; its bar counts milliseconds.
				if (movie_player != null && movie_player.isPlaying()) {
					movie_player.seekTo(progress);
				}
			}
		}
	};

	// 第一次开始显示的状态
	private int StillAtThisActivity = 0;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches video output each time the surface comes back.
		movie_player.setDisplay(surfaceView.getHolder());
		// Back from fullscreen with a saved position and a playing state, the play button case
		// resumes the video.
		if(currentPosition>0 && isPlay){
			ib_bofang.performClick();
		}

	}

	/**
	 * 0 means no data source is set yet; 1 means prepared and paused; 2 means playback finished.
	 */
	private int flag = 0;
	/**
	 * Ends the poll loop when set to false.
	 */
	private boolean isPlaying = false;

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (movie_player != null && movie_player.isPlaying()) {
			// Saves the position and ends polling before the surface goes away.
			currentPosition = movie_player.getCurrentPosition();
			movie_player.stop();
			isPlaying = false;
		}
	}

	protected void play(final int msec) {
		// 暂停音频服务的播放
		if (MediaPlayerService.mediaPlayer != null
				&& MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}

		try {
			// First play: prepare asynchronously. onPrepared starts, seeks to msec, sets the max
			// in milliseconds and polls every 500 ms.
			if (flag == 0) {
				movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				movie_player.setDataSource(jiemu.movie);
				movie_player.prepareAsync();
				movie_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						movie_player.start();
						movie_player.seekTo(msec);
						seekBar.setMax(movie_player.getDuration());
						new Thread() {
							@Override
							public void run() {
								try {
									isPlaying = true;
									while (isPlaying) {

										int current = movie_player
												.getCurrentPosition();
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
						// Marks the end: polling stops, the position resets, the play button
						// shows, and flag 2 restarts from zero.
						isPlaying = false;
						currentPosition = 0;
						ib_bofang.setVisibility(View.VISIBLE);
						ib_zanting.setVisibility(View.GONE);
						flag = 2;
					}
				});

			} else {
				// Paused case: continue from msec.
				movie_player.start();
				movie_player.seekTo(msec);
				// After completion, start from 0 and start a new poll thread, because the old one
				// ended.
				if (flag == 2) {
					movie_player.seekTo(0);
					seekBar.setMax(movie_player.getDuration());
					new Thread() {
						@Override
						public void run() {
							try {
								isPlaying = true;
								while (isPlaying) {

									int current = movie_player
											.getCurrentPosition();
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
		// Saves the position first, so play(currentPosition) resumes there; nothing happens when
		// not playing.
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.pause();
		}
	}

}
