/*
 * Decodes pictures from resources, files and URLs, and hands URL pictures to an AsyncBitmapLoader
 * for display. It saves bitmaps as JPEG either to the app's cache folder or to a public gallery
 * folder announced to the media scanner. Both writers share writeJpeg, which creates missing
 * parent folders first. Every reader and writer closes its stream through close, which ignores
 * close failures.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.evnovik.hbdt.activity.AsyncBitmapLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reading, saving and showing pictures.
 */
public class BitmapUtils {

	/** Folder under the public pictures folder where saved images go. */
	private static final String GALLERY_DIR = "hbdt";

	/**
	 * Decodes the drawable resource resId in the memory-saving RGB_565 format. A resource that is
	 * no bitmap file (e.g. an XML drawable) is drawn into a bitmap of its own size instead.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four but keeps no transparency, so
		// transparent parts of a resource picture are lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			// decodeStream returns null rather than throwing when the bytes are not a picture, as
			// with a compiled XML drawable; that null leads to the drawableToBitmap path below.
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			bitmap = null;
		} finally {
			close(is);
		}
		if (bitmap == null) {
			bitmap = drawableToBitmap(context.getResources().getDrawable(resId));
		}
		return bitmap;
	}

	/**
	 * Shows the picture at url in imageView through loader: at once when the loader has it
	 * cached, otherwise as soon as it has been fetched. A null url leaves the view as it is.
	 */
	public static void setImageBitmap(AsyncBitmapLoader loader, String url, ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		// The callback ignores a null view or bitmap, so a failed load leaves the view's current
		// picture in place.
		Bitmap bitmap = loader.loadBitmap(imageView, url, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView view, Bitmap bitmap) {
				if (view != null && bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		// A bitmap returned here is shown at once; any bitmap delivered later comes through the
		// callback above.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Saves bitmap as a JPEG named fileName in the app's cache folder (AppUtils.getMyCacheDir),
	 * replacing a file of that name. Returns false when bitmap is null or the file can't be
	 * written.
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String fileName) {
		if (bitmap == null || fileName == null) {
			return false;
		}
		// The cache copy uses quality 90 of 100. FileOutputStream truncates an existing file,
		// which is how a file with the same name gets replaced.
		return writeJpeg(bitmap, new File(AppUtils.getMyCacheDir("") + fileName), 90);
	}

	/**
	 * Decodes the picture file at path and shows it in imageView; a missing file leaves the view
	 * as it is.
	 */
	public static void showBitmapFromFile(ImageView imageView, String path) {
		if (path == null || !new File(path).exists()) {
			return;
		}
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// A file that is not a picture decodes to null and leaves the view unchanged. A
			// FileNotFoundException, which is also an IOException, is only logged.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Downloads and decodes the picture at url. Runs on the caller's thread, so it must not be
	 * called on the main thread. Returns null when the download or decoding fails.
	 */
	public static Bitmap returnBitMap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.connect();
			// Any status other than 200 gives null without reading the body. The finally block
			// below runs on this path too, so the stream and connection are still closed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves bitmap as fileName + ".jpg" in the "hbdt" folder of the public pictures folder and
	 * tells the media scanner, so it shows in the phone's gallery. Throws when bitmap is null or
	 * the file can't be written, so the caller can report the failure.
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap, String fileName)
			throws IOException {
		if (bitmap == null) {
			throw new IOException("no picture to save");
		}
		File file = galleryFile(fileName);
		if (!writeJpeg(bitmap, file, 100)) {
			throw new IOException("can't write " + file);
		}
		// The scan broadcast goes out only after the file has been fully written, so the gallery
		// picks up the finished picture.
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.setData(Uri.fromFile(file));
		context.sendBroadcast(scan);
	}

	/**
	 * True when saveImageToGallery has already saved a picture named fileName.
	 */
	public static boolean isPicExist(String fileName) {
		return galleryFile(fileName).exists();
	}

	private static File galleryFile(String fileName) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), GALLERY_DIR);
		// For example, fileName "42" gives Pictures/hbdt/42.jpg. isPicExist and saveImageToGallery
		// both build the name here, so they always agree.
		return new File(dir, fileName + ".jpg");
	}

	private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when the bitmap can't be encoded, and that result is what
			// gets returned. A write error instead throws and gives false through the catch.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as colour drawables, report -1. The floor of 1
		// keeps createBitmap from getting a zero or negative size and gives a 1x1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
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
