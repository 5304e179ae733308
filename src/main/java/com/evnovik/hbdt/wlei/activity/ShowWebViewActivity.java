/*
 * Shows a web page passed in through Intent extras inside a WebView, with a title bar, a back
 * button (fanhui) and a share button. onCreate reads the extras and configures the WebView. When
 * the "bool" extra is true or absent it allows zoom and free rotation; otherwise it turns off
 * caching and locks portrait. It then loads the "url" extra and, when "newsid" is also present,
 * starts ContentAsync to send the article fields to the server. Tapping share stores the title and
 * URL in the mShare fields and opens a share board, whose callback reads those fields to share the
 * link to the chosen platform.
 */
package com.evnovik.hbdt.wlei.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.FileUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;

public class ShowWebViewActivity extends Activity implements
		android.view.View.OnClickListener {
	WebView webView;
	ImageButton fanhui;
	TextView text_title;
	private NetWorkConnector connector;
	/**
	 * Filled only by the WebChromeClient below, which is attached only when no "title" extra was
	 * given; otherwise it stays empty and onClick falls back to the extra.
	 */
	public String title = "";
	ImageView btn_share;
	/**
	 * Starts as the "url" extra, but ContentAsync replaces it in the background with its Base64
	 * form, so later reads may see the encoded text.
	 */
	public String url;
	public String type;
	public String newsid;
	public String time;
	public String author;
	public String source;
	public String newsTitle;
	/**
	 * Written by setShareContent and read by shareBoardlistener when the user picks a platform.
	 */
	private String mShareTargetUrl;
	private String mShareTitle;
	private String mShareContent;
	private String mShareImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default rotation for the page; the "bool" branch below may replace it with portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//设置横竖屏
		setContentView(R.layout.activity_assist_webview);
		webView = (WebView) findViewById(R.id.wb_show);
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_share = (ImageView) findViewById(R.id.imageview_share);
		// This local shadows the title field, so the field keeps its empty value here.
		String title = getIntent().getStringExtra("title");// 获取传递的标题
		connector = NetWorkConnector.getNetWorkConnector(ShowWebViewActivity.this);
		// 当WebActivity打开一个新页面时，将当前页面的标题显示在浏览器的顶部
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				text_title.setText(title);
				ShowWebViewActivity.this.title = title;
			}
		};
		// With a title extra the share button is shown at once. Without one, the page's own title
		// fills the bar and the button waits for the newsid check below.
		if (title != null && !title.equals("")) {
			text_title.setText(title);
			btn_share.setVisibility(View.VISIBLE);
		} else {
			text_title.setText("详情");
			webView.setWebChromeClient(wvcc);
		}
		btn_share.setOnClickListener(this);
		fanhui.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);// 启用JavaScript
		webView.getSettings().setLoadWithOverviewMode(true);
		// 启用DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		// 设置默认的编码格式，防止乱码
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		// A missing "bool" extra counts as true, so callers get the zoomable, rotatable setup
		// unless they pass false.
		if (getIntent().getBooleanExtra("bool", true)) {
			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(true);// 支持缩放
			settings.setBuiltInZoomControls(true);// 启用内置缩放
			settings.setDisplayZoomControls(false);// 隐藏缩放按钮
			// 设置webview推荐使用的窗口，使html界面自适应屏幕
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);

			// SINGLE_COLUMN reflows page content to fit the screen width, working with the
			// wide-viewport and overview settings above.
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			// 不使用缓存，固定竖屏
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置横竖屏
		}
		Intent intnet = getIntent();
		newsid = intnet.getStringExtra("newsid");// id
		newsTitle = intnet.getStringExtra("title");// 标题
		time = intnet.getStringExtra("time");// 时间
		url = intnet.getStringExtra("url");// 链接
		author = intnet.getStringExtra("author");// 作者
		source = intnet.getStringExtra("source");// 来源
		type = intnet.getStringExtra("type");// 类型

		webView.loadUrl(intnet.getStringExtra("url"));
		// 如果页面中链接，如果希望点击链接继续在当前browser中响应
		webView.setWebViewClient(new MyWebViewClient());
		Intent intent = new Intent();

		// Any receiver registered for this action string gets the broadcast, fired each time the
		// page opens.
		intent.setAction("关闭图片展示");

		this.sendBroadcast(intent);

		// Both the id and the link must be present; the link is what ContentAsync encodes as
		// json_url.
		if (newsid != null && intnet.getStringExtra("url") != null) {// 获取内容详情
			btn_share.setVisibility(View.VISIBLE);
			new ContentAsync().execute(intnet.getStringExtra("url"));// 请求详情
		}
	}

	/**
	 * The board opens before the content fields are set. This is harmless because they are only
	 * read when a platform is tapped. Any exception is printed and the share is dropped.
	 */
	private void shareAritcle(String title, String tUrl) {
		try {

			setSharePlatform();
			setShareContent(title, tUrl);

			new ShareAsync().execute(tUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the calling thread and returns the response text, or null when the connector returns
	 * nothing.
	 */
	private String getHttp(String url) {
		String jUrl = FileUtil.setBase64(url);
		String requestUrl = UrlStrings.getUrl(1201) + "&json_url=" + jUrl;
		Object object = connector.requestData(1201, 0,
				requestUrl, null);
		if (object != null) {
			return object.toString();
		}
		return null;
	}

	private void setSharePlatform() {
		new ShareAction(this)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE).setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();

	}

	/**
	 * Encodes the link with NO_WRAP Base64 so no line breaks enter the query. For example, "a"
	 * becomes "YQ==". If encoding throws, jUrl stays null and the text "null" is appended.
	 */
	class ShareAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			Object object = null;
			NetWorkConnector connector = NetWorkConnector
					.getNetWorkConnector(ShowWebViewActivity.this);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String jUrl = null;
			try {
				byte[] encode = Base64.encode(url[0].getBytes(),
						Base64.NO_WRAP);
				jUrl = new String(encode);
			} catch (Exception e) {
			}
			String requestUrl = UrlStrings.getUrl(1201) + "&json_url="
					+ jUrl;
			object = connector.requestData(1201, 0, requestUrl,
					hashMap);
			if (object != null) {
				return object.toString();
			}
			return null;
		}

	}

	/**
	 * The share body is set to the link itself, so mShareContent always equals mShareTargetUrl.
	 */
	private void setShareContent(String title, String targetUrl) {
		mShareTargetUrl = targetUrl;
		mShareTitle = title;
		mShareContent = targetUrl;
	}

	/**
	 * Only a successful share shows a toast; start, error and cancel are just logged under
	 * "umeng_tool".
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ShowWebViewActivity.this, "分享成功", Toast.LENGTH_LONG)
					.show();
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
	 * Each listed platform gets the same stored link, title and body, with "" as the third
	 * argument. Any platform not listed here sends nothing.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(ShowWebViewActivity.this,
						mShareTargetUrl, "", mShareTitle, mShareContent,
						SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(ShowWebViewActivity.this,
						mShareTargetUrl, "", mShareTitle, mShareContent,
						SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(ShowWebViewActivity.this,
						mShareTargetUrl, "", mShareTitle, mShareContent,
						SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(ShowWebViewActivity.this,
						mShareTargetUrl, "", mShareTitle, mShareContent,
						SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(ShowWebViewActivity.this,
						mShareTargetUrl, "", mShareTitle, mShareContent,SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from apps opened by the share SDK so that its callbacks, such as
		// shareListener, can fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View arg0) {

		// fanhui steps back through the WebView history first. Only when there is none does it
		// destroy the WebView and close the page.
		if (arg0.getId() == fanhui.getId()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				webView.destroy();

				this.finish();
			}
		} else if (btn_share.getId() == arg0.getId()) {
			// The title reported by the page wins over the "title" extra when both exist.
			if (title != null && !title.isEmpty()) {
				shareAritcle(title, getIntent().getStringExtra("url"));
			} else {
				shareAritcle(getIntent().getStringExtra("title"), getIntent()
						.getStringExtra("url"));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeated key events. Unlike fanhui, the back key never
		// steps through WebView history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setDisplayZoomControls(false);
			// The WebView is hidden and detached now, then destroyed and the activity finished
			// after 1500 ms. Returning true stops the default back handling in the meantime.
			webView.setVisibility(View.GONE);
			ViewGroup view = (ViewGroup) getWindow().getDecorView();
			view.removeView(webView);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					webView.destroy();

					ShowWebViewActivity.this.finish();

				}
			}, 1500);
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	class ContentAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... str) {
			Object object = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Only checks that an argument exists; the link encoded below comes from the url
			// field, not from str[0].
			if (str == null || str.length == 0) {
				return null;
			}

			if (url != null) {
				try {
					byte[] encode = Base64.encode(url.getBytes(),
							Base64.NO_WRAP);
					url = new String(encode);
				} catch (Exception e) {
				}
			}

			// Values are joined without URL escaping, and a null extra appears as the text "null".
			// For example, a newsid of 7 with no author gives "...&newsid=7...&author=null...".
			String requestUrl = UrlStrings.getUrl(1206) + "&newsid=" + newsid
					+ "&title=" + newsTitle + "&time=" + time + "&json_url="
					+ url + "&author=" + author + "&source=" + source;
			if (StringUtils.isEmpty(requestUrl)) {
				Toast.makeText(ShowWebViewActivity.this, "访问服务器地址错误",
						Toast.LENGTH_SHORT).show();
				return null;
			}
			object = connector.requestData(1206, 0, requestUrl,
					hashMap);

			if (object != null) {
				return object.toString();
			}
			return null;
		}
	}

	/**
	 * Every link is loaded into this same WebView and reported as handled, so navigation never
	 * leaves this activity.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return true;
		}
	}

	/**
	 * Downloads are not saved here. The link is handed to whichever app handles ACTION_VIEW for
	 * it, and the MIME type and length are ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String arg1, String content,
				String arg3, long arg4) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}

	}

}
