/*
 * Shows a swipeable tab strip with one KXFragment page per ConstantValue.MINGZSTRS entry; the same
 * string serves as both the page title and the fragment argument. The back key is forwarded to the
 * hosting activity.
 */
package com.evnovik.hbdt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.jisheng.KXFragment;
import com.viewpagerindicator.TabPageIndicator;

public class MingZuiListActivity extends BaseActivity {
	
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private TabPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minazui_hl);
		
		
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.text_vp_mingzui_hl);
		pager.setAdapter(adapter);
		
		// Keeps up to four pages on each side of the current one alive, so swiping between nearby
		// tabs does not rebuild their fragments.
		pager.setOffscreenPageLimit(4);
		
		indicator = (TabPageIndicator)findViewById(R.id.title_tp_mingzui_hl);
		indicator.setViewPager(pager);
		
	}
	
	
	
	@Override
	public int getId() {
		return 0;
	}



	class GoogleMusicAdapter extends FragmentPagerAdapter{

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// position runs from 0 to getCount() - 1, so it always indexes MINGZSTRS.
			return KXFragment.newInstance(ConstantValue.MINGZSTRS[position]);
		}

		@Override
        public CharSequence getPageTitle(int position) {
            return ConstantValue.MINGZSTRS[position];
        }

		@Override
		public int getCount() {
			
			return ConstantValue.MINGZSTRS.length;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by the parent, which is null unless this activity runs embedded in an
		// activity group.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return getParent().onKeyDown(keyCode, event);
		}else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
