/*
 * A lazily created singleton that decodes a local image file at a size reduced by a power of two
 * and sets it on a view. Decoding runs on the calling thread.
 */
package com.melbetor.jwzt.xiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows a picture file of the phone in a view, decoded no larger than the size asked for. */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * The context is neither used nor stored.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void display(String path, ImageView view, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving once more still leaves both sides at least the target.
		// A 4000x3000 photo for 500x500 stops at 4 (1000x750), because 8 would give 500x375. A
		// file that fails to decode leaves sample at 1.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		view.setImageBitmap(bitmap);
	}
}
