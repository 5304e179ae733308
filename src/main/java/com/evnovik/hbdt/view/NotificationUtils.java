/*
 * Builds and updates a single music-playback notification and turns taps on its buttons into calls
 * on listener interfaces. One process-wide instance, obtained through getInstantce, keeps the
 * context, the notification and three broadcast receivers. The manager, the current program and
 * its position are static fields. createNotification must run first: it builds the custom remote
 * view, registers the receivers, and wires the play/pause, next and exit buttons and the
 * swipe-away delete action to broadcasts. updateNotification and the notify methods then rewrite
 * that same notification under id NOTIFICATIONITAG, and each receiver forwards its broadcast to
 * whichever listener is set.
 */
package com.evnovik.hbdt.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.dongting.DontingRiQiActivity;
import com.evnovik.hbdt.activity.dongting.DownloadListActivity;
import com.evnovik.hbdt.activity.mine.MyStoreActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.utils.MMediaPlayer;

import java.util.List;

public class NotificationUtils {

	private Notification notification;
	private Context context;
	/**
	 * Id shared by every notify and cancel call, so each update replaces the one notification
	 * instead of adding another.
	 */
	public static final int NOTIFICATIONITAG = 0;
	/**
	 * Broadcast actions: the first three are sent by the play/pause, next and exit buttons, and
	 * EXIS by the delete intent fired when the notification is cleared.
	 */
	private final static String PAUSETAG = "com.evnovik.pause";
	private final static String NEXTTAG = "com.evnovik.next";
	private final static String EXISTTAG = "com.evnovik.exist";
	private final static String EXIS = "com.evnovik.exis";
	private PauseButtonListener pauseButtonListener;
	private NextButtonListener nextButtonListener;
	private ExistButtonListener existButtonListener;
	/**
	 * Receivers that createNotification registers on the context; a null field means that receiver
	 * is not registered, and unregeistReceiver skips it.
	 */
	private NotificationPlayEventReciver pauseNotifi;
	private NotificationNextEventReciver nextNotifi;
	private NotificationExitEventReciver exitNotifi;
	/**
	 * Assigned only in createNotification, so methods here that use it without a null check need
	 * that call to have run first.
	 */
	public static NotificationManager nm;
	/**
	 * Program and list position put into the tap intent by updateNotification; when jiemuClass is
	 * null the intent carries no extras.
	 */
	public static Jiemu jiemuClass;
	public static int position;
	private static NotificationUtils instance = null;
	private SharedPreferences sp;

	/**
	 * Listeners can be set before or after createNotification, because the receivers read these
	 * fields only when a broadcast arrives, so the most recently set listener is the one called.
	 */
	public void setOnPauseButtonClickListener(
			PauseButtonListener pauseButtonListener) {
		this.pauseButtonListener = pauseButtonListener;
	}

	public void setOnNextButtonClickListener(
			NextButtonListener nextButtonListener) {
		this.nextButtonListener = nextButtonListener;
	}

	public void setOnExistButtonClickListener(
			ExistButtonListener existButtonListener) {
		this.existButtonListener = existButtonListener;
	}

