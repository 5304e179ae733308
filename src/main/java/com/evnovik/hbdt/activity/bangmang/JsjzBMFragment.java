/*
 * Shows a paged list of "rescue" posts, fetched with request type 2000, in an XListView and keeps
 * a copy in a local cache table. onCreateView first fills the list from the cache and, when
 * online, asks for page 1 through NetWorkTask, whose result comes back in onNetWorkResponse.
 * Pull-to-refresh and load-more send blocking requests on new threads and post the result to the
 * handler, which updates the adapter on its own thread and writes unseen items to the cache.
 * Cached rows are tagged with newnews for the newest page and history for later pages. The current
 * page number is kept in the "yeshujsjz" preferences so that an offline load-more can resume from
 * it.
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
import com.evnovik.hbdt.db.CacheBM_jsjzDao;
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

@SuppressLint("ValidFragment")
public class JsjzBMFragment extends BMBaseFragment implements XListView.IXListViewListener,
		INetWorkCallBack {
	/**
	 * The four what-codes only need to differ from one another, because the handler picks its
	 * branch by comparing msg.what with them.
	 */
	private final int STOP_REFRESH = 7777; // 停止下拉刷新标识
	private final int STOP_LOADMORE = 9999; // 停止上拉加载标识
	private final int REFRESH = 6666; // 下拉刷新标识
	private final int LOADMORE = 8888; // 上拉加载更多标识

	/**
	 * Reset to 1 on refresh, raised by onLoadMore before each request and lowered again when that
	 * request fails; it is saved to preferences after each successful load-more.
	 */
	private int currentPage = 1;// 分页

	private View inflate; // 展示页面
	private SharedPreferences sp; // xml系统文件
	private XListView listViewS; // 展示动态listview
	
	
	private NetWorkConnector connector;
	/**
	 * Request parameters, rebuilt for every request; the REFRESH branch reuses whatever map the
	 * last request left here.
	 */
	private Map<String, String> map;
	/**
	 * Items passed to the adapter through setList2 and checked against the cache; refresh and the
	 * first network response clear it, and load-more appends to it, so it grows page by page.
	 */
	private List<BangMang> bangmanglist = new ArrayList<BangMang>();  ;
	private List<BangMang> bangmanglistcache = new ArrayList<BangMang>();
	/**
	 * Written into each cached row's mytype and used as the queryAll filter, so newest-page rows
	 * and load-more rows can be read back separately.
	 */
	private String newnews = "forword";
	private String history = "after";
 
	String defaultTitle = "";
	private MyAdapter myHLAdapter;
	
	
	AnimationDrawable animationDrawable;
	// 自定义Fragment和主界面的接口
	private BMInterface bmInterface;
	private CacheBM_jsjzDao cacheBM_jsjzDao;
	private FaceConversionUtil conversionUtil;
	/**
	 * A Handler built with no Looper uses the looper of the thread that creates the fragment, so
	 * the worker threads in onRefresh and onLoadMore deliver their results here instead of
	 * touching views themselves.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// A refresh result also starts a new NetWorkTask for page 1 with the current map; that
			// answer arrives later in onNetWorkResponse, which replaces the adapter built in this
			// branch.
			if (msg.what == REFRESH) {

				currentPage = 1;// 首页

				new NetWorkTask(JsjzBMFragment.this, getActivity()).execute(
						2000, map, 1);
				Object object = msg.obj;
				List<Object> newlist = parseResponse(object);
				Log.e("下拉刷新后newlist的长度：", newlist.size() + ":");
				if (list != null) {
					myHLAdapter.clear();
					list.clear();
				}
				list.addAll(newlist);
				Log.e("添加后list的长度：", list.size() + ":");

				myHLAdapter.setList(list, false);
 
				// 存入缓存
				bangmanglist.clear();
				// Each element is cast to BangMang, so parseResponse must return BangMang objects
				// or this throws ClassCastException.
				for (int i = 0; i < list.size(); i++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang)list.get(i);
					bangmanglist.add(bangMang);
				}
				// Cache rows are inserted only when the newest item's id is not yet stored, so a
				// refresh that returns the same first item writes nothing; then only the ids not
				// yet stored are inserted. Insertion runs from the last item to the first, so the
				// first item gets the highest _id and comes first when the cache is read back with
				// "_id desc".
				if (!bangmanglist.isEmpty() && cacheBM_jsjzDao.queryIfExist(bangmanglist.get(0).getBmID()) == false) {
					for (int j = bangmanglist.size() - 1; j >= 0; j--) {
						if (cacheBM_jsjzDao.queryIfExist(bangmanglist.get(j).getBmID()) == false) {
							bangmanglist.get(j).setMytype(newnews);
							cacheBM_jsjzDao.insert(bangmanglist.get(j));
						}
					}
				}

				myHLAdapter.setList2(bangmanglist, false);

				listViewS.stopRefresh();
				myHLAdapter.notifyDataSetChanged();
			} else if (msg.what == LOADMORE) {
				// Here list is replaced by the new page alone, while bangmanglist keeps every page
				// loaded so far.
				Object object = msg.obj;
				List<Object> morewlist = parseResponse(object);
				Log.e("上拉家在更多后list的长度：", morewlist.size() + ":");
				if (list != null) {
					list.clear();
				}
				list.addAll(morewlist);
				// 存入缓存
				for (int i = 0; i < list.size(); i++) {
					BangMang bangMang = new BangMang();
					bangMang = (BangMang)list.get(i);
					bangmanglist.add(bangMang);
				}
				// bangmanglist still holds the earlier pages, so the page just loaded is its last
				// morewlist.size() entries. Each row is checked again before it is inserted, so ids
				// already cached are not written twice.
				int start = bangmanglist.size() - morewlist.size();
				if (!morewlist.isEmpty() && cacheBM_jsjzDao.queryIfExist(bangmanglist.get(start).getBmID()) == false) {
					for (int j = start; j < bangmanglist.size(); j++) {
						if (cacheBM_jsjzDao.queryIfExist(bangmanglist.get(j)
								.getBmID()) == false) {
							bangmanglist.get(j).setMytype(history);
							cacheBM_jsjzDao.insert(bangmanglist.get(j));
						}
					}
				}
				myHLAdapter.setList(list, true);

				listViewS.stopLoadMore();
				myHLAdapter.notifyDataSetChanged();

				// Saving the page after a successful load gives onLoadMore a value to restore from
				// when it runs offline.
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
	 * Page size, sent as the "pageNumber" parameter with every request.
	 */
	private int pageNumber = 10;
	/**
	 * Opened in onCreateView; onLoadMore and the LOADMORE branch read and write it, so they must
	 * not run before the view is created.
	 */
	private SharedPreferences preferences;
	 // 获取数据体的集合
	private List<Object> list = new ArrayList<Object>();
	
	/**
	 * 自定义Fragment和主界面的接口
	 */
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement BMInterface, otherwise this cast throws
		// ClassCastException when the fragment attaches.
		bmInterface = (BMInterface) activity;
		super.onAttach(activity);
	}

	/**
	 * The title goes through the constructor, not an arguments Bundle, so a fragment rebuilt by
	 * the no-argument constructor keeps defaultTitle as the empty string.
	 */
	public static JsjzBMFragment newInstance(String defaultTitle) {
		JsjzBMFragment fragment = new JsjzBMFragment(defaultTitle);
		return fragment;
	}

	/**
	 * The system recreates the fragment with this no-argument constructor.
	 */
	public JsjzBMFragment() {
	}

	public JsjzBMFragment(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	/**
	 * 初始化表情工具类
	 */
	private void initFace() {
		// 表情处理的类
		conversionUtil = new FaceConversionUtil();
		// Needs an attached activity, which is why it is called from onCreateView and not from the
		// constructor.
		conversionUtil.getFileText(getActivity());
	}

	/**
	 * sendRequest returns its result directly, so it runs on a new thread; a refresh always asks
	 * for page 1, and a null result becomes STOP_REFRESH.
	 */
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				map = new HashMap<String, String>();
				map.put("type", "rescue");
				map.put("pageNumber", "" + pageNumber);
				map.put("page", "" + 1);
				Object result = connector.sendRequest(
						2000, 1,
						UrlStrings.getUrl(2000), map);
				if (result == null) {
					Message msg = Message.obtain();
					msg.what = STOP_REFRESH;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = REFRESH;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * For example, with currentPage at 3 the request asks for page 4; if that returns null the
	 * counter goes back to 3.
	 */
	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
 
			@Override
			public void run() {
				// When offline, the counter is taken from the saved preference, which defaults to
				// 1, so the request that follows asks for the page after the last one saved.
				if (!NetUtil.checkNet(getActivity())) {
					currentPage = preferences.getInt("currentPage", 1);
				}
				// The counter moves forward before the request is sent and is rolled back when
				// the result is null, so the next attempt asks for the same page.
				currentPage += 1;
				map = new HashMap<String, String>();
				map.put("type", "rescue");
				map.put("pageNumber", "" + pageNumber);
				map.put("page", "" + currentPage);
				Object result = connector.sendRequest(
						2000, 1,
						UrlStrings.getUrl(2000), map);
				if (result == null) {
					currentPage -= 1;
					Message msg = Message.obtain();
					msg.what = STOP_LOADMORE;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = LOADMORE;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Callback for NetWorkTask; only type 2000 is handled, and a null result of any type shows a
	 * toast. A non-null result rebuilds the adapter from scratch with the parsed page.
	 */
	@Override
	public void onNetWorkResponse(int type, Object result) {
		if (result != null) {
			result.toString();
			switch (type) {
			case 2000:
				list = parseResponse(result);
				bangmanglist.clear();
				for (int i = 0; i < list.size(); i++) {
					BangMang bangMang = new BangMang();

					bangMang = (BangMang)list.get(i);
					bangmanglist.add(bangMang);
				}
				// This uses the same rule as a refresh: insert only if the newest id is new, then
				// only the ids not yet stored, in reverse so that "_id desc" gives the original order.
				if (!bangmanglist.isEmpty() && cacheBM_jsjzDao.queryIfExist(bangmanglist.get(0).getBmID()) == false) {
					for (int j = bangmanglist.size() - 1; j >= 0; j--) {
						if (cacheBM_jsjzDao.queryIfExist(bangmanglist.get(j).getBmID()) == false) {
							bangmanglist.get(j).setMytype(newnews);
							cacheBM_jsjzDao.insert(bangmanglist.get(j));
						}
					}
				}
				myHLAdapter = new MyAdapter();
				myHLAdapter.setList(list, true);
				listViewS.setAdapter(myHLAdapter);

				break;
			}

		} else {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Relies on alObjects and absListView inherited from MyBMBaseAdapter; setList and setList2
	 * fill the data that getCount, getItem and getView read.
	 */
	class MyAdapter extends MyBMBaseAdapter {

		/**
		 * Reassigned on every getView call, so it points to the holder of the row bound last.
		 */
		ViewHolder holder = null;
		private String textNull = "";
		/**
		 * Html img tags whose src is a numeric value; imageGetter below turns such a src into a
		 * drawable.
		 */
		private String solveok = "<img src=\"2130838319\" />  ";
		private String solveno = "<img src=\"2130838318\" />  ";
		private String acceptok = "<img src=\"2130837618\" />  ";
		private String acceptno = "<img src=\"2130837619\" />  ";
		// 将img标签中的资源id转换为图片
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Integer.parseInt throws NumberFormatException if src is not a plain integer;
				// bounds are set to the intrinsic size because Html draws nothing for a drawable
				// with empty bounds.
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id);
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

		public void clear() {
			alObjects.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return alObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			// A new row is inflated once and its views are cached in a ViewHolder kept in the tag;
			// recycled rows reuse the holder and skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getActivity(),
						R.layout.item_bangmang_hl, null);
				holder.userView = view
						.findViewById(R.id.titleuser_layout_itembm_hl);
				holder.headIVView = (ImageView) view
						.findViewById(R.id.headphoto_image_title_hl);
				holder.userTVView = (TextView) view
						.findViewById(R.id.username_tv_title_hl);
				holder.timeTVView = (TextView) view
						.findViewById(R.id.time_tv_title_hl);
				holder.numberIVView = (ImageView) view
						.findViewById(R.id.phone_image_title_hl);
				holder.textView = view
						.findViewById(R.id.text_layout_itembm_hl);
				holder.textIVView = (ImageView) view
						.findViewById(R.id.slove_iv_image_hl);
				holder.textTVView = (TextView) view
						.findViewById(R.id.text_tv_itembm_hl);
				holder.titleView = view
						.findViewById(R.id.titlesystem_layout_htitle_hl);
				holder.htitleTVView = (TextView) view
						.findViewById(R.id.htitle_tv_htitle_hl);
				holder.htextTVView = (TextView) view
						.findViewById(R.id.htext_tv_htitle_hl);
				holder.hpingTVView = (TextView) view
						.findViewById(R.id.hpinglue_iv_share_hl);
				holder.hfenTVView = (TextView) view
						.findViewById(R.id.hfenxiang_iv_share_hl);
				holder.hsolveIVView = (ImageView) view
						.findViewById(R.id.hslove_iv_htitle_hl);
				holder.hpingView = view
						.findViewById(R.id.hpinglue_layout_share_hl);
				holder.hfenView = view
						.findViewById(R.id.hfenxiang_layout_share_hl);
				holder.topView = view
						.findViewById(R.id.top_layout_itembm_hl);
				holder.topTitleTVView = (TextView) view
						.findViewById(R.id.titletop_tv_title_hl);
				holder.fenxView = view
						.findViewById(R.id.share_layout_itembm_hl);
				holder.pingIVView = (TextView) view
						.findViewById(R.id.pinglue_iv_share_hl);
				holder.fenIVView = (TextView) view
						.findViewById(R.id.fenxiang_iv_share_hl);
				holder.fenView = view
						.findViewById(R.id.fenxiang_layout_share_hl);
				holder.pingView = view
						.findViewById(R.id.pinglue_layout_share_hl);
				holder.photoView = view
						.findViewById(R.id.photo_layout_itembm_hl);
				holder.photoIVView = (ImageView) view
						.findViewById(R.id.photo_iv_bangmang_hl);
				holder.sheecpView = view
						.findViewById(R.id.speech_layout_itembm_hl);
				holder.sheecpIVView = (ImageView) view
						.findViewById(R.id.speech_iv_speech_hl);
				holder.sheecpTVView = (TextView) view
						.findViewById(R.id.times_tv_speech_hl);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Recycled rows keep the visibility from the item they showed before, so every
			// optional section is hidden first and shown again only if this item needs it.
			hideView(holder);
			final BangMang bangMang = (BangMang) alObjects.get(position);
			String type = bangMang.getTypeStr();

			// Only items of type "rescue" are filled in; any other type leaves the row with all
			// sections hidden.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("rescue")) {
					if (bangMang.isTop()) {
						holder.topView.setVisibility(View.VISIBLE);
						holder.topTitleTVView.setText(bangMang.getTitleStr());
					}
					holder.textView.setVisibility(View.VISIBLE);
					String content = "";
					// Text shorter than 120 characters is shown whole; otherwise the first 120
					// characters get the more suffix. For example, 150 characters show 120 plus
					// the suffix, and exactly 120 also takes the suffix branch.
					if (bangMang.getContentStr().length() < 120) {
						content = bangMang.getContentStr();
						holder.textTVView.setText("        " + content);
					} else {
						content = bangMang.getContentStr().substring(0, 120);
						holder.textTVView.setText("        " + content
								+ "······【更多】");
					}

					holder.userView.setVisibility(View.VISIBLE);
					// The icon shows the no-call image when the post is solved or has no number,
					// and the click listener below does nothing in those same two cases.
					if (bangMang.isSolve()) {
						holder.numberIVView
								.setImageResource(R.drawable.phoneno_image_hl);
					} else {
						if (bangMang.getNumberStr().equals("")) {
							holder.numberIVView
									.setImageResource(R.drawable.phoneno_image_hl);
						} else {
							holder.numberIVView
									.setImageResource(R.drawable.phoneok_image_hl);
						}
					}
					holder.numberIVView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (bangMang.isSolve()) {

									} else {
										if (bangMang.getNumberStr().equals("")) {

										} else {
											// ACTION_CALL dials at once without showing the
											// dialer, which needs the CALL_PHONE permission in the
											// app manifest.
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:"
															+ bangMang
																	.getNumberStr()));
											getActivity().startActivity(intent);
										}
									}
								}
							});
					holder.userTVView.setText(bangMang.getUsernameStr());
					 
					holder.timeTVView.setText( DateUtils.getTime(bangMang.getTimeStr()));
					// The photo section is shown only when a photo URL is present, while the
					// avatar below is always requested, with a placeholder drawable.
					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(bangMang.getPhotoStr(),
								holder.photoIVView,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.img_default));
					}
					ImageLoader.getInstance().displayImage(bangMang.getAvatarStr(),
							holder.headIVView,
							ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));
					holder.fenxView.setVisibility(View.VISIBLE);
					holder.fenIVView.setText(""+bangMang.getFenxiangs());
					holder.pingIVView.setText(""+bangMang.getComment_num());
					
					holder.fenView
							.setOnClickListener(new View.OnClickListener() {		 
		 
								@Override
								public void onClick(View v) {
									
									// The share Bundle carries the post id, content and title; the
									// comment Bundle below carries the post id and the author's
									// user id.
									Bundle bundle = new Bundle();
									bundle.putString("content_id",
											bangMang.getBmID());
									bundle.putString("content", bangMang.getContentStr());
									bundle.putString("title", bangMang.getTitleStr());
									bmInterface
											.startShare(bundle);
								}
							});
					holder.pingView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putString("content_id",
											bangMang.getBmID());
									bundle.putString("content_user_id",
											bangMang.getUserID());
									bmInterface
											.startComment(bundle);
								}
							});
					if (!TextUtils.isEmpty(bangMang.getSpeechStr())) {
						holder.sheecpView.setVisibility(View.VISIBLE);
						holder.sheecpTVView
								.setText(MadiaPlayerUtils
										.getInstance(getActivity()).getTime(
												bangMang.getSpeechStr()));
						holder.sheecpIVView.setImageResource(R.drawable.voice);
						// Stopping the animation when the row is bound leaves the voice icon at
						// rest until the user taps it to play.
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						animationDrawable.stop();
						holder.sheecpView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										MadiaPlayerUtils
												.getInstance(getActivity())
												.speeching(bangMang.getSpeechStr(),
														animationDrawable, null);
									}
								});
					}
				}
			}
			return view;
		}

		/**
		 * These are the seven sections getView can show; titleView is changed only here, so this
		 * adapter never makes it visible.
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
		 * Holds the views found once per inflated row; getView fills only the fields it needs for
		 * a rescue item.
		 */
		class ViewHolder {
			View titleView;
			View textView; // 文本内容的布局
			View topView; // 内容的标题
			TextView topTitleTVView; // 内容的标题

			View userView; // 发表的用户的布局
			ImageView headIVView; // 标题头像图片
			TextView userTVView; // 用户姓名
			TextView timeTVView; // 发表时间
			ImageView numberIVView; // 拨打电话图标

			TextView textTVView; // 正文内容
			ImageView textIVView; // 文本内容

			TextView htitleTVView; // undefault的title
			TextView htextTVView; // undefault的内容
			TextView hpingTVView; // undefault的评论数
			TextView hfenTVView; // undefault的分享数
			View hpingView; // undefault的评论布局
			View hfenView; // undefault的分享布局
			ImageView hsolveIVView; // 是否已解决图片

			View photoView; // 是否发布图片
			ImageView photoIVView; // 内容图片
			ImageView photoIVView1; // 图片展示

			
			View sheecpView; // 播放语音的布局
			View fenxView; // 点赞分享评论的布局
			TextView pingIVView; // 评论
			TextView fenIVView; // 分享
			TextView sheecpTVView; // 播放语音的时间
			ImageView sheecpIVView; // 播放语音的图片
			 
			View pingView;
			View fenView;

		}
	}

 
	/**
	 * 绑忙界面布局
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The DAO and the "yeshujsjz" preferences are created first because the cache read below
		// and any later load-more depend on them.
		cacheBM_jsjzDao = new CacheBM_jsjzDao(getActivity());
		preferences = getActivity().getSharedPreferences(
				"yeshujsjz", Context.MODE_PRIVATE);
		initFace();
		inflate = inflater.inflate(R.layout.jsjzsbangmang_fragment_hl, container,
				 false);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		listViewS = (XListView) inflate.findViewById(R.id.jsjzs_lv_jsjzsbang_hl);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);
		// An adapter over the empty list is attached at once, and the cache read below then
		// replaces it.
		myHLAdapter = new MyAdapter();
		myHLAdapter.setList(list, true);
		listViewS.setAdapter(myHLAdapter);
		
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored, and other positions are shifted down by one before
				// indexing the adapter.
				if (position != 0) {
					BangMang bangMang = (BangMang) myHLAdapter.getItem(position - 1);
					Bundle bundle = new Bundle();
					// The post details are written to the "hbdt" preferences, and the Bundle
					// passed to startTwoActivity stays empty.
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("content_id", bangMang.getBmID());// 帖子Id
					edit.putString("path", bangMang.getSpeechStr());// 语音

					edit.putString("uName", bangMang.getUsernameStr());// 用户姓名
					edit.putString("head", bangMang.getAvatarStr());// 用户头像

					edit.putBoolean("aixin", false);//点赞
					edit.putString("content_user_id", bangMang.getUserID());// 用户id

					edit.putString("content", bangMang.getContentStr());//详情
					
					edit.commit();
					bmInterface.startTwoActivity(bundle);
				}
			}
		});
		// Newest-page rows are read in "_id desc" order, which matches the original list because
		// they were inserted in reverse; only when there are none are history rows shown, in the
		// DAO's default order.
		bangmanglistcache = cacheBM_jsjzDao.queryAll(newnews, "_id desc");
		if (bangmanglistcache.size() > 0) {
			bangmanglist.addAll(bangmanglistcache);
			myHLAdapter = new MyAdapter();
			myHLAdapter.setList2(bangmanglist, true);
			listViewS.setAdapter(myHLAdapter);
		} else {

			bangmanglistcache = cacheBM_jsjzDao.queryAll(history, null);
			bangmanglist.addAll(bangmanglistcache);
			myHLAdapter = new MyAdapter();
			myHLAdapter.setList2(bangmanglist, true);
			listViewS.setAdapter(myHLAdapter);
		}
		// Online, the cached items stay visible until onNetWorkResponse clears bangmanglist and
		// attaches a new adapter; offline, the same cache query runs again after clearing
		// bangmanglist.
		if (NetUtil.checkNet(getActivity())) {
			map = new HashMap<String, String>();
			map.put("type", "rescue");
			map.put("pageNumber", "" + pageNumber);
			map.put("page", "" + 1);
			new NetWorkTask(this, getActivity()).execute(
					2000, map, 1);
		} else {
			bangmanglist.clear();
			bangmanglistcache = cacheBM_jsjzDao.queryAll(newnews, "_id desc");
			if (bangmanglistcache.size() > 0) {

				bangmanglist.addAll(bangmanglistcache);
				myHLAdapter = new MyAdapter();
				myHLAdapter.setList2(bangmanglist, true);
				listViewS.setAdapter(myHLAdapter);
			} else {
				bangmanglistcache = cacheBM_jsjzDao.queryAll(history, null);
				bangmanglist.addAll(bangmanglistcache);
				myHLAdapter = new MyAdapter();
				myHLAdapter.setList2(bangmanglist, true);
				listViewS.setAdapter(myHLAdapter);
			}
		}
		return inflate;

	}
	
	/**
	 * Repeats the view setup from onCreateView without the cache read and always requests page 1;
	 * inflate must already be set, so this must run after onCreateView.
	 */
	private void initJsjz() {
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		listViewS = (XListView) inflate.findViewById(R.id.jsjzs_lv_jsjzsbang_hl);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);
		myHLAdapter = new MyAdapter();
		myHLAdapter.setList(list, true);
		listViewS.setAdapter(myHLAdapter);
		
		// Unlike the listener in onCreateView, this one does not store "content" in the
		// preferences.
		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					BangMang bangMang = (BangMang) myHLAdapter.getItem(position - 1);
					Bundle bundle = new Bundle();
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("content_id", bangMang.getBmID());// 帖子Id
					edit.putString("path", bangMang.getSpeechStr());// 语音
					
					edit.putString("uName", bangMang.getUsernameStr());// 用户姓名
					edit.putString("head", bangMang.getAvatarStr());// 用户头像
					
					edit.putBoolean("aixin", false);//点赞
					edit.putString("content_user_id", bangMang.getUserID());// 用户id
					
					edit.commit();
					bmInterface.startTwoActivity(bundle);
				}
			}
		});
		map = new HashMap<String, String>();
		map.put("type", "rescue");
		map.put("pageNumber", "" + pageNumber);
		map.put("page", "" + 1);
		new NetWorkTask(this, getActivity()).execute(
				2000, map, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Rebuilds the list and fetches page 1 again through initJsjz, so calling it before
	 * onCreateView fails on the null view.
	 */
	@Override
	public void reFlashPageData() {
		initJsjz();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

 
}
