/*
 * Gives the fragments in this package a shared helper that shows short Toast messages.
 */
package com.evnovik.hbdt.activity.mine.myhelp;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class MyBaseFragment extends Fragment {

	/**
	 * 提示消息，使用Toast
	 */
	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
