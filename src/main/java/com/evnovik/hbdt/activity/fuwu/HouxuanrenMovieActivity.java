/*
 * Plays one video in a VideoView with the platform's MediaController, taking the address from the
 * "movie" intent extra and starting playback as soon as the screen is created.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evnovik.hbdt.R;

/**
 * 候选人视频: plays a candidate's video (the "movie" extra, a URL) with the standard controls.
 */
public class HouxuanrenMovieActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houxuanren_movie);
		VideoView video = (VideoView) findViewById(R.id.vv_movie);
		video.setMediaController(new MediaController(this));
		String movie = getIntent().getStringExtra("movie");
		// A missing or empty extra leaves the view blank with nothing started, so Uri.parse never
		// sees an empty string.
		if (movie != null && movie.length() > 0) {
			video.setVideoURI(Uri.parse(movie));
			video.start();
		}
	}
}
