/*
 * Turns push-service broadcasts into screen launches: registration, custom-message,
 * notification-received, rich-push and connection-change broadcasts are only logged, while an
 * opened notification has its extra JSON parsed and its "type" field picks the screen to start.
 * Some branches first store ids in the "hbdt" preferences and most add "push"="push1" to the
 * extras. The "oprah" and "newslive" types need server data first, so they start a NetWorkTask
 * (resumed in onNetWorkResponse) or a LiveInfoTask. The context and preferences fields are set in
 * onReceive and read later by those callbacks, so onReceive must run before either.
 */
package com.evnovik.hbdt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.evnovik.hbdt.activity.CommentActivity;
import com.evnovik.hbdt.activity.LiveDetailsActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.bangmang.BMLiveActivity;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.dongting.ListenDetailsActivity;
import com.evnovik.hbdt.activity.fuwu.ParticularsActivity;
import com.evnovik.hbdt.activity.jisheng.ArticleActivity;
import com.evnovik.hbdt.activity.jisheng.PicsActivity;
import com.evnovik.hbdt.activity.jisheng.TopicArticlesActivity;
import com.evnovik.hbdt.activity.mine.YaoActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.bean.ZBItemJson;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the NetWorkTask callback, so request 3003 started in onReceive comes back to
 * onNetWorkResponse on this same instance.
 */
public class MyReceiver extends BroadcastReceiver implements INetWorkCallBack{
	public static final String TAG = "通知消息";
	/**
	 * Set only inside LiveInfoTask before its request is sent.
	 */
	private NetWorkConnector connector;
	/**
	 * Kept from the latest onReceive so the network callback and LiveInfoTask can start activities
	 * after onReceive returns.
	 */
	private Context context;
	private SharedPreferences sp;
	/**
	 * Separate "MP3from" preferences file; onNetWorkResponse writes its "from" key before opening
	 * the player.
	 */
	private SharedPreferences sp_Mp3From;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context = context;
		sp = context.getSharedPreferences("hbdt",Context.MODE_PRIVATE);
		sp_Mp3From = context.getSharedPreferences("MP3from", Context.MODE_PRIVATE);
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("推送结果："+json);
			
			Bundle bundle2 = new Bundle();
			
