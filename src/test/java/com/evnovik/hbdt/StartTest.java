/*
 * Checks the launcher path under Robolectric through AppDriver's launch, wait and open calls. The
 * first test drives the welcome screen to the guide, pages the guide to its last page and taps its
 * button, and checks that this leads to the main screen with the first tab checked. It then
 * launches again in the same process and preferences. The second test opens the main screen
 * directly and checks which tab is checked for a stored default or for a push_page extra.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.NavigationActivity;
import com.evnovik.hbdt.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start path through the manifest: welcome, the first-run guide, the main screen, and a second start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsGuideThenMainScreenAndSecondStartGoesStraightThere() {
		long started = System.currentTimeMillis();
		Activity welcome = AppDriver.launch();
		assertTrue(welcome instanceof WelcomeActivity);
		Intent next = AppDriver.waitForNext(welcome, 20000);
		// The countdown runs for the start page's "time" from the server stand-in (3 s), not the default 2 s;
		// it starts when the reply arrives, which may be while the launch is still running.
		assertTrue(System.currentTimeMillis() - started >= 3000);
		assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

		Activity guide = AppDriver.open(next);
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		AppDriver.idle();
		guide.findViewById(R.id.btn_start).performClick();
		// Tapping the guide's button clears "isfirst" in the "mt" preferences. With that flag
		// false, the launch below goes from welcome straight to the main screen.
		next = AppDriver.waitForNext(guide, 2000);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(guide.getSharedPreferences("mt", Context.MODE_PRIVATE).getBoolean("isfirst", true));

		Activity main = AppDriver.open(next);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_01)).isChecked());

		// The same application and preferences are still in place, so this launch is the app's
		// second start.
		next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mainScreenOpensOnTheChosenDefaultSectionOrThePushedPage() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the stored default is in place before the main screen
		// is created.
		context.getSharedPreferences("hbdt", Context.MODE_PRIVATE).edit().putInt("default", 5).commit();
		Activity main = AppDriver.open(new Intent(context, MainFragmentActivity.class));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_05)).isChecked());
		// The two inputs count differently: default 5 checks rb_05, while push_page 6 checks
		// rb_07.
		main = AppDriver.open(new Intent(context, MainFragmentActivity.class).putExtra("push_page", 6));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_07)).isChecked());
	}
}
