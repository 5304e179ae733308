/*
 * Turns bytes into Base64 text, three input bytes at a time into four characters, padding a short
 * last group with '='.
 */
package com.calrafen.wxn.commontools;

/**
 * Base64 text of bytes (RFC 4648 alphabet with '=' padding, no line breaks), as the share links
 * and signed requests carry binary values in a query string.
 */
public final class Base64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private Base64() {
	}

	/** Encodes the bytes; an empty array gives "". */
	public static String encode(byte[] data) {
		// Room for four characters per started group of three, e.g. 4 bytes give (4+2)/3*4 = 8.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			int n = (b0 << 16) | (b1 << 8) | b2;
			sb.append(ALPHABET[(n >> 18) & 63]);
			sb.append(ALPHABET[(n >> 12) & 63]);
			// A last group of one byte, e.g. 0x4D, packs to 0x4D0000 and yields "TQ==".
			sb.append(i + 1 < data.length ? ALPHABET[(n >> 6) & 63] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[n & 63] : '=');
		}
		return sb.toString();
	}
}
