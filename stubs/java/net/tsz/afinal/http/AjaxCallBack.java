/**
 * Stand-in for afinal's AjaxCallBack (the afinal library is not served by any registry): the
 * result callback of a FinalHttp request. Every method is called on the main looper. T is String
 * for get/post (callers typed Object receive the String) and File for download.
 * onLoading(count, current) reports the reply's bytes (count = total, or -1 if unknown) at most
 * once a second, and once more when the transfer ends.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param t       the cause (an org.apache.http.client.HttpResponseException for an HTTP error)
	 * @param errorNo the HTTP status code, or 0 when no reply came (I/O error, timeout)
	 * @param strMsg  a readable message
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
