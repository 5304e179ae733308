/*
 * Adapts the transit route lines of a Baidu TransitRouteResult to list rows, one route line per
 * position. getView fills a recycled row with a title joined from the vehicle names of the line's
 * steps and a summary built by the three public helpers, each re-reading the same result at the
 * same position.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.evnovik.hbdt.R;

public class GjListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private TransitRouteResult tResult;

	public GjListViewAdapter(Context context, TransitRouteResult tResult) {
		inflater = LayoutInflater.from(context);
		this.tResult = tResult;
	}

	@Override
	public int getCount() {
		return tResult.getRouteLines().size();
	}

	@Override
	public Object getItem(int position) {
		return tResult.getRouteLines().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		// Only a new row inflates its views into a MyHolder; a recycled row gets the holder back
		// from its tag, so both texts are reset on every call.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.szbdaohang_gjlistview_item, parent, false);
			myHolder = new MyHolder();
			myHolder.gjName = (TextView) convertView
					.findViewById(R.id.gjname);// 公交名称控件
			myHolder.gjContent = (TextView) convertView
					.findViewById(R.id.gj_content);// 公交内容
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		myHolder.gjName.setText(getGjName(tResult, position));// 公交名称

		// For example, distance 800, duration 1500 and 9 stations give 步行约800米|约时25分钟|9站.
		myHolder.gjContent.setText("步行约"
				+ tResult.getRouteLines().get(position).getDistance() + "米|约时"
				+ getUseTime(tResult, position) + "|"
				+ getNumOfZhan(tResult, position) + "站");
		return convertView;
	}

	// 用"—"连接各段公交线路名称
	public String getGjName(TransitRouteResult result, int position) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < result.getRouteLines().get(position).getAllStep()
				.size(); i++) {
			// Steps with no vehicle info are skipped, so steps A, none, B build "A—B—" before
			// trimming.
			if (result.getRouteLines().get(position).getAllStep().get(i)
					.getVehicleInfo() != null) {
				String string = result.getRouteLines().get(position)
						.getAllStep().get(i).getVehicleInfo().getTitle();
				stringBuilder.append(string + "—"

				);
			}
		}
		// Removes the trailing "—" separator. If no step has vehicle info the builder is empty and
		// an empty name is returned.
		if (stringBuilder.length() == 0) {
			return "";
		}
		// The separator is one character, so cutting one character turns "A—B—" into "A—B".
		return stringBuilder.substring(0, stringBuilder.length() - 1);
	}

	// 预计时间
	public String getUseTime(TransitRouteResult result, int position) {
		int usetime = result.getRouteLines().get(position).getDuration();
		String useTime;
		// Duration is read as seconds: 45 gives 45秒, 600 gives 10分钟, and 3725 gives 1小时2分钟
		// (3725/3600 = 1, 125/60 = 2).
		if (usetime < 60) {
			useTime = String.valueOf(usetime) + "秒";
		}

		else if (usetime < 60 * 60) {
			useTime = String.valueOf(usetime / 60) + "分钟";
		}

		else {
			useTime = String.valueOf(usetime / (60 * 60)) + "小时"
					+ String.valueOf((usetime % (60 * 60)) / 60) + "分钟";
		}
		return useTime;

	}

	// 公交车停靠站点数目
	public int getNumOfZhan(TransitRouteResult result, int position) {
		int nums = 0;
		for (int i = 0; i < result.getRouteLines().get(position).getAllStep()
				.size(); i++) {
			if (result.getRouteLines().get(position).getAllStep().get(i)
					.getVehicleInfo() != null) {
				// Only steps with vehicle info count, e.g. 5 and 3 passed stations give 8, and no
				// such step gives 0.
				nums += result.getRouteLines().get(position).getAllStep()
						.get(i).getVehicleInfo().getPassStationNum();
			}
		}
		return nums;
	}

	private class MyHolder {
		public TextView gjName;
		public TextView gjContent;

	}

}
