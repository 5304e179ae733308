/*
 * Drives the app's help tab end to end under Robolectric. Each test launches the app through
 * AppDriver, opens the help page and then checks list contents, started intents, toasts, player
 * state and the backend's replies. The helpers at the end do the shared work: they find the help
 * fragment's view tree, count posts without header and footer rows, open a post's detail through
 * an ActivityController and log in through the login screen. Setup resets the player's static
 * state and the first-run flag so that each test starts like a new process.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import com.evnovik.hbdt.activity.bangmang.AddBMActivity;
import com.evnovik.hbdt.activity.bangmang.BMFragment;
import com.evnovik.hbdt.activity.bangmang.adapter.GalleryAdapter;
import com.evnovik.hbdt.activity.bangmang.adapter.MyAdapter2;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.bean.AudioLiveChanel;
import com.evnovik.hbdt.bean.BMPingLun;
import com.evnovik.hbdt.view.XListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.bangmang.AixinActivity;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.service.MediaPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The help section (帮忙): the board, the 992 show, a post's detail, asking for help, charity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpSectionTest {
	/**
	 * Application context, set again before each test and used for both preference files.
	 */
	private Context app;

	@Before
	public void freshProcess() {
		// These MediaPlayerService fields are static, so they outlive a test in the same JVM; a
		// player left over from an earlier test would make playing() see stale state.
		MediaPlayerService.isPlaying = false;
		MediaPlayerService.isPause = false;
		MediaPlayerService.mediaPlayer = null;
		app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the flag is stored before the first activity is
		// launched.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		AppDriver.phone();
	}

	@Test
	public void boardShowsBannerAndPostsLoadsTheNextPageAndOpensCharity() throws Exception {
		Activity main = openHelp();
		ListView list = (ListView) helpPage(main).findViewById(R.id.bm_xlistview);
		ViewPager banner = (ViewPager) helpPage(main).findViewById(R.id.pager);
		// The banner's adapter is filled asynchronously, so the test polls for two pages instead
		// of asserting at once.
		assertTrue(AppDriver.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2, 10000));
		// rows() leaves out header and footer rows, so 10 counts posts only.
		assertEquals(10, rows(list));
		assertTrue(AppDriver.visibleTexts(main).toString(), AppDriver.visibleTexts(main).contains("寻找走失的金毛犬"));
		AppDriver.screenshot(main, "help-board");

		// A banner page opens its post as a row does.
		banner.getChildAt(0).performClick();
		// getNextStartedActivity consumes the intent, so each later call sees only what was
		// started after it.
		assertEquals(BMtextActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A missing key yields "-", which "1 3" does not contain, so the assertion fails unless a
		// post id was stored.
		assertTrue(prefs().getString("content_id", ""), "1 3".contains(prefs().getString("content_id", "-")));

		// A tap on the list footer asks for the next page; the wait below passes once more than
		// the first 10 posts are listed.
		helpPage(main).findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppDriver.waitUntil(() -> rows(list) > 10, 10000));
		assertEquals("寻找丢失的手机", post(list, rows(list) - 1).getTitle());

		helpPage(main).findViewById(R.id.aixin_).performClick();
		// The charity screen is opened from the intent the tap recorded, because Robolectric does
		// not start it by itself.
		Activity aixin = AppDriver.open(shadowOf(main).getNextStartedActivity());
		assertTrue(aixin instanceof AixinActivity);
		ListView charity = (ListView) aixin.findViewById(R.id.bm_xlistview);
		assertTrue(AppDriver.waitUntil(() -> rows(charity) == 1, 10000));
		assertEquals("爱心车队送考生", post(charity, 0).getTitle());
		AppDriver.screenshot(aixin, "help-charity");
	}

	/** The show's page reads the clock that the test sets. */
	@Test
	@Config(instrumentedPackages = "com.evnovik.hbdt.activity.bangmang")
	public void showPlaysTheNewestDayThenAnotherAndAListenChannelSwitchesItOff() throws Exception {
		// The main screen opens before the clock is set, and the help tab is shown only after
		// that, so the help page reads the set time.
		Activity main = openMain();
		// This gives 14:30 tomorrow, outside the live hours, so the page offers past episodes
		// under the 往期回顾 label.
		SystemClock.setCurrentTimeMillis(tomorrowAt(14));
		showHelp(main);
		CheckBox play = (CheckBox) helpPage(main).findViewById(R.id.cb_play);
		Gallery days = (Gallery) helpPage(main).findViewById(R.id.gallery);
		assertTrue(AppDriver.waitUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() >= 4, 10000));
		GalleryAdapter shown = (GalleryAdapter) days.getAdapter();
		// Index of the last gallery day; with 5 days this is 4.
		int newest = shown.getCount() - 1;
		play.performClick();
		// day() builds the expected stream URL from the first file of that day, so this checks
		// that the newest day is the one playing.
		assertTrue(AppDriver.waitUntil(() -> playing(day(shown, newest)), 5000));
		assertEquals("bangmang", prefs().getString("where", ""));
		assertEquals("往期回顾", ((TextView) helpPage(main).findViewById(R.id.huigu)).getText().toString());

		// Moving the gallery's selection to the previous day switches playback without another tap
		// on the switch.
		days.setSelection(newest - 1);
		assertTrue(AppDriver.waitUntil(() -> playing(day(shown, newest - 1)), 5000));

		// A channel of the listen section takes the player over: the show's switch goes off.
		((RadioButton) main.findViewById(R.id.rb_05)).performClick();
		ListView channels = (ListView) main.findViewById(R.id.lv_dongting);
		assertTrue(AppDriver.waitUntil(() -> channels.getAdapter() != null && channels.getChildCount() > 1, 10000));
		String stream = ((AudioLiveChanel) channels.getAdapter().getItem(0)).getAudioLiveURL();
		// ShadowMediaPlayer accepts a data source only after media info has been registered for
		// it; here that is one hour of length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		channels.getChildAt(0).findViewById(R.id.cb).performClick();
		AppDriver.idle();
		// Playing a channel first asks for confirmation; its positive button lets the channel
		// start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions must hold together: the channel plays and the show's check box has been
		// unchecked.
		assertTrue(AppDriver.waitUntil(() -> playing(stream) && !play.isChecked(), 5000));
	}

	@Test
	@Config(instrumentedPackages = "com.evnovik.hbdt.activity.bangmang")
	public void showPlaysLiveBetweenNineAndEleven() throws Exception {
		Activity main = openMain();
		// 10:30 falls inside the nine-to-eleven window, so the page should switch to live mode.
		SystemClock.setCurrentTimeMillis(tomorrowAt(10));
		showHelp(main);
		TextView label = (TextView) helpPage(main).findViewById(R.id.huigu);
		// The static living_url is read only after the label changes, when the live address has
		// been set.
		assertTrue(AppDriver.waitUntil(() -> "正在直播".contentEquals(label.getText()) && BMFragment.living_url != null, 10000));
		String live = BMFragment.living_url;
		// Registered before the tap, so the shadow player can prepare the live stream.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		helpPage(main).findViewById(R.id.cb_play).performClick();
		assertTrue(AppDriver.waitUntil(() -> playing(live), 5000));
		// The URL is the failure message, so a wrong address shows up in the report.
		assertTrue(live, live.contains(".m3u8") || live.contains("live"));
	}

	@Test
	public void postCommentsDeleteBestReplyAndFollow() throws Exception {
		Activity main = openHelp();
		// Signed out, following and commenting ask for the login.
		ActivityController<BMtextActivity> first = openPost(main, "老人突发疾病求助");
		((CheckBox) first.get().findViewById(R.id.shoucang_bm_xq)).performClick();
		// Each tap started the login screen rather than acting, which shows that both actions need
		// a login.
		assertEquals(LoginActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
		first.get().findViewById(R.id.bm_xq_edittext).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
		// The signed-out detail is torn down so that the next openPost builds a fresh one that
		// sees the login.
		first.pause().stop().destroy();
		login();

		ActivityController<BMtextActivity> page = openPost(main, "老人突发疾病求助");
		BMtextActivity detail = page.get();
		ListView comments = (ListView) detail.findViewById(R.id.lv_mzpinglun_hl);
		assertTrue(AppDriver.waitUntil(() -> comments.getAdapter().getCount() == 1, 10000));
		detail.findViewById(R.id.bm_xq_edittext).performClick();
		Activity write = AppDriver.open(shadowOf(detail).getNextStartedActivity());
		write.findViewById(R.id.bmpl_ok).performClick();
		// An empty comment is refused with a toast, and the write page stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The emoji panel's delete key takes a typed "]" that no "[" comes before.
		EditText words = (EditText) write.findViewById(R.id.et_mzpinglun_hl);
		// The cursor goes to the end so that the delete key acts on the trailing "]".
		words.setText("好的]");
		words.setSelection(words.length());
		write.findViewById(R.id.ib_mzpinglun_hl).performClick();
		GridView faces = faceGrid(write.findViewById(R.id.vp_contains_bmhl));
		// The last cell of the emoji grid is the delete key; its position is also passed as the
		// id.
		faces.performItemClick(null, faces.getCount() - 1, faces.getCount() - 1);
		assertEquals("好的", words.getText().toString());
		((EditText) write.findViewById(R.id.et_mzpinglun_hl)).setText("谢谢，已经买到药了");
		write.findViewById(R.id.bmpl_ok).performClick();
		assertTrue(AppDriver.waitUntil(write::isFinishing, 10000));
		// Pausing and resuming the detail is what the next wait relies on to show the new comment.
		page.pause().resume();
		assertTrue(AppDriver.waitUntil(() -> comments.getAdapter().getCount() == 2, 10000));
		// The new comment is expected in row 0, above the one that was seeded.
		assertEquals("谢谢，已经买到药了", comment(comments, 0).getComment());

		// All comments: a tap on one offers to copy its text.
		detail.findViewById(R.id.bm_qbpl_ye).performClick();
		Activity all = AppDriver.open(shadowOf(detail).getNextStartedActivity());
		ListView allComments = (ListView) all.findViewById(android.R.id.list);
		// getCount here is the list view's own count, header and footer rows included.
		assertTrue(AppDriver.waitUntil(() -> allComments.getCount() == 4, 10000));
		// The tap opens a copy dialog; its positive button copies the text and shows the clipboard
		// toast.
		allComments.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitUntil(() -> "已将评论内容加入到剪切板".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// Deleting one's own comment, through the confirmation.
		View mine = comments.getAdapter().getView(0, null, comments);
		// The delete control is visible on the signed-in user's own comment.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.deletePL).getVisibility());
		mine.findViewById(R.id.deletePL).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitUntil(() -> comments.getAdapter().getCount() == 1, 10000));
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());

		// The poster adopts the other user's comment as the best reply.
		View other = comments.getAdapter().getView(0, null, comments);
		// On another user's comment the delete control is INVISIBLE, not GONE, so it still takes
		// its space in the row.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.deletePL).getVisibility());
		other.findViewById(R.id.adopt_best).performClick();
		TextView best = (TextView) detail.findViewById(R.id.best_content);
		assertTrue(AppDriver.waitUntil(() -> best.isShown() && best.getText().toString().contains("24小时药店"), 10000));
		// Once a best reply is chosen, the adopt control is hidden on the rows.
		assertEquals(View.GONE, comments.getAdapter().getView(0, null, comments).findViewById(R.id.adopt_best).getVisibility());
		AppDriver.screenshot(detail, "help-post");

		// Follow, then unfollow: the server keeps the user's follows.
		CheckBox follow = (CheckBox) detail.findViewById(R.id.shoucang_bm_xq);
		follow.performClick();
		assertTrue(AppDriver.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The follow is checked against the backend's follow list, not only the toast.
		assertTrue(api("help/collectionlst&uid=1").contains("老人突发疾病求助"));
		follow.performClick();
		assertTrue(AppDriver.waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(api("help/collectionlst&uid=1").contains("老人突发疾病求助"));
	}

	@Test
	public void callThePosterSeeRoutesAndRowsThatHideThem() throws Exception {
		Activity main = openHelp();
		login();
		BMtextActivity detail = openPost(main, "寻找走失的金毛犬").get();
		detail.findViewById(R.id.call_button).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the poster's number as a tel: URI; nothing is called.
		assertEquals("tel:13900001111", dial.getDataString());
		// String.valueOf turns a missing toast into "null", so the check fails cleanly instead of
		// throwing.
		assertTrue(AppDriver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享求助，积分+"), 10000));

		TextView distance = (TextView) detail.findViewById(R.id.distance);
		// The distance label is filled in later, so the test waits for its prefix.
		assertTrue(AppDriver.waitUntil(() -> distance.getText().toString().startsWith("距离："), 10000));
		detail.findViewById(R.id.see_position).performClick();
		Activity routes = AppDriver.open(shadowOf(detail).getNextStartedActivity());
		// The route screen keeps its driving, walking and transit results on the application
		// object, which is where the waits look.
		MyApplication state = (MyApplication) routes.getApplication();
		assertTrue(AppDriver.waitUntil(() -> state.getDrivingResult() != null, 10000));
		routes.findViewById(R.id.bx).performClick();
		assertTrue(AppDriver.waitUntil(() -> state.getWalkingResult() != null, 10000));
		routes.findViewById(R.id.gg).performClick();
		assertTrue(AppDriver.waitUntil(() -> state.getTransitResult() != null, 10000));
		AppDriver.screenshot(routes, "help-routes");

		// A row whose poster hides phone and place says so in its menu.
		ListView list = (ListView) helpPage(main).findViewById(R.id.bm_xlistview);
		// rowOf returns an adapter position, header rows included, so it can go straight to
		// getView.
		int row = rowOf(list, "小区门口占道经营");
		list.getAdapter().getView(row, null, list).findViewById(R.id.woyaobang).performClick();
		// The row's menu popup is held in MyAdapter2's private menuWindow field; reflection
		// reaches it so its items can be tapped.
		Field menu = MyAdapter2.class.getDeclaredField("menuWindow");
		menu.setAccessible(true);
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it gives the MyAdapter2 instance.
		View items = ((PopupWindow) menu.get(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())).getContentView();
		items.findViewById(R.id.call_tv).performClick();
		assertEquals("没有电话信息", ShadowToast.getTextOfLatestToast());
		items.findViewById(R.id.position_tv).performClick();
		assertEquals("没有位置信息", ShadowToast.getTextOfLatestToast());
		// 我要帮 opens the post; the poster's phone does not replace the user's own.
		items.findViewById(R.id.response_tv).performClick();
		assertEquals(BMtextActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The poster's phone is stored under mobile_bm, while the user's own number stays under
		// mobile.
		assertEquals("13900002222", prefs().getString("mobile_bm", ""));
		assertEquals("13800138000", prefs().getString("mobile", ""));
	}

	@Test
	public void askForHelpAfterTheLoginHeadsTheBoard() throws Exception {
		Activity main = openHelp();
		helpPage(main).findViewById(R.id.ask_bm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login();
		helpPage(main).findViewById(R.id.ask_bm).performClick();
		Activity form = AppDriver.open(shadowOf(main).getNextStartedActivity());
		assertTrue(form instanceof AddBMActivity);
		GridView types = (GridView) form.findViewById(R.id.addbm_types);
		GridView tags = (GridView) form.findViewById(R.id.addbm_tags);
		TextView place = (TextView) form.findViewById(R.id.addbm_place);
		// Types, tags and the place are all loaded asynchronously; the form is ready only when all
		// three are in.
		assertTrue(AppDriver.waitUntil(() -> types.getAdapter().getCount() == 3 && tags.getAdapter().getCount() == 5
				&& place.length() > 0, 10000));
		types.performItemClick(null, 1, 1);
		tags.performItemClick(null, 0, 0);
		form.findViewById(R.id.addbm_submit).performClick();
		// With no title or content the submit is refused with a toast, and the form stays open.
		assertEquals("请输入求助内容", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.addbm_title)).setText("雨天路口积水");
		((EditText) form.findViewById(R.id.addbm_content)).setText("槐安路立交桥下积水很深，请过往车辆绕行。");
		form.findViewById(R.id.addbm_submit).performClick();
		assertTrue(AppDriver.waitUntil(form::isFinishing, 10000));
		ListView list = (ListView) helpPage(main).findViewById(R.id.bm_xlistview);
		((XListView) list).setPullState();
		assertTrue(AppDriver.waitUntil(() -> "雨天路口积水".equals(post(list, 0).getTitle()), 10000));
		BangmangList mine = post(list, 0);
		// Type position 1 comes back as "rescue", and tag position 0 comes back as the 交通 tag.
		assertEquals("rescue", mine.getType());
		// The poster's id is the seeded user's, "1".
		assertEquals("1", mine.getUser_id());
		assertEquals("交通", ((Tags) mine.getIcon_id().get(0)).getName());
		assertEquals("河北省石家庄市长安区中山东路", mine.getPosition());
	}

	@Test
	public void signUpDonateAndShare() throws Exception {
		Activity main = openHelp();
		login();
		ActivityController<BMtextActivity> page = openPost(main, "爱心车队送考生");
		BMtextActivity activity = page.get();
		Button signUp = (Button) activity.findViewById(R.id.texthd_textbm_bt_hl);
		assertTrue(AppDriver.waitUntil(signUp::isShown, 10000));
		signUp.performClick();
		// The detail is paused and stopped while the form is in front, as the platform would do.
		page.pause().stop();
		Activity form = AppDriver.open(shadowOf(activity).getNextStartedActivity());
		((EditText) form.findViewById(R.id.et_bm_name)).setText("");
		((EditText) form.findViewById(R.id.et_bm_phone)).setText("13800138000");
		form.findViewById(R.id.btn_bm_submit).performClick();
		// A blank name is refused even though the phone number is filled in.
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_bm_name)).setText("林小听");
		form.findViewById(R.id.btn_bm_submit).performClick();
		assertTrue(AppDriver.waitUntil(form::isFinishing, 10000));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// Opened again, the post knows the sign-up.
		page.destroy();
		BMtextActivity again = openPost(main, "爱心车队送考生").get();
		Button signUpAgain = (Button) again.findViewById(R.id.texthd_textbm_bt_hl);
		assertTrue(AppDriver.waitUntil(() -> "报名".contentEquals(signUpAgain.getText()), 10000));
		signUpAgain.performClick();
		// The button keeps its label, but a second tap only reports that the user has already
		// signed up.
		assertEquals("已经报名", ShadowToast.getTextOfLatestToast());

		// Sharing: the board lists the platforms, the phone has none of their apps; the count rises.
		int shares = shareCount("3");
		again.findViewById(R.id.shareBtn).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(board.isShowing());
		board.getListView().performItemClick(null, 0, 0);
		AppDriver.idle();
		// The backend holds share_num as a string; for example, 7 before means the reply must
		// contain "share_num":"8".
		assertTrue(AppDriver.waitUntil(() -> api("help/detail&content_id=3").contains("\"share_num\":\"" + (shares + 1) + "\""), 10000));
		// With no platform app on the phone, no success toast may appear, though the count still
		// rises.
		assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));

		// Donating only opens the payment page in the browser, over https.
		BMtextActivity donation = openPost(main, "为山区孩子捐冬衣").get();
		Button donate = (Button) donation.findViewById(R.id.texthd_textbm_bt_juankuan);
		assertTrue(AppDriver.waitUntil(donate::isShown, 10000));
		donate.performClick();
		Intent pay = shadowOf(donation).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		// The payment page must be https, use the bank router route and name activity 4.
		assertTrue(pay.getDataString(), pay.getDataString().startsWith("https://") && pay.getDataString().contains("r=bank/api/router") && pay.getDataString().contains("activity_id=4"));
	}

	// ---- helpers ----

	private SharedPreferences prefs() {
		// The "hbdt" file holds the login flag, the chosen post's id and phones, and where
		// playback started.
		return app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	/** Starts the app as a user would; the main screen shows. */
	private Activity openMain() {
		// The launch must lead, within 20 seconds, to the main screen; the returned intent is
		// opened as an activity.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.open(next);
	}

	/** Taps the 帮忙 tab; the board's first page is shown. */
	private Activity showHelp(Activity main) {
		((RadioButton) main.findViewById(R.id.rb_03)).performClick();
		ListView list = (ListView) helpPage(main).findViewById(R.id.bm_xlistview);
		assertTrue(AppDriver.waitUntil(() -> rows(list) >= 10, 10000));
		return main;
	}

	/** The help page's own views: other pages of the main screen use some of the same ids. */
	private static View helpPage(Activity main) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 2 of vp_main is the help page; if that fragment has not been created, this
		// throws a NullPointerException.
		return ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_main + ":2").getView();
	}

	private Activity openHelp() {
		return showHelp(openMain());
	}

	/** Logs in through the login screen as the seeded user. */
	private void login() {
		// The login screen is opened directly instead of through a tap that would lead to it.
		Activity login = AppDriver.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login succeeds only once the islogin flag is stored, so the wait checks the
		// preferences.
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
	}

	/** The first page of emoji that the face panel's pager shows, once laid out. */
	private static GridView faceGrid(View pager) {
		// The root view is measured and laid out at 1080×1920 because a ViewPager adds its page
		// views only during layout.
		pager.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		pager.getRootView().layout(0, 0, 1080, 1920);
		// The pager may hold views other than emoji pages, so the first GridView child is taken.
		for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
			if (((ViewGroup) pager).getChildAt(i) instanceof GridView) {
				return (GridView) ((ViewGroup) pager).getChildAt(i);
			}
		}
		throw new AssertionError("no emoji page");
	}

	/** Tomorrow at the given hour, by the phone's clock. */
	private static long tomorrowAt(int hour) {
		Calendar c = Calendar.getInstance();
		// The current time comes from java.time.Clock rather than from the clock the tests set, so
		// repeated calls do not drift.
		c.setTimeInMillis(java.time.Clock.systemUTC().millis());
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		// Minutes are set to 30, and seconds and milliseconds keep their current values; with hour
		// 10 this gives tomorrow at 10:30 in the default time zone.
		c.set(Calendar.MINUTE, 30);
		return c.getTimeInMillis();
	}

	private static String day(GalleryAdapter days, int position) {
		// A day's stream is the first file in that day's list, joined to the schedule host.
		return "http://sched.radio.example/" + days.getList(position).get(0).getFilename();
	}

	private static boolean playing(String url) {
		MediaPlayer player = MediaPlayerService.mediaPlayer;
		// True only if a player exists, is playing and its shadow's data source equals the given
		// URL.
		return player != null && player.isPlaying() && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
	}

	private static BMPingLun comment(ListView comments, int row) {
		return (BMPingLun) comments.getAdapter().getItem(row);
	}

	/** A backend route's reply, as the server stand-in holds it now. */
	private static String api(String route) {
		try {
			// The route is appended after "mobileapi/", and the reply bytes are decoded as UTF-8.
			return new String(AppDriver.fetch("http://app.station.example/web/index.php?r=mobileapi/" + route), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Checked failures are wrapped so that the lambdas passed to waitUntil can call this
			// method.
			throw new IllegalStateException(e);
		}
	}

	private static int shareCount(String id) throws Exception {
		// getInt also parses share_num when the JSON holds it as a string.
		return new JSONObject(api("help/detail&content_id=" + id)).getJSONObject("info").getInt("share_num");
	}

	private static int rowOf(ListView list, String title) {
		for (int i = 0; i < rows(list); i++) {
			if (title.equals(post(list, i).getTitle())) {
				// Header rows are added back so that the result is an adapter position, not a post
				// index.
				return i + list.getHeaderViewsCount();
			}
		}
		throw new AssertionError("no post " + title);
	}

	/** The posts a board list holds (its header and footer aside). */
	private static int rows(ListView list) {
		// A list with no adapter yet counts as empty, which lets the waits poll before loading
		// ends.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static BangmangList post(ListView list, int row) {
		// row counts posts from 0; the header rows are skipped to reach the adapter item.
		return (BangmangList) list.getAdapter().getItem(row + list.getHeaderViewsCount());
	}

	/** Taps a post's row: its detail opens and shows the post. */
	private static ActivityController<BMtextActivity> openPost(Activity main, String title) {
		ListView list = (ListView) helpPage(main).findViewById(R.id.bm_xlistview);
		int position = rowOf(list, title);
		// The tap only records the start intent; the detail is then built from that intent.
		list.performItemClick(null, position, position);
		ActivityController<BMtextActivity> page = Robolectric.buildActivity(BMtextActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		BMtextActivity detail = page.get();
		// The detail is ready once its title view shows the post's title, which is loaded
		// asynchronously.
		assertTrue(AppDriver.waitUntil(() -> title.contentEquals(((TextView) detail.findViewById(R.id.titlehd_textbm_tv_hl)).getText()), 10000));
		return page;
	}
}
