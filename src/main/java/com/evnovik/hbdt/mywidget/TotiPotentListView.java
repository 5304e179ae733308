/*
 * Stacks a pull-down header above a LoadMoreListView and runs each page load on a new thread,
 * posting the result back to the main thread through a Handler. Reloads and next-page loads share
 * one path: startRefresh increments generation and asks for page 1, loadMore asks for currentPage
 * + 1 under the current generation, and pageLoaded applies a result only while its generation is
 * still current. The refreshing and loadingMore flags allow one reload or one next-page load at a
 * time. A reload wins over a next-page load: it clears loadingMore, and the pending page is then
 * discarded.
 */
package com.evnovik.hbdt.mywidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.evnovik.hbdt.view.XListViewHeader;

import java.util.List;

/**
 * A paged list that loads itself: pull down to reload, scroll to the end for the next page.
 * <p>
 * The owner supplies the pages through ICommViewListener: doInBackGround(page) fetches page n
 * (1 is the first) on a worker thread, callBackListData then gets its rows on the main thread,
 * and onHeadRefresh is called just before the rows of a reloaded first page, so the owner can
 * clear what it showed. A null page counts as a failed load; an empty one as the end of the list.
 * The rows show in getLoadMoreListView(), whose adapter and headers the owner sets.
 */
public class TotiPotentListView extends LinearLayout {

	/** Supplies and receives the list's pages. */
	public interface ICommViewListener {
		/** Fetches page CurrentPage (from 1); runs on a worker thread. Null means it failed. */
		List<Object> doInBackGround(int CurrentPage);

		/** Gets the rows of a page on the main thread. */
		void callBackListData(List<Object> list);

		/** Called on the main thread before the rows of a reloaded first page. */
		void onHeadRefresh();
	}

	/** The finger moves this many times farther than the header stretches. */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Length, in milliseconds, of the header's slide to its resting height.
	 */
	private static final int RESET_DURATION = 250;

	/**
	 * Bound to the main looper, so results reach the views on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XListViewHeader header;
	private LoadMoreListView listView;
	private ICommViewListener listener;

	/**
	 * The header height shown now, in pixels; both the animator and the drag start from it.
	 */
	private int headerHeight;
	/**
	 * Cached by refreshHeight(); stays 0 until first measured.
	 */
	private int refreshHeight;
	private ValueAnimator headerAnimator;
	private boolean refreshing;
	private boolean loadingMore;
	/** The last page shown. */
	private int currentPage;
	/** Counts reloads, so a page asked for before a reload is dropped when it arrives after. */
	private int generation;

	/**
	 * Movement shorter than this is not taken as a pull.
	 */
	private int touchSlop;
	private float downY;
	/**
	 * The raw Y up to which movement has been turned into header height; any leftover fraction
	 * carries into the next move.
	 */
	private float lastY;
	private boolean dragging;

	public TotiPotentListView(Context context) {
		super(context);
		init(context);
	}

