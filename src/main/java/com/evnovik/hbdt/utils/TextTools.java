/*
 * Validates a typed mobile number with one precompiled regular expression that must match the
 * whole string.
 */
package com.evnovik.hbdt.utils;

import java.util.regex.Pattern;

/**
 * Checks on text the user typed.
 */
public class TextTools {

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True when text is a mobile phone number such as "13812345678". Spaces around it are not
	 * allowed; callers trim first.
	 */
	public static boolean isMobileNum(String text) {
		// For example, "12812345678" fails on its second digit and "1381234567" fails on its
		// length of 10; null gives false.
		return text != null && MOBILE.matcher(text).matches();
	}
}
