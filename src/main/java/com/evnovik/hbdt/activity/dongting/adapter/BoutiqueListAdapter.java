/*
 * Pager adapter in which position 0 builds a new ProgramFragment and every other position builds a
 * new CompereFragment. The page count and titles come from ConstantValue.BOUTIQUELISTCLASS, with
 * the titles upper-cased.
 */
package com.evnovik.hbdt.activity.dongting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.activity.dongting.CompereFragment;
import com.evnovik.hbdt.activity.dongting.ProgramFragment;

public class BoutiqueListAdapter extends FragmentPagerAdapter {

	public BoutiqueListAdapter(FragmentManager fm) {
		super(fm);
	}
	
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = new ProgramFragment();
		} else {
			fragment = new CompereFragment();
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range, e.g. with length 2 position 3 maps to 1; getCount
		// already limits positions to the array length.
		return ConstantValue.BOUTIQUELISTCLASS[position
				% ConstantValue.BOUTIQUELISTCLASS.length].toUpperCase();	}
		
	@Override
	public int getCount() {
		return ConstantValue.BOUTIQUELISTCLASS.length;
	}
}
