/*
 * Shows a paged list of "find" help posts from request 2000, keeps a local copy of them through
 * CacheBm_xrxwDao, and shows that copy when offline or before the first reply arrives. On startup,
 * onActivityCreated wires the XListView, fills it from the cache and asks for page 1, and
 * onNetWorkResponse then rebuilds the adapter from the reply. Pull-to-refresh and load-more send
 * their requests on worker threads and post the result to handler, which changes the lists,
 * adapter and cache on the handler's thread. The page counter is shared by those threads and the
 * handler, and is saved in the "yeshuxrxw" preferences after each load-more. A tapped row's
 * details go into the "hbdt" preferences before the host activity opens the next screen.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.MyBMBaseAdapter;
import com.evnovik.hbdt.bean.BangMang;
import com.evnovik.hbdt.db.CacheBm_xrxwDao;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MadiaPlayerUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the one-argument constructor; a fragment the platform
 * recreates goes through the no-argument one, so the title passed to newInstance is not kept.
 */
@SuppressLint("ValidFragment")
public class XrxwBMFragment extends BMBaseFragment implements INetWorkCallBack,
		XListView.IXListViewListener {
	/**
	 * Shared by all rows: each getView that binds a voice item overwrites it, and a speech click
	 * passes whatever the field holds at click time.
	 */
	AnimationDrawable animationDrawable;
	String defaultTitle = "";
	/**
	 * 网络链接
	 */
	private NetWorkConnector connector;
	/**
	 * Values of Message.what for handler: REFRESH and LOADMORE carry the response in obj, while
	 * the two STOP codes carry nothing and only close the list's header or footer.
	 */
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;
	/**
	 * The 1-based page last loaded. onLoadMore raises it before its request and lowers it again
	 * when the reply is null, REFRESH resets it to 1, and LOADMORE saves it to preferences.
	 */
	private int currentPage = 1;
	/**
	 * Typed copy of the loaded items, used for the cache writes and setList2. LOADMORE appends to
	 * it, while REFRESH and the page-1 reply clear it first.
	 */
	private List<BangMang> bangmanglist = new ArrayList<BangMang>();
	private List<BangMang> bangmanglistcache = new ArrayList<BangMang>();
	private CacheBm_xrxwDao cacheBm_xrxwDao;
	private SharedPreferences preferences;
	/**
	 * Tags stored with setMytype: page-1 items are saved as newnews and loaded-more items as
	 * history, and queryAll filters the cache by them.
	 */
	private String newnews = "forword";
	private String history = "after";
	private SharedPreferences sp;

	public XrxwBMFragment() {
	}

	public XrxwBMFragment(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	private BMInterface bmInterface;

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement BMInterface; the item,
		// share and comment clicks all go through this reference.
		bmInterface = (BMInterface) activity;
		super.onAttach(activity);
	}

	public static XrxwBMFragment newInstance(String title) {
		XrxwBMFragment fragment = new XrxwBMFragment(title);
		return fragment;
	}

	/**
	 * 初始化表情资源文件
	 */
	private FaceConversionUtil conversionUtil;

	/**
	 * Called from onCreateView, so the face text is loaded before any row is drawn.
	 */
	private void initFace() {
		conversionUtil = new FaceConversionUtil();
		conversionUtil.getFileText(getActivity());
	}

	private Paint paint = new Paint();

	/**
	 * Returns the default text size of a fresh Paint, not the size of any view; it is only printed
	 * in onActivityCreated.
	 */
	private float getSysTextSize() {
		float f = paint.getTextSize();
		return f;

	}

	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so the worker
	 * threads started in onRefresh and onLoadMore never touch the list or the adapter themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH) {
				// Besides showing the worker's reply, this also starts a page-1 NetWorkTask with
				// the current map, so onNetWorkResponse later rebuilds the adapter again from that
				// second reply.
				currentPage = 1;
				new NetWorkTask(XrxwBMFragment.this, (Activity) getActivity())
						.execute(2000, map, 1);
				Object object = msg.obj;
				List<Object> newlist = parseResponse(object);
				if (list != null) {
					myAdapter.clear();
					list.clear();
				}
				list.addAll(newlist);
				myAdapter.setList(list, false);
				bangmanglist.clear();
				// Each element is cast to BangMang; an element of any other type would throw
				// ClassCastException here.
				for (int i = 0; i < list.size(); i++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang) list.get(i);
					bangmanglist.add(bangMang);
				}
				// The cache is only written when the newest item's id is not stored yet, so an
				// unchanged or empty first page adds no rows; then only the ids not yet stored are
				// inserted.
				if (!bangmanglist.isEmpty() && !cacheBm_xrxwDao.queryIfExist(bangmanglist.get(0).getBmID())) {
					// Going from the last index down to 0 inserts element 0 last, so reading
					// newnews rows by "_id desc", as onActivityCreated does, gives them back in
					// reply order, provided _id grows with each insert.
					for (int i = bangmanglist.size() - 1; i >= 0; i--) {
						if (!cacheBm_xrxwDao.queryIfExist(bangmanglist.get(i).getBmID())) {
							bangmanglist.get(i).setMytype(newnews);
							cacheBm_xrxwDao.insert(bangmanglist.get(i));
						}
					}
				}
				myAdapter.setList2(bangmanglist, false);

				listViewS.stopRefresh();
				myAdapter.notifyDataSetChanged();
			} else if (msg.what == LOADMORE) {
				// Here list is emptied and refilled with only the new page, while bangmanglist
				// keeps growing, so list holds one page and bangmanglist holds everything loaded
				// so far.
				Object object = msg.obj;
				List<Object> morewlist = parseResponse(object);
				if (list != null) {
					list.clear();
				}
				list.addAll(morewlist);
				for (int i = 0; i < list.size(); i++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang) list.get(i);
					bangmanglist.add(bangMang);
				}

				// 加判断，来件数据库中不存在的数据直接存到数据库
				int start = bangmanglist.size() - morewlist.size();
				if (!morewlist.isEmpty() && !cacheBm_xrxwDao.queryIfExist(bangmanglist.get(start).getBmID())) {
					// This walks forward, unlike the refresh branch, and tags rows as history.
					for (int i = start; i < bangmanglist.size(); i++) {
						if (!cacheBm_xrxwDao.queryIfExist(bangmanglist.get(i)
								.getBmID())) {
							bangmanglist.get(i).setMytype(history);
							cacheBm_xrxwDao.insert(bangmanglist.get(i));
						}
					}
				}
				myAdapter.setList(list, true);
				listViewS.stopLoadMore();
				myAdapter.notifyDataSetChanged();
				// Saved so that onLoadMore, when offline, can resume from the last page that
				// loaded.
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("currentPage", currentPage);
				edit.commit();
			} else if (msg.what == STOP_REFRESH) {
				// A null reply was received; the header is closed, and the toast appears only if
				// NetUtil reports no connection.
				listViewS.stopRefresh();
				boolean netWorkState = NetUtil.checkNet(getActivity());
				if (!netWorkState) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == STOP_LOADMORE) {
				listViewS.stopLoadMore();
				boolean netWorkState = NetUtil.checkNet(getActivity());
				if (!netWorkState) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	String Msg = "whlbm-寻人";
	/**
	 * Page size sent as "pageNumber" in every request to 2000.
	 */
	private int pageNumber = 10;
	/**
	 * Request parameters, replaced by each request builder, including those on worker threads; the
	 * REFRESH branch reuses whatever map holds when the message is handled.
	 */
	private Map<String, String> map;
	/**
	 * Items the adapter shows; onNetWorkResponse replaces the whole object with a newly parsed
	 * list.
	 */
	private List<Object> list = new ArrayList<Object>();

	@Override
	public void onRefresh() {
		// connector.sendRequest is called synchronously, so it runs on a new thread and the result
		// reaches the main thread only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 刷新时执行的代码
				map = new HashMap<String, String>();
				map.put("type", "find");
				map.put("pageNumber", pageNumber + "");
				map.put("page", 1 + "");
				Object response = connector.sendRequest(2000, 1,
						UrlStrings.getUrl(2000), map);
				// A null reply is treated as failure: only the refresh header is stopped, and the
				// shown rows and the cache stay as they were.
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
		Log.e("currentPage:", currentPage + "");
		new Thread(new Runnable() {
			@Override
			public void run() {

				// When offline the counter is reloaded from preferences (default 1) before the
				// increment, e.g. a saved 3 makes this request ask for page 4.
				boolean netWorkState = NetUtil.checkNet(getActivity());
				if (!netWorkState) {
					currentPage = preferences.getInt("currentPage", 1);
				}

				// 加载更多时执行的代码
				currentPage++;

				map = new HashMap<String, String>();
				map.put("type", "find");
				map.put("pageNumber", pageNumber + "");
				map.put("page", currentPage + "");

				Object response = connector.sendRequest(2000, 1,
						UrlStrings.getUrl(2000), map);
				if (response == null) {
					currentPage--;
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
	public void onNetWorkResponse(int requestId, Object response) {
		// A null reply shows a toast and leaves the current rows as they are.
		if (response != null) {
			response.toString();
			// Only request 2000 is handled; replies to any other id are ignored.
			switch (requestId) {
			case 2000:
				// The initial page-1 reply replaces list and bangmanglist, which may already hold
				// cached rows added in onActivityCreated.
				list = this.parseResponse(response);
				bangmanglist.clear();

				System.out.println(list.size() + "...............");
				for (int i = 0; i < list.size(); i++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang) list.get(i);
					bangmanglist.add(bangMang);
				}

				if (!bangmanglist.isEmpty() && !cacheBm_xrxwDao
						.queryIfExist(bangmanglist.get(0).getBmID())) {
					for (int i = bangmanglist.size() - 1; i >= 0; i--) {
						if (!cacheBm_xrxwDao.queryIfExist(bangmanglist.get(i).getBmID())) {
							bangmanglist.get(i).setMytype(newnews);
							cacheBm_xrxwDao.insert(bangmanglist.get(i));
						}
					}
				}

				// A new adapter replaces the one filled from the cache, so the rows shown now come
				// only from this reply.
				myAdapter = new MyAdapter();
				myAdapter.setList(list, true);
				this.listViewS.setAdapter(myAdapter);

				break;
			}

		} else {
			// 提示：网络错误
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	private MyAdapter myAdapter;
	private XListView listViewS;
	private View inflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The DAO and both preference files are set up before any code that reads them runs:
		// onActivityCreated, the handler and the worker threads. "yeshuxrxw" holds currentPage,
		// and "hbdt" holds the tapped item's fields.
		cacheBm_xrxwDao = new CacheBm_xrxwDao(getActivity());
		preferences = getActivity().getSharedPreferences("yeshuxrxw", Context.MODE_PRIVATE);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		initFace();
		inflate = inflater.inflate(R.layout.jsjzsbangmang_fragment_hl,
				container, false);
		return inflate;
	}

	@Override
	public void reFlashPageData() {
		// Runs initXrxw again: it reinstalls an adapter over the current list and requests page 1
		// once more.
		initXrxw();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initXrxw needs inflate from onCreateView and already sends one page-1 request; when
		// online, the code below sends another, and each reply goes through onNetWorkResponse.
		initXrxw();

		System.out.println(" SYS text size is " + getSysTextSize());
		connector = NetWorkConnector
				.getNetWorkConnector((FragmentActivity) getActivity());
		listViewS = (XListView) inflate
				.findViewById(R.id.jsjzs_lv_jsjzsbang_hl);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);

		myAdapter = new MyAdapter();
		myAdapter.setList(list, true);
		listViewS.setAdapter(myAdapter);

		// This replaces the listener installed by initXrxw; unlike that one, it also stores
		// "content". A later reFlashPageData puts the other listener back.
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					SharedPreferences.Editor edit = sp.edit();
					final BangMang bangMang = (BangMang) myAdapter
							.getItem(position - 1);
					// The bundle stays empty; the details travel through the "hbdt" preferences
					// instead, and commit() writes them synchronously before the next screen
					// starts.
					Bundle bundle = new Bundle();
					edit.putString("content_id", bangMang.getBmID());
					edit.putString("uName", bangMang.getUsernameStr());
					edit.putString("head", bangMang.getAvatarStr());
					edit.putBoolean("aixin", false);
					edit.putString("path", bangMang.getSpeechStr());
					edit.putString("content_user_id", bangMang.getUserID());
					edit.putString("content", bangMang.getContentStr());
					edit.commit();
					bmInterface.startTwoActivity(bundle);
				}
			}
		});

		// Cached newnews rows come first, newest _id first; only when there are none are history
		// rows used, in the DAO's default order. Both are appended to bangmanglist, which the
		// page-1 reply later clears.
		bangmanglistcache = cacheBm_xrxwDao.queryAll(newnews, "_id desc");
		if (bangmanglistcache.size() > 0) {
			bangmanglist.addAll(bangmanglistcache);
			myAdapter = new MyAdapter();
			myAdapter.setList2(bangmanglist, true);
			listViewS.setAdapter(myAdapter);
		} else {
			bangmanglistcache = cacheBm_xrxwDao.queryAll(history, null);
			bangmanglist.addAll(bangmanglistcache);
			myAdapter = new MyAdapter();
			myAdapter.setList2(bangmanglist, true);
			listViewS.setAdapter(myAdapter);
		}

		// Offline, bangmanglist is cleared before the same cache lookup runs again, so the rows
		// added above are not doubled.
		boolean b = NetUtil.checkNet(getActivity());
		if (b) {
			map = new HashMap<String, String>();
			map.put("type", "find");
			map.put("pageNumber", pageNumber + "");
			map.put("page", 1 + "");
			new NetWorkTask(this, (Activity) getActivity()).execute(2000, map, 1);

		} else {
			bangmanglist.clear();
			bangmanglistcache = cacheBm_xrxwDao.queryAll(newnews, "_id desc");
			if (bangmanglistcache.size() > 0) {

				bangmanglist.addAll(bangmanglistcache);
				myAdapter = new MyAdapter();
				myAdapter.setList2(bangmanglist, true);
				listViewS.setAdapter(myAdapter);
			} else {
				bangmanglistcache = cacheBm_xrxwDao.queryAll(history, null);
				bangmanglist.addAll(bangmanglistcache);
				myAdapter = new MyAdapter();
				myAdapter.setList2(bangmanglist, true);
				listViewS.setAdapter(myAdapter);
			}

		}
	}

	/**
	 * Binds the XListView, installs an adapter over the current list and a click listener, then
	 * sends a page-1 NetWorkTask whose reply goes to onNetWorkResponse. It needs inflate, so it
	 * must run after onCreateView.
	 */
	private void initXrxw() {
		connector = NetWorkConnector
				.getNetWorkConnector((FragmentActivity) getActivity());
		listViewS = (XListView) inflate
				.findViewById(R.id.jsjzs_lv_jsjzsbang_hl);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);

		myAdapter = new MyAdapter();
		myAdapter.setList(list, true);
		listViewS.setAdapter(myAdapter);

		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header
				if (position != 0) {
					SharedPreferences.Editor edit = sp.edit();
					final BangMang bangMang = (BangMang) myAdapter
							.getItem(position - 1);
					Bundle bundle = new Bundle();
					edit.putString("content_id", bangMang.getBmID());
					edit.putString("uName", bangMang.getUsernameStr());
					edit.putString("head", bangMang.getAvatarStr());
					edit.putBoolean("aixin", false);
					edit.putString("path", bangMang.getSpeechStr());
					edit.putString("content_user_id", bangMang.getUserID());
					edit.commit();
					bmInterface.startTwoActivity(bundle);
				}

			}
		});

		map = new HashMap<String, String>();
		map.put("type", "find");
		map.put("pageNumber", pageNumber + "");
		map.put("page", 1 + "");
		new NetWorkTask(this, (Activity) getActivity()).execute(2000, map, 1);

	}

	/**
	 * Renders BangMang rows from alObjects, which it inherits from MyBMBaseAdapter; the item id is
	 * simply the position.
	 */
	class MyAdapter extends MyBMBaseAdapter {
		private String textNull = "";
		private String solveok = "<img src=\"2130838319\" />  ";
		private String solveno = "<img src=\"2130838318\" />  ";
		private String acceptok = "<img src=\"2130837618\" />  ";
		private String acceptno = "<img src=\"2130837619\" />  ";

		/**
		 * Treats an img tag's src as an integer resource id, so a src that is not a number throws
		 * NumberFormatException. The bounds are set to the drawable's intrinsic size so it has a
		 * size when drawn inline.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable drawable = XrxwBMFragment.this.getResources()
						.getDrawable(id);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		@Override
		public int getCount() {
			return alObjects.size();
		}

		@Override
		public void setAbsListView(AbsListView absListView) {
			this.absListView = absListView;
		}

		/**
		 * Empties the backing list and notifies the list at once, so no rows from before the
		 * refresh are drawn while the new page is copied in.
		 */
		public void clear() {
			alObjects.clear();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return alObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up only for a new row; a recycled row gets its holder
			// back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_bangmang_hl, null);
				holder.userView = (View) convertView
						.findViewById(R.id.titleuser_layout_itembm_hl);
				holder.headIVView = (ImageView) convertView
						.findViewById(R.id.headphoto_image_title_hl);
				holder.userTVView = (TextView) convertView
						.findViewById(R.id.username_tv_title_hl);
				holder.timeTVView = (TextView) convertView
						.findViewById(R.id.time_tv_title_hl);
				holder.numberIVView = (ImageView) convertView
						.findViewById(R.id.phone_image_title_hl);

				holder.textView = (View) convertView
						.findViewById(R.id.text_layout_itembm_hl);
				holder.textIVView = (ImageView) convertView
						.findViewById(R.id.slove_iv_image_hl);
				holder.textTVView = (TextView) convertView
						.findViewById(R.id.text_tv_itembm_hl);
				holder.titleView = (View) convertView
						.findViewById(R.id.titlesystem_layout_htitle_hl);
				holder.htitleTVView = (TextView) convertView
						.findViewById(R.id.htitle_tv_htitle_hl);
				holder.htextTVView = (TextView) convertView
						.findViewById(R.id.htext_tv_htitle_hl);
				holder.hpingTVView = (TextView) convertView
						.findViewById(R.id.hpinglue_iv_share_hl);
				holder.hfenTVView = (TextView) convertView
						.findViewById(R.id.hfenxiang_iv_share_hl);
				holder.hsolveIVView = (ImageView) convertView
						.findViewById(R.id.hslove_iv_htitle_hl);
				holder.hpingView = (View) convertView
						.findViewById(R.id.hpinglue_layout_share_hl);
				holder.hfenView = (View) convertView
						.findViewById(R.id.hfenxiang_layout_share_hl);
				holder.topView = (View) convertView
						.findViewById(R.id.top_layout_itembm_hl);
				holder.topTitleTVView = (TextView) convertView
						.findViewById(R.id.titletop_tv_title_hl);

				holder.fenxView = (View) convertView
						.findViewById(R.id.share_layout_itembm_hl);
				holder.pingIVView = (TextView) convertView
						.findViewById(R.id.pinglue_iv_share_hl);
				holder.fenIVView = (TextView) convertView
						.findViewById(R.id.fenxiang_iv_share_hl);
				holder.fenView = (View) convertView
						.findViewById(R.id.fenxiang_layout_share_hl);
				holder.pingView = (View) convertView
						.findViewById(R.id.pinglue_layout_share_hl);

				holder.photoView = (View) convertView
						.findViewById(R.id.photo_layout_itembm_hl);
				holder.photoIVView = (ImageView) convertView
						.findViewById(R.id.photo_iv_bangmang_hl);
				holder.sheecpView = (View) convertView
						.findViewById(R.id.speech_layout_itembm_hl);
				holder.sheecpIVView = (ImageView) convertView
						.findViewById(R.id.speech_iv_speech_hl);
				holder.sheecpTVView = (TextView) convertView
						.findViewById(R.id.times_tv_speech_hl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row may still show sections of its previous item, so every section is
			// hidden first and only the ones this item needs are shown again.
			hideView(holder);
			final BangMang bangMang = (BangMang) alObjects.get(position);
			String typeStr = bangMang.getTypeStr();
			if (!TextUtils.isEmpty(typeStr)) {
				// Only type "find" is drawn; for any other or empty type, the sections hideView
				// covers stay hidden.
				if (typeStr.equals("find")) {
					if (bangMang.isTop()) {
						holder.topView.setVisibility(View.VISIBLE);
						holder.topTitleTVView.setText(bangMang.getTitleStr());
					}
					holder.textView.setVisibility(View.VISIBLE);
					// Content shorter than 120 characters is shown whole after an eight-space
					// indent; longer content, e.g. 200 characters, shows its first 120 plus
					// "······【更多】".
					if (bangMang.getContentStr().length() < 120) {
						holder.textTVView.setText("        "
								+ bangMang.getContentStr());

					} else {
						String s = bangMang.getContentStr().substring(0, 120);
						holder.textTVView.setText("        " + s
								+ "······【更多】");

					}
					holder.userView.setVisibility(View.VISIBLE);
					// A solved item gets the phoneno icon and its click does nothing; an unsolved
					// item with a non-empty number dials it directly with ACTION_CALL.
					if (bangMang.isSolve()) {

						holder.numberIVView
								.setImageResource(R.drawable.phoneno_image_hl);
					} else {
						holder.numberIVView
								.setImageResource(R.drawable.phoneok_image_hl);
					}
					holder.numberIVView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!bangMang.isSolve()) {
										if (!bangMang.getNumberStr().equals("")) {
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ bangMang
																			.getNumberStr()));
											getActivity()
													.startActivity(intent);
										}
									}
								}
							});

					holder.userTVView.setText(bangMang.getUsernameStr());
					holder.timeTVView.setText(DateUtils.getTime(bangMang.getTimeStr()));
					// The photo section appears only for a non-empty photo string, while the
					// avatar is always requested with bg_photo as its placeholder.
					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								bangMang.getPhotoStr(), holder.photoIVView,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.img_default));
					}
					ImageLoader.getInstance().displayImage(
							bangMang.getAvatarStr(), holder.headIVView,
							ImageLoaderUtil.getDisplayImageOptions(
									R.drawable.bg_photo, 160));

					holder.fenxView.setVisibility(View.VISIBLE);
					// The counts are turned into strings first, because setText with an int would
					// look the number up as a string resource.
					holder.fenIVView.setText("" + bangMang.getFenxiangs());
					holder.pingIVView.setText("" + bangMang.getComment_num());

					// Sharing passes the id, the content and an empty title to startShare; the
					// comment button below passes the id and the author's id to startComment.
					holder.fenView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
							bundle.putString("content", bangMang.getContentStr());
							bundle.putString("title", "");
							bmInterface.startShare(bundle);

						}
					});
					holder.pingView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
							bundle.putString("content_user_id",
									bangMang.getUserID());
							bmInterface.startComment(bundle);
						}
					});
					if (!TextUtils.isEmpty(bangMang.getSpeechStr())) {
						holder.sheecpView.setVisibility(View.VISIBLE);
						// The voice drawable must be an AnimationDrawable, or the cast throws. It
						// is stopped so that a recycled row does not show a running animation, and
						// a click hands the speech path and the animation to MadiaPlayerUtils.
						holder.sheecpIVView
								.setImageResource(R.drawable.voice);
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						animationDrawable.stop();
						holder.sheecpView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MadiaPlayerUtils.getInstance(getActivity())
										.speeching(bangMang.getSpeechStr(),animationDrawable,null);
							}
						});
					}
				} 
			}
			return convertView;
		}

		/**
		 * Covers every section getView may show, so each bind starts from a blank row.
		 */
		private void hideView(ViewHolder holder) {
			holder.titleView.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			holder.topView.setVisibility(View.GONE);
			holder.userView.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.GONE);
			holder.sheecpView.setVisibility(View.GONE);
			holder.fenxView.setVisibility(View.GONE);
		}

		/**
		 * Holds one row's view lookups, so scrolling does not repeat findViewById calls.
		 */
		class ViewHolder {
			View titleView;
			TextView htitleTVView;
			TextView htextTVView;
			ImageView hsolveIVView;

			TextView hpingTVView;
			TextView hfenTVView;
			View hpingView;
			View hfenView;

			View topView;
			TextView topTitleTVView;

			View fenxView;
			TextView fenIVView;
			TextView pingIVView;
			View fenView;
			View pingView;

			View photoView;
			ImageView photoIVView;

			View sheecpView;
			ImageView sheecpIVView;
			TextView sheecpTVView;

			View userView;
			ImageView headIVView;
			TextView userTVView;
			TextView timeTVView;
			ImageView numberIVView;

			View textView;
			ImageView textIVView;
			TextView textTVView;

		}
	}
}
