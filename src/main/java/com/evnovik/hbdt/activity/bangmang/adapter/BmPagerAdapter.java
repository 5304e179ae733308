/*
 * Builds one full-size, centre-cropped ImageView per banner entry and loads the banner's image
 * into it through the shared image loader. A tap writes the banner's fields into the "hbdt"
 * preferences, commits them, and only then starts BMtextActivity with an empty Bundle, so that
 * screen gets nothing through extras. Each page view is also its own key object.
 */
package com.evnovik.hbdt.activity.bangmang.adapter;

import android.content.Context;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.bean.BmBannerList;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;

/**
 * The help section's banner: one page per banner post showing its image; a tap opens that post's
 * detail as a row of the list does (the post stored in the "hbdt" preferences).
 */
public class BmPagerAdapter extends PagerAdapter {
	private final Activity activity;
	/**
	 * Held by reference, not copied, and getCount reads its size on every call, so a change to
	 * this list must be followed by notifyDataSetChanged.
	 */
	private final List<BmBannerList> banners;

	public BmPagerAdapter(Activity activity, List<BmBannerList> banners) {
		this.activity = activity;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This is correct because instantiateItem returns the ImageView itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final BmBannerList banner = banners.get(position);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(banner.image, image,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = activity.getSharedPreferences("hbdt", Context.MODE_PRIVATE).edit();
				// Any type other than "activity", including a null type, stores false.
				edit.putBoolean("aixin", "activity".equals(banner.type));
				edit.putString("content_id", banner.id);
				edit.putString("content_user_id", banner.user_id);
				// An empty set replaces any tag set that an earlier post left under this key.
				edit.putStringSet("bm_xq_tags", new HashSet<String>());
				edit.putString("r_image", banner.r_image);
				edit.putString("c_image", banner.c_image);
				// commit writes synchronously, so the values are stored before the next screen
				// starts.
				edit.commit();
				ActivityTools.goNextActivity(activity, BMtextActivity.class, new Bundle());
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
