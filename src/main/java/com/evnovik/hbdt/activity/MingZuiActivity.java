/*
 * Shows an auto-advancing image banner above a list of programme items, both filled first from
 * local cache tables and then refreshed from network responses. onCreate starts the media service,
 * reads the screen size and the saved row index, then calls initIds, which finds the views, loads
 * both caches and sends requests 3001 and 3002. A timer then posts a message every three seconds
 * that the handler turns into a pager advance. onNetWorkResponse routes by request id to
 * getBannerFromNet or getListFromNet, which parse the reply, rewrite the cache when needed and
 * rebuild the adapters. Tapping a banner or row stores the selection in shared preferences, gives
 * the list to ListUtils and opens PlayMp3.
 */
package com.evnovik.hbdt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.mingzui.MingZuiGridViewAdapter;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.CacheMZ_ListDao;
import com.evnovik.hbdt.db.CacheMZ_bannerDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MingZuiActivity extends BaseActivity implements View.OnClickListener, INetWorkCallBack {

	protected static final String TAG = "MingZuiActivity";
	private ImageLoader imgeLoader;
	private CacheMZ_bannerDao cache_banner;
	private CacheMZ_ListDao cache_list;
	private SharedPreferences sp;
	private SharedPreferences sp_Mp3From;
	/**
	 * Editor reused by the click handlers of both the list and the banner; each time it is taken
	 * from sp_Mp3From before use.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	/**
	 * Stays null until a row is tapped; it is then written to the "bofang" preferences under key
	 * "nn".
	 */
	private Boolean nn;
	/**
	 * Index of the last tapped row, restored from "bofang" key "mm" with default 0, so the
	 * comparison in the row click survives across launches.
	 */
	private int mm;
	private int screenW;
	private int screenH;
	private ViewGroup group;
	ImageView imageView;
	ArrayList<ImageView> imageList;
	/**
	 * Used as both the first delay and the period of the banner timer, in milliseconds.
	 */
	private int delayTime = 3000;
	private Timer timer;
	private ListViewForScrollView gridView;
	private RelativeLayout relativeLayout;

	private ViewPager viewPager;
	private MyAdapter viewpagerAdapter;
	/**
	 * Banner items; MyAdapter, the dots and the banner click handler all read this field, so it is
	 * refilled in place.
	 */
	private List<Jiemu> list1;
	/**
	 * List rows; the row click handler indexes it by the clicked position.
	 */
	private List<Jiemu> list2;
	private MingZuiGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		startService(new Intent(this, MediaPlayerService.class));
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		setContentView(R.layout.activity_mingzui);
		/**
		 * 存储SharedPreferences用于识别从哪个界面跳转过来的信息，用于赋值播放器选集列表
		 */
		sp_Mp3From = getSharedPreferences("MP3from", MODE_PRIVATE);
		preferences = this.getSharedPreferences("bofang",
				Context.MODE_PRIVATE);
		// Reading the stored index here lets a tap on the same row as last time be told apart from
		// a tap on a new row.
		mm = preferences.getInt("mm", 0);
		// 初始化
		imgeLoader = ImageLoader.getInstance();
		sp = this.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		cache_banner = new CacheMZ_bannerDao(this);
		cache_list = new CacheMZ_ListDao(this);
		imageList = new ArrayList<ImageView>();
		initIds();
		
		if (timer == null) {
			timer = new Timer();
		}
		
		// The TimerTask runs on the timer's own thread, so it only sends message 0x1a84; the
		// handler then moves the pager on the thread that created it.
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0x1a84);
			}
		}, delayTime, delayTime);
	}
	
	/**
	 * Advances the pager by one page and wraps at the end without animation. With four banners,
	 * page 3 goes to 0, while page 1 goes to 2 with animation; with no banners size minus one is
	 * -1, so the first branch runs and sets page 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int itemNum = viewPager.getCurrentItem();
			// 轮播到最后一页时回到第一页
			if (itemNum >= list1.size() - 1) {
				viewPager.setCurrentItem(0, false);
			} else {
				viewPager.setCurrentItem(itemNum + 1);
			}
		};
	};
	
	/**
	 * 初始化 ViewPager 的小圆点
	 */
	public void initViewPagerDots() {
		// Dots are rebuilt from nothing, one per banner: the first gets the selected drawable dian
		// and the rest dian2, and MyListener swaps them as pages change.
		group.removeAllViewsInLayout();
		imageList.removeAll(imageList);
		for (int i = 0; i < list1.size(); i++) {
			/*
			 * 创建ImageView
			 */
			ImageView imageView = new ImageView(this);
			imageView.setPadding(5, 10, 5, 10);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageList.add(imageView);
			if (i == 0) {
				imageList.get(0).setImageResource(R.drawable.dian);
			} else {
				imageList.get(i).setImageResource(R.drawable.dian2);
			}
			group.addView(imageList.get(i));
		}
		relativeLayout.setFocusable(true);
		relativeLayout.setFocusableInTouchMode(true);
		relativeLayout.requestFocus();
	}

	/**
	 * Sizes the banner to full width and a quarter of the screen height, so a 1920-pixel-tall
	 * screen gives 480. Views must be found before cacheBanner and cacheListView run, because both
	 * may set adapters on them.
	 */
	private void initIds() {
		int h = screenH / 4;
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(screenW, h);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_mzbanner);
		relativeLayout.setLayoutParams(params);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(new MyListener());
		group = (ViewGroup) findViewById(R.id.llyt_welcome_dot);
		gridView = (ListViewForScrollView) findViewById(R.id.mz_grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "=================onItemClick");
				// A tap on the same row as the stored index sets nn true and keeps mm. A tap on
				// another row stores the new index and sets nn false.
				if (mm == position) {
					nn = true;// 播放
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("nn", nn);
					editor.commit();
				} else {
					mm = position;
					nn = false;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("nn", nn);
					editor.putInt("mm", mm);
					editor.commit();
				}
				/**
				 * 存入数据跳转到MediaPlay界面
				 */
				int last_from = sp_Mp3From.getInt("from", -1);
				if (last_from != 0) {
					sp.edit().putString("where", "").commit();
				}
				editor = sp_Mp3From.edit();
				editor.putInt("from", 0);
				editor.commit();
				Bundle bundle = new Bundle();
				bundle.putSerializable("play_info", list2.get(position));
				bundle.putInt("position", position);
				// Sets this item's title key to false in the "hbdt" preferences before the player
				// opens.
				sp.edit().putBoolean(list2.get(position).getTitle(), false).commit();
				// 必须放上去设置数据源
				ListUtils.getInstantce(MingZuiActivity.this)
						.setMusicList(list2);
				// Both stored positions are reset to -1 before each launch, on the list path and
				// the banner path alike.
				sp.edit().putInt("pois", -1).putInt("pos_store", -1)
						.commit();
				ActivityTools.goNextActivity(MingZuiActivity.this,
						PlayMp3.class, bundle);
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				Log.i(TAG, "=======================motion event");
				// Consuming move events stops the list from handling drags itself. Other actions
				// return false, so taps still reach the item click listener.
				if (ev.getAction() == MotionEvent.ACTION_MOVE) {// 当触屏移动时，禁止ScrollView滚动
					return true;
				} else {
					return false;
				}
			}
		});
		cacheBanner();
		cacheListView();
	}

	/**
	 * Shows cached rows at once when the cache has any, then asks for fresh rows with request id
	 * 3002 only when the network check passes. With an empty cache no adapter is set until the
	 * response arrives.
	 */
	private void cacheListView() {
		list2 = new ArrayList<>();
		if (null != cache_list && cache_list.queryAll().size() > 0) {
			list2.addAll(cache_list.queryAll());
			adapter = new MingZuiGridViewAdapter(MingZuiActivity.this,
					list2);
			gridView.setAdapter(adapter);
		}
		if (NetUtil.checkNet(this)) {
			NetWorkTask task = new NetWorkTask(this, 3002);
			task.execute(3002, null, 0);
		}
	}

	/**
	 * Same pattern as cacheListView, with request id 3001. Dots and the pager adapter are only set
	 * up here when the cache is not empty.
	 */
	private void cacheBanner() {
		list1 = new ArrayList<Jiemu>();
		if (cache_banner.queryAll().size() > 0) {
			list1.addAll(cache_banner.queryAll());
			initViewPagerDots();
			viewpagerAdapter = new MyAdapter();
			viewPager.setAdapter(viewpagerAdapter);
		}
		if (NetUtil.checkNet(this)) {
			NetWorkTask task = new NetWorkTask(this, 3001);
			task.execute(3001, null, 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "mz10001");
		MobclickAgent.onPageStart("名嘴页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名嘴页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Cancelling the timer stops new ticks; removing queued 0x1a84 messages stops an advance
		// that was already posted from running after destroy.
		handler.removeMessages(0x1a84);
		super.onDestroy();
	}

	@Override
	public int getId() {
		return 0;
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		String result = "";
		if (null != response) {
			result = (String) response;
		}
		switch (requestId) {
		case 3001:
			getBannerFromNet(response);
			break;
		case 3002:
			getListFromNet(response);
			break;
		default:
			break;
		}
	}

	/**
	 * Expects a JSON string with an integer "status". 1001 carries a "list" array parsed into
	 * Jiemu items, 1002 shows a toast, and a null response shows the network-error toast. A
	 * JSONException is only printed.
	 */
	public void getListFromNet(Object response) {
		Gson gson = new Gson();
		if (null != response) {
			String json = (String) response;
			try {
				JSONObject jsObject = new JSONObject(json);
				int status = (Integer) jsObject.opt("status");
				switch (status) {
				case 1001:
					String str = jsObject.getString("list");// 取出list节点集合
					List<Jiemu> tmp = gson.fromJson(str,
							new TypeToken<List<Jiemu>>() {
							}.getType());
					// A null or empty parsed list leaves the current rows, cache and adapter as
					// they were.
					if (null != tmp && tmp.size() != 0) {
						list2.clear();
						if (list2.size() != tmp.size()) {
							cache_list.deleteListAll();
							for (int i = 0; i < tmp.size(); i++) {
								// List cache rows are keyed by a 1-based index, unlike the banner
								// cache, which uses 0-based indexes.
								cache_list.insert(tmp.get(i), i + 1);
							}
						} else {
							for (int i = 0; i < tmp.size(); i++) {
								if (cache_list.queryIfExist(list2.get(i)
										.getTitle(), i + 1)) {
									cache_list.updateCache(i + 1, list2.get(i));
								}
							}
						}
						// list2 is refilled in place and then wrapped in a new adapter, not
						// notified, so the list shows the new rows.
						list2.addAll(tmp);
						adapter = new MingZuiGridViewAdapter(
								MingZuiActivity.this, list2);
						gridView.setAdapter(adapter);
					}
					break;
				case 1002:
					showToast("");
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络错误!");
		}
	}

	public void getBannerFromNet(Object response) {
		Gson gson = new Gson();
		if (null != response) {
			String json = (String) response;
			try {
				JSONObject jsObject = new JSONObject(json);
				int status = (Integer) jsObject.opt("status");
				switch (status) {
				case 1001:
					String str = jsObject.getString("list");// 取出list节点集合
					List<Jiemu> tmp = gson.fromJson(str,
							new TypeToken<List<Jiemu>>() {
							}.getType());
					// The whole banner cache is rebuilt when the count differs from the cache or
					// a row's id changed (rows are keyed by their zero-based index in mytype).
					int count = tmp.size();
					// Example: a cache of 3 and a reply of 4 make changed true before the loop, so
					// the loop is skipped and rows 0 to 3 are rewritten. A reply of 3 with all ids
					// matching writes nothing, but the pager is still rebuilt below.
					int cacheCount = cache_banner.queryAll().size();
					// Cleared in place because MyAdapter and the banner click handler read this
					// field, not a copy.
					list1.clear();
					boolean changed = cacheCount != count;
					for (int i = 0; i < tmp.size() && !changed; i++) {
						changed = !cache_banner.queryIfExist(i, tmp.get(i).getId());
					}
					if (changed) {
						if (cache_banner.queryAll().size() > 0) {
							cache_banner.deleteAll();
						}

						for (int i = 0; i < tmp.size(); i++) {

							cache_banner.insert(tmp.get(i), i);
						}
					}
					list1.addAll(tmp);
					// Dots are rebuilt before the new adapter is set, so the dot count matches the
					// page count.
					initViewPagerDots();
					viewpagerAdapter = new MyAdapter();
					viewPager.setAdapter(viewpagerAdapter);
					break;
				case 1002:
					showToast("");
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络错误!");
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to the hosting activity; getParent() returns null when this
			// activity is not embedded in another, so this branch depends on having a parent.
			return getParent().onKeyDown(keyCode,
					event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sums the height of each row, measured with unspecified specs, plus one divider between each
	 * pair. Three rows of 100 pixels with 2-pixel dividers give 300 + 2 × 2 = 304. The list must
	 * already have layout params.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * 轮播
	 */
	class MyAdapter extends PagerAdapter {
		/**
		 * The page count reads list1 on each call, which is why list1 changes are followed by
		 * setting a new adapter.
		 */
		@Override
		public int getCount() {
			return list1.size();
		}

		/**
		 * instantiateItem returns the page view itself as the key, so identity is enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Each page inflates a fresh layout. The click handler captures the index it was created
		 * with, tags the origin as 5, and also passes that index to ListUtils.setPosition. The
		 * banner image is loaded by URL through ImageLoader with a placeholder drawable.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final int i = position;
			LayoutInflater inflater = getLayoutInflater();
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					container, false);

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int last_from = sp_Mp3From.getInt("from", -1);
					if (last_from != 5) {
						sp.edit().putString("where", "").commit();
					}
					Bundle bundle = new Bundle();
					editor = sp_Mp3From.edit();
					editor.putInt("from", 5);
					editor.commit();
					bundle.putSerializable("play_info", list1.get(i));
					bundle.putInt("position", i);
					sp.edit()
							.putBoolean(list1.get(i).getTitle(), false)
							.commit();
					// 必须放上去设置数据源
					ListUtils.getInstantce(MingZuiActivity.this).setMusicList(
							list1);
					ListUtils.getInstantce(MingZuiActivity.this)
							.setPosition(i);
					sp.edit().putInt("pois", -1).putInt("pos_store", -1)
							.commit();
					ActivityTools.goNextActivity(MingZuiActivity.this,
							PlayMp3.class, bundle);
				}
			});
			imgeLoader.displayImage(list1.get(i).getBanner(), imageView,
					ImageLoaderUtil.getDisplayImageOptions(
							R.drawable.baoliao_blue_selector, 0));

			container.addView(imageLayout, 0);
			return imageLayout;

		}

		/**
		 * Removes the same view that instantiateItem added and returned as the key.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no page state, so restoreState has nothing to
			// restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Highlights only the dot whose index equals the new page; imageList has one dot per
		 * banner, as built by initViewPagerDots.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageList.size(); i++) {
				if (position != i) {
					imageList.get(i).setImageResource(R.drawable.dian2);
				} else {
					imageList.get(i).setImageResource(R.drawable.dian);
				}
			}
		}

	}

}
