/*
 * Passes drawable-resource decoding through to BitmapUtils.readBitMap, so both classes give the
 * same bitmap for a resource.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Reads drawable resources as bitmaps (the share screens' thumbnails).
 */
public class BitmapUtil {

	/**
	 * Decodes the drawable resource resId; see BitmapUtils.readBitMap.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapUtils.readBitMap(context, resId);
	}
}
