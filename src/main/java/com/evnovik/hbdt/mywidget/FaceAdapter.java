/*
 * Feeds a grid one ImageView per ChatEmoji of a single page. It reuses a recycled view when that
 * view is an ImageView and draws nothing for cells whose id is 0.
 */
package com.evnovik.hbdt.mywidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the face panel's grid: shows each emoji's picture; empty cells stay blank.
 */
public class FaceAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChatEmoji> data;
	private final int cellSize;
	private final int padding;

	public FaceAdapter(Context context, List<ChatEmoji> list) {
		this.context = context;
		this.data = list;
		// The sizes are fixed in dp and turned into pixels once here; for example, at density 2.0
		// a cell is 88 px high with 12 px of padding.
		float density = context.getResources().getDisplayMetrics().density;
		cellSize = (int) (44 * density);
		padding = (int) (6 * density);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/** Returns the ChatEmoji of the cell. */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A null convertView also fails this test, so the first request for a cell always builds a
		// new view.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, cellSize));
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ChatEmoji emoji = data.get(position);
		if (emoji.getId() != 0) {
			imageView.setImageResource(emoji.getId());
		} else {
			// Clearing matters because a recycled view may still show the emoji of another cell.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
