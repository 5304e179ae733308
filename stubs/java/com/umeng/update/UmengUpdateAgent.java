/**
 * Stand-in for Umeng's update SDK UmengUpdateAgent (not served by any registry): there is no
 * update service to ask, so a check always finds no newer version and shows nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	/** Checks for a newer version of the app: none is found, so no prompt is shown. */
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check: no update");
	}
}
