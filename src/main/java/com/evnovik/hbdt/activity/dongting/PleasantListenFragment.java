/*
 * Inflates the layout, then on a later main-thread turn attaches a fragment-backed adapter and the
 * tab strip to the pager. The adapter's setPrimaryItem only records the current page. Both the
 * adapter's finishUpdate and this fragment's own setUserVisibleHint funnel into updateVisiblePage,
 * which is the single place that changes child hints. Tab changes are also forwarded to the host,
 * which must be a MainFragmentActivity.
 */
package com.evnovik.hbdt.activity.dongting;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.dongting.adapter.PleasantListenAdapter;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 动听: the listen section of the main screen, its two pages (直播互动 channels, 精品 boutique) under
 * a tab strip. A page is told it is visible only while it shows and the section shows too.
 */
public class PleasantListenFragment extends Fragment {

	private ViewPager vp_listen;
	private TabPageIndicator tp_listen;
	/** The page the pager shows, and the page last told it is visible. */
	private Fragment current, shown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pleasant_listen, container, false);
		vp_listen = (ViewPager) view.findViewById(R.id.vp_listen);
		tp_listen = (TabPageIndicator) view.findViewById(R.id.tp_listen);
		// The pages go into the activity's fragment manager, which is running this fragment's
		// own transaction now, so the pager gets its adapter once that is done.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// The posted task can run after the fragment has been detached. getActivity() is
				// null then, and the pager is left without an adapter.
				if (getActivity() != null) {
					setUpPager();
				}
			}
		});
		return view;
	}

	private void setUpPager() {
		vp_listen.setAdapter(new PleasantListenAdapter(getFragmentManager()) {
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				// super is not called, so the base adapter changes no child hints itself and
				// leaves that work to updateVisiblePage.
				current = (Fragment) object;
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				updateVisiblePage();
			}
		});
		tp_listen.setViewPager(vp_listen);
		tp_listen.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((MainFragmentActivity) getActivity()).showDongtingPage(position);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before the pager exists; current is null then, so no child hint changes.
		updateVisiblePage();
	}

	/** Tells the page that shows that it is visible, and the one that showed before that it is not. */
	private void updateVisiblePage() {
		// Example: if the section hides while page 1 shows, target is null, page 1 gets false and
		// shown becomes null. When the section shows again, page 1 gets true.
		Fragment target = getUserVisibleHint() && current != null && current.isAdded() ? current : null;
		// Repeated calls with no change are skipped, so each page gets one hint change per
		// transition rather than one per finishUpdate.
		if (target == shown) {
			return;
		}
		if (shown != null) {
			shown.setUserVisibleHint(false);
		}
		shown = target;
		if (target != null) {
			target.setUserVisibleHint(true);
		}
	}
}
