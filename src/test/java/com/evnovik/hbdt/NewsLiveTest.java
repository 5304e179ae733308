/*
 * Drives the app's live broadcast section under Robolectric: each test launches the app, switches
 * to the section's tab, opens a broadcast room by its title and then checks what the room shows
 * and posts, mostly by polling the room's host feed and chat lists until the server's data
 * arrives. The helpers locate views the way these screens lay them out: broadcasts climbs from a
 * listed title to its ListView, list and posts read the pages of the room's ViewPager, and player
 * and the camera test read private fields by reflection. Logging in is confirmed by the islogin
 * flag in the hbdt preferences, and tests that need a signed-in viewer or host log in before they
 * open the room.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.LiveDetailsActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** The news live section (直播): the broadcasts, the live room with its host feed and chat, posting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsLiveTest {

	/**
	 * Application context, set anew before every test and used for preferences and for the direct
	 * network call.
	 */
	private Context app;
	/**
	 * The hbdt preferences, from which login reads the islogin flag that a successful sign-in
	 * sets.
	 */
	private SharedPreferences sp;

	@Before
	public void phone() {
		// Both preference files are prepared before AppDriver.phone() and before any test launches
		// the app, so each launch starts from the same stored state.
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		sp = app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		AppDriver.phone();
	}

	@Test
	public void theSectionListsBroadcastsAndTheRoomPlaysItsVideoWithTheHostFeedAndTheChat() throws Exception {
		// Waits until the broadcast list has more than two children, so both seeded titles are
		// already listed when the texts are read.
		Activity main = openSection();
		AppDriver.screenshot(main, "newslive-list");
		List<String> texts = AppDriver.visibleTexts(main);
		assertTrue(texts.toString(), texts.contains("两会特别报道直播") && texts.contains("春运返程交通直播"));

		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		texts = AppDriver.visibleTexts(room);
		assertTrue(texts.toString(), texts.contains("两会特别报道直播") && texts.contains("直播中") && texts.contains("1268"));
		// Off Wi-Fi the player asks before it uses mobile data.
		ZBBean bean = (ZBBean) room.getIntent().getSerializableExtra("zbbean");
		// Registers the room's first content URL with ShadowMediaPlayer, giving it a duration of
		// 95000 ms and a preparation delay of 0, so preparing that exact source succeeds at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getB_cont().get(0).getUrl()),
				new ShadowMediaPlayer.MediaInfo(95000, 0));
		room.findViewById(R.id.img_clickplay).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(ask);
		ask.findViewById(R.id.tv_confirms).performClick();
		// The player is read only after the mobile-data dialog is confirmed, because the start of
		// playback depends on that click.
		assertTrue(AppDriver.waitUntil(() -> player(room) != null && player(room).isPlaying(), 5000));

		// The host feed lists the host's posts; the chat the others'.
		assertTrue(AppDriver.waitUntil(() -> posts(room, 0).contains("各位听众好，两会特别报道现在开始。")
				&& !posts(room, 0).contains("请问今天会谈到停车难的问题吗？"), 10000));
		// After the switch to the chat tab the main looper is idled for one second, so the pager's
		// second page exists before posts(room, 1) reads it.
		room.findViewById(R.id.tv_chat).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AppDriver.waitUntil(() -> posts(room, 1).contains("请问今天会谈到停车难的问题吗？"), 10000));
		AppDriver.screenshot(room, "newslive-room");
	}

	@Test
	public void aViewerLogsInFromTheInputAndPostsTextThatTheChatLists() throws Exception {
		LiveDetailsActivity room = openRoom(openSection(), "两会特别报道直播");
		room.findViewById(R.id.et_input).performClick();
		// A click on the input by a viewer who is not signed in starts LoginActivity instead of
		// opening the editor.
		Intent next = shadowOf(room).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		login(next, "13800138000");

		room.findViewById(R.id.et_input).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.viewMask).getVisibility());
		room.findViewById(R.id.tv_uplaod).performClick();
		assertEquals("您没有输入消息内容", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) room.findViewById(R.id.et_edit);
		// Builds 201 copies of one character from a zero-filled array, and the counter then reads
		// -1, i.e. 200 minus the length, so the limit is 200 characters.
		edit.setText(new String(new char[201]).replace('\0', '长'));
		assertEquals("-1", ((TextView) room.findViewById(R.id.tv_num)).getText().toString());
		room.findViewById(R.id.tv_uplaod).performClick();
		assertEquals("请最多输入200字", ShadowToast.getTextOfLatestToast());

		// The text mixes quotes, plus, equals, percent and ampersand, and it must reach the chat
		// unchanged.
		edit.setText("配速5'30\"+补水=完赛 100%&");
		room.findViewById(R.id.tv_uplaod).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), AppDriver.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppDriver.waitUntil(() -> posts(room, 1).contains("配速5'30\"+补水=完赛 100%&"), 10000));
	}

	@Test
	public void aSignedGetCarriesAValueWithSpacesAndReservedCharactersWhole() throws Exception {
		// Sends a post straight through NetWorkConnector with request id 4061, outside the UI, to
		// check that a value containing spaces, an ampersand and a hash reaches the server whole.
		java.util.HashMap<String, String> map = new java.util.HashMap<>();
		map.put("id", "");
		map.put("level", "");
		map.put("desc", "雨天 路滑&慢行 #1");
		map.put("area", "石家庄");
		map.put("u_id", "1");
		map.put("a_id", "1");
		map.put("type", "0");
		Object reply = NetWorkConnector.getNetWorkConnector(app).sendRequest(4061, 0, UrlStrings.getUrl(4061), map);
		assertTrue(String.valueOf(reply), String.valueOf(reply).contains("1001"));
		// The room is opened only after the direct post, so its first load already includes it in
		// the chat.
		LiveDetailsActivity room = openRoom(openSection(), "两会特别报道直播");
		assertTrue(AppDriver.waitUntil(() -> posts(room, 1).contains("雨天 路滑&慢行 #1"), 10000));
	}

	@Test
	public void aRoomWithoutCommentsGivesAViewerNoInput() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13800138000");
		LiveDetailsActivity room = openRoom(main, "重大新闻发布会");
		// The room titled here lists no input at all, even for a signed-in viewer.
		assertEquals(View.GONE, room.findViewById(R.id.et_input).getVisibility());
	}

	@Test
	public void theHostsVoiceUnderTwoSecondsIsRefusedElsePreviewedAndPosted() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13900139000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		room.findViewById(R.id.et_input).performClick();
		room.findViewById(R.id.img_audio).performClick();
		// The phone's microphone gives (silent) 16-bit sound at its real rate.
		org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size * 1000L / (2L * record.getSampleRate()));
				} catch (InterruptedException e) {
					// The interrupt flag is set again so whoever stops the recording thread can
					// still see it.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		View hold = room.findViewById(R.id.bt_azsh);
		assertTrue(hold.isShown());
		// A 500 ms hold is below the limit, so it ends with a toast and the length label is left
		// empty.
		press(hold, 500);
		assertTrue(ShadowToast.showedToast("时间太短"));
		assertEquals("", ((TextView) room.findViewById(R.id.viewMask).findViewById(R.id.tv_time_length)).getText().toString());
		press(hold, 2500);
		// The preview shows whole seconds, so a 2500 ms hold reads as 2.
		assertEquals("2″", ((TextView) room.findViewById(R.id.viewMask).findViewById(R.id.tv_time_length)).getText().toString());
		assertTrue(room.findViewById(R.id.rl_yinping).isShown());
		room.findViewById(R.id.tv_uplaod).performClick();
		assertTrue(AppDriver.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppDriver.waitUntil(() -> voices(room).size() == 1, 10000));
		// The server reads the length from the MP3 that was recorded (2.5 s and the start and stop).
		assertTrue(voices(room).get(0).getVoice_length(), voices(room).get(0).getVoice_length().matches("[23]''"));
		// The voice URL must serve more than 1000 bytes, so a real recording was uploaded and not
		// an empty file.
		assertTrue(AppDriver.fetch(voices(room).get(0).getVoice()).length > 1000);
	}

	@Test
	public void shareAnswersNotInstalledAndCountsARowsShareOpensTheScreenshot() throws Exception {
		LiveDetailsActivity room = openRoom(openSection(), "两会特别报道直播");
		room.findViewById(R.id.img_share).performClick();
		AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Chooses the second entry of the share board; performItemClick needs the row view, its
		// position and its id.
		board.getListView().performItemClick(board.getListView().getChildAt(1), 1, 1);
		// The server's list is fetched again and again until its JSON shows the expected
		// share_num, which confirms the share was counted.
		assertTrue(AppDriver.waitUntil(() -> new String(fetchList()).contains("\"share_num\":\"13\""), 10000));

		assertTrue(AppDriver.waitUntil(() -> posts(room, 0).size() > 1, 10000));
		ListView feed = (ListView) room.findViewById(R.id.xlv_live);
		// Clicking a row first reveals its actions, and its share button then opens the screenshot
		// screen.
		feed.performItemClick(feed.getChildAt(1), 1, 1);
		feed.getChildAt(1).findViewById(R.id.ll_share).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The screen is started after a short delay, hence the idle and the wait for the next
		// started activity.
		Intent shot = AppDriver.waitForNext(room, 5000);
		assertEquals("com.evnovik.hbdt.activity.ScreenPictureActivity", shot.getComponent().getClassName());
		// The screenshot file named in the intent must exist and hold data before the picture
		// screen shows it.
		assertTrue(new java.io.File(shot.getStringExtra("filepath")).length() > 0);
		Activity picture = AppDriver.open(shot);
		assertNotNull(((android.widget.ImageView) picture.findViewById(R.id.img_show)).getDrawable());
	}

	@Test
	public void aViewersReplyListsUnderItsPostAndInTheRepliesScreenAndLocationAppendsTheAddress() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13800138000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		assertTrue(AppDriver.waitUntil(() -> posts(room, 1).contains("请问今天会谈到停车难的问题吗？"), 10000));
		ListView chat = list(room, 1);
		// The chat's adapter position is one more than the post's index among the SeeProBean
		// items, because the adapter's first item is not a post.
		int row = posts(room, 1).indexOf("请问今天会谈到停车难的问题吗？") + 1;
		room.findViewById(R.id.tv_chat).performClick();
		// Clicking the row opens its reply panel, whose reply button then brings up the editor.
		chat.performItemClick(row(chat, row), row, row);
		assertTrue(row(chat, row).findViewById(R.id.rl_replay).isShown());
		row(chat, row).findViewById(R.id.ll_replay).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.viewMask).getVisibility());
		((EditText) room.findViewById(R.id.et_edit)).setText("谢谢解答");
		room.findViewById(R.id.img_location).performClick();
		// After the idle, the location button has appended the address between two hash signs to
		// the typed text.
		AppDriver.idle();
		assertEquals("谢谢解答#河北省石家庄市长安区中山东路#", ((EditText) room.findViewById(R.id.et_edit)).getText().toString());
		room.findViewById(R.id.tv_uplaod).performClick();
		// The seeded post starts with one reply, so a count of two means the new one arrived, and
		// it is listed second.
		assertTrue(AppDriver.waitUntil(() -> replies(room).size() == 2, 10000));
		assertEquals("谢谢解答#河北省石家庄市长安区中山东路#", replies(room).get(1).getDesc());

		// The row is looked up again because the list may have been rebuilt after the reply.
		View look = row(chat, posts(room, 1).indexOf("请问今天会谈到停车难的问题吗？") + 1).findViewById(R.id.tv_look);
		look.performClick();
		Intent next = shadowOf(room).getNextStartedActivity();
		Activity all = AppDriver.open(next);
		ListView replies = (ListView) all.findViewById(R.id.lv_look);
		assertEquals(2, replies.getAdapter().getCount());
		// The replies screen lists the newest reply first, the reverse of the order under the
		// post.
		assertEquals("谢谢解答#河北省石家庄市长安区中山东路#", ((SeeProBean) replies.getAdapter().getItem(0)).getDesc());
	}

	@Test
	public void aPickedPhotoIsPreviewedAndPostedAndAViewersSecondIsRefused() throws Exception {
		// Writes a 64x48 green PNG into the public DCIM folder so the picker has a photo to show
		// at grid position 0.
		java.io.File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(android.graphics.Color.GREEN);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dcim, "street.png"))) {
			photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity main = openSection();
		loginFrom(main, "13800138000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		room.findViewById(R.id.et_input).performClick();
		room.findViewById(R.id.img_imgphoto).performClick();
		Intent pick = shadowOf(room).getNextStartedActivity();
		// A viewer may pick one photo; the host test below expects four.
		assertEquals(1, pick.getIntExtra("max_num", 0));
		Activity picker = AppDriver.open(pick);
		android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gv_photos);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		picker.findViewById(R.id.tv_commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result is handed to the room by hand with receiveResult, after checking the
		// picker set RESULT_OK.
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, null);
		assertTrue(room.findViewById(R.id.rimg_yulan1).isShown());

		room.findViewById(R.id.img_imgphoto).performClick();
		// With one photo already chosen, a second pick is refused with a toast instead of opening
		// the picker.
		assertEquals("已达所选图片上限", ShadowToast.getTextOfLatestToast());
		room.findViewById(R.id.rimg_yulan1).performClick();
		Intent show = shadowOf(room).getNextStartedActivity();
		assertEquals("com.jallefen.activity.ImageShowActivity", show.getComponent().getClassName());
		assertTrue(show.getSerializableExtra("list").toString().contains("street.png"));

		room.findViewById(R.id.tv_uplaod).performClick();
		assertTrue(AppDriver.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ListView chat = list(room, 1);
		// Type 1 marks a photo post; it is expected at adapter position 1, just after the first
		// item.
		assertTrue(AppDriver.waitUntil(() -> chat.getAdapter() != null && "1".equals(((SeeProBean) chat.getAdapter().getItem(1)).getType()), 10000));
		String url = ((SeeProBean) chat.getAdapter().getItem(1)).getImage();
		assertTrue(url, url.endsWith(".png") && AppDriver.fetch(url).length > 0);
		chat.getChildAt(1).findViewById(R.id.rimg_show1).performClick();
		show = shadowOf(room).getNextStartedActivity();
		assertEquals("[" + url + "]", show.getSerializableExtra("list").toString());
		assertTrue(AppDriver.visibleTexts(AppDriver.open(show)).contains("1/1"));
	}

	@Test
	public void aCameraPhotoTakenAfterACancelledOneIsPreviewed() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13800138000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		// Registers a MediaStore provider under its authority, so the output URI the camera intent
		// carries can be opened for writing.
		org.robolectric.Robolectric.setupContentProvider(AccountTest.PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
		// Two rounds: the second runs after the first preview was cancelled, and it must still
		// show its own preview.
		for (int i = 0; i < 2; i++) {
			room.findViewById(R.id.et_input).performClick();
			room.findViewById(R.id.img_photo).performClick();
			Intent camera = shadowOf(room).getNextStartedActivity();
			android.net.Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			try (java.io.OutputStream out = room.getContentResolver().openOutputStream(shot)) {
				android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
			assertTrue(room.findViewById(R.id.rimg_yulan1).isShown());
			room.findViewById(R.id.tv_cancel).performClick();
		}
	}

	@Test
	public void aTextSentAfterLeavingThePhotoPickerIsPosted() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13800138000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		room.findViewById(R.id.et_input).performClick();
		room.findViewById(R.id.img_imgphoto).performClick();
		// The picker is left with RESULT_CANCELED and no data, and the editor must still post
		// plain text afterwards.
		shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		((EditText) room.findViewById(R.id.et_edit)).setText("不发图片了");
		room.findViewById(R.id.tv_uplaod).performClick();
		assertTrue(AppDriver.waitUntil(() -> posts(room, 1).contains("不发图片了"), 10000));
	}

	@Test
	public void theHostPicksUpToFourPhotosAndPostsAClipFromTheCamera() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13900139000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		room.findViewById(R.id.et_input).performClick();
		room.findViewById(R.id.img_imgphoto).performClick();
		// The host may pick four photos, against one for a viewer.
		assertEquals(4, shadowOf(room).getNextStartedActivity().getIntExtra("max_num", 0));

		room.findViewById(R.id.img_video).performClick();
		Intent camera = shadowOf(room).getNextStartedActivity();
		assertEquals(com.evnovik.hbdt.activity.CameraTranscribeTest.class.getName(), camera.getComponent().getClassName());
		Activity recorder = AppDriver.open(camera);
		recorder.findViewById(R.id.start).performClick();
		// Three seconds pass between the two presses of the start button, so the clip is recorded
		// and the recorder finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		recorder.findViewById(R.id.start).performClick();
		assertTrue(recorder.isFinishing());
		// Pausing and resuming the room makes it show the recorded clip's preview.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
		assertTrue(room.findViewById(R.id.rimg_video).isShown());
		room.findViewById(R.id.rimg_video).performClick();
		Intent full = shadowOf(room).getNextStartedActivity();
		// The preview plays the local file at Configs.videoPath.
		assertEquals(Configs.videoPath, full.getStringExtra("pathurl"));

		room.findViewById(R.id.tv_uplaod).performClick();
		assertTrue(AppDriver.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ListView feed = list(room, 0);
		// Type 3 marks a clip post in the host feed; its movie URL must end in .mp4 and the row
		// opens it for playback.
		assertTrue(AppDriver.waitUntil(() -> "3".equals(((SeeProBean) feed.getAdapter().getItem(1)).getType()), 10000));
		String movie = ((SeeProBean) feed.getAdapter().getItem(1)).getMovie();
		assertTrue(movie, movie.endsWith(".mp4"));
		row(feed, 1).findViewById(R.id.rl_video).performClick();
		assertEquals(movie, shadowOf(room).getNextStartedActivity().getStringExtra("pathurl"));
	}

	@Test
	public void theCameraRecordsAtAVideoSizeItSupports() throws Exception {
		Activity main = openSection();
		loginFrom(main, "13900139000");
		LiveDetailsActivity room = openRoom(main, "两会特别报道直播");
		room.findViewById(R.id.et_input).performClick();
		room.findViewById(R.id.img_video).performClick();
		Activity recorder = AppDriver.open(shadowOf(room).getNextStartedActivity());
		android.view.SurfaceView surface = (android.view.SurfaceView) recorder.findViewById(R.id.surface);
		// Calls surfaceCreated on each registered callback by hand, so the recorder sets up its
		// camera before start is pressed.
		for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		recorder.findViewById(R.id.start).performClick();
		// The recorder is read from the activity's private mediaRecorder field so its shadow can
		// report the chosen size.
		java.lang.reflect.Field f = recorder.getClass().getDeclaredField("mediaRecorder");
		f.setAccessible(true);
		org.robolectric.shadows.ShadowMediaRecorder made = shadowOf((android.media.MediaRecorder) f.get(recorder));
		// The stand-in camera lists 320x240 and 640x480 (no separate video sizes); the screen is 320x470.
		assertEquals("320x240", made.getVideoWidth() + "x" + made.getVideoHeight());
	}

	// ---- helpers ----

	/** The row view of a list position, scrolled into view. */
	private static View row(ListView list, int position) {
		// Rows exist only for visible positions, so an off-screen position is selected first and
		// the looper idled for 100 ms.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Child indexes count from the first visible row: if position 3 is the first visible,
		// position 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static ListView list(LiveDetailsActivity room, int tab) {
		// Each page of the room's ViewPager holds its own list with the same id, so the page is
		// picked by tab before the id is looked up.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) room.findViewById(R.id.mViewPager_1);
		return (ListView) pager.getChildAt(tab).findViewById(R.id.xlv_live);
	}

	/** The replies under the chat's post from the seed. */
	private static List<SeeProBean> replies(LiveDetailsActivity room) {
		ListView chat = list(room, 1);
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			Object o = chat.getAdapter().getItem(i);
			// Matches the seeded post by its text; anything that is not a SeeProBean is skipped.
			if (o instanceof SeeProBean && "请问今天会谈到停车难的问题吗？".equals(((SeeProBean) o).getDesc())) {
				return ((SeeProBean) o).getReplied();
			}
		}
		// An empty list, not null, lets callers keep polling its size until the post and its
		// replies load.
		return new java.util.ArrayList<>();
	}

	private static byte[] fetchList() {
		try {
			// Reads the section list straight from the server; any checked exception is rethrown
			// unchecked so callers need no try block.
			return AppDriver.fetch("http://app.station.example/web/index.php?r=/mobileapi/newslive/list");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Holds the view down for the given time, then lets go. */
	private static void press(View v, long ms) {
		long t = android.os.SystemClock.uptimeMillis();
		// Both events carry the same down time, and the up event is timed ms later, so the view
		// sees a single press that lasts ms.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A condition that never holds turns waitUntil into the hold between down and up.
		AppDriver.waitUntil(() -> false, ms);
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ms, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		// Idles after letting go so the view's handling of the release has run before the caller
		// checks toasts or labels.
		AppDriver.idle();
	}

	/** The voice posts of the host feed. */
	private static List<SeeProBean> voices(LiveDetailsActivity room) {
		List<SeeProBean> found = new java.util.ArrayList<>();
		// Takes the first list with this id in the room, and a null adapter yields an empty result
		// while the feed is still loading.
		ListView list = (ListView) room.findViewById(R.id.xlv_live);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Type 2 marks a voice post.
			if (o instanceof SeeProBean && "2".equals(((SeeProBean) o).getType())) {
				found.add((SeeProBean) o);
			}
		}
		return found;
	}

	private Activity openSection() {
		// Waits up to 20 s for the launched screen to start the main screen, which is then opened.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_02)).performClick();
		assertTrue(AppDriver.waitUntil(() -> broadcasts(main) != null && broadcasts(main).getChildCount() > 2, 10000));
		return main;
	}

	private LiveDetailsActivity openRoom(Activity main, String title) {
		ListView list = broadcasts(main);
		// getChildAt(i) stands for the row at position i only while the list's first visible
		// position is 0.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ZBBean && title.equals(((ZBBean) item).title)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// Takes the room intent the click started, so a title that is not listed makes this null
		// and the test fails here.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());
		LiveDetailsActivity room = (LiveDetailsActivity) AppDriver.open(next);
		// Idles half a second so the room's first loads have started before the test looks at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return room;
	}

	/** The section's list of broadcasts (the news page beside it has a list of the same id). */
	private static ListView broadcasts(Activity main) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// Starts from a view that shows a seeded title and climbs through its parents; the first
		// ListView reached is the section's list, and null is returned while nothing with that
		// text is shown.
		main.getWindow().getDecorView().findViewsWithText(found, "两会特别报道直播", View.FIND_VIEWS_WITH_TEXT);
		for (View v = found.isEmpty() ? null : found.get(0); v != null; v = (View) v.getParent()) {
			if (v instanceof ListView) {
				return (ListView) v;
			}
		}
		return null;
	}

	/** Logs in on the login screen the intent opens. */
	private void login(Intent intent, String mobile) {
		Activity login = AppDriver.open(intent);
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The sign-in counts as done only once the islogin flag in the hbdt preferences becomes
		// true.
		assertTrue(AppDriver.waitUntil(() -> sp.getBoolean("islogin", false), 10000));
	}

	private void loginFrom(Activity main, String mobile) {
		// Opens LoginActivity directly from the main screen instead of through the room's input.
		login(new Intent(main, LoginActivity.class), mobile);
	}

	/** The texts of the posts that a tab of the room (0 host feed, 1 chat) lists. */
	private static List<String> posts(LiveDetailsActivity room, int tab) {
		List<String> texts = new java.util.ArrayList<>();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) room.findViewById(R.id.mViewPager_1);
		// Until the pager has built the page for this tab the result stays empty, so callers can
		// poll it before the page exists.
		if (pager.getChildCount() > tab) {
			ListView list = list(room, tab);
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof SeeProBean) {
					// Collects getDesc of each post, so the tests compare post texts as strings.
					texts.add(((SeeProBean) list.getAdapter().getItem(i)).getDesc());
				}
			}
		}
		return texts;
	}

	private static android.media.MediaPlayer player(LiveDetailsActivity room) {
		try {
			// The room holds a wrapper in its player field, and the MediaPlayer sits in that
			// wrapper's own player field, so two reflective reads are needed.
			java.lang.reflect.Field f = LiveDetailsActivity.class.getDeclaredField("player");
			f.setAccessible(true);
			Object giraffe = f.get(room);
			if (giraffe == null) {
				// Null while the room has no player yet, so waitUntil can poll before playback
				// starts.
				return null;
			}
			java.lang.reflect.Field p = giraffe.getClass().getDeclaredField("player");
			p.setAccessible(true);
			return (android.media.MediaPlayer) p.get(giraffe);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
