/*
 * Fetches an HTML page from the server and shows it in a WebView. onCreate sends request 4060 with
 * no parameters. When status is "1001", onNetWorkResponse decodes the data field with
 * FileUtil.getFromBASE64 and loads the result. The back button steps back through the WebView
 * history before closing the screen. Page analytics start in onResume and end in onDestroy.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NewXianXingActivity extends Activity implements INetWorkCallBack {

	private WebView web;
	private ImageButton fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianxing);
		web = (WebView) findViewById(R.id.webview);
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		// The response arrives in onNetWorkResponse below; until then the WebView stays empty.
		new NetWorkTask(this, this).execute(4060, null, 0);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back first walks the WebView's own history and closes the screen only when there
				// is nothing to go back to.
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 页面统计代码
		MobclickAgent.onPageStart("限行页面");
		MobclickAgent.onResume(this);
	   
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面统计代码
		MobclickAgent.onPageEnd("限行页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result.toString());
				// status is compared as a string. Any other value leaves the page blank, and so
				// does a missing key, because getString throws into the catch below.
				if (obj.getString("status") != null
						&& ("1001").equals(obj.getString("status"))) {
					String html = obj.getString("data");
					html = FileUtil.getFromBASE64(html);
					WebSettings webSettings = web.getSettings();  
					// Script is enabled before loading, so scripts in the decoded page can run.
					// The single-column layout fits the content to the view's width.
					webSettings.setJavaScriptEnabled(true);
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					web.setVerticalScrollBarEnabled(false);
					web.setVerticalScrollbarOverlay(false);
					web.setHorizontalScrollBarEnabled(false);
					web.setHorizontalScrollbarOverlay(false);
					// The decoded page is loaded as UTF-8 HTML, and relative links in it resolve
					// against about:blank.
					web.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8",null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
