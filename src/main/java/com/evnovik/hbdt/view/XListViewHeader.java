/*
 * Header of a pull-to-refresh list: a container whose height the list drives while the user pulls,
 * holding an arrow or loading icon, a hint text and the last refresh time. The list calls
 * setVisiableHeight as the finger moves and setState as thresholds are crossed. setState swaps the
 * icon, runs the arrow rotation or the loading animation, and picks the hint text. The time shown
 * is when the last refresh started, or when the header was constructed if no refresh has started
 * yet.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;

import java.text.SimpleDateFormat;

public class XListViewHeader extends LinearLayout {

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;

	/**
	 * Current state, one of the four constants; setState compares the new state against it to
	 * choose the transition animation.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private Animation mPBAnimation;

	private final int ROTATE_ANIM_DURATION = 180;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	public final static int STATE_REFRESH_SUCCESS = 3;
	/*
	 * 刷新时间
	 */
	private TextView xlistview_header_time;
	/**
	 * Start time of the last STATE_REFRESHING, formatted into the time text whenever a
	 * non-refreshing state is entered.
	 */
	private long currentTimeMillis = System.currentTimeMillis();
	private SimpleDateFormat  sdf;
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
		// Created after initView; setState formats with it, so setState must not run inside
		// initView.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	private void initView(Context context) {

		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		xlistview_header_time=(TextView) findViewById(R.id.xlistview_header_time);
		mPBAnimation = AnimationUtils.loadAnimation(context, R.anim.loadmore); // progressbar动画
		LinearInterpolator lin = new LinearInterpolator(); // 匀速播放动画
		mPBAnimation.setInterpolator(lin);
		// Turns the arrow half a turn about its center; fill-after keeps it pointing up once the
		// animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// In the layout editor the up animation gets no duration and mRotateDownAnim stays null.
		if(!isInEditMode()){
			mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
			mRotateUpAnim.setFillAfter(true);

			mRotateDownAnim = new RotateAnimation(-180f,0.0f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
			mRotateDownAnim.setFillAfter(true);
		}
		
	}

	public void setState(int state) {
		// Repeating the current state does nothing, so animations are not restarted while the list
		// keeps reporting the same state.
		if (state == mState) return ;
		mArrowImageView.clearAnimation();
		// Every state other than refreshing shows the arrow and rewrites the time text.
		if (state == STATE_REFRESHING) {	// 显示进度
			mArrowImageView.setImageResource(R.drawable.icon_loading_selected);
			mArrowImageView.startAnimation(mPBAnimation);
		} else {	// 显示箭头
			mArrowImageView.setImageResource(R.drawable.xlistview_arrow);
			xlistview_header_time.setText(sdf.format(currentTimeMillis));
		}
		
		switch(state){
		case STATE_NORMAL:
			// Only a return from READY rotates the arrow back down; a return from REFRESHING just
			// stops the loading animation.
			if (mState == STATE_READY) {		
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESH_SUCCESS:
			mHintTextView.setText(R.string.xlistview_header_hint_loadingsuccess);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			// The time is recorded here but shown only once the header leaves refreshing: a
			// refresh started at 10:05 and then set to success displays 10:05.
			currentTimeMillis=System.currentTimeMillis();
			break;
		default:
		}
		
		mState = state;
		
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights, such as a pull that has moved back past the top, are clamped to 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which lags the value passed to setVisiableHeight until the
		// next layout pass.
		return mContainer.getHeight();
	}

}
