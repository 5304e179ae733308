/*
 * Shows a paged, pull-to-refresh list of live-room posts for the room passed in the "liveInfo"
 * argument, and reloads page 1 every refreshTime seconds while the fragment is resumed. Each load
 * calls initData, which starts a new thread that refills the shared param map and sends request
 * 4033. onNetWorkResponse parses the reply into mLiveList and posts a code to mHandler, which
 * updates the adapter and the list position on the main thread. The field page, not initData's
 * argument, decides whether a reply replaces or extends the list, so callers set page before
 * calling initData. Tapping a row shows its rl_replay panel, and the getHFData, share and isCopy
 * callbacks hide it again.
 */
package com.melbetor.jwzt.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.LiveDetailsActivity;
import com.evnovik.hbdt.adapter.LiveListAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.IsNonEmptyUtils;
import com.evnovik.hbdt.view.XListView;
import com.melbetor.jwzt.huifuinterface.HuiFuInterface;
import com.melbetor.jwzt.huifuinterface.RefreshLiveInterface;
import com.melbetor.jwzt.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 *
 */
@SuppressLint("NewApi")
public class LiveFragment extends Fragment implements HuiFuInterface, INetWorkCallBack,RefreshLiveInterface{

	private XListView xlv_live;
	private ImageView img_backTop;
	private View view, viewanim;
	private List<SeeProBean> mLiveList;
	private LiveListAdapter adapter;
	/**
	 * Page last requested. Refresh and the timer set it to 1 and onLoadMore increases it;
	 * onNetWorkResponse reads it to choose between replacing and appending.
	 */
	private int page = 1;
	/**
	 * Shared by every initData thread; each run clears and refills it before sending.
	 */
	private Map<String, String> param;
	private boolean isMore;
	private ZBBean mZbBean;
	private RelativeLayout rl_replay;

	private AnimationDrawable drawable = null;

	private int tag = 0;

	/**
	 * Set by refreshLive so the next first-page result scrolls to the top instead of restoring the
	 * old position; message 1 clears it.
	 */
	private boolean isSendSuccessd;

	/**
	 * Becomes true on the first touch scroll and is never reset. Until then, message 1 builds a
	 * fresh adapter instead of updating the existing one.
	 */
	private boolean isScroll;
	private int clickItemPosition = -1; // 下拉刷新或加载更多时列表之前所在位置
	private int refreshTime = 30;
	
