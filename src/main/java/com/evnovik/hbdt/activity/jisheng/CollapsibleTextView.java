/*
 * Shows a text folded to four lines with a toggle link under it. setDesc loads the text unfolded
 * and sets a flag. Once the text has a layout, the next measure pass counts its lines and shows
 * the toggle only when there are more than four. After that, each click on the toggle flips
 * expanded and applies the line limit again.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;

/**
 * A text that shows at most four lines; a longer one gets a "全文" link under it that opens the
 * whole text ("收起" folds it again).
 */
public class CollapsibleTextView extends LinearLayout {

	private static final int COLLAPSED_LINES = 4;

	private TextView descView;
	private TextView toggleView;
	/**
	 * False means folded to COLLAPSED_LINES. It only matters while the toggle is visible.
	 */
	private boolean expanded;
	/** Set when new text came in: the next measuring decides whether it needs folding. */
	private boolean checkLines;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		descView = new TextView(context);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		descView.setTextColor(0xFF333333);
		addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toggleView = new TextView(context);
		toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		toggleView.setTextColor(0xFF3F7FBF);
		toggleView.setPadding(0, (int) (4 * context.getResources().getDisplayMetrics().density), 0, 0);
		toggleView.setVisibility(View.GONE);
		toggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipped on every click. showState sets the new line limit, and TextView lays
				// itself out again when that limit changes.
				expanded = !expanded;
				showState();
			}
		});
		addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows text, folded to four lines when it is longer.
	 */
	public void setDesc(CharSequence text, TextView.BufferType bufferType) {
		descView.setText(text, bufferType);
		// The limit is lifted so the coming measure counts every line of the new text. A limit
		// left from an earlier fold would cap the count at four, and the toggle would never
		// appear.
		descView.setMaxLines(Integer.MAX_VALUE);
		toggleView.setVisibility(View.GONE);
		expanded = false;
		checkLines = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getLayout() stays null until the text has been laid out at some width. Until then
		// checkLines stays set, and a later measure does the check.
		if (checkLines && descView.getLayout() != null) {
			checkLines = false;
			// Exactly four lines stay open with no toggle. Five or more are folded and get the
			// toggle.
			if (descView.getLineCount() > COLLAPSED_LINES) {
				toggleView.setVisibility(View.VISIBLE);
				showState();
				// Measured again because the toggle's visibility and the new line limit both
				// change the height that the first pass found.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	private void showState() {
		descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		toggleView.setText(expanded ? R.string.collapsibletextview_collapse
				: R.string.collapsibletextview_expand);
	}
}
