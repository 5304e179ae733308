/*
 * Shows one radio channel's detail screen: a live-play toggle bound to a media player service, the
 * program on air now, an auto-scrolling pager of current activities with dot indicators, and the
 * two newest comments. onCreate reads the channel from the launching Intent and fires the
 * schedule, comment and activity requests, whose replies reach onNetWorkResponse by request id and
 * fill the views. list_hd is shared by the pager adapter, the page listener and the scroll task,
 * so it is changed in place. onStart and onStop run the timed scrolling, and onResume binds the
 * service and may send a share report.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.ActivityNow;
import com.evnovik.hbdt.bean.PinLunInfo;
import com.evnovik.hbdt.bean.ProgramDis;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.BitmapUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.view.MyViewpager;
import com.evnovik.hbdt.view.NonScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动听fm详情页面
 * 
 */
public class DontingContentActivity extends BaseActivity implements OnClickListener, INetWorkCallBack, BMInterface {

	private TextView tv_pager; // 看点标题
	private TextView tv_jiemu; // 当前节目名称
	private TextView tv_titlebar; // 标题
	private TextView tv_content_01; // 第一条评论内容
	private TextView tv_content_02; // 第二条评论内容
	private TextView tv_name_01; // 第一条评论用户名
	private TextView tv_name_02; // 第二条评论用户名
	private TextView tv_time_01; // 第一条评论时间
	private TextView tv_time_02; // 第二条评论时间
	private TextView tv_nohd;// 暂无活动
	private TextView tv_nopl;// 暂无评论

	private ImageButton ib_finish;
	private ImageButton ib_rexian;
	private ImageButton ib_fenxiang;
	private ImageButton ib_shoucang;
	private ImageButton ib_pinglun;

	private CheckBox cb_play;
	private ImageView iv_img_01; // 第一条评论图片
	private ImageView iv_photo_01; // 第一条评论用户图标
	private ImageView iv_img_02; // 第二条评论图片
	private ImageView iv_photo_02; // 第二条评论用户图标
	private ImageView main_tab_frame; // 引导图
	private LinearLayout ll_pl_01; // 第一条评论布局
	private LinearLayout ll_pl_02; // 第二条评论布局
	private RelativeLayout rl_history; // 往期活动布局
	private RelativeLayout rl_more; // 更多评论布局
	private NonScrollListView lv_hd; // 活动布局
	private MyViewpager pager;

	/**
	 * Set by startShare(Bundle); the next onResume sends request 1707 once and clears the flag, so
	 * a share is reported a single time.
	 */
	private boolean isAdd = false;

	private ImageView imageView;
	/**
	 * One dot per entry of list_hd, reallocated by the 1109 response before initIndicator fills
	 * it; the page listener indexes it by page position.
	 */
	private ImageView[] imageViews;

	private ArrayList<PinLunInfo> list_pinlun; // 评论数据
	private Map<String, String> map_listen; // 评论参数
	private List<ActivityNow> list_hd; // 活动数据
	private String content_id;// 节目id
	private int radioId; // 电台id
	/**
	 * Comes from the Intent, defaulting to -1 when absent; used as the index into numbers for the
	 * call button and as the radio id given to the player when live play starts.
	 */
	private int position; // 在集合中的位置
	private String name;
	private String audioLiveURL; // 直播地址

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String[] numbers; // 电话号码
	private MMediaPlayer player;
	private MediaPlayerService.NatureBinder natureBinder;
	/**
	 * sp holds the login state, the user id, the "where" play source and values written before
	 * other screens open; sps only holds the guide-image flag.
	 */
	private SharedPreferences sp, sps;
	private AlertDialog dialog_pinglun;

