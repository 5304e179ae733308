/**
 * Stand-in for jfeinstein's SlidingFragmentActivity (not served by any registry): a support-v4
 * FragmentActivity with a side menu. setBehindContentView sets the menu view; the first call also
 * puts a {@link SlidingMenu} into the window, moving the views set by setContentView into it, so
 * the menu's views (e.g. a fragment container) can be found with findViewById right away. The Back
 * key closes an open menu before it does anything else.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	/**
	 * Works whenever it is called; the library's activity throws in onPostCreate unless this was
	 * called during onCreate.
	 */
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
		attachSlidingMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** Puts the sliding menu into the window's content frame, with the content views inside it. */
	private void attachSlidingMenu() {
		if (slidingMenu.getParent() != null) {
			return;
		}
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup holder = slidingMenu.getContentHolder();
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			holder.addView(child, lp);
		}
		content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
