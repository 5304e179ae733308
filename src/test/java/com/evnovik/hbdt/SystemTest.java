package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.AppUpdate;

/** What runs beside the screens: the version check, the download service, the push routing, the start page's ad. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	private Context app;

	@Before
	public void notFirstRun() throws Exception {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		AppUpdate.publish(1, "1.0", "首个版本");
	}

	/** The app's start up to the main screen, as a phone runs it. */
	private Activity openMain() {
		Activity welcome = AppDriver.launch();
		Intent next = AppDriver.waitForNext(welcome, 20000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.open(next);
	}

	@Test
	public void versionCheckOffersANewerVersionAndDownloadsItForTheInstaller() throws Exception {
		openMain();
		AppDriver.waitUntil(() -> false, 1500);
		assertNull("no newer version: no dialog", ShadowDialog.getLatestDialog());

		AppUpdate.publish(2, "2.0", "新增名嘴栏目");
		openMain();
		assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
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
		assertEquals(1, shadowOf(nm).size());
		Intent install = AppDriver.waitForNext(main, 5000);
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}
}
