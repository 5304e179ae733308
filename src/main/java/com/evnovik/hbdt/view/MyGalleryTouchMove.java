/*
 * Gallery subclass with no added behaviour; its three constructors pass straight to Gallery, so it
 * works from code or XML.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyGalleryTouchMove extends Gallery {

	public MyGalleryTouchMove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGalleryTouchMove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGalleryTouchMove(Context context) {
		super(context);
	}
}
