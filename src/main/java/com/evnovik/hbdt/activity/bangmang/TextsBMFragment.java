/*
 * Shows a scrolling, paged feed of help posts of every type, and lets the hosting activity open
 * details, sharing, comments, phone calls and voice playback for them. The TotiPotentListView
 * drives loading: it calls doInBackGround with a page number, which posts the request and parses
 * the reply, and passes page data to callBackListData, which feeds MyAdapter. A pull from the top
 * calls onHeadRefresh, which empties the adapter. MyAdapter binds each BangMang row by its type
 * string and shows only the sections that type uses. The host activity must implement BMInterface,
 * because onAttach casts it and every click handler forwards through it.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.MyBMBaseAdapter;
import com.evnovik.hbdt.bean.BangMang;
import com.evnovik.hbdt.mywidget.LoadMoreListView;
import com.evnovik.hbdt.mywidget.TotiPotentListView;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.DensityUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MadiaPlayerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint is suppressed because the class keeps a constructor that takes an argument. When Android
 * recreates the fragment it uses the no-argument constructor, so defaultTitle is then left as the
 * empty string.
 */
@SuppressLint("ValidFragment")
public class TextsBMFragment extends BMBaseFragment implements
		TotiPotentListView.ICommViewListener {

	/**
	 * Reassigned each time a row with a voice clip is bound. The playback click listeners read
	 * this field when clicked and pass whatever it holds at that moment to the player.
	 */
	AnimationDrawable animationDrawable;
	/**
	 * Title passed to newInstance; it stays empty for instances built with the no-argument
	 * constructor.
	 */
	String defaultTitle = "";
	/**
	 * Host activity callbacks, set in onAttach before any view exists, so every click handler
	 * below can use it.
	 */
	private BMInterface bmInterface;
	private TotiPotentListView listViewS;
	private MyAdapter myAdapter;
	private LoadMoreListView loadMoreListView;
	/**
	 * Root view from onCreateView; onActivityCreated looks up the list inside it, so it must run
	 * after inflation.
	 */
	private View inflate;
	/**
	 * Request parameters, rebuilt as a new map on every page request.
	 */
	private Map<String, String> map;

	String Msg = "bm-帮忙总表";

	/**
	 * Page size sent to the server as the "pageNumber" parameter, so each request asks for 10
	 * entries.
	 */
	private int pageNumber = 10;

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException at attach time if the activity does not implement BMInterface,
		// so the failure shows early rather than at the first click.
		bmInterface = (BMInterface) activity;
		super.onAttach(activity);
	}

	/**
	 * Factory that passes the title through the argument constructor; the title is not put into an
	 * arguments Bundle.
	 */
	public static TextsBMFragment newInstance(String title) {
		TextsBMFragment tabFragmentBM = new TextsBMFragment(title);
		return tabFragmentBM;
	}

	public TextsBMFragment() {
	}

	public TextsBMFragment(String title) {
		defaultTitle = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		inflate = inflater.inflate(R.layout.textsbangmang_fragment_hl,
				container, false);
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listViewS = (TotiPotentListView) inflate
				.findViewById(R.id.bangmangs_lv_textsbang_hl);
		// Registers this fragment as the list's listener, so the list calls doInBackGround,
		// callBackListData and onHeadRefresh on it.
		listViewS.setCommViewListener(this);
		// Rows live in the inner LoadMoreListView that the wrapper exposes, so the adapter,
		// divider and row click handler are set on it rather than on the wrapper.
		loadMoreListView = listViewS.getLoadMoreListView();
		myAdapter = new MyAdapter();
		loadMoreListView.setAdapter(myAdapter);
		// The number DensityUtil returns for 10 px is used as the divider height, which
		// setDividerHeight takes in pixels.
		loadMoreListView.setDividerHeight(DensityUtil.px2dip(getActivity(), 10.0F));
		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BangMang bangMang = (BangMang) myAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("content_id", bangMang.getBmID());
				// Only the post id is forwarded; the activity decides which screen to open with
				// it.
				bmInterface.startTwoActivity(bundle);
			}
		});
		// Called after the adapter and listeners are in place, so anything it loads has somewhere
		// to go.
		listViewS.initData();
	}

	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		NetWorkConnector connector = NetWorkConnector
				.getNetWorkConnector(getActivity());
		map = new HashMap<String, String>();
		map.put("type", "all");
		map.put("pageNumber", "" + pageNumber);
		map.put("page", "" + CurrentPage);
		Object respStr = connector.sendRequest(2000, 1,
				UrlStrings.getUrl(2000), map);
		List<Object> list = parseResponse(respStr);
		return list;
	}

	@Override
	public void callBackListData(List<Object> listObjects) {
		// Hands the page to the adapter with the flag set to true; how the rows are merged is up
		// to MyBMBaseAdapter.setList.
		myAdapter.setList(listObjects, true);
	}

	@Override
	public void onHeadRefresh() {
		// Empties the rows and redraws the list at once on a pull from the top.
		myAdapter.clear();
	}

	/**
	 * Adapter over alObjects. Each row is one BangMang, and its type string decides which sections
	 * of the shared item layout are shown.
	 */
	class MyAdapter extends MyBMBaseAdapter {
		/**
		 * Scratch slot for the status image tag chosen for the row being bound; it is reassigned
		 * on every bind that shows body text.
		 */
		private String textNull = "";
		// Html image tags whose src is a drawable resource id, resolved by imageGetter
		private String solveok = "<img src=\"2130838393\" />  ";

		private String solveno = "<img src=\"2130838392\" />  ";

		/**
		 * Status image tags for "rights" posts, resolved by the same imageGetter as the solve
		 * tags.
		 */
		private String acceptok = "<img src=\"2130837650\" />  ";
		private String acceptno = "<img src=\"2130837651\" />  ";

		@Override
		public int getCount() {
			// Reads alObjects directly, so the count follows every setList and clear call.
			return alObjects.size();
		}

		@Override
		public void setAbsListView(AbsListView absListView) {
			this.absListView = absListView;
		}

		/**
		 * Used by onHeadRefresh; notifyDataSetChanged makes the list redraw as empty right away.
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
			// Ids are positions, so they do not stay stable across clear or setList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// For a new row, the layout is inflated once and every child view is cached in the
			// holder, so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_bangmang_hl, null);
				holder.userView = convertView
						.findViewById(R.id.titleuser_layout_itembm_hl);
				holder.headIVView = (ImageView) convertView
						.findViewById(R.id.headphoto_image_title_hl);
				holder.userTVView = (TextView) convertView
						.findViewById(R.id.username_tv_title_hl);
				holder.timeTVView = (TextView) convertView
						.findViewById(R.id.time_tv_title_hl);
				holder.numberIVView = (ImageView) convertView
						.findViewById(R.id.phone_image_title_hl);

				holder.textView = convertView
						.findViewById(R.id.text_layout_itembm_hl);
				holder.textIVView = (ImageView) convertView
						.findViewById(R.id.slove_iv_image_hl);
				holder.textTVView = (TextView) convertView
						.findViewById(R.id.text_tv_itembm_hl);

				holder.titleView = convertView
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
				holder.hpingView = convertView
						.findViewById(R.id.hpinglue_layout_share_hl);
				holder.hfenView = convertView
						.findViewById(R.id.hfenxiang_layout_share_hl);

				holder.topView = convertView
						.findViewById(R.id.top_layout_itembm_hl);
				holder.topTitleTVView = (TextView) convertView
						.findViewById(R.id.titletop_tv_title_hl);

				holder.fenxView = convertView
						.findViewById(R.id.share_layout_itembm_hl);
				holder.pingIVView = (TextView) convertView
						.findViewById(R.id.pinglue_iv_share_hl);
				holder.fenIVView = (TextView) convertView
						.findViewById(R.id.fenxiang_iv_share_hl);
				holder.fenView = convertView
						.findViewById(R.id.fenxiang_layout_share_hl);
				holder.pingView = convertView
						.findViewById(R.id.pinglue_layout_share_hl);

				holder.photoView = convertView
						.findViewById(R.id.photo_layout_itembm_hl);
				holder.photoIVView = (ImageView) convertView
						.findViewById(R.id.photo_iv_bangmang_hl);

				holder.sheecpView = convertView
						.findViewById(R.id.speech_layout_itembm_hl);
				holder.sheecpIVView = (ImageView) convertView
						.findViewById(R.id.speech_iv_speech_hl);
				holder.sheecpTVView = (TextView) convertView
						.findViewById(R.id.times_tv_speech_hl);

				// Stores the holder on the row so a recycled convertView hands it back.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Recycled rows keep the visibility of their last post. Without this reset, a row that
			// last showed an "activity" header would still show it when reused for a "rescue"
			// post.
			hideView(holder);

			final BangMang bangMang = (BangMang) alObjects.get(position);

			// Pinned posts also show their title in the top banner, whatever their type.
			if (bangMang.isTopS()) {
				holder.topView.setVisibility(View.VISIBLE);
				holder.topTitleTVView.setText(bangMang.getTitleStr());
			}

			String typeStr = bangMang.getTypeStr();

			if (!TextUtils.isEmpty(typeStr)) {
				// "rescue" posts show body text with a solve status icon, the poster bar, the
				// photo, share and comment counts, and an optional voice clip.
				if (typeStr.equals("rescue")) {
					holder.textView.setVisibility(View.VISIBLE);
					// The tag goes in front of the content, so a solved post renders as the
					// solveok image followed by its text, with the icon drawn inline by
					// imageGetter.
					if (bangMang.isSolve()) {
						textNull = solveok;
					} else {
						textNull = solveno;
					}

					holder.textTVView.setText(Html.fromHtml(textNull
							+ bangMang.getContentStr(), imageGetter, null));

					holder.userView.setVisibility(View.VISIBLE);
					// Dialing is turned off when there is no number or the post is solved. The
					// listener is cleared as well, because a recycled view would otherwise keep
					// the previous post's dial action.
					if ((TextUtils.isEmpty(bangMang.getNumberStr()) | bangMang
							.isSolve())) {
						holder.numberIVView
								.setImageResource(R.drawable.phoneno_image_hl);
						holder.numberIVView.setOnClickListener(null);
					} else {
						holder.numberIVView
								.setImageResource(R.drawable.phoneok_image_hl);
						holder.numberIVView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// ACTION_CALL places the call straight away rather than
										// opening the dialer, and it needs the CALL_PHONE
										// permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ bangMang
																		.getNumberStr()));
										getActivity().startActivity(intent);
									}
								});
					}
					holder.userTVView.setText(bangMang.getUsernameStr());
					holder.timeTVView.setText(DateUtils.getTime(bangMang
							.getTimeStr()));

					// The photo section stays hidden by hideView when there is no photo URL.
					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								bangMang.getPhotoStr(), holder.photoIVView,
								ImageLoaderUtil.getDisplayImageOptions());
					}

					if (!TextUtils.isEmpty(bangMang.getAvatarStr())) {
						ImageLoader.getInstance().displayImage(
								bangMang.getAvatarStr(), holder.headIVView,
								ImageLoaderUtil.getDisplayImageOptions(0, 160));
					}

					holder.fenxView.setVisibility(View.VISIBLE);
					holder.fenIVView.setText("" + bangMang.getFenxiangs());
					holder.pingIVView.setText("" + bangMang.getComment_num());
					// For this type the share bundle also carries the content and the title; the
					// other types send only content_id.
					holder.fenView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
							bundle.putString("content", bangMang.getContentStr());
							bundle.putString("title", bangMang.getTitleStr());
							bmInterface.startShare(bundle);
						}
					});

					// The comment screen gets both the post id and its author's id.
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

					// R.drawable.voice must be an animation-list, because getDrawable is cast to
					// AnimationDrawable. Calling stop keeps a reused row from showing a running
					// animation.
					if (!TextUtils.isEmpty(bangMang.getSpeechStr())) {
						holder.sheecpView.setVisibility(View.VISIBLE);
						holder.sheecpIVView.setImageResource(R.drawable.voice);
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						animationDrawable.stop();
						holder.sheecpView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Playback gets the speech source and the drawable held in
										// the animationDrawable field at click time.
										MadiaPlayerUtils.getInstance(
												getActivity()).speeching(
												bangMang.getSpeechStr(),
												animationDrawable, null);
									}
								});
					}

				}

				// "rights" posts use the same sections as "rescue", but the accept tags are picked
				// the other way round: acceptok while isSolve is false, and acceptno once it is
				// true.
				if (typeStr.equals("rights")) {
					holder.textView.setVisibility(View.VISIBLE);
					if (!bangMang.isSolve()) {
						textNull = acceptok;
					} else {
						textNull = acceptno;
					}
					holder.textTVView.setText(Html.fromHtml(textNull
							+ bangMang.getContentStr(), imageGetter, null));

					holder.userView.setVisibility(View.VISIBLE);
					// Same dial rule as the other text types: no number, or a solved post, turns
					// dialing off and clears the listener.
					if ((TextUtils.isEmpty(bangMang.getNumberStr()) | bangMang
							.isSolve())) {
						holder.numberIVView
								.setImageResource(R.drawable.phoneno_image_hl);
						holder.numberIVView.setOnClickListener(null);
					} else {
						holder.numberIVView
								.setImageResource(R.drawable.phoneok_image_hl);
						holder.numberIVView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ bangMang
																		.getNumberStr()));
										getActivity().startActivity(intent);
									}
								});
					}
					holder.userTVView.setText(bangMang.getUsernameStr());
					holder.timeTVView.setText(DateUtils.getTime(bangMang
							.getTimeStr()));

					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								bangMang.getPhotoStr(), holder.photoIVView,
								ImageLoaderUtil.getDisplayImageOptions());
					}

					if (!TextUtils.isEmpty(bangMang.getAvatarStr())) {
						ImageLoader.getInstance().displayImage(
								bangMang.getAvatarStr(), holder.headIVView,
								ImageLoaderUtil.getDisplayImageOptions(0, 160));
					}

					holder.fenxView.setVisibility(View.VISIBLE);
					holder.fenIVView.setText("" + bangMang.getFenxiangs());
					holder.pingIVView.setText("" + bangMang.getComment_num());
					// Share sends only the post id for this type.
					holder.fenView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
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
						// Only this type fills the duration text, using what
						// MadiaPlayerUtils.getTime returns for the speech source.
						holder.sheecpTVView.setText(MadiaPlayerUtils
								.getInstance(getActivity()).getTime(
										bangMang.getSpeechStr()));
						holder.sheecpIVView.setImageResource(R.drawable.voice);
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						animationDrawable.stop();
						holder.sheecpView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										MadiaPlayerUtils.getInstance(
												getActivity()).speeching(
												bangMang.getSpeechStr(),
												animationDrawable, null);
									}
								});
					}

				}

				// "find" posts bind like "rescue": solveok when solved and solveno otherwise. The
				// share bundle holds only the post id.
				if (typeStr.equals("find")) {
					holder.textView.setVisibility(View.VISIBLE);
					if (bangMang.isSolve()) {
						textNull = solveok;
					} else {
						textNull = solveno;
					}
					holder.textTVView.setText(Html.fromHtml(textNull
							+ bangMang.getContentStr(), imageGetter, null));

					holder.userView.setVisibility(View.VISIBLE);
					if ((TextUtils.isEmpty(bangMang.getNumberStr()) | bangMang
							.isSolve())) {
						holder.numberIVView
								.setImageResource(R.drawable.phoneno_image_hl);
						holder.numberIVView.setOnClickListener(null);
					} else {
						holder.numberIVView
								.setImageResource(R.drawable.phoneok_image_hl);
						holder.numberIVView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ bangMang
																		.getNumberStr()));
										getActivity().startActivity(intent);
									}
								});
					}
					holder.userTVView.setText(bangMang.getUsernameStr());
					holder.timeTVView.setText(DateUtils.getTime(bangMang
							.getTimeStr()));

					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								bangMang.getPhotoStr(), holder.photoIVView,
								ImageLoaderUtil.getDisplayImageOptions());
					}

					if (!TextUtils.isEmpty(bangMang.getAvatarStr())) {
						ImageLoader.getInstance().displayImage(
								bangMang.getAvatarStr(), holder.headIVView,
								ImageLoaderUtil.getDisplayImageOptions(0, 160));
					}

					holder.fenxView.setVisibility(View.VISIBLE);
					holder.fenIVView.setText("" + bangMang.getFenxiangs());
					holder.pingIVView.setText("" + bangMang.getComment_num());
					holder.fenView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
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
						holder.sheecpIVView.setImageResource(R.drawable.voice);
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						holder.sheecpView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										MadiaPlayerUtils.getInstance(
												getActivity()).speeching(
												bangMang.getSpeechStr(),
												animationDrawable, null);
									}
								});
					}

				}

				// "activity" posts use the header layout instead of the poster bar. It shows the
				// photo, a running or ended badge chosen by isSolve, the title, and counts in the
				// header's own share and comment views.
				if (typeStr.equals("activity")) {
					holder.titleView.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								bangMang.getPhotoStr(), holder.photoIVView,
								ImageLoaderUtil.getDisplayImageOptions());
					}
					if (!bangMang.isSolve()) {
						holder.hsolveIVView
								.setImageResource(R.drawable.goinga_image_hl);
					} else {
						holder.hsolveIVView
								.setImageResource(R.drawable.enda_image_hl);
					}

					if (!TextUtils.isEmpty(bangMang.getTitleStr())) {
						holder.htitleTVView.setText(bangMang.getTitleStr());
					}
					if (!TextUtils.isEmpty(bangMang.getContentStr())) {
					}

					// Counts go to hfenTVView and hpingTVView; the lower share bar stays hidden
					// for this type.
					holder.hfenTVView.setText("" + bangMang.getFenxiangs());
					holder.hpingTVView
							.setText("" + bangMang.getComment_num());

					// Listeners go on the header's hfenView and hpingView, because fenxView is
					// never made visible for this type.
					holder.hfenView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
							bmInterface.startShare(bundle);
						}
					});

					holder.hpingView.setOnClickListener(new View.OnClickListener() {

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
						holder.sheecpIVView.setImageResource(R.drawable.voice);
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						animationDrawable.stop();
						holder.sheecpView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										MadiaPlayerUtils.getInstance(
												getActivity()).speeching(
												bangMang.getSpeechStr(),
												animationDrawable, null);
									}
								});
					}

				}

				// "donation" posts bind the same header sections as "activity", with the photo
				// loaded after the counts.
				if (typeStr.equals("donation")) {
					holder.titleView.setVisibility(View.VISIBLE);

					if (!bangMang.isSolve()) {
						holder.hsolveIVView
								.setImageResource(R.drawable.goinga_image_hl);
					} else {
						holder.hsolveIVView
								.setImageResource(R.drawable.enda_image_hl);
					}

					if (!TextUtils.isEmpty(bangMang.getTitleStr())) {
						holder.htitleTVView.setText(bangMang.getTitleStr());
					}
					if (!TextUtils.isEmpty(bangMang.getContentStr())) {
					}
					holder.hfenTVView.setText("" + bangMang.getFenxiangs());
					holder.hpingTVView
							.setText("" + bangMang.getComment_num());
					if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								bangMang.getPhotoStr(), holder.photoIVView,
								ImageLoaderUtil.getDisplayImageOptions());
					}
					holder.hfenView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("content_id", bangMang.getBmID());
							bmInterface.startShare(bundle);

						}
					});

					holder.hpingView.setOnClickListener(new View.OnClickListener() {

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
						holder.sheecpIVView.setImageResource(R.drawable.voice);
						animationDrawable = (AnimationDrawable) holder.sheecpIVView
								.getDrawable();
						animationDrawable.stop();
						holder.sheecpView
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										MadiaPlayerUtils.getInstance(
												getActivity()).speeching(
												bangMang.getSpeechStr(),
												animationDrawable, null);
									}
								});
					}

				}

			}

			// Returns the recycled or new row with only this post's sections visible.
			return convertView;
		}

		/**
		 * Resets the seven section containers to GONE. The child views inside them keep their old
		 * values, and only the branch that shows a section overwrites them.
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
		 * Resolves the src of each img tag in the row HTML. The string must parse as an int
		 * resource id; a non-numeric src, or an id with no drawable, gives null.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String s) {
				int id;
				try {
					id = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					return null;
				}
				Drawable d;
				try {
					// getDrawable throws NotFoundException for an id with no drawable, and that
					// exception is caught here.
					d = getResources().getDrawable(id);
				} catch (Resources.NotFoundException e) {
					return null;
				}
				if (d == null) {
					return null;
				}
				// Html draws the image as a span sized by these bounds, so they are set to the
				// drawable's intrinsic size; without bounds the image would take no space.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};

		/**
		 * Caches the row's child views; it is stored as the row tag and fetched back on reuse.
		 */
		class ViewHolder {
			TextView htitleTVView, htextTVView, timeTVView, pingIVView,
					fenIVView, textTVView, topTitleTVView, hfenTVView,
					hpingTVView, userTVView, sheecpTVView;
			ImageView headIVView, photoIVView, sheecpIVView, numberIVView,
					textIVView, hsolveIVView;
			View titleView, fenView, hfenView, hpingView, fenxView, pingView,
					textView, topView, photoView, sheecpView, userView;

		}

	}

}
