/*
 * Shows one help post and lets the user act on it. onResume reads the post id and binds the music
 * service, then asks for the post with request 2002. onNetWorkResponse parses the post into
 * bangMang and posts message 1 to handler, which builds the emoji pager and calls setInit to fill
 * the page. A donation post gets an HTML body and a donation form. Any other type gets the author,
 * text, tags, distance, call and favorite controls, and a comment list loaded by request 2020.
 * Shared fields connect these steps: isHttp gates requests, allsList backs MyAdapter, and
 * currentPosition, flag, isBgin and isPlay drive the SurfaceView video player.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.ImageActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.fuwu.FWbmActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.BMActivity;
import com.evnovik.hbdt.bean.BMPingLun;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.mywidget.ChatEmoji;
import com.evnovik.hbdt.mywidget.FaceAdapter;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.mywidget.ViewPagerAdapter;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.CommonUtil;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.DipPixUtils;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.InputTools;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.utils.MadiaPlayerUtils;
import com.evnovik.hbdt.view.CircleImageView;
import com.evnovik.hbdt.view.FullScreenView;
import com.evnovik.hbdt.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BMtextActivity extends BaseActivityCanBack implements INetWorkCallBack, OnItemClickListener, OnClickListener, Callback {

	private static final String TAG = "BMtextActivity";
	/**
	 * view is the emoji panel container found in findID; hideFaceView, the back key, the emoji
	 * button and the send and close buttons all show or hide it by visibility.
	 */
	private View view, userBMView, speechView;
	private ViewPager vp_face;
	private FaceConversionUtil faceConversionUtil;
	/**
	 * faceAdapters holds one FaceAdapter per emoji page, in the same order as the GridView pages,
	 * so onItemClick can index it with current.
	 */
	private List<FaceAdapter> faceAdapters;
	// 表情数据
	private List<List<ChatEmoji>> emojis;
	private ImageButton biaoqing, btn_guanzhu;
	private TextView at_who, pinglue_sum, share_sum, scan_sum, bm_qbpl_ye;
	// 表情分页和分页点
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	private LinearLayout layout_point, controller, see_position, call_button;
	private MyListView listView;
	private MyAdapter myAdapter;
	private EditText commentET, bm_xq_edittext, ed_money;
	private RelativeLayout view_etpl_hl, titleuser_layout_itembm_hl, shipin, best_repley_layout, particulars_relative;
	private CircleImageView headphoto_image_title_hl;
	private TextView username_tv_title_hl, position_tv, distance_tv;
	private InputMethodManager imm;
	private ImageButton bmpl_ok_colse, write_comment, sendBMIB, shareBtn;
	private View bm_xq_pl_view, bm_xq_pl_view2;
	private ImageButton ib_picture, ib_voice;
	private LinearLayout ll_record, ll_play;

	private ImageView iv_image, iv_recorder, iv_play, photoIV, movie_bg, speechhd;
	private LinearLayout bm_xq_tag_grid;
	private TextView timehd_textbm_tv_hl, best_content, timeing, timesum, tv_duration, titleArticle,
			timeTV, titleTV, textTV, speechTimeTV, tv_juanzhufangshi, donation_sum;
	/**
	 * file_upload points at the last voice clip long enough to keep, and img_file at the cache jpg
	 * named in onCreate; both are deleted after a comment is posted successfully.
	 */
	private File file_upload, img_file;
	/**
	 * These fields start from the values the previous screen saved in the "hbdt" preferences and
	 * are overwritten from the server post once request 2002 succeeds.
	 */
	private String name, comment, pName, user_id, path, content_user_id, mobile_hidden, position, position_hidden,
			position_x, position_y;
	private AnimationDrawable anim_record, anim_voice, animationDrawable;
	private String img_name;
	private Button full_screen, play, pause, bt_juankuan;
	private WebView webView;
	private String c_image, r_image;
	private BMActivity bangMang;
	private Bundle myBundle;
	private SharedPreferences sp;
	/**
	 * Rebuilt at the start of every network response, then sent to handler to drive its UI steps.
	 */
	private Message message;
	/**
	 * pid is the id of the comment being replied to; the reply buttons set it, and sendHttp sends
	 * it with a reply. scan_num, share_num and comment_num are shown as counters by setInit.
	 */
	private String pid, scan_num, share_num, comment_num;
	private RadioGroup rd_group;
	/**
	 * msg holds the "app_md5" manifest meta-data value; whenever it differs from "feiEncrypt",
	 * sendHttp adds an hbdtmd5 signature to each comment post.
	 */
	private static ApplicationInfo appInfo;
	private static String msg;
	private ImageView particulars_iv_jia, particulars_iv_jian;

	/**
	 * Index into faceAdapters of the emoji page on screen, which is the pager position minus one
	 * because pager page 0 is a blank spacer.
	 */
	private int current = 0;
	/**
	 * typeMoney is set by the radio group to "zhifubao" or "wangyin" and goes into the donation
	 * URL as order_type; money holds the amount text read from ed_money.
	 */
	private String money = null, typeMoney = null;
	/**
	 * Donation amount. It starts at 10.0, and the plus and minus buttons in getRadio change it in
	 * steps of 10.
	 */
	private Double nums = 10.0;
	/**
	 * Backing list of MyAdapter. Each successful comment-list response (2020) replaces its
	 * contents wholesale, and a failed one empties it.
	 */
	private List<BMPingLun> allsList = new ArrayList<BMPingLun>();
	private List<BMPingLun> arrayList;
	/**
	 * donation_money comes from the "d_money" extra; setInit shows the user's total only when it
	 * is not "0". voice_len holds the whole seconds of the last recording.
	 */
	private String donation_money = "0",voice_len = "0";
	/**
	 * Sent as the page parameter of the comment-list request in getHttps.
	 */
	int page = 1;
	/**
	 * Set to 1001 when a post parses with status 1001; handler message 1 builds the page only in
	 * that case.
	 */
	private int nextInt;
	/**
	 * isResponse is false when posting a comment on the post and true for a reply to comment pid.
	 * isHttp makes getHttp and getShareNumHttp skip while a request is out, and every response
	 * clears it. isBgin and isPlay come back from the fullscreen player.
	 */
	private boolean isResponse = false, isBgin = false, isPlay = false, isHttp = false;
	private float xDown, xMove, yDown, yMove;// 手指触屏x，y方向上的坐标
	/**
	 * comment_user_id is the logged-in user's id, or "-1" when the preferences have none; several
	 * checks compare against "-1". caina_id is the comment being adopted as best reply.
	 */
	private String content_id, comment_user_id, caina_id;
	private String mobile;
	private LocationClient mLocClient;
	/**
	 * Filled by setShareContent right before a platform share is started.
	 */
	private String mShareTitle, mShareContent, mShareTargetUrl, mShareImageUrl;
	private SurfaceView bm_xq_movie;
	/**
	 * Snapshot of the video container's size, taken each time the video size changes and used to
	 * compute the letterbox margins.
	 */
	private int mSurfaceViewWidth, mSurfaceViewHeight;
	private SeekBar movie_seek;
	private MediaPlayer movie_player;
	private CheckBox shoucang;
	/**
	 * Tag strings read from the "bm_xq_tags" preference set; findID adds one TextView per entry,
	 * in the set iterator's order.
	 */
	private Set<String> tags;
	private NetWorkConnector connector;
	/**
	 * Shared request-parameter map. Every request method assigns a fresh HashMap before handing it
	 * to a NetWorkTask, so an earlier task keeps its own map.
	 */
	private Map<String, String> map;
	/**
	 * Static and shared: both location listeners overwrite these on each fix, and ptCenter is the
	 * origin for the distance shown to the post's position.
	 */
	public static String myLocation;
	public static LatLng ptCenter;
	/**
	 * Favorite count taken from the post, incremented on a successful favorite (1905) and
	 * decremented on removal (1908).
	 */
	private int collect_num;
	private ImageView c_image_iv, r_image_iv;
	/**
	 * The zhu_ pair replaces the c/r image pair when the author id is "0".
	 */
	private ImageView zhu_image_iv, zhu_r_image_iv;

	/**
	 * Binder from MediaPlayerService, null until onServiceConnected. The code calls playControl(0,
	 * 0) both to pause music that is playing and, when status is 1, to resume it afterwards.
	 */
	private MediaPlayerService.NatureBinder natureBinder;
	/**
	 * Bound in onResume and unbound in onDestroy; only the connect callback stores anything.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (MediaPlayerService.NatureBinder) service;
		}
	};
	/**
	 * Share result callback: success shows a toast, while start, error and cancel are only logged
	 * with the platform name.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(BMtextActivity.this, "分享成功", Toast.LENGTH_LONG).show();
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
	 * Runs when a platform on the share board is tapped. It rebuilds the title, text and target
	 * link first, then shares to WEIXIN as a mini program carrying content_id and the user id, and
	 * to the other four platforms as a plain link with an empty image.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithMiniProgram(BMtextActivity.this, mShareTargetUrl, content_id, comment_user_id, mShareTitle, mShareContent, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(BMtextActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(BMtextActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(BMtextActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(BMtextActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};

	/**
	 * mListener, when set, is told about every emoji with a character that onItemClick inserts.
	 */
	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	private OnCorpusSelectedListener mListener;

	public interface OnCorpusSelectedListener {

		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}

	/**
	 * Returns true only when it actually hid the emoji panel, which lets onKeyDown consume the
	 * back key instead of leaving the screen.
	 */
	public boolean hideFaceView() {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	// 初始化界面数据
	private void Init_viewPager() {
		// Page list is a blank spacer, then one 7-column GridView per emoji page, then another
		// spacer; with 3 emoji pages it holds 5 views. Every grid routes item clicks to this
		// activity's onItemClick.
		pageViews = new ArrayList<View>();
		// 左侧添加空白页
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// 中间添加表情页
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空白页
		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void Init_Point() {
		// One indicator dot per page including the spacers: with 5 pages, dots 0 and 4 are hidden
		// and dot 1 starts highlighted. Old dots are removed first, so rebuilding after a reload
		// does not duplicate them.
		layout_point.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	// 填充ViewPager的数据适配器
	private void Init_Data() {

		// Opens on page 1, the first real emoji page, so current starts at 0.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Landing on a spacer bounces back to its neighbour. With 5 pages, selecting 4
				// moves to page 3 and highlights dot 3, and selecting 0 moves to page 1 and
				// highlights dot 1.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 第二屏
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	// 绘制索引点背景
	public void draw_Point(int index) {
		// Starts at 1, so the first spacer's hidden dot is never restyled; exactly one dot ends up
		// highlighted when index is a real page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// push is inherited. When it equals "push1" the back key also starts the main screen in a
		// new task and finishes this one, and the face-panel check below still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && push.equals("push1")) {
			ActivityTools.goNextActivityInNewTask(BMtextActivity.this, MainFragmentActivity.class);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && hideFaceView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The photo file name is fixed once per activity instance, so every photo pick writes the
		// same cache file, which is deleted after a successful comment.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		setContentView(R.layout.text_bmactivity_layout_hl_kx);
		try {
			// metaData must contain the key; only a missing package is caught, and msg then stays
			// at its previous static value.
			appInfo = getPackageManager().getApplicationInfo(BMtextActivity.this.getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		connector = NetWorkConnector.getNetWorkConnector(this);
		wv_web = (WebView) findViewById(R.id.wv_web);
		sp = this.getSharedPreferences("hbdt", Activity.MODE_PRIVATE);
		comment_user_id = sp.getString("id", "-1");
		typeMoney = "zhifubao";
		myBundle = getIntent().getExtras();
		// The post is the "jumpid" extra when given, else the one its opener stored.
		content_id = getIntent().hasExtra("jumpid") ? getIntent().getStringExtra("jumpid") : sp.getString("content_id", "");
		path = sp.getString("path", "");
		content_user_id = sp.getString("content_user_id", "");
		mobile = sp.getString("mobile_bm", "");
		mobile_hidden = sp.getString("mobile_hidden", "");
		position = sp.getString("position", "");
		position_hidden = sp.getString("position_hidden", "");
		scan_num = sp.getString("bm_xq_scan_num", "");
		share_num = sp.getString("bm_xq_share_num", "");
		comment_num = sp.getString("bm_xq_comment_num", "");

		r_image = sp.getString("r_image", "");
		c_image = sp.getString("c_image", "");

		// myBundle gets the resolved content_id when the intent gave none or an empty one.
		if (myBundle == null) {
			myBundle = new Bundle();
		}
		String bundle_contentid = myBundle.getString("content_id");
		if (bundle_contentid == null || bundle_contentid.equals("")) {
			myBundle.putString("content_id", content_id);
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to "0" when the extra is absent, which keeps the donation total hidden.
			donation_money = bundle.getString("d_money", "0");
		}
		donation_sum = (TextView) findViewById(R.id.have_donation);
		best_repley_layout = (RelativeLayout) findViewById(R.id.best_repley_layout);
		best_content = (TextView) findViewById(R.id.best_content);
		pinglue_sum = (TextView) findViewById(R.id.pinglue_sum);
		share_sum = (TextView) findViewById(R.id.share_num);
		scan_sum = (TextView) findViewById(R.id.scan_num);


		initBestReply();

		// initRecord must run before findID, because findID attaches a listener to ll_play, which
		// initRecord looks up.
		initRecord();
		findID();
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 分享
				startShare();
			}
		});
	}

	/**
	 * The recorder and play images must hold AnimationDrawables in the layout; the casts here
	 * throw ClassCastException otherwise.
	 */
	private void initRecord() {
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		iv_recorder = (ImageView) findViewById(R.id.iv_recorder);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		anim_record = (AnimationDrawable) iv_recorder.getDrawable();

		anim_voice = (AnimationDrawable) iv_play.getDrawable();
		anim_voice.stop();
		iv_image = (ImageView) findViewById(R.id.iv_image);
	}

	/**
	 * Gives a ListView, such as one nested in a scroll view, a fixed height equal to all rows plus
	 * dividers. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Id 0 is the only item onCreateContextMenu adds, the copy entry for the post text.
		switch (item.getItemId()) {
			case 0:
				addToClipbroad(textTV.getText().toString());
				showToast("已将文字复制到剪切板");
				break;
		}
		return super.onContextItemSelected(item);
	}

	@SuppressLint("NewApi")
	public void addToClipbroad(String contextStr) {
		// 剪切板管理器
		ClipboardManager clip = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
		// 拷贝到剪切板
		clip.setText(contextStr);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only textTV is registered for a context menu in findID, so this is the only view that
		// builds one.
		switch (v.getId()) {
			case R.id.texthd_textbm_tv_hl:
				menu.add(0, 0, 0, "复制内容文字");
				break;
		}
	}

	/**
	 * Sign-up button shown in setInit for non-donation posts that allow sign-up; handler messages
	 * 2 and 3 restyle it after the status check.
	 */
	private Button baomingBT;

	// 初始化控件
	private void findID() {
		// -------------------------------text_layout------------------------------
		titleArticle = (TextView) findViewById(R.id.titleArticle);
		// Looks up every view, wires the comment, emoji, recording, favorite and video controls,
		// builds the tag chips and starts location updates. It reads fields set earlier in
		// onCreate, such as content_user_id, c_image and r_image.
		baomingBT = (Button) findViewById(R.id.texthd_textbm_bt_hl);
		titleTV = (TextView) findViewById(R.id.titlehd_textbm_tv_hl);
		// 列表方式展示
		timeTV = (TextView) findViewById(R.id.time_tv_title_hl);
		// 活动详情
		timehd_textbm_tv_hl = (TextView) findViewById(R.id.timehd_textbm_tv_hl);
		textTV = (TextView) findViewById(R.id.texthd_textbm_tv_hl);
		registerForContextMenu(textTV);
		photoIV = (ImageView) findViewById(R.id.imagehd_textbm_iv_hl);
		speechView = findViewById(R.id.speechhd_textbm_layout_hl);
		userBMView = findViewById(R.id.userbm_textbm_wv_hl);
		webView = (WebView) findViewById(R.id.system_textbm_wv_hl);
		speechTimeTV = (TextView) findViewById(R.id.speechhd_textbm_tv_hl);
		speechhd = (ImageView) findViewById(R.id.speechhd_textbm_iv_hl);
		photoIV.setImageResource(R.drawable.img_default);
		ed_money = (EditText) findViewById(R.id.particulars_ed_money);
		// Shows 10.0 until setInit replaces it with the post's minimum amount.
		ed_money.setText("" + nums);
		CommonUtil.setPricePoint(ed_money);// 设置金额只能输入两位小数
		bt_juankuan = (Button) findViewById(R.id.texthd_textbm_bt_juankuan);
		particulars_relative = (RelativeLayout) findViewById(R.id.particulars_relative);
		tv_juanzhufangshi = (TextView) findViewById(R.id.particulars_tv_juanzhufangshi);
		particulars_iv_jia = (ImageView) findViewById(R.id.particulars_iv_jia);
		particulars_iv_jian = (ImageView) findViewById(R.id.particulars_iv_jian);
		rd_group = (RadioGroup) findViewById(R.id.particulars_rd_group);
		// -------------------------------------------------评论 -------------------------------
		headphoto_image_title_hl = (CircleImageView) findViewById(R.id.headphoto_image_title_hl);
		username_tv_title_hl = (TextView) findViewById(R.id.username_tv_title_hl);
		titleuser_layout_itembm_hl = (RelativeLayout) findViewById(R.id.titleuser_layout_itembm_hl);
		bm_xq_pl_view = findViewById(R.id.bm_xq_pl_view);
		bm_xq_pl_view2 = findViewById(R.id.bm_xq_view2);
		// ---------------------------- 表情布局-----------------------
		faceConversionUtil = new FaceConversionUtil();
		// Loads the emoji table into faceConversionUtil; emojis is one list per pager page and
		// must be ready before handler message 1 calls Init_viewPager.
		faceConversionUtil.getFileText(getApplication());
		emojis = faceConversionUtil.emojiLists;
		commentET = (EditText) findViewById(R.id.et_mzpinglun_hl);
		sendBMIB = (ImageButton) findViewById(R.id.bmpl_oks);
		at_who = (TextView) findViewById(R.id.at_who);
		bm_qbpl_ye = (TextView) findViewById(R.id.bm_qbpl_ye);
		commentET.setOnClickListener(this);

		sendBMIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isComment stores the trimmed text in comment, which sendHttp then reads, so this
				// check must come first; an empty comment only shows a toast.
				if (isComment()) {

					sendHttp();
					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
					}

				}
			}
		});

		bm_qbpl_ye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// bangMang stays null until request 2002 succeeds, so tapping here before then
				// only shows a network error toast.
				if (bangMang == null) {
					showToast("网络失败");
				} else {
					bundle.putString("content_id", bangMang.getId());
					bundle.putString("content_user_id", bangMang.getUser_id());
					ActivityTools.goNextActivity(BMtextActivity.this, BMPingLueActivity.class, bundle);
				}
			}
		});
		// 底部任务评论，图片评论，背景
		view = findViewById(R.id.ll_facechoose_bmhl);
		vp_face = (ViewPager) findViewById(R.id.vp_contains_bmhl);
		layout_point = (LinearLayout) findViewById(R.id.iv_image_pl_bmhl);
		biaoqing = (ImageButton) findViewById(R.id.ib_mzpinglun_hl);
		biaoqing.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.lv_mzpinglun_hl);
		initListView();
		view_etpl_hl = (RelativeLayout) findViewById(R.id.view_etpl_hl);
		bm_xq_edittext = (EditText) findViewById(R.id.bm_xq_edittext);
		bmpl_ok_colse = (ImageButton) findViewById(R.id.bmpl_ok_colse);
		ib_picture = (ImageButton) findViewById(R.id.ib_picture);
		ib_voice = (ImageButton) findViewById(R.id.ib_voice);
		imm = (InputMethodManager) BMtextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		bm_xq_edittext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users go to login. Otherwise isResponse is reset to false so the
				// dialog posts a new comment, not a reply to an earlier pid.
				if (!sp.getBoolean("islogin", false)) {
					Intent intent = new Intent(BMtextActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					isResponse = false;
					Bundle bundle = new Bundle();
					bundle.putString("content_id", content_id);
					bundle.putString("content_user_id", content_user_id);
					ActivityTools.goNextActivity(BMtextActivity.this, BMPingLueDialogActivity.class, bundle);
				}
			}
		});

		bmpl_ok_colse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the input bar, restores the placeholder edit text, drops the keyboard and
				// hides the emoji panel, resetting its icon.
				view_etpl_hl.setVisibility(View.GONE);
				bm_xq_edittext.setVisibility(View.VISIBLE);
				if (view_etpl_hl.getVisibility() == View.GONE) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view_etpl_hl.getWindowToken(), 0);
				}
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					biaoqing.setImageResource(R.drawable.mz_biaoqing);
				}

			}
		});

		ib_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoDialog(BMtextActivity.this);
			}
		});
		ll_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays back the recorded clip before sending. If background music was playing it
				// is paused and status is set to 1, and on completion the same binder call resumes
				// it and the player is released.
				if (file_upload != null && file_upload.exists()) {
					final MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						player.setDataSource(file_upload.getAbsolutePath());
						player.prepareAsync();
						player.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								anim_voice.start();
								if (natureBinder != null && natureBinder.isPlaying()) {
									status = 1;
									natureBinder.playControl(0, 0);
								}

							}
						});
						player.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								anim_voice.stop();
								if (status == 1 && natureBinder != null) {
									natureBinder.playControl(0, 0);
									status = 0;
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Hold-to-record. Press starts a MediaRecorder writing 3GPP/AMR-NB to a timestamped cache
		// file, and release stops it. Returning false leaves the event unconsumed.
		ib_voice.setOnTouchListener(new OnTouchListener() {
			private MediaRecorder recorder;
			private Long time;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ll_record.setVisibility(View.VISIBLE);
						anim_record.start();
						try {
							name = System.currentTimeMillis() + ".mp3";
							time = System.currentTimeMillis();
							File file = new File(AppUtils.getMyCacheDir("") + name);

							recorder = new MediaRecorder();
							recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
							recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
							recorder.setOutputFile(file.getAbsolutePath());
							recorder.prepare();
							recorder.start();
							if (natureBinder != null && natureBinder.isPlaying()) {
								// 暂停音乐
								status = 1;
								natureBinder.playControl(0, 0);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MotionEvent.ACTION_UP:
						ll_record.setVisibility(View.GONE);
						anim_record.stop();
						if (recorder != null) {
							try {
								recorder.stop();
								recorder.release();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 录音时间太短
						if (System.currentTimeMillis() - time < 1000) {
							Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
							break;
						}
						file_upload = new File(AppUtils.getMyCacheDir("") + name);
						ll_play.setVisibility(View.VISIBLE);
						MediaPlayer player = new MediaPlayer();
						try {
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(AppUtils.getMyCacheDir("") + name);
							player.prepareAsync();
							player.setOnPreparedListener(new OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									int duration = mp.getDuration();
									voice_len = duration/1000+"";
									tv_duration.setText(duration / 1000 + "\"");
									mp.release();
								}
							});
							// The music paused on press is resumed here as soon as playback is set
							// up, without waiting for the duration read.
							if (status == 1 && natureBinder != null) {
								// 播放音乐
								natureBinder.playControl(0, 0);
								status = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
				return false;
			}
		});
		photoIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BMtextActivity.this, ImageActivity.class);
				// Reads bangMang when tapped, so the post must have loaded by then.
				intent.putExtra("url", bangMang.getImg());
				startActivity(intent);
			}
		});
		shoucang = (CheckBox) findViewById(R.id.shoucang_bm_xq);
		bm_xq_tag_grid = (LinearLayout) findViewById(R.id.bm_xq_tag_grid);
		position_tv = (TextView) findViewById(R.id.position_tv);
		position_tv.setVisibility(View.GONE);
		distance_tv = (TextView) findViewById(R.id.distance);
		distance_tv.setVisibility(View.GONE);
		see_position = (LinearLayout) findViewById(R.id.see_position);
		call_button = (LinearLayout) findViewById(R.id.call_button);

		// setInit and the 1905 handler also call setChecked, which fires this listener. The
		// getCollection checks keep those calls from sending requests: 1905 sets collection to 1
		// before checking the box, so the checked branch skips.
		shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				System.out.println("收藏的id" + content_id);
				if (isChecked) {
					if (!sp.getBoolean("islogin", false)) {
						Intent intent = new Intent(BMtextActivity.this, LoginActivity.class);
						startActivity(intent);

					} else {
						if (!content_id.equals("") && bangMang.getCollection() == 0) {
							collectBM(content_id);
						}
					}
				} else {
					System.out.println("取消收藏的id" + content_id);
					if (!content_id.equals("") && bangMang.getCollection() == 1) {
						deleteShoucang(bangMang.getCid());
					}
				}
			}
		});

		// Empty set when the preference is missing, so no chips are added.
		tags = sp.getStringSet("bm_xq_tags", new HashSet<String>());
		Iterator<String> iterator = tags.iterator();
		while (iterator.hasNext()) {
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 10, 10, 10);
			TextView button = new TextView(this);
			button.setBackground(getResources().getDrawable(R.drawable.bule_bj));
			button.setText(iterator.next());
			button.setTextSize(15);
			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(param);
			bm_xq_tag_grid.addView(button);
		}

		position = sp.getString("position", "");
		position_x = sp.getString("position_x", "");
		position_y = sp.getString("position_y", "");
		System.out.println(position_x + "ddd" + position_y);

		// Baidu location in bd09ll coordinates, refreshed every 1000 ms; each fix goes to
		// MyLocationListenner, which recomputes the distance line. onDestroy stops it.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		c_image_iv = (ImageView) findViewById(R.id.c_image);
		r_image_iv = (ImageView) findViewById(R.id.r_image);

		zhu_image_iv = (ImageView) findViewById(R.id.zhu_c_image);
		zhu_r_image_iv = (ImageView) findViewById(R.id.zhu_r_image);

		// An author id of "0" shows the host badge pair instead of the author's own two images;
		// the comment rows and the 2002 response repeat the same rule.
		if ("0".equals(content_user_id)) {
			zhu_image_iv.setBackground(getResources().getDrawable(R.drawable.zhuchiren));
			zhu_r_image_iv.setBackground(getResources().getDrawable(R.drawable.zhchiren_gs));
			zhu_image_iv.setVisibility(View.VISIBLE);
			zhu_r_image_iv.setVisibility(View.VISIBLE);
			c_image_iv.setVisibility(View.GONE);
			r_image_iv.setVisibility(View.INVISIBLE);

		} else {
			zhu_image_iv.setVisibility(View.GONE);
			zhu_r_image_iv.setVisibility(View.INVISIBLE);
			c_image_iv.setVisibility(View.VISIBLE);
			r_image_iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(c_image, c_image_iv, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
			ImageLoader.getInstance().displayImage(r_image, r_image_iv, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
		}

		// -------------------------------------------------------------------------
		write_comment = (ImageButton) findViewById(R.id.write_comment);
		// 视频播放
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
		// One player for the activity's lifetime; surfaceCreated attaches it to the SurfaceView
		// and sets its source.
		movie_player = new MediaPlayer();

		play.setOnClickListener(this);
		pause.setOnClickListener(this);
		full_screen.setOnClickListener(this);

		bm_xq_movie.getHolder().addCallback(this);
		movie_seek.setOnSeekBarChangeListener(change);
		// Letterboxes the video in the container. For a 1080×800 container and 1920×1080 video,
		// the scaled height is 1080×1080/1920 = 607 and the top and bottom margins are (800−607)/2
		// = 96. A 720×1280 video gives a width of 450 and side margins of 315.
		movie_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (width == 0 || height == 0) {

				} else {
					mSurfaceViewWidth = shipin.getWidth();
					mSurfaceViewHeight = shipin.getHeight();
					if (mp.getVideoWidth() > mp.getVideoHeight()) {
						int w = mp.getVideoHeight() * mSurfaceViewWidth / mp.getVideoWidth();
						int margin = (mSurfaceViewHeight - w) / 2;

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						lp.setMargins(0, margin, 0, margin);
						bm_xq_movie.setLayoutParams(lp);
					} else {
						int w = mp.getVideoWidth() * mSurfaceViewHeight / mp.getVideoHeight();
						int margin = (mSurfaceViewWidth - w) / 2;
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						lp.setMargins(margin, 0, margin, 0);
						bm_xq_movie.setLayoutParams(lp);
					}
				}
			}
		});
	}

	private PopupWindow title_menu;

	// 显示下拉菜单
	private void ShowPopuWindow(View v, View view) {
		// Popup as wide as the anchor v, dropped directly below it and dismissed by touches
		// outside; the transparent background drawable is set along with outside touch.
		title_menu = new PopupWindow(this);
		title_menu.setContentView(view);
		title_menu.setWidth(v.getWidth());
		title_menu.setHeight(LayoutParams.WRAP_CONTENT);
		title_menu.setFocusable(true);
		title_menu.setOutsideTouchable(true);
		title_menu.setBackgroundDrawable(new ColorDrawable(0));
		title_menu.update();
		title_menu.showAsDropDown(v, 0, 0);
	}

	private boolean isComment() {
		// Besides validating, stores the trimmed text in the comment field for sendHttp.
		boolean isPublish = false;
		comment = commentET.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			showToast("请输入评论内容");
		} else {
			isPublish = true;
		}
		return isPublish;
	}

	private void getHttps() {
		// Sets isHttp, so getHttp and getShareNumHttp skip until some response clears it. The
		// result arrives as request 2020.
		isHttp = true;
		map = null;
		map = new HashMap<String, String>();
		map.put("content_id", content_id);
		map.put("page", Integer.toString(page));
		map.put("uid", sp.getString("id", ""));
		new NetWorkTask(this, 2020).execute(Integer.valueOf(2020), map, Integer.valueOf(1));
	}

	private void getBestReply(String pin_id) {
		// Remembers the adopted comment id so the 1903 success path can send it as u_id to request
		// 1707.
		caina_id = pin_id;
		map = null;
		map = new HashMap<String, String>();
		map.put("id", pin_id);
		new NetWorkTask(this, 1903).execute(Integer.valueOf(1903), map, Integer.valueOf(1));
	}

	private void addLookNum(String pin_id) {
		map = null;
		map = new HashMap<String, String>();
		map.put("id", pin_id);
		// Fired once per post response (2002); its reply (1904) changes nothing on screen.
		new NetWorkTask(this, 1904).execute(Integer.valueOf(1904), map, Integer.valueOf(1));
	}

	private void collectBM(String bm_id) {
		map = null;
		map = new HashMap<String, String>();
		map.put("id", bm_id);
		// The post id goes out both as id and as help_id, with the current user as uid.
		map.put("uid", comment_user_id);
		map.put("help_id", bm_id);
		new NetWorkTask(this, 1905).execute(Integer.valueOf(1905), map, Integer.valueOf(1));
	}

	private void deleteShoucang(String contentStr) {
		isHttp = true;
		map = null;
		map = new HashMap<String, String>();
		// Takes the favorite record id (cid) that the 1905 response stored, not the post id.
		map.put("id", contentStr);
		new NetWorkTask(this, this).execute(Integer.valueOf(1908), map, Integer.valueOf(1));
	}

	// 发送评论
	private void sendHttp() {
		// Posts directly with FinalHttp, so results arrive in these AjaxCallBacks rather than
		// onNetWorkResponse. A reply goes to URL 2022 with pid, and a new comment to URL 2021 with
		// content_user_id.
		AjaxParams params = new AjaxParams();
		// 判断comment_user_id 是不是等于　-1，防止在界面没有返回到界面重新获取的时候还是　出现问题
		if (comment_user_id.equals("-1")) {
			comment_user_id = sp.getString("id", "-1");
		}
		// 判断是对内容的评论（isResponse=false）还是对评论的回复(isResponse=true)
		if (isResponse) {
			isHttp = true;

			// TreeMap keeps the signed fields in key order before MD5.MD5fh builds hbdtmd5, so the
			// order of the put calls does not affect the signature.
			TreeMap<String, String> map_md5 = new TreeMap<String, String>();
			params.put("content_id", content_id);
			params.put("comment", comment);
			params.put("comment_user_id", comment_user_id);
			params.put("pid", pid);
			if (!"feiEncrypt".equals(msg)) {
				map_md5.put("content_id", content_id);
				map_md5.put("comment", comment);
				map_md5.put("comment_user_id", comment_user_id);
				map_md5.put("pid", pid);
				params.put("hbdtmd5", MD5.MD5fh(map_md5));
				map_md5.clear();
			}
			FinalHttp fh = new FinalHttp();
			fh.post(UrlStrings.getUrl(2022), params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String s = (String) t;
					try {
						// Success means the response text contains "1001" anywhere. The list is
						// then cleared and reloaded, and attached voice and image files are
						// deleted.
						if (s.contains("1001")) {
							showToast("回复成功!");
							allsList.clear();

							getHttps();
							ll_play.setVisibility(View.GONE);
							iv_image.setImageBitmap(null);
							if (file_upload != null && file_upload.exists()) {
								file_upload.delete();
							}
							if (img_file != null && img_file.exists()) {
								img_file.delete();
							}

							view_etpl_hl.setVisibility(View.GONE);
							bm_xq_edittext.setVisibility(View.VISIBLE);
							if (view_etpl_hl.getVisibility() == View.GONE) {
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
							// After every successful post, request 1707 is sent with i_id "7"; a
							// 1707 reply containing 1001 shows the server's info text as a toast.
							Map<String,String> map = new HashMap<String, String>();
							map.put("u_id",comment_user_id);
							map.put("i_id","7");
							new NetWorkTask(BMtextActivity.this, 1707).execute(Integer.valueOf(1707), map, Integer.valueOf(1));

						} else {
							showToast("提交失败!");
							isHttp = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("网络错误，提交失败!");
				}
			});
		} else {
			if (comment_user_id.equals("-1")) {
				comment_user_id = sp.getString("id", "-1");
			}

			TreeMap<String, String> map_md5 = new TreeMap<String, String>();

			params.put("content_id", content_id);
			params.put("comment", comment);
			params.put("comment_user_id", comment_user_id);
			params.put("content_user_id", content_user_id);
			if (!"feiEncrypt".equals(msg)) {
				map_md5.put("content_id", content_id);
				map_md5.put("comment", comment);
				map_md5.put("comment_user_id", comment_user_id);
				map_md5.put("content_user_id", content_user_id);
				params.put("hbdtmd5", MD5.MD5fh(map_md5));
				map_md5.clear();
			}
			FinalHttp fh = new FinalHttp();
			fh.post(UrlStrings.getUrl(2021), params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String s = (String) t;
					try {
						if (s.contains("1001")) {
							showToast("提交成功!");
							allsList.clear();

							ll_play.setVisibility(View.GONE);
							iv_image.setImageBitmap(null);
							if (file_upload != null && file_upload.exists()) {
								file_upload.delete();
							}
							if (img_file != null && img_file.exists()) {
								img_file.delete();
							}

							view_etpl_hl.setVisibility(View.GONE);
							bm_xq_edittext.setVisibility(View.VISIBLE);
							if (view_etpl_hl.getVisibility() == View.GONE) {
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
							getHttps();

							// Beyond the immediate reload, the list is fetched once more five
							// seconds later from the Timer's own thread.
							Timer timer1 = new Timer();
							timer1.schedule(new TimerTask() {
								@Override
								public void run() {
									getHttps();
								}
							}, 5 * 1000);

							commentET.setText("");
							Map<String,String> map = new HashMap<String, String>();
							map.put("u_id",comment_user_id);
							map.put("i_id","7");
							new NetWorkTask(BMtextActivity.this, 1707).execute(Integer.valueOf(1707), map, Integer.valueOf(1));
						} else {
							showToast("提交失败!");
							isHttp = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("网络错误，提交失败!");

				}
			});
		}
	}

	private void initListView() {
		// Called while allsList is still empty; list refreshes later come through
		// notifyDataSetChanged.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		setListViewHeightBasedOnChildren(listView);
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Carries over between getView calls and changes only when the post has a help_comment:
		 * true when its id is "0" (no best reply yet), false otherwise.
		 */
		private boolean adoptVisible = false;

		@Override
		public int getCount() {
			return allsList.size();
		}

		@Override
		public Object getItem(int position) {
			return allsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(BMtextActivity.this, R.layout.bm__pinglun_item, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.mzpl_name);
				viewHolder.comment = (TextView) convertView.findViewById(R.id.mzpl_info);
				viewHolder.timeTV = (TextView) convertView.findViewById(R.id.mzpl_time);
				viewHolder.headIV = (CircleImageView) convertView.findViewById(R.id.mzpl_img);
				viewHolder.deletePL = (ImageButton) convertView.findViewById(R.id.deletePL);
				viewHolder.huifuPL = (ImageButton) convertView.findViewById(R.id.huifuPL);
				viewHolder.adopt_best = (ImageButton) convertView.findViewById(R.id.adopt_best);
				viewHolder.pl_voice_layout = (RelativeLayout) convertView.findViewById(R.id.pl_voice_layout);
				viewHolder.pl_duration = (TextView) convertView.findViewById(R.id.pl_duration);
				viewHolder.pl_voice = (ImageView) convertView.findViewById(R.id.pl_voice);
				viewHolder.image_display = (ImageView) convertView.findViewById(R.id.image_display);
				viewHolder.c_image = (ImageView) convertView.findViewById(R.id.c_image);
				viewHolder.r_image = (ImageView) convertView.findViewById(R.id.r_image);
				viewHolder.zhu_image = (ImageView) convertView.findViewById(R.id.zhu_image);
				viewHolder.zhu_r_image = (ImageView) convertView.findViewById(R.id.zhu_r_image);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final BMPingLun bmPingLun = allsList.get(position);

			// 如果已经有了最佳回复，则采纳按钮隐藏
			if (bangMang.getHelp_comment() != null) {
				if (bangMang.getHelp_comment().getId().equals("0")) {
					adoptVisible = true;
				} else {
					adoptVisible = false;
				}
			}

			// 设置采纳按钮是否显示
			if (comment_user_id.equals(content_user_id) && adoptVisible) {
				viewHolder.adopt_best.setVisibility(View.VISIBLE);
			} else {
				viewHolder.adopt_best.setVisibility(View.GONE);
			}

			if ("0".equals(bmPingLun.getComment_user_id())) {
				viewHolder.zhu_image.setBackground(getResources().getDrawable(R.drawable.zhuchiren));
				viewHolder.zhu_r_image.setBackground(getResources().getDrawable(R.drawable.zhchiren_gs));
				viewHolder.zhu_image.setVisibility(View.VISIBLE);
				viewHolder.zhu_r_image.setVisibility(View.VISIBLE);
				viewHolder.c_image.setVisibility(View.GONE);
				viewHolder.r_image.setVisibility(View.INVISIBLE);

			} else {

				viewHolder.zhu_image.setVisibility(View.GONE);
				viewHolder.zhu_r_image.setVisibility(View.INVISIBLE);
				viewHolder.c_image.setVisibility(View.VISIBLE);
				viewHolder.r_image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bmPingLun.c_image, viewHolder.c_image,
						ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
				ImageLoader.getInstance().displayImage(bmPingLun.r_image, viewHolder.r_image,
						ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
			}

			viewHolder.nameTV.setText(bmPingLun.getNickname());
			viewHolder.timeTV.setText(DateUtils.getTime(bmPingLun.getCreate_time()));

			final String id = bmPingLun.getId();
			final String pid_ = bmPingLun.getPid();
			final String nickname = bmPingLun.getNickname();
			// A null pid counts as "0". Any other pid prefixes the text, so pid "35" with
			// hui_nickname "A" shows "回复@A:" followed by the comment, with emoji codes turned into
			// images.
			final String pid__ = pid_ == null ? "0" : pid_;
			final String hui_nickname = bmPingLun.getHui_nickname();
			String isBack = "";
			if (!pid__.equals("0")) {
				isBack = "回复@" + hui_nickname + ":";
			}
			SpannableString spannableString = faceConversionUtil.getExpressionString(BMtextActivity.this, isBack + bmPingLun.getComment());
			viewHolder.comment.setText(spannableString);

			boolean canDelete = false;

			// Only the current user's own comments get a delete button; INVISIBLE keeps the row
			// layout from shifting.
			if (bmPingLun.getComment_user_id().equals(comment_user_id)) {
				canDelete = true;
			}

			if (!canDelete) {
				viewHolder.deletePL.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.deletePL.setVisibility(View.VISIBLE);
			}

			viewHolder.deletePL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(BMtextActivity.this).setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									map = null;

									map = new HashMap<String, String>();
									// Delete request 1701 with type "help"; success or failure
									// both reload the list.
									map.put("type", "help");
									map.put("comment_id", id);
									new NetWorkTask(BMtextActivity.this, 1701).execute(Integer.valueOf(1701), map, Integer.valueOf(1));

								}
							}).setNegativeButton("取消", null).show();

				}
			});

			viewHolder.huifuPL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!sp.getBoolean("islogin", false)) {
						Intent intent = new Intent(BMtextActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// Marks the next send as a reply to this row's comment and opens the
						// dialog screen with its id and author name.
						pid = id;
						pName = nickname;
						isResponse = true;
						Bundle bundle = new Bundle();
						bundle.putString("pid", pid);
						bundle.putString("pName", pName);
						bundle.putString("content_id", content_id);
						ActivityTools.goNextActivity(BMtextActivity.this, BMPingLueDialogActivity.class, bundle);
					}
				}
			});

			viewHolder.adopt_best.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getBestReply(id);
				}
			});

			ImageLoader.getInstance().displayImage(bmPingLun.getAvatar(), viewHolder.headIV,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));

			final String img = bmPingLun.getImg();

			if (img != null && !img.equals("")) {
				viewHolder.image_display.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img, viewHolder.image_display,
						ImageLoaderUtil.getDisplayImageOptions());
				viewHolder.image_display.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", img);
						ActivityTools.goNextActivity(BMtextActivity.this, ImageActivity.class, bundle);
					}
				});
			} else {
				viewHolder.image_display.setVisibility(View.GONE);
			}
			final String voice = bmPingLun.getVoice();
			// A null, empty or "0" voice hides the player. An empty voice_len is read as "0", and
			// "0" falls back to MadiaPlayerUtils.getTime on the voice URL.
			if (voice == null || voice.equals("") || voice.equals("0")) {
				viewHolder.pl_voice_layout.setVisibility(View.GONE);
			} else {
				viewHolder.pl_voice_layout.setVisibility(View.VISIBLE);
				String s = bmPingLun.getVoice_len().equals("")?"0":bmPingLun.getVoice_len();
				if(s.equals("0")){
					s = MadiaPlayerUtils.getInstance(BMtextActivity.this).getTime(voice);
				}
				viewHolder.pl_duration.setText(s);
				final AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.pl_voice.getDrawable();
				animationDrawable.stop();
				viewHolder.pl_voice_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each row passes its own animation, so only the tapped row's icon
						// animates.
						MadiaPlayerUtils.getInstance(BMtextActivity.this).speeching(voice, animationDrawable, natureBinder);
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			CircleImageView headIV;
			TextView nameTV, timeTV, comment, pl_duration;
			ImageButton deletePL, huifuPL, adopt_best;
			RelativeLayout pl_voice_layout;
			ImageView image_display, pl_voice, c_image, r_image, zhu_image, zhu_r_image;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the Umeng share SDK first, then to the inherited showResult for photo
		// picks, which writes into iv_image under img_name.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			showResult(requestCode, resultCode, data, 3, 2, iv_image, 0, img_name);
			// Request 1 is the fullscreen player. Its result restores position and play state,
			// which surfaceCreated reads when the video surface is created again.
			if (requestCode == 1 && resultCode == 2) {
				currentPosition = data.getIntExtra("currentPosition", 0);
				isBgin = data.getBooleanExtra("isBegin", false);
				isPlay = data.getBooleanExtra("isPlay", false);
				System.out.println("我接收的" + currentPosition);
			}
		}

	}

	private void getRadio() {
		// Registered on every onResume; each call replaces the earlier listeners, so none pile up.
		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rd_group, int checkId) {
				switch (checkId) {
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
			public void onClick(View arg0) {
				// An empty field falls back to the post's minimum amount before adding 10, so
				// "25.5" becomes 35.5.
				money = ed_money.getText().toString();
				if (money.equals("")) {
					money = bangMang.getMoney();
				}
				nums = (Double.parseDouble(money));

				nums += 10;

				ed_money.setText("" + String.valueOf(nums));

			}
		});

		particulars_iv_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				money = ed_money.getText().toString();
				if (money.equals("")) {
					money = bangMang.getMoney();
				}
				nums = Double.parseDouble(money);

				// Stepping down is allowed only while the result stays at or above the minimum.
				// With a minimum of 10, 25 drops to 15, but 15 is refused because it is below 20.
				if (nums >= Double.parseDouble(bangMang.getMoney()) + 10) {

					nums -= 10;
					ed_money.setText("" + String.valueOf(nums));
				} else {

					Toast.makeText(BMtextActivity.this, "金额不能小于" + bangMang.getMoney(), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onRestart() {
		// Logged-in users recheck sign-up status; after a restart, onRestart and then onStart both
		// run, so the check is sent twice.
		if (!comment_user_id.equals("-1")) {
			getBMHttp();
		}
		super.onRestart();
	}

	@Override
	protected void onStart() {
		if (!comment_user_id.equals("-1")) {
			getBMHttp();
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause.performClick updates the buttons and sets flag when currentPosition is above 0, so
		// the next play resumes instead of preparing again.
		if(movie_player!=null){
			movie_player.pause();
			pause.performClick();
		}
		MobclickAgent.onPageEnd("帮忙详情-快讯页面");
		MobclickAgent.onPause(this);
	}
	private boolean isFirst = false;
	/**
	 * 读取帮忙内容
	 */
	private void getHttp() {
		// Skipped while isHttp is set. Because getHttps also sets the flag, an outstanding
		// comment-list request blocks the post reload until any response arrives.
		if (!isHttp) {
			isHttp = true;
			map = null;
			map = new HashMap<String, String>();
			map.put("content_id", content_id);
			map.put("uid", sp.getString("id", "-1"));
			new NetWorkTask(this, 2002).execute(Integer.valueOf(2002), map, Integer.valueOf(1));
		}
	}

	/**
	 * 判断活动状态
	 */
	private void getBMHttp() {
		// Asked even while the comments load: once the post has loaded, they always are.
		String type1 = bangMang != null ? bangMang.getType() : "";
		// Only posts of type "activity" ask for sign-up status; a 2031 reply becomes handler
		// message 2 or 3.
		if ("activity".equals(type1)) {
			map = null;
			map = new HashMap<String, String>();
			map.put("user_id", comment_user_id);
			map.put("activity_id", content_id);
			new NetWorkTask(this, 2031).execute(Integer.valueOf(2031), map, Integer.valueOf(1));
		}
	}

	private void initBestReplyData() {
		CircleImageView mzpl_img = (CircleImageView) findViewById(R.id.mzpl_img);
		TextView mzpl_name = (TextView) findViewById(R.id.mzpl_name);
		TextView mzpl_time = (TextView) findViewById(R.id.mzpl_time);
		ImageButton huifuPL = (ImageButton) findViewById(R.id.huifuPL);
		ImageView best_r_image = (ImageView) findViewById(R.id.best_r_image);
		ImageView best_zhu_r_image = (ImageView) findViewById(R.id.best_zhu_r_image);
		ImageView best_c_image = (ImageView) findViewById(R.id.best_c_image);
		ImageView best_zhu_c_image = (ImageView) findViewById(R.id.best_zhu_c_image);
		ImageView image_display = (ImageView) findViewById(R.id.image_display);
		// Needs a loaded post with a non-null help_comment; an id of "0" means no best reply, and
		// the block is skipped.
		BMPingLun best_pl = bangMang.getHelp_comment();
		if (!best_pl.getId().equals("0")) {
			String avatar = best_pl.getAvatar();
			ImageLoader.getInstance().displayImage(avatar, mzpl_img,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));
			mzpl_name.setText(best_pl.getNickname() + "");
			mzpl_time.setText(DateUtils.getTime(best_pl.getCreate_time()));
			best_content.setText(best_pl.getComment() + "");
			// The reply button in the best-reply block goes to onClick, which replies to the best
			// comment.
			huifuPL.setOnClickListener(this);
			final String img = best_pl.getImg();
			if (img != null && !img.equals("")) {
				image_display.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img, image_display, ImageLoaderUtil.getDisplayImageOptions());
			} else {
				image_display.setVisibility(View.GONE);
			}

			if ("0".equals(best_pl.getComment_user_id())) {
				best_zhu_c_image.setBackground(getResources().getDrawable(R.drawable.zhuchiren));
				best_zhu_r_image.setBackground(getResources().getDrawable(R.drawable.zhchiren_gs));
				best_zhu_c_image.setVisibility(View.VISIBLE);
				best_zhu_r_image.setVisibility(View.VISIBLE);
				best_c_image.setVisibility(View.GONE);
				best_r_image.setVisibility(View.INVISIBLE);

			} else {
				best_zhu_c_image.setVisibility(View.GONE);
				best_zhu_r_image.setVisibility(View.INVISIBLE);
				best_c_image.setVisibility(View.VISIBLE);
				best_r_image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(best_pl.c_image, best_c_image,
						ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
				ImageLoader.getInstance().displayImage(best_pl.r_image, best_r_image,
						ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
			}
		}
	}

	private void setInit() {
		// The counters use the preference values unless a 2002 response has replaced them.
		scan_sum.setText(scan_num);
		share_sum.setText(share_num);
		if (bangMang != null) {
			String type = bangMang.getType();
			user_id = bangMang.getUser_id();
				if (bangMang.getMoney() != null && !"".equals(bangMang.getMoney())) {
					ed_money.setText(bangMang.getMoney());
				}
				// The video block shows only when the post has a movie URL.
				if (bangMang.movie == null || "".equals(bangMang.movie)) {
					shipin.setVisibility(View.GONE);
				}else{
					shipin.setVisibility(View.VISIBLE);
				}
			// Donation posts hide the comment area and show the HTML body in webView; every other
			// type takes the else branch.
			if ("donation".equals(type)) {
				write_comment.setVisibility(View.GONE);
				if (!donation_money.equals("0")) {
					donation_sum.setVisibility(View.VISIBLE);
					donation_sum.setText("\t\t我总共捐了：" + donation_money);
				}
				System.out.println("帮忙语音" + bangMang.getVoice());
				if (!TextUtils.isEmpty(bangMang.getVoice())) {
					speechView.setVisibility(View.VISIBLE);
					speechTimeTV.setText(bangMang.voice_length);
					speechhd.setImageResource(R.drawable.voice);
					animationDrawable = (AnimationDrawable) speechhd.getDrawable();
					animationDrawable.stop();
					speechView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the voice clip pauses a playing video first, saving its
							// position, then plays the clip through MadiaPlayerUtils with music
							// handled by natureBinder.
							if(movie_player!=null&&isPlaying){
								 currentPosition = movie_player.getCurrentPosition();
								pause.performClick();
							}
								MadiaPlayerUtils.getInstance(BMtextActivity.this).speeching(bangMang.getVoice(), animationDrawable, natureBinder);
						}
					});
				}

				// The donation form appears only when sign-up is allowed ("1") and the activity is
				// on (1).
				if (bangMang.getIs_allow_sign().equals("1") && bangMang.getActivity_on() == 1) {
					bt_juankuan.setVisibility(View.VISIBLE);
					particulars_relative.setVisibility(View.VISIBLE);
					tv_juanzhufangshi.setVisibility(View.VISIBLE);
					rd_group.setVisibility(View.VISIBLE);
				}
				listView.setVisibility(View.GONE);
				bm_xq_pl_view.setVisibility(View.GONE);
				bm_xq_pl_view2.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				view_etpl_hl.setVisibility(View.GONE);
				titleuser_layout_itembm_hl.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				titleTV.setVisibility(View.VISIBLE);
				// The body arrives Base64-encoded and is loaded with an about:blank base URL, so
				// relative links have no server to resolve against.
				String html = FileUtil.getFromBASE64(bangMang.getHtml());
				if (!TextUtils.isEmpty(html)) {
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// 允许放大缩小
					webSettings.setSupportZoom(true);
					webSettings.setDisplayZoomControls(false);
					// Initial zoom by screen width: up to 800 px gives 180, up to 900 gives 215,
					// wider gives 300. A 720 px screen gets 180 and a 1080 px screen gets 300.
					if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 800) {
						webView.setInitialScale(180);
					} else if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 900) {
						webView.setInitialScale(215);
					} else {
						webView.setInitialScale(300);
					}
					// 滚动条
					webView.setVerticalScrollBarEnabled(false);
					webView.setVerticalScrollbarOverlay(false);
					webView.setHorizontalScrollBarEnabled(false);
					webView.setHorizontalScrollbarOverlay(false);
					webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
					webView.setWebViewClient(new MyWebViewClient());
				}


				if (!TextUtils.isEmpty(bangMang.getTitle())) {
					titleTV.setText(bangMang.getTitle());
				}

				if (!TextUtils.isEmpty(bangMang.getCreate_time())) {
					timeTV.setText(DateUtils.getLongTime(bangMang.getCreate_time()));
				}

				bt_juankuan.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sp.getBoolean("islogin", false)) {
							String url;
							money = ed_money.getText().toString();
							if (money == null || money.equals("")) {
								ed_money.setText(bangMang.getMoney());
								money = bangMang.getMoney();
							}
							nums = Double.parseDouble(money);

							// The amount must be at least the post's minimum and above zero. With
							// a minimum of 10, entering 5 gives the minimum toast; with a minimum
							// of 0, entering 0 gives the zero toast. Valid amounts open the
							// payment page in the browser.
							if (nums >= Double.parseDouble(bangMang.getMoney()) && nums > 0) {
								url = "https://service.example/web/index.php?r=bank/api/router&order_type=" + typeMoney + "&user_id=" + comment_user_id
										+ "&money=" + money + "&activity_type=help&activity_id=" + content_id;

								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								startActivity(intent);

							} else if (nums <= 0) {
								Toast.makeText(getApplicationContext(), "金额不能小于或等于0", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "金额不能小于" + bangMang.getMoney(), Toast.LENGTH_LONG).show();
							}
						} else {
							ActivityTools.goNextActivity(BMtextActivity.this, LoginActivity.class);
						}
					}
				});
			} else {
			// Any type other than "donation" shows the location and call buttons, the author, the
			// text or HTML, the favorite state and the best reply.
			see_position.setVisibility(View.VISIBLE);
			call_button.setVisibility(View.VISIBLE);
				write_comment.setVisibility(View.GONE);
				// When sign-up is open, the sign-up button replaces the whole comment area.
				if (bangMang.getIs_allow_sign().equals("1") && bangMang.getActivity_on() == 1) {
					listView.setVisibility(View.GONE);
					bm_xq_edittext.setVisibility(View.GONE);
					bm_xq_pl_view.setVisibility(View.GONE);
					bm_xq_pl_view2.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
					view_etpl_hl.setVisibility(View.GONE);
					titleuser_layout_itembm_hl.setVisibility(View.GONE);
					baomingBT.setVisibility(View.VISIBLE);
					baomingBT.setBackgroundResource(R.color.tv_title);
					baomingBT.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sp.getBoolean("islogin", false)) {
								if (isBM) {
									showToast("已经报名");
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("content_id",bangMang.getId());
									bundle.putString("big_typ", "help");
									bundle.putString("integralmodel",bangMang.getIntegralmodel());
									ActivityTools.goNextActivity(BMtextActivity.this, FWbmActivity.class,bundle);
								}
							} else {
								ActivityTools.goNextActivity(BMtextActivity.this, LoginActivity.class);
							}
						}
					});
				}
				 if (!TextUtils.isEmpty(bangMang.getVoice())) {
					speechView.setVisibility(View.VISIBLE);
					speechTimeTV.setText(bangMang.voice_length);
					speechhd.setImageResource(R.drawable.voice);
					animationDrawable = (AnimationDrawable) speechhd.getDrawable();
					animationDrawable.stop();
					speechView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(movie_player!=null&&isPlaying){
								 currentPosition = movie_player.getCurrentPosition();
								pause.performClick();
							}
								MadiaPlayerUtils.getInstance(BMtextActivity.this).speeching(bangMang.getVoice(), animationDrawable, natureBinder);
						}
					});
				}

				String head = bangMang.getAvatar();
				String name = bangMang.getNickname();
				// An author id of "0" is shown with a fixed admin avatar and the name 管理员.
				if (user_id.equals("0")) {
					head = "http://service.example//web//statics//img//admin_avatar_new.png";
					name = "管理员";
				}

				// Reads help_comment without a null check, so this branch needs the post to
				// include it.
				String best_id = bangMang.getHelp_comment().getId();
				if (bangMang.getCollection() == 0) {
					shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang_kx_article_no));
					shoucang.setChecked(false);
				} else {
					shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang_kx_article_yes));
					shoucang.setChecked(true);
				}

				// Bound only while the block is still hidden, so later reloads leave an
				// already-shown best reply as it is.
				if( best_repley_layout.getVisibility() ==View.GONE && best_id != null && !best_id.equals("0")){
					best_repley_layout.setVisibility(View.VISIBLE);
					best_content.setVisibility(View.VISIBLE);
					initBestReplyData();
				}

				pinglue_sum.setText(bangMang.getComment_num() + "");
				// Integer.valueOf throws NumberFormatException unless collection_num is a plain
				// integer string.
				collect_num = Integer.valueOf(bangMang.getCollection_num());
				ImageLoader.getInstance().displayImage(head, headphoto_image_title_hl,
						ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));

				if (name == null || name.equals("")) {
					username_tv_title_hl.setText("管理员");
				} else {
					username_tv_title_hl.setText(name);
				}

				userBMView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(bangMang.getTitle())) {
					titleTV.setText(bangMang.getTitle());
					titleArticle.setText(bangMang.getTitle());
				} else {
					titleArticle.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bangMang.getCreate_time())) {
					timeTV.setText(DateUtils.getLongTime(bangMang.getCreate_time()));
				}

				if (!TextUtils.isEmpty(bangMang.getImg())) {
					photoIV.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(bangMang.getImg(), photoIV,
							ImageLoaderUtil.getDisplayImageOptions());
				}

				if (!TextUtils.isEmpty(bangMang.getContent())) {
					SpannableString spannableString = faceConversionUtil.getExpressionString(this, bangMang.getContent());
					textTV.setText(spannableString);
				}

				// Non-empty HTML goes into wv_web and hides the plain text view; otherwise wv_web
				// is hidden and textTV keeps the emoji-rendered content.
				String html = FileUtil.getFromBASE64(bangMang.getHtml());
				if (!TextUtils.isEmpty(html)) {
					WebSettings webSettings = wv_web.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// 允许放大缩小
					webSettings.setSupportZoom(true);
					webSettings.setDisplayZoomControls(false);
					if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 800) {
						wv_web.setInitialScale(180);
					} else if (DipPixUtils.getScreenHW(getApplicationContext()).width <= 900) {
						wv_web.setInitialScale(215);
					} else {
						wv_web.setInitialScale(300);
					}
					// 滚动条
					wv_web.setVerticalScrollBarEnabled(false);
					wv_web.setVerticalScrollbarOverlay(false);
					wv_web.setHorizontalScrollBarEnabled(false);
					wv_web.setHorizontalScrollbarOverlay(false);
					wv_web.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
					wv_web.setWebViewClient(new MyWebViewClient());
					textTV.setVisibility(View.GONE);
				} else {
					wv_web.setVisibility(View.GONE);
				}


			}
		}
	}
	/**
	 * Separate from webView: the donation layout uses webView, while the general layout uses this
	 * one.
	 */
	private WebView wv_web;
	@Override
	public int getId() {
		return 2111;
	}

	@Override
	protected void onResume() {
		titleManager.init(BMtextActivity.this);
		super.onResume();
		// Recomputed on every resume from the intent or the preferences. A successful 2002
		// response then replaces it with the id the server returns.
		content_id = getIntent().hasExtra("jumpid") ? getIntent().getStringExtra("jumpid") : sp.getString("content_id", "");
		// Binds again on every resume, so natureBinder is set once the service connects.
		connectToNatureService();
		getRadio();
		getHttp();
		MobclickAgent.onPageStart("帮忙详情-快讯页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unbinds the service, stops the shared MadiaPlayerUtils player only if it is still
		// playing, releases the video player and stops location updates.
		if (serviceConnection != null) {
			this.unbindService(serviceConnection);
		}
		if (MadiaPlayerUtils.mediaPlayer != null && MadiaPlayerUtils.mediaPlayer.isPlaying()) {
			MadiaPlayerUtils.mediaPlayer.stop();
			MadiaPlayerUtils.mediaPlayer.release();
			MadiaPlayerUtils.mediaPlayer = null;
		}
		if (movie_player != null) {
			if (movie_player.isPlaying()) {
				movie_player.stop();
			}
			movie_player.release();
			movie_player = null;
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}

	}

	/**
	 * Opens tapped links inside the same WebView instead of handing them to a browser.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 当打开新连接时，使用当前的 WebView
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object result) {
		// Every response clears isHttp before anything else, including ones this switch ignores. A
		// null result for any id shows only a network error toast.
		isHttp = false;
		message = new Message();
		Gson gson = new Gson();
		if (result != null) {
			switch (requestId) {
				case 2002:
					String jsonString = (String) result;
					// Bumps the view count on every post response, before the status is checked.
					addLookNum(content_id);
					try {
						JSONObject object = new JSONObject(jsonString);
						if (object.getInt("status") == 1001) {
							String json = object.getString("info");
							nextInt = 1001;
							bangMang = gson.fromJson(json, new TypeToken<BMActivity>() {
							}.getType());
							// The page is built later by handler message 1. Non-donation posts
							// also start the comment list here, and the returned fields replace
							// the preference values read in onCreate.
							message.what = 1;
							handler.sendMessage(message);
							if (!bangMang.getType().equals("donation")) {
								getHttps();
							}
							content_id = bangMang.getId();
							path = bangMang.getVoice();
							content_user_id = bangMang.getUser_id();
							mobile = bangMang.getMobile();
							mobile_hidden = bangMang.getMobile_hidden();
							position = bangMang.getPosition();
							position_hidden = bangMang.getPosition_hidden();

							scan_num = bangMang.getLook_num();
							share_num = bangMang.getShare_num();
							comment_num = bangMang.getComment_num();

							r_image = bangMang.r_image;
							c_image = bangMang.c_image;
							position_x = bangMang.getPosition_x();
							position_y = bangMang.getPosition_y();

							// Dialing is enabled only when a mobile number exists and
							// mobile_hidden is "0"; each call also sends request 1707 with i_id
							// "11". Otherwise the button is greyed and made unclickable.
							if(mobile != null && !"".equals(mobile) && "0".equals(mobile_hidden)){
								call_button.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
										startActivity(intent);

										Map<String,String> map = new HashMap<String, String>();
										map.put("u_id",sp.getString("id",""));
										map.put("i_id","11");
										new NetWorkTask(BMtextActivity.this, 1707).execute(Integer.valueOf(1707), map, Integer.valueOf(1));

									}
								});
							}else{
								call_button.setBackground(getResources().getDrawable(R.drawable.h_btel));
								call_button.setClickable(false);
							}

							// The map screen opens only when the position is visible and both
							// coordinates are present.
							if(position!=null && !"".equals(position) && "0".equals(position_hidden)
									&& position_x!=null && !"".equals(position_x) && position_y!=null && !"".equals(position_y)){
								see_position.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(BMtextActivity.this,PositionActivity.class);
										intent.putExtra("position_x",position_x);
										intent.putExtra("position_y",position_y);
										intent.putExtra("targetLocation",position);
										startActivity(intent);
									}
								});
							}else{
								see_position.setBackground(getResources().getDrawable(R.drawable.h_ckwz));
								see_position.setClickable(false);
							}

							// Distances under 1000 m show in metres; larger ones cast first, then
							// divide as integers, so 2500.7 m becomes 2500 / 1000 = 2 and shows as
							// 2公里.
							if (position != null && !"".equals(position) && "0".equals(position_hidden)) {
								if (position_x != null && !"".equals(position_x) && position_y != null && !"".equals(position_y)) {
									LatLng other_ll = new LatLng(Double.parseDouble(position_x), Double.parseDouble(position_y));
									double distance = DistanceUtil.getDistance(ptCenter, other_ll);
									position_tv.setVisibility(View.VISIBLE);
									distance_tv.setVisibility(View.VISIBLE);
									if (distance < 1000) {
										distance_tv.setText("距离：" + (int) distance + "米");
									} else {
										distance_tv.setText("距离：" + (int) distance / 1000 + "公里");
									}
								}
								position_tv.setText("位置：" + position);
							} else {
								position_tv.setVisibility(View.GONE);
								distance_tv.setVisibility(View.GONE);
							}

							if ("0".equals(content_user_id)) {
								zhu_image_iv.setBackground(getResources().getDrawable(R.drawable.zhuchiren));
								zhu_r_image_iv.setBackground(getResources().getDrawable(R.drawable.zhchiren_gs));
								zhu_image_iv.setVisibility(View.VISIBLE);
								zhu_r_image_iv.setVisibility(View.VISIBLE);
								c_image_iv.setVisibility(View.GONE);
								r_image_iv.setVisibility(View.INVISIBLE);

							} else {
								zhu_image_iv.setVisibility(View.GONE);
								zhu_r_image_iv.setVisibility(View.INVISIBLE);
								c_image_iv.setVisibility(View.VISIBLE);
								r_image_iv.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(c_image, c_image_iv, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
								ImageLoader.getInstance().displayImage(r_image, r_image_iv, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2020:
					// The first list response of this activity schedules one more fetch five
					// seconds later. isFirst then stays true, so later responses schedule nothing.
					if(!isFirst){
						Timer timer1 = new Timer();
						timer1.schedule(new TimerTask() {
							@Override
							public void run() {
								getHttps();
							}
						}, 5 * 1000);
					}
					isFirst = true;
					String jsonStrings = (String) result;
					try {
						JSONObject object = new JSONObject(jsonStrings);
						String state = object.getString("status");
						if (state.equals("1001")) {
							String json = object.getString("list");
							List<BMPingLun> tmp = gson.fromJson(json, new TypeToken<List<BMPingLun>>() {
							}.getType());
							// The parsed list replaces allsList entirely; any status other than
							// "1001" empties the list on screen.
							arrayList = new ArrayList<BMPingLun>();
							arrayList.addAll(tmp);
							allsList.clear();
							allsList.addAll(arrayList);
							myAdapter.notifyDataSetChanged();
							listView.setVisibility(View.VISIBLE);
						} else {
							allsList.clear();
							myAdapter.notifyDataSetChanged();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2021:
					// Answers to 2021 and 2022 follow the same pattern: success text containing
					// 1001 clears the list, closes the input bar, clears the text, reloads and
					// sends request 1707 with i_id "7".
					if (result != null) {
						if (result.toString().contains("1001")) {
							showToast("提交成功!");
							allsList.clear();

							view_etpl_hl.setVisibility(View.GONE);
							bm_xq_edittext.setVisibility(View.VISIBLE);
							if (view_etpl_hl.getVisibility() == View.GONE) {
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
							getHttps();
							new MyAdapter().notifyDataSetChanged();

							commentET.setText("");
							Map<String,String> map = new HashMap<String, String>();
							map.put("u_id",comment_user_id);
							map.put("i_id","7");
							new NetWorkTask(this, 1707).execute(Integer.valueOf(1707), map, Integer.valueOf(1));
						} else {
							isHttp = false;
							showToast("网络错误，提交帮忙失败!");
						}
					}

					break;
				case 2022:
					if (result != null) {
						if (result.toString().contains("1001")) {
							showToast("回复成功!");
							allsList.clear();
							view_etpl_hl.setVisibility(View.GONE);
							bm_xq_edittext.setVisibility(View.VISIBLE);
							if (view_etpl_hl.getVisibility() == View.GONE) {
								InputTools.HideKeyBroad(this);
							}

							commentET.setText("");
							getHttps();
							Map<String,String> map = new HashMap<String, String>();
							map.put("u_id",comment_user_id);
							map.put("i_id","7");
							new NetWorkTask(this, 1707).execute(Integer.valueOf(1707), map, Integer.valueOf(1));
						} else {
							showToast("回复失败!");
						}
					}

					break;
				case 1701:
					if (result != null) {
						// Success and failure both reload the list; success also closes the input
						// bar and hides the keyboard.
						if (result.toString().contains("1001")) {
							showToast("删除成功!");
							allsList.clear();
							getHttps();
							view_etpl_hl.setVisibility(View.GONE);
							bm_xq_edittext.setVisibility(View.VISIBLE);
							if (view_etpl_hl.getVisibility() == View.GONE) {
								InputTools.HideKeyBroad(this);
							}
						} else {
							allsList.clear();
							getHttps();
						}
					}

					break;
				case 1905:
					if (result != null) {
						// Marks the post as collected before checking the box, so the listener
						// skips. The favorite record id comes from the reply's "id" field, or
						// becomes "" if that cannot be parsed.
						if (result.toString().contains("1001")) {
							showToast("收藏成功");
							bangMang.setCollection(1);
							collect_num += 1;
							shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang_kx_article_yes));
							shoucang.setChecked(true);
							try {
								JSONObject object = new JSONObject(result.toString());
								bangMang.setCid(object.getString("id"));
							} catch (JSONException e) {
								e.printStackTrace();
								bangMang.setCid("");
							}
						}
					}
					break;
				case 1908:
					// Runs for any non-null result, with no status check, and resets the favorite
					// state and count.
					showToast("取消收藏成功");
					bangMang.setCollection(0);
					collect_num -= 1;
					shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang_kx_article_no));
					shoucang.setChecked(false);
					break;
				case 1904:
					if (result != null) {
						if (result.toString().contains("1001")) {
						} else {
						}
					}
					break;
				case 1903:
					if (result != null) {
						String res = result.toString();
						// On success, request 1707 is sent with u_id set to the adopted comment's
						// id and i_id "15", then the post and comments reload so the best reply
						// shows. Otherwise arrayList is cleared and the adapter is notified.
						if (res.contains("1001")) {
							showToast("采纳成功");
							Map<String,String> map = new HashMap<String, String>();
							map.put("u_id",caina_id);
							map.put("i_id","15");
							new NetWorkTask(this, 1707).execute(Integer.valueOf(1707), map, Integer.valueOf(1));
							getHttp();
							getHttps();
						} else {
							arrayList.clear();
							myAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 1707:
					// Shows the server's info text only when the reply contains 1001; parse errors
					// are only logged.
					if (result.toString().contains("1001")) {
						try {
							JSONObject object = new JSONObject(result.toString());
							showToast(object.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2031:
					// This reply arrives as a ResultStatus, not a string. Status 1001 leads to
					// handler message 2, 1002 to message 3, and other values are ignored; a
					// non-numeric status throws NumberFormatException.
					switch (Integer.parseInt(((ResultStatus) result).getStatus())) {
						case 1001:
							message.what=2;
							handler.sendMessage(message);
							break;
						case 1002:
							message.what=3;
							handler.sendMessage(message);
							break;
					}
					break;
			}
		} else {
			showToast("网络错误");
		}

	}
	protected void initBestReply() {
		btn_guanzhu = (ImageButton) findViewById(R.id.btn_guanzhu);
		btn_guanzhu.setOnClickListener(this);
	}

	/**
	 * Set true by handler message 2 (status 1001 from request 2031). While true, the sign-up
	 * button only shows 已经报名 instead of opening the sign-up screen.
	 */
	boolean isBM;// false 报名活动 true 不报名活动

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					// Message 1 builds the emoji pager only for non-donation posts, always fills
					// the page when the post parsed, and then checks sign-up status for logged-in
					// users.
					if (nextInt == 1001) {
						if (!"donation".equals(bangMang.getType())){
							Init_viewPager();
							Init_Point();
							Init_Data();
						}
						setInit();
					}
					if (!comment_user_id.equals("-1")) {
						getBMHttp();
					}
					break;
				case 2:
					isBM = true;
					// Message 2 greys the sign-up button; message 3 restores its title colour.
					baomingBT.setBackgroundColor(Color.GRAY);
					baomingBT.setText("报名");

					break;
				case 3:
					isBM = false;
					if ("activity".equals(bangMang.getType())) {
					}
					baomingBT.setBackgroundResource(R.color.tv_title);

					break;
				case 4:
					allsList.clear();
					allsList.addAll(arrayList);
					listView.setAdapter(myAdapter);
					setListViewHeightBasedOnChildren(listView);
					myAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// current picks the adapter of the emoji page on screen, so position indexes that page's
		// list.
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
		if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = commentET.getSelectionStart();
			String text = commentET.getText().toString();
			if (selection > 0) {
				// Backspace removes a whole emoji code only when the cursor is after a final "]".
				// "hi[smile]" with the cursor at 9 deletes 2..9 to leave "hi", while the cursor at
				// 5 deletes one character, giving "hi[sile]".
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					commentET.getText().delete(start, end);
					return;
				}
				commentET.getText().delete(selection - 1, selection);
			}
		}
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			if (mListener != null)
				mListener.onCorpusSelected(emoji);
			SpannableString spannableString = faceConversionUtil.addFace(this, emoji.getId(), emoji.getCharacter());
			commentET.append(spannableString);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fullscreen:
				// isPlay is true when the play button is hidden, meaning the video is running;
				// request code 1 matches onActivityResult.
				Intent intent = new Intent(BMtextActivity.this,FullScreenView.class);
				intent.putExtra("currentPosition",currentPosition);
				intent.putExtra("url",bangMang.movie);
				intent.putExtra("isPlay",play.getVisibility() == View.VISIBLE?false:true);
				startActivityForResult(intent,1);
				break;
			case R.id.play:
				movie_bg.setVisibility(View.GONE);
				play.setVisibility(View.GONE);
				pause.setVisibility(View.VISIBLE);
				play(currentPosition);
				break;
			case R.id.pause:
				// flag 1 makes the next play resume with start and seek rather than preparing the
				// stream again.
				if(currentPosition>0){
					flag = 1;
				}
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.GONE);
				pause();
				break;
			case R.id.huifuPL:
				// Replies to the best comment; an empty name is used when its nickname is null.
				BMPingLun pl = bangMang.getHelp_comment();
				pid = pl.getId();
				pName = pl.getNickname() == null ? "" : pl.getNickname() + "";
				isResponse = true;
				Bundle bundle = new Bundle();
				bundle.putString("pid", pid);
				bundle.putString("pName", pName);
				bundle.putString("content_id", content_id);
				ActivityTools.goNextActivity(BMtextActivity.this, BMPingLueDialogActivity.class, bundle);
				break;
			case R.id.ib_mzpinglun_hl:
				  // Toggles the emoji panel against the soft keyboard: showing the panel hides the
				  // keyboard, and hiding it brings the keyboard back.
				  if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					biaoqing.setImageResource(R.drawable.mz_biaoqing);
					imm.showSoftInput(commentET, 0);
				} else {
					view.setVisibility(View.VISIBLE);
					biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
					imm.hideSoftInputFromWindow(commentET.getWindowToken(), 0);
				}

				break;
			case R.id.et_mzpinglun_hl:
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					biaoqing.setImageResource(R.drawable.mz_biaoqing);
				}
				break;
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView) {
		// 滚动条
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小 controler
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();// 获得触控焦点
		// 设置加载进来的页面自适应手机屏幕
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.loadUrl("javascript:test()");

		WebSettings webSet = webView.getSettings();
		webSet.setSupportZoom(true);// 可以有缩放工具
		webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置界面初始显示为中等的
		webSet.setBuiltInZoomControls(true);// 设置可以出现缩放工具即可
		webSet.setTextSize(WebSettings.TextSize.SMALLER);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		createVelocityTracker(ev); // 分析滑动速度的类
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down outside view_etpl_hl hides the keyboard, and if that point also lies
				// inside biaoqing the emoji panel is toggled.
				xDown = ev.getRawX();
				yDown = ev.getRawY();
				if (isShouldHideInput(view_etpl_hl, ev)) {
					InputTools.HideKeyBroad(this);

					// 如果是点击的表情按钮，则无效 不需要隐藏
					if (!isShouldHideInput(biaoqing, ev)) {
						Log.i("BMtextActivity", "点击在表情按钮的里面了");
						showOrHiddenFaceView();
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE:
				xMove = ev.getRawX();
				yMove = ev.getRawY();
				//活动距离的大小
				int distanceX = (int) (xMove - xDown);
				int distanceY = (int) (yMove - yDown);
				int ySpeed = getScrollVelocity();
				// Swipe right to go back: more than 50 px right, less than 100 px up or down, and
				// a vertical speed under 1000 px/s. A move of dx 80 and dy 30 at 200 px/s closes
				// the screen, while dy 150 does not.
				if (distanceX > XDISTANCE_MIN && distanceY < YDISTANCE_MIN && distanceY > -YDISTANCE_MIN
						&& ySpeed < YSPEED_MIN) {
					finish();
					overridePendingTransition(0, R.anim.activity_close_exit);
				}
				break;
		}
		// The window's views get the event first, and onTouchEvent sees only events they leave
		// unconsumed.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 创建滑动速度追踪器
	 * @param event
	 */
	private void createVelocityTracker(MotionEvent event) {
		// Created lazily on the first event of a gesture and recycled on ACTION_UP, so each
		// gesture measures its own speed.
		if(mVelocityTracker ==null){
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker(){
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
	/**
	 * 获取滚动速度
	 * @return
	 */
	private int getScrollVelocity() {
		// Units of 1000 give pixels per second; the direction is dropped, so scrolling up and down
		// count alike.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return Math.abs(velocity);
	}
	/**
	 * 隐藏或显示表情布局
	 */
	private void showOrHiddenFaceView() {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			biaoqing.setImageResource(R.drawable.mz_biaoqing);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setFocusable(true);
			biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
		}
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		float left = v.getLeft();
		float right = v.getRight();
		float bottom = v.getBottom();
		float top = v.getTop();

		// 判断点击事件是否在控件内
		if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
			return false;// 点击事件在控件内，不需要隐藏
		} else {
			return true;// 点击事件不在控件内，需要隐藏
		}
	}

	/**
	 * Null between gestures; createVelocityTracker makes a new one after recycleVelocityTracker
	 * releases it.
	 */
	private VelocityTracker mVelocityTracker;
	private static final int XDISTANCE_MIN = 50; // 滑动距离大于此值可以滑动
	private static final int YDISTANCE_MIN = 100; //Y轴滑动距离小于此值为较为理想状态。如果y的滑动距离大于此值，可以认为用户在正常上下滑动而不是手指滑动返回
	private static final int YSPEED_MIN = 1000; // 如果滑动速度（Y轴）大于此值，可以认为用户在滚动列表等类似操作

	private void connectToNatureService() {
		Intent intent = new Intent(BMtextActivity.this, MediaPlayerService.class);
		// BIND_AUTO_CREATE starts the service if needed; natureBinder is set asynchronously in
		// onServiceConnected.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 1 means this screen paused background music and must resume it when its own playback ends; 0
	 * otherwise.
	 */
	private int status = 0;

	private void setSharePlatform() {
		// Shows the board with five platforms; taps go to shareBoardlistener, which builds its own
		// share content.
		new ShareAction(this)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}

	private void setShareContent() {
		mShareTitle = bangMang.getTitle();
		mShareContent = bangMang.getContent();
		mShareTargetUrl = "http://service.example/help?share=0&content_id=" + content_id;

        // Content under 100 characters is kept as is. Longer content is cut to its first 100
        // characters followed by a "more" marker, so a 150-character text becomes 100 characters
        // plus the marker.
        if(mShareContent.length()<100 && !mShareContent.equals("")){
            mShareContent = mShareContent;
        }else if (mShareContent.length() >= 100) {
            mShareContent = mShareContent.substring(0,100)+"·······【更多】";
        }
	}

    public void startShare() {
        // Opens the share board and requests the share count (2088), which is skipped while
        // another request holds isHttp.
        setSharePlatform();
        getShareNumHttp();
    }


    private void getShareNumHttp(){
		if(!isHttp) {
			isHttp = true;
			Map<String,String> map = new HashMap<String, String>();
			map.put("content_id",content_id);
			new NetWorkTask(this, this).execute(Integer.valueOf(2088), map, Integer.valueOf(0));
		}
	}

	private LocationClient baduduManager;

	private void openLocation(){
		// A second, lazily built client using gcj02 coordinates and high-accuracy mode, repeating
		// every 600000 ms (10 minutes); it only updates the static location fields.
		if(baduduManager == null){
			baduduManager = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");// 设置坐标类型
			option.setScanSpan(600000);// 设置发起定位请求的间隔时间
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			baduduManager.setLocOption(option);
			baduduManager.registerLocationListener(mBdLocationListener);
		}
		baduduManager.start();
	}

	private BDLocationListener mBdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Updates only the static location fields, not the distance line.
			if (location != null) {
				ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
				myLocation = location.getAddrStr();
			}
		}
	};

	//surface
	private int currentPosition = 0;
	/**
	 * currentPosition is the video position in ms, saved by the progress thread every 500 ms, by
	 * pause and by surfaceDestroyed, and reset to 0 on completion. flag is 0 for a fresh stream, 1
	 * after a pause mid-play and 2 after completion; play resumes rather than prepares whenever
	 * flag is non-zero and isBgin is false.
	 */
	private int flag = 0;

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		System.out.println("suface view 创建了");
		System.out.println("从这里开始" + currentPosition);
		// The display must be set again each time the surface is recreated, for example after
		// returning from fullscreen.
		movie_player.setDisplay(bm_xq_movie.getHolder());
		if (!isBgin) {
			// Without isBgin: a saved position replays only if fullscreen reported playing, and
			// position 0 means first use, so the stream source is set. With isBgin the source is
			// set and playback resumes at the saved position when isPlay is true.
			if (currentPosition > 0) {
				if (isPlay) {// 如果是在播放状态才调用。
					play.performClick();
				}
			} else {
				movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					movie_player.setDataSource(bangMang.movie);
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
			movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				movie_player.setDataSource(bangMang.movie);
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
	public void surfaceDestroyed(SurfaceHolder arg0) {
		System.out.println("surfaceview 销毁了");
		// Saves the position and ends the progress loop before the surface goes away, so the next
		// surfaceCreated can continue from there.
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.stop();
			isPlaying  = false;
		}
	}
	/**
	 * Read in a loop by the progress thread and cleared from the main thread; volatile makes the
	 * stop visible to that loop.
	 */
	private volatile boolean isPlaying = false;
	protected void play(final int msec) {
		System.out.println("实际播放位置" + msec);
		// 暂停其他正在播放的音频
		if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}
		if (MadiaPlayerUtils.mediaPlayer != null && MadiaPlayerUtils.playState) {
			MadiaPlayerUtils.mediaPlayer.pause();
			MadiaPlayerUtils.playState = false;
			System.err.println("mediaplayer暂停");
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
		try {
			// Resume path: start, then seek to the saved position and restart the 500 ms progress
			// loop. After completion (flag 2) this path starts from position 0.
			if (flag != 0 && !isBgin) {// 暂停后继续播放
				movie_player.start();// 开始播放
				flag = 0;
				movie_player.seekTo(currentPosition);
				movie_seek.setMax(movie_player.getDuration()); // 设置进度条的最大刻度为文件的长度
				timesum.setText(PlayMp3.timeShow(movie_player.getDuration()));// 显示总时间
				// 更新播放进度
				new Thread() {
					public void run() {
						try {
							isPlaying = true;
							while (isPlaying) {
								int c = movie_player.getCurrentPosition();
								currentPosition = c;// 将当前的播放位置保存起来。
								movie_seek.setProgress(c);
								sleep(500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();// 开启线程
			} else {// 如果是完全停止状态下再从新播放
				// Fresh path: clears isBgin and prepares the stream asynchronously; once prepared
				// it starts, swaps the buttons, seeks to msec and sizes the seek bar to the
				// duration.
				isBgin =false;
				Log.i(TAG, "开始装载");
				movie_player.prepareAsync();// 装载流媒体缓冲数据
				movie_player.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.i(TAG, "装载完成");
						movie_player.start();// 开始播放
						play.setVisibility(View.GONE);
						pause.setVisibility(View.VISIBLE);
						movie_player.seekTo(msec);
						movie_seek.setMax((movie_player
								.getDuration())); // 设置进度条的最大刻度为文件的长度
						timesum.setText(PlayMp3.timeShow(movie_player.getDuration()));// 显示总时间
						// 更新播放进度
						new Thread() {
							public void run() {
								try {
									isPlaying = true;
									while (isPlaying) {
										int c = movie_player.getCurrentPosition();

										currentPosition = c;// 将当前的播放位置保存起来。
										movie_seek.setProgress(c);
										sleep(500);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();// 开启线程
					}
				});
				movie_player.setOnCompletionListener(new OnCompletionListener() {
					// Completion stops the progress loop, rewinds the saved position to 0, sets
					// flag 2 and shows the play button again.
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

	// 暂停方法
	private void pause() {
		// Clearing isPlaying ends the progress thread within one 500 ms sleep; the position is
		// saved only if the player was actually playing.
		isPlaying = false;
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.pause();
		}
	}

	private OnSeekBarChangeListener change = new OnSeekBarChangeListener() { // 拖动进度条触发的事件

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) { // 停止拖动时调用
			// Seeking happens only while the video plays; a drag while paused only moves the bar.
			int a = seekBar.getProgress();
			if (movie_player != null && movie_player.isPlaying()) {
				movie_player.seekTo(a);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Shows the player's real position, not the bar value, on every change, whether
			// user-driven or from the progress thread.
			timeing.setText(PlayMp3.timeShow(movie_player.getCurrentPosition()));
		}
	};

	/**
	 * Receives fixes every second from mLocClient, stores them in the static fields, and redraws
	 * the distance when the post's position is visible with both coordinates. 1500 m, for example,
	 * shows as (int)1500 / 1000 = 1 公里.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
				myLocation = location.getAddrStr();

				if (position != null && !"".equals(position) && "0".equals(position_hidden)
						&& position_x!=null && !"".equals(position_x) && position_y!=null && !"".equals(position_y)) {
					LatLng other_ll = new LatLng(Double.parseDouble(position_x), Double.parseDouble(position_y));
					double distance = DistanceUtil.getDistance(ptCenter, other_ll);
					position_tv.setVisibility(View.VISIBLE);
					distance_tv.setVisibility(View.VISIBLE);
					if (distance < 1000) {
						distance_tv.setText("距离：" + (int) distance + "米");
					} else {
						distance_tv.setText("距离：" + (int) distance / 1000 + "公里");
					}
					position_tv.setText("位置：" + position);

					System.out.println("我的位置：" + myLocation);
				}

			}
		}

		/**
		 * Only logs the POI fix's coordinates.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			Log.e("test", poiLocation.getLatitude() + "===" + poiLocation.getLongitude());
		}
	}

}
