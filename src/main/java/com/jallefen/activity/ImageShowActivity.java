/*
 * Shows a swipeable gallery of image URLs passed in the "list" extra, starting at the 1-based
 * "position" extra, with a page counter and a save button. The pager listener keeps mPosition on
 * the visible page. The save button builds a file name from the URL's hash and skips saving if
 * that file exists. Otherwise it downloads and stores the image on a new thread, which posts 1
 * (success) or 2 (failure) to mHandler for a toast on the main thread. A tap reported through
 * ClickListener closes the screen with a zoom transition.
 */
package com.jallefen.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.jallefen.adapter.ImagePagerAdapter;
import com.jallefen.listener.ClickListener;
import com.jallefen.view.ImageShowViewPager;

import java.util.ArrayList;

/**
 * 图片展示
 */
@SuppressLint("HandlerLeak")
public class ImageShowActivity extends BaseActivity implements ClickListener{
	
	private ImageShowViewPager image_pager;
	private ArrayList<String> imgsUrl;
	private ImagePagerAdapter mAdapter;
	private TextView page_number,download;
	/**
	 * Zero-based index of the visible page, shared by the page listener, the save button and
	 * saveFileRunnable.
	 */
	private int mPosition;
	/**
	 * 使用Handerl处理UI界面上的数据更新
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ImageShowActivity.this, "保存成功", Toast.LENGTH_SHORT)
				.show();
				break;
			case 2:
				Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT)
				.show();
				break;
			}
		}
	};
	/**
	 * 这里处理图片保存
	 */
	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on a background thread and reads mPosition when it runs, so it saves
				// whichever page is current at that moment.
				Bitmap bitmap =BitmapUtils.returnBitMap(imgsUrl.get(mPosition).trim());
				// Same naming rule as the existence check in onClick, so the check and the save
				// agree; for example "a".hashCode() is 97, giving the name "97".
				String filename = imgsUrl.get(mPosition).hashCode()+"";
				BitmapUtils.saveImageToGallery(getApplicationContext(), bitmap, filename);
				Message message=mHandler.obtainMessage();
				message.what=1;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				Message message=mHandler.obtainMessage();
				message.what=2;
				mHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_imageshow);
		imgsUrl=getIntent().getStringArrayListExtra("list");
		// The extra is a 1-based string, so "3" gives index 2; Integer.valueOf throws if the extra
		// is missing or not numeric.
		mPosition=Integer.valueOf(getIntent().getStringExtra("position"))-1;
		initView();
		initData();
		initViewPager();
		image_pager.setCurrentItem(mPosition);
	}

	private void initData() {
		// Initial counter text; onPageSelected rewrites it whenever the pager moves to another
		// page.
		page_number.setText("1/"+imgsUrl.size());
	}


	private void initView() {
		image_pager=(ImageShowViewPager)findViewById(R.id.image_pager);
		page_number=(TextView)findViewById(R.id.page_number);
		download=(TextView)findViewById(R.id.download);
		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mPosition = arg0;
				// Shown 1-based: index 0 of 5 URLs reads "1/5".
				page_number.setText((arg0+1)+"/"+imgsUrl.size());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(ImageShowActivity.this, "保存", Toast.LENGTH_SHORT).show();
				String filename = imgsUrl.get(mPosition).hashCode()+"";
				boolean is=BitmapUtils.isPicExist(filename);
				if(is){
					Toast.makeText(ImageShowActivity.this, "已经保存", Toast.LENGTH_SHORT).show();
				}else {
					// Download and file I/O run off the main thread; the result comes back through
					// mHandler.
					new Thread(saveFileRunnable).start();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initViewPager() {
		// With no URLs, no adapter is attached and the pager stays empty.
		if (imgsUrl == null || imgsUrl.size() == 0) {
			return;
		} 
		mAdapter = new ImagePagerAdapter(ImageShowActivity.this, imgsUrl, ImageShowActivity.this);
		image_pager.setAdapter(mAdapter);
	}

	@Override
	public void onclick() {
		finish();
		// Applies the zoom animations to the closing transition started by finish().
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
}
