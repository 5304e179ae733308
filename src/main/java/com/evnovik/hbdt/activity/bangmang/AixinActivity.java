/*
 * Shows a pull-to-refresh, paged list of posts of type activity, and lets the user open one,
 * comment on it or share it. A pull in either direction starts a background thread that sends
 * request 1801 through NetWorkConnector and posts the raw response to the main-thread handler. The
 * handler parses it with Gson into bm_list and refreshes MyAdapter. currentPage and isLoading are
 * shared by those threads and the handler: a load-more raises the page before its request and
 * lowers it again on a null response, a non-1001 status or a parse error. Opening a row copies its
 * fields into the hbdt preferences before starting the detail screen. Sharing fills the mShare
 * fields that the share board's click handler reads.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.adapter.MyAdapter;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AixinActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, INetWorkCallBack, BMInterface {
	private XListView listViewS ;
	private NetWorkConnector connector;
	private List<BangmangList> bm_list;
	private MyAdapter adapter ;
	private FaceConversionUtil conversionUtil;
	
	/**
	 * Request parameters held in one field and rebuilt by each list request and by getHttp,
	 * including from the background threads.
	 */
	private Map<String, String> map;
	
	private SharedPreferences sp ;
	
	private String title;
	private String content_id;
	/**
	 * Handler message codes: REFRESH and LOADMORE carry a response in obj, while the two STOP
	 * codes mean no response came back.
	 */
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999 ;
	private final int REFRESH = 6666 ;
	private final int LOADMORE = 8888 ;
	/**
	 * 1-based page of the last page appended: a refresh resets it to 1, and each load-more raises
	 * it by one before its request and lowers it again if that page fails.
	 */
	private int currentPage = 1;
	/**
	 * Items requested per page, sent under the key pageNumber.
	 */
	private int pageNumber = 10 ;
	private BMInterface bmInterface;
	
	//友盟分享
	private String mShareTitle;
	private String mShareTargetUrl;
	private String mShareContent;
	private String mShareImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aixin_activity);

		// The adapter receives this activity as its BMInterface callback target.
		bmInterface = this;
		connector = NetWorkConnector.getNetWorkConnector(this);
		map = new HashMap<String, String>();
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		bm_list = new ArrayList<BangmangList>();
		listViewS = (XListView) findViewById(R.id.bm_xlistview);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);
		listViewS.setOnItemClickListener(this);
		adapter = new MyAdapter(this, bm_list, bmInterface);
		listViewS.setAdapter(adapter);
		
		initFace();
		
		listViewS.setPullState();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("爱心页面"); //统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("爱心页面"); //统计页面
		MobclickAgent.onResume(this);
	}

	private void initFace() {
		conversionUtil = new FaceConversionUtil();
		conversionUtil.getFileText(this);
	}
	
	@Override
	public int getId() {
		return 10030;
	}
	
	@Override
	public void onRefresh() {
		//重新联网，
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				map.clear();
				map.put("currentPage", "1");
				map.put("pageNumber", pageNumber+"");
				map.put("type", "activity");
				Object response = connector.sendRequest(1801, 1,
						UrlStrings.getUrl(1801), map);
				if (response == null) {
					System.out.println("爱心公益没数据");
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				}else{
					System.out.println("爱心公益列表："+response.toString());
					Message msg = Message.obtain();
					msg.what = REFRESH ;
					msg.obj = response ;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Blocks a second load-more while one is running; it is set inside the worker thread and
	 * cleared by the null-response path below or by the handler's LOADMORE case.
	 */
	private boolean isLoading = false ;
	@Override
	public void onLoadMore() {

		// Example: from page 1, a load-more requests page 2; if the connector returns null,
		// currentPage drops back to 1 and the next pull asks for page 2 again.
		if (!isLoading) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					map.clear();
					isLoading = true;
					currentPage++ ;
					map = new HashMap<String, String>();
					map.put("pageNumber", pageNumber + "");
					map.put("page", currentPage + "");
					map.put("type", "activity");
					Object response = connector.sendRequest(1801, 1,
							UrlStrings.getUrl(1801), map);
					if (response == null) {
						Message msg_stop_loadmore = Message.obtain();
						msg_stop_loadmore.what = STOP_LOADMORE;
						handler.sendMessage(msg_stop_loadmore);
						currentPage-- ;
						isLoading = false;
					}else{
						Message msg = Message.obtain();
						msg.what = LOADMORE;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		JSONObject object ;
		Gson gson ;
		try {
			if (response != null) {
				gson = new Gson();
				object = new JSONObject((String) response);
				switch (requestId) {
				case 1707:
					// This looks for 1001 anywhere in the raw text, not only in the status field,
					// and then shows the server's info message.
					if (response.toString().contains("1001")) {
						try {
							JSONObject obj = new JSONObject(response.toString());
							showToast(obj.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1801:
					currentPage = 1;//下拉刷新，重新将当前读取的页数设置为1
					listViewS.stopRefresh();
					// Like the handler's REFRESH case, a 1001 status replaces bm_list with the
					// parsed page.
					if (object.getString("status").contains("1001")) {
						String json_str = object.getString("list");
						ArrayList<BangmangList> list_temp = gson.fromJson(json_str,
								new TypeToken<List<BangmangList>>() {
								}.getType());

						bm_list.clear();
						bm_list.addAll(list_temp);
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the rest shift down by one, so list position 1 shows adapter
		// item 0.
		if (position != 0) {
			BangmangList bangMang = (BangmangList) adapter
					.getItem(position - 1);
			Bundle bundle = new Bundle();
			// The bundle passed to BMtextActivity stays empty, so the item's details travel only
			// through these preference entries; aixin is true only when the type is exactly
			// activity.
			SharedPreferences.Editor edit = sp.edit() ;
			if (bangMang.getType().equals("activity")) {
				edit.putBoolean("aixin", true);
			}else{
				edit.putBoolean("aixin", false);
			}
			edit.putString("uName", bangMang.getNickname());
			edit.putString("head", bangMang.getAvatar());
			edit.putString("content_id", bangMang.getId());
			edit.putString("path", bangMang.getVoice());
			edit.putString("content_user_id", bangMang.getUser_id());
			edit.putString("mobile_hidden", bangMang.getMobile_hidden());
			edit.putString("content", bangMang.getContent());
			
			// Tag names go into a set, so duplicate names collapse to one and their order is not
			// kept.
			Set<String> tags = new HashSet<String>() ;
			for (int i = 0; i <bangMang.getIcon_id().size(); i++) {
				tags.add(((Tags) bangMang.getIcon_id().get(i)).getName());
			}
			
			edit.putStringSet("bm_xq_tags", tags);
			
			edit.putString("mobile_bm", bangMang.getMobile());
			edit.putString("position", bangMang.getPosition());
			edit.putString("position_hidden", bangMang.getPosition_hidden());
			edit.putString("position_x", bangMang.getPosition_x());
			edit.putString("position_y", bangMang.getPosition_y());
			
			edit.putString("bm_xq_scan_num", bangMang.getLook_num());
			edit.putString("bm_xq_share_num", bangMang.getShare_num());
			edit.putString("bm_xq_pinglue_sum", bangMang.getComment_num());
			
			edit.putString("r_image", bangMang.r_image);
			edit.putString("c_image", bangMang.c_image);
			// commit writes synchronously, so the entries are stored before the next screen is
			// started.
			edit.commit();
			ActivityTools.goNextActivity(this, BMtextActivity.class, bundle);
		}
	}

	/**
	 * Callbacks for every share: only success is shown to the user, and start, error and cancel
	 * are just logged.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(AixinActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("umeng_tool", platform.toString() + "   " + t.toString());
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform
		 *            平台名称
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends request 2088 through NetWorkTask for the post in content_id, which setShareContent
	 * sets.
	 */
	private void getHttp() {
		map = null;
		map = new HashMap<String, String>();
		map.put("content_id", content_id);
		new NetWorkTask(this, 2088).execute(2088, map, 1);
	}

	@Override
	protected void showToast(String string) {
		Toast.makeText(AixinActivity.this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startTwoActivity(Bundle bundle) {
		ActivityTools.goNextActivity(AixinActivity.this,
				BMtextActivity.class, bundle);
	}

	@Override
	public void startComment(Bundle bundle) {
		// Commenting needs the islogin flag in preferences; without it the user goes to
		// LoginActivity and the bundle is not passed on.
		if (sp.getBoolean("islogin", false)) {
			ActivityTools.goNextActivity(this, BMPingLueActivity.class, bundle);
		} else {
			ActivityTools.goNextActivity(AixinActivity.this, LoginActivity.class);
		}
	}

	@Override
	public void startShare(Bundle bundle) {
		// The board opens first, but its click handler reads the share fields only when the user
		// taps a platform, and by then setShareContent below has filled them.
		setSharePlatform();
		setShareContent(bundle);
	}

	/**
	 * The no-argument variants do nothing here; only the Bundle versions act.
	 */
	@Override
	public void startTwoActivity() {

	}

	@Override
	public void startComment() {

	}

	@Override
	public void startShare() {

	}

	private void setSharePlatform() {
		ShareAction shareAction = new ShareAction(AixinActivity.this).withText("hello");
		// A platform tap goes to shareBoardlistener, which shares the stored link fields through
		// UmengShareUtil.
		shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}

	/**
	 * Each of the five board platforms shares the same link, title and text with an empty image
	 * argument; any other platform does nothing.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if (share_media == SHARE_MEDIA.WEIXIN){
				UmengShareUtil.shareWithUrl(AixinActivity.this,mShareTargetUrl, "",mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			}else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
				UmengShareUtil.shareWithUrl(AixinActivity.this,mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			}else if (share_media == SHARE_MEDIA.SINA){
				UmengShareUtil.shareWithUrl(AixinActivity.this,mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.SINA, shareListener);
			}else if (share_media == SHARE_MEDIA.QQ){
				UmengShareUtil.shareWithUrl(AixinActivity.this, mShareTargetUrl, "",mShareTitle, mShareContent, SHARE_MEDIA.QQ, shareListener);
			}else if (share_media == SHARE_MEDIA.QZONE){
				UmengShareUtil.shareWithUrl(AixinActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};

	/**
	 * content must be present in the bundle, since its length is read with no null check.
	 * Non-empty content under 100 chars is used as is; anything else is cut to at most 100 chars
	 * plus the more marker. Example: 150 chars gives the first 100 plus the marker, exactly 100
	 * gives all 100 plus the marker, and an empty string gives only the marker.
	 */
	public void setShareContent(Bundle bundle) {
		mShareTitle = bundle.getString("title");
		content_id = bundle.getString("content_id");
		mShareTargetUrl = "http://app.broadcast.example/help?share=0&content_id="
				+ content_id;
		if (bundle.getString("content").length() < 100
				&& !bundle.getString("content").equals("")) {
			mShareContent = bundle.getString("content");
		} else {
			mShareContent = bundle.getString("content").substring(0,
					Math.min(100, bundle.getString("content").length()))
					+ "······【更多】";
		}
	}
	
	/**
	 * Created with the activity on the main thread, so every change to the list and the adapter
	 * happens here rather than in the request threads.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STOP_REFRESH:
				listViewS.stopRefresh();
				if(!NetUtil.checkNet(AixinActivity.this)){
					Toast.makeText(AixinActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				break;

			case REFRESH:
				currentPage = 1 ;
				try {
					Object object = msg.obj;
					JSONObject jsObject = new JSONObject(object.toString());
					// status must be a JSON number; a value of another type makes the cast throw,
					// and the catch only prints it.
					int status = (Integer) jsObject.opt("status");
					listViewS.stopRefresh();
					switch (status) {
					case 1001:
						String str = jsObject.getString("list");
						List<BangmangList> tmp = new Gson().fromJson(str,
								new TypeToken<List<BangmangList>>() {
								}.getType());
						// A refreshed page replaces the list, so pages appended earlier are
						// dropped.
						if (bm_list != null) {
							bm_list.clear();
						}
						bm_list.addAll(tmp);
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case STOP_LOADMORE:
				listViewS.stopLoadMore();
				if(!NetUtil.checkNet(AixinActivity.this)){
					Toast.makeText(AixinActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				break;

			case LOADMORE:
				try {
					Object object_more = msg.obj;
					JSONObject jsObject_more = new JSONObject(object_more.toString());
					// The page is written to preferences before the status is checked, and written
					// again on success.
					int status = (Integer) jsObject_more.opt("status");
					//上啦加载成功，保存当前的页码
					sp.edit().putInt("currentPage", currentPage).commit();
					listViewS.stopLoadMore();
					switch (status) {
					case 1001:
						String str = jsObject_more.getString("list");
						List<BangmangList> tmp = new Gson().fromJson(str,
								new TypeToken<List<BangmangList>>() {
								}.getType());
						// Load-more appends instead of replacing, so earlier pages stay in place.
						bm_list.addAll(tmp);
						adapter.notifyDataSetChanged();
						isLoading = false;
						//每次加载后记录当前页的数量
						sp.edit().putInt("currentPage", currentPage).commit();
						break;

					default:
						// isLoading is cleared for any status, so a failed page does not block
						// later loads, and currentPage steps back, so the next attempt asks for it
						// again.
						currentPage--;
						isLoading = false;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure rolls back the page and clears the guard, as a bad status
					// does.
					currentPage--;
					isLoading = false;
				}
				break;
				
			default:
				break;
			}
		}
	};
}
