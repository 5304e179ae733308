/*
 * Full-screen activity that plays a video from a URL on a SurfaceView. It has play and pause
 * buttons, a seek bar and elapsed and total time labels. It reads currentPosition, url and isPlay
 * from the starting intent, and it pauses the shared MediaPlayerService player before playing.
 * flag chooses between preparing the source afresh and resuming the existing player. While
 * isPlaying is true, a background thread polls the position every 500 ms. Leaving by the back
 * button, the back key or playback completion sets result code 2 with the position extras.
 */
package com.evnovik.hbdt.view;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.service.MediaPlayerService;

public class FullScreenView extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback {
	private Button play, pause;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	/**
	 * Position in milliseconds. It is written by the polling thread and read on the UI thread; it
	 * is -1 when the intent carried none.
	 */
	private int currentPosition;
	private String url;
	private MediaPlayer movie_player;
	private SeekBar seekBar;
	private TextView timeing, timesum;
	/**
	 * Loop condition of the polling threads; clearing it ends them at their next iteration.
	 */
	private boolean isPlaying = false;
	/**
	 * 0 means prepare the source on the next play. pause sets it to 1 and completion sets it to 2;
	 * any nonzero value takes the resume branch of play.
	 */
	private int flag = 0;
	private ImageButton back;
	/**
	 * True when the activity did not start playing on its own; it is echoed back in the result.
	 */
	private boolean isBegin = false;
	private boolean isPlay = false;
	private RelativeLayout layout;
	/**
	 * These start as the display size and are replaced by the layout size once the video size is
	 * known.
	 */
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenview_xml);
		surfaceView = (SurfaceView) findViewById(R.id.bm_xq_movie);
		timeing = (TextView) findViewById(R.id.timeing);
		timesum = (TextView) findViewById(R.id.timesum);
		seekBar = (SeekBar) findViewById(R.id.movie_seek);
		play = (Button) findViewById(R.id.play);
		pause = (Button) findViewById(R.id.pause);
		back = (ImageButton) findViewById(R.id.back);
		
		layout = (RelativeLayout) findViewById(R.id.layout);
		back.setOnClickListener(this);
		// 获得分辨率，用来控制视频显示大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSurfaceViewWidth = dm.widthPixels;
		mSurfaceViewHeight = dm.heightPixels;
		// 创建一个播放器
		movie_player = new MediaPlayer();
		// 设置监听
		play.setOnClickListener(this);
		pause.setOnClickListener(this);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		seekBar.setOnSeekBarChangeListener(change);
		// Defaults to -1. Playback starts on its own only when the position is above 0 and the
		// isPlay extra is true; for example, position 0 with isPlay true leaves isBegin true and
		// waits for a click.
		currentPosition = getIntent().getIntExtra("currentPosition", -1);
		url = getIntent().getStringExtra("url");
		if (currentPosition > 0
				&& getIntent().getBooleanExtra("isPlay", false) == true) {
			play(currentPosition);
			isBegin = false;
		} else {
			isBegin = true;
		}
		
		movie_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				// 获得视频的大小
				if(width!=0&&height!=0){
					//取中间的视频显示窗口layout的宽高
					mSurfaceViewWidth=layout.getWidth();
					mSurfaceViewHeight=layout.getHeight();
				
					// Wide video: the height is scaled to the layout width and centred with top
					// and bottom margins. Example: a 1280x720 video in a 1080x1920 layout gives w
					// = 720*1080/1280 = 607 and b = (1920-607)/2 = 656.
					if (mp.getVideoWidth() > mp.getVideoHeight()){
						// 假如播放视频已宽度为主，
						int w = mp.getVideoHeight() * mSurfaceViewWidth
								/ mp.getVideoWidth();
						int b = (mSurfaceViewHeight - w) / 2;
						if (b >= 0) {
							RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							layParams.setMargins(0, b, 0, b);
							surfaceView.setLayoutParams(layParams);
						} else {
								// 改用surfaceview的高度作为视频高度
								int w_1 = mp.getVideoWidth() * mSurfaceViewHeight
										/ mp.getVideoHeight();
								// When the width-based height is taller than the layout (b is
								// negative), the width is scaled from the layout height instead.
								// Example: a 1920x1080 video in a 2000x1000 layout gives w = 1125
								// and b = -62, then w_1 = 1777 and side margins b_1 = 111.
								int b_1 = (mSurfaceViewWidth - w_1) / 2;
								RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT,
										RelativeLayout.LayoutParams.FILL_PARENT);
								layParams.setMargins(b_1, 0, b_1, 0);
								surfaceView.setLayoutParams(layParams);
						}
					}
					else {
						// 假如视频已高度为主，改用surfaceview的高度作为视频高度
						int w = mp.getVideoWidth() * mSurfaceViewHeight
								/ mp.getVideoHeight();
						// Tall or square video: the width is scaled from the layout height and
						// centred with side margins. Example: a 720x1280 video in a 1920x1080
						// layout gives w = 607 and b = 656.
						int b = (mSurfaceViewWidth - w) / 2;
						RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						layParams.setMargins(b, 0, b, 0);
						surfaceView.setLayoutParams(layParams);
					}
				}
				
			}
		});
	}

	/**
	 * The player renders onto the surface only after this callback hands it the holder.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 设置视频在surfaceview上播放
		movie_player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Saves the position and clears isPlaying so the polling thread exits.
		if (movie_player != null && movie_player.isPlaying()) {
			currentPosition = movie_player.getCurrentPosition();
			movie_player.stop();
			isPlaying = false;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			play.setVisibility(View.GONE);
			pause.setVisibility(View.VISIBLE);
			play(currentPosition);
			break;
		case R.id.pause:
			// Setting flag to 1 makes the next play resume the prepared player instead of setting
			// the source again.
			flag = 1;
			play.setVisibility(View.VISIBLE);
			pause.setVisibility(View.GONE);
			pause();
			break;
		case R.id.back:
			Intent intent = new Intent();
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("isBegin", isBegin);
			// isPlay is derived from which button shows: a visible pause button means the video
			// was playing.
			if (play.getVisibility() == View.VISIBLE) {
				isPlay = false;
			} else if (pause.getVisibility() == View.VISIBLE) {
				isPlay = true;
			}
			intent.putExtra("isPlay", isPlay);
			// Result code 2 is shared by the back button, the back key and completion.
			setResult(2, intent);
			this.finish();
			break;
		}
	}

	protected void play(final int msec) {
		// Pauses the background audio service's static player and marks it paused before the video
		// starts.
		if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
			System.err.println("mediaplayer暂停");
		}
		try {
			if (flag == 0) {
				// 设置音频流类型
				movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// 播放新的视频
				movie_player.setDataSource(url);
				// Preparation is asynchronous. Start, the seek to msec, the total time and the
				// polling thread all happen in onPrepared.
				movie_player.prepareAsync();
					
				movie_player
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	
								public void onPrepared(MediaPlayer mp) {
									// 播放
									movie_player.start();
									play.setVisibility(View.GONE);
									pause.setVisibility(View.VISIBLE);
									// 定位播放位置
									movie_player.seekTo(msec);
	
									int dur = movie_player.getDuration();
									seekBar.setMax(dur);
									timesum.setText(PlayMp3.timeShow(dur));
									// Copies the player position into currentPosition and the seek
									// bar every 500 ms until isPlaying becomes false.
									new Thread() {
										public void run() {
											try {
												int position;
												isPlaying = true;
												while (isPlaying) {
													position = movie_player
															.getCurrentPosition();
													currentPosition = position;
													seekBar.setProgress(position);
	
													sleep(500);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										};
									}.start();
	
								}
							});
				
				movie_player
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							public void onCompletion(MediaPlayer mp) {
								// Completion resets the position to 0, stops polling and finishes
								// with only currentPosition in the result.
								isPlaying = false;
								currentPosition = 0;
								flag = 2;
								pause.setVisibility(View.GONE);
								play.setVisibility(View.VISIBLE);
								Intent intent = new Intent();
								intent.putExtra("currentPosition",
										currentPosition);
								setResult(2, intent);
								finish();
							}
						});

			} else {
				// On the resume path, a position of 0 or less (as after completion) releases the
				// player and creates a new one on the same holder. It resets flag to 0 and shows
				// play, so the next click prepares again. A positive position resumes from
				// currentPosition without preparing.
				if (currentPosition <= 0) {
					movie_player.release();
					flag = 0;
					movie_player = new MediaPlayer();
					movie_player.setDisplay(holder);
					pause.setVisibility(View.GONE);
					play.setVisibility(View.VISIBLE);
				} else {
					// 播放
					
					movie_player.start();
					// 定位播放位置
					movie_player.seekTo(currentPosition);
					// 取得视频的总时间
					int dur = movie_player.getDuration();
					seekBar.setMax(dur);
					timesum.setText(PlayMp3.timeShow(dur));
					new Thread() {
						public void run() {
							try {
								int position;
								isPlaying = true;
								while (isPlaying) {
									position = movie_player
											.getCurrentPosition();
									currentPosition = position;
									seekBar.setProgress(position);
									sleep(500);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

			// 取得当前进度条的刻度
			
			int progress = seekBar.getProgress();
			// Seeks only while the player is playing; a drag made while paused is not applied.
			if (movie_player != null && movie_player.isPlaying()) {
				// 设置当前播放的位置
				movie_player.seekTo(progress);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Shows the player's own position rather than the progress argument. It runs for user
			// drags and for the polling thread's setProgress calls.
			timeing.setText(PlayMp3.timeShow(movie_player
					.getCurrentPosition()));
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Builds the same result as the back button before passing the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("isBegin", isBegin);
			if (play.getVisibility() == View.VISIBLE) {
				isPlay = false;
			} else if (pause.getVisibility() == View.VISIBLE) {
				isPlay = true;
			}
			intent.putExtra("isPlay", isPlay);
			setResult(2, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		if(movie_player != null && movie_player.isPlaying()){
			// performClick runs the pause branch of onClick, which sets flag to 1 and swaps the
			// buttons, so a later play resumes from the saved position.
			pause.performClick();
			currentPosition = movie_player.getCurrentPosition();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 暂停播放
	 */
	private void pause(){
		if(movie_player != null && movie_player.isPlaying()){
			currentPosition = movie_player.getCurrentPosition();
			movie_player.pause();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A playing player is stopped first; any player is released here.
		if(movie_player!=null){
			if(movie_player.isPlaying()){
				movie_player.stop();
			}
			movie_player.release();
			// Nulling the field makes the null checks in surfaceDestroyed and onPause skip the
			// released player.
			movie_player=null;
		}
	}
}
