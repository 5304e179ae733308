/*
 * Listens for download progress broadcasts, copies each listed download's current count from the
 * broadcast into the list, and refreshes the adapter. The intent's "progress" extra maps a voice
 * id to a string array whose RATE slot holds the count as decimal text.
 */
package com.evnovik.hbdt.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.BaseAdapter;

import com.evnovik.hbdt.bean.DownloadInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 接收下载进度广播并刷新列表
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class DownloadChangeRateReceiver extends BroadcastReceiver {

	public static final String UPDATE_ACTION = "org.crazyit.action.UPDATE_ACTION";

	private Activity myActivity;
	
	
	private List<DownloadInfo> list;

	private BaseAdapter adapter;

	private HashMap<String,String[]> rate;
	private String myRate=null;

	private final int RATE = 0;

	private final int TYPE = 1;
	
	public DownloadChangeRateReceiver(){
		
	}

	public DownloadChangeRateReceiver(List<DownloadInfo> list, BaseAdapter adapter) {
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The map must hold an entry for every voice id in the list, or the lookup below fails.
		rate = (HashMap<String, String[]>) intent.getSerializableExtra("progress");
	

		for (int nn = 0; nn < list.size(); nn++) {
		        String rate1 = rate.get(list.get(nn).getVoice_id())[RATE];
		        Log.v("123","rate================"+rate1);
				// For example, "2048" at RATE sets the current count to 2048; non-numeric text
				// throws NumberFormatException.
				list.get(nn).setFile_currentcount(Long.valueOf(rate
						.get(list.get(nn).getVoice_id())[RATE]));
				adapter.notifyDataSetChanged();
		}

	}

}
