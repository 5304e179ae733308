/*
 * Starts activities from a target class with optional extras in three ways. One opens on top of
 * the caller's task, one makes the target the root of a task and clears the screens above it, and
 * one starts it for a result that comes back to the calling activity.
 */
package com.evnovik.hbdt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app's screens. A Bundle, when given, goes into the Intent as its extras.
 */
public class ActivityTools {

	public static void goNextActivity(Context context, Class<?> cls) {
		goNextActivity(context, cls, null);
	}

	/**
	 * Opens cls on top of the current task. A context that is no Activity (an adapter's or a
	 * service's) has no task of its own, so the screen then opens in a new one.
	 */
	public static void goNextActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Calling startActivity from a context that is not an Activity throws unless
		// FLAG_ACTIVITY_NEW_TASK is set, so the flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void goNextActivityInNewTask(Context context, Class<?> cls) {
		goNextActivityInNewTask(context, cls, null);
	}

	/**
	 * Opens cls as the root of its task: a copy already running is brought to the front with the
	 * screens above it closed, otherwise it starts in a new task. Callers finish themselves
	 * afterwards.
	 */
	public static void goNextActivityInNewTask(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// NEW_TASK also lets a non-Activity context call this method. CLEAR_TOP closes the screens
		// that sit above an existing instance of cls.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Opens cls for a result; the answer comes back to activity.onActivityResult with requestCode.
	 * The bundle may be null.
	 */
	public static void goNextActivityForResult(Activity activity, Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
