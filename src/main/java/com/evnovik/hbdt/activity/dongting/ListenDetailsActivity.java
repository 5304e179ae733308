/*
 * Shows a live radio channel's detail screen: a pager of event banners, the current and next
 * program, a paged comment list, and controls to play, share, call the hotline and open the
 * program history. onCreate reads the channel extras and starts three NetWorkTask requests: the
 * schedule, comment page 1 and the banners. Every reply arrives in onNetWorkResponse, which
 * switches on the request id and fills the views and the shared lists list_hd and list. Playback
 * goes through MediaPlayerService, bound in onResume; natureBinder stays null until
 * onServiceConnected runs. Comment paging state lives in map_listen and pageNumber: reaching the
 * bottom of the list advances it, and a delete or a return from PlListActivity resets it to page
 * 1.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.wxn.commontools.Base64;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.ImageActivity;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.ActivityNow;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.bean.PinLunInfo;
import com.evnovik.hbdt.bean.ProgramDis;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenDetailsActivity extends BaseActivityCanBack implements View.OnClickListener, INetWorkCallBack, BMInterface {
	/**
	 * Read in onActivityResult when request 8903 returns; when true, the comments are reloaded
	 * from page 1. Being static, its value outlasts this activity instance.
	 */
	public static boolean isPL = false;
	private ViewPager viewpager;
	private ImagePagerAdapter imageAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_1;
	private DisplayImageOptions options_2;
	private TextView tv_pager, tv_totalpage, tv_currentpage, tv_titlebar,
			tv_program, tv_next_program, tv_content;
	private ImageButton ib_finish;
	private ImageView iv_hotline, iv_bou_more, iv_share, iv_review, iv_comment;
	private CheckBox cb_play;
	/**
	 * position comes from the intent and indexes numbers[] for the hotline; it is also the radio
	 * id handed to the player. radioId is the channel id sent to the server. Both default to -1
	 * when the extra is absent.
	 */
	private int position, radioId;
	/**
	 * Banner items, cleared and refilled in place by the 1109 reply; the page listener and
	 * ImagePagerAdapter both read this same list object.
	 */
	private List<ActivityNow> list_hd = new ArrayList<ActivityNow>();
	private MediaPlayerService.NatureBinder natureBinder;
	private MMediaPlayer player;
	private SharedPreferences sp, sps;
	private String[] numbers;
	private String pName;
	private String titleName;
	private String audioLiveURL;
	private ListView lv_comment;
	/**
	 * list_pinlun holds only the most recently received comment page, while list accumulates every
	 * page shown by PLAdapter.
	 */
	private ArrayList<PinLunInfo> list_pinlun;
	private ArrayList<PinLunInfo> list = new ArrayList<PinLunInfo>();
	private PLAdapter adapter;
	private NetWorkConnector connector;
	/**
	 * Shared parameters for the comment and banner requests (keys listen_id and page); the page
	 * value is overwritten before each comment request.
	 */
	private Map<String, String> map_listen;
	/**
	 * Last comment page requested; it starts at 1 and is reset to 1 whenever the list is reloaded.
	 */
	private int pageNumber = 1;
	private boolean isResponse = false;
	private String pid;

	/**
	 * Share fields are rebuilt by setShareContent on every share-board click.
	 */
	private String mShareTargetUrl;
	private String mShareContent;
	private String mShareImageUrl;
	private String mShareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pleasant_listen_live);
		adapter = new PLAdapter();
		connector = NetWorkConnector.getNetWorkConnector(this);
		Intent intent = getIntent();
		sps = getSharedPreferences("mt", MODE_PRIVATE);
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		// Falls back to "0" when no logged-in id is stored; PLAdapter reads it again for every
		// row.
		user_id = sp.getString("id", "0");
		radioId = intent.getIntExtra("radioId", -1);
		position = intent.getIntExtra("position", -1);
		titleName = intent.getStringExtra("name");
		audioLiveURL = intent.getExtras().getString("audioLiveURL");
		numbers = getResources().getStringArray(R.array.numbers);
		imageLoader = ImageLoader.getInstance();
		// options is used for banner images, options_1 for comment avatars and options_2 for
		// images attached to comments.
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		options_1 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,
				160);
		options_2 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		// Shared player instance; onServiceConnected and onActivityResult read its radio id to
		// tell whether this channel is the one playing.
		player = MMediaPlayer.getInstace();
		viewpager = (ViewPager) findViewById(R.id.pager);
		tv_pager = (TextView) findViewById(R.id.tv_pager);
		tv_totalpage = (TextView) findViewById(R.id.tv_totalpage);
		tv_currentpage = (TextView) findViewById(R.id.tv_currentpage);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		tv_program = (TextView) findViewById(R.id.tv_program);
		iv_hotline = (ImageView) findViewById(R.id.iv_hotline);
		iv_bou_more = (ImageView) findViewById(R.id.iv_bou_more);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_review = (ImageView) findViewById(R.id.iv_review);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		tv_next_program = (TextView) findViewById(R.id.tv_next_program);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		cb_play = (CheckBox) findViewById(R.id.cb_play);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		tv_content.setOnClickListener(this);
		tv_titlebar.setText(titleName);
		iv_bou_more.setOnClickListener(this);
		iv_hotline.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_review.setOnClickListener(this);
		cb_play.setOnClickListener(this);
		ib_finish.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		// Keeps the banner caption and the "current/total" counter in step with the visible page,
		// e.g. page index 2 of 5 banners gives 2 % 5 + 1 = 3 and "/5".
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				String title = list_hd.get(position).getTitle();
				tv_pager.setText(title);
				tv_currentpage.setText(position % list_hd.size() + 1 + "");
				tv_totalpage.setText("/" + list_hd.size());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		/* 滑动到底部事件监听 */
		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires when scrolling stops with the last row visible. Each such stop
					// requests the next page, e.g. pageNumber 1 becomes 2, and the 11081 reply
					// appends that page to list.
					if (lv_comment.getLastVisiblePosition() == (lv_comment
							.getCount() - 1)) {
						pageNumber++;
						// map_listen is created later in onCreate, but no scroll can happen before
						// onCreate returns, so it is set by the time this runs.
						map_listen.put("listen_id", radioId + "");
						map_listen.put("page", Integer.toString(pageNumber));
						new NetWorkTask(ListenDetailsActivity.this, 11081)
								.execute(11081, map_listen, 1);
					}
					int firstVisibleItem = lv_comment.getFirstVisiblePosition();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 获取对应列表数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("radio", radioId + "");
		// Requests the channel's program schedule, keyed by "radio"; case 1106 in
		// onNetWorkResponse parses this kind of reply.
		new NetWorkTask(this, 0).execute(1106, map, 0);

		/** 获取直播详情评论 */
		map_listen = new HashMap<String, String>();
		map_listen.put("listen_id", radioId + "");
		map_listen.put("page", "1");
		new NetWorkTask(this, 11081).execute(11081, map_listen, 1);
		/**
		 * 节目图片
		 * */
		new NetWorkTask(this, 1109).execute(1109, map_listen, 1);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object result) {
		// A null result is treated as a network failure for every request id and only produces a
		// toast.
		if (result != null) {
			Gson gson = new Gson();
			switch (requestId) {
			case 1701:
				if (result != null) {
					// Success is detected by "1001" appearing anywhere in the raw reply. Setting
					// the flag makes the next comment reply replace list instead of appending to
					// it, and page 1 is requested again.
					if (result.toString().contains("1001")) {
						showToast("删除成功!");
						G.commentflag = true;
						map_listen.put("page", "1");
						pageNumber = 1;
						new NetWorkTask(this, 11081).execute(11081, map_listen, 1);
					} else {
						showToast("删除失败!");
					}
				}
				break;
			case 1707:
					// Only a reply containing "1001" is parsed, and only its info text is shown.
					if (result.toString().contains("1001")) {
						try {
							JSONObject object = new JSONObject(result
									.toString());
							showToast(object.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				break;
			case 1106: // 获取对应列表数据
				String result1 = result.toString();
				JSONObject jsObject1;
				try {
					// The time is read once so that every program is compared with the same
					// instant. Start and end times are compared directly with currentTimeMillis,
					// so they must be in milliseconds since the epoch.
					long currentTimeMillis = System.currentTimeMillis();
					jsObject1 = new JSONObject(result1);
					JSONObject data_object = (JSONObject) jsObject1.opt("data");
					String programs = data_object.getString("programs");
					List<ProgramDis> list = gson
							.fromJson(
									programs,
									new TypeToken<List<ProgramDis>>() {
									}.getType());
					// Each program whose start..end range contains now sets the label. If ranges
					// overlap, the last match in list order wins.
					for (int i = 0; i < list.size(); i++) {
						if (currentTimeMillis >= list.get(i).getStartTime()
								&& currentTimeMillis <= list.get(i).getEndTime()) {
							tv_program.setText(list.get(i).getName());
							// When the current program is the last one in the list, get(i + 1)
							// throws and the next-program line is cleared.
							try {
								tv_next_program.setText("下一栏目 : "
										+ list.get(i + 1).getName());
							} catch (Exception e) {
								tv_next_program.setText("");
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 1109:// 大厅轮播的活动
				String list_hd_str = result.toString();
				JSONObject jsObject;
				try {
					jsObject = new JSONObject(list_hd_str);
					Log.d("dtbanner------>", jsObject.toString() + "");
					// Banners are replaced only when status is "1001"; otherwise the previous
					// banners stay on screen.
					if (jsObject.getString("status").equals("1001")) {
						list_hd_str = jsObject.getString("list");
						List<ActivityNow> list_huodong = gson
								.fromJson(
										list_hd_str,
										new TypeToken<List<ActivityNow>>() {
										}.getType());
						List<ActivityNow> newlist = new ArrayList<ActivityNow>();
						for (int i = 0; i < list_huodong.size(); i++) {
							newlist.add(list_huodong.get(i));
						}
						// list_hd is refilled in place rather than reassigned, because the page
						// listener reads this field.
						list_hd.clear();
						list_hd.addAll(newlist);
						tv_currentpage.setText("1");
						tv_totalpage.setText("/" + list_hd.size());
						// A new adapter is set on every reply, which puts the pager back on its
						// first page; that is why the counter is set to "1".
						viewpager.setAdapter(new ImagePagerAdapter(list_hd));
						// The first banner's title is shown only when the list has at least one
						// item.
						if (!list_hd.isEmpty()) {
							tv_pager.setText(list_hd.get(0).getTitle());
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 11081:// 直播详情评论
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160);
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
				String list_pl = result.toString();
				JSONObject jsObject2;
				try {
					jsObject2 = new JSONObject(list_pl);
					Log.d("PLlist------>", jsObject2.toString() + "");
					// On any status other than "1001" the list is left unchanged and pageNumber
					// keeps its advanced value.
					if (jsObject2.getString("status").equals("1001")) {
						list_pl = jsObject2.getString("list");
						list_pinlun = (ArrayList<PinLunInfo>) gson.fromJson(
								list_pl, new TypeToken<ArrayList<PinLunInfo>>() {
								}.getType());
						// After a delete, the accumulated pages are dropped so that page 1
						// replaces them instead of being appended after them.
						if (G.commentflag == true) {
							list.clear();
							G.commentflag = false;
						}

						list.addAll(list_pinlun);
						// Setting the adapter again redraws the rows. setSelection jumps to the
						// first row of the newly added page, e.g. 20 rows plus 10 new gives 30 -
						// 10 = 20; after a clear it is row 0.
						lv_comment.setAdapter(adapter);
						lv_comment.setSelection(list.size() - list_pinlun.size());
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		} else {
			showToast("网络错误!");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.tv_content:
			// Opening the full comment list requires a login and a non-empty last page; logged-out
			// users are sent to LoginActivity instead.
			if (sp.getBoolean("islogin", false) == true) {
				if (list_pinlun != null && list_pinlun.size() > 0) {
					Intent intent_list = new Intent(this,
							PlListActivity.class);
					intent_list.putExtra("listen_id", radioId + "");
					intent_list.putExtra("title", tv_program.getText()
							.toString());
					intent_list.putExtra("radioId", radioId + "");
					startActivityForResult(intent_list, 8903);
					overridePendingTransition(R.anim.slide_left_in,
					R.anim.fade_out_long_animation);
				}
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		case R.id.cb_play:
			// The checkbox state and channel position are persisted so they can be read after this
			// screen is gone.
			sp.edit().putBoolean("cb_play_state", cb_play.isChecked())
					.commit();
			sp.edit().putInt("cb_play_state_position", position).commit();
			if (cb_play.isChecked()) {//是否播放
				// The Wi-Fi check runs only on the first play tap in this activity instance;
				// firstflag is cleared whichever way that first check goes, so later taps play
				// directly.
				if(firstflag){
					firstflag = false;
					if(isWIFIConnection(getApplicationContext())){
							toPlay();
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("提示");
						builder.setMessage("当前为非WIFI模式,继续播放？");
						builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								toPlay();
							}
						});
						builder.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						builder.create().show();
					}
				}else{
					toPlay();
				}
			} else {
				natureBinder.playControl(0, 0);
			}
			break;
		case R.id.iv_bou_more:
			Bundle bundle_history = new Bundle();
			bundle_history.putString("listen_id", radioId + "");
			ActivityTools.goNextActivity(this, HistoryHdActivity.class,
					bundle_history);
			break;
		case R.id.iv_hotline:
			// Playback is paused before dialing and the "phone" flag is stored as 1. ACTION_CALL
			// dials numbers[position] directly, which needs the CALL_PHONE permission.
			MMediaPlayer player = MMediaPlayer.getInstace();
			if (player.isPlaying()) {
				player.pause();
				sp.edit().putInt("phone", 1).commit();
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ numbers[position]));
			startActivity(intent);
			break;
		case R.id.iv_share:
			startShared();
			break;
		case R.id.iv_review:
			Bundle bundle = new Bundle();
			bundle.putInt("radioId", radioId);
			bundle.putString("name", titleName);
			bundle.putString("jiemu", tv_program.getText().toString());
			// The same three values passed in the bundle are also written to preferences before
			// DontingRiQiActivity opens with request 8901.
			sp.edit().putInt("radioId", radioId)
					.putString("name", titleName)
					.putString("jiemu", tv_program.getText().toString())
					.commit();
			ActivityTools.goNextActivityForResult(this,
					DontingRiQiActivity.class, bundle, 8901);
			break;
		}
	}

	/**
	 * Records which channel is playing (G.playpos, "where" = "zhibo", the player's radio id)
	 * before starting playback; onServiceConnected checks the same values to restore the checkbox.
	 * If the service is not yet bound, nothing plays.
	 */
	private void toPlay(){
		G.playpos = position;
		sp.edit().putString("where", "zhibo").commit();
		player.setRadioId(position);
		if (natureBinder != null)
			natureBinder.startPlayLiving(audioLiveURL, "直播", titleName);
	}

	protected void onResume() {
		super.onResume();
		// Refreshing rows on resume lets getView re-read the stored user id, so delete buttons
		// follow a login made on another screen.
		adapter.notifyDataSetChanged();
		// Binds on every resume; the binder arrives asynchronously in onServiceConnected.
		connectToNatureService();
		MobclickAgent.onPageStart("直播互动-直播详情页面");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("直播互动-直播详情页面");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The service is unbound only if a binder was received.
		if (natureBinder != null)
			unbindService(serviceConnection);
	}

	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName arg0) {

		}

		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			natureBinder = (MediaPlayerService.NatureBinder) arg1;
			// Re-checks the play box only when the service is playing, the player's radio id
			// equals this channel's position, and the stored source is "zhibo".
			if (natureBinder.isPlaying()
					&& player.getRadioId() == position
					&& sp.getString("where", "").equals("zhibo"))
				cb_play.setChecked(true);
		}
	};

	/**
	 * True until the first play tap; controls whether the Wi-Fi prompt is shown.
	 */
	private boolean firstflag = true;
	private String user_id;


	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// UMShareAPI needs the activity results in order to complete share flows that went through
		// another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		// resultCode 8902 syncs the checkbox with the player. Here the player's radio id is
		// compared with radioId - 1; e.g. radioId 3 matches player radio id 2.
		if (resultCode == 8902) {
			if (player != null && player.isPlaying()
					&& player.getRadioId() == radioId - 1) {
				cb_play.setChecked(true);
			} else {
				cb_play.setChecked(false);
			}
		}
		// Returning from PlListActivity (request 8903) reloads comments from page 1 only when isPL
		// is true.
		if (requestCode == 8903) {
			if (isPL) {
				 map_listen.put("listen_id", radioId + "");
				 map_listen.put("page", "1");
				 pageNumber = 1;
				 new NetWorkTask(this, 0).execute(11081, map_listen, 1);
			}
		}
	}

	/**
	 * The BMInterface callbacks have empty bodies in this activity.
	 */
	@Override
	public void startComment(Bundle bundle) {
	}

	@Override
	public void startComment() {
	}

	@Override
	public void startShare() {
	}

	@Override
	public void startShare(Bundle bundle) {
	}

	@Override
	public void startTwoActivity() {
	}

	@Override
	public void startTwoActivity(Bundle bundle) {
	}

	/**
	 * One banner per page: it inflates the item layout, loads the image, and on click stores the
	 * banner's id, type, title and image in preferences and opens HuodongContentActivity with the
	 * banner content.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private List<ActivityNow> lists;

		ImagePagerAdapter(List<ActivityNow> list_hd) {
			this.lists = list_hd;
			inflater = getLayoutInflater();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public int getCount() {
			// Counts the list it was given, which is list_hd itself, so the caption listener and
			// the adapter index the same items.
			return lists.size();
		}

		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated without attaching, then added at index 0 below. isViewFromObject works
			// because this view is itself the object returned.
			View imageLayout = inflater.inflate(R.layout.item_pager_image_dongting, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			ActivityNow huodong = lists.get(position);
			imageLoader.displayImage(huodong.getImg(), imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityNow activityNow = lists.get(position);
					Bundle bundle = new Bundle();
					sp.edit().putString("activityNow_id", activityNow.getId())
							.commit();
					sp.edit().putString("type", "listen").commit();
					sp.edit().putString("title", activityNow.getTitle())
							.commit();
					sp.edit().putString("img", activityNow.getImg()).commit();
					bundle.putString("content", activityNow.getContent());
					ActivityTools.goNextActivity(ListenDetailsActivity.this,
							HuodongContentActivity.class, bundle);
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view as its key, so a plain equality check
			// identifies the page.
			return view.equals(object);
		}
	}

	/*--自定义Adapter--*/
	class PLAdapter extends BaseAdapter {

		/**
		 * Rows come from the accumulated list, not from the last page alone.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ListenDetailsActivity.this).inflate(
						R.layout.item_lv_pl, parent, false);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				 holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.deletePL = (ImageButton) convertView.findViewById(R.id.deletePL);
				holder.huifuPL = (ImageButton) convertView.findViewById(R.id.huifuPL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PinLunInfo pinLunInfo = list.get(position);
			// The stored id is re-read for every row, so the delete button appears only on
			// comments whose author id matches the current login.
			user_id = sp.getString("id", "0");
			if (pinLunInfo.getUser_id().equals(user_id)) {
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}
			// From here on, user_id names the comment's author and shadows the field.
			final String user_id = pinLunInfo.getUser_id();
			final String id = pinLunInfo.getId();
			final String nickname = pinLunInfo.getNickname();
			String avater = pinLunInfo.getAvatar();
			String nickname_ = nickname;
			// An empty nickname, or the literal text "null", is replaced: author id "0" gets a
			// fixed name and avatar, and any other author gets a blank name.
			if (nickname == null || nickname.equals("") || nickname.equals("null")) {
				if (user_id.equals("0")) {
					nickname_ = "即小通";
					avater = "http://app.radio.example//web//statics//img//admin_avatar_new.png";
				} else {
					nickname_ = "";
				}
			}
			final String nickname_r = nickname_;
			// After confirmation, request 1701 deletes the comment by id; its reply is handled in
			// case 1701, which reloads page 1.
			holder.deletePL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(ListenDetailsActivity.this).setTitle(
							"确定要删除这条评论吗？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("type", "listen");
									map.put("comment_id", id);
									new NetWorkTask(ListenDetailsActivity.this, 1701).execute(1701, map, 1);
								}
							}).setNegativeButton("取消", null).show();
				}
			});

			// Opens PlListActivity as a reply to this comment (pid, nickname, isResponse true)
			// under request 8903, so returning may trigger a reload.
			holder.huifuPL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent_list = new Intent(ListenDetailsActivity.this,PlListActivity.class);
					intent_list.putExtra("listen_id", radioId + "");
					intent_list.putExtra("title", tv_program.getText().toString());
					intent_list.putExtra("radioId", radioId + "");
					intent_list.putExtra("pid", id);
					intent_list.putExtra("huifu", nickname_r);
					intent_list.putExtra("isResponse", true);
					startActivityForResult(intent_list, 8903);
					overridePendingTransition(R.anim.slide_left_in,
					R.anim.fade_out_long_animation);
				}
			});

			try {
				 holder.tv_name.setText(nickname_);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (pinLunInfo.getCreate_time() != null) {
					holder.tv_time.setText(pinLunInfo.getCreate_time());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String pid__ = pinLunInfo.getPid();
			// A missing pid counts as "0", meaning a top-level comment. Any other pid prefixes the
			// text, e.g. pid "15" and hui_nickname "A" gives "回复@A: " followed by the comment.
			if (pid__ == null) {
				pid__ = "0";
			}
			final String hui_nickname = pinLunInfo.getHui_nickname() ;
			String isBack = "";
			if(!pid__.equals("0")){
				isBack = "回复@"+hui_nickname+": ";
			}
			try {
				if (pinLunInfo.getComment() != null) {
					holder.tv_content.setText(isBack + pinLunInfo.getComment());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageLoader.getInstance().displayImage(avater, holder.iv_photo, options_1);
			// Rows are recycled, so the image is explicitly hidden when absent; otherwise a reused
			// row could keep the previous comment's image. A tap opens ImageActivity with the
			// image URL.
			if (pinLunInfo.getImg().length() > 0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				final String img = pinLunInfo.getImg();
				holder.iv_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ListenDetailsActivity.this, ImageActivity.class);
						intent.putExtra("url", img);
						startActivity(intent);
					}
				});
				ImageLoader.getInstance().displayImage(pinLunInfo.getImg(), holder.iv_img, options_2);
			} else {
				holder.iv_img.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	/*---ViewHolder-*/
	class ViewHolder {
		/* 头像 */
		ImageView iv_photo;
		/* 大图 */
		ImageView iv_img;
		/* 用户名 */
		TextView tv_name;
		/* 时间 */
		TextView tv_time;
		/* 内容 */
		TextView tv_content;
		/* 删除 */
		ImageButton deletePL;
		/* 回复*/
		ImageButton huifuPL;

	}

	/**
	 * Logs start, error and cancel, and shows a toast only on success.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		/**
		 * 分享成功的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ListenDetailsActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		/**
		 * 分享失败的回调
		 *
		 * @param platform 平台类型
		 * @param t        错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("umeng_tool", platform.toString() + "   " + t.toString());

		}

		/**
		 * 分享取消的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}
	};


	private void setSharePlatform() {
		// Opens the board with five platforms. A tap goes to shareBoardlistener, which builds the
		// real content; nothing is shared directly from here.
		new ShareAction(this)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}


	private void setShareContent() {
		try {
			// The live URL is Base64-encoded, then it and the channel name are URL-encoded so both can sit
			// in the query string. If UTF-8 encoding failed, mShareTargetUrl would stay null and
			// the next lines would throw.
			mShareTargetUrl = "http://app.radio.example/listen?share=0&listen_id=" + radioId + "&radiolink=" + URLEncoder.encode(Base64.encode(audioLiveURL.getBytes("utf-8")), "utf-8") + "&channel=" + URLEncoder.encode(titleName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The title embeds the channel name.
		mShareTitle = "我在听《" + titleName + "》";
		// The body is the channel name followed directly by the target URL with every space
		// removed.
		mShareContent = "我正在收听星河传媒即通《" + titleName + mShareTargetUrl.replaceAll(" ", "");
	}


	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

			// Content is rebuilt on each tap so that it reflects the current titleName and
			// audioLiveURL.
			setShareContent();

			if (share_media == SHARE_MEDIA.WEIXIN) {
				// Each branch passes the same URL, an empty image argument, the title, the body
				// and shareListener; only the platform constant differs. Platforms outside these
				// five do nothing.
				UmengShareUtil.shareWithUrl(ListenDetailsActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(ListenDetailsActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(ListenDetailsActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(ListenDetailsActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(ListenDetailsActivity.this, mShareTargetUrl, "", mShareTitle, mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};

	public void startShared() {
		// Public entry for sharing; it only opens the platform board.
		setSharePlatform();
	}


	/**
	 * 判断当前活动网络是否为WIFI
	 */
	public static boolean isWIFIConnection(Context context) {
		// Returns true only when an active network exists and its type is Wi-Fi. Reading network
		// info needs the ACCESS_NETWORK_STATE permission.
		boolean netState = true;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
			netState = false;
		}
		return netState;
	}
}
