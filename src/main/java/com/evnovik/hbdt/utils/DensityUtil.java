/*
 * Converts pixels to dp by dividing by the screen density. Adding 0.5 before the int cast rounds
 * positive values, e.g. 5 px at density 1.5 gives 3.33 + 0.5, which becomes 3.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;

/**
 * Pixel and dp conversions.
 */
public class DensityUtil {

	/**
	 * Converts pxValue pixels to dp for this screen, rounded, e.g. 3 px on a density 3.0 screen
	 * is 1 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
