/*
 * Backs the system-message list. setList only appends, so a reload must call clear first, and
 * getView binds each row's message and its create time as formatted by DateUtils.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.SysMsgInfo;
import com.evnovik.hbdt.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息: one row per message, its text and its time.
 */
public class MsgSysAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Rows are typed Object, but getView casts each one to SysMsgInfo, so any other type fails
	 * with ClassCastException when drawn.
	 */
	private final List<Object> list = new ArrayList<Object>();

	public MsgSysAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Adds the rows; refresh redraws the list at once. */
	public void setList(List<Object> rows, boolean refresh) {
		// A null batch adds nothing, but refresh still applies.
		if (rows != null) {
			list.addAll(rows);
		}
		// With refresh false, added rows stay undrawn until a later notifyDataSetChanged from
		// clear or setList.
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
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
		ViewHolder holder;
		// The holder kept as the tag spares findViewById when a row is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_message, parent, false);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SysMsgInfo info = (SysMsgInfo) list.get(position);
		holder.tv_content.setText(info.getMessage());
		holder.tv_time.setText(DateUtils.getTime(info.getCreate_time()));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_content, tv_time;
	}
}
