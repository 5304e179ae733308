/*
 * Shows a prize notice. It reads an id and a route fragment from the launching intent, posts id
 * and type "prize" with FinalHttp, and fills the title and message from the reply. The network
 * callback only stores the parsed fields and sends message 111, and the handler then builds the
 * text. Whether an MD5 signature is added depends on the "app_md5" meta-data value, which onCreate
 * reads into static fields.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.utils.MD5;

import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class JiangPinInfoActivity extends BaseActivity implements
		INetWorkCallBack {
	private String address;
	private String jiang_name;
	private String huodong_name;
	private TextView act_name;
	private TextView content;
	private String id;
	private String desp;
	private static ApplicationInfo appInfo;
	/**
	 * Static, so the meta-data value read in onCreate stays shared across instances of this
	 * activity.
	 */
	private static String msg;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:
				act_name.setTextSize(22.0f);
				act_name.setText(huodong_name);
				// When desp is null or the text "null", no tail is appended; otherwise it is
				// wrapped as "，desp。".
				if (desp != null && !desp.equals("null"))
					desp = "，" + desp + "。";
				else
					desp = "";
				// Example: title A, prize B and address C give 恭喜您参加A，获得B，请到C去领奖, followed by the
				// description tail.
				content.setText("恭喜您参加" + huodong_name + "，获得" + jiang_name
						+ "，请到" + address + "去领奖" + desp);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiangpin_act);
		try {
			appInfo = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);

			msg = appInfo.metaData.getString("app_md5");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		act_name = (TextView) findViewById(R.id.act_name);
		content = (TextView) findViewById(R.id.content);
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		// The intent's "url" extra and then the id are appended to the base as they are; for
		// example, url "x&id=" and id "7" end the URL with "r=x&id=7".
		String url = "http://app.radio.example/web/index.php?r="
				+ bundle.getString("url")+id;
		System.out.println("---urlurl--->>"+url);
		// A TreeMap iterates its keys in sorted order, so MD5.MD5fh sees "id" before "type"
		// whatever the insertion order.
		TreeMap<String, String> map = new TreeMap<String, String>();
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("type", "prize");
		// Signed request unless the build is marked as unencrypted
		if (!"feiEncrypt".equals(msg)){
			map.put("id", id);
			map.put("type", "prize");
			params.put("hbdtmd5", MD5.MD5fh(map));
			System.out.println("---MD5.MD5fh(map)--->>"+MD5.MD5fh(map));
			map.clear();
		}
		FinalHttp http = new FinalHttp();
		http.post(url, params, new AjaxCallBack<String>() {

			// Failures are only passed to the superclass, so the text views keep their layout
			// contents.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (t != null) {
					try {
						// The "info" field is itself a JSON string, so it is parsed a second time
						// to read address, title and prize_name.
						String info = new JSONObject(t).getString("info");
						JSONObject object = new JSONObject(info);
						address = object.getString("address");
						huodong_name = object.getString("title");
						jiang_name = object.getString("prize_name");
						// The views are written in the handler's case 111, not in this callback.
						handler.sendEmptyMessage(111);
					} catch (Exception e) {
						// A missing field or a malformed reply is only logged, and the notice text
						// stays unfilled.
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public int getId() {
		return 10010;
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {

	}
}
