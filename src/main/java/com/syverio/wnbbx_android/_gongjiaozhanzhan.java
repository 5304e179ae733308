/*
 * Shows the bus transfer plans between two stops in a city. onCreate reads the start stop, end
 * stop and city from the launching intent, shows the start and end in the header, and runs the
 * zhanzhan task with a query URL built from them. The task fetches the response off the UI thread.
 * It then parses the "buses" field into Buses and binds its Bus list to zhanAdapter, or shows a
 * dialog that closes the screen. The progress dialog field is created in onPreExecute and
 * dismissed in onPostExecute.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syverio.wnbbx_android.Http.GetData;
import com.syverio.wnbbx_android.gongjiao.Bus;
import com.syverio.wnbbx_android.gongjiao.Buses;
import com.syverio.wnbbx_android.gongjiao.Segment;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class _gongjiaozhanzhan extends Activity{
		/**
		 * The city value is appended right after the trailing "city=", so onCreate must add the
		 * city first and the other parameters after it.
		 */
		private String URL="http://openapi.aibang.com/bus/transfer?app_key=YOUR_APP_KEY&city=";
		private TextView textView;
		private ImageButton fanhui;
		private ListView listView;
		private ProgressDialog dialog;
		
		@Override
		public void onResume() {
			super.onResume();
			// This page name must match the one passed to onPageEnd in onPause so that the start
			// and end events pair up.
			MobclickAgent.onPageStart("公交站站");
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("公交站站");
			MobclickAgent.onPause(this);
		}
		/**
		 * The back key finishes the activity, and the event still goes on to super for its default
		 * handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.gongjiaozhanzhan);
			ExitApplication.getInstance().addActivity(this);
			fanhui=(ImageButton)findViewById(R.id.fanhui);
			/*处理返回事件*/
			fanhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			textView=(TextView)findViewById(R.id.mingcheng);
			listView=(ListView)findViewById(R.id.listView1);
			/*接受上个Activity的数据*/
			Intent intent=getIntent();
			String qiString=intent.getStringExtra("qidian");
			String zhongString = intent.getStringExtra("zhongdian");
			// For city X, start A and end B, the request is URL + encode(X) + "&start_addr=" +
			// encode(A) + "&end_addr=" + encode(B) + "&alt=json".
			String diqu=intent.getStringExtra("chengshi");
			textView.setText(qiString+"——"+zhongString);
			// Station names and city are encoded before they are joined into the query.
			new zhanzhan().execute(URL+Uri.encode(diqu)+"&start_addr="+Uri.encode(qiString)+"&end_addr="+Uri.encode(zhongString)+"&alt=json");
		}
		/**
		 * Single-use task: params[0] is the full request URL, and the response body is passed to
		 * onPostExecute on the UI thread.
		 */
		class zhanzhan extends AsyncTask<String, Void, String>{

				@Override
				protected String doInBackground(String... params) {
					return GetData.GetHttpData(params[0]);
				}

				@Override
				protected void onPreExecute() {
					// The dialog is kept in the activity field so that onPostExecute can dismiss
					// it. Making it cancelable only lets the user hide it; the task keeps running.
					dialog=new ProgressDialog(_gongjiaozhanzhan.this);
					dialog.setMessage("正在加载");
					dialog.setCancelable(true);
					dialog.show();
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(String result) {
					// A null body from GetHttpData, or one that cannot be parsed, leads to the
					// "not found" dialog, and its button closes this screen.
					Buses buses=null;
					if (result!=null) {
						try {
 						// If the "buses" key is absent this yields null, which the ternary turns
 						// into the not-found path. Malformed JSON throws a runtime exception,
 						// which is caught below.
 						String reString=JSON.parseObject(result).getString("buses");//利用JSON解析
 						/*调用自定义解析类*/
 						buses=reString!=null?parse(reString):null;
						} catch (RuntimeException e) {
							buses=null;
						}
					}
					if (buses!=null) {
						ArrayList<Bus> bus;
 						System.out.println(buses);
 						// A null list still binds, because the adapter's getCount treats it as
 						// zero rows.
 						bus=buses.getBus();//拿到数据
 						/*传递数据,适配器赋值到ListView*/
 						System.out.println(bus);
 						listView.setAdapter(new zhanAdapter(_gongjiaozhanzhan.this, bus));
					}else {
						AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiaozhanzhan.this);
						builder.setTitle("提示");
						builder.setMessage("您查询的内容不存在");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						builder.create().show();
						
					}
					
					// The dialog is dismissed on both paths.
					dialog.dismiss();//关闭加载框
					super.onPostExecute(result);
				}
		}
		//自定义解析类
		public static Buses parse(String result) {
			// The value must be a JSON object string. It is parsed, written back to JSON text, and
			// bound to Buses by field name.
			JSONObject object=JSON.parseObject(result);
			return JSON.parseObject(object.toJSONString(), Buses.class);
		}
		/*适配器类*/
		class zhanAdapter extends BaseAdapter{
			private LayoutInflater inflater;
			private ArrayList<Bus> arrayList;
			private Context context;
			public  zhanAdapter(Context context,ArrayList<Bus> arrayList) {
				this.context=context;
				this.arrayList=arrayList;
				inflater=LayoutInflater.from(context);
			}
			@Override
			public int getCount() {
				return arrayList != null ? arrayList.size() : 0;
			}
			@Override
			public Object getItem(int position) {
				return arrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are safe to reuse because both branches below set the visibility
				// of each optional view.
				View view =convertView;
				if (view==null) {
					view=inflater.inflate(R.layout.gongjiaozhanzhanitem, null);
				}
				TextView textView1=(TextView)view.findViewById(R.id.mingcheng);
				TextView textView2=(TextView)view.findViewById(R.id.textView1);
				TextView t111=(TextView)view.findViewById(R.id.textView111);
				TextView t222=(TextView)view.findViewById(R.id.textView222);
				TextView t333=(TextView)view.findViewById(R.id.textView333);
				TextView t444=(TextView)view.findViewById(R.id.textView444);
				// Each Bus needs a segments object holding at least one segment, or the get(0)
				// calls below fail.
				ArrayList<Segment> segment=arrayList.get(position).getSegments().getSegment();
				// Plans are numbered from 1, so position 0 is shown as plan 1.
				Integer integer=position+1;
				
				// With two or more segments, only the first two are shown. For lines L1 and L2 the
				// summary reads "L1→L2".
				if (arrayList.get(position).getSegments().getSegment().size()>1) {
					t111.setVisibility(View.VISIBLE);
					t333.setVisibility(View.VISIBLE);
					t444.setVisibility(View.VISIBLE);
					textView1.setText("方案"+integer+"  换乘");
					textView2.setText(segment.get(0).getLine_name()+"→"+segment.get(1).getLine_name());
					t111.setText(segment.get(0).getLine_name());
					// Stops come separated by semicolons and are shown as a chain, so "A;B;C"
					// becomes "(A→B→C)".
					t222.setText("("+segment.get(0).getStats().replace(';', '→')+")");
					t333.setText(segment.get(1).getLine_name());
					t444.setText("("+segment.get(1).getStats().replace(';', '→')+")");
				}else {
					// In a direct plan t222 stays visible and holds the single segment's stops.
					t111.setVisibility(View.GONE);
					t333.setVisibility(View.GONE);
					t444.setVisibility(View.GONE);
					textView1.setText("方案"+integer+"  直达");
					textView2.setText(segment.get(0).getLine_name());
					t222.setText("("+segment.get(0).getStats().replace(';', '→')+")");
				}
				
				return view;
			}
			
		}
}
