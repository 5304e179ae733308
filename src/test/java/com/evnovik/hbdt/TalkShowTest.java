/*
 * Drives the talk-show tab end to end through Robolectric: each test launches the app, waits for
 * the main screen, taps the tab and then works its list, banner, audio and video players, likes,
 * comments, host page, download and share board. It checks both what the screens show and what the
 * server then serves. The helpers do the work of a finger: scrolling a row into view, tapping it,
 * answering the off-Wi-Fi dialog, pulling to refresh, and logging in. Player state is read from
 * the static MediaPlayerService.mediaPlayer, and private fields of activities are read by
 * reflection. setUp resets that static state and installs a media-info provider before each test.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.dongting.DownloadListActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mingzui.MingZuiInfoActivity;
import com.evnovik.hbdt.activity.mingzui.PingLun;
import com.evnovik.hbdt.activity.mingzui.PlayMovie;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.AppUtils;

import org.json.JSONObject;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The talk-show section (名嘴), page 3 of the main screen, from the app's start against the server
 * stand-in: list and banner, the players, like/dislike, comments, the host, download and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkShowTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		// These static fields can outlive one test, so each test starts with no player that is
		// either playing or paused; the state() helper and the waits on it depend on this.
		MediaPlayerService.isPlaying = false;
		MediaPlayerService.isPause = false;
		MediaPlayerService.mediaPlayer = null;
		app = RuntimeEnvironment.getApplication();
		// Both flags are written to the "mt" file before any activity starts; commit writes
		// synchronously, so the app reads them on its first launch.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false)
				.putBoolean("ydplay", false).commit();
		AppDriver.phone();
		// A served .mp4 plays for the duration its movie header gives.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The provider gets a DataSource, and url() pulls its string out by reflection so the
			// extension can be checked.
			String url = url(source);
			if (!url.endsWith(".mp4")) {
				// Anything that is not .mp4, such as the .wav programmes, takes its info from
				// AppDriver.media.
				return AppDriver.media(source);
			}
			try {
				byte[] mp4 = AppDriver.fetch(url);
				// The index is that of the "mvhd" box type, plus 4, which lands on the
				// version/flags word; decoding as ISO-8859-1 keeps one char per byte, so the char
				// index equals the byte offset.
				int at = new String(mp4, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4;
				ByteBuffer b = ByteBuffer.wrap(mp4);
				// In a version-0 movie header, the timescale sits 12 bytes and the duration 16
				// bytes past version/flags, both big-endian as ByteBuffer reads by default; for
				// example, a timescale of 1000 and a duration of 90000 give 90000 ms.
				return new ShadowMediaPlayer.MediaInfo(b.getInt(at + 16) * 1000 / b.getInt(at + 12), 0);
			} catch (Exception e) {
				// A failed fetch or parse becomes an unchecked exception that names the URL, so
				// the failing source shows in the test output.
				throw new IllegalArgumentException("cannot play " + url, e);
			}
		});
	}

	@Test
	public void listAndBannerComeFromTheServer() throws Exception {
		Activity main = openSection();
		ListView list = list(main);
		View row = row(list, 0);
		assertEquals("【夜话情感】", text(row, R.id.mz_grid_text));
		assertEquals("第21期 和父母好好说话", text(row, R.id.mz_grid_text1));
		assertEquals("120", text(row, R.id.zan_num));
		assertEquals("3050", text(row, R.id.bofangcishu));
		// The adapter count includes the two headers and any footer, so they are taken off to
		// count only programmes.
		assertEquals(9, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The banner holds the programmes with a banner image, newest first.
		assertEquals("【夜话情感】第21期 和父母好好说话", text(list(main), R.id.tv_pager));
		// The position indicator is split in two views: "1" for the page shown and "/3" for the
		// number of banner programmes.
		assertEquals("1", text(list(main), R.id.titleNews0));
		assertEquals("/3", text(list(main), R.id.titleNews));
		AppDriver.screenshot(main, "talkshow-list");
	}

	@Test
	public void rowAsksOffWifiThenPlaysPausesAndResumes_bannerOpensThePlayer() throws Exception {
		Activity main = openSection();
		// Answering 取消播放 must start nothing, which the next line checks.
		tapRow(main, 1, false);
		assertNull(shadowOf(main).getNextStartedActivity());
		Intent next = tapRow(main, 1, true);
		assertEquals(PlayMp3.class.getName(), next.getComponent().getClassName());
		Activity player = AppDriver.open(next);
		// The player is prepared and started asynchronously, so the state is polled rather than
		// read at once.
		assertTrue(AppDriver.waitUntil(() -> state() == ShadowMediaPlayer.State.STARTED, 5000));
		assertEquals(DataSource.toDataSource("http://media.station.example/oprah/4101.wav"),
				shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
		assertTrue(AppDriver.waitUntil(() -> text(player, R.id.tv_ctinfo).equals(
				"【名嘴说法】\n第12期 租房押金不退怎么办\n主持人: 秦风"), 5000));
		AppDriver.screenshot(player, "talkshow-player");
		// The pause and play buttons act on the shared service player, so its state is read
		// straight after each click.
		player.findViewById(R.id.ib_zanting).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, state());
		player.findViewById(R.id.ib_bofang).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, state());

		ViewPager banner = (ViewPager) list(main).findViewById(R.id.pager);
		assertTrue(banner.getChildCount() > 0);
		// Only the page whose left edge equals the pager's scroll offset is the one on screen;
		// tapping off-screen pages would open other programmes.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).findViewById(R.id.image).performClick();
			}
		}
		// A banner tap asks the same off-Wi-Fi question as a row; the positive button is the one
		// that plays.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayMp3.class.getName(), next.getComponent().getClassName());
		// The first banner page is the newest programme, 4301, which is also list row 0.
		assertEquals("4301", ((Jiemu) next.getSerializableExtra("play_info")).getId());
	}

	@Test
	public void aPausedProgrammeMovedOnItsBarPlaysOnFromThere() throws Exception {
		Activity main = openSection();
		// A fixed 600000 ms duration replaces the header-derived one, so a seek to 30 s lies well
		// inside the track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Activity player = AppDriver.open(tapRow(main, 1, true));
		assertTrue(AppDriver.waitUntil(() -> state() == ShadowMediaPlayer.State.STARTED, 5000));
		player.findViewById(R.id.ib_zanting).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, state());
		SeekBar bar = (SeekBar) player.findViewById(R.id.mz_seekbar);
		// The seek-bar listener is called directly with fromUser true, as a drag would; the test
		// expects this alone to move the paused player and start it again.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		assertTrue(AppDriver.waitUntil(() -> state() == ShadowMediaPlayer.State.STARTED, 5000));
		assertTrue(MediaPlayerService.mediaPlayer.getCurrentPosition() >= 30000);
	}

	@Test
	public void videoRowOpensPlayMovieWhichPlaysTheMovie() throws Exception {
		Activity main = openSection();
		Intent next = tapRow(main, 2, true);
		assertEquals(PlayMovie.class.getName(), next.getComponent().getClassName());
		Activity movie = AppDriver.open(next);
		assertTrue(AppDriver.waitUntil(() -> text(movie, R.id.tv_ctinfo).contains("主持人: 韩雪"), 5000));
		movie.findViewById(R.id.ib_bofang).performClick();
		// movie_player is a private field of PlayMovie, so it is read by reflection rather than
		// through the service.
		MediaPlayer player = field(movie, "movie_player", MediaPlayer.class);
		assertTrue(AppDriver.waitUntil(() -> player.isPlaying(), 5000));
		assertEquals(DataSource.toDataSource("http://media.station.example/oprah/4203.mp4"),
				shadowOf(player).getDataSource());
		AppDriver.screenshot(movie, "talkshow-movie");
	}

	@Test
	public void aVideoPlaysWhenPlayIsTappedOnComingBackBeforeTheProgrammeIsAskedAgain() throws Exception {
		Activity movie = AppDriver.open(tapRow(openSection(), 2, true));
		assertTrue(AppDriver.waitUntil(() -> text(movie, R.id.tv_ctinfo).contains("主持人: 韩雪"), 5000));
		// Pausing and then resuming the activity before the first play checks that the resumed
		// screen can still start the video.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(movie);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(movie);
		movie.findViewById(R.id.ib_bofang).performClick();
		MediaPlayer player = field(movie, "movie_player", MediaPlayer.class);
		assertTrue(AppDriver.waitUntil(() -> player.isPlaying(), 5000));
	}

	@Test
	public void pausingTheVideoEndsItsProgressThreadEachTime() throws Exception {
		Activity movie = AppDriver.open(tapRow(openSection(), 2, true));
		assertTrue(AppDriver.waitUntil(() -> text(movie, R.id.tv_ctinfo).contains("主持人: 韩雪"), 5000));
		MediaPlayer player = field(movie, "movie_player", MediaPlayer.class);
		// PlayMovie's private isPlaying flag is read, alongside the player, to know its progress
		// loop is running.
		Field polling = PlayMovie.class.getDeclaredField("isPlaying");
		polling.setAccessible(true);
		// Threads that exist before the first play are remembered, so only threads started by the
		// player count below.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Three play/pause rounds check that each pause ends the thread its own play started.
		for (int i = 0; i < 3; i++) {
			movie.findViewById(R.id.ib_bofang).performClick();
			assertTrue(AppDriver.waitUntil(() -> {
				try {
					return player.isPlaying() && polling.getBoolean(movie);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}, 5000));
			movie.findViewById(R.id.ib_zanting).performClick();
			// A thread counts as a progress thread when its class is nested in PlayMovie (a name
			// starting with "PlayMovie$"); none of these may still be alive within 2 s of the
			// pause.
			assertTrue(AppDriver.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
					t -> !before.contains(t) && t.getClass().getName().startsWith(PlayMovie.class.getName() + "$")), 2000));
		}
	}

	@Test
	public void closingThePlayerWithTheVideoPausedReleasesIt() throws Exception {
		Activity movie = AppDriver.open(tapRow(openSection(), 2, true));
		assertTrue(AppDriver.waitUntil(() -> text(movie, R.id.tv_ctinfo).contains("主持人: 韩雪"), 5000));
		MediaPlayer player = field(movie, "movie_player", MediaPlayer.class);
		movie.findViewById(R.id.ib_bofang).performClick();
		assertTrue(AppDriver.waitUntil(() -> player.isPlaying(), 5000));
		movie.findViewById(R.id.ib_zanting).performClick();
		// Destroying straight after a pause must still release the player; ShadowMediaPlayer
		// reports END only after release().
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(movie);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void likeNeedsLoginCountsOnceAndThenRefusesADislike() throws Exception {
		Activity main = openSection();
		Intent play = tapRow(main, 3, true);
		Activity player = AppDriver.open(play);
		player.findViewById(R.id.ib_zan).performClick();
		// Logged out, a like goes to the login screen instead of the server.
		assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

		logIn();
		// The same intent is opened again after login so the new activity reads the logged-in
		// state.
		Activity player2 = AppDriver.open(play);
		player2.findViewById(R.id.ib_zan).performClick();
		assertTrue(AppDriver.waitUntil(() -> "您已经点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		player2.findViewById(R.id.ib_zan).performClick();
		assertTrue(AppDriver.waitUntil(() -> "您已经点过赞了哦".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The old toast is cleared so that the next wait cannot pass on the like's toast.
		ShadowToast.reset();
		player2.findViewById(R.id.ib_cai).performClick();
		// A dislike after a like is refused with the same already-liked toast.
		assertTrue(AppDriver.waitUntil(() -> "您已经点过赞了哦".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject info = programme("4201");
		// Row 3 is programme 4201; the server count shows the repeated like was counted only once,
		// and the dislike count is unchanged.
		assertEquals("46", info.getString("zan_num"));
		assertEquals("2", info.getString("cai_num"));

		// The refresh fills the shown list and then asks for it again, so a row may be missing for a moment.
		pull(list(main));
		assertTrue(AppDriver.waitUntil(() -> row(list(main), 3) != null
				&& "46".equals(text(row(list(main), 3), R.id.zan_num)), 10000));
	}

	@Test
	public void commentsNeedTextPostReplyAndDeleteOnlyOwnRows() throws Exception {
		// The test logs in before opening the player, so the comments it posts are this user's and
		// show a delete button.
		logIn();
		Activity player = AppDriver.open(tapRow(openSection(), 0, true));
		player.findViewById(R.id.mz_pinglun).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(PingLun.class.getName(), next.getComponent().getClassName());
		Activity comments = AppDriver.open(next);
		ListView list = (ListView) comments.findViewById(R.id.lv_mzpinglun);
		assertTrue(AppDriver.waitUntil(() -> commentRow(list, "打了个电话") != null, 5000));

		// An empty box is refused with a toast and nothing is posted.
		comments.findViewById(R.id.ib_ok).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		// The emoji panel puts an emoji's code into the text.
		comments.findViewById(R.id.mz_biaoqing).performClick();
		// 100 ms of main-looper time lets the panel show before its visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_facechoose).getVisibility());
		ViewPager faces = (ViewPager) comments.findViewById(R.id.vp_contains);
		for (int i = 0; i < faces.getChildCount(); i++) {
			// As with the banner, only the emoji page on screen is tapped; its first cell gives
			// the code checked below.
			if (faces.getChildAt(i) instanceof GridView && faces.getChildAt(i).getLeft() == faces.getScrollX()) {
				GridView grid = (GridView) faces.getChildAt(i);
				grid.performItemClick(grid.getChildAt(0), 0, 0);
			}
		}
		assertEquals("[微笑]", text(comments, R.id.et_mzpinglun));
		AppDriver.screenshot(comments, "talkshow-emoji");
		comments.findViewById(R.id.mz_biaoqing).performClick();
		((EditText) comments.findViewById(R.id.et_mzpinglun)).setText("我也想和父母多聊聊");
		comments.findViewById(R.id.ib_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("提交成功！"), 5000));
		// A pull reloads the list from the server so that the new comment can appear.
		pull(list);
		assertTrue(AppDriver.waitUntil(() -> commentRow(list, "我也想和父母多聊聊") != null, 5000));

		// Replying to another user's comment prefixes the text with "回复@" and that user's name;
		// this row shows up without a pull.
		commentRow(list, "打了个电话").findViewById(R.id.huifuPL).performClick();
		((EditText) comments.findViewById(R.id.et_mzpinglun)).setText("说得对");
		comments.findViewById(R.id.ib_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> commentRow(list, "回复@爱听评书:说得对") != null, 5000));
		// The next comment after a reply is the programme's own again.
		ShadowToast.reset();
		((EditText) comments.findViewById(R.id.et_mzpinglun)).setText("下期还听");
		comments.findViewById(R.id.ib_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("提交成功！"), 5000));
		pull(list);
		assertTrue(AppDriver.waitUntil(() -> commentRow(list, "下期还听") != null, 5000));
		assertFalse(text(commentRow(list, "下期还听"), R.id.mzpl_info).contains("回复@"));
		AppDriver.screenshot(comments, "talkshow-comments");

		// Rows by others keep their delete button INVISIBLE, so it takes space but cannot be
		// tapped.
		assertEquals(View.INVISIBLE, commentRow(list, "打了个电话").findViewById(R.id.deletePL).getVisibility());
		View mine = commentRow(list, "我也想和父母多聊聊").findViewById(R.id.deletePL);
		assertEquals(View.VISIBLE, mine.getVisibility());
		mine.performClick();
		// Deleting asks for confirmation first; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitUntil(() -> commentRow(list, "我也想和父母多聊聊") == null, 5000));
		// Request 3006 lists programme 4301's comments on the server, so the delete is checked
		// where it is stored, and the reply must still be there.
		String served = get(UrlStrings.getUrl(3006) + "&column_id=4301");
		assertFalse(served.contains("我也想和父母多聊聊"));
		assertTrue(served.contains("说得对"));
	}

	@Test
	public void hostPageShowsProfileAndProgrammesAndARowPlays() throws Exception {
		Activity player = AppDriver.open(tapRow(openSection(), 0, true));
		player.findViewById(R.id.mz_info).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(MingZuiInfoActivity.class.getName(), next.getComponent().getClassName());
		Activity host = AppDriver.open(next);
		assertTrue(AppDriver.waitUntil(() -> "周小北".equals(text(host, R.id.mzxq_tv_name)), 5000));
		assertTrue(text(host, R.id.mzxq_tv_content).contains("《夜话情感》主持人"));
		((ViewPager) host.findViewById(R.id.text_mzxq)).setCurrentItem(1, false);
		ListView programmes = (ListView) host.findViewById(R.id.mzxq_lv_jiemu);
		assertTrue(AppDriver.waitUntil(() -> programmes.getChildCount() == 3, 5000));
		assertEquals("【夜话情感】第20期 毕业后的第一份工作", text(programmes.getChildAt(1), R.id.mzxq_item_title));
		AppDriver.screenshot(host, "talkshow-host");
		// Position and id 1 open the second programme, matching the title checked above.
		programmes.performItemClick(programmes.getChildAt(1), 1, 1);
		next = shadowOf(host).getNextStartedActivity();
		assertEquals(PlayMp3.class.getName(), next.getComponent().getClassName());
		AppDriver.open(next);
		// Row 1 of the host's list is programme 4302, so its .wav must be the one the service
		// plays.
		assertTrue(AppDriver.waitUntil(() -> state() == ShadowMediaPlayer.State.STARTED
				&& shadowOf(MediaPlayerService.mediaPlayer).getDataSource()
						.equals(DataSource.toDataSource("http://media.station.example/oprah/4302.wav")), 5000));
	}

	@Test
	public void downloadLandsInTheCacheAndIsMarkedDone() throws Exception {
		logIn();
		Activity player = AppDriver.open(tapRow(openSection(), 5, true));
		// The private isResponseSuccess flag turns true once the programme's details have loaded;
		// tapping download earlier would have nothing to save.
		assertTrue(AppDriver.waitUntil(() -> {
			try {
				return field(player, "isResponseSuccess", Boolean.class);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 5000));
		player.findViewById(R.id.ib_xiazai).performClick();
		DownloadDao dao = new DownloadDao(app);
		assertTrue(AppDriver.waitUntil(() -> {
			// Done means exactly one record, with isloading 0; the "1" argument is passed through
			// as given.
			List<FileDownload> all = dao.queryAll("1");
			return all.size() == 1 && all.get(0).getIsloading() == 0;
		}, 10000));
		// The file is named after the programme id with .mp3, although the server serves .wav, so
		// the two are compared by byte length.
		File file = new File(AppUtils.getMyCacheDir("") + "4102.mp3");
		assertEquals(AppDriver.fetch("http://media.station.example/oprah/4102.wav").length, file.length());
		// Notification id 1 is the one the download posts; its ticker and tap target show it
		// finished and that it leads to the download list.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("已完成", done.tickerText.toString());
		assertEquals(DownloadListActivity.class.getName(),
				shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second tap is refused with a toast and adds no second record.
		player.findViewById(R.id.ib_xiazai).performClick();
		assertEquals("此音频已下载完成，或已加入下载列表!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, dao.queryAll("1").size());
	}

	@Test
	public void shareBoardAnswersNotSharedAndTheServerCountsIt() throws Exception {
		Activity player = AppDriver.open(tapRow(openSection(), 4, true));
		assertTrue(AppDriver.waitUntil(() -> text(player, R.id.tv_ctinfo).contains("主持人: 周小北"), 5000));
		player.findViewById(R.id.ib_fenxiang).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(board.isShowing());
		// Item 1 of the share board is picked; the check below expects no success toast, yet the
		// server's count must still rise to 34.
		shadowOf(board).clickOnItem(1);
		AppDriver.idle();
		assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppDriver.waitUntil(() -> "34".equals(programme("4302").optString("share_num")), 5000));
	}

	// ---- helpers ----

	/** From the app's start to the main screen, then the 名嘴 tab, until its list has loaded. */
	private Activity openSection() {
		// Waits up to 20 s for the start screen to launch its successor, which must be the main
		// screen.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_04)).performClick();
		// Rows are laid out under the two headers (refresh, banner) and the banner has its programmes.
		assertTrue(AppDriver.waitUntil(() -> list(main).getChildCount() > 3
				&& text(list(main), R.id.tv_pager).length() > 0, 10000));
		return main;
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.mz_listview);
	}

	/** The shown view of programme n of the list (after its two headers), or null. */
	private static View row(ListView list, int n) {
		// Adapter position n + 2 skips the refresh and banner headers; the child index is that
		// position minus the first visible one, so with the list at the top, n = 0 reads child 2.
		show(list, n + 2);
		View v = list.getChildAt(n + 2 - list.getFirstVisiblePosition());
		// Views without the title view, such as headers, footers or an unfilled slot, give null.
		return v == null || v.findViewById(R.id.mz_grid_text) == null ? null : v;
	}

	/** Taps programme n; off Wi-Fi the dialog asks, answered 继续播放 or 取消播放. Returns what starts. */
	private static Intent tapRow(Activity main, int n, boolean play) {
		ListView list = list(main);
		// Position and id are both n + 2, the same adapter position row() used.
		list.performItemClick(row(list, n), n + 2, n + 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The button's label is checked first, so a change of dialog or button order fails here
		// rather than tapping the wrong answer.
		assertEquals(play ? "继续播放" : "取消播放",
				ask.getButton(play ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(play ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		// Null when nothing was started, as when playing is cancelled.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Scrolls the list so that its item at the position is shown. */
	private static void show(ListView list, int position) {
		// The list scrolls only when the position is off screen; setSelection, plus 100 ms of
		// main-looper time, lays the new rows out.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Pulls the list down from its top as a finger would, and lets go. */
	private static void pull(ListView list) {
		show(list, 0);
		// Every event uses the same down time and event time, so the gesture is judged by distance
		// alone.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Thirteen moves from y = 60 to y = 660 in 50-pixel steps drag the list 650 pixels past
		// its top before the finger lifts.
		for (int y = 60; y <= 660; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 660, 0));
		// Idling lets the refresh request run and the list update before the caller checks it.
		AppDriver.idle();
	}

	/** The shown row of the comment with the text, scrolled to; null when none. */
	private static View commentRow(ListView list, String text) {
		// Every adapter position, headers included, is scrolled into view in turn, since only the
		// rows on screen exist as views.
		for (int p = 0; p < list.getCount(); p++) {
			show(list, p);
			View row = list.getChildAt(p - list.getFirstVisiblePosition());
			View info = row == null ? null : row.findViewById(R.id.mzpl_info);
			// Matching is by substring, so the first row whose text contains the given words is
			// returned, even if it is a reply.
			if (info != null && ((TextView) info).getText().toString().contains(text)) {
				return row;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static ShadowMediaPlayer.State state() {
		// Null before any player exists, so waits comparing against a state simply stay false.
		return MediaPlayerService.mediaPlayer == null ? null : shadowOf(MediaPlayerService.mediaPlayer).getState();
	}

	/** The programme as the server serves it (3003). */
	private static JSONObject programme(String id) {
		try {
			// The programme fields sit under "info" in the 3003 reply for that column_id.
			return new JSONObject(get(UrlStrings.getUrl(3003) + "&column_id=" + id)).getJSONObject("info");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String get(String url) {
		try {
			// Replies are decoded as UTF-8, and checked exceptions are wrapped so the helper can
			// be used inside lambdas.
			return new String(AppDriver.fetch(url), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void logIn() {
		// Login runs in its own activity and is finished when the "islogin" flag in the "hbdt"
		// preferences turns true, within 10 s.
		Activity login = AppDriver.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> app.getSharedPreferences("hbdt", Context.MODE_PRIVATE)
				.getBoolean("islogin", false), 10000));
	}

	private static String url(DataSource source) {
		try {
			// The DataSource's private dataSource field is read by reflection to get the URL as a
			// string.
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name, Class<T> type) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones; the unchecked cast fails only where the caller uses the value.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