	private ImagePagerAdapter imageAdapter;
	/**
	 * Recreated in every onStart and shut down in onStop, so auto-scrolling runs only while the
	 * screen is visible.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Page the scroll task moves to next; written on the executor thread and read on the main
	 * thread by handler.
	 */
	private int currentItem = 0;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; ScrollTask sends
	 * an empty message because the pager may only be changed from the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pager.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dongting_content);

		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		sps = getSharedPreferences("mt", MODE_PRIVATE);

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		numbers = getResources().getStringArray(R.array.numbers);

		iv_img_01 = (ImageView) findViewById(R.id.iv_img_01);
		iv_img_02 = (ImageView) findViewById(R.id.iv_img_02);

		iv_photo_01 = (ImageView) findViewById(R.id.iv_photo_01);
		tv_name_01 = (TextView) findViewById(R.id.tv_name_01);
		tv_time_01 = (TextView) findViewById(R.id.tv_time_01);
		tv_content_01 = (TextView) findViewById(R.id.tv_content_01);

		iv_photo_02 = (ImageView) findViewById(R.id.iv_photo_02);
		tv_name_02 = (TextView) findViewById(R.id.tv_name_02);
		tv_time_02 = (TextView) findViewById(R.id.tv_time_02);
		tv_content_02 = (TextView) findViewById(R.id.tv_content_02);

		ll_pl_01 = (LinearLayout) findViewById(R.id.ll_pl_01);
		ll_pl_02 = (LinearLayout) findViewById(R.id.ll_pl_02);
		tv_nopl = (TextView) findViewById(R.id.tv_nopl);
		tv_nohd = (TextView) findViewById(R.id.tv_nohd);

		rl_history = (RelativeLayout) findViewById(R.id.rl_history);
		rl_history.setOnClickListener(this);

		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		rl_more.setOnClickListener(this);

		lv_hd = (NonScrollListView) findViewById(R.id.lv_hd);

		main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);
		// These extras must be read before initViewPager and the requests below use them; radioId
		// defaults to -1 and is also kept as the string content_id.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		audioLiveURL = intent.getStringExtra("audioLiveURL");
		position = intent.getIntExtra("position", -1);
		radioId = intent.getIntExtra("radioId", -1);
		content_id = radioId + "";
		// Runs before any request is sent, so list_hd and imageAdapter exist when the 1109 reply
		// writes into them.
		initViewPager();

		tv_jiemu = (TextView) findViewById(R.id.tv_jiemu);

		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		tv_titlebar.setText(name);

		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		ib_finish.setOnClickListener(this);

		cb_play = (CheckBox) findViewById(R.id.cb_play);

		player = MMediaPlayer.getInstace();
		cb_play.setOnClickListener(this);

		// The schedule request (1106) only needs the radio id; its reply sets tv_jiemu.
		Map<String, String> map = new HashMap<String, String>();
		map.put("radio", radioId + "");

		// 发送网络访问
		new NetWorkTask(this, 0).execute(1106, map, 0);

		// Kept in a field because the comment request is repeated with the same parameters when a
		// child screen returns; page is only ever "1", so just the first page of comments is
		// fetched.
		map_listen = new HashMap<String, String>();
		map_listen.put("listen_id", radioId + "");
		map_listen.put("page", "1");
		new NetWorkTask(this, 11081).execute(11081, map_listen, 1);

		// The activities request (1109) reuses the comment parameters, listen_id and page.
		new NetWorkTask(this, 1109).execute(1109, map_listen, 1);

		final Bitmap bit = BitmapUtil.readBitMap(this, R.drawable.android_dt_hf);
		main_tab_frame.setImageBitmap(bit);
		// Defaults to true, so the guide image shows on a first visit until it is tapped once.
		if (sps.getBoolean("mtdongting2", true)) {
			main_tab_frame.setVisibility(View.VISIBLE);
		} else {
			main_tab_frame.setVisibility(View.GONE);
		}
		main_tab_frame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping recycles the guide bitmap, hides the image and stores false under
				// "mtdongting2", so it stays hidden on later visits.
				bit.recycle();
				main_tab_frame.setVisibility(View.GONE);
				sps.edit().putBoolean("mtdongting2", false).commit();
			}
		});
		ib_rexian = (ImageButton) findViewById(R.id.ib_rexian);
		ib_fenxiang = (ImageButton) findViewById(R.id.ib_fenxiang);
		ib_shoucang = (ImageButton) findViewById(R.id.ib_shoucang);
		ib_pinglun = (ImageButton) findViewById(R.id.ib_pinglun);

		ib_rexian.setOnClickListener(this);
		ib_fenxiang.setOnClickListener(this);
		ib_shoucang.setOnClickListener(this);
		ib_pinglun.setOnClickListener(this);

		ImageButton ib_index = (ImageButton) findViewById(R.id.ib_index);
		ib_index.setOnClickListener(this);

		addWXPlatform();// 微信
	}

	/**
	 * 星期，返回int类型
	 * 
	 * @return
	 */
	public static final int getCurrentDayOfWeek() {
		// Calendar numbers days from Sunday = 1 to Saturday = 7, so subtracting one gives 0 for
		// Sunday through 6 for Saturday; a Wednesday gives 4 - 1 = 3.
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Runs on the scheduled executor; it only computes the next page and leaves the page change
	 * itself to handler.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {

			synchronized (pager) {
				// With no activities loaded there is nothing to scroll, and the modulo below would
				// divide by zero.
				if (list_hd.size() == 0) {
					return;
				}
				// Wraps past the end: with three activities and currentItem 2, (2 + 1) % 3 = 0
				// returns to the first page.
				currentItem = (currentItem + 1) % list_hd.size(); // 切换到下一页
				handler.obtainMessage().sendToTarget(); // 通过Handler切换当前View
			}

		}

	}

	private void initViewPager() {
		pager = (MyViewpager) findViewById(R.id.pager);
		tv_pager = (TextView) findViewById(R.id.tv_pager); // pager标题

		// The adapter keeps this exact list object, so responses must clear and refill it rather
		// than assign a new list to list_hd.
		list_hd = new ArrayList<ActivityNow>();
		imageAdapter = new ImagePagerAdapter(list_hd);
		pager.setAdapter(imageAdapter);

		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the title and the dots in step with the shown page: every dot is reset to
				// dian3, then the selected one is set to dian4.
				String title = list_hd.get(position).getTitle();
				tv_pager.setText(title);
				for (int i = 0; i < list_hd.size(); i++) {
					imageViews[i].setImageResource(R.drawable.dian3);
				}
				imageViews[position].setImageResource(R.drawable.dian4);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First scroll after 2 seconds, then one every 3 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 3, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// natureBinder is only set once onServiceConnected has run, so unbinding is skipped if the
		// service never connected.
		if (natureBinder != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause for Umeng analytics, paired with onPageStart and onResume in
		// onResume.
		MobclickAgent.onPageEnd("动听主页面");
		MobclickAgent.onPause(this);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Checks the toggle only when the service is playing, the player's radio id equals
			// this screen's position and the stored play source is "zhibo", the value the play
			// toggle writes when live play starts.
			natureBinder = (MediaPlayerService.NatureBinder) binder;
			if (natureBinder.isPlaying() && player.getRadioId() == position && sp.getString("where", "").equals("zhibo")) {
				cb_play.setChecked(true);
			}
		}
	};

	@Override
	public int getId() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Maps radioId 1 to 9 to an analytics event name, e.g. radioId 3 sends "jiaotong"; any
		// other id leaves channel empty and the event is still sent with "".
		String channel = "";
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
		MobclickAgent.onEvent(this, channel);

		// Binds on every resume; the binder arrives asynchronously in serviceConnection.
		connectToNatureService();
		Map<String, String> map2;
		if (isAdd) {
			// Sends the share report with the stored user id and the fixed i_id "10"; its reply is
			// handled under 1707.
			map2 = new HashMap<String, String>();
			map2.put("u_id", sp.getString("id", ""));
			map2.put("i_id", "10");
			new NetWorkTask(this, 1707).execute(1707, map2, 1);
			isAdd = false;
		}
		MobclickAgent.onPageStart("动听主页面"); // 统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Umeng share
	 * 
	 */
	private String mShareTargetUrl;
	/**
	 * These share fields are filled by setShareContent on each share-board click, just before they
	 * are passed to UmengShareUtil.shareWithUrl.
	 */
	private String mShareTitle;
	private String mShareContent;
	private String mShareImageUrl;

	private void setSharePlatform() {
		// Opens the share board for five platforms; picking one calls shareBoardlistener, which
		// builds the content and shares it, and the outcome is reported to shareListener.
		new ShareAction(this).withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	/**
	 * Builds the link from content_id, the encoded live address and the channel name, so a shared
	 * link carries the stream address itself.
	 */
	private void setShareContent() {
		try {
			// The live stream address is Base64 encoded without line breaks and then URL-escaped
			// before it is put in the query string. audioLiveURL must not be null or getBytes throws.
			mShareTargetUrl = "http://203.0.113.10/listen?share=1&listen_id=" + content_id + "&radiolink="
					+ URLEncoder.encode(new String(Base64.encode(audioLiveURL.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8") + "&channel=" + name;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mShareContent = "我正在收听《" + name + "》";
	}

	/**
	 * These callbacks only log, except a successful share, which also shows a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrpiton 开始分享回调
		 * @param share_media 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			com.umeng.socialize.utils.Log.v("umeng_tool", share_media.toString());
		}

		/**
		 * @descrpiton 分享成功回调
		 * @param share_media 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Toast.makeText(DontingContentActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		/**
		 * @descrpiton 分享错误回调
		 * @param share_media 平台类型
		 */
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			com.umeng.socialize.utils.Log.v("umeng_tool", share_media.toString() + "   " + throwable.toString());
		}

		/**
		 * @descrpiton 分享取消回调
		 * @param share_media 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			com.umeng.socialize.utils.Log.v("umeng_tool", share_media.toString());
		}
	};

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Content is rebuilt before every share; each branch passes the same link, title and
			// text and differs only in the target platform.
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(DontingContentActivity.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(DontingContentActivity.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(DontingContentActivity.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(DontingContentActivity.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(DontingContentActivity.this, mShareTargetUrl, "", mShareTitle,
						mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};

	@Override
	public void startShare() {
		setSharePlatform();
	}

	@Override
	public void onClick(View v) {
		// Dispatches every clickable control of the screen by view id.
		switch (v.getId()) {
		case R.id.ib_finish:

			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

			break;
		case R.id.cb_play:

			// Unchecking stops play through playControl(0, 0); checking stores "zhibo" as play
			// source and position as the player's radio id before starting the stream, the two
			// values the service-connect check compares later.
			if (!cb_play.isChecked()) {
				natureBinder.playControl(0, 0);
			} else {
				sp.edit().putString("where", "zhibo").commit();
				player.setRadioId(position);

				if (natureBinder != null) {
					natureBinder.startPlayLiving(audioLiveURL, "直播", name);
				}

			}

			break;
		case R.id.ib_fenxiang:
			startShare();
			break;

		case R.id.ib_index:
			// Channel id, name and on-air program go both into the Bundle for DontingRiQiActivity
			// and into sp; the schedule screen's result code 8902 is handled in onActivityResult.
			Bundle bundle = new Bundle();
			bundle.putInt("radioId", radioId);
			bundle.putString("name", name);
			bundle.putString("jiemu", tv_jiemu.getText().toString());

			sp.edit().putInt("radioId", radioId).putString("name", name).putString("jiemu", tv_jiemu.getText().toString()).commit();

			ActivityTools.goNextActivityForResult(this, DontingRiQiActivity.class, bundle, 8901);

			break;
		case R.id.ib_rexian:

			// Playing audio is paused before the call and sp gets "phone" = 1; the number dialed
			// is numbers[position], so it follows the channel's place in the caller's list.
			MMediaPlayer player = MMediaPlayer.getInstace();
			if (player.isPlaying()) {
				player.pause();
				sp.edit().putInt("phone", 1).commit();
			}

			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numbers[position]));
			startActivity(intent);

			break;
		case R.id.ib_shoucang:
			showToast("收藏成功");

			break;
		case R.id.ib_pinglun: // 跳入评论对话框界面
			// Only logged-in users reach the comment dialog, others go to LoginActivity; listen_id
			// here is position + 1, e.g. position 0 sends "1", while the other requests use
			// radioId.
			if (sp.getBoolean("islogin", false)) {

				Intent intent_pinlun = new Intent(this, DialogActivity.class);
				intent_pinlun.putExtra("user_id", sp.getString("id", "0")); // 用户id
				intent_pinlun.putExtra("listen_id", (position + 1) + ""); // 节目id
				intent_pinlun.putExtra("title", tv_jiemu.getText().toString()); // 节目名称
				startActivityForResult(intent_pinlun, 8903);

			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		case R.id.rl_more:
			// 跳入查看更多评论界面
			if (list_pinlun != null && list_pinlun.size() > 0) {
				Intent intent_list = new Intent(this, AllPlListActivity.class);
				intent_list.putExtra("listen_id", radioId + ""); // id
				intent_list.putExtra("title", tv_jiemu.getText().toString());
				intent_list.putExtra("radioId", radioId + "");
				startActivityForResult(intent_list, 8903);
				overridePendingTransition(R.anim.slide_left_in, R.anim.fade_out_long_animation);
			}
			break;
		case R.id.rl_history: // 查看往期活动

			Bundle bundle_history = new Bundle();
			bundle_history.putString("listen_id", radioId + "");
			ActivityTools.goNextActivity(this, HistoryHdActivity.class, bundle_history);

			break;
		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {

		// A null response shows a network-error toast; otherwise the request id picks which part
		// of the screen the JSON fills.
		if (response != null) {

			Gson gson = new Gson();
			switch (requestId) {
			case 1106: // 节目单
				String result = null;
				try {
					result = response.toString();
					// Takes the time once and compares it directly with each program's start and
					// end; if several programs enclose it the last one wins, and if none do
					// tv_jiemu keeps its text.
					long currentTimeMillis = System.currentTimeMillis();
					JSONObject jsObject = new JSONObject(result);
					JSONObject data_object = (JSONObject) jsObject.opt("data");
					String programs = data_object.getString("programs");
					List<ProgramDis> list = gson.fromJson(programs, new TypeToken<List<ProgramDis>>() {
					}.getType());

					for (int i = 0; i < list.size(); i++) {
						if (currentTimeMillis >= list.get(i).getStartTime() && currentTimeMillis <= list.get(i).getEndTime()) {
							tv_jiemu.setText(list.get(i).getName());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1109:
				// 活动
				String list_hd_str = response.toString();

				try {
					JSONObject jsObject = new JSONObject(list_hd_str);
					// Only status "1001" fills the pager; any other status shows tv_nohd.
					if (jsObject.getString("status").equals("1001")) {

						String list_str_hd = jsObject.getString("list");
						List<ActivityNow> list_huodong = gson.fromJson(list_str_hd, new TypeToken<List<ActivityNow>>() {
						}.getType());

						List<ActivityNow> newlist = new ArrayList<ActivityNow>();
						for (int i = 0; i < list_huodong.size(); i++) {
							newlist.add(list_huodong.get(i));
						}

						// An empty list leaves the previous activities on screen.
						if (newlist.isEmpty()) {
							break;
						}
						// Refills the adapter's list in place, sizes imageViews to match before
						// initIndicator fills it, then sets the first activity's title directly.
						list_hd.clear();
						list_hd.addAll(newlist);
						imageViews = new ImageView[list_hd.size()];
						imageAdapter.notifyDataSetChanged();
						initIndicator();
						tv_pager.setText(list_huodong.get(0).getTitle());

					} else {
						tv_nohd.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			case 11081: // 评论
				DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160);
				DisplayImageOptions options_2 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);

				String list_pl = response.toString();
				try {
					JSONObject jsObject = new JSONObject(list_pl);
					// On status "1001" the first comment is shown, and the second comment and the
					// more row only when there are two or more; other statuses show tv_nopl.
					if (jsObject.getString("status").equals("1001")) {

						String list_str = jsObject.getString("list");
						list_pinlun = gson.fromJson(list_str, new TypeToken<ArrayList<PinLunInfo>>() {
						}.getType());

						ll_pl_01.setVisibility(View.VISIBLE);
						PinLunInfo pinLunInfo = list_pinlun.get(0);

						// 设置评论时间
						tv_time_01.setText(pinLunInfo.getCreate_time());

						// 评论内容
						String pid = pinLunInfo.getPid();
						String hui = pinLunInfo.getHui_nickname();
						if (hui == null) {
							hui = "";
						}
						// A pid other than "0" marks a reply, so the text is prefixed; replying to
						// nickname A gives "回复@A：" followed by the comment, and a null nickname
						// gives "回复@：".
						if (!pid.equals("0")) {
							hui = "回复@" + hui + "：";
						}
						tv_content_01.setText(hui + pinLunInfo.getComment());

						// 评论用户名与头像
						String ava = pinLunInfo.getAvatar();
						String nick = pinLunInfo.getNickname();
						// A user_id of "0" replaces the avatar and nickname with fixed values.
						if (pinLunInfo.getUser_id().equals("0")) {
							ava = "http://cdn.example//web//statics//img//admin_avatar_new.png";
							nick = "即小通";
						}
						tv_name_01.setText(nick);
						ImageLoader.getInstance().displayImage(ava, iv_photo_01, options);

						// 设置图片评论
						if (pinLunInfo.getImg().length() > 0) {
							iv_img_01.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(pinLunInfo.getImg(), iv_img_01, options_2);
						} else {
							iv_img_01.setVisibility(View.GONE);
						}

						if (list_pinlun.size() >= 2) { // 评论数不少于2条时，显示第二条评论和更多按钮
							ll_pl_02.setVisibility(View.VISIBLE);
							rl_more.setVisibility(View.VISIBLE);

							PinLunInfo pinLunInfo_02 = list_pinlun.get(1);

							// 设置评论时间
							tv_time_02.setText(pinLunInfo_02.getCreate_time());

							// 评论内容设置
							String pid2 = pinLunInfo_02.getPid();
							// Same null nickname, reply prefix and user_id "0" handling as the
							// first comment.
							String hui2 = pinLunInfo_02.getHui_nickname();
							if (hui2 == null) {
								hui2 = "";
							}
							if (!pid2.equals("0")) {
								hui2 = "回复@" + hui2 + "：";
							}
							tv_content_02.setText(hui2 + pinLunInfo_02.getComment());

							// 评论用户名与头像
							String avatar = pinLunInfo_02.getAvatar();
							String nick2 = pinLunInfo_02.getNickname();
							if (pinLunInfo_02.getUser_id().equals("0")) {
								avatar = "http://cdn.example//web//statics//img//admin_avatar_new.png";
								nick2 = "即小通";
							}
							tv_name_02.setText(nick2);
							ImageLoader.getInstance().displayImage(avatar, iv_photo_02, options);

							// 图片评论
							if (pinLunInfo_02.getImg().length() > 0) {
								iv_img_02.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(pinLunInfo_02.getImg(), iv_img_02, options_2);
							} else {
								iv_img_02.setVisibility(View.GONE);
							}

						}
					} else {
						tv_nopl.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1707: // 分享
				try {
					// Shows the server's info text only on status "1001"; any other reply is
					// dropped without a message.
					JSONObject object = new JSONObject(response.toString());
					if ("1001".equals(object.getString("status"))) {
						Toast.makeText(this, object.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		} else {
			showToast("网络错误!");
		}

	}

	private void initIndicator() {
		// Adds one dot per activity to the indicator layout, the first marked selected with dian4
		// and the rest dian3.
		LinearLayout linear = (LinearLayout) findViewById(R.id.indicator);

		for (int i = 0; i < list_hd.size(); i++) {
			imageView = new ImageView(getApplicationContext());
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.dian4);
			} else {
				imageViews[i].setImageResource(R.drawable.dian3);
			}
			linear.addView(imageView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** attention to this below ,must add this **/
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// Result code 8902 comes from the schedule screen; the toggle is re-checked only if the
		// player is playing and its radio id equals radioId - 1, so radioId 3 matches a stored id
		// of 2.
		if (resultCode == 8902) { // 节目单返回
			if (player != null && player.isPlaying() && player.getRadioId() == radioId - 1) {
				cb_play.setChecked(true);
			} else {
				cb_play.setChecked(false);
			}
		}

		// The comment dialog and the full comment list both use 8903; the first page of comments
		// is fetched again with map_listen whatever the result code.
		if (requestCode == 8903) {
			new NetWorkTask(this, 0).execute(11081, map_listen, 1);
		}
	}

	@Override
	public void startComment(Bundle bundle) {

	}

	@Override
	public void startComment() {
	}

	@Override
	public void startShare(Bundle bundle) {
		// Unlike startShare(), this marks isAdd so the next onResume reports the share with
		// request 1707.
		setSharePlatform();
		isAdd = true;
	}

	@Override
	public void startTwoActivity() {

	}

	@Override
	public void startTwoActivity(Bundle bundle) {

	}

	private void addWXPlatform() {
	}

	class ViewHolder {
		ImageView iv_hd;
		TextView tv_hd_title;
		TextView tv_hd_time;
	}

	/**
	 * Pager adapter over the same list object as list_hd; each page is an inflated item layout
	 * showing one activity's image.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<ActivityNow> lists;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<ActivityNow> list_hd) {
			this.lists = list_hd;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_dongting, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// Clicking a page writes the activity id to sp under "activityNow_id" and opens
			// HuodongContentActivity with an empty Bundle, so the id travels only through
			// preferences.
			final ActivityNow huodong = lists.get(position);
			imageLoader.displayImage(huodong.getImg(), imageView, options);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 在这里进行跳转链接
					ActivityNow activityNow = lists.get(position);
					Bundle bundle = new Bundle();
					sp.edit().putString("activityNow_id", activityNow.getId()).commit();
					ActivityTools.goNextActivity(DontingContentActivity.this, HuodongContentActivity.class, bundle);
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Lets any thread reload the comments by posting the request onto the UI thread through
	 * ll_pl_01.
	 */
	public class RefreshThread implements Runnable {
		public void run() {
			synchronized (this) {
				ll_pl_01.post(new Runnable() {
					public void run() {
						new NetWorkTask(DontingContentActivity.this, 11081).execute(11081, map_listen, 1);
					}
				});

			}
		}
	}

}
