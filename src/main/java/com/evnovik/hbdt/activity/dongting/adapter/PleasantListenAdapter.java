/*
 * Supplies the listening pager's pages: position 0 builds an InteractFragment and every other
 * position a BoutiqueFragment, with a new instance on each call. ConstantValue.LISTENCLASS sets
 * both the page count, through its length, and the page titles, through its upper-cased entries.
 */
package com.evnovik.hbdt.activity.dongting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.activity.dongting.BoutiqueFragment;
import com.evnovik.hbdt.activity.dongting.InteractFragment;

public class PleasantListenAdapter extends FragmentPagerAdapter {

	public PleasantListenAdapter(FragmentManager fm) {
		super(fm);
	}

    @Override
    public Fragment getItem(int position) {
    	
    	Fragment fragment;
    	
        if (position==0) {
        	fragment = new InteractFragment();
        }else {
        	fragment = new BoutiqueFragment();
		}
		
        return  fragment;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	
    	
        return ConstantValue.LISTENCLASS[position % ConstantValue.LISTENCLASS.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return ConstantValue.LISTENCLASS.length;
    }
}
