/*
 * Shows a paged list of "donation" help posts inside a TotiPotentListView and acts as its
 * ICommViewListener. doInBackGround fetches one page, callBackListData hands the parsed items to
 * the adapter, and onHeadRefresh empties it. The host activity must implement BMInterface, which
 * receives a Bundle with the post's "content_id" when a row is opened, shared or commented on.
 * Each row reuses a ViewHolder, hides every section first, and then shows only what the item has:
 * the title and solved state, a photo, and a voice clip played through MadiaPlayerUtils.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.evnovik.hbdt.utils.DensityUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MadiaPlayerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AxjkBMFragment extends BMBaseFragment implements TotiPotentListView.ICommViewListener{
	
	private TotiPotentListView listViewS;
	
	private LoadMoreListView loadMoreListView;
	private MyAdapter addapter;
	private Map<String, String> map;

	private View inflate;
	private BMInterface bMInterface;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException when the host activity does not implement
		// BMInterface, so every host must provide it.
		bMInterface = (BMInterface)activity;
		super.onAttach(activity);
	}
	
	/**
	 * The argument is kept in defaultTitle; when the framework re-creates the fragment through the
	 * no-argument constructor, that field stays empty.
	 */
	public static AxjkBMFragment newInstance(String typeId){
		AxjkBMFragment fragment = new AxjkBMFragment(typeId);
		return fragment;
	}
	
	String defaultTitle = "";
	public AxjkBMFragment(){
	}
	
	public AxjkBMFragment(String defaultTitle){
		this.defaultTitle = defaultTitle;
	}
	
	
	AnimationDrawable animationDrawable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.axjksbangmang_fragment_hl, container, false);
		return inflate;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listViewS = (TotiPotentListView)inflate.findViewById(R.id.axjks_lv_axjksbang_hl);
		// The listener is registered before initData so the list can call back into this fragment
		// for the first load.
		listViewS.setCommViewListener(this);
		loadMoreListView = listViewS.getLoadMoreListView();
		

		addapter = new MyAdapter();
		loadMoreListView.setAdapter(addapter);
		loadMoreListView.setDividerHeight(DensityUtil.px2dip(getActivity(), 10));
		
		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opening a row passes only the post id; the text-area click in getView builds the
				// same Bundle shape.
				BangMang bangMang = (BangMang)addapter.getItem(position);
				
				Bundle bundle = new Bundle();
				bundle.putString("content_id", bangMang.getBmID());
				bMInterface.startTwoActivity(bundle);
			}
			
		});

		listViewS.initData();
	}
	
	
	String Msg = "whlbm-爱心";
	
	private int pageNumber = 10;

	/**
	 * Builds the query for one page and parses the reply with the inherited parseResponse. For
	 * CurrentPage 3 the map is type=donation, pageNumber=10, page=3: pageNumber always sends the
	 * field value 10, while page carries the index.
	 */
	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		NetWorkConnector connector = NetWorkConnector.getNetWorkConnector(getActivity());

		// A fresh map is created on each call, so parameters from an earlier page never carry
		// over.
		map = new HashMap<String, String>();
		map.put("type", "donation");
		map.put("pageNumber", pageNumber+"");
		map.put("page", CurrentPage+"");
		
		Object response = connector.sendRequest(2000, 1, UrlStrings.getUrl(2000), map);
		
		List<Object> list = parseResponse(response);
		return list;
	}

	@Override
	public void callBackListData(List<Object> list) {
		addapter.setList(list, true);
	}

	@Override
	public void onHeadRefresh() {
		// Empties the rows and redraws right away, so stale rows are gone before new data arrives.
		addapter.clear();
	}
	
	
	
	/**
	 * Row data lives in alObjects, inherited from MyBMBaseAdapter; getCount, getItem and clear all
	 * work on that list.
	 */
	class MyAdapter extends MyBMBaseAdapter {

		@Override
		public int getCount() {
			return alObjects.size();
		}

		@Override
		public void setAbsListView(AbsListView lv) {
			this.absListView = lv;
		}
		
		public void clear(){
			alObjects.clear();
			notifyDataSetChanged();
		}

		private String textNull= "";
		

		@Override
		public Object getItem(int position) {
			return alObjects.get(position);
		}

		/**
		 * The row position doubles as the id, so an id refers to a different item after clear() or
		 * new data.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			ViewHolder holder = null; 
			// A new row builds its ViewHolder once and stores it as the tag; recycled rows fetch
			// it back and skip the findViewById calls.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_bangmang_hl, null);
			
				holder.userView = convertView.findViewById(R.id.titleuser_layout_itembm_hl);
				holder.headIVView = (ImageView)convertView.findViewById(R.id.headphoto_image_title_hl);
				holder.userTVView = (TextView)convertView.findViewById(R.id.username_tv_title_hl);
				holder.timeTVView = (TextView)convertView.findViewById(R.id.time_tv_title_hl);
				holder.numberIVView = (ImageView)convertView.findViewById(R.id.phone_image_title_hl);
				
				holder.textView = convertView.findViewById(R.id.text_layout_itembm_hl);
				holder.textIVView = (ImageView)convertView.findViewById(R.id.slove_iv_image_hl);
				holder.textTVView = (TextView)convertView.findViewById(R.id.text_tv_itembm_hl);
				
				holder.titleView = convertView.findViewById(R.id.titlesystem_layout_htitle_hl);
				holder.htitleTVView = (TextView)convertView.findViewById(R.id.htitle_tv_htitle_hl);
				holder.htextTVView = (TextView)convertView.findViewById(R.id.htext_tv_htitle_hl);
				holder.hpingTVView = (TextView)convertView.findViewById(R.id.hpinglue_iv_share_hl);
				holder.hfenTVView = (TextView)convertView.findViewById(R.id.hfenxiang_iv_share_hl);
				holder.hsolveIVView = (ImageView)convertView.findViewById(R.id.hslove_iv_htitle_hl);
				//评论 分享
				holder.hpingView =  convertView.findViewById(R.id.hpinglue_layout_share_hl);
				holder.hfenView = convertView.findViewById(R.id.hfenxiang_layout_share_hl);
				
				holder.topView = convertView.findViewById(R.id.top_layout_itembm_hl);
				holder.topTitleTVView = (TextView)convertView.findViewById(R.id.titletop_tv_title_hl);
				
				holder.fenxView = convertView.findViewById(R.id.share_layout_itembm_hl);
				holder.pingIVView = (TextView)convertView.findViewById(R.id.pinglue_iv_share_hl);
				holder.fenIVView = (TextView)convertView.findViewById(R.id.fenxiang_iv_share_hl);
				holder.fenView = convertView.findViewById(R.id.fenxiang_layout_share_hl);
				holder.pingView = convertView.findViewById(R.id.pinglue_layout_share_hl);
				
				holder.photoView = convertView.findViewById(R.id.photo_layout_itembm_hl);
				holder.photoIVView = (ImageView)convertView.findViewById(R.id.photo_iv_bangmang_hl);
				
				holder.sheecpView = convertView.findViewById(R.id.speech_layout_itembm_hl);
				holder.sheecpIVView = (ImageView)convertView.findViewById(R.id.speech_iv_speech_hl);
				holder.sheecpTVView = (TextView)convertView.findViewById(R.id.times_tv_speech_hl);
				//文章
				holder.texOlicktView = convertView.findViewById(R.id.text_layout_itembm_hl);
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// A recycled row may still show sections of the item it held before, so every section
			// is hidden first and only this item's sections are shown again below.
			hideView(holder);

			final BangMang bangMang = (BangMang)alObjects.get(position);
			
			String typeStr = bangMang.getTypeStr();
			

			// An empty or null type leaves every section hidden and sets no listeners. Only the
			// type "donation" fills the row; other types get just the text-area click.
			if(!TextUtils.isEmpty(typeStr)){
				
				// This listener is replaced on every bind and captures this position's bangMang,
				// so a recycled row opens its current item.
				holder.texOlicktView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("content_id", bangMang.getBmID());
						bMInterface.startTwoActivity(bundle);
					}
					
				});

			if(typeStr.equals("donation")){
				holder.titleView.setVisibility(View.VISIBLE);
				// isSolve picks the finished image; otherwise the in-progress image is shown.
				if(!bangMang.isSolve()){
					holder.hsolveIVView.setImageResource(R.drawable.goinga_image_hl);
				}else{
					holder.hsolveIVView.setImageResource(R.drawable.enda_image_hl);
				}
				
				if(!TextUtils.isEmpty(bangMang.getTitleStr())){
					holder.htitleTVView.setText(bangMang.getTitleStr());
				}
				TextUtils.isEmpty(bangMang.getContentStr());
				
				// Prefixing with "" makes each argument a String, so setText never takes a count
				// as a resource id.
				holder.hfenTVView.setText(""+bangMang.getFenxiangs());
				holder.hpingTVView.setText(""+bangMang.getComment_num());
				
				if(!TextUtils.isEmpty(bangMang.getPhotoStr())){
					holder.photoView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(bangMang.getPhotoStr(), holder.photoIVView,ImageLoaderUtil.getDisplayImageOptions());
				}
				

				holder.hfenView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("content_id", bangMang.getBmID());
						bMInterface.startShare(bundle);
					}
				});
				holder.hpingView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("content_id", bangMang.getBmID());
						// Commenting also passes the author's user id alongside the post id.
						bundle.putString("content_user_id",bangMang.getUserID());
						bMInterface.startComment(bundle);
					}
				});
				
				if(!TextUtils.isEmpty(bangMang.getSpeechStr())){
					holder.sheecpView.setVisibility(View.VISIBLE);
					
					// The voice drawable must be an animation list, or the cast below throws.
					holder.sheecpIVView.setImageResource(R.drawable.voice);
					// each row keeps its own animation for its click handler
					final AnimationDrawable speechAnimation = (AnimationDrawable) holder.sheecpIVView.getDrawable();
					animationDrawable = speechAnimation;
					// Stopping resets any animation left running by an earlier item in this
					// recycled row; the click later hands the same drawable to MadiaPlayerUtils
					// with the clip.
					speechAnimation.stop();
					holder.sheecpView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							MadiaPlayerUtils.getInstance(getActivity()).speeching(bangMang.getSpeechStr(),speechAnimation, null);
						}
					});
				}
			
			}}
			
			return convertView;
		}
		
		/**
		 * Hides the seven top-level sections that getView may show; nested views keep their state
		 * and are only seen when their section is shown again.
		 */
		private void hideView(ViewHolder holder){
			holder.titleView.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			holder.topView.setVisibility(View.GONE);
			holder.userView.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.GONE);
			holder.sheecpView.setVisibility(View.GONE);
			holder.fenxView.setVisibility(View.GONE);
		}
		
		/**
		 * Holds every view the row layout exposes so rebinding a recycled row skips lookups;
		 * getView fills only some of them.
		 */
		class ViewHolder{
			
			View userView;
			/** 头像 */
			ImageView headIVView;
			/**真实姓名 */
			TextView userTVView;
			/** 日期*/
			TextView timeTVView;
			/** 电话图片 */
			ImageView numberIVView;
			/** 文字内容 */
			TextView textTVView;
			/** 解决 */
			ImageView textIVView;
			View textView;
			
			View titleView;
			
			TextView htextTVView;
			TextView htitleTVView;
			ImageView hsolveIVView;
			TextView hfenTVView;
			TextView hpingTVView;
			View hpingView;
			View hfenView;
			
			View topView;
			TextView topTitleTVView;
			
			
			View fenxView;
			
			View sheecpView;
			TextView sheecpTVView;
			ImageView sheecpIVView;
			
			View fenView;
			View pingView;
			TextView pingIVView;
			TextView fenIVView;
			
			View photoView;
			ImageView photoIVView;
			
			View texOlicktView;
			
		}
	}

}
