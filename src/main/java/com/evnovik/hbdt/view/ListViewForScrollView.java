/*
 * Replaces the height spec when measuring, so the list reports the height of all its rows instead
 * of a window's worth. An outer ScrollView then scrolls the rows as part of the page.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed in a ScrollView: it takes the height of all its rows so the ScrollView scrolls the whole page.
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting by 2 keeps the size within the bits a MeasureSpec has for it, since its two top
		// bits carry the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
