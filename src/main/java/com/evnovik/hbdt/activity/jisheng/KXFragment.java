/*
 * Runs the 快讯 tab. One view, built in onCreate, holds a pull-to-refresh list with the banner as
 * its header. The list is filled from the cache first and then refreshed. Worker threads fetch the
 * list, its later pages and the banner, and pass each result or failure through send to the
 * handler. The handler updates the shared lists, the adapters, the page counter and the cache. A
 * busy flag and the page saved in preferences keep load-more requests one at a time and keep
 * paging in step across failures.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.adapter.KXAdapter2;
import com.evnovik.hbdt.bean.ItemGalleryInfo;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.db.CacheKxDao2;
import com.evnovik.hbdt.db.CacheKxlunboDao;
import com.evnovik.hbdt.db.News;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.MyViewpager;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.wlei.activity.ShowWebViewActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快讯: the news list (1203, "&page=N" for more) under a banner of top stories (1204), both kept in
 * the cache for a start without network. A row opens by its type: an article, a topic, a picture
 * set or a link.
 */
@SuppressLint("ValidFragment")
public class KXFragment extends JSBaseFragment implements XListView.IXListViewListener,
		MainFragmentActivity.OnKXUpdateListener {
	/**
	 * Message codes for the handler. Each one says which result or failure a worker thread is
	 * passing on.
	 */
	private final int STOP_REFRESH = 7777;// 停止下拉刷新
	private final int STOP_LOADMORE = 9999;// 停止加载更多
	private final int REFRESH = 6666;
	private final int BANNER = 5555;
	private final int LOADMORE = 8888;
	/**
	 * Last page the list holds. A refresh resets it to 1. A load-more raises it before the request
	 * and lowers it again when that page fails or brings nothing new.
	 */
	private int currentPage = 1;// 当前下拉刷新的页数
	private XListView listViewS;
	private NetWorkConnector connector;
	private SharedPreferences preferences;
	private SharedPreferences sp;
	private CacheKxDao2 cacheKxDao2;// 缓存要闻
	private CacheKxlunboDao cacheKxlunboDao;// 缓存轮播图
	private KXAdapter2 kxAdapter2;
	/**
	 * Backs kxAdapter2 and is only changed in place, because the adapter was handed this list
	 * object. list_picurl works the same way for bannerAdapter.
	 */
	private List<KuaiXun> list_kx = new ArrayList<KuaiXun>();
	private List<ItemGalleryInfo> list_picurl = new ArrayList<ItemGalleryInfo>();
	private BannerAdapter bannerAdapter;
	private TextView tv_pager;
	private LinearLayout indicator;
	private News news;
	private View inflate;
	/**
	 * True while a load-more request is running. onLoadMore ignores calls until the handler clears
	 * it.
	 */
	private boolean condition = false;
	String defaultTitle = "";

	/**
	 * Lets the system recreate the fragment with no arguments; defaultTitle then stays empty.
	 */
	public KXFragment() {
	}

	public KXFragment(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	public static KXFragment newInstance(String s) {
		return new KXFragment(s);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		preferences = getActivity().getSharedPreferences("yeshu", Context.MODE_PRIVATE);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		cacheKxDao2 = new CacheKxDao2(getActivity());
		cacheKxlunboDao = new CacheKxlunboDao(getActivity());
		news = new News(getActivity());
		// The view is inflated once here, not in onCreateView, so the list, the banner and their
		// data live as long as the fragment. initListView must run before cacheListView, because
		// cacheListView needs the adapter and banner views that initListView creates.
		inflate = View.inflate(getActivity(), R.layout.fragment_jisheng, null);
		initListView();
		cacheListView();
		// Cached rows show first, then fresh ones are fetched in the background.
		onRefresh();
	}

	private void initListView() {
		listViewS = (XListView) inflate.findViewById(R.id.lv_jisheng);
		listViewS.setPullRefreshEnable(true);// 允许下拉刷新
		listViewS.setPullLoadEnable(true);// 允许上拉加载更多
		listViewS.setXListViewListener(this);
		listViewS.addHeaderView(getViewPager());
		kxAdapter2 = new KXAdapter2(getActivity(), list_kx);
		listViewS.setAdapter(kxAdapter2);
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position counts header rows too, so with one header the first news row at
				// position 1 maps to index 0. Headers and rows past the data fall outside
				// 0..size-1 and are ignored.
				int index = position - listViewS.getHeaderViewsCount();
				if (index < 0 || index >= list_kx.size()) {
					return;
				}
				openNews(list_kx.get(index));
			}
		});
	}

	/** Marks the row read and opens it as a news push opens its type. */
	private void openNews(KuaiXun kx) {
		// Records the id as read, then redraws the rows so the change shows.
		news.insert(kx.newsid);
		kxAdapter2.notifyDataSetChanged();
		Gson gson = new Gson();
		Bundle bundle = new Bundle();
		// A usable inner link wins over any type, and the literal text "null" counts as no link.
		// Otherwise the type picks topic, picture set or article, with an empty type counting as
		// article. Any other type opens nothing.
		if (!StringUtils.isEmpty(kx.interLink) && !"null".equals(kx.interLink)) {
			Intent intent = new Intent(getActivity(), ShowWebViewActivity.class);
			intent.putExtra("newsid", kx.newsid);
			intent.putExtra("title", kx.title);
			intent.putExtra("time", kx.time);
			intent.putExtra("url", kx.interLink);
			intent.putExtra("author", kx.author);
			intent.putExtra("source", kx.source);
			intent.putExtra("type", kx.type);
			startActivity(intent);
		} else if ("专题".equals(kx.type)) {
			// The topic screen gets the whole row as JSON.
			bundle.putString("kuaiXun", gson.toJson(kx));
			ActivityTools.goNextActivity(getActivity(), TopicArticlesActivity.class, bundle);
		} else if ("图集".equals(kx.type)) {
			bundle.putString("url", kx.url);
			ActivityTools.goNextActivity(getActivity(), PicsActivity.class, bundle);
		} else if (StringUtils.isEmpty(kx.type) || "文图".equals(kx.type)) {
			bundle.putString("url", kx.url);
			bundle.putString("title", kx.title);
			bundle.putString("image", kx.image);
			bundle.putString("abst", kx.abstract_);
			bundle.putString("newsid", kx.newsid);
			bundle.putString("kuaiXun", gson.toJson(kx));
			ActivityTools.goNextActivity(getActivity(), ArticleActivity.class, bundle);
		}
	}

	/** The banner of top stories over the list; a picture opens its article. */
	private View getViewPager() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_banner, listViewS, false);
		MyViewpager pager = (MyViewpager) view.findViewById(R.id.pager);
		tv_pager = (TextView) view.findViewById(R.id.tv_pager);
		indicator = (LinearLayout) view.findViewById(R.id.indicator);
		bannerAdapter = new BannerAdapter();
		pager.setAdapter(bannerAdapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showBannerPage(position);
			}
		});
		return view;
	}

	private void showBannerPage(int position) {
		// Sets the caption and lights the dot at position while greying the rest. It is called by
		// the pager and by showBanner for the first page.
		tv_pager.setText(list_picurl.get(position).getTitle());
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(i == position ? R.drawable.dian4 : R.drawable.dian3);
		}
	}

	private void showBanner(List<ItemGalleryInfo> items) {
		// Replaced in place because bannerAdapter reads this list.
		list_picurl.clear();
		list_picurl.addAll(items);
		bannerAdapter.notifyDataSetChanged();
		// One dot per picture, rebuilt each time: an 8 dp square with a left margin half its size.
		// At density 2 that gives a 16 px dot with an 8 px margin.
		indicator.removeAllViews();
		int dot = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list_picurl.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
			lp.leftMargin = dot / 2;
			indicator.addView(new ImageView(getActivity()), lp);
		}
		// An empty banner leaves the caption as it was, since showBannerPage would read item 0.
		if (list_picurl.size() > 0) {
			showBannerPage(0);
		}
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list_picurl.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a new
			// banner list never shows old pictures.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final ItemGalleryInfo info = list_picurl.get(position);
			ImageLoader.getInstance().displayImage(info.getImage(), imageView,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("url", info.getUrl());
					bundle.putString("title", info.getTitle());
					bundle.putString("image", info.getImage());
					// Banner items carry no abstract, so an empty one is passed.
					bundle.putString("abst", "");
					ActivityTools.goNextActivity(getActivity(), ArticleActivity.class, bundle);
				}
			});
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// sp is null when this runs before onCreate, which can happen; then nothing is done.
		if (isVisibleToUser && sp != null) {
			// kx_first: the first time the page shows it reloads once
			if (sp.getBoolean("kx_first", false)) {
				listViewS.setPullState();
				// The flag is cleared at once, so the pull happens only on the first showing after
				// it was set.
				sp.edit().putBoolean("kx_first", false).commit();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is returned every time. It has to leave any earlier parent first, because
		// a view can have only one parent.
		if (inflate.getParent() != null) {
			((ViewGroup) inflate.getParent()).removeView(inflate);
		}
		return inflate;
	}

	/** 将缓存中的快讯列表和轮播图显示 */
	private void cacheListView() {
		list_kx.clear();
		list_kx.addAll(cacheKxDao2.queryAll("forword", "_id asc", -1));
		kxAdapter2.notifyDataSetChanged();
		showBanner(cacheKxlunboDao.queryAll());
	}

	private String initUrl(int page) {
		// Appends the page number to the list request, e.g. page 3 gives the base address plus
		// "&page=3".
		return UrlStrings.getUrl(1203) + "&page=" + page;
	}

	/**
	 * Reads title, image and url from each toplist entry. On a JSON error, the items parsed so far
	 * are returned, possibly none.
	 */
	private List<ItemGalleryInfo> parseBanner(Object response) {
		List<ItemGalleryInfo> items = new ArrayList<ItemGalleryInfo>();
		try {
			JSONArray arr = new JSONObject(response.toString()).getJSONArray("toplist");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				ItemGalleryInfo info = new ItemGalleryInfo();
				info.setTitle(o.getString("title"));
				info.setImage(o.getString("image"));
				info.setUrl(o.getString("url"));
				items.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results can arrive after the fragment has left its activity. They are then dropped,
			// since the toasts and adapters need that activity.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == REFRESH) {
				List<KuaiXun> newlist = parseResp2(msg.obj);
				// A refresh always restarts paging, so the next load-more asks for page 2.
				currentPage = 1;
				list_kx.clear();
				list_kx.addAll(newlist);
				listViewS.stopRefresh();
				kxAdapter2.notifyDataSetChanged();
				// The cache is emptied and refilled with only the first page, which cacheListView
				// shows at the next start.
				cacheKxDao2.deleteAllKXList();
				for (int i = 0; i < newlist.size(); i++) {
					cacheKxDao2.insertIfNoExist(newlist.get(i));
				}
			} else if (msg.what == BANNER) {
				List<ItemGalleryInfo> items = parseBanner(msg.obj);
				// Old banner entries are deleted one by one by title before the new ones are
				// stored.
				for (ItemGalleryInfo old : cacheKxlunboDao.queryAll()) {
					cacheKxlunboDao.delete(old.getTitle());
				}
				for (ItemGalleryInfo item : items) {
					cacheKxlunboDao.insert(item);
				}
				showBanner(items);
			} else if (msg.what == LOADMORE) {
				List<KuaiXun> morelist = parseResp2(msg.obj);
				// 去掉已在列表中的重复项
				for (KuaiXun kx : list_kx) {
					for (int i = morelist.size() - 1; i >= 0; i--) {
						if (kx.newsid.equals(morelist.get(i).newsid)) {
							morelist.remove(i);
						}
					}
				}
				// Nothing new came back, so the page number is taken back and the next load-more
				// asks for the same page again.
				if (morelist.size() == 0) {
					currentPage--;
					Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				}
				list_kx.addAll(morelist);
				listViewS.stopLoadMore();
				kxAdapter2.notifyDataSetChanged();
				condition = false;
				// Saved so that a load-more without network starts from this page.
				preferences.edit().putInt("currentPage", currentPage).commit();
			} else if (msg.what == STOP_REFRESH) {
				listViewS.stopRefresh();
				Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			} else if (msg.what == STOP_LOADMORE) {
				// obj says whether onLoadMore raised the page for this request. With network it
				// did, so the page is taken back. Without network the page came from preferences,
				// so it stays.
				if (Boolean.TRUE.equals(msg.obj)) {
					currentPage--;// 加载失败，回到原来的页数
				}
				condition = false;
				listViewS.stopLoadMore();
				Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void send(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onRefresh() {
		MobclickAgent.onEvent(getActivity(), "kx10001");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list is fetched first, then the banner, on the same thread. A banner failure
				// sends nothing, so the old banner stays.
				Object response = connector.sendRequest(1203, 0, UrlStrings.getUrl(1203), null);
				send(response == null ? STOP_REFRESH : REFRESH, response);
				Object banner = connector.sendRequest(1204, 0, UrlStrings.getUrl(1204), null);
				if (banner != null) {
					send(BANNER, banner);
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		if (condition) return;// 正在加载无需响应请求加载
		condition = true;
		// Offline, the page resets to the one saved after the last load-more, default 1; online,
		// it moves on. With page 3 saved, an online load asks for page 4 and falls back to 3 if
		// the request fails.
		final boolean advanced = NetUtil.checkNet(getActivity());
		if (!advanced) {
			currentPage = preferences.getInt("currentPage", 1);
		} else {
			currentPage++;
		}
		final String newurl = initUrl(currentPage);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object response = connector.sendRequest(1203, 0, newurl, null);
				// On failure the network flag is sent instead of the response, so the handler
				// knows whether to undo the increment.
				send(response == null ? STOP_LOADMORE : LOADMORE, response == null ? (Object) advanced : response);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("快讯模块页面");
		// Rows are redrawn each time the page comes back.
		adapterNotify();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("快讯模块页面");
	}

	public void refdate() {
		listViewS.setPullState();
	}

	public void adapterNotify() {
		if (kxAdapter2 != null) {
			kxAdapter2.notifyDataSetChanged();
		}
	}

	/** Re-setting the same adapter redraws the list without fetching data. */
	public void notRefreshdate() {
		// Re-setting the same adapter makes the list build its rows again from list_kx.
		listViewS.setAdapter(kxAdapter2);
	}

	@Override
	public void onKxUpdate(boolean isRefresh) {
		// 再次点击快讯标签时刷新
		if (isRefresh) {
			// Scrolls back to the top, then starts the pull refresh.
			listViewS.setSelection(0);
			listViewS.setPullState();
		}
	}
}
