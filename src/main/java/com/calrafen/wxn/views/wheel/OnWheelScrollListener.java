/*
 * Callbacks fired when a wheel starts and finishes scrolling.
 */
package com.calrafen.wxn.views.wheel;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
