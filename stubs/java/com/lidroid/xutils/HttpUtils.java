/**
 * Stand-in for xUtils' HttpUtils (xUtils is not served by any registry): send() does real HTTP
 * through the afinal stand-in's HttpHandler (java.net.HttpURLConnection on a background thread)
 * and reports to the RequestCallBack on the main looper: onStart, upload and reply progress,
 * onSuccess with the reply text for status 200, onFailure otherwise (HttpException carrying the
 * status, or 0 when no reply came). A POST sends the RequestParams as its body; a GET sends none.
 * The timeout is 15 s, as xUtils' default. No cookies are kept.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;

	public HttpUtils() {
	}

	/**
	 * Returns nothing; xUtils' send returns an HttpHandler through which the request can be
	 * cancelled.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		AjaxParams body = new AjaxParams();
		if (params != null) {
			for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
				try {
					body.put(e.getKey(), e.getValue());
				} catch (final FileNotFoundException ex) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(ex), ex.getMessage());
						}
					});
					return;
				}
			}
		}
		AjaxCallBack<Object> ajax = new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				callBack.onLoading(count, current, false);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				callBack.onSuccess(new ResponseInfo<T>((T) t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (t instanceof HttpResponseException) {
					String reason = ((HttpResponseException) t).getReasonPhrase();
					callBack.onFailure(new HttpException(errorNo, reason), reason);
				} else {
					callBack.onFailure(new HttpException(t), strMsg);
				}
			}
		};
		new HttpHandler<Object>(method.name(), url, body, TIMEOUT, null, false, ajax) {
			@Override
			protected void onUploading(long total, long current) {
				callBack.onLoading(total, current, true);
			}
		}.start();
	}
}
