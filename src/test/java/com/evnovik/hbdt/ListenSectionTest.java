/*
 * Drives the listen section of the main screen as a user on a phone would: it opens the tab, waits
 * for the server's channels, and taps rows, play buttons and tabs. It then checks the player, the
 * saved preferences and the single notification. Each test starts from openListenSection, and
 * every playback step goes through tapPlay. The player is read through the service's static field,
 * because the service owns it and may replace it. Since the runner reuses the JVM between tests,
 * freshProcess clears the static player and notification state that would otherwise carry over
 * from an earlier test.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.dongting.BoutiqueMoreActivity;
import com.evnovik.hbdt.activity.dongting.DontingRiQiActivity;
import com.evnovik.hbdt.activity.dongting.ListenDetailsActivity;
import com.evnovik.hbdt.bean.AudioLiveChanel;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.view.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The listen section (动听) of the main screen: live channels from the server, playback, the notification, calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenSectionTest {

	/**
	 * Set in freshProcess; notificationView and call use it to reach the notification and
	 * telephony services.
	 */
	private Context app;
	/**
	 * The app's "hbdt" preferences, where playback writes "where", "cb_play_state" and
	 * "cb_play_state_position".
	 */
	private SharedPreferences sp;

	/** A phone starts the app in a new process: the app's process-wide player state starts empty. */
	@Before
	public void freshProcess() throws Exception {
		// These are static fields that outlive a test; without the reset, one test could start
		// with the previous test's player still set or paused.
		MediaPlayerService.isPlaying = false;
		MediaPlayerService.isPause = false;
		MediaPlayerService.mediaPlayer = null;
		// The static "instance" field is cleared through reflection because it is private; setting
		// null on a static field needs no receiver.
		Field instance = NotificationUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is stored before the app is launched and reads
		// it.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		sp = app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		AppDriver.phone();
	}

	@Test
	public void channelsFromTheServerPlayLiveWithANotificationAndPause() throws Exception {
		// openListenSection also registers every channel's stream with the shadow player, so the
		// later play taps can prepare.
		Activity main = openListenSection();
		List<String> texts = AppDriver.visibleTexts(main);
		assertTrue(texts.toString(), texts.contains("直播互动") && texts.contains("精品"));
		assertTrue(texts.toString(), texts.contains("新闻广播 FM104.3"));
		// The length check needs more than the five-character prefix, so an empty "now live" line
		// fails.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("正在直播：") && t.length() > 5));
		AppDriver.screenshot(main, "listen-section");

		ListView list = (ListView) main.findViewById(R.id.lv_dongting);
		tapPlay(list, 0, true);
		// Playback starts asynchronously after the confirmation, so the test waits instead of
		// asserting at once.
		assertTrue(AppDriver.waitUntil(() -> player() != null && player().isPlaying(), 5000));
		// The player must have been given exactly the first row's live URL, compared as a
		// Robolectric DataSource.
		assertEquals(DataSource.toDataSource(channel(list, 0).getAudioLiveURL()), shadowOf(player()).getDataSource());
		assertEquals("zhibo", sp.getString("where", ""));
		View shown = notificationView();
		assertEquals("直播", ((TextView) shown.findViewById(R.id.musicName)).getText().toString());
		assertEquals(channel(list, 0).getName(), ((TextView) shown.findViewById(R.id.album)).getText().toString());
		AppDriver.screenshot(main, "listen-playing");

		// Tapping the playing channel again pauses it; the notification then offers to play.
		tapPlay(list, 0, false);
		assertFalse(player().isPlaying());
		assertTrue(MediaPlayerService.isPause);
		assertEquals(R.drawable.notification_play, shadowOf(((ImageButton) notificationView()
				.findViewById(R.id.notify_button_play_pause)).getDrawable()).getCreatedFromResId());
		// The default passed is true, so this only passes if pausing stored false.
		assertFalse(sp.getBoolean("cb_play_state", true));

		// The second page lists the boutique columns from the server.
		TextView boutiqueTab = tab(main, "精品");
		boutiqueTab.performClick();
		ListView columns = (ListView) main.findViewById(R.id.lv_boutique);
		// Requiring more than two rows shows the server's list has arrived, not a placeholder.
		assertTrue(AppDriver.waitUntil(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 2, 10000));
		// The pager slides to the page as the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppDriver.screenshot(main, "listen-boutique");
		assertTrue(AppDriver.visibleTexts(main).toString(), AppDriver.visibleTexts(main).contains("新闻精选"));
	}

	@Test
	public void tappingAnotherChannelSwitchesTheLiveStream() throws Exception {
		Activity main = openListenSection();
		ListView list = (ListView) main.findViewById(R.id.lv_dongting);
		tapPlay(list, 0, true);
		assertTrue(AppDriver.waitUntil(() -> player() != null && player().isPlaying(), 5000));

		// No confirmation is expected on this tap, because the mobile-data question was already
		// answered on the first tap.
		tapPlay(list, 1, false);
		assertTrue(AppDriver.waitUntil(() -> player().isPlaying()
				&& shadowOf(player()).getDataSource().equals(DataSource.toDataSource(channel(list, 1).getAudioLiveURL())), 5000));
		// The default is -1, so this proves the switch stored the new row index.
		assertEquals(1, sp.getInt("cb_play_state_position", -1));
		assertEquals(channel(list, 1).getName(), ((TextView) notificationView().findViewById(R.id.album)).getText().toString());
		// Only the row of the channel now playing is marked as playing.
		assertEquals(R.drawable.dt_play, shadowOf(list.getChildAt(0).findViewById(R.id.cb).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dt_pause, shadowOf(list.getChildAt(1).findViewById(R.id.cb).getBackground()).getCreatedFromResId());
		// Switching must update the existing notification instead of posting a second one.
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
	}

	@Test
	public void aCallPausesTheLiveStreamAndHangingUpResumesOnlyWhatTheCallPaused() throws Exception {
		Activity main = openListenSection();
		ListView list = (ListView) main.findViewById(R.id.lv_dongting);
		tapPlay(list, 0, true);
		assertTrue(AppDriver.waitUntil(() -> player() != null && player().isPlaying(), 5000));

		// RINGING and OFFHOOK both keep the stream paused; only IDLE resumes it.
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player().isPlaying());
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(player().isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player().isPlaying());

		// Paused by the user before the call: hanging up leaves it paused.
		tapPlay(list, 0, false);
		assertFalse(player().isPlaying());
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player().isPlaying());
		// isPause remaining true shows the hang-up left the user's own pause in place.
		assertTrue(MediaPlayerService.isPause);
	}

	/** Starts the app as a phone does and opens the listen section from the tab bar. */
	@Test
	public void aChannelRowOpensItsPageAndReplayAndTheBoutiquePageOpensAColumn() throws Exception {
		Activity main = openListenSection();
		ListView list = (ListView) main.findViewById(R.id.lv_dongting);
		// A tap on the row itself, rather than on its play button, opens the channel's page.
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListenDetailsActivity.class.getName(), next.getComponent().getClassName());
		Activity page = AppDriver.open(next);
		TextView program = (TextView) page.findViewById(R.id.tv_program);
		// The program name arrives from the server, so the test waits for non-empty text.
		assertTrue(AppDriver.waitUntil(() -> program.length() > 0, 10000));
		page.findViewById(R.id.iv_review).performClick();
		assertEquals(DontingRiQiActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		tab(main, "精品").performClick();
		ListView columns = (ListView) main.findViewById(R.id.lv_boutique);
		assertTrue(AppDriver.waitUntil(() -> columns.getChildCount() > 0, 10000));
		View more = null;
		// Stops at the first boutique row whose "more" button is actually shown; rows without one
		// are skipped.
		for (int i = 0; more == null && i < columns.getChildCount(); i++) {
			View button = columns.getChildAt(i).findViewById(R.id.iv_more);
			more = button != null && button.isShown() ? button : null;
		}
		more.performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(BoutiqueMoreActivity.class.getName(), next.getComponent().getClassName());
	}

	private Activity openListenSection() {
		// Launch passes through the first screen, which starts the main activity; the long wait
		// covers that startup.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_05)).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_dongting);
		// The adapter count shows the data arrived, and the child count shows the rows were laid
		// out, so they can be tapped.
		boolean ok = AppDriver.waitUntil(() -> list.getAdapter().getCount() > 1 && list.getChildCount() > 1, 10000);
		// The message records rows, laid-out children, height and visibility, so a failed wait
		// shows which of these was missing.
		assertTrue(list.getAdapter().getCount() + " rows, " + list.getChildCount() + " shown, " + list.getHeight() + " high, " + list.isShown(), ok);

		// The server's streams play as media the player knows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The shadow player rejects a data source it has no media info for; each stream gets a
			// one-hour duration (3600000 ms) and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(channel(list, i).getAudioLiveURL()),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		return main;
	}

	private static AudioLiveChanel channel(ListView list, int row) {
		return (AudioLiveChanel) list.getAdapter().getItem(row);
	}

	/** Taps the play button of a channel row; the first tap on mobile data asks first. */
	private static void tapPlay(ListView list, int row, boolean confirmMobileData) {
		list.getChildAt(row).findViewById(R.id.cb).performClick();
		AppDriver.idle();
		if (confirmMobileData) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		AppDriver.idle();
	}

	private static android.media.MediaPlayer player() {
		// Read fresh on each call, because switching channels may leave a different player in the
		// field.
		return MediaPlayerService.mediaPlayer;
	}

	/** The playing notification as the phone shows it. */
	private View notificationView() {
		// Asserts that exactly one notification exists before inflating it, so the checks always
		// read the only one.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		// The RemoteViews are applied into a throwaway FrameLayout parent, which gives real views
		// whose texts and drawables can be read.
		return all.get(0).contentView.apply(app, new FrameLayout(app));
	}

	private static TextView tab(Activity main, String title) {
		// Looks for a clickable TextView whose text equals the title exactly; contentEquals
		// compares the text as a CharSequence.
		for (View v : main.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** The phone's call state changes, as the system tells the app. */
	private void call(int state) {
		// The shadow's call state is set first, then the system broadcast is sent, so anything
		// reacting to the broadcast sees the new state.
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppDriver.idle();
	}
}
