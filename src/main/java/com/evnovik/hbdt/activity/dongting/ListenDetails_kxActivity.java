/*
 * Shows one live radio channel. It fetches the program now on air, the channel's comments and a
 * row of activity banners from the server, and lets the user play the live stream through a bound
 * media service, call the channel hotline, share, open replays and manage comments. onCreate reads
 * the channel id, stream URL and name from the launching intent and sends three requests. Every
 * reply comes back through onNetWorkResponse, which switches on the request id to fill the program
 * labels, the banner pager or the comment list that PLAdapter reads. Playback goes through
 * natureBinder, which stays null until the service binding started in onResume connects.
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

public class ListenDetails_kxActivity extends BaseActivityCanBack implements View.OnClickListener,INetWorkCallBack,BMInterface
{
	private ImageButton ib_finish;
	private ImageView iv_comment,iv_hotline, iv_bou_more,iv_share, iv_review;
	private TextView tv_program, tv_next_program, tv_content, tv_pager, tv_currentpage, tv_totalpage, tv_titlebar;
	/**
	 * Both come from the launching intent. The stream URL is handed to the player and also encoded
	 * into the share link, and the name is the title bar text.
	 */
	private String audioLiveURL, titleName;
	/**
	 * sp is the "hbdt" preferences store. It holds the login flag, the user id, the play checkbox
	 * state and values read by other screens.
	 */
	private SharedPreferences sp,sps;
	private ViewPager viewpager;
	/**
	 * Hotline numbers from a resource array, indexed by position. position must be a valid index
	 * here, or the hotline tap throws.
	 */
	private String[] numbers;
	private CheckBox cb_play;
	private ListView lv_comment;
	/**
	 * Comments shown by PLAdapter, built up across pages. list_pinlun holds only the most recently
	 * received page.
	 */
	private ArrayList<PinLunInfo> list = new ArrayList<>();
	private ArrayList<PinLunInfo> list_pinlun;
	private ImagePagerAdapter imageAdapter;
	/**
	 * Banner activities. The same list object is handed to the pager adapter, so it is refilled in
	 * place and never replaced.
	 */
	private List<ActivityNow> list_hd = new ArrayList<ActivityNow>();
	private DisplayImageOptions options;
	private DisplayImageOptions options_1;
	private DisplayImageOptions options_2;

	/**
	 * Request parameters reused for every comment page and for the banner request. Each request
	 * overwrites "page" before it is sent.
	 */
	private Map<String, String> map_listen ;
	/**
	 * Number of the last comment page requested. It starts at 1, grows by one on each scroll to
	 * the bottom, and goes back to 1 after a delete or after returning from the comment screen.
	 */
	private int commentPage = 1;
	private String user_id;
	private boolean isResponse = false;
	/**
	 * Index from the intent, or -1 if the extra is missing. It selects the hotline number and is
	 * the id stored in the shared player to mark this channel as the one playing.
	 */
	private int position;
	private MMediaPlayer player;
	private ImageLoader imageLoader;
	private NetWorkConnector connector;
	private int radioId;
	private String pName;
	private String pid;

	/**
	 * Makes only the first play tap in this activity instance check for Wi-Fi. Later taps start
	 * playing at once.
	 */
	private boolean firstflag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pleasant_listen_live_kx);

		// The adapter is created before any reply can arrive, because the comment reply sets it on
		// the list view.
		adapter = new PLAdapter();

		connector = NetWorkConnector.getNetWorkConnector(this);
		Intent intent = getIntent();
		sps = getSharedPreferences("mt", Context.MODE_PRIVATE);

		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		user_id = sp.getString("id", "0");

		// The id arrives as a string extra. It must be a decimal integer, or parseInt throws and
		// the screen fails to open.
		radioId = Integer.parseInt(intent.getExtras().getString("jumpid"));
		position = intent.getIntExtra("position", -1);
		titleName = intent.getStringExtra("name");
		audioLiveURL = intent.getExtras().getString("audioLiveURL");
		numbers = getResources().getStringArray(R.array.numbers);
		imageLoader = ImageLoader.getInstance();
		// options is used for banner images, options_1 for comment avatars and options_2 for
		// pictures attached to comments.
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		options_1 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,160);
		options_2 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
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

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageSelected(int position) {

				// The title and the counter follow the selected banner. For example, selecting
				// page index 2 of 5 shows "3" and "/5", because the modulo leaves any index below
				// the size unchanged.
				String title = list_hd.get(position).getTitle();
				tv_pager.setText(title);
				tv_currentpage.setText("" + (position % list_hd.size() + 1));
				tv_totalpage.setText("/" + list_hd.size());
			}

		});

		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Only an idle list is checked. Scroll events in progress are ignored.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滑到底部时加载下一页评论
						if (lv_comment.getLastVisiblePosition() == lv_comment
								.getCount() - 1) {
							commentPage++;
							map_listen.put(
									"listen_id",radioId + "");
							map_listen.put("page", Integer.toString(commentPage));

							// The reply is handled in the 11081 case of onNetWorkResponse, which
							// appends the new page unless G.commentflag asks for a replace.
							new NetWorkTask(ListenDetails_kxActivity.this, 11081).execute(11081,map_listen,1);
						}

						lv_comment.getFirstVisiblePosition();

						break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					             int visibleItemCount, int totalItemCount) {

			}
		});

		//执行  获取 当前播出节目
		Map<String, String> map = new HashMap<>();
		// Request for the program schedule. Its reply is read by the 1106 case, which picks the
		// program now on air.
		map.put("radio", radioId + "");
		new NetWorkTask(this, 0).execute(1106, map, 0);

		//获取-->评论
		map_listen = new HashMap<String, String>();
		map_listen.put("listen_id",radioId + "");
		map_listen.put("page", "1");

		// First comment page.
		new NetWorkTask(this, 11081).execute(11081,map_listen,1);
		//获取-->直播活动
		new NetWorkTask(this, 1109).execute(1109,map_listen,1);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response means the request failed, and it only shows a network error toast.
		if (response != null) {
			Gson gson = new Gson();
			switch (requestId) {
				case 11081:// 获取评论

					ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,160);
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);

					String list_pl = response.toString();
					try {
						JSONObject jsObject = new JSONObject(list_pl);
						Log.d("PLlist------>", jsObject.toString());
						// Only status "1001" is accepted. Any other status leaves the shown
						// comments unchanged.
						if (jsObject.getString("status").equals("1001")) {
							String list_str = jsObject.getString("list");
							list_pinlun = gson.fromJson(list_str,
									new TypeToken<ArrayList<PinLunInfo>>() {
									}.getType());
							// After a successful delete the flag makes this reply replace the list
							// instead of adding to it. The flag is cleared so that later pages
							// append again.
							if(G.commentflag) {
								list.clear();
								G.commentflag=false;
							}
							list.addAll(list_pinlun);

							// The adapter is set again on each page. The selection then jumps to
							// the first row of the new page: with 20 comments already shown and 10
							// received, list.size() is 30 and row 20 is selected. After a replace
							// it is row 0.
							lv_comment.setAdapter(adapter);
							lv_comment.setSelection(list.size()-list_pinlun.size());

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				// A successful delete reloads comments from the first page, replacing the list.
				case 1701:// 删除评论
					if(response!=null){
						// Success is judged by the text "1001" appearing anywhere in the raw
						// reply, not by parsing the status field.
						if (response.toString().contains("1001")) {
							showToast("删除成功!");
							G.commentflag = true;
							commentPage = 1;
							map_listen.put("page", "1");
							new NetWorkTask(this, 11081).execute(11081,map_listen,1);
						}else{
							showToast("删除失败!");
						}
					}
					break;
				case 1707:
					// Shows the server's "info" message when the reply contains "1001". Any other
					// reply is ignored without a message.
					if (response.toString().contains("1001")) {
						try {
							JSONObject object = new JSONObject(response.toString());
							showToast(object.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;

				case 1109:// 直播活动
					System.out.println("afdasfdsafasdfsdafsdafsdfdsfsadfdsafsdafasd");
					String list_hd_str = response.toString();
					try {
						JSONObject jsObject = new JSONObject(list_hd_str);
						Log.d("dtbanner------>", jsObject.toString());
						if ("1001".equals(jsObject.getString("status"))) {
							String list_str_hd = jsObject.getString("list");
							List<ActivityNow> list_huodong =  gson.fromJson(list_str_hd,new TypeToken<List<ActivityNow>>() {}.getType());
							// The banners are copied and then refilled into list_hd in place, so
							// onPageSelected and the pager adapter keep reading the same list.
							List<ActivityNow> newlist=new ArrayList<ActivityNow>();
							for(int i=0;i< list_huodong.size();i++){
								newlist.add(list_huodong.get(i));
							}
							list_hd.clear();
							list_hd.addAll(newlist);
							// The counter resets to page 1 because a new adapter starts the pager
							// at its first page.
							tv_currentpage.setText("1");
							tv_totalpage.setText("/" + list_hd.size());
							viewpager.setAdapter(new ImagePagerAdapter(list_hd));
							// Reads item 0 only when the server returned at least one activity.
							if (!list_hd.isEmpty()) {
								tv_pager.setText(list_hd.get(0).getTitle());
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Schedule reply. Each program is compared with the device clock in milliseconds,
				// and both the start and the end count as inside. If more than one program
				// matches, the last match wins the labels.
				case 1106:

					String result = response.toString();
					try {
						long currentTimeMillis = System.currentTimeMillis();
						JSONObject jsObject = new JSONObject(result);
						JSONObject data_object = (JSONObject) jsObject.opt("data");
						String programs = data_object.getString("programs");
						List<ProgramDis> list = gson.fromJson(programs,
								new TypeToken<List<ProgramDis>>() {
								}.getType());
						for (int i = 0; i < list.size(); i++) {

							if (currentTimeMillis >= list.get(i).getStartTime()
									&& currentTimeMillis <= list.get(i).getEndTime()) {
								tv_program.setText(list.get(i).getName());
								try {
									// The next program is the following entry. When the current
									// one is last, get(i + 1) throws. For example, with 3 programs
									// and index 2 on air, get(3) fails and the "next" label is
									// cleared.
									tv_next_program.setText("下一栏目 : "
											+ list.get(i + 1).getName());
								} catch (Exception e) {
									tv_next_program.setText("");

								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
			}

		}else{
			showToast("网络错误!");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_finish:
				// The slide-out animation is applied after finish so that it plays as this screen
				// closes.
				finish();
				this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				break;

			case R.id.tv_content://评论列表
				// The full comment screen opens only for logged-in users, and only when the latest
				// comment page had entries. Users who are not logged in go to the login screen.
				if (sp.getBoolean("islogin", false)) {
					if (list_pinlun != null && list_pinlun.size() > 0) {
						Intent intent_list = new Intent(ListenDetails_kxActivity.this, PlListActivity.class);
						intent_list.putExtra("listen_id", radioId + "");
						intent_list.putExtra("title", tv_program.getText().toString());
						intent_list.putExtra("radioId", radioId + "");
						// Request code 8903 is checked in onActivityResult to reload the comments
						// on return.
						startActivityForResult(intent_list, 8903);
						overridePendingTransition(R.anim.slide_left_in, R.anim.fade_out_long_animation);
					}
				} else {
					ActivityTools.goNextActivity(ListenDetails_kxActivity.this,com.evnovik.hbdt.activity.login.LoginActivity.class);
				}

				break;
			case R.id.cb_play:
				// The checkbox state and this channel's position are saved before acting, so other
				// screens can read what was chosen last.
				sp.edit().putBoolean("cb_play_state", cb_play.isChecked()).commit();
				sp.edit().putInt("cb_play_state_position", position).commit();
				if (!cb_play.isChecked()) {
					// Unchecking calls the service's playControl with 0 and 0. Checking starts the
					// live stream through toPlay.
					natureBinder.playControl(0,0);
				} else {
					if(firstflag){
						//播放提示
						firstflag = false;
						// On Wi-Fi playback starts at once. Otherwise a dialog asks first, and
						// only "继续播放" plays; cancel just closes the dialog.
						if(isWIFIConnection(getApplicationContext())){
							toPlay();
						}else{
							//创建对话框构造器
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							// 设置参数
							builder.setTitle("提示")
								.setMessage("当前为非WIFI模式,继续播放？")
								.setPositiveButton("继续播放",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
														int which) {
											toPlay();
										}
									})
								.setNegativeButton("取消播放",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
														int which) {
											// 关闭dialog
											dialog.dismiss();

										}
									});
							// 参数都设置完成了，创建并显示出来
							builder.create().show();
						}
					}else{
						toPlay();
					}
				}
				break;
			case R.id.iv_bou_more://直播更多
				Bundle bundle_history = new Bundle();
				bundle_history.putString("listen_id", radioId + "");
				ActivityTools.goNextActivity(ListenDetails_kxActivity.this, HistoryHdActivity.class, bundle_history);
				break;
			case R.id.iv_hotline://频道热线
				// The local player is the same shared singleton as the field. If it is playing, it
				// is paused and "phone" is set to 1 in preferences before the call starts.
				MMediaPlayer player = MMediaPlayer.getInstace();
				if (player.isPlaying()) {
					player.pause();
					sp.edit().putInt("phone", 1).commit();
				}
				// ACTION_CALL dials directly, without the dialer confirming. On Android this needs
				// the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + numbers[position]));
				startActivity(intent);
				break;
			case R.id.iv_share://分享
				startShared();
				break;
			case R.id.iv_review://回听
				// The channel id, name and current program are passed both in the bundle and in
				// preferences. The replay screen is started with request code 8901.
				Bundle bundle = new Bundle();
				bundle.putInt("radioId", radioId);
				bundle.putString("name", titleName);
				bundle.putString("jiemu", tv_program.getText().toString());
				sp.edit().putInt("radioId", radioId).putString("name", titleName).putString("jiemu", tv_program.getText().toString()).commit();
				ActivityTools.goNextActivityForResult(ListenDetails_kxActivity.this, DontingRiQiActivity.class, bundle, 8901);
				break;
		}
	}

	/**
	 * Records this channel as the live source: G.playpos, "where" set to "zhibo", and the player's
	 * radio id set to position. onServiceConnected compares these same values. If the service is
	 * not yet bound, nothing plays.
	 */
	private void toPlay(){
		G.playpos = position;
		sp.edit().putString("where", "zhibo").commit();
		player.setRadioId(position);
		if (natureBinder != null) {
			natureBinder.startPlayLiving(audioLiveURL,"直播",titleName);
		}
	}
	/**
	 * On connect, the binder is kept and the play box is ticked only when the service is playing,
	 * the player's radio id equals this position and the source is "zhibo", meaning this channel's
	 * live stream.
	 */
	private ServiceConnection serviceConnection =new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (MediaPlayerService.NatureBinder) service;
			if (natureBinder.isPlaying()&&player.getRadioId()==position&&sp.getString("where","").equals("zhibo")) {
				cb_play.setChecked(true);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is refreshed on each resume, so rows redraw the delete buttons after a
		// possible login change, and then the service is bound again.
		adapter.notifyDataSetChanged();
		connectToNatureService();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null binder means onServiceConnected has run, so only then is the connection
		// unbound.
		if (natureBinder != null) {
			unbindService(serviceConnection);
		}
	}
	private MediaPlayerService.NatureBinder natureBinder;
	private void connectToNatureService() {
		Intent intent = new Intent(this, MediaPlayerService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the share SDK so that it can finish shares that returned
		// through another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Result code 8902 re-syncs the play box with the player. The box is ticked only if the
		// player is playing with radio id radioId - 1; for example, channel 5 checks for id 4.
		if (resultCode == 8902) {
			if (player != null && player.isPlaying()
					&& player.getRadioId() == radioId - 1) {
				cb_play.setChecked(true);
			} else {
				cb_play.setChecked(false);
			}

		}
		/*评论*/
		if (requestCode == 8903 && isPL) {
			// Returning from the comment screen with isPL set reloads from page 1 and resets the
			// page counter.
			map_listen.put("listen_id",radioId + "");
			map_listen.put("page", "1");
			commentPage=1;
			new NetWorkTask(this, 0).execute(11081, map_listen, 1);
		}

	}


	/**
	 * Binds the list of comments to rows of item_lv_pl and reuses recycled rows through
	 * ViewHolder.
	 */
	class PLAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the row index, not the comment itself.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ListenDetails_kxActivity.this).inflate(
						R.layout.item_lv_pl, arg2, false);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.deletePL = (ImageButton)convertView.findViewById(R.id.deletePL);
				holder.huifuPL = (ImageButton)convertView.findViewById(R.id.huifuPL);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PinLunInfo pinLunInfo = list.get(position);

			// The user id is read again for each row, so a login made after onCreate takes effect.
			// The delete button shows only on the user's own comments, and INVISIBLE keeps its
			// space in the row.
			user_id = sp.getString("id","0");
			if (pinLunInfo.getUser_id().equals(user_id)){
				holder.deletePL.setVisibility(View.VISIBLE);
			}else{
				holder.deletePL.setVisibility(View.INVISIBLE);
			}
			// This local variable shadows the field and holds the comment author's id.
			String user_id = pinLunInfo.getUser_id();
			final String id = pinLunInfo.getId();
			String nickname = pinLunInfo.getNickname();
			String avater = pinLunInfo.getAvatar();
			//评论名字。头像为null设置为即小通
			if (nickname == null || nickname.equals("") || nickname.equals("null")) {
				if (user_id.equals("0")){
					nickname = "即小通";
					avater="http://app.radio.example//web//statics//img//admin_avatar_new.png";
				}else{
					nickname = "";
				}
			}
			final String  nickname_=nickname;
			//删除评论
			holder.deletePL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// After confirmation, request 1701 is sent with type "listen" and the comment
					// id. Its reply is handled in the 1701 case, which reloads page 1.
					new AlertDialog.Builder(ListenDetails_kxActivity.this).setTitle("确定要删除这条评论吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Map<String, String> map =new HashMap<String,String>();
							map.put("type", "listen");
							map.put("comment_id", id);

							new NetWorkTask(ListenDetails_kxActivity.this, 1701).execute(1701,map,1);
						}

					}).setNegativeButton("取消", null).show();


				}
			});
			holder.huifuPL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// A reply opens the comment screen with the parent comment id, the parent's
					// name and isResponse set. It uses request code 8903, like the list screen.
					Intent intent_list = new Intent(ListenDetails_kxActivity.this, PlListActivity.class);
					intent_list.putExtra("listen_id", radioId + "");
					intent_list.putExtra("title", tv_program.getText().toString());
					intent_list.putExtra("radioId", radioId + "");
					intent_list.putExtra("pid",id);
					intent_list.putExtra("huifu",nickname_);
					intent_list.putExtra("isResponse", true);
					startActivityForResult(intent_list, 8903);
					overridePendingTransition(R.anim.slide_left_in, R.anim.fade_out_long_animation);
				}
			});


			try {
				holder.tv_name.setText(nickname_);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (pinLunInfo.getCreate_time() != null)
					holder.tv_time.setText(pinLunInfo.getCreate_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String pid = pinLunInfo.getPid();
			// A null pid counts as "0", a top-level comment. Any other pid adds a reply prefix, so
			// pid "37" with hui_nickname "A" shows "回复@A: " before the text.
			if (pid==null)pid="0";
			String hui_nickname = pinLunInfo.getHui_nickname();
			String isBack = "";//一级评论前缀为空
			if (!pid.equals("0")) {//pid非0的不是一级评论
				isBack="回复@" +hui_nickname+ ": ";
			}
			try {
				if (pinLunInfo.getComment() != null)
					holder.tv_content.setText(isBack+pinLunInfo.getComment());

			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageLoader.getInstance().displayImage(
					avater,
					holder.iv_photo, options_1);
			// Visibility and the click listener are set on every call because rows are recycled,
			// and a row that last showed a picture must hide it again.
			if (pinLunInfo.getImg().length() > 0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				final String img = pinLunInfo.getImg();
				holder.iv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ListenDetails_kxActivity.this, ImageActivity.class);
						intent.putExtra("url", img);
						startActivity(intent);
					}
				});
				ImageLoader.getInstance().displayImage(
						pinLunInfo.getImg(),
						holder.iv_img, options_2);
			} else {
				holder.iv_img.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView iv_photo, iv_img;
		TextView tv_name, tv_time, tv_content;
		ImageButton deletePL,huifuPL;
	}

	private PLAdapter adapter;

	/**
	 * Pager over the banner list it is given. Each page loads the banner image and, on tap, stores
	 * the activity id in preferences and opens the activity content screen.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private List<ActivityNow> lists;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<ActivityNow> list_hd) {
			this.lists = list_hd;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_dongting,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			ActivityNow huodong = lists.get(position);
			imageLoader.displayImage(huodong.getImg(),
					imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityNow activityNow = lists.get(position);
					Bundle bundle = new Bundle();
					sp.edit().putString("activityNow_id", activityNow.getId()).commit();
					bundle.putString("type", "listen");
					bundle.putString("title", activityNow.getTitle());
					bundle.putString("img", activityNow.getImg());
					bundle.putString("content", activityNow.getContent());
					ActivityTools.goNextActivity(ListenDetails_kxActivity.this, HuodongContentActivity.class,bundle);


				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	/**
	 * Read in onActivityResult. The comments reload after the comment screen returns only while
	 * this flag is true.
	 */
	public static boolean isPL = false;

	@Override
	public void startShare() {

	}

	@Override
	public void startTwoActivity() {

	}

	@Override
	public void startTwoActivity(Bundle bundle) {

	}

	@Override
	public void startShare(Bundle bundle) {

	}

	@Override
	public void startComment(Bundle bundle) {

	}

	@Override
	public void startComment() {

	}

	/*友盟分享回调*/
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ListenDetails_kxActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Log.v("umeng_tool", platform.toString()+"   "+t.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());

		}
	};

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		// Builds the share link and text at the moment a platform is picked, then sends the same
		// link, title and text to the chosen platform with an empty image argument. Platforms
		// other than these five do nothing.
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			setShareContent();
			if (share_media == SHARE_MEDIA.WEIXIN){

				UmengShareUtil.shareWithUrl(ListenDetails_kxActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent, SHARE_MEDIA.WEIXIN,shareListener);

			}else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE){

				UmengShareUtil.shareWithUrl(ListenDetails_kxActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE,shareListener);

			}else if (share_media == SHARE_MEDIA.SINA){

				UmengShareUtil.shareWithUrl(ListenDetails_kxActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent, SHARE_MEDIA.SINA,shareListener);

			}else if (share_media == SHARE_MEDIA.QQ){

				UmengShareUtil.shareWithUrl(ListenDetails_kxActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent, SHARE_MEDIA.QQ,shareListener);

			}else if (share_media == SHARE_MEDIA.QZONE){

				UmengShareUtil.shareWithUrl(ListenDetails_kxActivity.this,mShareTargetUrl,"",mShareTitle,mShareContent, SHARE_MEDIA.QZONE,shareListener);
			}

		}
	};

	private void setSharePlatform(){
		// Opens the share board with five platforms. Picking one is handled by shareBoardlistener,
		// not by the text set here.
		new ShareAction(this).withText("hello")
				.setDisplayList( SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}

	private String mShareImageUrl;
	private String mShareContent;
	private String mShareTargetUrl;
	private String mShareTitle;

	/**
	 * The live URL goes into the link as Base64 of its UTF-8 bytes, URL-encoded, and the channel
	 * name is URL-encoded. If encoding fails, the target URL keeps its previous value, which is null the
	 * first time.
	 */
	private void setShareContent(){
		try {
			mShareTargetUrl = "http://app.radio.example/listen?share=0"
					+"&listen_id="+radioId
					+"&radiolink="+URLEncoder.encode(Base64.encode(audioLiveURL.getBytes("utf-8")), "utf-8")
					+"&channel="+URLEncoder.encode(titleName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The title and the message both wrap the channel name.
		mShareTitle = "我在听《"+titleName+"》";
		mShareContent = "我正在收听示例电台即通《"+titleName;
	}

	/**
	 * Entry point for the share icon. The content itself is built later, when a platform is
	 * picked.
	 */
	public void startShared(){

		setSharePlatform();

	}

	/**
	 * Returns true only when there is an active network and its type is Wi-Fi. With no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean isWIFIConnection(Context context){
		boolean isWiFi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isWiFi = true;
			}
		}
		return isWiFi;
	}
}
