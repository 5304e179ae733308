/*
 * Shows a detail screen with a tab strip over a ViewPager of two kinds of fragment, titled from
 * ConstantValue.MZXQ. Leaving by the title-bar button or the back key stores "program" in the
 * "hbdt" preferences as the opposite of the stored "isclick" flag, then finishes with a slide-out
 * animation. onResume and onPause bracket each visit as an analytics page and session.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 名嘴详情
 */
public class MingZuiInfoActivity extends BaseActivity{
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private ImageButton ib_back;
	private TextView tv_title;// 标题
	private SharedPreferences sp; // 判断是否被点击过
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏TitleBar
		setContentView(R.layout.mingzuixiangqing);

		tv_title = (TextView) findViewById(R.id.tv_titlebar);
		tv_title.setText("名嘴详情");

		sp = this.getSharedPreferences("hbdt", Context.MODE_PRIVATE);

		ib_back = (ImageButton) findViewById(R.id.ib_finish);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An unset "isclick" reads as false, which makes "program" true; commit writes
				// synchronously, before the activity finishes.
				if(sp.getBoolean("isclick", false)){
					sp.edit().putBoolean("program",false).commit();
				}else{
					sp.edit().putBoolean("program",true).commit();
				}
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});

		adapter = new MZXQAdapter(getSupportFragmentManager());

		pager = (ViewPager)findViewById(R.id.text_mzxq);
		pager.setAdapter(adapter);

		// The indicator is bound only after the pager has its adapter, because it reads the page
		// count and titles from that adapter.
		indicator = (TabPageIndicator)findViewById(R.id.title_mzxq);
		indicator.setViewPager(pager);

	}

	@Override
	public int getId(){
		// A fixed identifier that this screen reports through BaseActivity's getId.
		return 22;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("名嘴详情页面");
		MobclickAgent.onResume(this);
		// The pager is refreshed each time the screen comes back to the front, so it re-reads the
		// page count.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名嘴详情页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same exit path as the back button: it writes "program", finishes and
		// animates.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(sp.getBoolean("isclick", false)){
				sp.edit().putBoolean("program",false).commit();
			}else{
				sp.edit().putBoolean("program",true).commit();
			}
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		// The key event still goes to the superclass, the back key included, after finish() has
		// been called.
		return super.onKeyDown(keyCode, event);
	}

	class MZXQAdapter extends FragmentPagerAdapter {
		public MZXQAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position 0 builds MZXQFragment_01 and every other position builds MZXQFragment_02;
			// FragmentPagerAdapter calls this only when the manager does not already hold the
			// fragment for that position.
			if(position == 0){
				fragment = new MZXQFragment_01();
			}
			else{
				fragment = new MZXQFragment_02();
			}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside MZXQ, although getCount already limits positions
			// to its length.
			return ConstantValue.MZXQ[position % ConstantValue.MZXQ.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return ConstantValue.MZXQ.length;
		}
	}
}