			try {
				// A missing "type" key makes getString throw JSONException; the catch at the end
				// then drops the notification without opening anything.
				JSONObject obj = new JSONObject(json);
				String type = obj.getString("type");
				String id = null;
				// The check looks at the raw JSON text, so when "id" appears nowhere id stays null
				// and is stored or passed as null by the branches below.
				if(json.contains("id")){
					id = obj.getString("id");
				}
				
				if(type.equals("oprah")) { //脱口秀
					Map<String, String> params = new HashMap<String, String>();
					params.put("column_id", id);
					// Request id 3003 must match the case in onNetWorkResponse, which opens the
					// player once the column data arrives.
					new NetWorkTask(this, context).execute(Integer.valueOf(3003),
							params,Integer.valueOf(1));
				}else if(type.equals("help")) { //邦忙
					sp.edit().putString("content_id", id).commit();//文章的id
					bundle2.putString("push", "push1");
					PushActivityIntent(context, BMtextActivity.class,bundle2);
				}else if(type.equals("big_activity")) { //大型活动
					sp.edit().putString("activity_id", id).putString("big_type", "big_activity").commit();//活动的id
					bundle2.putString("push", "push1");
					PushActivityIntent(context, ParticularsActivity.class,bundle2);
				}else if(type.equals("gift")) { //礼品兑换
					bundle2.putString("push", "push1");
					PushActivityIntent(context, YaoActivity.class,bundle2);
				}else if(type.equals("listen_activity")) { //收听活动
					sp.edit().putString("activityNow_id", id).commit();//活动的id
					bundle2.putString("push", "push1");
					PushActivityIntent(context, HuodongContentActivity.class,bundle2);
				}else if(type.equals("news")) { //资讯------跳转文章页,专题页，图集页
					String type_name = obj.getString("news_type");
					String json_str = obj.getString("news_json");
					// An empty news_type or "文图" opens the article page; the URL is written to
					// preferences and also passed in the extras.
					if(type_name.equals("")||"文图".equals(type_name)){ //文章页
						SharedPreferences.Editor ed =sp.edit();
						 ed.putString("url", json_str).commit(); // 将页面地址存进SP
						bundle2.putString("url", json_str);
						bundle2.putString("push", "push1");
						PushActivityIntent(context, ArticleActivity.class,bundle2);
					}else if(type_name.equals("专题")){ //专题页
						// The topic page receives a KuaiXun serialized to JSON with only its url
						// set.
						Gson gson = new Gson();
						KuaiXun kuaiXun = new KuaiXun();
						kuaiXun.url = json_str;
						String strKuaiXun = gson.toJson(kuaiXun);
						bundle2.putString("kuaiXun", strKuaiXun);
						bundle2.putString("push", "push1");
						PushActivityIntent(context, TopicArticlesActivity.class,bundle2);
					}else if(type_name.equals("图集")){ //图集页
						Gson gson = new Gson();
						KuaiXun kuaiXun = new KuaiXun();
						kuaiXun.url = json_str;
						bundle2.putString("url", kuaiXun.url);
						bundle2.putString("push", "push1");
						PushActivityIntent(context, PicsActivity.class,bundle2);
					}
				}else if(type.equals("road")) { //路况(回到首页)
					bundle2.putString("push", "push1");
					// The main screen gets push_page 6 alongside the push marker.
					bundle2.putInt("push_page", 6);
					PushActivityIntent(context, MainFragmentActivity.class,bundle2);
				}else if("listen".equals(type)){ //收听直播
					Intent intent_listen = new Intent(context,ListenDetailsActivity.class);
					// parseInt throws NumberFormatException if id is null or not numeric. The
					// catch below handles it along with JSONException.
					intent_listen.putExtra("radioId", Integer.parseInt(id));
					intent_listen.putExtra("name",obj.getString("name"));
					intent_listen.putExtra("title",obj.getString("title"));
					intent_listen.putExtra("channel", obj.getString("channel"));
					intent_listen.putExtra("audioLiveURL", obj.getString("audioLiveURL"));
					// Same flags as PushActivityIntent; NEW_TASK is required because a receiver's
					// context is not an Activity.
					intent_listen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(intent_listen);
				}else if("quality".equals(type)){ //收听详细
					Bundle bund = new Bundle();
					bund.putString("column_id", id);
					bund.putString("type", obj.getString("quality_type"));
					bund.putString("push", "push1");
					Intent intent_quality = new Intent(context,CommentActivity.class);
					intent_quality.putExtras(bund);
					intent_quality.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(intent_quality);
				}else if("newslive".equals(type)){ // 新闻直播--跳转到播放并评论页面
					System.out.println("快点出来吧~~~~~");
						new LiveInfoTask().execute(id);
				}else if("helplive".equals(type)){ // 帮忙直播-- 跳转到 帮忙直播详情页面
					Intent intent_helplive = new Intent(context,BMLiveActivity.class);
					// Reads "id" straight from the object, so a missing id throws here and is
					// caught below instead of passing null.
					intent_helplive.putExtra("h_id", obj.getString("id"));
					intent_helplive.putExtra("image", obj.getString("image"));
					intent_helplive.putExtra("b_image",obj.getString("b_image"));
					intent_helplive.putExtra("iscomment", obj.getString("iscomment"));
					intent_helplive.putExtra("title", obj.getString("title"));
					 intent_helplive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					 context.startActivity(intent_helplive);
				}else if(type.equals("1") || type.equals("2")){
					PushActivityIntent(context, MainFragmentActivity.class);
					
				}
				
			}catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * NEW_TASK allows starting from the receiver's context; CLEAR_TOP with RESET_TASK_IF_NEEDED
	 * brings an existing instance forward and removes activities above it.
	 */
	public void PushActivityIntent(Context context,Class<?> classes) {
		Intent intent2 = new Intent(context, classes);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent2);
	}
	
	public void PushActivityIntent(Context context,Class<?> classes,Bundle bundle) {
		Intent intent2 = new Intent(context, classes);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent2.putExtras(bundle);
		context.startActivity(intent2);
	}
	
	/**
	 * Sets NEW_TASK only, so activities already above an existing instance are kept.
	 */
	public void PushActivityInNewTask(Context context,Class<?> classes,Bundle bundle) {
		Intent intent2 = new Intent(context, classes);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.putExtras(bundle);
		context.startActivity(intent2);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		Gson gson = new Gson();
		if (response != null) {
			switch (requestId) {
			case 3003://脱口秀
				try {
					JSONObject jsObject = new JSONObject((String) response);
					String status = jsObject.getString("status");
					// Only status "1001" leads to playback; a non-numeric status throws and lands
					// in the general catch below.
					switch (Integer.parseInt(status)) {
					case 1001: //成功
						String info = jsObject.getString("info");
						// The "info" field holds a JSON string that Gson maps onto a Jiemu.
						Jiemu jiemu = gson.fromJson(info, Jiemu.class);
						if (jiemu != null) {
							sp.edit().putString("where", "").commit();
							sp_Mp3From.edit().putInt("from", 3).commit();
							
							// A one-element play list, so position is 1 - 1 = 0 both in the bundle
							// and in ListUtils.
							List<Jiemu> list = new ArrayList<>();
							list.add(jiemu);
							Bundle bundle = new Bundle();
							bundle.putSerializable("play_info", jiemu);
							bundle.putInt("position", list.size()-1);
							bundle.putString("push", "push1");
							// The shared list and position are set before PlayMp3 starts, so they
							// match the bundle it receives.
							ListUtils listUtils = ListUtils.getInstantce(context);
							listUtils.setMusicList(list);
							listUtils.setPosition(list.size()-1);
							PushActivityIntent(context,PlayMp3.class,bundle);
						}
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

		}

	}
	
	/**
	 * Does its request and the activity launch inside doInBackground and always returns null, so
	 * nothing runs afterwards on the UI thread.
	 */
	class LiveInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... id) {
			connector = NetWorkConnector.getNetWorkConnector(context);
			// Appends the pushed id to the base URL for request 6002, e.g. id "42" gives that URL
			// followed by "&id=42".
			String url = UrlStrings.getUrl(6002) + "&id=" + id[0];
			Object zb_response = connector.sendRequest(6002, 0, url, null);
			// A null response means no screen opens.
			if (null != zb_response) {
				Gson gson = new Gson();
				String str = zb_response.toString();
				// Parses the response text into a ZBItemJson and passes its info object to the
				// live details page as "zbbean".
				ZBItemJson ZB_json = gson.fromJson(str, ZBItemJson.class);
				Intent intent = new Intent(context, LiveDetailsActivity.class);
				intent.putExtra("zbbean", ZB_json.info);
				// 接收器的 context 不是 Activity，需要新任务标志
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return null;
		}
	}

	
}
