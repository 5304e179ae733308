/*
 * Shows three full-screen guide images in a pager and reveals the start button only on the last
 * one. Tapping it clears the first-run flag, opens the main screen in a new task with this
 * screen's extras if there are any, and finishes the guide.
 */
package com.evnovik.hbdt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.ActivityTools;

/**
 * 导航页: the first-run guide that the welcome screen opens while "mt"/"isfirst" is true. Its last page
 * hands on to the main screen, with the welcome screen's extras, and clears the flag so that the next
 * start goes straight to the main screen.
 */
public class NavigationActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_start = (Button) findViewById(R.id.btn_start);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(NavigationActivity.this);
				// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(PAGES[position]);
				// The view itself serves as the page key: isViewFromObject matches it and
				// destroyItem removes it.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// E.g. with three images the button shows on position 2 only; swiping back hides
				// it again.
				btn_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is off on disk before the main screen
				// starts.
				getSharedPreferences("mt", Context.MODE_PRIVATE).edit()
						.putBoolean("isfirst", false).commit();
				Bundle bundle = getIntent().getExtras();
				// The extras, such as the welcome screen's ad, go on to the main screen only when
				// there are any, so its openAd can act on them.
				if (bundle != null) {
					ActivityTools.goNextActivityInNewTask(NavigationActivity.this,
							MainFragmentActivity.class, bundle);
				} else {
					ActivityTools.goNextActivityInNewTask(NavigationActivity.this,
							MainFragmentActivity.class);
				}
				// Finished so the guide leaves the back stack once the main screen is open.
				finish();
			}
		});
	}

	@Override
	public int getId() {
		return 0;
	}
}
