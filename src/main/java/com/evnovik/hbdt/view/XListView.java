/*
 * Adds a stretchable header row and a footer row to a ListView and turns vertical finger moves
 * into their sizes: the header's visible height while the list is at its top, and the footer's
 * bottom padding while it is at its end. Letting go past a threshold sets a busy flag and calls
 * the listener, and the sizes then animate back. The busy flags block repeated requests until
 * stopRefresh or stopLoadMore clears them. ValueAnimators run the fold-back and are cancelled
 * whenever a finger takes over again.
 */
package com.evnovik.hbdt.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.hbdt.R;

/**
 * A ListView with pull-down-to-refresh and pull-up (or tap) to load more.
 * <p>
 * Its refresh header (XListViewHeader) is the list's first row, so the adapter's rows start at
 * position 1; the load-more footer is the last row. Pulling the top of the list down past the
 * header's height and letting go calls IXListViewListener.onRefresh; pulling the end up, or
 * tapping the footer, calls onLoadMore. The listener ends them with stopRefresh and
 * stopLoadMore. Loading more is off until setPullLoadEnable(true).
 */
public class XListView extends ListView {

	/** Receives the list's refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The finger moves this many times farther than the header or footer stretches. */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Milliseconds the header or footer takes to animate back.
	 */
	private static final int RESET_DURATION = 250;

	/**
	 * The footer states; setFooterState maps each one to a hint text and the spinner's visibility.
	 */
	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_READY = 1;
	private static final int FOOTER_LOADING = 2;

	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	/** Height the header shows while refreshing, and how far it must be pulled to refresh. */
	private int mHeaderViewHeight;
	/** The header's current visible height. */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private ValueAnimator mHeaderAnimator;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/** How far the footer is stretched by a pull-up, shown as bottom padding. */
	private int mFooterStretch;
	/** How far the footer must be pulled up to load more. */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;
	private int mFooterState = FOOTER_NORMAL;
	private ValueAnimator mFooterAnimator;

