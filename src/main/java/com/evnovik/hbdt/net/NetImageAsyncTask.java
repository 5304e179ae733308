/*
 * Downloads one image with HTTP GET in the background and hands the decoded Bitmap to a
 * BitmapGetCallback on the UI thread. onPreExecute checks connectivity and sets isConnected, which
 * doInBackground reads first. No connection, an empty parameter, a malformed URL, a non-200 status
 * or an I/O error all yield null. onPostExecute logs the null case with the stored url, then calls
 * the callback either way.
 */
package com.evnovik.hbdt.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.evnovik.hbdt.utils.LogUtils;
import com.evnovik.hbdt.utils.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 自定义异步方法类
 */
public class NetImageAsyncTask
		extends
		AsyncTask<String, Void, Bitmap/*
									 * AsyncTask <Params, Progress,
									 * Result>
									 */> {
	private final String TAG="MyAsyncTask";
	private Context context;
	private View loading;
	private boolean showLoading;
	private BitmapGetCallback callback;
	private boolean isConnected;
	private AnimationDrawable loadingAnimation;
	private Dialog pd;
	private String url;

	public NetImageAsyncTask(Context context, BitmapGetCallback callback) {
		super();
		this.context=context;
		this.callback = callback;
		// Stays false unless onPreExecute finds a network, so a task run without one returns null.
		this.isConnected = false;
	}
	/** 在后台操作前调用 **/
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (NetUtil.checkNet(context)) {
			isConnected = true;
		}
	}
	/** 后台操作 **/
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bm = null;

		if (!isConnected) {
			LogUtils.logV(TAG, "网络无连接");
			return bm;
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (params == null || params.length < 1 || params[0] == null
				|| params[0].length() == 0) {
			LogUtils.logW(TAG, "MyAsyncTask 接受到的是空参数");
			return bm;
		}
		HttpGet get = new HttpGet();

		url = params[0];
		if (TextUtils.isEmpty(url)) {
			LogUtils.logW(this, "访问图片的地址为空" + "  -->" + url);
		} else {
			if (!url.startsWith("http://"))
				url = "http://" + url;
			// URI.create throws IllegalArgumentException on a malformed URL; the result then
			// stays null.
			try {
				get.setURI(URI.create(url));// 获取uri
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return bm;
			}

			try {
				// 请求获取数据
				HttpResponse response = httpClient.execute(get);

				// Any other status leaves bm null without logging here; onPostExecute logs it.
				if (response.getStatusLine().getStatusCode() == 200) {
					// 准备开始下载
					InputStream in = response.getEntity().getContent();
					if (in != null) {
						// decodeStream returns null when the bytes are not a decodable image,
						// which also reaches the callback as null.
						bm = BitmapFactory.decodeStream(in);							
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return bm;
	}

	/** 在后台操作结束后调用 **/
	@Override
	protected void onPostExecute(Bitmap result) {
		if(result==null){
			LogUtils.logE(this,"无法获取网络图片,通过URL :\u3000" + url);
		}
	
		// The callback also gets null on failure, so handlers must check the bitmap.
		if (callback != null)
			callback.handle(result);
	}
}
