/*
 * Reports whether the device's mobile-data connection is connected, returning false when that
 * connection is down or the device has none.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测移动网络是否已连接
 */
public class WangLuoJianCe {

	private static ConnectivityManager manager;
	private static Boolean ischoose ;
	public static boolean isNetWorkConnectivity(Context context){
	
		ischoose = true;
		// The ConnectivityManager is looked up again on every call and kept in the static field.
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备没有移动网络时 getNetworkInfo 返回 null
		if(mobNetworkInfo != null && mobNetworkInfo.isConnected()){
			ischoose = true;
		}else{
			ischoose = false;
		}
		return ischoose;
	}

}
