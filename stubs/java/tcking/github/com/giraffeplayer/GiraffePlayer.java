/*
 * Stand-in for the GiraffePlayer video player library (tcking.github.com.giraffeplayer), which no
 * registry serves. It plays the url through android.media.MediaPlayer on a SurfaceView that it
 * puts into the activity's "app_video_box", and writes the title into "app_video_title" when the
 * layout has one. Only the members the app calls; the danmaku, advert and navigation options are
 * kept as plain settings.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GiraffePlayer {

	/** Told of the player's extra controls; the app answers each with its own action. */
	public interface VideoExpandListener {
		void OnPauseOrPlayDammu(int state);

		void dealAdvers(int state);

		void prisetovide();

		void share();

		void unLocked();

		void collection();

		void addDanmu(String text);

		void openDanmuku(int state);

		void playStandardHD(int quality);
	}

	private final Activity activity;
	private final MediaPlayer player = new MediaPlayer();
	private SurfaceView surface;
	private Runnable onComplete;
	private boolean prepared, wantPlay, released;
	private boolean adverMode, showDanMuBtn, showNavIcon, showStartEd;

	public GiraffePlayer(Activity activity) {
		this.activity = activity;
		ViewGroup box = (ViewGroup) find("app_video_box");
		if (box != null) {
			surface = new SurfaceView(activity);
			box.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			surface.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					if (!released) {
						player.setDisplay(holder);
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
			});
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (wantPlay) {
					mp.start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (onComplete != null) {
					onComplete.run();
				}
			}
		});
	}

	private View find(String id) {
		int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		return res == 0 ? null : activity.findViewById(res);
	}

	/** Starts playing the url (a stream or a file). */
	public void play(String url) {
		try {
			player.reset();
			prepared = false;
			wantPlay = true;
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitle(String title) {
		View v = find("app_video_title");
		if (v instanceof TextView) {
			((TextView) v).setText(title);
		}
	}

	public void onComplete(Runnable r) {
		onComplete = r;
	}

	public boolean isPlaying() {
		return !released && prepared && player.isPlaying();
	}

	public void start() {
		if (released) {
			return;
		}
		wantPlay = true;
		if (prepared && !player.isPlaying()) {
			player.start();
		}
	}

	public void pause() {
		wantPlay = false;
		if (isPlaying()) {
			player.pause();
		}
	}

	public void stop() {
		wantPlay = false;
		if (!released && prepared) {
			player.stop();
			prepared = false;
		}
	}

	public int getCurrentPosition() {
		return released || !prepared ? 0 : player.getCurrentPosition();
	}

	public void onDestroy() {
		stop();
		released = true;
		player.release();
	}

	/** Leaves full screen: the activity goes back to portrait. */
	public void toBack(boolean back) {
		if (back) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void setAdverMode(boolean on) {
		adverMode = on;
	}

	public void setShowDanMuBtn(boolean show) {
		showDanMuBtn = show;
	}

	public void setShowNavIcon(boolean show) {
		showNavIcon = show;
	}

	public void setShowStartEd(boolean show) {
		showStartEd = show;
	}
}
