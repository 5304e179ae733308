/*
 * Shows one bus station's name and the routes that serve it, then looks up a tapped route through
 * the remote lines endpoint. onCreate picks one of three sources according to static flags set by
 * other screens. Two sources are station JSON under "stats", read through _gongjiao or through
 * _gongjiaoxianlu2; the third is the plain "name" and "line_names" extras sent by
 * _gongjiaozhandian. Every source's route names are split on ";" into the list for
 * LineListAdapter. Each tap starts xianluTask, which opens _gongjiaoxianlu2 when the search
 * returns at most one line and otherwise opens the intent attached to the task, if there is one.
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
import com.syverio.wnbbx_android.gongjiao.Lines;
import com.syverio.wnbbx_android.gongjiao.Stat;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class _gongjiaozhandian2 extends Activity {

	private ImageButton fanhui;
	private TextView name;
	private ListView listView;
	/**
	 * wd and wdd are set to 1 when a route is tapped, and nothing in this class clears them.
	 */
	public static int wd;
	public static int wdd;
	/**
	 * Static, so the field refers to the dialog of whichever task started last, across instances
	 * of this screen.
	 */
	private static ProgressDialog dialog;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("公交站点2");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公交站点2");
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
		setContentView(R.layout.gongjiaozhandian2);
		ExitApplication.getInstance().addActivity(this);
		
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		
		name = (TextView) findViewById(R.id.name);
		listView = (ListView) findViewById(R.id.listView1);

		// In this branch the station JSON arrives under "stats", the title under "zhandianString"
		// and the city under "chengString".
		if (_gongjiao.dw) {

		final	String stats=getIntent().getStringExtra("stats");
		name.setText(getIntent().getStringExtra("zhandianString"));
		System.out.println(stats);
		
		// Only the first parsed station is used; line_names such as "1;2;5" split into three rows
		// "1", "2" and "5".
		final String str=((_gongjiao.ZhanDianparse(stats).getStat().get(0)).getLine_names());
		String[] strings=str.split(";");
		System.out.println(strings);
		
		// Fixed-size list view over the array; the listener captures it to map a tapped position
		// back to a route name.
		final List<String> list=Arrays.asList(strings);
		listView.setAdapter(new LineListAdapter(list,this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				wd = 1;


				String xianlu=list.get(arg2);
				String chengshi=getIntent().getStringExtra("chengString");

				// No listIntent is attached in this branch, so only a result with at most one line
				// opens a screen.
				new xianluTask().execute(new String[] { URLxianlu + Uri.encode(chengshi) + "&q=" + Uri.encode(xianlu) + "&alt=json" });

			}
		});
		
		_gongjiao.dw=false;
		}
		
		
		else if (_gongjiaoxianlu2.dw == 1)
		{
			// The title and the routes both come from the first station in "stats", and taps use
			// the city held in _gongjiao.chengshiCESHI.
			name.setText((_gongjiaoxianlu2.ZhanDianparse(getIntent().getStringExtra("stats")).getStat().get(0)).getName());

			
			final List<String> list=Arrays.asList(((_gongjiaoxianlu2.ZhanDianparse(getIntent().getStringExtra("stats")).getStat().get(0)).getLine_names()).split(";"));
			
			listView.setAdapter(new LineListAdapter(list,this));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					wd = 1;
					String xianlu=list.get(arg2);
					
					
					new xianluTask().execute(new String[] { URLxianlu + Uri.encode(_gongjiao.chengshiCESHI) + "&q=" + Uri.encode(xianlu) + "&alt=json" });

				}
			});
			_gongjiaoxianlu2.dw = 0;
		}
		

		else {

			// Default branch, reached from _gongjiaozhandian with plain extras; here a tap also
			// builds an intent to the _gongjiaoxianlu list screen for results with several lines.
			String name1=getIntent().getStringExtra("name");
			name.setText(name1);
			
			String[] strings=(getIntent().getStringExtra("line_names")).split(";");
			final List<String> list=Arrays.asList(strings);
			listView.setAdapter(new LineListAdapter(list,this));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					wd = 1;
					wdd = 1;


					String xianlu=list.get(arg2);
					String chengshi=getIntent().getStringExtra("city2");
					System.out.println(chengshi);
					System.out.println(wd);
					Intent intent =new Intent(_gongjiaozhandian2.this,_gongjiaoxianlu.class);
					intent.putExtra("xianlu", xianlu);
					intent.putExtra("city2",chengshi);
						xianluTask task = new xianluTask();
						// Attached before execute so that onPostExecute can open it when the
						// search returns more than one line.
						task.listIntent = intent;
						task.execute(new String[] { URLxianlu +Uri.encode(chengshi)+ "&q=" + Uri.encode(xianlu) + "&alt=json" });

				}
			});
		}
		
		
		
		
		
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}

	/**
	 * This instance field is set at construction, before any listener builds a URL from it, even
	 * though it is declared after onCreate. The encoded city, "&q=", the encoded route and
	 * "&alt=json" are appended to it.
	 */
	private	String URLxianlu="http://openapi.aibang.com/bus/lines?app_key=YOUR_APP_KEY&city=";
	class xianluTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Null unless the caller sets it; it decides whether a result with several lines opens
		 * anything.
		 */
		Intent listIntent;

		@Override
		protected String doInBackground(String... params) {
			return 	GetData.GetHttpData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			dialog= new ProgressDialog(_gongjiaozhandian2.this);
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
				// A result_num of "0" shows a not-found notice, but unlike the station screen this
				// activity stays open.
				if (jsonObject.getString("result_num").equals("0")) {
					AlertDialog.Builder builder= new AlertDialog.Builder(_gongjiaozhandian2.this);
					builder.setTitle("提示");
					builder.setMessage("您查询的内容不存在");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
				}
				else {
					// The "lines" member is kept as raw JSON and handed on as text to
					// _gongjiaoxianlu2.
					final String reString= JSON.parseObject(result).getString("lines");

					// parse binds the string to Lines only to count its entries; a count of 0 also
					// passes the test below.
					int size=parse(reString).getLine().size();
					// only a single matching line opens the line detail screen
					if (size <= 1)
					{
						Intent intent = new Intent(_gongjiaozhandian2.this,_gongjiaoxianlu2.class);
						intent.putExtra("zhandian22xianlu2", reString);
						startActivity(intent);

					}
					else if (listIntent != null) {
						startActivity(listIntent);
					}



				}
			}
			else {
				AlertDialog.Builder builder= new AlertDialog.Builder(_gongjiaozhandian2.this);
				builder.setTitle("提示");
				builder.setMessage("服务器繁忙，请重试");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
			}
			// Dismissed after every branch, including the not-found and server-busy notices.
			dialog.dismiss();
			super.onPostExecute(result);
		}
		
		
		
	}
	
	/**
	 * Uses the same round trip as the station parser: text to JSONObject, back to text, then bound
	 * to Lines.
	 */
	public static Lines parse(String result)
	{
		JSONObject jsonObject = JSON.parseObject(result);
		Lines lines = JSON.parseObject(jsonObject.toJSONString(), Lines.class);
		return lines;
	}

	
	class LineListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<String> list;
		Context context;
		public LineListAdapter(List<String> list,Context context) {
			this.context=context;
			this.list=list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// There is no null check here; every caller passes a list built from split, which
			// never returns null.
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
			// A row is inflated only when there is no recycled view, and its text is set on every
			// call so it never shows a previous route.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gongjiaoxianlu2item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.zhanming);
			name.setText(list.get(position));
			
			return convertView;
		}
	}

}
