/**
 * Stand-in for Umeng's share SDK (not served by any registry): an image to share, given by URL or
 * path, or by drawable resource id. Only held: nothing is loaded or sent.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
	private int resId;

	public UMImage(Context context, String url) {
		super(url);
	}

	public UMImage(Context context, int resId) {
		super(null);
		this.resId = resId;
	}
}
