/*
 * A modal loading dialog built from the customprogressdialog layout and the
 * CustomProgressDialogStyle theme. Callers create it, may set a message by chaining, and then show
 * it.
 */
package com.evnovik.hbdt.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evnovik.hbdt.R;

/**
 * A loading dialog: a spinner with an optional message below it, on a dark panel in the middle
 * of the screen.
 */
public class CustomProgressDialog extends Dialog {

	private final TextView messageView;

	public CustomProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialogStyle);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.customprogressdialog);
		// The gravity goes on the window attributes in the constructor, so it holds when the
		// dialog is shown.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// The text view is kept so setMessage can change or hide it at any time after
		// construction.
		messageView = (TextView) findViewById(R.id.customprogressdialog_message);
	}

	/**
	 * Makes a new dialog (not shown yet).
	 */
	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Shows message under the spinner; a null or empty message shows the spinner alone.
	 */
	public CustomProgressDialog setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		// Returns the dialog so createDialog(context).setMessage(text).show() reads as one chain.
		return this;
	}
}
