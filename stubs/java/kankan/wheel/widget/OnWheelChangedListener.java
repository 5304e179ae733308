/**
 * Stand-in for android-wheel's OnWheelChangedListener (v2 API, not served by any registry): told
 * each time the current item of a WheelView changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
