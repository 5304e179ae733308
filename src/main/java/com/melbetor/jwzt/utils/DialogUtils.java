/*
 * Keeps one loading dialog and one confirm dialog in static fields shared by all callers.
 * showLoadingDialog builds and shows the progress dialog only when none is held;
 * dismisLoadingDialog or the back key dismisses it and clears the field so the next call builds a
 * fresh one. showDialog builds an AlertDialog with a custom layout whose buttons pass the caller's
 * state string to a DialogConfirmInterface and then dismiss it.
 */
package com.melbetor.jwzt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.view.CustomProgressDialog;
import com.melbetor.jwzt.huifuinterface.DialogConfirmInterface;

public class DialogUtils {
	/**
	 * Non-null means a loading dialog was created and not yet dismissed through this class or the
	 * back key.
	 */
	protected static CustomProgressDialog progressDialog = null;

	public static void showLoadingDialog(Context mContext, String titleStr,
			String contentStr) {
		// When a dialog is already held, the call does nothing, so a new message is not applied to
		// the existing dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(contentStr);
			progressDialog.setCanceledOnTouchOutside(false);
			// Back dismisses the dialog and clears the field; every other key, search included, is
			// consumed without effect.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						// the search key is swallowed without closing the dialog
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							// Clearing the field lets the next showLoadingDialog call create a new
							// dialog.
							progressDialog = null;
						}
					}
					// Returning true for every key stops the dialog's default key handling.
					return true;
				}
			});
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	public static void dismisLoadingDialog() {
		// With no dialog held this does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The last confirm dialog built by showDialog, checked so a showing one is not replaced.
	 */
	private static AlertDialog alertDialog;

	public static void showDialog(Context context, String title,
			final String state,
			final DialogConfirmInterface dialogInterface) {
		// Three cases: none built yet, built but no longer showing (rebuilt), or still showing
		// (the call is ignored and the new listener is never registered).
		if (null != alertDialog) {
			if (!alertDialog.isShowing()) {
				// Replaces the old reference; the earlier dialog is not reused.
				alertDialog = new AlertDialog.Builder(context).create();

				alertDialog.setTitle(title);
				// show() comes before setContentView because AlertDialog installs its own layout
				// when first shown, which would replace a custom view set earlier.
				alertDialog.show();

				View view = View.inflate(context,
						R.layout.alert_dialog_jiting, null);
				TextView tv_message = (TextView) view
						.findViewById(R.id.tv_message);
				// The title string serves as both window title and message text.
				tv_message.setText(title);
				TextView tv_confirm = (TextView) view
						.findViewById(R.id.tv_confirms);
				tv_confirm.setText("确定");
				TextView tv_cancel = (TextView) view
						.findViewById(R.id.tv_cancel);
				tv_cancel.setText("取消");
				TextView tv_play_in_back = (TextView) view
						.findViewById(R.id.tv_play_in_back);
				tv_play_in_back.setText("一直允许");
				// The third option is hidden, so its always-confirm callback fires only if the
				// view is made visible.
				tv_play_in_back.setVisibility(View.GONE);

				tv_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The callback runs before dismiss, with the same state string given to
						// showDialog.
						dialogInterface.setConfirm(state);
						alertDialog.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogInterface.setCanncel(state);
						alertDialog.dismiss();
					}
				});
				tv_play_in_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogInterface.setAlwaysConfirm(state);
						alertDialog.dismiss();
					}
				});
				alertDialog.setContentView(view);
			}
		} else {
			// First call: the same build as the rebuild branch above.
			alertDialog = new AlertDialog.Builder(context).create();

			alertDialog.setTitle(title);
			alertDialog.show();

			View view = View.inflate(context, R.layout.alert_dialog_jiting,
					null);
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
			tv_message.setText(title);
			TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirms);
			tv_confirm.setText("确定");
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setText("取消");
			TextView tv_play_in_back = (TextView) view
					.findViewById(R.id.tv_play_in_back);
			tv_play_in_back.setText("一直允许");
			tv_play_in_back.setVisibility(View.GONE);

			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogInterface.setConfirm(state);
					alertDialog.dismiss();
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogInterface.setCanncel(state);
					alertDialog.dismiss();
				}
			});
			tv_play_in_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogInterface.setAlwaysConfirm(state);
					alertDialog.dismiss();
				}
			});
			alertDialog.setContentView(view);
		}
	}

}