	/**
	 * Private so that instances come only from getInstantce; the "hbdt" preferences supply the
	 * "where" key that picks the activity opened on tap.
	 */
	private NotificationUtils(Context context) {
		this.context = context;
		sp=context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance lazily, re-checking inside the synchronized syncInit; only the first
	 * context passed is kept, and the context argument of every later call is ignored.
	 */
	public static NotificationUtils getInstantce(Context context) {
		if (instance == null) {
			syncInit(context);
		}
		return instance;
	}

	private static synchronized void syncInit(Context context) {
		if (instance == null) {
			instance = new NotificationUtils(context);
		}
	}

	public void setPlayList(List<Object> musicList) {
	}

	public void unregeistReceiver() {
		try {
			if (pauseNotifi != null)
				context.unregisterReceiver(pauseNotifi);
			if (nextNotifi != null)
				context.unregisterReceiver(nextNotifi);
			if (exitNotifi != null)
				context.unregisterReceiver(exitNotifi);
		} catch (IllegalArgumentException e) {
			// A receiver that is no longer registered needs no unregistering.
			e.printStackTrace();
		}
		// Cleared even when unregistering throws, so the next createNotification registers a fresh
		// set.
		pauseNotifi = null;
		nextNotifi = null;
		exitNotifi = null;
	}

	public void showNotification() {
		nm.notify(NOTIFICATIONITAG, notification);
	}

	/**
	 * TODO 更新通知栏字节
	 * 
	 * @param musicName
	 * @param lrcName
	 */

	public void updateNotification(String musicName, String lrcName) {
		MMediaPlayer.jiemu = musicName.substring(musicName.lastIndexOf('\u3011') + 1);
		// Takes the shown notification down before its views change; the notify at the end of this
		// method posts it again with the new content.
		nm.cancel(NOTIFICATIONITAG);
		notification.tickerText = musicName;
		notification.contentView.setTextViewText(R.id.musicName, musicName);
		notification.contentView.setTextViewText(R.id.album, lrcName);
			
			// A new track is starting, so the button is reset to the pause image.
			updatePauseButtonImageResouce(R.drawable.notification_pause);
		String where=sp.getString("where", "");
		Class<?> cla=null;
		// Same mapping as in createNotification, except that "mingzui" and "mz_liebiao" open
		// PlayMp3; an unknown or missing value falls back to MainFragmentActivity.
		if(where.equals("mingzui")||where.equals("mz_liebiao")){
			cla=PlayMp3.class;
		}else if(where.equals("dongting")){
			cla=DontingRiQiActivity.class;
		}else if(where.equals("shoucang")){
			cla=MyStoreActivity.class;
		}else if(where.equals("xiazai")){
			cla=DownloadListActivity.class;
		}else if(where.equals("zhibo")){
			cla=MainFragmentActivity.class;
		}else{
			cla=MainFragmentActivity.class;
		}
		Intent intent = new Intent(context, cla);
		if(jiemuClass!=null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("play_info", jiemuClass);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
		}
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.contentIntent = pi;
		nm.notify(NOTIFICATIONITAG, notification);
	}

	/**
	 * TODO 更新暂停按钮图标
	 * 
	 * @param resouceId
	 */
	public void updatePauseButtonImageResouce(int resouceId) {
			// Changes only the remote view; the new image appears after the next notify, such as
			// the one in updateNotification or notificationNotifcation.
			notification.contentView.setImageViewResource(R.id.notify_button_play_pause, resouceId);
	}

	/**
	 * Reposts the current notification, for example after a button image change; does nothing
	 * until createNotification has run.
	 */
	public void notificationNotifcation() {
		if (nm != null && notification != null) {
			nm.notify(NOTIFICATIONITAG, notification);
		}
	}

	public void cancelAllNotifcation() {
		if (nm != null && notification != null) {
			// cancelAll removes every notification this app has posted, not only the one with
			// NOTIFICATIONITAG.
			nm.cancelAll();
		}
	}

	/**
	 * TODO 创建一个新的通知栏
	 * 
	 * @param musicName
	 *            歌曲名称
	 * @param lrcName
	 *            歌词名称
	 */
	public void createNotification(String musicName, String lrcName) {
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker shows the music name, and the timestamp is the moment of creation.
		notification = new Notification(R.drawable.icon, musicName,
				System.currentTimeMillis());
		RemoteViews notificationView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		notification.contentView = notificationView;
		
		String where=sp.getString("where", "");
		Class<?> cla=null;
		if(where.equals("dongting")){
			cla=DontingRiQiActivity.class;
		}else if(where.equals("shoucang")){
			cla=MyStoreActivity.class;
		}else if(where.equals("xiazai")){
			cla=DownloadListActivity.class;
		}else if(where.equals("zhibo")){
			cla=MainFragmentActivity.class;
		}else{
			cla=MainFragmentActivity.class;
		}
		
		Intent intent = new Intent(context, cla);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.contentIntent = pi;
		notification.contentView.setTextViewText(R.id.musicName, musicName);
		notification.contentView.setTextViewText(R.id.album, lrcName);
		// Each call releases the previous receivers before registering three new ones, so at
		// most one set stays registered.
		unregeistReceiver();
		pauseNotifi = new NotificationPlayEventReciver();
		nextNotifi = new NotificationNextEventReciver();
		exitNotifi = new NotificationExitEventReciver();
		IntentFilter filterPause = new IntentFilter();
		filterPause.addAction(PAUSETAG);
		context.registerReceiver(pauseNotifi, filterPause);
		IntentFilter filterNext = new IntentFilter();
		filterNext.addAction(NEXTTAG);
		context.registerReceiver(nextNotifi, filterNext);
		IntentFilter filterExist = new IntentFilter();
		filterExist.addAction(EXISTTAG);
		filterExist.addAction(EXIS);
		// The exit button action and the delete action go to one receiver, so closing from the
		// button and clearing the notification both end in existPlayMp3.
		context.registerReceiver(exitNotifi, filterExist);
		/**
		 * remote view add click action
		 */
		Intent in_onePiace = new Intent(PAUSETAG);
		// Request codes 0, 1 and 2 with distinct actions keep the three button broadcasts apart;
		// the delete intent also uses 0, but its action differs, so it is a separate
		// PendingIntent.
		PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context,
				0, in_onePiace,
				0);

		Intent nextIntent = new Intent(NEXTTAG);
		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context,
				1, nextIntent,
				0);

		Intent existIntent = new Intent(EXISTTAG);
		PendingIntent existPendingIntent = PendingIntent.getBroadcast(context,
				2, existIntent,
				0);
		Intent in = new Intent(EXIS);
		notification.deleteIntent = PendingIntent.getBroadcast(context, 0, in, 0);
		notification.contentView
				.setOnClickPendingIntent(R.id.notify_button_play_pause,
						buttonPendingIntent);
		notification.contentView.setOnClickPendingIntent(R.id.notify_next,
				nextPendingIntent);
		notification.contentView.setOnClickPendingIntent(R.id.notify_exit,
				existPendingIntent);
	}

	/**
	 * Each receiver checks the action again and drops the broadcast when no listener is set.
	 */
	class NotificationPlayEventReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(PAUSETAG)) {
				if (pauseButtonListener != null) {
					pauseButtonListener.pauseMP3();
				}
			}
		}
	}

	class NotificationNextEventReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(NEXTTAG)) {
				if (nextButtonListener != null) {
					nextButtonListener.playNextMp3();
				}
			}
		}
	}

	class NotificationExitEventReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(EXISTTAG)) {
				if (existButtonListener != null) {
					existButtonListener.existPlayMp3();
				}
			} else if (action.equals(EXIS)) {
				// Reached when the notification is removed from the shade, through deleteIntent.
				System.out.println("俺被清除了");
				if (existButtonListener != null) {
					existButtonListener.existPlayMp3();
				}
			}
		}
	}

	/**
	 * Callbacks for the three notification buttons; existPlayMp3 also runs when the notification
	 * is cleared.
	 */
	public interface PauseButtonListener {
		public void pauseMP3();
	}

	public interface NextButtonListener {
		public void playNextMp3();
	}

	public interface ExistButtonListener {
		public void existPlayMp3();
	}
}
