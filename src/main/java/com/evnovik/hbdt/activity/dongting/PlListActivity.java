/*
 * Screen for writing a comment or a reply on a listen item, with an optional photo, plus an
 * adapter that renders fetched comments with delete and reply buttons. A new comment is posted
 * through FinalHttp to URL 1107, signed over its sorted fields. Replies, deletions, list reloads
 * and points requests go through NetWorkTask and come back to onNetWorkResponse by request id. The
 * fields pid, pName and isResponse hold the reply target: they start from the launching intent and
 * are overwritten when a row's reply button is tapped. Success paths set the static
 * ListenDetailsActivity.isPL and G.commentflag, then finish the screen.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.bean.PinLunInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动听评论详情列表页
 */
public class PlListActivity extends BaseActivity implements OnClickListener,INetWorkCallBack {

	private ListView lv_pl;
	/**
	 * Rows shown by PLAdapter; each successful 11081 response appends to it and nothing here
	 * clears it.
	 */
	private ArrayList<PinLunInfo> list = new ArrayList<PinLunInfo>();
	/**
	 * Last batch parsed from an 11081 response, kept so the list can scroll to where that batch
	 * starts.
	 */
	private ArrayList<PinLunInfo> list_pinlun;
	private ImageButton ib_close;
	private ImageButton ib_finish;
	private int pageIndex = 1;
	private DisplayImageOptions options;

	private String img_name;
	private File img_file;// 评论图片
	private FinalHttp fh;
	private ImageView iv_camera, iv_image;// 添加图片“+”按钮、评论图片展示
	/**
	 * True once a photo result came back OK; it lets a comment be sent with empty text, and is
	 * reset as soon as a send starts.
	 */
	private boolean photo = false;

	private LinearLayout layout_all;// 整个页面父布局
	private EditText et_content;

	private DisplayImageOptions options_2;// 图片默认加载配置(评论内的图片)
	private SharedPreferences sp;
	private String user_id;
	private String radioId, listen_id, title;
	private String pid;// 回复评论的评论ID
	private String pName;//呢称
	private boolean isResponse = false;//是否是回复评论
	private Map<String, String> map_listen;

	// MD5加密用
	private static ApplicationInfo appInfo;
	/**
	 * Static, so every instance shares it; it holds the "app_md5" meta-data value, and when it
	 * equals "feiEncrypt" the comment request carries no hbdtmd5 signature.
	 */
	private static String msg;
	private Dialog loadingDialog;

	private InputMethodManager inputManager;//软键盘管理类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv_pl);
		// If the package lookup fails, msg keeps its earlier value, which is null on first use, so
		// the signature is still added.
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		lv_pl = (ListView) findViewById(R.id.lv_pl);

		ib_close = (ImageButton) findViewById(R.id.ib_close);
		ib_close.setOnClickListener(this);

