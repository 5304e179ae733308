/*
 * A plain holder for a photo's bitmap, its file path and a selected flag. The flag can be set but
 * has no getter here.
 */
package com.melbetor.jwzt.xiangce;

import android.graphics.Bitmap;

/** A picked or taken photo: the bitmap, its saved file and whether it is selected. */
public class ItemImage {

	private Bitmap bitmap;
	private String filepath;
	private boolean result;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
