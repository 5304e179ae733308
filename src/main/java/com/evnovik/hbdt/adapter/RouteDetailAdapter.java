/*
 * Shows the steps of one route from a map route search as list rows, each with the step's
 * instruction text and an icon. Walking, driving and transit results are checked in that order and
 * the first non-null one is used. Walking and driving read the first route line, and transit reads
 * the line at gj_position. getCount and getView index the same route line, so their row counts
 * agree. Row 0 gets the start icon, the last step gets the end icon, and other rows get an icon
 * for the travel mode.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evnovik.hbdt.R;

public class RouteDetailAdapter extends BaseAdapter{
	
	private LayoutInflater infalter;
	private WalkingRouteResult wResult;
	private DrivingRouteResult dResult;
	private TransitRouteResult tResult;
	/**
	 * Index of the chosen transit route line; it is only read when walking and driving results are
	 * both null.
	 */
	private int gj_position;
	public RouteDetailAdapter(Context context, WalkingRouteResult wResult, DrivingRouteResult dResult, TransitRouteResult tResult, int gj_position) {
		infalter = LayoutInflater.from(context);
		this.wResult = wResult;
		this.dResult = dResult;
		this.tResult = tResult;
		this.gj_position = gj_position;
	}

	@Override
	public int getCount() {
		// Stays 0 when all three results are null, giving an empty list.
		int i = 0;
		if(wResult != null){
			i = ((WalkingRouteLine) wResult.getRouteLines().get(0)).getAllStep().size();
		}else if(dResult != null){
			i = ((DrivingRouteLine) dResult.getRouteLines().get(0)).getAllStep().size();
		}else if( tResult!= null){
			// For example, a gj_position of 2 whose route line has 7 steps gives 7 rows. The
			// result must contain a line at that index.
			i = ((TransitRouteLine) tResult.getRouteLines().get(gj_position)).getAllStep().size();
		}
		return i;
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
		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// over from another position.
		convertView = infalter.inflate(R.layout.route_detail_item, parent,false);
		TextView detail_content = (TextView) convertView.findViewById(R.id.detail_content);
		TextView if_money = (TextView) convertView.findViewById(R.id.if_money);
		ImageView detail_img = (ImageView)  convertView.findViewById(R.id.detail_img);
		if(wResult != null){
			detail_content.setText(wResult.getRouteLines().get(0).getAllStep().get(position).getInstructions());
		}else if(dResult != null){
			String str = dResult.getRouteLines().get(0).getAllStep().get(position).getInstructions();
			// For driving, a toll phrase inside an instruction is cut off the main text and shown
			// in its own label. The text before the phrase goes to detail_content and the phrase
			// goes to if_money, which otherwise keeps its visibility from the layout.
			if(str.contains("全路段收费")){
				int index = str.indexOf("全路段收费");
				str = str.substring(0,index);
				if_money.setVisibility(View.VISIBLE);
				if_money.setText("全路段收费");
			}else if(str.contains("部分路段收费")){
				int index = str.indexOf("部分路段收费");
				str = str.substring(0,index);
				if_money.setVisibility(View.VISIBLE);
				if_money.setText("部分路段收费");
			}
			detail_content.setText(str);
		}else if(tResult != null){
			detail_content.setText(tResult.getRouteLines().get(gj_position).getAllStep().get(position).getInstructions());
		}
		// Checked first, so a route with a single step shows the start icon and not the end icon.
		if(position == 0){
			detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.shi));
		}else if(wResult != null){
			if(position == wResult.getRouteLines().get(0).getAllStep().size()-1){
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.zhong));
			}else{
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.buxing));
			}
		}else if(dResult != null){
			if(position == dResult.getRouteLines().get(0).getAllStep().size()-1){
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.zhong));
			}else{
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.xiaoche));
			}
		}else if((tResult != null)){
			if(position == tResult.getRouteLines().get(gj_position).getAllStep().size()-1){
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.zhong));//终
			}else if(tResult.getRouteLines().get(gj_position).getAllStep().get(position).getStepType().toString().equals("WAKLING")){
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.buxing));
			}else if(tResult.getRouteLines().get(gj_position).getAllStep().get(position).getStepType().toString().equals("BUSLINE")){
				detail_img.setBackground(convertView.getResources().getDrawable(R.drawable.bus));
			}
		}
		return convertView;
	}
}
