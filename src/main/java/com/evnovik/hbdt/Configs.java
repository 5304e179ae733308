package com.evnovik.hbdt;

import android.media.MediaPlayer;
import android.os.Environment;

import com.evnovik.hbdt.activity.PlayMusicInterface;
import com.evnovik.hbdt.net.UrlStrings;

import java.io.File;

/**
 * Process-wide settings and shared state of the app.
 */
public class Configs {

	/**
	 * The main screen's player controls (play, pause, live), set by the tab fragments when they
	 * attach; null until then.
	 */
	public static PlayMusicInterface mPlayMusicInterface;

	/**
	 * The player of a clip playing in the live room, stopped when the live screens close; null
	 * when none is playing.
	 */
	public static MediaPlayer mediaPlayer;

	/**
	 * Path of the video just recorded for a live-room post, or null/"" when there is none.
	 */
	public static String videoPath;

	/**
	 * Folder where the live-room attachments are packed before upload.
	 */
	public static String FileCache_imgs = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "hbdt" + File.separator + "imgs";

	/**
	 * Upload address of live-room posts; the parameters follow as path segments
	 * ("/id/…/level/…/desc/…/area/…/u_id/…/a_id/…/type/N").
	 */
	public static String uploadUrl = UrlStrings.URL + "web/index.php/mobileapi/newslive/upload";
}
