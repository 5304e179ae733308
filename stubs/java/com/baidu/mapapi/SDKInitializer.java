/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: the SDK's start; the stand-in needs none. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Does nothing; the real SDK must run this before any map view is made.
	 */
	public static void initialize(Context context) {
	}
}
