/**
 * Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase (not served by any registry):
 * a small working pull-to-refresh container. It is a vertical LinearLayout around the refreshable
 * view (getRefreshableView) with two refresh rows, one at the start (top) and one at the end
 * (bottom), each showing its label (see ILoadingLayout). The Mode decides which rows are shown and
 * work. A refresh starts when a row is tapped, or when the view is pulled past its top (or its
 * bottom) by more than a short distance and let go; it calls onPullDownToRefresh (start) or
 * onPullUpToRefresh (end) of the OnRefreshListener2 on the main thread, shows the refreshing label,
 * and lasts until onRefreshComplete. Where the rows sit is up to the subclass.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Lacks the library's MANUAL_REFRESH_ONLY mode.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	protected final LoadingRow mStartRow;
	protected final LoadingRow mEndRow;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private boolean refreshing;
	private final int pullDistance;
	private float downY;
	private boolean pullFromStart;
	private boolean pullFromEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = Math.round(48 * getResources().getDisplayMetrics().density);
		mStartRow = new LoadingRow(context, "下拉刷新…", "松开刷新…", "正在载入…", true);
		mEndRow = new LoadingRow(context, "上拉加载…", "松开加载…", "正在载入…", false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRefreshableView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				trackPull(event);
				// Returning false leaves the gesture to the refreshable view, so nothing follows
				// the finger; the library takes over the touch and drags the row into view.
				return false;
			}
		});
		updateRows();
	}

	/** Makes the view that is refreshed (e.g. a ListView). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first content at the top (a pull down there refreshes). */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last content at the bottom (a pull up there refreshes). */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode == null ? Mode.PULL_FROM_START : mode;
		updateRows();
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	/**
	 * The library also has setRefreshing() to start a refresh from code; here only a tap or a pull
	 * starts one.
	 */
	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh: the rows show their pull labels again. */
	public final void onRefreshComplete() {
		// Only the labels reset and the rows stay where they are; the library scrolls the start or
		// end row back out of sight.
		refreshing = false;
		mStartRow.showPull();
		mEndRow.showPull();
	}

	/** The labels of the start row, the end row or both. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingRow start = includeStart ? mStartRow : null;
		final LoadingRow end = includeEnd ? mEndRow : null;
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (start != null) {
					start.setPullLabel(label);
				}
				if (end != null) {
					end.setPullLabel(label);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (start != null) {
					start.setRefreshingLabel(label);
				}
				if (end != null) {
					end.setRefreshingLabel(label);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (start != null) {
					start.setReleaseLabel(label);
				}
				if (end != null) {
					end.setReleaseLabel(label);
				}
			}
		};
	}

	private void updateRows() {
		mStartRow.setShown(mode.showStart());
		mEndRow.setShown(mode.showEnd());
	}

	private void startRefresh(boolean fromStart) {
		if (refreshing || !(fromStart ? mode.showStart() : mode.showEnd())) {
			return;
		}
		refreshing = true;
		(fromStart ? mStartRow : mEndRow).showRefreshing();
		if (refreshListener != null) {
			if (fromStart) {
				refreshListener.onPullDownToRefresh(this);
			} else {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void trackPull(MotionEvent event) {
		if (refreshing) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pullFromStart = mode.showStart() && isReadyForPullStart();
			pullFromEnd = mode.showEnd() && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = event.getY() - downY;
			if (pullFromStart) {
				mStartRow.showPulled(dy > pullDistance);
			}
			if (pullFromEnd) {
				mEndRow.showPulled(-dy > pullDistance);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			float dy = event.getY() - downY;
			if (pullFromStart && dy > pullDistance) {
				startRefresh(true);
			} else if (pullFromEnd && -dy > pullDistance) {
				startRefresh(false);
			} else {
				mStartRow.showPull();
				mEndRow.showPull();
			}
			pullFromStart = pullFromEnd = false;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			pullFromStart = pullFromEnd = false;
			if (!refreshing) {
				mStartRow.showPull();
				mEndRow.showPull();
			}
			break;
		default:
			break;
		}
	}

	/** A refresh row: a frame (which the subclass places) holding a tappable label. */
	protected final class LoadingRow implements View.OnClickListener {
		private static final int PULL = 0;
		private static final int RELEASE = 1;
		private static final int REFRESHING = 2;

		final FrameLayout frame;
		private final TextView label;
		private final boolean start;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;
		private int state = PULL;

		LoadingRow(Context context, CharSequence pull, CharSequence release, CharSequence refreshing,
				boolean start) {
			this.start = start;
			pullLabel = pull;
			releaseLabel = release;
			refreshingLabel = refreshing;
			frame = new FrameLayout(context);
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			label.setTextColor(0xFF888888);
			int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
			label.setPadding(pad, pad, pad, pad);
			label.setOnClickListener(this);
			frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			show(PULL);
		}

		/** The view to place at the row's end of the refreshable view. */
		public View getView() {
			return frame;
		}

		@Override
		public void onClick(View v) {
			startRefresh(start);
		}

		void setShown(boolean shown) {
			label.setVisibility(shown ? View.VISIBLE : View.GONE);
		}

		void setPullLabel(CharSequence text) {
			pullLabel = text;
			show(state);
		}

		void setReleaseLabel(CharSequence text) {
			releaseLabel = text;
			show(state);
		}

		void setRefreshingLabel(CharSequence text) {
			refreshingLabel = text;
			show(state);
		}

		void showPull() {
			show(PULL);
		}

		void showPulled(boolean farEnough) {
			show(farEnough ? RELEASE : PULL);
		}

		void showRefreshing() {
			show(REFRESHING);
		}

		private void show(int newState) {
			state = newState;
			label.setText(state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel);
		}
	}
}
