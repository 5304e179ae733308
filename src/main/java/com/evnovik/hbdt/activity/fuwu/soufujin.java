/*
 * Runs a keyword search for points of interest near CXFragment.ptCenter and shows the results both
 * as markers on a Baidu map and as rows in a list. The first search uses the "searchkey" intent
 * extra. The search button starts a new search at page 0, and goToNextPage asks for the following
 * page. Results arrive in onGetPoiResult, which keeps the rows of every page in infos but draws
 * markers only for the latest page. Tapping a marker starts a detail search answered in
 * onGetPoiDetailResult. List rows open navigation (szbdaohang2) or the details screen
 * (soufujinxiangqing). The map frame switches between one third of and the full
 * MainFragmentActivity.photoH.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.changxing.CXFragment;
import com.evnovik.hbdt.activity.changxing.szbdaohang2;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby POI search around CXFragment.ptCenter, shown both as map markers and in a list.
 * Searches use a 1000 m radius and 10 results per page.
 */
public class soufujin extends Activity implements OnGetPoiSearchResultListener{
	
	private MapView mMapView;		
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch = null; 
	/**
	 * Zero-based page number. The search button resets it to 0 and goToNextPage raises it, and
	 * onGetPoiResult reads it to decide between replacing and appending the list.
	 */
	private int load_Index = 0;
	private ListView listView;
	private FrameLayout framelayout;
	/**
	 * Frame-size toggle state: 1 means the map frame is photoH/3 tall, 0 means it is the full
	 * photoH.
	 */
	int i=1;
	private ImageButton searchButton;
	private EditText searchEditText;
	private List<PoiInfo> infos;
	/**
	 * Static and replaced by a new adapter on every successful result.
	 */
	public static szbAdapter adapter;
	/**
	 * Keyword of the most recent search, which goToNextPage repeats.
	 */
	private String searchkey;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changingsouzhoubian);	
		searchkey=getIntent().getStringExtra("searchkey");
		framelayout=(FrameLayout) findViewById(R.id.FrameLayout1);
		listView=(ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		searchButton=(ImageButton) findViewById(R.id.searchbutton);
		searchEditText=(EditText) findViewById(R.id.searchkey);
		mMapView = (MapView) findViewById(R.id.bmapView);		
		ViewGroup.LayoutParams framelayout_h = framelayout.getLayoutParams();
		// Example: with photoH 1800 the map frame starts 600 pixels tall.
		framelayout_h.height = MainFragmentActivity.photoH/3;
		framelayout.setLayoutParams(framelayout_h);
		mBaiduMap = mMapView.getMap();
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// The listener is registered before any search is sent, so every reply reaches this
		// activity.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		System.out.println("搜附近："+CXFragment.ptCenter.latitude+"/"+CXFragment.ptCenter.longitude);
		PoiNearbySearchOption nearbySearchOption=new PoiNearbySearchOption();
		// A missing or empty extra skips the first search, and the screen opens with only the
		// zoomed map.
		if (searchkey != null && !"".equals(searchkey)) {
			nearbySearchOption.keyword(searchkey);
			nearbySearchOption.pageNum(load_Index);
			nearbySearchOption.location(CXFragment.ptCenter);
			nearbySearchOption.pageCapacity(10);
			nearbySearchOption.radius(1000);
			mPoiSearch.searchNearby(nearbySearchOption);
		}
		// Zoom 15 applies until a successful result, whose overlay calls zoomToSpan and sets its
		// own zoom.
		MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15);	
		mBaiduMap.setMapStatus(msu11);
		
		searchButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				PoiNearbySearchOption nearbySearchOption=new PoiNearbySearchOption();
				// Unlike the intent path, the trimmed box text is sent without any emptiness
				// check.
				searchkey = searchEditText.getText().toString().trim();
				// Resetting to 0 makes onGetPoiResult replace infos instead of appending to the
				// previous search.
				load_Index = 0;
				nearbySearchOption.keyword(searchkey);
				nearbySearchOption.pageNum(load_Index);
				nearbySearchOption.location(CXFragment.ptCenter);
				nearbySearchOption.pageCapacity(10);
				nearbySearchOption.radius(1000);
				mPoiSearch.searchNearby(nearbySearchOption);
				MapStatusUpdate msu11 = MapStatusUpdateFactory.zoomTo(15);	
				mBaiduMap.setMapStatus(msu11);
			}
		});
		
		
		
		//最小化和全屏
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Each tap flips between the two heights and swaps the button image to match the
				// new state.
				if (i == 1) {
					ViewGroup.LayoutParams framelayout_h = framelayout
							.getLayoutParams();
					framelayout_h.height = MainFragmentActivity.photoH;
					framelayout.setLayoutParams(framelayout_h);
					v.setBackgroundResource(R.drawable.shanganniu);
					i = 0;
				} else if (i == 0) {
					ViewGroup.LayoutParams framelayout_h = framelayout
							.getLayoutParams();
					framelayout_h.height = MainFragmentActivity.photoH/3;
					framelayout.setLayoutParams(framelayout_h);
					i=1;
					v.setBackgroundResource(R.drawable.xiaanniu);
				}
			}
		});
	}

	/**
	 * Next page repeats the keyword of the last search, from the launching intent or the search
	 * box.
	 */
	public void goToNextPage(View v) {
		
		// The page number is raised before the request. For example, after page 0 the first tap
		// asks for page 1, and its rows are appended.
		load_Index++;
		PoiNearbySearchOption nearbySearchOption=new PoiNearbySearchOption();
		nearbySearchOption.keyword(searchkey);
		nearbySearchOption.pageNum(load_Index);
		nearbySearchOption.location(CXFragment.ptCenter);
		nearbySearchOption.pageCapacity(10);
		nearbySearchOption.radius(1000);
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	@Override
	public void onGetPoiDetailResult(final PoiDetailResult result) {
		// On any error only a toast is shown. Otherwise the map centers on the place and shows a
		// button with its name.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(soufujin.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			final Button t = new Button(soufujin.this);
			t.setBackgroundResource(R.drawable.pop);
			t.setText(result.getName());
			// The window is placed at the result location with a vertical offset of -40.
			final InfoWindow infoWindow=new InfoWindow(t, result.getLocation(), -40);
			mBaiduMap.showInfoWindow(infoWindow);
				  t.setOnClickListener(new View.OnClickListener() {
					  public void onClick(View v) {
							// Details are refused when the result's text form contains "访问的页面不存在";
							// otherwise its fields go to soufujinxiangqing as extras.
							if (result.toString().contains("访问的页面不存在")) {
								Toast.makeText(soufujin.this, "暂无详情信息", Toast.LENGTH_SHORT).show();
							} else {
							Intent i = new Intent(soufujin.this,
									soufujinxiangqing.class);
							i.putExtra("uid", result.getUid());
							i.putExtra("address", result.getAddress());
							i.putExtra("name", result.getName());
							i.putExtra("phoneNum", result.getTelephone());
							i.putExtra("lat", result.getLocation().latitude);
							i.putExtra("lng", result.getLocation().longitude);
							soufujin.this.startActivity(i);
						
							}
						}
					  	});
					  }
			
	}
	/**
	 * 按下圆状图标会显示详细信息
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		
		// A null result shows a toast and returns. RESULT_NOT_FOUND shows the toast and then falls
		// through, but no later branch matches it, so nothing else happens.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(soufujin.this, "未找到结果", Toast.LENGTH_LONG).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// On the first page infos is the list returned by this page; later pages are
			// appended to a copy of the earlier results.
			if (load_Index > 0 && infos != null) {
				infos = new ArrayList<PoiInfo>(infos);
				infos.addAll(result.getAllPoi());
			} else {
				infos = result.getAllPoi();
			}
			// A fresh adapter is built over the current infos on each successful page.
			adapter = new szbAdapter(infos, this);
			listView.setAdapter(adapter);
			// The click listener reads the field infos at click time, so it always uses the latest
			// combined list, and arg2 indexes into it.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					System.out.println(infos.get(arg2).type);
					System.out.println(infos.get(arg2).uid);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(infos.get(arg2).location)); 
					Button t = new Button(soufujin.this);
					t.setBackgroundResource(R.drawable.pop);
					t.setText(infos.get(arg2).name);
					InfoWindow infoWindow = new InfoWindow(t, infos.get(arg2).location, -40);
					mBaiduMap.showInfoWindow(infoWindow);
					
				}
			}); 
			// Clearing the map removes the previous page's markers and info windows. The overlay
			// gets only this page's result, while the list keeps every page.
			mBaiduMap.clear();
			PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			// Registering the overlay as the marker listener routes marker taps to
			// MyPoiOverlay.onPoiClick.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市找不到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Example: suggested cities A and B give the toast "在A,B,找到结果", with a comma after
			// each city.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(soufujin.this, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}



	/**
	 * Marker taps are turned into detail searches. The index refers to the PoiResult last passed
	 * to setData, which is the current page.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			// The answer arrives asynchronously in onGetPoiDetailResult. Returning true marks the
			// tap as handled.
			mPoiSearch.searchPoiDetail(
					(new PoiDetailSearchOption()).poiUid(poi.uid));
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
		

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search object is destroyed before the map view, and both before super.onDestroy.
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	/**
	 * One row per PoiInfo, each with name, address and action areas. The adapter keeps the list it
	 * is given, and new results replace the whole adapter rather than changing its list.
	 */
	public class szbAdapter extends BaseAdapter {
		private List<PoiInfo> infos;
		private LayoutInflater inflater;
		
		public szbAdapter(List<PoiInfo> infos, Context context) {
			this.infos = infos;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
					final int pos = position;
					View v = convertView;
					// Recycled rows are reused, and only new ones are inflated, with no parent.
					// Listeners are set again on every call, so a reused row acts for its new
					// position.
					if (v == null) {
						v = inflater.inflate(R.layout.changingsouzhoubian_item, null);
					}
					TextView name = (TextView) v.findViewById(R.id.name);
					TextView address = (TextView) v.findViewById(R.id.address);
					TextView juli = (TextView) v.findViewById(R.id.juli);
					LinearLayout wyq = (LinearLayout) v.findViewById(R.id.woyaoqu);
					LinearLayout shoucang = (LinearLayout) v.findViewById(R.id.shoucang);
					LinearLayout fenxiang = (LinearLayout) v.findViewById(R.id.fenxiang);
					LinearLayout xiangqing = (LinearLayout) v.findViewById(R.id.xiangqing);
					name.setText(infos.get(position).name);
					address.setText(infos.get(position).address);
					// The juli view is filled with the place's city field.
					juli.setText(infos.get(position).city);
					// The row's location is captured once and shared by the navigation and details
					// handlers.
					final LatLng ll=infos.get(pos).location;
					wyq.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						// The destination goes to szbdaohang2 as "lat", "lng" and the name under
						// "toPosition".
						Intent intent=new Intent(soufujin.this, szbdaohang2.class);
						intent.putExtra("lat", ll.latitude);
						intent.putExtra("lng", ll.longitude);
						intent.putExtra("toPosition", infos.get(pos).name);
						System.out.println(ll.latitude+"~"+ll.longitude+"~"+infos.get(pos).name);
						soufujin.this.startActivity(intent);
						}});
					shoucang.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}});
					fenxiang.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								
							
						}});
					xiangqing.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only rows of type POINT open the details screen. Taps on other types
							// do nothing.
							if(infos.get(pos).type==PoiInfo.POITYPE.POINT){
								Intent i = new Intent(soufujin.this, soufujinxiangqing.class);
								i.putExtra("uid", infos.get(pos).uid);
								i.putExtra("address",infos.get(pos).address);
								i.putExtra("name", infos.get(pos).name);
								i.putExtra("phoneNum", infos.get(pos).phoneNum);
								i.putExtra("lat", ll.latitude);
								i.putExtra("lng", ll.longitude);
								System.out.println(ll.latitude+"~"+ll.longitude+"~"+infos.get(pos).name);
								soufujin.this.startActivity(i);
							}
							
						}});
					return v;
		}
		
	}
}
