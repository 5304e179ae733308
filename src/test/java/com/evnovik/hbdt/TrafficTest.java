package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.location.LocationClient;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.changxing.CXFragment;
import com.evnovik.hbdt.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The traffic section (畅行, the main screen's seventh tab) against the server stand-in and the
 * Baidu stand-ins, from the app's start: road reports on the map and in the list, posting one,
 * the nearby reports spoken, a place search, its driving route, and navigation refused (the
 * licence stand-in refuses the key). The phone stands at stubs/location.properties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficTest {
	private static final String ADDRESS = "石家庄市长安区中山东路";
	private Context app;
	private SharedPreferences sp;
	private Activity main;

	@Before
	public void freshProcess() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		sp = app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		AppDriver.phone();
	}

	@Test
	public void reportsShowAsMarkersAndInTheListAndAMarkerTellsItsReport() throws Exception {
		openTraffic();
		ViewGroup markers = showReports();
		AppDriver.screenshot(main, "traffic-map");

		// A report's marker opens its window: time, publisher, content, and the 导航 button shows.
		ViewGroup window = (ViewGroup) mapView().getChildAt(1);
		for (int i = 0; i < markers.getChildCount() && window.getChildCount() == 0; i++) {
			markers.getChildAt(i).performClick();
			AppDriver.idle();
		}
		String text = ((Button) window.getChildAt(0)).getText().toString();
		assertTrue(text, text.matches("(?s)\\d\\d-\\d\\d \\d\\d:\\d\\d  发布人：.+\\n.+"));
		assertTrue(view(R.id.map_daohang).isShown());
		AppDriver.screenshot(main, "traffic-marker");

		// 列表: the reports by distance from the phone, with their distance.
		view(R.id.ib_liebiao).performClick();
		ListView list = (ListView) view(R.id.lv_liebiao);
		assertTrue(AppDriver.waitUntil(() -> list.isShown() && list.getChildCount() >= 2, 5000));
		double last = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			String dis = ((TextView) list.getChildAt(i).findViewById(R.id.distan)).getText().toString();
			assertTrue(dis, dis.matches("\\d+\\.\\dkm"));
			double d = Double.parseDouble(dis.replace("km", ""));
			assertTrue(dis + " after " + last, d >= last);
			last = d;
		}
		assertTrue(AppDriver.visibleTexts(main).contains("发布人:听友小林"));
		AppDriver.screenshot(main, "traffic-list");
	}

	@Test
	public void aReportIsWrittenFromTypeAndDirectionAndPostedWithAPhotoAfterLoggingIn() throws Exception {
		openTraffic();
		view(R.id.rb_lkhc).performClick();
		EditText content = (EditText) view(R.id.et_content);
		assertTrue(AppDriver.waitUntil(() -> content.getText().toString().startsWith(ADDRESS), 5000));
		view(R.id.rb_huanman).performClick();
		view(R.id.ib_up).performClick();
		String report = ADDRESS + ", 由南到北, 行驶缓慢!";
		assertEquals(report, content.getText().toString());

		// Logged out, 发布 opens the login.
		view(R.id.btn_fabu).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Activity loginScreen = AppDriver.open(login);
		((EditText) loginScreen.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) loginScreen.findViewById(R.id.et_password)).setText("123456");
		loginScreen.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> sp.getBoolean("islogin", false), 10000));

		// A photo: the camera writes its picture where the screen asked.
		Robolectric.setupContentProvider(AccountTest.PhoneMediaStore.class, MediaStore.AUTHORITY);
		view(R.id.ib_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		new Canvas(picture).drawColor(Color.rgb(0x2E, 0x7D, 0x32));
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream jpeg = main.getContentResolver().openOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		AppDriver.idle();
		AppDriver.screenshot(main, "traffic-report");

		view(R.id.btn_fabu).performClick();
		assertTrue(AppDriver.waitUntil(() -> ShadowToast.showedToast("上传成功"), 10000));
		assertTrue(AppDriver.waitUntil(() -> "报路况，积分+5".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Back on the map, the list holds the report (nearest: first) with its photo.
		assertTrue(((RadioButton) view(R.id.rb_sslk)).isChecked());
		view(R.id.ib_liebiao).performClick();
		ListView list = (ListView) view(R.id.lv_liebiao);
		assertTrue(AppDriver.waitUntil(() -> list.getChildCount() > 0 && report.equals(
				((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString()), 10000));
		View row = list.getChildAt(0);
		assertEquals("发布人:听友小林", ((TextView) row.findViewById(R.id.publish_name)).getText().toString());
		assertTrue(row.findViewById(R.id.iv_img).isShown());
		assertTrue(AppDriver.waitUntil(() -> ((ImageView) row.findViewById(R.id.iv_img)).getDrawable() != null, 10000));
	}

	@Test
	public void nearbyReportsAreSpoken() throws Exception {
		openTraffic();
		assertTrue(AppDriver.waitUntil(() -> CXFragment.ptCenter != null, 5000));
		view(R.id.bobaozhoubian).performClick();
		// The phone's speech engine starts and answers that it is ready.
		assertTrue(AppDriver.waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 10000));
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(AppDriver.waitUntil(() -> spoken() != null, 10000));
		// The reports within reach are read out; the one 30 km away is not.
		assertTrue(spoken(), spoken().contains("石家庄市长安区建设北大街, 由北到南, 非常拥堵!"));
		assertTrue(spoken(), spoken().contains("道路畅通!"));
		assertTrue(spoken(), !spoken().contains("正定县"));

		// Far from every report, the speech says that there are none.
		Path far = Files.createTempFile("far", ".properties");
		Files.write(far, "lat=39.9042\nlng=116.4074\ncity=北京市\naddress=北京市东城区\n".getBytes(StandardCharsets.UTF_8));
		String here = System.getProperty("station.location");
		System.setProperty("station.location", far.toString());
		try {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			assertTrue(AppDriver.waitUntil(() -> CXFragment.ptCenter.latitude == 39.9042, 5000));
			view(R.id.bobaozhoubian).performClick();
			assertTrue(spoken(), AppDriver.waitUntil(() -> "当前无人上传路况信息".equals(spoken()), 10000));
		} finally {
			System.setProperty("station.location", here);
		}
	}

	@Test
	public void aPlaceSearchListsTenPlacesAndDrivesToOneButNavigationIsRefused() throws Exception {
		openTraffic();
		assertTrue(AppDriver.waitUntil(() -> CXFragment.ptCenter != null, 5000));
		// The first fix fetches the reports, whose reply redraws the map: let it come first.
		ListView reports = (ListView) view(R.id.lv_liebiao);
		assertTrue(AppDriver.waitUntil(() -> reports.getAdapter().getCount() >= 5, 5000));
		view(R.id.rb_lxdh).performClick();
		EditText end = (EditText) view(R.id.et_end);
		end.requestFocus();
		view(R.id.ib_route).performClick();
		assertEquals("地址不能为空!", ShadowToast.getTextOfLatestToast());

		end.setText("火车站");
		view(R.id.ib_route).performClick();
		ViewGroup markers = (ViewGroup) mapView().getChildAt(0);
		assertTrue(AppDriver.waitUntil(() -> view(R.id.sousuo_liebiao).isShown() && markers.getChildCount() >= 10, 5000));
		AppDriver.screenshot(main, "traffic-search-map");
		view(R.id.sousuo_liebiao).performClick();
		ListView list = (ListView) view(R.id.sousuo_listview);
		assertTrue(AppDriver.waitUntil(() -> list.isShown() && list.getChildCount() > 0, 5000));
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1. 火车站", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		AppDriver.screenshot(main, "traffic-search-list");

		// 到这去: the driving route from here, its start and end on the map.
		list.getChildAt(1).findViewById(R.id.go).performClick();
		assertTrue(AppDriver.waitUntil(() -> !list.isShown() && markers.getChildCount() == 2, 5000));
		assertTrue(view(R.id.map_daohang).isShown());
		AppDriver.screenshot(main, "traffic-route");

		// 导航: the key was refused, so nothing is navigated.
		view(R.id.sousuo_liebiao).performClick();
		list.getChildAt(1).findViewById(R.id.daohang).performClick();
		assertEquals("导航初始化失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sp.getInt("Nav_state", -1));
		assertNull(shadowOf(main).getNextStartedActivity());

		// A place in another city: the search says where it is found.
		end.setText("北京市天安门");
		view(R.id.ib_route).performClick();
		assertTrue(AppDriver.waitUntil(() -> "在北京,找到结果".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// Back to 实时路况 after the route: the page sets up a new locator, and the old one stops.
		Field client = CXFragment.class.getDeclaredField("mLocClient");
		client.setAccessible(true);
		LocationClient old = (LocationClient) client.get(traffic());
		int[] oldFixes = { 0 };
		old.registerLocationListener(location -> oldFixes[0]++);
		view(R.id.rb_sslk).performClick();
		assertNotSame(old, client.get(traffic()));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		AppDriver.idle();
		assertEquals(0, oldFixes[0]);
	}

	@Test
	public void theCompassIsHeardOnlyWhileTheMapIsShownAndTheScreenResumed() throws Exception {
		openTraffic();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(AppDriver.waitUntil(() -> !shadowOf(sensors).getListeners().isEmpty(), 5000));
		// Another tab stops locating, and the compass with it.
		view(R.id.rb_01).performClick();
		AppDriver.idle();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// Back on the map, the next fix turns it on; paused, it stays off while the fixes go on.
		view(R.id.rb_07).performClick();
		assertTrue(AppDriver.waitUntil(() -> !shadowOf(sensors).getListeners().isEmpty(), 5000));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		AppDriver.idle();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void aMarkerTappedAsALocationFixComesGetsItsStreetAsTheDestination() throws Exception {
		openTraffic();
		ViewGroup markers = showReports();
		EditText content = (EditText) view(R.id.et_content);
		ViewGroup window = (ViewGroup) mapView().getChildAt(1);
		// Each tap comes when the next fix is due, so the fix's address lookup goes out before
		// the tap's reply comes back.
		for (int i = 0; i < markers.getChildCount() && window.getChildCount() == 0; i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			markers.getChildAt(i).performClick();
			AppDriver.idle();
		}
		assertTrue(content.getText().toString().startsWith(ADDRESS));
		Field target = CXFragment.class.getDeclaredField("targetLocation");
		target.setAccessible(true);
		assertNotEquals("选中扎点位置", target.get(traffic()));
	}

	private Object traffic() {
		return ((MainFragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_main + ":6");
	}

	/** Starts the app as a phone does and opens 畅行 from the tab bar. */
	private void openTraffic() {
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		main = AppDriver.open(next);
		main.findViewById(R.id.rb_07).performClick();
		AppDriver.idle();
		assertTrue(view(R.id.bmapView).isShown());
	}

	/**
	 * Waits for the reports and their markers. The first list comes before the type icons are
	 * fetched (a marker needs its icon), so, as a user, come back to the tab until they show.
	 */
	private ViewGroup showReports() {
		ListView list = (ListView) view(R.id.lv_liebiao);
		ViewGroup markers = (ViewGroup) mapView().getChildAt(0);
		for (int i = 0; i < 5 && !(list.getAdapter().getCount() >= 5 && markers.getChildCount() >= list.getAdapter().getCount()); i++) {
			AppDriver.waitUntil(() -> list.getAdapter().getCount() >= 5 && markers.getChildCount() >= list.getAdapter().getCount(), 2000);
			view(R.id.rb_lxdh).performClick();
			view(R.id.rb_sslk).performClick();
		}
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() >= 5
				&& markers.getChildCount() >= list.getAdapter().getCount(), 5000));
		return markers;
	}

	private ViewGroup mapView() {
		return (ViewGroup) view(R.id.bmapView);
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return shadowOf(tts).getLastSpokenText();
	}

}
