/**
 * Stand-in for xUtils' HttpRequest (xUtils is not served by any registry): only its HttpMethod
 * names are used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
