/*
 * Fills a grid of Jiemu items: each cell shows the item's image, a title split around its first
 * 【…】 pair, and four count strings. Cells are recycled through a ViewHolder stored as the view's
 * tag, so child views are looked up only once per inflated cell, and getView must overwrite every
 * field it sets on each call.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MingZuiGridViewAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	private ImageLoader imgeLoader;

	/**
	 * The constructor replaces this with the caller's list, so the adapter shares that list, and
	 * later changes to it show once notifyDataSetChanged is called.
	 */
	private List<Jiemu> list = new ArrayList<Jiemu>();
	public MingZuiGridViewAdapter(
			Context context, List<Jiemu> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		imgeLoader = ImageLoader.getInstance();
	}
	
	/**
	 * A null or empty list counts as zero cells, so the grid draws nothing instead of failing.
	 */
	@Override
	public int getCount() {
		if(list!=null && list.size()>0){
			return list.size();
		}else
		return 0;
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
		// Only a freshly inflated cell builds a holder; a recycled view already carries one in its
		// tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.mingzui_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.mz_grid_text);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.mz_grid_img);
			viewHolder.zan_num=(TextView) convertView.findViewById(R.id.zan_num);
			viewHolder.cai_num=(TextView) convertView.findViewById(R.id.cai_num);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.mz_grid_text1);
			viewHolder.fenxiang_num = (TextView) convertView.findViewById(R.id.fenxiang_num);
			viewHolder.bofangcishu = (TextView) convertView.findViewById(R.id.bofangcishu);
			viewHolder.yinpintime = (TextView) convertView.findViewById(R.id.yinpintime);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The image is requested on every bind so a reused ImageView is pointed at this item's
		// image; the display options come from ImageLoaderUtil with a drawable resource passed in.
		imgeLoader.displayImage(list.get(position).getImg(),
				viewHolder.image, ImageLoaderUtil.getDisplayImageOptions(
						R.drawable.baoliao_blue_selector));
		// The title is split only when it contains 【 before 】; otherwise both parts stay empty.
		// Example: "【早间】新闻" gives strend "早间" and h "新闻".
		String s=list.get(position).getTitle();
		int i1=s.indexOf("【");
		int i2=s.indexOf("】");
		String strend="";
		String h="";
		if(i1>=0&&i2>i1){
			strend=s.substring(i1+1, i2);
			
			// The trailing text starts after the last 】, not the first: "【a】b】c" gives strend "a"
			// and h "c".
			String home=s.substring(s.lastIndexOf('】'));
			h=home.substring(1, home.length());
		}
		
		
		// Both text views are split only when the bracket content and the trailing text are
		// non-empty; otherwise the whole title shows, as a reused row must not keep the last one.
		if(!strend.equals("")&&!h.equals("")){
			viewHolder.text.setText("【"+strend+"】");
			viewHolder.text1.setText(h);
		} else {
			viewHolder.text.setText("");
			viewHolder.text1.setText(s);
		}
	

		// All four counters are set on every bind, so a recycled cell never shows another item's
		// numbers.
		viewHolder.zan_num.setText(list.get(position).getZan_num());
		viewHolder.cai_num.setText(list.get(position).getCai_num());
		viewHolder.fenxiang_num.setText(list.get(position).getShare_num());
		viewHolder.bofangcishu.setText(list.get(position).getPlay_num());
		
		return convertView;
	}

	/**
	 * Holds the child views of one cell so that getView need not search the layout on each bind.
	 */
	public final class ViewHolder{
		public ImageView image;
		public TextView text1;
		public TextView text;
        public TextView zan_num;
        public TextView cai_num;
        public TextView yinpintime;
        public TextView fenxiang_num;
        public TextView bofangcishu;

	}
}
