/*
 * Callback receiving a network result as an integer code plus payload.
 */
package com.evnovik.hbdt.net;

public interface INetWorkCallBack {
	/***
	 * 回调网络请求返回的结果
	 */
	public void onNetWorkResponse(int what, Object obj);

}
