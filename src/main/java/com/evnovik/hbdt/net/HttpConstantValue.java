/*
 * Shared timeouts in milliseconds, a preference name for cookies, the charset name, and
 * request-type codes.
 */
package com.evnovik.hbdt.net;

public abstract class HttpConstantValue {

	public static final int READ_TIMEOUT = 20 * 1000;
	public static final int CONNECT_TIMEOUT = 5 * 1000;
	public static final String sp_cookie = "cookie_container";
	public static final String UTF_8 = "UTF-8";

	public static final int TYPE_GET = 0;// GET请求
	public static final int TYPE_POST = 1;// POST请求

}
