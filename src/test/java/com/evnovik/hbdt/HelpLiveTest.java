/*
 * Robolectric tests for the help live room, reached the way a user reaches it: a tapped push
 * notification is broadcast while the main screen is up. Before each test the app is launched and
 * taken to MainFragmentActivity, and openRoom() builds the room from the intent the app starts and
 * keeps its controller in rooms. leaveRooms() then backs out of every room after each test and
 * before every new room, so only one room is open at a time. rows() reads the posts the room holds
 * through its adapter, and say() carries a post through the separate post dialog and hands its
 * result back. Time-based behaviour, such as the timed refresh and held voice recordings, is
 * exercised with real-time waits.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.bangmang.BMLiveActivity;
import com.evnovik.hbdt.activity.bangmang.BMZBSayDialogActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.adapter.ZbListAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.net.UrlStrings;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

/** The help live room (帮忙直播), opened by a tapped "helplive" push from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpLiveTest {

	private Context app;
	private Activity main;

	@Before
	public void mainScreenUp() {
		app = RuntimeEnvironment.getApplication();
		// With isfirst set to false, launch is expected to go from the welcome screen to the main
		// screen, which the assertion below checks.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		Activity welcome = AppDriver.launch();
		// The welcome screen is given up to 20 seconds to start its next activity.
		main = AppDriver.open(AppDriver.waitForNext(welcome, 20000));
		assertTrue(main instanceof MainFragmentActivity);
	}

	/** Back leaves the room (and lets the next push add its first tab again). */
	@After
	public void leaveRooms() {
		for (ActivityController<BMLiveActivity> room : rooms) {
			// Pressing back must finish the room. The controller is then taken through pause, stop
			// and destroy, because finishing alone does not run those callbacks under Robolectric.
			room.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(room.get().isFinishing());
			room.pause().stop().destroy();
		}
		rooms.clear();
		AppDriver.idle();
	}

	private final List<ActivityController<BMLiveActivity>> rooms = new ArrayList<>();

	/** The push service hands MyReceiver a tapped notification of the room; the room opens on 我要帮. */
	private Activity openRoom(String id) {
		// Any room still open is closed first, so the push opens a fresh room.
		leaveRooms();
		// Sent with the notification-opened action and the app's package category; the extra JSON
		// names the room type and its id.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.evnovik.hbdt")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"helplive\",\"id\":\"" + id + "\",\"title\":\"帮忙直播\","
						+ "\"image\":\"\",\"b_image\":\"http://app.station.example/web/statics/img/helplive.png\",\"iscomment\":\"1\"}"));
		Intent next = AppDriver.waitForNext(main, 5000);
		assertEquals(BMLiveActivity.class.getName(), next.getComponent().getClassName());
		// The room id from the push must reach the room as the h_id extra.
		assertEquals(id, next.getStringExtra("h_id"));
		ActivityController<BMLiveActivity> room = Robolectric.buildActivity(BMLiveActivity.class, next).setup();
		AppDriver.idle();
		rooms.add(room);
		return room.get();
	}

	/** The posts the room's shown list holds (名字: 内容 语音长度), in order. */
	@SuppressWarnings("unchecked")
	private static List<String> rows(Activity room) {
		ListView list = room.findViewById(R.id.woyaobang_list);
		// Uses the 我要帮 list while it is shown and otherwise the host's list, so the result follows
		// whichever tab is on screen.
		list = list != null && list.isShown() ? list : room.findViewById(R.id.seelive_list);
		List<String> rows = new ArrayList<>();
		if (list == null || list.getAdapter() == null) {
			return rows;
		}
		try {
			Field f = ZbListAdapter.class.getDeclaredField("list");
			f.setAccessible(true);
			// The ListView wraps the adapter in a HeaderViewListAdapter, so the ZbListAdapter is
			// unwrapped and its private list is read directly; this gives the order of the data,
			// not of the laid-out views.
			for (SeeProBean p : (List<SeeProBean>) f.get(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
				// A text post has an empty voice length, which leaves a trailing space; a voice
				// post has an empty text, which leaves two spaces before the length.
				rows.add(p.name + ": " + p.desc + " " + p.voice_length);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	private static boolean shows(Activity room, String text) {
		return rows(room).stream().anyMatch(t -> t.contains(text));
	}

	private void logIn(String mobile) {
		Activity login = AppDriver.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> app.getSharedPreferences("hbdt", Context.MODE_PRIVATE)
				.getBoolean("islogin", false), 10000));
	}

	/** Opens the post dialog the room started, sends the text, hands its result back to the room. */
	private Activity say(Activity room, String text) {
		// The room must already have started the post dialog, so the caller clicks a post button
		// first.
		Intent next = shadowOf(room).getNextStartedActivity();
		assertEquals(BMZBSayDialogActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = AppDriver.open(next);
		((EditText) dialog.findViewById(R.id.zb_say_content)).setText(text);
		dialog.findViewById(R.id.bmpl_ok).performClick();
		// A rejected post leaves the dialog open; then no result is delivered and the caller can
		// inspect the dialog.
		if (AppDriver.waitUntil(dialog::isFinishing, 5000)) {
			shadowOf(room).receiveResult(next, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		}
		return dialog;
	}

	@Test
	public void pushOpensTheRoomWithItsPostsTheHostTabAndTimedRefresh() throws Exception {
		Activity room = openRoom("1");
		// The seeded room holds four posts.
		assertTrue(AppDriver.waitUntil(() -> rows(room).size() == 4, 5000));
		assertEquals("newest first", "听友小林: 谢谢主持人，现在好多了。 ", rows(room).get(0));
		assertTrue(AppDriver.visibleTexts(room).contains("谢谢主持人，现在好多了。"));
		// Posts directly to the server, bypassing the app, so that only the room's own timed
		// refresh can make the text appear.
		AppDriver.fetch(UrlStrings.getUrl(4047) + "&u_id=1&h_id=1&desc=" + URLEncoder.encode("桥下也有积水", "UTF-8"));
		assertFalse(shows(room, "桥下也有积水"));
		// Up to 16 seconds of real time are allowed for the refresh to pick up the new post.
		assertTrue("listed after the timed refresh", AppDriver.waitUntil(() -> shows(room, "桥下也有积水"), 16000));

		room.findViewById(R.id.see_live).performClick();
		assertTrue(AppDriver.waitUntil(() -> shows(room, "已联系交警到场疏导"), 5000));
		// After switching to the host's tab, a listener's post must no longer be listed.
		assertFalse("the host's posts only", shows(room, "东湖路积水很深"));
	}

	@Test
	public void listenerPostsTextAfterLoggingInAndTheClosedRoomHidesPosting() throws Exception {
		Activity room = openRoom("1");
		AppDriver.waitUntil(() -> shows(room, "东湖路积水很深"), 5000);
		room.findViewById(R.id.zb_say).performClick();
		// A listener who is not logged in is sent to the login screen instead of the post dialog.
		assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

		logIn("13800138000");
		room.findViewById(R.id.zb_say).performClick();
		Activity dialog = say(room, "  ");
		// A text of only spaces is rejected with a toast and nothing is posted.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.zb_say_content)).setText("长".repeat(501));
		// 501 characters is one over the limit the toast names, so the dialog must stay open.
		dialog.findViewById(R.id.bmpl_ok).performClick();
		assertEquals("字数超过500字~~", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		room.findViewById(R.id.zb_say).performClick();
		say(room, "我家门口有辆车抛锚了");
		// The new post appears while the earlier listener posts are still listed.
		assertTrue(AppDriver.waitUntil(() -> shows(room, "我家门口有辆车抛锚了") && shows(room, "听友小林"), 5000));

		Activity closed = openRoom("2");
		// Room 2 is closed, so it announces that posting is over and hides both post buttons.
		assertTrue(AppDriver.waitUntil(() -> "本场直播已结束，不能发布信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(View.GONE, closed.findViewById(R.id.zb_say).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.host_say).getVisibility());
	}

	@Test
	public void hostPostsVoiceHeldTwoSecondsAndText() throws Exception {
		// The phone's microphone: real-time silence.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The shadow microphone returns silence but blocks for the real time the bytes would
			// take at 22050 × 2 bytes per second, so a hold's length in real time decides the
			// recording's length.
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size * 1000L / (22050 * 2));
				} catch (InterruptedException e) {
					// An interrupted read reports zero bytes.
					return 0;
				}
				return size;
			}
		});
		// This number logs in as the host, for whom the room shows the voice button and hides the
		// listener's post button.
		logIn("13900139000");
		Activity room = openRoom("1");
		assertTrue(AppDriver.waitUntil(() -> shows(room, "东湖路积水很深"), 5000));
		View audio = room.findViewById(R.id.audio);
		assertTrue(audio.isShown());
		assertEquals(View.GONE, room.findViewById(R.id.zb_say).getVisibility());

		hold(audio, 600);
		// A 600 ms hold is rejected as too short.
		assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
		hold(audio, 2300);
		assertTrue(AppDriver.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A 2300 ms hold posts a voice message that is listed with a length of 2''.
		assertTrue("the voice post with its length", AppDriver.waitUntil(() -> shows(room, "2''"), 5000));
		assertEquals("主播小王:  2''", rows(room).get(0));
		// The short hold must not have produced a post of its own.
		assertEquals(1, rows(room).stream().filter(t -> t.endsWith("''")).count());

		room.findViewById(R.id.wenzi).performClick();
		say(room, "交警已到达现场");
		room.findViewById(R.id.see_live).performClick();
		assertTrue(AppDriver.waitUntil(() -> shows(room, "交警已到达现场") && shows(room, "主播小王"), 5000));
	}

	private static void hold(View button, long ms) {
		// Down and up carry event times exactly ms apart, and the looper keeps running in real
		// time between them, so the recorder works while the button is held.
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppDriver.waitUntil(() -> false, ms);
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 5, 5, 0));
		AppDriver.idle();
	}

	@Test
	public void shareShowsTheBoardAnsweringNotSharedAndTheServerCountsIt() throws Exception {
		Activity room = openRoom("1");
		int before = shares();
		room.findViewById(R.id.btn_share).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(board.isShowing());
		shadowOf(board).clickOnItem(1);
		AppDriver.idle();
		assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// Expects before + 2: one share from the app's share action and one from the second
		// shares() call, which itself counts a share.
		assertEquals("the app's share between the two counted here", before + 2, shares());
	}

	/** Counts one share of room 1 at the server and returns the count. */
	private static int shares() throws Exception {
		// Each call both registers one share of room 1 at the server and reads back the new
		// share_num.
		return new JSONObject(new String(AppDriver.fetch(UrlStrings.getUrl(4046) + "&h_id=1"), "UTF-8")).getInt("share_num");
	}
}
