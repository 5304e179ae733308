/*
 * Shows a list of bus stations for a city and opens a station's routes screen when a row is
 * tapped. onCreate takes the city from one of two intent extras, then follows one-shot static
 * flags set by other screens. With one flag it fetches stations from the remote bus stats endpoint
 * through the inner AsyncTask. With the other it binds station JSON passed in the intent straight
 * away. Both paths turn a JSON string into a Stats object with parse and show it through
 * zhandianAdapter, and each row tap parses that same string again to find the tapped station.
 */
package com.syverio.wnbbx_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syverio.wnbbx_android.Http.GetData;
import com.syverio.wnbbx_android.gongjiao.Stat;
import com.syverio.wnbbx_android.gongjiao.Stats;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class _gongjiaozhandian extends Activity {

	private ListView listView;
	private ImageButton fanhui;
	private Stats stats;
	private ProgressDialog dialog;
	/**
	 * Base query URL; the city, "&q=", the station and "&alt=json" are appended, so for city Wuhan
	 * and station Hankou the request ends in city=Wuhan&q=Hankou&alt=json.
	 */
	private	String URl = "http://openapi.aibang.com/bus/stats?app_key=YOUR_APP_KEY&city=";
	private String chengshi;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("公交站点");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公交站点");
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 捕捉返回事件按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongjiaozhandian);
		ExitApplication.getInstance().addActivity(this);
		
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		
		listView = (ListView) findViewById(R.id.xianlulistview);
		
		
		
	    // dww is a one-shot flag from _gongjiaoxianlu2: when it is 1 the city arrives under "city"
	    // instead of "chengshi", and it is reset at once so the next launch reads "chengshi".
	    if (_gongjiaoxianlu2.dww == 1)
	      {
	        chengshi = getIntent().getStringExtra("city");
	        
	        _gongjiaoxianlu2.dww = 0;
	        
	      }
	    else
	      {
	        chengshi = getIntent().getStringExtra("chengshi");
	       
	      }
		// The station name is URL-encoded when it is joined into the query.
		final String zhandian1 =getIntent().getStringExtra("zhandian");

		
		
		System.out.println(URl+chengshi+"&q="+zhandian1+"&alt=json");
		// Network path: stations are fetched asynchronously and the list stays empty until
		// onPostExecute binds it; this branch reads the city straight from the "city" extra rather
		// than from chengshi.
		if (_gongjiaoxianlu2.dw==1)
	      {
	        System.out.println("dw=1");
	        System.out.println(getIntent().getStringExtra("city"));
	        this.new zhandian().execute(new String[] { URl + Uri.encode(getIntent().getStringExtra("city")) + "&q=" + Uri.encode(zhandian1) + "&alt=json" });
	      
	        // Clearing the flag after use means each setting steers one launch only; _gongjiao.dw
	        // below is cleared the same way.
	        _gongjiaoxianlu2.dw = 0;
	      }
		
		else if (_gongjiao.dw)
		{

			// Offline path: the caller passes station JSON under "statName", so it is parsed and
			// bound with no request; if neither flag is set, the list gets no adapter at all.
			final String statName=getIntent().getStringExtra("statName");
			
			listView.setAdapter(new zhandianAdapter(this, (parse(statName)).getStat()));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Parsing the same string again yields the same order as the adapter's list,
					// so the tapped position arg2 picks the station shown in that row.
					String name=((parse(statName)).getStat().get(arg2)).getName();
					String line_names=((parse(statName)).getStat().get(arg2)).getLine_names();
					Intent intent =new Intent(_gongjiaozhandian.this,_gongjiaozhandian2.class);
					intent.putExtra("name", name);
					intent.putExtra("line_names", line_names);
					System.out.println(chengshi);
					intent.putExtra("city2", chengshi);
					startActivity(intent);

				}
			});

			System.out.println(URl+chengshi+"&q="+zhandian1+"&alt=json");
			_gongjiao.dw = false;
		}
		
		

		
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The header button opens _gongjiao and closes this screen, while the hardware
				// back key only finishes it.
				Intent intent = new Intent(_gongjiaozhandian.this,_gongjiao.class);
				startActivity(intent);
				finish();
				
			}
		});
		
	}
	/**
	 * Fetches the station search off the main thread; params[0] is the full request URL built in
	 * onCreate, and a null reply counts as a server failure.
	 */
	class zhandian extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) {
			return  GetData.GetHttpData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			// Kept in the activity field so onPostExecute can dismiss it after any branch.
			dialog= new ProgressDialog(_gongjiaozhandian.this);
		    dialog.setMessage("正在加载");
		    dialog.setCancelable(true);
		    dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result!=null) 
			{
				JSONObject jsonObject =JSON.parseObject(result);
				// A result_num of "0" means no station matched: a notice is shown and the activity
				// finishes.
				if (jsonObject.getString("result_num").equals("0")) {

					AlertDialog.Builder builder= new AlertDialog.Builder(_gongjiaozhandian.this);
					builder.setTitle("提示");
					builder.setMessage("您查询的内容不存在");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
					finish();
				}
				else {

					// Only the "stats" member is kept, as a string that is parsed once for the
					// adapter and again for each tap.
					final String reString= JSON.parseObject(result).getString("stats");
					System.out.println(reString);
					
					listView.setAdapter(new zhandianAdapter(_gongjiaozhandian.this, (parse(reString)).getStat()));

					
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							String name=((parse(reString)).getStat().get(arg2)).getName();
							String line_names=((parse(reString)).getStat().get(arg2)).getLine_names();
							Intent intent =new Intent(_gongjiaozhandian.this,_gongjiaozhandian2.class);
							intent.putExtra("name", name);
							intent.putExtra("line_names", line_names);
							System.out.println(chengshi);
							intent.putExtra("city2", chengshi);
							startActivity(intent);

						}
					});


				}
			}
			
			else {
				AlertDialog.Builder builder= new AlertDialog.Builder(_gongjiaozhandian.this);
				builder.setTitle("提示");
				builder.setMessage("服务器繁忙，请重试");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
				finish();
			}
			
			// Runs after all branches, so the spinner closes on found, not-found and failed
			// responses alike.
			dialog.dismiss();
			super.onPostExecute(result);
		}
		
		
		
	}
	class zhandianAdapter extends BaseAdapter
	{
		private List<Stat> list;
		private Context context;
		private LayoutInflater inflater;
		public zhandianAdapter(Context context,List<Stat> list)
		{
			this.list=list;
			this.context=context;
			inflater=LayoutInflater.from(context);

		}
		@Override
		public int getCount() {
			return list!=null?list.size():0;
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
			// Inflates a row only when there is no recycled view; the name is set on every call
			// because a recycled row still holds an earlier station's text.
			if (convertView==null) {
				convertView  =inflater.inflate(R.layout.gongjiaoxianlu1, null);

			}
			TextView productName = (TextView) convertView.findViewById(R.id.mingcheng);
			productName.setText((list.get(position)).getName());
			return convertView;
		}
	}

	/**
	 * Parses the text to a JSONObject, serializes it back and binds the result to Stats through
	 * fastjson's bean mapping; being static lets the tap listeners call it.
	 */
	public static Stats parse(String result)
	{
		JSONObject jsonObject = JSON.parseObject(result);
		Stats stats = JSON.parseObject(jsonObject.toJSONString(), Stats.class);
		return stats;
	}
	
	
}
