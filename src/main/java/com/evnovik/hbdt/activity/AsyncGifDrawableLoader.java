package com.evnovik.hbdt.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		if (fileName.length() == 0) {
			return;
		}
		File dir = new File(CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		File temp = new File(dir, fileName + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			if (target.exists()) {
				target.delete();
			}
			done = temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			if (!done) {
				temp.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
