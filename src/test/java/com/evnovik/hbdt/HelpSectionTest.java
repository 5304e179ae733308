package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.bangmang.AixinActivity;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.service.MediaPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The help section (帮忙): the board, the 992 show, a post's detail, asking for help, charity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpSectionTest {
	private Context app;

	@Before
	public void freshProcess() {
		MediaPlayerService.isPlaying = false;
		MediaPlayerService.isPause = false;
		MediaPlayerService.mediaPlayer = null;
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		AppDriver.phone();
	}

	@Test
	public void boardShowsBannerAndPostsLoadsTheNextPageAndOpensCharity() throws Exception {
		Activity main = openHelp();
		ListView list = (ListView) main.findViewById(R.id.bm_xlistview);
		ViewPager banner = (ViewPager) main.findViewById(R.id.pager);
		assertTrue(AppDriver.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2, 10000));
		assertEquals(10, rows(list));
		assertTrue(AppDriver.visibleTexts(main).toString(), AppDriver.visibleTexts(main).contains("寻找走失的金毛犬"));
		AppDriver.screenshot(main, "help-board");

		main.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppDriver.waitUntil(() -> rows(list) > 10, 10000));
		assertEquals("寻找丢失的手机", post(list, rows(list) - 1).getTitle());

		main.findViewById(R.id.aixin_).performClick();
		Activity aixin = AppDriver.open(shadowOf(main).getNextStartedActivity());
		assertTrue(aixin instanceof AixinActivity);
		ListView charity = (ListView) aixin.findViewById(R.id.bm_xlistview);
		assertTrue(AppDriver.waitUntil(() -> rows(charity) == 1, 10000));
		assertEquals("爱心车队送考生", post(charity, 0).getTitle());
	}

	// ---- helpers ----

	private SharedPreferences prefs() {
		return app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
	}

	/** Starts the app as a user would and taps the 帮忙 tab; the board's first page is shown. */
	private Activity openHelp() {
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_03)).performClick();
		ListView list = (ListView) main.findViewById(R.id.bm_xlistview);
		assertTrue(AppDriver.waitUntil(() -> rows(list) >= 10, 10000));
		return main;
	}

	/** The posts a board list holds (its header and footer aside). */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static BangmangList post(ListView list, int row) {
		return (BangmangList) list.getAdapter().getItem(row + list.getHeaderViewsCount());
	}

	/** Taps a post's row: its detail opens. */
	private static Activity openPost(Activity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.bm_xlistview);
		for (int i = 0; i < rows(list); i++) {
			if (title.equals(post(list, i).getTitle())) {
				int position = i + list.getHeaderViewsCount();
				list.performItemClick(null, position, position);
				Activity detail = AppDriver.open(shadowOf(main).getNextStartedActivity());
				assertTrue(detail instanceof BMtextActivity);
				assertTrue(AppDriver.waitUntil(() -> title.contentEquals(((TextView) detail.findViewById(R.id.titleArticle)).getText())
						|| title.contentEquals(((TextView) detail.findViewById(R.id.titlehd_textbm_tv_hl)).getText()), 10000));
				return detail;
			}
		}
		throw new AssertionError("no post " + title);
	}
}
