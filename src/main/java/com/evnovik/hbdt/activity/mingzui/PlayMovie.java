/*
 * Shows one programme's player screen. It loads the programme's details from the server, shows its
 * title and host, plays its video in a SurfaceView, and offers like, dislike, download, share,
 * comment and full-screen actions. Details come from request 3003, which is built from the
 * intent's id and handled in onNetWorkResponse. That handler replaces jiemu and builds the
 * download notifications that the download button needs. Playback goes through movie_player: play
 * prepares the source on first use and afterwards resumes at currentPosition. A polling thread and
 * the seek bar keep currentPosition and the progress display in step. flag, currentPosition and
 * isPlaying are shared by the click handlers, the lifecycle callbacks and the full-screen round
 * trip, so pausing, leaving and returning all resume from the stored position.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayMovie extends BaseActivityCanBack implements View.OnClickListener,
		INetWorkCallBack, SurfaceHolder.Callback {
	public static int audioSessionId;
	private ImageButton ib_zanting, ib_pinlun, ib_info, ib_bofang, ib_xiazai,
			ib_zan, ib_cai, ib_fenxiang;
	private SeekBar seekBar;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private MediaPlayer movie_player;
	private Button fullscreen;
	private ImageView movie_bg,main_tab_frame;
	private SharedPreferences sps;
	private String title, targetPath;
	private String mShareTitle;

	/**
	 * Acts only when the intent carries a non-empty movie extra. On release, the bar's progress is
	 * passed to seekTo as milliseconds, and only while the player is playing. A drag while paused
	 * moves the bar but not playback.
	 */
	SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (getIntent().getExtras().getString("movie") != null
					&& !"".equals(getIntent().getExtras().getString("movie"))) {
				int position = seekBar.getProgress();
				if (movie_player != null && movie_player.isPlaying()) {
					movie_player.seekTo(position);
				}
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Any progress change, whether from the user or from the polling thread, rewrites the
			// time label from the player's own position and duration rather than from the bar
			// value.
			if (getIntent().getExtras().getString("movie") != null
					&& !"".equals(getIntent().getExtras().getString("movie"))) {
				tv_playtime.setText(timeShow(movie_player.getCurrentPosition()
						)
						+ "/"
						+ timeShow(movie_player.getDuration()));
			}
		}
	};

	/**
	 * Set to -1 when the info screen is opened. Saving state sets it to 1 unless it is already -1,
	 * so -1 survives the recreate that follows the info click.
	 */
	private int StillAtThisActivity = 0;
	private Intent intent;
	public String userId;
	private SharedPreferences preferences;
	private NotificationManager manager;
	private TextView tv_ctinfo;
	/**
	 * Becomes true only after a successful details reply. Until then the download button does
	 * nothing, because the notifications it posts are built in that reply.
	 */
	private boolean isResponseSuccess = false;

	/**
	 * Only a finished share shows a toast; errors, cancels and starts are only logged under the
	 * umeng_tool tag.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(PlayMovie.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("umeng_tool", platform.toString() + "   " + t.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}
	};
	private TextView tv_playtime;
	private TextView tv_title;
	private RelativeLayout shipin_zone;
	private SharedPreferences sp;
	private DownloadDao dao_download;
	private Notification nf;
	private PendingIntent pi;
	private Jiemu jiemu;
	/**
	 * Shared request parameters. Each request clears and refills this map, so it holds the
	 * parameters of the last request built in this activity.
	 */
	private Map<String, String> map;
	MMediaPlayer mediaPlayer;
	private SharedPreferences.Editor editor;
	SharedPreferences.Editor edit;
	private MyApplication app;
	private FinalHttp fh;
	private String uuid;
	private Notification nf1;

	/**
	 * Each of the five platforms offered by setSharePlatform takes the same path. The share text
	 * is rebuilt from the current title and id, then shared as a link through UmengShareUtil. A
	 * platform outside these five is ignored.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(
						PlayMovie.this,
						mShareTargetUrl,
						"",
						mShareTitle,
						mShareContent,
						SHARE_MEDIA.WEIXIN,
						shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(
						PlayMovie.this,
						mShareTargetUrl,
						"",
						mShareTitle,
						mShareContent,
						SHARE_MEDIA.WEIXIN_CIRCLE,
						shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(
						PlayMovie.this,
						mShareTargetUrl,
						"",
						mShareTitle,
						mShareContent,
						SHARE_MEDIA.SINA,
						shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(
						PlayMovie.this,
						mShareTargetUrl,
						"",
						mShareTitle,
						mShareContent,
						SHARE_MEDIA.QQ,
						shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(
						PlayMovie.this,
						mShareTargetUrl,
						"",
						mShareTitle,
						mShareContent,
						SHARE_MEDIA.QZONE,
						shareListener);
			}
		}
	};
	private ProgressReceiver receiver;
	/**
	 * Duration in milliseconds as reported by the UPDATE_DURATION broadcast; the local player's
	 * duration is not stored here.
	 */
	private int duration;
	private String mShareContent;
	private SharedPreferences sp_user;
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	private ImageLoader imgeLoader;
	private String mShareImageUrl;
	private String mShareTargetUrl;
	/**
	 * Play state reported back by the full-screen screen; surfaceCreated reads it to decide on
	 * automatic resumption.
	 */
	private boolean isPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.mingzui_movie);
		// bofang holds per-URL download ids and a flag value, hbdt holds user and last-programme
		// data, and mt holds the guide overlay switch.
		preferences = getSharedPreferences("bofang", MODE_PRIVATE);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		sps = getSharedPreferences("mt", MODE_PRIVATE);
		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null) {
			// push defaults to an empty string, so onKeyDown can compare it even when the extra is
			// missing.
			push = myBundle.getString("push", "");
		}

		main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);
		// The guide image is decoded once. Its click handler recycles it, so after the first tap
		// the bitmap must not be shown again, which the stored ydplay value ensures.
		final Bitmap bit = readBitMap(this, R.drawable.android_dt_pl);
		main_tab_frame.setImageBitmap(bit);
		edit = sp.edit();
		edit.putInt("phone", 1);

		edit.commit();
		// initIds must run before the map and surface lines below, because it creates map,
		// surfaceView and the player.
		initIds();
		setListener();
		app = (MyApplication) getApplication();
		fh = new FinalHttp();
		dao_download = new DownloadDao(getApplicationContext());
		// Tapping either download notification opens the download list. FLAG_ONE_SHOT lets this
		// PendingIntent be sent only once.
		Intent intent = new Intent();
		intent.setClassName("com.evnovik.hbdt",
				"com.evnovik.hbdt.activity.dongting.DownloadListActivity");
		pi = PendingIntent
				.getActivity(this, 100, intent, PendingIntent.FLAG_ONE_SHOT);

		// The overlay stays visible by default until the user has tapped it once, which stores
		// false under ydplay.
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

		// 获取传递过来的intent
		intent = this.getIntent();
		surfaceView.setVisibility(View.VISIBLE);
		String id = intent.getStringExtra("id");
		// onResume builds and sends this same request again, so a fresh start sends the details
		// request twice.
		map.clear();
		map.put("column_id", id);
		jiemu = (Jiemu) intent.getExtras().getSerializable("play_info");
		new NetWorkTask(this, 3003).execute(3003, map, 1);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a screen opened with push value push1 starts the main screen in a new task
		// before finishing. The key event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && push.equals("push1")) {
			ActivityTools.goNextActivityInNewTask(this,
					MainFragmentActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * RGB_565 stores each pixel in two bytes instead of four. Against the default ARGB_8888 this
	 * halves the memory, at the cost of the alpha channel.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * Stores 0 under flag in the bofang preferences; this is not the playback flag field.
	 */
	public void createShare() {
		currentStartStatusNote(0);
	}

	/**
	 * 初始化
	 */
	public void initIds() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		map = new HashMap<String, String>();
		imgeLoader = ImageLoader.getInstance();
		ib_pinlun = (ImageButton) findViewById(R.id.mz_pinglun);
		ib_pinlun.setVisibility(View.VISIBLE);
		ib_info = (ImageButton) findViewById(R.id.mz_info);
		ib_bofang = (ImageButton) findViewById(R.id.ib_bofang);
		ib_zanting = (ImageButton) findViewById(R.id.ib_zanting);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The display size is only a starting value. onVideoSizeChanged replaces both fields with
		// the video zone's size.
		mSurfaceViewWidth = dm.widthPixels;
		mSurfaceViewHeight = dm.heightPixels;

		shipin_zone = (RelativeLayout) findViewById(R.id.shipin_zone);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		fullscreen = (Button) findViewById(R.id.fullscreen);
		movie_bg = (ImageView) findViewById(R.id.movie_bg);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// One MediaPlayer lives for the whole activity. play sets its source only on first use,
		// and onDestroy releases it.
		movie_player = new MediaPlayer();

		fullscreen.setOnClickListener(this);

		movie_player
				.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						// A zero size means the video size is not known yet, so the layout is left
						// alone.
						if (width != 0 && height != 0) {

							mSurfaceViewWidth = shipin_zone.getWidth();
							mSurfaceViewHeight = shipin_zone.getHeight();
							if (mp.getVideoWidth() > mp.getVideoHeight()) {

								// A wide video fills the zone's width: w is the height it then
								// needs, and px is the top and bottom margin. Example: zone
								// 1080x900 and video 1280x720 give w = 720*1080/1280 = 607 and px
								// = (900-607)/2 = 146.
								int w = mp.getVideoHeight()
										* mSurfaceViewWidth
										/ mp.getVideoWidth();
								int px = (mSurfaceViewHeight - w) / 2;
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT);
								lp.setMargins(0, px, 0, px);

								surfaceView.setLayoutParams(lp);
							} else {

								// Otherwise, including square videos, the picture fills the zone's
								// height: w is the width it needs, and px is the side margin.
								// Example: zone 1080x900 and video 720x1280 give w = 720*900/1280
								// = 506 and px = (1080-506)/2 = 287.
								int w = mp.getVideoWidth()
										* mSurfaceViewHeight
										/ mp.getVideoHeight();
								int px = (mSurfaceViewWidth - w) / 2;
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT);
								lp.setMargins(px, 0, px, 0);

								surfaceView.setLayoutParams(lp);
							}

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
		ib_pinlun.setOnClickListener(this);
		ib_info.setOnClickListener(this);
		ib_bofang.setOnClickListener(this);
		ib_zanting.setOnClickListener(this);
		ib_zan.setOnClickListener(this);
		ib_cai.setOnClickListener(this);
		ib_xiazai.setOnClickListener(this);
		ib_fenxiang.setOnClickListener(this);
	}

	private boolean isexists;
	private boolean isPlaying = false;

	/**
	 * Shows the title in the title bar and, from the bracketed part of the title, a three-line
	 * block of label, remainder and host. A title such as 【早间新闻】 with nothing after the closing
	 * bracket leaves h empty, so tv_ctinfo keeps its earlier text. A null title leaves both views
	 * unchanged.
	 */
	private void setJiemuInfo() {
		title = jiemu.getTitle();

		if (title != null) {
			tv_title.setText(title);
			String s = jiemu.getTitle();

			if (s.indexOf("[") >= 0) {
				s = s.replace("[", "【");
			}
			if (s.indexOf("]") >= 0) {
				s = s.replace("]", "】");
			}
			int i1;
			int i2;
			i1 = s.indexOf("【");
			i2 = s.indexOf("】");
			// Square brackets are first normalised to full-width ones. strend is the text between
			// the first 【 and the first 】, and h is everything after the last 】. Example:
			// "[早间新闻]第一期" gives strend "早间新闻" and h "第一期". Without 】 after 【 both stay
			// empty.
			String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
			String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf('】')) : "】";
			String h = home.substring(1, home.length());

			String nicknames = jiemu.getNickname();
			if (nicknames == null) {
				// A missing nickname is replaced by a fixed host label, so this block shows no
				// null host.
				nicknames = "示例电台主持人";
			}

			if (!strend.equals("") && !h.equals("")) {
				tv_ctinfo.setText("【" + strend + "】" + "\n" + h + "\n" + "主持人: "
						+ nicknames);
			}
		}
	}

	/**
	 * Playback phase: 0 before the first play, 1 after a pause, 2 after completion. play sets a
	 * data source only while it is 0; any other value resumes the prepared player.
	 */
	private int flag = 0;

	/*****
	 * 用于自定义Receiver Receiver分为系统内部Receiver和自定义Receiver系统在执行某些事件时，
	 * 会发送对应的广播，程序中可以通过intent-filter来接受对应的广播
	 */
	private void registerReceivers() {
		// Registers ProgressReceiver for the same four action strings that its onReceive compares.
		receiver = new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.nature.UPDATE_PROGRESS");
		filter.addAction("com.example.nature.UPDATE_DURATION");
		filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
		filter.addAction("com.exaple.nature.UPDATE_PAUSE");
		registerReceiver(receiver, filter);
	}

	/**
	 * This static field is separate from the local progress in the UPDATE_PROGRESS branch. The
	 * UPDATE_DURATION branch and the info click read this static field.
	 */
	private static int progress;

	/**
	 * Mirrors a player elsewhere through broadcasts: position, duration, current item and pause
	 * state update the label, the seek bar, the details and the play and pause buttons. Positions
	 * and durations arrive in milliseconds. The bar is set in seconds here, so both max and
	 * progress are divided by 1000.
	 */
	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {

				// A missing extra falls back to the last known position, and negative values are
				// ignored. The views update only when the hbdt where value is mingzui or
				// mz_liebiao.
				int progress = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS", currentPosition);
				if (progress >= 0) {
					if (sp.getString("where", "").equals("mingzui")
							|| sp.getString("where", "").equals("mz_liebiao")) {
						currentPosition = progress;
						// 播放时间
						tv_playtime
								.setText(timeShow(progress)
										+ "/" + timeShow(duration));
						// 进度条移动
						seekBar.setProgress(progress / 1000);
					}
				}
			} else if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
				// A new current item refreshes the details. setJiemuInfo first redraws from the
				// current jiemu, then request 3003 with the broadcast id replaces it when the
				// reply arrives.
				currentMusic = intent.getIntExtra("com.example.nature.UPDATE_CURRENT_MUSIC", 0);
				String id = intent.getStringExtra("id");
				map.clear();
				map.put("column_id", id);

				setJiemuInfo();
				new NetWorkTask(PlayMovie.this, 3003).execute(3003, map,
						1);
			} else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
				duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
				tv_playtime.setText(timeShow(progress) + "/"
						+ timeShow(duration));
				seekBar.setMax(duration / 1000);
			} else if ("com.exaple.nature.UPDATE_PAUSE".equals(action)) {
				int state = intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE", 0);
				// State 1 shows the pause button and state 0 the play button; any other value
				// changes nothing.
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

	/*
	 * 保存当前节目信息，界面重建时恢复
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps -1 from the info click; otherwise records that state was saved.
		if (StillAtThisActivity != -1)
			StillAtThisActivity = 1;
		outState.putSerializable("play_info", jiemu);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// onResume runs after this and reassigns jiemu from the intent extras, so the restored
		// value is replaced there.
		jiemu = (Jiemu) savedInstanceState.getSerializable("play_info");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 界面已存在时收到新的 Intent，替换当前 Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the first intent, and onResume would
		// reload the old programme.
		setIntent(intent);

	}

	/**
	 * Index taken from the position extra or from the current-item broadcast.
	 */
	private int currentMusic;

	@Override
	protected void onResume() {
		super.onResume();
		// -1 marks a missing position extra, so the earlier index is kept when the extra is
		// absent.
		if (getIntent().getIntExtra("position", -1) != -1) {
			currentMusic = getIntent().getIntExtra("position", 0);
		}

		// 获取传递过来的intent
		intent = this.getIntent();

		surfaceView.setVisibility(View.VISIBLE);
		String id = intent.getStringExtra("id");
		map.clear();
		map.put("column_id", id);
		// This overwrites any jiemu restored from saved state or loaded by an earlier reply, until
		// the new details reply arrives.
		jiemu = (Jiemu) intent.getExtras().getSerializable("play_info");

		new NetWorkTask(this, 3003).execute(3003, map, 1);

		titleManager.init(this);
		sp_user = this.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		userId = sp_user.getString("id", "");
		seekBar.setOnSeekBarChangeListener(processSeekBarListener);
		// Only without an item in the intent is jiemu an empty object, whose fields stay unset
		// until response 3003 fills it in.
		if (jiemu == null)
			jiemu = new Jiemu();

		/**
		 * Umeng 统计页面
		 */
		MobclickAgent.onPageStart("名嘴播放页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * Playback position in milliseconds. It is shared by the polling thread, pause, the lifecycle
	 * callbacks and the full-screen round trip.
	 */
	private int currentPosition;

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		// The bundle carries the current item to the info and comment screens.
		Bundle b = new Bundle();
		b.putSerializable("lanmu_info", jiemu);
		System.out.println("标题哦~~" + jiemu.getTitle() + "/id哦~~"
				+ jiemu.getOprah_id());

		switch (v.getId()) {
		case R.id.fullscreen:
			// 全屏，启动activity
			Intent intent = new Intent(this, FullScreenView.class);
			
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("url", jiemu.movie);
			boolean isplay;
			// A visible play button means playback is paused, so the full-screen screen is told
			// isPlay false. Its answer comes back in onActivityResult under request code 1.
			if (ib_bofang.getVisibility() == View.VISIBLE) {
				isplay = false;
			} else {
				isplay = true;
			}
			intent.putExtra("isPlay", isplay);
			// 请求确定需要启动的activity界面
			startActivityForResult(intent, 1);
			break;

		/**
		 * 电影栏目的处理事件
		 * 
		 */
		case R.id.ib_bofang:
			// The buttons swap first. play then either prepares the source or resumes at
			// currentPosition, depending on flag.
			ib_zanting.setVisibility(View.VISIBLE);
			ib_bofang.setVisibility(View.GONE);
			movie_bg.setVisibility(View.GONE);
			System.out.println("怎么会有变化~" + currentPosition);
			play(currentPosition);
			break;

		case R.id.ib_zanting:
			ib_zanting.setVisibility(View.GONE);
			ib_bofang.setVisibility(View.VISIBLE);
			flag = 1;// flag为1表示暂停了。
			// pause stores the player's position before pausing, so the next play resumes there.
			pause();
			break;
		case R.id.ib_zan:
			// Liking and disliking need the stored login flag; without it the login screen opens
			// instead. Both requests send the item id and the stored user id.
			if (sp_user.getBoolean("islogin", false)) {
				map.clear();
				map.put("column_id", jiemu.getId());
				map.put("user_id", userId);
				new NetWorkTask(this, 3008).execute(3008, map, 1);
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}

			break;
		case R.id.ib_cai:
			if (sp_user.getBoolean("islogin", false)) {
				map.clear();
				map.put("column_id", jiemu.getId());
				map.put("user_id", userId);
				new NetWorkTask(this, 3009).execute(3009, map, 1);
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}

			break;
		case R.id.ib_xiazai:
			if (sp_user.getBoolean("islogin", false)) {
				// The details reply must already have arrived, because the notifications posted
				// below are created in it.
				if (isResponseSuccess == true) {
					// 设置点击状态
					ib_xiazai.setImageResource(R.drawable.mz_xiazai_1);

					// 判断 下载列表中是否有此项目
					if (isUserDownloadBefore()) {
						showToast("此音频已下载完成，或已加入下载列表!");
					} else {
						// 创建文件下载对象
						final FileDownload fd = new FileDownload();
						// 添加 栏目id
						fd.setId(jiemu.getId());
						// 添加 文件名称
						fd.setName(jiemu.getTitle());
						// 添加 文件大小
						fd.setSize(jiemu.getFilesize());
						// 添加 文件类型
						fd.setType(2);
						// 文件归属
						fd.setUid(sp.getString("id", ""));
						// 视频地址
						fd.setMovie(jiemu.movie);
						// 视频长度
						fd.setMovie_length(jiemu.movie_length);
						// A non-empty movie URL is downloaded as <id>.mp4 into the cache
						// directory; otherwise the voice URL goes to <id>.mp3. These are the same
						// names isUserDownloadBefore checks.
						if (jiemu.movie != null && !"".equals(jiemu.movie)) {
							fd.setSource(jiemu.movie);
						} else {
							fd.setSource(jiemu.getVoice());
						}
						if (jiemu.movie != null && !"".equals(jiemu.movie)) {
							targetPath = ""
									+ AppUtils.getMyCacheDir("")
									+ fd.getId() + ".mp4";
						} else {
							targetPath = AppUtils.getMyCacheDir("")
									+ fd.getId() + ".mp3";
						}
						// 调用下载
						HttpHandler<File> handler = fh.download(
								fd.getSource(), new AjaxParams(), targetPath,
								true, new AjaxCallBack<File>() {
									public void onLoading(long count,
											long current) {
										// Each progress callback stores the total and received
										// byte counts in the download table under the item id.
										fd.setSize(count);
										// 显示实时下载进度
										dao_download.updateSize(fd.getId(),
												current, count);
									};

									public void onSuccess(File t) {

										// On success the row's loading value goes to 0. The
										// finished notification replaces the downloading one,
										// because both use notification id 1.
										dao_download.updateIsloading(
												fd.getId(), 0);
										manager.notify(1, nf1);

									};

								});

						// 放入映射 任务
						app.getMap_httph().put(fd.getId(), handler);
						// The handler is already stored under the item id in the application map.
						// downloadSet then broadcasts the item on a worker thread.
						PlayMovie.this.downloadSet();
						dao_download.insert(fd);
						// The row is inserted and marked loading with 1 before the downloading
						// notification is posted; onSuccess later sets it to 0.
						dao_download.updateIsloading(fd.getId(), 1);
						manager.notify(1, nf);
					}
				}
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}

			break;
		case R.id.ib_fenxiang:
			// Opens the share board and sends the share-count request with map as it stands, which
			// holds the parameters of the last request built in this activity.
			startShare();
			new NetWorkTask(this, 3010).execute(3010,
					map, 1);
			break;

		case R.id.mz_info:
			// -1 is set before recreate, so onSaveInstanceState keeps it. The activity then
			// rebuilds itself while the info screen opens.
			StillAtThisActivity = -1;
			ActivityTools.goNextActivity(this, MingZuiInfoActivity.class, b);
			seekBar.setProgress(progress);
			recreate();
			break;
		case R.id.mz_pinglun:
			// Commenting needs the stored login flag; without it the login screen opens instead.
			if (sp_user.getBoolean("islogin", false)) {
				ActivityTools.goNextActivity(this, PingLun.class, b);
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

		// The name the download uses in the cache directory is checked: <id>.mp4 for a video,
		// <id>.mp3 otherwise. This also overwrites targetPath.
		targetPath = AppUtils.getMyCacheDir("") + jiemu.getId()
				+ (jiemu.movie != null && !"".equals(jiemu.movie) ? ".mp4" : ".mp3");
		File file = new File(targetPath);
		// Any file at that path counts, whatever its size.
		return file.exists();
	}

	public void showN() {
		String s = jiemu.getTitle();
		int i1;
		int i2;
		if (s.indexOf("[") >= 0) {
			s = s.replace("[", "【");
		}
		if (s.indexOf("]") >= 0) {
			s = s.replace("]", "】");
		}
		i1 = s.indexOf("【");
		i2 = s.indexOf("】");
		String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
		String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf('】')) : "】";
		String h = home.substring(1, home.length());

		if (!strend.equals("") && !h.equals("")) {
		}
	}

	/**
	 * Looks for the voice file under /sdcard/hbdt/, followed by the user id and the last path
	 * segment of the voice URL, slash included. Example: user 42 and a voice URL ending in /a.mp3
	 * give /sdcard/hbdt/42/a.mp3.
	 */
	public void fileExists() {

		String fileName = "/sdcard/hbdt/" + userId
				+ jiemu.getVoice().substring(jiemu.getVoice().lastIndexOf("/"),
						jiemu.getVoice().length());
		File file = new File(fileName);
		isexists = file.exists();
		if (isexists) {
			// The button is made unclickable whenever the file exists. Only an exact match with
			// the item's file size shows the finished image and leaves isexists true.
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

	/**
	 * Builds a DownloadInfo for the current item on a new thread and broadcasts it. Each voice URL
	 * gets one UUID, kept in the bofang preferences under that URL, so a repeat download reuses
	 * the same voice id.
	 */
	public void downloadSet() {
		final String target = "";
		String target_str = target;
		uuid = preferences.getString(jiemu.getVoice(), null);
		new Thread() {
			public void run() {
				DownloadInfo bean = new DownloadInfo();
				// 如果不存在uuid，则生成uuid
				if (uuid == null) {
					uuid = UUID.randomUUID().toString().trim();
					editor = preferences.edit();
					editor.putString(jiemu.getVoice(), uuid);
					editor.commit();
				}
				bean.setDownload_path(jiemu.getVoice());
				bean.setTitle(jiemu.getTitle());
				bean.setFile_count(jiemu.getFilesize());
				// 封面
				bean.setImg(jiemu.getImg());
				bean.setOprah_id(jiemu.getOprah_id());
				bean.setColumn_id(jiemu.getId());
				bean.setUser_id(userId);
				// 设置文件存放的路径
				bean.setFile_path(target_str);
				// The voice id is read back from the preferences, so it matches the UUID just
				// stored or the one kept from earlier.
				bean.setVoice_id(preferences.getString(jiemu.getVoice(), null));
				bean.setDownload_status("49");
				mySendBroadcast(bean);
			}

		}.start();
	}

	/* 发送广播给电台下载项目中 */
	private void mySendBroadcast(DownloadInfo bean) {
		// Receivers of com.evnovik.hbdt.CTL_ACTION get the item under the DownLoadItem extra.
		Intent intentBroadCast = new Intent("com.evnovik.hbdt.CTL_ACTION");
		intentBroadCast.putExtra("DownLoadItem", bean);
		sendBroadcast(intentBroadCast);
	}

	/**
	 * Writes the given value under flag in the bofang preferences; the playback flag field is a
	 * separate value.
	 */
	protected void currentStartStatusNote(int idStatusNote) {
		editor = preferences.edit();
		editor.putInt("flag", idStatusNote);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped if it is still playing at destroy time, and is always released.
		if (movie_player != null) {
			if (movie_player.isPlaying()) {
				movie_player.stop();
			}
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
		// 从服务器获取的数据，使用String进行接受。
		Gson gson = new Gson();
		// A null response is ignored. Each reply is a JSON object whose status string is parsed as
		// an integer to choose the case.
		if (response != null) {
			switch (requestId) {
			// 名嘴项目详情的访求
			case 3003:
				// 获取的json数据需要进行json解析
				String json = (String) response;
				try {
					JSONObject jsObject = new JSONObject(json);
					String status = jsObject.getString("status");
					switch (Integer.parseInt(status)) {
					case 1002:
						showToast("失败");
						break;
					case 1001:
						System.out.println("名嘴详情数据：" + response.toString());

						String info = jsObject.getString("info");
						try {
							// If Gson fails, jiemu keeps its earlier value, and the lines below
							// work on that value.
							jiemu = gson.fromJson(info, Jiemu.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The id and the movie URL are saved under mingzui_id and mingzui_movie in
						// the hbdt preferences.
						sp.edit().putString("mingzui_id", jiemu.id)
								.putString("mingzui_movie", jiemu.movie)
								.commit();
						// 判断播放界面的"视频区" 是否隐藏  电影地址为空则不显示部分
						if (jiemu.movie != null && !"".equals(jiemu.movie)) {
							shipin_zone.setVisibility(View.VISIBLE);
						}
						// Both notifications are rebuilt on each details reply, so their titles
						// follow the latest item.
						nf = new Notification(R.drawable.icon, "正在下载",
								System.currentTimeMillis());
						nf.flags = Notification.FLAG_AUTO_CANCEL;
						nf.setLatestEventInfo(PlayMovie.this, jiemu.getTitle(),
								"正在下载", pi);
						nf1 = new Notification(R.drawable.icon, "已完成",
								System.currentTimeMillis());
						nf1.flags = Notification.FLAG_AUTO_CANCEL;
						nf1.setLatestEventInfo(PlayMovie.this, jiemu.getTitle(),
								"已完成", pi);
						Log.v("123", sp_user.getBoolean("islogin", false)
								+ "");
						// From here on the download button is enabled.
						isResponseSuccess = true;
						title = jiemu.getTitle();
						tv_title.setText(title);
						String s = jiemu.getTitle();
						// This block writes the same three-line text as setJiemuInfo. setJiemuInfo
						// runs next and, when its conditions hold, rewrites the text with the
						// nickname fallback.
						if (title != null) {
							if (s.indexOf("[") >= 0) {
								s = s.replace("[", "【");
							}
							if (s.indexOf("]") >= 0) {
								s = s.replace("]", "】");
							}
							int i1;
							int i2;
							i1 = s.indexOf("【");
							i2 = s.indexOf("】");
							String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
							String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf('】')) : "】";
							String h = home.substring(1, home.length());

							if (!strend.equals("") && !h.equals("")) {
								tv_ctinfo.setText("【" + strend + "】" + "\n" + h
										+ "\n" + "主持人: " + jiemu.getNickname());
							}
						}
						setJiemuInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 点赞项目的访求
			case 3008:
				// 获取的json数据需要进行json解析
				String jsons = (String) response;
				try {
					JSONObject jsObject = new JSONObject(jsons);
					String status = jsObject.getString("status");
					Log.v("123", status);
					// The status selects the toast, and codes without a case show nothing. The
					// dislike reply below uses the same codes with its own success text.
					switch (Integer.parseInt(status)) {
					case 1002:
						showToast("失败");
						break;
					case 1001:
						showToast("您已经点赞成功");
						break;
					case 1005:
						showToast("您已经点过赞了哦");
						break;
					case 1006:
						showToast("您已经点过踩了哦");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 点踩项目的访求
			case 3009:
				// 获取的json数据需要进行json解析
				String jsonss = (String) response;
				try {
					JSONObject jsOb = new JSONObject(jsonss);
					String status = jsOb.getString("status");
					Log.v("123", status);
					switch (Integer.parseInt(status)) {
					case 1002:
						showToast("失败");
						break;
					case 1001:
						showToast("您已经点踩成功");
						break;
					case 1005:
						showToast("您已经点过赞了哦");
						break;
					case 1006:
						showToast("您已经点过踩了哦");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 分享统计的访求
			case 3010:
				String jsons2 = (String) response;
				try {
					JSONObject js2 = new JSONObject(jsons2);
					String status = js2.getString("status");
					Integer.parseInt(status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3011:
				// 获取的json数据需要进行json解析
				String jsons3 = (String) response;
				try {
					JSONObject js = new JSONObject(jsons3);
					String status = js.getString("status");
					Log.v("234", status);
					// Only status 1002 shows a toast; the other listed codes do nothing.
					switch (Integer.parseInt(status)) {
					case 1002:
						showToast("失败");
						break;
					case 1001:
						break;
					case 1005:
						break;
					case 1006:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1707:
				try {
					JSONObject jsObject = new JSONObject(response.toString());
					String status = jsObject.getString("status");
					// Only status 1001 shows the reply's info text.
					if ("1001".equals(status)) {
						Toast.makeText(PlayMovie.this,
								jsObject.getString("info"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	// 获取从子界面返回的数据信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the share library, so it can report platform outcomes to
		// shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// 通过requsetCode判断是那个一个请求返回

		if (requestCode == 1 && resultCode == 2) {
			currentPosition = data.getIntExtra("currentPosition", 0);
			isPlay = data.getBooleanExtra("isPlay", false);
			System.out.println("我接收的" + currentPosition);
		}
	}

	/**
	 * Opens the share board with five platforms. A tap goes to shareBoardlistener, which builds
	 * the text and shares.
	 */
	private void setSharePlatform() {
		ShareAction shareAction = new ShareAction(this).withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE).setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener);

		shareAction.open();
	}

	private void setShareContent() {
		// title must already be set, by setJiemuInfo or a details reply, before this runs.
		mShareTargetUrl = "http://app.station.example/oprah?" + "share=0"
				+ "&column_id=" + jiemu.getId();
		// The share title takes the text between the first 【 and the last 】 of the displayed
		// title, with [ ] normalised first as in setJiemuInfo; without them it is the whole title.
		String t = title.replace("[", "【").replace("]", "】");
		String jiemuTitle = t.indexOf('【') >= 0 && t.lastIndexOf('】') > t.indexOf('【')
				? t.substring(t.indexOf('【') + 1, t.lastIndexOf('】')) : t;
		// Example: the title [早间新闻]第一期 gives jiemuTitle 早间新闻 and the share title 我在听《早间新闻》.
		mShareTitle = "我在听《" + jiemuTitle + "》";
		// Spaces are removed from the link before it is appended to the share text.
		mShareContent = "我正在收听示例电台即通《" + jiemuTitle + "》"
				+ mShareTargetUrl.replaceAll(" ", "");
	}

	public void startShare() {
		setSharePlatform();
	}

	/**
	 * Returns true only when an active network exists and its type is Wi-Fi. No network, or any
	 * other type, gives false.
	 */
	public static boolean isWIFIConnection(Context c) {
		ConnectivityManager connManager = (ConnectivityManager) c
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getActiveNetworkInfo();

		if (mWifi != null) {
			if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 离开界面时暂停正在播放的视频
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名嘴播放页面"); // 统计页面
		MobclickAgent.onPause(this);

		// Leaving while a movie plays stores the position and taps the pause button. The buttons,
		// flag and the polling loop then change exactly as they do for a user pause.
		if (getIntent().getExtras().getString("movie") != null
				&& !"".equals(getIntent().getExtras().getString("movie"))) {
			if (movie_player != null && movie_player.isPlaying()) {
				currentPosition = movie_player.getCurrentPosition();
				flag = 1;
				ib_zanting.performClick();
			}
		}
	}

	/* 设置时间格式 */
	public static String timeShow(long ms) {
		long m = (ms / 1000) / 60;
		long s = (ms / 1000) % 60;
		String strM = String.valueOf(m);
		String strS;
		if (s >= 10) {
			strS = String.valueOf(s);
		} else {
			strS = "0" + String.valueOf(s);
		}
		String str = strM + ":" + strS;
		return str;
	}

	/**
	 * 视频控制 SufaceHolder.Callback 提供了表面创建，销毁，格式的改变等回调方法
	 * MediaPlayer.setDisplay(SurfaceHolder sh)显示画面
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is bound to the surface each time one is created, since it cannot draw on a
		// destroyed surface.
		movie_player.setDisplay(surfaceView.getHolder());
		// 进入播放界面时，使暂停状态下的视频自动播放
		if (currentPosition > 0 && isPlay) {
			ib_bofang.performClick();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The position is saved and the polling loop stopped; the player itself is not paused
		// here.
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			isPlaying = false;
		}
	}

	/**
	 * 名嘴的播放
	 * 
	 * @param msec
	 *            当前播放位置(长度)
	 */
	protected void play(final int msec) {
		// The service's shared player is paused first, and marked paused, so its audio does not
		// play over the movie.
		if (MediaPlayerService.mediaPlayer != null
				&& MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}
		try {
			// Only flag 0 sets the data source, since MediaPlayer does not accept setDataSource
			// once a source is set.
			if (flag == 0) {
				// 当flag=0的时候表示该界面第一次播放
				movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				movie_player.setDataSource(jiemu.movie);
				movie_player.prepareAsync();
				movie_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Playback starts and then jumps to msec. The bar's max is set in
						// milliseconds, matching the progress that the polling thread writes.
						movie_player.start();
						movie_player.seekTo(msec);
						seekBar.setMax(movie_player.getDuration());
						// 定时刷新播放进度
						new Thread() {
							public void run() {
								try {
									isPlaying = true;
									// The loop polls every 500 ms. It ends only when isPlaying is
									// set false, which happens on pause, on completion or when the
									// surface is destroyed.
									while (isPlaying) {
										int current = movie_player
												.getCurrentPosition();
										PlayMovie.this.currentPosition = current;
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
				movie_player
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Completion resets the position and sets flag 2, so the next play
								// resumes the same prepared player from 0.
								isPlaying = false;
								currentPosition = 0;
								ib_bofang.setVisibility(View.VISIBLE);
								ib_zanting.setVisibility(View.GONE);
								flag = 2;
							}
						});
			} else {
				// Resume path: the already prepared player starts again and seeks to the stored
				// position, then a new polling thread starts.
				movie_player.start();
				movie_player.seekTo(currentPosition);
				seekBar.setMax(movie_player.getDuration());
				new Thread() {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the position before pausing and always clears isPlaying, which ends the polling loop
	 * within one 500 ms wait.
	 */
	private void pause() {
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.pause();
		}
		isPlaying = false;
	}

}
