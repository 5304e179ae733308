/*
 * Implements a search screen with two states. It starts on a grid of tags loaded from request
 * 4043. Typing a keyword or tapping a tag switches to an XListView of results from request 1801.
 * The first page of results arrives through the NetWorkTask callback onNetWorkResponse.
 * Pull-to-refresh and load-more call NetWorkConnector.sendRequest on their own threads and pass
 * the replies back through a Handler. Tapping a result stores its fields in the "hbdt"
 * SharedPreferences before opening the detail screen, and sharing goes through the Umeng share
 * board.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.adapter.MyAdapter2;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.InputTools;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.view.XListView.IXListViewListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own network callback, click listener, XListView refresh/load listener and the
 * BMInterface that MyAdapter2 calls for comment, share and detail actions on a row.
 */
public class BangmangSousuoActivity extends BaseActivity implements INetWorkCallBack, OnClickListener, IXListViewListener, BMInterface, OnItemClickListener {

	private EditText sousuo_content;
	private Button sousuo_btn;
	private GridView sousuo_gridview;
	private GridViewAdapter gridAdapter;
	/**
	 * Holds the tags shown in the grid; a 4043 reply replaces it with a new list instead of
	 * filling it.
	 */
	private List<Tags> list = new ArrayList<Tags>();
	/**
	 * Request parameters reused by every request this activity sends; each request path clears it
	 * before adding its own keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private int screentWidth;

	private XListView listViewS;
	private MyAdapter2 listviewAdapter;
	/**
	 * Search results shown by MyAdapter2; handler replies change it in place, while a 1801 reply
	 * in onNetWorkResponse replaces it.
	 */
	private List<BangmangList> bm_list = new ArrayList<BangmangList>();
	private NetWorkConnector connector;
	/**
	 * Page size sent as "pageNumber" with refresh and load-more requests.
	 */
	private int pageNumber = 10;
	private SharedPreferences sp;
	/**
	 * 0 while the tag grid is shown, 1 while the result list is shown; back navigation checks it.
	 */
	private int currentState = 0;
	/**
	 * Last page that loaded; set to 1 by every first-page reply and raised by each load-more.
	 */
	private int currentPage;
	private String types, title, content, content_id;
	/**
	 * The four codes below are the Message.what values the worker threads post to the handler.
	 */
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;
	private BMInterface bmInterface;
	
