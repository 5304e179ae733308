/*
 * Shows a list of programme entries under a swiping banner header and opens a player screen when
 * an entry is tapped. Both parts are filled first from two local cache tables and then from
 * network responses. onCreate builds the whole view and loads the caches through cacheBanner and
 * cacheListView; onNetWorkResponse routes request 3002 to getListFromNet and 3001 to
 * getBannerFromNet, and each parses a JSON object with a status and a list, rewrites its cache and
 * rebinds an adapter. Pull-to-refresh fetches the list on a worker thread and hands the result to
 * the handler, which then requests both endpoints again. Each tap writes playback bookkeeping into
 * shared preferences before the player starts.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.CacheMZ_ListDao;
import com.evnovik.hbdt.db.CacheMZ_bannerDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.MyViewpager;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MingZuiFragment extends Fragment implements OnClickListener,INetWorkCallBack,IXListViewListener{
	protected static final String TAG = "MingZuiActivity";

	private MyViewpager pager;
	private List<Jiemu> list2;
	private List<Jiemu> list1;
	private TextView titleText,titleNews0;
	private MingZuiGridViewAdapter adapter;
	private View inflate;// fragment的根布局
	private NetWorkConnector connector;
	private ImageLoader imgeLoader;
	private CacheMZ_bannerDao cache_banner;// 名嘴的轮播图接口的缓存实体类对象
	private CacheMZ_ListDao cache_list;// 名嘴的文字条目接口的缓存实体类对象
	private View header_pager;// pager的根布局
	private TextView tv_pager;// 右下角的导航设置
	private MyAdapter viewpagerAdapter;
	/**
	 * Preferences file "hbdt" holds the "where" string, a false flag keyed by each played title,
	 * the "pois" and "pos_store" markers and the one-time "mz_first" flag.
	 */
	private SharedPreferences sp;
	/**
	 * File "MP3from" keeps, under "from", which screen started playback: 0 for this list and 5 for
	 * the banner.
	 */
	private SharedPreferences sp_Mp3From;
	/**
	 * File "bofang" stores the last tapped list position as "mm" and, as "nn", whether the same
	 * row was tapped again.
	 */
	private SharedPreferences preferences;
	private Editor editor;
	
	ArrayList<ImageView> imageList;
	ImageView imageView;

	private Boolean nn;
	private int mm;

	private MyAdapter imageAdapter;

	/**
	 * Message codes for handler: STOP_REFRESH when the refresh request returned null, and REFRESH
	 * when msg.obj carries the response.
	 */
	private final int STOP_REFRESH = 7777;
	private final int REFRESH = 6666;

	private int delayTime = 3000;
	private XListView listViewS;

	/**
	 * 主线程
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				listViewS.stopRefresh();
				Object object = msg.obj;
				try {
					// A missing status makes the unboxing throw, and a non-integer one makes the
					// cast throw; the catch below swallows either and leaves the list as it was.
					JSONObject jsObject = new JSONObject(object.toString());
					int status = (Integer) jsObject.opt("status");

					switch (status) {
					case 1001:
						// 成功,获取到json字符串
						// 用Gson解析
						String str = jsObject.getString("list");
						Gson gson2 = new Gson();
						List<Jiemu> tmp = gson2.fromJson(
								str,
								new TypeToken<List<Jiemu>>() {
								}.getType());
						// An empty or missing list from the refresh request returns early. The
						// pull-to-refresh header has already been stopped at that point.
						if (null == tmp || tmp.size() == 0)
							return;
						// The refreshed items go into list2, which is the text list. After that,
						// both the list (3002) and the banner (3001) are requested again through
						// NetWorkTask, and their responses arrive in onNetWorkResponse.
						list2.clear();
						list2.addAll(tmp);
						listViewS.stopRefresh();
						adapter.notifyDataSetChanged();
						new NetWorkTask(MingZuiFragment.this,getActivity()).execute(
								3002, null, 0);//文字条目接口
						new NetWorkTask(MingZuiFragment.this,getActivity()).execute(
								3001, null, 0);//轮播图接口

						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == STOP_REFRESH){
				listViewS.stopRefresh();
				// When the response is null and there is no network, the banner is reloaded from
				// its cache before the user is told.
				if(!NetUtil.checkNet(getActivity())){
					cacheBanner();
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		sp_Mp3From = getActivity().getSharedPreferences("MP3from",
				Context.MODE_PRIVATE);
		preferences = getActivity().getSharedPreferences("bofang",
				Context.MODE_PRIVATE);
		// mm is the position last opened from the list, and toPlay compares each new tap against
		// it.
		mm = preferences.getInt("mm", 0);

		imgeLoader = ImageLoader.getInstance();
		sp = (getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE));

		// 两个缓存对象
		cache_banner = new CacheMZ_bannerDao(getActivity());
		cache_list = new CacheMZ_ListDao(getActivity());
		// The view is inflated here rather than in onCreateView, so the list, header and cached
		// data are set up once and onCreateView only hands this view back.
		inflate = getActivity().getLayoutInflater().inflate(
				R.layout.mz_fragment,null);

		listViewS = (XListView) inflate.findViewById(R.id.mz_listview);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(false);
		listViewS.setXListViewListener(this);
		header_pager = getViewPager();// 不同的pager
		// Adding header_pager as a list header shifts item positions, which is why toPlay indexes
		// list2 with position - 2.
		listViewS.addHeaderView(header_pager);// 添加pager

		list2 = new ArrayList<Jiemu>();
		adapter = new MingZuiGridViewAdapter(getActivity(), list2);
		// The ListView uses the adapter field over list2, so notifyDataSetChanged on the field
		// reaches the displayed list.
		listViewS.setAdapter(adapter);

		listViewS.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// On WiFi, playback starts at once. On any other connection, or none, a dialog
				// asks first, and only its positive button plays.
				if(isWIFIConnection(getActivity())){
					toPlay(position);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("当前为非WIFI模式,继续播放？");
					builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toPlay(position);
						}

					});
					builder.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				
				
			}
		});
		// 获取缓存数据
		cacheBanner();
		cacheListView();
	}


	/**
	 * Opens the player for the clicked row, whose entry is list2[position - 2]; for example,
	 * clicking position 2 plays list2[0]. An entry with a null or empty movie goes to PlayMp3 with
	 * list2 as the music list; otherwise it goes to PlayMovie.
	 */
	private void toPlay(int position) {
		if (list2.get(position - 2).movie == null
				|| "".equals(list2.get(position - 2).movie)) {
			// 音频
			G.clickplayflag = false;
			// Tapping the row already stored as mm sets nn to true. Any other row stores its
			// position as the new mm and sets nn to false.
			if (mm == position) {
				nn = true;
				Editor editor = preferences.edit();
				editor.putBoolean("nn", nn);
				editor.commit();
			} else {
				mm = position;
				nn = false;
				Editor editor = preferences.edit();
				editor.putBoolean("nn", nn);
				editor.putInt("mm", mm);
				editor.commit();
			}
			int last_from = sp_Mp3From.getInt("from", -1);
			// If the previous playback came from another source (from != 0), the saved "where"
			// value is cleared before from is set to 0.
			if (last_from != 0) {
				sp.edit().putString("where", "").commit();
			}
			editor = sp_Mp3From.edit();
			editor.putInt("from", 0);
			editor.commit();

			Bundle bundle = new Bundle();
			System.out.println("精品节目~~~~~"+list2.get(position - 2));
			bundle.putSerializable("play_info", list2.get(position - 2));
			bundle.putInt("position", position - 2);
			bundle.putString("movie", list2.get(position - 2).movie);
			bundle.putString("id", list2.get(position - 2).id);
			sp.edit().putBoolean(list2.get(position - 2).getTitle(), false)
					.commit();
			
			ListUtils.getInstantce(getActivity()).setMusicList(list2);
			
			// pois and pos_store are reset to -1 before each audio launch, here and in
			// toPagerPlay.
			sp.edit().putInt("pois", -1).putInt("pos_store", -1).commit();
			ActivityTools.goNextActivity(getActivity(), PlayMp3.class, bundle);
		} else {
			Bundle budle = new Bundle();
			budle.putSerializable("play_info", list2.get(position - 2));
			budle.putInt("position", position - 2);
			budle.putString("movie", list2.get(position - 2).movie);
			budle.putString("id", list2.get(position - 2).id);
			sp.edit().putBoolean(list2.get(position - 2).getTitle(), false)
					.commit();
			Intent intent = new Intent(getActivity(), PlayMovie.class);
			intent.putExtras(budle);
			startActivity(intent);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// The same event id is logged on each pull-to-refresh as well as each time the page
			// becomes visible.
			MobclickAgent.onEvent(getActivity(), "mz10001");
			//第一次进入，刷新
			boolean isFirst = sp.getBoolean("mz_first", false);
			if(isFirst){
				listViewS.setPullState2();
				sp.edit().putBoolean("mz_first", false).commit();
			}
		}
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate;
	}

	public View getViewPager() {
		// At this point list1 is empty, so no adapter is attached and setCurrentItem is skipped;
		// cacheBanner or getBannerFromNet attaches one later.
		list1 = new ArrayList<Jiemu>();
		View view = View.inflate(getActivity(), R.layout.header_pager, null);
		pager = (MyViewpager) view.findViewById(R.id.pager);
		tv_pager = (TextView) view.findViewById(R.id.tv_pager);
		imageAdapter = new MyAdapter(list1);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pages run up to Integer.MAX_VALUE, so the index is folded with %. With 3
				// banners, page 7 shows banner 1 and the counter reads 2 and /3.
				String title = list1.get(position % list1.size()).getTitle();
				tv_pager.setText(title);
				titleText.setText("/"+list1.size());
				titleNews0.setText(""+(position%list1.size()+1) );
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (list1.size() != 0) {
			pager.setCurrentItem(0);

		}
		return view;
	}
	/**
	 * 初始化指示器显示范围的文字
	 * @param view
	 */
	private void initIndicator(View view) {
		// The two counter views are looked up only when list1 has entries, and the counter starts
		// at 1 of list1.size().
		View v = view.findViewById(R.id.indicator);
		for (int i = 0; i < list1.size(); i++) {
			titleText = (TextView) v.findViewById(R.id.titleNews);
			titleNews0=(TextView) v.findViewById(R.id.titleNews0);
			titleNews0.setText("1");
			titleText.setText("/"+list1.size());
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void cacheListView() {
		// 获得名嘴缓存的列表条目内容
		if (null != cache_list && cache_list.queryAll().size() > 0) {
			list2.clear();
			list2.addAll(cache_list.queryAll());
			adapter.notifyDataSetChanged();
		}
	}

	private void cacheBanner() {
		// 获得名嘴缓存的头条内容
		list1 = new ArrayList<Jiemu>();
		if (cache_banner.queryAll().size() > 0) {
			list1.addAll(cache_banner.queryAll());
			imageAdapter = new MyAdapter(list1);
			initIndicator(header_pager);
			tv_pager.setText(list1.get(0).getTitle());
			pager.setAdapter(imageAdapter);
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("名嘴页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名嘴页面");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			String s = (String) response;
		}
		switch (requestId) {
		case 3002:
			// 文字条目
			getListFromNet(response);
			break;
		case 3001:
			// 轮播图
			getBannerFromNet(response);
			break;
		default:
			break;
		}

	}

	/**
	 * 根据网络返回的结果，设置listView的显示,缓存数据
	 * 
	 * @param response
	 */
	public void getListFromNet(Object response) {
		// On status 1001 with a non-empty list, list2 is refilled and a new adapter is set over
		// it, while an empty list returns without touching the display. Status 1002 shows an empty
		// toast, and a null response shows a network error toast.
		Gson gson1 = new Gson();
		if (response != null) {
			String json = (String) response;
			try {
				JSONObject jsObject = new JSONObject(json);
				int status = (Integer) jsObject.opt("status");

				switch (status) {
				case 1001:
					// 成功,获取到json字符串
					// 用Gson解析
					String str = jsObject.getString("list");
					List<Jiemu> tmp = gson1.fromJson(str,
							new TypeToken<List<Jiemu>>() {
							}.getType());
					if (null == tmp || tmp.size() == 0)
						return;
					list2.clear();
					// list2 was cleared on the line above, so this compares tmp's size with zero.
					// With tmp non-empty, the cache is deleted and refilled with each item at its
					// 1-based position.
					if (list2.size() != tmp.size()) {
						cache_list.deleteListAll();
						for (int i = 0; i < tmp.size(); i++) {
							cache_list.insert(tmp.get(i), i + 1);
						}
					} else {
						for (int i = 0; i < tmp.size(); i++) {
							String title = list2.get(i).getTitle();
							if (cache_list.queryIfExist(title, i + 1)) {
								cache_list.updateCache((i + 1), list2.get(i));
							}
						}
					}
					list2.addAll(tmp);
					// A fresh adapter over the same list2 replaces the one from onCreate. The
					// adapter field now points at it, and the handler's notifyDataSetChanged goes
					// through that field.
					adapter = new MingZuiGridViewAdapter(getActivity(), list2);
					listViewS.setAdapter(adapter);
					break;
				case 1002:
					showToast("");
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络错误!");
		}

	}

	private void showToast(String string) {
		Toast.makeText(getActivity(), "" + string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据服务器返回的json字符串，设置viewpagere的显示
	 * 
	 * @param response
	 */
	public void getBannerFromNet(Object response) {
		Gson gson = new Gson();
		if (response != null) {
			String json = (String) response;
			try {
				JSONObject jsObject = new JSONObject(json);
				int status = (Integer) jsObject.opt("status");

				switch (status) {
				case 1001:
					// 成功,获取到json字符串
					// 用Gson解析
					String str = jsObject.getString("list");
					List<Jiemu> tmp = gson.fromJson(str,
							new TypeToken<List<Jiemu>>() {
							}.getType());
					if (null == tmp || tmp.size() == 0)
						return;
					int count = tmp.size();
					// cacheCount is read before any deletion, so the comparison reflects the
					// banners already stored.
					int cacheCount = cache_banner.queryAll().size();
					list1.clear();
					// The banner cache is fully rebuilt when the item count changes or a row's id
					// changed (rows are keyed by their zero-based index in mytype).
					boolean changed = cacheCount != count;
					// The loop stops at the first index whose id is not stored. For example, with
					// 4 banners cached, 4 received and matching ids at indexes 0 to 3, changed
					// stays false and the cache is left as it is.
					for (int i = 0; i < tmp.size() && !changed; i++) {
						changed = !cache_banner.queryIfExist(i, tmp.get(i).getId());
					}
					if (changed) {
						// 需要全部更新本地数据
						if (cache_banner.queryAll().size() > 0) {
							cache_banner.deleteAll();
						}
						for (int i = 0; i < tmp.size(); i++) {
							cache_banner.insert(tmp.get(i), i);
						}
					}
					// list1 is refilled in place, a new adapter is set, and the pager restarts at
					// page 0 showing the first title.
					list1.addAll(tmp);
					viewpagerAdapter = new MyAdapter(list1);
					pager.setAdapter(viewpagerAdapter);
					initIndicator(header_pager);
					tv_pager.setText(list1.get(0).getTitle());
					pager.setCurrentItem(0);
					break;
				case 1002:
					showToast("");
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络错误!");
		}

	}

	/**
	 * Presents lists as an endless loop: getCount returns Integer.MAX_VALUE and each page index
	 * maps to lists[position % size]. The list must be non-empty before any page is created,
	 * because the modulo divides by its size.
	 */
	class MyAdapter extends PagerAdapter {
		private List<Jiemu> lists;
		private LayoutInflater inflater;

		MyAdapter(List<Jiemu> list_banner) {
			this.lists = list_banner;
			inflater = getActivity().getLayoutInflater();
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
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			// For example, with 5 banners, page 12 shows lists[2].
			final Jiemu jiemu = lists.get(position % lists.size());//取模运算

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isWIFIConnection(getActivity())){
						toPagerPlay(position, jiemu);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("提示");
						builder.setMessage("当前为非WIFI模式,继续播放？");
						builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toPagerPlay(position, jiemu);
							}

						});
						builder.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}

				
			});
			imgeLoader.displayImage(jiemu.getBanner(), imageView,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.baoliao_blue_selector, 0));

			// The page's own layout is its key object, so isViewFromObject matches on that view
			// and destroyItem removes it.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * Starts PlayMp3 for a banner. It records the source as 5, clearing "where" if the last
		 * source differed, and hands list1 and the folded index to ListUtils as the current music
		 * list and position.
		 */
		private void toPagerPlay(final int position, final Jiemu jiemu) {
			G.clickplayflag = false;
			int last_from = sp_Mp3From.getInt("from", -1);
			if (last_from != 5) {
				sp.edit().putString("where", "").commit();
			}

			Bundle bundle = new Bundle();
			editor = sp_Mp3From.edit();
			editor.putInt("from", 5);
			editor.commit();
			bundle.putSerializable("play_info", jiemu);
			bundle.putInt("position", position % (lists.size()));
			bundle.putString("movie", lists.get(position % lists.size()).movie);
			bundle.putString("id", lists.get(position % lists.size()).id);
			sp.edit().putBoolean(jiemu.getTitle(), false).commit();
			ListUtils.getInstantce(getActivity()).setMusicList(list1);
			ListUtils.getInstantce(getActivity()).setPosition(position %(lists.size()));
			sp.edit().putInt("pois", -1).putInt("pos_store", -1).commit();
			ActivityTools.goNextActivity(getActivity(), PlayMp3.class, bundle);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		MobclickAgent.onEvent(getActivity(), "mz10001");//统计下拉刷新
		new Thread(new Runnable() {

			@Override
			public void run() {
				// sendRequest runs on this worker thread. Its result, null or not, goes back
				// through handler, which stops the refresh header.
				Object response = connector.sendRequest(3002, 0,
						UrlStrings.getUrl(3002), null);
				if (response == null) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				} else {
					Message msg = Message.obtain();
					msg.what = REFRESH;
					msg.obj = response;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	@Override
	public void onLoadMore() {

	}
	
	/**
	 * Returns true only when an active network exists and is of WiFi type; with no active network
	 * it returns false.
	 */
	public static boolean isWIFIConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		boolean flag = false;
		if (network != null) {
			if (network.getType() == ConnectivityManager.TYPE_WIFI) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;

	}
}
