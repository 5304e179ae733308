/*
 * Builds the path of the app's "hbdt" folder on the external storage root, optionally with a
 * sub-folder, and makes sure the folder exists before returning the path.
 */
package com.evnovik.hbdt.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on the storage card.
 */
public class AppUtils {

	/** The app's folder on the storage card. */
	private static final String APP_DIR = "hbdt";

	/**
	 * Returns the path of the app's cache folder, or of its sub-folder directory when that is not
	 * empty, ending with "/" so a file name can be appended, e.g. getMyCacheDir("") + "12.mp3".
	 * The folder is created when missing.
	 */
	public static String getMyCacheDir(String directory) {
		StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		path.append(File.separator).append(APP_DIR).append(File.separator);
		if (directory != null && directory.length() > 0) {
			path.append(directory);
			// A directory that already ends in the separator gets no second one, so "img" and
			// "img/" both give "<root>/hbdt/img/".
			if (!directory.endsWith(File.separator)) {
				path.append(File.separator);
			}
		}
		File dir = new File(path.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path.toString();
	}
}
