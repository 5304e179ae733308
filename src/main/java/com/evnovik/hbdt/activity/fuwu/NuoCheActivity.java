/*
 * Lets a user ask a car's owner to move it by placing a call between the two of them. The user
 * picks a plate prefix (province character plus letter) from two wheels in a bottom dialog, then
 * types the remaining five characters and their own phone number. onClick checks the input and
 * sends request 1121 with the full plate through NetWorkTask. onNetWorkResponse reads the owner's
 * mobile from the reply, puts both numbers into a call URL and starts CallAsync (request 1122)
 * behind a loading dialog. The phone field is written by onClick and read later by
 * onNetWorkResponse, so the call always uses the most recently submitted number.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.evnovik.hbdt.utils.TextTools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the plate row and submit button, and as the network callback
 * for NetWorkTask.
 */
public class NuoCheActivity extends BaseActivity implements View.OnClickListener,INetWorkCallBack{

	private RelativeLayout rl_chepai;
	private AlertDialog dialog;
	private TextView tv_chepai;
	private String[] array_provinces,array_letters;
	private ImageButton ib_ok,ib_close;
	private WheelView province,letter;
	private Button btn_ok;
	private String chepai,phone;
	private EditText et_number,et_phone;
	private SharedPreferences sp;
	private String id;
	private String url;
	private NetWorkConnector connector;
	private Dialog loadingDialog;
	private String mobile,plate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The skin theme is applied before setContentView so the layout is inflated with it.
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		setContentView(R.layout.activity_chepai);
		url = "http://bj-out-ccic2.ti-net.com.cn/interface/entrance/OpenInterfaceEntrance?interfaceType=webCall&enterpriseId=YOUR_ENTERPRISE_ID&userName=admin&pwd=YOUR_PASSWORD&customerNumber=一&sync=1&ivrId=336&paramNames=transferNumber&paramTypes=1&transferNumber=二";
		connector = NetWorkConnector.getNetWorkConnector(this);
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		id = sp.getString("id", "");
		btn_ok = (Button) findViewById(R.id.btn_ok);
		rl_chepai = (RelativeLayout) findViewById(R.id.rl_chepai);
		tv_chepai = (TextView) findViewById(R.id.tv_chepai);
		et_number = (EditText) findViewById(R.id.et_number);
		et_phone = (EditText) findViewById(R.id.et_phone);
		rl_chepai.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// Wheel positions index straight into these arrays, so their order decides what each wheel
		// position means.
		array_provinces = new String[]{ "京", "津", "沪", "渝", "冀", "豫", "云",
				"辽", "黑", "湘", "皖", "鲁", "新","苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙",
				"陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};
		array_letters = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q",
				"R","S","T","U","V","W","X","Y","Z"};
		// The phone field is prefilled with the stored mobile only for a logged-in user; otherwise
		// it stays empty.
		if(sp.getBoolean("islogin", false)){
			et_phone.setText(sp.getString("mobile", ""));
		}
	}

	private void showCityDialog(){
		// The content view is set after show(), so the custom wheel layout replaces the dialog's
		// default content.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(R.layout.chepai_layout);
		setFullAndBottom(dialog);
		ib_ok = (ImageButton) dialog.findViewById(R.id.ib_ok);
		ib_close = (ImageButton) dialog.findViewById(R.id.ib_close);
		province = (WheelView) dialog.findViewById(R.id.province);
		letter = (WheelView) dialog.findViewById(R.id.letter);
		province.setVisibleItems(3);
		letter.setVisibleItems(5);
		ArrayWheelAdapter<String> adapter_province = new ArrayWheelAdapter<String>(this, array_provinces);
		ArrayWheelAdapter<String> adapter_letter = new ArrayWheelAdapter<String>(this, array_letters);
		adapter_province.setTextSize(19);
		adapter_letter.setTextSize(19);
		adapter_province.setTextColor(getResources().getColor(R.color.grey_text));
		adapter_letter.setTextColor(getResources().getColor(R.color.grey_text));
		province.setViewAdapter(adapter_province);
		letter.setViewAdapter(adapter_letter);
		// Position 4 preselects array_provinces[4], "冀".
		province.setCurrentItem(4);
		ib_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ib_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapters were built from the same arrays, so the current items are always
				// valid indexes; for example, province 4 and letter 0 give "冀A".
				int province_index = province.getCurrentItem();
				String province_name = array_provinces[province_index];
				int letter_index = letter.getCurrentItem();
				String letter_name = array_letters[letter_index];
				chepai = province_name+letter_name;
				tv_chepai.setText(chepai);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Stretches the dialog to the full display width and pins it to the bottom of the screen.
	 */
	private void setFullAndBottom(AlertDialog dialog_birth){
		WindowManager wManager = getWindowManager();
		Display display = wManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_birth.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog_birth.getWindow().setAttributes(lp);
		dialog_birth.getWindow().setGravity(Gravity.BOTTOM);
	}

	protected void onResume() {
		// The title bar is set up before super.onResume, then page-level analytics tracking
		// starts; onPause ends it under the same page name.
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("挪车页");
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("挪车页");
		MobclickAgent.onPause(this);
	};

	@Override
	public int getId() {
		return 8913;
	}

	/**
	 * Percent-encodes a value as UTF-8, so "+8613..." becomes "%2B8613...". UTF-8 is always
	 * supported, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	class CallAsync extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the call URL built in onNetWorkResponse; the response text is handed to
			// onPostExecute but used only to close the dialog.
			Object response = connector.sendRequest(1122, 0, params[0], null); 
			if(response!=null){
				return response.toString();
			}else{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, which is still busy in onNetWorkResponse when
			// the task starts. It therefore cannot run before loadingDialog is assigned.
			loadingDialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_chepai:
			showCityDialog();
			break;
		case R.id.btn_ok:
			// The prefix is read from the text view, which stays empty until the wheel dialog is
			// confirmed.
			String chepai = tv_chepai.getText().toString().trim();
			if(chepai.length()==0){
				showToast("请选择车牌!");
				break;
			}
			String number = et_number.getText().toString();
			if(number.length()==0){
				showToast("车牌号不能为空!");
				break;
			}else if(number.length()!=5){
				showToast("请输入正确的车牌后5位数字!");
				break;
			}
			phone = et_phone.getText().toString();
			if(phone.length()==0){
				showToast("手机号不能为空");
				break;
			}
			if(!TextTools.isMobileNum(phone)){
				showToast("请输入正确的手机号码!");
				break;
			}
			// For example, "冀A" plus "12345" gives plate "冀A12345".
			plate = chepai+number;
			
			Map<String,String> map = new HashMap<String, String>();
			map.put("plate", plate);
			// The reply to request 1121 comes back through onNetWorkResponse with this activity as
			// the callback.
			new NetWorkTask(this, 1121).execute(1121,map,1);
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response for any request is reported as a network error.
		if(response!=null){
			switch (requestId) {
			case 1121:
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String status = jsonObject.getString("status");
					// Any status other than "1001", or a reply missing "status" or "mobile" (a
					// JSONException), shows the same number-not-recorded message.
					if(status.equals("1001")){
						mobile = jsonObject.getString("mobile");
						String url = "http://bj-out-ccic2.ti-net.com.cn/interface/entrance/OpenInterfaceEntrance?interfaceType=webCall&enterpriseId=YOUR_ENTERPRISE_ID&userName=admin&pwd=YOUR_PASSWORD&customerNumber=一&sync=1&ivrId=336&paramNames=transferNumber&paramTypes=1&transferNumber=二";
						// fill in the caller's number and the car owner's number
						url = url.replace("一", encodeParam(phone)).replace("二", encodeParam(mobile));
						// The task is started before the loading dialog is created; the ordering
						// noted in onPostExecute still closes the dialog afterwards.
						new CallAsync().execute(url);
						loadingDialog = showLoadingDialog(this);
						TextView textView = (TextView) loadingDialog.findViewById(R.id.text);
						textView.setText("正在呼叫中,请稍后...");
					}else{
						showToast("抱歉暂时未收录该车主的号码!");
					}
				} catch (JSONException e) {
					showToast("抱歉暂时未收录该车主的号码!");
					e.printStackTrace();
				}
				break;

			}
		}else{
			showToast("网络错误!");
		}
	}

}
