/* Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves: who speaks for the navigator. */
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {
	private static IBNTTSPlayerListener listener;

	public static void setTTSPlayerListener(IBNTTSPlayerListener l) {
		// The listener is only stored, and nothing here ever calls it.
		listener = l;
	}
}
