/*
 * Shows the comment list for the live column in G.liveid. The user can post a comment or reply,
 * delete their own comments, and insert emoji from a paged panel. onCreate wires the views and
 * fires the first list request, then builds the emoji pages and page dots. Each server call goes
 * through NetWorkTask and comes back to onNetWorkResponse, keyed by its request id. A row's reply
 * button sets pid and isResponse, which decide whether the next send is a reply; map2 holds the
 * list request that every reload reuses.
 */
package com.evnovik.hbdt.activity.dongting;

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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.BouCommentInfo;
import com.evnovik.hbdt.bean.G;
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

/**
 * Acts as its own network callback, pull-to-refresh listener, click handler for the send and emoji
 * buttons, and item-click handler for every emoji grid.
 */
public class DongTingPingLun extends BaseActivity implements INetWorkCallBack,
		MZListViewListener, OnClickListener, OnItemClickListener {

	
	private EditText editText;
	private ImageButton button, biaoqing;
	private MZListView listView;
	private TextView tv_title;
    /**
     * map is cleared and refilled for each post; map2 is built once in initIds as the page-1,
     * ten-item list query and is resent for every reload.
     */
    private Map<String, String> map,map2;
    private Jiemu jiemu;
    private String pid;
    private String pName;
    /**
     * Set true by a row's reply button and never reset in this class; while it is true, each send
     * from ib_ok goes out as a reply carrying pid.
     */
    private boolean isResponse=false;
    private SharedPreferences sp_user;	
    
    private String img;
    private String voice;
    private FaceConversionUtil faceConversionUtil;
	private LinearLayout layout_point;

	private ViewPager vp_face;

	/**
	 * The emoji panel; the emoji button toggles its visibility, the back key checks it, and a
	 * new-comment send hides it.
	 */
	private View view;
	/**
	 * Index into faceAdapters, kept at pager position minus one because pager page 0 is a blank
	 * spacer; position 1 holds the first grid and maps to adapter 0.
	 */
	private int current = 0;
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	private ArrayList<View> pageViews ;
	private ArrayList<ImageView> pointViews;

	/**
	 * Called only from onItemClick, when the picked emoji has a non-empty character; it stays null
	 * unless a caller sets it.
	 */
	private OnCorpusSelectedListener mListener;
	/**
	 * 表情点击监听
	 */
	public interface OnCorpusSelectedListener {

		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();

	}

	/**
	 *设置表情点击监听
	 */
	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Returns whether the panel was open, so onKeyDown can consume the back press that closed it.
	 */
	public boolean hideFaceView() {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			return true;
		}
		return false;
	}



	// 初始化显示表情数据
	private void Init_viewPager() {
		// Pages are a blank, then one grid per entry in emojis, then another blank; with three
		// emoji lists that gives five pages, and positions 1 to 3 hold the grids.
		pageViews = new ArrayList<View>();

		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		// 每页一个表情网格
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			// Every grid reports clicks to the same onItemClick, which finds the adapter through
			// current rather than through the clicked grid.
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	// 初始化分页点
	private void Init_Point() {
		
		// One dot per page, blanks included, so a dot index equals a pager position; the two blank
		// dots are hidden, and dot 1 starts highlighted to match setCurrentItem(1) in Init_Data.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			Log.v("123",pageViews.size()+"");
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			mLayoutParams.leftMargin = 10;
			mLayoutParams.rightMargin = 10;
			mLayoutParams.width = 8;
			mLayoutParams.height = 8;
			layout_point.addView(imageView, mLayoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	// 填充数据
	private void Init_Data( ) {
		
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		// Opens on the first grid rather than the leading blank, so current starts at 0 to match
		// position 1.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Landing on a blank first leaves current at -1, or at one past the last adapter;
				// setCurrentItem below then fires this callback again with a valid position.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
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
	 * 绘制分页点
	 * @param index 当前页
	 */
	public void draw_Point(int index){
		// Starts at 1 because dot 0 belongs to the hidden leading blank; the last dot is repainted
		// too but stays hidden.
		for(int i=1 ;i<pointViews.size();i++){
			if(index ==i){
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			}else{
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.mingzui_pinglun);
		//设置软键盘模式:软键盘始终隐藏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initIds must run first, because it loads emojis and finds vp_face and layout_point. The
		// Init calls then run in order: pages, then dots sized from the pages, then the pager
		// adapter over the pages.
		initIds();
		Init_viewPager();
		Init_Point();
		Init_Data();
		
	}

	public void initIds() {
		
		
		//表情转化工具类
		faceConversionUtil = new FaceConversionUtil();
		//初始化表情数据
		faceConversionUtil.getFileText(getApplication());
		// Read from the util after getFileText has filled it; each inner list becomes one pager
		// grid.
		emojis = faceConversionUtil.emojiLists;
		
		Log.v("123", emojis.size()+":emojis.size()");
		view = findViewById(R.id.ll_facechoose);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image_pl);
		
		sp_user = getSharedPreferences("hbdt", MODE_PRIVATE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras. img and voice are sent with every non-reply
		// post, and title fills the title bar.
		img = bundle.getString("img");
		voice = bundle.getString("voice");
		String title = bundle.getString("title");
        map2=new HashMap<String, String>();
        map2.clear();
        
		// List query for this column: always page 1 with ten items. Refresh, delete and post all
		// resend it unchanged.
		map2.put("type", G.btype);
    	map2.put("column_id", G.liveid);
    	map2.put("page", "1");
    	map2.put("pageSize", "10");
		// 4006 is both the task's id and the key that onNetWorkResponse switches on.
		new NetWorkTask(this, 4006).execute(
				4006, map2, 1);
		
		
		
		tv_title = (TextView) findViewById(R.id.tv_titlebar);
		tv_title.setText(title);
		editText = (EditText) findViewById(R.id.et_mzpinglun);
		map = new HashMap<String, String>();

		biaoqing = (ImageButton) findViewById(R.id.mz_biaoqing);
		biaoqing.setOnClickListener(this);
		biaoqing.setFocusable(true);
		biaoqing.setFocusableInTouchMode(true);
		// The emoji button takes focus at start, so the edit text does not hold it while the
		// keyboard mode keeps the keyboard hidden.
		biaoqing.requestFocus();
		
		
		button = (ImageButton) findViewById(R.id.ib_ok);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		listView = (MZListView) findViewById(R.id.lv_mzpinglun);
		listView.setXListViewListener(this);
		
		
	}
	//点击返回键，表情面板显示时先将其隐藏，否则按默认处理
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back first closes an open emoji panel and consumes the key; otherwise default
	        // handling runs.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if( hideFaceView()){
	            	return true;
	            }
	        }
	        return super.onKeyDown(keyCode, event);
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
	public void onNetWorkResponse(int id, Object response) {
		// Every NetWorkTask started in this class reports back here, dispatched by request id; a
		// null response is ignored in every case.
		switch (id) {
		// 获取评论列表
		case 4006:
			Gson gson = new Gson();
			if (response != null) {
				String json = (String) response;
				JSONObject jsObject = null;
				try {
					jsObject = new JSONObject(json);
					// opt returns the raw value, so status must arrive as a JSON integer for this
					// cast and unboxing to succeed.
					int status = (Integer) jsObject.opt("status");
					switch (status) {
					// 有评论列表
					case 1001:
						listView.stopRefresh();
						String str = jsObject.getString("list");
						
				        List<BouCommentInfo> list1 = (List<BouCommentInfo>) gson.fromJson(str, new TypeToken<List<BouCommentInfo>>() {
				        }.getType());
				        list1.size();
				        // The list is sorted ascending by create_time and then reversed, so the
				        // newest comment comes first.
				        Collections.sort(list1,new Comparator<BouCommentInfo>() {

							@Override
							public int compare(BouCommentInfo lhs, BouCommentInfo rhs) {
								
								return lhs.getCreate_time().compareTo(rhs.getCreate_time());
							}
						});
				        Collections.reverse(list1);
				        	    	  
				        // Each successful load builds a fresh adapter over the new list, which
				        // replaces every row shown before.
				        ChangTingPingLunAdapter lunAdapter=new ChangTingPingLunAdapter(DongTingPingLun.this, list1,faceConversionUtil);
				    	listView.setAdapter(lunAdapter);
				    	lunAdapter.notifyDataSetChanged();
				    	
				    	
						break;
					// 无评论列表
					case 1002:
						showToast("无评论!");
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
		// 提交评论
		case 4007:
			if (response != null) {
				String json = (String) response;
				JSONObject jsObject = null;
				try {
					jsObject = new JSONObject(json);
					int status = (Integer) jsObject.opt("status");
					switch (status) {
					// 提交评论成功
					case 1001:
						// A successful post clears the input, then sends 1707 with the stored user
						// id and i_id 7; its reply is handled in case 1707.
						editText.setText("");
						showToast("提交成功！");
						Map<String, String> map2 = new HashMap<String, String>();
						/**
						 * 获取固定金币数量
						 */
						String userId = sp_user.getString("id", "");
						map2.put("u_id", userId);
						map2.put("i_id", "7");
						new NetWorkTask(this, 1707)
								.execute(1707, map2, 1);
						break;
					// 提交评论失败
					case 1002:
						showToast("评论失败!");
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		// 删除评论
		case 1701:
			if (response != null) {
				// Success is judged by the raw response text containing 1001, not by a parsed
				// status field.
				if (response.toString().contains("1001")) {
					showToast("删除成功!");
					// Reloads the list with the request held in map2.
					new NetWorkTask(DongTingPingLun.this, 4006)
                    .execute(4006, map2, 1);
				} else {
					showToast("删除失败!");
				}
			}
			break;
		// 回复评论
		case 1703:
			if (response != null) {
				if (response.toString().contains("1001")) {
					showToast("回复成功!");
					editText.setText("");
					
		            /**
		             * 获取固定金币数量
		             */
		            String userId = sp_user.getString("id", "");
					// Sends the same coin request as after a post, then sends 3006 with the column
					// id taken from jiemu.
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("u_id", userId);
					map2.put("i_id", "7");
					new NetWorkTask(
							this,
							1707).execute(
							1707, map2, 1);
					
					Map<String, String> columnMap = new HashMap<String, String>();
					columnMap.clear();
					columnMap.put("column_id", jiemu.getId());
					new NetWorkTask(DongTingPingLun.this, 3006).execute(3006, columnMap, 1);
				} else {
					showToast("回复失败!");
				}
			}
			break;
		// 获取金币数
		case 1707:
			if (response != null) {
				if (response.toString().contains("1001")) {
					// The response is only checked for 1001; the amount in the toast is fixed
					// text.
					showToast("恭喜您：获得1铜币");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Reuses map2, so a refresh always reloads page 1. The time shown is the local time when
		// the pull started.
		new NetWorkTask(DongTingPingLun.this,
				4006).execute(
				4006, map2, 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		listView.setRefreshTime(date);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 点击提交评论
		case R.id.ib_ok:
			// Only an exactly empty string is refused; text made only of spaces is sent.
			if (editText.getText().toString().equals("")) {
				showToast("请输入评论");
			} else {
				String userId = sp_user.getString("id", "");
				String editTextString = editText.getText().toString();

				// 回复评论的pid 和能否删除的id相同
				if (isResponse) {
					map.clear();
					map.put("type", G.btype);
					map.put("column_id", G.liveid);
					map.put("comment_user_id", userId);
					map.put("comment", editTextString);
					map.put("pid", pid);
					new NetWorkTask(DongTingPingLun.this,
							4007 ).execute(
							4007, map, 1);
					new NetWorkTask(DongTingPingLun.this,
							4006).execute(
							4006, map2, 1);
				} else {
					map.clear();
					
					Log.v("whl", userId+"::userId"+"表情内容"+editText.getText().toString());
					
					map.put("type", G.btype);
				    map.put("column_id", G.liveid);
					map.put("comment_user_id", userId);
					map.put("comment", editText.getText().toString());
					map.put("img", img);
					map.put("voice", voice);
					new NetWorkTask(DongTingPingLun.this,
							4007).execute(
							4007, map, 1);
					new NetWorkTask(DongTingPingLun.this,
							4006).execute(
							4006, map2, 1);
					// Only the new-comment branch closes the panel and clears the input at once;
					// reply text stays until 4007 reports success.
					if(view.getVisibility() == view.VISIBLE){
						view.setVisibility(view.GONE);
					}
					editText.setText("");
				}
				
				
			}
			break;
		case R.id.mz_biaoqing:
			// Toggles the panel and swaps the button icon to match its new state.
			if(view.getVisibility() == View.VISIBLE){
				//返回给按钮背景换成灰色
				view.setVisibility(View.GONE);
				biaoqing.setImageResource(R.drawable.mz_biaoqing);
			}else{
				//显示表情面板
				view.setVisibility(View.VISIBLE);
				biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
			}
			break;
		default:
			break;
		}
	}

		
	
   /**
    * Shows rows in the order of the list it is given. It reads sp_user and sets the activity's
    * reply fields, so it only works as an inner class of this activity.
    */
   class ChangTingPingLunAdapter extends BaseAdapter {
	   DateUtils utils =new DateUtils();
       private LayoutInflater layoutInflater;
       private List<BouCommentInfo> list;
       private Context context;
       private ImageLoader imgeLoader;
       private FaceConversionUtil conversionUtil;

       public ChangTingPingLunAdapter(Context context,
    		   List<BouCommentInfo> list, FaceConversionUtil conversionUtil) {
           this.layoutInflater = LayoutInflater.from(context);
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
       public Object getItem(int i) {
           return list.get(i);
       }

       @Override
       public long getItemId(int i) {
           return i;
       }

       @Override
       public View getView(final int position, View view, ViewGroup viewGroup) {
           // When the list recycles a row, the holder stored in its tag is reused, so findViewById
           // runs once per inflated row.
           ViewHolder viewHolder = null;
           if (view == null) {
               view = layoutInflater.inflate(R.layout.mingzui_pinglun_item, viewGroup, false);
               viewHolder = new ViewHolder();
               viewHolder.name = (TextView) view.findViewById(R.id.mzpl_name);
               viewHolder.info = (TextView) view.findViewById(R.id.mzpl_info);
               viewHolder.time = (TextView) view.findViewById(R.id.mzpl_time);
               viewHolder.image = (ImageView) view.findViewById(R.id.mzpl_img);
               viewHolder.deletePL = (ImageButton) view.findViewById(R.id.deletePL);
               viewHolder.huifuPL = (ImageButton) view.findViewById(R.id.huifuPL);
               view.setTag(viewHolder);
           } else {
               viewHolder = (ViewHolder) view.getTag();
           }
           
           String name =list.get(position).getNickname();
           final String nickname=name;
   		   viewHolder.name.setText(nickname);
   		   
			// 没有pid时按0处理
			String pid = list.get(position).getPid();
			
			// A missing pid is treated as 0, which drops the reply prefix built below.
			if (pid == null) {
				pid = "0";
			}
			final String id=list.get(position).getId();
			// The delete button is visible only on rows whose comment_user_id equals the stored
			// user id; INVISIBLE rather than GONE keeps its layout space.
			final boolean canDelete = list.get(position).getComment_user_id().equals(sp_user.getString("id", "")) ? true
					: false;
			if (canDelete) {
				viewHolder.deletePL.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deletePL.setVisibility(View.INVISIBLE);
			}
			// 删除自己的评论
			viewHolder.deletePL.setOnClickListener(new OnClickListener() {

				// Deletion asks for confirmation first, then sends 1701 with type oprah and this
				// row's comment id.
				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(DongTingPingLun.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("type", "oprah");
											map.put("comment_id", id);
											new NetWorkTask(
													DongTingPingLun.this,
													1701)
													.execute(
															1701,
															map, 1);
										}
									}).setNegativeButton("取消", null).show();
				}
			});

			// 回复评论
			viewHolder.huifuPL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stores the comment id as the reply pid; the next send from ib_ok goes out as a
					// reply (4007 with this pid).
					DongTingPingLun.this.pid = id;
					pName = nickname;
					isResponse = true;

					editText.requestFocus();
				
					// The target appears in the hint, not in the text, so the reply body that is
					// sent has no @name in it.
					editText.setHint("@" + pName);
					editText.setText("");
					
				}

			});
       		
           // Replies get a prefix naming the replied-to user: with pid 12 and hui_nickname X, the
           // row reads 回复@X: followed by the comment, while pid 0 gives no prefix.
           String bef="回复@"+list.get(position).getHui_nickname()+":";
           if(pid.equals("0")){
        	   bef="";
           }
       	
           // 将接收的字符串通过FaceConversionUtil的getExpressionString()方法
           // 解析成SpannableString对象
           final SpannableString spannableString = conversionUtil
                   .getExpressionString(context,
                		   bef+list.get(position).getComment());

           //将接收到的时间戳转为日期格式
           String date = utils.getTime(list.get(position).getCreate_time()); 
           // The prefix and comment are first parsed for emoji codes into a SpannableString, and
           // create_time is formatted through DateUtils.
           viewHolder.time.setText(date);
           viewHolder.info.setText(spannableString);
           
           // Loads the avatar from the row's img value, with bg_photo shown as the placeholder.
           imgeLoader.displayImage(list.get(position).getImg(), viewHolder.image, ImageLoaderUtil
                   .getDisplayImageOptions(R.drawable.bg_photo,
                           160));
           return view;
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


   


	/**
	 * Handles clicks from every emoji grid. The adapter is picked through current, so the pager
	 * must rest on a grid page for the position to match.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ChatEmoji emoji = (ChatEmoji)faceAdapters.get(current).getItem(position);
		if (emoji.getId() == R.drawable.face_del_icon) {
			// Delete key: if the text ends in ] and the cursor is at the end, everything from the
			// last [ is removed as one emoji code, so ab[x] with the cursor at 5 becomes ab.
			// Otherwise one character before the cursor is removed, and nothing happens with the
			// cursor at 0.
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString();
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
		// After the delete handling, any emoji with a non-empty character goes to the listener and
		// is appended as an image span at the end of the text, not at the cursor.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {

			if(mListener != null)
				mListener.onCorpusSelected(emoji);
		    SpannableString spannableString = faceConversionUtil.addFace(this, emoji.getId(), emoji.getCharacter());
		    editText.append(spannableString);
		    
		}
	
	}
	
}
