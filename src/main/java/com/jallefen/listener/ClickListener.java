/*
 * A single callback for a tap; ImageShowActivity implements it to close itself.
 */
package com.jallefen.listener;

public interface ClickListener {
	public void onclick();
}
