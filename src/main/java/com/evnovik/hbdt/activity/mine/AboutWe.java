/*
 * Shows the about screen. It applies the saved skin theme and loads the layout. It shows the app's
 * version name as "v" plus that name. Three rows open the help, feature-introduction and feedback
 * screens, and a back button closes this one. The version name is read in onCreate before init
 * runs, because init writes it into the label.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.SkinSettingManager;

/**
 * 关于我们
 */
public class AboutWe extends Activity {
	private RelativeLayout gongneng;// 功能介绍
	private RelativeLayout yijian;// 意见反馈
	private RelativeLayout usehelp;// 帮助
	int localVersion;// 版本号
	private String versionName;
	private ImageButton ib_finish;
	private TextView versions_mark;// 版本标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout picks up the skin's
		// styles.
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		setContentView(R.layout.aboutwe_main);
		try {
			// If the package lookup fails, versionName stays null and the label later reads
			// "vnull".
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		gongneng = (RelativeLayout) findViewById(R.id.gongneng);
		yijian = (RelativeLayout) findViewById(R.id.yijian);
		usehelp = (RelativeLayout) findViewById(R.id.usehelp);
		versions_mark = (TextView) findViewById(R.id.versions_mark);
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		try {
			// ---get the package info---

			PackageInfo pi = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// Set from a second lookup of the same package; with versionName "1.2" the label reads
			// "v1.2".
			localVersion = pi.versionCode;
			versions_mark.setText("v"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Each row starts a new activity on top of this one, and none of them returns a result.
		usehelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutWe.this, UseHelp.class);
				startActivity(intent);
			}
		});
		gongneng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutWe.this, JieshaoGongneng.class));
			}
		});
		yijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutWe.this, SuggestActivity.class);
				startActivity(intent);
			}
		});
		ib_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