	/**
	 * -1 means no drag is under way, so onTouchEvent takes the next event's y as its reference.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 50 dp in pixels; at density 3 the footer must stretch more than 150 px.
		mPullLoadDelta = (int) (50 * density);

		mHeaderView = new XListViewHeader(context);
		// Added in the constructor and not selectable, so it is always row 0 and adapter positions
		// are shifted by one.
		addHeaderView(mHeaderView, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer content asks to load more; startLoadMore ignores the tap while
		// loading is off or already running.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Loading more starts off, which hides the footer content until a screen turns it on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it always stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Turns pull-down-to-refresh on or off (on by default).
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// A running refresh keeps its header open; it folds once stopRefresh runs.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * Turns loading more on or off. When off the footer is hidden.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Turning loading on again clears a load that was never stopped, so the footer accepts
			// requests again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(FOOTER_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
			// This also removes any stretch left over from a pull-up.
			setFooterStretch(0);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Ends a refresh: the header folds away.
	 */
	public void stopRefresh() {
		// Only a running refresh is ended, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first, so resetHeaderHeight aims at 0 instead of the refresh
			// height.
			resetHeaderHeight();
		}
	}

	/**
	 * Ends a load-more: the footer shows its normal hint again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	/**
	 * Shows time as the header's last-refresh time, e.g. "2015-06-01 08:30".
	 */
	public void setRefreshTime(String time) {
		TextView timeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		if (timeView != null) {
			timeView.setText(time);
		}
	}

	/**
	 * Starts a refresh without a pull, as if the user had pulled the list down: goes to the top,
	 * opens the header in its loading state and calls onRefresh. Does nothing while a refresh is
	 * running or refreshing is off.
	 */
	public void setPullState() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		// Jumps to row 0 so the opening header is on screen.
		setSelection(0);
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// The header opens from its current height to the refresh height over the reset duration.
		animateHeader(refreshHeight());
		startRefresh();
	}

	/**
	 * Same as setPullState: the screens call this one when they first show, to load their list.
	 */
	public void setPullState2() {
		setPullState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was seen since the last up or cancel, the first event's y becomes the
		// reference, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen y is used, so the delta does not change as the list itself moves while
			// the header grows.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, pulling down grows the header, and once it is open it follows the finger
			// both ways. A 90 px drag adds 90 / 1.8 = 50 px of header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterStretch > 0 || deltaY < 0)) {
				// When the footer row is the last visible row, an upward move (a negative delta)
				// stretches the footer. Pulls are ignored while a load is running.
				updateFooterStretch(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// Any action other than down or move ends the drag: the reference is reset, then the
			// header and footer are settled.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mHeaderHeight > 0) {
				// Only a pull beyond the full header height starts a refresh; a shorter pull just
				// folds away.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > refreshHeight()) {
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					startRefresh();
				}
				// This runs after startRefresh, so the flag is already set and the header settles
				// at the refresh height instead of closing.
				resetHeaderHeight();
			}
			if (mFooterStretch > 0) {
				// At density 2 the threshold is 100 px of stretch, which is 180 px of finger
				// travel.
				if (mEnablePullLoad && !mPullLoading && mFooterStretch > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterStretch();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// The flag is set before the callback, so a listener that calls stopRefresh right away
		// finds a refresh to stop, and the header then folds.
		mPullRefreshing = true;
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The tap path reaches here without onTouchEvent's checks, so they are repeated.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// A finger takes over from any fold-back animation, so the two never fight over the
		// height.
		cancel(mHeaderAnimator);
		setHeaderHeight((int) (mHeaderHeight + delta));
		if (!mPullRefreshing) {
			// The header shows its ready state once it is stretched past the refresh height, and
			// goes back to normal when pulled back under it.
			mHeaderView.setState(mHeaderHeight > refreshHeight() ? XListViewHeader.STATE_READY
					: XListViewHeader.STATE_NORMAL);
		}
		// Keeps row 0 pinned to the top while the header grows, instead of the list scrolling with
		// the drag.
		setSelection(0);
	}

	/**
	 * Folds the header back: to its full height while refreshing, otherwise away.
	 */
	private void resetHeaderHeight() {
		animateHeader(mPullRefreshing ? refreshHeight() : 0);
	}

	private void animateHeader(final int target) {
		cancel(mHeaderAnimator);
		// When the header is already at the target, nothing is animated, but the settle step still
		// runs to finalise its state.
		if (mHeaderHeight == target) {
			headerSettled(target);
			return;
		}
		mHeaderAnimator = ValueAnimator.ofInt(mHeaderHeight, target);
		mHeaderAnimator.setDuration(RESET_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.addListener(new AnimatorListenerAdapter() {
			// One flag per animator: a cancel is followed by onAnimationEnd, and a cancelled fold
			// must not apply its stale target.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					headerSettled(target);
				}
			}
		});
		mHeaderAnimator.start();
	}

	private void headerSettled(int height) {
		setHeaderHeight(height);
		// The header returns to its normal look only when it is fully closed and no refresh is
		// running.
		if (height == 0 && !mPullRefreshing) {
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so pulling back past closed never gives a negative height.
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderHeight);
	}

	/**
	 * The natural height of the header's content, measured once.
	 */
	private int refreshHeight() {
		// Measured once and cached. Before layout the width is unknown, so the content is measured
		// with an open width.
		if (mHeaderViewHeight <= 0) {
			View content = mHeaderView.getChildAt(0);
			int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The result is at least 50 dp, so a header that measures small still needs a real
			// pull.
			int min = (int) (50 * getResources().getDisplayMetrics().density);
			mHeaderViewHeight = Math.max(content.getMeasuredHeight(), min);
		}
		return mHeaderViewHeight;
	}

	private void updateFooterStretch(float delta) {
		cancel(mFooterAnimator);
		setFooterStretch((int) (mFooterStretch + delta));
		if (!mPullLoading) {
			// The footer shows its ready state past the threshold and goes back to normal under
			// it.
			setFooterState(mFooterStretch > mPullLoadDelta ? FOOTER_READY : FOOTER_NORMAL);
		}
	}

	private void resetFooterStretch() {
		cancel(mFooterAnimator);
		// There is nothing to animate when the footer is not stretched.
		if (mFooterStretch == 0) {
			return;
		}
		mFooterAnimator = ValueAnimator.ofInt(mFooterStretch, 0);
		mFooterAnimator.setDuration(RESET_DURATION);
		mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterStretch((Integer) animation.getAnimatedValue());
			}
		});
		mFooterAnimator.start();
	}

	private void setFooterStretch(int stretch) {
		mFooterStretch = Math.max(0, stretch);
		// The stretch is bottom padding on the footer row, so the row grows below its content.
		mFooterView.setPadding(0, 0, 0, mFooterStretch);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		switch (mFooterState) {
		case FOOTER_LOADING:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_loading);
			break;
		case FOOTER_READY:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		default:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	private static void cancel(ValueAnimator animator) {
		// Only a running animator is cancelled; a null or finished one is left alone.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
	}
}
