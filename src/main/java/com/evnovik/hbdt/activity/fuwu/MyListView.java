/*
 * Adds no behaviour of its own: each of the three standard view constructors passes straight to
 * the parent list, so layouts that inflate this name get that list unchanged.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The place-detail screen's lists: the app's full-height list (view.MyListView) under the name
 * that screen uses.
 */
public class MyListView extends com.evnovik.hbdt.view.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
