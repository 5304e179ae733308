/*
 * Looks up an identity card number that the user types in. The query button trims the input and
 * shows a prompt dialog if it is empty; otherwise it appends the number to the request URL and
 * runs the inner AsyncTask. That task shows a cancellable progress dialog and fetches the response
 * text off the UI thread through GetData. Back on the UI thread it reads the integer "success"
 * field: 0 shows the server's "msg" in a dialog, and 1 turns "result" into a Shenfenzheng through
 * parse and fills the region, sex and birth-date views. The resume and pause hooks report page
 * start, page end and session time to the analytics agent.
 */
package com.syverio.wnbbx_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syverio.wnbbx_android.Http.GetData;
import com.syverio.wnbbx_android.shenfenzheng.Shenfenzheng;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

public class _shenfenzheng extends Activity{
	/**
	 * The trimmed card number is appended directly after the trailing idcard= parameter without
	 * encoding, so this string must keep ending with that parameter.
	 */
	private String URL = "http://api.k780.com:88/?app=idcard.get&appkey=YOUR_APPKEY&sign=YOUR_SIGN&format=json&idcard=";
	private RelativeLayout jieguo;
	private EditText shenfengzhenghao;
	private ImageButton fanhui;
	private Button chaxun;
	private TextView diqu;
	private TextView xingbie;
	private TextView chushengriqi;
	/**
	 * Only set and cleared inside the success branch of onPostExecute, so it is always back to 0
	 * between queries.
	 */
	private int jieguostate;
	private LinearLayout ceshi;
	//友盟数据统计
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("身份证页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
       
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("身份证页面"); 
        MobclickAgent.onPause(this);
        
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉此Activity标题栏 
		setContentView(R.layout.shenfenzheng);
		ExitApplication.getInstance().addActivity(this);
		jieguo=(RelativeLayout) this.findViewById(R.id.jieguo);
		shenfengzhenghao=(EditText) this.findViewById(R.id.editText1);
		fanhui=(ImageButton) this.findViewById(R.id.fanhui);
		chaxun=(Button) this.findViewById(R.id.button2);
		diqu=(TextView) this.findViewById(R.id.diqu);
		xingbie=(TextView) this.findViewById(R.id.xingbie);
		chushengriqi=(TextView) this.findViewById(R.id.chushengriqi);
		ceshi=(LinearLayout) this.findViewById(R.id.ceshi);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chaxun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String str =shenfengzhenghao.getText().toString().trim();
				// Hiding the result panel before every query keeps old values from staying on
				// screen after an empty, failed or rejected lookup; only a success of 1 shows it
				// again.
				jieguo.setVisibility(View.GONE);
				// trim() turns an all-space entry such as "   " into "", which this branch catches
				// so no request is sent.
				if(str==null||str.equals("")){
					AlertDialog.Builder builder=new AlertDialog.Builder(_shenfenzheng.this);
					builder.setTitle("提示");
					builder.setMessage("请输入要查询的身份证号码");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.create().show();
				}else{
					new shenfenzheng().execute(URL+str);
				}
				
				
			}
		});
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class shenfenzheng extends AsyncTask<String, Void, String>{
		
        private ProgressDialog dialog;
        
		 @Override 
         protected void onPreExecute() {
			// Backing out of the dialog cancels the task with interruption, and a cancelled
			// AsyncTask skips onPostExecute, so the dialog must be dismissed here instead.
			dialog=ProgressDialog.show(_shenfenzheng.this, "", "正在加载", false, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					shenfenzheng.this.cancel(true);
					dialog.dismiss();
				}
			});
			super.onPreExecute();
		}
         
			@Override
			protected String doInBackground(String... params) {
				System.out.println(params[0]);
				// A null return is what onPostExecute treats as a connection failure and reports
				// with the network toast.
				return GetData.GetHttpData(params[0]);
			}
			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
				int str;
				try {
					// Text that is not valid JSON throws JSONException and becomes -1, which falls
					// through to the default branch and shows nothing.
					str=JSON.parseObject(result).getIntValue("success");
				} catch (JSONException e) {
					str=-1;
				}
					switch (str) {
					case 0:
						AlertDialog.Builder builder=new AlertDialog.Builder(_shenfenzheng.this);
						builder.setTitle("提示");
						// The response is parsed again here to read the server's explanation for a
						// failed lookup.
						builder.setMessage(JSON.parseObject(result).getString("msg"));
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.create().show();
						break;
					case 1:
						
						jieguostate=1;
						if(jieguostate==1){
							jieguo.setVisibility(View.VISIBLE);
							jieguostate=0;
						}
						
						// Only the nested "result" object carries the card details; the outer
						// fields are status data.
						String reString = JSON.parseObject(result).getString("result");
						Shenfenzheng IDcard =_shenfenzheng.parse(reString);
						diqu.setText(IDcard.getAtt());
						xingbie.setText(IDcard.getSex());
						chushengriqi.setText(IDcard.getBorn());
						break;
						
					default:
						break;
					}
					
				}else{
					Toast.makeText(_shenfenzheng.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				// Reached on every path, including the null-response toast, so the progress dialog
				// never outlives the request.
				dialog.dismiss();
				super.onPostExecute(result);
			}

	}
	/**
	 * The text is parsed, serialized again and then bound to Shenfenzheng by key name. That
	 * binding is where getAtt, getSex and getBorn get their values.
	 */
	public static Shenfenzheng parse(String result){
		JSONObject object = JSON.parseObject(result);
		return JSON.parseObject(object.toJSONString(), Shenfenzheng.class);
	}
}
