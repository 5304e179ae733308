/**
 * Stand-in for Umeng's analytics SDK MobclickAgent (not served by any registry): no statistics
 * are collected or sent anywhere; each call is only written to the debug log under the tag
 * "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "onPageEnd " + page);
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	/** Umeng saves its pending data here before the app kills its process; nothing is pending. */
	public static void onKillProcess(Context context) {
		Log.d(TAG, "onKillProcess");
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
