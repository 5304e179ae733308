/*
 * Builds tab fragments only when the pager asks for them. addTab appends a class and its arguments
 * at matching indexes and refreshes the count, and getItem turns the pair at a position into a
 * fragment.
 */
package com.evnovik.hbdt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The live room's tabs: each page a fragment of the given class with its arguments. */
public class LiveViewPagerAdapter extends FragmentPagerAdapter {

	private final FragmentActivity activity;
	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<Bundle> args = new ArrayList<Bundle>();

	public LiveViewPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	public void addTab(Class<?> cls, Bundle bundle) {
		classes.add(cls);
		args.add(bundle);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment.instantiate creates the class by name, so it needs a public no-argument
		// constructor; the Bundle becomes its arguments.
		return Fragment.instantiate(activity, classes.get(position).getName(), args.get(position));
	}

	@Override
	public int getCount() {
		return classes.size();
	}
}
