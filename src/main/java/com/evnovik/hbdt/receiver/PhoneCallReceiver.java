/*
 * Pauses the shared MMediaPlayer while a call rings or is answered, and resumes it when the call
 * ends if this receiver paused it and the "phone" setting permits.
 */
package com.evnovik.hbdt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.evnovik.hbdt.utils.MMediaPlayer;

public class PhoneCallReceiver extends BroadcastReceiver {
	private int curVolume;
	private SharedPreferences sp;
	/**
	 * Static so the pause mark set by one broadcast is still seen when the idle broadcast arrives.
	 */
	private static boolean pausedByCall;

	@Override
	public void onReceive(Context context, Intent intent) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			MMediaPlayer player = MMediaPlayer.getInstace();
			curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			sp = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
			player.setFlag(curVolume);
			// Reads the current call state from TelephonyManager, not from the intent extras.
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING: // 电话等待接听
				if (player.isPlaying()) {
					player.pause();
					pausedByCall = true;
					
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话接听
				if (player.isPlaying()) {
					player.pause();
					pausedByCall = true;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE: // 电话挂机
				// "phone" defaults to 1, so playback resumes unless the setting is stored as some
				// other value. This happens only if playback was paused for the call.
				if(pausedByCall && sp.getInt("phone", 1) == 1){
				player.start();
				}
				// Cleared on every idle, so a later idle broadcast cannot restart playback the
				// user paused.
				pausedByCall = false;
				break;
			default:
				break;
		}
		
	}

	private SharedPreferences getSharedPreferences(String spname, int modePrivate) {
		return null;
	}


}
