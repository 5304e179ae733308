/*
 * Runs a bound Android service that owns one static MediaPlayer. It plays either list items,
 * looked up by index through ListUtils, or a live stream URL. Clients drive it through
 * NatureBinder, and the notification's pause, next and exit buttons call the same methods. onBind
 * must run before play, because it loads the list and SharedPreferences that play and the
 * broadcasts use. The static isPlaying and isPause flags, currentMusic and currentMode decide what
 * playNext, playPrevious and onCompletion do, while a Handler turns update requests into
 * broadcasts and a phone listener pauses playback during calls.
 */
package com.evnovik.hbdt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.view.NotificationUtils;

import java.util.List;

public class MediaPlayerService extends Service implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		NotificationUtils.PauseButtonListener, NotificationUtils.NextButtonListener,
		NotificationUtils.ExistButtonListener {

	public static final String NATURE_SERVICE = "com.example.nature.NatureService";
	private static final String TAG = "com.example.nature.NATURE_SERVICE";

	/**
	 * Each broadcast puts its value under the same string as its action, so receivers read it with
	 * getIntExtra using the action name as the key.
	 */
	public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.example.nature.UPDATE_CURRENT_MUSIC";
	public static final String ACTION_UPDATE_DURATION = "com.example.nature.UPDATE_DURATION";
	public static final String ACTION_UPDATE_PROGRESS = "com.example.nature.UPDATE_PROGRESS";
	/**
	 * The extra is 1 when the player is really playing, 0 when it is not, and 2 after the exit
	 * button.
	 */
	public static final String ACTION_UPDATE_PAUSE = "com.exaple.nature.UPDATE_PAUSE";
	public static final String MUSICS = "com.example.nature.MUSIC_LIST";

	/**
	 * These modes index MODE_DESC and are cycled 0, 1, 2, 3, 0 by changeMode; the service starts
	 * in MODE_ALL_LOOP (1).
	 */
	public static final int MODE_ONE_LOOP = 0;
	public static final int MODE_ALL_LOOP = 1;
	public static final int MODE_RANDOM = 2;
	public static final int MODE_SEQUENCE = 3;

	public static final String[] MODE_DESC = { "Single Loop", "List Loop",
			"Random", "Sequence" };

	private Binder natureBinder = new NatureBinder();

	/**
	 * Static and replaced whenever initMediaPlayer rebuilds it after a failed reset or an error,
	 * and set to null in onDestroy, so callers should not keep their own reference.
	 */
	public static MediaPlayer mediaPlayer;

	/**
	 * Index into the ListUtils list; currentPosition below is the start offset in milliseconds
	 * that onPrepared seeks to.
	 */
	private int currentMusic;
	private int currentMode = 1;

	/**
	 * Message codes handled by the handler below.
	 */
	private static final int updateProgress = 1;
	private static final int updateCurrentMusic = 2;
	private static final int updateDuration = 3;

	private List<?> musicList;

	public static boolean isPlaying = false;

	/**
	 * isPause is what lets controlPlay and pausePlay resume with start() instead of loading the
	 * item again.
	 */
	public static boolean isPause = false;
	private int currentPosition;

	/**
	 * True while the source is a live URL: playNext then does nothing, onPrepared skips the seek,
	 * and only then does onError reconnect on a network error.
	 */
	private boolean isPlayLiving = false;

	private ListUtils lists;

	private SharedPreferences preferences;

	// 如果是直播，存放播放地址，用于网络中断重连
	private String url1, title1, jiemu1;

	/**
	 * sendEmptyMessage from play and setCurrentMusic defers each broadcast to a later pass of this
	 * handler's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updateProgress:
				toUpdateProgress();
				break;
			case updateCurrentMusic:
				toUpdateCurrentMusic();
				break;
			case updateDuration:
				toUpdateDuration();
				break;

			default:
				break;
			}
		}
	};

	private void toUpdateProgress() {
		if (mediaPlayer != null) {
			// The message re-posts itself only while isPlaying, so the one-second loop ends on
			// pause or stop and has to be started again on resume. If getCurrentPosition throws, 0
			// is sent.
			if (isPlaying) {
				int progress = 0;
				try {
					progress = mediaPlayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setAction(ACTION_UPDATE_PROGRESS);
				intent.putExtra(ACTION_UPDATE_PROGRESS, progress);
				sendBroadcast(intent);
				handler.sendEmptyMessageDelayed(updateProgress, 1000);
			}
		}
	}

	private void toUpdateDuration() {
		if (mediaPlayer != null) {
			int duration = mediaPlayer.getDuration();
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATE_DURATION);
			intent.putExtra(ACTION_UPDATE_DURATION, duration);
			sendBroadcast(intent);
		}
	}

	private void toUpdateCurrentMusic() {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
		intent.putExtra(ACTION_UPDATE_CURRENT_MUSIC, currentMusic);

		// Needs lists, so initData must have run; id and type are read for the same index as the
		// broadcast position.
		intent.putExtra("id", lists.getId(currentMusic));
		intent.putExtra("type", lists.getType(currentMusic));

		sendBroadcast(intent);
	}

	private void toUpdatePauseButton() {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_PAUSE);
		// Reads the player itself rather than the isPlaying flag.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			intent.putExtra(ACTION_UPDATE_PAUSE, 1);
		} else {
			intent.putExtra(ACTION_UPDATE_PAUSE, 0);
		}
		sendBroadcast(intent);
	}

	private void toExitUpdatePauseButton() {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_PAUSE);
		intent.putExtra(ACTION_UPDATE_PAUSE, 2);
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		// Only the player is built here; the list and preferences wait for initData in onBind.
		initMediaPlayer();
		Log.v(TAG, "OnCreate");
		super.onCreate();

		notifiUtils = NotificationUtils
				.getInstantce(getApplicationContext());
		notifiUtils.setOnPauseButtonClickListener(this);
		notifiUtils.setOnNextButtonClickListener(this);
		notifiUtils.setOnExistButtonClickListener(this);

		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Unregistered in onDestroy with LISTEN_NONE.
		manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	private void initData() {
		lists = ListUtils.getInstantce(getApplicationContext());
		musicList = lists.getMusicList();
		preferences = this.getApplicationContext().getSharedPreferences("hbdt",
				MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			try {
				// stop() throws IllegalStateException in some player states; catching it lets
				// release still run.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(listener, PhoneStateListener.LISTEN_NONE);
		if (notifiUtils != null)
			notifiUtils.cancelAllNotifcation();
	}

	/**
	 * Every callback points at this service; this runs again each time a player is rebuilt.
	 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	private void setCurrentMusic(int pCurrentMusic) {
		currentMusic = pCurrentMusic;
		handler.sendEmptyMessage(updateCurrentMusic);
		// The index is also persisted under "pos_c".
		preferences.edit().putInt("pos_c", pCurrentMusic).commit();
	}

	private int getRandomPosition() {
		// Picks an index in 0..size-1. With 5 items, Math.random()*5 truncates to 0..4. With 1
		// item it is always 0. With an empty list the factor is 0 and the cast gives 0.
		int random = (int) (Math.random() * getMusicList().size());
		return random;
	}

	public void controlPlay(int currentMusic, int extra) {
		// 如果正在播放，则暂停播放,更换成播放按钮，并改变同知的显示
		if (isPlaying) {
			System.out.println("黄河入海流");
			mediaPlayer.pause();
			isPause = true;
			isPlaying = false;
			notifiUtils
					.updatePauseButtonImageResouce(R.drawable.notification_play);
		} else {
			// 如果是暂停状态
			if (isPause) {
				System.out.println("更上一层楼");
				mediaPlayer.start();
				isPause = false;
				isPlaying = true;
				notifiUtils
						.updatePauseButtonImageResouce(R.drawable.notification_pause);
				// 开始更新进度
				toUpdateProgress();
			}
		}
		notifiUtils.notificationNotifcation();
	}

	/**
	 * must play a new song
	 */
	private void play(int currentMusic, int pCurrentPosition) {
		// When G.playflag is set and something is playing, starting a new item instead stops the
		// notification service, cancels notifications, finishes the main activity and ends the
		// process.
		if(G.playflag){
			if(isPlaying){
				Intent it = new Intent("com.evnovik.hbdt.service.NotificationService");
		        MainFragmentActivity.mainsingle.stopService(it);
		        NotificationUtils.getInstantce(getApplicationContext()).cancelAllNotifcation();
		        MainFragmentActivity.mainsingle.finish();
		        System.exit(0);
			}
		}	
		// Saved for myrunnable, which replays this item through play1.
		currentMusic1 = currentMusic;
		pCurrentPosition1 = pCurrentPosition;
		currentPosition = pCurrentPosition;
		setCurrentMusic(currentMusic);
		
		
		// 重置失败时释放mediaplayer，重新初始化后再次调用该方法
		try {
			// reset returns the player to idle, which setDataSource requires; a player left
			// stopped by stop() is made usable again here.
			mediaPlayer.reset();
		} catch (Exception e1) {
			e1.printStackTrace();
			mediaPlayer.release();
			initMediaPlayer();
			play(currentMusic, pCurrentPosition);
		}
		
		String title = lists.getTitleAndAlbum(currentMusic);
		String titles = getTitle(title);
		String tit = getAlbum(title);
		// The first call creates the notification and later calls update it; the flag is shared
		// with playLiving.
		if (isFistCreateNotification) {
			notifiUtils.createNotification(titles, tit);
			isFistCreateNotification = false;
		} else {
			notifiUtils.updateNotification(titles, tit);
		}

		notifiUtils.notificationNotifcation();
		isPlayLiving = false;
		try {
			mediaPlayer.setDataSource(lists.getUrlSource(currentMusic));
			// prepareAsync returns at once, and onPrepared later seeks and starts. isPlaying is
			// set true below before preparation finishes.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(updateProgress);
		isPlaying = true;
		// "last" stores the start offset, not the index.
		preferences.edit().putInt("last", currentPosition).commit();
	}

	/**
	 * must play a new song
	 */
	private void play1(int currentMusic, int pCurrentPosition) {
		// Same steps as play without the G.playflag exit, the notification updates or the saved
		// currentMusic1 values.
		currentPosition = pCurrentPosition;
		setCurrentMusic(currentMusic);
		
		
		// 重置失败时释放mediaplayer，重新初始化后调用play
		try {
			mediaPlayer.reset();
		} catch (Exception e1) {
			e1.printStackTrace();
			mediaPlayer.release();
			initMediaPlayer();
			play(currentMusic, pCurrentPosition);
		}
		
		String title = lists.getTitleAndAlbum(currentMusic);
		preferences.edit().putString("currentTitle", getTitle(title));
		preferences.edit().putString("album", getAlbum(title));

		isPlayLiving = false;

		try {
			mediaPlayer.setDataSource(lists.getUrlSource(currentMusic));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(updateProgress);
		isPlaying = true;

		preferences.edit().putInt("last", currentPosition).commit();
	}

	private void stop() {
		mediaPlayer.stop();
		isPlaying = false;
		isPause = false;
		SharedPreferences sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		// Clears "where", the preference that onCompletion compares against.
		sp.edit().putString("where", "").commit();
	}

	private void playNext() {
		// When the list was never loaded, this call only loads it and plays nothing; during live
		// play it does nothing.
		if (musicList == null) {
			initData();
		} else if (isPlayLiving) {
		} else {
			switch (currentMode) {
			case MODE_ONE_LOOP:
				play(currentMusic, 0);
				break;
			case MODE_ALL_LOOP:
				// For example, index 4 of 5 items gives (4 + 1) % 5 = 0. The size comes from a
				// fresh list lookup, while MODE_SEQUENCE checks the cached musicList.
				play((currentMusic + 1) % getMusicList().size(), 0);
				break;
			case MODE_RANDOM:
				play(getRandomPosition(), 0);
				break;
			case MODE_SEQUENCE:
				// With 5 items, index 4 ends playback here and index 3 plays 4.
				if (currentMusic + 1 == musicList.size()) {
					return;
				} else {
					play(currentMusic + 1, 0);
				}
				break;
			default:
				break;
			}
			if (MMediaPlayer.tv_jiemu != null) {
				MMediaPlayer.tv_jiemu.setText(MMediaPlayer.jiemu);
			}
		}
	}

	
	private List<?> getMusicList() {
		
		return ListUtils.getInstantce(getApplicationContext()).getMusicList();
	}

	private void playPrevious() {	
			// In MODE_ALL_LOOP index 0 wraps to the last item, for example 4 of 5 items; in
			// MODE_SEQUENCE it shows a toast instead.
			if (musicList == null) {
				return;
			}
			switch (currentMode) {
			case MODE_ONE_LOOP:
				play(currentMusic, 0);
				break;
			case MODE_ALL_LOOP:
				if (currentMusic - 1 < 0) {
					play(musicList.size() - 1, 0);
				} else {
					play(currentMusic - 1, 0);
				}
				break;
			case MODE_RANDOM:
				play(getRandomPosition(), 0);
				break;
			case MODE_SEQUENCE:
				if (currentMusic - 1 < 0) {
					Toast.makeText(this, "No previous song.",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					play(currentMusic - 1, 0);
				}
				break;
			default:
				break;
			}
		
	}

	

	@Override
	public IBinder onBind(Intent intent) {
		// The list and preferences are reloaded on every bind.
		initData();
		return natureBinder;
	}

	public class NatureBinder extends Binder {
		public void startPlay(int currentMusic, int currentPosition) {
			play(currentMusic, currentPosition);
		}

		public void stopPlay() {
			stop();
		}

		public void toNext() {
			playNext();
		}

		public void toPrevious() {
			playPrevious();
		}

		public void changeMode() {
			// For example, mode 3 becomes (3 + 1) % 4 = 0.
			currentMode = (currentMode + 1) % 4;
			Log.v(TAG, "[NatureBinder] changeMode : " + currentMode);
			Toast.makeText(MediaPlayerService.this, MODE_DESC[currentMode],
					Toast.LENGTH_SHORT).show();
		}

		public int getCurrentMode() {
			return currentMode;
		}

		public boolean isPlaying() {
			return isPlaying;
		}

		public boolean isPause() {
			return isPause;
		}

		public void updateCurrentMusic(int CurrentMusic1) {
			// Only moves the index; nothing is played or broadcast.
			currentMusic = CurrentMusic1;
		}

		public void notifyActivity() {
			toUpdateCurrentMusic();
			toUpdateDuration();
		}

		/**
		 * 拖动进度条 ,需要回写到min sec提供的单位毫秒
		 * 
		 * @param minsec
		 */
		public void changeProgress(int minsec) {
			if (mediaPlayer != null) {
				// Seconds become milliseconds, so 90 gives 90000. When not playing, whether paused
				// or stopped, the current item is loaded again, and onPrepared seeks to this
				// offset.
				int position = minsec * 1000;
				currentPosition = position;
				// 未在播放时从该位置重新开始播放
				if (isPlaying) {
					mediaPlayer.seekTo(position);
				} else {
					System.out.println("是自动么？？");
					play(currentMusic, currentPosition);
				}
			}
		}

		public void playControl(int currentMusic, int extra) {
			controlPlay(currentMusic, extra);
		}

		public void startPlayLiving(String url, String title, String jiemu) {
			playLiving(url, title, jiemu);
		}

		public void pause() {
			pausePlay();
		}
	}

	/**
	 * Like controlPlay, but it leaves the notification alone and does not restart the progress
	 * loop.
	 */
	public void pausePlay() {
		if (isPlaying) {
			mediaPlayer.pause();
			isPlaying = false;
			isPause = true;
		} else if (isPause) {
			mediaPlayer.start();
			isPlaying = true;
			isPause = false;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean there = true;
		switch (what) {
		// Matches MediaPlayer.MEDIA_ERROR_SERVER_DIED; a new player is built, but nothing is
		// replayed.
		case 100:
			// 中央服务器挂了
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			initMediaPlayer();
			break;
		case 1:
			// MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO during live play: the player is rebuilt and
			// mylivingrunnable reconnects to the saved url1 after 8000 ms.
			if (extra == -1004 && isPlayLiving) {
				// 网络中断,重连
				mediaPlayer.release();
				initMediaPlayer();

				Toast.makeText(this, "网络中断,6秒后连接", Toast.LENGTH_SHORT).show();
				handler.postDelayed(mylivingrunnable, 8000 * 1);
			}
			break;
		// 非法状态 处理IllegalStateException
		case -38:
			break;

		default:
			if (mp != null) {
				mp.reset();
			}
			// Returning false makes MediaPlayer call onCompletion, which may move on according to
			// the mode.
			there = false;
			break;
		}
		return there;
	}

	/**
	 * Written by play and read by myrunnable.
	 */
	private int pCurrentPosition1;
	private int currentMusic1;
	private Runnable myrunnable = new Runnable() {

		public void run() {
			play1(currentMusic1, pCurrentPosition1);
		}
	};

	/**
	 * Replays the last live stream from the values that playLiving saved.
	 */
	private Runnable mylivingrunnable = new Runnable() {

		public void run() {
			MediaPlayerService.this.playLiving(url1, title1, jiemu1);
		}
	};

	public void playLiving(String url, String title, String jiemu) {
		System.out.println("播放地址：" + url);
		// Saved so that the reconnect after a network error can replay the same stream.
		url1 = url;
		title1 = title;
		jiemu1 = jiemu;
		if (isFistCreateNotification) {
			notifiUtils.createNotification(title, jiemu);
			isFistCreateNotification = false;
		} else {
			notifiUtils.updateNotification(title, jiemu);
		}

		notifiUtils.notificationNotifcation();
		isPlayLiving = true;
		try {
			// On any failure here the player is rebuilt and the call retries itself once.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// Set before preparation finishes, like in play.
			isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			initMediaPlayer();
			// isLivingRetry is true only during the nested call, so its own failure does not retry
			// again, and the next playLiving may retry once more.
			if (!isLivingRetry) {
				isLivingRetry = true;
				MediaPlayerService.this.playLiving(url, title, jiemu);
				isLivingRetry = false;
			}
		}
	}

	private boolean isLivingRetry = false;

	@Override
	public void onPrepared(MediaPlayer mp) {

		// The duration broadcast is sent only once the source is prepared. The seek applies only
		// to list items with an offset, for example 90000 after changeProgress(90).
		handler.sendEmptyMessage(updateDuration);
		if (!isPlayLiving && currentPosition > 0) {
			mp.seekTo(currentPosition);
		}
		mp.start();
		int i = mp.getVideoWidth();
		int j = mp.getVideoHeight();
		if (j >= 0 && i >= 0) {
			mp.start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		int duration = mp.getDuration();
		// 缓冲进度
		double pre = currentPosition * 1.0 / (duration * 1.0 / 100);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// If the list was never loaded and the saved "where" equals "zhibo", nothing follows;
		// otherwise the list is loaded first.
		if (musicList == null) {
			if (preferences.getString("where", "").equals("zhibo")) {
				return;
			}
			initData();

		}
		// Moves on only while isPlaying. In MODE_ONE_LOOP, start() after completion plays the same
		// item again from the beginning.
		if (isPlaying) {
			System.out.println(currentMode + "currentMode");
			switch (currentMode) {
			case MODE_ONE_LOOP:
				mediaPlayer.start();
				break;
			case MODE_ALL_LOOP:
				play((currentMusic + 1) % getMusicList().size(), 0);
				break;
			case MODE_RANDOM:
				play(getRandomPosition(), 0);
				break;
			case MODE_SEQUENCE:
				// With 5 items, index 3 goes on to 4 through playNext, and index 4 stops.
				if (currentMusic < musicList.size() - 1) {
					playNext();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set in onCreate; every play path and button callback uses it.
	 */
	private NotificationUtils notifiUtils;

	@Override
	public void existPlayMp3() {
		// Cancels notifications, stops the player if it exists, and broadcasts pause state 2.
		notifiUtils.cancelAllNotifcation();
		if (mediaPlayer != null) {
			stop();
		}
		toExitUpdatePauseButton();
	}

	@Override
	public void playNextMp3() {
		playNext();
	}

	@Override
	public void pauseMP3() {
		// Toggles play and pause, then broadcasts the player's actual state.
		controlPlay(2, 0);
		toUpdatePauseButton();
	}

	/**
	 * Shared by play and playLiving so only the first one creates the notification.
	 */
	private boolean isFistCreateNotification = true;

	public String getTitle(String s) {
		// Also sets MMediaPlayer.tv_jiemu as a side effect. For example, "a@b" gives "ab", and
		// text without "@" is returned unchanged apart from bracket conversion.
		String title = "";
		if (s == null) {
			return title;
		}
		if (s.equals("")) {
			return title;
		}
		// Square brackets are turned into 【】 first, so both styles parse the same way.
		if (s.indexOf("[") >= 0) {
			s = s.replace("[", "【");
		}
		if (s.indexOf("]") >= 0) {
			s = s.replace("]", "】");
		}
		if (s.contains("】") && s.contains("@")) {
			// Skips the first character, expected to be the opening bracket: "[CH]x@y" becomes
			// "【CH】x@y", giving "CH" + "y" = "CHy".
			String pingdao = s.substring(1, s.indexOf("】"));
			title = pingdao + s.substring(s.indexOf("@") + 1);
			if (MMediaPlayer.tv_jiemu != null) {
				MMediaPlayer.tv_jiemu.setText(title);
			}
			return title;
		} else if (s.contains("@")) {
			title = s.substring(0, s.indexOf("@"))
					+ s.substring(s.indexOf("@") + 1);
			if (MMediaPlayer.tv_jiemu != null) {
				MMediaPlayer.tv_jiemu.setText(title);
			}
			return title;
		} else {
			if (MMediaPlayer.tv_jiemu != null) {
				// The label shows only the text after the last closing bracket.
				MMediaPlayer.tv_jiemu.setText(s.substring(s.lastIndexOf('】')+1));
			}
			return s;
		}
	}

	public String getAlbum(String s) {
		// For example, "x@y" gives "x", "【CH】x@y" gives "CH", and text with neither gives the
		// whole string.
		String album = "";
		if (s == null) {
			return album;
		}
		if (s.length() == 0) {
			return album;
		}
		if (s.indexOf("[") >= 0) {
			s = s.replace("[", "【");
		}
		if (s.indexOf("]") >= 0) {
			s = s.replace("]", "】");
		}
		// Only the first bracket pair is used, so "【a】b" gives "a". An end bracket before the
		// start bracket, or one without the other, is handled as if there were no brackets.
		int start = s.indexOf("【");
		int end = s.indexOf("】");
		if (start == -1 || end == -1 || end < start) {
			if (s.contains("@")) {
				album = s.substring(0, s.indexOf("@"));
				return album;
			}
			return s;
		}
		album = s.substring(start + 1, end);
		return album;
	}
	
	/**
	 * Set to 1 when the listener paused playback for a call, so that idle resumes only what a call
	 * paused.
	 */
	private int states = 0;
	private PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			/*
			 * 该方法是电话状态改变时会被回调。
			 * state参数为当前电话的状态。
			 * incomingNumber为来电号码，即当state为CALL_STATE_RINGING时该号码才有实际意义
			 */
			if(state ==  TelephonyManager.CALL_STATE_RINGING) {  
				// Ringing and off-hook both pause through the controlPlay toggle. After ringing
				// the player is already paused, so off-hook does not toggle again.
				if(mediaPlayer != null && mediaPlayer.isPlaying()){
					states  = 1;
					controlPlay(0, 0);
					
				}
			} else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {  
				if(mediaPlayer != null && mediaPlayer.isPlaying()){
					states = 1;
					controlPlay(0, 0);
				}
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {  
				if(mediaPlayer != null && states == 1){
					// isPause is true here, so the toggle resumes playback.
					controlPlay(0, 0);
					states = 0;
					toUpdateProgress();
				}
            } 
		}
	};
}
