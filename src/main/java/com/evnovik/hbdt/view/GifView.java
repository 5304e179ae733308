/*
 * Reads a GIF file into memory and decodes it with Movie. Each draw picks the frame from the time
 * elapsed since playback started, scales it to cover the view, and asks for the next frame. When
 * Movie fails, the same bytes are decoded as a still Bitmap and drawn with the same cover scaling.
 * onMeasure takes its natural size from whichever of the two exists, so setMovieResource must
 * trigger a new layout as well as a redraw.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF in a loop with android.graphics.Movie. The picture is scaled to cover the
 * view and centred, like an ImageView with centerCrop. Where Movie can't read the file, its first
 * frame is shown still.
 */
public class GifView extends View {

	private Movie movie;
	/** The first frame, used when Movie could not decode the file. */
	private Bitmap still;
	/** Uptime when the current loop of the movie started, 0 before the first frame. */
	private long movieStart;

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie can only draw on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Starts playing the GIF in file from its first frame. A file that can't be read or decoded
	 * leaves the view empty.
	 */
	public void setMovieResource(File file) {
		// The old picture is cleared first, so a failed load leaves the view empty. A movieStart
		// of 0 makes the next draw restart the timing.
		movie = null;
		still = null;
		movieStart = 0;
		if (file != null && file.exists()) {
			byte[] data = readFile(file);
			if (data != null && data.length > 0) {
				movie = Movie.decodeByteArray(data, 0, data.length);
				// Movie may return null or a zero-sized result for data it cannot handle.
				// BitmapFactory then gets the same bytes and yields a frame, or null.
				if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
					movie = null;
					still = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
		}
		// The natural size depends on the new picture, so a layout pass is needed as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The natural size is the movie's, else the still's, else 0. It is raised to the suggested
		// minimum and then fitted to the parent's spec by resolveSize.
		int w = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int h = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			if (still != null) {
				// The larger of the two ratios fills both axes, and the overflow is split evenly.
				// A 100x50 bitmap in a 200x200 view gives max(2, 4) = 4, so it is drawn 400x200
				// and shifted by -100 horizontally.
				float scale = Math.max((float) getWidth() / still.getWidth(),
						(float) getHeight() / still.getHeight());
				canvas.save();
				canvas.translate((getWidth() - still.getWidth() * scale) / 2f,
						(getHeight() - still.getHeight() * scale) / 2f);
				canvas.scale(scale, scale);
				canvas.drawBitmap(still, 0, 0, null);
				canvas.restore();
			}
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The first drawn frame fixes the start of the loop, so playback begins when the view
		// first draws, not when the file was set.
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// A GIF can report no duration. A 1000 ms loop stands in so the modulo below never divides
		// by zero.
		if (duration <= 0) {
			duration = 1000;
		}
		// Elapsed time wraps at the duration. With a 1500 ms movie, 3700 ms after the start shows
		// the frame at 700 ms.
		movie.setTime((int) ((now - movieStart) % duration));

		float scale = Math.max((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2f,
				(getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// The next frame is requested only while the view is visible. Otherwise the loop stops
		// until something else redraws the view.
		if (getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}

	private static byte[] readFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The file length only sizes the initial buffer; the loop reads until end of stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A read error returns null, which setMovieResource treats as no picture.
			e.printStackTrace();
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
}
