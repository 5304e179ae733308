/*
 * Resolves a picture URL in a fixed order: the memory cache, then the file cache, then a download
 * on a new thread. A downloaded file is decoded, remembered in memory and handed to the callback
 * through a handler on the main looper. The memory map is shared by the calling thread and the
 * download threads and is touched only through the synchronized fromMemory and remember. download
 * is package-visible and reused elsewhere, because it writes through a temporary file.
 */
package com.evnovik.hbdt.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evnovik.hbdt.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures from URLs with a memory cache and a file cache (the "imgcache" folder of the
 * app's cache, AppUtils.getMyCacheDir). A picture already cached comes back at once; any other
 * is downloaded on a worker thread and handed to the ImageCallBack on the main thread.
 */
public class AsyncBitmapLoader {

	/** Receives a picture that had to be downloaded first. */
	public interface ImageCallBack {
		/**
		 * Called on the main thread with the picture of the requested URL, or with null when it
		 * could not be loaded. imageView is the view passed to loadBitmap (may be null).
		 */
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/** Sub-folder of the app's cache folder that holds the downloaded pictures. */
	private static final String CACHE_SUBDIR = "imgcache";

	/**
	 * Soft references let the system reclaim pictures under memory pressure; a cleared entry reads
	 * as a miss, and the picture is then decoded again from its file.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread built the
	 * loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the picture at imageURL when it is in memory or in the file cache. Otherwise returns
	 * null, downloads it and calls imageCallBack with it. A null or empty URL returns null and
	 * calls nothing.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		if (imageURL == null || imageURL.length() == 0) {
			return null;
		}
		Bitmap cached = fromMemory(imageURL);
		if (cached != null) {
			return cached;
		}
		final File file = cacheFile(imageURL);
		if (file.exists()) {
			Bitmap bitmap = decode(file);
			if (bitmap != null) {
				remember(imageURL, bitmap);
				return bitmap;
			}
			// A file that exists but won't decode is removed, so the download below writes a fresh
			// copy.
			file.delete();
		}
		// The result is posted back even when it is null, so the caller always hears the outcome
		// of a download.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (download(imageURL, file)) {
					bitmap = decode(file);
				}
				if (bitmap != null) {
					remember(imageURL, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (imageCallBack != null) {
							imageCallBack.imageLoad(imageView, result);
						}
					}
				});
			}
		}).start();
		// A null here means "wait for the callback", unlike the early null for an empty URL, which
		// brings no callback.
		return null;
	}

	private synchronized Bitmap fromMemory(String url) {
		SoftReference<Bitmap> ref = imageCache.get(url);
		return ref == null ? null : ref.get();
	}

	private synchronized void remember(String url, Bitmap bitmap) {
		imageCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * The cache file of url: the hash of the whole URL joined to its last path segment, so two
	 * URLs ending in the same name don't share a file.
	 */
	private static File cacheFile(String url) {
		// Characters other than letters, digits, '.', '_' and '-' become '_', e.g. "a b.png?x=1"
		// gives "a_b.png_x_1".
		String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(AppUtils.getMyCacheDir(CACHE_SUBDIR), Integer.toHexString(url.hashCode())
				+ "_" + name);
	}

	/** Decodes the picture file, or returns null when it can't be read. */
	private static Bitmap decode(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// BitmapFactory returns null for data it can't decode, and the caller treats that as a
			// miss.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	/** Downloads url into file, which appears only once complete; false if it failed. */
	static boolean download(String url, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The body is written to a ".part" file first and renamed into place only once it is
		// complete.
		File temp = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as a failure and writes nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before the rename so all bytes are flushed; setting it to null tells the
			// finally block it is already closed.
			out.close();
			out = null;
			return temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the part file no longer exists, so this only clears what a
			// failed download left.
			temp.delete();
		}
	}
}
