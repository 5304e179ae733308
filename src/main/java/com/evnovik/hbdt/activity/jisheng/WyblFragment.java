/*
 * Lists nine channel names with their phone numbers and places a call to the number in the tapped
 * row. names, numbers and numbers_real are parallel arrays read by the same row index, and the
 * adapter's count is fixed at nine to match them.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.hbdt.R;

public class WyblFragment extends Fragment{
	
	private View view;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_baoliao, container,false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView lv_baoliao = (ListView) view.findViewById(R.id.lv_baoliao);
		lv_baoliao.setAdapter(new MAdapter());
		lv_baoliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// ACTION_CALL dials at once rather than opening the dialer; the list has no
				// header, so position indexes the arrays directly.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+numbers_real[position]));
				startActivity(intent);
			}
		});
		
	}
	private String[] names={"新闻频率","经济频率","交通频率","私家车频率","生活频率","音乐频率","农民频率","旅游频率","科教频率"};
	/**
	 * Display form of each number; numbers_real holds the same entries in the same order with
	 * spaces and dashes removed.
	 */
	private String[] numbers={"400 555 0100",
			"0311-55500101","0311-55502","0311-55500103","0311-55500104","0311-55500105",
			"0311-55500106","0311-55500107","0311-55500108"};
	
	private String[] numbers_real={"4005550100",
			"031155500101","031155502","031155500103","031155500104","031155500105",
			"031155500106","031155500107","031155500108"};
	class MAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Must equal the length of all three arrays (nine each), or getView and the click
			// handler index past their ends.
			return 9;
		}

		@Override
		public Object getItem(int position) {
			// The click handler works from the row position, so no item object is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View item_baoliao = View.inflate(getActivity(), R.layout.item_lv_baoliao, null);
			TextView tv_pinlv_name = (TextView) item_baoliao.findViewById(R.id.tv_pinlv_name);
			TextView tv_pinlv_number = (TextView) item_baoliao.findViewById(R.id.tv_pinlv_number);
			tv_pinlv_name.setText(names[position]);
			tv_pinlv_number.setText(numbers[position]);
			return item_baoliao;
		}
		
	}
	
}
