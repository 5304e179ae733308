/*
 * Shows a list of replay entries passed in through the intent, in reverse order, and closes itself
 * on any tap. The serialized list under "content" is reversed by DaoXu and handed to
 * LookListAdapter. Tapping the outer layout or any row finishes the activity with a zoom
 * animation. All HuiFuInterface callbacks are empty, and onDestroy stops the shared
 * Configs.mediaPlayer if it is still playing.
 */
package com.evnovik.hbdt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.LookListAdapter;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.utils.IsNonEmptyUtils;
import com.melbetor.jwzt.huifuinterface.HuiFuInterface;

import java.util.ArrayList;
import java.util.List;

public class ShowReplayItemActivity extends Activity implements HuiFuInterface {

	private LookListAdapter adapter;
	private ListView lv_look;
	private List<SeeProBean> seeProBeanList;
	private List<SeeProBean> seeProBeanPXList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showreplayitem);
		seeProBeanPXList=new ArrayList<>();
		// The extra is cast straight to ArrayList of SeeProBean; its own order is kept, and only
		// the reversed copy is displayed.
		seeProBeanList=(ArrayList<SeeProBean>) getIntent().getSerializableExtra("content");
		seeProBeanPXList=DaoXu(seeProBeanList);
		findView();
	}
	/**
	 * 集合倒序
	 * @param seeProBeans
	 */
	private List<SeeProBean>  DaoXu(List<SeeProBean> seeProBeans){
		// Builds a new list by walking the input from its last index down to 0 and leaves the
		// input untouched. For example, [a, b, c] gives [c, b, a], and an empty input gives an
		// empty list.
		List<SeeProBean> seeProBeanList=new ArrayList<SeeProBean>();
		for(int i=seeProBeans.size()-1;i>=0;i--){
			seeProBeanList.add(seeProBeans.get(i));
		}
    	return seeProBeanList;
        
	}

	private void findView() {
		findViewById(R.id.rl_look).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				
			}
		});
		lv_look=(ListView)findViewById(R.id.lv_look);
		// The adapter is built only when IsNonEmptyUtils.isList accepts the reversed list;
		// otherwise the ListView has no adapter. findView runs once from onCreate, so the null
		// check only stops a second adapter from being made.
		if(IsNonEmptyUtils.isList(seeProBeanPXList)){
			if (adapter == null) {
				adapter=new LookListAdapter(this,seeProBeanPXList);
				lv_look.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		// Choosing a row does not open it; it closes the screen the same way a tap on the layout
		// does.
		lv_look.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});

	}
	@Override
	public void getHFData(int position, SeeProBean seeProBean) {
		
	}

	@Override
	public void isReplay(boolean flag) {
		
	}

	@Override
	public void share(int position, SeeProBean shareData) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Configs.mediaPlayer is static and outlives this activity, so playback is stopped here.
		// It is left alone when it is null or not playing.
		if(Configs.mediaPlayer!=null&&Configs.mediaPlayer.isPlaying()){
			   Configs.mediaPlayer.stop();
		   }
	}
	@Override
	public void pausePlay() {
		
	}
	@Override
	public void startPlay() {
		
	}
	@Override
	public void setRefreshReplay(int position, View view) {
		
	}
	@Override
	public void isCopy(boolean flag) {
		
	}
	
	
}
