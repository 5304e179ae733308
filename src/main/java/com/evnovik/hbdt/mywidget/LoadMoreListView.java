/*
 * Keeps a five-value footer state and turns scroll and tap events into onLoadMore calls only when
 * that state allows it: reaching the end asks only in STATE_MORE, and a tap also asks in
 * STATE_ERROR. The state changes only through setFooterState. After asking, the owner must switch
 * to a state that no longer asks, such as loading, or the next scroll event asks again.
 */
package com.evnovik.hbdt.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.hbdt.R;

/**
 * The list inside a TotiPotentListView. Its last row is a footer that asks for the next page when
 * the list is scrolled to its end (or the footer is tapped) and shows whether a page is loading,
 * failed or was the last one. The footer is not an adapter row, so item positions are not
 * shifted by it.
 */
public class LoadMoreListView extends ListView {

	/** Asked for the next page. */
	interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Footer hidden: nothing loaded yet. */
	static final int STATE_HIDDEN = 0;
	/** More pages may follow; reaching the end loads the next one. */
	static final int STATE_MORE = 1;
	/**
	 * A page is being fetched; neither scrolling nor tapping asks again.
	 */
	static final int STATE_LOADING = 2;
	/** The last page was empty: there is nothing more. */
	static final int STATE_END = 3;
	/** The last page failed to load; tapping the footer tries again. */
	static final int STATE_ERROR = 4;

	private View footer;
	private View footerContent;
	private View footerProgress;
	private TextView footerText;
	/**
	 * Starts hidden, so nothing is asked for until the owner sets another state.
	 */
	private int state = STATE_HIDDEN;
	private OnLoadMoreListener onLoadMoreListener;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.loadmorelistview_footer, null);
		footerContent = footer.findViewById(R.id.loadmorelistview_content);
		footerProgress = footer.findViewById(R.id.loadmorelistview_progress);
		footerText = (TextView) footer.findViewById(R.id.loadmorelistview_text);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == STATE_MORE || state == STATE_ERROR) {
					requestMore();
				}
			}
		});
		// With isSelectable false the footer does not act as a clickable list item; its inner
		// content handles taps instead.
		addFooterView(footer, null, false);
		setFooterState(STATE_HIDDEN);
		// Goes through super because this listener drives loading. Calling setOnScrollListener on
		// this view later would replace it and stop loading at the end.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// totalItemCount includes the footer. For example, 10 rows plus the footer make
				// 11, so the call comes once first visible plus visible count reaches 11, which is
				// when the footer is on screen.
				if (state == STATE_MORE && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					requestMore();
				}
			}
		});
	}

	void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	int getFooterState() {
		return state;
	}

	void setFooterState(int state) {
		this.state = state;
		// Only footerContent is hidden, so the footer view itself stays in the list.
		footerContent.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_LOADING:
			footerText.setText(R.string.loadmorelistview_loading);
			break;
		case STATE_END:
			footerText.setText(R.string.loadmorelistview_end);
			break;
		case STATE_ERROR:
			footerText.setText(R.string.loadmorelistview_error);
			break;
		// STATE_MORE and STATE_HIDDEN share this text; in the hidden state it is not seen anyway.
		default:
			footerText.setText(R.string.loadmorelistview_more);
			break;
		}
	}

	private void requestMore() {
		// With no listener set, a request does nothing and the state stays as it was.
		if (onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMore();
		}
	}
}
