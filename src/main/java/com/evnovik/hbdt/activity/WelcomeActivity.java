/*
 * Shows a splash screen with either a cached, previously downloaded ad image or a bundled default,
 * then moves to a navigation screen on first launch or to the main screen otherwise. onCreate
 * loads the cached image named by the "sps" preference. onResume requests fresh ad data and builds
 * the handler that the request callbacks use to start either a fade with a countdown (init) or a
 * zoom animation (initImage). A 50 ms ticker fills the skip button while a timer task or the
 * animation end performs the jump. The shared isIntent flag stops that automatic jump once a tap
 * has already navigated, and a tap on the ad passes the response's ad fields on in a Bundle.
 */
package com.evnovik.hbdt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.db.News;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.view.GifView;
import com.evnovik.hbdt.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/***
 * 
 * 欢迎页
 * 
 */
public class WelcomeActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout activity_welcome_id;
	/**
	 * Created once per activity and reused by both countdown paths, while timer_skip is recreated
	 * each time a countdown starts.
	 */
	private Timer timer = new Timer();
	private ImageView welocome_image;
	private AnimationUtils utils;
	private TimerTask task;
	private Bitmap mBitmap;
	/**
	 * Set by any tap so that the timed task and the animation-end listener no longer navigate.
	 */
	private boolean isIntent = false;
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * Last downloaded ad URL from the "sps" preference; empty means no cached ad and selects the
	 * plain fade path in the handler.
	 */
	private String oldImageUrl = "";
	private String time;
	private SharedPreferences sp2, sps;
	/**
	 * Message code understood by the handler built in onResume.
	 */
	private static final int IMAGE_STYLE = 10;
	private Handler mHandler;
	private Timer timer_skip;
	private TimerTask task_skip;
	private RoundProgressBar skip;
	/**
	 * Skip-button fill from 0 toward 100, advanced on the ticker's timer thread.
	 */
	private float progress;
	private String style;
	private GifView gif;
	private String imageType;
	private String id, type, oprah, json_4, type_4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp2 = getSharedPreferences("mt", Context.MODE_PRIVATE);
		News news = new News(getApplicationContext());
		news.updateStateToZero();
		// When the system only brought an existing task to the front, the splash finishes at once
		// instead of showing again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.finish();
		} else {
			setContentView(R.layout.activity_welcome);
			sps = getSharedPreferences("mt", Context.MODE_PRIVATE);
			asyncBitmapLoader = new AsyncBitmapLoader();
			activity_welcome_id = (RelativeLayout) this
					.findViewById(R.id.activity_welcome_id);
			welocome_image = (ImageView) this
					.findViewById(R.id.welocome_image);
			welocome_image.setOnClickListener(this);
			gif = (GifView) this.findViewById(R.id.gif_image);
			gif.setOnClickListener(this);
			skip = (RoundProgressBar) findViewById(R.id.skip);
			skip.setOnClickListener(this);
			// 欢迎页广告相关
			oldImageUrl = sps.getString("sps", "");
			style = sps.getString("sytle", "");

			// With no dot, lastIndexOf gives -1, so the whole URL becomes the type; for
			// ".../a.jpg" it gives "jpg", which the handler compares against.
			imageType = oldImageUrl.substring(oldImageUrl.lastIndexOf(".") + 1);
			if (oldImageUrl.equals("")) {
				welocome_image.setImageResource(R.drawable.start_page_android);
			} else {
				// Text after the last slash, e.g. "a.jpg", is the file name looked up in the local
				// folder.
				String fileName = oldImageUrl.substring(
						oldImageUrl.lastIndexOf("/") + 1, oldImageUrl.length());

				File file = new File("mnt/sdcard/test/" + fileName);
				if (file.exists()) {
					mBitmap = BitmapFactory.decodeFile(
							"mnt/sdcard/test/" + fileName, null);
					welocome_image.setImageBitmap(mBitmap);
				} else {
					welocome_image.setImageResource(R.drawable.start_page_android);
					// Clearing the key makes the handler treat this launch as having no cached ad.
					sps.edit().putString("sps", "").commit();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void dowimage() {
		FinalHttp http = new FinalHttp();
		// Timeout in milliseconds; a failure posts IMAGE_STYLE so the countdown still starts.
		http.configTimeout(3000);
		String url = "http://app.startpage.example/web/index.php?r=/mobileapi/service/start_page";
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(IMAGE_STYLE);
			}

			@Override
			public void onSuccess(final String json) {
				super.onSuccess(json);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject("" + json);
					final String res = jsonObject.optString("img_url");
					// These four reads share one try, so a missing key leaves it and the keys
					// after it in this group unassigned, while the separately wrapped fields below
					// are still read.
					try {
						id = jsonObject.getString("id");
						type = jsonObject.getString("type");
						time = jsonObject.getString("time");
						style = jsonObject.getString("style");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						oprah = jsonObject.getString("oprah");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						json_4 = jsonObject.getString("json_4");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						type_4 = jsonObject.getString("type_4");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!style.isEmpty()) {
						sps.edit().putString("style", style).commit();
					}
					// A GIF is shown at once only if it is already cached; otherwise the default
					// image shows this time and the download serves a later launch.
					if (res.substring(res.lastIndexOf(".") + 1).equals("gif")) {
						String fileName = res.substring(res.lastIndexOf("/") + 1,
								res.length());
						File file = new File(
								"mnt/sdcard/test/" + fileName);
						if (file.exists()) {// 有就直接设置显示
							gif.setVisibility(View.VISIBLE);
							welocome_image.setVisibility(View.GONE);
							gif.setMovieResource(file);
						} else { // 如果不存在则先下载在显示
							gif.setVisibility(View.GONE);
							welocome_image.setVisibility(View.VISIBLE);
							welocome_image.setImageResource(R.drawable.start_page_android);
							final String imageUrl = res;
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 下载图片
									AsyncGifDrawableLoader.downloadGif(imageUrl);
								}
							}).start();
						}
					} else {
						gif.setVisibility(View.GONE);
						welocome_image.setVisibility(View.VISIBLE);
						final String imageUrl = res;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Downloads only when the URL changed, then records it so the next
								// onCreate can load the file.
								if (!imageUrl.equals(sps.getString("sps", ""))) {
									// 下载图片
									AsyncGifDrawableLoader.downloadGif(imageUrl);
									sps.edit().putString("sps", imageUrl).commit();
								}
							}
						}).start();
					}
					Message msg = new Message();
					msg.what = IMAGE_STYLE;
					msg.obj = style;
					// Called directly rather than sent, so the countdown starts inside this
					// callback before it returns.
					mHandler.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					init();
				}
			}
		});
	}

	private void setSkipLoading(String times) {
		// Number of 50 ms ticks in the delay: "2" gives 2*1000/50 = 40 ticks, each adding 100/40 =
		// 2.5, so the bar reaches 100 when the jump fires.
		final float count = Integer.valueOf(times) * 1000 / 50;// 设置跳过计时器
		progress = 0;
		timer_skip = new Timer();
		task_skip = new TimerTask() {
			@Override
			public void run() {
				progress += 100.0 / count;
				System.out.println(progress);
				Log.e("progress", "progress=" + progress);
				skip.setProgress(progress);// 设置跳过计时器
			}
		};
		// Fixed-rate ticks every 50 ms starting now, run on the timer's own thread.
		timer_skip.scheduleAtFixedRate(task_skip, Calendar.getInstance()
				.getTime(), 50);// 设置跳过计时器

		// Runs once after the full delay; it is stored in the task field, which initImage also
		// schedules.
		task = new TimerTask() {
			@Override
			public void run() {
				if (timer_skip != null) {
					timer_skip.cancel(); // 结束计时进度
				}
				// 如果没有进入广告界面则直接执行正常流程
				if (!isIntent) {
					// 是否是第一次进入 如果是第一次 则跳到导航界面
					if (sp2.getBoolean("isfirst", true)) {
						ActivityTools.goNextActivity(WelcomeActivity.this,
								NavigationActivity.class);
						WelcomeActivity.this.finish();
					} else {
						ActivityTools.goNextActivityInNewTask(
								WelcomeActivity.this, MainFragmentActivity.class);
						WelcomeActivity.this.finish();
					}
				}
			}
		};
		// This Timer and timer_skip are cancelled in onDestroy. A pending jump is dropped when the
		// activity is destroyed first.
		timer.schedule(task, Integer.valueOf(times) * 1000);
	}

	private void init() {
		try {
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1000);
			activity_welcome_id.setAnimation(animation);
			System.out.println(time + "时间~~~~~~");

			String times;
			// A missing or empty time from the server falls back to two seconds.
			if (time != null && !time.equals("")) {
				times = time;
			} else {
				times = "2";
			}
			setSkipLoading(times);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initImage() {
		welocome_image.setImageBitmap(mBitmap);
		// Zooms from 100% to 120% about the image centre; fillAfter keeps the enlarged frame after
		// the animation ends.
		ScaleAnimation a = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		a.setFillAfter(true);

		String times;
		if (time != null && !time.equals("")) {
			times = time;
		} else {
			times = "2";
		}
		final float count = Integer.valueOf(times) * 1000 / 50;// 设置跳过计时器
		progress = 0;
		timer_skip = new Timer();
		task_skip = new TimerTask() {
			@Override
			public void run() {
				progress += 100.0 / count;
				System.out.println(progress);
				Log.e("progress", "progress=" + progress);
				skip.setProgress(progress);// 设置跳过计时器
			}
		};
		timer_skip.scheduleAtFixedRate(task_skip, Calendar.getInstance()
				.getTime(), 50);// 设置跳过计时器

		// 延迟time时间后执行跳转任务
		if (task != null) {
			// Schedules only when setSkipLoading has already created task; in this path the
			// animation end is the other trigger for the jump.
			timer.schedule(task, Integer.valueOf(times) * 1000);
		}
		// 动画播放完毕后跳转
		a.setDuration(Integer.valueOf(times) * 1000);
		a.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (timer_skip != null) {
					timer_skip.cancel(); // 结束计时进度
				}
				// 如果没有进入广告界面则直接执行正常流程
				if (!isIntent) {
					// 是否是第一次进入 如果是第一次 则跳到导航界面
					if (sp2.getBoolean("isfirst", true)) {
						ActivityTools.goNextActivity(WelcomeActivity.this,
								NavigationActivity.class);
						WelcomeActivity.this.finish();
					} else {
						ActivityTools.goNextActivityInNewTask(
								WelcomeActivity.this, MainFragmentActivity.class);
						WelcomeActivity.this.finish();
					}
				}
			}
		});
		welocome_image.startAnimation(a);

	}

	@Override
	public int getId() {
		// Constant answer to the BaseActivity hook.
		return 0;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onResume() {
		super.onResume();
		// The request is issued before mHandler is assigned below; its callbacks use mHandler when
		// they arrive.
		dowimage();
		MobclickAgent.onPageStart("欢迎页");
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case IMAGE_STYLE:
					if (oldImageUrl.equals("")) {
						init();
					} else {
						// Only a cached JPEG with style "1" gets the zoom; any other cached type,
						// e.g. "gif" or "png", gets the fade.
						if (style.equals("1") && imageType.equals("jpg")) {
							initImage();
						} else {
							init();
						}
					}

					break;

				default:
					break;
				}

			}

		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the page-start and resume calls in onResume.
		MobclickAgent.onPageEnd("欢迎页");
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (timer_skip != null) {
			timer_skip.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welocome_image:
			// Marks the exit as taken so that the timer task and the animation end do nothing.
			isIntent = true;
			// Ad fields hold whatever the last response supplied and stay null when their keys
			// were absent.
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("id", id);
			bundle.putString("oprah", oprah);
			bundle.putString("json_4", json_4);
			bundle.putString("type_4", type_4);
			// "isfirst" defaults to true, so the navigation screen opens until that preference is
			// stored as false.
			if (sp2.getBoolean("isfirst", true)) {
				ActivityTools.goNextActivity(WelcomeActivity.this,
						NavigationActivity.class, bundle);
				WelcomeActivity.this.finish();
			} else {
				ActivityTools.goNextActivityInNewTask(WelcomeActivity.this,
						MainFragmentActivity.class, bundle);
				WelcomeActivity.this.finish();
			}
			break;
		case R.id.gif_image:
			isIntent = true;
			Bundle b = new Bundle();
			b.putString("type", type);
			b.putString("id", id);
			b.putString("oprah", oprah);
			b.putString("json_4", json_4);
			b.putString("type_4", type_4);
			if (sp2.getBoolean("isfirst", true)) {
				ActivityTools.goNextActivity(WelcomeActivity.this,
						NavigationActivity.class, b);
				WelcomeActivity.this.finish();
			} else {
				ActivityTools.goNextActivityInNewTask(WelcomeActivity.this,
						MainFragmentActivity.class, b);
				WelcomeActivity.this.finish();
			}
			break;
		case R.id.skip:
			isIntent = true;
			// 是否是第一次进入 如果是第一次 则跳到导航界面
			if (sp2.getBoolean("isfirst", true)) {
				// Skip passes no ad data and opens either target in a new task.
				ActivityTools.goNextActivityInNewTask(WelcomeActivity.this,
						NavigationActivity.class);
				WelcomeActivity.this.finish();
			} else {
				ActivityTools.goNextActivityInNewTask(WelcomeActivity.this,
						MainFragmentActivity.class);
				WelcomeActivity.this.finish();
			}
			break;
		default:
			break;
		}
	}
}
