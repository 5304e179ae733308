/*
 * Takes the number of places and the payment way for a paid activity, then opens the bank's
 * payment page in the browser with the order in the query string. The price and the limit come
 * from string extras that are parsed leniently, and both the shown total and the paid amount are
 * rounded to cents.
 */
package com.evnovik.hbdt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;

/**
 * 支付报名: pays for a paid activity (extras activity_id, money = the price of one place, maxnum =
 * the most places one user may buy, activity_type). The user picks the number of places and the
 * payment way; paying opens the bank's payment page in the browser, as donations do.
 */
public class PayActivity extends BaseActivity {
	private static final String PAY_URL = "https://app.radio-host.example/web/index.php?r=bank/api/router";
	private EditText et_num;
	private TextView tv_total;
	private String activityId, activityType, orderType = "zhifubao";
	private double price;
	private int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		Bundle b = getIntent().getExtras();
		activityId = b.getString("activity_id");
		// An absent or null activity_type falls back to "listen".
		activityType = b.getString("activity_type", "listen");
		// A missing or non-numeric money extra makes the price 0; "12.5" gives 12.5.
		price = parse(b.getString("money"), 0);
		// maxnum is parsed as a double and truncated, so "2.9" allows 2 places, and anything below
		// 1 becomes 1.
		maxNum = (int) parse(b.getString("maxnum"), 1);
		if (maxNum < 1) {
			maxNum = 1;
		}
		((TextView) findViewById(R.id.tv_pay_price)).setText("单价：" + price + " 元（每人最多 " + maxNum + " 份）");
		et_num = (EditText) findViewById(R.id.et_pay_num);
		tv_total = (TextView) findViewById(R.id.tv_pay_total);
		et_num.setText("1");
		showTotal(1);
		((RadioGroup) findViewById(R.id.rg_pay_way)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked way other than rb_pay_wangyin maps back to "zhifubao".
				orderType = checkedId == R.id.rb_pay_wangyin ? "wangyin" : "zhifubao";
			}
		});
		((Button) findViewById(R.id.btn_pay_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);
	}

	private void showTotal(int num) {
		// Rounded to cents: e.g. a price of 9.99 for 3 places gives 2997.0000000000005, which
		// rounds to 2997 and shows as 29.97.
		tv_total.setText("合计：" + Math.round(price * num * 100) / 100.0 + " 元");
	}

	private void pay() {
		// Non-numeric input gives 0 and fails the check below; "2.7" truncates to 2.
		int num = (int) parse(et_num.getText().toString(), 0);
		if (num < 1 || num > maxNum) {
			showToast("份数应在 1 到 " + maxNum + " 之间");
			return;
		}
		showTotal(num);
		// The amount uses the same rounding as the shown total; the user id is the stored "id"
		// preference, or "0" when none is stored.
		String url = PAY_URL + "&order_type=" + orderType + "&user_id="
				+ getSharedPreferences("hbdt", MODE_PRIVATE).getString("id", "0") + "&money=" + Math.round(price * num * 100) / 100.0
				+ "&activity_type=" + activityType + "&activity_id=" + activityId;
		// Payment happens in the browser; this screen stays open and gets no result back.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static double parse(String s, double dflt) {
		try {
			// Catching Exception also covers a null s, which throws a NullPointerException at
			// trim().
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	@Override
	public int getId() {
		return 2112;
	}
}
