/*
 * A pager adapter that builds one TouchImageView per url when the pager asks for a page, loads the
 * image through Universal Image Loader, and removes the view when the page is dropped. The view
 * itself is the page's key, so isViewFromObject compares by identity. setPrimaryItem tells the
 * owning ImageShowViewPager which image is current, so this adapter must be hosted by that pager
 * class.
 */
package com.jallefen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jallefen.listener.ClickListener;
import com.jallefen.view.ImageShowViewPager;
import com.jallefen.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One zoomable page per image url; a tap on a page is handed to the listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imgsUrl;
	private ClickListener listener;

	public ImagePagerAdapter(Context context, ArrayList<String> imgsUrl, ClickListener listener) {
		this.context = context;
		this.imgsUrl = imgsUrl;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// imgsUrl must not be null. The list is kept by reference, so the pager needs
		// notifyDataSetChanged after it changes.
		return imgsUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = new TouchImageView(context);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only on confirmed single taps, which TouchImageView passes to performClick.
				// listener must not be null.
				listener.onclick();
			}
		});
		// The url is trimmed, so surrounding whitespace never becomes part of the address.
		ImageLoader.getInstance().displayImage(imgsUrl.get(position).trim(), view);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Records the page now shown. The cast on the next line requires the container to be an
		// ImageShowViewPager.
		super.setPrimaryItem(container, position, object);
		((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
	}
}
