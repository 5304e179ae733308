/*
 * Pages through the pictures of a PicBean list from the fourth one on: page i shows image2.get(i +
 * 3), so 7 pictures give 4 pages and 3 or fewer give none. All page views are inflated once in the
 * constructor and reused; instantiateItem loads the picture and attaches its page, and destroyItem
 * detaches it. A tap on a page sends that page's index to the caller's handler.
 */
package com.evnovik.hbdt.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.jisheng.PicsActivity;
import com.evnovik.hbdt.bean.PicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicsViewPagerAdapter extends PagerAdapter {
	private static final String TAG = "PicsViewPagerAdapter";
	private List<PicBean> image2;
	private View view;
	private PicsActivity activity;
	private List<View> views;
	private ImageView imageView;
	private Handler handler;
	private ImageLoader imageLoader;
	private int size;

	public PicsViewPagerAdapter(PicsActivity activity, List<PicBean> image2,
			Handler handler) {
		super();
		this.activity = activity;
		this.image2 = image2;
		this.handler = handler;
		views = new ArrayList<View>();
		// Page count, e.g. 7 pictures give 4; zero or less means no pages.
		size = this.image2.size() - 3;
		// 跳过前三张图片，为其余图片创建页面
		if (image2 != null && size > 0) {
			for (int i = 0; i < size; i++) {
				// Each listener captures its own index; arg1 is the page index, three less than
				// the picture's index in image2.
				final int index = i;
				view = View.inflate(activity, R.layout.item_viewpager, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_pager);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = Message.obtain();
						msg.arg1 = index;
						PicsViewPagerAdapter.this.handler.sendMessage(msg);
					}
				});
				views.add(view);
			}
		}
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return image2 != null && size > 0 ? size : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager viewpager = (ViewPager) container;
		View view = views.get(position);
		viewpager.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The offset of 3 skips the first three pictures, and the image is loaded again each time
		// the page is attached.
		String url = image2.get(position + 3).picurl;
		imageLoader.displayImage(url, (ImageView) view.findViewById(R.id.iv_pager));
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity links a page to its
		// key.
		return view == object;
	}

}