	public TotiPotentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new XListViewHeader(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new LoadMoreListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	public void setCommViewListener(ICommViewListener listener) {
		this.listener = listener;
	}

	/** The list that shows the rows. */
	public LoadMoreListView getLoadMoreListView() {
		return listView;
	}

	/** Sets the height of the lines between the rows, in pixels. */
	public void setListViewDriver(int height) {
		listView.setDividerHeight(height);
	}

	/**
	 * Loads the first page, showing the header in its loading state meanwhile.
	 */
	public void initData() {
		startRefresh();
	}

	private void startRefresh() {
		// A second pull during a reload, or a call before a listener is set, is ignored.
		if (listener == null || refreshing) {
			return;
		}
		refreshing = true;
		// Clearing loadingMore lets a next page be asked for after the reload. The earlier
		// request's result is dropped because generation changes below.
		loadingMore = false;
		header.setState(XListViewHeader.STATE_REFRESHING);
		animateHeader(refreshHeight());
		// Incrementing generation invalidates every load still in flight.
		final int gen = ++generation;
		load(1, gen, true);
	}

	private void loadMore() {
		// Only one next-page load at a time, and none during a reload.
		if (listener == null || refreshing || loadingMore) {
			return;
		}
		loadingMore = true;
		listView.setFooterState(LoadMoreListView.STATE_LOADING);
		// Keeps the current generation rather than incrementing it, so a reload started meanwhile
		// discards this page.
		load(currentPage + 1, generation, false);
	}

	private void load(final int page, final int gen, final boolean reload) {
		// Captured so the worker thread calls the listener that was set when the page was asked
		// for.
		final ICommViewListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Object> rows = null;
				try {
					rows = l.doInBackGround(page);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				final List<Object> result = rows;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The comparison is made after posting, so a reload started while this
						// page was being fetched makes the two differ and the page is dropped.
						if (gen == generation) {
							pageLoaded(page, reload, result);
						}
					}
				});
			}
		}).start();
	}

	private void pageLoaded(int page, boolean reload, List<Object> rows) {
		// The flags and header are reset before the null check, so a failed load also frees the
		// way for the next request.
		if (reload) {
			refreshing = false;
			animateHeader(0);
		} else {
			loadingMore = false;
		}
		if (rows == null) {
			// A failed reload keeps the rows shown; a failed next page can be tapped to retry.
			if (!reload) {
				listView.setFooterState(LoadMoreListView.STATE_ERROR);
			} else {
				// After a failed reload the footer returns to STATE_MORE if pages are shown, or
				// stays hidden if nothing has loaded yet.
				listView.setFooterState(currentPage > 0 ? LoadMoreListView.STATE_MORE
						: LoadMoreListView.STATE_HIDDEN);
			}
			return;
		}
		if (reload) {
			// Runs only once the reload has succeeded, so a failed reload never clears the old
			// rows.
			listener.onHeadRefresh();
		}
		// Example: the rows of page 3 set currentPage to 3, so the next scroll to the end asks for
		// page 4; a successful reload resets it to 1.
		currentPage = page;
		listener.callBackListData(rows);
		// An empty page ends paging even though currentPage still advances; an empty first page
		// shows the end state at once.
		listView.setFooterState(rows.isEmpty() ? LoadMoreListView.STATE_END
				: LoadMoreListView.STATE_MORE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			lastY = downY;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is taken from the list only for a downward move past touchSlop while the
			// list is at its top and no reload is running; all other moves stay with the list.
			if (!refreshing && listener != null && ev.getRawY() - downY > touchSlop && isListAtTop()) {
				dragging = true;
				lastY = ev.getRawY();
				// Returning true sends the rest of the gesture to onTouchEvent below.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float delta = ev.getRawY() - lastY;
			// Example: a 9 px move gives step 5 and advances lastY by 9, while a 1 px move gives
			// step 0 and leaves lastY alone, so small moves add up.
			int step = (int) (delta / OFFSET_RATIO);
			lastY += step * OFFSET_RATIO;
			// A drag during a slide back stops the animation, so the two do not both set the
			// height.
			cancelHeaderAnimation();
			setHeaderHeight(headerHeight + step);
			// The header shows READY once pulled past refreshHeight(), the point at which letting
			// go reloads.
			header.setState(headerHeight > refreshHeight() ? XListViewHeader.STATE_READY
					: XListViewHeader.STATE_NORMAL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Letting go past the threshold starts a reload, which slides the header to
			// refreshHeight(); a shorter pull slides it back to 0.
			if (headerHeight > refreshHeight()) {
				startRefresh();
			} else {
				animateHeader(0);
			}
			break;
		default:
			break;
		}
		// Every event of a drag is consumed, so the list does not scroll meanwhile.
		return true;
	}

	private boolean isListAtTop() {
		// An empty list counts as at the top, so pulling works before any row is shown.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// getTop is compared with the top padding, so a first row scrolled even partly out of view
		// does not count as at the top.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 because an upward drag gives a negative step.
		headerHeight = Math.max(0, height);
		header.setVisiableHeight(headerHeight);
	}

	private void cancelHeaderAnimation() {
		if (headerAnimator != null && headerAnimator.isRunning()) {
			headerAnimator.cancel();
		}
	}

	private void animateHeader(final int target) {
		cancelHeaderAnimation();
		// No animation is needed when the header is already there; settling directly still resets
		// the header state.
		if (headerHeight == target) {
			headerSettled(target);
			return;
		}
		headerAnimator = ValueAnimator.ofInt(headerHeight, target);
		headerAnimator.setDuration(RESET_DURATION);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.addListener(new AnimatorListenerAdapter() {
			// cancel() on an Android animator also calls onAnimationEnd, so this flag keeps a
			// cancelled slide from jumping to its target.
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
		headerAnimator.start();
	}

	private void headerSettled(int height) {
		setHeaderHeight(height);
		// The state returns to NORMAL only when the header is fully closed and no reload runs, so
		// the loading look stays for the whole reload.
		if (height == 0 && !refreshing) {
			header.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	/**
	 * The natural height of the header's content, measured once: the height it shows while
	 * loading, and how far it must be pulled to reload.
	 */
	private int refreshHeight() {
		// Measured on first use because the header has no size before layout; the 50 dp floor
		// makes the cached value positive, so the measuring runs only once.
		if (refreshHeight <= 0) {
			View content = header.getChildAt(0);
			// The width is limited to this view's width once it is laid out, and unlimited before;
			// the height is always unlimited, to get the natural height.
			int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// A floor of 50 dp, for example 150 px at density 3, for header content that measures
			// smaller.
			int min = (int) (50 * getResources().getDisplayMetrics().density);
			refreshHeight = Math.max(content.getMeasuredHeight(), min);
		}
		return refreshHeight;
	}
}
