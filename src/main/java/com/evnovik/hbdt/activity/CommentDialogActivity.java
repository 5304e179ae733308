/*
 * Shows a comment dialog for one content item and posts a text comment or a reply, with an
 * optional recorded voice clip and image, through a multipart FinalHttp request; on a success
 * response it clears its state and closes. The emoji panel is a ViewPager of grid pages built from
 * FaceConversionUtil's lists, padded with a blank page at each end and tracked by a row of dots,
 * and its taps feed the EditText. The send button validates input, sets a submit guard and calls
 * sendHttp. Reply mode (pid and pName) comes from the intent extras or a row's reply button and
 * adds pid and an optional MD5 signature. NetWorkTask results arrive in onNetWorkResponse, which
 * hands parsed comment pages to the Handler for the adapter; the audio service is bound between
 * onResume and onStop.
 */
package com.evnovik.hbdt.activity;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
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
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.view.XListView;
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

public class CommentDialogActivity extends BaseActivity implements INetWorkCallBack, AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	private ArrayList<View> pageViews;
	private FaceConversionUtil faceConversionUtil;
	private InputMethodManager inputManager;
	private ImageButton sendBMIB, ib_close, biaoqing, ib_picture, ib_finish;
	private ImageButton button, ib_voice;
	private EditText commentET;
	/**
	 * comment holds the trimmed text captured by isComment and read later by sendHttp;
	 * comment_user_id is the stored user id, "0" when no id is saved.
	 */
	private String comment_user_id, comment, name;
	private Map<String, String> map, map1, map2;
	private List<BMPingLun> arrayList;
	private SharedPreferences sp, sp_user;
	/**
	 * Index into faceAdapters for the emoji page on screen, which is the ViewPager position minus
	 * the leading blank page.
	 */
	private int current = 0;
	/**
	 * flag is the submit guard: set before sendHttp and cleared in every success, failure and
	 * exception path, so a second tap while it is set only shows a toast. isLoadingMore and
	 * isRefresh choose how a page of comments is merged in onNetWorkResponse.
	 */
	private boolean flag = false, isLoadingMore = false, isRefresh = false;
	private LinearLayout layout_point, ll_record, ll_play;
	private RelativeLayout view_etpl_hl;
	private ImageView iv_recorder;
	private TextView tv_duration;
	private ImageView iv_image, iv_play;
	private AnimationDrawable animationDrawable, anim_record, anim_voice;
	private ViewPager vp_face;
	/**
	 * page is the comment page number sent with request 2020; pageNumber is not read in this
	 * class.
	 */
	private int page = 1, pageNumber = 10;
	private android.os.Message message;
	private String content_id, content_user_id;
	private MyAdapter myAdapter;
	/**
	 * Backing list of MyAdapter; handler message 1 replaces its contents and message 2 appends to
	 * it.
	 */
	private List<BMPingLun> allsList = new ArrayList<BMPingLun>();// 全局评论List
	private String pid;
	private String pName;
	private File file_upload;
	private RelativeLayout layout_all;
	/**
	 * True in reply mode; sendHttp then adds pid and the optional signature instead of
	 * content_user_id.
	 */
	private boolean isResponse = false;
	private int nextInt;
	private String voice_len;
	private ArrayList<ImageView> pointViews;
	private InputMethodManager imm;
	private String img_name;
	private File img_file;
	private ApplicationInfo appInfo;
	/**
	 * Value of the "app_md5" meta-data entry; sendHttp adds the hbdtmd5 signature unless it equals
	 * "feiEncrypt".
	 */
	private String msg;
	private boolean isHttp;
	private View view;
	private Jiemu jiemu;

	private static final String TAG = "BMPingLueActivity";

	/**
	 * Callback for emoji selection; onItemClick calls onCorpusSelected just before appending the
	 * emoji span to the input.
	 */
	public static interface OnCorpusSelectedListener {

		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}

	private OnCorpusSelectedListener mListener;

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Used by the back key: returns true only when the emoji panel was visible and has now been
	 * hidden, so one back press closes the panel instead of the activity.
	 */
	public boolean hideFaceView() {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Builds one 7-column GridView per emoji list, each with its own FaceAdapter kept in
	 * faceAdapters at the same index. With 3 lists pageViews holds 5 views: blank, grid 0, grid 1,
	 * grid 2, blank. Requires emojis, so initIds must run first.
	 */
	private void Init_viewPager() {
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(this);
		// 设置透明背景(这个空的View设置透明背景当滑到手机最左侧时，看上去就像2个表情图标中间有一个空白一样)
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		// The blank page at position 0 shifts every grid page by one, which is why current is
		// always position - 1.
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			// 表情列数为7列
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
		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * 绘制展示点
	 */
	private void Init_Point() {
		// Adds one dot per page, including the two blank pages, so dot indexes match ViewPager
		// positions; the edge dots are hidden and dot 1 starts selected. Needs pageViews and
		// layout_point to exist.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			Log.v("123", pageViews.size() + "");
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			// Dot size and margins are raw pixel values, not density-scaled.
			layout_point.addView(imageView, layoutParams);
			// 把两个边缘假页面的小白点去掉
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			// 默认把第一个假页面后面的那个表情展示页的小白点设置为选中状态
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	// 填充数据
	private void Init_Data() {
		// Attaches the pages and starts on position 1, the first real grid, so current starts at
		// 0; needs pointViews from Init_Point for the page-change callback.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		// 默认显示第一页表情
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int j) {
			}

			// Position 0 or the last position is a blank page, so the pager is pushed back one
			// page inward; that setCurrentItem fires this callback again and sets current and the
			// dot for the real page. With 5 pages, landing on 4 moves to 3 and current becomes 2.
			public void onPageSelected(int position) {
				current = position - 1;
				// 绘制小圆点
				draw_Point(position);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法实现跳转.
						// 默认把第二个表情展示页的小白点设置为选中状态
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(position - 1);// 倒数第二屏
						// 默认把倒数第二个表情展示页的小白点设置为选中状态
						pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}

			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * 绘制小圆点
	 * 
	 * @param index
	 *            当前被选中的小圆点
	 */

	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the left blank page; the last dot, for the right
		// blank page, is also reset but stays hidden.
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
		// Back first closes an open emoji panel and consumes the event; otherwise normal back
		// handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (this.hideFaceView())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglunbm_dialog_layout_hl);

		// Reads the manifest meta-data that decides whether replies get a signature; if the lookup
		// fails msg stays null, which counts as not equal to "feiEncrypt".
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// 签名信息
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		comment_user_id = sp.getString("id", "0");
		// The image file name is fixed per launch from the current time in milliseconds; sendHttp
		// attaches the image only if a file exists at this cache path.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);

		// Order matters: initRecord finds ll_play before initIds sets its click listener, initIds
		// loads emojis and the panel views before Init_viewPager, Init_Point and Init_Data use
		// them.
		initRecord();
		initIds();
		Init_viewPager();
		Init_Point();
		Init_Data();

		// A pid extra starts the dialog in reply mode, with the hint showing "@" and the target
		// nickname.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String id = bundle.getString("pid");
		String nickname = bundle.getString("pName");
		if (id != null) {
			this.pid = id;
			this.pName = nickname;
			isResponse = true;
			commentET.setHint("@" + pName);

			Log.i("ZXC--pinglun--pid", pid);
		}
	}

	/**
	 * Loads emoji data, reads the content ids from the extras and wires the input, close, send,
	 * emoji, picture and voice-preview controls.
	 */
	private void initIds() {
		faceConversionUtil = new FaceConversionUtil();
		faceConversionUtil.getFileText(getApplication());
		emojis = faceConversionUtil.emojiLists;

		Bundle bundle = this.getIntent().getExtras();
		content_id = bundle.getString("content_id");
		content_user_id = bundle.getString("content_user_id");

		commentET = (EditText) findViewById(R.id.et_mzpinglun_hl);
		commentET.setOnClickListener(this);
		commentET.setFocusable(true);
		commentET.setFocusableInTouchMode(true);
		commentET.requestFocus();
		inputManager = (InputMethodManager) commentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 延迟弹出软键盘
		Timer timer = new Timer();
		// Shows the keyboard after 500 ms, giving the window time to attach so showSoftInput has a
		// focused view to target; the task runs on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputManager.showSoftInput(commentET, 0);
			}
		}, 500);
		sendBMIB = (ImageButton) findViewById(R.id.bmpl_ok);
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		ib_finish.setVisibility(View.GONE);
		ib_close.setVisibility(View.VISIBLE);
		// Closes with a slide animation and hides the keyboard if a view still holds focus.
		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		sendBMIB.requestFocus();
		sendBMIB.setVisibility(View.VISIBLE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Empty or whitespace-only text stops here with a toast. Otherwise the guard is set, the
		// request is sent, the keyboard is toggled away and the emoji panel is hidden.
		sendBMIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isComment()) {
					if (!flag) {
						flag = true;
						sendHttp();
						// 隐藏键盘
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						if (view.getVisibility() == View.VISIBLE) {
							view.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(getApplicationContext(), "正在提交请稍后...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// view is the emoji panel container that the click, back-key and toggle handlers show and
		// hide.
		view = this.findViewById(R.id.ll_facechoose_bmhl);
		vp_face = (ViewPager) findViewById(R.id.vp_contains_bmhl);
		layout_point = (LinearLayout) findViewById(R.id.iv_image_pl_bmhl);

		biaoqing = (ImageButton) findViewById(R.id.ib_mzpinglun_hl);
		biaoqing.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.lv_mzpinglun_hls);
		listView.setVisibility(View.GONE);

		ib_picture = (ImageButton) findViewById(R.id.ib_picture);
		ib_picture.setOnClickListener(this);

		// Plays the recorded clip, if a file exists, through a new MediaPlayer prepared
		// asynchronously; the voice animation runs until playback completes.
		ll_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file_upload != null && file_upload.exists()) {
					final MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						player.setDataSource(file_upload.getAbsolutePath());
						player.prepareAsync();
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								anim_voice.start();
								// status 1 records that the bound service was playing when the
								// preview started and was sent playControl(0, 0); only then does
								// completion send playControl(0, 0) again and reset status to 0.
								if (natureBinder != null && natureBinder.isPlaying()) {// 先暂停
									status = 1;// 正在播放
									natureBinder.playControl(0, 0);
								}
							}
						});
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Each preview creates its own player, so it is released here once
								// the clip ends.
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
		// Delegates to the base class with this dialog's image view and file name so a picked or
		// captured image can be shown and saved.
		showResult(requestCode, resultCode, data, 3, 2, iv_image, 0, img_name);
	}

	/**
	 * Stores the trimmed text in comment as a side effect; sendHttp reads that field, so this must
	 * run before it.
	 */
	private boolean isComment() {
		comment = commentET.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			showToast("请输入评论内容");
			return false;
		}
		return true;
	}

	// 初始化语音控件
	private void initRecord() {
		// Finds the voice and image views; the two AnimationDrawables come from the image views'
		// drawables, so those drawables must be animation lists in the layout.
		view_etpl_hl = (RelativeLayout) this.findViewById(R.id.view_etpl_hl);
		ll_record = (LinearLayout) this.findViewById(R.id.ll_record);
		ll_play = (LinearLayout) this.findViewById(R.id.ll_play);
		iv_recorder = (ImageView) this.findViewById(R.id.iv_recorder);
		tv_duration = (TextView) this.findViewById(R.id.tv_duration);
		iv_play = (ImageView) this.findViewById(R.id.iv_play);
		anim_record = (AnimationDrawable) iv_recorder.getDrawable();
		anim_voice = (AnimationDrawable) iv_play.getDrawable();
		anim_voice.stop();
		iv_image = (ImageView) this.findViewById(R.id.iv_image);
	}

	/**** 发送网络请求 ****/
	private void getHttp(int page) {
		// Requests one page of comments for content_id as request 2020; the result is handled in
		// the 2020 branch of onNetWorkResponse.
		isHttp = true;
		map = null;
		map = new HashMap<String, String>();
		map.put("content_id", content_id);
		map.put("page", Integer.toString(page));
		new NetWorkTask(this, 2020).execute(2020, map, 1);
	}

	/**** 发送网络请求 ****/
	private void sendHttp() {
		// Attaches the voice file with its length and the image file only when those files exist,
		// so a text-only comment sends just the form fields.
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
				Toast.makeText(getApplicationContext(), "正在提交请稍后...", Toast.LENGTH_SHORT).show();
				params.put("img", img_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reply mode posts content_id, comment, comment_user_id and pid; non-reply mode posts
		// content_user_id instead of pid and no signature. Both branches post to the request 2021
		// URL.
		if (isResponse) {
			Log.i("ZXC", "回复");
			Log.i("ZXC", "回复" + pid);
			// A TreeMap iterates its keys in sorted order, so the signature input does not depend
			// on the order the fields are added.
			TreeMap<String, String> map = new TreeMap<String, String>();
			isHttp = true;
			params.put("content_id", content_id);
			params.put("comment", comment);
			params.put("comment_user_id", comment_user_id);
			params.put("pid", pid);
			if (!"feiEncrypt".equals(msg)) {
				map.put("content_id", content_id);
				map.put("comment", comment);
				map.put("comment_user_id", comment_user_id);
				map.put("pid", pid);
				params.put("hbdtmd5", MD5.MD5fh(map));
				map.clear();
			}
			FinalHttp fh = new FinalHttp();
			fh.post(UrlStrings.getUrl(2021),
					params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String s = (String) t;
							try {
								// Success is any response string containing "1001". Temp voice and
								// image files are deleted, the input is cleared, request 1707 is
								// sent with the user id, and the dialog closes.
								if (s.contains("1001")) {
									showToast("回复成功!");
									allsList.clear();
									ll_play.setVisibility(View.GONE);
									iv_image.setImageBitmap(null);
									if (file_upload != null && file_upload.exists()) {
										file_upload.delete();
									}
									if (img_file != null && img_file.exists()) {
										img_file.delete();
									}
									commentET.setText("");
									Map<String, String> map2 = new HashMap<String, String>();
									map2.put("u_id", comment_user_id);
									map2.put("i_id", "7");
									new NetWorkTask(CommentDialogActivity.this, 1707).execute(
											1707,
											map2, 1);
									finish();
									flag = false;
									if (getCurrentFocus() != null) {
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
												.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
														InputMethodManager.HIDE_NOT_ALWAYS);
									}
								} else {
									// On failure the guard is cleared so the user can resend with
									// the same text and attachments.
									showToast("提交失败!");
									isHttp = false;
									flag = false;
								}
							} catch (Exception e) {
								// Any exception during success handling also clears the guard, so
								// the send button is not locked.
								e.printStackTrace();
								flag = false;
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							flag = false;
							showToast("网络错误，提交失败!");
						}
					});
		} else {
			params.put("content_id", content_id);
			params.put("comment", comment);
			params.put("comment_user_id", comment_user_id);
			params.put("content_user_id", content_user_id);
			FinalHttp fh = new FinalHttp();
			fh.post(UrlStrings.getUrl(2021),
					params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								String s = (String) t;
								if (s.contains("1001")) {
									showToast("提交成功!");
									allsList.clear();
									ll_play.setVisibility(View.GONE);
									iv_image.setImageBitmap(null);
									if (img_file != null && img_file.exists()) {
										img_file.delete();
									}
									if (file_upload != null && file_upload.exists()) {
										file_upload.delete();
									}
									// Unlike the reply branch, a successful top-level comment also
									// requests page 1 of comments before the dialog finishes.
									getHttp(1);
									commentET.setText("");
									Map<String, String> map2 = new HashMap<String, String>();
									map2.put("u_id", comment_user_id);
									map2.put("i_id", "7");
									new NetWorkTask(CommentDialogActivity.this, 1707).execute(
											1707,
											map2, 1);
									flag = false;

									finish();

									if (getCurrentFocus() != null) {
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
												.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
														InputMethodManager.HIDE_NOT_ALWAYS);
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
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							showToast("网络错误，提交失败!");
							flag = false;
						}
					});
		}
	}

	@Override
	public int getId() {
		return 1111;
	}

	/**
	 * 把评论内容复制到剪切板中
	 * */
	@SuppressLint("NewApi")
	public void addToClipbroad(String contextStr) {
		// Replaces the clipboard's current text with the given string.
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(contextStr);
	}

	/** listview 适配器 **/
	private void initListView() {
		// Creates a new adapter over allsList each time it runs; handler message 1 calls it on
		// every refresh.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CommentDialogActivity.this);
				builder.setTitle("确定要复制文字？");
				builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped position is shifted down by one before indexing allsList, so
						// row 1 maps to the first comment.
						addToClipbroad(allsList.get(position - 1).getComment());
						showToast("已将评论内容加入到剪切板");
					}
				});

				builder.setNegativeButton("取消", null).show();
			}
		});
	}

	/***************** 音频播放服务开始 *******************/
	private int status = 0;
	/**
	 * Set when the MediaPlayerService binding connects; it stays null until then, and the voice
	 * preview checks for null before using it.
	 */
	private MediaPlayerService.NatureBinder natureBinder;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (MediaPlayerService.NatureBinder) service;
		}
	};

	@Override
	protected void onResume() {
		// Binding in onResume and unbinding in onStop gives one bind per time the dialog is in the
		// foreground.
		titleManager.init(this);
		super.onResume();
		connectToNatureService();// 这里既连接音频服务
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Clears the busy flag first; a null response does nothing else, and each call builds a
		// new Message because a sent Message cannot be reused.
		isHttp = false;
		message = new android.os.Message();
		if (response != null) {
			switch (requestId) {
				case 2020 :
					String jsonString = (String) response;
					try {
						// A refresh, or any load that is not a load-more, replaces the list
						// (message 1); a load-more appends (message 2). A status other than "1001"
						// sends no message, so the list stays as it was.
						if (isRefresh || !isLoadingMore) {
							listView.stopRefresh();
							JSONObject object0 = new JSONObject(jsonString);
							if (object0.getString("status").equals("1001")) {
								String json_list = object0.getString("list");
								Gson gson = new Gson();
								List<BMPingLun> tmp = gson.fromJson(json_list, new TypeToken<List<BMPingLun>>() {
								}.getType());
								arrayList = new ArrayList<BMPingLun>();
								arrayList.addAll(tmp);
								isRefresh = false;
								message.what = 1;// 刷新
								handler.sendMessage(message);
							}
						} else {
							// The 2020 paths end the list's refresh or load-more indicator before
							// parsing, so it stops even if parsing throws.
							listView.stopLoadMore();
							JSONObject object0 = new JSONObject(jsonString);
							if (object0.getString("status").equals("1001")) {
								String json_list = object0.getString("list");
								Gson gson = new Gson();
								List<BMPingLun> tmp = gson.fromJson(json_list, new TypeToken<List<BMPingLun>>() {
								}.getType());
								arrayList = new ArrayList<BMPingLun>();
								arrayList.addAll(tmp);
								isLoadingMore = false;
								message.what = 2;// 加载更多
								handler.sendMessage(message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Same success flow as sendHttp's callbacks for results delivered through
				// NetWorkTask: a "1001" response clears the input, sends request 1707 and closes
				// the dialog.
				case 2021 :
					if (response != null) {
						if (response.toString().contains("1001")) {
							showToast("提交成功!");
							allsList.clear();
							commentET.setText("");
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("u_id", comment_user_id);
							map2.put("i_id", "7");
							new NetWorkTask(this, 1707).execute(1707, map2, 1);
							flag = false;
							finish();
							if (getCurrentFocus() != null) {
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						} else {
							isHttp = false;
							showToast("网络错误，提交帮助失败!");
						}
					}
					break;
				case 2022 :
					// 评论成功,获取积分
					if (response != null) {
						// Reply success also leaves reply mode and restores the default hint
						// before closing.
						if (response.toString().contains("1001")) {
							showToast("回复成功!");
							allsList.clear();
							commentET.setText("");
							commentET.setHint("我的评论...");
							isResponse = false;
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("u_id", comment_user_id);
							map2.put("i_id", "7");
							new NetWorkTask(this, 1707).execute(1707, map2, 1);
							flag = false;
							finish();
							if (getCurrentFocus() != null) {
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						} else {
							showToast("回复失败!");
						}
					}
					break;
				// Delete result for request 1701; a success clears allsList and the input.
				case 1701 :
					if (response != null) {
						if (response.toString().contains("1001")) {
							showToast("删除成功!");
							allsList.clear();
							commentET.setText("");
						} else {
							showToast("删除失败!");
						}
					}
					break;

				// A "1001" response to request 1707 only shows a toast.
				case 1707 :
					if (response != null) {
						if (response.toString().contains("1001")) {
							showToast("恭喜您：获得1铜币");
						}
					}
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Created when the activity is constructed, so it is tied to the main thread's looper and its
	 * list updates run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Message 1 swaps in the fresh page and reinstalls the adapter; message 2 appends
				// the next page to the same adapter.
				case 1 :
					allsList.clear();
					allsList.addAll(arrayList);
					initListView();
					myAdapter.notifyDataSetChanged();
					break;
				case 2 :
					allsList.addAll(arrayList);
					myAdapter.notifyDataSetChanged();
					break;
				// Message 3 toggles the emoji panel without touching the keyboard.
				case 3 :
					showOrHiddenFaceView();
					break;
				default :
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the grid on the current page, so current must match the page on screen
		// or the wrong emoji is read.
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
		// 如果点击了最后一个回退按钮,则调用删除键事件
		if (emoji.getId() == R.drawable.face_del_icon) {
			// The emoji-span removal only runs when the text after the caret is exactly "]",
			// meaning the caret is at the end right after a "]". For "hi[smile]" with the caret at
			// 9, substring(8) is "]", the last "[" is at 2, and delete(2, 9) leaves "hi".
			int selection = commentET.getSelectionStart();// 获取光标所在位置，也就是起始位置
			String text = commentET.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);// 获取光标上一位置往后的所有字符串
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {// 最后一位是 ] 符号
					int start = text.lastIndexOf("[");// 获取[在text中的位置
					int end = selection;// 选择上一步获取的起始位置
					commentET.getText().delete(start, end);// 删除所选内容
					return;
				}
				// Otherwise one character before the caret is removed; with the caret at 0 nothing
				// is deleted.
				commentET.getText().delete(selection - 1, selection);// 删除前一位
			}
		}
		// Only emojis with a non-empty character are inserted; the listener is told first, then
		// the span built from the emoji's drawable id is appended at the end of the text.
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
			case R.id.ib_mzpinglun_hl :
				// The emoji button switches between the panel and the keyboard, updating its icon
				// to match.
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
			case R.id.ib_picture :
				showPhotoDialog(this);// 选择相册 或 照相
				break;
			// Tapping the input closes an open emoji panel so the keyboard has room.
			case R.id.et_mzpinglun_hl :
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					biaoqing.setImageResource(R.drawable.mz_biaoqing);
				}
				break;
			default :
				break;
		}
	}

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

	private void hiddenSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only if the input method reports itself active; this uses the
		// currently focused view's window token.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and marks a refresh so the next 2020 response replaces the list.
		page = 1;
		isRefresh = true;
		isLoadingMore = false;
		arrayList.clear();
	}

	@Override
	public void onLoadMore() {
		// Marks a load-more and moves to the next page so the next 2020 response is appended.
		isLoadingMore = true;
		isRefresh = false;
		page++;
	}

	/**
	 * Row adapter over allsList; each row shows author, time, emoji-rendered text, avatar,
	 * optional image, and reply and delete buttons.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the tag, so every field that depends on
			// the item must be set on each call.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(CommentDialogActivity.this, R.layout.mingzui_pinglun_item, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.mzpl_name);
				viewHolder.comment = (TextView) convertView.findViewById(R.id.mzpl_info);
				viewHolder.timeTV = (TextView) convertView.findViewById(R.id.mzpl_time);
				viewHolder.headIV = (ImageView) convertView.findViewById(R.id.mzpl_img);
				viewHolder.deletePL = (ImageButton) convertView.findViewById(R.id.deletePL);
				viewHolder.huifuPL = (ImageButton) convertView.findViewById(R.id.huifuPL);

				viewHolder.pl_voice_layout = (RelativeLayout) convertView.findViewById(R.id.pl_voice_layout);
				viewHolder.pl_duration = (TextView) convertView.findViewById(R.id.pl_duration);
				viewHolder.pl_voice = (ImageView) convertView.findViewById(R.id.pl_voice);
				viewHolder.image_display = (ImageView) convertView.findViewById(R.id.image_display);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final BMPingLun bmPingLun = allsList.get(position);
			viewHolder.nameTV.setText(bmPingLun.getNickname());
			viewHolder.timeTV.setText(DateUtils.getTime(bmPingLun.getCreate_time()));
			final String id = bmPingLun.getId();
			String pid__ = bmPingLun.getPid();

			final String nickname = bmPingLun.getNickname();
			// A null pid is treated as "0", a top-level comment; any other value adds a "reply
			// @nickname:" prefix to the text.
			if (pid__ == null) {
				pid__ = "0";
			}
			String hui_nickname = bmPingLun.getHui_nickname();

			String isBack = "";
			if (!pid__.equals("0")) {
				isBack = "回复@" + hui_nickname + ":";
			}
			// 将评论中的字符串自行转化为表情图片
			SpannableString spannableString = faceConversionUtil.getExpressionString(CommentDialogActivity.this, bmPingLun.getComment());
			viewHolder.comment.setText(isBack + spannableString);

			boolean canDelete;
			// The delete button shows only on comments whose author id equals the stored user id;
			// INVISIBLE keeps the row layout the same either way.
			if (bmPingLun.getComment_user_id().equals(comment_user_id)) {
				canDelete = true;
			} else {
				canDelete = false;
			}

			if (!canDelete) {
				viewHolder.deletePL.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.deletePL.setVisibility(View.VISIBLE);
			}

			viewHolder.deletePL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(CommentDialogActivity.this).setTitle("确定要删除这条评论吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							map = null;
							map = new HashMap<String, String>();
							map.put("type", "help");
							map.put("comment_id", id);// 评论id
							// Sends request 1701 with the comment id and type "help"; the result
							// is handled in onNetWorkResponse.
							new NetWorkTask(CommentDialogActivity.this, 1701).execute(1701, map, 1);
						}
					}).setNegativeButton("取消", null).show();
				}
			});

			viewHolder.huifuPL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Users who are not logged in go to LoginActivity; logged-in users switch the
					// dialog into reply mode for this row's comment.
					if (!sp.getBoolean("islogin", false)) {
						Intent intent = new Intent(CommentDialogActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						pid = id;
						pName = nickname;
						isResponse = true;
						commentET.requestFocus();
						commentET.setHint("@" + pName);
					}

				}
			});

			// Avatar is loaded with the base placeholder and a size argument of 160.
			ImageLoader.getInstance().displayImage(bmPingLun.getAvatar(), viewHolder.headIV, ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 80 * 2));

			final String img = bmPingLun.getImg();
			// A non-empty image URL shows the thumbnail and opens ImageActivity with the URL on
			// tap; otherwise the view is hidden so a recycled row does not keep an earlier item's
			// image.
			if (img != null && !img.equals("")) {// 评论有图片
				viewHolder.image_display.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img, viewHolder.image_display, ImageLoaderUtil.getDisplayImageOptions());
				viewHolder.image_display.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", img);
						ActivityTools.goNextActivity(CommentDialogActivity.this, ImageActivity.class, bundle);
					}
				});
			} else {
				viewHolder.image_display.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds the row's views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			TextView nameTV, comment, timeTV;
			ImageView headIV;
			ImageButton huifuPL, deletePL;
			RelativeLayout pl_voice_layout;
			TextView pl_duration;
			ImageView pl_voice, image_display;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// A press outside layout_all hides the keyboard and closes the dialog; the press
				// is still dispatched normally afterwards.
				if (isShouldHideInput(layout_all, ev)) {
					InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(layout_all.getWindowToken(), 0);
					}
					finish();
				}
				return super.dispatchTouchEvent(ev);
		}
		// 先交给窗口分发，未处理时交给 onTouchEvent
		if (getWindow().superDispatchTouchEvent(ev)) {
			// For every action other than ACTION_DOWN the window gets the event first, and
			// onTouchEvent only sees it if the window did not consume it.
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 绑定启动音频服务
	 */
	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	// 判断触摸点是否在 v 的范围之外
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only RelativeLayout views are tested; anything else returns false. The event's
		// coordinates are compared with the view's left, top, right and bottom in its parent.
		// Inequalities are strict, so with left 0 and right 1080 a touch at x = 1080 counts as
		// outside.
		if (v != null && (v instanceof RelativeLayout)) {
			float left = v.getLeft();
			float right = v.getRight();
			float bottom = v.getBottom();
			float top = v.getTop();
			if ((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
