/*
 * Declares a three-state scroll type and a listener interface for a horizontal scroll view. The
 * view itself only passes its constructors through and keeps no listener or scroll state.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The help board's sideways scrolling strip, with the types its screen uses to follow the
 * strip's scroll state.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

	/** How the strip is moving. */
	public enum ScrollType {
		/** Not moving. */
		IDLE,
		/** Dragged by a finger. */
		TOUCH_SCROLL,
		/** Still gliding after the finger let go. */
		FLING
	}

	/** Follows the strip's scroll state. */
	public interface ScrollViewListener {
		/**
		 * Receives one of the three ScrollType values.
		 */
		void onScrollChanged(ScrollType scrollType);
	}

	public ScrollListenerHorizontalScrollView(Context context) {
		super(context);
	}

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
