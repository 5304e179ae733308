/*
 * Robolectric tests that open a channel page from an intent built out of the server's own channel
 * list. They wait in real time for its programme line, banner and comment list to fill, then drive
 * clicks on the hotline, share, write, reply and delete controls. Every test starts from
 * AppDriver.phone(), and tests that post log in first through the real login screen, which stores
 * islogin and the nickname in the "hbdt" preferences. Results are checked three ways: on the page,
 * through follow-up activities that the test opens by hand, and by querying the server directly,
 * so each comment is made unique with System.nanoTime().
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.hbdt.activity.dongting.AllPlListActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.dongting.ListenDetailsActivity;
import com.evnovik.hbdt.activity.dongting.PlListActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.service.MediaPlayerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import localserver.StubServer;

/**
 * The channel page a row of the listen section opens (ListenDetailsActivity, with the extras
 * InteractFragment puts), and the comment screens it leads to, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelPageTest {
	private static final String API = "http://app.station.example/web/index.php?r=";
	private Context app;

	/**
	 * Runs before each test so that every test gets a fresh server, clock, player service and
	 * device settings.
	 */
	@Before
	public void setUp() {
		AppDriver.phone();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void channelRowShowsNowPlayingNextProgrammeBannerAndComments() throws Exception {
		Activity page = openChannel(0);
		TextView program = (TextView) page.findViewById(R.id.tv_program);
		// Waits until the programme name, at least one comment and the pager caption have all
		// arrived, since they come from separate requests.
		assertTrue(AppDriver.waitUntil(() -> program.length() > 0 && commentCount(page) > 0
				&& ((TextView) page.findViewById(R.id.tv_pager)).length() > 0, 10000));
		// Queries radio 1, the id this test expects channel row 0 to carry, and checks that the
		// page shows what is on air right now.
		assertEquals(nowOnAir(1, 0), program.getText().toString());
		// After the day's last programme the next-programme line is empty.
		String nextName = nowOnAir(1, 1);
		// The prefix 下一栏目 is added only when there is a next programme; otherwise the line is
		// expected to be empty.
		assertEquals(nextName.isEmpty() ? "" : "下一栏目 : " + nextName,
				((TextView) page.findViewById(R.id.tv_next_program)).getText().toString());
		assertEquals("新闻广播", ((TextView) page.findViewById(R.id.tv_titlebar)).getText().toString());
		assertTrue(commentTexts(page).contains("欢迎收听新闻广播，想聊的话题尽管留言！"));
		AppDriver.screenshot(page, "channel_page");

		// The banner opens the activity it shows.
		View banner = ((android.view.ViewGroup) page.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.image);
		// The banner is the image inside the pager's first child.
		banner.performClick();
		Intent next = AppDriver.waitForNext(page, 2000);
		assertEquals(HuodongContentActivity.class.getName(), next.getComponent().getClassName());
		// Clicking the banner is expected to record the banner's id in the app's "hbdt"
		// preferences.
		assertEquals("101", prefs().getString("activityNow_id", ""));
	}

	@Test
	public void hotlineStartsACallToTheChannelsNumber() throws Exception {
		Activity page = openChannel(2);
		page.findViewById(R.id.iv_hotline).performClick();
		Intent call = AppDriver.waitForNext(page, 2000);
		assertNotNull(call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number comes from the same R.array.numbers entry as the row position, here
		// index 2.
		assertEquals("tel:" + app.getResources().getStringArray(R.array.numbers)[2], call.getData().toString());
	}

	@Test
	public void shareBoardAnswersAsNotShared() throws Exception {
		Activity page = openChannel(0);
		page.findViewById(R.id.iv_share).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(board);
		assertTrue(board.isShowing());
		shadowOf(board).clickOnItem(1); // WeChat
		AppDriver.idle();
		// String.valueOf turns a missing toast into "null", so the check also passes when no toast
		// appears at all.
		assertFalse("分享成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		boolean failed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("umeng_tool")) {
			// The share counts as failed when any umeng_tool log line reports the target app as
			// not installed.
			failed |= item.msg.contains("not installed");
		}
		assertTrue(failed);
	}

	@Test
	public void writingNeedsLoginAndAPostedCommentIsListed() throws Exception {
		Activity page = openChannel(0);
		// The test waits for the list first so that the write box it clicks belongs to a page that
		// has finished loading.
		AppDriver.waitUntil(() -> commentCount(page) > 0, 10000);
		writeBox(page).performClick();
		// While logged out, the write box leads to the login screen instead of the editor.
		Intent next = AppDriver.waitForNext(page, 2000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		logIn();
		writeBox(page).performClick();
		Intent write = AppDriver.waitForNext(page, 2000);
		assertEquals(PlListActivity.class.getName(), write.getComponent().getClassName());
		// Robolectric only records started activities, so the editor is created by hand from the
		// recorded intent.
		Activity editor = AppDriver.open(write);
		AppDriver.screenshot(editor, "channel_comment_write");
		// A timestamp keeps the text unique, because the server keeps comments from earlier runs.
		String text = "早高峰的路况播报很及时 " + System.nanoTime();
		((EditText) editor.findViewById(R.id.et_content)).setText(text);
		editor.findViewById(R.id.bmpl_ok).performClick();
		assertTrue(AppDriver.waitUntil(editor::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("评论成功"));

		// Back on the channel page the list is fetched again and shows the comment first.
		shadowOf(page).receiveResult(write, Activity.RESULT_CANCELED, null);
		// Delivering the editor's result brings the page back to the screen, and the page then
		// fetches its list again.
		assertTrue(AppDriver.waitUntil(() -> commentTexts(page).contains(text), 10000));
		assertEquals(text, commentTexts(page).get(0));
		// The comment must also be stored on the server, not just shown in the local list.
		assertTrue(serverComments("1").contains(text));
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		logIn();
		Activity page = openChannel(1);
		AppDriver.waitUntil(() -> commentCount(page) > 0, 10000);
		// The server's count before the attempt, so that any comment sent would show up as a
		// difference.
		int before = serverComments("2").size();
		writeBox(page).performClick();
		Activity editor = AppDriver.open(AppDriver.waitForNext(page, 2000));
		((EditText) editor.findViewById(R.id.et_content)).setText("   ");
		editor.findViewById(R.id.bmpl_ok).performClick();
		// Gives an empty post 1.5 seconds to travel, running the looper; the editor must still be
		// open afterwards and the server count unchanged.
		AppDriver.waitUntil(() -> false, 1500);
		assertFalse(editor.isFinishing());
		assertEquals(before, serverComments("2").size());
	}

	@Test
	public void replyToACommentThenDeleteIt() throws Exception {
		logIn();
		Activity page = openChannel(2);
		assertTrue(AppDriver.waitUntil(() -> commentCount(page) > 0, 10000));
		ListView list = (ListView) page.findViewById(R.id.lv_comment);
		// Finds a seeded comment by another user to reply to.
		int row = commentTexts(page).indexOf("裕华路现在已经通畅了。");
		rowView(list, row).findViewById(R.id.huifuPL).performClick();
		Intent write = AppDriver.waitForNext(page, 2000);
		assertEquals(PlListActivity.class.getName(), write.getComponent().getClassName());
		// The reply button opens the same editor, marked as a response.
		assertTrue(write.getBooleanExtra("isResponse", false));
		Activity editor = AppDriver.open(write);
		// When replying, the hint shows the nickname of the comment's author.
		assertEquals("@的哥小王", ((EditText) editor.findViewById(R.id.et_content)).getHint().toString());
		String text = "谢谢提醒 " + System.nanoTime();
		((EditText) editor.findViewById(R.id.et_content)).setText(text);
		editor.findViewById(R.id.bmpl_ok).performClick();
		assertTrue(AppDriver.waitUntil(editor::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("回复成功!"));

		shadowOf(page).receiveResult(write, Activity.RESULT_CANCELED, null);
		// The list shows a reply as "回复@" followed by the author, a colon and the text.
		String shown = "回复@的哥小王: " + text;
		assertTrue(AppDriver.waitUntil(() -> commentTexts(page).contains(shown), 10000));
		AppDriver.screenshot(page, "channel_page_reply");

		// Only one's own comments can be deleted.
		View own = rowView(list, commentTexts(page).indexOf(shown));
		View other = rowView(list, commentTexts(page).indexOf("裕华路现在已经通畅了。"));
		// The delete button is hidden with INVISIBLE rather than GONE, so it keeps its space in
		// the row.
		assertEquals(View.VISIBLE, own.findViewById(R.id.deletePL).getVisibility());
		assertEquals(View.INVISIBLE, other.findViewById(R.id.deletePL).getVisibility());
		own.findViewById(R.id.deletePL).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Delete only goes ahead once the confirmation dialog's positive button is pressed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitUntil(() -> !commentTexts(page).contains(shown) && commentCount(page) > 0, 10000));
		// Only the reply is removed; the comment it answered is still listed exactly once.
		assertEquals(1, countOf(commentTexts(page), "裕华路现在已经通畅了。"));
		assertFalse(serverComments("3").contains(text));
	}

	@Test
	public void activityCommentsPostReplyAndDelete() throws Exception {
		logIn();
		Activity page = openChannel(0);
		assertTrue(AppDriver.waitUntil(() -> ((TextView) page.findViewById(R.id.tv_pager)).length() > 0, 10000));
		((android.view.ViewGroup) page.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.image).performClick();
		// The banner leads to the activity detail page, which has its own link to all of its
		// comments.
		Activity detail = AppDriver.open(AppDriver.waitForNext(page, 2000));
		detail.findViewById(R.id.tv_all_pl).performClick();
		Intent next = AppDriver.waitForNext(detail, 2000);
		assertEquals(AllPlListActivity.class.getName(), next.getComponent().getClassName());
		Activity all = AppDriver.open(next);
		ListView list = (ListView) all.findViewById(R.id.lv_pl);
		EditText input = (EditText) all.findViewById(R.id.et_content);

		// An empty comment is not sent.
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		// On this screen the input and the list share one activity, so empty posts are checked by
		// counting rows rather than watching an editor.
		int before = list.getAdapter().getCount();
		all.findViewById(R.id.bmpl_ok).performClick();
		AppDriver.waitUntil(() -> false, 1000);
		assertEquals(before, list.getAdapter().getCount());

		String text = "明天早上一定准时收听 " + System.nanoTime();
		input.setText(text);
		all.findViewById(R.id.bmpl_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> texts(list).contains(text), 10000));

		rowView(list, texts(list).indexOf(text)).findViewById(R.id.huifuPL).performClick();
		// Replying to one's own comment puts the logged-in user's nickname in the hint.
		assertEquals("@" + prefs().getString("nickname", ""), input.getHint().toString());
		String reply = "补充一句 " + System.nanoTime();
		input.setText(reply);
		all.findViewById(R.id.bmpl_ok).performClick();
		String shown = "回复@" + prefs().getString("nickname", "") + ": " + reply;
		assertTrue(AppDriver.waitUntil(() -> texts(list).contains(shown), 10000));
		AppDriver.screenshot(all, "activity_comments");

		rowView(list, texts(list).indexOf(shown)).findViewById(R.id.deletePL).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete the reply is gone while the original comment stays.
		assertTrue(AppDriver.waitUntil(() -> !texts(list).contains(shown) && texts(list).contains(text), 10000));
	}

	// ---- helpers ----

	/** The Intent a row of the listen section builds, from the server's channel list (1901). */
	private Intent openChannelIntent(int position) throws Exception {
		// Reads the live channel list from the server so the extras match whatever channel sits at
		// that position.
		JSONObject ch = new JSONObject(get(API + "mobileapi/listen/live")).getJSONObject("list")
				.getJSONArray("data").getJSONObject(position);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("radioId", ch.getInt("id"));
		bundle.putString("name", ch.getString("name"));
		bundle.putString("audioLiveURL", ch.getString("audioLiveURL"));
		return new Intent(app, ListenDetailsActivity.class).putExtras(bundle);
	}

	private Activity openChannel(int position) throws Exception {
		return AppDriver.open(openChannelIntent(position));
	}

	/** Logs in through the login screen as the seeded user. */
	private void logIn() {
		Activity login = AppDriver.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login counts as done once the app stores islogin in its "hbdt" preferences.
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
	}

	/** The "write a comment" box under the list (the rows have a tv_content too). */
	private static View writeBox(Activity page) {
		// The write box is found as a sibling of iv_comment, because a lookup from the page root
		// could match a row's tv_content first.
		return ((View) page.findViewById(R.id.iv_comment).getParent()).findViewById(R.id.tv_content);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	private static int commentCount(Activity page) {
		ListAdapter a = ((ListView) page.findViewById(R.id.lv_comment)).getAdapter();
		// Before the first reply the list has no adapter, which counts as zero comments.
		return a == null ? 0 : a.getCount();
	}

	private static List<String> commentTexts(Activity page) {
		return texts((ListView) page.findViewById(R.id.lv_comment));
	}

	/** The comment text of each row, as the rows show it. */
	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Rows beyond the screen are included, because each one is built through the adapter.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) rowView(list, i).findViewById(R.id.tv_content)).getText().toString());
		}
		return out;
	}

	private static View rowView(ListView list, int i) {
		// Builds a fresh row view with no view to recycle, so it works for any index; clicks on it
		// run whatever listeners the adapter sets while building it.
		return list.getAdapter().getView(i, null, list);
	}

	private static int countOf(List<String> l, String s) {
		int n = 0;
		for (String x : l) {
			n += x.equals(s) ? 1 : 0;
		}
		return n;
	}

	/** The comment texts the server holds for a channel. */
	private static List<String> serverComments(String listenId) throws Exception {
		// pageSize=200 asks for every comment of the channel in a single page.
		JSONArray list = new JSONObject(get(API + "mobileapi/listen/comment_list_page&listen_id=" + listenId
				+ "&pageSize=200")).optJSONArray("list");
		List<String> out = new ArrayList<String>();
		// A reply without a "list" array counts as no comments.
		for (int i = 0; list != null && i < list.length(); i++) {
			out.add(list.getJSONObject(i).getString("comment"));
		}
		return out;
	}

	/**
	 * The programme {@code offset} places after the one on air now on the channel, from the server's programme
	 * list (1106), or "" when there is none.
	 */
	private static String nowOnAir(int radio, int offset) throws Exception {
		JSONArray programs = new JSONObject(get("http://sched.station.example/client/program.do?radio=" + radio))
				.getJSONObject("data").getJSONArray("programs");
		long now = System.currentTimeMillis();
		// Both ends of the time range are inclusive and the first match wins. Example: with three
		// programmes and now inside index 2, offset 1 gives 3, which is not below 3, so "" is
		// returned.
		for (int i = 0; i < programs.length(); i++) {
			JSONObject p = programs.getJSONObject(i);
			if (now >= p.getLong("startTime") && now <= p.getLong("endTime")) {
				return i + offset < programs.length() ? programs.getJSONObject(i + offset).getString("name") : "";
			}
		}
		// When no programme covers the current time, the result is also "".
		return "";
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Unlike AppDriver.fetch, the status code is not checked; HttpURLConnection throws from
		// getInputStream on an error status.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// The connection is closed whether the read succeeds or fails.
			c.disconnect();
		}
	}
}
