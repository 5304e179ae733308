/*
 * Shows a table of tail-number driving bans for three regions, one row each, with a start date, an
 * end date and six day cells. onCreate binds all 24 text views and then starts request 1123
 * through NetWorkTask, with this activity as the callback. onNetWorkResponse parses the JSON reply
 * and checks its status. It reads one object per region under "list", turns each into a
 * XianHaoInfo with Gson, and writes its fields into the matching row. The views must already be
 * bound before any reply arrives, which is why the request is the last step of onCreate.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.XianHaoInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row suffix 01, 02 and 03 maps to the beijing, tianjing and hebei entries of the reply. The mon
 * through fri cells take getDay1 to getDay5, and the sun cells take getDay6.
 */
public class XianXingActivity extends BaseActivity implements INetWorkCallBack {
	/**
	 * Static, so it is shared by every instance of this activity. It is filled in onCreate
	 * together with msg, which comes from the manifest meta-data key "app_md5".
	 */
	private static ApplicationInfo appInfo;
	private static String msg;
	private TextView tv_start_01; // 开始时间1
	private TextView tv_end_01; // 结束时间1
	private TextView tv_mon_01; // 禁行1
	private TextView tv_start_02; // 开始时间2
	private TextView tv_end_02; // 结束时间2
	private TextView tv_mon_02; // 禁行2
	private TextView tv_start_03; // 开始时间3
	private TextView tv_end_03; // 结束时间3
	private TextView tv_mon_03;// 禁行3
	private TextView tv_tue_01;
	private TextView tv_wed_01;
	private TextView tv_thu_01;
	private TextView tv_fri_01;
	private TextView tv_sun_01;
	private TextView tv_tue_02;
	private TextView tv_wed_02;
	private TextView tv_thu_02;
	private TextView tv_fri_02;
	private TextView tv_sun_02;
	private TextView tv_tue_03;
	private TextView tv_wed_03;
	private TextView tv_thu_03;
	private TextView tv_fri_03;
	private TextView tv_sun_03;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianhao);
		try {
			// GET_META_DATA is needed for appInfo.metaData to be filled. On NameNotFoundException
			// the stack trace is printed and both statics keep whatever values they held before.
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_start_01 = (TextView) findViewById(R.id.tv_start_01);
		tv_start_02 = (TextView) findViewById(R.id.tv_start_02);
		tv_start_03 = (TextView) findViewById(R.id.tv_start_03);
		tv_end_01 = (TextView) findViewById(R.id.tv_end_01);
		tv_end_02 = (TextView) findViewById(R.id.tv_end_02);
		tv_end_03 = (TextView) findViewById(R.id.tv_end_03);
		tv_mon_01 = (TextView) findViewById(R.id.tv_Mon_01);
		tv_mon_02 = (TextView) findViewById(R.id.tv_Mon_02);
		tv_mon_03 = (TextView) findViewById(R.id.tv_Mon_03);
		tv_tue_01 = (TextView) findViewById(R.id.tv_tue_01);
		tv_tue_02 = (TextView) findViewById(R.id.tv_tue_02);
		tv_tue_03 = (TextView) findViewById(R.id.tv_tue_03);
		tv_wed_01 = (TextView) findViewById(R.id.tv_wed_01);
		tv_wed_02 = (TextView) findViewById(R.id.tv_wed_02);
		tv_wed_03 = (TextView) findViewById(R.id.tv_wed_03);
		tv_thu_01 = (TextView) findViewById(R.id.tv_thu_01);
		tv_thu_02 = (TextView) findViewById(R.id.tv_thu_02);
		tv_thu_03 = (TextView) findViewById(R.id.tv_thu_03);
		tv_fri_01 = (TextView) findViewById(R.id.tv_fri_01);
		tv_fri_02 = (TextView) findViewById(R.id.tv_fri_02);
		tv_fri_03 = (TextView) findViewById(R.id.tv_fri_03);
		tv_sun_01 = (TextView) findViewById(R.id.tv_sun_01);
		tv_sun_02 = (TextView) findViewById(R.id.tv_sun_02);
		tv_sun_03 = (TextView) findViewById(R.id.tv_sun_03);
		// onNetWorkResponse handles only requestId 1123, so this id and the check there must stay
		// in step. The call comes after every findViewById because the callback writes into these
		// fields.
		new NetWorkTask(this, this).execute(1123, null, 0);

	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("限行页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("限行页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		return 8914;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {

		// Replies for any other request id are ignored.
		if (requestId == 1123) {
			System.out.println(response.toString());
			JSONObject jsonObject;
			try {
				// The response is parsed from its toString() text. Text that is not JSON, or a
				// missing "status", throws JSONException, which is only printed, so the views keep
				// their layout text.
				jsonObject = new JSONObject(response.toString());
			String status = jsonObject.getString("status");
			System.out.println(status + "限行返回");
			// Only status "1001" fills the table. Any other status is printed and leaves the views
			// untouched.
			if ("1001".equals(status)) {
				Gson gson= new Gson();
				JSONObject json_list = jsonObject.optJSONObject("list");
				// Each region's value is read as text and handed to Gson. The keys must match the
				// reply exactly, including "tianjing".
				String beijing_str = json_list.getString("beijing");
				String tianjing_str = json_list.getString("tianjing");
				String hebei_str = json_list.getString("hebei");
				XianHaoInfo beijing = gson.fromJson(beijing_str, XianHaoInfo.class);
				XianHaoInfo tianjin = gson.fromJson(tianjing_str, XianHaoInfo.class);
				XianHaoInfo hebei = gson.fromJson(hebei_str, XianHaoInfo.class);
				tv_start_01.setText(beijing.getStart_date());
				tv_start_02.setText(tianjin.getStart_date());
				tv_start_03.setText(hebei.getStart_date());
				tv_end_01.setText(beijing.getStop_date());
				tv_end_02.setText(tianjin.getStop_date());
				tv_end_03.setText(hebei.getStop_date());
				// Example: if beijing.getDay1() returns "1和6", the first Monday cell shows "停驶尾号 :
				// 1和6".
				tv_mon_01.setText("停驶尾号 : "+beijing.getDay1());
				tv_mon_02.setText("停驶尾号 : "+tianjin.getDay1());
				tv_mon_03.setText("停驶尾号 : "+hebei.getDay1());
				tv_tue_01.setText("停驶尾号 : "+beijing.getDay2());
				tv_tue_02.setText("停驶尾号 : "+tianjin.getDay2());
				tv_tue_03.setText("停驶尾号 : "+hebei.getDay2());
				tv_wed_01.setText("停驶尾号 : "+beijing.getDay3());
				tv_wed_02.setText("停驶尾号 : "+tianjin.getDay3());
				tv_wed_03.setText("停驶尾号 : "+hebei.getDay3());
				tv_thu_01.setText("停驶尾号 : "+beijing.getDay4());
				tv_thu_02.setText("停驶尾号 : "+tianjin.getDay4());
				tv_thu_03.setText("停驶尾号 : "+hebei.getDay4());
				tv_fri_01.setText("停驶尾号 : "+beijing.getDay5());
				tv_fri_02.setText("停驶尾号 : "+tianjin.getDay5());
				tv_fri_03.setText("停驶尾号 : "+hebei.getDay5());
				tv_sun_01.setText("停驶尾号 : "+beijing.getDay6());
				tv_sun_02.setText("停驶尾号 : "+tianjin.getDay6());
				tv_sun_03.setText("停驶尾号 : "+hebei.getDay6());
				

			} else {
				System.out.println("wrong status" + status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
