/*
 * Formats server post times and clip lengths for display.
 */
package com.melbetor.jwzt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Times of the live room: post times and clip lengths. */
public class TimeUtil {

	/** A time in Unix seconds as "MM-dd HH:mm"; text that is no number is given back as it is. */
	public static String toMDHM(String seconds) {
		try {
			// The seconds are multiplied by 1000 for Date and formatted in the default time zone.
			// A null argument throws NullPointerException, which is not caught here.
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/** A length in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String getTimeSecond(int seconds) {
		// 3725 gives h 1, m 2, s 5, shown as 1:02:05. 125 gives 02:05.
		int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}
}
