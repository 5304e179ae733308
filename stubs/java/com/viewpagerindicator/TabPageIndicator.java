/**
 * Stand-in for ViewPagerIndicator's TabPageIndicator (not served by any registry): a small working
 * tab strip. It is a HorizontalScrollView holding one TextView tab per page of the ViewPager, each
 * titled from the adapter's getPageTitle. Tapping a tab shows its page (tapping the tab of the page
 * already shown calls the OnTabReselectedListener instead); the tab of the current page is marked
 * with setSelected (darker bold text and an underline) and scrolled into view. As in the original,
 * setViewPager makes the indicator the pager's OnPageChangeListener, so a listener for page
 * changes is set on the indicator (setOnPageChangeListener), and notifyDataSetChanged rebuilds the
 * tabs after the pages changed.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * Colours are fixed here, where the library takes tab text, background and indicator line from
	 * the vpiTabPageIndicatorStyle theme attribute.
	 */
	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int NORMAL_COLOR = 0xFF888888;
	private static final int LINE_COLOR = 0xFFE0403A;

	/** Told when the tab of the page already shown is tapped again. */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private OnTabReselectedListener tabReselectedListener;

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int oldSelected = viewPager.getCurrentItem();
			int newSelected = (Integer) view.getTag();
			viewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && tabReselectedListener != null) {
				tabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	/** Ties the tabs to the pager, whose adapter must already be set. */
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		if (count > 0) {
			setCurrentItem(viewPager.getCurrentItem());
		}
		requestLayout();
	}

	/** Shows the page and marks its tab. */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				scrollToTab(tab);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	/**
	 * Tabs show text only; the library also puts the icon of an IconPagerAdapter on each tab.
	 */
	private void addTab(int index, CharSequence text) {
		TextView tab = new TextView(getContext());
		tab.setTag(index);
		tab.setText(text);
		tab.setSingleLine(true);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { SELECTED_COLOR, NORMAL_COLOR }));
		int h = dp(14);
		int v = dp(10);
		tab.setPadding(h, v, h, v);
		tab.setBackground(tabBackground());
		tab.setFocusable(true);
		tab.setOnClickListener(tabClickListener);
		// The library's onMeasure also caps each tab at a share of the indicator's width; this
		// stub sets no cap.
		tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/** Transparent, with a line along the bottom while selected. */
	private Drawable tabBackground() {
		LayerDrawable line = new LayerDrawable(new Drawable[] { new ColorDrawable(LINE_COLOR) });
		line.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		line.setLayerHeight(0, dp(3));
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_selected }, line);
		background.addState(new int[] {}, new ColorDrawable(0x00000000));
		return background;
	}

	private void scrollToTab(final View tab) {
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
