/*
 * Lets the user pick a courier, type a waybill number and query a tracking API over HTTP, then
 * opens _kuaidi2 with the raw JSON reply. onClick stores the chosen carrier code in com_2 and
 * highlights its button through clean(). The query button starts the kuaidi task, which fetches on
 * a background thread, checks the JSON status and, on success, adds "number_carrier," to the front
 * of the history string kept under "his" in the "dw" preferences. Tapping a row in the history
 * list, drawn by jiluadapter, repeats that query through kuaidi2 without changing the history.
 * Both tasks share the dialog field, which each creates before its request and dismisses after it.
 */
package com.syverio.wnbbx_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syverio.wnbbx_android.Http.GetData;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

public class _kuaidi extends Activity implements View.OnClickListener {

	/**
	 * Query prefix: the carrier code goes after the trailing com= and the waybill follows as &nu=,
	 * e.g. URL + "yunda" + "&nu=" + number.
	 */
	private String URL = "http://api.ickd.cn/?id=YOUR_APP_ID&secret=YOUR_APP_SECRET&type=&encode=utf8=&ord=desc&lang=&com=";

	private ListView listView;
	private ImageButton fanhui;// 返回按钮
	private EditText yundanhao;// 输入运单号
	private Button chaxun;// 查询
	/**
	 * Trimmed waybill from the last query tap; kuaidi.onPostExecute reads it later to build the
	 * history key, so it must still hold the queried number when the reply arrives.
	 */
	private String no;// 运单号
	/**
	 * Shared by kuaidi and kuaidi2: each onPreExecute replaces it and each onPostExecute dismisses
	 * it, so the field holds the dialog of the most recently started task.
	 */
	private ProgressDialog dialog;// 加载框
	private Button shunfeng, shentong, yuantong, yunda, tiantian, ems,
			zhongtong, huitong, debang, jingdong, quanfeng, guotong, zhongtie,
			youzheng, zhaijisong, dhl, fedex, ups, jiaji;
	// 公司拼音
	String com_2;
	private ArrayAdapter<String> adapter;
	/**
	 * History entries split from the stored string on commas; the last element is the placeholder
	 * "..._..." because new entries are only inserted at the front.
	 */
	private String[] hisArrays;
	private TextView qingchu;
	private LinearLayout ceshi;
	private RelativeLayout jiluout;

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("快递页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("快递页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuaidi);
		// 将Activity对象添加到List中
		ExitApplication.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.listView1);
		jiluout = (RelativeLayout) findViewById(R.id.jiluout);
		// 缓存记录
		SharedPreferences sp = getSharedPreferences("dw", MODE_PRIVATE);
		// The default "..._..." is used when nothing is stored. Splitting it yields one element,
		// so the record panel stays hidden until a real entry comes before the placeholder. For
		// example, "123_yunda,..._..." splits into two elements and shows the panel.
		String longhistory = sp.getString("his", "..._...");
		hisArrays = longhistory.split(",");
		System.out.println(hisArrays.length);
		jiluout.setVisibility(View.VISIBLE);
		if (hisArrays.length < 2) {
			jiluout.setVisibility(View.GONE);
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, hisArrays);
		listView.setAdapter(new jiluadapter(hisArrays, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each entry is "number_carrier", so index 1 is the carrier code for com= and
				// index 0 is the waybill for nu=. kuaidi2 is used so that a replayed query does
				// not rewrite the history.
				new kuaidi2().execute(URL + hisArrays[arg2].split("_")[1]
						+ "&nu=" + hisArrays[arg2].split("_")[0]);
			}

		});
		qingchu = (TextView) findViewById(R.id.qingchu);
		qingchu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("dw", MODE_PRIVATE);
				// Removes every key in the "dw" file, so the next read of "his" falls back to the
				// placeholder. clean() then turns all carrier buttons black, while com_2 keeps its
				// last value.
				sp.edit().clear().commit();
				clean();
				jiluout.setVisibility(View.GONE);
			}
		});

		yundanhao = (EditText) findViewById(R.id.yundanhao);
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		chaxun = (Button) findViewById(R.id.chaxun);
		shunfeng = (Button) findViewById(R.id.shunfeng);
		shentong = (Button) findViewById(R.id.shentong);
		yuantong = (Button) findViewById(R.id.yuantong);
		yunda = (Button) findViewById(R.id.yunda);
		tiantian = (Button) findViewById(R.id.tiantian);
		ems = (Button) findViewById(R.id.EMS);
		zhongtong = (Button) findViewById(R.id.zhongtong);
		huitong = (Button) findViewById(R.id.huitong);
		debang = (Button) findViewById(R.id.debang);
		jingdong = (Button) findViewById(R.id.jingdong);
		quanfeng = (Button) findViewById(R.id.quanfeng);
		guotong = (Button) findViewById(R.id.guotong);
		zhongtie = (Button) findViewById(R.id.zhongtie);
		youzheng = (Button) findViewById(R.id.gnxb);
		zhaijisong = (Button) findViewById(R.id.zhaijisong);
		dhl = (Button) findViewById(R.id.dhl);
		ups = (Button) findViewById(R.id.ups);
		fedex = (Button) findViewById(R.id.fedex);
		jiaji = (Button) findViewById(R.id.jiaji);
		ceshi = (LinearLayout) findViewById(R.id.ceshi);
		TextView t3 = (TextView) findViewById(R.id.textView3);
		// Underlines the link-style text; tapping it opens the tracking service's site through a
		// generic VIEW intent.
		t3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		t3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse("http://www.ickd.cn");
				intent.setData(uri);
				startActivity(intent);
			}
		});
		fanhui.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		shunfeng.setOnClickListener(this);
		shentong.setOnClickListener(this);
		yuantong.setOnClickListener(this);
		yunda.setOnClickListener(this);
		tiantian.setOnClickListener(this);
		ems.setOnClickListener(this);
		zhongtong.setOnClickListener(this);
		huitong.setOnClickListener(this);
		debang.setOnClickListener(this);
		jingdong.setOnClickListener(this);
		quanfeng.setOnClickListener(this);
		guotong.setOnClickListener(this);
		youzheng.setOnClickListener(this);
		zhongtie.setOnClickListener(this);
		zhaijisong.setOnClickListener(this);
		dhl.setOnClickListener(this);
		jiaji.setOnClickListener(this);
		fedex.setOnClickListener(this);
		ups.setOnClickListener(this);
		// Carrier code used if the user queries without tapping any carrier button.
		com_2 = "shunfeng";
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.chaxun:
			// Trimmed so that whitespace-only input counts as empty and shows the prompt instead
			// of sending a request.
			no = yundanhao.getText().toString().trim();
			if (no == null || no.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("请输入要查询的运单号");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			} else {
				// Uses whichever carrier com_2 holds at the moment of the tap.
				new kuaidi().execute(URL + com_2 + "&nu=" + no);
			}
			break;
		case R.id.shunfeng:
			// Each carrier case first blackens every button via clean() and then colours only the
			// tapped one, so the highlighted button matches the code just stored in com_2.
			clean();
			shunfeng.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "shunfeng";
			break;
		case R.id.shentong:
			clean();
			shentong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "shentong";
			break;
		case R.id.yuantong:
			clean();
			yuantong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "yuantong";
			break;
		case R.id.yunda:
			clean();
			yunda.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "yunda";
			break;
		case R.id.tiantian:
			clean();
			tiantian.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "tiantian";
			break;
		case R.id.EMS:
			clean();
			ems.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "ems";
			break;
		case R.id.zhongtong:
			clean();
			zhongtong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "zhongtong";
			break;
		case R.id.huitong:
			clean();
			huitong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "huitong";
			break;
		case R.id.debang:
			clean();
			debang.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "debang";
			break;
		case R.id.jingdong:
			clean();
			jingdong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "jingdong";
			break;
		case R.id.quanfeng:
			clean();
			quanfeng.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "quanfeng";
			break;
		case R.id.guotong:
			clean();
			guotong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "guotong";
			break;
		case R.id.dhl:
			clean();
			dhl.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "dhl";
			break;
		case R.id.fedex:
			clean();
			fedex.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "fedex";
			break;
		case R.id.ups:
			clean();
			ups.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "ups";
			break;
		case R.id.jiaji:
			clean();
			jiaji.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "jiaji";
			break;
		case R.id.zhongtie:
			clean();
			zhongtie.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "zhongtie";
			break;
		// The postal-parcel button uses gnxb for both its view id and its carrier code, while its
		// field is named youzheng.
		case R.id.gnxb:
			clean();
			youzheng.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "gnxb";
			break;
		case R.id.zhaijisong:
			clean();
			zhaijisong.setTextColor(getResources().getColor(R.color.tv_title));
			com_2 = "zhaijisong";
			break;
		}
	}

	/**
	 * Sets all nineteen carrier buttons to black before the caller highlights one. A new carrier
	 * button needs an entry here as well as in onCreate, onClick and the adapter's name mapping.
	 */
	public void clean() {
		shunfeng.setTextColor(Color.parseColor("#000000"));
		shentong.setTextColor(Color.parseColor("#000000"));
		yunda.setTextColor(Color.parseColor("#000000"));
		yuantong.setTextColor(Color.parseColor("#000000"));
		huitong.setTextColor(Color.parseColor("#000000"));
		ems.setTextColor(Color.parseColor("#000000"));
		tiantian.setTextColor(Color.parseColor("#000000"));
		zhongtong.setTextColor(Color.parseColor("#000000"));
		debang.setTextColor(Color.parseColor("#000000"));
		jingdong.setTextColor(Color.parseColor("#000000"));
		quanfeng.setTextColor(Color.parseColor("#000000"));
		guotong.setTextColor(Color.parseColor("#000000"));
		zhongtie.setTextColor(Color.parseColor("#000000"));
		youzheng.setTextColor(Color.parseColor("#000000"));
		zhaijisong.setTextColor(Color.parseColor("#000000"));
		dhl.setTextColor(Color.parseColor("#000000"));
		fedex.setTextColor(Color.parseColor("#000000"));
		ups.setTextColor(Color.parseColor("#000000"));
		jiaji.setTextColor(Color.parseColor("#000000"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 进行快递查询的异步线程
	 */
	class kuaidi extends AsyncTask<String, Void, String> {

		/*
		 * 后台执行，执行httpget查询数据的代码
		 */
		protected String doInBackground(String... ss) {
			// Runs off the UI thread; onPostExecute treats a null return as a failed request and
			// shows the busy message.
			return GetData.GetHttpData(ss[0]);
		}

		/*
		 * 执行前回调，完成加载框的设置
		 */
		protected void onPreExecute() {
			dialog = new ProgressDialog(_kuaidi.this);
			dialog.setMessage("正在加载");
			// Non-cancelable, so the dialog covers the screen until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		/*
		 * 执行后回调函数，进行状态判断，jump
		 */
		protected void onPostExecute(String result) {
			if (result != null) {
				int status;
				// A reply that is not valid JSON maps to status 5 and shows the busy message.
				// fastjson's getIntValue yields 0 when status is absent, which leads into the
				// message branch.
				try {
					status = JSON.parseObject(result).getIntValue("status");
				} catch (Exception e) {
					status = 5;
				}
				// 获取运单状态
				if (status == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_kuaidi.this);
					builder.setTitle("提示");
					// The message is read from a fresh parse; if it is missing, the busy text is
					// shown instead.
					String message = JSON.parseObject(result).getString("message");
					builder.setMessage(message == null ? "服务器繁忙，请稍后重试"
							: message.trim());
					builder.setPositiveButton("确定", null);
					builder.create().show();
				} else if (status == 5) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_kuaidi.this);
					builder.setTitle("提示");
					builder.setMessage("服务器繁忙，请稍后重试");
					builder.setPositiveButton("确定", null);
					builder.create().show();
				} else {
					// Any status other than 0 and 5 counts as success.
					jiluout.setVisibility(View.VISIBLE);
					// 进行历史记录存储
					SharedPreferences sp = getSharedPreferences("dw", MODE_PRIVATE);
					String longhistory = sp.getString("his", "..._...");
					// A query already in the history is not added again and keeps its place. For
					// example, querying 123 with yunda turns "..._..." into "123_yunda,..._...".
					if (!longhistory.contains(no + "_" + com_2 + ",")) {
						StringBuilder sb = new StringBuilder(longhistory);
						sb.insert(0, no + "_" + com_2 + ",");
						sp.edit().putString("his", sb.toString()).commit();
					}
					// Read again after the write so that the list and the replacement click
					// listener below share the same fresh array. The hisArrays captured in
					// onCreate no longer drive clicks once this listener is set.
					longhistory = sp.getString("his", "..._...");
					System.out.println(longhistory);
					final String[] strings = longhistory.split(",");
					listView.setAdapter(new jiluadapter(strings,
							_kuaidi.this));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							new kuaidi2().execute(URL
									+ strings[arg2].split("_")[1] + "&nu="
									+ strings[arg2].split("_")[0]);
						}

					});
					// 启动查询后的activity
					Intent intent = new Intent(_kuaidi.this, _kuaidi2.class);
					// The raw JSON string is passed as the extra "res" for _kuaidi2 to read.
					intent.putExtra("res", result);
					startActivity(intent);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						_kuaidi.this);
				builder.setTitle("提示");
				builder.setMessage("服务器繁忙，请稍后重试");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
			// Dismissed after whichever branch ran, closing the dialog this task opened in
			// onPreExecute.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * 点击缓存进行显示查询
	 */
	class kuaidi2 extends AsyncTask<String, Void, String> {

		/*
		 * 后台执行，执行httpget查询数据的代码
		 */
		protected String doInBackground(String... ss) {
			return GetData.GetHttpData(ss[0]);
		}

		/*
		 * 执行前回调，完成加载框的设置
		 */
		protected void onPreExecute() {
			dialog = new ProgressDialog(_kuaidi.this);
			dialog.setMessage("正在加载");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		/*
		 * 执行后回调函数，进行状态判断，jump
		 */
		protected void onPostExecute(String result) {
			if (result != null) {
				// Uses the same status rules as kuaidi, but success only opens _kuaidi2 and leaves
				// the stored history and the list unchanged.
				int status = JSON.parseObject(result).getIntValue("status");
				if (status == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_kuaidi.this);
					builder.setTitle("提示");
					builder.setMessage(JSON.parseObject(result)
							.getString("message").trim());
					builder.setPositiveButton("确定", null);
					builder.create().show();
				} else if (status == 5) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_kuaidi.this);
					builder.setTitle("提示");
					builder.setMessage("服务器繁忙，请稍后重试");
					builder.setPositiveButton("确定", null);
					builder.create().show();
				} else {
					// 启动查询后的activity
					Intent intent = new Intent(_kuaidi.this, _kuaidi2.class);
					intent.putExtra("res", result);
					startActivity(intent);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						_kuaidi.this);
				builder.setTitle("提示");
				builder.setMessage("服务器繁忙，请稍后重试");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Renders history entries of the form "number_carrier", turning the carrier code into its
	 * Chinese display name, and hides the trailing placeholder row.
	 */
	class jiluadapter extends BaseAdapter {
		private String s[];
		private LayoutInflater layoutInflater;

		public jiluadapter(String[] s, Context context) {
			this.s = s;
			this.layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return s.length;
		}

		/**
		 * Returns the position rather than the entry; the click listeners index their own arrays
		 * instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			String n = null;
			if (v == null) {
				// A row is inflated only when no recycled view is given. Recycled rows are set
				// back to VISIBLE below because they may have been hidden as the placeholder row.
				v = layoutInflater.inflate(R.layout.jiluitem, null);
			}
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView no = (TextView) v.findViewById(R.id.no);
			TextView text1 = (TextView) v.findViewById(R.id.textView1);
			TextView text2 = (TextView) v.findViewById(R.id.textView2);
			// The codes mirror those set in onClick; an unknown code leaves n null and the name
			// field empty. The placeholder "..._..." splits into two "..." parts, so index 1
			// exists and matches no carrier.
			if (s[position].split("_")[1].equals("shunfeng")) {
				n = "顺丰";
			} else if (s[position].split("_")[1].equals("shentong")) {
				n = "申通";
			} else if (s[position].split("_")[1].equals("yuantong")) {
				n = "圆通";
			} else if (s[position].split("_")[1].equals("yunda")) {
				n = "韵达";
			} else if (s[position].split("_")[1].equals("tiantian")) {
				n = "天天";
			} else if (s[position].split("_")[1].equals("ems")) {
				n = "EMS";
			} else if (s[position].split("_")[1].equals("zhongtong")) {
				n = "中通";
			} else if (s[position].split("_")[1].equals("huitong")) {
				n = "汇通";
			} else if (s[position].split("_")[1].equals("debang")) {
				n = "德邦";
			} else if (s[position].split("_")[1].equals("jingdong")) {
				n = "京东";
			} else if (s[position].split("_")[1].equals("quanfeng")) {
				n = "全峰";
			} else if (s[position].split("_")[1].equals("guotong")) {
				n = "国通";
			} else if (s[position].split("_")[1].equals("zhongtie")) {
				n = "中铁快运";
			} else if (s[position].split("_")[1].equals("gnxb")) {
				n = "邮政小包";
			} else if (s[position].split("_")[1].equals("zhaijisong")) {
				n = "宅急送";
			} else if (s[position].split("_")[1].equals("dhl")) {
				n = "DHL";
			} else if (s[position].split("_")[1].equals("fedex")) {
				n = "Fedex";
			} else if (s[position].split("_")[1].equals("ups")) {
				n = "UPS";
			} else if (s[position].split("_")[1].equals("jiaji")) {
				n = "佳吉";
			}
			v.setVisibility(View.VISIBLE);
			// 最后一项为占位记录，不显示
			if (position == s.length - 1) {
				v.setVisibility(View.GONE);
			} else {
				name.setText(n);
				no.setText(s[position].split("_")[0]);
			}

			System.out.println(s[0]);
			return v;
		}

	}

	/**
	 * Converts a reply string to a Result by parsing it into a JSONObject, serialising that back
	 * to text and binding the text to the class.
	 */
	public static com.syverio.wnbbx_android.kuaidi.Result parse(String result) {
		JSONObject parse = JSON.parseObject(result);
		return JSON.parseObject(parse.toJSONString(), com.syverio.wnbbx_android.kuaidi.Result.class);
	}
}
