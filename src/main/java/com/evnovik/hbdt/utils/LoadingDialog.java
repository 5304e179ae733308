/*
 * A Dialog whose style and content layout are fixed in the constructor, so an instance is ready to
 * show as soon as it is made.
 */
package com.evnovik.hbdt.utils;

import android.app.Dialog;
import android.content.Context;

import com.evnovik.hbdt.R;

/**
 * A small borderless dialog with a spinner and "加载中..." shown while a request runs. Callers
 * show and dismiss it themselves.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		setContentView(R.layout.loadingdialog);
	}
}
