/*
 * Downloads one picture with BitmapUtils.returnBitMap on a background thread, then sets it on the
 * ImageView given at construction, on the main thread.
 */
package com.evnovik.hbdt.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one picture from a URL off the main thread and shows it in an ImageView. The live lists
 * keep the running one in ZbListAdapter.asyncLoader and cancel it when they reload.
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

	private final ImageView imageView;

	public AsyncImageLoader(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL is used. A missing or null one gives null, which onPostExecute leaves
		// unshown.
		if (urls == null || urls.length == 0 || urls[0] == null) {
			return null;
		}
		return BitmapUtils.returnBitMap(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (!isCancelled() && bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
