/**
 * Stand-in for Chris Banes' Android-PullToRefresh ILoadingLayout (not served by any registry):
 * the texts of a refresh row (header or footer of the list).
 */
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's setLastUpdatedLabel, setLoadingDrawable and setTextTypeface.
 */
public interface ILoadingLayout {
	/** Shown while the row is idle or being pulled. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while a refresh runs. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown once the row is pulled far enough that letting go starts a refresh. */
	void setReleaseLabel(CharSequence releaseLabel);
}
