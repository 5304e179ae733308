/*
 * Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves. Its key
 * authorization is a licence server's answer: this stand-in always refuses it (onAuthResult with a
 * non-zero status) and the engine's start fails; the unauthorised engine navigates nothing, so
 * launchNavigator never calls onJumpToNavigator. initEngine also gives the voice player
 * (comapi.tts) the application to speak through.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	/** The status of a refused key (not 0). */
	private static final int AUTH_REFUSED = 101;
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** The application that initEngine was given, or null. */
	public static Context context() {
		return context;
	}

	public void initEngine(Activity activity, String sdcardDir,
			final BNaviEngineManager.NaviEngineInitListener engineListener, final LBSAuthManagerListener authListener) {
		context = activity.getApplicationContext();
		engineListener.engineInitStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				authListener.onAuthResult(AUTH_REFUSED, "key is not authorized");
				engineListener.engineInitFail();
			}
		});
	}

	/** Not authorized: nothing is navigated. Returns false. */
	public boolean launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean gps,
			int strategy, OnStartNavigationListener listener) {
		return false;
	}
}
