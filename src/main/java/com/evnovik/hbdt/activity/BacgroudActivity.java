/*
 * Shows a background layout, starts MainActivity at once through ActivityTools, and then stays
 * alive underneath until a "com.hbdt.finish" broadcast arrives and closes it.
 */
package com.evnovik.hbdt.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.ActivityTools;

public class BacgroudActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgroud);
		IntentFilter filter = new IntentFilter("com.hbdt.finish");
		// The receiver is registered before MainActivity is started, so a finish broadcast sent at
		// any later point is caught; onDestroy unregisters it.
		registerReceiver(receiver, filter);
		ActivityTools.goNextActivity(BacgroudActivity.this,MainActivity.class);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
}
