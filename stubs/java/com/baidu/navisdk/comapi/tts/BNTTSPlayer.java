/*
 * Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves: its voice
 * player, speaking through the platform's TextToSpeech (in the application initEngine was given).
 * Texts may be given on any thread; they are spoken in turn on the main thread once the engine is
 * ready.
 */
package com.baidu.navisdk.comapi.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.baidu.navisdk.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

public class BNTTSPlayer {
	public static final int PLAYER_STATE_ERROR = -1;
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final List<String> pending = new ArrayList<String>();
	private static TextToSpeech tts;
	private static boolean ready;

	/** Starts the engine (on the main thread). */
	public static void initPlayer() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final Context context = BaiduNaviManager.context();
				if (tts != null || context == null) {
					return;
				}
				tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						ready = status == TextToSpeech.SUCCESS;
						speakPending();
					}
				});
			}
		});
	}

	private static void speakPending() {
		if (!ready) {
			return;
		}
		for (String text : pending) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
		pending.clear();
	}

	/** Queues the text; 0, or -1 when there is no engine to speak it. */
	public static int playTTSText(final String text, int type) {
		if (BaiduNaviManager.context() == null) {
			return -1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				pending.add(text);
				speakPending();
			}
		});
		return 0;
	}

	public static int getTTSState() {
		if (tts == null || !ready) {
			return PLAYER_STATE_ERROR;
		}
		return tts.isSpeaking() ? PLAYER_STATE_PLAYING : PLAYER_STATE_IDLE;
	}
}
