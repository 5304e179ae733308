/*
 * Currency converter screen that shows each supported currency's rate against the renminbi and
 * converts an amount between two currencies. On creation, if a network is available, it starts the
 * huilv task. The task downloads one CSV quote per currency and reads the rates in the background,
 * then parses them on the UI thread. Only after a successful download does it attach selection
 * listeners to the two wheels and a text watcher to the amount field. All three share qianhuilv
 * and houhuilv and compute amount × qianhuilv / houhuilv into jine2, so before the download
 * finishes, turning a wheel or typing converts nothing.
 */
package com.syverio.wnbbx_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverio.dw.weiget.TosAdapterView;
import com.syverio.dw.weiget.TosAdapterView.OnItemSelectedListener;
import com.syverio.dw.weiget.WheelView;
import com.syverio.wnbbx_android.Http.GetData;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class _huilv extends Activity{
	private static Pattern moneyPattern = Pattern.compile("\"data[0-9]+\": {0,2}\\{");
	/**
	 * Renminbi per one unit of the currency picked on guojia1 (the source). The guojia1 listener
	 * writes it and all three conversion paths read it.
	 */
	private double qianhuilv;
	/**
	 * Renminbi per one unit of the currency picked on guojia2 (the target); 1 means renminbi
	 * itself. Example: 100 at a source rate of 6.2 into a target rate of 6.8 gives 100 × 6.2 / 6.8
	 * = 91.1765.
	 */
	private double houhuilv;
	private EditText jine1;
	private EditText jine2;
	private TextView shishihuilv;
	private TextView gengxinshijian;
	private Button fanhui;
	private Button fanhui1;
	private LinearLayout linearLayout3;
	private LinearLayout ceshi;
	private LinearLayout shang;
	/**
	 * Raw text of field 1 of each currency's quote line. my keeps the whole split USD line because
	 * onPostExecute also reads its date and time fields.
	 */
	private String yb;
	private String gb;
	private String[] my;
	private String rs;
	private String xjp;
	private String rd;
	private String dm;
	private String nw;
	private String ry;
	private String jnd;
	private String adly;
	private String oy;
	private String am;
	private String flb;
	private String tg;
	private String xxl;
	private String hg;
	private String xtb;
	private ProgressDialog dialog;
	private AlertDialog.Builder builder;
	private ImageView imageView1;
	private WheelView guojia1;
	private WheelView guojia2;
	private ImageView image1;
	private ImageView image2;
	private boolean flag;
	/**
	 * mData1 order must match img1 and the case numbers in the guojia1 listener. mData2 is the
	 * same list rotated so renminbi is first and the US dollar last, matching img2 and the guojia2
	 * listener.
	 */
	String [] mData1 = new String[] {"美元","人民币","欧元","港币","英镑","瑞士法郎","新加坡元","瑞典克朗","丹麦克朗","挪威克朗","日元","加拿大元","澳大利亚元","澳门元","菲律宾比索","泰国铢","新西兰元","韩国元","新台币",};
	String [] mData2 = new String[] {"人民币","欧元","港币","英镑","瑞士法郎","新加坡元","瑞典克朗","丹麦克朗","挪威克朗","日元","加拿大元","澳大利亚元","澳门元","菲律宾比索","泰国铢","新西兰元","韩国元","新台币","美元"};
	/**
	 * Icons parallel to mData1 and mData2 by index; a mismatch shows the wrong flag next to a
	 * name.
	 */
	int[] img1 = new int[]{R.drawable.meiyuan,R.drawable.renming,R.drawable.ouyuan,R.drawable.gangbi,R.drawable.yingbang,R.drawable.ruishi,R.drawable.xinjiapo,R.drawable.ruidian,R.drawable.danmai,R.drawable.nuowei,R.drawable.riyuan,R.drawable.jianada,R.drawable.aidly,R.drawable.aomen,R.drawable.feilvbing,R.drawable.taiguo,R.drawable.xinxilan,R.drawable.hanguo,R.drawable.tw};
	int[] img2 = new int[]{R.drawable.renming,R.drawable.ouyuan,R.drawable.gangbi,R.drawable.yingbang,R.drawable.ruishi,R.drawable.xinjiapo,R.drawable.ruidian,R.drawable.danmai,R.drawable.nuowei,R.drawable.riyuan,R.drawable.jianada,R.drawable.aidly,R.drawable.aomen,R.drawable.feilvbing,R.drawable.taiguo,R.drawable.xinxilan,R.drawable.hanguo,R.drawable.tw,R.drawable.meiyuan};
	View mDecorView = null;
	private String URL = "http://web.juhe.cn:8080/finance/exchange/rmbquot?key=YOUR_API_KEY";
	  public void onResume() {  
		    super.onResume();  
		    MobclickAgent.onPageStart("汇率");  
		    MobclickAgent.onResume(this);    
		}  		
		@Override
		protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("汇率");  
		MobclickAgent.onPause(this);
		}
	/**
	 * On back, the activity finishes and the key event is still passed on to the superclass
	 * handler.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			System.out.println(flag);
			new huilv().cancel(true);
			finish();
		}		
		return super.onKeyDown(keyCode, event);
	}	
	/**
	 * True only when there is an active network that reports itself available. With no active
	 * network this returns false, onCreate skips the download, and the converter listeners are
	 * never attached.
	 */
	private boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if(network!=null){
			return network.isAvailable();
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huilv);
		ExitApplication.getInstance().addActivity(this);
		gengxinshijian = (TextView) findViewById(R.id.gengxinshijian);
		shishihuilv = (TextView) findViewById(R.id.shishihuilv);
		linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		shang = (LinearLayout) findViewById(R.id.shang);
		jine1 = (EditText) findViewById(R.id.duihuan1);
		jine2 = (EditText) findViewById(R.id.duihuan2);
		fanhui1 = (Button) findViewById(R.id.fanhui1);
		fanhui = (Button) findViewById(R.id.fanhui);
		// Default amount of 1 makes jine2 show the plain USD rate after the download. It is set
		// before the TextWatcher exists, so it triggers no conversion.
		jine1.setText("1");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		image1 = (ImageView) findViewById(R.id.bizhong1);
		image2 = (ImageView) findViewById(R.id.bizhong2);
		ceshi = (LinearLayout) findViewById(R.id.ceshi);
		
		fanhui.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();							
			}
		});
		fanhui1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();								
			}
		});
		guojia1 = (WheelView) findViewById(R.id.guojia1);
		guojia2 = (WheelView) findViewById(R.id.guojia2);
		//设置可循环滚动
		guojia1.setScrollCycle(true);
		guojia2.setScrollCycle(true);
		
		//为WheelView设置Adapter对象数据源
		guojia1.setAdapter(new MyAdapter1());
		guojia2.setAdapter(new MyAdapter2());
	
		mDecorView = getWindow().getDecorView(); 
		
		// Without a connection no task runs, and the screen stays with empty rates and no working
		// wheels.
		if(isNetworkConnected()){
			
			new huilv().execute("");
			
		}
		System.out.println(guojia1.getSelectedItemPosition());
		System.out.println(guojia2.getSelectedItemPosition());
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	/**
	 * Rows for guojia1: each row reuses convertView when given, otherwise inflates huilvitem, and
	 * fills it with the name and icon at the same position. getItem returns null and getItemId
	 * returns 0, so listeners identify a choice by position only.
	 */
	class MyAdapter1 extends BaseAdapter{
		int mHeight = 50;
		
		public MyAdapter1(){
			mHeight = (int) Utils.pixelToDp(_huilv.this, mHeight);
		}
		
		@Override
		public int getCount() {
			return mData1 != null?mData1.length:0;
		}
		
		public Object getItem(int position){
			return null;
		}
		
		@Override
		public long getItemId(int position){
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view = convertView;
			if(view==null){
				view=LayoutInflater.from(_huilv.this).inflate(R.layout.huilvitem, null);
			}
			TextView guojiamingcheng = (TextView) view.findViewById(R.id.textView1);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			guojiamingcheng.setText(mData1[position]);
			imageView.setImageResource(img1[position]);
			return view;
		}
	}
	
	/**
	 * Rows for guojia2, built the same way from mData2 and img2, whose order begins with renminbi.
	 */
	class MyAdapter2 extends BaseAdapter{
		int mHeight = 50;
		
		public MyAdapter2(){
			mHeight = (int) Utils.pixelToDp(_huilv.this, mHeight);
		}
		
		@Override
		public int getCount() {
			return mData2 != null?mData2.length:0;
		}
		
		public Object getItem(int position){
			return null;
		}
		
		@Override
		public long getItemId(int position){
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
			if(view==null){
				view=LayoutInflater.from(_huilv.this).inflate(R.layout.huilvitem, null);
			}
			TextView guojiamingcheng = (TextView) view.findViewById(R.id.textView1);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			guojiamingcheng.setText(mData2[position]);
			imageView.setImageResource(img2[position]);
			return view;
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////////汇率解析类	
	public class huilv extends AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... params) {		
			
			// Requests run one after another. Any RuntimeException, such as
			// ArrayIndexOutOfBoundsException when a response has no second comma-separated field,
			// abandons the whole batch and returns null.
			try{
			// Each request asks for fields s, l1, d1, t1, b, a. After splitting on commas, index 1
			// is the rate in renminbi per unit, and indexes 2 and 3 hold the date and time.
			yb=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=GBPCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			gb=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=HKDCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			my=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=USDCNY=X&f=sl1d1t1ba&e=.csv").split(",");
			rs=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=CHFCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			xjp=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=SGDCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			rd=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=SEkCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			dm=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=DKKCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			nw=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=NOKCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			ry=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=JPYCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			jnd=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=CADCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			adly=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=AUDCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			oy=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=EURCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			am=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=MOPCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			flb=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=PHPCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			tg=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=THBCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			xxl=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=NZDCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			hg=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=KRWCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			xtb=GetData.GetHttpData("http://download.finance.yahoo.com/d/quotes.csv?s=TWDCNY=X&f=sl1d1t1ba&e=.csv").split(",")[1];
			// The USD rate text doubles as the success signal; null means a fetch failed.
			return my[1];
			}catch(RuntimeException e){
				return null;
			}
		}
		protected void onPreExecute() {
			
			// The dialog cannot be cancelled, so the user waits for the task. onPostExecute
			// dismisses it on both the success and the error branch.
			dialog = new ProgressDialog(_huilv.this);
			dialog.setMessage("正在更新数据");
			dialog.setCancelable(false);
			dialog.show();	
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
		// A null result skips all parsing and goes straight to the network error alert.
		if(result!=null){
		System.out.println(yb+gb+my+rs+xjp+rd+dm+nw+ry+jnd+adly+oy+am+flb+tg+xxl+hg);
		// Starting state is USD to renminbi, matching index 0 of mData1 and index 0 of mData2.
		qianhuilv = Double.parseDouble(my[1]);//解析出的美元汇率
		houhuilv = 1;
		shishihuilv.setText("1美元="+result+"人民币");
		jine2.setText(String.valueOf(result));
		// Shows field 3 (time), then field 2 (date), each with its CSV quote marks removed.
		gengxinshijian.setText("更新于："+my[3].replace("\"", "")+"  "+my[2].replaceAll("\"", ""));
				
		// Parsed into final locals so the anonymous listeners below can capture them. Each value
		// is renminbi per one unit of that currency.
		final double yingbang=Double.parseDouble(yb);
		final double gangbi=Double.parseDouble(gb);
		final double meiyuan=Double.parseDouble(my[1]);
		final double ruishi=Double.parseDouble(rs);
		final double xinjiapo=Double.parseDouble(xjp);
		final double ruidian=Double.parseDouble(rd);
		final double danmai=Double.parseDouble(dm);
		final double nuowei=Double.parseDouble(nw);
		final double riyuan=Double.parseDouble(ry);
		final double jianada=Double.parseDouble(jnd);
		final double aodaliya=Double.parseDouble(adly);
		final double ouyuan=Double.parseDouble(oy);
		final double aomen=Double.parseDouble(am);
		final double feilvbin=Double.parseDouble(flb);
		final double taiguo=Double.parseDouble(tg);
		final double xinxilan=Double.parseDouble(xxl);
		final double hanguo=Double.parseDouble(hg);
		final double xintaibi=Double.parseDouble(xtb);
		

		// Maps a guojia1 position to a source rate in mData1 order. Position 1 is renminbi, so its
		// rate is exactly 1.
		guojia1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				switch(position){
				case 0:
					qianhuilv = meiyuan;//美元
					break;
				case 1:
					qianhuilv = 1;//人民币
					break;
				case 2: 
					qianhuilv = ouyuan;
					break;
				case 3:
					qianhuilv = gangbi;//港币
					break;
				case 4:
					qianhuilv = yingbang;//英镑
					break;
				case 5:
					qianhuilv = ruishi;//瑞士法郎
					break;
				case 6:
					qianhuilv = xinjiapo;									
					break;
				case 7:
					qianhuilv = ruidian;									
					break;
				case 8:
					qianhuilv = danmai;
					break;							
				case 9:
					qianhuilv = nuowei;
					break;
				case 10:
					qianhuilv = riyuan;
					break;
				case 11:
					qianhuilv = jianada;
					break;						
				case 12:
					qianhuilv = aodaliya;
					break;
				case 13:
					qianhuilv = aomen;
					break;
				case 14:
					qianhuilv = feilvbin;
					break;
				case 15:
					qianhuilv = taiguo;
					break;
				case 16:
					qianhuilv = xinxilan;
					break;
				case 17:
					qianhuilv = hanguo;
					break;
				case 18:
					qianhuilv = xintaibi;
					break;
				default:
					break;
				}
				// Updates both source icons; guojia2 changes only image2.
				imageView1.setImageResource(img1[position]);
				image1.setImageResource(img1[position]);
				DecimalFormat df = new DecimalFormat("0.0000");
				// Dividing by 1 leaves the value unchanged. The label always states the source
				// currency in renminbi to four decimals, e.g. a rate of 6.2 prints as 6.2000.
				shishihuilv.setText("1"+mData1[position]+"="+df.format(qianhuilv/1)+"人民币");
				System.out.println(guojia1.getSelectedItemPosition());
				System.out.println(position);
				System.out.println(mData1[position]);
				System.out.println(qianhuilv);
				// Rejects with an alert an amount holding more than one '.' or beginning with '.',
				// e.g. "1.2.3" or ".5". "5." passes and parses as 5.0.
				if(jine1.getText().toString()!=null&&!jine1.getText().toString().equals("")){									
					int count = 0;
					String str=jine1.getText().toString().trim();
					int i;
					int j=str.indexOf('.');//返回该字符串中第一次出现‘.’的索引
					
					for(i=0;i<str.length();i++){
						char a=str.charAt(i);
						if(a=='.'){
							count++;
						}									
					}														
					if(count>1||j==0||j==str.length()){
						AlertDialog.Builder builder = new AlertDialog.Builder(_huilv.this);
						builder.setTitle("提示");		
						builder.setMessage("您输入的金额不正确");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {							
							}
						});
						builder.create().show();
					}else{
					// Uses the houhuilv currently held, so the result reflects whatever target
					// guojia2 last chose. Example: 2 at 6.2 into 1 gives 12.4000.
					jine2.setText(String.valueOf(df.format(qianhuilv/houhuilv*Double.parseDouble(jine1.getText().toString().trim()))));
					}
				}
				else{
					// An empty amount clears the result rather than converting zero.
					jine2.setText("");//金额1为空时正常运行
				}		
		        
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		
		// Maps a guojia2 position to a target rate in mData2 order: position 0 is renminbi (1) and
		// 18 is the US dollar.
		guojia2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				switch(position){
				case 0:
					houhuilv = 1;//人民币
					break;
				case 1:
					houhuilv = ouyuan;//欧元
					break;
				case 2:
					houhuilv = gangbi;//港币
					break;
				case 3:
					houhuilv = yingbang;//英镑
					break;
				case 4:
					houhuilv = ruishi;//瑞士法郎
					break;
				case 5:
					houhuilv = xinjiapo;//新加坡
					break;
				case 6:
					houhuilv = ruidian;//瑞典克朗
					break;
				case 7:
					houhuilv = danmai;//丹麦
					break;							
				case 8:
					houhuilv = nuowei;//挪威
					break;
				case 9:
					houhuilv = riyuan;//日元
					break;
				case 10:
					houhuilv = jianada;//加拿大元
					break;						
				case 11:
					houhuilv = aodaliya;
					break;
				case 12:
					houhuilv = aomen;
					break;
				case 13:
					houhuilv = feilvbin;
					break;
				case 14:
					houhuilv = taiguo;
					break;
				case 15:
					houhuilv = xinxilan;
					break;
				case 16:
					houhuilv = hanguo;
					break;
				case 17:
					houhuilv = xintaibi;
					break;
				case 18:
					houhuilv = meiyuan;
					break;
				default:
					break;
				}	
				// The rate label is not touched here, so it keeps describing the source currency
				// only.
				image2.setImageResource(img2[position]);
				DecimalFormat df = new DecimalFormat("0.0000");
				System.out.println(guojia2.getSelectedItemPosition());
				System.out.println(position);
				System.out.println(mData2[position]);
				System.out.println(houhuilv);
		       
				if(jine1.getText().toString()!=null&&!jine1.getText().toString().equals("")){								
					
					int count = 0;
					String str=jine1.getText().toString().trim();
					int i;
					int j = str.indexOf('.');
					for(i=0;i<str.length();i++){
						char a=str.charAt(i);
						if(a=='.'){
							count++;
						}									
					}
					if(count>1||j==0||j==str.length()){
						AlertDialog.Builder builder = new AlertDialog.Builder(_huilv.this);
						builder.setTitle("提示");		
						builder.setMessage("您输入的金额不正确");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {							
							}
						});
						builder.create().show();
					}else{
					// Same formula as the source listener, recomputed with the newly chosen target
					// rate.
					jine2.setText(String.valueOf(df.format(qianhuilv/houhuilv*Double.parseDouble(jine1.getText().toString().trim()))));
					}
				}
				else{
					jine2.setText("");//金额1为空时正常运行
				}						  
			}
			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {		
			}
		});
		
        // Recomputes on every edit with the current pair of rates. Because the check runs per
        // keystroke, typing '.' as the first character raises the alert at once.
        jine1.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		        
				// Reads the field's whole current text rather than the changed span, so edits
				// anywhere in the field are handled the same way.
				if(!(jine1.getText().toString().equals(""))&&(jine1.getText().toString()!=null)){
					int count0 = 0;
					String str=jine1.getText().toString().trim();
					int i;
					int j = str.indexOf('.');
					for(i=0;i<str.length();i++){
						char a=str.charAt(i);
						if(a=='.'){
							count0++;
						}									
					}														
					if(count0>1||j==0||(j==str.length())){
						AlertDialog.Builder builder = new AlertDialog.Builder(_huilv.this);
						builder.setTitle("提示");		
						builder.setMessage("您输入的金额不正确");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
							@Override
							public void onClick(DialogInterface dialog, int which) {	
								
							}
						});
						builder.create().show();
					}else{
					DecimalFormat df = new DecimalFormat("0.0000");
					jine2.setText(String.valueOf(df.format(qianhuilv/houhuilv*Double.parseDouble(jine1.getText().toString().trim()))));
					}
				}
				else
				{
					jine2.setText("");//金额1为空时正常运行
				}		
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {	
				
			}       	
        });

			}else{
		// Shown when any fetch failed. The wheels stay without listeners, and reopening the screen
		// is the only way to retry.
		new AlertDialog.Builder(_huilv.this).setTitle("提示").setMessage("网络连接错误，请重试").setPositiveButton("确定", null).show();
			}
					
		// Placed after both branches so the progress dialog from onPreExecute closes whether
		// parsing ran or the error alert was shown.
		dialog.dismiss();
		super.onPostExecute(result);
		}

	}
}
