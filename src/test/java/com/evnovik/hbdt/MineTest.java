package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.TimingActivity;
import com.evnovik.hbdt.activity.dongting.BoutiqueMoreActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mine.AboutWe;
import com.evnovik.hbdt.activity.mine.ChageDefaultActivity;
import com.evnovik.hbdt.activity.mine.JieshaoGongneng;
import com.evnovik.hbdt.activity.mine.MyActivityActivity;
import com.evnovik.hbdt.activity.mine.MyDownloadActivity;
import com.evnovik.hbdt.activity.mine.MyHelpActivity;
import com.evnovik.hbdt.activity.mine.MyMessageActivity;
import com.evnovik.hbdt.activity.mine.MyStoreActivity;
import com.evnovik.hbdt.activity.mine.SuggestActivity;
import com.evnovik.hbdt.activity.mine.UseHelp;
import com.evnovik.hbdt.activity.mine.UserInfoActivity;
import com.evnovik.hbdt.bean.G;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The profile (我的): the side menu of a boutique column, from the app's start (动听 → 精品 → a column →
 * 我的), and the screens it opens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

	private Context context;
	private PrintStream out;
	/** The server's log, to read what it kept (it prints "[stub] ..."). */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Not the first start: the app goes from the start page to the main screen.
		context.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				synchronized (log) {
					log.write(b);
				}
				out.write(b);
			}
		}, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
	}

	@Test
	public void signedOutTheHeaderAndTheGatedEntriesOpenTheLogin() throws Exception {
		Activity column = openMine();
		assertEquals("登录", text(column, R.id.tv_nickname));
		AppDriver.screenshot(column, "mine-menu-signed-out");
		for (int id : new int[] { R.id.rl_head, R.id.rl_message, R.id.rl_store, R.id.rl_activity, R.id.rl_help,
				R.id.rl_download }) {
			assertEquals(LoginActivity.class.getName(), tap(column, id).getComponent().getClassName());
		}
		assertEquals(AboutWe.class.getName(), tap(column, R.id.rl_about).getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheLoginAndTheEntriesAskForItAgain() throws Exception {
		logIn("13800138003");
		Activity column = openMine();
		assertEquals("听友小王", text(column, R.id.tv_nickname));
		assertEquals(MyMessageActivity.class.getName(), tap(column, R.id.rl_message).getComponent().getClassName());
		column.findViewById(R.id.btn_logout).performClick();
		assertTrue(AppDriver.waitUntil(() -> "登录".equals(text(column, R.id.tv_nickname)), 5000));
		assertFalse(prefs().getBoolean("islogin", false));
		assertEquals("", prefs().getString("id", ""));
		assertEquals(LoginActivity.class.getName(), tap(column, R.id.rl_message).getComponent().getClassName());
	}

	@Test
	public void defaultSectionListenOpensTheNextStartOnListen() throws Exception {
		Activity column = openMine();
		Activity choose = AppDriver.open(tap(column, R.id.rl_default));
		((RadioButton) choose.findViewById(R.id.rb_dt)).performClick();
		AppDriver.screenshot(choose, "mine-default-section");
		assertEquals(5, prefs().getInt("default", 1));
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_05)).isChecked());
		assertNotNull(main.findViewById(R.id.lv_dongting));
	}

	@Test
	public void sleepTimerCountsDownAndCancelClearsIt() throws Exception {
		Activity column = openMine();
		Activity timing = AppDriver.open(tap(column, R.id.rl_timing));
		timing.findViewById(R.id.rl_ten).performClick();
		TextView left = (TextView) timing.findViewById(R.id.tv_time1);
		AppDriver.idle();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(left.getText().toString(), left.getText().toString().matches("9:5\\d"));
		assertFalse(timing.findViewById(R.id.rl_ten).isClickable());
		AppDriver.screenshot(timing, "mine-timer");
		timing.findViewById(R.id.tv_cancel).performClick();
		assertEquals("", left.getText().toString());
		assertTrue(timing.findViewById(R.id.rl_ten).isClickable());
		G.timecount = null;
	}

	@Test
	public void aboutShowsTheVersionHelpFeaturesAndKeepsFeedback() throws Exception {
		logIn("13800138003");
		Activity column = openMine();
		Activity about = AppDriver.open(tap(column, R.id.rl_about));
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertEquals("v" + version, text(about, R.id.versions_mark));
		AppDriver.screenshot(about, "mine-about");
		assertEquals(UseHelp.class.getName(), tap(about, R.id.usehelp).getComponent().getClassName());
		assertEquals(JieshaoGongneng.class.getName(), tap(about, R.id.gongneng).getComponent().getClassName());
		Activity feedback = AppDriver.open(tap(about, R.id.yijian));
		assertEquals(SuggestActivity.class.getName(), feedback.getClass().getName());
		feedback.findViewById(R.id.btn_ok).performClick();
		assertEquals("建议不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_suggest)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(feedback.isFinishing());
		assertTrue(log.toString("UTF-8").contains("feedback from user 3: 希望增加夜间模式"));
	}

	// ---- helpers ----

	/**
	 * Starts the app, opens 动听 → 精品, a column's 更多, and its 我的 (the side menu with the
	 * profile); returns the column screen with the menu shown.
	 */
	private Activity openMine() {
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_05)).performClick();
		AppDriver.idle();
		tab(main, "精品").performClick();
		ListView columns = (ListView) main.findViewById(R.id.lv_boutique);
		assertTrue(AppDriver.waitUntil(() -> more(columns) != null, 10000));
		more(columns).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(BoutiqueMoreActivity.class.getName(), next.getComponent().getClassName());
		Activity column = AppDriver.open(next);
		View mine = column.findViewById(R.id.rl_mine);
		assertTrue(mine.isShown());
		mine.performClick();
		AppDriver.idle();
		assertTrue(column.findViewById(R.id.rl_head).isShown());
		return column;
	}

	private static View more(ListView columns) {
		for (int i = 0; i < columns.getChildCount(); i++) {
			View button = columns.getChildAt(i).findViewById(R.id.iv_more);
			if (button != null && button.isShown()) {
				return button;
			}
		}
		return null;
	}

	private static TextView tab(Activity main, String title) {
		for (View v : main.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** Taps a view and returns the screen it starts. */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		AppDriver.idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	private void logIn(String mobile) {
		AppDriver.phone();
		final Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
	}
}