	private TextView today_resou;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STOP_REFRESH:
				listViewS.stopRefresh();
				if (!NetUtil.checkNet(BangmangSousuoActivity.this)) {
					Toast.makeText(BangmangSousuoActivity.this, "网络连接错误，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case REFRESH:
				// Reset to 1 before parsing, so a malformed reply still leaves paging counting
				// from the first page.
				currentPage = 1;
				try {
					Object object = msg.obj;
					JSONObject jsObject1 = new JSONObject(object.toString());
					// A status that is not an Integer throws here and is caught below, which
					// leaves the list as it was.
					int status1 = (Integer) jsObject1.opt("status");
					listViewS.stopRefresh();

					switch (status1) {
					case 1001:
						String str = jsObject1.getString("list");
						List<BangmangList> tmp = new Gson().fromJson(str,
								new TypeToken<List<BangmangList>>() {
								}.getType());
						// Cleared and refilled in place because listviewAdapter holds this same
						// list object; reassigning the field would leave the adapter showing the
						// old list.
						if (bm_list != null) {
							bm_list.clear();
						}
						bm_list.addAll(tmp);
						listviewAdapter.notifyDataSetChanged();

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
				isLoading = false;
				if (!NetUtil.checkNet(BangmangSousuoActivity.this)) {
					Toast.makeText(BangmangSousuoActivity.this, "网络连接错误，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case LOADMORE:
				// Cleared before parsing so that a reply that fails to parse still allows the next
				// load-more.
				isLoading = false;
				try {
					Object objectS = msg.obj;
					JSONObject jsObject2 = new JSONObject(objectS.toString());
					int status2 = (Integer) jsObject2.opt("status");
					// 停止
					listViewS.stopLoadMore();

					// 设置标志值
					isLoading = false;
					switch (status2) {
					case 1001:
						String str = jsObject2.getString("list");
						List<BangmangList> temp = new Gson().fromJson(str,
								new TypeToken<List<BangmangList>>() {
								}.getType());
						// Appends the page to the results already shown; for example, a page of 10
						// after 10 rows gives 20.
						bm_list.addAll(temp);
						listviewAdapter.notifyDataSetChanged();
						// The page number is saved only after a page is added successfully.
						sp.edit().putInt("currentPage", currentPage).commit();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences hold the "islogin" flag read by startComment and the row fields
		// written by onItemClick.
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(this);
		setContentView(R.layout.bagmang_sousuo_act2);
		// Has to be set before initListView, which hands it to MyAdapter2.
		bmInterface = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screentWidth = dm.widthPixels;

		findViewById(R.id.ib_finish).setOnClickListener(this);
		sousuo_gridview = (GridView) findViewById(R.id.sousuo_gridview);
		gridAdapter = new GridViewAdapter(list);
		sousuo_gridview.setAdapter(gridAdapter);
		sousuo_content = (EditText) findViewById(R.id.sousuo_content);
		sousuo_btn = (Button) findViewById(R.id.sousuo_btn);
		sousuo_btn.setOnClickListener(this);
		today_resou = (TextView) findViewById(R.id.today_resou);
		// 标签搜索post
		new NetWorkTask(this, this).execute(4043, null, 0);
		initListView();
		
	}

	private void initListView() {
		listViewS = (XListView) findViewById(R.id.bmss_xlistview);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);
		// Stays hidden until a search or a tag tap switches the screen to results.
		listViewS.setVisibility(View.GONE);
		
		listviewAdapter = new MyAdapter2(this, bm_list, bmInterface);
		listViewS.setAdapter(listviewAdapter);
		listViewS.setOnItemClickListener(this);
	}

	@Override
	public int getId() {

		return 0;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		try {
			Gson gson = new Gson();
			// The response is expected to be a JSON string; anything else throws and takes the
			// catch path.
			JSONObject object = new JSONObject((String) response);
			switch (requestId) {
			case 4043:// 搜索的标签
				if (object.getString("status").equals("1001")) {
					System.out.println("搜索标签：" + response.toString());
					// A new adapter is built because the old one still holds the previous list;
					// notifying it would not show the new tags.
					list = gson.fromJson(object.getString("list"),
							new TypeToken<List<Tags>>() {
							}.getType());
					gridAdapter = new GridViewAdapter(list);
					sousuo_gridview.setAdapter(gridAdapter);
				}
				break;
			case 1801:// 列表显示
				// A first-page reply resets paging, so the next load-more asks for page 2.
				currentPage = 1;
				listViewS.stopRefresh();
				if (object.getInt("status") == 1001) {
					String json = object.getString("list");
					// Replaces both the list and its adapter, and the handler later works on these
					// new objects through the fields.
					bm_list = gson.fromJson(json,
							new TypeToken<List<BangmangList>>() {
							}.getType());
					listviewAdapter = new MyAdapter2(this, bm_list, bmInterface);
					listViewS.setAdapter(listviewAdapter);
				} else {
					// Any status other than 1001 counts as "nothing found".
					showToast("没有您要找的信息，请重新输入关键字");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including in the tag reply, posts STOP_REFRESH, which ends a pending
			// refresh and warns if the network is down.
			Message msg_stop_refresh = Message.obtain();
			msg_stop_refresh.what = STOP_REFRESH;
			handler.sendMessage(msg_stop_refresh);
		}
	}

	/**
	 * Its only caller passes "name", so the keyword becomes the "name" parameter; no page fields
	 * are sent, unlike refresh and load-more.
	 */
	private void getBangmangList(String type, String keyValue) {
		map.clear();
		// With a null or empty type the map stays empty and the request goes out with no search
		// term.
		if (type != null && !type.equals("")) {
			types = type;
			content = keyValue;
			map.put("name", keyValue);
		}
		// 列表显示post
		new NetWorkTask(this, 1801).execute(1801, map, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			// In the result state this button returns to the tag grid instead of closing the
			// screen.
			if(currentState==0)
			{
				finish();
			}else {
				currentState = 0;
				sousuo_gridview.setVisibility(View.VISIBLE);
				today_resou.setVisibility(View.VISIBLE);
				listViewS.setVisibility(View.GONE);
			}
			break;
		case R.id.sousuo_btn:
			currentState = 1;
			String content = sousuo_content.getText().toString().trim();
			if (content.equals("")) {
				showToast("请输入搜索内容, 或者选择搜索类型");
				sousuo_content.requestFocus();
			} else {
				if (sousuo_gridview.getVisibility() == View.VISIBLE) {
					sousuo_gridview.setVisibility(View.GONE);
					today_resou.setVisibility(View.GONE);
				}
				if (listViewS.getVisibility() == View.GONE) {
					listViewS.setVisibility(View.VISIBLE);
				}
				// Recording the keyword in content is what lets onRefresh and onLoadMore repeat
				// the same search.
				types = "name";
				this.content = content;
				getBangmangList("name", content);
				// The keyboard is hidden only after a non-empty search has been sent.
				InputTools.HideKeyboard(sousuo_btn);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows each tag as "#name#". A tap runs the same request 1801 as a keyword search, with the
	 * tag name as the term.
	 */
	class GridViewAdapter extends BaseAdapter {

		private List<Tags> list;

		public GridViewAdapter(List<Tags> list) {
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the Holder kept in the view tag, so their child views are not
			// looked up again.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(BangmangSousuoActivity.this,
						R.layout.bm_tag_item, null);
				holder.tag = (LinearLayout) convertView
						.findViewById(R.id.type_button);
				holder.tag_textview = (TextView) convertView
						.findViewById(R.id.type_textview);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			if (position % 2 == 0) {
				lp.setMargins((int) (screentWidth / 6.3), 0, 0, 0);
				lp.width = screentWidth / 4;
			} else {
				lp.setMargins(0, 0, (int) (screentWidth / 8.4), 0);
				lp.width = screentWidth / 4;
			}

			// The listener is set again on every getView call, so a recycled row always searches
			// for the tag now at its position.
			final String client = list.get(position).getName();
			holder.tag_textview.setText("#" + client + "#");
			holder.tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					today_resou.setVisibility(View.GONE);
					currentState = 1;
					sousuo_gridview.setVisibility(View.GONE);
					listViewS.setVisibility(View.VISIBLE);
					types = "type";
					// Stored so that pull-to-refresh and load-more repeat this tag search.
					content =client+"";
					// A tag click clears the shared map and sends the tag name as the search term.
					map.clear();
					map.put("name", client);
					new NetWorkTask(BangmangSousuoActivity.this, 1801).execute(1801, map, 1);
					InputTools.HideKeyboard(v);
				}
			});

			return convertView;
		}

		class Holder {
			LinearLayout tag;
			TextView tag_textview;
		}
	}

	@Override
	public void onRefresh() {
		// sendRequest returns the reply directly, so it runs on a new thread and the result is
		// handed to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				map.clear();
				// A refresh always asks for page 1 with the current page size and the last search
				// term.
				map.put("page", "1");
				map.put("pageNumber", pageNumber + "");
				map.put("name", content);
				Object response = connector.sendRequest(1801, 1,
						UrlStrings.getUrl(1801), map);
				// A null reply is taken as a failed request, which stops the refresh indicator.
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

	private boolean isLoading = false;

	@Override
	public void onLoadMore() {
		// While a load is running, further pull-up events are ignored.
		if (!isLoading) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					map.clear();
					// The flag is set on the worker thread and cleared in the LOADMORE and
					// STOP_LOADMORE branches of the handler; while it is true, further onLoadMore
					// calls start no request.
					isLoading = true;
					// After a refresh currentPage is 1, so this asks for page 2; a second
					// load-more asks for page 3.
					currentPage++;

					map.put("page", currentPage + "");
					map.put("pageNumber", "" + pageNumber);
					map.put("name", content);
					Object object = connector.sendRequest(1801, 1,
							UrlStrings.getUrl(1801), map);

					if (object == null) {
						// Rolls back on failure, so a failed request for page 2 leaves currentPage
						// at 1 and the next try asks for page 2 again; a reply whose status is not
						// 1001 keeps the increase.
						currentPage--;
						Message msg_stop_loadmore = Message.obtain();
						msg_stop_loadmore.what = STOP_LOADMORE;
						handler.sendMessage(msg_stop_loadmore);
					} else {
						Message msg = Message.obtain();
						msg.what = LOADMORE;
						msg.obj = object;
						handler.sendMessage(msg);
					}

				}

			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the Umeng share API so that replies from the platform
		// apps reach it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void getHttp() {
		map = null;
		map = new HashMap<String, String>();
		map.put("content_id", content_id);
		new NetWorkTask(BangmangSousuoActivity.this, 2088).execute(2088, map, 1);
	}

	@Override
	protected void showToast(String str) {
		Toast.makeText(BangmangSousuoActivity.this, str, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void startComment(Bundle bundle) {
		// A user who is not logged in goes to LoginActivity, and the bundle is not passed on.
		if (sp.getBoolean("islogin", false)) {
			ActivityTools.goNextActivity(BangmangSousuoActivity.this,
					BMPingLueActivity.class, bundle);
		} else {
			ActivityTools.goNextActivity(BangmangSousuoActivity.this,
					LoginActivity.class);
		}
		
	}

	@Override
	public void startComment() {
		
	}

	@Override
	public void startShare() {

	}

	/**
	 *
	 * 设置分享平台
	 */
	private  void setSharePlatform(){
		// Opens the board with five platforms; sharing itself starts only when shareBoardlistener
		// receives the platform the user picked.
		new ShareAction(BangmangSousuoActivity.this)
				.withText("hello")
				.setDisplayList(
						SHARE_MEDIA.SINA,
						SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}
	private String mShareTargetUrl,mShareTitle,mShareContent,mShareImageUrl;

	public void setShareContent(Bundle bundle) {
		// The bundle must contain "content"; if that key is missing, the length check below fails.
		mShareTitle = bundle.getString("title");
		content_id = bundle.getString("content_id");
		mShareTargetUrl = "http://203.0.113.10/help?share=1&content_id="+content_id;
		// Content shorter than 120 characters, and not empty, is kept whole; anything else is cut
		// to at most its first 120 characters plus a suffix. For example, 119 characters stay as
		// they are, while 200 (or exactly 120) become 120 plus the suffix, and empty text the suffix.
		if(bundle.getString("content").length()<120&&!bundle.getString("content").equals("")){
			mShareContent = bundle.getString("content");
		}else{
			mShareContent = bundle.getString("content").substring(0,Math.min(120,bundle.getString("content").length()))+"······【更多】";
		}
	}
	@Override
	public void startShare(Bundle bundle) {
		// The board is opened first and the share fields are filled right after;
		// shareBoardlistener reads them only once a platform is tapped.
		setSharePlatform();
		setShareContent(bundle);
	}

	@Override
	public void startTwoActivity() {
		
	}

	@Override
	public void startTwoActivity(Bundle bundle) {
		ActivityTools.goNextActivity(BangmangSousuoActivity.this,
				BMtextActivity.class, bundle);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 opens nothing; positions from 1 map to adapter index position - 1, so
		// position 3 opens the third result.
		if (position != 0) {
			BangmangList bangMang = (BangmangList) listviewAdapter
					.getItem(position - 1);
			Bundle bundle = new Bundle();
			// The detail screen gets its data from these preferences, so the bundle passed with it
			// stays empty.
			Editor edit = sp.edit();
			// "aixin" is true only for rows whose type is "activity".
			if (bangMang.getType().equals("activity")) {
				edit.putBoolean("aixin", true);
			} else {
				edit.putBoolean("aixin", false);
			}
			edit.putString("uName", bangMang.getNickname());
			edit.putString("head", bangMang.getAvatar());
			edit.putString("content_id", bangMang.getId());
			edit.putString("path", bangMang.getVoice());
			edit.putString("content_user_id", bangMang.getUser_id());
			edit.putString("mobile_hidden", bangMang.getMobile_hidden());
			edit.putString("content", bangMang.getContent());
			edit.putString("mobile_bm", bangMang.getMobile());
			edit.putString("position", bangMang.getPosition());
			edit.putString("position_hidden", bangMang.getPosition_hidden());
			edit.putString("position_x", bangMang.getPosition_x());
			edit.putString("position_y", bangMang.getPosition_y());
			// 扫描次数
			edit.putString("bm_xq_scan_num", bangMang.getLook_num());
			// 转发次数
			edit.putString("bm_xq_share_num", bangMang.getShare_num());
			// 评论总数
			edit.putString("bm_xq_pinglue_sum", bangMang.getComment_num());
			edit.putString("r_image", bangMang.r_image);
			edit.putString("c_image", bangMang.c_image);

			// commit() writes synchronously, so the values are stored before the detail screen
			// starts and reads them.
			edit.commit();
			ActivityTools.goNextActivity(BangmangSousuoActivity.this,
					BMtextActivity.class, bundle);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In the tag state, back behaves as usual; in the result state it restores the grid.
			if(currentState==0)
			{
				return super.onKeyDown(keyCode, event);
			}else {
				currentState = 0;
				sousuo_gridview.setVisibility(View.VISIBLE);
				today_resou.setVisibility(View.VISIBLE);
				listViewS.setVisibility(View.GONE);
				// Returning true consumes the back press, so the activity stays open.
				return true;
			}

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 友盟分享监听器
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			//分享开始的回调
			Log.v("umeng_tool",platform.toString());
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(BangmangSousuoActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("umeng_tool",platform.toString()+"   "+t.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool",platform.toString());
		}
	};

	/**
	 * 友盟分享面板的分享监听器
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Each of the five board platforms shares the same link, title and text; any other
			// platform does nothing.
			if(share_media==SHARE_MEDIA.WEIXIN){
				UmengShareUtil.shareWithUrl(BangmangSousuoActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent,SHARE_MEDIA.WEIXIN,shareListener);
			}else if(share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
				UmengShareUtil.shareWithUrl(BangmangSousuoActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent,SHARE_MEDIA.WEIXIN_CIRCLE,shareListener);
			}else if(share_media==SHARE_MEDIA.SINA){
				UmengShareUtil.shareWithUrl(BangmangSousuoActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent,SHARE_MEDIA.SINA,shareListener);
			}else if(share_media==SHARE_MEDIA.QQ){
				UmengShareUtil.shareWithUrl(BangmangSousuoActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent,SHARE_MEDIA.QQ,shareListener);
			}else if(share_media == SHARE_MEDIA.QZONE){
				UmengShareUtil.shareWithUrl(BangmangSousuoActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent,SHARE_MEDIA.QZONE,shareListener);
			}
		}
	};
}
