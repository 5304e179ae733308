/*
 * Shows the detail page of one "listen" activity and adapts it to the activity's type: plain
 * sign-up, donation, candidate voting or paid sign-up. onResume calls dtDate, whose POST response
 * fills the title, date and HTML body and sets up the controls for that type. For logged-in users
 * it then checks whether they have already signed up. Votes, comment deletion and point awards go
 * through NetWorkTask and come back to onNetWorkResponse by request id. An optional video plays
 * through one MediaPlayer on a SurfaceView; its position and resume flags pass to and from the
 * full-screen screen through onActivityResult and surfaceCreated.
 */
package com.evnovik.hbdt.activity.dongting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.ImageActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.PayActivity;
import com.evnovik.hbdt.activity.fuwu.FWbmActivity;
import com.evnovik.hbdt.activity.fuwu.FuWuFragment;
import com.evnovik.hbdt.activity.fuwu.TouPiaoResultActivity;
import com.evnovik.hbdt.activity.fuwu.ToupiaoActivity;
import com.evnovik.hbdt.activity.fuwu.bean.CandidateInfo;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.BMPingLun;
import com.evnovik.hbdt.bean.Particulars_info;
import com.evnovik.hbdt.bean.PinLunInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.NetWorkUtils;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.CommonUtil;
import com.evnovik.hbdt.utils.DipPixUtils;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.HtmlTool;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.view.FullScreenView;
import com.evnovik.hbdt.view.MyGridView;
import com.evnovik.hbdt.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongContent_kxActivity extends BaseActivityCanBack implements
		INetWorkCallBack, OnClickListener,
		Callback {
	/**
	 * Starts at 10.0, so the amount box first reads "10.0". The plus, minus and donate handlers
	 * parse the box back into this value before changing or checking it.
	 */
	private Double nums = 10.0;
	/**
	 * Holds the amount box text, or the server's minimum amount when the box is empty, just before
	 * it is parsed into nums.
	 */
	private String money = null;// 捐款金额
	/**
	 * Payment code sent as order_type in the donation URL. onCreate sets the default and the radio
	 * group listener in getRadio changes it.
	 */
	private String typeMoney = null;// 支付方式
	/**
	 * Comes from the "d_money" intent extra. Only a value other than "0" shows the "total donated"
	 * line in the donation branch.
	 */
	private String donation_money = "0";// 已捐款金额
	private Button btn_baoming;// 报名按钮
	private String listen_activity_id_id;// 上页面传过来的id
	private ImageButton shareBtn;// 右侧分享按钮
	private TextView tv_hd_title;// 活动标题
	private TextView tv_all_pl;
	private TextView tv_hd_time;// 活动时间
	private EditText ed_money;// 捐款金额
	private TextView tv_juanzhu;// 捐助金额提示
	private TextView tv_juanzhufangshi;// 捐助方式提示
	private Button bt_juankuan;// 捐款按钮
	private RelativeLayout bottom;// 底部布局
	private RelativeLayout particulars_relative;// 输入框
	private RadioGroup rd_group;// 捐款方式
	private ImageView particulars_iv_jia;// 加号
	private ImageView particulars_iv_jian;// 减号
	private Button btn_pay;// 底部按钮
	private WebView webView;// web页面
	private ImageButton checkResultBtn;// 查看投票结果按钮
	/**
	 * Candidate list from the latest detail response. Its indexes are the keys of
	 * CandidateAdapter's selection map, so both must come from the same response.
	 */
	private List<CandidateInfo> listToupiao;
	private MyGridView gridView;// 用于展示候选人的gridview
	/**
	 * Replaced on each successful detail response. Most click handlers and the video code read it,
	 * so they depend on at least one response having arrived.
	 */
	private Particulars_info activityNow;
	private String user_id;// 发送用户ID
	/**
	 * The "hbdt" preferences hold the login flag, user id, mobile, nickname and third_login marker
	 * read by the vote, pay, sign-up and comment code.
	 */
	private SharedPreferences sp;// 历史文件
	/**
	 * msg holds the "app_md5" meta-data value. dtDate adds the request signature unless msg equals
	 * "feiEncrypt", so a missing value still leads to signed requests.
	 */
	private static ApplicationInfo appInfo;// 保存md5
	private static String msg;
	private LinearLayout toupiao_layout;
	private Button toupiao;
	private CandidateAdapter adapters;
	/**
	 * Largest number of candidates a user may select. It is recomputed in every
	 * CandidateAdapter.getView from the activity's tou_type and r_num.
	 */
	private int tou_sum;
	private TextView donation_sum;
	private List<BMPingLun> arrayList;
	private MyListView lv_comment;
	private PLAdapter adapter;
	/**
	 * Query for comment request 4017: this activity's id, page 1, 10 per page. It is built once
	 * and sent again after a comment is deleted.
	 */
	private HashMap<String, String> map_com_list;
	private TextView timing;// 当前播放时间
	private TextView timesum;// 总时间
	private SeekBar seekbar;// 进度条
	private Button play;// 播放
	private Button pause;// 暂停
	private Button full_screen;// 全屏
	private ImageLoader imageLoader;
	private Dialog loadingDialog;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hdxiangqing_kx);

		// A NameNotFoundException is only logged, and msg then stays null.
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		Bundle bundle = getIntent().getExtras();
		// The "jumpid" extra is the activity id used by every request, intent and share link in
		// this screen.
		listen_activity_id_id = bundle.getString("jumpid");
		lv_comment = (MyListView) findViewById(R.id.lv_comment);
		// options_1 is used for comment avatars and options_2 for comment images in PLAdapter.
		// Candidate photos build their own options in getView.
		options = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);
		options_1 = ImageLoaderUtil.getDisplayImageOptions(
				R.drawable.bg_photo, 160);
		options_2 = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);
		imageLoader = ImageLoader.getInstance();
		// Created here but attached to lv_comment only when request 4017 succeeds, because
		// getCount needs list_pinlun to be set.
		adapter = new PLAdapter();

		// 初始支付方式：
		typeMoney = "zhifubao";
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to "0" when the extra is absent, which keeps the donation total hidden.
			donation_money = bundle.getString("d_money", "0");
		}
		map_com_list = new HashMap<String, String>();
		map_com_list.put("id", listen_activity_id_id);// 内容id
		map_com_list.put("page", "1");
		map_com_list.put("pageSize", "10");

		checkResultBtn = (ImageButton) findViewById(R.id.checkResultBtn);
		gridView = (MyGridView) findViewById(R.id.toupiao_gridview);
		toupiao_layout = (LinearLayout) findViewById(R.id.toupiao_layout);
		toupiao = (Button) findViewById(R.id.toupiao);
		donation_sum = (TextView) findViewById(R.id.have_donation);
		tv_all_pl = (TextView) findViewById(R.id.tv_all_pl);
		// Opens the full comment list with request code 8903. isBigActivity false sends this
		// screen's id as comment_id.
		tv_all_pl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_list = new Intent(HuodongContent_kxActivity.this,
						AllPlListActivity.class);
				intent_list.putExtra("comment_id", listen_activity_id_id);
				intent_list.putExtra("isBigActivity", false);
				startActivityForResult(intent_list, 8903);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.fade_out_long_animation);
			}
		});

		checkResultBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuodongContent_kxActivity.this,
						TouPiaoResultActivity.class);
				intent.putExtra("activity_id", listen_activity_id_id);
				intent.putExtra("type", "listen");
				startActivity(intent);
			}
		});

		// "0" stands in for a user who is not logged in. PLAdapter reads the id again for each
		// row.
		user_id = sp.getString("id", "0");

		tv_hd_title = (TextView) findViewById(R.id.tv_hd_title);
		tv_hd_time = (TextView) findViewById(R.id.tv_hd_time);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		ed_money = (EditText) findViewById(R.id.particulars_ed_money);
		// Shows nums as "10.0". The donation branch of dtDate later overwrites it with the server
		// minimum.
		ed_money.setText(nums + "");
		CommonUtil.setPricePoint(ed_money);

		tv_juanzhu = (TextView) findViewById(R.id.particulars_tv_juanzhu);
		bt_juankuan = (Button) findViewById(R.id.texthd_textbm_bt_juankuan);
		particulars_relative = (RelativeLayout) findViewById(R.id.particulars_relative);
		tv_juanzhufangshi = (TextView) findViewById(R.id.particulars_tv_juanzhufangshi);
		particulars_iv_jia = (ImageView) findViewById(R.id.particulars_iv_jia);
		particulars_iv_jian = (ImageView) findViewById(R.id.particulars_iv_jian);
		rd_group = (RadioGroup) findViewById(R.id.particulars_rd_group);
		// Must run after rd_group and both plus/minus image views are looked up, because it
		// attaches listeners to them.
		getRadio();

		btn_baoming = (Button) findViewById(R.id.btn_baoming);
		btn_pay = (Button) findViewById(R.id.btn_pay);

		webView = (WebView) findViewById(R.id.activity_hdxiangq_webv);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Picks the WebView's initial zoom from screen width: 720 gives 180, 900 gives 215 and
		// 1080 gives 300.
		if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 800)
			webView.setInitialScale(180);
		else if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 900)
			webView.setInitialScale(215);
		else
			webView.setInitialScale(300);
		webView.setWebViewClient(new MyWebViewClient());
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享
				ShareAritcle();
			}
		});

		// 关联控件
		bm_xq_movie = (SurfaceView) findViewById(R.id.bm_xq_movie);
		movie_bg = (ImageView) findViewById(R.id.movie_bg);
		timing = (TextView) findViewById(R.id.timeing);
		timesum = (TextView) findViewById(R.id.timesum);
		seekbar = (SeekBar) findViewById(R.id.movie_seek);
		play = (Button) findViewById(R.id.play);
		pause = (Button) findViewById(R.id.pause);
		full_screen = (Button) findViewById(R.id.fullscreen);
		shipin = (RelativeLayout) findViewById(R.id.shipin);
		controller = (LinearLayout) findViewById(R.id.controller);
		player = new MediaPlayer();

		// 设置监听
		play.setOnClickListener(this);
		pause.setOnClickListener(this);
		full_screen.setOnClickListener(this);
		// The activity is the surface callback. surfaceCreated attaches the display and sets the
		// data source when the surface appears.
		bm_xq_movie.getHolder().addCallback(this);
		// 设置进度拖动监听

		seekbar.setOnSeekBarChangeListener(change);

		// 设置视频大小变化监听
		player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width,
					int height) {
				// Letterboxes the video inside the shipin container, keeping its aspect ratio.
				// Zero sizes are skipped so the divisions below cannot divide by zero.
				if (width != 0 && height != 0) {
					mSurfaceViewWidth = shipin.getWidth();
					mSurfaceViewHeight = shipin.getHeight();

					// Landscape video: w is the scaled video height and the leftover space is
					// split between the top and bottom margins. For a 1080x810 container and
					// 1280x720 video, w = 720*1080/1280 = 607 and each margin is (810-607)/2 =
					// 101.
					if (mp.getVideoWidth() > mp.getVideoHeight()) {
						int w = mp.getVideoHeight() * mSurfaceViewWidth
								/ mp.getVideoWidth();
						int margin = (mSurfaceViewHeight - w) / 2;
						LayoutParams lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						lp.setMargins(0, margin, 0, margin);
						bm_xq_movie.setLayoutParams(lp);
					} else {
						// Portrait or square video: w is the scaled width and the margins go left
						// and right. For a 1080x810 container and 720x1280 video, w = 720*810/1280
						// = 455 and each margin is (1080-455)/2 = 312.
						int w = mp.getVideoWidth() * mSurfaceViewHeight
								/ mp.getVideoHeight();
						int margin = (mSurfaceViewWidth - w) / 2;
						LayoutParams lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						lp.setMargins(margin, 0, margin, 0);
						bm_xq_movie.setLayoutParams(lp);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When push equals "push1", Back opens the main screen in a new task and finishes this
			// one. The key event is still passed to the superclass.
			if (push.equals("push1")) {
				// 关闭本Activity，在新任务中打开主页面
				ActivityTools.goNextActivityInNewTask(this,
						MainFragmentActivity.class);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void dtDate(String id) {
		// TreeMap iterates its keys in sorted order, so the map passed to MD5.MD5fh has the same
		// order no matter how the pairs were put in. It holds the same two pairs as params.
		TreeMap<String, String> map = new TreeMap<String, String>();
		AjaxParams params = new AjaxParams();
		params.put("activity_id", id);
		params.put("type", "listen");
		if (!"feiEncrypt".equals(msg)) {
			map.put("activity_id", id);
			map.put("type", "listen");
			// The signature goes in as the extra "hbdtmd5" parameter. The map is then cleared
			// because only the digest is needed.
			params.put("hbdtmd5", MD5.MD5fh(map));
			map.clear();
		}
		FinalHttp fh = new FinalHttp();
		fh.post(UrlStrings.getUrl(1125), params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						try {
							Gson gson = new Gson();
							JSONObject jsObject = new JSONObject(t);
							// Only status "1001" updates the page. Any other status leaves the
							// previous views and activityNow as they were.
							if (jsObject.getString("status").equals("1001")) {
								String list_str_hd = jsObject.getString("info");
								activityNow = gson.fromJson(list_str_hd,
										new TypeToken<Particulars_info>() {
										}.getType());
								// The video block appears only when the movie URL is non-null and
								// non-empty. The surface callbacks and buttons then use that URL.
								if (activityNow.getInfo().movie != null
										&& !"".equals(activityNow.getInfo().movie)) {
									shipin.setVisibility(View.VISIBLE);
								} else {
									shipin.setVisibility(View.GONE);
								}
								if (!activityNow.getInfo().equals("")) {
									// Ordinary activity: the bottom bar is hidden when
									// is_allow_sign is "0" or state is 0. Otherwise sign-up is
									// shown and pay is hidden.
									if ("activity".equals(activityNow.getInfo()
											.getType())) {
										// 普通活动
										// is_allow_sign为0或state为0时
										// 不能报名
										if (activityNow.getInfo()
												.getIs_allow_sign().equals("0")
												|| activityNow.getInfo()
														.getState() == 0) {
											bottom.setVisibility(View.GONE);
										} else {
											btn_baoming.setEnabled(true);
											btn_baoming.setVisibility(View.VISIBLE);
											btn_pay.setVisibility(View.GONE);
											bottom.setVisibility(View.VISIBLE);
										}
										tv_hd_title.setText(activityNow
												.getInfo().getTitle());
										tv_hd_time.setText(activityNow
												.getInfo().getStart_date());
										// The HTML arrives base64-encoded. It is decoded once for
										// the WebView, with about:blank as the base, and once into
										// content, which setShareContent turns into the share
										// summary.
										if (!TextUtils
												.isEmpty(activityNow.getInfo()
														.getHtml())) {
											webView.getSettings()
													.setJavaScriptEnabled(true);
											webView.loadDataWithBaseURL(
													"about:blank",
													FileUtil.getFromBASE64(activityNow
															.getInfo()
															.getHtml()),
													"text/html", "utf-8", null);
											content = FileUtil
													.getFromBASE64(activityNow
															.getInfo()
															.getHtml());
										}
									} else if ("donation".equals(activityNow
											.getInfo().getType())) {
										// 捐助
										tv_hd_title.setText(activityNow
												.getInfo().getTitle());
										tv_hd_time.setText(activityNow
												.getInfo().getStart_date());
										// Donation input appears only when state is 1 and
										// is_allow_sign is "1". The box and money are prefilled
										// with the server's minimum amount.
										if (activityNow.getInfo().getState() == 1
												&& activityNow.getInfo()
														.getIs_allow_sign()
														.equals("1")) {
											ed_money.setText(activityNow
													.getInfo().getMoney());
											particulars_relative
													.setVisibility(View.VISIBLE);
											tv_juanzhufangshi
													.setVisibility(View.VISIBLE);
											rd_group.setVisibility(View.VISIBLE);
											bt_juankuan
													.setVisibility(View.VISIBLE);
											money = activityNow.getInfo()
													.getMoney();
											// Needs a login. An empty box falls back to the
											// minimum, and the parsed double is compared with the
											// minimum parsed as an int. With minimum "20", "15.0"
											// shows the "less than 20" toast and "30.0" opens the
											// payment URL. With minimum "0", "0" passes the first
											// test but fails nums > 0, so the "not ≤0" toast
											// shows.
											bt_juankuan
													.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(
																View view) {
															if (sp.getBoolean(
																	"islogin",
																	false)) {
																money = ed_money
																		.getText()
																		.toString();
																if (money == null
																		|| money.equals("")) {
																	money = activityNow
																			.getInfo()
																			.getMoney();
																}

																nums = Double
																		.parseDouble(money);
																if (nums >= Integer
																		.parseInt(activityNow
																				.getInfo()
																				.getMoney())
																		&& nums > 0) {
																	// The order type, user id, amount and activity id go
																	// into the query string. A VIEW intent then hands
																	// the URL to whatever app handles it.
																	String url = "https://app.portal.example/web/index.php?r=bank/api/router&order_type="
																			+ typeMoney
																			+ "&user_id="
																			+ user_id
																			+ "&money="
																			+ money
																			+ "&activity_type=listen&activity_id="
																			+ activityNow
																					.getInfo()
																					.getId();
																	Intent intent = new Intent();
																	intent.setAction("android.intent.action.VIEW");
																	Uri content_url = Uri
																			.parse(url);
																	intent.setData(content_url);

																	startActivity(intent);
																} else if (nums <= 0) {
																	Toast.makeText(
																			getApplicationContext(),
																			"金额不能小于或等于0",
																			Toast.LENGTH_LONG)
																			.show();
																} else {
																	Toast.makeText(
																			getApplicationContext(),
																			"金额不能小于"
																					+ activityNow
																							.getInfo()
																							.getMoney(),
																			Toast.LENGTH_LONG)
																			.show();
																}
															} else {
																ActivityTools
																		.goNextActivity(
																				HuodongContent_kxActivity.this,
																				LoginActivity.class);
															}
														}
													});

										}
										// 如果捐款金额不为“0”时,显示捐款金额
										if (!donation_money.equals("0")) {
											// Leading tabs indent the text. donation_money is
											// shown as received in the extra.
											donation_sum.setVisibility(View.VISIBLE);
											donation_sum.setText("\t\t我总共捐了："
													+ donation_money);
										}
										if (!TextUtils
												.isEmpty(activityNow.getInfo()
														.getHtml())) {
											webView.getSettings()
													.setJavaScriptEnabled(true);
											webView.loadDataWithBaseURL(
													"about:blank",
													FileUtil.getFromBASE64(activityNow
															.getInfo()
															.getHtml()),
													"text/html", "utf-8", null);
											content = FileUtil
													.getFromBASE64(activityNow
															.getInfo()
															.getHtml());
										}

									} else if ("candidate"
											.equals(activityNow.getInfo()
													.getType())) {
										// 投票
										checkResultBtn.setVisibility(View.VISIBLE);
										if (activityNow.getInfo().getState() == 1
												&& activityNow.getInfo()
														.getIs_allow_sign()
														.equals("1")) {
											toupiao_layout
													.setVisibility(View.VISIBLE);
										} else {
											toupiao_layout
													.setVisibility(View.GONE);
										}
										gridView.setVisibility(View.VISIBLE);
										listToupiao = new ArrayList<CandidateInfo>();
										if (!TextUtils
												.isEmpty(activityNow.getInfo()
														.getHtml())) {
											webView.getSettings()
													.setJavaScriptEnabled(true);
											webView.loadDataWithBaseURL(
													"about:blank",
													FileUtil.getFromBASE64(activityNow
															.getInfo()
															.getHtml()),
													"text/html", "utf-8", null);
											content = FileUtil
													.getFromBASE64(activityNow
															.getInfo()
															.getHtml());
										}
										tv_hd_title.setTextSize(22);
										tv_hd_title.setText(activityNow
												.getInfo().getTitle());
										tv_hd_time.setText(activityNow
												.getInfo().getStart_date());
										// A new adapter is built for every response, so selections
										// reset whenever the detail is reloaded, for example after
										// a successful vote.
										listToupiao = activityNow.getCandidate();
										adapters = new CandidateAdapter(
												listToupiao);
										gridView.setAdapter(adapters);
										// Needs a login. The ids and names of selected candidates
										// are joined with trailing commas, so picking ids 3 and 7
										// sends id "3,7,". An empty id string means nothing was
										// chosen, and nothing is sent.
										toupiao.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View view) {
												if (sp.getBoolean("islogin",
														false)) {
													Map<String, String> map = new HashMap<String, String>();
													String toupiaoren = "";
													String toupiaoDuixiang = "";
													for (int i = 0; i < listToupiao
															.size(); i++) {
														if (adapters.getIsSelected()
																.get(i)) {
															toupiaoren += listToupiao
																	.get(i)
																	.getId()
																	+ ",";
															toupiaoDuixiang += listToupiao
																	.get(i)
																	.getName()
																	+ ",";
														}
													}
													if (toupiaoren
															.equals("")) {
														showToast("请至少选择一个候选人");
													} else {
														map.put("id",
																toupiaoren);
														map.put("a_id",
																activityNow
																		.getInfo()
																		.getId());
														map.put("type",
																"listen");
														map.put("u_id",
																user_id);
														// 判断是否第三方登陆
														if ("0".equals(sp.getString(
																"third_login",
																""))) {
															map.put("phone",
																	sp.getString(
																			"mobile",
																			""));
															System.out
																	.println(sp.getString(
																			"mobile",
																			""));
														} else {
															// 发送 “第三方登陆”
															// 到服务器判断
															map.put("phone",
																	"第三方登陆");
															System.out
																	.println("第三方登陆");
														}
														map.put("people",
																sp.getString(
																		"nickname",
																		""));
														System.out.println(sp
																.getString(
																		"nickname",
																		""));

														map.put("target",
																toupiaoDuixiang);
														System.out
																.println(toupiaoDuixiang);

														// The vote is sent only when ANDROID_ID is non-null
														// and non-empty. It goes with the device id, local
														// IP, city name from FuWuFragment, and a timestamp
														// such as "2000-01-02 03:04:05", as request 1711.
														if (Settings.Secure.getString(
																getContentResolver(),
																Settings.Secure.ANDROID_ID) != null
																&& !""
																		.equals(Settings.Secure
																				.getString(
																						getContentResolver(),
																						Settings.Secure.ANDROID_ID))) {
															map.put("device",
																	Settings.Secure
																			.getString(
																					getContentResolver(),
																					Settings.Secure.ANDROID_ID));
															System.out
																	.println(Settings.Secure
																			.getString(
																					getContentResolver(),
																					Settings.Secure.ANDROID_ID));
															map.put("ip",
																	NetWorkUtils
																			.getLocalIpAddress(HuodongContent_kxActivity.this));
															System.out
																	.println(NetWorkUtils
																			.getLocalIpAddress(HuodongContent_kxActivity.this));
															map.put("address",
																	FuWuFragment.cityName);
															System.out
																	.println(FuWuFragment.cityName
																			+ "ss");

															SimpleDateFormat df = new SimpleDateFormat(
																	"yyyy-MM-dd HH:mm:ss");// 设置日期格式
															map.put("time",
																	df.format(new Date()));// new
																							// Date()为获取当前系统时间
															System.out
																	.println(df.format(new Date()));
															new NetWorkTask(
																	HuodongContent_kxActivity.this,
																	1711)
																	.execute(
																			1711,
																			map,
																			1);
														} else {
															Toast.makeText(
																	HuodongContent_kxActivity.this,
																	"请允许获得您的手机序列号",
																	Toast.LENGTH_SHORT)
																	.show();
														}

													}
												} else {
													ActivityTools
															.goNextActivity(
																	HuodongContent_kxActivity.this,
																	LoginActivity.class);
												}
											}
										});
									} else if ("pay".equals(activityNow
											.getInfo().getType())) {
										// 付费报名 隐藏报名按钮 底部显示支付布局
										btn_baoming.setVisibility(View.GONE);
										if (activityNow.getInfo().getState() == 1
												&& activityNow.getInfo()
														.getIs_allow_sign()
														.equals("1")) {
											bottom.setVisibility(View.VISIBLE);
											btn_pay.setVisibility(View.VISIBLE);
										}
										tv_hd_title.setText(activityNow
												.getInfo().getTitle());
										tv_hd_time.setText(activityNow
												.getInfo().getStart_date());
										if (!TextUtils
												.isEmpty(activityNow.getInfo()
														.getHtml())) {
											webView.getSettings()
													.setJavaScriptEnabled(true);
											webView.loadDataWithBaseURL(
													"about:blank",
													FileUtil.getFromBASE64(activityNow
															.getInfo()
															.getHtml()),
													"text/html", "utf-8", null);
											content = FileUtil
													.getFromBASE64(activityNow
															.getInfo()
															.getHtml());
										}

									}
									// Both listeners are attached for every type. Whether they can
									// be used depends on which buttons the branches above made
									// visible.
									btn_pay.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											// 支付
											if (sp.getBoolean("islogin", false)) {
												// PayActivity gets the activity id, the amount, the
												// maximum number and the "listen" type. Without a
												// login the user goes to LoginActivity.
												Bundle bundle = new Bundle();
												bundle.putString(
														"activity_id",
														activityNow.getInfo()
																.getId());
												bundle.putString(
														"money",
														activityNow.getInfo()
																.getMoney());
												bundle.putString("maxnum",
														activityNow.getInfo()
																.getMax_num());
												bundle.putString("activity_type", "listen");
												String maxnum = activityNow
														.getInfo().getMax_num();
												ActivityTools.goNextActivity(
														HuodongContent_kxActivity.this,
														PayActivity.class,
														bundle);
											} else {
												ActivityTools
														.goNextActivity(
																HuodongContent_kxActivity.this,
																LoginActivity.class);
											}
										}
									});
									btn_baoming
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// 报名
													if (sp.getBoolean(
															"islogin", false)) {
														// The sign-up form gets the content id, the "listen"
														// type and the activity's integralmodel.
														Bundle bundle = new Bundle();
														bundle.putString(
																"content_id",
																activityNow
																		.getInfo()
																		.getId());
														bundle.putString(
																"big_typ",
																"listen");
														bundle.putString(
																"integralmodel",
																activityNow.getInfo().integralmodel);
														ActivityTools
																.goNextActivity(
																		HuodongContent_kxActivity.this,
																		FWbmActivity.class,
																		bundle);
													} else {

														ActivityTools
																.goNextActivity(
																		HuodongContent_kxActivity.this,
																		LoginActivity.class);
													}

												}
											});

									// Second request (1124) for logged-in users, without the
									// hbdtmd5 signature. Status "1001" means the user has already
									// signed up, so the button turns grey and is disabled.
									if (sp.getBoolean("islogin", false)) {
										// This local copy hides the user_id field inside this
										// block.
										String user_id = sp.getString("id", "0");
										AjaxParams params = new AjaxParams();
										params.put("user_id", user_id);
										params.put("listen_activity_id",
												activityNow.getInfo().getId());

										// The dialog is closed on success, on a JSON parse error
										// and on failure, so no path leaves it showing.
										loadingDialog = showLoadingDialog(HuodongContent_kxActivity.this);
										fh.post(UrlStrings.getUrl(1124), params,
												new AjaxCallBack<Object>() {

													@Override
													public void onSuccess(
															Object t) {
														super.onSuccess(t);
														try {
															JSONObject js = new JSONObject(
																	t.toString());
															if ("1001".equals(js
																	.getString("status"))) { // 已经报名过
																btn_baoming
																		.setVisibility(View.VISIBLE);
																// 0xFF888888 is an opaque mid-grey.
																btn_baoming
																		.setBackgroundColor(0xFF888888);
																btn_baoming
																		.setText("报名");
																btn_baoming
																		.setEnabled(false);
															}
															if (loadingDialog != null
																	&& loadingDialog
																			.isShowing())
																loadingDialog
																		.dismiss();
														} catch (JSONException e) {
															e.printStackTrace();
															if (loadingDialog != null
																	&& loadingDialog
																			.isShowing())
																loadingDialog
																		.dismiss();
														}
													}

													@Override
													public void onFailure(
															Throwable t,
															int errorNo,
															String strMsg) {
														super.onFailure(t,
																errorNo,
																strMsg);
														if (loadingDialog != null
																&& loadingDialog
																		.isShowing())
															loadingDialog
																	.dismiss();
													}
												});
									}

								}
							}
							// These run for any parsed response, after the status check. They keep
							// the title, image and raw HTML that setShareContent reads.
							titl = activityNow.getInfo().getTitle();
							imag = activityNow.getInfo().getImg();
							html = activityNow.getInfo().getHtml();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Grid adapter for candidates. isSelected maps each grid position to its checked state. The
	 * vote click reads it through getIsSelected, and a successful vote clears it.
	 */
	class CandidateAdapter extends BaseAdapter {
		List<CandidateInfo> list;
		Map<Integer, Boolean> isSelected;
		AsyncBitmapLoader loader;

		public CandidateAdapter(List<CandidateInfo> listToupiao) {
			super();
			this.list = listToupiao;
			loader = new AsyncBitmapLoader();
			initCheckBox();
		}

		/**
		 * Gives every index in the list an entry, so the Boolean lookups in getView and
		 * getChooseItemNum find a value at each position.
		 */
		private void initCheckBox() {
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
		}

		public Map<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(Map<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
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
			// Copied into a final local so the click listeners below can use this row's index.
			final int pos = position;
			// 需要创建一个Holder，因为中间有一个checkBox
			final Holder holder;
			// Inflates a row only when there is no recycled view and caches its children in a
			// Holder. Reused views take their Holder from the tag.
			if (convertView == null) {
				holder = new Holder(); // 实例化holder
				convertView = LayoutInflater.from(HuodongContent_kxActivity.this).inflate(
						R.layout.toupiao_grid_item, null);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.candidate_img); // 获得图片
				holder.candidate_choose = (CheckBox) convertView
						.findViewById(R.id.candidate_choose); // 获得选择框
				holder.candidate_name = (TextView) convertView
						.findViewById(R.id.candidate_name); // 获得名字
				holder.piao = (TextView) convertView.findViewById(R.id.piao);
				holder.my_check_layout = (LinearLayout) convertView
						.findViewById(R.id.my_check_layout);
				convertView.setTag(holder); // 设置holder
			} else {
				holder = (Holder) convertView.getTag();
			}
			CandidateInfo info = list.get(position);
			holder.candidate_name.setText(info.getName());
			holder.piao.setText(info.getTou_num() + "票");
			// The checkbox only mirrors the map. Taps on my_check_layout change the map and
			// notifyDataSetChanged redraws the rows.
			holder.candidate_choose.setChecked(isSelected.get(position));
			imageLoader.displayImage(list.get(position).getImg(),
					holder.headImage,
					ImageLoaderUtil
							.getDisplayImageOptions(R.drawable.img_default));
			// Tapping a candidate's photo opens ToupiaoActivity with that candidate's id.
			holder.headImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					Bundle bundle = new Bundle();
					// 候选人id
					bundle.putString("id", list.get(pos).getId());
					ActivityTools.goNextActivity(HuodongContent_kxActivity.this,
							ToupiaoActivity.class, bundle);
				}
			});
			
			// tou_type "0" allows a single choice. Any other value takes the limit from r_num, so
			// "3" allows up to three selected candidates.
			if(activityNow.getInfo().getTou_type().equals("0")){
				tou_sum = 1;
			}else{
				tou_sum = Integer.parseInt(activityNow.getInfo().getR_num());
				
			}
			
		
			// Deselecting is always allowed. Selecting is refused when the count has already
			// reached tou_sum, or when the candidate's is_limit is not "0". With tou_sum 1 and one
			// pick, tapping another shows a toast and returns before any redraw.
			holder.my_check_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					if (adapters.getIsSelected().get(pos)) {

						adapters.getIsSelected().put(pos, false);
					} else {
						// 如果已选数量 不能超过允许投的数量，否则弹出toast
						if (adapters.getChooseItemNum() >= tou_sum) {
							showToast("此活动最高投票数为：" + tou_sum + " 请重新选择");
							return;
						} else {
							if ("0".equals(list.get(pos).getIs_limit())) {
								// 不限制
								adapters.getIsSelected().put(pos, true);
							} else {
								Toast.makeText(HuodongContent_kxActivity.this,
										"该候选人暂时不能被投票", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Counts the true entries over the whole list on every tap.
		 */
		private int getChooseItemNum() {
			int num = 0;
			for (int i = 0; i < list.size(); i++) {
				if (isSelected.get(i)) {
					num++;
				}
			}
			return num;
		}

		class Holder {
			ImageView headImage; // 图片
			CheckBox candidate_choose; // 选择按钮
			TextView candidate_name; // 候选人名字
			TextView piao; // 投票数
			LinearLayout my_check_layout;
		}
	}

	/**
	 * Wires the payment-method radio group and the plus/minus buttons, which change the amount box
	 * in steps of 10.
	 */
	private void getRadio() {
		rd_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Other checked ids leave typeMoney unchanged.
						switch (checkedId) {
						case R.id.radiobut1:

							typeMoney = "zhifubao";
							break;
						case R.id.radiobut2:
							typeMoney = "wangyin";
							break;

						}
					}
				});

		// An empty box falls back to the server minimum before adding 10, so "25.5" becomes
		// "35.5".
		particulars_iv_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				money = ed_money.getText().toString();
				if (money.equals("")) {
					money = activityNow.getInfo().getMoney();
				}

				nums = Double.parseDouble(money);
				nums += 10;
				ed_money.setText("" + String.valueOf(nums));
			}
		});
		// Subtracts 10 only when the result stays at or above the minimum. With minimum "20",
		// "35.0" becomes "25.0", but "25.0" shows a toast because 25 is less than 30.
		particulars_iv_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				money = ed_money.getText().toString();
				if (money.equals("")) {
					money = activityNow.getInfo().getMoney();
				}

				nums = Double.parseDouble(money);
				if (nums >= Double.parseDouble(activityNow.getInfo().getMoney()) + 10) {
					nums -= 10;
					ed_money.setText("" + String.valueOf(nums));
				} else {
					Toast.makeText(getApplicationContext(),
							"金额不能小于" + activityNow.getInfo().getMoney(),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Loads every clicked link inside the same WebView, then returns the superclass's result.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);

		// The detail is requested on every resume, so coming back from pay, sign-up or vote
		// results shows fresh state.
		dtDate(listen_activity_id_id);
		
		MobclickAgent.onPageStart("动听活动详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public int getId() {
		return 2111;
	}

	/**
	 * Handles NetWorkTask results by request id and ignores null responses: 4017 comment list,
	 * 1711 vote, 5000 comment deletion, 1707 points award.
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		Gson gson = new Gson();
		if (response != null) {
			switch (requestId) {
			case 4017:
				try {
					JSONObject js = new JSONObject(response.toString());
					if (js.getString("status").equals("1001")) {
						// Replaces list_pinlun and only then attaches the adapter, because
						// PLAdapter.getCount reads that list.
						String list_str = js.getString("list");
						list_pinlun = gson.fromJson(list_str,
								new TypeToken<ArrayList<PinLunInfo>>() {
								}.getType());
						lv_comment.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1711:
				try {
					JSONObject js = new JSONObject(response.toString());
					if (js.getString("status").equals("1001")) {
						showToast("投票成功，\n感谢您的参与");
						
						// After a vote, integralmodel "0" requests a points award with i_id "8"
						// and "1" with i_id "12". Any other value awards nothing.
						if("0".equals(activityNow.getInfo().integralmodel)){
							Map<String, String> map=new HashMap<String,String>();
							map.put("u_id", sp.getString("id", ""));
							//增加积分
							map.put("i_id", "8");
							new NetWorkTask(this, 1707).execute(1707, map, 1);
						}else if("1".equals(activityNow.getInfo().integralmodel)){
							Map<String, String> map=new HashMap<String,String>();
							map.put("u_id", sp.getString("id", ""));
							//增加积分
							map.put("i_id", "12");
							new NetWorkTask(this, 1707).execute(1707, map, 1);
						}
						
						// Blocks further votes from this button, clears every selection, then
						// reloads the detail, which also builds a fresh adapter.
						toupiao.setClickable(false);
						for (int i = 0; i < listToupiao.size(); i++) {
							adapters.getIsSelected().put(i, false);
						}
						dtDate(listen_activity_id_id);
					} else {
						showToast("投票失败，可能已经超过可投票次数了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 5000:
				try {
					JSONObject js = new JSONObject(response.toString());
					String status = js.getString("status");
					if (status.equals("1001")) {
						showToast("删除成功");
						// After a deletion succeeds, the first comment page is requested again
						// with the same query.
						new NetWorkTask(this, 4017)
								.execute(4017,
										map_com_list, 1);
					} else {
						showToast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1707:
				try {
					JSONObject object = new JSONObject(response.toString());
					// On success the server's info text is shown as a toast. Other statuses are
					// silent.
					if ("1001".equals(object.getString("status"))) {
						showToast(object.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		}

	}

	private ArrayList<PinLunInfo> list_pinlun;
	private DisplayImageOptions options;
	private DisplayImageOptions options_1;
	private DisplayImageOptions options_2;

	/**
	 * List adapter for comments. getItem returns the position, not the comment.
	 */
	class PLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_pinlun.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HuodongContent_kxActivity.this).inflate(
						R.layout.item_lv_pl, parent, false);

				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.deletePL = (ImageButton) convertView
						.findViewById(R.id.deletePL);
				holder.huifuPL = (ImageButton) convertView
						.findViewById(R.id.huifuPL);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PinLunInfo pinLunInfo = list_pinlun.get(position);
			// Reloads the signed-in id. The delete button shows only on comments whose uid matches
			// it, and INVISIBLE keeps the row layout fixed.
			user_id = sp.getString("id", "0");
			if (pinLunInfo.getUid().equals(user_id)) {
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}

			// This local from getUser_id hides the field and is what decides the fallback nickname
			// below.
			String user_id = pinLunInfo.getUser_id();
			final String id = pinLunInfo.getId();
			final String pid = pinLunInfo.getPid();

			String nickname = pinLunInfo.getNickname();
			String avater = pinLunInfo.getAvatar();

			// An empty, null or "null" nickname becomes a fixed name and avatar when user_id is
			// "0", and blank for anyone else.
			if (nickname == null || nickname.equals("")
					|| nickname.equals("null")) {
				if (user_id.equals("0")) {
					nickname = "即小通";
					avater = "http://app.portal.example//web//statics//img//admin_avatar_new.png";
				} else {
					nickname = "";
				}
			}
			final String nickname_ = nickname;
			// After confirmation, sends request 5000 with the comment id and this activity's id.
			// onNetWorkResponse then reloads the list.
			holder.deletePL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(HuodongContent_kxActivity.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("id", id);
											map.put("comment_id",
													listen_activity_id_id);
											new NetWorkTask(
													HuodongContent_kxActivity.this,
													5000)
													.execute(
															5000,
															map, 1);
										}
									}).setNegativeButton("取消", null).show();
				}
			});

			// Reply opens the comment editor with this comment's id as pid and its nickname, using
			// request code 8903.
			holder.huifuPL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent_list = new Intent(
							HuodongContent_kxActivity.this,
							HuoDongPlListActivity.class);
					intent_list.putExtra("isBigActivity", false);
					intent_list.putExtra("comment_id", listen_activity_id_id);
					intent_list.putExtra("pid", id);
					intent_list.putExtra("huifu", nickname_);
					intent_list.putExtra("isResponse", true);
					startActivityForResult(intent_list, 8903);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.fade_out_long_animation);
				}
			});

			try {
				holder.tv_name.setText(nickname_);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if (pinLunInfo.getCreate_time() != null) {
					holder.tv_time.setText(pinLunInfo.getCreate_time());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// A null pid counts as "0", a top-level comment. Any other pid adds a "回复@" prefix, so
			// pid "15" with hui_nickname "X" shows "回复@X: text".
			String pid__ = pinLunInfo.getPid();

			if (pid__ == null) {
				pid__ = "0";
			}

			String hui_nickname = pinLunInfo.getHui_nickname();
			String isBack = "";
			if (!pid__.equals("0")) {

				isBack = "回复@" + hui_nickname + ": ";
			}
			try {
				if (pinLunInfo.getComment() != null) {
					holder.tv_content.setText(isBack + pinLunInfo.getComment());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(avater, holder.iv_photo,
					options_1);
			// The attachment image is shown only for a non-empty path. Tapping it opens
			// ImageActivity with that URL.
			if (pinLunInfo.getImg().length() > 0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				final String img = pinLunInfo.getImg();

				holder.iv_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(
								HuodongContent_kxActivity.this,
								ImageActivity.class);
						intent.putExtra("url", img);
						startActivity(intent);
					}
				});

				ImageLoader.getInstance().displayImage(pinLunInfo.getImg(),
						holder.iv_img, options_2);
			} else {
				holder.iv_img.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_photo;
			ImageView iv_img;
			TextView tv_name;
			TextView tv_time;
			TextView tv_content;
			ImageButton deletePL;
			// 回复按钮
			ImageButton huifuPL;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the share SDK first, then handles the full-screen player's return.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// Request 1 with result 2 is the full-screen player returning. Its position and flags are
		// stored before the surface is created again, so surfaceCreated can resume from, for
		// example, 42000 ms.
		if (requestCode == 1 && resultCode == 2) {
			currentPosition = data.getIntExtra("currentPosition", 0);
			isBgin = data.getBooleanExtra("isBegin", false);
			isPlay = data.getBooleanExtra("isPlay", false);
			System.out.println("我接收的" + currentPosition);
		}

	}

	/**
	 * Opens the share board, then fills in the share fields. Any exception is only logged.
	 */
	private void ShareAritcle() {
		try {
			setSharePlatform();
			setShareContent();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String mShareTitle;// 分享标题
	private String mShareContent;// 分享内容
	private String mShareImageUrl;// 分享的图片地址
	private String mShareTargetUrl;// 点击分享内容跳转的链接地址
	/**
	 * Success shows a toast. Start, error and cancel are only logged.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {

			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(HuodongContent_kxActivity.this, "分享成功",
					android.widget.Toast.LENGTH_LONG).show();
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

	/**
	 * Opens a share board offering five platforms. The one picked goes to shareBoardlistener.
	 */
	private void setSharePlatform() {
		new ShareAction(HuodongContent_kxActivity.this).withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE).setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	/**
	 * Rebuilds the share fields on each pick, then sends the same link, image, title and text to
	 * the chosen platform.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(HuodongContent_kxActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(HuodongContent_kxActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(HuodongContent_kxActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(HuodongContent_kxActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(HuodongContent_kxActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};
	private String content;// 分享内容的信息
	private String titl;// 分享标题的信息
	private String imag;// 分享图片的信息
	private String html;// 分享请求连接的信息

	/**
	 * Fills the share fields from what dtDate kept. content is replaced by its HTML-stripped form
	 * from HtmlTool with limit 26, and the next detail response restores the full decoded HTML.
	 */
	private void setShareContent() {
		String url = html;
		mShareTitle = titl;
		mShareImageUrl = imag;

		Bundle bundle = getIntent().getExtras();
		String activity_id = bundle.getString("jumpid");
		String big_type = bundle.getString("type");

		content = HtmlTool.getNoHTMLString(content, 26);

		String result = url + ".html";

		// An empty title gets a default phrase, and empty content falls back to the title. The
		// link is built from the "jumpid" and "type" extras.
		if ("".equals(mShareTitle)) {
			mShareTitle += "我正在使用示例应用";
		}
		if ("".equals(content)) {
			content += mShareTitle;
		}
		mShareContent = content;
		mShareTargetUrl = "http://app.portal.example/active?share=0&activity_id=" + activity_id
				+ "&type=" + big_type;
	}

	private MediaPlayer player;// 播放器对象
	/**
	 * Playback position in milliseconds. It is written by the progress threads, pause,
	 * surfaceDestroyed and the full-screen return, and read by play and the full-screen intent.
	 */
	private int currentPosition = 0; // 当前播放位置
	private RelativeLayout shipin;
	private SurfaceView bm_xq_movie;
	private LinearLayout controller;
	private ImageView movie_bg;
	/**
	 * Loop condition for the progress threads. Setting it false stops them within one 500 ms
	 * sleep.
	 */
	private boolean isPlaying = false;
	private int mSurfaceViewWidth;// 视频容器的宽
	private int mSurfaceViewHeight;// 视频容器的高
	/**
	 * isBgin marks a return from full screen that needs the player reset and its source set again.
	 * isPlay says whether playback should then resume.
	 */
	private boolean isBgin = false;
	private boolean isPlay = false;
	// 0表示需要重新准备播放器，非0表示可直接继续播放
	private int flag = 0;

	/**
	 * Full screen gets the position, the movie URL and whether playback is running, which is true
	 * when the play button is hidden, with request code 1. Pause sets flag 1 so the next play
	 * calls start() instead of preparing again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fullscreen:
			Intent intent = new Intent(this, FullScreenView.class);
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("url", activityNow.getInfo().movie);
			intent.putExtra("isPlay", play.getVisibility() == View.VISIBLE ? false : true);
			startActivityForResult(intent, 1);
			break;
		case R.id.play:
			movie_bg.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			pause.setVisibility(View.VISIBLE);
			play(currentPosition);
			break;
		case R.id.pause:
			flag = 1;
			play.setVisibility(View.VISIBLE);
			pause.setVisibility(View.GONE);
			pause();
			break;

		}

	}

	// 进度条监听
	private OnSeekBarChangeListener change = new OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		// Seeks only while the player is playing, so dragging while paused does not move playback.
		@Override
		public void onStopTrackingTouch(SeekBar seek) {
			int progress = seek.getProgress();
			if (player != null && player.isPlaying()) {
				player.seekTo(progress);
			}
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			// Shows the player's own position, not the dragged value.
			timing.setText(PlayMp3.timeShow(player.getCurrentPosition()));

		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * The display is attached each time, because a new surface is created after each return from
	 * full screen.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		System.out.println("suface view 创建了");
		System.out.println("从这里开始" + currentPosition);
		player.setDisplay(bm_xq_movie.getHolder()); // 设置surfaceview

		// 从全屏返回后重新设置数据源
		if (isBgin) {
			player.reset();
			player.setDisplay(bm_xq_movie.getHolder());
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				player.setDataSource(activityNow.getInfo().movie);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (isPlay) {
				play(currentPosition);
			}

		} else {
			// A saved position with isPlay set resumes through the play button. Otherwise, on
			// first creation, only the source is set and preparing waits for play.
			if (currentPosition > 0) {
				if (isPlay) {
					play.performClick();
				}
			} else {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					player.setDataSource(activityNow.getInfo().movie);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves the position, stops the player and ends the progress thread when the surface goes
	 * away.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceview 销毁了");
		if (player != null && player.isPlaying()) {
			currentPosition = player.getCurrentPosition();
			player.stop();
			isPlaying = false;
		}
	}

	/** 播放视频 */
	protected void play(final int msec) {
		System.out.println("实际播放位置" + msec);
		if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}
		try {
			// 播放过了 没有退出过这个activity 再进去播放直接start
			if (flag != 0 && !isBgin) {
				player.start();
				flag = 0;
				player.seekTo(currentPosition);
				seekbar.setMax(player.getDuration());
				timesum.setText(PlayMp3.timeShow(player.getDuration()));

				// 开启线程 刷新进度条
				new Thread() {
					@Override
					public void run() {
						try {
							isPlaying = true;
							while (isPlaying) {
								int current = player.getCurrentPosition();
								currentPosition = current;
								seekbar.setProgress(current);
								sleep(500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				// Otherwise the full-screen marker is cleared and the player prepares
				// asynchronously. onPrepared starts playback, seeks to msec, swaps the buttons and
				// starts the same progress thread.
				isBgin = false;
				player.prepareAsync(); // 准备

				player.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						player.start();
						play.setVisibility(View.GONE);
						pause.setVisibility(View.VISIBLE);
						player.seekTo(msec);
						seekbar.setMax(player.getDuration());
						timesum.setText(PlayMp3.timeShow(player.getDuration()));
						// 开启线程 刷新进度条
						new Thread() {
							@Override
							public void run() {
								try {
									isPlaying = true;
									while (isPlaying) {
										int current = player
												.getCurrentPosition();
										currentPosition = current;
										seekbar.setProgress(current);
										sleep(500);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}

				});

				// At the end of the video the position goes back to 0 and flag becomes 2, so the
				// next play takes the direct start() path from the beginning.
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						currentPosition = 0;
						flag = 2;
						pause.setVisibility(View.GONE);
						play.setVisibility(View.VISIBLE);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 暂停 */
	private void pause() {
		// Saves the position before pausing, so play and full screen resume from it.
		if (player != null && player.isPlaying()) {
			currentPosition = player.getCurrentPosition();
			player.pause();
		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the progress threads. If the player is playing, the pause button click sets flag
		// and swaps the buttons. Its own pause() finds the player already paused, so
		// currentPosition keeps the value the progress thread last wrote.
		isPlaying = false;
		if (player != null && player.isPlaying()) {
			player.pause();
			pause.performClick();
		}
		MobclickAgent.onPageEnd("动听活动详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放资源
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}
}
