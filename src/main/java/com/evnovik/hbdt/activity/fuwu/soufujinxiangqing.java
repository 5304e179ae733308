/*
 * Shows details for one place. onCreate binds the views, reads the uid extra and starts the async
 * task. On a worker thread, that task sends two HTTP GET requests: one for the place's event data
 * and one for its detail data. onPostExecute fills the event list through szbAdapter2, shows the
 * name, address and phone from the launching Intent along with the comment count and ratings from
 * the detail JSON, sets the five star buttons from overall_rating, and starts a nearby PoiSearch
 * keyed by the place's tag. That search answers in onGetPoiResult, which fills the other list
 * through szbAdapter, and onDestroy releases the PoiSearch.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.changxing.szbdaohang2;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class soufujinxiangqing extends Activity implements
		OnGetPoiSearchResultListener {
	private BMInterface bmInterface;
	/**
	 * Detail request; the place uid is appended after the final uid= in onCreate, so that
	 * parameter must stay last.
	 */
	private String url = "http://api.map.baidu.com/place/v2/detail?ak=YOUR_BAIDU_AK&output=json&scope=2&mcode=YOUR_MCODE_SHA1;com.evnovik.hbdt&uid=";
	/**
	 * Event request, built the same way in doInBackground by appending the uid.
	 */
	private String tg_url = "http://api.map.baidu.com/place/v2/eventdetail?output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE_SHA1;com.evnovik.hbdt&uid=";
	private MyListView listView2;
	/**
	 * Set from the parsed event response; the item click listener indexes it by row position, so
	 * it must be the same list adapter2 was given.
	 */
	private List<Events> events;
	private szbAdapter2 adapter2;
	private String tg_result;
	private LinearLayout detail_layout;
	private LinearLayout woyaoqu;
	private LinearLayout shoucang;
	private LinearLayout fenxiang;
	private List<PoiInfo> infos;
	private detail_info detailInfo;
	private TextView name;
	private TextView comment_num;
	private TextView kouwei;
	private TextView huanjing;
	private TextView fuwu;
	private TextView address;
	private TextView telephone;
	private ImageButton ib_finishs;
	/**
	 * Static, so it is shared by every instance of this activity; each successful nearby search
	 * replaces it.
	 */
	public static szbAdapter adapter;
	private PoiSearch mPoiSearch = null;
	private ImageButton i1;
	private ImageButton i2;
	private ImageButton i3;
	private ImageButton i4;
	private ImageButton i5;
	private BitmapManager manager;
	private ProgressDialog dialog;
	private ScrollView scrollView;
	private String uid;

	/**
	 * Fixes the list's height to the sum of its measured rows plus dividers, so every row is laid
	 * out at once. Example: three rows of 80 px with the divider height of 0 set in onCreate give
	 * 3*80 + 0*2 = 240. With dividers at 0, an empty list gets height 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is MeasureSpec mode UNSPECIFIED with size 0, so each row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Keeps the fragment's host activity as bmInterface before passing the call on.
		this.bmInterface = ((BMInterface) fragment.getActivity());
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.souzhoubianxiangqing);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// This listener only prints the focus state to standard output.
		scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println(hasFocus);

			}
		});
		ib_finishs = (ImageButton) findViewById(R.id.ib_finishs);
		ib_finishs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The decoded drawable is handed to the BitmapManager; szbAdapter2 rows later call its
		// loadBitmap with each event image address.
		manager = new BitmapManager(BitmapFactory.decodeResource(getResources(),
				R.drawable.androidxiazai));
		mPoiSearch = PoiSearch.newInstance();
		// The listener must be set before any search, since results arrive only through
		// onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// If the extra is absent, string concatenation appends the text null to both request URLs.
		uid = getIntent().getStringExtra("uid");
		i1 = (ImageButton) findViewById(R.id.imageView1);
		i2 = (ImageButton) findViewById(R.id.imageView2);
		i3 = (ImageButton) findViewById(R.id.imageView3);
		i4 = (ImageButton) findViewById(R.id.imageView4);
		i5 = (ImageButton) findViewById(R.id.imageView5);
		name = (TextView) findViewById(R.id.name);
		comment_num = (TextView) findViewById(R.id.comment_num);
		kouwei = (TextView) findViewById(R.id.kouwei);
		huanjing = (TextView) findViewById(R.id.huanjing);
		fuwu = (TextView) findViewById(R.id.fuwu);
		telephone = (TextView) findViewById(R.id.telephone);
		address = (TextView) findViewById(R.id.address);
		ib_finishs = (ImageButton) findViewById(R.id.ib_finishs);
		woyaoqu = (LinearLayout) findViewById(R.id.woyaoqu);
		shoucang = (LinearLayout) findViewById(R.id.shoucang);
		fenxiang = (LinearLayout) findViewById(R.id.fenxiang);
		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
		// listView is the field declared further down; it receives nearby search results.
		listView = (MyListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		listView2 = (MyListView) findViewById(R.id.listView2);
		listView2.setDividerHeight(0);
		// Started last so that every view the task touches in onPreExecute and onPostExecute is
		// already bound.
		new async().execute(url + uid);
	}

	/**
	 * GET 请求指定地址，状态码为 200 时返回响应文本，否则返回 null
	 * 
	 * @param url
	 * @return
	 */
	public static String GetHttpData(String url) {

		// Stays null when the status is not 200 or when one of the caught exceptions is thrown, so
		// callers must check for null. The method blocks on the network, so it is only called from
		// doInBackground.
		String result = null;

		HttpClient httpClient = new DefaultHttpClient();

		// GET请求用HttpGet
		HttpGet httpGet = new HttpGet(url);

		try {

			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is decoded as UTF-8 text.
				result = EntityUtils
						.toString(httpResponse.getEntity(), "UTF-8");
			}

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Runs on success and on failure, so each call starts with a fresh client and leaves
			// no open connections.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Parses the text into a JSONObject, reserializes it, and binds that to detail_info. The
	 * caller passes "{}" when detail_info is absent, which gives an object with every field unset.
	 */
	public static detail_info parse(String jsonData) {
		JSONObject jsonObject = JSON.parseObject(jsonData);
		String yiyangde = jsonObject.toJSONString();
		detail_info object2 = JSON.parseObject(yiyangde,
				detail_info.class);
		return object2;
	}

	/**
	 * Same round trip for a JSON array, bound element by element to Events.
	 */
	public static List<Events> parseEvents(String jsonData) {

		JSONArray jsonArray = JSONArray.parseArray(jsonData);
		String allinJSONString = jsonArray.toJSONString();
		List<Events> eventss = JSON.parseArray(allinJSONString, Events.class);
		return eventss;

	}

	/**
	 * Binds a JSON object to Result; onPostExecute reads its events field.
	 */
	public static Result parseEvents2(String jsonData) {

		JSONObject jsobj = JSON.parseObject(jsonData);

		String allinJSONString = jsobj.toJSONString();

		Result eventss = JSON.parseObject(allinJSONString, Result.class);
		return eventss;

	}

	private MyListView listView;

	/**
	 * The parameter is the full detail URL. Both requests run one after the other: the event
	 * answer goes into the tg_result field, and the detail answer is returned.
	 */
	class async extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			System.out.println("测试测试测试" + uid);

			// Written on the worker thread and read in onPostExecute; AsyncTask makes work done in
			// doInBackground visible to onPostExecute.
			tg_result = GetHttpData(tg_url + uid);

			return GetHttpData(params[0]);

		}

		@Override
		protected void onPreExecute() {
			// Content stays hidden until onPostExecute shows it again, except on the not-found
			// path, which finishes the activity.
			scrollView.setVisibility(View.GONE);
			// The dialog is cancelable; cancelling only dismisses it, and the task still runs to
			// onPostExecute.
			dialog = ProgressDialog.show(soufujinxiangqing.this, "", "正在加载",
					false, true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			// Both requests run in doInBackground before either is handled here, so the event
			// response is checked first; its not-found answer only leaves the event list empty
			// and the detail response is still handled.
			// The service answers a missing page with this text rather than JSON, so it must
			// be caught before JSON.parseObject is called on the body.
			if (tg_result != null && !tg_result.contains("访问的页面不存在")) {
				System.out.println("什么结果？" + tg_result);
				String message = JSON.parseObject(tg_result).getString(
						"message");
				// Any message other than ok leaves the event list untouched.
				if (message.equals("ok")) {

					String resString = JSON.parseObject(tg_result).getString(
							"result");
					// The result object is bound to Result, and its events become the list source.
					// The raw events text below is only printed.
					com.evnovik.hbdt.activity.fuwu.Result r = parseEvents2(resString);
					events = r.events;
					String eventsString = JSON.parseObject(resString).getString(
							"events");
					System.out.println("eventsString:" + eventsString);

					adapter2 = new szbAdapter2(events, soufujinxiangqing.this);
					listView2.setAdapter(adapter2);
					// Called after setAdapter, because the height is measured from the adapter's
					// rows.
					soufujinxiangqing.setListViewHeightBasedOnChildren(listView2);
					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position indexes events, which is the same list adapter2 shows,
							// so the row and the link match.
							Uri uri = Uri
									.parse(events.get(position).groupon_url_mobile);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);

						}
					});
				}

			}

			if (result != null) {
				// A not-found detail answer ends the screen at once: a toast, dismiss and finish,
				// and the return skips the rest, including showing the content.
				if (result.contains("访问的页面不存在")) {
					Toast.makeText(soufujinxiangqing.this, "暂无详情信息",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					finish();
					return;
				}
				String message = JSON.parseObject(result).getString("message");
				if (message.equals("ok")) {
					String resultString = JSON.parseObject(result).getString(
							"result");
					String detail_infoString = JSON.parseObject(resultString)
							.getString("detail_info");
					// Falls back to an empty object when the result has no detail_info.
					detailInfo = parse(detail_infoString != null ? detail_infoString : "{}");

					// Name, address and phone come from the launching Intent extras, not from the
					// response.
					name.setText(getIntent().getStringExtra("name"));
					address.setText(getIntent().getStringExtra("address"));
					telephone.setText(getIntent().getStringExtra("phoneNum"));
					// Example: a comment_num of 12 shows (12条); a null one shows (0条).
					if (detailInfo.comment_num == null) {
						comment_num.setText("(0条)");
					} else {

						comment_num.setText("(" + detailInfo.comment_num
								+ "条)");
					}
					kouwei.setText(detailInfo.taste_rating);
					huanjing.setText(detailInfo.environment_rating);
					fuwu.setText(detailInfo.service_rating);
					// Opens szbdaohang2 with this place's coordinates; lat or lng missing from the
					// Intent become -1.
					woyaoqu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									soufujinxiangqing.this,
									com.evnovik.hbdt.activity.changxing.szbdaohang2.class);
							intent.putExtra("lat", getIntent().getDoubleExtra(
									"lat", -1));
							intent.putExtra("lng", getIntent().getDoubleExtra(
									"lng", -1));
							intent.putExtra("toPosition", getIntent()
									.getStringExtra("name"));
							startActivity(intent);

						}
					});
					// Chooses how many of the five buttons get the juxx background; the rest get
					// huixx. 0 gives none; above 0 and below 1.5 gives one; [1.5, 2.5) two; [2.5,
					// 3.5) three; [3.5, 4.5) four. Any value the earlier tests miss, including 4.5
					// and above, falls to the last branch with all five. Example: 3.7 fails every
					// test until [3.5, 4.5), so four buttons get juxx.
					if (detailInfo.overall_rating < 1.5
							&& detailInfo.overall_rating > 0) {
						i1.setBackgroundResource(R.drawable.juxx);
						i2.setBackgroundResource(R.drawable.huixx);
						i3.setBackgroundResource(R.drawable.huixx);
						i4.setBackgroundResource(R.drawable.huixx);
						i5.setBackgroundResource(R.drawable.huixx);
					} else if (detailInfo.overall_rating == 0) {
						i1.setBackgroundResource(R.drawable.huixx);
						i2.setBackgroundResource(R.drawable.huixx);
						i3.setBackgroundResource(R.drawable.huixx);
						i4.setBackgroundResource(R.drawable.huixx);
						i5.setBackgroundResource(R.drawable.huixx);
					}

					else if (detailInfo.overall_rating < 2.5
							&& detailInfo.overall_rating >= 1.5) {
						i1.setBackgroundResource(R.drawable.juxx);
						i2.setBackgroundResource(R.drawable.juxx);
						i3.setBackgroundResource(R.drawable.huixx);
						i4.setBackgroundResource(R.drawable.huixx);
						i5.setBackgroundResource(R.drawable.huixx);
					} else if (detailInfo.overall_rating < 3.5
							&& detailInfo.overall_rating >= 2.5) {
						i1.setBackgroundResource(R.drawable.juxx);
						i2.setBackgroundResource(R.drawable.juxx);
						i3.setBackgroundResource(R.drawable.juxx);
						i4.setBackgroundResource(R.drawable.huixx);
						i5.setBackgroundResource(R.drawable.huixx);
					} else if (detailInfo.overall_rating < 4.5
							&& detailInfo.overall_rating >= 3.5) {
						i1.setBackgroundResource(R.drawable.juxx);
						i2.setBackgroundResource(R.drawable.juxx);
						i3.setBackgroundResource(R.drawable.juxx);
						i4.setBackgroundResource(R.drawable.juxx);
						i5.setBackgroundResource(R.drawable.huixx);
					} else {
						i1.setBackgroundResource(R.drawable.juxx);
						i2.setBackgroundResource(R.drawable.juxx);
						i3.setBackgroundResource(R.drawable.juxx);
						i4.setBackgroundResource(R.drawable.juxx);
						i5.setBackgroundResource(R.drawable.juxx);
					}

					// Looks for up to 10 places matching the tag within a 500 m radius of the
					// coordinates from the Intent. The result arrives later in onGetPoiResult.
					PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
					nearbySearchOption.keyword(detailInfo.tag);
					nearbySearchOption.location(new LatLng(getIntent()
							.getDoubleExtra("lat", -1), getIntent()
							.getDoubleExtra("lng", -1)));
					nearbySearchOption.pageCapacity(10);
					nearbySearchOption.radius(500);
					// onDestroy sets mPoiSearch to null, so a task that finishes after the
					// activity is destroyed does not search.
					if (mPoiSearch != null && detailInfo.tag != null) {
						mPoiSearch.searchNearby(nearbySearchOption);
					}

				}

			} else {
				// A null result means GetHttpData got a non-200 status or caught an exception.
				Toast.makeText(soufujinxiangqing.this, "服务器连接失败。。。",
						Toast.LENGTH_SHORT).show();
			}
			scrollView.setVisibility(View.VISIBLE);
			dialog.dismiss();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// The two checks are separate: null or not-found shows a toast, NO_ERROR fills the list,
		// and any other error code does neither.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 结果未找到
			Toast.makeText(soufujinxiangqing.this, "未找到结果",
					Toast.LENGTH_LONG).show();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

			infos = result.getAllPoi();

			// Replaces the static adapter and resizes the list to its new rows.
			adapter = new szbAdapter(infos, this);
			listView.setAdapter(adapter);
			soufujinxiangqing.setListViewHeightBasedOnChildren(listView);

		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			// Destroyed once and nulled, so later checks in onPostExecute see it is gone.
			mPoiSearch.destroy();
			mPoiSearch = null;
		}
		super.onDestroy();
	}

	/**
	 * One row per event. A null list counts as zero rows.
	 */
	public class szbAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Events> infos;

		public szbAdapter2(List<Events> infos, Context context) {
			this.infos = infos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused, so every view in the row is set again on each call to
			// clear the old row's data.
			if (v == null) {
				v = inflater.inflate(R.layout.changingsouzhoubian_tg_item2,
						null);
			}
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
			TextView groupon_short_title = (TextView) v
					.findViewById(R.id.groupon_short_title);
			TextView groupon_price = (TextView) v
					.findViewById(R.id.groupon_price);
			TextView groupon_num = (TextView) v.findViewById(R.id.groupon_num);
			groupon_short_title.setText(infos.get(position).cn_name);
			// The price is shown after ￥, and the sold count after 已售.
			groupon_price.setText("￥" + infos.get(position).groupon_price);
			groupon_num.setText(("已售" + infos.get(position).groupon_num));
			manager.loadBitmap(infos.get(position).groupon_image, imageView);

			return v;
		}

	}

	/**
	 * One row per nearby PoiInfo from the search; the juli view shows the POI's city.
	 */
	public class szbAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PoiInfo> infos;

		public szbAdapter(List<PoiInfo> infos, Context context) {
			this.infos = infos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.changingsouzhoubian_item2, null);
			}
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView address = (TextView) v.findViewById(R.id.address);
			TextView juli = (TextView) v.findViewById(R.id.juli);
			LinearLayout wyq = (LinearLayout) v.findViewById(R.id.woyaoqu);
			LinearLayout shoucang = (LinearLayout) v
					.findViewById(R.id.shoucang);
			LinearLayout fenxiang = (LinearLayout) v
					.findViewById(R.id.fenxiang);
			name.setText(infos.get(position).name);
			address.setText(infos.get(position).address);
			juli.setText(infos.get(position).city);
			// A new listener is set on every getView, replacing the one on a recycled row, so the
			// captured position always matches the row shown. It opens szbdaohang2 with that POI's
			// location and name.
			wyq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LatLng ll = infos.get(position).location;
					Intent intent = new Intent(soufujinxiangqing.this,
							com.evnovik.hbdt.activity.changxing.szbdaohang2.class);
					intent.putExtra("lat", ll.latitude);
					intent.putExtra("lng", ll.longitude);
					intent.putExtra("toPosition", infos.get(position).name);
					startActivity(intent);
				}
			});

			shoucang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			fenxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return v;
		}

	}

}
