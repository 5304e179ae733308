/*
 * TextView that keeps its measured width but replaces its measured height with an estimate plus
 * the compound top and bottom padding. The line count is estimated as the text width divided by
 * the screen width less the parent's padding. A line containing '[' adds 80, and any other line
 * adds the font's ascent-to-descent height plus 2. One extra line is added when there are four or
 * more.
 */
package com.evnovik.hbdt.view;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		// Before the first layout pass getLayout is null, and the height measured by super is
		// kept.
		if (layout != null) {
			int height = (int) FloatMath.ceil(getMaxLineHeight(getText().toString()))
					+ getCompoundPaddingTop() + getCompoundPaddingBottom();
			int width = getMeasuredWidth();
			setMeasuredDimension(width, height);
		}
	}

	private float getMaxLineHeight(String str) {
		float height = 0;
		// The casts require the context to be an Activity and the parent to be a LinearLayout;
		// otherwise they throw ClassCastException.
		float screenW = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay().getWidth();
		float paddingLeft = ((LinearLayout) getParent()).getPaddingLeft();
		float paddingReft = ((LinearLayout) getParent()).getPaddingRight();
		screenW=screenW-paddingLeft-paddingReft;
		float textWidth = getPaint().measureText(str);
		int line = (int) Math.ceil(textWidth / screenW);
		int textSize = (int) getTextSize();
		for (int i = 0; i < line; i++) {
			// The character range of each line assumes every character is textSize wide. Example:
			// a usable width of 1000 with textSize 40 gives line i characters 25i to 25(i+1). The
			// last line ends at textWidth/40, capped at the string length.
			int start = (int) (i * screenW / textSize);
			int end = (int) ((i + 1) * (screenW/textSize));
			if(i==line-1){
				end=(int) (textWidth/textSize);
			}
			if (end >= str.length())
				end = str.length();
			String line_str = "";
			if (start <= end) {
				line_str = str.substring(start, end);
			}
			if (isThisLineContainsEmoji(line_str)) {
				height = height + 80;
			} else {
				height = height + getPaint().getFontMetrics().descent
						- getPaint().getFontMetrics().ascent+2;
			}
		}
		if(line>=4){
			height = height + getPaint().getFontMetrics().descent
					- getPaint().getFontMetrics().ascent+2;
		}
		return height;
	}

	private boolean isThisLineContainsEmoji(String line_str) {
		return line_str.contains("[");
	}

}
