/*
 * One no-argument callback, refreshChat, for the implementer to act on.
 */
package com.melbetor.jwzt.huifuinterface;

public interface RefreshChatInterface {
	public void refreshChat();
}
