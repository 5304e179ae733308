/*
 * Shows a paged list of comments for one item whose id arrives in the launching intent, and lets a
 * logged-in user post a comment or reply with an optional picture and delete their own comments.
 * The isBigActivity extra picks one of two sets of request codes: 5002, 5003 and 5004, or 4017,
 * 5000 and 5001. Every NetWorkTask result comes back through onNetWorkResponse, keyed by its
 * request code. The list cases append to the shared list that PLAdapter reads, and clear it first
 * when currentPage is 1. A scroll that stops on the last row asks for the next page. A successful
 * post or delete resets to page 1 and fetches the list again.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPlListActivity extends BaseActivity implements
		android.view.View.OnClickListener, INetWorkCallBack {
	private ImageView iv_camera, iv_image;
	private ListView lv_pl;
	/**
	 * One shared query map for every list request. Only its "page" entry changes between calls,
	 * and it also holds "id" and "pageSize".
	 */
	private Map<String, String> map_listen;
	/**
	 * Set only after an OK activity result and cleared on each send, so a picture goes with at
	 * most one post.
	 */
	private boolean imageSelected = false;
	private PLAdapter adapter;

	private FinalHttp fh;
	private Dialog loadingDialog;
	private String url, radioId, pid;
	/**
	 * Both fields are static and are filled once per onCreate from the manifest meta-data key
	 * "app_md5".
	 */
	private static ApplicationInfo appInFo;
	/**
	 * When this equals "feiEncrypt", posted comments carry no hbdtmd5 signature field.
	 */
	private static String msg;
	/**
	 * Backs PLAdapter. List responses on page 1 replace its contents, and later pages append to
	 * it.
	 */
	private ArrayList<PinLunInfo> list = new ArrayList<PinLunInfo>();
	private ArrayList<PinLunInfo> list_pinlun;
	private EditText et_content;
	/**
	 * Starts at 1, grows by one for each bottom-of-list load, and goes back to 1 after any
	 * successful post or delete.
	 */
	private int currentPage = 1;
	/**
	 * user_id is reloaded from preferences in each onResume and defaults to "0" when no "id" is
	 * stored.
	 */
	private String listen_id, user_id, title, comment_id, pName;
	private boolean isBigActivity;
	private File img_file;
	private String img_name;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv_all_pl);
		
		try {
			appInFo = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			msg = appInFo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,
				160);
		options_2 = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);
		// The name is the creation time in milliseconds plus ".jpg". The same name goes to
		// showResult and is used for the upload file.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		fh = new FinalHttp();
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		adapter = new PLAdapter();
		ImageButton ib_ok = (ImageButton) findViewById(R.id.bmpl_ok);
		ib_ok.setVisibility(View.VISIBLE);
		ib_ok.setOnClickListener(this);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setImageBitmap(null);
		et_content = (EditText) findViewById(R.id.et_content);
		Intent intent = getIntent();
		isBigActivity = intent.getBooleanExtra("isBigActivity", false); // 判断是大广场还是活动
		comment_id = intent.getStringExtra("comment_id");
		pid = intent.getStringExtra("pid");
		pName = intent.getStringExtra("huifu");
		// Also switched on by a row's reply button, which sends the next post down the reply path.
		isResponse = intent.getBooleanExtra("isResponse", false);
		map_listen = new HashMap<String, String>();
		map_listen.put("id", comment_id);
		System.out.println("aaaaaa"+comment_id);
		map_listen.put("page", "1");
		map_listen.put("pageSize", "10");
		// Loads the first page as soon as the screen is created, before the list view and its
		// scroll listener are set up.
		if (isBigActivity) {
			new NetWorkTask(this, 5002)
					.execute(5002,
							map_listen, 1);

		} else {
			new NetWorkTask(this, 4017)
					.execute(4017, map_listen,
							1);
		}
		lv_pl = (ListView) findViewById(R.id.lv_pl);
		lv_pl.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// This holds when the last row is on screen. For example, with 10 rows loaded
					// the count is 10, the last visible position is 9, and page 2 is requested. An
					// empty list gives -1 on both sides, so it matches as well.
					if (lv_pl.getLastVisiblePosition() == (lv_pl.getCount() - 1)) {
						currentPage = currentPage + 1;
						map_listen.put("id", comment_id);
						map_listen.put("page", Integer.toString(currentPage));
						map_listen.put("pageSize", "10");
						if (isBigActivity) {
							new NetWorkTask(AllPlListActivity.this,
									5002)
									.execute(
											5002,
											map_listen, 1);
						} else {
							new NetWorkTask(AllPlListActivity.this,
									4017).execute(
									4017,
									map_listen, 1);
						}

					}
					if (lv_pl.getFirstVisiblePosition() == 0) {
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Chooses in onClick between the reply request through NetWorkTask and the multipart post for
	 * a new comment.
	 */
	private boolean isResponse = false;

	@Override
	protected void onResume() {
		titleManager.init(this);

		super.onResume();
		// Read again on each resume, so a login finished in LoginActivity is seen when the user
		// comes back.
		user_id = sp.getString("id", "0");
		MobclickAgent.onPageStart("动听评论列表页");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动听评论列表页");
		MobclickAgent.onPause(this);

	}

	private DisplayImageOptions options, options_2;

	@Override
	public int getId() {
		return 8918;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_camera:
			showPhotoDialog(this);
			break;
		case R.id.ib_close:
			// 若虚拟键盘正打开 关闭
			if (this.getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 2);
			}
			finish();

			break;
		case R.id.bmpl_ok:
			// 若用户未登录提示去登陆
			if (sp.getBoolean("islogin", false)) {
				String str = et_content.getText().toString();
				String imagtupian = iv_image.getImageMatrix().toString();
				System.out.println("---imagtupian--->>>" + imagtupian);
				// With blank text and no picture, the click does nothing.
				if (str.trim().length() <= 0 && !imageSelected) {
					break;
				}

				// The TreeMap keeps the signed keys in sorted order (comment, comment_id, id).
				// Note that the user id is signed under "id" but sent under "uid".
				TreeMap<String, String> map2 = new TreeMap<String, String>();
				AjaxParams params = new AjaxParams(); // 创建AjaxParams对象
				params.put("comment_id", comment_id);
				params.put("uid", user_id);
				params.put("comment", str);
				if (!"feiEncrypt".equals(msg)) {
					map2.put("comment_id", comment_id);
					map2.put("id", user_id);
					map2.put("comment", str);
					params.put("hbdtmd5", MD5.MD5fh(map2));
					map2.clear();
				}
				System.out.println("--img_name-->>" + img_name);
				// The file is attached only if a picture was picked and the file exists. A failed
				// attach just prints a trace, and the comment is still posted without it.
				if (imageSelected  && img_file != null && img_file.exists()) {
					try {
						params.put("img", img_file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				imageSelected = false;

				// Replies send only text fields, with no picture and no signature. Their result is
				// handled as case 5004 or 5001 in onNetWorkResponse.
				if (isResponse) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("comment_id", comment_id);
					map.put("uid", user_id);
					map.put("comment", str);
					map.put("pid", pid);
					if (isBigActivity) {
						new NetWorkTask(this,
								5004).execute(
								5004, map,
								1);
					} else {
						new NetWorkTask(this,
								5001).execute(
								5001, map,
								1);
					}
				} else {
					loadingDialog = showLoadingDialog(this);
					if (isBigActivity) {
						url = UrlStrings.getUrl(5004);
					} else {
						url = UrlStrings.getUrl(5001);
					}

					// A new comment goes as a multipart post so that it can carry the image file.
					// The loading dialog is closed on success and on failure.
					fh.post(url, params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							try {
								System.out.println(t.toString());
								// Success is an exact match of the JSON "status" field with
								// "1001". Any other status shows a failure toast and keeps the
								// typed text.
								if (new JSONObject(t.toString()).getString(
										"status").equals("1001")) {
									showToast("评论成功");
									G.commentflag = true;
									// 若虚拟键盘正打开 关闭
									if (getCurrentFocus() != null) {
										((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
												.hideSoftInputFromWindow(
														getCurrentFocus()
																.getWindowToken(),
														2);
									}
									et_content.setText("");
									iv_image.setImageBitmap(null);

									// Going back to page 1 makes the list response below replace
									// the rows instead of appending, so the new comment appears.
									if (isBigActivity) {
										currentPage = 1;
										map_listen.put("page", "1");
										new NetWorkTask(
												AllPlListActivity.this,
												5002)
												.execute(
														5002,
														map_listen,
														1);
									} else {
										currentPage = 1;
										map_listen.put("page", "1");
										new NetWorkTask(
												AllPlListActivity.this,
												4017)
												.execute(
														4017,
														map_listen,
														1);

									}
									PLAdapter adapter = new PLAdapter();
									adapter.notifyDataSetChanged();
									Map<String, String> map2 = new HashMap<String, String>();
									map2.put("u_id", user_id);
									map2.put("i_id", "7");
									// A follow-up request with i_id "7". Its response (case 1707)
									// shows the server's "info" text when it contains "1001".
									new NetWorkTask(AllPlListActivity.this, 1707).execute(
											1707, map2,
											1);
								} else {
									showToast("评论失败!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							System.out.println(errorNo + ","
									+ t.getMessage());
							showToast("网络错误,请检查你的网络!");
						}
					});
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
		// The picked image goes into iv_image and is tied to img_name.
		showResult(requestCode, resultCode, data, 4, 4, iv_image, 0, img_name);
		// The flag is set only when a result comes back OK, not on a cancel. The upload check in
		// onClick still needs the file to exist.
		if (resultCode == RESULT_OK) {
			imageSelected = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetWorkResponse(int errorCode, Object response) {

		// A null response, for any request code, only shows a network error toast.
		if (response != null) {
			Gson gson = null;
			gson = new Gson();
			switch (errorCode) {
			// 获取评论列表
			case 5002:
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo,
						160);
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
				String list_pl = response.toString();
				try {
					JSONObject jsObject = new JSONObject(list_pl);
					// Only status "1001" touches the list. Other statuses, or a JSON error, leave
					// the rows as they were.
					if (jsObject.getString("status").equals("1001")) {
						String list_str = jsObject.getString("list");
						list_pinlun = gson
								.fromJson(list_str,
										new TypeToken<ArrayList<PinLunInfo>>() {
										}.getType());
						if (currentPage == 1) {
							list.clear();
						}
						list.addAll(list_pinlun);
						lv_pl.setAdapter(adapter);
						// Scrolls to the first row of the page just added. For example, 10 old
						// rows plus 10 new ones gives 20, so the selection is 10. On page 1 it is
						// 0.
						lv_pl.setSelection(list.size() - list_pinlun.size());

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 点击评论
			case 5001:
				if (response != null) {
					// Success here is any occurrence of "1001" in the raw response text, not a
					// parsed status field.
					if (response.toString().contains("1001")) {
						showToast("添加评论成功!");
						currentPage = 1;
						map_listen.put("page", "1");
						new NetWorkTask(this, 4017).execute(4017,
								map_listen, 1);
					} else {
						showToast("添加评论失败!");
					}
				}
				break;
			// 评论回复
			case 5004:
				if (response != null) {
					if (response.toString().contains("1001")) {
						showToast("添加评论成功!");
						currentPage = 1;
						map_listen.put("page", "1");
						new NetWorkTask(this,
								5002)
								.execute(
										5002,
										map_listen, 1);
					} else {
						showToast("添加失败!");
					}
				}

				break;
			// Result of a delete in the isBigActivity mode. It refreshes through 5002, while case
			// 5000 does the same through 4017. On failure no toast is shown.
			case 5003:
				if (response != null && response.toString().contains("1001")) {
					showToast("删除成功!");
					currentPage = 1;
					map_listen.put("page", "1");
					new NetWorkTask(AllPlListActivity.this,
							5002).execute(
							5002,
							map_listen, 1);
				}

				break;
			// 删除评论
			case 5000:
				if (response != null && response.toString().contains("1001")) {
					showToast("删除成功!");
					currentPage = 1;
					map_listen.put("page", "1");
					new NetWorkTask(this,
							4017).execute(
							4017, map_listen,
							1);
				}

				break;

			// 获取评论列表
			case 4017:
				String list_pls = response.toString();
				try {
					JSONObject jsObject = new JSONObject(list_pls);
					if (jsObject.getString("status").equals("1001")) {
						String list_str = jsObject.getString("list");
						// 评论情况在这里
						ArrayList<PinLunInfo> list1 = gson
								.fromJson(list_str,
										new TypeToken<ArrayList<PinLunInfo>>() {
										}.getType());
						if (currentPage == 1) {
							list.clear();
						}
						list.addAll(list1);
						lv_pl.setAdapter(adapter);
						// Same paging rule as case 5002: page 1 replaces the rows, and later pages
						// append and scroll to the first new row.
						lv_pl.setSelection(list.size() - list1.size());

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// On success it clears the input and sends request 11081 with the shared list map,
			// then the same 1707 follow-up as the posting path.
			case 1702:

				if (response != null && response.toString().contains("1001")) {
					showToast("回复成功!");
					if (getCurrentFocus() != null) {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 2);
					}
					et_content.setText("");
					map_listen.put("page", "1");
					new NetWorkTask(AllPlListActivity.this,
							11081).execute(
									11081,
									map_listen, 1);
					PLAdapter adapter = new PLAdapter();
					adapter.notifyDataSetChanged();
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("u_id", user_id);
					map2.put("i_id", "7");
					new NetWorkTask(this, 1707).execute(
							1707, map2,
							1);
				} else {
					showToast("回复失败!");
				}
				break;
			case 1707:
				// The "info" text is shown only when the raw response contains "1001".
				if (response.toString().contains("1001")) {
					String info;
					try {
						info = new JSONObject(response.toString())
								.getString("info");
						showToast(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			}

		} else {
			showToast("网络错误!");
		}

	}

	// 自定义adapter
	class PLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count always comes from the activity's list, so rows change whenever that
			// list is refilled.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the comment. getView reads the comment from list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout once and keep their views in a ViewHolder tag. Recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AllPlListActivity.this)
						.inflate(R.layout.item_lv_pl, parent, false);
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
				holder.deletePL = (ImageButton) convertView
						.findViewById(R.id.deletePL);
				holder.huifuPL = (ImageButton) convertView
						.findViewById(R.id.huifuPL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置值
			final PinLunInfo pinLunInfo = list.get(position);
			// The delete button shows only on comments whose uid equals the logged-in user_id. It
			// stays INVISIBLE, keeping its space, on all other rows.
			if (pinLunInfo.getUid().equals(user_id)) {
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}

			// This local user_id, from getUser_id, hides the activity field for the rest of
			// getView. It is used only for the default-name check.
			String user_id = pinLunInfo.getUser_id();
			final String id = pinLunInfo.getId();
			String nickname = pinLunInfo.getNickname();
			String avater = pinLunInfo.getAvatar();
			// A missing, empty or "null" nickname becomes a fixed display name and avatar when the
			// user id is "0", and an empty name otherwise.
			if (nickname == null || nickname.equals("")
					|| nickname.equals("null")) {
				if ("0".equals(user_id)) {
					nickname = "即小通";
					avater = "http://app.broadcast.example//web//statics//img//admin_avatar_new.png";
				} else {
					nickname = "";
				}
			}
			final String nickname_ = nickname;
			holder.deletePL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Asks for confirmation first. The delete sends the comment's own id with the
					// list's comment_id, and the result comes back as case 5003 or 5000.
					new AlertDialog.Builder(AllPlListActivity.this)
							.setTitle("确定要删除这条评论吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("id", id);
											map.put("comment_id", comment_id);
											if (isBigActivity) {
												new NetWorkTask(
														AllPlListActivity.this,
														5003)
														.execute(
																5003,
																map,
																1);
											} else {
												new NetWorkTask(
														AllPlListActivity.this,
														5000)
														.execute(
																5000,
																map,
																1);
											}
										}
									}).setNegativeButton("取消", null).show();

				}
			});
			holder.huifuPL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stores this comment as the reply target. The hint shows "@name", and the
					// next send goes through the reply path with this pid.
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
			try {
				if (pinLunInfo.getCreate_time() != null) {
					// Wrapped in try, so a create_time that is not a number leaves the time text
					// as it was instead of failing the row.
					holder.tv_time.setText(getTimes(pinLunInfo
							.getCreate_time()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String pid_ = pinLunInfo.getPid();
			// A missing pid counts as "0", a top-level comment. Any other pid adds a "回复@name: "
			// prefix built from hui_nickname.
			if (pid_ == null) {
				pid_ = "0";
			}
			String hui_nickname = pinLunInfo.getHui_nickname();
			String isBack = "";
			if (!pid_.equals("0")) {
				isBack = "回复@" + hui_nickname + ": ";
			}

			try {
				if (pinLunInfo.getComment() != null) {
					holder.tv_content.setText(isBack
							+ pinLunInfo.getComment());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(avater, holder.iv_photo,
					options);
			// An empty image URL hides the picture view with GONE, so recycled rows don't keep an
			// old picture's space.
			if (pinLunInfo.getImg().length() > 0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pinLunInfo.getImg(),
						holder.iv_img, options_2);
			} else {
				holder.iv_img.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	class ViewHolder {
		ImageView iv_photo, iv_img;
		TextView tv_name, tv_time, tv_content;
		ImageButton deletePL, huifuPL;
	}

	/**
	 * Takes epoch seconds as a decimal string, multiplies by 1000 for milliseconds, and formats in
	 * the device time zone as month-day hour:minute. For example, "60" becomes 60000 ms. A string
	 * that is not a number throws NumberFormatException.
	 */
	public String getTimes(String sj) {// 对时间进行转换
		String format = null;
		long currentTime = Long.parseLong(sj);
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"MM-dd HH:mm");
		Date date = new Date(currentTime * 1000);
		format = sdf.format(date);
		return format;
	}
}
