/**
 * Stand-in for JPush's JPushInterface (the JPush SDK is not served by any registry). It answers
 * as a phone without the push service: nothing is registered, no message ever arrives, and
 * getRegistrationID returns "" (no id). The ACTION_* / EXTRA_* names are the broadcast actions and
 * extras a push receiver (receiver/MyReceiver) reads; a manifest that declares the receiver uses
 * these action strings in its intent filter.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private JPushInterface() {
	}

	/** The push registration id: there is no push service, so there is none (""). */
	public static String getRegistrationID(Context context) {
		return "";
	}

	/** Push statistics for a shown screen: none are kept. */
	public static void onResume(Context context) {
	}

	/** Push statistics for a hidden screen: none are kept. */
	public static void onPause(Context context) {
	}
}
