/*
 * Grid view that lays out all its rows at full height and ignores drag gestures, so it does not
 * scroll on its own.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NonScrollGridView extends GridView {
	public NonScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MAX_VALUE >> 2 fits a MeasureSpec's 30-bit size field. AT_MOST with it lets the grid
		// take every row's height.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Move events are swallowed, while taps still reach the items.
		if(ev.getAction()==MotionEvent.ACTION_MOVE){
			return true;//禁止滚动
		}
		return super.dispatchTouchEvent(ev);
	}
}
