/**
 * Stand-in for xUtils' RequestCallBack (xUtils is not served by any registry): the callback of an
 * HttpUtils request, called on the main looper. onLoading reports the upload of the body
 * (isUploading true) and then the reply (isUploading false), at most once a second and once at
 * the end of each.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks xUtils' onCancelled callback.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
