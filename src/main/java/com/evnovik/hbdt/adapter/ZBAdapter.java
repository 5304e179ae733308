/*
 * Binds each ZBBean to a row showing its title, image, share and view counts, and a publish time
 * relative to now. The image goes through Universal Image Loader. datejs turns a "yyyy-MM-dd
 * HH:mm:ss" timestamp into relative text. Times under a day old become seconds, minutes or hours
 * ago; older ones become month-day.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZBAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<ZBBean> list;
	private ImageLoader imgeLoader;
	
	public ZBAdapter(Context context,List<ZBBean> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imgeLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		int count = 0;
		// A null list gives zero rows instead of throwing, so the adapter can be created before
		// the data arrives.
		if(list != null){
			count = list.size();
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		if(convertView ==null){
			holder =new ViewHolder();
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it to the parent.
			convertView=inflater.inflate(R.layout.zb_item_xml, parent,false);
		    holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.share_num=(TextView) convertView.findViewById(R.id.share_num);//分享数
			holder.scan_num=(TextView) convertView.findViewById(R.id.scan_num);//浏览数
			holder.newstime = (TextView) convertView.findViewById(R.id.newstime);
			convertView.setTag(holder);
					
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(list.get(position).title);
		// The display options are rebuilt on each bind, with the default drawable shown until the
		// image loads.
		imgeLoader.displayImage(list.get(position).image, holder.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
		holder.share_num.setText(list.get(position).share_num);
		holder.scan_num.setText(list.get(position).show_num);
		holder.newstime.setText(datejs(list.get(position).create_time));
		return convertView;
	}
	
	/**
	 * Returns an empty string when the input cannot be parsed, because the exception is caught
	 * before time is assigned.
	 */
	public String datejs(String newstime){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = "";
		try {
			Date newst = df.parse(newstime);
			Date date = new Date();
			String today = df.format(date);
			String t1 = today.substring(5,7) + "-" + today.substring(8,10);
			// 超过一天时显示"月-日"
			time = newstime.substring(5,7) + "-" + newstime.substring(8,10);
			long diff = date.getTime() - newst.getTime();
			long hours = diff / (1000 * 60 * 60);
			// Both ages under one second and future timestamps give the just-published text.
			if (diff/1000 <= 0) {
				time ="刚刚发布";
			} else if (diff/1000 < 60) {
				time ="1分钟前";
			} else if (hours < 1) {
				// Only reached for ages of at least 60 seconds and under one hour: 150000 ms gives
				// 2 minutes ago.
				long minutes = diff / (1000 * 60);
				time = minutes + "分钟前";
			} else if (hours>=1 && hours<24) {
				// For example, 90 minutes gives hours = 1, shown as 1 hour ago.
				time = hours + "小时前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * Caches the row's views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		public ImageView iv_image;
		public TextView tv_title;
		public TextView share_num;
		public TextView scan_num;
		public TextView newstime;
		
	}

}
