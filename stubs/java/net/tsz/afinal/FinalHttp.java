/**
 * Stand-in for afinal's FinalHttp (the afinal library is not served by any registry): a small
 * asynchronous HTTP client. get/post/download run on a background thread through
 * {@link HttpHandler} (java.net.HttpURLConnection) and report to the AjaxCallBack on the main
 * looper, as afinal does. A post sends its AjaxParams form-urlencoded UTF-8, or multipart/form-data
 * once a File is among them. The timeout (connect and read) is 10 s unless configTimeout sets
 * another. No cookies are kept.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {
	private int timeout = 10 * 1000;

	public FinalHttp() {
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET; onSuccess receives the reply text. */
	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send("GET", url, null, callBack);
	}

	/** POST of the params; onSuccess receives the reply text. */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params, callBack);
	}

	/**
	 * GET of url (with the params as its query string) into the file at target; onSuccess receives
	 * that File. With isResume an existing file is continued where it ends.
	 */
	public HttpHandler<File> download(String url, AjaxParams params, String target, boolean isResume,
			AjaxCallBack<File> callBack) {
		String query = params == null ? "" : params.toString();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return new HttpHandler<File>("GET", url, null, timeout, new File(target), isResume, callBack).start();
	}

	private <T> void send(String method, String url, AjaxParams params, AjaxCallBack<T> callBack) {
		new HttpHandler<T>(method, url, params, timeout, null, false, callBack).start();
	}
}
