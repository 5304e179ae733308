package com.evnovik.hbdt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.evnovik.hbdt.manager.TitleManager;
import com.evnovik.hbdt.utils.SkinSettingManager;

/**
 * Base of the detail screens whose title bar back button goes back (TitleManager's second init):
 * reads the "push" extra, keeps the title manager and applies the skin, as BaseActivity does.
 */
public abstract class BaseActivityCanBack extends FragmentActivity {
	protected String push = "";
	protected TitleManager titleManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle myBundle = this.getIntent().getExtras();
		if (myBundle != null) {
			push = myBundle.getString("push", "");
		}
		titleManager = TitleManager.getTitleManager(this.getApplicationContext(), push);
		SkinSettingManager manager = new SkinSettingManager(this);
		this.setTheme(manager.getCurrentSkinRes());
	}

	public abstract int getId();

	/** Shows the loading dialog, as BaseActivity's. */
	public static Dialog showLoadingDialog(Activity activity) {
		return BaseActivity.showLoadingDialog(activity);
	}

	protected void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
