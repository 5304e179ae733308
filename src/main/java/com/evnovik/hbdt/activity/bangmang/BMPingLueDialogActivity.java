/*
 * Shows a comment dialog for one content item. The user types text with emoji, can attach a photo
 * or a recorded voice clip, and posts it either as a new comment or as a reply to an existing one.
 * onCreate reads meta-data and intent extras, then builds the emoji pager in a fixed order, with
 * each Init step using lists the previous step filled. The send button runs isComment and then
 * sendHttp, which posts multipart params through FinalHttp; on success it clears the attachments,
 * fires request 1707 and finishes. Comment pages fetched through NetWorkTask arrive in
 * onNetWorkResponse and reach allsList for MyAdapter through a Handler.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.ImageActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.BMPingLun;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.mywidget.ChatEmoji;
import com.evnovik.hbdt.mywidget.FaceAdapter;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.mywidget.ViewPagerAdapter;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.service.MediaPlayerService.NatureBinder;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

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

import org.json.JSONObject;

/**
 * 帮忙类评论界面
 */
public class BMPingLueDialogActivity extends BaseActivity implements INetWorkCallBack,
		OnItemClickListener, OnClickListener, IXListViewListener {
	private static final String TAG = "BMPingLueActivity";
	private FaceConversionUtil faceConversionUtil;
	private ViewPager vp_face;
	private LinearLayout layout_point;
	private ArrayList<View> pageViews;
	/**
	 * Pages of emoji taken from faceConversionUtil after getFileText; each inner list fills one
	 * GridView page of the pager.
	 */
	private List<List<ChatEmoji>> emojis;
	/**
	 * One adapter per emoji page, in the same order as emojis; onItemClick picks the adapter at
	 * index current.
	 */
	private List<FaceAdapter> faceAdapters;
	/**
	 * Adapter index of the visible emoji page, equal to pager position minus one, because pager
	 * position 0 is a blank spacer page.
	 */
	private int current = 0;
	private ImageButton biaoqing;
	/**
	 * Emoji panel container; the emoji button, the back key, the edit text click and the send
	 * button all change its visibility.
	 */
	private View view;
	private EditText commentET;
	private int nextInt;
	private XListView listView;
	private ImageView iv_image;// 图片
	private ImageButton ib_picture;// 选择照片
	/**
	 * Photo file in the app cache dir, named by the launch timestamp; sendHttp attaches it as
	 * "img" only if the file exists at submit time.
	 */
	private File img_file;
	private String img_name;
	/**
	 * Sent as "voice", together with voice_len, only when it is non-null and exists on disk;
	 * deleted after a successful submit.
	 */
	private File file_upload;// 录音文件
	private String voice_len;// 录音时长
	private AnimationDrawable animationDrawable;
	private RelativeLayout view_etpl_hl;
	private LinearLayout ll_record;
	private AnimationDrawable anim_record;
	private LinearLayout ll_play;
	private ImageView iv_play;
	private AnimationDrawable anim_voice;
	private TextView tv_duration;
	private ImageView iv_recorder;

	private String name;// 昵称
	private String pName;// 被回复人的名字
	/**
	 * Set from the "pid" extra or from a row's reply button; while isResponse is true, sendHttp
	 * sends it and uses the reply form.
	 */
	private String pid;// 回复评论的id
	private SharedPreferences sp;
	private SharedPreferences sp_user;
	/**
	 * Request parameters for NetWorkTask; getHttp and the delete dialog replace it with a fresh
	 * map before each request.
	 */
	private Map<String, String> map;
	private Map<String, String> map1;
	private Map<String, String> map2;
	private MyAdapter myAdapter;
	private String content_id;
	private String content_user_id;
	private String comment;
	private String comment_user_id;
	/**
	 * True while a submission is in flight, so a second tap only shows a toast; every success,
	 * failure and exception path of the post callback sets it back to false.
	 */
	private boolean flag = false;
	/**
	 * Set after any activity result so isComment accepts empty text; cleared when a send closes a
	 * visible emoji panel.
	 */
	private boolean photo = false;
	/**
	 * Together with isRefresh, decides whether a 2020 response replaces the list (handler what 1)
	 * or appends to it (what 2).
	 */
	private boolean isLoadingMore = false;
	private boolean isRefresh = false;
	/**
	 * Page number for comment fetches; onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int page = 1;
	private int pageNumber = 10;
	private Jiemu jiemu;
	private Message message;
	/**
	 * The page most recently parsed in onNetWorkResponse, handed to the handler; allsList holds
	 * what MyAdapter displays.
	 */
	private List<BMPingLun> arrayList;
	private List<BMPingLun> allsList = new ArrayList<BMPingLun>();
	private boolean isHttp;
	/**
	 * True when the post is a reply to comment pid; set from intent extras or a row's reply
	 * button.
	 */
	private boolean isResponse = false;
	/**
	 * Optional listener; onItemClick checks it for null before notifying it of a picked emoji.
	 */
	private OnCorpusSelectedListener mListener;
	private RelativeLayout layout_all;
	private ImageButton sendBMIB;
	private ImageButton ib_close;
	private ImageButton ib_finish;

	/**
	 * Callback for emoji picks from the panel; onItemClick calls onCorpusSelected when the chosen
	 * emoji carries a character.
	 */
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);
		void onCorpusDeleted();
	}

	public void setOnCorpusSelectedListener(
			OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	public boolean hideFaceView() {
		// Returns true only when the panel was visible and has now been hidden, which lets
		// onKeyDown consume the back key to close the panel rather than the screen.
		boolean result = false;
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}

	/**
	 * 初始化表情显示部分界面------ get Data------
	 */
	private void Init_viewPager() {
		// Builds the pager pages as a transparent blank page, one grid per emoji list, then
		// another blank page; with 3 emoji lists pageViews holds 5 views at positions 0 to 4. This
		// needs emojis from initIds.
		pageViews = new ArrayList<View>();
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {

			GridView view = new GridView(this);

			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);

			faceAdapters.add(adapter);

			// Every grid shares this activity as its click listener, so onItemClick must use
			// current to know which page's adapter was tapped.
			view.setOnItemClickListener(this);

			// Seven emoji per row, with columns stretched to fill the width.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// 滑动界面的最后有一个空白的View
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

	}

	private ArrayList<ImageView> pointViews;

	/**
	 * 初始化表情显示部分界面------ get point------
	 */
	private void Init_Point() {
		// Creates one dot per pager page, spacers included, so dot indexes line up with pager
		// positions; this needs pageViews from Init_viewPager.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			Log.v("123", pageViews.size() + "");
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LayoutParams layoutParams = new LayoutParams(
					new android.view.ViewGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Fixed 8 by 8 dot, with 10 of margin on each side.
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			// The dots for the two spacer pages are hidden, so only real emoji pages show a dot.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			// Dot 1 starts selected to match setCurrentItem(1) in Init_Data.
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}

			pointViews.add(imageView);
		}
	}

	/**
	 * 初始化表情显示部分界面---- set data----
	 */
	private void Init_Data() {

		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		// Opens on position 1, the first real emoji page; current 0 is the matching adapter index.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Example: selecting position 2 makes current 1, the second emoji adapter.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是最后一屏或者是第一屏，跳回相邻的表情页
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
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

	/**
	 * 绘制显示点
	 */
	public void draw_Point(int index) {
		// Marks only the dot at index as selected and all others from 1 upward as unselected; dot
		// 0 is never touched.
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

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open emoji panel; only when the panel is already hidden does
			// the default back handling run.
			if (hideFaceView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglunbm_dialog_layout_hl);

		// Reads the "app_md5" meta-data string into the static msg, which sendHttp compares with
		// "feiEncrypt" to decide whether to add the hbdtmd5 field; if the lookup throws, msg keeps
		// its previous value.
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		// The user id falls back to "0" when none is stored.
		comment_user_id = sp.getString("id", "0");
		img_name = "" + System.currentTimeMillis() + ".jpg";
		// Builds the photo file path from the cache dir and the timestamp name, e.g. a name like
		// 1700000000000.jpg.
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		// 初始化语音
		initRecord();
		initIds();
		Init_viewPager();
		Init_Point();
		Init_Data();

		Intent intent2 = getIntent();
		Bundle bundle2 = intent2.getExtras();
		String pid = bundle2.getString("pid");
		String pName = bundle2.getString("pName");
		// A "pid" extra opens the screen in reply mode, with the hint showing "@" and the
		// replied-to name.
		if (pid != null) {
			this.pid = pid;
			this.pName = pName;
			isResponse = true;
			commentET.setHint("@" + this.pName);
		}
	}

	/**
	 * 初始化
	 */
	private void initIds() {

		faceConversionUtil = new FaceConversionUtil();
		// getFileText loads the emoji definitions, which must happen before emojiLists is read on
		// the next line.
		faceConversionUtil.getFileText(getApplication());

		emojis = faceConversionUtil.emojiLists;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both ids come from the launching intent and are sent with every fetch and post.
		content_id = bundle.getString("content_id");
		content_user_id = bundle.getString("content_user_id");

		commentET = (EditText) findViewById(R.id.et_mzpinglun_hl);
		commentET.setOnClickListener(this);
		commentET.setFocusable(true);
		commentET.setFocusableInTouchMode(true);
		commentET.requestFocus();

		// 延时弹出软键盘
		inputManager = (InputMethodManager) commentET.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard once, 500 ms later, from the Timer's own thread rather than right
		// away in onCreate.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputManager.showSoftInput(commentET, 0);
			}
		}, 500);

		sendBMIB = (ImageButton) findViewById(R.id.bmpl_ok);
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		// This dialog shows only the close button, not the finish button.
		ib_finish.setVisibility(View.GONE);
		ib_close.setVisibility(View.VISIBLE);

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Close finishes with the slide-right transition and hides the keyboard when some
				// view still holds focus.
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);

				if(getCurrentFocus()!=null ){
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
				}


			}
		});

		sendBMIB.requestFocus();
		sendBMIB.setVisibility(View.VISIBLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sendBMIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A send passes isComment first; the flag check lets only one post be in flight,
				// and the send also hides the keyboard and closes a visible emoji panel.
				if (isComment()) {
					if (!flag) {
						flag = true;
						sendHttp();
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						if (view.getVisibility() == View.VISIBLE) {
							photo = false;
							view.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(getApplicationContext(), "正在提交请稍后...", Toast.LENGTH_SHORT).show();
					}
				}


			}
		});

		view = findViewById(R.id.ll_facechoose_bmhl);
		vp_face = (ViewPager) findViewById(R.id.vp_contains_bmhl);
		layout_point = (LinearLayout) findViewById(R.id.iv_image_pl_bmhl);

		biaoqing = ((ImageButton) findViewById(R.id.ib_mzpinglun_hl));
		biaoqing.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.lv_mzpinglun_hls);
		listView.setVisibility(View.GONE);

		ib_picture = (ImageButton) findViewById(R.id.ib_picture);
		ib_picture.setOnClickListener(this);

		ll_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap plays the recorded file with a new MediaPlayer, and nothing happens
				// when no recording exists.
				if (file_upload != null && file_upload.exists()) {
					MediaPlayer mediaPalyer = new MediaPlayer();
					mediaPalyer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						mediaPalyer.setDataSource(file_upload.getAbsolutePath());
						mediaPalyer.prepareAsync();
						mediaPalyer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
										anim_voice.start();
										// If the bound service reports playing, status is set to 1
										// and playControl(0, 0) is called, so the completion
										// listener knows to call it again.
										if (natureBinder != null
												&& natureBinder.isPlaying()) {
											status = 1;
											natureBinder.playControl(0, 0);
										}
									}
								});
						mediaPalyer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										// The player is released here, when the clip ends, and the
										// voice animation stops.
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to showResult with iv_image and img_name; photo becomes true whatever
		// resultCode was, so isComment then allows empty text.
		showResult(requestCode, resultCode, data, 3, 2,
				iv_image, 0, img_name);// 结果
		photo = true;
	}

	/**
	 *是否评论
	 */
	private boolean isComment() {
		// Stores the trimmed text in comment for sendHttp; it fails only when the text is empty
		// and photo is false, so "  " with no photo shows a toast and returns false.
		comment = commentET.getText().toString().trim();
		if (TextUtils.isEmpty(comment) && !photo) {
			showToast("请输入评论内容");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 录音
	 */
	private void initRecord() {
		// Looks up the recording and playback views; the two animations come from the image
		// drawables, and anim_voice is stopped so it stays idle until playback.
		view_etpl_hl = (RelativeLayout) findViewById(R.id.view_etpl_hl);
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
	 * 获取
	 */
	private void getHttp(int page) {
		// Requests one page of comments for content_id under request id 2020; the reply arrives in
		// onNetWorkResponse, case 2020.
		isHttp = true;
		map = null;
		map = new HashMap<String, String>();
		map.put("content_id", content_id);
		map.put("page", Integer.toString(page));
		new NetWorkTask(this, 2020).execute(2020, map, 1);
	}

	/**
	 *评论提交
	 */
	private void sendHttp() {
		// Builds a multipart post. Voice and image are added only if their files exist; then the
		// text fields go in, with pid for a reply or content_user_id for a new comment, and both
		// kinds go to UrlStrings.getUrl(2021).
		AjaxParams params = new AjaxParams();

		if (file_upload != null && file_upload.exists()) {
			try {
				params.put("voice", file_upload);
				params.put("voice_len", voice_len);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (img_file != null && img_file.exists()) {
			try {
				Toast.makeText(getApplicationContext(), "正在提交请稍后...",
						Toast.LENGTH_SHORT).show();
				params.put("img", img_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (isResponse) {
			Log.i("ZXC", "回复");
			Log.i("ZXC", "回复" + pid);

			// The TreeMap keeps the hash input keys in sorted order; only the four text fields go
			// in, never the files.
			TreeMap<String, String> map_md5 = new TreeMap<String, String>();

			isHttp = true;
			params.put("content_id", content_id);
			params.put("comment", comment);
			params.put("comment_user_id", comment_user_id);
			params.put("pid", this.pid);
			// When msg is anything other than "feiEncrypt", null included, the MD5.MD5fh result is
			// added as hbdtmd5.
			if (!"feiEncrypt".equals(msg)) {
				map_md5.put("content_id", content_id);
				map_md5.put("comment", comment);
				map_md5.put("comment_user_id", comment_user_id);
				map_md5.put("pid", this.pid);
				params.put("hbdtmd5", MD5.MD5fh(map_md5));
				map_md5.clear();
			}

			FinalHttp fh = new FinalHttp();
			fh.post(UrlStrings.getUrl(2021), params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String s = (String) t;
							// 提交成功之后
							try {
								// The response counts as success only if its text contains "1001".
								if (s.contains("1001")) {
									showToast("回复成功!");

									// On success the list is emptied, the voice row hidden, the
									// preview cleared, both temp files deleted and the text
									// cleared; request 1707 is sent with u_id and i_id "7", and
									// then the screen finishes.
									allsList.clear();

									ll_play.setVisibility(View.GONE);
									iv_image.setImageBitmap(null);

									if (file_upload != null
											&& file_upload.exists()) {
										file_upload.delete();
									}
									if (img_file != null && img_file.exists()) {
										img_file.delete();
									}

									commentET.setText("");
									Map<String, String> map2 = new HashMap<String, String>();
									map2.put("u_id", comment_user_id);
									map2.put("i_id", "7");
									new NetWorkTask(BMPingLueDialogActivity.this,
											1707).execute(1707, map2, 1);

									finish();
									flag = false;

									if(getCurrentFocus()!=null ){
										InputMethodManager imm = (InputMethodManager) getSystemService(
												INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(getCurrentFocus()
												.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
									}

								} else {
									// On a failed response, flag is reset so the user can send
									// again.
									showToast("提交失败!");
									isHttp = false;
									flag = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								flag = false;
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A transport failure resets flag too, so the send button works again.
							flag = false;
							showToast("网络错误，提交失败!");
						}
					});
		} else {
			// New-comment branch: same fields as a reply, but with content_user_id in place of
			// pid.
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
			fh.post(UrlStrings.getUrl(2021), params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								String result = (String) t;
								if (result.contains("1001")) {
									showToast("提交成功!");

									allsList.clear();

									ll_play.setVisibility(View.GONE);
									iv_image.setImageBitmap(null);

									if (img_file != null && img_file.exists()) {
										img_file.delete();
									}
									if (file_upload != null
											&& file_upload.exists()) {
										file_upload.delete();
									}

									// Reloads page 1 of comments before finishing.
									getHttp(1);
									commentET.setText("");
									Map<String, String> map2 = new HashMap<String, String>();
									map2.put("u_id", comment_user_id);
									map2.put("i_id", "7");
									new NetWorkTask(BMPingLueDialogActivity.this,
											1707).execute(1707, map2, 1);

									flag = false;
									finish();

									if(getCurrentFocus()!=null ){
										InputMethodManager imm = (InputMethodManager) getSystemService(
												INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(getCurrentFocus()
												.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
									}

								} else {
									showToast("提交失败!");
									isHttp = false;
									flag = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								flag = false;
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							showToast("网络错误，提交失败!");
							flag = false;
						}
					});
		}
	}

	/**
	 * Becomes 1 when local playback started while the bound service was playing; the completion
	 * listener checks it and sets it back to 0.
	 */
	private int status = 0;
	private static ApplicationInfo appInfo;

	/**
	 * Runs on the looper of the thread that created the activity. what 1 replaces allsList with
	 * arrayList and builds a new adapter, what 2 appends arrayList to the existing adapter, and
	 * what 3 toggles the emoji panel.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				allsList.clear();
				allsList.addAll(arrayList);
				// initListView creates myAdapter, so a first page must arrive through what 1
				// before any what 2 append uses it.
				initListView();
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				allsList.addAll(arrayList);
				myAdapter.notifyDataSetChanged();
				break;
			case 3:
				showOrHiddenFaceView();
				break;
			}
		};
	};

	private InputMethodManager inputManager;

	private InputMethodManager imm;

	@SuppressLint("NewApi")
	public void addToClipbroad(String contextStr) {
		// Puts the given text on the system clipboard through ClipboardManager.setText.
		ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);//获取剪贴板管理器：
		clip.setText(contextStr); // 复制
	}

	private void initListView() {
		// Creates a fresh adapter over allsList and makes a row tap offer to copy that comment's
		// text.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				Builder builder = new Builder(BMPingLueDialogActivity.this);
				builder.setTitle("确定要复制文字？");
				builder.setPositiveButton("复制",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The click position is shifted down by one before indexing
								// allsList, so list position 1 copies the first comment.
								addToClipbroad(allsList.get(position - 1)
										.getComment());
								showToast("已将评论内容加入到剪切板");
							}
						});
				builder.setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	protected void onResume() {
		// titleManager is set up before super.onResume; the service is bound on every resume and
		// unbound in onStop.
		titleManager.init(this);
		super.onResume();
		connectToNatureService();
	}

	/**
	 * Renders allsList rows and handles each row's delete, reply and image taps.
	 */
	class MyAdapter extends BaseAdapter {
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
			ViewHolder viewHolder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(BMPingLueDialogActivity.this,
						R.layout.mingzui_pinglun_item, null);
				viewHolder = new ViewHolder();

				viewHolder.nameTV = (TextView) convertView
						.findViewById(R.id.mzpl_name);
				viewHolder.comment = (TextView) convertView
						.findViewById(R.id.mzpl_info);
				viewHolder.timeTV = (TextView) convertView
						.findViewById(R.id.mzpl_time);
				viewHolder.headIV = (ImageView) convertView
						.findViewById(R.id.mzpl_img);
				viewHolder.deletePL = (ImageButton) convertView
						.findViewById(R.id.deletePL);
				viewHolder.huifuPL = (ImageButton) convertView
						.findViewById(R.id.huifuPL);
				viewHolder.pl_voice_layout = (RelativeLayout) convertView
						.findViewById(R.id.pl_voice_layout);
				viewHolder.pl_duration = (TextView) convertView
						.findViewById(R.id.pl_duration);
				viewHolder.pl_voice = (ImageView) convertView
						.findViewById(R.id.pl_voice);
				viewHolder.image_display = (ImageView) convertView
						.findViewById(R.id.image_display);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final BMPingLun jiemu = allsList.get(position);
			viewHolder.nameTV.setText(jiemu.getNickname());
			viewHolder.timeTV.setText(DateUtils.getTime(jiemu.getCreate_time()));
			final String id = jiemu.getId();
			String pid = jiemu.getPid();
			final String nickname = jiemu.getNickname();

			// A null pid counts as "0"; any other value adds a reply prefix, e.g. pid "12" with
			// hui_nickname "A" gives "回复@A:" before the comment.
			if (pid == null) {
				pid = "0";
			}
			String hui_nickname = jiemu.getHui_nickname();
			String isBack = "";
			if (!pid.equals("0")) {
				isBack = "回复@" + hui_nickname + ":";
			}

			SpannableString spannableString = faceConversionUtil
					.getExpressionString(BMPingLueDialogActivity.this,
							jiemu.getComment());
			viewHolder.comment.setText(isBack + spannableString);

			// 是否可以删除
			boolean canDelete = false;
			// The delete button is shown only when the comment's author id equals the current user
			// id; INVISIBLE keeps its space in the row.
			if (jiemu.getComment_user_id().equals(comment_user_id)) {
				canDelete = true;
			}
			if (!canDelete) {
				viewHolder.deletePL.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.deletePL.setVisibility(View.VISIBLE);
			}

			// 删除
			viewHolder.deletePL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(BMPingLueDialogActivity.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// A confirmed delete sends request 1701 with type
											// "help" and this row's comment_id; the result is
											// handled in onNetWorkResponse, case 1701.
											map = null;
											map = new HashMap<String, String>();
											map.put("type", "help");
											map.put("comment_id", id);
											new NetWorkTask(
													BMPingLueDialogActivity.this,
													1701).execute(1701, map, 1);
										}
									}).setNegativeButton("取消", null).show();
				}
			});
			// 回复
			viewHolder.huifuPL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replying needs the "islogin" preference; without it LoginActivity opens,
					// otherwise the screen switches to reply mode for this row.
					if (!sp.getBoolean("islogin", false)) {
						Intent intent = new Intent(
								BMPingLueDialogActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						BMPingLueDialogActivity.this.pid = id;
						pName = nickname;
						isResponse = true;
						commentET.requestFocus();
						commentET.setHint("@" + pName);
					}
				}
			});

			// Loads the avatar with bg_photo as the placeholder and 160 passed to the display
			// options.
			ImageLoader.getInstance().displayImage(
					jiemu.getAvatar(),
					viewHolder.headIV,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,
							160));
			final String img = jiemu.getImg();
			// The image view shows only for a non-empty img URL, and tapping it opens
			// ImageActivity with that URL.
			if (img == null || img.equals("")) {
				viewHolder.image_display.setVisibility(View.GONE);
			} else {
				viewHolder.image_display.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img,
						viewHolder.image_display,
						ImageLoaderUtil.getDisplayImageOptions());

				viewHolder.image_display.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", img);
						ActivityTools.goNextActivity(
								BMPingLueDialogActivity.this,
								ImageActivity.class,bundle);
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			TextView nameTV;
			TextView timeTV;
			TextView comment;
			ImageView headIV;
			ImageButton huifuPL;
			ImageButton deletePL;
			RelativeLayout pl_voice_layout;
			TextView pl_duration;
			ImageView pl_voice;
			ImageView image_display;
		}
	}

	@Override
	public void onNetWorkResponse(int id, Object result) {
		// isHttp is cleared for every response, and a null result returns before any case runs.
		isHttp = false;
		message = new Message();
		if (result == null) {
			return;
		}
		switch (id) {
		case 2020:
			String json = (String) result;
			try {
				// A refresh or a plain load stops the pull-to-refresh and replaces the list; a
				// load-more stops the footer and appends. Only status "1001" updates anything, and
				// JSON errors are caught and printed.
				if (isRefresh || !isLoadingMore) {
					listView.stopRefresh();
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("status").equals("1001")) {
						String listJson = jsonObject.getString("list");

						// A TypeToken keeps the generic List<BMPingLun> type so Gson can build the
						// list.
						java.lang.reflect.Type type = new TypeToken<List<BMPingLun>>() {}.getType();
						Gson gson = new Gson();
						List<BMPingLun> tm = gson.fromJson(listJson, type);

						arrayList = new ArrayList<BMPingLun>();//将请求到的数据存入临时集合
						arrayList.addAll(tm);
						isRefresh = false;
						message.what = 1;
						handler.sendMessage(message);
					}

				} else {

					listView.stopLoadMore();
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("status").equals("1001")) {
						String listJson = jsonObject.getString("list");

						java.lang.reflect.Type type = new TypeToken<List<BMPingLun>>() {}.getType();
						Gson gson = new Gson();
						List<BMPingLun> tm = gson.fromJson(listJson, type);

						arrayList = new ArrayList<BMPingLun>();//将请求到的数据存入临时集合
						arrayList.addAll(tm);
						isLoadingMore = false;
						message.what = 2;
						handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1701:
			if (result != null) {
				// A delete succeeds when the result text contains "1001"; the list and the text
				// box are then cleared.
				if (result.toString().contains("1001")) {
					showToast("删除成功!");
					allsList.clear();
					commentET.setText("");
				} else {
					showToast("删除失败!");
				}
			}
			break;
		case 2021:
			if (result != null) {
				// Handles a 2021 result like the direct post callback: toast, clear, send 1707,
				// reset flag and finish.
				if (result.toString().contains("1001")) {
					showToast("提交成功!");
					allsList.clear();
					commentET.setText("");
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("u_id", comment_user_id);
					map2.put("i_id", "7");
					new NetWorkTask(BMPingLueDialogActivity.this, 1707).execute(
							1707, map2, 1);

					flag = false;
					finish();

					if(getCurrentFocus()!=null ){
						InputMethodManager imm = (InputMethodManager) getSystemService(
								INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
					}

				} else {
					isHttp = false;
					showToast("网络错误，提交帮助失败!");
				}
			}
			break;
		case 2022:
			if (result != null) {
				if (result.toString().contains("1001")) {
					showToast("回复成功!");
					allsList.clear();
					commentET.setText("");
					// After a successful reply, the hint goes back to the default and reply mode
					// ends before the screen finishes.
					commentET.setHint("我的评论...");
					this.isResponse = false;

					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("u_id", comment_user_id);
					map2.put("i_id", "7");
					new NetWorkTask(BMPingLueDialogActivity.this, 1707).execute(
							1707, map2, 1);

					flag = false;
					finish();

					if(getCurrentFocus()!=null ){
						InputMethodManager imm = (InputMethodManager) getSystemService(
								INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
					}

				} else {
					showToast("回复失败!");
				}
			}
			break;
		case 1707:
			if (result != null) {
				if (result.toString().contains("1001")) {
					// Request 1707 only shows a toast, when the result contains "1001".
					showToast("恭喜您：获得1铜币");
				}
			}
			break;
		}
	}

	@Override
	public int getId() {
		return 1111;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Looks up the tapped emoji in the adapter of the current page, since all grids share this
		// listener.
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
		if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = commentET.getSelectionStart();
			String text = commentET.getText().toString();
			// Delete key: if the text ends in "]" at the cursor, it removes everything from the
			// last "[" to the cursor; otherwise it removes one character. For "ab[x]" with the
			// cursor at 5 it deletes 2 to 5, leaving "ab", but "ab[x]c" with the cursor at 5
			// removes only "]".
			if (selection > 0) {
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
		// An emoji with a non-empty character is reported to the listener and appended to the end
		// of the text as a face span, not inserted at the cursor.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			if (mListener != null)
				mListener.onCorpusSelected(emoji);
			SpannableString spannableString = faceConversionUtil
					.addFace(this, emoji.getId(), emoji.getCharacter());
			commentET.append(spannableString);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The emoji button toggles the panel, with the keyboard opposite to it: showing the panel
		// hides the keyboard, and hiding the panel shows it.
		case R.id.ib_mzpinglun_hl:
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
		case R.id.ib_picture:
			// 选择图片
			showPhotoDialog(this);
			break;
		case R.id.et_mzpinglun_hl:
			// Tapping the text box closes an open emoji panel so it does not stay open alongside
			// the keyboard.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
				biaoqing.setImageResource(R.drawable.mz_biaoqing);
			}
			break;
		}
	}

	private void showOrHiddenFaceView() {
		// Toggles the panel and the button icon without touching the keyboard; handler message 3
		// calls it.
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			biaoqing.setImageResource(R.drawable.mz_biaoqing);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setFocusable(true);
			biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
		}
	}

	private void hiddenSoftInput() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the input method reports it is active, using the window
		// token of the focused view.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onRefresh() {
		// Sets the flags that make the next 2020 response replace the list from page 1, and
		// empties the buffered page.
		page = 1;
		isRefresh = true;
		isLoadingMore = false;
		arrayList.clear();
	}

	public void onLoadMore() {
		// Moves to the next page and sets the flags that make the next 2020 response append.
		isLoadingMore = true;
		isRefresh = false;
		page++;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// A press outside layout_all hides the keyboard and finishes the dialog, then normal
		// dispatch continues.
		case MotionEvent.ACTION_DOWN:
			if (isShouldHideInput(layout_all, ev)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(layout_all.getWindowToken(), 0);
				}
				finish();
			}
			return super.dispatchTouchEvent(ev);
		}
		// All other actions go first to the window and then to onTouchEvent if the window did not
		// handle them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	private NatureBinder natureBinder;// 后台播放服务的绑定
	/**
	 * Stores the binder once connected; a disconnect leaves the old reference in place, and the
	 * playback code null-checks it.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (NatureBinder) service;
		}
	};

	/**
	 * 连接至后台播放服务
	 */
	private void connectToNatureService() {
		// BIND_AUTO_CREATE starts the service if needed; this runs on every onResume and pairs
		// with unbindService in onStop.
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}

	/**
	 * 判断触摸点是否在给定view之外
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a non-null RelativeLayout is tested. Touches strictly inside its left, right, top
		// and bottom bounds return false, and touches on an edge or outside return true: with left
		// 0 and right 720, x 0 counts as outside. Any other view returns false.
		if (v != null && (v instanceof RelativeLayout)) {
			float leftDistance = v.getLeft();
			float rightDistance = v.getRight();
			float bottomDistance = v.getBottom();
			float topDistance = v.getTop();
			if (event.getX() > leftDistance && event.getX() < rightDistance
					&& event.getY() > topDistance
					&& event.getY() < bottomDistance) {
				// 点击位置在view内不隐藏，否则隐藏
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The app_md5 meta-data value read in onCreate; it decides whether sendHttp adds the hbdtmd5
	 * field.
	 */
	private static String msg;

}
