/*
 * Keeps a single voice player in the static Configs.mediaPlayer. playSound always stops and
 * releases the previous player first, so at most one plays at a time. prepare is synchronous, so
 * playSound blocks the calling thread while a remote url loads. Failures are only printed.
 */
package com.melbetor.jwzt.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evnovik.hbdt.Configs;

/** Plays one voice post at a time; the player is kept in Configs.mediaPlayer, which the live screens stop. */
public class MediaManagerUtils {

	/** Plays the url (or file path), stopping what played before; listener is told when it ends. */
	public static void playSound(String url, MediaPlayer.OnCompletionListener listener) {
		stop();
		MediaPlayer player = new MediaPlayer();
		// Stored before setDataSource so that stop can still release it if preparation throws.
		Configs.mediaPlayer = player;
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(listener);
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false after reset means MediaPlayer also calls the completion
				// listener, so callers are told of the end on errors too.
				mp.reset();
				return false;
			}
		});
		try {
			player.setDataSource(url);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isplay() {
		return Configs.mediaPlayer != null && Configs.mediaPlayer.isPlaying();
	}

	public static void stop() {
		if (Configs.mediaPlayer != null) {
			// stop is called only while playing. release then frees the native player, and the
			// field is cleared so isplay reports false.
			if (Configs.mediaPlayer.isPlaying()) {
				Configs.mediaPlayer.stop();
			}
			Configs.mediaPlayer.release();
			Configs.mediaPlayer = null;
		}
	}
}
