/*
 * Copies the display's current pixel width and height from the resources' DisplayMetrics into a
 * new ScreenHW. The two values swap when the orientation changes.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class DipPixUtils {

	/**
	 * Returns the width and height of the screen in pixels.
	 */
	public static ScreenHW getScreenHW(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenHW hw = new ScreenHW();
		hw.width = metrics.widthPixels;
		hw.height = metrics.heightPixels;
		return hw;
	}
}
