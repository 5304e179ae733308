/**
 * Stand-in for android-wheel's WheelView (v2 API, not served by any registry): a small working
 * picker wheel. It is a vertical LinearLayout of setVisibleItems rows (5 by default) built from the
 * WheelViewAdapter, with the current item in the middle row and its neighbours above and below,
 * dimmed (blank rows beyond the first and last item). Dragging up or down moves one item per row
 * height, a fling moves on further with its speed, and tapping a neighbour row moves to it; each of
 * these fires onScrollingStarted, one onChanged per item passed, and onScrollingFinished.
 * setCurrentItem(index) changes the item at once and fires onChanged only; with animated true it
 * also fires onScrollingStarted and onScrollingFinished around it, as the original's animated
 * scroll does (without the animation). An index outside the items is ignored.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	private static final float DIMMED_ALPHA = 0.35f;
	/** A fling travels as far as its speed would in this many seconds. */
	private static final float FLING_SECONDS = 0.2f;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;

	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float downY;
	private float lastY;
	private float dragRest;
	private boolean dragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		// An out-of-range index is dropped, as in the library's non-cyclic mode. This stub has no
		// setCyclic, so it cannot wrap an index around the ends as the library can.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		if (animated) {
			notifyScrollingStarted();
			moveTo(index);
			notifyScrollingFinished();
		} else {
			moveTo(index);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the rows are the adapter's views: the wheel takes every touch itself
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragRest = 0;
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				notifyScrollingStarted();
			}
			if (dragging) {
				dragRest += event.getY() - lastY;
				lastY = event.getY();
				int rowHeight = rowHeight();
				// a finger moving down brings the items above into the middle
				while (Math.abs(dragRest) >= rowHeight) {
					int step = dragRest > 0 ? -1 : 1;
					dragRest += step * rowHeight;
					moveBy(step);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				// The wheel jumps at once, where the library runs an animated fling and then snaps
				// to an item. All the onChanged calls for the fling arrive together.
				int extra = Math.round(-velocity * FLING_SECONDS / rowHeight());
				if (extra != 0) {
					moveBy(extra);
				}
				notifyScrollingFinished();
			} else {
				// Android-wheel does not turn on a tap: it only tells its OnWheelClickedListener
				// which item was tapped. This stub turns the wheel to the tapped row itself.
				int row = (int) (event.getY() / rowHeight());
				int offset = Math.min(visibleItems - 1, Math.max(0, row)) - visibleItems / 2;
				int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + offset));
				if (target != currentItem) {
					notifyScrollingStarted();
					moveBy(target - currentItem);
					notifyScrollingFinished();
				}
				performClick();
			}
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				notifyScrollingFinished();
			}
			recycleTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleTracker() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int rowHeight() {
		int h = getHeight() / Math.max(1, visibleItems);
		return Math.max(1, h);
	}

	/** Moves by steps items (kept inside the items), firing onChanged for each item passed. */
	private void moveBy(int steps) {
		int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps));
		int step = target > currentItem ? 1 : -1;
		while (currentItem != target) {
			moveTo(currentItem + step);
		}
	}

	private void moveTo(int index) {
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, currentItem);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	/** Lays out the rows around the current item, reusing the row views already there. */
	private void rebuild() {
		if (viewAdapter == null) {
			removeAllViews();
			return;
		}
		int count = viewAdapter.getItemsCount();
		int middle = visibleItems / 2;
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViews();
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - middle + row;
			View convert = row < old.size() ? old.get(row) : null;
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, convert, this)
					: viewAdapter.getEmptyItem(convert, this);
			if (view == null) {
				view = new View(getContext());
			}
			if (view.getParent() != null) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			// Neighbour rows are dimmed here, where the library draws top and bottom shadow
			// gradients and a centre-item drawable on its canvas.
			view.setAlpha(row == middle ? 1f : DIMMED_ALPHA);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}
}
