/*
 * Plays the "pathurl" extra in a VideoView under the "title" extra and closes the screen when
 * playback completes or back is tapped. onDestroy stops playback so the player does not outlive
 * the screen.
 */
package com.evnovik.hbdt.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnovik.hbdt.R;

/** A video post (or the clip just recorded) played full screen: extras "pathurl" and "title". */
public class FullScreenPlayVideoActivity extends Activity {

	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_video);
		((TextView) findViewById(R.id.tv_video_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.img_video_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		video = (VideoView) findViewById(R.id.video_full);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// VideoView prepares the source asynchronously, so calling start() right away is allowed;
		// playback begins once it is ready.
		video.setVideoPath(getIntent().getStringExtra("pathurl"));
		video.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		video.stopPlayback();
	}
}
