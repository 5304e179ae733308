/*
 * Copies the "html" extra into "url" before the parent's onCreate runs, so the address is already
 * in place when the inherited screen reads it.
 */
package com.evnovik.hbdt.activity;

import android.os.Bundle;

import com.evnovik.hbdt.wlei.activity.ShowWebViewActivity;

/**
 * A web service of the services page (服务): the page the server names, shown under its name. It is
 * the app's web view screen, opened with the page's address as "html" where that screen reads "url".
 */
public class WebViewAct extends ShowWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("html"));
		super.onCreate(savedInstanceState);
	}
}
