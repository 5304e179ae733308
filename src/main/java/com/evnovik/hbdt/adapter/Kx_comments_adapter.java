/*
 * Binds a list of news-flash comments to rows and handles each action a row offers: liking,
 * replying, sharing and deleting. getView fills each row from a KX_Comment_Json_Bean, builds one
 * sub-view per reply, and attaches two listeners: one on the like icon and one on the row that
 * opens a KxResPopuwindow. Likes are posted directly with FinalHttp. Reply checks, deletion and
 * list reloads go through NetWorkTask, whose results come back to onNetWorkResponse keyed by the
 * mark passed to execute. Fields such as comment, url, pid and map are written in click handlers
 * and read later when the matching reply arrives.
 */
package com.evnovik.hbdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrafen.wxn.commontools.Base64;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.jisheng.KXCommentDialogActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.IsCommentBean;
import com.evnovik.hbdt.bean.KX_Comment_Json;
import com.evnovik.hbdt.bean.KX_Comment_Json_Bean;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.view.CircleImageView;
import com.evnovik.hbdt.view.KxResPopuwindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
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
 * Adapter and network callback in one object; each NetWorkTask is created with this adapter, so
 * its result lands in onNetWorkResponse.
 */
public class Kx_comments_adapter extends BaseAdapter implements INetWorkCallBack {

	private Activity context;
	private List<KX_Comment_Json_Bean> comments;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Animation animation;
	/**
	 * kuaixun holds a JSON string; when it is non-empty, setShareContent parses it into KuaiXun
	 * for the share title, text and image.
	 */
	private String uid, kuaixun;
	/**
	 * Parameter map shared by the delete request and the reload that follows its response; it is
	 * cleared before each use.
	 */
	private Map<String, String> map;
	private SharedPreferences sp;
	private NetWorkConnector connector;
	/**
	 * Value of the app_md5 manifest meta-data; when it equals feiEncrypt, the like request is sent
	 * without the hbdtmd5 signature.
	 */
	private String msg;
	private KxResPopuwindow popuwindow;
	/**
	 * Reassigned on every getView call, so it refers to the row bound most recently; popup actions
	 * and the 4052 response read it at click or reply time.
	 */
	private KX_Comment_Json_Bean comment;
	/**
	 * url keeps the json_url of the comment being deleted so the 4051 response can reload that
	 * list; title, image and url2 come from the seven-argument constructor and feed the share
	 * fallback.
	 */
	private String url, title, image, url2;
	/**
	 * Id of the comment being replied to; it is set when the reply action is chosen and passed to
	 * KXCommentDialogActivity once the 4052 check allows commenting.
	 */
	private  String pid;
	private int position2;

