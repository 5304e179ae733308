/**
 * Stand-in for jfeinstein's SlidingMenu (not served by any registry): a small working side menu.
 * It is a FrameLayout holding the screen's content and, above it, the menu view on the side named
 * by setMode (LEFT or RIGHT), as wide as this view less the behind offset (setBehindOffset /
 * setBehindOffsetRes). showMenu (and showSecondaryMenu, which in LEFT or RIGHT mode is the same
 * menu) shows the menu over the content and dims the rest of the content by the fade degree;
 * tapping that dimmed part, showContent or toggle hides it again. The menu appears without the
 * sliding animation of the original. The touch mode is only stored: the menu is not dragged open
 * with a finger.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout contentHolder;
	private final View shade;
	private final FrameLayout menuHolder;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float fadeDegree = 0.33f;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentHolder = new FrameLayout(context);
		addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shade = new View(context);
		shade.setVisibility(View.GONE);
		shade.setClickable(true);
		shade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuHolder = new FrameLayout(context);
		menuHolder.setVisibility(View.GONE);
		menuHolder.setClickable(true);
		addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.LEFT));
		updateShade();
	}

	/** The holder of the screen's content views (SlidingFragmentActivity moves them in). */
	public ViewGroup getContentHolder() {
		return contentHolder;
	}

	/** The menu view; replaces any earlier one. */
	public void setMenu(View view) {
		menuHolder.removeAllViews();
		menuHolder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT or RIGHT: the side the menu opens on. */
	public void setMode(int mode) {
		// Only LEFT and RIGHT pass here; the library's SlidingMenu also accepts LEFT_RIGHT (2), a
		// menu on each side, which this stub throws on.
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		this.mode = mode;
		LayoutParams lp = (LayoutParams) menuHolder.getLayoutParams();
		lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.FILL_VERTICAL;
		menuHolder.setLayoutParams(lp);
	}

	public int getMode() {
		return mode;
	}

	/** TOUCHMODE_MARGIN or TOUCHMODE_FULLSCREEN: stored only (no dragging). */
	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** How much of the content stays visible beside the open menu, in pixels. */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	/** 0 to 1: how much the visible content is darkened while the menu is open. */
	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
		}
		this.fadeDegree = degree;
		updateShade();
	}

	public float getFadeDegree() {
		return fadeDegree;
	}

	public void showMenu() {
		shade.setVisibility(View.VISIBLE);
		menuHolder.setVisibility(View.VISIBLE);
	}

	/** In LEFT or RIGHT mode there is one menu, so this shows it. */
	public void showSecondaryMenu() {
		showMenu();
	}

	public void showContent() {
		menuHolder.setVisibility(View.GONE);
		shade.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuHolder.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = (LayoutParams) menuHolder.getLayoutParams();
		int menuWidth = Math.max(0, width - behindOffset);
		if (lp.width != menuWidth) {
			lp.width = menuWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updateShade() {
		shade.setBackgroundColor(Color.argb(Math.round(255 * fadeDegree), 0, 0, 0));
	}
}
