/*
 * Drains an input stream into a byte array and closes the stream whether or not reading fails.
 */
package com.evnovik.hbdt.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the network code.
 */
public class StreamTools {

	/**
	 * Reads the stream to its end and returns all its bytes; the stream is closed afterwards.
	 */
	public static byte[] readInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 only at the end of the stream, so an empty stream gives an empty
			// array.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
