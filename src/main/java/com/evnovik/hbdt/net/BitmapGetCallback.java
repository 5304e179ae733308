/*
 * Receives the bitmap fetched by NetImageAsyncTask, or null on failure.
 */
package com.evnovik.hbdt.net;

import android.graphics.Bitmap;

/**
 * 获取一张bitmap进行回调
 */
public interface BitmapGetCallback {
		public void handle(Bitmap icon);
}
