/*
 * Shows the audio favourites page in R.id.fl_store under the title bar.
 */
package com.evnovik.hbdt.activity.mine;

import android.os.Bundle;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;

/**
 * 我的收藏: hosts the audio favourites page (Store_YP_Fragment) under the title bar, with the delete
 * button that the page binds.
 */
public class MyStoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		titleManager.init(this);
		// Added only on first creation. After a recreation the restored page is reused rather than
		// stacked with a new one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_store, new Store_YP_Fragment()).commit();
		}
	}

	@Override
	public int getId() {
		return 8906;
	}
}
