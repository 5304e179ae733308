/*
 * Passes one int, the current voice value, to a listener.
 */
package com.melbetor.jwzt.huifuinterface;

public interface VolumeListener {
	public void onCurrentVoice(int currentVoice);
}
