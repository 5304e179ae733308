/*
 * Builds a grid of image files found by walking the public camera and pictures folders, lets the
 * user tick up to a maximum, and on commit decodes each ticked file into an ItemImage appended to
 * the shared Bimp.tempSelectBitmap list before returning RESULT_OK. The photos list is filled once
 * in onCreate, before the grid and the empty notice are set up, so both read a complete list.
 * chosen holds the ticked paths in tap order, and the adapter's check boxes and the commit counter
 * both reflect it.
 */
package com.evnovik.hbdt.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.UserToast;
import com.melbetor.jwzt.xiangce.Bimp;
import com.melbetor.jwzt.xiangce.ItemImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's pictures (camera and picture folders) to choose from, up to "max_num"; the
 * chosen go into Bimp.tempSelectBitmap and the result is RESULT_OK.
 */
public class PhotoPickerActivity extends Activity {

	/**
	 * Absolute paths in display order: each folder's own files come newest first, and a
	 * subfolder's files come before those of the folder that holds it, because find recurses
	 * before it adds its own files.
	 */
	private final List<String> photos = new ArrayList<String>();
	/**
	 * Ticked paths, never more than maxNum entries; a path appears at most once because a tap on a
	 * ticked path removes it.
	 */
	private final List<String> chosen = new ArrayList<String>();
	private int maxNum;
	private TextView tv_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		// Defaults to 1 when the caller passes no limit, so a bare launch picks a single photo.
		maxNum = getIntent().getIntExtra("max_num", 1);
		// Both scans run on the main thread before any view is bound; DCIM entries come first in
		// the grid.
		find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		findViewById(R.id.img_picker_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commit appends to Bimp.tempSelectBitmap and never clears it, so earlier picks
				// kept there stay; with nothing ticked it still returns RESULT_OK and adds
				// nothing.
				for (String path : chosen) {
					ItemImage image = new ItemImage();
					image.setFilepath(path);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at a quarter of the width and height (1/16 of the pixels), so a
					// 4000x3000 photo becomes 1000x750; the grid thumbnails use the same factor.
					opts.inSampleSize = 4;
					image.setBitmap(BitmapFactory.decodeFile(path, opts));
					Bimp.tempSelectBitmap.add(image);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		// Set after the scans so the notice matches the final list; the folders are never
		// rescanned while the screen is open.
		findViewById(R.id.tv_no_photo).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.gv_photos);
		final PhotoAdapter adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() >= maxNum) {
					// At the limit a new tap only warns: with maxNum 3 and three ticked, a fourth
					// tap leaves chosen at 3 and the counter still reads 完成(3/3).
					UserToast.toSetToast(PhotoPickerActivity.this, "最多选择" + maxNum + "张");
				} else {
					chosen.add(path);
				}
				tv_commit.setText("完成(" + chosen.size() + "/" + maxNum + ")");
				// Redraws every cell so the check boxes match chosen, which getView reads
				// directly.
				adapter.notifyDataSetChanged();
			}
		});
		tv_commit.setText("完成(0/" + maxNum + ")");
	}

	/** Adds the picture files under dir, newest first. */
	private void find(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, and that folder then adds
		// nothing.
		if (files == null) {
			return;
		}
		List<File> found = new ArrayList<File>();
		for (File f : files) {
			// Lower-cased so upper-case extensions such as .JPG also match.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				find(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				found.add(f);
			}
		}
		// Descending by lastModified: comparing b before a reverses the natural order.
		found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		for (File f : found) {
			photos.add(f.getAbsolutePath());
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when one is given, but decodes the bitmap again on every
			// call; no decoded thumbnail is cached.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(photos.get(position), opts);
			((ImageView) view.findViewById(R.id.img_photo_item)).setImageBitmap(bitmap);
			((CheckBox) view.findViewById(R.id.cb_photo_item)).setChecked(chosen.contains(photos.get(position)));
			return view;
		}
	}
}
