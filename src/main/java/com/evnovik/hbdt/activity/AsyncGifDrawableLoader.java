/*
 * Saves the welcome page's ad picture under a fixed relative folder by reusing
 * AsyncBitmapLoader.download, which writes through a part file and reports failure by returning
 * false.
 */
package com.evnovik.hbdt.activity;

import java.io.File;

/**
 * Downloads the welcome page's ad picture (a GIF or a still image) into the folder the welcome
 * page reads it from on its next start.
 */
public class AsyncGifDrawableLoader {

	/**
	 * The ad cache folder, the same relative path WelcomeActivity opens ("mnt/sdcard/test/"
	 * followed by the file name).
	 */
	public static final String CACHE_DIR = "mnt/sdcard/test/";

	/**
	 * Downloads url into CACHE_DIR under the URL's last path segment, e.g.
	 * "http://host/ad/spring.gif" becomes "mnt/sdcard/test/spring.gif". The file appears only once
	 * it is complete, so a half-done download is never shown; a failed one leaves nothing behind.
	 * Blocks until done, so it must run off the main thread.
	 */
	public static void downloadGif(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		// A URL ending in '/' gives an empty name and is skipped, because there is no file name to
		// save under.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		if (fileName.length() == 0) {
			return;
		}
		AsyncBitmapLoader.download(url, new File(CACHE_DIR, fileName));
	}

}
