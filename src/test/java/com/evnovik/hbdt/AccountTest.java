/*
 * Robolectric tests that drive the app's login, registration and password-reset screens against
 * StubServer. Captcha texts and SMS codes are read from the server log, as a user would read them
 * off the screen or the phone. AppDriver opens activities, waits for conditions and started
 * intents, and keeps the log. register walks the three registration steps, including a camera
 * photo written through PhoneMediaStore, and the reset test reuses it. Assertions check toast
 * texts and the "hbdt" preferences the app writes on login.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnovik.hbdt.activity.login.FindActivity_01;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.login.RegistActivity_01;
import com.evnovik.hbdt.activity.login.RegistActivity_02;
import com.evnovik.hbdt.activity.login.RegistActivity_03;
import com.evnovik.hbdt.activity.mine.AgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.StubServer;

/**
 * The account screens against the server stand-in: registration in three steps and login with the new
 * account, a refused login, the password reset, and a third-party sign-in on a phone without that app.
 * The captcha text and the SMS code are read from the server's log ("[stub] ..."), as a user reads the
 * picture and the text message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	private Context context;
	private SharedPreferences hbdt;

	@Before
	public void setUp() {
		// The server prints its log from its own threads: keep a copy to read the codes from.
		AppDriver.recordServerLog();
		// Started after recording begins, so the log of the very first request is captured.
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		// The app's own preference file. Tests read login state from it (islogin, id, mobile and
		// more) and clear it to sign out.
		hbdt = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		AppDriver.stopServerLog();
	}

	@Test
	public void registerInThreeStepsThenLogInWithTheNewAccount() throws Exception {
		Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		AppDriver.screenshot(login, "account-login");
		// register returns the new user's id as the server logged it.
		String id = register(login, "13900000001", "secret-1", "新听友");
		// Finishing the registration also closes the login screen that started it.
		assertTrue("the finish broadcast closes the login screen", login.isFinishing());
		assertEquals("13900000001", hbdt.getString("mobile", ""));

		// Signed out again (the stored user cleared), the new account logs in.
		hbdt.edit().clear().commit();
		login = AppDriver.open(new Intent(context, LoginActivity.class));
		type(login, R.id.et_mobile, "13900000001");
		type(login, R.id.et_password, "secret-1");
		login.findViewById(R.id.btn_login).performClick();
		// Login completes asynchronously, so islogin is polled for up to 10 s while the server
		// replies.
		assertTrue(AppDriver.waitUntil(() -> hbdt.getBoolean("islogin", false), 10000));
		assertEquals(id, hbdt.getString("id", ""));
		assertEquals("新听友", hbdt.getString("nickname", ""));
		// The sex chosen by ticking cb_male in register.
		assertEquals("男", hbdt.getString("sex", ""));
		// The avatar the camera took was uploaded with the registration and is served back.
		assertTrue(hbdt.getString("avatar", ""), hbdt.getString("avatar", "")
				.startsWith("http://app.station.example/uploads/avatar/"));
		assertTrue(login.isFinishing());
		// The points call for the day's login (1707, item 5) answers with the points added.
		assertTrue(AppDriver.waitUntil(() -> "每日登录，积分+5".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void wrongPasswordUnknownNumberAndEmptyFieldAreRefused() {
		Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		type(login, R.id.et_mobile, "13800138000");
		// An empty password is refused on the screen before any request, so no wait is needed.
		type(login, R.id.et_password, "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_password, "not-the-password");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Cleared so that the next wait cannot pass on the previous, identical toast.
		ShadowToast.reset();
		type(login, R.id.et_mobile, "13700000000");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(hbdt.getBoolean("islogin", false));
		// Failed logins store nothing and leave the screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void wrongCaptchaAndWrongSmsCodeAreRefused() {
		Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		login.findViewById(R.id.btn_regist).performClick();
		Activity step1 = AppDriver.open(next(login, RegistActivity_01.class));
		String captcha = captcha(step1, null);
		type(step1, R.id.et_phone, "13900000002");
		// A four-digit guess that is certain to differ from the real captcha.
		type(step1, R.id.identify_code, captcha.equals("1234") ? "4321" : "1234");
		// The current picture is kept so that captcha() below can wait for a different one.
		Drawable image = captchaImage(step1);
		step1.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppDriver.waitUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// No SMS may be sent while the captcha is wrong.
		assertFalse(log().contains("SMS code for 13900000002"));

		// A new picture came with the refusal; its text gets a code sent.
		type(step1, R.id.identify_code, captcha(step1, image));
		step1.findViewById(R.id.btn_get_code).performClick();
		String code = logged("SMS code for 13900000002 \\(register\\): (\\d{6})");
		// A six-digit code that is certain to differ from the one sent.
		type(step1, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		step1.findViewById(R.id.ib_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> "短信验证失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The step stays where it is: no next activity was started.
		assertNull(shadowOf(step1).getNextStartedActivity());
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		register(login, "13900000003", "old-pass", "忘了密码");
		// Clearing the preferences signs out the user just registered.
		hbdt.edit().clear().commit();

		login = AppDriver.open(new Intent(context, LoginActivity.class));
		login.findViewById(R.id.btn_lost).performClick();
		Activity find = AppDriver.open(next(login, FindActivity_01.class));
		// The registration's SMS went out just now: the 120 s resend lock runs on here; wait it out.
		Button getCode = (Button) find.findViewById(R.id.btn_get_code);
		assertFalse(getCode.isClickable());
		// Advances the main looper's clock by 120 s, so the countdown runs out without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals("重新发送", getCode.getText().toString());
		assertTrue(getCode.isClickable());
		type(find, R.id.et_phone, "13900000003");
		type(find, R.id.identify_code, captcha(find, null));
		AppDriver.screenshot(find, "account-find");
		find.findViewById(R.id.btn_get_code).performClick();
		String code = logged("SMS code for 13900000003 \\(reset\\): (\\d{6})");
		assertTrue(AppDriver.waitUntil(() -> "短信验证码已发送到你的手机!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(find, R.id.et_code, code);
		type(find, R.id.et_password_01, "new-pass");
		type(find, R.id.et_password_02, "new-pass");
		find.findViewById(R.id.btn_submit).performClick();
		// A valid code with matching passwords closes the reset screen.
		assertTrue(AppDriver.waitUntil(find::isFinishing, 10000));
		assertEquals("密码修改成功, 请重新登录", ShadowToast.getTextOfLatestToast());

		// Back on the login screen opened above, which stayed open under the reset screen.
		type(login, R.id.et_mobile, "13900000003");
		type(login, R.id.et_password, "old-pass");
		login.findViewById(R.id.btn_login).performClick();
		// The old password must no longer work.
		assertTrue(AppDriver.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(login, R.id.et_password, "new-pass");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> hbdt.getBoolean("islogin", false), 10000));
		assertEquals("13900000003", hbdt.getString("mobile", ""));
	}

	@Test
	public void thirdPartySignInOnAPhoneWithoutTheAppFails() {
		Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
		// The ib_qq button starts a third-party authorisation, which fails here because the app is
		// not on the phone.
		login.findViewById(R.id.ib_qq).performClick();
		assertTrue(AppDriver.waitUntil(() -> "授权错误!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// showedToast searches the toast history, because the error toast has replaced the start
		// toast.
		assertTrue(ShadowToast.showedToast("授权开始!"));
		assertFalse(hbdt.getBoolean("islogin", false));
		assertFalse(login.isFinishing());
		// No third-party login request reached the server.
		assertFalse(log().contains("login_third"));
	}

	/**
	 * Registers through the three steps from the login screen, the avatar taken with the camera,
	 * and returns the new user's id.
	 */
	private String register(Activity login, String mobile, String password, String nickname) throws Exception {
		login.findViewById(R.id.btn_regist).performClick();
		Activity step1 = AppDriver.open(next(login, RegistActivity_01.class));
		type(step1, R.id.et_phone, mobile);
		type(step1, R.id.identify_code, captcha(step1, null));
		AppDriver.screenshot(step1, "account-regist-1");
		step1.findViewById(R.id.btn_get_code).performClick();
		// The code is read as soon as it appears in the log; the success toast is checked
		// afterwards.
		type(step1, R.id.et_code, logged("SMS code for " + mobile + " \\(register\\): (\\d{6})"));
		assertTrue(AppDriver.waitUntil(() -> "短信验证码已发送到你的手机!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Button getCode = (Button) step1.findViewById(R.id.btn_get_code);
		// The countdown label just after sending, between 110s and 129s, such as 119s, depending
		// on how long the waits took.
		assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("1[12]\\ds"));
		assertFalse(getCode.isClickable());
		step1.findViewById(R.id.ib_ok).performClick();
		// ib_ok checks the SMS code with the server, so the next screen starts only after its
		// reply.
		Intent next = AppDriver.waitForNext(step1, 10000);
		assertEquals(RegistActivity_02.class.getName(), next.getComponent().getClassName());
		assertEquals(mobile, next.getStringExtra("mobile"));

		Activity step2 = AppDriver.open(next);
		type(step2, R.id.et_password_01, password);
		type(step2, R.id.et_password_02, password);
		step2.findViewById(R.id.btn_submit).performClick();
		// Submitting without the agreement box ticked is refused on the screen.
		assertEquals("请勾选使用协议!", ShadowToast.getTextOfLatestToast());
		((CheckBox) step2.findViewById(R.id.cb_check)).setChecked(true);
		AppDriver.screenshot(step2, "account-regist-2");
		step2.findViewById(R.id.btn_submit).performClick();
		Activity step3 = AppDriver.open(next(step2, RegistActivity_03.class));

		// Opens the agreement screen and checks it; step3 stays underneath.
		step3.findViewById(R.id.user_agreement).performClick();
		Activity terms = AppDriver.open(next(step3, AgreementActivity.class));
		assertTrue(AppDriver.visibleTexts(terms).contains("用户协议"));
		AppDriver.screenshot(terms, "account-agreement");

		// The avatar: "take a photo", and the camera writes its picture where the screen asked.
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		step3.findViewById(R.id.ib_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		// No camera app runs. The test plays its part by writing a JPEG to the EXTRA_OUTPUT Uri
		// and returning RESULT_OK.
		Intent camera = shadowOf(step3).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		new Canvas(picture).drawColor(Color.rgb(0x2E, 0x7D, 0x32));
		try (OutputStream jpeg = step3.getContentResolver().openOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		// Delivers the camera result. idle then lets the screen load and show the photo.
		shadowOf(step3).receiveResult(camera, Activity.RESULT_OK, null);
		AppDriver.idle();
		assertNotNull(((ImageView) step3.findViewById(R.id.ib_photo)).getDrawable());

		type(step3, R.id.et_nickname, nickname);
		step3.findViewById(R.id.cb_male).performClick();
		((CheckBox) step3.findViewById(R.id.cb_check)).setChecked(true);
		AppDriver.screenshot(step3, "account-regist-3");
		step3.findViewById(R.id.btn_regist_ok).performClick();
		// step3 finishes once the server has accepted the registration with its upload.
		assertTrue(AppDriver.waitUntil(step3::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("注册成功!"));
		// The points for registering (1707, item 2) are added and told.
		assertTrue(AppDriver.waitUntil(() -> "注册，积分+20".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Every registration step closes after success.
		assertTrue(step1.isFinishing() && step2.isFinishing());
		assertTrue(hbdt.getBoolean("islogin", false));
		// The id comes from the server's log line for this mobile. The trailing space keeps a
		// longer number that starts with the same digits from matching.
		return logged("registered user (\\d+) " + mobile + " ");
	}

	/**
	 * The phone's media store, as far as the camera request uses it: Android asks it to index the
	 * file the camera is to fill (scan_file) and hands the camera the content Uri it gives; the
	 * camera writes the picture through that Uri into the file.
	 */
	public static class PhoneMediaStore extends ContentProvider {
		/**
		 * Paths passed to scan_file, in order. A Uri's last segment is its 1-based index in this
		 * list.
		 */
		private final java.util.List<String> files = new java.util.ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				files.add(arg);
				// The first scanned file gets .../media/1, which openFile maps back to
				// files.get(0).
				out.putParcelable(Intent.EXTRA_STREAM,
						Uri.parse("content://media/external/images/media/" + files.size()));
			}
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// An id that call never handed out throws when looked up in files.
			int id = Integer.parseInt(uri.getLastPathSegment());
			// parseMode turns a mode string such as "w" into flags, so the camera writes straight
			// into the scanned file.
			return ParcelFileDescriptor.open(new File(files.get(id - 1)), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The camera request does not use these, so they return empty answers.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Every file here is treated as JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The started activity, which must be of the given class. */
	private static Intent next(Activity from, Class<? extends Activity> expected) {
		// Waits up to 5 s for an activity started from the given one.
		Intent next = AppDriver.waitForNext(from, 5000);
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Drawable captchaImage(Activity activity) {
		// The captcha is shown as the view's background, not as its image.
		return ((ImageView) activity.findViewById(R.id.identify_img)).getBackground();
	}

	/**
	 * Waits for a captcha picture other than the one given to be shown, and returns its text, read in
	 * the server's log under the session the app keeps (MyApplication.sessionId, "PHPSESSID=...").
	 */
	private String captcha(Activity activity, Drawable before) {
		// Passes only once the background is a bitmap and a different object from before, meaning
		// a fresh captcha was loaded. With before null, any bitmap passes.
		assertTrue(AppDriver.waitUntil(() -> captchaImage(activity) instanceof BitmapDrawable
				&& captchaImage(activity) != before, 10000));
		assertNotNull(MyApplication.sessionId);
		// "PHPSESSID=abc" gives "abc", the key under which the server logs captchas.
		String session = MyApplication.sessionId.substring(MyApplication.sessionId.indexOf('=') + 1);
		// Four digits. logged returns the last match, so this is the newest captcha for the
		// session.
		return logged("captcha for session " + session + ": (\\d{4})");
	}

	private String log() {
		return AppDriver.serverLog();
	}

	/** The first group of the last "[stub] " log line that matches, waiting for it to be printed. */
	private String logged(String regex) {
		// Matches only lines that carry the "[stub] " prefix.
		Pattern pattern = Pattern.compile("\\[stub\\] " + regex);
		String[] found = new String[1];
		assertTrue("not in the server log: " + regex, AppDriver.waitUntil(() -> {
			Matcher m = pattern.matcher(log());
			// Loops to the last match, so a code sent later wins over an earlier one.
			while (m.find()) {
				found[0] = m.group(1);
			}
			// The whole log is read again on each poll until a match appears or 10 s pass.
			return found[0] != null;
		}, 10000));
		// A group that matched empty also fails the test.
		assertNotEquals("", found[0]);
		return found[0];
	}
}
