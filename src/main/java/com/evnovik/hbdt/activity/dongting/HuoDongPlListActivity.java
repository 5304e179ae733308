/*
 * Shows an activity's comment list and a composer for posting a new comment or a reply, with an
 * optional photo. onCreate reads the target comment_id, pid, reply name and flags from the Intent.
 * The send button either posts a plain comment directly with FinalHttp, attaching the photo file
 * when one exists, or sends a reply through NetWorkTask. NetWorkTask results come back to
 * onNetWorkResponse keyed by request id, which refreshes the list, awards points or closes the
 * screen. PLAdapter renders the shared list field, and each row's buttons either delete a comment
 * or switch the composer fields (pid, pName, isResponse) into reply mode for the next send.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动页的评论列表及评论
 */
public class HuoDongPlListActivity extends BaseActivity implements OnClickListener, INetWorkCallBack {

	private LinearLayout layout_all;  // 最外层布局
	
	private ListView lv_pl;
	private String user_id;
	private SharedPreferences sp;
	private File img_file;
	/**
	 * Backs PLAdapter; its contents are replaced as a whole on each successful list response.
	 */
	private ArrayList<PinLunInfo> list = new ArrayList<PinLunInfo>();
	/**
	 * The last list parsed from the server, kept so the scroll position can be computed after the
	 * refresh.
	 */
	private ArrayList<PinLunInfo> list_pinlun;
	private int pageIndex = 1;
	private ImageButton ib_close;
	private DisplayImageOptions options;
	private DisplayImageOptions options_2;
	private FinalHttp fh;
	private String url;
	private EditText et_content;
	private boolean isResponse = false;// 是否是回复某人的评论
	private String listen_id;
	private ImageView iv_camera;
	private ImageView iv_image;
	private String img_name;
	/**
	 * Id of the comment being replied to. It is set from the Intent or by a row's reply button,
	 * and it is sent only in reply mode.
	 */
	private String pid;
	private String comment_id;
	private String pName;
	private InputMethodManager inputManager;
	private Dialog loadingDialog;
	/**
	 * Parameters for the list refresh requests; it is created empty in onCreate and is not filled
	 * anywhere in this class.
	 */
	private Map<String, String> map_listen;
	private String title;
	private String radioId;
	/**
	 * Chooses between request id 5004 and 5001, and their URLs, when a comment is sent.
	 */
	private boolean isBigActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv_pl);
		
		System.out.println("评论====================================");

		layout_all= (LinearLayout) findViewById(R.id.layout_all);
		ib_close= (ImageButton) findViewById(R.id.ib_close);
		ib_close.setOnClickListener(this);
		lv_pl = (ListView) findViewById(R.id.lv_pl);

		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160);
		options_2 = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		// The file name comes from the current time in milliseconds, so each opening of the screen
		// uses a new name in the cache directory. Sending attaches the file only if something
		// exists at that path.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		fh = new FinalHttp();
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);

		ImageButton ib_ok = (ImageButton) findViewById(R.id.bmpl_ok);
		ib_ok.setVisibility(View.VISIBLE);
		ib_ok.setOnClickListener(this);

		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		et_content = (EditText) findViewById(R.id.et_content);// 评论的输入文本框
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		inputManager = (InputMethodManager) et_content.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is requested 500 ms later from a Timer thread instead of at once.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputManager.showSoftInput(et_content, 0);
			}
		}, 500);

		Intent intent2 = getIntent();
		isBigActivity = intent2.getBooleanExtra("isBigActivity", false);
		comment_id = intent2.getStringExtra("comment_id");
		pid = intent2.getStringExtra("pid");
		pName = intent2.getStringExtra("huifu");
		isResponse = intent2.getBooleanExtra("isResponse", false);

		// The reply name may arrive as the literal string "null", so both a missing extra and
		// "null" keep the default hint.
		if (pName != null && !pName.equals("null")) {
			et_content.setHint("@" + pName);
		}
		map_listen = new HashMap<>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The id is read again on each resume, so a login made in LoginActivity is picked up. A
		// missing id gives "0".
		user_id = sp.getString("id", "0");

		MobclickAgent.onPageStart("动听评论列表页"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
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
		case R.id.iv_camera: // 拍照
			showPhotoDialog(this);
			break;
		// Closing hides the keyboard first, but only when some view holds focus.
		case R.id.ib_close:
			if (getCurrentFocus() != null)
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.bmpl_ok:// 发表活动评论
			// Login is judged by the islogin flag, not by user_id. A logged-out user is sent to
			// LoginActivity and nothing is posted.
			if (sp.getBoolean("islogin", false)) {// 判断是否登录
				// Text that is empty after trim falls through without sending anything and without
				// a message.
				final String str = et_content.getText().toString();
				// 评论内容不能为空
				if (str.trim().length() > 0) {
					AjaxParams aParams = new AjaxParams();
					aParams.put("comment_id", comment_id);
					aParams.put("user_id", user_id);
					aParams.put("comment", str);
					// Only the plain comment path uses aParams, so only it carries the photo. A
					// FileNotFoundException is logged and the comment goes out without the image.
					if (img_file != null && img_file.exists()) {
						try {
							aParams.put("img", img_file);// 上传图片
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					// Replies use NetWorkTask with a string map, so the photo is not sent. The
					// result arrives in onNetWorkResponse under 5004 or 5001.
					if (isResponse) {// 回复某人
						Map<String, String> params = new HashMap<String, String>();
						params.put("comment_id", comment_id);
						params.put("user_id", user_id);
						params.put("comment", str);
						params.put("pid", pid);
						if (isBigActivity) {
							new NetWorkTask(HuoDongPlListActivity.this, 5004)
									.execute(5004,
											params, 1);
						} else {
							new NetWorkTask(HuoDongPlListActivity.this, 5001)
									.execute(5001,
											params, 1);
						}
					} else {// 评论
						// A plain comment is posted directly with FinalHttp so the image file can
						// be uploaded. The dialog is dismissed in onSuccess and in
						// onFailure.
						loadingDialog = showLoadingDialog(HuoDongPlListActivity.this);
						if (isBigActivity) {
							url = UrlStrings.getUrl(5004);
						}else {
							url = UrlStrings.getUrl(5001);
						}
						fh.post(url, aParams, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								try {
									JSONObject jsonObject = new JSONObject(t.toString());
									// Success is status "1001". Any other status shows a failure
									// toast and keeps the typed text, while a JSON parse error is
									// only logged and the dialog is already dismissed.
									if (jsonObject.getString("status").equals("1001")) {
										showToast("评论成功");
										G.commentflag = true;
										if (getCurrentFocus() != null)
											((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
													.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
															InputMethodManager.HIDE_NOT_ALWAYS);
										et_content.setText("");
										iv_image.setImageBitmap(null);
										// 刷新评论列表
										new NetWorkTask(HuoDongPlListActivity.this, 11081)
												.execute(11081, map_listen, 1);
										PLAdapter adapter = new PLAdapter();
										adapter.notifyDataSetChanged();
										// 送积分
										Map<String, String> params = new HashMap<String, String>();
										params.put("u_id", user_id);
										params.put("i_id", "7");
										// Points request 1707 for this user; its response shows
										// the coin toast.
										new NetWorkTask(HuoDongPlListActivity.this, 1707)
												.execute(1707, params, 1);

										finish();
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
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								showToast("网络错误,请检查你的网络!");
							}
						});
					}
				}
			} else {
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is handed to the inherited showResult together with iv_image and img_name,
		// the file name chosen in onCreate.
		showResult(requestCode, resultCode, data, 4, 4, iv_image, 0, img_name);
	}
	
	@Override
	public void onNetWorkResponse(int id, Object result) {
		// A null result from any request only shows a network error toast.
		if (result == null) {
			showToast("网络错误!");
		} else {
			Gson gson = new Gson();
			switch (id) {
			case 11081: // 评论列表
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160);
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
				String str = result.toString();
				try {
					JSONObject jsonobject = new JSONObject(str);
					// Only status "1001" replaces the list; any other status leaves the current
					// rows on screen.
					if (jsonobject.getString("status").equals("1001")) {
						String list_str = jsonobject.getString("list");
						list_pinlun = gson.fromJson(list_str,new TypeToken<ArrayList<PinLunInfo>>() {}.getType());
						// Each refresh replaces the existing list with the server's list.
						list.clear();
						list.addAll(list_pinlun);
						// A new adapter is set on each refresh instead of notifying the old one.
						lv_pl.setAdapter(new PLAdapter());
					    // Scrolls to the first newly loaded item. As the list was cleared first,
					    // the selection is 0.
					    lv_pl.setSelection(list.size()-list_pinlun.size());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1701://删除评论
				if (result != null) {
					// This case and the ones after it test the raw response text for "1001"
					// instead of parsing the JSON.
					if (result.toString().contains("1001")) {
						showToast("删除成功!");
						// A successful delete reloads the list with the same map_listen
						// parameters.
						new NetWorkTask(HuoDongPlListActivity.this, 11081).execute(11081,map_listen, 1);
					} else {
						showToast("删除失败!");
					}
				}
				break;
			case 1702://评论某人
				if (result != null) {
					// A reply result is handled like a posted comment: clear the text, refresh the
					// list, request points, then close.
					if (result.toString().contains("1001")) {
						showToast("回复成功!");
						G.commentflag = true;
						if (getCurrentFocus() != null)
							((InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						et_content.setText("");
				    	new NetWorkTask(HuoDongPlListActivity.this, 11081).execute(11081,map_listen, 1);
						PLAdapter adapter = new PLAdapter();
						adapter.notifyDataSetChanged();
						// 送积分
						Map<String, String> params = new HashMap<String, String>();
						params.put("u_id", user_id);
						params.put("i_id", "7");
						new NetWorkTask(HuoDongPlListActivity.this, 1707).execute(1707, params,1);
						finish();
					} else {
						showToast("回复失败!");
					}
				}
				break;
			case 5001://评论活动
				// Both comment ids show a toast and then close the screen, whatever the outcome.
				if (result.toString().contains("1001")) {
					showToast("评论成功");
				} else {
					showToast("评论失败");
				}
				finish();
				break;
			case 5004:
				if (result.toString().contains("1001")) {
					showToast("评论成功");
				} else {
					showToast("评论失败");
				}
				finish();
				break;
			case 1707:// 积分信息
				if (result.toString().contains("1001")) {
					showToast("恭喜您：获得1铜币");
				}
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down outside layout_all's bounds hides the keyboard and closes the screen. The
		// event is still passed on to the normal dispatch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isShouldHideInput(layout_all, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(layout_all.getWindowToken(), 0);
				}
				finish();
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件的都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Only non-down actions reach here. The window's views get them first, and onTouchEvent
		// sees only the ones that no view consumed.
		return onTouchEvent(ev);
	}

	/**
	 * Compares the event's X/Y with v's left, right, top and bottom bounds. For example, a view
	 * spanning x 0–720 and y 300–1280 returns true for a tap at y=200. Points exactly on an edge
	 * count as outside, and a null or non-LinearLayout view returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof LinearLayout)) {
			float leftBoder = v.getLeft();
			float rightBoder = v.getRight();
			float buttomBoder = v.getBottom();
			float upBoder = v.getTop();
			if (event.getX() > leftBoder && event.getX() < rightBoder
					&& event.getY() > upBoder && event.getY() < buttomBoder) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Renders the outer list field; getItem and getItemId both return the position itself.
	 */
	class PLAdapter extends BaseAdapter {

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
			ViewHolder holder;
			// Row views are inflated once, and their children are cached in a ViewHolder stored as
			// the tag so recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HuoDongPlListActivity.this)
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
			final PinLunInfo pinlunInfo = list.get(position);
			// Delete is shown only when the author matches the logged-in user_id. INVISIBLE keeps
			// the button's space so the rows stay aligned.
			if (pinlunInfo.getUser_id().equals(user_id)) {// 是自己发的评论，可以删除
				holder.deletePL.setVisibility(View.VISIBLE);
			} else {
				holder.deletePL.setVisibility(View.INVISIBLE);
			}
		
			// From here on, user_id means the comment author's id, which shadows the field.
			String user_id = pinlunInfo.getUser_id();
			final String id = pinlunInfo.getId();
			String nickname_ = pinlunInfo.getNickname();
			String avater = pinlunInfo.getAvatar();
            // A blank or "null" nickname from author "0" becomes the official account's name and
            // avatar. Other authors with such a nickname show an empty name.
            if (nickname_ == null || nickname_.equals("") || nickname_.equals("null")) {
				if (user_id.equals("0")) {//官方用户
					nickname_ = "即小通";
					avater = "http://app.station.example//web//statics//img//admin_avatar_new.png";
				}else {
				    nickname_ = "";
				}
			}
			final String nicknmame = nickname_;
				
			// Deleting asks for confirmation first, then sends request 1701 with type "listen" and
			// this comment's id. The list reloads on success.
			holder.deletePL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(HuoDongPlListActivity.this);
					builder.setTitle("确定要删除这条评论吗？");
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Map<String, String> params = new HashMap<String, String>();
										params.put("type", "listen");
										params.put("comment_id", id);
										new NetWorkTask(
												HuoDongPlListActivity.this,
												1701)
												.execute(1701,
														params, 1);
									}
								});
					builder.setNegativeButton("取消",null);
					builder.show();
				}
			});
			// Reply only rewires the composer and sends nothing yet. The next send takes the reply
			// path with this comment's id as pid.
			holder.huifuPL.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					//回复
					pid = id;
					et_content.setText("");
					et_content.setHint("@" + nicknmame);
					pName = nicknmame;
					isResponse = true;
				}
			});
			try {
				holder.tv_name.setText(nicknmame);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (pinlunInfo.getCreate_time() != null) {
					holder.tv_time
							.setText(pinlunInfo.getCreate_time());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing pid counts as "0", meaning a top-level comment; any other pid marks a
			// reply. For example, pid "12", hui_nickname "abc" and comment "hi" display as 回复@abc:
			// hi.
			String pid_ = pinlunInfo.getPid();
			if (pid_ == null) {
				pid_ = "0";
			}
			String hui_nickname = pinlunInfo.getHui_nickname();
			String isBack = "";
			if (!pid_.equals("0")) {
				isBack = "回复@" + hui_nickname + ": ";
			}

			try {
				if (pinlunInfo.getComment() != null) {
					holder.tv_content.setText(isBack + pinlunInfo.getComment());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		    // The avatar uses options with the bg_photo placeholder, and the attached picture uses
		    // options_2.
		    ImageLoader.getInstance().displayImage(avater, holder.iv_photo, options);
			// A non-empty image URL shows iv_img. Otherwise iv_img is GONE, so a recycled row
			// neither keeps an old picture nor its space.
			if (pinlunInfo.getImg().length()>0) {
				holder.iv_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pinlunInfo.getImg(), holder.iv_img, options_2);
			}else {
				holder.iv_img.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's child views and is stored by getView as that row's tag.
	 */
	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_time;
		ImageView iv_img;
		TextView tv_content;
		ImageButton deletePL;
		ImageButton huifuPL;
	}
}
