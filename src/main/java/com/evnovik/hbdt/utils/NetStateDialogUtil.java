/*
 * Shows a dialog suggesting Wi-Fi, once per category until the user cancels it, for the life of
 * the process; the three int codes pick which static flag records that.
 */
package com.evnovik.hbdt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evnovik.hbdt.activity.mingzui.WangLuoJianCe;

public class NetStateDialogUtil {
	
	
	public final static int  DT = 0;
	public final static int  DTHF = 1;
	public final static int  MZ = 2;
	
	
	public static boolean dt_hasShown = false;
	public static boolean dthf_hasShown = false;
	public static boolean mz_hasShown = false;
	
	
	public static void checkNetDialog(final Context context,final int type){
		// Returns without a dialog whenever WangLuoJianCe.isNetWorkConnectivity reports false.
		if (!WangLuoJianCe.isNetWorkConnectivity(context)) {
			return;
		}
		// Unknown type codes leave this false, so the dialog appears on every call and cancelling
		// records nothing.
		Boolean hasShown = false;
		
		switch (type) {
		case DT:
			hasShown = dt_hasShown;
			break;
		case DTHF:
			hasShown = dthf_hasShown;
			break;
		case MZ:
			hasShown = mz_hasShown;
			break;
		default:
			break;
		}
		if(!hasShown){
			AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("当前为2G/3G/4G网络环境,建议您在wifi网络下收听")
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					context.startActivity(intent);
				}

			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (type) {
					case DT:
						dt_hasShown = true;
						break;
					case DTHF:
						dthf_hasShown = true;
						break;
					case MZ:
						mz_hasShown = true;
						break;
					default:
						break;
					}
				}
			}).create();
			dialog.show();

		}
		
	}
}
