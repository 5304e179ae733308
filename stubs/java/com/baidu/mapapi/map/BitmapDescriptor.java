/* Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a marker's picture (a resource id or a bitmap). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final int resId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	ImageView newView(Context context) {
		ImageView view = new ImageView(context);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(resId);
		}
		return view;
	}
}
