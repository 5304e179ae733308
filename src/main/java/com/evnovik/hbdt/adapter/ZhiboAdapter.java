/*
 * Binds ZBBean entries to item_zhibo_listview rows. Each row gets a state icon chosen from
 * time_state and b_type, a cover image loaded through ImageLoader, a title, a show count and a
 * start or creation time. Each getView call inflates a fresh row. datejs turns epoch seconds into
 * an "MM-dd HH:mm" label, replaced by today's prefix and the time when the month and day match the
 * current date.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.db.News;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZhiboAdapter extends BaseAdapter{
	SharedPreferences sp;

	private Context context;
	private List<ZBBean> list_zb;
	private LayoutInflater inflater;
	private ImageLoader imgeLoader;
	News news;
	public ZhiboAdapter(Context ctx, List<ZBBean> data){
		this.context=ctx;
		this.list_zb=data;
		imgeLoader=ImageLoader.getInstance();
		news=new News(context);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getItem(int position) {
		return list_zb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Three types are reported, but getItemViewType returns 0 for every position, so all rows
	 * share one recycling pool.
	 */
	@Override
	public int getViewTypeCount(){
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the list is empty or the position is out of range, convertView is returned
		// unchanged.
		if(list_zb != null && list_zb.size() > 0 && position < list_zb.size()) {	
			ZBViewHolder ct = null;
			ct = new ZBViewHolder();
			// Always inflates a new row and ignores convertView.
			convertView = inflater.inflate(R.layout.item_zhibo_listview, parent, false);
			ct.state=(ImageView)convertView.findViewById(R.id.imageView_state);
			ct.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			ct.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);
			ct.scan_num = (TextView)convertView.findViewById(R.id.scan_num);
			ct.newstime=(TextView)convertView.findViewById(R.id.newstime);
			convertView.setTag(ct);	
		
			// Integer.valueOf throws NumberFormatException on a non-numeric time_state; values
			// other than 0, 1 and 2 leave the layout's default icon.
			int time_state=Integer.valueOf(list_zb.get(position).time_state);
			
			switch(time_state){
			case 0:
				ct.state.setImageResource(R.drawable.not_start_zhibo_image);
				break;
			case 1:
				// A b_type of "0" picks the image variant and any other value picks the video
				// variant; isEmpty throws if b_type is null.
				if(!list_zb.get(position).b_type.isEmpty()&&list_zb.get(position).b_type.equals("0"))
				ct.state.setImageResource(R.drawable.live_zhibo_image);
				else
				ct.state.setImageResource(R.drawable.live_zhibo_video);
				break;
			case 2:
				if(!list_zb.get(position).b_type.isEmpty()&&list_zb.get(position).b_type.equals("0"))
					ct.state.setImageResource(R.drawable.end_zhibo_image);
					else
					ct.state.setImageResource(R.drawable.end_zhibo_video);
				break;
			}
			
			//显示图片
			int b_type=Integer.valueOf(list_zb.get(position).b_type);
			switch(b_type){
			case 0:
				if(list_zb.get(position).b_cont!=null&&list_zb.get(position).b_cont.size()>0)
				if(!list_zb.get(position).b_cont.get(0).url.isEmpty()){
					imgeLoader.displayImage(list_zb.get(position).b_cont.get(0).url, ct.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
				}else{
					imgeLoader.displayImage(list_zb.get(position).b_image, ct.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
				}else
					imgeLoader.displayImage(list_zb.get(position).b_image, ct.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
				break;
			default:
				if(list_zb.get(position).b_cont!=null&&list_zb.get(position).b_cont.size()>0)
				if(!list_zb.get(position).b_cont.get(0).image.isEmpty()){
					imgeLoader.displayImage(list_zb.get(position).b_cont.get(0).image, ct.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
				}else{
					imgeLoader.displayImage(list_zb.get(position).b_image, ct.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
				}else
					imgeLoader.displayImage(list_zb.get(position).b_image, ct.iv_image, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
				break;
			}
			ct.tv_title.setText(list_zb.get(position).title);
			ct.scan_num.setText(list_zb.get(position).show_num);
			// Prefers start_time and falls back to create_time when start_time is null or empty.
			if(list_zb.get(position).start_time!=null&&!list_zb.get(position).start_time.isEmpty())
			ct.newstime.setText(datejs(list_zb.get(position).start_time));
			else
			ct.newstime.setText(datejs(list_zb.get(position).create_time));
		}	
		return convertView;
	}
	
	@Override
	public int getCount() {
		return list_zb.size();
	}
	
	class ZBViewHolder {
		public ImageView iv_image;
		public TextView tv_title;
		public ImageView state;
		public TextView scan_num;
		public TextView share_num;
		public TextView newstime;
		public TextView online;
	}
	
	/**
	 * 初始化adapter时候显示时间
	 */
	public String datejs(String newstime){
		Long news;
		String dateime="";
		  // Both formats use the same 16-character pattern, so the substring offsets below line
		  // up.
		  DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Input is epoch seconds; a null or non-numeric value is caught, so the method returns
			// "".
			news = Long.valueOf(newstime);
			Date newst=new Date(news*1000);
			// time is substring(5, 7) + "-" + substring(8, 16), which gives "MM-dd HH:mm" (11
			// characters), so time.substring(5, 11) is " HH:mm".
			String newst2=df1.format(newst);
			//提出月份时间
			String time=newst2.substring(5, 7)+"-"+newst2.substring(8,16);
			//当前时间
			Date date=new Date();
			String today=df2.format(date);
			// Only characters 5 to 10 ("MM-dd") are compared, so the year does not take part in
			// the today check.
			if(!today.isEmpty()&&!newst2.isEmpty()){
				if(today.substring(5,10).equals(newst2.substring(5,10)))
					dateime="今天"+time.substring(5, 11);
				else
					dateime=time;
			}else
				dateime=time;
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return dateime;
	}
	
	
}
