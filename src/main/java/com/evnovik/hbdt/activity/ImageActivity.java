/*
 * Shows the "url" extra's picture full screen through the shared ImageLoader, with img_default as
 * the placeholder, and finishes on a tap.
 */
package com.evnovik.hbdt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图: shows one picture of a comment or a post full screen, from the "url" extra; a tap closes it.
 */
public class ImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		ImageView iv = (ImageView) findViewById(R.id.iv_big_image);
		String url = getIntent().getStringExtra("url");
		// Relies on the loader that MyApplication.onCreate initialised.
		ImageLoader.getInstance().displayImage(url, iv,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
