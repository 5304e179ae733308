/*
 * Hashes strings with MD5 into lower-case hex. It also builds request signatures by hashing a
 * fixed prefix followed by the parameter values in sorted key order.
 */
package com.evnovik.hbdt.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 digests and the "hbdtmd5" request signature.
 */
public class MD5 {

	/**
	 * The prefix of every signed text; NetWorkConnector starts its own signatures with the same
	 * one.
	 */
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Returns the MD5 digest of the UTF-8 bytes of str as 32 lower-case hex digits, e.g.
	 * getMD5("") is "d41d8cd98f00b204e9800998ecf8427e". A null str is taken as "".
	 */
	public static String getMD5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// A Java byte is signed and >> keeps the sign, so the mask is needed. Byte 0xA5 is
				// -91, -91 >> 4 is -6, and -6 & 0x0f is 10, giving 'a'; -91 & 0x0f is 5, so the
				// pair is "a5".
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so neither catch is expected to run;
			// each rethrows the error unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The "hbdtmd5" signature of a request's parameters: the MD5 of the salt followed by the
	 * values in the order of their keys, the same rule NetWorkConnector signs its requests with.
	 * For example {uid=7, comment=hi} signs "SIGN_SALT_PLACEHOLDERhi7". A null value adds nothing.
	 */
	public static String MD5fh(Map<String, String> params) {
		StringBuilder text = new StringBuilder(SIGN_SALT);
		if (params != null) {
			// The TreeMap copy sorts keys in case-sensitive String order, so "B" comes before "a".
			// Keys decide only the order and never enter the text. A null key makes the copy throw
			// NullPointerException.
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				if (entry.getValue() != null) {
					text.append(entry.getValue());
				}
			}
		}
		return getMD5(text.toString());
	}
}
