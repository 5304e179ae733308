package com.evnovik.hbdt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.mywidget.TouchViewPager;
import com.evnovik.hbdt.service.MediaPlayerService;

/**
 * 主界面: the seven sections as pages, in the order ChageDefaultActivity numbers them (1 news, 2 news
 * live, 3 help, 4 talk shows, 5 listen, 6 services, 7 traffic), with the tab bar under them.
 */
public class MainFragmentActivity extends BaseActivity {

	/** The running main screen, for the player and the sleep timer that close the app. */
	public static MainFragmentActivity mainsingle;
	/** Screen height in pixels. */
	public static int photoH;

	private static final int[] TABS = { R.id.rb_01, R.id.rb_02, R.id.rb_03,
			R.id.rb_04, R.id.rb_05, R.id.rb_06, R.id.rb_07 };
	private TouchViewPager vp_main;
	private RadioGroup rg;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		mainsingle = this;
		photoH = getResources().getDisplayMetrics().heightPixels;
		tv_title = (TextView) findViewById(R.id.tv_title);
		rg = (RadioGroup) findViewById(R.id.rg);
		vp_main = (TouchViewPager) findViewById(R.id.vp_main);
		vp_main.setOffscreenPageLimit(TABS.length);
		vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return sectionFragment(position);
			}

			@Override
			public int getCount() {
				return TABS.length;
			}
		});
		vp_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(TABS[position])).setChecked(true);
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i] == checkedId) {
						tv_title.setText(((RadioButton) findViewById(checkedId)).getText());
						vp_main.setCurrentItem(i, false);
					}
				}
			}
		});
		// The default section (1..7) the user chose; a push names its page (0..6) instead.
		SharedPreferences sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		int page = sp.getInt("default", 1) - 1;
		page = getIntent().getIntExtra("push_page", page);
		if (page < 0 || page >= TABS.length) {
			page = 0;
		}
		((RadioButton) findViewById(TABS[page])).setChecked(true);
	}

	/** The page of a section; a section whose screen is not part of the app yet stays empty. */
	private Fragment sectionFragment(int position) {
		switch (position) {
		default:
			return new Fragment();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainsingle == this) {
			mainsingle = null;
		}
	}

	/** Pauses the player service's playback, or resumes it when it is paused. */
	public void playControl() {
		if (MediaPlayerService.mediaPlayer == null) {
			return;
		}
		if (MediaPlayerService.isPlaying) {
			MediaPlayerService.mediaPlayer.pause();
			MediaPlayerService.isPlaying = false;
			MediaPlayerService.isPause = true;
		} else if (MediaPlayerService.isPause) {
			MediaPlayerService.mediaPlayer.start();
			MediaPlayerService.isPlaying = true;
			MediaPlayerService.isPause = false;
		}
	}

	@Override
	public int getId() {
		return 0;
	}
}
