/*
 * Writes info log lines tagged by the caller's simple class name, or "L" for null.
 */
package com.calrafen.wxn.commontools;

import android.util.Log;

/**
 * Log helper: the tag is the simple class name of the object that logs.
 */
public class L {

	public static void i(Object who, String msg) {
		Log.i(who == null ? "L" : who.getClass().getSimpleName(), msg);
	}
}
