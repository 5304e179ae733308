/**
 * Stand-in for Umeng's share SDK log helper (not served by any registry): writes to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	private Log() {
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
