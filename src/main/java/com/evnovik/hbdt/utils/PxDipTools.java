/*
 * Converts dp to pixels by multiplying by the screen density. Adding 0.5 before the int cast
 * rounds positive results, e.g. 3 dp at 1.5 gives 4.5 + 0.5, which becomes 5.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class PxDipTools {

	/**
	 * Converts dpValue dp to pixels for this screen, rounded, e.g. 25 dp on a density 2.0 screen
	 * is 50 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
