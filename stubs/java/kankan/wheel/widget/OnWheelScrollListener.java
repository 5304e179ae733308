/**
 * Stand-in for android-wheel's OnWheelScrollListener (v2 API, not served by any registry): told
 * when the user starts and stops turning a WheelView (drag, fling or tap on a neighbouring item).
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
