/*
 * A countdown timer that reports each tick as an m:ss string in a "run" broadcast and, when time
 * runs out, shuts the app down. On finish it broadcasts "stop", stops the notification service
 * through MainFragmentActivity.mainsingle, clears all notifications, finishes that activity and
 * ends the process.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.view.NotificationUtils;

import java.text.SimpleDateFormat;

public class TimeCount extends CountDownTimer{

	private Context context;
	 
	public TimeCount(long millisInFuture, long countDownInterval,Context context) {
			super(millisInFuture, countDownInterval);
			this.context = context;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
            //当前activity发送退出广播
            Intent intentStop = new Intent("stop");
            // Broadcast before the shutdown steps, so receivers are told to stop before the
            // process exits.
            context.sendBroadcast(intentStop);

            //退出service
            Intent it =new Intent("com.evnovik.hbdt.service.NotificationService");
            // Relies on MainFragmentActivity.mainsingle being set when the countdown ends.
            MainFragmentActivity.mainsingle.stopService(it);
            //清除通知栏
            NotificationUtils.getInstantce(context.getApplicationContext()).cancelAllNotifcation();
            //finish Activtity
            MainFragmentActivity.mainsingle.finish();
            // Ends the whole JVM process, so nothing after this line runs.
            System.exit(0);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// For example, 90500 ms left gives "1:30".
			String timeLastTime = timeShow(millisUntilFinished);
			Intent intentRun = new Intent("run");
			intentRun.putExtra("time", timeLastTime);
			context.sendBroadcast(intentRun);
		}
		
		private String getFormatTime(long ms){
			SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss"); 
			return dateFormat.format(ms);
		}
		
		//播放时间的设置
		 public String timeShow(long time) {
	       	       long s = time / 1000 / 60;
	       	       long f = time / 1000 % 60;
	       	       String min = String.valueOf(s);
	       	       String second = "";
	       	       if (f >= 10) {
	       	          second = String.valueOf(f);
	       	       }
	       	       else {
	       		  second = "0" + String.valueOf(f);
	       	      }
	       	      return min + ":" + second;
	       }

}
