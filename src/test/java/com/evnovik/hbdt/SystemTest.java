/*
 * Exercises app behaviour that runs beside the screens: the update check on start, push routing,
 * the welcome screen's ad and skip, and the download list with its service. Before each test the
 * "mt" preferences mark the first run as done and version 1 is published, so openMain goes from
 * the welcome screen to MainFragmentActivity and no update dialog shows until a test publishes a
 * higher code. Push tests broadcast the notification-opened intent with a JSON extra, then read
 * the started intent and the ids written to the "hbdt" preferences. Download tests seed rows
 * through download() and follow the files written under the cache dir.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.hbdt.activity.CommentActivity;
import com.evnovik.hbdt.activity.LiveDetailsActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.dongting.ListenDetailsActivity;
import com.evnovik.hbdt.activity.fuwu.ParticularsActivity;
import com.evnovik.hbdt.activity.jisheng.ArticleActivity;
import com.evnovik.hbdt.activity.jisheng.PicsActivity;
import com.evnovik.hbdt.activity.jisheng.TopicArticlesActivity;
import com.evnovik.hbdt.activity.mine.YaoActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.activity.dongting.DownloadListActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mine.MyDownloadActivity;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.db.FileDao;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.AppUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import com.evnovik.hbdt.bean.ZBBean;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import localserver.StubServer;

/** What runs beside the screens: the version check, the download service, the push routing, the start page's ad. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	/**
	 * Application context, set again before each test; used for preferences, broadcasts, DAOs and
	 * system services.
	 */
	private Context app;

	@Before
	public void notFirstRun() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// commit, not apply, writes the flag before the test opens any screen.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		// Version 1 is the baseline, so the first openMain in the version test finds nothing
		// newer.
		publish(1, "1.0", "首个版本");
	}

	/** The station publishes a version on its update service. */
	private static void publish(int code, String name, String des) throws Exception {
		StubServer.start();
		// The description is URL-encoded because it holds non-ASCII text that would not survive
		// raw in a query string.
		AppDriver.fetch("http://app.update-service.example/publish?version_code=" + code + "&version_name=" + name
				+ "&des=" + java.net.URLEncoder.encode(des, "UTF-8"));
	}

	/** The app's start up to the main screen, as a phone runs it. */
	private Activity openMain() {
		Activity welcome = AppDriver.launch();
		// The wait is 20000 ms because this intent only comes after the welcome screen is done.
		Intent next = AppDriver.waitForNext(welcome, 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.open(next);
	}

	@Test
	public void versionCheckOffersANewerVersionAndDownloadsItForTheInstaller() throws Exception {
		openMain();
		// A condition that is never true makes this a 1.5 s pause that gives the update check time
		// to finish; its result is ignored on purpose.
		AppDriver.waitUntil(() -> false, 1500);
		assertNull("no newer version: no dialog", ShadowDialog.getLatestDialog());

		publish(2, "2.0", "新增名嘴栏目");
		openMain();
		assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		// Cancel must close the dialog. reset then clears the latest dialog, so the next wait can
		// only be met by a new one.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();

		Activity main = openMain();
		assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("最新版本: 2.0", ((TextView) dialog.findViewById(R.id.textview_version)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.textview_space)).getText().toString().startsWith("新版本大小: "));
		assertEquals("更新内容：\n新增名嘴栏目", ((TextView) dialog.findViewById(R.id.textview_desc)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is expected right after accepting, before the installer intent arrives.
		assertEquals(1, shadowOf(nm).size());
		// The installer intent is started from the main screen and must point at an APK file that
		// is not empty.
		Intent install = AppDriver.waitForNext(main, 5000);
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	/** The push service hands MyReceiver a tapped notification; the screen it starts, or null. */
	private Intent push(Activity main, String json) {
		// The extra carries the push JSON exactly as each test writes it.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.evnovik.hbdt")
				.putExtra(JPushInterface.EXTRA_EXTRA, json));
		// Null here means no screen was started within 5 s, which the null asserts below depend
		// on.
		return AppDriver.waitForNext(main, 5000);
	}

	private String hbdt(String key) {
		return app.getSharedPreferences("hbdt", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * The message names the screen so that a null result says which push failed.
	 */
	private static void assertOpens(Class<?> screen, Intent started) {
		assertNotNull(screen.getSimpleName() + " opens", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void eachPushTypeOpensItsScreenWithTheIdsItReads() throws Exception {
		Activity main = openMain();
		// A help push stores its id as content_id and marks the intent with "push" = "push1".
		Intent i = push(main, "{\"type\":\"help\",\"id\":\"2\"}");
		assertOpens(BMtextActivity.class, i);
		assertEquals("2", hbdt("content_id"));
		assertEquals("push1", i.getStringExtra("push"));
		assertOpens(ParticularsActivity.class, push(main, "{\"type\":\"big_activity\",\"id\":\"201\"}"));
		assertEquals("201", hbdt("activity_id"));
		assertEquals("big_activity", hbdt("big_type"));
		assertOpens(YaoActivity.class, push(main, "{\"type\":\"gift\"}"));
		assertOpens(HuodongContentActivity.class, push(main, "{\"type\":\"listen_activity\",\"id\":\"101\"}"));
		assertEquals("101", hbdt("activityNow_id"));

		String article = "http://www.news-site.example/app/news/1001";
		// An empty news_type opens the article screen with news_json passed through as the url
		// extra.
		i = push(main, "{\"type\":\"news\",\"news_type\":\"\",\"news_json\":\"" + article + "\"}");
		assertOpens(ArticleActivity.class, i);
		assertEquals(article, i.getStringExtra("url"));
		assertOpens(ArticleActivity.class, push(main, "{\"type\":\"news\",\"news_type\":\"文图\",\"news_json\":\"" + article + "\"}"));
		// A topic push passes its url inside a JSON string extra, "kuaiXun", not as a plain extra.
		i = push(main, "{\"type\":\"news\",\"news_type\":\"专题\",\"news_json\":\"http://www.news-site.example/app/topic/1003\"}");
		assertOpens(TopicArticlesActivity.class, i);
		assertEquals("http://www.news-site.example/app/topic/1003", new org.json.JSONObject(i.getStringExtra("kuaiXun")).getString("url"));
		i = push(main, "{\"type\":\"news\",\"news_type\":\"图集\",\"news_json\":\"http://www.news-site.example/app/news/1004\"}");
		assertOpens(PicsActivity.class, i);
		assertEquals("http://www.news-site.example/app/news/1004", i.getStringExtra("url"));

		// A road push reopens the main screen with push_page 6.
		i = push(main, "{\"type\":\"road\"}");
		assertOpens(MainFragmentActivity.class, i);
		assertEquals(6, i.getIntExtra("push_page", 0));
		// The id arrives as the string "1" and must be passed on as the int radioId 1.
		i = push(main, "{\"type\":\"listen\",\"id\":\"1\",\"name\":\"早安新闻\",\"title\":\"新闻广播\",\"channel\":\"FM104.3\","
				+ "\"audioLiveURL\":\"http://media.station.example/live/1.m3u8\"}");
		assertOpens(ListenDetailsActivity.class, i);
		assertEquals(1, i.getIntExtra("radioId", 0));
		assertEquals("http://media.station.example/live/1.m3u8", i.getStringExtra("audioLiveURL"));
		i = push(main, "{\"type\":\"quality\",\"id\":\"1201\",\"quality_type\":\"listen\"}");
		assertOpens(CommentActivity.class, i);
		assertEquals("1201", i.getStringExtra("column_id"));
		assertEquals("listen", i.getStringExtra("type"));
		i = push(main, "{\"type\":\"oprah\",\"id\":\"4101\"}");
		assertOpens(PlayMp3.class, i);
		assertEquals("4101", ((Jiemu) i.getSerializableExtra("play_info")).getId());
		i = push(main, "{\"type\":\"newslive\",\"id\":\"1\"}");
		assertOpens(LiveDetailsActivity.class, i);
		// The title is not in the push, so the routing must have fetched the live item for id 1.
		assertEquals("两会特别报道直播", ((ZBBean) i.getSerializableExtra("zbbean")).getTitle());
		// A listen push without an id starts nothing, even with every other field present.
		assertNull("listen without an id: nothing opens", push(main, "{\"type\":\"listen\",\"name\":\"早安新闻\",\"title\":\"新闻广播\","
				+ "\"channel\":\"FM104.3\",\"audioLiveURL\":\"http://media.station.example/live/1.m3u8\"}"));
		// Numeric type values "1" and "2" both lead to the main screen.
		assertOpens(MainFragmentActivity.class, push(main, "{\"type\":\"1\"}"));
		assertOpens(MainFragmentActivity.class, push(main, "{\"type\":\"2\"}"));
		assertNull("no type: nothing opens", push(main, "{\"id\":\"101\"}"));
	}

	@Test
	public void backFromAPushedScreenOpensTheMainScreen() throws Exception {
		Activity main = openMain();
		// One push of each listed type; after back, each screen must finish and hand over to the
		// main screen.
		for (String json : new String[] { "{\"type\":\"help\",\"id\":\"2\"}", "{\"type\":\"oprah\",\"id\":\"4101\"}",
				"{\"type\":\"big_activity\",\"id\":\"201\"}" }) {
			Activity screen = AppDriver.open(push(main, json));
			// The key is given straight to onKeyDown, so this tests the screen's own handler and
			// not dispatch.
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertOpens(MainFragmentActivity.class, AppDriver.waitForNext(screen, 2000));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void startPageAdOpensTheMainScreenThenItsActivitySkipOnlyTheMainScreen() throws Exception {
		Activity welcome = AppDriver.launch();
		// Another never-true wait, used as a 1 s pause so the ad is in place before it is tapped.
		AppDriver.waitUntil(() -> false, 1000);
		welcome.findViewById(R.id.welocome_image).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertOpens(MainFragmentActivity.class, next);
		Activity main = AppDriver.open(next);
		// Opened from the ad, the main screen at once starts the activity page and stores its id
		// 101.
		assertOpens(HuodongContentActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("101", hbdt("activityNow_id"));

		welcome = AppDriver.launch();
		welcome.findViewById(R.id.skip).performClick();
		main = AppDriver.open(shadowOf(welcome).getNextStartedActivity());
		assertTrue(main instanceof MainFragmentActivity);
		// Through skip, the main screen starts nothing further.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void downloadIsFetchedByTheServiceListedAndPlayedWithPauseContinueAndRefusedEmptyDelete() throws Exception {
		Activity main = openMain();
		Activity login = AppDriver.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// User id "1" is the folder name in the path below and the uid given to FileDao.
		assertTrue(AppDriver.waitUntil(() -> "1".equals(hbdt("id")), 10000));
		// The player's song is static: an earlier test's must not stand for this one's.
		PlayMp3.song = null;
		// Opening a oprah push is how this test reaches the player for item 4102.
		PlayMp3 player = (PlayMp3) AppDriver.open(push(main, "{\"type\":\"oprah\",\"id\":\"4102\"}"));
		assertTrue(AppDriver.waitUntil(() -> PlayMp3.song != null, 5000));
		// The served bytes are the reference that both downloaded copies are compared against.
		byte[] served = AppDriver.fetch(PlayMp3.song);
		// The file goes under /sdcard/hbdt/1 and keeps the song URL's last segment: a URL ending
		// in /a.mp3 gives /sdcard/hbdt/1/a.mp3.
		File file = new File("/sdcard/hbdt/1" + PlayMp3.song.substring(PlayMp3.song.lastIndexOf('/')));
		// Removed first so that a file from an earlier run cannot satisfy the length wait.
		file.delete();
		try {
			player.findViewById(R.id.ib_xiazai).performClick();
			assertTrue("fetched by the service", AppDriver.waitUntil(() -> file.length() == served.length, 10000));
			assertTrue(Arrays.equals(served, Files.readAllBytes(file.toPath())));
			FileDao files = new FileDao(app, "1");
			// The service's record for user "1" must hold exactly one download whose count equals
			// the full length.
			assertTrue(AppDriver.waitUntil(() -> files.getAllDownload("1").size() == 1
					&& files.getAllDownload("1").get(0).getFile_currentcount() == served.length, 5000));
			Activity mine = AppDriver.open(new Intent(app, MyDownloadActivity.class));
			ListView rows = mine.findViewById(R.id.download_list);
			assertEquals(1, rows.getAdapter().getCount());
			// getView with a null convertView builds the row without needing the list to lay it
			// out.
			View row = rows.getAdapter().getView(0, null, rows);
			assertEquals("complete: no progress bar", View.GONE, row.findViewById(R.id.download_pb).getVisibility());

			// A second tap on the same item is refused with a toast instead of queuing it again.
			player.findViewById(R.id.ib_xiazai).performClick();
			assertEquals("此音频已下载完成，或已加入下载列表!", ShadowToast.getTextOfLatestToast());
		} finally {
			file.delete();
		}

		// The list of the player's own downloads: a download stopped half way continues to the end.
		File cached = new File(AppUtils.getMyCacheDir("") + "4102.mp3");
		assertTrue(AppDriver.waitUntil(() -> cached.length() == served.length, 5000));
		DownloadDao dao = new DownloadDao(app);
		try (RandomAccessFile half = new RandomAccessFile(cached, "rw")) {
			// The file is cut to half with integer division, e.g. 1001 bytes gives 500.
			half.setLength(served.length / 2);
		}
		// The row is given the same half size, so the list treats it as unfinished and continues
		// from there.
		dao.updateSize("4102", served.length / 2, served.length);
		Activity list = AppDriver.open(new Intent(app, DownloadListActivity.class));
		ListView lv = list.findViewById(R.id.lv_list);
		View item = lv.getChildAt(0);
		CheckBox pause = item.findViewById(R.id.cb_down_pause);
		// On an unfinished row this box starts the download again, which must run to the full
		// length and clear isloading.
		pause.performClick();
		assertTrue("continues", AppDriver.waitUntil(() -> cached.length() == served.length && dao.queryAll("1").get(0).getIsloading() == 0, 10000));
		assertTrue(Arrays.equals(served, Files.readAllBytes(cached.toPath())));

		DataSource local = DataSource.toDataSource(cached.getPath());
		// Only the local file gets media info here: 1000 ms long with no preparation delay. Any
		// other source falls back to AppDriver.media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(local)
				? new ShadowMediaPlayer.MediaInfo(1000, 0) : AppDriver.media(source));
		lv.getChildAt(0).findViewById(R.id.ib_huifang).performClick();
		assertTrue("plays the file", AppDriver.waitUntil(() -> MediaPlayerService.mediaPlayer != null
				&& local.equals(shadowOf(MediaPlayerService.mediaPlayer).getDataSource())
				&& shadowOf(MediaPlayerService.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED, 5000));

		// With no row selected, delete only shows a toast and the row stays in the database.
		list.findViewById(R.id.download_del).performClick();
		assertEquals("请选择至少一个条目!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, dao.queryAll("1").size());
	}

	@Test
	public void theDownloadListLeftAndComeBackToTwiceHearsThePlayerOnceAndLetsItGoWhenClosed() throws Exception {
		AppDriver.phone();
		ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class,
				new Intent(app, DownloadListActivity.class)).setup();
		// Two full leave-and-return cycles; registering again on each return would leave more than
		// one receiver and connection.
		list.pause().stop().restart().start().resume();
		list.pause().stop().restart().start().resume();
		AppDriver.idle();
		ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
		Intent progress = new Intent("com.example.nature.UPDATE_PROGRESS");
		// Only receivers and connections declared inside DownloadListActivity are counted, so
		// those of other components do not matter.
		assertEquals(1, ownedBy(DownloadListActivity.class, phone.getReceiversForIntent(progress)));
		assertEquals(1, ownedBy(DownloadListActivity.class, phone.getBoundServiceConnections()));
		// Once the screen is destroyed, none of its receivers or connections may remain.
		list.pause().stop().destroy();
		assertEquals(0, ownedBy(DownloadListActivity.class, phone.getReceiversForIntent(progress)));
		assertEquals(0, ownedBy(DownloadListActivity.class, phone.getBoundServiceConnections()));
	}

	@Test
	public void theDownloadListClosedNoLongerReloadsItsRows() throws Exception {
		AppDriver.phone();
		ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class,
				new Intent(app, DownloadListActivity.class)).setup();
		list.pause().stop().destroy();
		new DownloadDao(app).insert(download("4102", 3, 3, null));
		// A 3 s pause gives a reload the chance to happen; a closed screen must not pick up the
		// new row.
		AppDriver.waitUntil(() -> false, 3000);
		assertEquals(0, ((ListView) list.get().findViewById(R.id.lv_list)).getAdapter().getCount());
	}

	@Test
	public void aDownloadDeletedFromTheListTakesItsFileWithIt() throws Exception {
		AppDriver.phone();
		// Size 3 and downed 3 make a finished audio row, matched by a 3-byte file at the path the
		// list deletes.
		new DownloadDao(app).insert(download("4102", 3, 3, null));
		File file = new File(AppUtils.getMyCacheDir("") + "4102.mp3");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		Activity list = AppDriver.open(new Intent(app, DownloadListActivity.class));
		ListView lv = list.findViewById(R.id.lv_list);
		lv.getChildAt(0).findViewById(R.id.cb_xuanze).performClick();
		list.findViewById(R.id.download_del).performClick();
		assertTrue(AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 0, 5000));
		assertFalse(file.exists());
	}

	@Test
	public void aVideoDownloadOfUnknownSizeIsStartedFromTheListAndOpenedAsAVideoFile() throws Exception {
		AppDriver.phone();
		String movie = "http://media.station.example/oprah/4203.mp4";
		DownloadDao dao = new DownloadDao(app);
		// Size and downed of 0 make a video download of unknown size that has not started.
		dao.insert(download("4203", 0, 0, movie));
		File video = new File(AppUtils.getMyCacheDir("") + "4203.mp4");
		Activity list = AppDriver.open(new Intent(app, DownloadListActivity.class));
		ListView lv = list.findViewById(R.id.lv_list);
		CheckBox pause = lv.getChildAt(0).findViewById(R.id.cb_down_pause);
		assertEquals("not complete: the box starts it", View.VISIBLE, pause.getVisibility());
		pause.performClick();
		byte[] served = AppDriver.fetch(movie);
		// Done means the file holds every served byte, isloading is 0 and the pause box has gone.
		assertTrue(AppDriver.waitUntil(() -> video.length() == served.length && dao.queryAll("0").get(0).getIsloading() == 0
				&& lv.getChildAt(0).findViewById(R.id.cb_down_pause).getVisibility() == View.GONE, 10000));
		lv.getChildAt(0).findViewById(R.id.cb_down_shipin).performClick();
		Intent view = shadowOf(list).getNextStartedActivity();
		// The video button opens the finished file by its file URI.
		assertEquals(android.net.Uri.fromFile(video), view.getData());
	}

	@Test
	public void aFinishedVideoRowShowsOnlyTheVideoButtonAndAnAudioRowDrawnInItsViewOnlyThePlayButton() throws Exception {
		AppDriver.phone();
		DownloadDao dao = new DownloadDao(app);
		// A finished row with a movie set is drawn as a video row.
		dao.insert(download("4203", 3, 3, "http://media.station.example/oprah/4203.mp4"));
		Activity list = AppDriver.open(new Intent(app, DownloadListActivity.class));
		ListView lv = list.findViewById(R.id.lv_list);
		View row = lv.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cb_down_shipin).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ib_huifang).getVisibility());
		// The video row goes and an audio row takes its place at the next reload.
		dao.delete(java.util.Collections.singletonList("4203"));
		dao.insert(download("4102", 3, 3, null));
		// The reload is polled for by the new row's name, "节目4102", set by download().
		assertTrue(AppDriver.waitUntil(() -> "节目4102".equals(
				((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()), 5000));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.ib_huifang).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.cb_down_shipin).getVisibility());
	}

	/** A row of the download list, of the user who is not logged in. */
	private static FileDownload download(String id, long size, long downed, String movie) {
		// Source and movie both take the movie argument, so null gives an audio row and a URL
		// gives a video row. Uid "0" places the row with the signed-out user.
		FileDownload fd = new FileDownload();
		fd.setId(id);
		fd.setName("节目" + id);
		fd.setSize(size);
		fd.setDowned(downed);
		fd.setSource(movie);
		fd.setMovie(movie);
		fd.setUid("0");
		return fd;
	}

	/** How many of the receivers or connections belong to the screen. */
	private static long ownedBy(Class<?> screen, java.util.List<?> held) {
		// Objects count when their class is declared inside the screen class, as inner or
		// anonymous receivers and connections are.
		return held.stream().filter(o -> o.getClass().getEnclosingClass() == screen).count();
	}
}
