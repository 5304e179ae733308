/*
 * Reads the device's push-binding flag from the private "hbdt" preferences. The device counts as
 * bound only when both stored ids are non-empty, and a key that was never written counts as
 * unbound.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push-binding state of the device.
 */
public class Utils {

	/**
	 * True when the device is bound to the push service, i.e. the "hbdt" settings hold the push
	 * user id and channel id that the sign-up and login requests then send along.
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		return sp.getString("mobile_user_id", "").length() > 0
				&& sp.getString("mobile_channel_id", "").length() > 0;
	}
}
