/*
 * Shows a list of Tags as single text cells from bm_tag_item and highlights those contained in
 * addList. Highlighted cells get white text on a background chosen by i: 0 gives the often-use
 * colour, and any other value gives the recently-use colour. Other cells have no background and
 * black text. addList starts empty, and callers replace or edit it through the public field or its
 * setter. contains relies on Tags equality to match entries.
 */
package com.evnovik.hbdt.activity.bangmang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends BaseAdapter{
	private Activity activity;
	private List<Tags> list;
	public List<Tags> addList;
	public int i;
	public TagsAdapter(Activity addBMActivity, List<Tags> recent_list,int i) {
		this.activity = addBMActivity;
		this.list = recent_list;
		this.i = i;
		addList = new ArrayList<Tags>();
	}
	
	public List<Tags> getAddList() {
		return addList;
	}

	public void setAddList(List<Tags> addList) {
		this.addList = addList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(activity, R.layout.bm_tag_item, null);
			holder.type = (TextView)convertView.findViewById(R.id.type_textview);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Tags t = list.get(position);
		// Selection is checked against addList on every bind, so changing it takes effect when the
		// list is redrawn.
		if(addList.contains(t)){
			if(i==0){
				holder.type.setBackgroundColor(activity.getResources().getColor(R.color.addbm_oftenuse_choose));
			}else{
				holder.type.setBackgroundColor(activity.getResources().getColor(R.color.addbm_recentlyuse_choose));
			}
			holder.type.setTextColor(Color.WHITE);
		}else{
			// Clearing the background resource resets a recycled cell that was highlighted before.
			holder.type.setBackgroundResource(0);
			holder.type.setTextColor(Color.BLACK);
		}
		// Padding is set on every bind, because setBackgroundResource can replace a view's padding
		// with the new background's.
		holder.type.setPadding(4, 10, 4, 10);
		holder.type.setText(new StringBuilder(String.valueOf(list.get(position).getName())).toString());
		return convertView;
	}
	
	class Holder{
		TextView type;
	}
	
}
