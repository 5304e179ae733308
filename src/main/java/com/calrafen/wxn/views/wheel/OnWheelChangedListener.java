/*
 * Callback reporting a wheel's value change from oldValue to newValue.
 */
package com.calrafen.wxn.views.wheel;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
