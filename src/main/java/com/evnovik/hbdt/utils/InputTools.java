/*
 * Hides the soft keyboard through InputMethodManager using a view's window token. The Activity
 * variant falls back to the decor view when nothing has focus.
 */
package com.evnovik.hbdt.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class InputTools {

	/**
	 * Hides the keyboard that was opened for the window view belongs to.
	 */
	public static void HideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard of the activity's focused view, if any has it open.
	 */
	public static void HideKeyBroad(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// The decor view belongs to the same window, so its token still identifies the window
			// whose keyboard should close.
			focus = activity.getWindow().getDecorView();
		}
		HideKeyboard(focus);
	}
}
