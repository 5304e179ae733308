/*
 * Backs a horizontal strip of text cells built from a map of RQItem entries keyed by string. The
 * constructor turns each map entry into a small map holding the key as "title" and the RQItem as
 * "content". getView draws each cell as a RelativeLayout with one centred label showing characters
 * 5 to 9 of that title, coloured white for the position held in the IntegerObject and grey
 * otherwise. When isLiving is true the adapter reports one extra trailing cell whose label comes
 * from the string passed to setTime.
 */
package com.evnovik.hbdt.activity.bangmang.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.bean.IntegerObject;
import com.evnovik.hbdt.bean.RQItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter {

	/**
	 * Cell order follows the keySet iteration order of the map given to the constructor.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * getView compares each position against getPosition() here, so after setInteger the strip
	 * must be redrawn for the highlight to move.
	 */
	private com.evnovik.hbdt.activity.bangmang.bean.IntegerObject integer;
	
	private FragmentActivity activity;
	
	private boolean isLiving;
    
    private String time;

	/**
	 * One params object is shared by every cell; getView adds the same CENTER_IN_PARENT rule to it
	 * on each call.
	 */
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	public GalleryAdapter(FragmentActivity activity, Map<String, RQItem> map_rq,
			com.evnovik.hbdt.activity.bangmang.bean.IntegerObject integer,boolean isLiving) {
		for (String item : map_rq.keySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", item);
			map.put("content", map_rq.get(item));
			this.list.add(map);
		}
		this.activity = activity;
		this.integer = integer;
		this.isLiving = isLiving;
	}
	
	public boolean isLiving() {
		return isLiving;
	}

	public void setLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}
	
	/**
	 * Wraps the single RQItem at position in a new one-element list; the trailing live cell has no
	 * RQItem, so position must be below the entry count.
	 */
	public List<RQItem> getList(int position) {
		RQItem rq = (RQItem) list.get(position).get("content");
		List<RQItem> items = new ArrayList<RQItem>();
		items.add(rq);
		return items;
	}
	
	public void setInteger(IntegerObject integer){
		this.integer = integer;
	}
	public IntegerObject getIntegerObject(){
		return integer;
	}

	@Override
	public int getCount() {
		// With 3 entries and isLiving true this reports 4 cells, and index 3 is the time cell.
		return isLiving ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// For the trailing live cell the item is the Integer list.size(), not an entry map.
		return isLiving ? (position == list.size() ? list.size() : list
				.get(position)) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return isLiving ? (position == list.size() ? list.size() : position) : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout mRelativeLayout;
		if (null != convertView) {
			mRelativeLayout = (RelativeLayout) convertView;
			mRelativeLayout.removeAllViews();
		} else {
			mRelativeLayout = new RelativeLayout(activity);

		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		// A new TextView is added on every call; a recycled convertView is emptied first, so a
		// reused cell holds only this label.
		TextView tv = new TextView(activity);
		tv.setTextSize(17f);
		if (position == integer.getPosition()) {
			tv.setTextColor(Color.WHITE);
		} else {
			tv.setTextColor(activity.getResources().getColor(
					R.color.tab_bg_grey));
		}
		if (isLiving) {
			String str = "";
			if (position < list.size()) {
				str = "" + list.get(position).get("title");
			} else {
				// Needs setTime to have been called first, or time is null here. A time of fewer
				// than 10 characters leaves str empty, and substring(5, 10) then throws.
				if (time.length() >= 10) {
					str = time.substring(0, 10);
				}
			}
			// Characters 5 to 9 are shown; a title such as "ABCDEFGHIJ" gives "FGHIJ".
			tv.setText(str.substring(5, 10));
		} else {
			tv.setText(("" + list.get(position).get("title")).substring(5, 10));
		}
		
		// The label and the cell get separate tags, for example 102 and 2 at position 2.
		tv.setTag(100 + position);
		mRelativeLayout.addView(tv, params);
		mRelativeLayout.setTag(position);
		mRelativeLayout.setPadding(0, 0, 0, 10);
		mRelativeLayout.setBackgroundResource(R.drawable.transparent);

		return mRelativeLayout;
	}
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


}
