/*
 * Lets the user pick one of seven radio buttons as the app's default screen and stores it as an
 * integer from 1 to 7 under "default" in the "hbdt" preferences. onCreate restores the checked
 * button from the stored value, then listens for changes and writes each new choice at once.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.umeng.analytics.MobclickAgent;

public class ChageDefaultActivity extends BaseActivity {
	private RadioButton rb_js, rb_fw, rb_cx, rb_live, rb_mz, rb_bm, rb_dt;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_default_jm);
		SharedPreferences sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		editor = sp.edit();
		// A missing value reads as 1, so rb_js is checked on first use; a value outside 1 to 7
		// leaves every button unchecked.
		int index = sp.getInt("default", 1);

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rb_js = (RadioButton) findViewById(R.id.rb_js);
		rb_live = (RadioButton) findViewById(R.id.rb_live);
		rb_cx = (RadioButton) findViewById(R.id.rb_cx);
		rb_bm = (RadioButton) findViewById(R.id.rb_bm);
		rb_mz = (RadioButton) findViewById(R.id.rb_mz);
		rb_fw = (RadioButton) findViewById(R.id.rb_fw);
		rb_dt = (RadioButton) findViewById(R.id.rb_dt);
		// These numbers must match the ones written in the listener below, and they do not follow
		// the field order: 3 is rb_bm and 7 is rb_cx.
		switch (index) {
		case 1:
			rb_js.setChecked(true);
			break;
		case 2:
			rb_live.setChecked(true);
			break;
		case 3:
			rb_bm.setChecked(true);
			break;
		case 4:
			rb_mz.setChecked(true);
			break;
		case 5:
			rb_dt.setChecked(true);
			break;
		case 6:
			rb_fw.setChecked(true);
			break;
		case 7:
			rb_cx.setChecked(true);
			break;

		default:
			break;
		}
		// The listener is attached after the restore, so checking the stored button above does not
		// write it back.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_js:
					editor.putInt("default", 1);
					// commit() writes synchronously, so the choice is on disk before the handler
					// returns.
					editor.commit();
					break;
				case R.id.rb_live:
					editor.putInt("default", 2);
					editor.commit();
					break;
				case R.id.rb_bm:
					editor.putInt("default", 3);
					editor.commit();
					break;
				case R.id.rb_mz:
					editor.putInt("default", 4);
					editor.commit();
					break;
				case R.id.rb_dt:
					editor.putInt("default", 5);
					editor.commit();
					break;
				case R.id.rb_fw:
					editor.putInt("default", 6);
					editor.commit();
					break;
				case R.id.rb_cx:
					editor.putInt("default", 7);
					editor.commit();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("修改默认界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改默认界面");
		MobclickAgent.onPause(this);

	}

	@Override
	public int getId() {
		return 8922;
	}
}
