/*
 * Plays short audio clips through one MediaPlayer kept in a static field, so every instance shares
 * it and the playState flag. Each speeching call toggles: it starts the clip when nothing is
 * playing and stops it otherwise, and on stop or completion the player is released and nulled, so
 * the next constructor call builds a fresh one. The variant taking a NatureBinder pauses that
 * binder's playback while a clip plays and toggles it back afterwards. When the shared player is
 * created, a call-state listener is registered that pauses playback on ringing or off-hook and
 * resumes it at idle.
 */
package com.evnovik.hbdt.utils;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evnovik.hbdt.service.MediaPlayerService;

/**
 * 
 * 背景音频播放类
 */
public class MadiaPlayerUtils implements OnPreparedListener,
		OnErrorListener, OnBufferingUpdateListener, OnCompletionListener {
	/**
	 * Null after a clip finishes or is stopped; constructing an instance recreates it, which the
	 * speeching methods rely on.
	 */
	public static MediaPlayer mediaPlayer = null;
	public static boolean playState = false;
	// 为1时表示播放前暂停了natureBinder的播放
	private static int state = 0;
	private AnimationDrawable oldAnimationDrawable;
	/**
	 * Instance fields, unlike the player, so each object from getInstance starts with no previous
	 * clip to stop.
	 */
	private String oldPath = "";
	private Context context;
	// The call-state listener currently registered, so it can be removed when a new one replaces it.
	private static PhoneStateListener callListener;
	// True while playback is paused because of a call.
	private boolean pausedByCall = false;

	public MadiaPlayerUtils(Context context) {
		this.context = context;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			// Call listening is wired only when the shared player is created, not for every
			// instance.
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Service.TELEPHONY_SERVICE);
			if (callListener != null) {
				telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
			}
			// listener is an instance field whose initializer runs before this constructor body,
			// so it is already set; the old registration is removed first so only the newest
			// listener hears calls.
			callListener = listener;
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public static synchronized MadiaPlayerUtils getInstance(Context context) {
		// The local starts null on every call, so each call returns a new object that shares the
		// static player.
		MadiaPlayerUtils instance = null;
		if (instance == null) {
			instance = new MadiaPlayerUtils(context);
		}
		return instance;
	}

	public void cleanSpeech() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public String getTime(String path) {
		String timeStr = null;
		// A separate temporary player reads the duration so the shared one is left untouched; it
		// is released in finally even when preparing fails, in which case null is returned.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			int time = mediaPlayer.getDuration();
			// getDuration gives milliseconds, which are passed on unchanged.
			timeStr = DateUtils.secToTime(time);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mediaPlayer.release();
		}
		return timeStr;
	}

	// 播放声音
	public void speeching(String path, final AnimationDrawable animationDrawable,
			final MediaPlayerService.NatureBinder natureBinder) {
		// 1 marks that the binder's playback was paused for this clip and must be toggled back
		// when the clip completes or is stopped.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync(); // 异步，准备完成后onPrepared()会回调
				mediaPlayer.setOnPreparedListener(this);
				// The binder is paused only if it was playing, so state 1 later restores exactly
				// that playback.
				if (natureBinder != null && natureBinder.isPlaying()) {
					state = 1;
					natureBinder.playControl(0, 0);
				}
				// The previous clip's animation is stopped only when the path changes; the current
				// animation is started right after either way.
				if (!oldPath.equals("") && !oldPath.equals(path)) {
					oldAnimationDrawable.stop();
				}
				animationDrawable.start();
				playState = true;
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								playState = false;
								animationDrawable.stop();
								mediaPlayer.release();
								mediaPlayer = null;
								 if(state == 1 && natureBinder !=null){
							        	natureBinder.playControl(0, 0);
							        	state = 0;
								 }
							}
						});
				oldAnimationDrawable = animationDrawable;
				oldPath = path;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			
			animationDrawable.stop();
			playState = false;
			mediaPlayer.release();
			mediaPlayer = null;
			if (state == 1 && natureBinder != null) {
				natureBinder.playControl(0, 0);
			}
			state = 0;
		} else {
			playState = false;
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
	}

	/**
	 * Requires the shared player to exist; prepares synchronously, so the call blocks until the
	 * source is ready and then starts playback directly instead of through onPrepared.
	 */
	public void speeching(String path, final TextView textView,
			final AnimationDrawable animationDrawable) {
		if (!playState) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare(); // 同步准备
				// Preparation has finished here, so the duration read is valid.
				int duration = mediaPlayer.getDuration();
				// Integer seconds, e.g. 4500 ms shows as 4s.
				textView.setText(duration / 1000 + "s");

				mediaPlayer.start();
				animationDrawable.start();
				playState = true;
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Skips the cleanup when a second call has already stopped and
								// released the player.
								if (playState) {
									playState = false;
									mediaPlayer.release();

									animationDrawable.stop();
									mediaPlayer = null;
								}
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			playState = false;
			mediaPlayer.release();
			mediaPlayer = null;
		} else {
			playState = false;
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
    private PhoneStateListener listener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// state 当前状态
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲状。
				// Resumes only playback that was paused for the call.
				if (mediaPlayer != null && pausedByCall) {
                    controlPlay();
                }
				pausedByCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 在通话中。
                // Pauses only when something is playing and records it, so idle does not start a
                // clip the user had stopped.
                if(mediaPlayer != null && mediaPlayer.isPlaying()){
                   controlPlay();
                   pausedByCall = true;
                }
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                   controlPlay();
                   pausedByCall = true;
                }
				break;
			default:
				break;
			}
		}
	};

    private void controlPlay(){
        if(mediaPlayer != null){
            try{
               
                // Toggles, so callers must know the current state; an IllegalStateException from a
                // player in the wrong state is only printed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }catch(IllegalStateException e){
                e.printStackTrace();
            }

        }
    }


	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(final MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer also call whichever completion listener is currently
		// set.
		if (mp != null) {
			mp.reset();
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

}
