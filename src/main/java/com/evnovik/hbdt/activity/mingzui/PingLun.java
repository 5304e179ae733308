/*
 * Shows the comments for the column passed in the intent extra "lanmu_info", and lets the user
 * post, reply to and delete comments through NetWorkTask requests whose results all come back to
 * onNetWorkResponse by request id: 3006 loads the list, 3007 posts, 1703 replies, 1701 deletes and
 * 1707 runs after a post or reply succeeds. A row's reply button sets pid and isResponse, and the
 * next confirm click reads them to choose between a reply and a top-level comment. An emoji panel
 * pages through grids of emoji with a ViewPager that has a blank page at each end, with one
 * indicator dot per page. onCreate must call initIds, Init_viewPager, Init_Point and Init_Data in
 * that order, because each needs the emoji lists, pages or dots that the step before it builds.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.CommentInfo;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.mywidget.ChatEmoji;
import com.evnovik.hbdt.mywidget.FaceAdapter;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.mywidget.ViewPagerAdapter;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.view.MZListView;
import com.evnovik.hbdt.view.MZListView.MZListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingLun extends BaseActivity implements INetWorkCallBack,MZListViewListener, OnClickListener, OnItemClickListener {

	private MZListView listView;
	private TextView tv_title;
	private Jiemu jiemu;
	/**
	 * Called from onItemClick before an emoji is appended to the input; when it is null, no
	 * listener is called.
	 */
	private OnCorpusSelectedListener mListener;
	private EditText editText;
	/**
	 * The emoji panel container; the emoji button toggles it, the back key hides it, and sending a
	 * top-level comment hides it.
	 */
	private View view;
	// 下面的点点
	private ArrayList<ImageView> pointViews;
	private LinearLayout layout_point;
	/**
	 * Index into faceAdapters of the visible emoji page, which is the pager position minus one
	 * because pager position 0 is a blank page.
	 */
	private int current = 0;
	/**
	 * Request parameters shared by the post and reply requests; cleared before each send so no key
	 * from the last request is sent again.
	 */
	private Map<String, String> map;
	/**
	 * Parameters for the comment-list request (only column_id), reused by onRefresh and after a
	 * post or delete.
	 */
	private Map<String, String> map2;
	private SharedPreferences sp_user;
	// 回复所用的参数
	private String pid;
	private String pName;
	private boolean isResponse;

	// 表情所用的
	private ViewPager vp_face;
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	private FaceConversionUtil faceConversionUtil;
	private ArrayList<View> pageViews;
	private ImageButton button;
	private ImageButton biaoqing;

	// 监听表情的接口
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);
		void onCorpusDeleted();
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Returns true only when it actually hid the panel, so onKeyDown can consume the back press in
	 * that case.
	 */
	public boolean hideFaceView() {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * 初始化数据源, 表情List<View>
	 * */
	private void Init_viewPager() {
		// The pages are laid out as blank, one grid per emoji list, blank; with 3 emoji lists
		// there are 5 pages, and grid i sits at pager position i+1.
		pageViews = new ArrayList<View>();
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			// 表情的Grid
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			// Cell clicks go to onItemClick, which uses current to find the adapter for this grid.
			view.setOnItemClickListener(this);

			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * 初始化 游标，有几个pageview 就有几个"小点"
	 * */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		// One dot per page, including the two blank pages; their dots are set to GONE, so only the
		// grid pages show a dot, and dot 1 starts highlighted to match the pager starting at
		// position 1.
		for (int i = 0; i < pageViews.size(); i++) {
			Log.v("123", pageViews.size() + "");
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LayoutParams layoutParams = new LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// LayoutParams sizes are in raw pixels, so each dot is 8 by 8 px.
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	/**
	 * 填充数据，初始化监听
	 * */
	private void Init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		// Opens on the first grid page rather than the leading blank page; current 0 matches that
		// position.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// For example, selecting position 3 gives current 2, so emoji clicks then read
				// faceAdapters.get(2).
				current = arg0 - 1;
				draw_Point(arg0);
				// A swipe onto either blank end page is bounced back one page: position 0 goes to
				// 1, and the last position goes to the one before it, whose dot is highlighted
				// again.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						((ImageView) pointViews.get(1))
								.setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						((ImageView) pointViews.get(arg0 - 1))
								.setBackgroundResource(R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 绘制游标背景
	 * */
	public void draw_Point(int index) {
		// Starts at 1 so the hidden leading dot is skipped; the trailing dot is GONE, so setting
		// its background has no visible effect.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mingzui_pinglun);
		// Keeps the keyboard closed when the screen opens; initIds also gives focus to the emoji
		// button instead of the input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initIds();
		Init_viewPager();
		Init_Point();
		Init_Data();

	}

	public void initIds() {

		faceConversionUtil = new FaceConversionUtil();
		// getFileText fills emojiLists, which Init_viewPager reads, so it must run before the
		// pager is built.
		faceConversionUtil.getFileText(getApplication());
		emojis = faceConversionUtil.emojiLists;
		Log.v("123", emojis.size() + ":emojis.size()");
		view = findViewById(R.id.ll_facechoose);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image_pl);

		sp_user = PingLun.this.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// getExtras returns null when the intent has no extras, so opening this screen without
		// "lanmu_info" fails here.
		jiemu = (Jiemu) intent.getExtras().getSerializable("lanmu_info");

		// 获取评论内容
		map2 = new HashMap<String, String>();
		map2.clear();
		map2.put("column_id", jiemu.getId());
		// Loads the comment list at start-up; the response is handled under 3006 in
		// onNetWorkResponse.
		new NetWorkTask(PingLun.this, 3006)
				.execute(3006, map2, 1);

		String title = jiemu.getTitle();
		tv_title = (TextView) findViewById(R.id.tv_titlebar);
		tv_title.setText(title);

		editText = (EditText) findViewById(R.id.et_mzpinglun);
		map = new HashMap<String, String>();
		// 表情
		biaoqing = (ImageButton) findViewById(R.id.mz_biaoqing);
		biaoqing.setOnClickListener(this);
		// Gives initial focus to the emoji button so the comment input does not start focused.
		biaoqing.setFocusable(true);
		biaoqing.setFocusableInTouchMode(true);
		biaoqing.requestFocus();
		// 确认按钮
		button = (ImageButton) findViewById(R.id.ib_ok);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		listView = (MZListView) findViewById(R.id.lv_mzpinglun);
		listView.setXListViewListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open emoji panel; only when the panel is already hidden
		// does the key go to the default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK && hideFaceView()) ? true
				: super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object resulet) {
		switch (requestId) {
		case 3006:// 评论列表
			Gson gson = new Gson();
			if(resulet != null){
				String ret = (String) resulet;
				try {
					JSONObject json_Object = new JSONObject(ret);// 形成JSONObject对象，获取到状态码，根据状态码来决定执行的代码块
					int status = (Integer) json_Object.opt("status");
					
					switch (status) {
					case 1001:
						// 停止刷新
						listView.stopRefresh();
						// The "list" field holds a JSON array that Gson maps onto CommentInfo
						// objects.
						String list = json_Object.getString("list");
						List<CommentInfo> commentList = gson.fromJson(list,
								new TypeToken<List<CommentInfo>>() {
								}.getType());
						
						int size = commentList.size();
						// Sorts ascending by create_time compared as strings, then the reverse
						// puts the largest value first.
						Collections.sort(commentList, new Comparator<CommentInfo>(){
							@Override
							public int compare(CommentInfo infoOne,
									CommentInfo infoTwo) {

								return infoOne.getCreate_time().compareTo(infoTwo.getCreate_time());
							}
							
						});
						
						Collections.reverse(commentList);
						// Each response builds a new adapter over the new list instead of updating
						// the old one.
						ChangTingPingLunAdapter lunAdapter = new ChangTingPingLunAdapter(
								PingLun.this, commentList,faceConversionUtil);
						listView.setAdapter(lunAdapter);
						lunAdapter.notifyDataSetChanged();
						break;
					case 1002:
						// Status 1002 is shown as an empty list, which clears any rows from an
						// earlier load.
						List<CommentInfo> commentList2 = new ArrayList<CommentInfo>();
						ChangTingPingLunAdapter lunAdapter2 = new ChangTingPingLunAdapter(
								PingLun.this, commentList2,faceConversionUtil);
						listView.setAdapter(lunAdapter2);
						lunAdapter2.notifyDataSetChanged();
						listView.stopRefresh();
						break;
					
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3007:// 提交评论
			if(resulet !=null){
				String resultC = (String)resulet;
				try {
					JSONObject jsonC = new JSONObject(resultC);
					int statusC = (Integer)jsonC.opt("status");
					
					switch(statusC){
					case 1001:
						// On a successful post, the input is cleared and the 1707 request is sent
						// with the stored user id and i_id "7"; its info text is shown in case
						// 1707.
						editText.setText("");
						showToast("提交成功！");
						Map<String, String> paramsIn = new HashMap<String, String>();
						paramsIn.put("u_id", sp_user.getString("id", ""));
						paramsIn.put("i_id", "7");
						new NetWorkTask(PingLun.this,1707).execute(1707, paramsIn, 1);
						break;
					case 1002:
						showToast("评论失败!");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			break;
		case 1703: // 提交回复
			if(resulet !=null){
				String resultA = resulet.toString();
				// Success is detected by the raw response containing "1001" anywhere, not by
				// parsing a status field.
				if(resultA.contains("1001")){
					showToast("回复成功!");
					// Clears reply mode so the next send is a top-level comment; the list is then
					// reloaded to show the reply.
					isResponse = false;
					editText.setText("");
					String u_id = sp_user.getString("id", "");
					Map<String, String> paramsY = new HashMap<String, String>();
					paramsY.put("u_id", u_id);
					paramsY.put("i_id", "7");
					new NetWorkTask(PingLun.this,1707).execute(1707, paramsY, 1);
					Map<String, String> paramsC = new HashMap<String, String>();
					paramsC.clear();
					paramsC.put("column_id", jiemu.getId());
					new NetWorkTask(PingLun.this, 3006)
							.execute(3006, paramsC, 1);
				}else{
					showToast("回复失败!");
				}
			}
			break;
		case 1701:// 删除评论

			if (resulet != null) {
				String resultD = resulet.toString();
				if(resultD.contains("1001")){
					showToast("删除成功!");
					// Rebuilds map2 with the same column_id and reloads the list without the
					// deleted comment.
					map2 = null;
					map2 = new HashMap<String, String>();
					map2.clear();
					map2.put("column_id", jiemu.getId());
					new NetWorkTask(PingLun.this, 3006)
							.execute(3006, map2, 1);
				}else{
					showToast("删除失败!");
				}
			}

			break;
			
		case 1707: // 积分
			// Only responses containing "1001" show the server's info text; any other response is
			// ignored.
			if(resulet !=null && resulet.toString().contains("1001")){
				String ret = resulet.toString();
				try {
					JSONObject jsObject = new JSONObject(ret);
					String info = jsObject.getString("info");
					showToast(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			break;
		default:
			break;

		}

	}

	// 刷新
	@Override
	public void onRefresh() {
		// The pull-to-refresh reload reuses the same column_id parameters that initIds set up.
		new NetWorkTask(PingLun.this, 3006)
				.execute(3006, map2, 1);
		// The refresh time is shown using the device's local clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		listView.setRefreshTime(format
				.format(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_ok:
			// Only completely empty text is rejected; text made only of spaces is sent.
			if (editText.getText().toString().equals("")) {

				showToast("请输入评论");
			} else {
				String userId = sp_user.getString("id", "");
				String editText1 =  editText.getText().toString();
				// isResponse is set by a row's reply button and is cleared once the reply
				// succeeds, so later sends are top-level comments again.
				if (isResponse) {
					// A reply sends the same fields as a new comment plus pid, the id of the
					// comment being answered, under request 1703.
					map.clear();
					map.put("column_id", jiemu.getId());
					map.put("create_user_id", userId);
					map.put("oprah_id", jiemu.getOprah_id());
					map.put("comment", editText1);
					map.put("pid", pid);
					new NetWorkTask(PingLun.this,
							1703).execute(
							1703, map, 1);
				} else {
					map.clear();
					Log.v("whl", userId+"::userId"+"表情内容"+editText.getText().toString());
					map.put("column_id", jiemu.getId());
					map.put("create_user_id", userId);
					map.put("oprah_id", jiemu.getOprah_id());
					map.put("comment", editText.getText().toString());
					new NetWorkTask(PingLun.this,
							3007).execute(
							3007, map, 1);
					// The list reload is sent at the same time as the post, not after the post's
					// response arrives.
					new NetWorkTask(PingLun.this,
							3006).execute(
							3006, map2, 1);
				
					if(view.getVisibility() == View.VISIBLE  ){
						view.setVisibility(View.GONE);
					}
					editText.setText("");
				}

			}
			break;
		case R.id.mz_biaoqing:
			// Toggles the emoji panel and switches the button icon to match its state.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
				biaoqing.setImageResource(R.drawable.mz_biaoqing);
			} else {
				view.setVisibility(View.VISIBLE);
				biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds CommentInfo rows and reads the activity's sp_user; its reply buttons write the
	 * activity's pid, pName and isResponse.
	 */
	class ChangTingPingLunAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<CommentInfo> list;
		private Context context;
		private ImageLoader imgeLoader;
		private FaceConversionUtil conversionUtil;
		DateUtils utils = new DateUtils();
		
		public ChangTingPingLunAdapter(Context context,
				List<CommentInfo> list,FaceConversionUtil conversionUtil) {
			
			layoutInflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			imgeLoader = ImageLoader.getInstance();
			this.conversionUtil = conversionUtil;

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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and caches its child views in
			// the tag so later binds skip the lookups.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.mingzui_pinglun_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.mzpl_name);
				holder.info = (TextView) convertView
						.findViewById(R.id.mzpl_info);
				holder.time = (TextView) convertView
						.findViewById(R.id.mzpl_time);
				holder.image = (ImageView) convertView
						.findViewById(R.id.mzpl_img);
				holder.deletePL = (ImageButton) convertView
						.findViewById(R.id.deletePL);
				holder.huifuPL = (ImageButton) convertView
						.findViewById(R.id.huifuPL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentInfo  comment = list.get(position);
			final String nickname = comment.getNickname();
			holder.name.setText(nickname);
			String pid__ = comment.getPid();
			// A missing pid is treated as "0", a top-level comment; any other pid puts a reply
			// prefix before the text, so pid "12", hui_nickname "A" and comment "hi" show
			// "回复@A:hi".
			if(pid__==null){
				pid__="0";
			}
			String hui_nickname = comment.getHui_nickname();
			String isBack = "";
			if(!pid__.equals("0")){
				isBack="回复@"+hui_nickname+":";
			}
			// getExpressionString turns the emoji codes in the text into image spans for display.
			SpannableString spannableString = conversionUtil.getExpressionString(context, isBack+list.get(position).getComment());
			String date=DateUtils.getTime(list.get(position).getCreate_time());
			holder.time.setText(date);
			holder.info.setText(spannableString);
			String userId = sp_user.getString("id", "");
			final String id = comment.getId();
			// Compares the comment's author id with the stored user id; INVISIBLE hides the delete
			// button on other users' comments but keeps its space in the row.
			final boolean isTrue = comment.getCreate_user_id().equals(userId);
			
			if (isTrue) {
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on every bind, so a recycled row always acts on the comment
			// it currently shows.
			holder.deletePL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(PingLun.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Map<String, String> map = new HashMap<String, String>();
											// Sends a delete request for this comment id with type
											// "oprah"; the result comes back under 1701.
											map.put("type", "oprah");
											map.put("comment_id", id);
											new NetWorkTask(PingLun.this,
													1701)
													.execute(
															1701,
															map, 1);
										}
									}).setNegativeButton("取消", null)
							.show();
				}
			});
			holder.huifuPL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the reply target in the activity, so the next confirm click sends a
					// reply with this pid.
					pid = id;
					pName = nickname;
					isResponse = true;
					editText.requestFocus();
					editText.setHint("@" + pName);
					editText.setText("");
				}
			});

			// Loads the avatar into the row, with bg_photo as the placeholder image.
			imgeLoader.displayImage(list.get(position).getAvatar(),
					holder.image, ImageLoaderUtil.getDisplayImageOptions(
							R.drawable.bg_photo, 160));

			return convertView;
		}

		public final class ViewHolder {
			public TextView name;
			public TextView info;
			public TextView time;
			public ImageView image;
			ImageButton deletePL;
			ImageButton huifuPL;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the cell index within the visible page, so current must match the page on
		// screen.
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(
				position);
		// On the delete icon: if the character before the cursor is "]" and a "[" comes before it,
		// removes back to the last "[" as one emoji code, otherwise removes one character.
		if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString();
			// For example, with text "hi[a]" and the cursor at 5, substring(4) is "]" and the last
			// "[" is at 2, so delete(2, 5) leaves "hi".
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					editText.getText().delete(start, end);
					return;
				}
				editText.getText().delete(selection - 1, selection);
			}
		}
		// Runs after a deletion too; text is appended only when the clicked emoji has a non-empty
		// character code.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			if (mListener != null)
				mListener.onCorpusSelected(emoji);
			SpannableString spannableString = faceConversionUtil
					.addFace(PingLun.this, emoji.getId(),emoji.getCharacter());
			editText.append(spannableString);
		}

	}
	
}
