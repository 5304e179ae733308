/*
 * Adapts a one-method refresh listener to XListView's two-method interface: onRefresh is forwarded
 * and onLoadMore is ignored. Loading more stays in XListView's default off state.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment lists' ListView: pull down to refresh only (an XListView whose loading more stays
 * off). Its refresh header is row 0.
 */
public class MZListView extends XListView {

	/** Receives the list's refresh requests. */
	public interface MZListViewListener {
		void onRefresh();
	}

	public MZListView(Context context) {
		super(context);
	}

	public MZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets who is told when the list is pulled down; it ends the refresh with stopRefresh.
	 */
	public void setXListViewListener(final MZListViewListener listener) {
		if (listener == null) {
			// The cast selects the parent's overload, because a bare null would match both
			// setXListViewListener methods.
			super.setXListViewListener((IXListViewListener) null);
			return;
		}
		super.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// The list has already marked itself refreshing, so the receiver must call
				// stopRefresh to fold the header away.
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				// loading more is never turned on for these lists
			}
		});
	}
}
