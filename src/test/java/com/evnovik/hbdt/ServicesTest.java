/*
 * Launches the app, switches to the services tab, and walks its grid and banner, checking which
 * screen each opens and what it stores or shows. openServices waits for the launch screen to start
 * MainFragmentActivity and for the banner to load. After that, tapItem and bannerPage find views
 * by label or by scroll position, and next polls for the intent that was started. Several screens
 * pass their choice through the "hbdt" preferences rather than the intent, so the tests read sp
 * after a tap. A server log is recorded around each test so that the move-a-car test can see the
 * request the server received.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.WebViewAct;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.fuwu.DiantaiActivity;
import com.evnovik.hbdt.activity.fuwu.NuoCheActivity;
import com.evnovik.hbdt.activity.fuwu.ParticularsActivity;
import com.evnovik.hbdt.activity.fuwu.XianXingActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mine.YaoActivity;
import com.evnovik.hbdt.view.MyViewpager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The services section (服务) from the app's start: the grid, the banner and what they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {

	/**
	 * The app's "hbdt" preferences: taps store ids here, such as activity_id, content_id and
	 * big_type, and login sets islogin.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() {
		// The server prints its log from its own threads: a copy shows the call-backs it keeps.
		AppDriver.recordServerLog();
		Context app = RuntimeEnvironment.getApplication();
		// Written before the app starts, so launch reads "isfirst" as false.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		sp = app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// Pairs with recordServerLog in setUp.
		AppDriver.stopServerLog();
	}

	/**
	 * Checks the eleven grid labels, then the first banner caption and its counter ("1" and "/3").
	 * It then opens each of the three banner pages in turn.
	 */
	@Test
	public void thePageShowsElevenItemsAndTheBannerWhoseItemsOpenTheirActivity() throws Exception {
		Activity main = openServices();
		List<String> texts = AppDriver.visibleTexts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("挪车服务", "高速路况", "航班查询", "天气预报",
				"京津冀限行", "违章查询", "公交查询", "电台活动", "停车场", "地铁查询", "摇一摇")));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("早安新闻 听新闻答题赢好礼", "1", "/3")));
		AppDriver.screenshot(main, "services");

		// Each banner page records its target id in sp before opening its screen: page 0 uses
		// activityNow_id, page 1 content_id and page 2 activity_id.
		bannerPage(main).performClick();
		assertEquals(HuodongContentActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals("101", sp.getString("activityNow_id", ""));

		MyViewpager pager = (MyViewpager) page(main).findViewById(R.id.pager);
		// setCurrentItem without animation moves the pager at once. idle() lets the page change
		// run before bannerPage compares scroll positions.
		pager.setCurrentItem(1, false);
		AppDriver.idle();
		bannerPage(main).performClick();
		assertEquals(BMtextActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals("4", sp.getString("content_id", ""));

		pager.setCurrentItem(2, false);
		AppDriver.idle();
		// titleNews0 shows the position counting from 1, so index 2 reads "3".
		assertEquals("3", ((TextView) page(main).findViewById(R.id.titleNews0)).getText().toString());
		bannerPage(main).performClick();
		Intent next = next(main);
		assertEquals(ParticularsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", sp.getString("activity_id", ""));
		Activity detail = AppDriver.open(next);
		TextView title = (TextView) detail.findViewById(R.id.tv_particulars_title);
		// The detail title comes from a server call, so it is polled for up to 10 s.
		assertTrue(AppDriver.waitUntil(() -> title.getText().toString().equals("电台开放日 走进直播间"), 10000));
		AppDriver.screenshot(detail, "services-particulars");
	}

	/**
	 * Each form check is triggered with only one field wrong, so every toast names a single cause
	 * before the valid plate reaches the server.
	 */
	@Test
	public void moveACarFindsTheSeededOwnerAndRefusesAShortOrUnknownPlate() throws Exception {
		Activity main = openServices();
		Activity nuoche = AppDriver.open(tapItem(main, "挪车服务", NuoCheActivity.class));
		nuoche.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择车牌!", ShadowToast.getTextOfLatestToast());
		nuoche.findViewById(R.id.rl_chepai).performClick();
		AlertDialog plates = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the plate picker without moving it keeps the first prefix, which tv_chepai
		// must then show.
		plates.findViewById(R.id.ib_ok).performClick();
		assertEquals("冀A", ((TextView) nuoche.findViewById(R.id.tv_chepai)).getText().toString());
		type(nuoche, R.id.et_number, "12345");
		type(nuoche, R.id.et_phone, "1391234");
		nuoche.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		type(nuoche, R.id.et_phone, "13912345678");

		type(nuoche, R.id.et_number, "1234");
		nuoche.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的车牌后5位数字!", ShadowToast.getTextOfLatestToast());

		// 54321 has no owner on the server, so only a toast appears. 12345 is the seeded plate and
		// brings up the calling dialog.
		type(nuoche, R.id.et_number, "54321");
		nuoche.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> "抱歉暂时未收录该车主的号码!".equals(ShadowToast.getTextOfLatestToast()), 10000));

		type(nuoche, R.id.et_number, "12345");
		nuoche.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text) != null, 10000));
		Dialog calling = ShadowDialog.getLatestDialog();
		assertEquals("正在呼叫中,请稍后...", ((TextView) calling.findViewById(R.id.text)).getText().toString());
		AppDriver.screenshot(nuoche, "services-nuoche");
		// The call-back asked for: the caller's phone is put through to the owner's, and no call is placed.
		assertTrue(AppDriver.waitUntil(() -> log().contains("call-back kept, not placed: {\"customerNumber\":\"13912345678\","
				+ "\"transferNumber\":\"13800138000\""), 10000));
		// The calling dialog must close by itself once the call-back request is done.
		assertTrue(AppDriver.waitUntil(() -> !calling.isShowing(), 10000));
	}

	@Test
	public void restrictionsShowTheThreeRegionsDatesAndTailNumbers() throws Exception {
		Activity xianxing = AppDriver.open(tapItem(openServices(), "京津冀限行", XianXingActivity.class));
		TextView hebeiMonday = (TextView) xianxing.findViewById(R.id.tv_Mon_03);
		// The cell is polled because the restriction data loads from the server; once it is
		// filled, the rest of the texts are read at once.
		assertTrue(AppDriver.waitUntil(() -> hebeiMonday.getText().toString().equals("停驶尾号 : 1和6"), 10000));
		List<String> texts = AppDriver.visibleTexts(xianxing);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("京津冀限行", "北京", "2026-09-28", "2026-12-27",
				"停驶尾号 : 3和8", "天津", "2026-10-12")));
		assertEquals("停驶尾号 : 不限行", ((TextView) xianxing.findViewById(R.id.tv_sun_02)).getText().toString());
		AppDriver.screenshot(xianxing, "services-xianxing");
	}

	@Test
	public void stationActivitiesNarrowByStationAndStateAndOpenTheirDetail() throws Exception {
		// Checks the station activities screen: the full list, the two filters and the detail
		// screen that a row opens.
		Activity diantai = AppDriver.open(tapItem(openServices(), "电台活动", DiantaiActivity.class));
		assertEquals("电台活动", ((TextView) diantai.findViewById(R.id.tv_titlebar)).getText().toString());
		ListView list = (ListView) diantai.findViewById(R.id.fuwu_diantai_listview);
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 10000));
		AppDriver.screenshot(diantai, "services-diantai");

		choose(diantai, R.id.sort_by_xinwen_var, "大型活动");
		// The type filter narrows the list to 2 rows, and the state filter then narrows it to 1,
		// whose state label must read "进行中".
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2, 10000));
		choose(diantai, R.id.sort_by_state, "进行中");
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1, 10000));
		assertEquals("进行中", ((TextView) diantai.findViewById(R.id.huodong_zhuangtai)).getText().toString());

		// idle() lets the filtered list lay out its single row before the click. The click stores
		// activity_id and big_type in sp rather than putting them on the intent.
		AppDriver.idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = next(diantai);
		assertEquals(ParticularsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", sp.getString("activity_id", ""));
		assertEquals("1", sp.getString("big_type", ""));
	}

	@Test
	public void aWebItemOpensItsPageUnderItsName() throws Exception {
		// A web item carries its name as "title" and its page as "html" on the intent. The WebView
		// must load that same URL, and fetching it must return a page headed with the item's name.
		Intent next = tapItem(openServices(), "航班查询", WebViewAct.class);
		assertEquals("航班查询", next.getStringExtra("title"));
		Activity web = AppDriver.open(next);
		assertEquals("航班查询", ((TextView) web.findViewById(R.id.text_title)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.wb_show)).getLastLoadedUrl();
		assertEquals(next.getStringExtra("html"), url);
		assertTrue(new String(AppDriver.fetch(url), StandardCharsets.UTF_8).contains("<h1>航班查询</h1>"));
		AppDriver.screenshot(web, "services-web");
	}

	@Test
	public void shakeAsksForTheLoginFirst() throws Exception {
		Activity main = openServices();
		// Signed out, the shake item opens the login screen. Once islogin is true, tapping the
		// same item on the still-open main screen must open YaoActivity.
		Activity login = AppDriver.open(tapItem(main, "摇一摇", LoginActivity.class));
		type(login, R.id.et_mobile, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> sp.getBoolean("islogin", false), 10000));
		tapItem(main, "摇一摇", YaoActivity.class);
	}

	/** Starts the app as a phone does and opens the services section, its banner loaded. */
	private Activity openServices() {
		// launch() starts the entry activity, and waitForNext allows up to 20 s for it to start
		// the main screen.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_06)).performClick();
		TextView count = (TextView) page(main).findViewById(R.id.titleNews);
		MyViewpager pager = (MyViewpager) page(main).findViewById(R.id.pager);
		// The banner counts as loaded once the counter reads "/3" and the pager has pages.
		assertTrue(AppDriver.waitUntil(() -> "/3".equals(count.getText().toString()) && pager.getChildCount() > 0, 10000));
		return main;
	}

	/** Taps the grid item with this label; returns the screen it opens, of the class given. */
	private static Intent tapItem(Activity main, String label, Class<? extends Activity> expected) {
		// Only the laid-out grid children are searched. The index is passed as both the position
		// and the id.
		GridView grid = (GridView) main.findViewById(R.id.gv_fuwu);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			if (label.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
				grid.performItemClick(item, i, i);
				Intent next = next(main);
				assertEquals(expected.getName(), next.getComponent().getClassName());
				return next;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** The services page of the main screen (the other pages have banners too). */
	private static View page(Activity main) {
		// findViewById returns the first match in the hierarchy, so lookups for pager and
		// titleNews go through this view.
		return main.findViewById(R.id.my_scrollview);
	}

	/** The banner page that shows: the one at the pager's scroll position. */
	private static View bannerPage(Activity main) {
		// Uses the same rule as currentDay in the replay tests: the child whose left edge equals
		// scrollX is in view, and its "image" view is returned.
		MyViewpager pager = (MyViewpager) page(main).findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(R.id.image);
			}
		}
		throw new AssertionError("no banner page shows");
	}

	/** Opens a filter's menu and picks the row with this name. */
	private static void choose(Activity activity, int filter, String name) {
		activity.findViewById(filter).performClick();
		// The menu is the latest PopupWindow the application has shown. Rows are built from its
		// adapter with getView, so every row can be matched whether it is laid out or not.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popu_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (name.equals(((TextView) row.findViewById(R.id.one_item)).getText().toString())) {
				menu.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no menu row " + name);
	}

	private static Intent next(Activity from) {
		// Polls up to 10 s for the next intent started from this activity, and fails the test if
		// there is none.
		Intent next = AppDriver.waitForNext(from, 10000);
		assertNotNull(next);
		return next;
	}

	/**
	 * setText replaces the field's content, so the same field can be typed again between checks.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String log() {
		// Returns what recordServerLog has captured so far.
		return AppDriver.serverLog();
	}
}