	/**
	 * Set through isReplay; the next touch scroll clears the replay flag on every item.
	 */
	private boolean mIsReplay;
	private int clickPosition = -1;
	private View convertView;
	/**
	 * Position whose replay panel is open, or -1 once it is closed; convertView holds that row's
	 * view.
	 */
	private int mClickPosition;
	private int scrolledY;
	/**
	 * Set by pull-to-refresh so that message 1 scrolls to the top; message 1 clears it.
	 */
	private boolean mIsRefresh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_live, container, false);
		mLiveList = new ArrayList<SeeProBean>();
		param = new HashMap<String, String>();
		// The arguments must carry a ZBBean under "liveInfo", and its id is sent as a_id on every
		// request. The host activity must be a LiveDetailsActivity, or the cast that follows
		// fails.
		mZbBean = (ZBBean) getArguments().getSerializable("liveInfo");
		((LiveDetailsActivity)getActivity()).setRefreshLive(this);
		findView();
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		initData(1, true);
		return view;
	}

	/**
	 * Builds a new adapter over the current mLiveList and sets it on the list, replacing any
	 * earlier adapter.
	 */
	private void initView(boolean isZhankai) {
		adapter = new LiveListAdapter(getActivity(), mLiveList,this);
		xlv_live.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts a new thread on each call and requests 20 items per page. The page argument hides the
	 * field of the same name and only fills the request's page parameter.
	 */
	private void initData(final int page, final boolean isrefresh) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				param.clear();
				param.put("a_id", mZbBean.getId());
				param.put("show", "1");
				param.put("page", page + "");
				param.put("pageNumber", "20");
				param.put("time_sort", "0");
				NetWorkTask task = new NetWorkTask(LiveFragment.this,
						getActivity());
				// 4033 is the request id that onNetWorkResponse handles.
				task.execute(4033, param, 0);
			}
		}).start();
	}

	private void findView() {
		img_backTop = (ImageView) view.findViewById(R.id.img_backTop);
		xlv_live = (XListView) view.findViewById(R.id.xlv_live);
		xlv_live.setPullRefreshEnable(true);
		xlv_live.setPullLoadEnable(true);
		xlv_live.setXListViewListener(xlistViewListener);
		xlv_live.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrolledY = xlv_live.getScrollY();
				System.out.println("scrolledYscrolledYscrolledY"+scrolledY);
				// Only a finger drag counts here. Flings and idle states neither set isScroll nor
				// clear the replay flags.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					isScroll = true;
					System.out.println("mIsReplaymIsReplay"+mIsReplay);
					if (mIsReplay) {
						mIsReplay = false;
						for (int i = 0; i < mLiveList.size(); i++) {
							
							mLiveList.get(i).setReplay(false);
						}
						adapter.notifyDataSetChanged();
						System.out.println("mIsReplaymIsReplay1"+mIsReplay);
					}

				}
				System.out.println("huadongbiaoshi" + scrollState);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Saved so that a first-page result that arrives after scrolling can return near
				// this row; message 1 selects clickItemPosition + 1.
				clickItemPosition = firstVisibleItem;
				System.out.println("huadongbiaoshi1" + firstVisibleItem + "<>"
						+ visibleItemCount + "<>" + totalItemCount);
			}

		});
		xlv_live.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row whose panel is open closes it. Tapping another row closes the
				// previous row's panel, if there is one, and opens this one. Example: tap row 3
				// opens 3, tap row 5 closes 3 and opens 5, tap row 5 again closes 5.
				if (mClickPosition == position) {
					rl_replay = (RelativeLayout) view.findViewById(R.id.rl_replay);
					rl_replay.setVisibility(View.INVISIBLE);
					mClickPosition = -1;
					convertView = null;
				}else {

					mClickPosition = position;
					if (convertView != null) {
						rl_replay = (RelativeLayout)convertView.findViewById(R.id.rl_replay);
						rl_replay.setVisibility(View.INVISIBLE);
						convertView = view;
						rl_replay = (RelativeLayout)convertView.findViewById(R.id.rl_replay);
						rl_replay.setVisibility(View.VISIBLE);
					}else {
						convertView = view;
						rl_replay = (RelativeLayout)view.findViewById(R.id.rl_replay);
						rl_replay.setVisibility(View.VISIBLE);

					}
				}
			
			}
		});
		img_backTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xlv_live != null)
					xlv_live.setSelection(0);
			}
		});
	}

	/**
	 * Runs on the main thread and applies what onNetWorkResponse posted: 1 is a first page with
	 * data, 2 is a later page, 3 is empty data or a failed request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Example for case 1 after a timer reload: with clickItemPosition 7 and 20 items, 7 <
			// 20, so the list selects position 8. With only 5 items the check fails and the
			// selection is left as it is.
			case 1:
				if (isScroll) {
					if (mIsRefresh) {
						mIsRefresh = false;
						if (adapter != null) {
							adapter.setList(mLiveList, true);
							adapter.notifyDataSetChanged();
						}
						xlv_live.setSelection(0);
					} else {
						if (adapter != null) {
							adapter.setList(mLiveList, true);
							adapter.notifyDataSetChanged();
						}
						if (isSendSuccessd) {
							isSendSuccessd = false;
							xlv_live.setSelection(0);
						} else {
							if (clickItemPosition < mLiveList.size())
								xlv_live.setSelection(clickItemPosition + 1);
						}

					}

				} else {
					// Before any touch scroll, every first-page result rebuilds the adapter and
					// jumps to the top.
					initView(true);
					xlv_live.setSelection(0);
				}
				xlv_live.stopRefresh();
				DialogUtils.dismisLoadingDialog();

				break;
			// Load-more result: hands the merged list to the adapter and ends the footer's loading
			// state.
			case 2:
				adapter.setList(mLiveList, true);
				xlv_live.stopLoadMore();
				DialogUtils.dismisLoadingDialog();
				break;
			case 3:
				xlv_live.stopRefresh();
				xlv_live.stopLoadMore();
				DialogUtils.dismisLoadingDialog();
				break;
			}
		}

	};
	int size;
	private XListView.IXListViewListener xlistViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			page = 1;
			mIsRefresh = true;
			DialogUtils.showLoadingDialog(getActivity(), "", "");
			initData(page, true);
		}

		@Override
		public void onLoadMore() {
			// page is raised before the request, so onNetWorkResponse sees a value above 1 and
			// appends.
			page++;
			initData(page, true);

		}
	};

	@Override
	public void getHFData(int position, SeeProBean bean) {
		((LiveDetailsActivity) getActivity()).Replay(bean);
		// Closes the open replay panel and forgets its row after the activity has been asked to
		// replay the bean.
		if (convertView != null) {
			rl_replay = (RelativeLayout)convertView.findViewById(R.id.rl_replay);
			rl_replay.setVisibility(View.INVISIBLE);
			mClickPosition = -1;
			convertView = null;
		}
	}

	/**
	 * Page 1 replaces the whole list; a later page's items are appended to mLiveList, and message
	 * 2 hands the merged list to the adapter.
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (requestId == 4033) {
			String result = response.toString();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("status").equals("1001")) {
					if (page == 1) {

						mLiveList = JSON.parseArray(jsonObject.getString(
								"info"), SeeProBean.class);
						// An empty first page sends message 3, which only closes the loading
						// dialog and the refresh header and leaves the previous list on screen.
						if (IsNonEmptyUtils.isList(mLiveList)) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(3);
						}
					} else {
						// Records the item count before the next page is appended.
						size = mLiveList.size();
						// Appends go to a new list, so the list object last handed to the adapter
						// stays unchanged until message 2 passes the merged one.
						mLiveList = new ArrayList<SeeProBean>(mLiveList);
						List<SeeProBean> moreList = JSON.parseArray(jsonObject.getString(
								"info"), SeeProBean.class);
						if (IsNonEmptyUtils.isList(moreList)) {
							mLiveList.addAll(moreList);
							isMore = false;
							mHandler.sendEmptyMessage(2);
						} else {
							// Records that the last later page came back empty.
							isMore = true;
							mHandler.sendEmptyMessage(3);
						}
					}
				} else {
					// Any status other than "1001" shows a toast and sends message 3, which
					// closes the loading dialog and the refresh header.
					Toast.makeText(getActivity(), "请求失败",
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public void isReplay(boolean isreplay) {
		mIsReplay = isreplay;
	}

	@Override
	public void share(int position, SeeProBean bean) {
		((LiveDetailsActivity) getActivity()).setShare();
		if (convertView != null) {
			rl_replay = (RelativeLayout)convertView.findViewById(R.id.rl_replay);
			rl_replay.setVisibility(View.INVISIBLE);
			mClickPosition = -1;
			convertView = null;
		}
	}

	@Override
	public void isCopy(boolean isreplay) {
		// Only closes the open replay panel and resets the tracked row; the argument is not read.
		if (convertView != null) {
			rl_replay = (RelativeLayout)convertView.findViewById(R.id.rl_replay);
			rl_replay.setVisibility(View.INVISIBLE);
			mClickPosition = -1;
			convertView = null;
		}
	}

	@Override
	public void pausePlay() {
		((LiveDetailsActivity) getActivity()).setPause();

	}

	@Override
	public void startPlay() {
		((LiveDetailsActivity) getActivity()).setStart();
	}
	@Override
	public void refreshLive() {
		// Called through the RefreshLiveInterface registered in onCreateView. It reloads page 1
		// and makes message 1 scroll to the top.
		isSendSuccessd = true;
		page = 1;
		initData(page, true);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("直播详情-直播fragment");
		// The first timer reload runs 30 s after resume (refreshTime 30 × 1000 ms). onPause
		// removes it, so timed reloads happen only while the fragment is resumed.
		handler.postDelayed(runnable, refreshTime*1000);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("直播详情-直播fragment");
		handler.removeCallbacks(runnable);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}
	
	private Handler handler = new Handler(); // 定时刷新Handler
    // 每隔refreshTime秒重新加载第一页，并再次安排自身执行
     private  Runnable runnable = new Runnable() {

        @Override

        public void run() {
        	// Resetting page to 1 makes the reply replace the list, and load-more paging restarts
        	// from page 1.
        	page = 1;
        	initData(page, false);
			System.out.println("定时刷新adsgsdfhg");
            handler.postDelayed(this, refreshTime*1000);
        }
    };
	@Override
	public void setRefreshReplay(int position, View convertView) {
		// Toggles the replay flag of the item at position and clears it on all others, so at most
		// one item stays flagged. Example: with item 2 flagged, a call with 2 clears every flag,
		// and a call with 4 flags only item 4.
		for (int i = 0; i < mLiveList.size(); i++) {
			
			if (i == position) {
				if (mLiveList.get(i).isReplay()) {
					mLiveList.get(i).setReplay(false);
				}else {
					mLiveList.get(i).setReplay(true);
				}
				
			}else {
				mLiveList.get(i).setReplay(false);
			}
		}
			adapter.notifyDataSetInvalidated();
		}
}
