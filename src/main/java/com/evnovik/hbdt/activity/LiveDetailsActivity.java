/*
 * Shows one broadcast item, passed in the intent as a ZBBean. The screen has a header that either
 * plays content through GiraffePlayer or shows a cover image, a ViewPager with a live tab and a
 * chat tab, and a reply panel. The reply panel collects text plus up to four images, a voice clip
 * or a recorded video. Reply state is spread over fields: type, path, Bimp.tempSelectBitmap,
 * Configs.videoPath and mSeeProBean. onClick, onActivityResult, onResume and the recorder fill
 * these fields, and the send handler reads them. Replies with a file go through uploadData over
 * xUtils; text-only replies go through NetWorkTask. Both report back through mHandler messages 1
 * (success) and 2 (failure), which reset the panel. The layers of back handling, from reply mode
 * to full screen to leaving the screen, are checked in that order in onBackPressed and onDestroy.
 */
package com.evnovik.hbdt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.util.common.StringUtils;
import com.buihha.audiorecorder.Mp3Recorder;
import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.adapter.LiveViewPagerAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.bean.ZBContentBean;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.IsNonEmptyUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.utils.UserToast;
import com.evnovik.hbdt.view.RoundedImageView;
import com.jallefen.activity.ImageShowActivity;
import com.melbetor.jwzt.fragment.ChatFragment;
import com.melbetor.jwzt.fragment.LiveFragment;
import com.melbetor.jwzt.huifuinterface.DialogConfirmInterface;
import com.melbetor.jwzt.huifuinterface.RefreshChatInterface;
import com.melbetor.jwzt.huifuinterface.RefreshLiveInterface;
import com.melbetor.jwzt.huifuinterface.VolumeListener;
import com.melbetor.jwzt.utils.DialogUtils;
import com.melbetor.jwzt.utils.FileUtil;
import com.melbetor.jwzt.utils.MediaManagerUtils;
import com.melbetor.jwzt.utils.TimeUtil;
import com.melbetor.jwzt.xiangce.Bimp;
import com.melbetor.jwzt.xiangce.ItemImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * The activity passes itself as the listener to its views, the mobile-data dialog, the player and
 * the network task, so most callbacks end up in the methods below.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class LiveDetailsActivity extends FragmentActivity implements GiraffePlayer.VideoExpandListener,
		View.OnClickListener, VolumeListener, INetWorkCallBack, View.OnTouchListener,
		DialogConfirmInterface { // 视频播放页面

	private ViewPager mViewPager;
	private LiveViewPagerAdapter adapter;
	private ImageLoader imageLoader;
	private RelativeLayout app_video_box;
	GiraffePlayer player;
	private LinearLayout bl_frameImg;
	private TextView tv_title;
	private TextView tv_discripe, tv_details, tv_peoplenum, et_input;
	private RelativeLayout app_video_bottom_box, rl_input, viewMask;
	private LinearLayout app_video_top_box, ll_top, ll_content;
	private RelativeLayout rl_back2;
	private RelativeLayout rl_zhanwei, rl_jianjietag; // 占位
	private ImageView img_clickplay, img_imglive, img_back, img_back2,
			img_share, img_gaotu, img_playIcon, img_kg, img_imgphoto,
			img_photo, img_audio, img_video, img_location, img_play;
	private TextView tv_livetype, tv_live, tv_chat, tv_time_length, tv_cancel,
			tv_send, tv_num;
	private EditText et_edit;
	private TextView tv_playstatus;
	private ImageView img_liveline, img_chatline;
	private HorizontalScrollView horizontalScrollView1;
	private ImageView app_video_finish, app_video_fullscreen;
	// isDesc is true while the description text is hidden, and tv_details then offers to expand
	// it. isHuiFu is true while the reply input and the dim mask are open; back press and
	// onDestroy test it first.
	private boolean isDesc = true, isHuiFu;
	private boolean isZhankai;// 是否展开
	private long start_record;
	// Number of selected images last laid out in the preview slots. It is reset to 0 after each
	// upload result.
	private int length = 0;
	// Set by page swipes, by opening the reply box and by a successful upload. initRefresh and the
	// upload-success refresh read it.
	private int viewPageTag; // viewpager标记 0代表直播 1代表互动
	private ZBBean zbbean;
	private RefreshLiveInterface mRefreshLiveInterface;
	private RefreshChatInterface mRefreshChatInterface;
	// Re-read from preferences before each role-dependent decision. Role "1" gets a 300-character
	// limit, up to four images and the voice and video buttons; any other non-empty role gets 200
	// characters and one image.
	private String role;
	private Map<String, String> param;
	private SharedPreferences sp;
	private int seekto;
	// Index into zbbean.getB_cont() that is remembered while the mobile-data dialog is open.
	// setConfirm plays that entry once the user accepts.
	private int playIndex;
	// isPlayPause records whether the player was running when onPause, the reply box or setPause
	// paused it, so the resume paths restart it only in that case. isPlay pairs setPause with
	// setStart.
	private boolean isFullscreen, isPlay, isPlayPause;
	// Height of the video box, captured just before it is stretched for landscape. It restores the
	// portrait size afterwards.
	private int playerheight;
	// The comment being replied to, set by Replay. Its id and level go into the upload, and it is
	// cleared after every response so the next reply is not attached to it.
	private SeeProBean mSeeProBean;
	private RelativeLayout rl_yulan1, rl_yulan2, rl_yulan3, rl_yulan4;// 图片预览
	private RoundedImageView rimg_yulan1, rimg_yulan2, rimg_yulan3, rimg_yulan4;// 图片预览
	private ImageView img_delete1, img_delete2, img_delete3, img_delete4;// 删除
	// File paths packed into one archive for a single upload. It is cleared after each result or
	// packaging failure.
	private List<String> listapth = new ArrayList<>();
	private RelativeLayout rl_sound;// 音频
	private ImageView img_audiodelete;// 音频删除
	private RoundedImageView rimg_paizhao;// 拍照
	private ImageView img_paizhaodelete;// 照片删除
	private RoundedImageView rimg_video;// 视频拍摄
	private ImageView img_videodelete;// 视频删除

	File audio_file; // 文件
	private String path;
	// luyintime is the recorded length in whole seconds. type says which attachment the send
	// button uploads: 1 images, 2 voice, 3 video; a success result sets it to -1.
	private int luyintime, type;

	// Paths of the selected images, handed to ImageShowActivity for full-size preview. It is
	// rebuilt after every pick or photo.
	private List<String> listPath;
	private String IMG_SAVE_NAME;// 拍照

	// flag stays true until the 119 s timeout finalizes a clip, after which ACTION_UP must not
	// stop the recorder again. flag2 stays true until the finger lifts, so a timeout that fires
	// later does nothing.
	private boolean flag = true, flag2 = true;

	// 录音
	private Mp3Recorder recorder1;
	private Button bt_azsh;
	private RelativeLayout rl_recording;
	private ImageView iv_recording;
	// Recording indicator animation, taken from iv_recording's drawable in findView and started
	// and stopped by the recorder gesture.
	public static AnimationDrawable ad;
	private RelativeLayout rl_reback;

	// Request codes that tell onActivityResult whether the result came from the album picker or
	// the camera.
	private static final int TAKE_PICTURE = 1;
	private static final int PHOTOHRAPH = 2;

	// Playback animation of the voice preview. It is fetched again after each completion because
	// resetting the background replaces the drawable.
	private AnimationDrawable animation;
	private RelativeLayout rl_azsh;

	private LinearLayout ll_imgyulan;
	private RelativeLayout rl_paizhao, rl_yulan, rl_yinping, rl_video;

	private IWXAPI api;

	private VelocityTracker mVelocityTracker; // 用于判断甩动手势

	// Both thresholds must be exceeded in the same ACTION_MOVE for the swipe to close the screen:
	// more than 200 px/s and more than 150 px to the right.
	private static final int XSPEED_MIN = 200; // 滑动的最小速度
	private static final int XDISTANCE_MIN = 150; // 滑动的距离

	private float xDown; // 刚开始的x坐标
	private float xMove; // 滑动时的x坐标

	private NetWorkConnector connector;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// zbbean is read before findView because findView and every later header decision
		// dereference it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livedetails);
		imageLoader = ImageLoader.getInstance();
		// The location client exists from the start, but it only runs when img_location is tapped
		// and stops after its first callback.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		listPath = new ArrayList<>();
		sp = this.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		param = new HashMap<String, String>();
		zbbean = (ZBBean) getIntent().getSerializableExtra("zbbean");
		findView();
		dateAdapter();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("CutPasteId")
	private void findView() {
		app_video_finish = (ImageView) findViewById(R.id.app_video_finish);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_gaotu = (ImageView) findViewById(R.id.img_gaotu);
		img_playIcon = (ImageView) findViewById(R.id.img_playIcon);
		app_video_bottom_box = (RelativeLayout) findViewById(R.id.app_video_bottom_box);
		findViewById(R.id.app_video_share).setVisibility(View.GONE);
		rl_zhanwei = (RelativeLayout) findViewById(R.id.rl_zhanwei);
		app_video_box = (RelativeLayout) findViewById(R.id.app_video_box);
		rl_reback = (RelativeLayout) findViewById(R.id.rl_reback);
		rl_reback.setOnTouchListener(this);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_top.setVisibility(View.GONE);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		bl_frameImg = (LinearLayout) findViewById(R.id.bl_frameImg);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);
		tv_title = (TextView) findViewById(R.id.tv_title); // 页面title
		tv_title.setText(zbbean.getTitle());
		tv_live = (TextView) findViewById(R.id.tv_live); // 直播
		tv_live.setTextColor(getResources().getColor(
				R.color.playstatusblue));
		tv_chat = (TextView) findViewById(R.id.tv_chat); // 互动
		tv_playstatus = (TextView) findViewById(R.id.tv_playstatus);
		tv_livetype = (TextView) findViewById(R.id.tv_livetype);
		img_clickplay = (ImageView) findViewById(R.id.img_clickplay);
		app_video_fullscreen = (ImageView) findViewById(R.id.app_video_fullscreen);
		img_liveline = (ImageView) findViewById(R.id.img_liveline);
		img_liveline.setVisibility(View.VISIBLE);
		img_chatline = (ImageView) findViewById(R.id.img_chatline);
		img_kg = (ImageView) findViewById(R.id.img_kg);
		horizontalScrollView1 = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		rl_jianjietag = (RelativeLayout) findViewById(R.id.rl_jianjietag);
		tv_discripe = (TextView) findViewById(R.id.tv_discripe);
		tv_discripe.setVisibility(View.GONE);
		et_input = (TextView) findViewById(R.id.et_input);
		viewMask = (RelativeLayout) findViewById(R.id.viewMask);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tv_details.setText("详情");
		tv_peoplenum = (TextView) findViewById(R.id.tv_peoplenum);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		img_imglive = (ImageView) findViewById(R.id.img_imglive);
		img_imglive.setVisibility(View.GONE);
		et_edit = (EditText) findViewById(R.id.et_edit);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time_length = (TextView) findViewById(R.id.tv_time_length);
		img_share.setOnClickListener(this);
		img_kg.setOnClickListener(this);
		et_input.setOnClickListener(this);
		tv_details.setOnClickListener(this);
		tv_live.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
		app_video_finish.setOnClickListener(this);
		img_clickplay.setOnClickListener(this);
		// 回复布局
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_send = (TextView) findViewById(R.id.tv_uplaod);
		img_imgphoto = (ImageView) findViewById(R.id.img_imgphoto);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		img_audio = (ImageView) findViewById(R.id.img_audio);
		img_video = (ImageView) findViewById(R.id.img_video);
		img_location = (ImageView) findViewById(R.id.img_location);

		// 预览
		rl_yulan = (RelativeLayout) findViewById(R.id.rl_yulan);
		rl_yinping = (RelativeLayout) findViewById(R.id.rl_yinping);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		ll_imgyulan = (LinearLayout) findViewById(R.id.ll_imgyulan);
		rl_paizhao = (RelativeLayout) findViewById(R.id.rl_paizhao);
		rl_azsh = (RelativeLayout) findViewById(R.id.rl_azsh);
		bt_azsh = (Button) findViewById(R.id.bt_azsh);

		// 图片
		rl_yulan1 = (RelativeLayout) findViewById(R.id.rl_yulan1);
		rl_yulan2 = (RelativeLayout) findViewById(R.id.rl_yulan2);
		rl_yulan3 = (RelativeLayout) findViewById(R.id.rl_yulan3);
		rl_yulan4 = (RelativeLayout) findViewById(R.id.rl_yulan4);
		rimg_yulan1 = (RoundedImageView) findViewById(R.id.rimg_yulan1);
		rimg_yulan2 = (RoundedImageView) findViewById(R.id.rimg_yulan2);
		rimg_yulan3 = (RoundedImageView) findViewById(R.id.rimg_yulan3);
		rimg_yulan4 = (RoundedImageView) findViewById(R.id.rimg_yulan4);
		img_delete1 = (ImageView) findViewById(R.id.img_delete1);
		img_delete2 = (ImageView) findViewById(R.id.img_delete2);
		img_delete3 = (ImageView) findViewById(R.id.img_delete3);
		img_delete4 = (ImageView) findViewById(R.id.img_delete4);

		// 音频
		rl_sound = (RelativeLayout) findViewById(R.id.rl_sound);
		img_play = (ImageView) findViewById(R.id.img_play);
		animation = (AnimationDrawable) img_play.getBackground();
		img_audiodelete = (ImageView) findViewById(R.id.img_audiodelete);

		// 拍照
		rimg_paizhao = (RoundedImageView) findViewById(R.id.rimg_paizhao);
		img_paizhaodelete = (ImageView) findViewById(R.id.img_paizhaodelete);

		// 视频
		rimg_video = (RoundedImageView) findViewById(R.id.rimg_video);
		img_videodelete = (ImageView) findViewById(R.id.img_videodelete);

		// 返回布局
		app_video_top_box = (LinearLayout) findViewById(R.id.app_video_top_box);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back2 = (ImageView) findViewById(R.id.img_back2);
		rl_back2 = (RelativeLayout) findViewById(R.id.rl_back2);

		// 监听事件
		rimg_yulan1.setOnClickListener(this);
		rimg_yulan2.setOnClickListener(this);
		rimg_yulan3.setOnClickListener(this);
		rimg_yulan4.setOnClickListener(this);
		rimg_paizhao.setOnClickListener(this);
		rimg_video.setOnClickListener(this);
		img_delete1.setOnClickListener(this);
		img_delete2.setOnClickListener(this);
		img_delete3.setOnClickListener(this);
		img_delete4.setOnClickListener(this);
		img_paizhaodelete.setOnClickListener(this);
		rl_sound.setOnClickListener(this);
		img_audiodelete.setOnClickListener(this);
		img_videodelete.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_back2.setOnClickListener(this);

		rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		ad = (AnimationDrawable) iv_recording.getDrawable();

		tv_cancel.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		img_imgphoto.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		img_audio.setOnClickListener(this);
		img_video.setOnClickListener(this);
		img_location.setOnClickListener(this);
		img_imglive.setOnClickListener(this);

		// Live counter for the reply text. Within the role's limit it shows the length in grey;
		// past it, it shows the excess as a negative number in red. For example, role "1" with 305
		// characters shows "-5". With empty text or an empty role the counter keeps its previous
		// value.
		et_edit.addTextChangedListener(new TextWatcher() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = et_edit.getText().toString();
				if (IsNonEmptyUtils.isString(content)) {
					if (IsNonEmptyUtils.isString(role)) {
						tv_num.setText(content.length() + "");
						tv_num.setTextColor(Color.parseColor("#979797"));
						if (role.equals("1")) {
							if (content.length() > 300) {
								int size = content.length() - 300;
								tv_num.setText("-" + size);
								tv_num.setTextColor(Color.parseColor("#cd4b33"));
							}
						} else {
							if (content.length() > 200) {
								int size = content.length() - 200;
								tv_num.setText("-" + size);
								tv_num.setTextColor(Color.parseColor("#cd4b33"));
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The viewer count falls back to "0". The horizontal strip of content cells is built only
		// when there are two or more entries, because a single entry is already the header itself.
		if (zbbean != null) {
			if (IsNonEmptyUtils.isString(zbbean.getShow_num())) {
				tv_peoplenum.setText(zbbean.getShow_num());
			} else {
				tv_peoplenum.setText("0");
			}
			if (IsNonEmptyUtils.isString(zbbean.getDesc())) {
				tv_discripe.setText(zbbean.getDesc());
			}
			if (IsNonEmptyUtils.isList(zbbean.getB_cont())) {
				horizontalScrollView1.setVisibility(View.VISIBLE);
				if (zbbean.getB_cont().size() == 1) {
					horizontalScrollView1.setVisibility(View.GONE);
				} else {
					addView(zbbean.getB_cont());
				}
			} else {
				horizontalScrollView1.setVisibility(View.GONE);
			}
			// The deadline is stored in epoch seconds, so it is multiplied by 1000 before being
			// compared with currentTimeMillis. Once the deadline is in the past the status reads
			// as ended.
			long time = Long.parseLong(zbbean.getDeadline_time()) * 1000;
			long currentTime = System.currentTimeMillis();
			if (time < currentTime) {
				tv_playstatus.setText("直播结束");
			} else {
				tv_playstatus.setText("直播中");
			}
			// b_type picks the header. "1" and "2" show the first entry's image as a cover with
			// the tap-to-play button; "1" also hides the strip. "0" shows a cover without a play
			// button. Any other value pauses the shared music and plays the first entry right
			// away, but only on Wi‑Fi.
			if (IsNonEmptyUtils.isString(zbbean.getB_type())) {
				if (zbbean.getB_type().equals("1")) {
					horizontalScrollView1.setVisibility(View.GONE);
					rl_zhanwei.setVisibility(View.INVISIBLE);
					img_imglive.setVisibility(View.GONE);
					if (IsNonEmptyUtils.isList(zbbean.getB_cont())) {
						rl_zhanwei.setVisibility(View.VISIBLE);
						img_imglive.setVisibility(View.VISIBLE);
						ll_top.setVisibility(View.GONE);
						app_video_top_box.setVisibility(View.GONE);
						rl_back2.setVisibility(View.VISIBLE);
						tv_livetype.setText(zbbean.getTitle());
						if (IsNonEmptyUtils.isString(zbbean.getB_cont().get(0)
								.getImage())) {
							imageLoader.displayImage(zbbean.getB_cont().get(0)
									.getImage(), img_imglive,
									ImageLoaderUtil
											.getDisplayImageOptions(R.drawable.image_default));
						} else {
							img_imglive.setImageBitmap(BitmapUtils.readBitMap(
									this, R.drawable.image_default));
						}
					}
				} else if (zbbean.getB_type().equals("2")) {
					if (IsNonEmptyUtils.isList(zbbean.getB_cont())) {
						rl_zhanwei.setVisibility(View.VISIBLE);
						img_imglive.setVisibility(View.VISIBLE);
						ll_top.setVisibility(View.GONE);
						app_video_top_box.setVisibility(View.GONE);
						rl_back2.setVisibility(View.VISIBLE);
						tv_livetype.setText(zbbean.getTitle());
						if (IsNonEmptyUtils.isString(zbbean.getB_cont().get(0)
								.getImage())) {
							imageLoader.displayImage(zbbean.getB_cont().get(0)
									.getImage(), img_imglive,
									ImageLoaderUtil
											.getDisplayImageOptions(R.drawable.image_default));
						} else {
							img_imglive.setImageBitmap(BitmapUtils.readBitMap(
									this, R.drawable.image_default));
						}
					}
				} else if (zbbean.getB_type().equals("0")) {
					horizontalScrollView1.setVisibility(View.GONE);
					rl_zhanwei.setVisibility(View.VISIBLE);
					img_imglive.setVisibility(View.VISIBLE);
					ll_top.setVisibility(View.GONE);
					app_video_top_box.setVisibility(View.GONE);
					rl_back2.setVisibility(View.VISIBLE);
					img_clickplay.setVisibility(View.GONE);
					tv_livetype.setText(zbbean.getTitle());
					if (IsNonEmptyUtils.isList(zbbean.getB_cont())) {
						// For b_type "0" the entry's url, not its image field, is handed to the
						// image loader as the cover.
						imageLoader.displayImage(zbbean.getB_cont().get(0)
								.getUrl(), img_imglive,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.image_default));
					} else {
						img_imglive.setImageBitmap(BitmapUtils.readBitMap(this,
								R.drawable.image_default));
					}
				} else {
					// Shared background music is paused before any playback starts so the two
					// audio sources do not overlap. Off Wi‑Fi nothing plays here, and the user
					// must tap img_clickplay, which asks before using mobile data.
					if (Configs.mPlayMusicInterface != null) {
						if (Configs.mPlayMusicInterface.isPlaying()) {
							Configs.mPlayMusicInterface.playControl();
						}
					}
					tv_livetype.setText("");
					if (IsNonEmptyUtils.isList(zbbean.getB_cont())) {
						String playPath = zbbean.getB_cont().get(0).getUrl();
						if (NetUtil.IsNetWIFI(this)) {
							initPlay(playPath);
						}
					}
				}
			}
		}
		luying();
	}

	// Press-and-hold recorder on bt_azsh. DOWN starts an MP3 recording to a fixed file under
	// external storage and schedules message 3 for 119 000 ms later. UP stops it and keeps the
	// clip if it lasted at least 2 s. A cancelled gesture discards it.
	private void luying() {
		recorder1 = new Mp3Recorder();
		bt_azsh.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: // 手指按下
					if (Configs.mPlayMusicInterface != null) {
						if (Configs.mPlayMusicInterface.isPlaying()) {
							Configs.mPlayMusicInterface.playControl();
						}
					}
					System.out.println("down~~~~");
					try {
						// Both flags are reset on every press, so a timeout or release left over
						// from the previous gesture does not affect this one.
						flag = true;
						flag2 = true;
						start_record = System.currentTimeMillis();
						path = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ "AudioRecorder/recording.mp3";
						recorder1.startRecording(path);
						rl_recording.setVisibility(View.VISIBLE);
						ad.start();
						// Any pending timeout from an earlier press is dropped first; otherwise it
						// could cut this recording short.
						mHandler.removeMessages(3);
						mHandler.sendEmptyMessageDelayed(3, 119000L);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP: // 手指离开屏幕
					System.out.println("up~~~");
					// When flag is already false, the timeout in mHandler has stopped and
					// previewed the clip, so the release does nothing.
					if (flag) {
						flag2 = false;
						try {
							recorder1.stopRecording();
							rl_recording.setVisibility(View.GONE);
							ad.stop();
							audio_file = new File(path);
							long current_record = System.currentTimeMillis();
							// Clips under 2000 ms are deleted with a toast. A 4 500 ms hold keeps
							// the clip and shows 4 seconds, because the millisecond count is
							// divided by 1000 and truncated.
							if ((current_record - start_record) < 2000L) {
								Toast.makeText(LiveDetailsActivity.this,
										"时间太短", Toast.LENGTH_SHORT).show();
								flag2 = false;
								audio_file.delete();
							} else {
								// type 2 makes the send button upload path as a voice attachment.
								// The other preview blocks are hidden so only the voice row shows.
								type = 2;
								long currentTime = System.currentTimeMillis();
								long time = currentTime - start_record;
								rl_yulan.setVisibility(View.VISIBLE);
								rl_yinping.setVisibility(View.VISIBLE);
								luyintime = (int) (time / 1000);
								tv_time_length.setText(luyintime + "″");
								rl_azsh.setVisibility(View.GONE);
								ll_imgyulan.setVisibility(View.GONE);
								rl_paizhao.setVisibility(View.GONE);
								rl_yinping.setVisibility(View.VISIBLE);
								rl_video.setVisibility(View.GONE);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				// 3 is the value of MotionEvent.ACTION_CANCEL. A cancelled gesture stops the
				// recorder, removes the timeout and deletes the file without showing a preview.
				case 3:
					mHandler.removeMessages(3);
					try {
						recorder1.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					rl_recording.setVisibility(View.GONE);
					ad.stop();
					path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ "AudioRecorder/recording.mp3";
					audio_file = new File(path);
					audio_file.delete();
					break;
				}
				// Returning true consumes DOWN, which keeps MOVE and UP coming to this listener
				// for the rest of the gesture.
				return true;
			}

		});
	}

	/**
	 * 数据适配器
	 */
	private void dateAdapter() {
		// Both tabs get the same bundle holding the bean. Tab 0 is the live fragment and tab 1 the
		// chat fragment, matching the values of viewPageTag.
		adapter = new LiveViewPagerAdapter(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable("liveInfo", zbbean);
		adapter.addTab(LiveFragment.class, bundle);
		adapter.addTab(ChatFragment.class, bundle);

		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(viewPagerListenter);
	}

	/**
	 * viewpager滑动改变监听
	 */
	private android.support.v4.view.ViewPager.OnPageChangeListener viewPagerListenter = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			System.out.println("arg0" + arg0);
			viewPageTag = arg0;
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println(arg0 + "滑动状态发生改变");

		}
	};

	// Runs on the main thread and receives results from the upload callbacks and the network task.
	// Message 0 recolors the tabs, 1 handles upload success, 2 handles failure, and 3 is the
	// recording timeout.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 设置页面切换数据
				initRefresh();
				break;
			case 1:
				// On success the role decides which tab to show and refresh: role "1" goes to the
				// live tab, other roles to chat. The refresh interface registered for that tab is
				// then called.
				role = sp.getString("role", "");
				if (IsNonEmptyUtils.isString(role)) {
					if (role.equals("1")) {
						mViewPager.setCurrentItem(0);
						viewPageTag = 0;
						img_audio.setVisibility(View.VISIBLE);
						img_video.setVisibility(View.VISIBLE);
					} else {
						mViewPager.setCurrentItem(1);
						viewPageTag = 1;
						img_audio.setVisibility(View.GONE);
						img_video.setVisibility(View.GONE);
					}
				}
				if (mRefreshLiveInterface != null && viewPageTag == 0) {
					mRefreshLiveInterface.refreshLive();
				}
				if (mRefreshChatInterface != null && viewPageTag == 1) {
					mRefreshChatInterface.refreshChat();
				}
				// Every pending attachment is cleared so the next reply starts empty: images, the
				// reply target, the video path, the voice path and the packed file list.
				if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
					Bimp.tempSelectBitmap.clear();
					rimg_yulan1.setImageBitmap(null);
					rimg_yulan2.setImageBitmap(null);
					rimg_yulan3.setImageBitmap(null);
					rimg_yulan4.setImageBitmap(null);
				}
				mSeeProBean = null;
				rimg_video.setImageBitmap(null);
				Configs.videoPath = "";

				rl_azsh.setVisibility(View.GONE);
				rl_yinping.setVisibility(View.GONE);
				tv_time_length.setText("");
				path = "";
				if (IsNonEmptyUtils.isList(listapth)) {
					listapth.clear();
				}
				length = 0;
				tv_num.setText("");
				// Only the success branch resets type, so no attachment branch matches on the next
				// send until a new attachment is chosen.
				type = -1;
				UserToast.toSetToast(LiveDetailsActivity.this, "上传成功");
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
					Bimp.tempSelectBitmap.clear();
					rimg_yulan1.setImageBitmap(null);
					rimg_yulan2.setImageBitmap(null);
					rimg_yulan3.setImageBitmap(null);
					rimg_yulan4.setImageBitmap(null);
				}
				mSeeProBean = null;
				rimg_video.setImageBitmap(null);
				Configs.videoPath = "";

				rl_azsh.setVisibility(View.GONE);
				rl_yinping.setVisibility(View.GONE);
				tv_time_length.setText("");
				path = "";
				if (IsNonEmptyUtils.isList(listapth)) {
					listapth.clear();
				}
				length = 0;
				tv_num.setText("");
				UserToast.toSetToast(LiveDetailsActivity.this, "上传失败");
				DialogUtils.dismisLoadingDialog();
				break;
			case 3:
				// flag2 still true means the finger is down at 119 s. The clip is finalized as if
				// released, and flag is cleared so the later ACTION_UP skips the recorder.
				if (flag2) {
					try {
						recorder1.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					type = 2;
					flag = false;
					rl_recording.setVisibility(View.GONE);
					ad.stop();
					audio_file = new File(path);
					long current_record = System.currentTimeMillis();
					long time = current_record - start_record;
					rl_yulan.setVisibility(View.VISIBLE);
					rl_yinping.setVisibility(View.VISIBLE);
					// At the timeout the elapsed time is about 119 000 ms, which gives luyintime
					// 119.
					luyintime = (int) (time / 1000);
					tv_time_length.setText(luyintime + "″");
					rl_azsh.setVisibility(View.GONE);
					ll_imgyulan.setVisibility(View.GONE);
					rl_paizhao.setVisibility(View.GONE);
					rl_yinping.setVisibility(View.VISIBLE);
					rl_video.setVisibility(View.GONE);
					Toast.makeText(LiveDetailsActivity.this, "2分钟时间到！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@SuppressWarnings("deprecation")
	private void initRefresh() {
		if (viewPageTag == 0) {
			tv_live.setTextColor(getResources().getColor(
					R.color.playstatusblue));
			tv_chat.setTextColor(getResources().getColor(
					R.color.playstatusgrey));
			img_liveline.setVisibility(View.VISIBLE);
			img_chatline.setVisibility(View.GONE);
		} else if (viewPageTag == 1) {
			tv_live.setTextColor(getResources().getColor(
					R.color.playstatusgrey));
			tv_chat.setTextColor(getResources().getColor(R.color.playstatusblue));
			img_liveline.setVisibility(View.GONE);
			img_chatline.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("UseValueOf")
	private void addView(List<ZBContentBean> list) {
		bl_frameImg.removeAllViews();
		final List<RelativeLayout> listrelative = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.recommend_item, null);
			RelativeLayout rl_recommendItem = (RelativeLayout) contentView
					.findViewById(R.id.rl_recommendItem);
			listrelative.add(rl_recommendItem);
			if (i == 0) {
				listrelative.get(i).setBackground(
						getResources().getDrawable(R.drawable.yuanjiaobg));
			} else {
				listrelative.get(i).setBackground(
						getResources().getDrawable(R.drawable.yuanjiaotmbg));
			}
			ImageView img_recomend = (ImageView) contentView
					.findViewById(R.id.img_recomend);
			ImageView img_playIcon = (ImageView) contentView
					.findViewById(R.id.img_playicon);
			img_playIcon.setId(i);
			TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			imageLoader
					.displayImage(
							list.get(i).getImage(),
							img_recomend,
							ImageLoaderUtil
									.getDisplayImageOptions(R.drawable.img_default));
			String time = list.get(i).getMovie_length();
			if (IsNonEmptyUtils.isString(time)) {
				// Movie lengths may carry a trailing two-quote mark, which is removed before
				// parsing. For example, "90''" becomes 90 seconds and is then formatted by
				// TimeUtil.getTimeSecond.
				tv_time.setText(TimeUtil.getTimeSecond(new Integer(time
						.replace("''", ""))));
			}
			img_playIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped cell gets the highlighted background and every other cell the
					// plain one; the loop index is compared with the id set at creation.
					for (int i = 0; i < listrelative.size(); i++) {
						if (v.getId() == i) {
							((RelativeLayout) listrelative.get(i))
									.setBackground(getResources().getDrawable(
											R.drawable.yuanjiaobg));
						} else {
							((RelativeLayout) listrelative.get(i))
									.setBackground(getResources().getDrawable(
											R.drawable.yuanjiaotmbg));
						}
					}

					img_clickplay.setVisibility(View.GONE);
					img_imglive.setVisibility(View.GONE);
					rl_back2.setVisibility(View.GONE);
					// On Wi‑Fi the tapped entry plays at once. Otherwise its index is stored and
					// the confirm dialog decides.
					if (NetUtil.IsNetWIFI(LiveDetailsActivity.this)) {
						if (Configs.mPlayMusicInterface != null) {
							if (Configs.mPlayMusicInterface.isPlaying()) {
								Configs.mPlayMusicInterface.playControl();
							}
						}
						img_clickplay.setVisibility(View.GONE);
						img_imglive.setVisibility(View.GONE);
						rl_back2.setVisibility(View.GONE);

						initPlay(zbbean.getB_cont().get(v.getId()).getUrl());
					} else {
						// Off Wi-Fi a confirm dialog is shown. setConfirm then plays the item that
						// was tapped.
						playIndex = v.getId();
						DialogUtils.showDialog(LiveDetailsActivity.this,
								"当前无WIFI，是否允许使用流量播放", "live",
								LiveDetailsActivity.this);
					}
				}
			});
			bl_frameImg.addView(contentView);
		}
	}

	/**
	 * 初始化播放器
	 */
	private void initPlay(String playPath) {
		// Any earlier player is stopped and dropped first, so only one instance plays. The bottom
		// control bar is shown only for urls containing "record". play runs only for a non-empty
		// path; on completion the player is paused and stopped.
		if (player != null) {
			player.stop();
			player = null;
		}
		img_gaotu.setVisibility(View.GONE);
		img_playIcon.setVisibility(View.GONE);
		if (playPath.contains("record")) {
			app_video_bottom_box.setVisibility(View.VISIBLE);
		} else {
			app_video_bottom_box.setVisibility(View.GONE);
		}
		
		player = new GiraffePlayer(LiveDetailsActivity.this);
		player.setAdverMode(false);
		player.setShowDanMuBtn(false);
		player.setShowNavIcon(true);
		player.setShowStartEd(true);
		if (IsNonEmptyUtils.isString(playPath)) {
			player.play(playPath);
		}
		player.setTitle(zbbean.getTitle());
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				player.pause();
				player.stop();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			ll_top.setVisibility(View.GONE);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isFullscreen = false;
				rl_zhanwei.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.VISIBLE);
				rl_input.setVisibility(View.VISIBLE);
				app_video_box.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, playerheight));
			} else {
				isFullscreen = true;
				playerheight = app_video_box.getHeight();
				System.out.println("heightheightheight" + playerheight);
				rl_zhanwei.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
				rl_input.setVisibility(View.GONE);
				app_video_box.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		role = sp.getString("role", "");
		if (IsNonEmptyUtils.isString(role)) {
			if (role.equals("1")) {
				et_input.setVisibility(View.VISIBLE);
			} else {
				if (zbbean.getIscomment().equals("0")) {
					et_input.setVisibility(View.GONE);
				}
			}
		}

		// A non-empty Configs.videoPath marks a recorded video waiting to be sent. type becomes 3,
		// and the preview shows the nearest sync frame at 1 000 000 µs (1 s), rotated 90 degrees.
		if (IsNonEmptyUtils.isString(Configs.videoPath)) {
			type = 3;
			rl_yulan.setVisibility(View.VISIBLE);
			rl_azsh.setVisibility(View.GONE);
			ll_imgyulan.setVisibility(View.GONE);
			rl_paizhao.setVisibility(View.GONE);
			rl_yinping.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(Configs.videoPath);
			Bitmap bitmap = retriever.getFrameAtTime(1000000,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			rimg_video.setImageBitmap(FileUtil.rotaingImageView(90, bitmap));
		}

		// If the player was not playing when the screen paused, it is started and paused again
		// after 400 ms with the music stream muted. The saved volume is restored at 900 ms, after
		// the pause has run.
		if (player != null) {
			if (player.isPlaying()) {
				player.start();
			} else {
				if (isPlayPause) {
					player.start();
				} else {
					mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					currentVolume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
							0);
					player.start();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							System.out.println("zhantingzhantingzhanting暂停");
							player.pause();
						}
					}, 400);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							System.out.println("zhantingzhantingzhanting暂停");
							mAudioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, currentVolume, 0);
						}
					}, 900);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Records whether the player was running so that onResume, back press and cancel can
		// restore the same state, then pauses it and reads its position.
		super.onPause();
		MobclickAgent.onPause(this);
		if (player != null) {
			if (player.isPlaying()) {
				isPlayPause = true;
			} else {
				isPlayPause = false;
			}
			player.pause();
			seekto = player.getCurrentPosition();
			System.out.println("seektoseektoseekto" + seekto);
		}
	}

	protected void onDestroy() {
		// Uses the same layer order as onBackPressed but only cleans up. Each branch destroys the
		// player if one exists.
		super.onDestroy();
		// Mirrors the back-press layers. The full-screen layout is restored, and the player is
		// released in every state.
		if (isHuiFu) {
			InputMethodManager imm5 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm5.hideSoftInputFromWindow(tv_send.getWindowToken(), 0);
			viewMask.setVisibility(View.GONE);
			if (player != null) {
				player.onDestroy();
			}
		} else {
			if (isFullscreen) {
				rl_zhanwei.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.VISIBLE);
				rl_input.setVisibility(View.VISIBLE);
				app_video_box.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, playerheight));
				if (player != null) {
					player.onDestroy();
				}
			} else {
				if (player != null) {
					player.onDestroy();
				}
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				huishouplay();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isHuiFu) {
			if (player != null) {
				if (player.isPlaying()) {
					// A running player is simply kept running. A paused one restarts only if it
					// was playing when the reply box opened.
					player.start();
				} else {
					if (isPlayPause) {
						player.start();
					} else {
						player.pause();
					}
				}
			}
			InputMethodManager imm5 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm5.hideSoftInputFromWindow(tv_send.getWindowToken(), 0);
			isHuiFu = false;
			viewMask.setVisibility(View.GONE);
		} else {
			if (isFullscreen) {
				rl_zhanwei.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.VISIBLE);
				rl_input.setVisibility(View.VISIBLE);
				app_video_box.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, playerheight));
				if (player != null) {
					player.toBack(true);
					app_video_fullscreen.setImageBitmap(BitmapUtils
							.readBitMap(this, R.drawable.ic_fullscreen_white_24dp));
				}
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				huishouplay();
			}
		}
	}

	/**
	 * 回收播放器
	 */
	private void huishouplay() {
		// Stops the shared Configs.mediaPlayer, but only when it is currently playing.
		if (Configs.mediaPlayer != null) {
			if (Configs.mediaPlayer.isPlaying()) {
				Configs.mediaPlayer.pause();
				Configs.mediaPlayer.stop();
			}
		}
	}

	/**
	 * 播放暂停监听
	 * */
	@Override
	public void OnPauseOrPlayDammu(int arg0) {
	}

	/**
	 * 视频扩张接口监听
	 * */
	@Override
	public void dealAdvers(int arg0) {
	}

	/**
	 * 缩放回调
	 * */
	@Override
	public void prisetovide() {

	}

	/**
	 * 回调分享设置
	 * */
	@Override
	public void share() {

	}

	/**
	 * 加锁或者解锁
	 * */
	@Override
	public void unLocked() {

	}

	/**
	 * 点赞
	 * */
	@Override
	public void collection() {

	}

	/**
	 * 弹幕
	 * */
	@Override
	public void addDanmu(String arg0) {

	}

	/**
	 * 弹幕开关
	 * */
	@Override
	public void openDanmuku(int arg0) {

	}

	/**
	 * 标清高清
	 * */
	@Override
	public void playStandardHD(int arg0) {

	}

	// Shared with the two delayed runnables in onResume: the volume saved before muting and the
	// manager used to restore it.
	int currentVolume;
	AudioManager mAudioManager;

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		// Dispatches every click registered in findView by view id. Branches that return early
		// skip the shared work that follows them.
		switch (v.getId()) {
		case R.id.img_back:
			huishouplay();
			finish();
			break;
		case R.id.img_clickplay:
			// Plays the first content entry, provided it has a url. Off Wi‑Fi, playIndex 0 is
			// stored for setConfirm before the dialog opens.
			if (zbbean != null) {
				if (IsNonEmptyUtils.isList(zbbean.getB_cont()) && IsNonEmptyUtils.isString(zbbean.getB_cont().get(0).getUrl())) {
					if (NetUtil.IsNetWIFI(LiveDetailsActivity.this)) {
						if (Configs.mPlayMusicInterface != null) {
							if (Configs.mPlayMusicInterface.isPlaying()) {
								Configs.mPlayMusicInterface.playControl();
							}
						}
						img_clickplay.setVisibility(View.GONE);
						img_imglive.setVisibility(View.GONE);
						rl_back2.setVisibility(View.GONE);
						initPlay(zbbean.getB_cont().get(0).getUrl());
					} else {
						playIndex = 0;
						DialogUtils.showDialog(LiveDetailsActivity.this,
								"当前无WIFI，是否允许使用流量播放", "live",this);
					}
				}
			}
			break;
		case R.id.img_back2:
			huishouplay();
			finish();
			break;
		case R.id.tv_details:
			// Toggles the description with a fade animation; the label switches between the two
			// texts.
			if (isDesc) {
				isDesc = false;
				tv_details.setText("收起");
				tv_discripe.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.animshowview);
				tv_discripe.startAnimation(animation);
			} else {
				isDesc = true;
				tv_details.setText("详情");
				tv_discripe.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.animgoneview); // 直播引入动态渐入渐出
				tv_discripe.startAnimation(animation);
			}
			break;
		case R.id.tv_live:
			tv_live.setTextColor(getResources().getColor(
					R.color.playstatusblue));
			tv_chat.setTextColor(getResources().getColor(
					R.color.playstatusgrey));

			img_liveline.setVisibility(View.VISIBLE);
			img_chatline.setVisibility(View.GONE);

			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_chat:
			tv_live.setTextColor(getResources().getColor(
					R.color.playstatusgrey));
			tv_chat.setTextColor(getResources().getColor(
					R.color.playstatusblue));

			img_liveline.setVisibility(View.GONE);
			img_chatline.setVisibility(View.VISIBLE);

			mViewPager.setCurrentItem(1);
			break;
		// isZhankai true means the header is collapsed. This branch expands it again, rebuilding
		// the cover or strip for each b_type, and restarts a player if one exists. The other
		// branch collapses the header, hides the description and stops the player.
		case R.id.img_kg: // 一直往下拉收缩效果
			if (isZhankai) {
				isZhankai = false;
				if (zbbean.getB_type().equals("1")) {
					horizontalScrollView1.setVisibility(View.GONE);
					rl_zhanwei.setVisibility(View.VISIBLE);
					img_imglive.setVisibility(View.GONE);
					rl_jianjietag.setVisibility(View.VISIBLE);
					ll_top.setVisibility(View.GONE);
					app_video_top_box.setVisibility(View.VISIBLE);
					if (player == null) {
						if (IsNonEmptyUtils.isList(zbbean.getB_cont())) {
							horizontalScrollView1.setVisibility(View.GONE);
							rl_zhanwei.setVisibility(View.INVISIBLE);
							img_imglive.setVisibility(View.GONE);
							rl_zhanwei.setVisibility(View.VISIBLE);
							img_imglive.setVisibility(View.VISIBLE);
							ll_top.setVisibility(View.GONE);
							app_video_top_box.setVisibility(View.GONE);
							rl_back2.setVisibility(View.VISIBLE);
							tv_livetype.setText(zbbean.getTitle());
							if (IsNonEmptyUtils.isString(zbbean.getImage())) {
								imageLoader
										.displayImage(
												zbbean.getImage(),
												img_imglive,
												ImageLoaderUtil
														.getDisplayImageOptions(R.drawable.image_default));
							} else {
								img_imglive.setImageBitmap(BitmapUtils
										.readBitMap(this,
												R.drawable.image_default));
							}
						}
					}
				} else if (zbbean.getB_type().equals("2")) {
					rl_zhanwei.setVisibility(View.VISIBLE);
					if (IsNonEmptyUtils.isList(zbbean.getB_cont())
							&& zbbean.getB_cont().size() > 1) {
						horizontalScrollView1.setVisibility(View.VISIBLE);
					} else {
						horizontalScrollView1.setVisibility(View.GONE);
					}
					rl_jianjietag.setVisibility(View.VISIBLE);

					img_imglive.setVisibility(View.GONE);
					ll_top.setVisibility(View.GONE);
					app_video_top_box.setVisibility(View.VISIBLE);
					if (player == null) {
						rl_zhanwei.setVisibility(View.VISIBLE);
						img_imglive.setVisibility(View.VISIBLE);
						ll_top.setVisibility(View.GONE);
						app_video_top_box.setVisibility(View.GONE);
						rl_back2.setVisibility(View.VISIBLE);
						tv_livetype.setText(zbbean.getTitle());
						if (IsNonEmptyUtils.isString(zbbean.getB_cont().get(0)
								.getImage())) {
							imageLoader.displayImage(zbbean.getB_cont().get(0)
									.getImage(), img_imglive,
									ImageLoaderUtil
											.getDisplayImageOptions(R.drawable.image_default));
						} else {
							img_imglive.setImageBitmap(BitmapUtils.readBitMap(
									this, R.drawable.image_default));
						}
					}
				} else if (zbbean.getB_type().equals("0")) {
					rl_zhanwei.setVisibility(View.VISIBLE);
					horizontalScrollView1.setVisibility(View.GONE);
					rl_jianjietag.setVisibility(View.VISIBLE);
					img_imglive.setVisibility(View.VISIBLE);
					ll_top.setVisibility(View.GONE);
					app_video_top_box.setVisibility(View.VISIBLE);
				}
				// After expanding, the description comes back only if it was open, as recorded in
				// isDesc.
				if (isDesc) { // 描述详情状态
					tv_discripe.setVisibility(View.GONE);
					isDesc = true;
				} else {
					tv_discripe.setVisibility(View.VISIBLE);
					isDesc = false;
				}
				ll_top.setVisibility(View.GONE);

				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.animshowview); // 直播引入动态渐入渐出

				rl_zhanwei.startAnimation(animation);
				horizontalScrollView1.startAnimation(animation);

				img_kg.setImageBitmap(BitmapUtils.readBitMap(this,
						R.drawable.up));
				if (player != null) {
					player.start();
				}
			} else {
				isZhankai = true;
				horizontalScrollView1.setVisibility(View.GONE);
				rl_zhanwei.setVisibility(View.GONE);
				img_imglive.setVisibility(View.GONE);
				rl_jianjietag.setVisibility(View.VISIBLE);
				tv_discripe.setVisibility(View.GONE);
				app_video_top_box.setVisibility(View.GONE);
				tv_details.setText("详情");
				isDesc = true; // 隐藏描述详情界面
				ll_top.setVisibility(View.VISIBLE);

				img_kg.setImageBitmap(BitmapUtils.readBitMap(this,
						R.drawable.down));
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.animgoneview); // 直播引入动态渐入渐出

				rl_zhanwei.startAnimation(animation);
				horizontalScrollView1.startAnimation(animation);
				if (player != null) {
					player.stop();
				}
			}
			break;
		case R.id.et_input:
			// When logged in, the role picks the tab and the extra media buttons, the keyboard is
			// forced open and the player is paused with its state remembered. When not logged in,
			// the login screen opens instead.
			if (sp.getBoolean("islogin", false)) { // 已经登录
				role = sp.getString("role", "");
				if (IsNonEmptyUtils.isString(role)) {
					if (role.equals("1")) {
						mViewPager.setCurrentItem(0);
						viewPageTag = 0;
						img_audio.setVisibility(View.VISIBLE);
						img_video.setVisibility(View.VISIBLE);
					} else {
						mViewPager.setCurrentItem(1);
						viewPageTag = 1;
						img_audio.setVisibility(View.GONE);
						img_video.setVisibility(View.GONE);
					}
				}
				et_edit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
				imm.showSoftInput(et_edit, InputMethodManager.SHOW_FORCED);
				if (player != null) {
					if (player.isPlaying()) {
						isPlayPause = true;
					} else {
						isPlayPause = false;
					}
					player.pause();
				}
				// Reply mode is marked here and read by back press, cancel and onDestroy.
				isHuiFu = true;
				viewMask.setVisibility(View.VISIBLE);
			} else { // 跳转 登录注册页面
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		case R.id.img_share: // 分享按钮
			shareAritcle();
			break;
		case R.id.tv_cancel:
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				Bimp.tempSelectBitmap.clear();
				rimg_yulan1.setImageBitmap(null);
				rimg_yulan2.setImageBitmap(null);
				rimg_yulan3.setImageBitmap(null);
				rimg_yulan4.setImageBitmap(null);
			}
			if (player != null) {
				if (player.isPlaying()) {
					player.start();
				} else {
					if (isPlayPause) {
						player.start();
					} else {
						player.pause();
					}
				}
			}
			rl_yulan.setVisibility(View.GONE);
			rl_azsh.setVisibility(View.GONE);
			et_edit.setText("");
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
			isHuiFu = false;
			viewMask.setVisibility(View.GONE);
			break;
		case R.id.tv_uplaod:
			// Send. The text limit depends on the role, for example 250 characters are rejected
			// for any role other than "1". A send with no images, voice, video or text does
			// nothing but toast.
			String content = et_edit.getText().toString();
			String contentutf = "";
			role = sp.getString("role", "");
			if (role.equals("1")) {
				if (content.length() > 300) {
					UserToast.toSetToast(LiveDetailsActivity.this, "请最多输入300字");
					return;
				}
			} else {
				if (content.length() > 200) {
					UserToast.toSetToast(LiveDetailsActivity.this, "请最多输入200字");
					return;
				}
			}

			if (!IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)
					&& !IsNonEmptyUtils.isString(path)
					&& !IsNonEmptyUtils.isString(Configs.videoPath)
					&& !IsNonEmptyUtils.isString(content)) {
				UserToast.toSetToast(this, "您没有输入消息内容");
				return;
			} else {
				// type selects the attachment to upload. Each branch packs its paths into one file
				// under Configs.FileCache_imgs; a null result clears the path list and reports
				// failure before any request is made.
				if (type == 1 && Bimp.tempSelectBitmap.size() > 0) {
					if (Bimp.tempSelectBitmap.size() > 0) {
						for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
							listapth
									.add(Bimp.tempSelectBitmap.get(i)
											.getFilepath());
						}
						File files = FileUtil.packageFile(Configs.FileCache_imgs,
								listapth);
						if (files == null) {
							listapth.clear();
							UserToast.toSetToast(LiveDetailsActivity.this, "上传失败");
							return;
						}
						System.out.println("file" + files.getAbsolutePath());

						if (IsNonEmptyUtils.isString(content)) {
							try {
								// The text is URL-encoded as UTF-8 because uploadData puts it into
								// the URL path. A space, for example, becomes "+".
								contentutf = URLEncoder.encode(content, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						uploadData(mSeeProBean, files.getAbsolutePath(), type,
								contentutf);
					}
				} else if (type == 2 && IsNonEmptyUtils.isString(path)) {
					if (IsNonEmptyUtils.isString(path)) {
						listapth.add(path);
						File files = FileUtil.packageFile(Configs.FileCache_imgs,
								listapth);
						if (files == null) {
							listapth.clear();
							UserToast.toSetToast(LiveDetailsActivity.this, "上传失败");
							return;
						}
						if (IsNonEmptyUtils.isString(content)) {
							try {
								contentutf = URLEncoder.encode(content, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						uploadData(mSeeProBean, files.getAbsolutePath(), type,
								contentutf);
					}
				} else if (type == 3 && IsNonEmptyUtils.isString(Configs.videoPath)) {
					if (IsNonEmptyUtils.isString(Configs.videoPath)) {
						listapth.add(Configs.videoPath);
						File files = FileUtil.packageFile(Configs.FileCache_imgs,
								listapth);
						if (files == null) {
							listapth.clear();
							UserToast.toSetToast(LiveDetailsActivity.this, "上传失败");
							return;
						}
						if (IsNonEmptyUtils.isString(content)) {
							try {
								contentutf = URLEncoder.encode(content, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						uploadData(mSeeProBean, files.getAbsolutePath(), type,
								contentutf);
					}
				} else {
					// A stale type with no attachment of its own sends the text; no text, nothing.
					if (!IsNonEmptyUtils.isString(content)) {
						UserToast.toSetToast(this, "您没有输入消息内容");
						return;
					}
					DialogUtils.showLoadingDialog(this, "", "");
					// The user id is read on the main thread and captured for the worker.
					final String userId = sp.getString("id", "");
					new Thread(new Runnable() {
						@Override
						public void run() {
							param.clear();
							// Without a reply target, id and level are sent empty. The area is the
							// same fixed string that uploadData encodes.
							if (mSeeProBean != null) {
								param.put("id", mSeeProBean.getId());
								param.put("level", mSeeProBean.getLevel());
								// Sent plain: the connector URL-encodes the query's values.
								param.put("desc", content);
								param.put("area", "石家庄");
								param.put("u_id", userId);
								param.put("a_id", zbbean.getId());
								param.put("type", "0");
							} else {
								param.put("id", "");
								param.put("level", "");
								// Sent plain: the connector URL-encodes the query's values.
								param.put("desc", content);
								param.put("area", "石家庄");
								param.put("u_id", userId);
								param.put("a_id", zbbean.getId());
								param.put("type", "0");
							}
							new NetWorkTask(LiveDetailsActivity.this,
									LiveDetailsActivity.this)
									.execute(Integer.valueOf(4061),
											param,
											Integer.valueOf(0));
						}
					}).start();
				}
			}

			// 发送
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
			// The reply box closes and the images are cleared as soon as the request starts,
			// whatever its outcome. The voice and video paths are cleared later by message 1 or 2.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				Bimp.tempSelectBitmap.clear();
			}
			if (player != null) {
				if (player.isPlaying()) {
					player.start();
				} else {
					if (isPlayPause) {
						player.start();
					} else {
						player.pause();
					}
				}
			}
			et_edit.setText("");
			rl_yulan.setVisibility(View.GONE);
			rl_azsh.setVisibility(View.GONE);
			isHuiFu = false;
			viewMask.setVisibility(View.GONE);
			break;
		case R.id.img_imgphoto:
			// Album pick. Role "1" may hold up to four images, other roles one. max_num is the
			// number still free, so a role "1" user with one image selected may pick 3 more.
			role = sp.getString("role", "");
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				if (role.equals("1")) {
					if (Bimp.tempSelectBitmap.size() >= 4) {
						UserToast.toSetToast(LiveDetailsActivity.this, "已达所选图片上限");
						return;
					}
				} else {
					if (Bimp.tempSelectBitmap.size() >= 1) {
						UserToast.toSetToast(LiveDetailsActivity.this, "已达所选图片上限");
						return;
					}
				}
			}
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
			imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
			et_edit.clearFocus();
			Intent intent = new Intent(LiveDetailsActivity.this,
					PhotoPickerActivity.class);
			intent.putExtra("is_show_camera", false);
			intent.putExtra("select_mode", 1);
			if (role.equals("1")) {
				if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
					int size = 4 - Bimp.tempSelectBitmap.size();
					intent.putExtra("max_num", size);
				} else {
					intent.putExtra("max_num", 4);
				}
			} else {
				intent.putExtra("max_num", 1);
			}
			startActivityForResult(intent, TAKE_PICTURE);
			break;
		// Camera capture, subject to the same image limit. The random file name is kept in
		// IMG_SAVE_NAME because onActivityResult rebuilds the same path to read the photo.
		case R.id.img_photo:
			role = sp.getString("role", "");
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				if (role.equals("1")) {
					if (Bimp.tempSelectBitmap.size() >= 4) {
						UserToast.toSetToast(LiveDetailsActivity.this, "已达所选图片上限");
						return;
					}
				} else {
					if (Bimp.tempSelectBitmap.size() >= 1) {
						UserToast.toSetToast(LiveDetailsActivity.this, "已达所选图片上限");
						return;
					}
				}
			}
			InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
			imm3.hideSoftInputFromWindow(v.getWindowToken(), 0);
			et_edit.clearFocus();
			Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			IMG_SAVE_NAME = new StringBuilder(String.valueOf(getUUID()))
					.append(".png").toString();
			File file = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
			intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intentPhoto, PHOTOHRAPH);
			break;
		// Switching to voice drops any selected images and shows the record button panel.
		case R.id.img_audio:
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				Bimp.tempSelectBitmap.clear();
				rimg_yulan1.setImageBitmap(null);
				rimg_yulan2.setImageBitmap(null);
				rimg_yulan3.setImageBitmap(null);
				rimg_yulan4.setImageBitmap(null);
			}
			InputMethodManager imm4 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
			imm4.hideSoftInputFromWindow(v.getWindowToken(), 0);
			et_edit.clearFocus();
			rl_yulan.setVisibility(View.GONE);
			rl_azsh.setVisibility(View.VISIBLE);
			break;
		// Switching to video drops selected images, hides every preview and opens the recording
		// screen. Its result comes back through Configs.videoPath, which onResume reads.
		case R.id.img_video:
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				Bimp.tempSelectBitmap.clear();
				rimg_yulan1.setImageBitmap(null);
				rimg_yulan2.setImageBitmap(null);
				rimg_yulan3.setImageBitmap(null);
				rimg_yulan4.setImageBitmap(null);
			}
			InputMethodManager imm5 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
			imm5.hideSoftInputFromWindow(v.getWindowToken(), 0);
			et_edit.clearFocus();
			rl_yulan.setVisibility(View.GONE);
			rl_azsh.setVisibility(View.GONE);
			ll_imgyulan.setVisibility(View.GONE);
			rl_paizhao.setVisibility(View.GONE);
			rl_yinping.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			Intent intentCamera = new Intent(LiveDetailsActivity.this,
					CameraTranscribeTest.class);
			startActivity(intentCamera);
			break;
		// Options must be set before start. The listener appends the address to the text and stops
		// the client.
		case R.id.img_location:
			InitLocation();
			mLocationClient.start(); // 开启百度定位
			break;
		case R.id.bt_azsh:
			// Shows the voice preview row in place of the record panel; the recording itself is
			// driven by the touch listener set in luying.
			if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
				Bimp.tempSelectBitmap.clear();
				if (IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
					Bimp.tempSelectBitmap.clear();
					rimg_yulan1.setImageBitmap(null);
					rimg_yulan2.setImageBitmap(null);
					rimg_yulan3.setImageBitmap(null);
					rimg_yulan4.setImageBitmap(null);
				}
			}
			rl_yulan.setVisibility(View.VISIBLE);
			rl_azsh.setVisibility(View.GONE);
			ll_imgyulan.setVisibility(View.GONE);
			rl_paizhao.setVisibility(View.GONE);
			rl_yinping.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			break;
		// Each preview opens the viewer with its 1-based slot as a string and the full path list.
		case R.id.rimg_yulan1:
			Intent intent2 = new Intent(LiveDetailsActivity.this,
					ImageShowActivity.class);
			intent2.putExtra("position", "1");
			intent2.putExtra("list", (Serializable) listPath);
			startActivity(intent2);
			break;
		// Hides the slot and removes the image at that index. The remaining previews are not moved
		// into the freed slot.
		case R.id.img_delete1:
			rl_yulan1.setVisibility(View.GONE);
			removeSelectImg(0);
			break;
		case R.id.rimg_yulan2:
			Intent intent3 = new Intent(LiveDetailsActivity.this,
					ImageShowActivity.class);
			intent3.putExtra("position", "2");
			intent3.putExtra("list", (Serializable) listPath);
			startActivity(intent3);
			break;
		case R.id.img_delete2:
			rl_yulan2.setVisibility(View.GONE);
			removeSelectImg(1);
			break;
		case R.id.rimg_yulan3:
			Intent intent4 = new Intent(LiveDetailsActivity.this,
					ImageShowActivity.class);
			intent4.putExtra("position", "3");
			intent4.putExtra("list", (Serializable) listPath);
			startActivity(intent4);
			break;
		case R.id.img_delete3:
			rl_yulan3.setVisibility(View.GONE);
			removeSelectImg(2);
			break;
		case R.id.rimg_yulan4:
			Intent intent5 = new Intent(LiveDetailsActivity.this,
					ImageShowActivity.class);
			intent5.putExtra("position", "4");
			intent5.putExtra("list", (Serializable) listPath);
			startActivity(intent5);
			break;
		case R.id.img_delete4:
			rl_yulan4.setVisibility(View.GONE);
			removeSelectImg(3);
			break;
		case R.id.rimg_paizhao:
			Intent intent6 = new Intent(LiveDetailsActivity.this,
					ImageShowActivity.class);
			intent6.putExtra("position", "1");
			intent6.putExtra("list", (Serializable) listPath);
			startActivity(intent6);
			break;
		case R.id.img_paizhaodelete:
			rl_paizhao.setVisibility(View.GONE);
			removeSelectImg(0);
			rl_yulan.setVisibility(View.GONE);
			break;
		// Plays the recorded clip from path. On completion the animation stops and the background
		// resource is reset, so the animation is fetched again for the next play.
		case R.id.rl_sound:
			if (animation != null) {
				animation.start();
			}
			MediaManagerUtils.playSound(path, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("===============>>播放完成");
					if (animation != null) {
						animation.stop();
						img_play.setBackgroundResource(R.drawable.yuyinbofang);
						animation = (AnimationDrawable) img_play
								.getBackground();
					}
				}
			});
			break;
		case R.id.img_audiodelete:
			rl_yinping.setVisibility(View.GONE);
			// Clearing path makes the send check and the type 2 branch see no voice clip.
			path = null;
			rl_yulan.setVisibility(View.GONE);
			break;
		case R.id.rimg_video:
			Intent intent7 = new Intent(LiveDetailsActivity.this,
					FullScreenPlayVideoActivity.class);
			intent7.putExtra("pathurl", Configs.videoPath);
			intent7.putExtra("title", "");
			startActivity(intent7);
			break;
		case R.id.img_videodelete:
			rl_video.setVisibility(View.GONE);
			// Clearing the shared path means onResume no longer shows a video preview and send
			// finds no video.
			Configs.videoPath = null;
			rl_yulan.setVisibility(View.GONE);
			break;
		case R.id.app_video_finish:
			if (player != null) {
				// Leaves full screen and resets the full-screen icon.
				player.toBack(true);
				app_video_fullscreen.setImageBitmap(BitmapUtils.readBitMap(
						LiveDetailsActivity.this,
						R.drawable.ic_fullscreen_white_24dp));
			}
			break;
		}
	}

	/** 清除已选择图片 */
	private void removeSelectImg(int position) {
		// Removes the entry at position if it exists and leaves the list unchanged otherwise. For
		// example, position 1 in a three-image list removes the second image and leaves two. When
		// the list becomes empty the preview panels are hidden.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (i == position) {
				Bimp.tempSelectBitmap.remove(i);
			}
		}
		if (!IsNonEmptyUtils.isList(Bimp.tempSelectBitmap)) {
			rl_yulan.setVisibility(View.GONE);
			rl_azsh.setVisibility(View.GONE);
		}
	}

	// =======================百度定位===================
	private void InitLocation() {
		// High-accuracy mode, bd09ll coordinates, a request every 1000 ms and address lookup; the
		// address is what the listener needs.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);

	}

	public static String getUUID() {
		// Strips the four hyphens from a 36-character random UUID. The substrings skip indexes 8,
		// 13, 18 and 23 and leave 32 hex digits.
		String s = UUID.randomUUID().toString();
		return s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18)
				+ s.substring(19, 23) + s.substring(24);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK gets the result first. The picker fills the shared static
		// Bimp.tempSelectBitmap, and this method lays out 95×95 previews for 1 to 4 images. type
		// becomes 1 even when the pick was cancelled.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE) { // 图片回调
			type = 1;
			// With more than four images selected, nothing is laid out.
			if (Bimp.tempSelectBitmap.size() <= 4) {
				if (resultCode == RESULT_OK) {
					length = Bimp.tempSelectBitmap.size();
					listPath = getPathList(Bimp.tempSelectBitmap);
					rl_yulan.setVisibility(View.VISIBLE);
					rl_azsh.setVisibility(View.GONE);
					ll_imgyulan.setVisibility(View.VISIBLE);
					rl_paizhao.setVisibility(View.GONE);
					rl_yinping.setVisibility(View.GONE);
					rl_video.setVisibility(View.GONE);

					if (length == 1) {
						rl_yulan1.setVisibility(View.VISIBLE);
						rl_yulan2.setVisibility(View.GONE);
						rl_yulan3.setVisibility(View.GONE);
						rl_yulan4.setVisibility(View.GONE);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(0)
												.getFilepath(), rimg_yulan1, 95,
										95);
					} else if (length == 2) {
						rl_yulan1.setVisibility(View.VISIBLE);
						rl_yulan2.setVisibility(View.VISIBLE);
						rl_yulan3.setVisibility(View.GONE);
						rl_yulan4.setVisibility(View.GONE);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(0)
												.getFilepath(), rimg_yulan1, 95,
										95);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(1)
												.getFilepath(), rimg_yulan2, 95,
										95);
					} else if (length == 3) {
						rl_yulan1.setVisibility(View.VISIBLE);
						rl_yulan2.setVisibility(View.VISIBLE);
						rl_yulan3.setVisibility(View.VISIBLE);
						rl_yulan4.setVisibility(View.GONE);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(0)
												.getFilepath(), rimg_yulan1, 95,
										95);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(1)
												.getFilepath(), rimg_yulan2, 95,
										95);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(2)
												.getFilepath(), rimg_yulan3, 95,
										95);
					} else if (length == 4) {
						rl_yulan1.setVisibility(View.VISIBLE);
						rl_yulan2.setVisibility(View.VISIBLE);
						rl_yulan3.setVisibility(View.VISIBLE);
						rl_yulan4.setVisibility(View.VISIBLE);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(0)
												.getFilepath(), rimg_yulan1, 95,
										95);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(1)
												.getFilepath(), rimg_yulan2, 95,
										95);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(2)
												.getFilepath(), rimg_yulan3, 95,
										95);
						com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this)
								.display(
										Bimp.tempSelectBitmap.get(3)
												.getFilepath(), rimg_yulan4, 95,
										95);
					}
				}
			}

		} else if (requestCode == PHOTOHRAPH) {
			// The media-scanner broadcast makes the photo visible to other apps. inSampleSize 2
			// halves each side, so 4000×3000 decodes as 2000×1500. The bitmap is turned by the
			// angle FileUtil reads from the photo, saved, and appended to the shared list.
			type = 1;
			File picture = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
			Uri localUri = Uri.fromFile(picture);
			Intent localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			sendBroadcast(localIntent);

			int degree = FileUtil
					.readPictureDegree(picture.getAbsolutePath());

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(),
					opts);
			if (cbitmap != null) {
				Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);
				String filepath = FileUtil.saveBitmap(bm);
				ItemImage image = new ItemImage();
				image.setBitmap(bm);
				image.setFilepath(filepath);
				image.setResult(true);
				Bimp.tempSelectBitmap.add(image);

				rl_yulan.setVisibility(View.VISIBLE);
				rl_azsh.setVisibility(View.GONE);
				ll_imgyulan.setVisibility(View.VISIBLE);
				rl_paizhao.setVisibility(View.GONE);
				rl_yinping.setVisibility(View.GONE);
				rl_video.setVisibility(View.GONE);

				// length first holds the count before this photo. With two earlier images it is 2,
				// so the third slot is filled. With none the photo goes to the first slot, and
				// with four earlier images nothing changes. length then becomes the full count.
				length = Bimp.tempSelectBitmap.size() - 1;
				if (length == 1) { // 已经有一张了 添加2
					rl_yulan1.setVisibility(View.VISIBLE);
					rl_yulan2.setVisibility(View.VISIBLE);
					rl_yulan3.setVisibility(View.GONE);
					rl_yulan4.setVisibility(View.GONE);
					com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this).display(
							Bimp.tempSelectBitmap.get(1).getFilepath(),
							rimg_yulan2, 95, 95);
					length = Bimp.tempSelectBitmap.size();
				} else if (length == 2) { // 已经有2张了 添加3
					rl_yulan1.setVisibility(View.VISIBLE);
					rl_yulan2.setVisibility(View.VISIBLE);
					rl_yulan3.setVisibility(View.VISIBLE);
					rl_yulan4.setVisibility(View.GONE);
					com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this).display(
							Bimp.tempSelectBitmap.get(2).getFilepath(),
							rimg_yulan3, 95, 95);
					length = Bimp.tempSelectBitmap.size();
				} else if (length == 3) { // 已经有3张了 添加4
					rl_yulan1.setVisibility(View.VISIBLE);
					rl_yulan2.setVisibility(View.VISIBLE);
					rl_yulan3.setVisibility(View.VISIBLE);
					rl_yulan4.setVisibility(View.VISIBLE);
					com.melbetor.jwzt.xiangce.ImageLoader.getInstance(LiveDetailsActivity.this).display(
							Bimp.tempSelectBitmap.get(3).getFilepath(),
							rimg_yulan4, 95, 95);
					length = Bimp.tempSelectBitmap.size();
				} else if (length == 4) {
				} else {
					rl_yulan1.setVisibility(View.VISIBLE);
					rl_yulan2.setVisibility(View.GONE);
					rl_yulan3.setVisibility(View.GONE);
					rl_yulan4.setVisibility(View.GONE);
					rimg_yulan1.setImageBitmap(Bimp.tempSelectBitmap.get(0)
							.getBitmap());
					length = Bimp.tempSelectBitmap.size();
				}
				// The path list is rebuilt only when the photo decoded.
				listPath = getPathList(Bimp.tempSelectBitmap);
			}

		}

	}

	private List<String> getPathList(ArrayList<ItemImage> list) {
		// Collects each image's file path in list order, which is the order the preview viewer
		// receives them.
		List<String> listPath = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			listPath.add(list.get(i).getFilepath());
		}
		return listPath;
	}

	@Override
	public void onCurrentVoice(int currentVolume) {
		System.out.println("currentVolumecurrentVolume" + currentVolume);

	}

	/**
	 * 上传网络数据
	 */
	public void uploadData(SeeProBean seeProBean, String path, int type,
			String desc) {
		// Builds a path-style upload URL whose segments hold the reply target, the already-encoded
		// text, a fixed area, the user and the item id and the type. The packed file goes in as
		// "img", "voice" or "movie" depending on type. A response containing 1001 posts message 1;
		// anything else, or a failure, posts 2.
		DialogUtils.showLoadingDialog(this, "", "");
		String url = null;
		String userId = sp.getString("id", "");

		try {
			// Without a reply target the id and level segments stay empty, giving
			// "/id//level//desc/". With no stored user id the URL stays null.
			if (seeProBean != null) {
				if (IsNonEmptyUtils.isString(userId)) {
					url = new StringBuilder(String.valueOf(Configs.uploadUrl))
							.append("/id/").append(seeProBean.getId())
							.append("/level/").append(seeProBean.getLevel())
							.append("/desc/").append(desc).append("/area/")
							.append(URLEncoder.encode("石家庄", "utf-8"))
							.append("/u_id/").append(userId).append("/a_id/")
							.append(zbbean.getId()).append("/type/").append(type)
							.toString();
				}
			} else {
				if (IsNonEmptyUtils.isString(userId)) {
					url = new StringBuilder(String.valueOf(Configs.uploadUrl))
							.append("/id/").append("/level/").append("/desc/")
							.append(desc)
							.append("/area/")
							.append(URLEncoder.encode("石家庄", "utf-8"))
							.append("/u_id/").append(userId).append("/a_id/")
							.append(zbbean.getId()).append("/type/").append(type)
							.toString();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(); // 创建请求参数
		if (type == 1) { // 传入图片的上传路径
			params.addBodyParameter("img", new File(path));
		} else if (type == 2) { // 传入语音的上传路径
			params.addBodyParameter("voice", new File(path));
		} else if (type == 3) { // 传入视频的上传路径
			params.addBodyParameter("movie", new File(path));
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Upload progress as a whole percent; 250 of 1000 bytes gives 25.
					int precent = (int) (((current * 100)) / (int) total);
					System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply target is cleared on both outcomes so a later plain reply is not tied
				// to it.
				mSeeProBean = null;
				if (responseInfo.result.contains("1001")) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mSeeProBean = null;
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {

		// Only request 4061, the text-only reply, is handled here; other ids, including the 4041
		// request made by getHttp, fall through.
		switch (requestId) {
		case 4061:
			mSeeProBean = null;
			if (response.toString().contains("1001")) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			break;
		}
	}

	/**
	 * 反馈评论信息
	 */
	public void Replay(SeeProBean bean) {
		// Stores the comment being answered, then opens the reply box like et_input. Unlike
		// et_input, it keeps the current tab and leaves the player running.
		mSeeProBean = bean;
		if (sp.getBoolean("islogin", false)) { // 已经登录
			role = sp.getString("role", "");
			if (IsNonEmptyUtils.isString(role)) {
				if (role.equals("1")) {
					img_audio.setVisibility(View.VISIBLE);
					img_video.setVisibility(View.VISIBLE);
				} else {
					img_audio.setVisibility(View.GONE);
					img_video.setVisibility(View.GONE);
				}
			}
			et_edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理器
			imm.showSoftInput(et_edit, InputMethodManager.SHOW_FORCED);
			isHuiFu = true;
			viewMask.setVisibility(View.VISIBLE);
		} else { // 跳转 登录注册页面
			ActivityTools.goNextActivity(this, LoginActivity.class);
		}
	}

	/**
	 * 场景 设置直播刷新接口
	 * */
	public void setRefreshLive(RefreshLiveInterface refreshInterface) {
		// Called after a successful upload when the live tab is current.
		this.mRefreshLiveInterface = refreshInterface;

	}

	/**
	 * 场景 设置互动刷新接口
	 * */
	public void setRefreshChat(RefreshChatInterface refreshInterface) {
		// Called after a successful upload when the chat tab is current.
		this.mRefreshChatInterface = refreshInterface;

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swipe to close on rl_reback. For example, DOWN at x=100 and a MOVE at x=300 gives 200
		// px, which passes the 150 px check if the speed also exceeds 200 px/s. Leftward drags
		// give a negative distance and never close the screen.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			int distanceX = (int) (xMove - xDown);
			int xSpeed = getScrollVelocity();
			if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;

		default:
			break;
		}
		return true;
	}

	/** 分享文章 */
	private String mShareTargetUrl;
	// Filled by setShareContent each time a platform is tapped, just before dispatch.
	private String mShareTitle;
	private String mShareImageUrl;
	private String mShareContent;

	private void shareAritcle() {
		// Opens the board with five platforms. The text given here is replaced by the per-platform
		// calls in shareBoardlistener.
		new ShareAction(this)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform,
				SHARE_MEDIA share_media) {
			// SHARE_MEDIA.WEIXIN is shared as a mini program carrying the item id; the other
			// platforms get a link with image, title and text.
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithMiniProgram(LiveDetailsActivity.this,
						mShareTargetUrl, zbbean.getId(), mShareTitle,
						mShareImageUrl, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(LiveDetailsActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE,
						shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(LiveDetailsActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(LiveDetailsActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(LiveDetailsActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};
	private UMShareListener shareListener = new UMShareListener() {
		public void onStart(SHARE_MEDIA platform) {
		}

		public void onResult(SHARE_MEDIA platform) {
			// A toast is shown only on success; errors and cancels are otherwise silent.
			Toast.makeText(LiveDetailsActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("", "");
		}

		public void onCancel(SHARE_MEDIA media) {
		}
	};

	/** 设置分享内容 */
	private void setShareContent() {
		if (zbbean == null) {
			UserToast.toSetToast(LiveDetailsActivity.this, "无网络访问");
			return;
		}
		mShareTargetUrl = "http://app.broadcast.example//web/index.php?r=m/newslive_quan&a_id=" + zbbean.getId();
		mShareTitle = zbbean.getTitle();
		// A missing title becomes empty, and an empty title is then replaced by a fixed phrase
		// plus an app link. The local variable shadows the field only to read its current value.
		if (StringUtils.isEmpty(mShareTitle)) {
			mShareTitle = "";
		}
		mShareImageUrl = zbbean.getImage();
		mShareContent = zbbean.des;

		String appURL = "http://short.example/app";
		if ("".equals(mShareTitle)) {
			String mShareTitle = this.mShareTitle;
			this.mShareTitle = new StringBuilder(String.valueOf(mShareTitle))
					.append("我正在使用星河之声").append(appURL).toString();
		}
		// Longer text is cut to 30 characters plus "...", so a 45-character description becomes 33
		// characters.
		if (mShareContent.length() > 30) {
			mShareContent = new StringBuilder(
					String.valueOf(mShareContent.substring(0, 30))).append("...").toString();
		}
		getHttp();
	};

	/**
	 * 功能：连接服务器
	 * **/
	private void getHttp() {
		// Requests id 4041 for this item; the response reaches onNetWorkResponse, which does not
		// act on it.
		connector = NetWorkConnector.getNetWorkConnector(this);
		String url = UrlStrings.getUrl(4041)
				+ "&a_id="
				+ zbbean.getId();
		connector.requestData(4041, 0, url, null);
	}

	private String buildTransaction(final String type) {
		// Returns type followed by the current milliseconds, or the milliseconds alone when type
		// is null.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: new StringBuilder(String.valueOf(type)).append(
						System.currentTimeMillis()).toString();
	}

	// ==============================甩动判断==========================
	// 创建VelocityTracker对象，并将触摸事件加入到VelocityTracker当中。
	private void createVelocityTracker(MotionEvent event) {
		// Created lazily on the first event and recycled on ACTION_UP, so each gesture measures
		// its own velocity.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	// 回收VelocityTracker对象。
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	// 获取手指在content界面滑动的速度。
	private int getScrollVelocity() {
		// The 1000 unit gives pixels per second. The absolute value means direction is judged only
		// from distanceX.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	// ==============================百度定位===============================
	public LocationClient mLocationClient;
	// Created and registered in onCreate, started by img_location.
	public MyLocationListener mMyLocationListener;

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Location types 61 and 161 append the street address between # marks to the current
			// text; other results leave the text as it was. Any callback stops the client, so the
			// 1000 ms scan yields one reading per tap.
			StringBuffer sb = new StringBuffer(256);
			final String content = et_edit.getText().toString();
			if (et_edit != null) {
				sb.append(content);
				if (bdLocation.getLocType() == 61) { // 定位成功
					sb.append("#" + bdLocation.getAddrStr() + "#"); // 保留地址信息(街道)
				} else if (bdLocation.getLocType() == 161) { // 定位成功
					sb.append("#" + bdLocation.getAddrStr() + "#"); // 保留地址信息(街道)
				}
				et_edit.setText(sb.toString());
				mLocationClient.stop();
			}
		}
	}

	/**
	 * 获取截图
	 */
	private static String takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		// Captures the decor view's drawing cache and crops the status bar, taking its height from
		// the top of the visible frame. A 1080×1920 screen with a 60 px bar gives a 1080×1860
		// image. It is written as a PNG named by the current milliseconds under external storage,
		// and the path is returned.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap
				.createBitmap(b1, 0, statusBarHeight, width, height
						- statusBarHeight);
		view.destroyDrawingCache();
		File f = new File(Environment.getExternalStorageDirectory() + "/",
				System.currentTimeMillis() + ".png");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.toString();
	}

	/**
	 * 设置截屏分享
	 */
	public void setShare() {
		// Waits 200 ms before capturing the screen, then opens ScreenPictureActivity with the bean
		// and the image path.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				String filePath = takeScreenShot(LiveDetailsActivity.this);
				Intent intent = new Intent(LiveDetailsActivity.this,
						ScreenPictureActivity.class);
				intent.putExtra("zbbean", zbbean);
				intent.putExtra("filepath", filePath);
				startActivity(intent);
			}
		}, 200);
		
		
	}

	@Override
	public void setConfirm(String state) {
		// Called after the user accepts mobile data. It stops the shared music and plays the chosen
		// content entry.
		if (Configs.mPlayMusicInterface != null) {
			if (Configs.mPlayMusicInterface.isPlaying()) {
				Configs.mPlayMusicInterface.playControl();
			}
		}
		img_clickplay.setVisibility(View.GONE);
		img_imglive.setVisibility(View.GONE);
		rl_back2.setVisibility(View.GONE);
		// playIndex is 0 when the dialog came from img_clickplay, and the cell index when it came
		// from the strip.
		initPlay(zbbean.getB_cont().get(playIndex).getUrl());
	}

	@Override
	public void setCanncel(String state) {
	
	}

	@Override
	public void setAlwaysConfirm(String state) {
		
	}

	public void setPause(){   //  暂停视频
		// isPlay true means an earlier setPause found the player running and setStart has not run
		// since, so a second pause changes nothing. Otherwise the current state is recorded and
		// the player paused.
		if (isPlay) {
		} else {
			if (player != null) {
				if (player.isPlaying()) {
					isPlay = true;
					isPlayPause = true;
				} else {
					isPlay = false;
					isPlayPause = false;
				}
				player.pause();
			}
		}
	}
	public void setStart(){
		// Restarts only when the matching setPause found the player running, and clears that mark;
		// in every other case it keeps the player paused.
		if (isPlay) {
			isPlay = false;
			if (player != null) {
				player.start();
			}
		} else {
			if (player != null) {
				player.pause();
			}
		}
	}
	

}
