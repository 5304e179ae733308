/*
 * Keeps the launching intent's extras in configParams and shows an empty FrameLayout as its
 * content. configParams is null when the intent carried no extras.
 */
package com.evnovik.hbdt.activity.changxing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The turn-by-turn navigation screen: the navigation SDK's onJumpToNavigator hands its Bundle
 * here (as the intent's extras) and the SDK's navigator view shows in it; back ends it.
 */
public class BNavigatorActivity extends Activity {
	private Bundle configParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configParams = getIntent().getExtras();
		setContentView(new FrameLayout(this));
	}
}
