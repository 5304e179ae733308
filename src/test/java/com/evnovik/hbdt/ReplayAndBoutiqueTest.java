/*
 * Drives the replay-by-date screen, the boutique page and the screens reached from them through
 * their real views under Robolectric. It then checks the effects through the player service's
 * static MediaPlayer, the download database, the notification manager, toasts and HTTP queries of
 * the user's favourites. Each test opens its screen fresh through openReplay or openBoutique,
 * which wait until list rows are laid out, so clicks on getChildAt(0) reach a real row. Tests that
 * need a user call logIn first. The uid then read from the "hbdt" preferences keys the download
 * and favourite queries. Work done in the background is awaited with AppDriver.waitUntil rather
 * than read at once.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.hbdt.activity.dongting.BoutiqueFragment;
import com.evnovik.hbdt.activity.dongting.BoutiqueMoreActivity;
import com.evnovik.hbdt.activity.dongting.BoutiqueProgramListActivity;
import com.evnovik.hbdt.activity.dongting.DongTingPingLun;
import com.evnovik.hbdt.activity.dongting.DontingRiQiActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.bean.RQItem;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ListUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.StubServer;

/**
 * Replay by date (play, download, favourite) and the boutique columns (favourites, the player),
 * against the server stand-in. The player service is bound for real and Robolectric's MediaPlayer
 * plays what the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplayAndBoutiqueTest {

	/**
	 * Application context, set again in setUp before each test and used for intents, preferences,
	 * DAOs and system services.
	 */
	private Context context;

	@Before
	public void setUp() {
		AppDriver.phone();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void replayByDatePlaysAnEpisode() throws Exception {
		Activity replay = openReplay();
		// Row 0 of the day page now on screen is the episode every later check refers to.
		ListView day = currentDay(replay);
		View row = day.getChildAt(0);
		String title = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
		row.findViewById(R.id.ib_huifang).performClick();
		AppDriver.idle();
		// The static player is checked for null first, because shadowOf on a null player would
		// fail before the state could be read.
		assertTrue(AppDriver.waitUntil(() -> MediaPlayerService.mediaPlayer != null
				&& shadowOf(MediaPlayerService.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED, 5000));
		// The first entry of the shared music list is taken as the tapped episode, so the expected
		// source is the schedule host joined with that item's filename.
		RQItem item = (RQItem) ListUtils.getInstantce(context).getMusicList().get(0);
		assertEquals(DataSource.toDataSource("http://sched.radio.example/" + item.getFilename()),
				shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
		// The page is looked up again so the selection check reads the page as it is now, not the
		// reference taken before playback.
		day = currentDay(replay);
		assertTrue(day.getChildAt(0).findViewById(R.id.ll_bg).isSelected());
		assertEquals(title, ((TextView) replay.findViewById(R.id.tv_jiemu)).getText().toString());
		assertEquals(View.VISIBLE, replay.findViewById(R.id.cb_plays1).getVisibility());
		AppDriver.screenshot(replay, "replay-playing");
		// The bar's pause button pauses the service.
		replay.findViewById(R.id.cb_plays1).performClick();
		// Checked straight after the click with no wait, so the bar's button must pause the player
		// within the click itself.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MediaPlayerService.mediaPlayer).getState());
	}

	@Test
	public void replayByDateDownloadsAnEpisodeIntoTheDownloadList() throws Exception {
		// Signed out, a download asks for the login first and nothing is queued.
		Activity replay = openReplay();
		// No one is logged in yet at this point, so this tap goes through the signed-out path.
		currentDay(replay).getChildAt(0).findViewById(R.id.cb_download).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(replay).getNextStartedActivity().getComponent().getClassName());
		// Uid "0" is the signed-out user, the same uid the download() helper in SystemTest gives
		// its rows.
		assertTrue(new DownloadDao(context).queryAll("0").isEmpty());

		logIn();
		replay = openReplay();
		View row = currentDay(replay).getChildAt(0);
		String title = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
		row.findViewById(R.id.cb_download).performClick();
		final DownloadDao dao = new DownloadDao(context);
		final String uid = prefs().getString("id", "");
		// Finished means exactly one row for this user with isloading back to 0; a second row
		// would also fail the wait.
		assertTrue(AppDriver.waitUntil(() -> {
			List<FileDownload> all = dao.queryAll(uid);
			return all.size() == 1 && all.get(0).getIsloading() == 0;
		}, 10000));
		FileDownload fd = dao.queryAll(uid).get(0);
		assertEquals(title, fd.getName());
		// The file is named from the row's id under the cache dir. Its length must equal a fresh
		// fetch of the row's source, so a truncated download fails.
		File file = new File(AppUtils.getMyCacheDir("") + fd.getId() + ".mp3");
		assertTrue(file.exists());
		assertEquals(AppDriver.fetch(fd.getSource()).length, file.length());

		// Notification id 1 is where the finished-download notice is expected.
		Notification done = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("下载完成", done.tickerText.toString());
		// The notification's saved intent is opened as it stands, which proves that tapping the
		// notice leads to a list showing the new title.
		Intent list = shadowOf(done.contentIntent).getSavedIntent();
		Activity downloads = AppDriver.open(list);
		assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(downloads).toString().contains(title), 5000));
		AppDriver.screenshot(downloads, "replay-downloads");
	}

	@Test
	public void replayFavouriteNeedsLoginThenIsKeptAndCanBeTakenBack() throws Exception {
		Activity replay = openReplay();
		currentDay(replay).getChildAt(0).findViewById(R.id.cb_shoucang).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(replay).getNextStartedActivity().getComponent().getClassName());

		logIn();
		final String uid = prefs().getString("id", "");
		replay = openReplay();
		View row = currentDay(replay).getChildAt(0);
		final String title = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
		// favourites returns the raw response body, so this is a plain substring test on the
		// title.
		assertFalse(favourites(uid).contains(title));
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_shoucang);
		box.performClick();
		assertTrue(box.isChecked());
		// Matching the quoted "title" field ties the hit to a title value rather than to the title
		// text appearing anywhere in the body.
		assertTrue(AppDriver.waitUntil(() -> favourites(uid).contains("\"title\":\"" + title + "\""), 5000));
		// Kept on the phone too: the day shows it as a favourite when opened again.
		replay = openReplay();
		box = (CheckBox) currentDay(replay).getChildAt(0).findViewById(R.id.cb_shoucang);
		assertTrue(box.isChecked());

		box.performClick();
		// The toast is read at once, so the cancel toast is shown within the click, before the
		// server's list changes.
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.waitUntil(() -> !favourites(uid).contains(title), 5000));
		replay = openReplay();
		// A freshly opened screen shows the box unchecked, so the local record is also removed.
		assertFalse(((CheckBox) currentDay(replay).getChildAt(0).findViewById(R.id.cb_shoucang)).isChecked());
	}

	@Test
	public void boutiqueColumnItemIsFavouritedThenUnfavourited() throws Exception {
		logIn();
		final String uid = prefs().getString("id", "");
		Activity listen = openBoutique();
		// The first category row that has a more button; its tv_class text becomes the expected
		// title of the next screen.
		View category = firstRowWith((ListView) listen.findViewById(R.id.lv_boutique), R.id.iv_more);
		String name = ((TextView) category.findViewById(R.id.tv_class)).getText().toString();
		category.findViewById(R.id.iv_more).performClick();
		Intent next = shadowOf(listen).getNextStartedActivity();
		assertEquals(BoutiqueMoreActivity.class.getName(), next.getComponent().getClassName());

		final Activity more = AppDriver.open(next);
		assertEquals(name, ((TextView) more.findViewById(R.id.tv_titlebar)).getText().toString());
		final ListView items = (ListView) more.findViewById(R.id.lv_more);
		assertTrue(AppDriver.waitUntil(() -> items.getChildCount() > 0, 5000));
		AppDriver.screenshot(more, "boutique-column");
		// The row views do not carry the jiemu id, so the adapter's private "lists" field is read
		// by reflection to get the bean behind row 0.
		final BoutiqueBean first = (BoutiqueBean) field(items.getAdapter(), "lists", List.class).get(0);
		// Precondition: the item is a favourite neither on the server nor in G.storeIdList, so the
		// first tap must take the favourite path.
		assertFalse(columnFavourites(uid).contains("\"" + first.getJiemu_id() + "\""));
		assertTrue(AppDriver.waitUntil(() -> !G.storeIdList.contains(first.getJiemu_id()), 5000));
		final ImageView star = (ImageView) items.getChildAt(0).findViewById(R.id.iv_store);
		items.getChildAt(0).findViewById(R.id.rl_store).performClick();
		assertTrue(AppDriver.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// getCreatedFromResId shows which drawable the star was last set from, so the icon swap is
		// checked without comparing pixels.
		assertEquals(R.drawable.stored, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertTrue(columnFavourites(uid).contains("\"" + first.getJiemu_id() + "\""));
		// The screen reloads the user's favourites (4012), which decides what the next tap does.
		assertTrue(AppDriver.waitUntil(() -> G.storeIdList.contains(first.getJiemu_id()), 5000));

		// Same row and the same star view as before; with the id now in G.storeIdList this tap
		// must take the cancel path.
		items.getChildAt(0).findViewById(R.id.rl_store).performClick();
		assertTrue(AppDriver.waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(R.drawable.store, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertFalse(columnFavourites(uid).contains("\"" + first.getJiemu_id() + "\""));
	}

	@Test
	public void boutiqueProgrammeOpensInThePlayer() throws Exception {
		Activity listen = openBoutique();
		AppDriver.screenshot(listen, "boutique-page");
		// The row is chosen only if its grid has children, so that grid.getChildAt(0) below is not
		// null.
		View category = firstRowWith((ListView) listen.findViewById(R.id.lv_boutique), R.id.gv_boutique);
		GridView grid = (GridView) category.findViewById(R.id.gv_boutique);
		String title = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_titledes)).getText().toString();
		grid.getChildAt(0).findViewById(R.id.iv_titlephoto).performClick();
		// Off Wi-Fi the user is asked first.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the prompt lets the player start; idle then runs the posted work so that the
		// started intent is recorded.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent next = shadowOf(listen).getNextStartedActivity();
		assertEquals(PlayMp3.class.getName(), next.getComponent().getClassName());

		Activity player = AppDriver.open(next);
		// The expected source comes from the same serialized bean the player received, not from a
		// separate request.
		BoutiqueBean item = (BoutiqueBean) next.getSerializableExtra("play_info");
		assertTrue(AppDriver.waitUntil(() -> MediaPlayerService.mediaPlayer != null
				&& shadowOf(MediaPlayerService.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED, 5000));
		assertEquals(DataSource.toDataSource(item.getVoice()), shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
		assertTrue(((TextView) player.findViewById(R.id.tv_ctinfo)).getText().toString().contains(title));
		// The first-use guide over the player goes at a tap.
		player.findViewById(R.id.main_tab_frame).performClick();
		AppDriver.screenshot(player, "boutique-player");
	}

	@Test
	public void programmeListPlaysAnEpisodeAndShowsTheHost() throws Exception {
		// Nothing in the app opens this screen now (its opener, the boutique player that set the
		// column in G.playid and G.type, is not in the tree); the column is set as it did.
		G.playid = "11";
		G.type = "listen";
		final Activity list = AppDriver.open(new Intent(context, BoutiqueProgramListActivity.class));
		final ViewPager pages = (ViewPager) list.findViewById(R.id.viewpage_program);
		// lv_program is looked up on every poll because the pager's list page may not exist yet
		// when the screen opens.
		assertTrue(AppDriver.waitUntil(() -> {
			ListView lv = (ListView) list.findViewById(R.id.lv_program);
			return lv != null && lv.getChildCount() > 0;
		}, 5000));
		AppDriver.screenshot(list, "programme-list");
		// Page 1 shows the host; a non-empty tv_name shows its data arrived.
		pages.setCurrentItem(1, false);
		assertTrue(AppDriver.waitUntil(() -> ((TextView) list.findViewById(R.id.tv_name)).getText().length() > 0, 5000));
		AppDriver.screenshot(list, "programme-host");
		// The test goes back to page 0 and runs idle so that lv_program found below belongs to the
		// list page on screen.
		pages.setCurrentItem(0, false);
		AppDriver.idle();

		ListView lv = (ListView) list.findViewById(R.id.lv_program);
		// Position 0 and id 0 are passed by hand since performItemClick does not derive them from
		// the view.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayMp3.class.getName(), next.getComponent().getClassName());
		AppDriver.open(next);
		BoutiqueBean item = (BoutiqueBean) next.getSerializableExtra("play_info");
		assertTrue(AppDriver.waitUntil(() -> MediaPlayerService.mediaPlayer != null
				&& shadowOf(MediaPlayerService.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED, 5000));
		assertEquals(DataSource.toDataSource(item.getVoice()), shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
	}

	@Test
	public void aColumnsCommentIsRepliedToAndTheReplyIsListedUnderIt() throws Exception {
		// Nothing in the app opens this comment screen now; the column is set as the programme list sets it.
		logIn();
		G.btype = "listen";
		G.liveid = "11";
		Activity comments = AppDriver.open(new Intent(context, DongTingPingLun.class).putExtra("title", "节目评论")
				.putExtra("img", "").putExtra("voice", ""));
		ListView lv = (ListView) comments.findViewById(R.id.lv_mzpinglun);
		// The test waits for a comment that is already on the server. Its row's mzpl_name gives
		// the name the reply must quote.
		assertTrue(AppDriver.waitUntil(() -> rowWith(lv, "林晓的声音真好听。") != null, 10000));
		View row = rowWith(lv, "林晓的声音真好听。");
		String name = ((TextView) row.findViewById(R.id.mzpl_name)).getText().toString();
		row.findViewById(R.id.huifuPL).performClick();
		// nanoTime makes the reply text unique per run, so a reply left by an earlier run cannot
		// satisfy the wait below.
		String reply = "同感 " + System.nanoTime();
		((EditText) comments.findViewById(R.id.et_mzpinglun)).setText(reply);
		comments.findViewById(R.id.ib_ok).performClick();
		// A reply is listed as its own row whose text is "回复@" plus the replied-to name, ":" and
		// the reply.
		assertTrue(AppDriver.waitUntil(() -> rowWith(lv, "回复@" + name + ":" + reply) != null, 10000));
	}

	// ---- helpers ----

	/** The listen section's boutique page, in a screen of its own. */
	private Activity openBoutique() {
		// A bare FragmentActivity hosts the fragment in android.R.id.content, so no screen of the
		// app is needed around it.
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BoutiqueFragment()).commit();
		assertTrue(AppDriver.waitUntil(() -> {
			ListView lv = (ListView) host.findViewById(R.id.lv_boutique);
			// Ready only when the adapter is set and some category grid has items, the condition
			// boutiqueProgrammeOpensInThePlayer relies on.
			return lv != null && lv.getAdapter() != null && firstRowWith(lv, R.id.gv_boutique) != null;
		}, 10000));
		return host;
	}

	/** The comment row whose text is the given one. */
	private static View rowWith(ListView lv, String text) {
		// Only rows now laid out are searched, so a comment scrolled out of view yields null.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView info = (TextView) lv.getChildAt(i).findViewById(R.id.mzpl_info);
			if (info != null && info.getText().toString().equals(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Returns the first laid-out row containing the given view id, or null. For gv_boutique the
	 * grid must also have child views, so a category with an empty grid is passed over.
	 */
	private static View firstRowWith(ListView lv, int id) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (lv.getChildAt(i).findViewById(id) != null
					&& (id != R.id.gv_boutique || ((GridView) lv.getChildAt(i).findViewById(id)).getChildCount() > 0)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** The user's favourites as the server lists them (4031). */
	private static String favourites(String uid) {
		// The uid is added with "&", so the URL from getUrl must already carry a query string.
		return get(UrlStrings.getUrl(4031) + "&uid=" + uid);
	}

	/** The jiemu ids of the user's favourite boutique items as the server lists them (4012). */
	private static String columnFavourites(String uid) {
		return get(UrlStrings.getUrl(4012) + "&uid=" + uid);
	}

	/**
	 * Checked exceptions are wrapped unchecked so that favourites and columnFavourites can be
	 * called inside the waitUntil lambdas.
	 */
	private static String get(String url) {
		try {
			return new String(AppDriver.fetch(url), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name, Class<T> type) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass raises NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** The list of the day page that is on screen. */
	private static ListView currentDay(Activity replay) {
		// ViewPager keeps neighbouring pages as children too. The page on screen is the one whose
		// left edge equals the scroll offset: with pages 1080 px wide and scrollX 1080, the second
		// page is picked.
		ViewPager pager = (ViewPager) replay.findViewById(R.id.text_vp_dongting);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return (ListView) page.findViewById(R.id.lv_riqi);
			}
		}
		throw new AssertionError("no day page on screen");
	}

	private SharedPreferences prefs() {
		// The "hbdt" preferences are where logIn waits for "islogin" and where the tests read the
		// user's "id".
		return context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	/** Opens replay by date as the channel page's iv_review does (radioId, name, jiemu). */
	private Activity openReplay() {
		Intent intent = new Intent(context, DontingRiQiActivity.class).putExtra("radioId", 1)
				.putExtra("name", "新闻广播").putExtra("jiemu", "新闻早高峰");
		final Activity replay = AppDriver.open(intent);
		assertTrue(AppDriver.waitUntil(() -> {
			ListView lv = (ListView) replay.findViewById(R.id.lv_riqi);
			// lv_riqi is checked for null first because currentDay would fail before any day page
			// exists.
			return lv != null && currentDay(replay).getChildCount() > 0;
		}, 10000));
		return replay;
	}

	private void logIn() {
		final Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The flag is polled because the login reply arrives after the click returns.
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
	}
}
