/*
 * Loads one activity's detail when the screen is created and fills a header image, a title, a
 * start date and an HTML body from the reply. onCreate builds the request from three values in the
 * shared "hbdt" preferences and starts request 1125. The reply comes back through
 * onNetWorkResponse, which is the only place the views are filled. The title bar is set up again
 * on every resume.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.bean.Particulars_info;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情 of a station activity (a big one, or one listed by station): its picture, title, start date
 * and text from 1125. The opener stores the activity's id in the "hbdt" preferences as activity_id,
 * and its kind as big_type, which is sent as the request's type (HuodongContentActivity sends listen).
 */
public class ParticularsActivity extends BaseActivityCanBack implements INetWorkCallBack {
	private SharedPreferences sp;
	private ImageView iv_img;
	private TextView tv_title, tv_time;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_particulars);
		// All three request values come from this file; a missing key is sent as an empty string
		// rather than left out of the map.
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		iv_img = (ImageView) findViewById(R.id.iv_particulars_img);
		tv_title = (TextView) findViewById(R.id.tv_particulars_title);
		tv_time = (TextView) findViewById(R.id.tv_particulars_time);
		webView = (WebView) findViewById(R.id.wv_particulars);
		Map<String, String> map = new HashMap<String, String>();
		map.put("activity_id", sp.getString("activity_id", ""));
		map.put("type", sp.getString("big_type", ""));
		// uid is the signed-in user's id stored under "id", or empty when none is stored.
		map.put("uid", sp.getString("id", ""));
		new NetWorkTask(this, 1125).execute(1125, map, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);
	}

	@Override
	public int getId() {
		return 2111;
	}

	/** Opened from a push: back goes on to the main screen, as the title bar's button does. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() does not consume the key: super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && "push1".equals(push)) {
			ActivityTools.goNextActivityInNewTask(this, MainFragmentActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response counts as a network failure, and this is the only case that shows a
		// toast.
		if (response == null) {
			showToast("网络错误!");
			return;
		}
		try {
			JSONObject jsObject = new JSONObject(response.toString());
			// Any status other than "1001" returns quietly and leaves all views empty.
			if (!"1001".equals(jsObject.getString("status"))) {
				return;
			}
			// The "info" field is itself a JSON string handed to Gson, and the shown fields sit
			// one level deeper, under info.getInfo().
			Particulars_info info = new Gson().fromJson(jsObject.getString("info"), Particulars_info.class);
			tv_title.setText(info.getInfo().getTitle());
			tv_time.setText(info.getInfo().getStart_date());
			ImageLoader.getInstance().displayImage(info.getInfo().getImg(), iv_img,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
			// The body arrives Base64 encoded and is decoded before loading with an about:blank
			// base; an empty body leaves the WebView untouched.
			if (!TextUtils.isEmpty(info.getInfo().getHtml())) {
				webView.loadDataWithBaseURL("about:blank", FileUtil.getFromBASE64(info.getInfo().getHtml()),
						"text/html", "utf-8", null);
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks status or info, is only logged, and the
			// screen stays as it was.
			e.printStackTrace();
		}
	}
}
