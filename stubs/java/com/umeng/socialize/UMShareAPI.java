/**
 * Stand-in for Umeng's share SDK UMShareAPI (not served by any registry). It answers as a phone
 * on which none of the platform apps is installed: getPlatformInfo (third-party sign-in) reports,
 * on the main looper, onStart and then onError with a Throwable saying the app is not installed;
 * it never hands out an account. onActivityResult has no platform reply to deliver.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	/** The action code Umeng passes to UMAuthListener for a user-info request. */
	private static final int ACTION_GETINFO = 2;

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Asks the platform app for the user's profile: it is not installed, so this fails. */
	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		final String name = platform == null ? "" : platform.toSnsPlatform().mShowWord;
		// The activity is never used here; Umeng's SDK opens the platform app's authorization
		// screen from it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(platform, ACTION_GETINFO,
						new IllegalStateException(name + " 没有安装应用 (app not installed)"));
			}
		});
	}

	/** A platform app would answer here; none is installed, so there is nothing to deliver. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
