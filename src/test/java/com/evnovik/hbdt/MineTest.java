/*
 * Drives the app end to end under Robolectric and checks the profile side menu of a boutique
 * column and every screen it opens. Each test signs in through logIn or stays signed out, reaches
 * its screen through openMine, openShake or a direct intent, then clicks views and checks the
 * started intents, toasts, "hbdt" preferences, list rows and what the server returns or logged.
 * setUp marks the app as past its first start and records the server log, and tearDown ends page
 * loads and stops that log. The helpers share one pattern: click, let AppDriver idle the looper,
 * then read the next started intent or poll a condition with a timeout.
 */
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


/**
 * The profile (我的): the side menu of a boutique column, from the app's start (动听 → 精品 → a column →
 * 我的), and the screens it opens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

	/**
	 * The application from RuntimeEnvironment, set again before each test; it gives the
	 * preferences, the cache directory for download files, and the package info for the version
	 * label.
	 */
	private Context context;

	/**
	 * Runs before every test. commit writes isfirst synchronously, so the flag is already stored
	 * when a later AppDriver.launch reads it on the start page.
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Not the first start: the app goes from the start page to the main screen.
		context.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		// The server's log, to read what it kept (it prints "[stub] ...").
		AppDriver.recordServerLog();
	}

	/**
	 * Undoes setUp after every test, so one test's page loads and server log do not carry into the
	 * next.
	 */
	@After
	public void tearDown() {
		AppDriver.finishPageLoads();
		AppDriver.stopServerLog();
	}

	/**
	 * Signed out, the header reads 登录 and every gated entry starts LoginActivity instead of its
	 * own screen.
	 */
	@Test
	public void signedOutTheHeaderAndTheGatedEntriesOpenTheLogin() throws Exception {
		Activity column = openMine();
		assertEquals("登录", text(column, R.id.tv_nickname));
		AppDriver.screenshot(column, "mine-menu-signed-out");
		// The six entries are checked in turn on one column screen; tap only reads the started
		// intent and never opens it, so the menu stays in place for the next tap.
		for (int id : new int[] { R.id.rl_head, R.id.rl_message, R.id.rl_store, R.id.rl_activity, R.id.rl_help,
				R.id.rl_download }) {
			assertEquals(LoginActivity.class.getName(), tap(column, id).getComponent().getClassName());
		}
		// 关于 is not gated: while signed out it still starts AboutWe.
		assertEquals(AboutWe.class.getName(), tap(column, R.id.rl_about).getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheLoginAndTheEntriesAskForItAgain() throws Exception {
		// In these tests this mobile number's account has the server id 13, as the uid=13 queries
		// and FileDao(context, "13") elsewhere show.
		logIn("13800138003");
		Activity column = openMine();
		// The header shows the nickname that the login stored; the fallback "?" makes a missing
		// key fail unless the header also reads "?".
		assertEquals(prefs().getString("nickname", "?"), text(column, R.id.tv_nickname));
		// Guards against both sides being empty, which would let the line above pass with no
		// nickname at all.
		assertFalse(text(column, R.id.tv_nickname).isEmpty());
		// While signed in, 我的消息 opens its own screen instead of the login.
		assertEquals(MyMessageActivity.class.getName(), tap(column, R.id.rl_message).getComponent().getClassName());
		// Logging out updates the header later, so the next line polls for up to 5000 ms instead
		// of reading it at once.
		column.findViewById(R.id.btn_logout).performClick();
		assertTrue(AppDriver.waitUntil(() -> "登录".equals(text(column, R.id.tv_nickname)), 5000));
		// Logout must clear the stored login: islogin false and an empty id.
		assertFalse(prefs().getBoolean("islogin", false));
		assertEquals("", prefs().getString("id", ""));
		// After logout the same entry is gated again.
		assertEquals(LoginActivity.class.getName(), tap(column, R.id.rl_message).getComponent().getClassName());
	}

	/**
	 * Picking the listen section as the default must change which tab the next launch opens.
	 */
	@Test
	public void defaultSectionListenOpensTheNextStartOnListen() throws Exception {
		Activity column = openMine();
		// The picker screen is actually opened, unlike tap's other uses here, because its radio
		// button must be clicked.
		Activity choose = AppDriver.open(tap(column, R.id.rl_default));
		((RadioButton) choose.findViewById(R.id.rb_dt)).performClick();
		// The screenshot is taken after the click, so it shows the new choice.
		AppDriver.screenshot(choose, "mine-default-section");
		// Picking rb_dt stores 5 under "default"; the fallback 1 makes a missing key fail.
		assertEquals(5, prefs().getInt("default", 1));
		// A fresh launch through the start page, which may take up to 20000 ms to hand over to the
		// main screen.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		// The stored 5 must show as rb_05 checked, the same tab openMine clicks to reach 动听.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_05)).isChecked());
		// lv_dongting present shows the listen page itself was built, not just the tab button
		// checked.
		assertNotNull(main.findViewById(R.id.lv_dongting));
	}

	/**
	 * Starts a sleep timer, lets the clock run, and cancels it.
	 */
	@Test
	public void sleepTimerCountsDownAndCancelClearsIt() throws Exception {
		Activity column = openMine();
		Activity timing = AppDriver.open(tap(column, R.id.rl_timing));
		// Starts the countdown from the ten-minute row.
		timing.findViewById(R.id.rl_ten).performClick();
		TextView left = (TextView) timing.findViewById(R.id.tv_time1);
		// Runs the work the click posted first, then moves the main looper's clock forward two
		// seconds so the countdown ticks.
		AppDriver.idle();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// Two seconds into a ten-minute count the label must read 9:5 and one digit, for example
		// 9:58; the label text is also the failure message.
		assertTrue(left.getText().toString(), left.getText().toString().matches("9:5\\d"));
		// While a countdown runs, its row cannot be clicked a second time.
		assertFalse(timing.findViewById(R.id.rl_ten).isClickable());
		AppDriver.screenshot(timing, "mine-timer");
		// Cancelling empties the label and makes the row clickable again.
		timing.findViewById(R.id.tv_cancel).performClick();
		assertEquals("", left.getText().toString());
		assertTrue(timing.findViewById(R.id.rl_ten).isClickable());
		// Static fields outlive a test in the same JVM, so the timer left in G.timecount is
		// cleared before the next test starts.
		G.timecount = null;
	}

	/**
	 * Checks 关于's version label, its two help pages, and the feedback form against empty and
	 * filled input.
	 */
	@Test
	public void aboutShowsTheVersionHelpFeaturesAndKeepsFeedback() throws Exception {
		logIn("13800138003");
		Activity column = openMine();
		Activity about = AppDriver.open(tap(column, R.id.rl_about));
		// The expected label is built from the installed package's versionName, so the test does
		// not depend on a fixed version string.
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertEquals("v" + version, text(about, R.id.versions_mark));
		AppDriver.screenshot(about, "mine-about");
		// Use help and the feature list open their own screens; only the intents are checked.
		assertEquals(UseHelp.class.getName(), tap(about, R.id.usehelp).getComponent().getClassName());
		assertEquals(JieshaoGongneng.class.getName(), tap(about, R.id.gongneng).getComponent().getClassName());
		// Feedback is actually opened, because the form must be filled in.
		Activity feedback = AppDriver.open(tap(about, R.id.yijian));
		assertEquals(SuggestActivity.class.getName(), feedback.getClass().getName());
		// An empty suggestion is refused locally with a toast and no request.
		feedback.findViewById(R.id.btn_ok).performClick();
		assertEquals("建议不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_suggest)).setText("希望增加夜间模式");
		// The filled form is sent; the success toast arrives asynchronously, so it is polled for
		// up to 5000 ms.
		feedback.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After success the form closes itself.
		assertTrue(feedback.isFinishing());
		// The server log must show the text filed under user 13, the account signed in above.
		assertTrue(AppDriver.serverLog().contains("feedback from user 13: 希望增加夜间模式"));
	}

	/**
	 * Edits every profile field, reopens the profile, sets a new avatar, then signs in again on
	 * empty preferences to show the server kept the edits.
	 */
	@Test
	public void profileEditsAreSavedAndANewLoginReturnsThem() throws Exception {
		logIn("13800138003");
		Activity column = openMine();
		Activity info = AppDriver.open(tap(column, R.id.rl_head));
		assertEquals(UserInfoActivity.class.getName(), info.getClass().getName());
		// The account starts with this birthday on the server; the wheel step later changes it to
		// 12 - 25.
		assertEquals("5 - 18", text(info, R.id.tv_birthday));
		// An empty nickname is refused with a toast and the screen stays open.
		Activity nick = AppDriver.open(tap(info, R.id.rl_nickename));
		((EditText) nick.findViewById(R.id.et_nickname)).setText("");
		nick.findViewById(R.id.btn_ok).performClick();
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) nick.findViewById(R.id.et_nickname)).setText("小王同学");
		// save waits both for the success toast and for this screen to finish.
		save(nick, R.id.btn_ok);
		// Sex is picked with a radio button and kept the same way.
		Activity sex = AppDriver.open(tap(info, R.id.rl_sex));
		sex.findViewById(R.id.rb_female).performClick();
		save(sex, R.id.btn_ok);
		// Only the number is typed; the stored plate later reads 冀F - 54321, so the screen keeps
		// its own prefix.
		Activity plate = AppDriver.open(tap(info, R.id.rl_car_number));
		((EditText) plate.findViewById(R.id.et_number)).setText("54321");
		save(plate, R.id.btn_ok);
		Activity hobby = AppDriver.open(tap(info, R.id.rl_hobby));
		((EditText) hobby.findViewById(R.id.et_hobby)).setText("读书");
		save(hobby, R.id.btn_ok);
		// The education list loads asynchronously; waiting for more than four rows makes row index
		// 4 exist before it is clicked.
		Activity education = AppDriver.open(tap(info, R.id.education));
		ListView choices = (ListView) education.findViewById(R.id.listview_info);
		assertTrue(AppDriver.waitUntil(() -> choices.getChildCount() > 4, 5000));
		choices.performItemClick(choices.getChildAt(4), 4, 4);
		// This screen's save button is ib_ok, not btn_ok.
		save(education, R.id.ib_ok);
		// The wheels: city 河北 秦皇岛, age 30, birthday 12 - 25, star 摩羯座.
		wheel(info, R.id.rl_city, new int[] { R.id.country, R.id.city }, 2, 2);
		// Wheel items count from zero: item 29 on the age wheel shows as 30, and month 11 with day
		// 24 shows as 12 - 25.
		wheel(info, R.id.rl_age, new int[] { R.id.age }, 29);
		wheel(info, R.id.rl_birthday, new int[] { R.id.month, R.id.day }, 11, 24);
		wheel(info, R.id.rl_star, new int[] { R.id.star }, 9);
		// Opened again, the screen shows what was kept.
		info = AppDriver.open(tap(column, R.id.rl_head));
		final Activity shown = info;
		// Joining the nine labels in one list gives a single assertion that prints every field
		// when any of them differs.
		assertEquals("[小王同学, 女, 河北秦皇岛, 30, 12 - 25, 摩羯座, 冀F - 54321, 读书, 博士]", java.util.Arrays.asList(
				text(info, R.id.tv_nickname), text(info, R.id.tv_sex), text(info, R.id.tv_city), text(info, R.id.tv_age),
				text(info, R.id.tv_birthday), text(info, R.id.tv_star), text(info, R.id.tv_car_number),
				text(info, R.id.tv_hobby), text(info, R.id.personal_education)).toString());
		// The screenshot shows the profile after every edit has been kept.
		AppDriver.screenshot(info, "mine-user-info");
		// Reopening the birthday picker must start its wheels at the kept month and day, items 11
		// and 24.
		info.findViewById(R.id.rl_birthday).performClick();
		android.app.Dialog birthday = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(11, ((kankan.wheel.widget.WheelView) birthday.findViewById(R.id.month)).getCurrentItem());
		assertEquals(24, ((kankan.wheel.widget.WheelView) birthday.findViewById(R.id.day)).getCurrentItem());
		// Closes the picker without confirming, so the birthday stays unchanged.
		birthday.findViewById(R.id.ib_close).performClick();

		// A new avatar from the camera, cropped, is uploaded and earns its points.
		org.robolectric.Robolectric.setupContentProvider(AccountTest.PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
		// The photo row opens a dialog; its take-photo entry starts the camera with EXTRA_OUTPUT
		// pointing at a content URI.
		info.findViewById(R.id.rl_photo).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		// The MediaStore provider registered above backs this URI, so openOutputStream below can
		// write to it.
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// A 300 by 300 picture, written as JPEG at quality 90, plays the photo a camera would
		// save.
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.OutputStream jpeg = info.getContentResolver().openOutputStream(photo)) {
			picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		// The camera's OK result makes the profile start a crop with the standard camera crop
		// action.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The avatar stored before the crop, so the check below shows the upload really changed
		// it.
		String before = prefs().getString("avatar", "");
		// The crop returns a 100 by 100 scaled copy in the "data" extra, which the profile
		// uploads.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				android.graphics.Bitmap.createScaledBitmap(picture, 100, 100, false)));
		// The upload answers asynchronously with a toast saying the avatar earned 10 points; it is
		// polled for up to 10000 ms.
		assertTrue(AppDriver.waitUntil(() -> "上传头像，积分+10".equals(ShadowToast.getTextOfLatestToast()), 10000));
		String avatar = prefs().getString("avatar", "");
		assertFalse(before.equals(avatar));
		// The new avatar address must be reachable and return at least one byte.
		assertTrue(AppDriver.fetch(avatar).length > 0);

		// Clearing the preferences and signing in again shows the values come back from the
		// server's login answer, not from local storage.
		prefs().edit().clear().commit();
		logIn("13800138003");
		// Seven of the edited fields are compared after the new login, joined with "|" so one
		// assertion reports them all.
		assertEquals("小王同学|女|河北秦皇岛|12 - 25|冀F - 54321|博士|" + avatar, String.join("|",
				prefs().getString("nickname", ""), prefs().getString("sex", ""), prefs().getString("area", ""),
				prefs().getString("birthday", ""), prefs().getString("plate", ""), prefs().getString("education", ""),
				prefs().getString("avatar", "")));
	}

	/**
	 * Opens and closes the nickname screen first, then checks that the profile's own back button
	 * still closes the profile.
	 */
	@Test
	public void titleBackClosesTheProfileAfterTheNicknameScreenWasOpenedAndClosed() throws Exception {
		logIn("13800138003");
		Activity info = AppDriver.open(tap(openMine(), R.id.rl_head));
		Activity nick = AppDriver.open(tap(info, R.id.rl_nickename));
		// The nickname screen's title back finishes only that screen.
		nick.findViewById(R.id.ib_finish).performClick();
		assertTrue(nick.isFinishing());
		info.findViewById(R.id.ib_finish).performClick();
		assertTrue("the profile's own back closes it", info.isFinishing());
	}

	/**
	 * Typing a plate in lower case must end up upper case with no key lost.
	 */
	@Test
	public void plateTypedInLowerCaseKeepsEveryKeyWhenUpperCased() throws Exception {
		logIn("13800138003");
		Activity info = AppDriver.open(tap(openMine(), R.id.rl_head));
		Activity plate = AppDriver.open(tap(info, R.id.rl_car_number));
		EditText number = (EditText) plate.findViewById(R.id.et_number);
		// Starts from an empty field so only the typed keys count.
		number.setText("");
		for (String key : new String[] { "a", "b", "1", "2", "3" }) {
			// Each append is its own edit, so any listener on the field sees five separate
			// changes, as typing would.
			number.append(key);
		}
		// Lets one second of posted work run before the field is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// The five keys a, b, 1, 2, 3 must read AB123.
		assertEquals("AB123", number.getText().toString());
	}

	@Test
	public void cityPickerOfAUserWithNoCityListsTheFirstProvincesCities() throws Exception {
		// This account has no city on the server.
		logIn("13800138002");
		Activity info = AppDriver.open(tap(openMine(), R.id.rl_head));
		// The city row opens a wheel dialog; the latest shown dialog is the one just opened.
		info.findViewById(R.id.rl_city).performClick();
		android.view.ViewGroup city = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.city);
		// Collects the text of each TextView directly under the city wheel; other kinds of
		// children are skipped.
		java.util.List<String> shown = new java.util.ArrayList<String>();
		for (int i = 0; i < city.getChildCount(); i++) {
			if (city.getChildAt(i) instanceof TextView) {
				shown.add(((TextView) city.getChildAt(i)).getText().toString());
			}
		}
		// With no city stored, the wheel must still list the first province's cities, 北京 among
		// them.
		assertTrue(shown.toString(), shown.contains("北京"));
	}

	/**
	 * Opens four kinds of message rows and checks where each leads.
	 */
	@Test
	public void messagesOpenTheNoticeTheActivityAndThePrize() throws Exception {
		logIn("13800138003");
		Activity messages = AppDriver.open(tap(openMine(), R.id.rl_message));
		assertEquals("我的消息", text(messages, R.id.tv_titlebar));
		// Uses the activity's android.R.id.list if the screen has one, otherwise the first
		// ListView found inside R.id.listView.
		ListView list = (ListView) messages.findViewById(android.R.id.list) != null
				? (ListView) messages.findViewById(android.R.id.list) : listIn(messages.findViewById(R.id.listView));
		// All four rows checked below must be laid out before any is opened.
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() >= 4, 10000));
		AppDriver.screenshot(messages, "mine-messages");
		// A system notice opens SysNoticeActivity, whose screen shows the full notice text.
		Intent notice = openRow(messages, list, "系统升级通知");
		assertEquals(com.evnovik.hbdt.activity.mine.SysNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertTrue(AppDriver.visibleTexts(AppDriver.open(notice)).contains("系统升级通知：今晚零点至一点暂停服务。"));
		// An activity message opens HuodongContentActivity and stores the activity id 101 under
		// activityNow_id.
		Intent activity = openRow(messages, list, "早安新闻");
		assertEquals(com.evnovik.hbdt.activity.dongting.HuodongContentActivity.class.getName(),
				activity.getComponent().getClassName());
		assertEquals("101", prefs().getString("activityNow_id", ""));
		// A prize message opens JiangPinInfoActivity; its content text loads later, so it is
		// polled for up to 10000 ms.
		Intent prize = openRow(messages, list, "电台纪念水杯");
		Activity notice2 = AppDriver.open(prize);
		assertEquals(com.evnovik.hbdt.activity.mine.JiangPinInfoActivity.class.getName(), notice2.getClass().getName());
		assertTrue(AppDriver.waitUntil(() -> text(notice2, R.id.content)
				.equals("恭喜您参加电台开放日 走进直播间，获得电台纪念水杯，请到电台一楼服务台去领奖"), 10000));
		// A traffic message returns to the main screen with push_page set to 6.
		Intent road = openRow(messages, list, "早高峰路况");
		assertEquals(MainFragmentActivity.class.getName(), road.getComponent().getClassName());
		assertEquals(6, road.getIntExtra("push_page", 0));
	}

	/**
	 * Deleting with nothing ticked is refused; deleting a ticked row also removes its file and its
	 * record.
	 */
	@Test
	public void downloadsRefuseAnEmptyDeleteAndDeleteARowWithItsFile() throws Exception {
		logIn("13800138003");
		// The phone's storage, where the downloads are kept; the download service (not in the
		// build yet) records a finished download in FileDao this way.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// A three-byte file in the cache directory plays the downloaded audio file that deletion
		// must remove.
		java.io.File file = new java.io.File(context.getCacheDir(), "9001.mp3");
		java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// Records are kept per user id; 13 is the account signed in above.
		com.evnovik.hbdt.db.FileDao dao = new com.evnovik.hbdt.db.FileDao(context, "13");
		dao.insert(new com.evnovik.hbdt.bean.DownloadInfo("租房押金不退怎么办", "", "", "9001", "9001.mp3", file.getPath(),
				"http://media.station.example/oprah/4101.wav", "1", "", "", "1", "13", 3, 3));
		Activity downloads = AppDriver.open(tap(openMine(), R.id.rl_download));
		assertEquals(MyDownloadActivity.class.getName(), downloads.getClass().getName());
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		// Exactly one row, the inserted record.
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 5000));
		assertEquals("租房押金不退怎么办", ((TextView) list.getChildAt(0).findViewById(R.id.download_label)).getText().toString());
		AppDriver.screenshot(downloads, "mine-downloads");
		// Deleting with nothing ticked only shows a toast.
		downloads.findViewById(R.id.download_del).performClick();
		assertEquals("请选择要删除的文件！", ShadowToast.getTextOfLatestToast());
		// Ticks the row's checkbox, then deletes.
		list.getChildAt(0).findViewById(R.id.download_remove_btn).performClick();
		downloads.findViewById(R.id.download_del).performClick();
		// The row goes from the list, the file from the cache directory, and the record from
		// FileDao.
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 0, 5000));
		assertFalse(file.exists());
		assertTrue(dao.getAllDownload("13").isEmpty());
	}

	/**
	 * The tick must follow its record, not its row position, when another record leaves the list
	 * first.
	 */
	@Test
	public void downloadsDeleteTheTickedRowAfterTheRowsMoveAndThenAskAgain() throws Exception {
		logIn("13800138003");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		com.evnovik.hbdt.db.FileDao dao = new com.evnovik.hbdt.db.FileDao(context, "13");
		java.io.File[] files = new java.io.File[3];
		for (int i = 0; i < 3; i++) {
			// Three files and records, 9100 to 9102, titled 节目0 to 节目2.
			files[i] = new java.io.File(context.getCacheDir(), "910" + i + ".mp3");
			java.nio.file.Files.write(files[i].toPath(), new byte[] { 1, 2, 3 });
			dao.insert(new com.evnovik.hbdt.bean.DownloadInfo("节目" + i, "", "", "910" + i, "910" + i + ".mp3",
					files[i].getPath(), "http://media.station.example/oprah/4101.wav", "1", "", "", "1", "13", 3, 3));
		}
		Activity downloads = AppDriver.open(tap(openMine(), R.id.rl_download));
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 3, 5000));
		// Ticks the second row, the record 9101.
		list.getChildAt(1).findViewById(R.id.download_remove_btn).performClick();
		// The first download receives more than its recorded size: the list drops it and the rows move up.
		dao.update("9100", 2, 3);
		// After 9100 drops out, the ticked record moves from row 1 to row 0.
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 5000));
		// The delete must remove 9101's file and keep 9102's.
		downloads.findViewById(R.id.download_del).performClick();
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 5000));
		assertFalse(files[1].exists());
		assertTrue(files[2].exists());
		// The first record FileDao still lists for user 13 is 9102.
		assertEquals("9102", dao.getAllDownload("13").get(0).getVoice_id());
		// The tick went with the deleted row, so a second delete with nothing ticked gives the
		// toast again.
		downloads.findViewById(R.id.download_del).performClick();
		assertEquals("请选择要删除的文件！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Thirty rows overflow the screen, so scrolling recycles row views; the tick must stay with
	 * its record.
	 */
	@Test
	public void downloadsKeepTheTickWithItsRowWhenTheListScrolls() throws Exception {
		logIn("13800138003");
		com.evnovik.hbdt.db.FileDao dao = new com.evnovik.hbdt.db.FileDao(context, "13");
		for (int i = 0; i < 30; i++) {
			dao.insert(new com.evnovik.hbdt.bean.DownloadInfo("节目" + i, "", "", "92" + i, "92" + i + ".mp3",
					"", "http://media.station.example/oprah/4101.wav", "1", "", "", "1", "13", 3, 3));
		}
		Activity downloads = AppDriver.open(tap(openMine(), R.id.rl_download));
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() > 0, 5000));
		// Ticks the first row only.
		list.getChildAt(0).findViewById(R.id.download_remove_btn).performClick();
		// Scrolls down one list height so the recycled views show other records, none of which is
		// ticked.
		list.scrollListBy(list.getHeight());
		AppDriver.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			assertFalse(((android.widget.CheckBox) list.getChildAt(i).findViewById(R.id.download_remove_btn)).isChecked());
		}
		// Scrolling up twice the height is more than enough to bring row 0 back to the top.
		list.scrollListBy(-2 * list.getHeight());
		AppDriver.idle();
		// The tick returns with the first record's row.
		assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.download_remove_btn)).isChecked());
	}

	/**
	 * After the first row is deleted, the second record takes its row view and must show its own
	 * progress bar.
	 */
	@Test
	public void downloadsShowTheProgressOfARowThatMovesIntoAFinishedRowsPlace() throws Exception {
		logIn("13800138003");
		com.evnovik.hbdt.db.FileDao dao = new com.evnovik.hbdt.db.FileDao(context, "13");
		// Both records share the same URL but differ in a status string and a count ("1" and 3
		// here, "0" and 1 below); only the second should show progress.
		dao.insert(new com.evnovik.hbdt.bean.DownloadInfo("节目0", "", "", "9300", "9300.mp3", "",
				"http://media.station.example/oprah/4101.wav", "1", "", "", "1", "13", 3, 3));
		dao.insert(new com.evnovik.hbdt.bean.DownloadInfo("节目1", "", "", "9301", "9301.mp3", "",
				"http://media.station.example/oprah/4101.wav", "0", "", "", "1", "13", 1, 3));
		Activity downloads = AppDriver.open(tap(openMine(), R.id.rl_download));
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 5000));
		list.getChildAt(0).findViewById(R.id.download_remove_btn).performClick();
		downloads.findViewById(R.id.download_del).performClick();
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 5000));
		// The row now at position 0 belongs to 9301 and its download_pb is visible.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.download_pb).getVisibility());
	}

	/**
	 * When the server-side update drops the first record, the two that stay are shown in their
	 * order.
	 */
	@Test
	public void downloadsShowTheRowsThatStayWhenAnOversizedOneIsDropped() throws Exception {
		logIn("13800138003");
		com.evnovik.hbdt.db.FileDao dao = new com.evnovik.hbdt.db.FileDao(context, "13");
		for (int i = 0; i < 3; i++) {
			dao.insert(new com.evnovik.hbdt.bean.DownloadInfo("节目" + i, "", "", "940" + i, "940" + i + ".mp3",
					"", "http://media.station.example/oprah/4101.wav", "1", "", "", "1", "13", 3, 3));
		}
		Activity downloads = AppDriver.open(tap(openMine(), R.id.rl_download));
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 3, 5000));
		// The same update as in the moving-rows test; the list goes from three rows to two.
		dao.update("9400", 2, 3);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 5000));
		// The rows left are 节目1 then 节目2, with nothing stale from 节目0.
		assertEquals("节目1", ((TextView) list.getChildAt(0).findViewById(R.id.download_label)).getText().toString());
		assertEquals("节目2", ((TextView) list.getChildAt(1).findViewById(R.id.download_label)).getText().toString());
	}

	/**
	 * Records are listed even with the phone's storage unmounted.
	 */
	@Test
	public void downloadsAreRecordedAndListedWhenThePhonesStorageIsNotMounted() throws Exception {
		logIn("13800138003");
		// The screen's intent is taken before storage is unmounted, so only the screen's opening
		// runs in the unmounted state.
		Intent open = tap(openMine(), R.id.rl_download);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		new com.evnovik.hbdt.db.FileDao(context, "13").insert(new com.evnovik.hbdt.bean.DownloadInfo("节目", "", "",
				"9201", "9201.mp3", "", "http://media.station.example/oprah/4101.wav", "1", "", "", "1", "13", 3, 3));
		Activity downloads = AppDriver.open(open);
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1, 5000));
	}

	/**
	 * Favourites a boutique item from the column screen, finds it on 我的收藏, and deletes it there.
	 */
	@Test
	public void favouritesDeleteABoutiqueFavouriteAndRefuseAnEmptySelection() throws Exception {
		logIn("13800138003");
		Activity column = openMine();
		// The column's own list; its rows also have an rl_store view, which tap avoids by
		// searching the side menu first.
		ListView items = (ListView) column.findViewById(R.id.lv_more);
		assertTrue(AppDriver.waitUntil(() -> items.getChildCount() > 0, 10000));
		items.getChildAt(0).findViewById(R.id.rl_store).performClick();
		assertTrue(AppDriver.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The server's list for user 13 gives the title the favourites screen should show; the
		// first entry is taken.
		String title = new org.json.JSONObject(get(com.evnovik.hbdt.net.UrlStrings.getUrl(4031) + "&uid=13"))
				.getJSONArray("list").getJSONObject(0).getString("title");
		Activity store = AppDriver.open(tap(column, R.id.rl_store));
		assertEquals(MyStoreActivity.class.getName(), store.getClass().getName());
		ListView list = (ListView) store.findViewById(R.id.listView);
		// The failure message lists the screen's visible texts next to the expected title.
		assertTrue(title + " in " + AppDriver.visibleTexts(store), AppDriver.waitUntil(() -> AppDriver.visibleTexts(store).contains(title), 10000));
		AppDriver.screenshot(store, "mine-favourites");
		// Deleting with nothing picked is refused with a toast.
		store.findViewById(R.id.download_del).performClick();
		assertEquals("请选择要删除的条目!", ShadowToast.getTextOfLatestToast());
		// The row's delete view removes it at once, confirmed by toast.
		list.getChildAt(0).findViewById(R.id.rl_del).performClick();
		assertTrue(AppDriver.waitUntil(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppDriver.waitUntil(() -> !AppDriver.visibleTexts(store).contains(title), 5000));
		// Looks for the title in quotes so only an exact JSON string value counts, not a longer
		// title that contains it.
		assertFalse(get(com.evnovik.hbdt.net.UrlStrings.getUrl(4031) + "&uid=13").contains("\"" + title + "\""));
	}

	/**
	 * Signs up for listen activity 101 on its form, then finds and opens it under 我的活动.
	 */
	@Test
	public void myActivitiesOpenAnActivitySignedUpForOnTheListenScreens() throws Exception {
		logIn("13800138003");
		// The sign-up form that a listen activity's page (101) opens.
		Activity form = AppDriver.open(new Intent(context, com.evnovik.hbdt.activity.fuwu.FWbmActivity.class)
				.putExtra("content_id", "101").putExtra("big_typ", "listen"));
		form.findViewById(R.id.btn_bm_submit).performClick();
		// Submitting closes the form once the server accepts the sign-up.
		assertTrue(AppDriver.waitUntil(form::isFinishing, 10000));
		Activity mine = AppDriver.open(tap(openMine(), R.id.rl_activity));
		assertEquals(MyActivityActivity.class.getName(), mine.getClass().getName());
		assertEquals("我的活动", text(mine, R.id.tv_titlebar));
		// The activity list reuses the download_list id.
		ListView list = (ListView) mine.findViewById(R.id.download_list);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() > 0, 10000));
		assertEquals("早安新闻 听新闻答题赢好礼", ((TextView) list.getChildAt(0).findViewById(R.id.title_myactivity_tv_hl)).getText().toString());
		AppDriver.screenshot(mine, "mine-activities");
		// Opening the row stores 101 under activityNow_id and starts HuodongContentActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(com.evnovik.hbdt.activity.dongting.HuodongContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", prefs().getString("activityNow_id", ""));
	}

	/**
	 * Dragging the unread badge away clears the replies on the server; in edit mode a followed
	 * post is ticked and deleted.
	 */
	@Test
	public void myHelpClearsUnreadRepliesByDraggingAndRemovesAFollowedPost() throws Exception {
		logIn("13800138003");
		// A post followed on the help board earlier.
		assertTrue(get(com.evnovik.hbdt.net.UrlStrings.getUrl(1905) + "&uid=13&help_id=2").contains("1001"));
		Activity help = AppDriver.open(tap(openMine(), R.id.rl_help));
		assertEquals(MyHelpActivity.class.getName(), help.getClass().getName());
		TextView unread = (TextView) help.findViewById(R.id.tv_unread);
		// The server reports two unread replies; the count must be both set and shown.
		assertTrue(AppDriver.waitUntil(() -> "2".equals(unread.getText().toString()) && unread.isShown(), 10000));
		com.evnovik.hbdt.waterdroplibrary.WaterDrop badge = (com.evnovik.hbdt.waterdroplibrary.WaterDrop) help.findViewById(R.id.no_read_msg);
		assertTrue(AppDriver.waitUntil(() -> badge != null && badge.isShown(), 10000));
		AppDriver.screenshot(help, "mine-help-replies");
		// A drag built by hand: down at the badge's on-screen position plus 5 px on each axis, a
		// move 300 px left and 300 px down 50 ms later, and the release there after 100 ms.
		int[] at = new int[2];
		badge.getLocationOnScreen(at);
		long t = android.os.SystemClock.uptimeMillis();
		badge.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		badge.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, at[0] - 300, at[1] + 300, 0));
		badge.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, at[0] - 300, at[1] + 300, 0));
		// Releasing the badge away from its place hides the unread count and tells the server,
		// whose count for user 13 becomes "0".
		assertTrue(AppDriver.waitUntil(() -> !unread.isShown(), 10000));
		assertTrue(get(com.evnovik.hbdt.net.UrlStrings.getUrl(4056) + "&uid=13").contains("\"num\":\"0\""));

		// Switches to the followed posts, then finds the shown list holding the post 小区门口.
		help.findViewById(R.id.tv_guanzhu).performClick();
		AppDriver.idle();
		ListView followed = listShowing(help, R.id.listviews, "小区门口");
		// Edit mode shows a checkbox on each row; the first row's is ticked before deleting.
		help.findViewById(R.id.tv_edit).performClick();
		AppDriver.idle();
		View check = followed.getChildAt(0).findViewById(R.id.checked);
		assertTrue(check.isShown());
		check.performClick();
		help.findViewById(R.id.delete_bm).performClick();
		assertTrue(AppDriver.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the delete the list is empty and the edit button reads 编辑 again.
		assertTrue(AppDriver.waitUntil(() -> followed.getChildCount() == 0, 10000));
		assertEquals("编辑", text(help, R.id.tv_edit));
		// The server's followed list for user 13 no longer holds the post.
		assertFalse(get(com.evnovik.hbdt.net.UrlStrings.getUrl(1906) + "&uid=13").contains("小区门口"));
	}

	/**
	 * A shake needs points; with points the draws come in turn, an episode that plays and then a
	 * prize that costs 10 points.
	 */
	@Test
	public void shakeNeedsPointsThenGivesAnEpisodeThatPlaysOrAPrize() throws Exception {
		// This account's points are below zero, so opening the shake screen only shows a refusal
		// toast.
		logIn("13800138002");
		Activity none = openShake();
		assertTrue(AppDriver.waitUntil(() -> "您的积分小于0，不能摇一摇。".equals(ShadowToast.getTextOfLatestToast()), 10000));
		none.finish();

		// Clears the first account's preferences before signing in as user 13.
		prefs().edit().clear().commit();
		logIn("13800138003");
		// Adds an accelerometer to the shadow SensorManager, so the screen can find it and
		// register its listener.
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The placeholder sounds of the shake and of a match play as short media.
		for (int sound : new int[] { R.raw.shake_sound_male, R.raw.shake_match }) {
			// MediaInfo(300, 0) gives each sound a 300 ms length and no preparation delay, so both
			// play and finish quickly.
			org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
					"android.resource://com.evnovik.hbdt/" + sound), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
		}
		final Activity yao = openShake();
		// Listening starts once the server has told the points.
		assertTrue(AppDriver.waitUntil(() -> shakeListener(yao) != null, 10000));
		// The screen's own listener, read through reflection, must be registered with the sensor
		// manager.
		assertTrue(shadowOf(sensors).hasListener(shakeListener(yao)));
		View card = yao.findViewById(R.id.yao_relativ);
		// The draw goes in turn: first a talk-show episode, which plays.
		shake(sensors, accelerometer, 1);
		// Each poll advances the clock one second through settle until the result card shows.
		assertTrue(AppDriver.waitUntil(() -> settle() && card.isShown(), 20000));
		AppDriver.screenshot(yao, "mine-shake-episode");
		assertEquals("名嘴说法", text(yao, R.id.yao_title));
		// The episode card starts PlayMp3, which must bring the shared MediaPlayerService player
		// to STARTED.
		card.performClick();
		Intent play = shadowOf(yao).getNextStartedActivity();
		assertEquals(com.evnovik.hbdt.activity.mingzui.PlayMp3.class.getName(), play.getComponent().getClassName());
		AppDriver.open(play);
		assertTrue(AppDriver.waitUntil(() -> com.evnovik.hbdt.service.MediaPlayerService.mediaPlayer != null
				&& shadowOf(com.evnovik.hbdt.service.MediaPlayerService.mediaPlayer).getState()
				== org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, 10000));
		// Then a prize: 10 points less, and a message.
		int before = points("13");
		TextView result = (TextView) yao.findViewById(R.id.yao_context);
		// The screen listens again only after the first draw ends.
		assertTrue(AppDriver.waitUntil(() -> shadowOf(sensors).hasListener(shakeListener(yao)), 10000));
		// The second shake uses second 10, so its readings carry later timestamps than the first
		// ones.
		shake(sensors, accelerometer, 10);
		assertTrue(AppDriver.waitUntil(() -> settle() && "恭喜您摇中了电台纪念水杯".equals(result.getText().toString()), 20000));
		AppDriver.screenshot(yao, "mine-shake-prize");
		// The prize costs exactly 10 points on the server.
		assertTrue(AppDriver.waitUntil(() -> points("13") == before - 10, 10000));
		// The prize card opens 我的消息, where exactly two messages start with the prize text.
		card.performClick();
		Activity messages = AppDriver.open(shadowOf(yao).getNextStartedActivity());
		assertEquals(MyMessageActivity.class.getName(), messages.getClass().getName());
		assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(messages).stream()
				.filter(s -> s.startsWith("恭喜您摇中了电台纪念水杯")).count() == 2, 10000));
	}

	/** Starts the app and opens 摇一摇 from the services grid. */
	private static Activity openShake() {
		// Starts the app, opens the services tab rb_06, and waits for more than ten grid items.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_06)).performClick();
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.gv_fuwu);
		assertTrue(AppDriver.waitUntil(() -> grid.getChildCount() > 10, 10000));
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			// Picks the item by its label, since grid positions may change.
			if ("摇一摇".equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
				grid.performItemClick(item, i, i);
				AppDriver.idle();
				Intent yao = shadowOf(main).getNextStartedActivity();
				assertEquals(com.evnovik.hbdt.activity.mine.YaoActivity.class.getName(), yao.getComponent().getClassName());
				return AppDriver.open(yao);
			}
		}
		// Only the laid-out children are searched; an item off screen fails here.
		throw new AssertionError("no 摇一摇 in the services grid");
	}

	/** A reading at rest, then a sudden move 100 ms later, at the given second of the phone's clock. */
	private static void shake(android.hardware.SensorManager sensors, android.hardware.Sensor accelerometer, long second) {
		// The given second becomes nanoseconds; each reading adds 100 ms first, so for second 1
		// the stamps are 1.1e9 and 1.2e9.
		long ns = second * 1000000000L;
		// At rest only gravity shows (9.8 on z); the next reading jumps to 25 and 20 on x and y.
		for (float[] v : new float[][] { { 0, 0, 9.8f }, { 25, 20, 9.8f } }) {
			shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(v).setTimestamp(ns += 100000000L).build());
		}
	}

	/** Lets a second of the phone's clock pass (the shake's animation and its wait). */
	private static boolean settle() {
		// Returns true so it can sit inside a waitUntil condition joined with &&; each poll moves
		// the main looper's clock one second.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		return true;
	}

	// ---- helpers ----

	/**
	 * Starts the app, opens 动听 → 精品, a column's 更多, and its 我的 (the side menu with the
	 * profile); returns the column screen with the menu shown.
	 */
	private Activity openMine() {
		// Fails at once if the launch lands anywhere but the main screen.
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_05)).performClick();
		AppDriver.idle();
		// 精品 is found by its text among the touchable views, not by an id.
		tab(main, "精品").performClick();
		ListView columns = (ListView) main.findViewById(R.id.lv_boutique);
		// The columns load asynchronously; more returns null until a shown 更多 button exists.
		assertTrue(AppDriver.waitUntil(() -> more(columns) != null, 10000));
		more(columns).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(BoutiqueMoreActivity.class.getName(), next.getComponent().getClassName());
		Activity column = AppDriver.open(next);
		View mine = column.findViewById(R.id.rl_mine);
		// The column screen must offer 我的 before it is clicked.
		assertTrue(mine.isShown());
		mine.performClick();
		AppDriver.idle();
		// A shown header row proves the side menu opened.
		assertTrue(column.findViewById(R.id.rl_head).isShown());
		return column;
	}

	/** Taps the screen's save button and waits for the change to be kept. */
	private static void save(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// Both parts are needed: the latest toast may still be "修改成功!" from an earlier save, so
		// only this screen finishing shows this save succeeded.
		assertTrue(AppDriver.waitUntil(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing(), 10000));
	}

	/** Opens a row's picker dialog, turns its wheels to the items and confirms. */
	private static void wheel(Activity info, int row, int[] wheels, int... items) {
		// items must hold at least as many entries as wheels; index i of items turns wheel i.
		info.findViewById(row).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		for (int i = 0; i < wheels.length; i++) {
			((kankan.wheel.widget.WheelView) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		dialog.findViewById(R.id.ib_ok).performClick();
		// The dialog closes after the change is kept; up to 10000 ms.
		assertTrue(AppDriver.waitUntil(() -> !dialog.isShowing(), 10000));
	}

	/**
	 * Depth-first search for the first ListView, counting the view itself; returns null when there
	 * is none.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// The instanceof test in the loop condition stops at views that have no children.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the list's row whose text holds the words; returns the screen it opens. */
	private static Intent openRow(Activity activity, ListView list, String words) {
		// Only laid-out rows are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The words must show on the screen and in the row's tv_content, so a row whose text
			// is not yet bound is skipped.
			if (AppDriver.visibleTexts(activity).stream().anyMatch(s -> s.contains(words))
					&& ((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains(words)) {
				// A child index counts from the first visible row, so the adapter position adds
				// getFirstVisiblePosition.
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
				AppDriver.idle();
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + words);
	}

	/**
	 * Fetches through AppDriver and decodes the body as UTF-8, for JSON and plain text checks.
	 */
	private static String get(String url) throws Exception {
		return new String(AppDriver.fetch(url), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The shown list with that id whose rows show the words. */
	private static ListView listShowing(Activity activity, int id, String words) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Polls until any view holding the words is shown, collecting afresh each time so stale
		// views are not kept.
		activity.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(AppDriver.waitUntil(() -> {
			found.clear();
			activity.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
			return found.stream().anyMatch(View::isShown);
		}, 10000));
		// Walks up from each match to the first shown ancestor with the given id and returns it as
		// a ListView.
		for (View v : found) {
			for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
				if (p.getId() == id && p.isShown()) {
					return (ListView) p;
				}
			}
		}
		// Reached when no shown ancestor has the id.
		throw new AssertionError("no list shows " + words);
	}

	/** The shake screen's accelerometer listener, once it listens. */
	private static android.hardware.SensorEventListener shakeListener(Activity yao) {
		try {
			java.lang.reflect.Field f = yao.getClass().getDeclaredField("mShakeListener");
			f.setAccessible(true);
			return (android.hardware.SensorEventListener) f.get(yao);
		} catch (ReflectiveOperationException e) {
			// A missing field or denied access is rethrown unchecked so the lambdas that call this
			// compile.
			throw new IllegalStateException(e);
		}
	}

	/** The user's points as the server counts them (1706). */
	private static int points(String uid) {
		try {
			// Parses the server's answer for the user and reads its integral field; any failure
			// becomes an IllegalStateException.
			return new org.json.JSONObject(get(com.evnovik.hbdt.net.UrlStrings.getUrl(1706) + "&u_id=" + uid)).getInt("integral");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first shown 更多 button among laid-out rows, or null so waitUntil can keep polling.
	 */
	private static View more(ListView columns) {
		for (int i = 0; i < columns.getChildCount(); i++) {
			View button = columns.getChildAt(i).findViewById(R.id.iv_more);
			if (button != null && button.isShown()) {
				return button;
			}
		}
		return null;
	}

	/**
	 * contentEquals compares the text as a CharSequence, so styled text with the same characters
	 * matches.
	 */
	private static TextView tab(Activity main, String title) {
		for (View v : main.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** Taps a view (in the side menu, if the screen has one) and returns the screen it starts. */
	private static Intent tap(Activity activity, int id) {
		View menu = activity.findViewById(R.id.menu_frame);
		(menu != null ? menu.findViewById(id) : activity.findViewById(id)).performClick();
		AppDriver.idle();
		// The intent is only read, not opened; AppDriver.open starts it when needed. Fails when
		// the click started nothing.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	private static String text(Activity activity, int id) {
		// The view must be a TextView, or the cast fails.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The "hbdt" file holds the login state and profile, apart from the "mt" file that setUp
	 * writes.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	/**
	 * Signs in with the fixed password 123456 and waits up to 10000 ms for islogin in "hbdt".
	 */
	private void logIn(String mobile) {
		AppDriver.phone();
		final Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> prefs().getBoolean("islogin", false), 10000));
	}
}
