/*
 * Static helpers for post photos and uploads: a fixed folder on external storage, the rotation
 * read from EXIF and the matching bitmap turn, saving bitmaps as JPEG, and zipping a list of
 * files. Photo and zip names come from the current time in milliseconds. Errors are printed and
 * reported as null or a zero angle rather than thrown.
 */
package com.melbetor.jwzt.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files of the live room's posts: the photo folder, photo rotation, and the zip that is uploaded. */
public class FileUtil {

	/** The folder that photos taken for a post are kept in; made when missing. */
	public static String getFolderPath() {
		// The result of mkdirs is not checked, so the path is returned whether the folder already
		// existed, was made, or could not be made.
		File dir = new File(Environment.getExternalStorageDirectory(), "hbdt/photo");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The rotation of a photo from its EXIF orientation: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			// Orientations other than the three rotations, including flips and a missing tag, fall
			// through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The bitmap turned by the given degrees; null or 0 degrees give it back as it is. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Any multiple of 360, including -360, counts as no turn, and the same bitmap object is
		// returned.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With filter set to true the turned pixels are smoothed. For 90 or 270 the result has
		// width and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Saves the bitmap as a JPEG in the photo folder and returns its path; null on an error. */
	public static String saveBitmap(Bitmap bitmap) {
		File file = new File(getFolderPath(), System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A false result from compress becomes an IOException, so the catch deletes the partly
			// written file. The quality used is 90.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("JPEG not written: " + file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}

	/** Zips the files into one new file in dir (made when missing), the file a post uploads; null on an error. */
	public static File packageFile(String dir, List<String> paths) {
		File folder = new File(dir);
		folder.mkdirs();
		File zip = new File(folder, System.currentTimeMillis() + ".zip");
		byte[] buf = new byte[8192];
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String path : paths) {
				// Null paths and anything that is not a regular file are skipped. An empty or
				// wholly invalid list gives a zip with no entries.
				File f = path == null ? null : new File(path);
				if (f == null || !f.isFile()) {
					continue;
				}
				// Entries use only the file name. Two paths with the same name make putNextEntry
				// throw, which ends in the catch and returns null.
				out.putNextEntry(new ZipEntry(f.getName()));
				try (InputStream in = new FileInputStream(f)) {
					int n;
					// Copies in 8 KB chunks through the one shared buffer.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partial zip is deleted, so callers get either a complete file or null.
			zip.delete();
			return null;
		}
		return zip;
	}
}
