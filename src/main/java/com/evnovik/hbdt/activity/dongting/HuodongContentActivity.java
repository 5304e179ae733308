/*
 * Shows the detail screen for one activity whose id is read from the "hbdt" preferences, and lets
 * the user sign up, donate, pay or vote on it depending on the activity type returned by the
 * server. Each onResume calls dtDate, which fetches the details with FinalHttp and reshapes the
 * layout, and also starts NetWorkTask request 4017 for the first page of comments. Request results
 * for voting (1711), points (1707), comments (4017) and comment deletion (5000) come back through
 * onNetWorkResponse and are told apart by request id. An optional movie plays in a SurfaceView
 * through one MediaPlayer. play, pause, the surface callbacks, a progress thread and the
 * full-screen result all share the fields currentPosition, flag, isBgin, isPlay and isPlaying.
 * Sharing opens an Umeng share board whose link and text are built from preferences and the
 * decoded activity HTML.
 */
package com.evnovik.hbdt.activity.dongting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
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
import com.evnovik.hbdt.wlei.activity.ShowWebViewActivity;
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

/*
 * 功能：活动详情
 * */
public class HuodongContentActivity extends BaseActivityCanBack implements
		INetWorkCallBack, OnClickListener, SurfaceHolder.Callback {

	private TextView activity_answer;
	private RadioGroup rd_group;
	private Button toupiao;
	private MyGridView gridView;
	private WebView webView;
	private ImageButton checkResultBtn;

	/**
	 * Shown only during the sign-up status check in dtDate and dismissed by that request's
	 * callbacks.
	 */
	private Dialog loadingDialog;
	/**
	 * Parsed from the "info" field of the detail response; the click handlers, adapters and video
	 * code read it, so they assume dtDate has succeeded at least once.
	 */
	private Particulars_info activityNow;
	private TextView tv_hd_title, tv_hd_time, tv_juanzhu;// 捐款金额显示
	private TextView donation_sum;
	private Button btn_baoming;
	/**
	 * Static, so every instance shares it; msg holds the "app_md5" metadata value, and any value
	 * other than "feiEncrypt" makes requests carry an "hbdtmd5" signature.
	 */
	private static ApplicationInfo appInfo;
	private static String msg;

	private Button btn_pay, bt_juankuan;// 捐款
	private TextView tv_juanzhufangshi;
	private EditText ed_money;
	/**
	 * Amount as text, taken from ed_money or, when that is empty, the activity's minimum money.
	 */
	private String money = null;
	/**
	 * Payment channel key sent as order_type in the donation link; set by the radio group and
	 * defaulted in onCreate.
	 */
	private String typeMoney = null;
	/**
	 * Amount as a double; the plus and minus buttons change it in steps of 10, and its first
	 * display is "10.0" because ""+10.0 is written into ed_money.
	 */
	private Double nums = 10.0;// 每次加10
	private String user_id;
	private SharedPreferences sp;
	private RelativeLayout bottom, particulars_relative;
	private ImageView particulars_iv_jia, particulars_iv_jian;

	/**
	 * Comes from the "d_money" intent extra and is shown only for donation activities when it
	 * differs from "0".
	 */
	private String donation_money = "0";// 用户已捐款金额，如果不为0则显示
	private TextView tv_all_pl;
	private TextView timesum, timeing;
	/**
	 * Read from the "activityNow_id" preference in onCreate; it keys the detail, comment, vote
	 * result, deletion and reply requests.
	 */
	private String listen_activity_id_id;// 活动ID
	private MyListView lv_comment;

	/**
	 * Replaced as a whole on each successful 4017 response; PLAdapter reads it directly.
	 */
	private ArrayList<PinLunInfo> list_pinlun;// 评论列表内容集合
	private PLAdapter adapter;
	private ImageLoader imageLoader;
	private CandidateAdapter adapters;
	/**
	 * Candidate list from the detail response; its indices are the keys of CandidateAdapter's
	 * selection map.
	 */
	private List<CandidateInfo> listToupiao;// 候选人信息集合
	private RelativeLayout shipin;
	private SurfaceView bm_xq_movie;
	private ImageView movie_bg;// 第一次播放时显示的图片
	private Button play, pause, full_screen;
	/**
	 * Recomputed in every CandidateAdapter.getView call, then read by the selection click handler.
	 */
	private int tou_sum;// 最高投票数
	private List<BMPingLun> arrayList;
	private LinearLayout controller;

	private DisplayImageOptions options;
	private DisplayImageOptions options_1;
	private DisplayImageOptions options_2;
	/**
	 * Fixed parameters of the comment request: page "1" with pageSize "10", so this screen lists
	 * at most the first ten comments the server returns.
	 */
	private HashMap<String, String> map_com_list;

	private List<BMPingLun> allsList = new ArrayList<BMPingLun>();
	private LinearLayout toupiao_layout;
	private Button btn_juankuan;

	/**
	 * Created once in onCreate; its data source is set in surfaceCreated, and it is released and
	 * nulled in onDestroy.
	 */
	private MediaPlayer movie_player;
	private SeekBar movie_seek;
	/**
	 * The four share fields are filled by setShareContent right before a share is sent.
	 */
	private String mShareTitle;
	private String mShareImageUrl;
	private String mShareTargetUrl;
	private String mShareContent;
	private ImageButton shareBtn;
	/**
	 * Holds the decoded activity HTML after each detail load; setShareContent replaces it with its
	 * own shortened form until the next load.
	 */
	private String content;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hdxiangqing);

		// If the package lookup fails, msg keeps its earlier value, null on a first run, and since
		// null is not "feiEncrypt" the requests are still signed.
		try {
			appInfo = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The "hbdt" preferences hold the login state ("id", "islogin", "mobile", "nickname",
		// "third_login") and the current activity id.
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		listen_activity_id_id = sp.getString("activityNow_id", "");
		lv_comment = (MyListView) findViewById(R.id.lv_comment);
		options = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);
		// Avatar images use bg_photo with the extra 160 argument; options and options_2 both fall
		// back to img_default.
		options_1 = ImageLoaderUtil.getDisplayImageOptions(
				R.drawable.bg_photo, 160);

		options_2 = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);
		imageLoader = ImageLoader.getInstance();
		adapter = new PLAdapter();
		// Default channel until the radio group reports a change.
		typeMoney = "zhifubao";

		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle leaves donation_money at "0", which hides the donated-total
		// line.
		if (bundle != null) {
			donation_money = bundle.getString("d_money", "0");
		}

		map_com_list = new HashMap<String, String>();
		map_com_list.put("id", listen_activity_id_id);
		map_com_list.put("page", "1");
		map_com_list.put("pageSize", "10");

		checkResultBtn = (ImageButton) findViewById(R.id.checkResultBtn);
		gridView = (MyGridView) findViewById(R.id.toupiao_gridview);
		toupiao_layout = (LinearLayout) findViewById(R.id.toupiao_layout);
		toupiao = (Button) findViewById(R.id.toupiao);
		donation_sum = (TextView) findViewById(R.id.have_donation);
		tv_all_pl = (TextView) findViewById(R.id.tv_all_pl);
		// Request code 8903 is not handled in onActivityResult; the comments still refresh on
		// return because onResume sends request 4017 again.
		tv_all_pl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_list = new Intent(HuodongContentActivity.this,
						AllPlListActivity.class);
				intent_list.putExtra("comment_id", listen_activity_id_id);
				intent_list.putExtra("isBigActivity", false);
				startActivityForResult(intent_list, 8903);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.fade_out_long_animation);
			}
		});
		// The vote result screen gets the activity id and the fixed type "listen", the same type
		// sent with every request here.
		checkResultBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuodongContentActivity.this,
						TouPiaoResultActivity.class);
				intent.putExtra("activity_id", listen_activity_id_id);
				intent.putExtra("type", "listen");
				startActivity(intent);
			}
		});
		// "0" stands for no logged-in user; onResume and PLAdapter.getView read it again so a
		// later login is picked up.
		user_id = sp.getString("id", "0");

		tv_hd_title = (TextView) findViewById(R.id.tv_hd_title);
		tv_hd_time = (TextView) findViewById(R.id.tv_hd_time);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		ed_money = (EditText) findViewById(R.id.particulars_ed_money);
		ed_money.setText("" + nums);
		// CommonUtil.setPricePoint is applied to the amount field before any handler reads it.
		CommonUtil.setPricePoint(ed_money);
		tv_juanzhu = (TextView) findViewById(R.id.particulars_tv_juanzhu);
		bt_juankuan = (Button) findViewById(R.id.texthd_textbm_bt_juankuan);
		particulars_relative = (RelativeLayout) findViewById(R.id.particulars_relative);

		tv_juanzhufangshi = (TextView) findViewById(R.id.particulars_tv_juanzhufangshi);

		particulars_iv_jia = (ImageView) findViewById(R.id.particulars_iv_jia);
		particulars_iv_jian = (ImageView) findViewById(R.id.particulars_iv_jian);
		rd_group = (RadioGroup) findViewById(R.id.particulars_rd_group);

		// getRadio's listeners read activityNow when clicked, so they depend on the detail request
		// having succeeded.
		getRadio();
		btn_baoming = (Button) findViewById(R.id.btn_baoming);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		webView = (WebView) findViewById(R.id.activity_hdxiangq_webv);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Initial zoom depends on screen width: up to 800 gives 180, up to 900 gives 215, anything
		// wider gives 300; a width of 1080, for example, takes the last branch.
		if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 800) {
			webView.setInitialScale(180);
		} else if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 900) {
			webView.setInitialScale(215);
		} else {
			webView.setInitialScale(300);
		}
		// Links tapped inside the activity HTML are routed by MyWebViewClient to a separate
		// screen.
		webView.setWebViewClient(new MyWebViewClient());

		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareAritcle();
			}
		});
		bm_xq_movie = (SurfaceView) findViewById(R.id.bm_xq_movie);
		movie_bg = (ImageView) findViewById(R.id.movie_bg);
		timeing = (TextView) findViewById(R.id.timeing);
		timesum = (TextView) findViewById(R.id.timesum);
		movie_seek = (SeekBar) findViewById(R.id.movie_seek);
		play = (Button) findViewById(R.id.play);
		pause = (Button) findViewById(R.id.pause);
		full_screen = (Button) findViewById(R.id.fullscreen);
		shipin = (RelativeLayout) findViewById(R.id.shipin);
		controller = (LinearLayout) findViewById(R.id.controller);
		// The player stays idle here; surfaceCreated gives it a display and a data source once the
		// surface exists.
		movie_player = new MediaPlayer();

		play.setOnClickListener(this);
		pause.setOnClickListener(this);
		full_screen.setOnClickListener(this);
		// Registering this activity as the holder callback means surfaceCreated and
		// surfaceDestroyed drive player setup and position saving.
		bm_xq_movie.getHolder().addCallback(this);
		movie_seek.setOnSeekBarChangeListener(change);
		// Fits the video inside the shipin container while keeping its aspect ratio, by shrinking
		// the surface with margins instead of resizing it.
		movie_player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				// Sizes of zero can be reported before the video dimensions are known; returning
				// early avoids dividing by zero below.
				if (width == 0 || height == 0) {
					return;
				}
				mSurfaceViewWidth = shipin.getWidth();
				mSurfaceViewHeight = shipin.getHeight();
				if (mp.getVideoWidth() > mp.getVideoHeight()) {
					// Landscape video: scaled height = videoH * containerW / videoW; e.g.
					// container 1080x810 and video 1280x720 give 720*1080/1280 = 607, so margins
					// of (810-607)/2 = 101 go above and below.
					int w = mp.getVideoHeight() * mSurfaceViewWidth
							/ mp.getVideoWidth();
					int margin = (mSurfaceViewHeight - w) / 2;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp.setMargins(0, margin, 0, margin);
					bm_xq_movie.setLayoutParams(lp);
				} else {
					// Portrait or square video: scaled width = videoW * containerH / videoH; e.g.
					// container 1080x600 and video 720x1280 give 337, so margins of (1080-337)/2 =
					// 371 go left and right.
					int w = mp.getVideoWidth() * mSurfaceViewHeight
							/ mp.getVideoHeight();
					int margin = (mSurfaceViewWidth - w) / 2;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp.setMargins(margin, 0, margin, 0);
					bm_xq_movie.setLayoutParams(lp);
				}

			}
		});
	}// end oncreate

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When push holds "push1" the main screen is opened in a new task before finishing; the
		// key event still goes on to super either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (push.equals("push1")) {
				ActivityTools.goNextActivityInNewTask(this,
						MainFragmentActivity.class);
				HuodongContentActivity.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the activity details (url 1125) for the given id and the stored user id, then
	 * configures the whole screen from the response; onResume and a successful vote both call it.
	 */
	public void dtDate(String id) {
		// A TreeMap keeps the signed fields in sorted key order; it repeats the same three values
		// as the params and is cleared once MD5.MD5fh has produced the signature.
		TreeMap<String, String> map = new TreeMap<String, String>();
		AjaxParams params = new AjaxParams();
		params.put("activity_id", id);
		params.put("type", "listen");
		final SharedPreferences sp_user = getSharedPreferences("hbdt", MODE_PRIVATE);
		params.put("uid", sp_user.getString("id", ""));
		if (!"feiEncrypt".equals(msg)) {
			map.put("activity_id", id);
			map.put("type", "listen");
			map.put("uid", sp_user.getString("id", ""));
			params.put("hbdtmd5", MD5.MD5fh(map));
			map.clear();
		}
		// The same FinalHttp instance is reused inside the callback for the sign-up status
		// request.
		FinalHttp fh = new FinalHttp();
		System.out.println(UrlStrings.getUrl(1125));
		fh.post(UrlStrings.getUrl(1125), params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Gson gson = new Gson();
					JSONObject jsObject = new JSONObject(t);
					// "1001" is the success status throughout this class; other statuses leave the
					// screen unchanged.
					if (jsObject.getString("status").equals("1001")) {
						String list_str_hd = jsObject.getString("info");
						activityNow = gson.fromJson(list_str_hd,
								new TypeToken<Particulars_info>() {
								}.getType());

						// The video container is shown only when a non-empty movie address is
						// present.
						if (activityNow.getInfo().movie != null
								&& !"".equals(activityNow.getInfo().movie)) {
							shipin.setVisibility(View.VISIBLE);
						} else {
							shipin.setVisibility(View.GONE);
						}

						if (!activityNow.getInfo().equals("")) {
							if ("activity".equals(activityNow.getInfo()
									.getType())) {
								// Sign-up type: the bottom bar is hidden when sign-up is not
								// allowed ("0") or the state is 0; otherwise sign-up is shown and
								// the pay button hidden.
								if (activityNow.getInfo().getIs_allow_sign()
										.equals("0")
										|| activityNow.getInfo().getState() == 0) {// 报名结束或者非报名活动，底部栏隐藏
									bottom.setVisibility(View.GONE);
								} else {
									btn_baoming.setEnabled(true);
									btn_baoming.setVisibility(View.VISIBLE);// 开启报名功能
									btn_pay.setVisibility(View.GONE);
									bottom.setVisibility(View.VISIBLE);
								}
								tv_hd_title.setText(activityNow.getInfo()
										.getTitle());
								tv_hd_time.setText(activityNow.getInfo()
										.getStart_date());

								// The HTML arrives in Base64; it is decoded for display with
								// JavaScript enabled, and the decoded copy is kept in content for
								// sharing.
								if (!TextUtils.isEmpty(activityNow.getInfo()
										.getHtml())) {
									webView.getSettings().setJavaScriptEnabled(
											true);// 设置支持JS
									webView.loadDataWithBaseURL(
											"about:blank",
											FileUtil.getFromBASE64(activityNow
													.getInfo().getHtml()),
											"text/html", "utf-8", null);
									content = FileUtil.getFromBASE64(activityNow
											.getInfo().getHtml());
								}
							} else if ("donation".equals(activityNow.getInfo()
									.getType())) {
								tv_hd_title.setText(activityNow.getInfo()
										.getTitle());
								tv_hd_time.setText(activityNow.getInfo()
										.getStart_date());

								// Donation inputs appear only when state is 1 and sign-up is
								// allowed ("1"), with the amount field prefilled with the minimum
								// money.
								if (activityNow.getInfo().getState() == 1
										&& activityNow.getInfo()
												.getIs_allow_sign().equals("1")) {
									ed_money.setText(activityNow.getInfo()
											.getMoney());
									particulars_relative
											.setVisibility(View.VISIBLE);
									tv_juanzhufangshi
											.setVisibility(View.VISIBLE);
									rd_group.setVisibility(View.VISIBLE);
									bt_juankuan.setVisibility(View.VISIBLE);
									money = activityNow.getInfo().getMoney();

									// Donate: an empty field falls back to the minimum; the amount
									// is accepted when it is at least the minimum and above zero.
									// E.g. minimum "20": "30" passes, "15" shows the minimum
									// toast, and with minimum "0" an entry of "0" fails nums > 0
									// and shows the zero toast.
									bt_juankuan
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if (sp.getBoolean(
															"islogin", false)) {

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
														if (nums >= Double
																.parseDouble(activityNow
																		.getInfo()
																		.getMoney())
																&& nums > 0) {
															// The payment request is a query string with
															// channel, user, amount, activity type and id,
															// handed to a VIEW intent so it opens outside this
															// screen.
															String url = "https://app.radio-host.example/web/index.php?r=bank/api/router&order_type="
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
														}// 否则提示金额不能小于MIN

													} else {
														ActivityTools
																.goNextActivity(
																		HuodongContentActivity.this,
																		LoginActivity.class);
													}
												}
											});
								}

								// The donated total is shown only for donation activities and only
								// when the intent supplied a value other than "0".
								if (!donation_money.equals("0")) {
									donation_sum.setVisibility(View.VISIBLE);
									donation_sum.setText("\t\t我总共捐了："
											+ donation_money);
								}

								if (!TextUtils.isEmpty(activityNow.getInfo()
										.getHtml())) {
									webView.getSettings().setJavaScriptEnabled(
											true);// 设置支持JS
									webView.loadDataWithBaseURL(
											"about:blank",
											FileUtil.getFromBASE64(activityNow
													.getInfo().getHtml()),
											"text/html", "utf-8", null);
									content = FileUtil.getFromBASE64(activityNow
											.getInfo().getHtml());
								}
							} else if ("candidate".equals(activityNow.getInfo()
									.getType())) {// 投票活动

								// The result button shows for every voting activity, while the
								// voting panel needs state 1 and sign-up "1".
								checkResultBtn.setVisibility(View.VISIBLE);
								if (activityNow.getInfo().getState() == 1
										&& activityNow.getInfo()
												.getIs_allow_sign().equals("1")) {
									toupiao_layout.setVisibility(View.VISIBLE);
								} else {
									toupiao_layout.setVisibility(View.GONE);
								}

								gridView.setVisibility(View.VISIBLE);

								listToupiao = new ArrayList<CandidateInfo>();
								if (!TextUtils.isEmpty(activityNow.getInfo()
										.getHtml())) {
									webView.getSettings().setJavaScriptEnabled(
											true);// 设置支持JS
									webView.loadDataWithBaseURL(
											"about:blank",
											FileUtil.getFromBASE64(activityNow
													.getInfo().getHtml()),
											"text/html", "utf-8", null);
									content = FileUtil.getFromBASE64(activityNow
											.getInfo().getHtml());
								}

								tv_hd_title.setTextSize(22);
								tv_hd_title.setText(activityNow.getInfo()
										.getTitle());
								tv_hd_time.setText(activityNow.getInfo()
										.getStart_date());
								// A new CandidateAdapter is built on each detail load, so every
								// reload starts with no candidate selected.
								listToupiao = activityNow.getCandidate();
								adapters = new CandidateAdapter(listToupiao);
								gridView.setAdapter(adapters);
								// Vote: ids and names of selected candidates are joined with
								// trailing commas, e.g. ids 12 and 15 give "12,15,"; with none
								// selected a toast is shown and nothing is sent.
								toupiao.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (sp.getBoolean("islogin", false)) {
											Map<String, String> map = new HashMap<String, String>();
											String toupiaoren = "";
											String toupiaoDuixiang = "";
											for (int i = 0; i < listToupiao
													.size(); i++) {
												if (adapters.getIsSelected()
														.get(i)) {
													toupiaoren = toupiaoren
															+ listToupiao
																	.get(i)
																	.getId()
															+ ",";
													toupiaoDuixiang = toupiaoDuixiang
															+ listToupiao
																	.get(i)
																	.getName()
															+ ",";
												}
											}
											if (toupiaoren.equals("")) {
												showToast("请至少选择一个候选人");
											} else {

												map.put("id", toupiaoren);
												map.put("a_id", activityNow
														.getInfo().getId());
												map.put("type", "listen");
												map.put("u_id", user_id);
												// When third_login is "0" the stored mobile is sent
												// as phone; any other value sends a fixed
												// third-party marker instead.
												if ("0".equals(sp.getString(
														"third_login", ""))) {
													map.put("phone", sp
															.getString(
																	"mobile",
																	""));
													System.out.println(sp
															.getString(
																	"mobile",
																	""));
												} else {
													map.put("phone", "第三方登陆");
													System.out.println("第三方登陆");
												}
												map.put("people", sp.getString(
														"nickname", ""));
												System.out.println(sp
														.getString("nickname",
																""));
												map.put("target",
														toupiaoDuixiang);
												System.out
														.println(toupiaoDuixiang);
												// The device id is required; a null or empty
												// ANDROID_ID shows a toast and stops before any
												// request is made.
												if (Secure
														.getString(
																getContentResolver(),
																Secure.ANDROID_ID) == null
														|| ""
																.equals(Secure
																		.getString(
																				getContentResolver(),
																				Secure.ANDROID_ID))) {
													Toast.makeText(
															HuodongContentActivity.this,
															"请允许获得您的手机序列号",
															Toast.LENGTH_SHORT)
															.show();
													return;
												}
												map.put("device",
														Secure.getString(
																getContentResolver(),
																Secure.ANDROID_ID));
												System.out
														.println(Secure
																.getString(
																		getContentResolver(),
																		Secure.ANDROID_ID));
												map.put("ip",
														NetWorkUtils
																.getLocalIpAddress(HuodongContentActivity.this));
												System.out
														.println(NetWorkUtils
																.getLocalIpAddress(HuodongContentActivity.this));
												// The address comes from the static
												// FuWuFragment.cityName, and the time is the local
												// clock in "yyyy-MM-dd HH:mm:ss".
												map.put("address",
														FuWuFragment.cityName);
												System.out
														.println(FuWuFragment.cityName
																+ "ss");
												SimpleDateFormat df = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												map.put("time",
														df.format(new Date()));
												System.out.println(df
														.format(new Date()));
												// The answer arrives in onNetWorkResponse under case
												// 1711.
												new NetWorkTask(
														HuodongContentActivity.this,
														1711)
														.execute(1711, map, 1);
											}
										} else {
											ActivityTools.goNextActivity(
													HuodongContentActivity.this,
													LoginActivity.class);
										}
									}
								});

							} else if ("pay".equals(activityNow.getInfo()
									.getType())) {
								// Pay type: sign-up stays hidden, and the bottom bar with the pay
								// button shows only when state is 1 and sign-up is "1".
								btn_baoming.setVisibility(View.GONE);
								if (activityNow.getInfo().getState() == 1
										&& activityNow.getInfo()
												.getIs_allow_sign().equals("1")) {
									bottom.setVisibility(View.VISIBLE);
									btn_pay.setVisibility(View.VISIBLE);
								}
								tv_hd_title.setText(activityNow.getInfo()
										.getTitle());
								tv_hd_time.setText(activityNow.getInfo()
										.getStart_date());
								if (!TextUtils.isEmpty(activityNow.getInfo()
										.getHtml())) {
									webView.getSettings().setJavaScriptEnabled(
											true);// 设置支持JS
									webView.loadDataWithBaseURL(
											"about:blank",
											FileUtil.getFromBASE64(activityNow
													.getInfo().getHtml()),
											"text/html", "utf-8", null);
									content = FileUtil.getFromBASE64(activityNow
											.getInfo().getHtml());
								}
							}

							// Attached for every type, but it can be tapped only where a branch
							// above made the pay button visible; without login it opens
							// LoginActivity.
							btn_pay.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (sp.getBoolean("islogin", false)) {
										Bundle bundle = new Bundle();
										bundle.putString("activity_id",
												activityNow.getInfo().getId());
										bundle.putString("money",
												activityNow.getInfo()
														.getMoney());
										bundle.putString("maxnum",
												activityNow.getInfo()
														.getMax_num());

										bundle.putString("activity_type",
												"listen");
										activityNow.getInfo().getMax_num();
										ActivityTools.goNextActivity(
												HuodongContentActivity.this,
												PayActivity.class, bundle);
									} else {
										ActivityTools
												.goNextActivity(
														HuodongContentActivity.this,
														LoginActivity.class);

									}

								}
							});
							// Sign-up: with integralmodel "1" the form opens only when
							// getIntegralchecked() returns 0, otherwise a not-enough-points toast
							// is shown; any other integralmodel opens the form directly, with the
							// same bundle in both cases.
							btn_baoming
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

											if (sp.getBoolean("islogin", false)) {

												String jiaHuoJian = activityNow
														.getInfo().integralmodel;

												System.out
														.println(jiaHuoJian
																+ "=========="
																+ activityNow
																		.getIntegralchecked());
												if (jiaHuoJian.equals("1")) {// 开启报名需要积分才可以报名
													if (activityNow
															.getIntegralchecked() == 0) {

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
																activityNow
																		.getInfo().integralmodel);
														ActivityTools
																.goNextActivity(
																		HuodongContentActivity.this,
																		FWbmActivity.class,
																		bundle);
													} else {
														Toast.makeText(
																HuodongContentActivity.this,
																"积分不足，无法参加活动，快去努力赚积分吧",
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {

													Bundle bundle = new Bundle();
													bundle.putString(
															"content_id",
															activityNow
																	.getInfo()
																	.getId());
													bundle.putString("big_typ",
															"listen");
													bundle.putString(
															"integralmodel",
															activityNow
																	.getInfo().integralmodel);
													ActivityTools
															.goNextActivity(
																	HuodongContentActivity.this,
																	FWbmActivity.class,
																	bundle);
												}

											} else {
												ActivityTools
														.goNextActivity(
																HuodongContentActivity.this,
																LoginActivity.class);
											}
										}
									});

							// Only for logged-in users outside the pay type: asks the server whether this user already
							// signed up. Status "1001" greys out and disables the sign-up button.
							// Any other status re-enables it in the title colour. The loading
							// dialog is dismissed on success, on parse error and on failure.
							if (sp.getBoolean("islogin", false)
									&& !"pay".equals(activityNow.getInfo().getType())) {
								TreeMap<String, String> map = new TreeMap<String, String>();
								// This local user_id shadows the field and is read fresh from
								// preferences, defaulting to "0".
								String user_id = sp.getString("id", "0");
								AjaxParams params = new AjaxParams();
								params.put("user_id", user_id);
								params.put("listen_activity_id", activityNow
										.getInfo().getId());
								if (!"feiEncrypt".equals(msg)) {
									map.put("user_id", user_id);
									map.put("listen_activity_id", activityNow
											.getInfo().getId());
									params.put("hbdtmd5", MD5.MD5fh(map));
									map.clear();
								}
								loadingDialog = showLoadingDialog(HuodongContentActivity.this);

								fh.post(UrlStrings.getUrl(1124), params,
										new AjaxCallBack<Object>() {

											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);

												try {
													JSONObject jsonObject = new JSONObject(
															t.toString());
													System.out.println(jsonObject
															.getString("status")
															+ "====================");
													if ("1001"
															.equals(jsonObject
																	.getString("status"))) {

														btn_baoming
																.setVisibility(View.VISIBLE);
														btn_baoming
																.setBackgroundColor(Color.GRAY);
														btn_baoming
																.setText("报名");
														btn_baoming
																.setClickable(false);
														btn_baoming
																.setEnabled(false);

													} else {
														btn_baoming
																.setVisibility(View.VISIBLE);
														btn_baoming
																.setBackgroundColor(getResources()
																		.getColor(
																				R.color.tv_title));
														btn_baoming
																.setText("报名");
													}
													if (loadingDialog != null
															&& loadingDialog
																	.isShowing())
														loadingDialog.dismiss();
												} catch (JSONException e) {
													e.printStackTrace();
													if (loadingDialog != null
															&& loadingDialog
																	.isShowing())
														loadingDialog.dismiss();
												}

											}

											@Override
											public void onFailure(
													Throwable t, int errorNo,
													String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												if (loadingDialog != null
														&& loadingDialog
																.isShowing())
													loadingDialog.dismiss();
											}
										});
							}

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Wires the payment channel radio group and the plus and minus amount buttons; all three
	 * change only the fields used by the donate handler.
	 */
	private void getRadio() {

		rd_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// radiobut1 selects "zhifubao" and radiobut2 selects "wangyin"; any other id
				// leaves typeMoney unchanged.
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

		particulars_iv_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				money = ed_money.getText().toString();
				// An empty field starts from the activity minimum, so "+" on an empty field with
				// minimum "20" shows "30.0".
				if (money.equals("")) {
					money = activityNow.getInfo().getMoney();
				}
				nums = Double.parseDouble(money);
				nums += 10.0;
				ed_money.setText("" + (String.valueOf(nums)));

			}
		});

		particulars_iv_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				money = ed_money.getText().toString();
				if (money.equals("")) {
					money = activityNow.getInfo().getMoney();
				}
				nums = Double.parseDouble(money);

				// Subtracts only if the result stays at or above the minimum; with minimum 20, 35
				// becomes 25, but 25 shows the toast because 25 is below 30.
				if (nums >= Double.parseDouble(activityNow.getInfo().getMoney()) + 10) {
					nums -= 10.0;
					ed_money.setText("" + (String.valueOf(nums)));
				} else {
					Toast.makeText(getApplicationContext(),
							"金额不能小于" + activityNow.getInfo().getMoney(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// The user id is re-read before the requests so that a login made on another screen takes
		// effect here.
		super.onResume();
		titleManager.init(this);
		user_id = sp.getString("id", "0");
		// Both the details and the first comment page reload on every resume, which refreshes the
		// screen after login, payment, sign-up or commenting.
		dtDate(listen_activity_id_id);
		new NetWorkTask(this, 4017).execute(4017, map_com_list, 1);
		MobclickAgent.onPageStart("动听活动详情");
		MobclickAgent.onResume(this);
	}

	// 重写抽象方法：获取IntentID
	@Override
	public int getId() {
		// Fixed id returned for the abstract getId of the base activity.
		return 2111;
	}

	/**
	 * 网络数据请求回调方法
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		Gson gson = new Gson();

		// A null response is ignored for every request id.
		if (response != null) {
			switch (requestId) {
			// Vote success: points are requested with i_id "8" when integralmodel is "0" or "12"
			// when it is "1" (no request for other values), selections are cleared and the details
			// reloaded.
			case 1711:// 投票

				try {
					JSONObject object1 = new JSONObject(response.toString());
					if (object1.getString("status").equals("1001")) {
						showToast("投票成功，\n感谢您的参与");
						if ("0".equals(activityNow.getInfo().integralmodel)) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("u_id", sp.getString("id", ""));
							map.put("i_id", "8");
							new NetWorkTask(this, 1707).execute(1707, map, 1);
						} else if ("1".equals(activityNow.getInfo().integralmodel)) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("u_id", sp.getString("id", ""));
							map.put("i_id", "12");
							new NetWorkTask(this, 1707).execute(1707, map, 1);
						}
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

			// Points answer: the server's info text is shown only on success; failures are silent.
			case 1707:
				try {
					JSONObject object2 = new JSONObject(response.toString());
					if ("1001".equals(object2.getString("status"))) {
						showToast(object2.getString("info"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			// Comment list: "list" is parsed into list_pinlun and the adapter attached, so
			// PLAdapter runs only after the first successful response.
			case 4017:
				try {
					JSONObject object1 = new JSONObject(response.toString());
					if (object1.getString("status").equals("1001")) {
						String list_str = new JSONObject(response.toString())
								.getString("list");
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
			// After a successful deletion the same first-page request is sent again so the list
			// drops the removed comment.
			case 5000:// 删除评论
				try {
					JSONObject object1 = new JSONObject(response.toString());
					if (object1.getString("status").equals("1001")) {
						showToast("删除成功");
						new NetWorkTask(this, 4017).execute(4017, map_com_list,
								1);// 删除成功之后重新请求评论列表
					} else {
						showToast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds comment rows from list_pinlun; getItem returns the position rather than the comment.
	 */
	class PLAdapter extends BaseAdapter {

		public int getCount() {
			return list_pinlun.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse convertView with a ViewHolder stored in its tag to avoid repeated lookups.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HuodongContentActivity.this)
						.inflate(R.layout.item_lv_pl, parent, false);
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
			PinLunInfo pinLunInfo = null;
			pinLunInfo = list_pinlun.get(position);
			// The delete button shows only on the user's own comments (uid equal to the stored
			// id); INVISIBLE keeps its space so rows line up.
			user_id = sp.getString("id", "0");
			if (pinLunInfo.getUid().equals(user_id)) {
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}
			// This local user_id, taken from getUser_id, shadows the field and is used only for
			// the nickname fallback below.
			String user_id = pinLunInfo.getUser_id();
			final String id = pinLunInfo.getId();
			pinLunInfo.getPid();
			String nickname = pinLunInfo.getNickname();
			String avater = pinLunInfo.getAvatar();
			// A blank nickname or the literal "null" falls back: a user_id of "0" gets a fixed
			// name and a fixed avatar, any other author gets an empty name.
			if (nickname == null || nickname.equals("")
					|| nickname.equals("null")) {
				if (user_id.equals("0")) {
					nickname = "即小通";
					avater = "http://app.radio-host.example//web//statics//img//admin_avatar_new.png";
				} else {
					nickname = "";
				}
			}
			final String nickname_ = nickname;
			// Deleting asks for confirmation, then sends request 5000 with the comment id and the
			// activity id.
			holder.deletePL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(
							HuodongContentActivity.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("id", id);
											map.put("comment_id",
													listen_activity_id_id);
											new NetWorkTask(HuodongContentActivity.this,
													5000).execute(5000, map, 1);
										}
									}).setNegativeButton("取消", null).show();
				}
			});

			// Replying opens the comment screen with this comment as pid and its display name as
			// the reply target.
			holder.huifuPL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_list = new Intent(
							HuodongContentActivity.this, HuoDongPlListActivity.class);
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
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (pinLunInfo.getCreate_time() != null) {
					holder.tv_time.setText(pinLunInfo.getCreate_time());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String pid__ = pinLunInfo.getPid();

			// A null pid counts as "0"; any other pid prefixes the text, e.g. pid "45" with
			// hui_nickname "A" shows "回复@A: " before the comment.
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

			// Rows with an image show it and open ImageActivity with its url on tap; rows without
			// one hide the image view.
			if (pinLunInfo.getImg().length() > 0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				final String img = pinLunInfo.getImg();
				holder.iv_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HuodongContentActivity.this,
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
			ImageView iv_photo, iv_img;
			TextView tv_name, tv_time, tv_content;
			ImageButton deletePL, huifuPL;
		}

	}

	/**
	 * Every link navigation inside the HTML opens ShowWebViewActivity; returning true keeps the
	 * embedded view on the activity content.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intnet = new Intent(HuodongContentActivity.this,
					ShowWebViewActivity.class);
			intnet.putExtra("url", url);
			startActivity(intnet);
			return true;
		}
	}

	/**
	 * Shows candidates in the grid and tracks which ones are selected for the vote in a map keyed
	 * by position.
	 */
	class CandidateAdapter extends BaseAdapter {
		List<CandidateInfo> list;
		AsyncBitmapLoader loader;
		Map<Integer, Boolean> isSelected;

		public CandidateAdapter(List<CandidateInfo> listToupiao) {
			list = listToupiao;
			loader = new AsyncBitmapLoader();
			initCheckBox();
		}

		/**
		 * One false entry per position 0..size-1, so lookups by any valid position find a value.
		 */
		private void initCheckBox() {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
		}

		public Map<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Replaces the map as a whole; it must keep one entry for each candidate position.
		 */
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final int pos = position;

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(HuodongContentActivity.this)
						.inflate(R.layout.toupiao_grid_item, null);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.candidate_img);
				holder.candidate_choose = (CheckBox) convertView
						.findViewById(R.id.candidate_choose);
				holder.candidate_name = (TextView) convertView
						.findViewById(R.id.candidate_name);
				holder.piao = (TextView) convertView.findViewById(R.id.piao);
				holder.my_check_layout = (LinearLayout) convertView
						.findViewById(R.id.my_check_layout);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			CandidateInfo info = list.get(position);

			holder.candidate_name.setText(info.getName());

			holder.piao.setText(info.getTou_num() + "票");

			// The checkbox only mirrors the map; taps are handled on my_check_layout below.
			holder.candidate_choose.setChecked(isSelected.get(position));
			imageLoader.displayImage(list.get(position).getImg(),
					holder.headImage,
					ImageLoaderUtil
							.getDisplayImageOptions(R.drawable.img_default));

			// Tapping a candidate's picture opens ToupiaoActivity with that candidate's id.
			holder.headImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(pos).getId());

					ActivityTools.goNextActivity(HuodongContentActivity.this,
							ToupiaoActivity.class, bundle);
				}
			});

			// tou_type "0" allows a single choice; otherwise the limit is r_num parsed as an
			// integer.
			if (activityNow.getInfo().getTou_type().equals("0")) {
				tou_sum = 1;
			} else {
				tou_sum = Integer.parseInt(activityNow.getInfo().getR_num());
			}
			// Tapping a selected candidate clears it; an unselected one is added only while fewer
			// than tou_sum are chosen and is_limit is "0". E.g. with tou_sum 2 and two chosen, a
			// third tap shows the limit toast and returns without a refresh.
			holder.my_check_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapters.getIsSelected().get(pos)) {
						adapters.getIsSelected().put(pos, false);
					} else {
						if (adapters.getChooseItemNum() < tou_sum) {
							if ("0".equals(list.get(pos).getIs_limit())) {
								adapters.getIsSelected().put(pos, true);
							} else {
								Toast.makeText(HuodongContentActivity.this,
										"该候选人暂时不能被投票", Toast.LENGTH_SHORT)
										.show();
							}

						} else {

							showToast("此活动最高投票数为：" + tou_sum + " 请重新选择");
							return;
						}

					}

					CandidateAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Counts the true entries over all list positions.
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
			LinearLayout my_check_layout;
			TextView candidate_name;
			TextView piao;
			ImageView headImage;
			CheckBox candidate_choose;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the Umeng share API so share callbacks can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 2 comes from the full-screen player; it brings back the position,
		// whether playback restarts from a fresh prepare, and whether it was playing, which
		// surfaceCreated reads when the surface is rebuilt.
		if (requestCode == 1) {
			// 获取全屏播放界面返回来的播放进度
			if (resultCode == 2) {
				currentPosition = data.getIntExtra("currentPosition", 0);
				isBgin = data.getBooleanExtra("isBegin", false);
				isPlay = data.getBooleanExtra("isPlay", false);
				System.out.println("我接收的" + currentPosition);
			}
		}
	}

	/**
	 * Opens the share board and fills the share fields; any exception is printed and the screen
	 * stays as it was.
	 */
	private void ShareAritcle() {
		try {
			setSharePlatform();
			setShareContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSharePlatform() {

		// The board lists five platforms; choosing one goes to shareBoardlistener, which sends the
		// real share.
		new ShareAction(HuodongContentActivity.this)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE).setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	/**
	 * Start, error and cancel only log the platform; a success shows a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(HuodongContentActivity.this, "分享成功", Toast.LENGTH_LONG)
					.show();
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

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		// Rebuilds the share fields first, then sends the same link, image, title and text to the
		// chosen platform; platforms other than the five listed are ignored.
		@Override
		public void onclick(final SnsPlatform snsPlatform,
				final SHARE_MEDIA share_media) {
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(HuodongContentActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(HuodongContentActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(HuodongContentActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(HuodongContentActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(HuodongContentActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}

		}
	};

	/**
	 * Title and image come from preferences, with a default title; the link carries the stored
	 * activity id and type.
	 */
	private void setShareContent() {
		sp.getString("url", "");
		mShareTitle = sp.getString("title", "示例应用");
		mShareImageUrl = sp.getString("img", "");
		String activity_id = sp.getString("activityNow_id", "");
		String big_type = sp.getString("type", "");
		// content is replaced by HtmlTool.getNoHTMLString(content, 26); if it ends up empty, the
		// title is used as the share text.
		content = HtmlTool.getNoHTMLString(content, 26);
		if ("".equals(mShareTitle)) {
			mShareTitle += "我正在使用示例应用";
		}
		if ("".equals(content)) {
			content += mShareTitle;
		}
		mShareContent = content;
		mShareTargetUrl = "http://app.radio-host.example/active?share=0&activity_id="
				+ activity_id + "&type=" + big_type;
	}

	/**
	 * Playback position in milliseconds, shared by play, pause, the progress thread, the surface
	 * callbacks and the full-screen screen.
	 */
	private int currentPosition = 0;
	/**
	 * 0 means the next play must prepare the player; pause sets 1 and completion sets 2, so both
	 * later plays start directly.
	 */
	private int flag = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fullscreen:
			Intent intent = new Intent(this, FullScreenView.class);
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("url", activityNow.getInfo().movie);
			boolean isplay;
			// Playing state is inferred from the buttons: a hidden play button means the movie is
			// running.
			if (play.getVisibility() == View.VISIBLE) {
				isplay = false;
			} else {
				isplay = true;
			}
			intent.putExtra("isPlay", isplay);

			// Request code 1 is what onActivityResult checks to restore the position from the
			// full-screen player.
			startActivityForResult(intent, 1);
			break;
		case R.id.play:// 播放时要停止服务的播放
			movie_bg.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			pause.setVisibility(View.VISIBLE);
			// Plays from the saved position, so a resume after pause continues where it stopped.
			play(currentPosition);
			break;
		case R.id.pause:
			// Setting flag before pause lets the next play call start directly without preparing
			// again.
			flag = 1;
			play.setVisibility(View.VISIBLE);
			pause.setVisibility(View.GONE);
			pause();
			break;

		default:
			break;
		}

	}

	/**
	 * Container size read in the video size listener to compute the margins.
	 */
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	private OnSeekBarChangeListener change = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking happens only when the thumb is released and only while the player is
			// playing.
			int progress = seekBar.getProgress();
			if (movie_player != null) {
				if (movie_player != null && movie_player.isPlaying()) {
					movie_player.seekTo(progress);
				}
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The elapsed time shows the player's own position, not the progress value passed in.
			timeing.setText(PlayMp3.timeShow(movie_player.getCurrentPosition()));
		}

	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("suface view 创建了");
		System.out.println("从这里开始" + currentPosition);
		// The display must be attached each time the surface is recreated, since the old surface
		// is gone.
		movie_player.setDisplay(bm_xq_movie.getHolder());
		// Normal case: with a saved position and isPlay set, a play click resumes; with no
		// position yet, only the data source is set and preparation waits for the first play.
		if (!isBgin) {
			if (currentPosition > 0) {
				if (isPlay) {
					play.performClick();
				}
			} else {
				movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					movie_player.setDataSource(activityNow.getInfo().movie);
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

		} else {
			// Coming back with isBgin set: the player is reset and given its source again, then
			// play(currentPosition) prepares it and seeks to the saved position if it was playing.
			movie_player.reset();
			movie_player.setDisplay(bm_xq_movie.getHolder());
			movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				movie_player.setDataSource(activityNow.getInfo().movie);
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
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceview 销毁了");
		// Saves the position, stops the player and ends the progress thread so the next surface
		// can resume from there.
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.stop();
			isPlaying = false;
		}
	}

	/**
	 * Pauses the MediaPlayerService background audio first, then either starts the already
	 * prepared player (flag set and no fresh start requested) or prepares it asynchronously and
	 * seeks to msec once ready.
	 */
	protected void play(final int msec) {
		System.out.println("实际播放位置" + msec);
		if (MediaPlayerService.mediaPlayer != null
				&& MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}
		try {

			if (flag != 0 && !isBgin) {
				movie_player.start();
				flag = 0;
				movie_player.seekTo(currentPosition);
				movie_seek.setMax(movie_player.getDuration());
				timesum.setText(PlayMp3.timeShow(movie_player.getDuration()));

				// 开启一个线程跟新播放进度
				new Thread() {

					@Override
					public void run() {
						try {
							isPlaying = true;
							// Updates the position and seek bar every 500 ms until isPlaying is
							// cleared by pause, onPause, the surface being destroyed or
							// completion.
							while (isPlaying) {
								int current = movie_player
										.getCurrentPosition();
								currentPosition = current;
								movie_seek.setProgress(current);
								sleep(500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				// isBgin is cleared here so later plays of the same prepared player take the
				// direct start path.
				isBgin = false;
				movie_player.prepareAsync();
				movie_player
						.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								movie_player.start();
								play.setVisibility(View.GONE);
								pause.setVisibility(View.VISIBLE);
								movie_player.seekTo(msec);
								movie_seek.setMax(movie_player.getDuration());
								timesum.setText(PlayMp3.timeShow(movie_player
										.getDuration()));

								// 开启一个线程跟新播放进度
								new Thread() {

									@Override
									public void run() {
										try {
											isPlaying = true;
											while (isPlaying) {
												int current = movie_player
														.getCurrentPosition();
												currentPosition = current;
												movie_seek
														.setProgress(current);
												sleep(500);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							}
						});
				// On completion the position returns to 0 and flag becomes 2, so the next play
				// restarts from the beginning without preparing.
				movie_player.setOnCompletionListener(new OnCompletionListener() {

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

	/**
	 * 暂停播放
	 */
	private void pause() {

		// Saves the position before pausing so the next play resumes there.
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.pause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the progress thread; when the movie is playing, the pause click puts the buttons
		// and flag into the paused state.
		isPlaying = false;
		if (movie_player != null && movie_player.isPlaying()) {
			movie_player.pause();
			pause.performClick();
		}
		MobclickAgent.onPageEnd("动听活动详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * isPlaying controls the progress threads, isBgin asks for a fresh prepare after full screen,
	 * and isPlay says whether to resume.
	 */
	private boolean isPlaying = false;// 线程控制
	private boolean isBgin = false;
	private boolean isPlay = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A playing player is stopped first, and the player is always released when the
		// activity ends.
		if (movie_player != null) {
			if (movie_player.isPlaying()) {
				movie_player.stop();
			}
			movie_player.release();
			// Nulling the field lets the null checks in the seek listener and pause skip the
			// released player.
			movie_player = null;
		}
	}

}
