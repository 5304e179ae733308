/*
 * A sleep-timer screen with six duration rows, a play-close row and a cancel button. The chosen
 * row and label ids, the running TimeCount and the play-close flag live in static fields of G.
 * Because of that, a timer keeps running, and its selection shows again after the screen is closed
 * and reopened. Picking a row cancels any earlier timer, marks the new row and starts a new
 * TimeCount. While the screen is resumed, a receiver writes the time sent with "run" into the
 * selected label and clears it on "stop".
 */
package com.evnovik.hbdt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.utils.TimeCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimingActivity extends BaseActivity implements OnClickListener {

	private TextView tv_titlebar, tv_cancel, tv_time1, tv_time2, tv_time3,
			tv_time6, tv_time9, tv_time12, tv_playclose;
	private ImageButton ib_finish;
	/**
	 * Ids of the six duration rows and their labels, so that rlAndTv can reset every entry except
	 * the chosen one; the play-close row is in neither list.
	 */
	private ArrayList<Integer> rl_Id_List = new ArrayList<Integer>();
	private ArrayList<Integer> tv_Id_List = new ArrayList<Integer>();
	private RelativeLayout rl_ten, rl_twenty, rl_thirty, rl_sixty, rl_ninety,
			rl_twohours, rl_playclose;
	private TimeCount timer;
	private boolean flag=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing);
		initView();
		setListener();
	}

	private void initView() {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_time3 = (TextView) findViewById(R.id.tv_time3);
		tv_time6 = (TextView) findViewById(R.id.tv_time6);
		tv_time9 = (TextView) findViewById(R.id.tv_time9);
		tv_time12 = (TextView) findViewById(R.id.tv_time12);
		tv_playclose = (TextView) findViewById(R.id.tv_playclose);
		tv_Id_List.add(R.id.tv_time1);
		tv_Id_List.add(R.id.tv_time2);
		tv_Id_List.add(R.id.tv_time3);
		tv_Id_List.add(R.id.tv_time6);
		tv_Id_List.add(R.id.tv_time9);
		tv_Id_List.add(R.id.tv_time12);

		rl_ten = (RelativeLayout) findViewById(R.id.rl_ten);
		rl_twenty = (RelativeLayout) findViewById(R.id.rl_twenty);
		rl_thirty = (RelativeLayout) findViewById(R.id.rl_thirty);
		rl_sixty = (RelativeLayout) findViewById(R.id.rl_sixty);
		rl_ninety = (RelativeLayout) findViewById(R.id.rl_ninety);
		rl_twohours = (RelativeLayout) findViewById(R.id.rl_twohours);
		rl_playclose = (RelativeLayout) findViewById(R.id.rl_playclose);
		rl_Id_List.add(R.id.rl_ten);
		rl_Id_List.add(R.id.rl_twenty);
		rl_Id_List.add(R.id.rl_thirty);
		rl_Id_List.add(R.id.rl_sixty);
		rl_Id_List.add(R.id.rl_ninety);
		rl_Id_List.add(R.id.rl_twohours);

		tv_titlebar.setText("定时关闭");
		// Restores the red highlight when play-close was picked on an earlier visit, since
		// G.playflag is static.
		if(G.playflag){
			tv_playclose.setTextColor(Color.parseColor("#FF0000"));
		}
	}

	private void setListener() {
		tv_cancel.setOnClickListener(this);
		rl_ten.setOnClickListener(this);
		rl_twenty.setOnClickListener(this);
		rl_thirty.setOnClickListener(this);
		rl_sixty.setOnClickListener(this);
		rl_ninety.setOnClickListener(this);
		rl_twohours.setOnClickListener(this);
		rl_playclose.setOnClickListener(this);
		ib_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.tv_cancel:
			// Cancel clears the play-close choice. If a timer exists, it also stops the timer,
			// makes its row clickable again and empties its label; G.rl_Id and G.tv_Id keep their
			// values.
			G.playflag=false;
			tv_playclose.setTextColor(Color.parseColor("#000000"));
			if(G.timecount!=null){
				G.timecount.cancel();
				findViewById(G.rl_Id).setClickable(true);
				((TextView) findViewById(G.tv_Id)).setText("");
			}
			break;
		case R.id.rl_ten:
			// Every duration case keeps the same order. It cancels the old timer first so only one
			// TimeCount runs, then records the ids in G and shows the label. Next it locks the row
			// against a second tap and resets the other rows, and only then starts the new timer.
			stopsend();
			G.rl_Id=R.id.rl_ten;
			G.tv_Id=R.id.tv_time1;
			tv_time1.setVisibility(View.VISIBLE);
			rl_ten.setClickable(false);
			rlAndTv(G.rl_Id, G.tv_Id);
			// The six cases differ only in the first TimeCount argument, from 600000 here up to
			// 7200000 for the last row, always with 1000 as the second.
			G.timecount = new TimeCount(600000, 1000, this);
			G.timecount.start();
			break;
		case R.id.rl_twenty:
			stopsend();
			G.rl_Id=R.id.rl_twenty;
			G.tv_Id=R.id.tv_time2;
			tv_time2.setVisibility(View.VISIBLE);
			rl_twenty.setClickable(false);
			rlAndTv(G.rl_Id, G.tv_Id);
			G.timecount = new TimeCount(1200000, 1000, this);
			G.timecount.start();
			break;
		case R.id.rl_thirty:
			stopsend();
			G.rl_Id=R.id.rl_thirty;
			G.tv_Id=R.id.tv_time3;
			tv_time3.setVisibility(View.VISIBLE);
			rl_thirty.setClickable(false);
			rlAndTv(G.rl_Id, G.tv_Id);
			G.timecount = new TimeCount(1800000, 1000, this);
			G.timecount.start();
			break;
		case R.id.rl_sixty:
			stopsend();
			G.rl_Id=R.id.rl_sixty;
			G.tv_Id=R.id.tv_time6;
			tv_time6.setVisibility(View.VISIBLE);
			rl_sixty.setClickable(false);
			rlAndTv(G.rl_Id, G.tv_Id);
			G.timecount = new TimeCount(3600000, 1000, this);
			G.timecount.start();
			break;
		case R.id.rl_ninety:
			stopsend();
			G.rl_Id=R.id.rl_ninety;
			G.tv_Id=R.id.tv_time9;
			tv_time9.setVisibility(View.VISIBLE);
			rl_ninety.setClickable(false);
			rlAndTv(G.rl_Id, G.tv_Id);
			G.timecount = new TimeCount(5400000, 1000, this);
			G.timecount.start();
			break;
		case R.id.rl_twohours:
			stopsend();
			G.rl_Id=R.id.rl_twohours;
			G.tv_Id=R.id.tv_time12;
			tv_time12.setVisibility(View.VISIBLE);
			rl_twohours.setClickable(false);
			rlAndTv(G.rl_Id, G.tv_Id);
			G.timecount = new TimeCount(7200000, 1000, this);
			G.timecount.start();
			break;
		case R.id.rl_playclose:
			stopsend();
			tv_playclose.setTextColor(Color.parseColor("#FF0000"));
			// Ids of 0 mean no duration was ever chosen; otherwise the old row is unlocked and its
			// label emptied. The ids are not reset, so onResume still makes that empty label
			// visible.
			if(G.rl_Id!=0&&G.tv_Id!=0){
				findViewById(G.rl_Id).setClickable(true);
				((TextView) findViewById(G.tv_Id)).setText("");
			}
			G.playflag=true;
			break;
		}
	}


	private String getFormatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(time);
	}
	@Override
	public int getId() {
		
		return 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the last chosen label again after returning, so that "run" broadcasts have a
		// visible label to write into.
		if(G.rl_Id!=0&&G.tv_Id!=0){
			findViewById(G.tv_Id).setVisibility(View.VISIBLE);
		}
		// The receiver is registered here and the same field is unregistered in onPause, so labels
		// are updated only while the screen is in front.
		registerReceivers();
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	private ProgressReceiver receiver;
	private void registerReceivers() {
		receiver=new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("run");
		filter.addAction("stop");
		registerReceiver(receiver, filter);
	}
	class ProgressReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("run".equals(action)){
				String time=intent.getStringExtra("time");
				// Every "run" broadcast keeps the selected row unclickable and shows the time
				// string that came with it.
				findViewById(G.rl_Id).setClickable(false);
				((TextView) findViewById(G.tv_Id)).setText(time);
			}else if("stop".equals(action)){
				((TextView) findViewById(G.tv_Id)).setText("");
			}
		}
	}
	
	
	/**
     * 选中一个播放时间
     * @param rl_Id 当前选中的时间rl
     * @param tv_Id 当前选中的时间tv
     */
    private void rlAndTv(int rl_Id ,int tv_Id){
    	// Choosing a duration clears play-close and its red colour. The loops compare unboxed ids
    	// to hide every other label and unlock every other row, and the chosen ones are left to
    	// the caller.
    	G.playflag=false;
		tv_playclose.setTextColor(Color.parseColor("#000000"));
        for(int i=0;i<tv_Id_List.size();i++){
			if(tv_Id_List.get(i)!=tv_Id){
				findViewById(tv_Id_List.get(i)).setVisibility(View.GONE);
			}
		}
        for(int j=0;j<rl_Id_List.size();j++){
        	if(rl_Id_List.get(j)!=rl_Id){
        		findViewById(rl_Id_List.get(j)).setClickable(true);
        	}
        }
    }
	/**
	 * 点定时关闭后 如果没到关闭的时间点又点第二个时间点 这时第一个定时要停止
	 */
	private void stopsend(){
		// Does nothing when no timer was ever made; a cancelled timer stays in G.timecount until
		// the caller replaces it.
		if(G.timecount!=null){
			G.timecount.cancel();
		}
	}

}
