/*
 * Edits the user's licence plate. A bottom dialog with two wheels picks the province character and
 * letter, and a text field takes the rest. The OK button sends both, with the user id from the
 * "hbdt" preferences, as request 1103. A stored plate looks like "京A - 12345", which onCreate
 * splits back into the label and field and showCityDialog uses to preset the wheels. On status
 * "1001" the plate is saved under "plate" and the screen closes.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeChepaiActivity extends BaseActivity implements
		View.OnClickListener, INetWorkCallBack {
	private String[] array_provinces;
	private String[] array_letters;
	/**
	 * s holds the plate loaded from preferences, chepai the province and letter last picked in the
	 * dialog, and plate the full string sent with the request.
	 */
	private String id, plate,s,chepai;
	private TextView tv_chepai;
	private AlertDialog dialog;
	private SharedPreferences sp;
	private AutoCompleteTextView et_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changechepai);
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		id = sp.getString("id", "");
		s = sp.getString("plate", "");
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		RelativeLayout rl_chepai = (RelativeLayout) findViewById(R.id.rl_chepai);
		tv_chepai = (TextView) findViewById(R.id.tv_chepai);
		et_number = (AutoCompleteTextView) findViewById(R.id.et_number);
		if(!s.equals("")){
			// For "京A - 12345" this takes "京A" from characters 0–1 and "12345" from characters
			// 5–9; a stored string shorter than 10 characters throws here.
			tv_chepai.setText(s.substring(0, 2));
			et_number.setText(s.substring(5, 10));
			Editable edb = et_number.getText(); 
			// Places the cursor after the restored digits.
			et_number.setSelection(edb.length());
		}
		rl_chepai.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		array_provinces = new String[] { "京", "津", "沪", "渝", "冀", "豫", "云",
				"辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂",
				"甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川",
				"宁", "琼" };// 省市
		array_letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z" };// 字母

		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				final String temp = s.toString();
				// 判断长度
				if (temp.length() > 0) {
					String tem;
					if (temp.length() == 1) {
						tem = temp.substring(0, temp.length());
					} else {
						tem = temp.substring(temp.length() - 1, temp.length());
					}
					// 开始准备变成大写并且更新删选后的数据
					int mid = tem.toCharArray()[0];
					// 97 to 122 are the ASCII codes of 'a' to 'z'.
					if (mid >= 97 && mid <= 122) {
						// The rewrite is delayed by 300 ms. It replaces the whole field with the
						// text present when it runs, and keeps the cursor where it was.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								String cur = et_number.getText().toString();
								int sel = et_number.getSelectionStart();
								String upper = cur.toUpperCase();
								et_number.setText(upper);
								// 光标留在原处
								et_number.setSelection(Math.max(0, Math.min(sel, upper.length())));
							}
						}, 300);
					}
				}
			}
		});
	}

	private void showCityDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The layout is set after show(), because an AlertDialog builds its own content when first
		// shown and would replace a view set earlier.
		dialog.setContentView(R.layout.chepai_layout);
		setFullAndBottom(dialog);
		ImageButton ib_ok = (ImageButton) dialog.findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.ib_close);
		final WheelView province = (WheelView) dialog
				.findViewById(R.id.province);
		final WheelView letter = (WheelView) dialog.findViewById(R.id.letter);
		// The province wheel shows three rows at a time and the letter wheel shows five.
		province.setVisibleItems(3);
		letter.setVisibleItems(5);
		ArrayWheelAdapter<String> adapter_province = new ArrayWheelAdapter<String>(
				this, array_provinces);
		ArrayWheelAdapter<String> adapter_letter = new ArrayWheelAdapter<String>(
				this, array_letters);
		adapter_province.setTextSize(19);
		adapter_letter.setTextSize(19);
		adapter_province
				.setTextColor(getResources().getColor(R.color.grey_text));
		adapter_letter.setTextColor(getResources().getColor(R.color.grey_text));
		province.setViewAdapter(adapter_province);
		letter.setViewAdapter(adapter_letter);
		if(!s.equals("")){
			// Presets each wheel from one character of the stored plate; getDate falls back to
			// item 0 when the character is not in the array.
			province.setCurrentItem(getDate(s.substring(0, 1), array_provinces));
			letter.setCurrentItem(getDate(s.substring(1, 2),array_letters));
		}
		ib_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ib_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String province_name = array_provinces[province
						.getCurrentItem()];
				String letter_name = array_letters[letter.getCurrentItem()];
				// Wheel positions 0 and 0 give "京A". This only updates the label, and nothing is
				// saved until the OK button's request succeeds.
				chepai = province_name + letter_name;
				tv_chepai.setText(chepai);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns the index of the first element equal to citys, or 0 when citys is empty or absent. A
	 * lookup of "沪" in array_provinces gives 2, and an unknown value selects the first item.
	 */
	public int getDate(String citys, String[] city_arrays) {
		if (!citys.equals("")) {
			for (int i = 0; i < city_arrays.length; i++) {
				if (city_arrays[i].equals(citys)) {
					return i;
				}
			}
		}
		return 0;
	}

	private void setFullAndBottom(AlertDialog dialog_birth) {
		WindowManager wManager = getWindowManager();
		Display display = wManager.getDefaultDisplay();

		// 为获取屏幕宽、高
		WindowManager.LayoutParams lp = dialog_birth.getWindow()
				.getAttributes();
		// The dialog takes the full display width, and bottom gravity pins it to the screen's
		// lower edge.
		lp.width = display.getWidth(); // 设置宽度
		dialog_birth.getWindow().setAttributes(lp);
		dialog_birth.getWindow().setGravity(Gravity.BOTTOM);

	}

	@Override
	protected void onResume() {
		titleManager.init(ChangeChepaiActivity.this);
		super.onResume();
		MobclickAgent.onPageStart("修改车牌号页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改车牌号页面");
		MobclickAgent.onPause(this);

	}

	@Override
	public int getId() {
		return 8919;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String chepai_str = tv_chepai.getText().toString().trim();
			// The label is empty only when no plate was stored and nothing has been picked in the
			// dialog yet.
			if (chepai_str.length() == 0) {
				showToast("请选择车牌!");
			} else {
				String number = et_number.getText().toString();
				if (number.length() == 0) {
					showToast("车牌号不能为空!");
				} else if (number.length() != 5) {
					showToast("请输入正确的车牌!");
				} else {
					// "京A" and "12345" give "京A - 12345", ten characters, the layout that onCreate
					// expects.
					plate = chepai_str + " - " + number;
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					map.put("plate", plate);
					new NetWorkTask(this, 1103).execute(1103, map, 1);
				}
			}
			break;
		case R.id.rl_chepai:
			showCityDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is reported as a network error for every request id.
		if (response != null) {
			switch (requestId) {
			case 1103:
				try {
					String ss = response.toString();
					// Any text before the first "{" is dropped before parsing. A reply without
					// a "{" is parsed whole and fails as invalid JSON.
					int aa=ss.indexOf("{");
					String sss=ss.substring(Math.max(aa, 0));
					JSONObject jo=new JSONObject(sss);
					String status= jo.getString("status");
					// Only status "1001" saves the plate, and the preference is committed before
					// finish().
					if(status.equals("1001")){
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("plate", plate);
						editor.commit();
						showToast("修改成功!");
						finish();
					}else{
						showToast("修改失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("网络错误!");
				}
				break;
			case 1707:
				if (response.toString().contains("1001")) {
					try {
						JSONObject jo_msg = new JSONObject(response.toString());
						showToast(jo_msg.getString("info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		} else {
			showToast("网络错误!");
		}
	}
}
