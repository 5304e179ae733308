/* Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves: the navigator's voice. */
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
	int playTTSText(String text, int type);

	int getTTSState();

	void phoneCalling();

	void phoneHangUp();
}