	/**
	 * Sets up the inflater, image loader, like animation, the hbdt preferences and the app_md5
	 * value; with this constructor, title, url2 and image stay null, so sharing relies on kuaixun
	 * for its content.
	 */
	public Kx_comments_adapter(Activity context, List<KX_Comment_Json_Bean> comments, String uid, String kuaixun) {
		this.context = context;
		this.comments = comments;
		this.uid = uid;
		this.kuaixun = kuaixun;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		animation = AnimationUtils.loadAnimation(context, R.anim.nn);
		map = new HashMap<String, String>();
		sp = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(context);
		try {
			// The meta-data value read here decides whether like requests carry an MD5 signature.
			msg = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same setup as the four-argument constructor, but it also keeps a title, link and image that
	 * setShareContent uses when kuaixun is null or empty.
	 */
	public Kx_comments_adapter(Activity context, List<KX_Comment_Json_Bean> comments, String uid, String kuaixun, String tile, String url, String image) {
		this.context = context;
		this.comments = comments;
		this.uid = uid;
		this.kuaixun = kuaixun;
		this.title = tile;
		this.url2 = url;
		this.image = image;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		animation = AnimationUtils.loadAnimation(context, R.anim.nn);
		map = new HashMap<String, String>();
		sp = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		connector = NetWorkConnector.getNetWorkConnector(context);
		try {
			msg = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final MyHolder myHolder;
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = inflater.inflate(R.layout.kx_comments_item, parent, false);
			myHolder.main_layout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			myHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			myHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			myHolder.user_location = (TextView) convertView.findViewById(R.id.user_location);
			myHolder.huifu_list = (LinearLayout) convertView.findViewById(R.id.huifu_list);
			myHolder.content = (TextView) convertView.findViewById(R.id.content);
			myHolder.zan_num = (TextView) convertView.findViewById(R.id.zan_num);
			myHolder.zan_iv = (ImageView) convertView.findViewById(R.id.zan);
			myHolder.zan_anim = (ImageView) convertView.findViewById(R.id.zan_anim);
			myHolder.rank = (TextView) convertView.findViewById(R.id.rank);

			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
			myHolder.zan_iv.setBackground(context.getResources().getDrawable(R.drawable.mingzuizan2x));
		}
		// The like icon follows isClick, which the like callback sets to true after any server
		// answer.
		if (comments.get(position).isClick) {
			myHolder.zan_iv.setBackground(context.getResources().getDrawable(R.drawable.mingzuizan_h));
		} else {
			myHolder.zan_iv.setBackground(context.getResources().getDrawable(R.drawable.mingzuizan2x));
		}
		// URL地址转Bitmap
		imageLoader.displayImage(comments.get(position).avatar, myHolder.avatar, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
		myHolder.user_name.setText(comments.get(position).nickname);
		// Level and rank are joined with no space after a dot separator, so lv "3" and rank
		// "editor" show " · 3editor".
		myHolder.rank.setText(" · " + comments.get(position).lv + comments.get(position).rank);
		// 地址
		if (comments.get(position).address == null || "".equals(comments.get(position).address)) {
			// A null or empty address shows the placeholder text for an unknown region.
			myHolder.user_location.setText("未知地区");
		} else {
			myHolder.user_location.setText(comments.get(position).address);
		}
		// replyed不为空
		if (comments.get(position).replied != null && comments.get(position).replied.size() > 0) {
			myHolder.huifu_list.setVisibility(View.VISIBLE);
			// Clears reply views left in a recycled row before adding this item's replies.
			myHolder.huifu_list.removeAllViews();
			for (int i = 0; i < comments.get(position).replied.size(); i++) {
				// Each reply gets its own RelativeLayout, so the fixed ids 1 and 2 below only need
				// to be unique inside that layout.
				final RelativeLayout layout = new RelativeLayout(context);
				// 评论人的昵称
				final TextView name = new TextView(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 0, 10);
				name.setText(comments.get(position).replied.get(i).nickname);
				name.setTextColor(context.getResources().getColor(R.color.pl_nickname));
				name.setTextSize(10);
				// Fixed id 1 lets the rank view sit to the right of the nickname and the location
				// view sit below it.
				name.setId(1);
				name.setLayoutParams(params);

				// 评论人的等级职位
				final TextView rank = new TextView(context);
				rank.setText("·" + comments.get(position).replied.get(i).lv + comments.get(position).replied.get(i).rank);
				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params5.addRule(RelativeLayout.RIGHT_OF, name.getId());
				params5.setMargins(10, 10, 0, 0);
				rank.setTextSize(10);
				rank.setTextColor(context.getResources().getColor(R.color.pl_position));
				rank.setLayoutParams(params5);

				final TextView location = new TextView(context);
				location.setText(comments.get(position).replied.get(i).address);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.BELOW, name.getId());
				params1.setMargins(10, 0, 0, 0);
				location.setTextSize(10);
				// Fixed id 2 lets the reply content sit below the location line.
				location.setId(2);
				location.setTextColor(context.getResources().getColor(R.color.pl_position));
				location.setLayoutParams(params1);
				final TextView content = new TextView(context);
				content.setText(comments.get(position).replied.get(i).comment);
				content.setTextSize(17);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.BELOW, location.getId());
				params2.setMargins(10, 10, 10, 10);
				content.setTextColor(context.getResources().getColor(R.color.pl_content));
				content.setLayoutParams(params2);

				TextView level = new TextView(context);
				level.setText(comments.get(position).replied.get(i).level);
				level.setTextColor(context.getResources().getColor(R.color.gray));
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The level text is pinned to the right edge of the reply block, independent of
				// the name and rank chain.
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3.setMargins(10, 10, 10, 10);
				level.setLayoutParams(params3);

				layout.addView(name);
				layout.addView(rank);
				layout.addView(location);
				layout.addView(content);
				layout.addView(level);
				// Dividers go only between replies: with three replies, the first two get a
				// one-pixel gray line at their bottom and the last gets none.
				if (i < comments.get(position).replied.size() - 1) {
					View line = new View(context);
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
					params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params4.setMargins(0, 10, 0, 10);
					line.setLayoutParams(params4);
					line.setBackgroundColor(context.getResources().getColor(R.color.gray));
					layout.addView(line);

				}
				myHolder.huifu_list.addView(layout);
			}
		} else {
			// The list is hidden rather than cleared; old child views stay until the next item
			// with replies removes them.
			myHolder.huifu_list.setVisibility(View.GONE);
		}
		myHolder.content.setText(comments.get(position).comment);
		myHolder.zan_num.setText(comments.get(position).zan);
		// If islogin is false, the tap opens LoginActivity; otherwise it posts a like for this
		// row's comment id and the stored user id.
		myHolder.zan_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!sp.getBoolean("islogin", false)) {
					// 去登录
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// 点赞请求
					final View parent = (View) v.getParent();
					// The holder is read from the icon's direct parent, so the icon must sit
					// directly inside the view carrying the MyHolder tag.
					final MyHolder holder = (MyHolder) parent.getTag();
					AjaxParams params = new AjaxParams();
					params.put("id", comments.get(pos).id);
					params.put("u_id", sp.getString("id", ""));
					// TreeMap keeps its keys sorted, so the map handed to MD5.MD5fh is ordered id
					// then u_id whatever the insertion order.
					TreeMap<String, String> map_md5 = new TreeMap<String, String>();
					// 需要加密时附带按参数计算的md5签名
					if (!"feiEncrypt".equals(msg)) {
						map_md5.put("id", comments.get(pos).id);
						map_md5.put("u_id", sp.getString("id", ""));
						params.put("hbdtmd5", MD5.MD5fh(map_md5));
						map_md5.clear();
					}
					FinalHttp fh = new FinalHttp();
					System.out.println(UrlStrings.getUrl(4050) + "/" + comments.get(pos).id + "/" + sp.getString("id", ""));
					fh.post(UrlStrings.getUrl(4050), params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								String result = (String) t;
								// Success is detected by the substring 1001 anywhere in the body;
								// the new count comes from the zan field, and if that parse fails,
								// zan stays null and so does the label text.
								if (result.contains("1001")) {
									System.out.println("点赞成功后返回数据：" + result);
									String zan = null;
									try {
										zan = new JSONObject(result).getString("zan");
										System.out.println("返回点赞数：" + zan);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									holder.zan_iv.setBackground(context.getResources().getDrawable(R.drawable.mingzuizan_h));
									holder.zan_anim.setVisibility(View.VISIBLE);
									holder.zan_anim.startAnimation(animation);
									// api返回的是目前赞的数目
									holder.zan_num.setText(zan);
									holder.zan_num.setTag(zan);
									comments.get(pos).zan = zan;
									System.out.println("设置tag：" + (String) holder.zan_num.getTag());
									// Hides the like animation after 1000 ms.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											holder.zan_anim.setVisibility(View.GONE);
										}
									}, 1000);
								} else {
									try {
										// Any answer without 1001 still shows the liked icon and
										// toasts the server's info message.
										holder.zan_iv.setBackground(context.getResources().getDrawable(R.drawable.mingzuizan_h));
										String info = new JSONObject(result).getString("info");
										Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs after either branch, and after a caught exception, so the item
							// is marked liked and rebound with the highlighted icon.
							comments.get(pos).isClick = true;
							notifyDataSetChanged();

						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A network failure only shows a toast with the error number; isClick
							// is left unchanged, so the row keeps its previous icon.
							Toast.makeText(context, "网络错误，提交失败!" + errorNo, Toast.LENGTH_SHORT).show();
							System.out.println(strMsg);

						}
					});
				}
			}
		});
		comment = comments.get(pos);
		// main_layout is captured so the popup can anchor to this row and its like action can find
		// the zan icon inside it.
		final View main_view = myHolder.main_layout;
		myHolder.main_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap; its last two arguments are the signed-in user
				// id and the comment author's uid.
				popuwindow = new KxResPopuwindow(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.response_tv:// 评论
							popuwindow.dismiss();
							// 回复
							System.out.println("我要评论的ID： " + comments.get(pos).id);
							// Stored in a field because the permission check is asynchronous; the
							// 4052 branch reads pid when the reply arrives.
							pid = comments.get(pos).id;
							if (sp.getBoolean("islogin", false)) {
								Map<String, String> map2 = new HashMap<String, String>();
								try {
									// The json_url is UTF-8 encoded and then Base64 encoded before
									// request 4052 is sent; logged-out users are instead sent to
									// LoginActivity with request code 11111.
									map2.put("json_url", Base64.encode(comment.json_url.getBytes("utf-8")));
									new NetWorkTask(Kx_comments_adapter.this, context).execute(4052, map2, 0);
								} catch (UnsupportedEncodingException e2) {
									e2.printStackTrace();
								}
							} else {
								ActivityTools.goNextActivityForResult(context, LoginActivity.class, null, 11111);
							}
							break;
						case R.id.support_tv:// 点赞
							popuwindow.dismiss();
							// Reuses the like flow by clicking the row's zan icon, so the login
							// check and the request behave exactly as a direct tap.
							v = main_view.findViewById(R.id.zan);
							v.performClick();
							popuwindow.dismiss();
							break;
						case R.id.share_tv:
							// The share board opens first, but setShareContent fills the share
							// fields straight after, before a platform can be picked.
							setSharePlatform();
							setShareContent(comment.json_url);
							popuwindow.dismiss();
							break;
						case R.id.del_tv:
							// url is saved so the 4051 response can rebuild the list for the same
							// json_url.
							url = comment.json_url;
							map.clear();
							map.put("id", comments.get(pos).id);
							new NetWorkTask(Kx_comments_adapter.this, context).execute(4051,
									map, 0);
							popuwindow.dismiss();
							break;

						default:
							break;
						}

					}
				}, new KxResPopuwindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						popuwindow.dismiss();
					}
				}, sp.getString("id", ""), comments.get(pos).uid);
				// The popup's own width is read before setWidth switches it to WRAP_CONTENT; for a
				// 1080 px screen and a 600 px popup, the x offset is -(480)/3 = -160, with a y
				// offset of 50.
				WindowManager wm = context.getWindowManager();
				int screen_width = wm.getDefaultDisplay().getWidth();
				int activity_width = popuwindow.getWidth();
				popuwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				popuwindow.setHeight(150);
				popuwindow.showAsPullUp(main_view, -(screen_width - activity_width) / 3, 50);
				// 设置背景透明
				popuwindow.getBackground().setAlpha(0);
				// 更新popWin
				popuwindow.update();
			}
		});
		return convertView;
	}

	/**
	 * View holder kept in each row's tag so recycled rows skip findViewById; the like callback
	 * also reads it back from the tag.
	 */
	private class MyHolder {
		public RelativeLayout main_layout;
		public CircleImageView avatar;
		public TextView user_name;
		public TextView user_location;
		public TextView rank;
		public TextView content;
		public TextView zan_num;
		public LinearLayout huifu_list;
		public ImageView zan_iv;
		public ImageView zan_anim;
	}

	@Override
	public void onNetWorkResponse(int mark, Object object) {
		if (mark == 4051) {
			if (object != null) {
				System.out.println("删除评论：" + object.toString());
				// When a delete reply contains 1001, the server info is toasted and the first page
				// of ten comments is reloaded for the json_url saved in url.
				if (object.toString().contains("1001")) {
					String info = null;
					String json_url = null;
					try {
						info = new JSONObject(object.toString()).getString("info");
						json_url = Base64.encode(url.getBytes("utf-8"));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
					map.clear();
					map.put("json_url", json_url);
					map.put("page", "1");
					map.put("pagenum", "10");
					new NetWorkTask(this, context).execute(4049, map, 0);
				}
			}
		} else if (mark == 4049) {
			if (object != null) {
				Gson gson = new Gson();
				KX_Comment_Json json = gson.fromJson(object.toString(), KX_Comment_Json.class);
				// Replaces the adapter's list reference with the parsed data, so the list passed
				// to the constructor is no longer the one displayed.
				comments = json.data;
				notifyDataSetChanged();
			}
		} else if (mark == 4052) {
			if (object != null) {
				try {
					JSONObject job = new JSONObject(object.toString());
					String status = job.getString("status");
					if ("1001".equals(status)) {
						// The info field holds a JSON string of its own, parsed into
						// IsCommentBean; is_comment "0" blocks commenting, and any other value
						// opens the comment dialog with json_url, user id and pid.
						String isComment = job.getString("info");
						Gson gson = new Gson();
						IsCommentBean bean = gson.fromJson(isComment, IsCommentBean.class);
						if ("0".equals(bean.is_comment)) {
							Toast.makeText(context, "该快讯暂不允许评论", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent01 = new Intent(context, KXCommentDialogActivity.class);
							intent01.putExtra("url", comment.json_url);
							intent01.putExtra("uid", sp.getString("id", ""));
							intent01.putExtra("pid", pid);
							System.out.println("我要评论的id111111：" + pid);
							context.startActivity(intent01);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (mark == 1707) {
			if (object != null) {
				try {
					JSONObject job = new JSONObject(object.toString());
					// The info message is shown only when status is exactly 1001.
					if ("1001".equals(job.getString("status"))) {
						Toast.makeText(context, job.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	/**
	 * 分享结果回调
	 */
	private UMShareListener shareListener = new UMShareListener() {
		// Only a successful share shows a toast; start, error and cancel are only logged under the
		// umeng_tool tag.
		@Override
		public void onStart(SHARE_MEDIA platform) {

			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v("umeng_tool", platform.toString() + "   " + t.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}
	};
	/**
	 * Forwards the chosen platform and the prepared share fields to UmengShareUtil; only the five
	 * platforms offered on the board are handled.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if (share_media == SHARE_MEDIA.WEIXIN) {

				UmengShareUtil.shareWithUrl(context, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(context, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(context, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(context, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(context, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}

	};

	/**
	 * Opens the share board with five platforms; a pick goes to shareBoardlistener and share
	 * results go to shareListener.
	 */
	private void setSharePlatform() {
		new ShareAction(context).withText("hello").setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	private KuaiXun kuaiXun;
	private String mShareTitle;
	private String mShareContent;
	private String mShareImageUrl;
	private String mShareTargetUrl;

	/**
	 * Takes title, text and image from the kuaixun JSON when it is non-empty; otherwise it uses
	 * the constructor's title and image, with the title reused as the text. The target link embeds
	 * the UTF-8 Base64 form of url.
	 */
	private void setShareContent(String url) {
		if (kuaixun != null && !"".equals(kuaixun)) {
			Gson gson = new Gson();
			kuaiXun = gson.fromJson(kuaixun, KuaiXun.class);
			mShareTitle = kuaiXun.title;
			mShareContent = kuaiXun.content;
			mShareImageUrl = kuaiXun.image;
			String url1 = kuaiXun.url;
		} else {
			mShareTitle = title;
			mShareContent = title;
			mShareImageUrl = image;
			String url2 = this.url2;
		}
		try {
			mShareTargetUrl = "http://app.newsradio.example/info?share=0&json_url=" + Base64.encode(url.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Only an empty title is replaced, so a null title stays null; empty content falls back to
		// the title, so title "A" with content "" gives content "A".
		if ("".equals(mShareTitle)) {
			mShareTitle = "我正在使用即通";
		}
		if ("".equals(mShareContent)) {
			mShareContent = mShareTitle;
		}
		getHttp(url);
	}

	// 获取url
	private void getHttp(String url) {
		// Sends request 1201 with the encoded json_url through NetWorkTask, so its reply returns
		// to onNetWorkResponse.
		Map<String, String> map1 = new HashMap<String, String>();
		try {
			map1.put("json_url", Base64.encode(url.getBytes("utf-8")));
			new NetWorkTask(this, context).execute(1201, map1, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
