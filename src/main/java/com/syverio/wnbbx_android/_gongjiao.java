/*
 * Runs a bus query screen with three modes picked from a radio group: a trip between two stops, a
 * line lookup and a station lookup. The static state field holds the mode; the radio listener sets
 * it and shows only that mode's inputs, and the query button's onClick branches on it. Every mode
 * first needs a city. Trip mode passes its texts straight to another screen. Line and station
 * modes build a request URL and run an AsyncTask that fetches JSON off the UI thread behind a
 * progress dialog, then reports an empty or failed reply or opens a result screen with the raw
 * JSON text as an extra.
 */
package com.syverio.wnbbx_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syverio.wnbbx_android.Http.GetData;
import com.syverio.wnbbx_android.gongjiao.Stat;
import com.syverio.wnbbx_android.gongjiao.Stats;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class _gongjiao extends Activity implements View.OnClickListener {
	
	/**
	 * Query mode read by onClick: 1 trip between two stops, 2 line lookup, 3 station lookup. Being
	 * static, it keeps its value across instances of the activity.
	 */
	public static int state;
	public static int state1;
	private ImageButton fanhui;
	private Button qiehuan;
	private Button chaxun;
	private EditText qidian;
	private EditText zhongidian;
	/**
	 * Progress dialog shared by both tasks: each onPreExecute stores a new one here and each
	 * onPostExecute dismisses whatever the field holds at that moment.
	 */
	private ProgressDialog dialog;
	private EditText xianluchaxun;
	private EditText zhandianchaxun;
	private LinearLayout ceshi;
	public static boolean dw;
	/**
	 * Trimmed city text, copied on every query press before the mode branch; the line query builds
	 * its URL from it.
	 */
	public static String chengshiCESHI;
	/**
	 * Base URL for station search; onClick appends the encoded city, then the q parameter with the
	 * encoded station and alt=json.
	 */
	private String URlzhandian = "http://openapi.aibang.com/bus/stats?app_key=YOUR_APP_KEY&city=";
	private RadioButton huancheng;
	private RadioButton xianlu;
	private RadioButton zhandian;
	private RadioGroup gongjiao_group;
	private String URLxianlu="http://openapi.aibang.com/bus/lines?app_key=YOUR_APP_KEY&city=";
	private EditText chengshi;
	/**
	 * These are fields rather than locals because the tasks' onPostExecute reads them later to
	 * fill the result Intent.
	 */
	String  xianluString;
	String  zhandianString;
	String  chengString;
	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to onPageStart here and onPageEnd in onPause, so the analytics
		// agent can pair the two calls into one visit.
		MobclickAgent.onPageStart("公交页面"); 
		//友盟统计
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公交页面"); 
		//友盟统计
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongjiao);
		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
		ceshi=(LinearLayout)findViewById(R.id.ceshi);
		// The static mode outlives earlier instances, so it is reset here; otherwise a new screen
		// would start in whatever mode the last one left.
		state=1;
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//变量初始化
	void	init(){
		fanhui=(ImageButton) findViewById(R.id.fanhui);
		huancheng=(RadioButton) findViewById(R.id.huancheng);
		xianlu=(RadioButton) findViewById(R.id.xianlu);
		zhandian=(RadioButton) findViewById(R.id.zhandian);
		qiehuan=(Button) findViewById(R.id.qiehuan);
		chaxun=(Button) findViewById(R.id.chaxun);
		fanhui.setOnClickListener(this);
		qiehuan.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		chengshi=(EditText)findViewById(R.id.chengshi);
		qidian=(EditText)findViewById(R.id.qidian);
		// Each stop field gets half of the screen width left after subtracting dip2px2's value for
		// 40. For example, a 1080-pixel screen with dip2px2 returning 120 gives (1080 - 120) / 2 =
		// 480 pixels.
		qidian.setWidth((getResources().getDisplayMetrics().widthPixels-(int)CommonUtil.dip2px2(_gongjiao.this, 40))/2);
		zhongidian=(EditText)findViewById(R.id.zhongdian);
		zhongidian.setWidth((getResources().getDisplayMetrics().widthPixels-(int)CommonUtil.dip2px2(_gongjiao.this, 40))/2);
		xianluchaxun=(EditText)findViewById(R.id.xianluchaxun);
		zhandianchaxun=(EditText)findViewById(R.id.zhandianchaxun);
		gongjiao_group=(RadioGroup)findViewById(R.id.chaxun_group);
		// Each branch first calls clean, then shows only the inputs its mode needs, then sets
		// state, so onClick reads the mode that matches the visible fields.
		gongjiao_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            @Override
		            //重写点击事件
		            public void onCheckedChanged(RadioGroup group, int checkedId) {
		                switch (checkedId) {
		                case R.id.huancheng:
		                	clean();
		                	qidian.setVisibility(View.VISIBLE);
		                	qiehuan.setVisibility(View.VISIBLE);
		                	zhongidian.setVisibility(View.VISIBLE);
		                	zhandianchaxun.setVisibility(View.GONE);
		                	xianluchaxun.setVisibility(View.GONE);
		                	state=1;
		                	break;
		                case R.id.xianlu:
		                	clean();
		                	qidian.setVisibility(View.GONE);
		                	qiehuan.setVisibility(View.GONE);
		                	zhongidian.setVisibility(View.GONE);
		                	zhandianchaxun.setVisibility(View.GONE);
		                	xianluchaxun.setVisibility(View.VISIBLE);
		                	state=2;
		                    break;
		                case R.id.zhandian:
		                	clean();
		                	qidian.setVisibility(View.GONE);
		                	qiehuan.setVisibility(View.GONE);
		                	zhongidian.setVisibility(View.GONE);
		                	xianluchaxun.setVisibility(View.GONE);
		                	zhandianchaxun.setVisibility(View.VISIBLE);
		                	state=3;
		                	// state1 is set only here, to 3, and is left unchanged when the other
		                	// modes are chosen.
		                	state1=3;
		                    break;
		                default:
		                    break;
		                }
		            }
		        });
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		case R.id.chaxun:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard through the focused view's window token before any prompt or
			// new screen appears.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			System.out.println(state);
			chengshiCESHI=chengshi.getText().toString().trim();
			switch (state) {
			case 1:
				String qidianString=qidian.getText().toString().trim();
				String zhongdianString=zhongidian.getText().toString().trim();
				String chengshi1String=chengshi.getText().toString().trim();
				// The empty then-branch lets a filled city fall through. An empty city shows the
				// prompt, and the break leaves the state switch before the stop fields are
				// checked.
				if (chengshi1String!=null&&!chengshi1String.equals("")) {
				}else {
					//把忘写的数据提示用户写上才可以查询
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("请输入城市");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
					break;
				}
				// Trip mode needs both the start and end texts non-empty. It makes no network call
				// and hands the three texts to the next screen under the keys qidian, zhongdian
				// and chengshi.
				if (qidianString!=null&&!qidianString.equals("")&&!zhongdianString.equals("")&&zhongdianString!=null) {
					
					Intent intent4=new Intent(this, _gongjiaozhanzhan.class);
					intent4.putExtra("qidian", qidianString);
					intent4.putExtra("zhongdian", zhongdianString);
					intent4.putExtra("chengshi", chengshi1String);
					startActivity(intent4);
				} else {
					//把忘写的数据提示用户写上才可以查询
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("请输入完整的查询信息");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
				}
				break;
			// Line mode. After the city and line checks pass, the result screen is opened from
			// xianluTask.onPostExecute once the reply arrives.
			case 2:
				xianluString=xianluchaxun.getText().toString().trim();
				String chengshiString=chengshi.getText().toString().trim();
				if (chengshiString!=null&&!chengshiString.equals("")) {
				}else {
					//把忘写的数据提示用户写上才可以查询
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("请输入城市");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
					break;
				}
				if (xianluString!=null&&!xianluString.equals("")) {	
					 Intent intent2=new Intent(this, _gongjiaoxianlu.class);
					 intent2.putExtra("xianlu", xianluString);
					 intent2.putExtra("chengshi", chengshiString);
					 // The city and line text go into the query string encoded, with
					 // "&alt=json" asking for a JSON reply.
					 new xianluTask().execute(URLxianlu+Uri.encode(chengshiCESHI)+"&q="+Uri.encode(xianluString)+"&alt=json");
				} else {
					//把忘写的数据提示用户写上才可以查询
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("请输入要查询的线路");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
					break;
				}
				break;
				//联网并获取数据 
			case 3:
				// Station mode stores its texts in fields because the zhandian task reads
				// zhandianString and chengString again when it builds its Intent.
				zhandianString=zhandianchaxun.getText().toString().trim();
				chengString=chengshi.getText().toString().trim();
				if (chengString!=null&&!chengString.equals("")) {
				}else {
					//把忘写的数据提示用户写上才可以查询
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("请输入城市");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
					break;
				}
				if (zhandianString!=null&&!zhandianString.equals("")) {	
					dw=true;
					Intent intent3=new Intent(this, _gongjiaozhandian.class);
					intent3.putExtra("zhandian", zhandianString);
					intent3.putExtra("chengshi", chengString);
					// Builds the URL from chengString, which holds the same trimmed city text as
					// chengshiCESHI.
					new zhandian().execute(URlzhandian+Uri.encode(chengString)+"&q="+Uri.encode(zhandianString)+"&alt=json");
				} else {
					//把忘写的数据提示用户写上才可以查询
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("请输入要查询的站点");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Parses the text into a JSONObject, serializes it back to a string and binds that string to
	 * Stats. The caller then takes the station list from getStat.
	 */
	public static Stats ZhanDianparse(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		return JSON.parseObject(jsonObject.toJSONString(), Stats.class);
	}
	//恢复三个模式文字颜色的默认颜色
	void clean(){
		huancheng.setTextColor(Color.BLACK);
    	xianlu.setTextColor(Color.BLACK);
    	zhandian.setTextColor(Color.BLACK);
    	huancheng.setBackgroundColor(Color.parseColor("#00000000"));
    	xianlu.setBackgroundColor(Color.parseColor("#00000000"));
    	zhandian.setBackgroundColor(Color.parseColor("#00000000"));
	}	
	
	/**
	 * 访问线路的异步线程
	 * @Func AsyncTask子类型
	 */
	private class xianluTask extends AsyncTask<String, Void, String>{
		//异步操作
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread. A null from GetHttpData is the case that onPostExecute
			// reports as a busy server.
			return GetData.GetHttpData(params[0]);
		}
		//异步开始前
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch. Since the dialog is cancelable, the back key
			// closes only the dialog; the fetch goes on and onPostExecute still runs.
			dialog=new ProgressDialog(_gongjiao.this);
			dialog.setMessage("正在加载");//提示消息
			dialog.setCancelable(true);//按退出键取消
			dialog.show();
			super.onPreExecute();
		}
		
		//异步结束后的操作
		@Override
		protected void onPostExecute(String result) {
			// There are three outcomes: a null reply shows the busy-server prompt, a result_num of
			// "0" shows the not-found prompt, and any other value parses the lines value.
			if (result!=null) {
				String result_num0=JSON.parseObject(result).getString("result_num");
				if (result_num0.equals("0")) {
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("您查询的内容不存在");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
				} else {
					// The lines value is taken out as text. It goes to the parser for the count
					// check and, unchanged, to the next screen, which receives JSON text rather
					// than objects.
					String reString=JSON.parseObject(result).getString("lines");
					List<?> todata=_gongjiaoxianlu.parse(reString).getLine();
					// A new screen opens whenever at least one line comes back; with no lines
					// this branch starts nothing.
					if (todata.size()>0) {
						Intent intent=new Intent(_gongjiao.this, _gongjiaoxianlu.class);
						intent.putExtra("gongjiao2xianlu", reString);
						// Reads the xianluString field when the task finishes, so the screen gets
						// the line text from the latest query press.
						intent.putExtra("_xianlu", xianluString);
						startActivity(intent);
					} 
				}
			} else {
				AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
				builder.setTitle("提示");
				builder.setMessage("服务器繁忙，请稍后重试");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						return;
					}
				});
				builder.create().show();
			}
			// Reached after each of the three outcomes, so the progress dialog closes whether the
			// query found data, found nothing or failed.
			dialog.dismiss();//结束
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 访问站点的异步线程
	 * @Func AsyncTask子类型
	 */
	class zhandian extends AsyncTask<String, Void, String>{
		//异步操作
		@Override
		protected String doInBackground(String... params) {
			// Same fetch as xianluTask, using the station URL passed to execute.
			return GetData.GetHttpData(params[0]);
		}
		//异步开始前
		@Override
		protected void onPreExecute() {
			// Writes the same dialog field as xianluTask, so the dialog dismissed later is the
			// most recently created one.
			dialog=new ProgressDialog(_gongjiao.this);
			dialog.setMessage("正在加载");//提示消息
			dialog.setCancelable(true);//按退出键取消
			dialog.show();
			super.onPreExecute();
		}
		
		//异步结束后的操作
		@Override
		protected void onPostExecute(String result) {
			if (result!=null) {
				String result_numyuan=JSON.parseObject(result).getString("result_num");
				// Same result_num check as the line task: "0" means the station search matched
				// nothing.
				if (result_numyuan.equals("0")) {
					AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
					builder.setTitle("提示");
					builder.setMessage("您查询的内容不存在");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							return;
						}
					});
					builder.create().show();
				} else {
					//获取携带的数据
					String statString=JSON.parseObject(result).getString("stats");
					//解析获取的数据
					List<Stat> todata=ZhanDianparse(statString).getStat();
					// Zero or one station goes straight to the detail screen, while a reply with,
					// for example, 3 stations opens the list screen. The two screens receive the
					// same JSON text under different extra keys.
					if (todata.size()<=1) {
						//直接跳转数据显示界面
						Intent intent=new Intent(_gongjiao.this,_gongjiaozhandian2.class);
						intent.putExtra("stats", statString);
						intent.putExtra("zhandianString", zhandianString);
						intent.putExtra("chengString", chengString);
						System.out.println(statString);
						startActivity(intent);
					} else {
						Intent intent=new Intent(_gongjiao.this, _gongjiaozhandian.class);
						intent.putExtra("statName", statString);
						intent.putExtra("chengshi", chengString);
						startActivity(intent);
					}
				}
			} else {
				AlertDialog.Builder builder=new AlertDialog.Builder(_gongjiao.this);
				builder.setTitle("提示");
				builder.setMessage("服务器繁忙，请稍后重试");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						return;
					}
				});
				builder.create().show();
			}
			// Runs after every outcome, closing the dialog stored in the shared field.
			dialog.dismiss();//结束
			super.onPostExecute(result);
		}
	}
	
}
