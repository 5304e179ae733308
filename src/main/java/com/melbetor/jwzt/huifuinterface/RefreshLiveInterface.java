/*
 * One no-argument callback, refreshLive, for the implementer to act on.
 */
package com.melbetor.jwzt.huifuinterface;

public interface RefreshLiveInterface {
	public void refreshLive();
}
