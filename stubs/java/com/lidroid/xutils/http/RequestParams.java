/**
 * Stand-in for xUtils' RequestParams (xUtils is not served by any registry): the body fields of an
 * HttpUtils request, sent as multipart/form-data (the file parts as application/octet-stream).
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	/**
	 * Files only; xUtils also takes text fields, headers and query strings.
	 */
	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
