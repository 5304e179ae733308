/**
 * Stand-in for xUtils' ResponseInfo (xUtils is not served by any registry): a successful reply of
 * HttpUtils; result holds the reply text.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/**
	 * xUtils' ResponseInfo also gives statusCode; only result here.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
