/**
 * Stand-in for Umeng's share SDK WXCallbackActivity (not served by any registry): the screen
 * WeChat opens to hand back a share or sign-in result. WeChat is not installed, so no result ever
 * arrives; if the screen is opened anyway it has nothing to deliver and closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng's class first passes WeChat's reply on.
		finish();
	}
}
