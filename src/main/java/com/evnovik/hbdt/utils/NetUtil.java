/*
 * Answers connectivity questions from ConnectivityManager's active network. A null context, a
 * missing service or no active network all count as not connected.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetUtil {

	/**
	 * True when some network is connected, whatever its kind.
	 */
	public static boolean checkNet(Context context) {
		// activeNetwork returns null in every failure case, so each check needs only this one null
		// test.
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * True when the connected network is Wi-Fi (so media may play without using mobile data).
	 */
	public static boolean IsNetWIFI(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A connected network of any type other than Wi-Fi, such as mobile, gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}
}
