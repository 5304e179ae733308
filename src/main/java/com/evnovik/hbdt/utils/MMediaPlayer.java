/*
 * Wraps the platform MediaPlayer as a process-wide singleton that is rebuilt after release. It
 * tracks whether a clip has been given, so start() is skipped when none has. Alongside the player
 * it keeps a radio id, a programme id, a flag, and a static title and view shared by every screen.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.io.IOException;

/**
 * The one MediaPlayer of the whole process, shared by the listen, talk-show and article screens
 * so that only one stream plays at a time. Besides the player it remembers what is playing: the
 * radio (list position or a screen's own code) and the name (id) of the programme.
 */
public class MMediaPlayer extends MediaPlayer {

	private static MMediaPlayer instance;

	/** Title of the programme playing, shown by MediaPlayerService in tv_jiemu. */
	public static String jiemu;
	/** The text view that shows the programme playing, or null when no screen shows it. */
	public static TextView tv_jiemu;

	private int radioId = -1;
	private String name;
	private int flag;
	private boolean released;
	/** Whether a clip has been given since the player was made or reset. */
	private boolean loaded;

	private MMediaPlayer() {
		super();
	}

	/**
	 * Returns the shared player, making a new one when there is none yet or the last one was
	 * released.
	 */
	public static synchronized MMediaPlayer getInstace() {
		// A released player can't be reused, so it is replaced rather than returned.
		if (instance == null || instance.released) {
			instance = new MMediaPlayer();
		}
		return instance;
	}

	/**
	 * Same as getInstace(); the context is not needed to make the player.
	 */
	public static MMediaPlayer getInstace(Context context) {
		return getInstace();
	}

	/**
	 * Releases the player; the next getInstace() then makes a fresh one.
	 */
	@Override
	public void release() {
		synchronized (MMediaPlayer.class) {
			// released is set under the same class lock getInstace uses, before super.release. A
			// concurrent getInstace therefore builds a new player instead of handing out the one
			// being released.
			released = true;
			// The singleton is cleared only when it still is this player, so releasing an older
			// player leaves a newer instance in place.
			if (instance == this) {
				instance = null;
			}
		}
		super.release();
	}

	@Override
	public void setDataSource(String path) throws IOException {
		super.setDataSource(path);
		// loaded is set only after super accepts the path; if super throws, loaded keeps its
		// earlier value.
		loaded = true;
	}

	@Override
	public void reset() {
		// loaded is cleared before super.reset, so start() does nothing until the next
		// setDataSource.
		loaded = false;
		super.reset();
	}

	/**
	 * Starts the clip; with none given (e.g. when a finished call resumes "the" player) it does
	 * nothing, as a new platform player does, instead of putting the shared player in its error state.
	 */
	@Override
	public void start() {
		if (loaded) {
			super.start();
		}
	}

	/** Which radio or screen the player is playing for, -1 when none was set. */
	public int getRadioId() {
		return radioId;
	}

	public void setRadioId(int radioId) {
		this.radioId = radioId;
	}

	/** Id of the programme playing, "0" or null when none. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Keeps the music volume the phone had at the last call-state change. */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/** Sets the view that shows the title of the programme playing. */
	public void setTv_jiemu(TextView textView) {
		tv_jiemu = textView;
	}
}
