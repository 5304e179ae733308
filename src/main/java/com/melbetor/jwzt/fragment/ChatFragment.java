/*
 * Shows the chat list for one live session, loaded 20 entries per page through request 4034 using
 * the id of the "liveInfo" ZBBean. Loads start on creation, pull-to-refresh, load-more,
 * refreshChat from the host, and every refreshTime seconds while resumed. Each load runs
 * NetWorkTask from a new thread. onNetWorkResponse replaces or extends mLiveList and then sends 1,
 * 2 or 3 to mHandler, which updates the list, restores the scroll position and closes the loading
 * dialog. Tapping a row toggles its reply panel; the adapter callbacks forward reply, share, pause
 * and play to LiveDetailsActivity and close the open panel.
 */
package com.melbetor.jwzt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.LiveDetailsActivity;
import com.evnovik.hbdt.adapter.ChatListAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.IsNonEmptyUtils;
import com.evnovik.hbdt.view.XListView;
import com.melbetor.jwzt.huifuinterface.HuiFuInterface;
import com.melbetor.jwzt.huifuinterface.RefreshChatInterface;
import com.melbetor.jwzt.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChatFragment extends Fragment implements HuiFuInterface,INetWorkCallBack,RefreshChatInterface{

	private View view;
	private ImageView img_backTop;
	private XListView xlv_live;
	private List<SeeProBean> mLiveList;
	/**
	 * page is the page last requested; in onNetWorkResponse a value of 1 replaces the list, and
	 * any other value appends to it.
	 */
	private int page=1,size;
	/**
	 * Until the user first drags (isScroll), message 1 builds a new adapter; mIsRefresh and
	 * isSendSuccessd make the next page-1 result jump to the top.
	 */
	private boolean isMore,isScroll, mIsRefresh=false,isSendSuccessd=false;
	/**
	 * First visible item reported by onScroll, used to restore the position after a timed reload.
	 */
	private int clickItemPosition=0;
	private ChatListAdapter adapter;
	private Map<String, String> param;
	private ZBBean mZbBean;
	/**
	 * List position of the row whose reply panel is open, -1 when none; it starts at 0.
	 */
	private int mClickPosition;
	private RelativeLayout rl_replay;
	/**
	 * Row view whose reply panel is shown, or null.
	 */
	private View convertView;
	private boolean mIsReplay;
	/**
	 * Seconds between automatic reloads: 30 gives a postDelayed of 30000 ms.
	 */
	private int refreshTime = 30;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			// Page 1 loaded with entries. Pull-to-refresh and refreshChat jump to the top; a timed
			// reload reselects clickItemPosition+1, so a first visible item of 4 gives
			// setSelection(5).
			case 1:
				if(isScroll){
					if(mIsRefresh){
						mIsRefresh=false;
						if(adapter!=null){
							adapter.setList(mLiveList, true);
							adapter.notifyDataSetChanged();
						}
						xlv_live.setSelection(0);
					}else{
						if(adapter!=null){
							adapter.setList(mLiveList, true);
							adapter.notifyDataSetChanged();
						}
						if(isSendSuccessd){
							isSendSuccessd= false;
							xlv_live.setSelection(0);
						}else{
							if(clickItemPosition< mLiveList.size()){
								xlv_live.setSelection(clickItemPosition+1);
							}
						}
					}
				}else{
					initView();
				}
				xlv_live.stopRefresh();
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				// Load-more hands the adapter the earlier pages with the new one appended.
				adapter.setList(mLiveList,true);
				xlv_live.stopLoadMore();
				DialogUtils.dismisLoadingDialog();
				break;
			// Empty result, failed status or bad JSON: the indicators stop and the list is left
			// unchanged.
			case 3:
				xlv_live.stopRefresh();
				xlv_live.stopLoadMore();
				DialogUtils.dismisLoadingDialog();
				break;
			}
		}
	};
	
	private XListView.IXListViewListener xlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			mIsRefresh = true;
			page = 1;
			DialogUtils.showLoadingDialog(getActivity(), "", "");
			initData(page,true);
		}

		@Override
		public void onLoadMore() {
			// The page advances before the request, so after page 2 it asks for 3, and the reply
			// is appended because page is no longer 1.
			page++;
			initData(page,false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chat, container, false);
		mLiveList = new ArrayList<SeeProBean>();
		param = new HashMap<String, String>();
		// Arguments must hold a serializable ZBBean under "liveInfo"; its id goes into every
		// request.
		mZbBean = (ZBBean) getArguments().getSerializable("liveInfo");
		((LiveDetailsActivity)getActivity()).setRefreshChat(this);
		findView();

		DialogUtils.showLoadingDialog(getActivity(), "", "");
		initData(1,true);
		return view;
	}

	private void initView() {
		adapter=new ChatListAdapter(getActivity(), mLiveList, this);
		xlv_live.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
    
	private void initData(final int page,boolean isrefresh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One shared map is cleared and refilled for each request.
				param.clear();
				param.put("a_id", mZbBean.getId());
				param.put("show", "1");
				param.put("page", page+"");
				param.put("pageNumber", "20");
				NetWorkTask network=new NetWorkTask(ChatFragment.this, getActivity());
				// 4034 is the request id that onNetWorkResponse matches.
				network.execute(4034, param, 0);
			}
		}).start();
	}

	private void findView(){
		img_backTop=(ImageView)view.findViewById(R.id.img_backTop);
		xlv_live=(XListView)view.findViewById(R.id.xlv_live);
        xlv_live.setPullRefreshEnable(true);
        xlv_live.setPullLoadEnable(true);
        xlv_live.setXListViewListener(xlistViewListener);
        xlv_live.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a finger drag marks scrolling and clears the reply flags.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					isScroll=true;
					System.out.println("mIsReplaymIsReplay"+mIsReplay);
					if(mIsReplay){
						mIsReplay=false;
						// Clears every entry's reply flag so the adapter redraws no row in reply
						// mode.
						for(int i=0;i<mLiveList.size();i++){
							mLiveList.get(i).setReplay(false);
						}
						adapter.notifyDataSetChanged();
						System.out.println("mIsReplaymIsReplay1"+mIsReplay);
					}
            	}
				System.out.println("huadongbiaoshi"+scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				clickItemPosition=firstVisibleItem;
				System.out.println("huadongbiaoshi1"+firstVisibleItem+"<>"+visibleItemCount+"<>"+totalItemCount);
			}
		});
        xlv_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the open row hides its panel; tapping another row hides the previous
				// panel and shows this one. Tap row 3 and its panel opens; tap row 5 and 3 closes
				// while 5 opens; tap 5 again and mClickPosition becomes -1.
				if(mClickPosition==position){
					rl_replay=(RelativeLayout) view.findViewById(R.id.rl_replay);
					rl_replay.setVisibility(View.INVISIBLE);
					mClickPosition = -1;
					convertView=null;
				}else{
					mClickPosition = position;
					if(convertView!=null){
						rl_replay=(RelativeLayout) convertView.findViewById(R.id.rl_replay);
						rl_replay.setVisibility(View.INVISIBLE);
						
						convertView = view;
						rl_replay=(RelativeLayout) convertView.findViewById(R.id.rl_replay);
						rl_replay.setVisibility(View.VISIBLE);
					}else{
						convertView = view;
						rl_replay=(RelativeLayout) view.findViewById(R.id.rl_replay);
						rl_replay.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        
        img_backTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(xlv_live!=null){
					xlv_live.setSelection(0);
				}
			}
		});
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object paramObject) {
		// Only status "1001" is treated as success; other statuses show a failure toast, and bad
		// JSON is logged; both send 3 to close the dialog and the refresh header.
		if(requestId==4034){
			// A null reply throws NullPointerException here.
			String result=paramObject.toString();
			try {
				JSONObject mjsonObjects = new JSONObject(result);
				if (mjsonObjects.getString("status").equals("1001")) {
					// The field page decides the branch, not the page the request was sent with.
					if (page == 1) {
						mLiveList = JSON.parseArray(mjsonObjects.getString("info"), SeeProBean.class);
						if(IsNonEmptyUtils.isList(mLiveList)){
							mHandler.sendEmptyMessage(1);
						}else
							mHandler.sendEmptyMessage(3);
					} else {
						size = mLiveList.size();
						// The old entries are copied into a new ArrayList before the new page is
						// added, and size keeps the old count.
						mLiveList=new ArrayList<SeeProBean>(mLiveList);
						List<SeeProBean> moreList = JSON.parseArray(mjsonObjects.getString("info"), SeeProBean.class);
						if (IsNonEmptyUtils.isList(moreList)) {
							mLiveList.addAll(moreList);
							isMore = false;
							mHandler.sendEmptyMessage(2);
						} else {
							// An empty later page sets isMore and only stops the indicators.
							isMore = true;
							mHandler.sendEmptyMessage(3);
						}
					}
				} else {
					Toast.makeText(getActivity(),"请求失败", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public void setRefreshReplay(int position, View convertView) {
	}
	
	@Override
	public void isReplay(boolean isreplay) {
		mIsReplay=isreplay;
	}
	
	@Override
	public void getHFData(int position, SeeProBean bean) {
		((LiveDetailsActivity)getActivity()).Replay(bean);
		if(convertView!=null){
			rl_replay=(RelativeLayout) convertView.findViewById(R.id.rl_replay);
			rl_replay.setVisibility(View.INVISIBLE);
			mClickPosition = -1;
			convertView=null;
		}
	}
	
	@Override
	public void share(int position, SeeProBean bean) {
		((LiveDetailsActivity)getActivity()).setShare();
		
		if(convertView!=null){
			rl_replay=(RelativeLayout) convertView.findViewById(R.id.rl_replay);
			rl_replay.setVisibility(View.INVISIBLE);
			mClickPosition = -1;
			convertView=null;
		}
	}
	
	@Override
	public void isCopy(boolean isreplay) {
		if(convertView!=null){
			rl_replay=(RelativeLayout) convertView.findViewById(R.id.rl_replay);
			rl_replay.setVisibility(View.INVISIBLE);
			mClickPosition = -1;
			convertView=null;
		}
	}
	
	@Override
	public void pausePlay() {
		((LiveDetailsActivity)getActivity()).setPause();
	}
	
	@Override
	public void startPlay() {
		((LiveDetailsActivity)getActivity()).setStart();
	}

	@Override
	public void refreshChat() {
		// Makes the reload after a sent message scroll back to the top.
		isSendSuccessd=true;
		page=1;
		initData(page,true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("直播详情-聊天fragment");
		// Starts the timed reload cycle; onPause and onDestroy remove it.
		handler.postDelayed(runnable, refreshTime*1000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("直播详情-聊天fragment");
		handler.removeCallbacks(runnable);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * A separate Handler used only to schedule the timed reloads.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			page=1;
			initData(page,true);
			System.out.println("定时刷新adsgsdfhg");
			// Reposts itself, so reloads repeat every refreshTime seconds until removeCallbacks is
			// called.
			handler.postDelayed(this, refreshTime*1000);// 每refreshTime秒执行一次
		}
	};
}
