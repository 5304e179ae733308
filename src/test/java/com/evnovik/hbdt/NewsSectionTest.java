package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.jisheng.ArticleActivity;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.net.UrlStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The news section (快讯): the list, the article screen, comments, favourites, share and the other row types. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsSectionTest {

	private Context app;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		sp = app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		AppDriver.phone();
	}

	@Test
	public void listShowsBannerAndNewsRefreshesLoadsMoreAndGreysAnOpenedRow() throws Exception {
		Activity main = openNewsSection();
		final ListView list = (ListView) main.findViewById(R.id.lv_jisheng);
		assertTrue(AppDriver.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_pager)).getText().length() > 0, 10000));
		AppDriver.screenshot(main, "news-section");
		shownRow(list, "1001");
		String texts = AppDriver.visibleTexts(main).toString();
		assertTrue(texts, texts.contains("省会新增三条公交线路，下周一开通"));
		AppDriver.screenshot(main, "news-rows");
		int first = list.getAdapter().getCount();
		// The footer loads the next page; a page past the end adds nothing.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() > first, 10000));
		int all = list.getAdapter().getCount();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppDriver.waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(all, list.getAdapter().getCount());
		// A tap on the tab that shows reloads the first page.
		main.findViewById(R.id.rb_01).performClick();
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() == first, 10000));

		Intent next = tapRow(main, list, "1001");
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		TextView title = (TextView) shownRow(list, "1001").findViewById(R.id.tv_title);
		assertEquals(Color.GRAY, title.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) shownRow(list, "1002").findViewById(R.id.tv_title)).getCurrentTextColor());
	}

	// ---- helpers ----

	/** From the app's start to the main screen's first section, the news list. */
	private Activity openNewsSection() {
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		final Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_01)).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_jisheng);
		boolean ok = AppDriver.waitUntil(() -> list.getChildCount() > 1 && rowOf(list, "1001") > 0, 10000);
		assertTrue(list.getAdapter().getCount() + " rows, " + list.getChildCount() + " shown, " + list.getHeight() + " high", ok);
		return main;
	}

	/** Scrolls the row into view and returns it. */
	private static android.view.View shownRow(ListView list, String newsid) {
		int row = rowOf(list, newsid);
		assertTrue(newsid, row > 0);
		list.setSelection(row);
		AppDriver.idle();
		list.measure(list.getWidth() | android.view.View.MeasureSpec.EXACTLY, list.getHeight() | android.view.View.MeasureSpec.EXACTLY);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(row - list.getFirstVisiblePosition());
	}

	/** Taps the news row with this id and returns the screen it starts. */
	private static Intent tapRow(Activity main, ListView list, String newsid) {
		android.view.View row = shownRow(list, newsid);
		list.performItemClick(row, rowOf(list, newsid), 0);
		AppDriver.idle();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The list position of the news item with this id, or -1. */
	private static int rowOf(ListView list, String newsid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof KuaiXun && newsid.equals(((KuaiXun) o).newsid)) {
				return i;
			}
		}
		return -1;
	}

	private static String get(String url) {
		try {
			return new String(AppDriver.fetch(url), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
