/*
 * Shows short, centered toasts through one shared Toast; later calls change its text and show it
 * again instead of stacking new toasts. A null context or an empty notice is ignored.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Customized Toast display
 */
public class UserToast {

    private static Toast mToast = null;

    public static void toSetToast(Context mContext, String notice) {
        if (mContext == null || TextUtils.isEmpty(notice))
            return;

        if (mToast == null) {
            // Created from the first context passed in and then kept in the static field.
            mToast = Toast.makeText(mContext, notice, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(notice);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
