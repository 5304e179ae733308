/*
 * Integer status codes for request outcomes: success, failure, duplicate request, expired
 * credential.
 */
package com.evnovik.hbdt.net;

public abstract class MsgStatus {

	public static final int SUCCESS = 1001;// 请求成功
	public static final int FAIL = 1002;// 请求失败
	public static final int DUPLICATE = 1003;// 重复请求
	public static final int EXPIRED = 1004;// 凭证过期

}
