/*
 * Watches vertical scroll changes and calls the one registered listener each time the position
 * arrives exactly at 0 from below it.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled back up to the top (the
 * services page then reloads its banner).
 */
public class MyScrollView extends ScrollView {

	/** Told when the view comes back to the top. */
	public interface OnScrollTopListener {
		void OnScrollTop();
	}

	private OnScrollTopListener onScrollTopListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept; passing null removes it.
	 */
	public void setOnScrollTopListener(OnScrollTopListener listener) {
		this.onScrollTopListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Checking oldt > 0 fires only on arrival at the top. A move from 40 to 0 fires, and
		// further changes while at 0 do not.
		if (t == 0 && oldt > 0 && onScrollTopListener != null) {
			onScrollTopListener.OnScrollTop();
		}
	}
}
