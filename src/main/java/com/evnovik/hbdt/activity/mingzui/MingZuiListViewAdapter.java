/*
 * Fills a list of ColumnListInfo rows with an image, a title split into a bracketed label and its
 * text, a creation time rewritten in Chinese year/month/day form, and three count strings. ASCII
 * brackets in a title are first turned into fullwidth ones, so both styles split the same way.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ColumnListInfo;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MingZuiListViewAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	private ImageLoader imgeLoader;

	private List<ColumnListInfo> list = new ArrayList<ColumnListInfo>();
	DateUtils utils = new DateUtils();
	public MingZuiListViewAdapter(
			Context context, List<ColumnListInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		imgeLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Unlike the grid adapter, this has no null check, so the list must not be null; each call
	 * also logs the size at verbose level.
	 */
	@Override
	public int getCount() {
		Log.v("list", list.size()+"");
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

		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.mingzuixiangqing_column_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.mz_colItem_name);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.mz_colItem_info);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.mz_colItem_time);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.mz_colItem_img);
			viewHolder.zan_num=(TextView) convertView.findViewById(R.id.zan_num);
			viewHolder.bofangcishu=(TextView) convertView.findViewById(R.id.bofangcishu);
			viewHolder.fenxiang_num=(TextView) convertView.findViewById(R.id.fenxiang_num);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imgeLoader.displayImage(list.get(position).getImg(),
				viewHolder.image, ImageLoaderUtil.getDisplayImageOptions());
		String s=list.get(position).getTitle();
		// Each replace swaps every occurrence, so "[a]b" becomes "【a】b" before the bracket
		// positions are searched.
		if(s.indexOf("[")>=0){
			s= s.replace("[", "【");
		}
		if(s.indexOf("]")>=0){
			s= s.replace("]", "】");
		}
		int i1=s.indexOf("【");
		int i2=s.indexOf("】");
		// After the swap, a 【 must still come before a 】 to be split; otherwise the whole title goes
		// to text2. Example: "[专栏]标题" gives text1 "专栏" and text2 "标题", without the brackets.
		if(i1>=0&&i2>i1){
			String strend=s.substring(i1+1, i2);
			
			// The body is the text after the last 】, so with several brackets the label still
			// comes from the first pair while the body comes from the end.
			String home=s.substring(s.lastIndexOf('】'));
			String h=home.substring(1, home.length());
			
			if(!strend.equals("")&&!h.equals("")){
				viewHolder.text1.setText(strend);
				viewHolder.text2.setText(h);
			}
		} else {
			viewHolder.text1.setText("");
			viewHolder.text2.setText(s);
		}
		
		
		// getTime converts the raw create time; only a result of at least ten characters is
		// reformatted, and anything shorter is shown as it is.
		String time=DateUtils.getTime(list.get(position).getCreate_time());
		
		if(time!=null){
			if(time.length()>=10){
				// The fixed offsets expect the year at 0–3, the month at 5–6 and the day at 8–9,
				// with one separator between them; non-digits there throw NumberFormatException,
				// and parseInt drops leading zeros, so month "03" and day "09" print as 3月9日.
				int year = Integer.parseInt(time.substring(0, 4));
				int month = Integer.parseInt(time.substring(5, 7));
				int day = Integer.parseInt(time.substring(8, 10));
				time = year+"年"+month+"月"+day+"日";
			}
		}
		viewHolder.text3.setText(time);

		// The counts are rewritten on every bind, so a recycled row never keeps another item's
		// values.
		viewHolder.zan_num.setText(list.get(position).getZan_num());
		viewHolder.bofangcishu.setText(list.get(position).getPlay_num());

		viewHolder.fenxiang_num.setText(list.get(position).getShare_num());
		return convertView;
	}

	/**
	 * Holds the child views of one row, found once at inflation and reused while the row view is
	 * recycled.
	 */
	public final class ViewHolder{
		public ImageView image;
		public TextView text1;
		public TextView text2;
        public TextView text3;
        public TextView zan_num;
        public TextView bofangcishu;
        public TextView fenxiang_num;
	}
}
