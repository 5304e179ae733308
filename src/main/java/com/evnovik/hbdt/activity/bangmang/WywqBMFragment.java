/*
 * Shows a paged, pull-to-refresh list of BangMang items requested with type "rights" under request
 * number 2000, and mirrors the items into a local cache through CacheBm_yhysDao. Refresh and
 * load-more each run the blocking request on a new thread and post the result to the handler,
 * which updates the shared list, the adapter and the cache on the main thread. Page-1 results are
 * cached with mytype newnews, load-more results with mytype history. On start the list is first
 * filled from the cache, newnews rows before history rows, then page 1 is requested when a network
 * is available. onCreateView must run before onActivityCreated, since it creates the DAO, the
 * preferences and the root view used there.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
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
import com.evnovik.hbdt.db.CacheBm_yhysDao;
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
 * The lint suppression covers the constructor that takes an argument; Android recreates fragments
 * through the no-argument constructor, so a recreated instance has defaultTitle "".
 */
@SuppressLint("ValidFragment")
public class WywqBMFragment extends BMBaseFragment implements INetWorkCallBack,
		XListView.IXListViewListener {

	/**
	 * The request parameters built most recently; both worker threads overwrite this field, and
	 * the REFRESH branch reuses whatever it holds when it starts its NetWorkTask.
	 */
	private Map<String, String> map;
	private NetWorkConnector connector;
	private SharedPreferences sp;
	private XListView listViewS;
	private MyAdapter myAdapter;
	private BMInterface bmInterface;
	AnimationDrawable animationDrawable;
	private FaceConversionUtil conversionUtil;
	/**
	 * Message codes for the handler. The STOP_ codes end a pull gesture with no data, and REFRESH
	 * and LOADMORE carry the response in msg.obj.
	 */
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;
	/**
	 * The last page requested. It is changed on the load-more worker thread, reset to 1 by
	 * REFRESH, and saved to preferences after each successful load-more.
	 */
	private int currentPage = 1;
	private View inflate;
	/**
	 * The items passed to the adapter through setList2. Page-1 handling and LOADMORE append to it,
	 * and only REFRESH clears it first.
	 */
	private List<BangMang> bangmanglist = new ArrayList<BangMang>();
	/**
	 * Rows read back from the cache, used only to fill bangmanglist.
	 */
	private List<BangMang> bangmanglistcache = new ArrayList<BangMang>();
	/**
	 * The mytype tags that tell cached page-1 rows (newnews) apart from load-more rows (history);
	 * queryAll selects rows by one of these.
	 */
	private String newnews = "forword";
	private String history = "after";
	private CacheBm_yhysDao cacheBm_yhysDao;
	String defaultTitle = "";
	/**
	 * The "yeshuyhys" preferences, which hold only the saved currentPage; the "hbdt" preferences
	 * in sp carry the clicked item's details.
	 */
	private SharedPreferences preferences;

	public WywqBMFragment() {
		super();
	}

	public WywqBMFragment(String defaultTitle) {
		super();
		this.defaultTitle = defaultTitle;
	}

	/**
	 * The host activity must implement BMInterface; otherwise the cast throws ClassCastException
	 * as the fragment attaches.
	 */
	@Override
	public void onAttach(Activity activity) {
		bmInterface = ((BMInterface) activity);
		super.onAttach(activity);
	}

	/**
	 * Goes through the argument constructor, so the title is not kept in a Bundle and does not
	 * survive recreation by the system.
	 */
	public static WywqBMFragment newInstance(String defaultTitle) {
		WywqBMFragment fragment = new WywqBMFragment(defaultTitle);
		return fragment;
	}

	/**
	 * Creates a FaceConversionUtil and loads its file text with the host activity.
	 */
	private void initFace() {
		conversionUtil = new FaceConversionUtil();
		conversionUtil.getFileText(getActivity());
	}

	/**
	 * Runs on a new thread because sendRequest is called synchronously; a null response posts
	 * STOP_REFRESH, and any other response goes to the handler as REFRESH, always asking for page
	 * 1.
	 */
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				map = new HashMap<String, String>();
				map.put("type", "rights");
				map.put("pageNumber", pageNumber + "");
				map.put("page", "1");
				Object response = connector.sendRequest(2000, 1,
						UrlStrings.getUrl(2000), map);
				// A null response posts only STOP_REFRESH, so the list keeps its current rows.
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

	/**
	 * Asks for the page after currentPage on a worker thread and hands the result to the handler
	 * as LOADMORE, or STOP_LOADMORE on failure.
	 */
	@Override
	public void onLoadMore() {
		Log.e("currentPage:", currentPage + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Offline, the counter is first reset from the value LOADMORE last saved. For
				// example, with 3 saved, it becomes 4 for the request, and when that request fails
				// it drops back to 3.
				if (!NetUtil.checkNet(getActivity())) {
					currentPage = preferences.getInt("currentPage", 1);
				}
				// The counter is raised before the request and lowered again when the request
				// fails, so a failed load-more asks for the same page next time.
				currentPage++;

				map = new HashMap<String, String>();
				map.put("type", "rights");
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

	/**
	 * Receives the NetWorkTask result for request 2000 and rebuilds the adapter around the parsed
	 * page. A null response only shows a short toast.
	 */
	@Override
	public void onNetWorkResponse(int reqNum, Object response) {
		if (response != null) {
			String res = response.toString();
			switch (reqNum) {
			case 2000:
				List<Object> list2 = parseResponse(response);
				// The list field now refers to the parsed page itself, so later clear and addAll
				// calls in the handler work on this same object.
				list = list2;
				System.out.println(list2.size() + "...............");
				for (int i = 0; i < list2.size(); i++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang) list2.get(i);
					bangmanglist.add(bangMang);
				}
				// If the newest item's id is already cached, the whole page is treated as cached
				// and nothing is inserted; an empty page skips the lookup. Otherwise only the ids
				// not yet cached are inserted.
				boolean exist = list2.isEmpty()
						|| cacheBm_yhysDao.queryIfExist(((BangMang) list2.get(0))
								.getBmID());
				if (!exist) {
					// Inserting from the last index down makes index 0 the last row inserted. When
					// _ID grows with each insert, the _ID-descending query in onActivityCreated
					// returns index 0 first.
					for (int i = list2.size() - 1; i >= 0; i--) {
						if (!cacheBm_yhysDao.queryIfExist(((BangMang) list2.get(i)).getBmID())) {
							((BangMang) list2.get(i)).setMytype(newnews);
							cacheBm_yhysDao.insert((BangMang) list2.get(i));
						}
					}
				}
				// A new adapter is set on every response, so the view shows only this page through
				// setList.
				myAdapter = new MyAdapter();
				myAdapter.setList(list, true);
				listViewS.setAdapter(myAdapter);
				break;
			}
		} else {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created on the thread that builds the fragment, so the worker threads' messages are handled
	 * on the main thread, where views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH) {
				// Resetting the counter to 1 means the next load-more asks for page 2.
				currentPage = 1;
				// Besides using msg.obj, this starts a NetWorkTask with the page-1 map; its
				// response reaches onNetWorkResponse, which sets a new adapter.
				new NetWorkTask(WywqBMFragment.this, getActivity())
						.execute(Integer.valueOf(2000), map, 1);
				Object response = msg.obj;
				List<Object> newlist = parseResponse(response);
				Log.e("下拉刷新后newlist的长度：", newlist.size() + ":");
				if (list != null) {
					// The adapter's own items are cleared, and the view notified, before the
					// shared list is refilled with the new page.
					myAdapter.clear();
					list.clear();
				}
				list.addAll(newlist);
				Log.e("添加后list的长度：", list.size() + ":");
				myAdapter.setList(list, false);

				// bangmanglist is rebuilt from scratch here, unlike the other paths, so after a
				// refresh it holds only page 1.
				bangmanglist.clear();
				int j;
				for (j = 0; j < list.size(); j++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang) list.get(j);
					bangmanglist.add(bangMang);
				}

				// The same gate as in onNetWorkResponse: an empty page or a cached first id skips
				// inserting; otherwise uncached ids are inserted as newnews, last index first.
				boolean exist = bangmanglist.isEmpty()
						|| cacheBm_yhysDao.queryIfExist(bangmanglist.get(0)
								.getBmID());
				if (!exist) {
					for (j = bangmanglist.size() - 1; j >= 0; j--) {
						if (!cacheBm_yhysDao.queryIfExist(bangmanglist.get(j).getBmID())) {
							bangmanglist.get(j).setMytype(newnews);
							cacheBm_yhysDao.insert(bangmanglist.get(j));
						}
					}
				}
				myAdapter.setList2(bangmanglist, false);
				listViewS.stopRefresh();
				myAdapter.notifyDataSetChanged();
			} else if (msg.what == LOADMORE) {
				Object response = msg.obj;
				List<Object> morewlist = parseResponse(response);
				Log.e("上拉家在更多后list的长度：", morewlist.size() + ":");
				// The shared list is cut down to only the new page before setList, while
				// bangmanglist keeps growing with every page.
				if (list != null) {
					list.clear();
				}
				list.addAll(morewlist);

				for (int j = 0; j < list.size(); j++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang) list.get(j);
					bangmanglist.add(bangMang);
				}
				// This reads index 0 of the page just loaded, so the gate depends on that page.
				boolean exist = morewlist.isEmpty()
						|| cacheBm_yhysDao.queryIfExist(((BangMang) morewlist
								.get(0)).getBmID());
				if (!exist) {
					// The page's ids are looked up one by one here, and history rows are
					// inserted only for the ones not yet cached.
					for (int i = 0; i < morewlist.size(); i++) {
						BangMang item = (BangMang) morewlist.get(i);
						boolean j = cacheBm_yhysDao.queryIfExist(item.getBmID());
						if (!j) {
							item.setMytype(history);
							cacheBm_yhysDao.insert(item);
							System.out
									.println(cacheBm_yhysDao.queryAll(history,
											null));
						}
					}
				}
				myAdapter.setList(list, true);
				listViewS.stopLoadMore();
				myAdapter.notifyDataSetChanged();
				// The page is saved only after a successful load, so an offline onLoadMore resumes
				// from the last page that actually arrived.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("currentPage", currentPage);
				editor.commit();
			} else if (msg.what == STOP_REFRESH) {
				listViewS.stopRefresh();
				Log.e("上拉家在更多后list的长度：", "msg.what == STOP_REFRESH");
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == STOP_LOADMORE) {
				listViewS.stopLoadMore();
				Log.e("上拉家在更多后list的长度：", "msg.what == STOP_LOADMORE");
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	String Msg = "whlbm-救助";
	/**
	 * Sent as the "pageNumber" parameter in every request.
	 */
	private int pageNumber = 10;
	/**
	 * The item list shared by onNetWorkResponse, the handler and the adapter's setList calls.
	 */
	private List<Object> list = new ArrayList<Object>();

	/**
	 * Binds BangMang items to rows of item_bangmang_hl; its items are held in alObjects from
	 * MyBMBaseAdapter and filled through setList or setList2.
	 */
	class MyAdapter extends MyBMBaseAdapter {

		private String textNull = "";
		private String solveok = "<img src=\"2130838319\" />  ";
		private String solveno = "<img src=\"2130838318\" />  ";
		private String acceptok = "<img src=\"2130837618\" />  ";
		private String acceptno = "<img src=\"2130837619\" />  ";
		
		@Override
		public int getCount() {
			// Counts alObjects, not the fragment's lists, so the view sees only what setList or
			// setList2 put there.
			return alObjects.size();
		}
		
		public void setAbsListView(AbsListView absListView) {
			this.absListView = absListView;
		}
		
		/**
		 * Notifies at once, so the view shows no rows until the adapter is filled again.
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
			// The id is the position, so ids are not stable across refreshes.
			return position;
		}

		/**
		 * Recycles rows through ViewHolder. Every section is hidden first, then only those the
		 * item's data calls for are shown again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a fresh row inflates the layout and looks up its children; a recycled row reads
			// them back from its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_bangmang_hl, null);
				viewHolder.userView = convertView.findViewById(R.id.titleuser_layout_itembm_hl);
				viewHolder.headIVView = (ImageView) convertView.findViewById(R.id.headphoto_image_title_hl);
				viewHolder.userTVView = (TextView) convertView.findViewById(R.id.username_tv_title_hl);
				viewHolder.timeTVView = (TextView) convertView.findViewById(R.id.time_tv_title_hl);
				viewHolder.numberIVView = (ImageView) convertView.findViewById(R.id.phone_image_title_hl);
				viewHolder.textView = convertView.findViewById(R.id.text_layout_itembm_hl);
				viewHolder.textTVView = (TextView) convertView.findViewById(R.id.text_tv_itembm_hl);
				viewHolder.titleView = convertView.findViewById(R.id.titlesystem_layout_htitle_hl);
				viewHolder.htitleTVView = (TextView) convertView
						.findViewById(R.id.htitle_tv_htitle_hl);

				viewHolder.htextTVView = (TextView) convertView
						.findViewById(R.id.htext_tv_htitle_hl);

				viewHolder.hpingTVView = (TextView) convertView
						.findViewById(R.id.hpinglue_iv_share_hl);
				viewHolder.hfenTVView = (TextView) convertView
						.findViewById(R.id.hfenxiang_iv_share_hl);
				viewHolder.hsolveIVView =(ImageView) convertView.findViewById(R.id.hslove_iv_htitle_hl);
				viewHolder.hpingView = convertView.findViewById(R.id.hpinglue_layout_share_hl);
				viewHolder.hfenView = convertView.findViewById(R.id.hfenxiang_layout_share_hl);
				viewHolder.topView = convertView.findViewById(R.id.top_layout_itembm_hl);
				viewHolder.topTitleTVView = (TextView) convertView.findViewById(R.id.titletop_tv_title_hl);
				viewHolder.fenxView = convertView.findViewById(R.id.share_layout_itembm_hl);
				viewHolder.pingIVView = (TextView) convertView.findViewById(R.id.pinglue_iv_share_hl);
				viewHolder.fenIVView = (TextView) convertView.findViewById(R.id.fenxiang_iv_share_hl);
				viewHolder.fenView = convertView.findViewById(R.id.fenxiang_layout_share_hl);
				viewHolder.pingView = convertView.findViewById(R.id.pinglue_layout_share_hl);
				viewHolder.photoView = convertView.findViewById(R.id.photo_layout_itembm_hl);
				viewHolder.photoIVView = (ImageView) convertView.findViewById(R.id.photo_iv_bangmang_hl);
				viewHolder.photoIVView.setScaleType(ImageView.ScaleType.FIT_CENTER );
				viewHolder.sheecpView = convertView.findViewById(R.id.speech_layout_itembm_hl);
				viewHolder.sheecpIVView = (ImageView) convertView
						.findViewById(R.id.speech_iv_speech_hl);
				viewHolder.sheecpTVView = (TextView) convertView
						.findViewById(R.id.times_tv_speech_hl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Without this reset, a recycled row would keep the photo, voice or top sections shown
			// for its earlier item.
			hideView(viewHolder);
			final BangMang bangMang = (BangMang) alObjects.get(position);
			String typeStr = bangMang.getTypeStr();
			// Only items of type "rights" are bound. Any other type leaves the row with every
			// section hidden.
			if (!TextUtils.isEmpty(typeStr) && typeStr.equals("rights")) {
				if (bangMang.isTop()) {
					viewHolder.topView.setVisibility(View.VISIBLE);
					viewHolder.topTitleTVView.setText(bangMang.getTitleStr());
				}
				viewHolder.textView.setVisibility(View.VISIBLE);
				// Content under 120 characters is shown whole. From 120 on, the first 120 are kept
				// plus a suffix, so a 150-character text shows 120, and a text of exactly 120
				// shows all 120 followed by the suffix.
				if (bangMang.getContentStr().length() < 120) {
					viewHolder.textTVView.setText("        " + bangMang.getContentStr());
				} else {
					String shortcontent = bangMang.getContentStr().substring(0, 120);
					viewHolder.textTVView.setText("        " + shortcontent + "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7【更多】");
				}
				viewHolder.userView.setVisibility(View.VISIBLE);
				// A solved item shows the phoneno image with no listener. An unsolved one gets a
				// listener that dials directly with ACTION_CALL, which needs the CALL_PHONE
				// permission, and only when the number is not "".
				if (bangMang.isSolve()){
					viewHolder.numberIVView.setImageResource(R.drawable.phoneno_image_hl);
					viewHolder.numberIVView.setOnClickListener(null);
				}
				else {
					viewHolder.numberIVView.setImageResource(R.drawable.phoneok_image_hl);
					// A solved item clears the listener, so a reused row does not keep the one
					// set for an earlier unsolved item.
					viewHolder.numberIVView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!bangMang.isSolve()&&!bangMang.getNumberStr().equals("")){
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+bangMang.getNumberStr()));
								getActivity().startActivity(intent);
							}
						}
					});
				}
				viewHolder.userTVView.setText(bangMang.getUsernameStr());
				viewHolder.timeTVView.setText(DateUtils.getTime(bangMang.getTimeStr()));
				// The photo section is shown only for a non-empty photo string. The avatar is
				// requested for every row, with bg_photo as its default.
				if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
					viewHolder.photoView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							bangMang.getPhotoStr(), viewHolder.photoIVView,ImageLoaderUtil
							.getDisplayImageOptions(R.drawable.img_default));
				} 
				ImageLoader.getInstance().displayImage(bangMang.getAvatarStr(),viewHolder.headIVView, 
						ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,160));
				viewHolder.fenxView.setVisibility(View.VISIBLE);
				viewHolder.fenIVView.setText(bangMang.getFenxiangs() + "");
				viewHolder.pingIVView.setText(bangMang.getComment_num() + "");
				// Both listeners are set again on every bind, so a recycled row always acts on its
				// current item. They pass plain Bundles to the host through BMInterface.
				viewHolder.fenView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("content_id", bangMang.getBmID());
						bundle.putString("content", bangMang.getContentStr());
						bundle.putString("title", bangMang.getTitleStr());
						bmInterface.startShare(bundle);
					}
				});
				viewHolder.pingView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("content_id", bangMang.getBmID());
						bundle.putString("content_user_id", bangMang.getUserID());
						bmInterface.startComment(bundle);
					}
				});
				if (!TextUtils.isEmpty(bangMang.getSpeechStr())) {
					viewHolder.sheecpView.setVisibility(View.VISIBLE);
					viewHolder.sheecpIVView.setImageResource(R.drawable.voice);
					// R.drawable.voice must be an AnimationDrawable or this cast fails. Stopping
					// it makes a reused row start out still.
					animationDrawable = (AnimationDrawable) viewHolder.sheecpIVView.getDrawable();
					animationDrawable.stop();
					viewHolder.sheecpView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MadiaPlayerUtils.getInstance(getActivity()).speeching(bangMang.getSpeechStr(),animationDrawable,null);
						}
					});
				}
			}
			return convertView;
		}
		
		/**
		 * titleView is hidden here, and getView never shows it again.
		 */
		private void hideView(ViewHolder viewHolder) {
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.textView.setVisibility(View.GONE);
			viewHolder.topView.setVisibility(View.GONE);
			viewHolder.userView.setVisibility(View.GONE);
			viewHolder.photoView.setVisibility(View.GONE);
			viewHolder.sheecpView.setVisibility(View.GONE);
			viewHolder.fenxView.setVisibility(View.GONE);
		}
		
		/**
		 * Holds a row's child views so that binding does not repeat findViewById.
		 */
		class ViewHolder {
			
			View topView, textView, photoView, sheecpView, fenxView, userView, titleView;
			ImageView numberIVView,textIVView, photoIVView ,sheecpIVView,headIVView
			,hsolveIVView;
			TextView topTitleTVView, textTVView, userTVView, timeTVView;
			TextView hpingTVView, hfenTVView, htitleTVView, htextTVView;
			TextView sheecpTVView,fenIVView,pingIVView;
			View hfenView, hpingView, fenView, pingView;

		}
		
		// Resolves <img src="..."> sources given as drawable resource ids
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// The source must be a decimal resource id; any other text makes parseInt throw
				// NumberFormatException.
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id); 
		        // Html needs the bounds set before it can draw the image, so the drawable is sized
		        // to its intrinsic width and height.
		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
		                drawable.getIntrinsicHeight()); 
		        return drawable;
			}
		};
	}

	/**
	 * Sets up the cache DAO, the page preferences and the root view, all of which
	 * onActivityCreated and the handler rely on.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cacheBm_yhysDao = new CacheBm_yhysDao(getActivity());
		preferences = getActivity().getSharedPreferences("yeshuyhys",
				Context.MODE_PRIVATE);
		initFace();
		inflate = inflater.inflate(R.layout.wywqsbangmang_fragment_hl, container,
				false);
		return inflate;
	}

	/**
	 * Re-runs the list setup and requests page 1 again with a fresh adapter.
	 */
	@Override
	public void reFlashPageData() {
		initWywq();
	}

	/**
	 * initWywq runs first and already sends a page-1 request. The setup is then repeated, the
	 * cache fills the list, and page 1 is requested again when online.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWywq();
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		listViewS = (XListView) inflate
				.findViewById(R.id.wywqs_lv_wywqsbang_hl);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);

		myAdapter = new MyAdapter();
		myAdapter.setList(list, true);
		listViewS.setAdapter(myAdapter);
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Row 0 is the list header, so the item index is position minus one. This listener
				// replaces the one set in initWywq and also stores "content".
				if (position > 0 ) {
					BangMang bangMang = (BangMang) myAdapter.getItem(position-1);
					// The Bundle passed on stays empty, and the item's details reach the next
					// screen through the "hbdt" preferences.
					Bundle bundle = new Bundle();
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("aixin", false);
					edit.putString("uName", bangMang.getUsernameStr());
					edit.putString("head", bangMang.getAvatarStr());
					edit.putString("content_id", bangMang.getBmID());
					edit.putString("path", bangMang.getSpeechStr());
					edit.putString("content_user_id", bangMang.getUserID());
					edit.putString("content", bangMang.getContentStr());
					edit.commit();
					bmInterface.startTwoActivity(bundle);
				}
			}
		});
		
		// newnews rows, newest _ID first, are preferred. When none exist, history rows are used in
		// the order queryAll returns them with a null ordering.
		bangmanglistcache = cacheBm_yhysDao
				.queryAll(newnews, BaseColumns._ID + " desc");
		if (bangmanglistcache.size() > 0) {
			bangmanglist.addAll(bangmanglistcache);
			myAdapter = new MyAdapter();
			myAdapter.setList2(bangmanglist, true);
			listViewS.setAdapter(myAdapter);
		} else {
			bangmanglistcache = cacheBm_yhysDao.queryAll(history, null);
			bangmanglist.addAll(bangmanglistcache);
			myAdapter = new MyAdapter();
			myAdapter.setList2(bangmanglist, true);
			listViewS.setAdapter(myAdapter);
		}
		if (NetUtil.checkNet(getActivity())) {
			map = new HashMap<String, String>();
			map.put("type", "rights");
			map.put("pageNumber", pageNumber + "");
			map.put("page", "1");
			new NetWorkTask(WywqBMFragment.this, getActivity()).execute(
					Integer.valueOf(2000), map, 1);
		} else {
			// Offline, bangmanglist is cleared and filled again from the cache, the same way as
			// above, so rows are not doubled.
			bangmanglist.clear();
			bangmanglistcache = cacheBm_yhysDao.queryAll(newnews,
					BaseColumns._ID + " desc");
			if (bangmanglistcache.size() > 0) {
				bangmanglist.addAll(bangmanglistcache);
				myAdapter = new MyAdapter();
				myAdapter.setList2(bangmanglist, true);
				listViewS.setAdapter(myAdapter);
			} else {
				bangmanglistcache = cacheBm_yhysDao.queryAll(history, null);
				bangmanglist.addAll(bangmanglistcache);
				myAdapter = new MyAdapter();
				myAdapter.setList2(bangmanglist, true);
				listViewS.setAdapter(myAdapter);
			}
		}
	}

	/**
	 * Shared setup for start and refresh. It binds the list view, attaches a new adapter,
	 * registers the click listener and sends a page-1 NetWorkTask whether or not a network is
	 * available.
	 */
	private void initWywq() {
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		listViewS = (XListView) inflate
				.findViewById(R.id.wywqs_lv_wywqsbang_hl);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);

		myAdapter = new MyAdapter();
		myAdapter.setList(list, true);
		listViewS.setAdapter(myAdapter);
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position 0 is the list header
				if (position > 0) {
					BangMang bangMang = (BangMang) myAdapter.getItem(position-1);
					Bundle bundle = new Bundle();
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("aixin", false);
					edit.putString("uName", bangMang.getUsernameStr());
					edit.putString("head", bangMang.getAvatarStr());
					edit.putString("content_id", bangMang.getBmID());
					edit.putString("path", bangMang.getSpeechStr());
					edit.putString("content_user_id", bangMang.getUserID());
					edit.commit();
					bmInterface.startTwoActivity(bundle);
				}
			}
		});
		// The map field is replaced here, so a later REFRESH handled before onRefresh runs again
		// would reuse this page-1 map.
		map = new HashMap<String, String>();
		map.put("type", "rights");
		map.put("pageNumber", pageNumber + "");
		map.put("page", "1");
		new NetWorkTask(WywqBMFragment.this, getActivity()).execute(
				Integer.valueOf(2000), map, 1);
	}

}
