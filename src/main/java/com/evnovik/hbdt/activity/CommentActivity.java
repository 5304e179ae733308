/*
 * Shows a paged list of comments for one column and lets a logged-in user post, reply to or delete
 * comments. onCreate builds the shared query map (type, column id, page, page size) from the G
 * fields or the intent extras and sends request 4006; stopping a scroll on the last row requests
 * the next page with the same type and column id. Replies arrive in onNetWorkResponse, which
 * replaces or extends the list that PLAdapter draws. A post goes as a multipart FinalHttp request
 * when the picked image file exists, otherwise as NetWorkTask 4014; a successful post or delete
 * (4015) resets to page 1 and reloads. A row's reply button sets pid and isResponse, which the
 * next post sends and clears.
 */
package com.evnovik.hbdt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.BouCommentInfo;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.bean.PinLunInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.view.MZListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表页面
 * 
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,
		 INetWorkCallBack, MZListView.MZListViewListener {
	private ListView lv_pl;
	private EditText et_content;
	private PLAdapter adapter;
	private ArrayList<PinLunInfo> list_pinlun;
	private String listen_id;
	/**
	 * Query parameters for request 4006; type and column_id are fixed in onCreate, and page is
	 * only ever set to "1", so every reload through this map fetches the first page.
	 */
	private   Map<String, String> map;
	/**
	 * Rows drawn by PLAdapter; replaced when page 1 arrives and extended for later pages.
	 */
	private ArrayList<BouCommentInfo> list = new ArrayList<BouCommentInfo>();
	private ImageView iv_camera;
	/**
	 * Number of the last requested page; the scroll listener increments it, reloads reset it to 1,
	 * and onNetWorkResponse compares it with 1 to decide whether to clear list first.
	 */
	private int pageIndex = 1;
	private String radioId;
	/**
	 * Set after any activity result, so the next tap may post with blank text; cleared as soon as
	 * a post is accepted.
	 */
	private boolean photo = false;
	/**
	 * Cache file for the picked image, named by System.currentTimeMillis() at creation; whether it
	 * exists decides which posting path onClick takes.
	 */
	private File img_file;
	private String img_name;
	private ImageView iv_image;
	private static ApplicationInfo appInfo;
	private String user_id;
	/**
	 * True while the next post is a reply; comes from the intent extra or a row's reply button and
	 * is reset to false once pid has been added to a post.
	 */
	private boolean isResponse = false;
	private String pName;
	private String pid;
	private Dialog loadingDialog;
	private FinalHttp fh;
	private SharedPreferences sp;
	private String title;
	/**
	 * Read from the manifest meta-data key app_md5; any value other than "feiEncrypt", including
	 * null when the lookup fails, makes the image post add an hbdtmd5 signature.
	 */
	private static String msg;
	private boolean flag;
	/**
	 * options uses the bg_photo placeholder with the extra argument 160 for avatars; options_2
	 * uses img_default for attached images.
	 */
	private DisplayImageOptions options, options_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_boutique);

		try {
			appInfo = getPackageManager().getApplicationInfo(
					getPackageName(),
					PackageManager.GET_META_DATA);
			msg	=appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		map=new HashMap<String, String>();
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160);
		options_2 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);

		// A per-instance name, so each opening of the page gets its own cache file.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);

		fh = new FinalHttp();
		sp=getSharedPreferences("hbdt", MODE_PRIVATE);

		ImageButton ib_ok = (ImageButton) findViewById(R.id.bmpl_ok);
		ib_ok.setVisibility(View.VISIBLE);
		ib_ok.setOnClickListener(this);

		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		et_content = (EditText) findViewById(R.id.et_content);


		Intent intent = getIntent();
		
		radioId=intent.getStringExtra("radioId");
		listen_id = intent.getStringExtra("listen_id");
		title = intent.getStringExtra("title");
		adapter = new PLAdapter();
		isResponse = intent.getBooleanExtra("isResponse", false);
		
		// The G fields win only when both are non-empty; otherwise type and column_id come from
		// the intent, whose extras must then exist or getExtras() returns null and the next line
		// throws.
		if (G.btype != null && !"".equals(G.btype) && G.liveid != null && !"".equals(G.liveid)) {
			map.put("type", G.btype);
			map.put("column_id", G.liveid);
		}else{
			String c_id = getIntent().getExtras().getString("column_id");
			String c_type = getIntent().getExtras().getString("type");
			map.put("type", c_type);
			map.put("column_id", c_id);
		}
		// First page of ten rows; the reply is handled under id 4006 in onNetWorkResponse.
		map.put("page", "1");
		map.put("pageSize", "10");
		new NetWorkTask(this, 4006).execute(
				4006, map, 1);
		lv_pl = (ListView) findViewById(R.id.lv_pl);
		
		lv_pl.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is handled, so a fling is checked once, after it settles.
				switch (scrollState){
					case SCROLL_STATE_IDLE:
						// 滑到底部时加载下一页
						if (lv_pl.getLastVisiblePosition() == (lv_pl.getCount() - 1)) {
							pageIndex++;
							final HashMap<String, String> map = new HashMap<String, String>();
							// Paging reads the type and column id from the map built in
							// onCreate, so later pages carry the same parameters as page 1.
							map.put("type", CommentActivity.this.map.get("type"));
							map.put("column_id", CommentActivity.this.map.get("column_id"));
							map.put("page", String.valueOf(pageIndex));
							map.put("pageSize", "10");
							flag =true;
							new NetWorkTask(CommentActivity.this, 4006).execute(
									4006, map, 1);
						}
						int first_top = lv_pl.getFirstVisiblePosition();
						 
						break;
					
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			                     int totalItemCount) {
			}
		});

	}


	@Override
	protected void onResume() {
		// titleManager.init runs before super.onResume.
		titleManager.init(this);
		super.onResume();
		// Reread on each resume so rows drawn later compare against the current login; "0" when no
		// id is stored.
		user_id=sp.getString("id", "0");
		MobclickAgent.onPageStart("动听评论列表页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动听评论列表页");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 8918;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_camera: // 传照片
			showPhotoDialog(this);
			break;
		case R.id.bmpl_ok: // 评论
				
			// Login is checked on every tap rather than cached, so returning from LoginActivity
			// takes effect at once; logged-out users are sent there instead.
			user_id = sp.getString("id", "0");
			boolean islogin = sp.getBoolean("islogin", false);
			if(islogin){
				final String content = et_content.getText().toString();
				// A post needs non-blank text or a picked image; e.g. "   " with no image does
				// nothing.
				if (content.trim().length() > 0 || photo) {
					photo = false;
					final AjaxParams params=new AjaxParams();
					final TreeMap<String, String> map1 = new TreeMap<String,String>();
					// With an existing image the comment goes as a multipart FinalHttp post so the
					// file can be attached; otherwise the same fields go as a plain NetWorkTask
					// 4014 request.
					if (img_file != null && img_file.exists()) {
						try {
							params.put("column_id", G.liveid);
							params.put("type", G.btype);
							params.put("comment", content);
							params.put("voice", G.voiceUrl);
							params.put("comment_user_id", user_id);
							params.put("img", img_file);
							// The signature covers column_id, type, comment and comment_user_id in
							// TreeMap key order, not voice, img or pid; map1 is cleared
							// afterwards.
							if (!"feiEncrypt".equals(msg)) {
								map1.put("column_id", G.liveid);
								map1.put("type", G.btype);
								map1.put("comment", content);
								map1.put("comment_user_id", user_id);
								params.put("hbdtmd5",MD5.MD5fh(map1));
								map1.clear();
							}

							if (isResponse) {
								params.put("pid", pid);
								isResponse = false;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// The loading dialog is dismissed in both onSuccess and onFailure, each
						// guarded by isShowing().
						loadingDialog = showLoadingDialog(CommentActivity.this);
						fh.post(UrlStrings.getUrl(4014), params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if(loadingDialog!=null&&loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
								try {
									JSONObject jsonObject = new JSONObject(t.toString());
									// This local msg hides the static field; status "1001" is the
									// success value.
									String msg = jsonObject.getString("status");
									if (msg.equals("1001")) {
										showToast("评论成功");
										if (getCurrentFocus() != null) {
											((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)) .hideSoftInputFromWindow(getCurrentFocus() .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
										}
										et_content.setText("");
										iv_image.setImageBitmap(null);
										// Deleting the file sends the next tap down the text-only
										// path unless another image is picked.
										img_file.delete();
										// Reload page 1 so the new comment shows, then send
										// request 1707 with i_id "7", whose "1001" reply shows a
										// reward toast in onNetWorkResponse.
										map.put("page", "1");
										pageIndex = 1;
										new NetWorkTask(CommentActivity.this,4006).execute(4006, map, 1);
										Map<String, String> map2 = new HashMap<String, String>();
										map2.put("u_id", user_id);
										map2.put("i_id", "7");
										new NetWorkTask(CommentActivity.this,1707).execute(1707, map2, 1);
									} else {
										showToast("评论失败!");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								if(loadingDialog!=null&&loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
								showToast("网络错误,请检查你的网络!");
							}
						});

					} else {
						// Text-only path; the reply comes back under 4014 in onNetWorkResponse,
						// which clears the input and reloads page 1.
						final HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("column_id", G.liveid);
						map2.put("type",G.btype);
						map2.put("comment",content);
						map2.put("voice",G.voiceUrl);
						map2.put("comment_user_id", user_id);
						if (isResponse) {
							map2.put("pid", pid);
							isResponse = false;
						}

						new NetWorkTask(this, 4014).execute(4014, map2, 1);
					}
				}
			}else{
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// showResult gets the image view and img_name; photo is set after every result whatever
		// requestCode or resultCode is.
		showResult(requestCode, resultCode, data, 4, 4, iv_image, 0 ,img_name);
		photo=true;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {

		// A null response shows a network error toast and returns, so every branch below has a
		// non-null response.
		if (response != null) {
		} else {
			showToast("网络错误!");
			return;
		}
		Gson gson = new Gson();
		switch (requestId) {
		case 1707: // 动听评论获取币
			// For 1707, 4014 and 4015 success means the text "1001" appears anywhere in the
			// response; 4006 instead parses status.
			if (response.toString().contains("1001")) {
				showToast("恭喜您：获得1铜币");
			}
			break;
		case 4014:
			if (response != null) {
				if (response.toString().contains("1001")) {
					showToast("评论成功!");
					et_content.setText("");
					map.put("page", "1");
					pageIndex = 1;
					new NetWorkTask(this, 4006)
							.execute(4006, map, 1);
				} else {
					showToast("评论失败!");
				}
			}
			break;
		case 4006:
			String ret = (String) response;
			try {
				JSONObject jsObject = new JSONObject(ret);
				// The cast needs status to be a JSON integer; any other non-null type throws
				// ClassCastException, which the JSONException handler does not catch.
				int cmd = (Integer) jsObject.opt("status");
				switch (cmd) {
				case 1001:
					String str =jsObject.getString("list");
					List<BouCommentInfo> newlist = gson.fromJson(str,
						new TypeToken<List<BouCommentInfo>>() {
						}.getType());

					// Page 1 replaces the rows and later pages append.
					if (pageIndex == 1) {
						list.clear();
					}
					list.addAll(newlist);
					// Setting the adapter again redraws the list; setSelection puts the first new
					// row at the top, e.g. 20 rows after adding 10 selects position 10, and page 1
					// selects 0.
					lv_pl.setAdapter(adapter);
					lv_pl.setSelection(list.size()-newlist.size());
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case 4015:
			if (response != null) {
				if (response.toString().contains("1001")) {
					showToast("删除成功!");
					map.put("page", "1");
					pageIndex = 1;
					new NetWorkTask(this, 4006)
							.execute(4006, map, 1);
				} else {
					showToast("删除失败!");
				}
			}
			break;

		default:
			break;
		}
	}


	class PLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep their ViewHolder as a tag so recycled views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CommentActivity.this)
						.inflate(R.layout.item_lv_pl, parent, false);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.deletePL=(ImageButton) convertView.findViewById(R.id.deletePL);
				holder.huifuPL=(ImageButton) convertView.findViewById(R.id.huifuPL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final BouCommentInfo pinLunInfo = list.get(position);

			// The delete button shows only on rows written by the logged-in id; INVISIBLE keeps
			// its layout space.
			if (pinLunInfo.getComment_user_id().equals(user_id)) {
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}

			// Hides the field user_id; from here it is the row author's id.
			final String user_id = pinLunInfo.getComment_user_id();
			final String id	 = pinLunInfo.getId();
			
			String nickname	 = pinLunInfo.getNickname();
			final String nickname_;
			final String type = pinLunInfo.getType();
			String avater = pinLunInfo.getAvatar();
			// A nickname that is null, empty or the text "null" gets a fixed admin name and avatar
			// when the author id is "0", otherwise an empty name.
			if (nickname == null || nickname.equals("") || nickname.equals("null")) {
				if (user_id.equals("0")) {
					nickname = "管理员";
					avater = "http://app.station.example//web//statics//img//admin_avatar_new.png";
				} else {
					nickname = "";
				}
			}
			nickname_ = nickname;
			// Listeners are set on every bind because recycled views would otherwise keep the
			// earlier row's id and type.
			holder.deletePL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(CommentActivity.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											
											// Deletion sends the row's type and id as request
											// 4015; a "1001" reply reloads page 1.
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", type);
											map.put("id", id);
											new NetWorkTask(CommentActivity.this,
													4015)
													.execute(
															4015,
															map, 1);
										}

									}).setNegativeButton("取消", null).show();
				}
			});
			holder.huifuPL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only arms a reply: pid, the hint and isResponse are set here, and the next
					// post from onClick sends pid.
					pid = id;
					et_content.setText("");
					et_content.setHint("@" + nickname_);
					pName = nickname_;
					isResponse = true;
				}
			});
			try {
				holder.tv_name.setText(nickname_);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 设置时间
			try {
				if (pinLunInfo.getCreate_time() != null) {
					// create_time is in seconds and is scaled to milliseconds, e.g. "60" becomes
					// 60000; a non-numeric value throws and is caught below.
					long times = Long.valueOf(pinLunInfo.getCreate_time());
					String time = getTime(times * 1000);
					holder.tv_time.setText(time);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String isBack = "";
			// A null pid counts as "0", a top-level comment; any other pid prefixes the text with
			// a reply marker and hui_nickname.
			String pid =pinLunInfo.getPid(); 
			if(null==pid)
				pid="0";
			String hui_nickname=pinLunInfo.getHui_nickname();
			if (!pid.equals("0")) {
				isBack = "回复@"+hui_nickname+": ";
			}
			try {
				if(pinLunInfo.getComment() != null)
				holder.tv_content.setText(isBack+pinLunInfo.getComment());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(avater, holder.iv_photo, options);
			// getImg() must be non-null; an empty string hides the image view with GONE, freeing
			// its space.
			if (pinLunInfo.getImg().length() > 0) {
				final String img = pinLunInfo.getImg();
					holder.iv_img.setVisibility(View.VISIBLE);
					// Tapping the attachment opens ImageActivity with its URL.
					holder.iv_img.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CommentActivity.this,ImageActivity.class);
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

	class ViewHolder {
		ImageView iv_photo, iv_img;
		TextView tv_name, tv_time, tv_content;
		ImageButton deletePL,huifuPL;
	}

	private String getTime(long time) {
		// A new formatter on each call; month-day hour:minute in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(time);
	}

	@Override
	public void onRefresh() {
		// Reloads through the shared map, whose page is always "1", so this matches pageIndex = 1.
		pageIndex = 1;
		new NetWorkTask(CommentActivity.this, 4006).execute(
				4006, map, 1);
	}
}
