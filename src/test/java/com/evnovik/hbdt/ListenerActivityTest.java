/*
 * Exercises listener activities end to end against the test server. The flow reaches a channel
 * page through channelPage, taps the banner of the wanted activity id in openDetail, and keeps
 * that detail screen in an ActivityController. Holding the controller lets comeBack replay the
 * life cycle of returning from the login, form, payment or reply screen. Tests check toasts,
 * started intents and reloaded views after each return. logIn signs in the seeded user, and the
 * "hbdt" preferences show when that is done. settle runs after every test so that late server
 * replies do not leak into the next one.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.PayActivity;
import com.evnovik.hbdt.activity.dongting.HistoryHdActivity;
import com.evnovik.hbdt.activity.dongting.HuoDongPlListActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.dongting.ListenDetailsActivity;
import com.evnovik.hbdt.activity.fuwu.FWbmActivity;
import com.evnovik.hbdt.activity.fuwu.HouxuanrenMovieActivity;
import com.evnovik.hbdt.activity.fuwu.TouPiaoResultActivity;
import com.evnovik.hbdt.activity.fuwu.ToupiaoActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.view.FullScreenView;
import com.evnovik.hbdt.wlei.activity.ShowWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener activities from the start (listen tab, channel row, banner or 往期): the detail of each
 * type (私家车广播 has one on now of each, 新闻广播 a sign-up on now and one ended), sign-up, payment, donation, vote and results, the history, the detail's comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenerActivityTest {
	/**
	 * Used to read the "hbdt" preferences and to build the login intent that some tests open
	 * directly.
	 */
	private Context app;
	/** The detail screen, driven through its life cycle as the user leaves it and comes back. */
	private ActivityController<HuodongContentActivity> detail;

	/**
	 * Each test launches the app anew; the "isfirst" flag is committed before launch so startup
	 * reads it.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		AppDriver.phone();
	}

	@Test
	public void detailShowsTitleDateAndTextAndSignUpAsksForTheLogin() throws Exception {
		// Activity "101" is reached through row 0; openDetail returns once the title has loaded.
		Activity d = openDetail(channelPage(0), "101");
		assertEquals("早安新闻 听新闻答题赢好礼", text(d, R.id.tv_hd_title));
		// The date must be exactly four, two and two digits separated by hyphens, with nothing
		// else around it.
		assertTrue(text(d, R.id.tv_hd_time).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.activity_hdxiangq_webv))
				.getLastLoadDataWithBaseURL().data.contains("每天早上六点收听《早安新闻》"));
		AppDriver.screenshot(d, "activity_detail");
		android.webkit.WebView web = (android.webkit.WebView) d.findViewById(R.id.activity_hdxiangq_webv);
		// Returning true means the detail opens the link itself, here by starting
		// ShowWebViewActivity with the URL in the "url" extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.station.example/rules.html"));
		Intent link = next(d);
		assertEquals(ShowWebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://www.station.example/rules.html", link.getStringExtra("url"));
		d.findViewById(R.id.shareBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // WeChat, not installed
		AppDriver.idle();
		// Choosing a share target that cannot be used must not report success.
		assertFalse(ShadowToast.showedToast("分享成功"));
		d.findViewById(R.id.btn_baoming).performClick();
		// While signed out, sign-up leads to the login screen instead of the form.
		assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
	}

	@Test
	public void signUpChecksTheFormThenTheButtonTurnsGreyAndTooFewPointsIsRefused() throws Exception {
		Activity d = openDetail(channelPage(0), "101");
		d.findViewById(R.id.btn_baoming).performClick();
		logIn(next(d));
		comeBack();
		// After the return the detail reloads as signed in, and the button is waited for again
		// before tapping.
		assertTrue(AppDriver.waitUntil(() -> d.findViewById(R.id.btn_baoming).isShown(), 10000));
		d.findViewById(R.id.btn_baoming).performClick();
		Intent form = next(d);
		assertEquals(FWbmActivity.class.getName(), form.getComponent().getClassName());
		Activity f = AppDriver.open(form);
		AppDriver.screenshot(f, "activity_signup");
		EditText name = (EditText) f.findViewById(R.id.et_bm_name);
		EditText phone = (EditText) f.findViewById(R.id.et_bm_phone);
		// A single space is refused as a name, so the name check ignores blank text.
		name.setText(" ");
		f.findViewById(R.id.btn_bm_submit).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		name.setText("林听友");
		// A seven-digit number is refused; the eleven-digit one below is accepted.
		phone.setText("1380013");
		f.findViewById(R.id.btn_bm_submit).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13800138000");
		f.findViewById(R.id.btn_bm_submit).performClick();
		// The form finishes itself on success, and only then is the success toast shown.
		assertTrue(AppDriver.waitUntil(f::isFinishing, 10000));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		comeBack();
		Button signUp = (Button) d.findViewById(R.id.btn_baoming);
		assertTrue(AppDriver.waitUntil(() -> !signUp.isEnabled(), 10000));
		// A signed-up user gets a disabled button on a plain grey ColorDrawable background.
		assertEquals(android.graphics.Color.GRAY, ((android.graphics.drawable.ColorDrawable) signUp.getBackground()).getColor());

		// The first detail is paused and stopped before openDetail replaces the controller in the
		// detail field.
		detail.pause().stop();
		Activity points = openDetail(channelPage(3), "109");
		assertTrue(AppDriver.waitUntil(() -> points.findViewById(R.id.btn_baoming).isEnabled(), 10000));
		points.findViewById(R.id.btn_baoming).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("积分不足"));
		// When the user has too few points, sign-up shows the toast only and starts no screen.
		assertNull(shadowOf(points).getNextStartedActivity());
	}

	@Test
	public void aPaidActivityOpensTheBankPageAndStaysUnpaid() throws Exception {
		// This test signs in before opening any detail, so the detail loads as signed in.
		logIn(new Intent(app, LoginActivity.class));
		Activity d = openDetail(channelPage(3), "110");
		assertTrue(d.findViewById(R.id.btn_pay).isShown());
		d.findViewById(R.id.btn_pay).performClick();
		Intent pay = next(d);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Activity p = AppDriver.open(pay);
		// Both edges of the allowed 1 to 3 range are refused: 0 below it and 4 above it, each with
		// the same toast and no screen.
		for (String refused : new String[] { "0", "4" }) {
			((EditText) p.findViewById(R.id.et_pay_num)).setText(refused);
			p.findViewById(R.id.btn_pay_ok).performClick();
			assertEquals("份数应在 1 到 3 之间", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(p).getNextStartedActivity());
		}
		((EditText) p.findViewById(R.id.et_pay_num)).setText("2");
		p.findViewById(R.id.btn_pay_ok).performClick();
		Intent bank = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		// The bank page is opened as an ACTION_VIEW URL carrying the money for the two copies
		// entered, the activity type and the id "110".
		assertTrue(bank.getDataString(), bank.getDataString().contains("&money=100.0&activity_type=listen&activity_id=110"));

		// Nothing is paid: the reloaded detail offers the payment only, no 报名 beside it.
		comeBack();
		// Expecting the wait to fail means the sign-up button must stay hidden for the whole
		// budget.
		assertFalse(AppDriver.waitUntil(() -> d.findViewById(R.id.btn_baoming).isShown(), 3000));
		assertTrue(d.findViewById(R.id.btn_pay).isShown());
	}

	@Test
	public void aDonationBelowTheMinimumIsRefusedAndAValidOneOpensTheBankPage() throws Exception {
		Activity d = openDetail(channelPage(3), "111");
		EditText amount = (EditText) d.findViewById(R.id.particulars_ed_money);
		assertTrue(amount.isShown());
		// Signed out, 捐款 opens the login; the page reloads the minimum when the user comes back.
		amount.setText("");
		d.findViewById(R.id.texthd_textbm_bt_juankuan).performClick();
		logIn(next(d));
		comeBack();
		// After the return the field must show the minimum of 20 again.
		assertTrue(AppDriver.waitUntil(() -> "20".equals(amount.getText().toString()), 10000));
		assertEquals("20", amount.getText().toString());
		// The minus button at the minimum is refused with the same toast as a typed amount that is
		// too low.
		d.findViewById(R.id.particulars_iv_jian).performClick();
		assertEquals("金额不能小于20", ShadowToast.getTextOfLatestToast());
		amount.setText("15");
		d.findViewById(R.id.texthd_textbm_bt_juankuan).performClick();
		assertEquals("金额不能小于20", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		AppDriver.screenshot(d, "activity_donation");

		amount.setText("20");
		// The plus button steps the amount from 20 to the 30.0 seen in the bank URL.
		d.findViewById(R.id.particulars_iv_jia).performClick();
		((RadioButton) d.findViewById(R.id.radiobut2)).setChecked(true);
		d.findViewById(R.id.texthd_textbm_bt_juankuan).performClick();
		Intent bank = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		// user_id=1 is the user that logIn signed in.
		assertTrue(bank.getDataString(), bank.getDataString().contains("order_type=wangyin&user_id=1&money=30.0&"));
		comeBack();
		assertTrue(AppDriver.waitUntil(() -> "20".equals(amount.getText().toString()), 10000));
		// No donation completed, so the record of a donation stays hidden after the reload.
		assertFalse(d.findViewById(R.id.have_donation).isShown());
	}

	@Test
	public void aVoteChecksTheChoiceCountsOnceAndTheResultsAndCandidatePageAgree() throws Exception {
		Activity d = openDetail(channelPage(3), "112");
		GridView grid = (GridView) d.findViewById(R.id.toupiao_gridview);
		assertTrue(AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 10000));
		// Signed out, 投票 opens the login; the page reloads when the user comes back logged in.
		Object signedOut = grid.getAdapter();
		d.findViewById(R.id.toupiao).performClick();
		logIn(next(d));
		comeBack();
		assertTrue(AppDriver.waitUntil(() -> grid.getAdapter() != signedOut && grid.getAdapter().getCount() == 4, 10000));
		List<String> before = votes(grid);
		d.findViewById(R.id.toupiao).performClick();
		assertEquals("请至少选择一个候选人", ShadowToast.getTextOfLatestToast());
		// Candidate 3 cannot be chosen, so it adds nothing to the selection.
		choose(grid, 3);
		assertEquals("该候选人暂时不能被投票", ShadowToast.getTextOfLatestToast());
		choose(grid, 0);
		choose(grid, 1);
		// The third choice goes over the limit of two and is refused; the results below show only
		// candidates 0 and 1 gained a vote.
		choose(grid, 2);
		assertEquals("此活动最高投票数为：2 请重新选择", ShadowToast.getTextOfLatestToast());
		AppDriver.idle();
		((View) grid.getParent().getParent()).scrollTo(0, grid.getTop());
		AppDriver.screenshot(d, "activity_vote");
		// The server log is recorded only around the vote, so it can be checked for the vote
		// request and the seeded user's u_id.
		AppDriver.recordServerLog();
		d.findViewById(R.id.toupiao).performClick();
		assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("投票成功，\n感谢您的参与"), 10000));
		AppDriver.stopServerLog();
		assertTrue(AppDriver.serverLog(), AppDriver.serverLog().contains("vote {\"u_id\":\"1\""));
		// Compares with the counts read before the vote: chosen candidates gain one each, and the
		// unchosen one stays the same.
		assertTrue(AppDriver.waitUntil(() -> votes(grid).get(0).equals(plusOne(before.get(0))), 10000));
		assertEquals(plusOne(before.get(1)), votes(grid).get(1));
		assertEquals(before.get(2), votes(grid).get(2));

		choose(grid, 2);
		d.findViewById(R.id.toupiao).performClick();
		// A second vote by the same user is refused by the server.
		assertTrue(AppDriver.waitUntil(() -> "投票失败，可能已经超过可投票次数了".equals(ShadowToast.getTextOfLatestToast()), 10000));

		d.findViewById(R.id.checkResultBtn).performClick();
		Activity results = AppDriver.open(next(d));
		assertEquals(TouPiaoResultActivity.class, results.getClass());
		ListView rows = (ListView) results.findViewById(R.id.lv_result);
		assertTrue(AppDriver.waitUntil(() -> rows.getAdapter() != null, 10000));
		for (int i = 0; i < 4; i++) {
			String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.candidate_name)).getText().toString();
			// Each result row must read the grid's name, four spaces, the grid's count without
			// "票", then " 票".
			assertEquals(name + "    " + votes(grid).get(i).replace("票", "") + " 票", rows.getAdapter().getItem(i));
		}

		// A candidate's page plays the clip and opens the video.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.candidate_img).performClick();
		Intent page = next(d);
		assertEquals(ToupiaoActivity.class.getName(), page.getComponent().getClassName());
		Activity c = AppDriver.open(page);
		assertTrue(AppDriver.waitUntil(() -> "张警官".equals(text(c, R.id.name)), 10000));
		c.findViewById(R.id.ll_play).performClick();
		AppDriver.screenshot(c, "activity_candidate");
		android.widget.ImageView icon = (android.widget.ImageView) c.findViewById(R.id.iv_play);
		// Tapping play starts the icon's frame animation; opening the video must stop it.
		assertTrue(((android.graphics.drawable.AnimationDrawable) icon.getDrawable()).isRunning());
		c.findViewById(R.id.video_url).performClick();
		Intent video = next(c);
		assertEquals(HouxuanrenMovieActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://media.station.example/candidate/3.mp4", video.getStringExtra("movie"));
		assertFalse(((android.graphics.drawable.AnimationDrawable) icon.getDrawable()).isRunning());
		c.findViewById(R.id.toupiao).performClick();
		// This user has already voted on the detail, so voting from the candidate page fails too.
		assertTrue(AppDriver.waitUntil(() -> "投票失败，可能您已经投过票了".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void aCandidatesPageVotesForTheUserWhoLogsInFromIt() throws Exception {
		Activity d = openDetail(channelPage(3), "112");
		GridView grid = (GridView) d.findViewById(R.id.toupiao_gridview);
		assertTrue(AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 10000));
		// The candidate page is opened while signed out, and login is done from that page.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.candidate_img).performClick();
		Activity c = AppDriver.open(next(d));
		assertTrue(AppDriver.waitUntil(() -> "张警官".equals(text(c, R.id.name)), 10000));
		// Signed out, 投票 opens the login; back on the page, the vote is the new user's.
		c.findViewById(R.id.toupiao).performClick();
		Intent login = next(c);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Activity l = AppDriver.open(login);
		((EditText) l.findViewById(R.id.et_mobile)).setText("13800138002");
		((EditText) l.findViewById(R.id.et_password)).setText("123456");
		l.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
		// The vote is sent again on the same page after login, without leaving it.
		c.findViewById(R.id.toupiao).performClick();
		assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("投票成功，\n感谢您的参与"), 10000));
	}

	@Test
	public void theVideoBarPlaysTheActivitysVideoAndGoesFullScreen() throws Exception {
		Activity d = openDetail(channelPage(3), "112");
		SurfaceView movie = (SurfaceView) d.findViewById(R.id.bm_xq_movie);
		assertTrue(movie.isShown());
		// The phone makes the video's surface once the bar shows.
		for (SurfaceHolder.Callback cb : shadowOf(movie).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(movie.getHolder());
		}
		d.findViewById(R.id.play).performClick();
		// The total time text shows "0:01" once the video is prepared, and the pause button then
		// replaces play.
		assertTrue(AppDriver.waitUntil(() -> "0:01".equals(text(d, R.id.timesum)), 10000));
		assertTrue(d.findViewById(R.id.pause).isShown());
		d.findViewById(R.id.fullscreen).performClick();
		Intent full = next(d);
		assertEquals(FullScreenView.class.getName(), full.getComponent().getClassName());
		assertEquals("http://media.station.example/activity/112/movie.mp4", full.getStringExtra("url"));
		// Full screen receives the video URL and whether it was playing, so it can continue from
		// there.
		assertTrue(full.getBooleanExtra("isPlay", false));
		detail.pause(); // leaving the screen pauses the video and ends its progress thread
		assertTrue(d.findViewById(R.id.play).isShown());
	}

	@Test
	public void pastActivitiesListTheChannelsAndOpenOneAndAChannelWithNoneSaysSo() throws Exception {
		Activity page = channelPage(0);
		// iv_bou_more on a channel page opens that channel's past activities.
		page.findViewById(R.id.iv_bou_more).performClick();
		Activity history = AppDriver.open(next(page));
		assertEquals(HistoryHdActivity.class, history.getClass());
		ListView list = (ListView) history.findViewById(R.id.lv_hd);
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null, 10000));
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_hd_title)).getText().toString());
		}
		// Channel row 0 has exactly two past activities on the test server.
		assertEquals(2, titles.size());
		AppDriver.screenshot(history, "activity_history");
		int ended = titles.indexOf("民生热线 你的问题我来帮");
		// Row view, position and id are all the index of the ended activity in the list.
		list.performItemClick(list.getAdapter().getView(ended, null, list), ended, ended);
		Activity d = AppDriver.open(next(history));
		assertTrue(AppDriver.waitUntil(() -> "民生热线 你的问题我来帮".equals(text(d, R.id.tv_hd_title)), 10000));
		// An ended activity shows neither the bottom bar nor the voting layout.
		assertFalse(d.findViewById(R.id.bottom).isShown());
		assertFalse(d.findViewById(R.id.toupiao_layout).isShown());

		// Channel row 6 has no past activities, so the empty view and a toast appear.
		Activity empty = channelPage(6);
		empty.findViewById(R.id.iv_bou_more).performClick();
		Activity none = AppDriver.open(next(empty));
		assertTrue(AppDriver.waitUntil(() -> none.findViewById(R.id.tv_none).isShown(), 10000));
		assertEquals("暂无历史活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailsCommentsShowAndAReplyAndItsDeleteFollow() throws Exception {
		logIn(new Intent(app, LoginActivity.class));
		Activity d = openDetail(channelPage(0), "101");
		ListView list = (ListView) d.findViewById(R.id.lv_comment);
		assertTrue(AppDriver.waitUntil(() -> comments(list).contains("今天的题目答案是B吧？"), 10000));
		int row = comments(list).indexOf("今天的题目答案是B吧？");
		row(list, row).findViewById(R.id.huifuPL).performClick();
		Intent write = next(d);
		assertEquals(HuoDongPlListActivity.class.getName(), write.getComponent().getClassName());
		Activity w = AppDriver.open(write);
		// nanoTime makes the reply unique, so it can be told apart from comments left by earlier
		// runs.
		String reply = "我也来答题 " + System.nanoTime();
		((EditText) w.findViewById(R.id.et_content)).setText(reply);
		w.findViewById(R.id.bmpl_ok).performClick();
		assertTrue(AppDriver.waitUntil(w::isFinishing, 10000));

		comeBack();
		// The server shows the reply after a prefix ending in ": ", so it is matched by its end.
		assertTrue(AppDriver.waitUntil(() -> comments(list).stream().anyMatch(t -> t.endsWith(": " + reply)), 10000));
		View own = row(list, indexEnding(comments(list), reply));
		assertEquals(View.VISIBLE, own.findViewById(R.id.deletePL).getVisibility());
		// Only the user's own comment offers delete; others keep the button INVISIBLE.
		assertEquals(View.INVISIBLE, row(list, comments(list).indexOf("今天的题目答案是B吧？")).findViewById(R.id.deletePL).getVisibility());
		own.findViewById(R.id.deletePL).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list must still have rows after the delete, so an empty or failed reload does not
		// pass as a deletion.
		assertTrue(AppDriver.waitUntil(() -> indexEnding(comments(list), reply) < 0 && comments(list).size() > 0, 10000));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** Replies still on their way (a screen's comments, its sign-up state) arrive within the test that asked. */
	@After
	public void settle() {
		// The condition never holds, so the call spends its whole budget and lets pending replies
		// run here instead of in the next test.
		AppDriver.waitUntil(() -> false, 2000);
	}

	// ---- helpers ----

	/** Starts the app as a phone does, opens the listen tab and the channel of the given row. */
	private Activity channelPage(int row) {
		// Every channel page starts from a fresh launch and the listen tab.
		Intent main = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		Activity m = AppDriver.open(main);
		((RadioButton) m.findViewById(R.id.rb_05)).performClick();
		ListView list = (ListView) m.findViewById(R.id.lv_dongting);
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() > row && list.getChildCount() > 1, 10000));
		// Scrolling to the row lays it out; the child index is then the row minus the first
		// visible position, so row 6 with row 4 first visible taps child 2.
		list.setSelection(row);
		AppDriver.idle();
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getAdapter().getItemId(row));
		Intent page = shadowOf(m).getNextStartedActivity();
		assertEquals(ListenDetailsActivity.class.getName(), page.getComponent().getClassName());
		return AppDriver.open(page);
	}

	/** Taps the channel page's banner of the activity with the given id; the detail is shown once loaded. */
	private Activity openDetail(Activity page, String id) {
		// Banners come from the server, so the test waits until the pager has at least one page.
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		assertTrue(AppDriver.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Each page is shown without animation, and the idle lets the pager lay out its
			// children.
			pager.setCurrentItem(i, false);
			AppDriver.idle();
			// The pager's children can include neighbouring pages, so every laid-out banner is
			// tapped and the saved id decides which one matched.
			for (int k = 0; k < pager.getChildCount(); k++) {
				pager.getChildAt(k).findViewById(R.id.image).performClick();
				Intent next = shadowOf(page).getNextStartedActivity();
				// The tap stores the banner's activity id in "activityNow_id"; this is the only
				// way the loop tells banners apart.
				if (id.equals(prefs().getString("activityNow_id", ""))) {
					assertEquals(HuodongContentActivity.class.getName(), next.getComponent().getClassName());
					// The detail is built through a controller instead of AppDriver.open, so
					// comeBack and the tests can drive its life cycle later.
					detail = Robolectric.buildActivity(HuodongContentActivity.class, next).setup();
					HuodongContentActivity d = detail.get();
					assertTrue(AppDriver.waitUntil(() -> text(d, R.id.tv_hd_title).length() > 0, 10000));
					return d;
				}
			}
		}
		// Reached when no banner on any page stored the wanted id.
		throw new AssertionError("no banner of activity " + id);
	}

	/** The user comes back to the detail from the screen it opened. */
	private void comeBack() {
		// This is the full order of leaving and returning, so the detail runs the same callbacks
		// it runs when the opened screen closes.
		detail.pause().stop().restart().start().resume();
		AppDriver.idle();
	}

	/** Logs in as the seeded user on the login screen the intent opens. */
	private void logIn(Intent intent) {
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		Activity login = AppDriver.open(intent);
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login is done once "islogin" is true in the "hbdt" preferences.
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees only the screens
		// started since the last call; null fails the assertion.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void choose(GridView grid, int i) {
		// Builds a fresh row view from the adapter and taps its check area, so rows not laid out
		// can be chosen as well.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.my_check_layout).performClick();
	}

	/** The votes each candidate shows ("13票"). */
	private static List<String> votes(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.piao)).getText().toString());
		}
		return out;
	}

	private static String plusOne(String votes) {
		// "13票" becomes "14票"; the text must be digits followed by 票, or parseInt throws.
		return (Integer.parseInt(votes.replace("票", "")) + 1) + "票";
	}

	private static View row(ListView list, int i) {
		// Returns a new view built by the adapter, not the row on screen, so positions past the
		// visible rows work too.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> comments(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A list with no adapter yet yields an empty list, so waits can poll before the comments
		// arrive.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) row(list, i).findViewById(R.id.tv_content)).getText().toString());
		}
		return out;
	}

	/**
	 * Returns the first index whose text ends with the given suffix, or -1 when none does.
	 */
	private static int indexEnding(List<String> texts, String end) {
		for (int i = 0; i < texts.size(); i++) {
			if (texts.get(i).endsWith(end)) {
				return i;
			}
		}
		return -1;
	}
}
