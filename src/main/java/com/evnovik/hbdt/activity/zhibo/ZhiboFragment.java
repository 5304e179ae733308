/*
 * Shows a pageable list of live items in an XListView, with pull-to-refresh and load-more.
 * onCreate builds the view once, binds an adapter to list_zb and starts the first refresh.
 * onRefresh and onLoadMore each send request 4032 on a new thread, then post a tagged Message to
 * handler, which runs on the fragment's looper thread and updates list_zb, the adapter and the
 * list header or footer. currentPage tracks the page to request and is saved in the "yeshu"
 * preferences, and the condition flag stops a second load-more while one is running.
 */
package com.evnovik.hbdt.activity.zhibo;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.LiveDetailsActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.jisheng.JSBaseFragment;
import com.evnovik.hbdt.adapter.ZhiboAdapter;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.bean.ZBJson;
import com.evnovik.hbdt.db.CacheKxDao2;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 直播
 */
public class ZhiboFragment extends JSBaseFragment implements INetWorkCallBack,
		XListView.IXListViewListener, MainFragmentActivity.OnKXUpdateListener {
	protected static final String TAG = "ZhiboFragment";
	//直播刷新标识
		public static boolean zb_flag = true;
	private final int STOP_REFRESH = 7777;// 停止下拉刷新
	private final int STOP_LOADMORE = 9999;// 停止加载更多
	/**
	 * REFRESH, ZBREFRESH and LOADMORE messages carry a response in obj, while the STOP_ codes
	 * carry nothing; handleMessage picks its branch by comparing what with these values.
	 */
	private final int REFRESH = 6666;
	private final int ZBREFRESH = 5555;
	private final int LOADMORE = 8888;
	
	/**
	 * Reset to 1 by the refresh branches, incremented by onLoadMore when a network is present, and
	 * restored from the "currentPage" preference when there is none.
	 */
	private int currentPage = 1;// 当前下拉刷新的页数
	private XListView listViewS;
	private NetWorkConnector connector;
	private SharedPreferences preferences;
	private CacheKxDao2 cacheKxDao2;// 缓存要闻
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem = 0;// 当前页面  
	private ZhiboAdapter kxAdapter2;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The adapter holds this same list, so the handler branches change it in place and then call
	 * notifyDataSetChanged. onNetWorkResponse instead replaces it and builds a new adapter.
	 */
	private List<ZBBean> list_zb;
	private ImageButton ask_bm;
	private String newnews = "forword";
	private Map<String, String> param;
	/**
	 * onRefresh sets this to true and onNetWorkResponse sets it to false. The ZBREFRESH and
	 * REFRESH branches show the "too fast" toast when it is false while a network is present.
	 */
	private boolean loadedData = false;
	private List<ZBBean> zblistcache2 = new ArrayList<ZBBean>();
	private View inflate;
	private SharedPreferences sp;// 共享参数文件的对象

	String defaultTitle = "";

	public ZhiboFragment() {
	}
	public ZhiboFragment(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	public static ZhiboFragment newInstance(String s) {
		ZhiboFragment newFragment = new ZhiboFragment(s);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is inflated here rather than in onCreateView, so listViewS and the adapter
		// exist before onRefresh posts results to the handler. initListView must therefore run
		// before onRefresh.
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		preferences = getActivity().getSharedPreferences("yeshu", Context.MODE_PRIVATE);
		sp = (SharedPreferences) getActivity().getSharedPreferences("hbdt",
				getActivity().MODE_PRIVATE);
		LayoutInflater inflater1 = LayoutInflater.from(getActivity());
		inflate = View.inflate(getActivity(), R.layout.fragment_zhibo, null);
		param = new HashMap<String, String>();
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		
		initListView();
		onRefresh();
	}


	private void initListView() {
		listViewS = (XListView) inflate.findViewById(R.id.lv_jisheng);
		listViewS.setPullRefreshEnable(true);// 允许下拉刷新
		listViewS.setPullLoadEnable(true);// 允许上拉加载更多
		listViewS.setXListViewListener(this);
		list_zb = new ArrayList<ZBBean>();
		kxAdapter2 = new ZhiboAdapter(getActivity(),list_zb);
		listViewS.setAdapter(kxAdapter2);
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is skipped and position-1 indexes list_zb, so rows are offset by one;
				// for example, tapping position 3 opens list_zb.get(2).
				if (position > 0 && kxAdapter2.getCount() > 0) {
					System.out.println(position);
					if (list_zb == null || list_zb.size() <= 0) {
						return;
					}
					Intent intent = new Intent(getActivity(),LiveDetailsActivity.class);
					// The cast succeeds at run time only if ZBBean implements Serializable;
					// otherwise a ClassCastException is thrown here.
					intent.putExtra("zbbean", (Serializable)list_zb.get(position-1));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// sp is re-fetched when null so the check also works if this runs before onCreate has
			// assigned it.
			if (sp == null) {
				sp = getActivity().getSharedPreferences("hbdt",
						getActivity().MODE_PRIVATE);
			}
			boolean kx_first = sp.getBoolean("kx_first", false);
			// The "kx_first" flag is consumed once: setPullState is called and the flag is written
			// back as false with a synchronous commit.
			if (kx_first) {
				listViewS.setPullState();
				sp.edit().putBoolean("kx_first", false).commit();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the single view built in onCreate, so every call hands back the same instance.
		return inflate;
	}

	public ZhiboAdapter getKxAdapter() {
		return kxAdapter2;
	}

	public void setKxAdapter(ZhiboAdapter kxAdapter2) {
		// Only the field is replaced; listViewS keeps whatever adapter was last set on it.
		this.kxAdapter2 = kxAdapter2;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/** 将缓存中的直播列表显示 */
	private void cacheListView() {
	
		if (list_zb == null) {
			list_zb = new ArrayList<ZBBean>();
		} else {
			list_zb.clear();
		}
		// Refills list_zb from the DAO using the newnews value "forword", ordered by _id
		// ascending; clearing first keeps earlier rows from being duplicated.
		zblistcache2 = cacheKxDao2
				.queryZBAll(newnews, "_id asc", -1);
		list_zb.addAll(zblistcache2);
		kxAdapter2.notifyDataSetChanged();
		
		
	}

	private String initUrl(int CurrentPage) {
		// Builds the load-more URL from the 4032 base; for example, page 3 appends
		// "&sys_type=1&module_type=1&page=3".
		String url = UrlStrings.getUrl(4032);
		
		return url + "&sys_type=1" + "&module_type=1"
				+ "&page=" + CurrentPage;

	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Callback for NetWorkTask. Only requestId 4032 is parsed, and a null response only shows
		// a toast.
		loadedData = false;
		if (response != null) {
			Gson gson = new Gson();
			String str = response.toString();
			switch (requestId) {
			case 4032:
				if (list_zb == null) {
					list_zb = new ArrayList<ZBBean>();
				} else {
					list_zb.clear();
				}
				System.out.println(str);
				ZBJson json = new Gson().fromJson(str, ZBJson.class);
				// list_zb now points to the parsed info list. When it is not null, a new adapter
				// is built on it and set on the list view, so the earlier adapter and list are
				// dropped.
				list_zb = json.info;
				if (list_zb != null) {
					System.out.println(list_zb.size()+"fansile~~");
					kxAdapter2 = new ZhiboAdapter(getActivity(), list_zb);
					listViewS.setAdapter(kxAdapter2);
				}
				break;

			default:
				break;
			}
		} else {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				Object object = msg.obj;
				List<KuaiXun> newlist = parseResp2(object);
				
				// Rewrites the DAO cache from the parsed items. With no network it posts
				// STOP_REFRESH and returns; otherwise it starts a NetWorkTask whose result arrives
				// in onNetWorkResponse.
				currentPage = 1;
				listViewS.stopRefresh();
				kxAdapter2.notifyDataSetChanged();
				cacheKxDao2.deleteAllKXList();
				for (int i = 0; i < newlist.size(); i++) {
					cacheKxDao2.insertIfNoExist(newlist.get(i));
				}
				if (!NetUtil.checkNet(getActivity())) {
					listViewS.stopRefresh();
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
					return;
				} else if (!loadedData) {
					Toast.makeText(getActivity(), "您操作太快，请休息一会儿吧",
							Toast.LENGTH_SHORT).show();
				}
				param.put("sys_type", "1");
				param.put("module_type", "1");
				new NetWorkTask(ZhiboFragment.this, getActivity())
						.execute(4032, param, 0);
				
				
			} else if (msg.what == LOADMORE) {
				Object object = msg.obj;
				Gson gson = new Gson();
				ZBJson  moreNewslist = gson
				.fromJson(object.toString(),ZBJson.class);
				List<ZBBean> morelist2 = moreNewslist.info;
				// A missing info array is treated as an empty page, so only stopLoadMore and the
				// page bookkeeping take effect.
				if (morelist2 == null) {
					morelist2 = new ArrayList<ZBBean>();
				}
				
				System.out.println(morelist2.size()+"fff");
				// 去掉已在列表中的重复项
				for (int j = 0; j < list_zb.size(); j++) {
					for(int i=0;i<morelist2.size();i++){
						if(list_zb.get(j).id.equals((morelist2.get(i).id))){
							morelist2.remove(i);
						}
					}
					
				}
				System.out.println(morelist2.size()+"eee");
				 list_zb.addAll( morelist2);
				listViewS.stopLoadMore();
				kxAdapter2.notifyDataSetChanged();
				// Releases the load-more guard so the next onLoadMore call is accepted.
				condition = false;
				SharedPreferences.Editor editor = preferences.edit();
				// Stores the page just loaded so an offline onLoadMore can fall back to it;
				// reading it back returns the same value.
				editor.putInt("currentPage", currentPage);
				editor.commit();
				currentPage = preferences.getInt("currentPage", 1);

			} else if (msg.what == STOP_REFRESH) {
				listViewS.stopRefresh();
				// The header is always stopped, but the toast appears only when there is no
				// network.
				if (!NetUtil.checkNet(getActivity())) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == STOP_LOADMORE) {
				// Clearing the guard here matters as well; without it, every later load-more after
				// a failed one would be ignored.
				condition = false;
				listViewS.stopLoadMore();
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT)
							.show();
				}
				
			}else if(msg.what == ZBREFRESH){
				Object object = msg.obj;
				Gson gson = new Gson();
				ZBJson  moreNewslist = gson
				.fromJson(object.toString(),ZBJson.class);
				List<ZBBean> zblist = moreNewslist.info;
				// The list is replaced in place and the adapter is kept; resetting to page 1 makes
				// the next load-more ask for page 2.
				currentPage = 1;
				list_zb.clear();
				if(zblist != null)
				list_zb.addAll(zblist);
				listViewS.stopRefresh();
				kxAdapter2.notifyDataSetChanged();
				System.out.println("删除直播列表");
				if (!NetUtil.checkNet(getActivity())) {
					listViewS.stopRefresh();
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
					
				} else if (!loadedData) {
					Toast.makeText(getActivity(), "您操作太快，请休息一会儿吧",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	public void onStart() {
		
		super.onStart();
	}

	@Override
	public void onStop() {
	
		super.onStop();
	}

	@Override
	public void onRefresh() {
		MobclickAgent.onEvent(getActivity(), "kx10001");
		// Marks a refresh as pending. The request runs on a new thread because
		// connector.sendRequest is called directly, and its result comes back only through the
		// handler.
		loadedData = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				param.put("sys_type", "1");
				param.put("module_type", "1");
				String url = UrlStrings.getUrl(4032);
				Object zb_response = connector.sendRequest(4032, 0,
					url , param);
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("ver", "jq");
				// A null response posts STOP_REFRESH, which stops the refresh header without
				// updating the list.
				if (zb_response != null) {
					Message msg2 = Message.obtain();
					msg2.what = ZBREFRESH;
					msg2.obj = zb_response;
					handler.sendMessage(msg2);
				} else {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				}
			}
		}).start();

	}
	/**
	 * True from the start of onLoadMore until the LOADMORE or STOP_LOADMORE branch runs on the
	 * handler thread.
	 */
	boolean condition = false;

	@Override
	public void onLoadMore() {
		if(condition) return;//正在加载无需响应请求加载
		condition = true;
		
		// Offline, the page falls back to the last stored value instead of advancing; for example,
		// with a stored value of 2 and currentPage at 4, page 2 is requested.
		if (!NetUtil.checkNet(getActivity())) {
			currentPage = preferences.getInt("currentPage", 1);
		} else {
			currentPage++;
		}

		// The URL is built before the thread starts, so the worker uses the page chosen at this
		// moment. The query is entirely in the URL, which is why the params are null.
		final String newurl = initUrl(currentPage);
		final Map<String, String> map = new HashMap<String, String>();

		new Thread(new Runnable() {

			@Override
			public void run() {
				map.clear();
				Object response = connector.sendRequest(4032, 0,
						newurl, null);
				if (response == null) {
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);

				} else {
					Message msg = Message.obtain();
					msg.what = LOADMORE;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}
	@Override
	public void onPause() {
		super.onPause();
		
		// Paired with onPageStart in onResume for per-page analytics.
		MobclickAgent.onPageEnd("直播模块页面"); 
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("直播模块页面"); 
		if(kxAdapter2 != null){
			// Redraws the rows on return in case the list changed while paused.
			kxAdapter2.notifyDataSetChanged();
		}
	}
	@Override
	public void onDestroy() {

		super.onDestroy();
		// ImageLoader is a process-wide singleton, so clearing its memory and disc caches also
		// affects images cached by other screens.
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
		}
	}

	public void refdate() {
		listViewS.setPullState();
	}

	public void adapterNotify() {
		if (kxAdapter2 != null){
			kxAdapter2.notifyDataSetChanged();
		}

	}
	public void notRefreshdate(){
		listViewS.setAdapter(kxAdapter2);
	}

	@Override
	public void onKxUpdate(boolean isRefresh) {
		// 如果有新闻数据更新过，则刷新要闻页面
		if (isRefresh) {
			// Runs only when isRefresh is true: the list scrolls back to the first row, then
			// setPullState is called.
			listViewS.setSelection(0);
			listViewS.setPullState();
		}
	}
}