		options = ImageLoaderUtil.getDisplayImageOptions(
				R.drawable.bg_photo, 160);
		options_2 = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);

		// The photo file name is fixed once per creation, so every photo picked on this screen
		// overwrites the same cache file.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);

		fh = new FinalHttp();
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);

		// 添加评论
		ImageButton ib_ok = (ImageButton) findViewById(R.id.bmpl_ok);
		ib_ok.setVisibility(View.VISIBLE);
		ib_ok.setOnClickListener(this);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		iv_image = (ImageView) findViewById(R.id.iv_image);

		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();

		inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 延迟500毫秒弹出软键盘
		Timer timer = new Timer();  
		// Runs once after 500 ms on the Timer's own background thread, not on the main thread.
		timer.schedule(new TimerTask() {  
		    @Override  
		    public void run() {  
		        inputManager.showSoftInput(et_content, 0);  
		    }  
		}, 500);
		
		Intent intent = getIntent();
		radioId = intent.getStringExtra("radioId");
		listen_id = intent.getStringExtra("listen_id");
		title = intent.getStringExtra("title");
		pid = intent.getStringExtra("pid");
		pName = intent.getStringExtra("huifu");
		isResponse = intent.getBooleanExtra("isResponse", false);
		
		// The check skips both a missing extra and the literal text "null".
		if (pName!=null&&!pName.equals("null")) {
			et_content.setHint("@"+pName);
		}
		
		map_listen = new HashMap<String, String>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a login done in another screen is picked up; "0" is the default
		// when no id is stored.
		user_id = sp.getString("id", "0");
		MobclickAgent.onPageStart("动听评论列表页"); //统计页面
		MobclickAgent.onResume(this);           //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动听评论列表页"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 8918;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_camera:
			showPhotoDialog(PlListActivity.this);
			break;
		case R.id.ib_close:
			// 隐藏软键盘
			if(getCurrentFocus()!=null){
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
			ListenDetailsActivity.isPL = false;
			finish();
			break;
		// 评论
		case R.id.bmpl_ok:
			// Without the "islogin" flag nothing is sent and the login screen opens instead.
			if (sp.getBoolean("islogin", false)) {
				String str = et_content.getText().toString();
				// Sending needs trimmed text or a picked photo; for example, "   " with no photo
				// does nothing and shows no message.
				if (str.trim().length() > 0 || photo) {

					// Cleared before either request is made, so a failed send still needs a new
					// photo pick before empty text can go out again.
					photo = false;
					// TreeMap keeps the four fields in key order, so the signature is built over
					// comment, listen_id, title, user_id in that order.
					TreeMap<String, String> map1 = new TreeMap<String, String>();
					AjaxParams params = new AjaxParams();
					params.put("listen_id", listen_id);
					params.put("user_id", user_id);
					params.put("comment", str);
					params.put("title", title);
					if (!"feiEncrypt".equals(msg)) {
						map1.put("listen_id", listen_id);
						map1.put("user_id", user_id);
						map1.put("comment", str);
						map1.put("title", title);
						params.put("hbdtmd5", MD5.MD5fh(map1));
						map1.clear();
					}

					// The file exists only if a photo result was written to img_file; otherwise
					// the request has no img part.
					if (img_file != null && img_file.exists()) {
						try {
							params.put("img", img_file);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
					}
					
					// 回复评论
					if (isResponse) {
						// Replies take a separate path: NetWorkTask 1702 with pid, no title, no
						// image and no signature, and no loading dialog; the result arrives in
						// onNetWorkResponse.
						Map<String, String> map = new HashMap<String, String>();
						map.put("listen_id", listen_id);
						map.put("user_id", user_id);
						map.put("comment", str);
						map.put("pid", pid);
						new NetWorkTask(PlListActivity.this, 1702)
								.execute(1702,
										map, 1);	
						return;
					}
					
					// The loading dialog is dismissed in onSuccess and in onFailure. onFailure
					// also shows a toast.
					loadingDialog = showLoadingDialog(PlListActivity.this);
					fh.post(
							UrlStrings.getUrl(1107),
							params, new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									try {
										JSONObject object = new JSONObject(t
												.toString());
										// Only status "1001" counts as success; a missing status
										// key throws JSONException, which is only logged, so no
										// message is shown.
										if (object.getString("status").equals(
												"1001")) {
											showToast("评论成功");
											ListenDetailsActivity.isPL = true;
											
											G.commentflag=true;
											
											// 隐藏软键盘
											if(getCurrentFocus()!=null){
											((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
													.hideSoftInputFromWindow(
															getCurrentFocus()
																	.getWindowToken(),
															InputMethodManager.HIDE_NOT_ALWAYS);
											}
											// Clearing text and preview before the list reload and
											// points request; finish() at the end closes the
											// screen after these are started.
											et_content.setText("");
											iv_image.setImageBitmap(null);

											// 请求评论列表
											new NetWorkTask(PlListActivity.this,
													11081)
													.execute(
															11081,
															map_listen, 1);

											PLAdapter adapter = new PLAdapter();
											adapter.notifyDataSetChanged();

											// 请求评论积分
											Map<String, String> map = new HashMap<String, String>();
											map.put("u_id", user_id);
											map.put("i_id", "7");
											new NetWorkTask(PlListActivity.this,
													1707)
													.execute(
															1707,
															map, 1);
											finish();
										} else {
											showToast("评论失败!");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								// Marks the detail screen as having no new comment, so
								// ListenDetailsActivity.isPL is false after a failed post.
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									showToast("网络错误,请检查你的网络!");
									ListenDetailsActivity.isPL = false;
								}
							});
				}
			} else {
				ActivityTools.goNextActivity(PlListActivity.this,
						LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The result is handed to showResult with img_name, so the picked photo ends up at
		// img_file. photo is set to true only for a result that comes back OK, not for a cancel.
		showResult(requestCode, resultCode, data, 4, 4, iv_image, 0, img_name);
		if (resultCode == RESULT_OK) {
			photo = true;
		}
	}

	// 评论列表适配器
	class PLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows the shared list, which onNetWorkResponse fills before setting a
			// new adapter.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index, not the PinLunInfo; rows read list directly in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(PlListActivity.this).inflate(
						R.layout.item_lv_pl, parent, false);
				holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
				holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				
				holder.deletePL=  (ImageButton) view.findViewById(R.id.deletePL);//删除
				holder.huifuPL = (ImageButton) view.findViewById(R.id.huifuPL);//回复
				
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The delete button shows only when the comment's user_id equals the current user's
			// id, and is INVISIBLE, keeping its space, otherwise.
			final PinLunInfo pinLunInfo = list.get(position);
			
			//如果是自己的评论才能删除
			if (pinLunInfo.getUser_id().equals(user_id)) {
				holder.deletePL.setVisibility(View.VISIBLE);
			}else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}
			
			// This local shadows the field, so from here on user_id in getView means the comment's
			// author, not the current user.
			final String user_id = pinLunInfo.getUser_id();
			final String id = pinLunInfo.getId();
			
			String nickname = pinLunInfo.getNickname();
			String avater = pinLunInfo.getAvatar();
			// A blank or "null" nickname from user "0" is shown as the assistant with a fixed
			// avatar; from any other user it becomes an empty name.
			if (nickname == null || nickname.equals("") || nickname.equals("null")) {
				if (user_id.equals("0")) {
					nickname = "小助手";
					avater = "http://app.radio.example//web//statics//img//admin_avatar_new.png";
				} else {
					nickname = "";
				}
			}
			final String nickname_=nickname;
			
			//删除评论
			holder.deletePL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion asks for confirmation first; only the positive button sends request
					// 1701 with the row's comment id.
					new AlertDialog.Builder(PlListActivity.this).setTitle(
							"确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											
											// The type "listen" and comment_id are the only fields
											// sent; the result is handled in onNetWorkResponse
											// case 1701.
											Map<String, String> map = new HashMap<String, String>();
											map.put("type", "listen");
											map.put("comment_id", id);
											new NetWorkTask(PlListActivity.this,
													1701)
													.execute(
															1701,
															map, 1);
										}
									}).setNegativeButton("取消", null).show();
				}
			});
			
			//回复评论
			holder.huifuPL.setOnClickListener(new OnClickListener() {
				
				// Turns the next send into a reply to this row: it stores the row's id as pid,
				// clears the input and sets the hint to "@" plus the nickname.
				@Override
				public void onClick(View v) {
					//得到评论id，回复时用到
					pid = id;
					//清空输入框内容
					et_content.setText("");
					//把评论人的昵称显示到输入框提示上
					et_content.setHint("@"+nickname_);
					//呢称
					pName = nickname_;
					
					isResponse = true;
					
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
			// A pid of null or "0" marks a top-level comment; any other pid adds a prefix, so pid
			// "12" with Hui_nickname "Tom" shows "回复@Tom: " before the text.
			String pid_ = pinLunInfo.getPid();//pid为0时，是一个评论，直接显示
			if (pid_ == null) {
				pid_ = "0";
			}
			String huifu = pinLunInfo.getHui_nickname();
			String content = "";
			// 显示回复谁
			if (!pid_.equals("0")) {
				content= "回复@" + huifu + ": ";
			}
			
			try {
				if (pinLunInfo.getComment() != null) {

					holder.tv_content.setText(content
							+ pinLunInfo.getComment());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Avatar loading uses options, with bg_photo as placeholder and 160 as the second
			// argument; comment images use options_2 and are hidden when getImg() is empty.
			ImageLoader.getInstance().displayImage(avater,
					holder.iv_photo, options);
			// 显示评论内容图片
			if (pinLunInfo.getImg().length() > 0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						pinLunInfo.getImg(), holder.iv_img, options_2);
			} else {
				holder.iv_img.setVisibility(View.GONE);
			}

			return view;
		}

	}

	class ViewHolder {
		ImageView iv_photo, iv_img;
		TextView tv_name, tv_time, tv_content;
		ImageButton deletePL,huifuPL;
	}

	// 网络请求响应结果
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Every branch first needs a non-null response; a null response only shows a network error
		// toast.
		Gson gson = new Gson();
		if (response != null) {
			switch (requestId) {
			// 请求评论详情列表
			case 11081:
				ImageLoaderUtil.getDisplayImageOptions(
						R.drawable.bg_photo, 160);
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.img_default);
				// The "list" field is parsed by Gson into PinLunInfo objects and appended after
				// the rows already shown.
				String list_pl = response.toString();
				try {
					JSONObject jsObject = new JSONObject(list_pl);
					if (jsObject.getString("status").equals("1001")) {
						String list_str = jsObject.getString("list");
						list_pinlun = gson
								.fromJson(
										list_str,
										new TypeToken<ArrayList<PinLunInfo>>() {
										}.getType());
						list.addAll(list_pinlun);

						// A new adapter is set each time, then the view scrolls to the first row
						// of the new batch: with 10 rows before and 5 added, size 15 minus 5
						// selects row 10.
						lv_pl.setAdapter(new PLAdapter());
						// 设置列表显示位置（即定位到新添加的评论）
						lv_pl.setSelection(list.size() - list_pinlun.size());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 删除评论
			case 1701:
				if (response == null) {
					return;
				}
				// Success here is any response text containing "1001", with no JSON parsing; on
				// success the list is requested again.
				if (response.toString().contains("1001")) {
					showToast("删除成功!");
					//删除成功后重新去网络加载数据
					new NetWorkTask(this,
							11081)
							.execute(
									11081,
									map_listen, 1);
				} else {
					showToast("删除失败!");
				}
				break;
			// 回复评论
			case 1702:
				if (response == null) {
					return;
				}
				// Same "1001" text check as deletion; success repeats the comment-success steps:
				// flags, keyboard, list reload, points request and finish().
				if (response.toString().contains("1001")) {
					showToast("回复成功!");
					ListenDetailsActivity.isPL = true;
					G.commentflag = true;
					
					// 隐藏软键盘
					if(getCurrentFocus()!=null){
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					}
					et_content.setText("");
					// 请求评论列表
					new NetWorkTask(PlListActivity.this,
							11081)
							.execute(
									11081,
									map_listen, 1);

					PLAdapter adapter = new PLAdapter();
					adapter.notifyDataSetChanged();

					// 请求评论积分
					Map<String, String> map = new HashMap<String, String>();
					map.put("u_id", user_id);
					map.put("i_id", "7");
					new NetWorkTask(PlListActivity.this,
							1707)
							.execute(
									1707,
									map, 1);
					finish();
				} else {
					showToast("回复失败!");
				}
				break;
				//评论、回复积分请求
			case 1707: {
				// The points reply is shown only when it contains "1001", and its "info" text is
				// the toast.
				if (response.toString().contains("1001")) {
					try {
						JSONObject jsObject = new JSONObject(response.toString());
						showToast(jsObject.getString("info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			default:
				break;
			}
		} else {
			showToast("网络错误!");
		}
	}
	
	// 隐藏软键盘
		 @Override
		 public boolean dispatchTouchEvent(MotionEvent event) {
		 // ACTION_DOWN outside layout_all hides the keyboard and closes the screen; the event is
		 // still passed to super afterwards.
		 switch (event.getAction()) {
		 case MotionEvent.ACTION_DOWN:
		 if (isShouldHideInput(layout_all, event)) {
		 InputMethodManager imm = (InputMethodManager)
		 getSystemService(Context.INPUT_METHOD_SERVICE);
		 if (imm != null) {
		 imm.hideSoftInputFromWindow(layout_all.getWindowToken(),
		 0);
		 }
		 finish();
		 }
		 return super.dispatchTouchEvent(event);
		 }
		 // Any other action goes to the window first, then falls back to onTouchEvent when the
		 // window does not consume it.
		 if (getWindow().superDispatchTouchEvent(event)) {
		 return true;
		 }
		 return onTouchEvent(event);
		 }

		 /**
		  * Returns true only for a LinearLayout the touch falls outside of; null or any other view
		  * type gives false.
		  */
		 public boolean isShouldHideInput(View v, MotionEvent event) {
		 if (v != null && (v instanceof LinearLayout)) {
		 float left = v.getLeft();
		 float right = v.getRight();
		 float bottom = v.getBottom();
		 float top = v.getTop();
		 // Bounds come from getLeft/getRight/getTop/getBottom and the test is strict, so a touch
		 // exactly on an edge counts as outside; for top 400 and bottom 1280, y 300 returns true.
		 if (event.getX() > left && event.getX() < right
		 && event.getY() > top && event.getY() < bottom) {
		 return false;
		 } else {
		 return true;
		 }
		 }
		 return false;
		 }
}
