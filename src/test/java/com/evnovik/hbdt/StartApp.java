/*
 * Runs the whole app start twice and asserts nothing; it only prints each screen's visible texts
 * and saves its screenshot. Each run captures the welcome screen early in its countdown. It then
 * opens every intent that screen starts. A screen with the guide's start button is paged to its
 * last page, captured again and tapped. A screen without that button ends the run.
 */
package com.evnovik.hbdt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test; README: mvn test -Dtest=StartApp): opens the launcher activity from the
 * manifest, lets each screen go on as it does on a phone, and prints every screen's visible texts and
 * writes its screenshot under target/screens. It starts the app twice, as a first and a second start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		for (int run = 1; run <= 2; run++) {
			System.out.println("=== start " + run);
			Activity screen = AppDriver.launch();
			// Part way into the countdown, while the ring fills, as the start page's reply set it.
			Intent next = AppDriver.waitForNext(screen, 1500);
			// The name joins the run and the step, as 1-1 then 1-2, so each screenshot in both
			// runs gets its own name.
			show(screen, run + "-1");
			if (next == null) {
				// If nothing started within the first 1.5 s, this waits up to 20 s more for the
				// countdown to end.
				next = AppDriver.waitForNext(screen, 20000);
			}
			int step = 2;
			while (next != null) {
				screen = AppDriver.open(next);
				show(screen, run + "-" + step++);
				// The first-run guide goes on from its last page's button, as a user taps it.
				View start = screen.findViewById(R.id.btn_start);
				if (start == null) {
					break;
				}
				((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_guide)).setCurrentItem(2);
				AppDriver.idle();
				show(screen, run + "-" + step++);
				start.performClick();
				next = AppDriver.waitForNext(screen, 5000);
			}
		}
	}

	private static void show(Activity screen, String name) throws Exception {
		System.out.println("--- " + screen.getClass().getSimpleName() + ": "
				+ AppDriver.visibleTexts(screen) + "  screenshot: "
				+ AppDriver.screenshot(screen, name + "-" + screen.getClass().getSimpleName()));
	}
}
