package com.evnovik.hbdt.activity;

/**
 * The main screen's player controls, which the section fragments get by casting their activity
 * (and share through Configs.mPlayMusicInterface). Playback runs in MediaPlayerService.
 */
public interface PlayMusicInterface {

	/** Pauses what is playing, or resumes what was paused. */
	void playControl();

	/** Whether something is playing (or being prepared to play). */
	boolean isPlaying();

	/** Whether playback is paused. */
	boolean isPause();

	/** Plays item currentMusic of the ListUtils playlist, from currentPosition milliseconds. */
	void play(int currentMusic, int currentPosition);

	/** Plays a live stream; title and name are shown in the playing notification. */
	void playLiving(String url, String title, String name);

	/**
	 * Tells the other section that the playing source changes hands: "bangmang" when the help
	 * section's show is replaced, "bm" when the help section takes over from the listen section.
	 * The section is told once the caller has stored the new source under "where".
	 */
	void changeState(String where, int state);
}
