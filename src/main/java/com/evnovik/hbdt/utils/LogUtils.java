/*
 * Static logging helpers that tag each Android Log message with the simple class name of the
 * passed object, all gated by the DEBUG constant; logD drops its message.
 */
package com.evnovik.hbdt.utils;

import android.util.Log;

public class LogUtils {
	private static final boolean DEBUG = true;

	public static void logI(Object obj, String info) {
		if (DEBUG) {
			// obj must be non-null because its class supplies the tag.
			Log.i(obj.getClass().getSimpleName(), info);
		}
	}

	public static void logV(Object obj, String info) {
		if (DEBUG) {
			Log.v(obj.getClass().getSimpleName(), info);
		}
	}

	public static void logE(Object obj, String info) {
		if (DEBUG) {
			Log.e(obj.getClass().getSimpleName(), info);
		}
	}

	public static void logD(Object obj, String info) {
	}

	public static void logW(Object obj, String info) {
		if (DEBUG) {
			Log.w(obj.getClass().getSimpleName(), info);
		}
	}
}
