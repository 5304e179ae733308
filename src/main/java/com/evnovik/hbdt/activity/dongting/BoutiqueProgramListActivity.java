/*
 * Shows a tabbed programme list in a ViewPager, with a right-hand sliding menu that holds a
 * MineFragment, and handles network responses about favourites. The close button and the back key
 * both write a "program" flag into the "hbdt" preferences as the inverse of "isclick", then finish
 * with a slide-right animation. A 4010 or 4011 response updates the shared G.image icon and then
 * sends request 4012 with the stored user id. The 4012 response rebuilds G.storeIdList from the
 * returned list and refreshes G.adapter.
 */
package com.evnovik.hbdt.activity.dongting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.dongting.adapter.BoutiqueListAdapter;
import com.evnovik.hbdt.activity.mine.MineFragment;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.manager.TitleManager;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoutiqueProgramListActivity extends SlidingFragmentActivity implements INetWorkCallBack {

	private ImageButton ib_finish;
	private ViewPager viewpager;
	private TabPageIndicator indicator;
	private FragmentPagerAdapter adapter;
	private TextView tv_titlebar;
	private RelativeLayout rl_mine;

    protected String push = "";// 是否点击通知栏信息过来的
    /**
     * Obtained with the push value read from the intent extras, so it is created only after the
     * extras are parsed.
     */
    protected TitleManager titleManager;
    private SharedPreferences sp;
    private String userId;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp=getSharedPreferences("hbdt", MODE_PRIVATE);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The default "" keeps push non-null when the extra is absent.
			push = bundle.getString("push", "");
		}
		titleManager = TitleManager.getTitleManager(getApplicationContext(),
				push);
		int currentTheme = new SkinSettingManager(this).getCurrentSkinRes();
		// The skin theme is applied before setContentView so that the layout inflates with the
		// selected theme.
		setTheme(currentTheme);
		setContentView(R.layout.activity_program_list);
		// Order matters: initView needs the content view, initData needs the pager, indicator and
		// title found by initView, and setListener needs ib_finish.
		initSlidingMenu();
		initView();
		initData();
		setListener();
	}


	/* 初始化菜单对象 */
	@SuppressWarnings("deprecation")
	private void initSlidingMenu() {
			SlidingMenu menu = getSlidingMenu();
			menu.setBehindOffsetRes(R.dimen.menu);
			menu.setFadeDegree(0.35f);
			// 设置右侧滑动菜单
			menu.setMode(SlidingMenu.RIGHT);
			// TOUCHMODE_MARGIN opens the menu only by a swipe that starts at the screen edge, so
			// swipes across the ViewPager still change pages.
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			setBehindContentView(R.layout.menu_frame);
			// Fills the menu_frame container of the behind view with a new MineFragment.
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.menu_frame, new MineFragment()).commit();
	}
	private void initView(){
		viewpager=(ViewPager)findViewById(R.id.viewpage_program);
		indicator=(TabPageIndicator)findViewById(R.id.indicator_program);
		ib_finish=(ImageButton)findViewById(R.id.ib_finish);
		tv_titlebar=(TextView)findViewById(R.id.tv_titlebar);
		rl_mine=(RelativeLayout)findViewById(R.id.rl_mine);
		rl_mine.setVisibility(View.VISIBLE);
		initSlidingMenu();
		rl_mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BoutiqueProgramListActivity.this.showSecondaryMenu();
				// Records a "second_menu" analytics event each time the menu is opened from this
				// button.
				MobclickAgent.onEvent(BoutiqueProgramListActivity.this, "second_menu");
			}
		});

		
	}
	
	private void initData(){
		adapter=new BoutiqueListAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		// The adapter is set on the pager first because the tab indicator reads it from the pager
		// when bound.
		indicator.setViewPager(viewpager);
		tv_titlebar.setText("节目列表");
	}
	
	private void setListener(){
		ib_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   
				    // The flag is the negation of "isclick", which defaults to false: isclick true
				    // gives program false, and an absent or false isclick gives program true.
				    // commit() writes synchronously before the screen closes.
				    if(sp.getBoolean("isclick", false)){
				    	sp.edit().putBoolean("program", false).commit();
				    }
				    else{
				    	sp.edit().putBoolean("program", true).commit();
				    }
				   	finish();
					// Called right after finish() so the slide-right animation replaces the
					// default exit transition.
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
					
				
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 控制物理返回键
		
		
			// Runs only for the back key, which closes the screen and writes the flag.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(sp.getBoolean("isclick", false)){
		    	sp.edit().putBoolean("program", false).commit();
		    }
		    else{
		    	sp.edit().putBoolean("program", true).commit();
		    }
		   	finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			
		
		
		
		}
		// For the back key the activity is already finishing; the superclass call only decides whether the event
		// counts as handled.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // The page start and end calls pair with onPause so that time on this page is measured
		 // per visit.
		 MobclickAgent.onPageStart("精品栏目列表页面"); //统计页面
		 MobclickAgent.onResume(this);          //统计时长
		 
		// Makes the pages re-query the adapter each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		  MobclickAgent.onPageEnd("精品栏目列表页面"); 
		  MobclickAgent.onPause(this);
	}


	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		// A null result is ignored for every request code.
		if (result != null) {
			Gson gson = new Gson();
			switch (requestCode) {
			case 4010:
				String resultStr= result.toString();
				try {
					JSONObject json=new JSONObject(resultStr);
					String status= json.getString("status");
					// Only the status "1001" counts as success. Any other value shows the failure
					// toast, and malformed JSON or a missing "status" is caught and only printed.
					if(status.equals("1001")){
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
						
						// G.image is a shared static view; it switches to the "stored" icon here
						// and back to "store" in the 4011 branch.
						G.image.setImageResource(R.drawable.stored);
						
						HashMap<String, String> map = new HashMap<String, String>();
						// Uses the saved "id", or "" when no user id is stored.
						userId = sp.getString("id", "");
						map.put("uid", userId);

						
						// Requests the user's favourites; the reply arrives back in this same
						// method under case 4012.
						new NetWorkTask(this,4012)
								.execute(4012, map, 1);
					
					}else {
						Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

				
			case 4011:
				
				
				String resultStr3 = result.toString();

				try {

					JSONObject json3 = new JSONObject(resultStr3);
					String status3 = json3.getString("status");
					if (status3.equals("1001")) {

						Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						
						
						G.image.setImageResource(R.drawable.store);
						
						HashMap<String, String> map = new HashMap<String, String>();
						 userId=sp.getString("id", "");
						map.put("uid", userId);

						new NetWorkTask(this,4012)
								.execute(4012, map, 1);
					
					} else {
						Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				
			case 4012:
				
				String str3 = result.toString();
				
				try{
					JSONObject allobject=new JSONObject(str3);
					String status= allobject.getString("status");
					if(status.equals("1001")){
						// Cleared before refilling so the list mirrors the server reply. With any
						// status other than "1001" the old list stays as it was.
						G.storeIdList.clear();
						
						JSONArray arr=allobject.getJSONArray("list");
			
						for(int j=0;j<arr.length();j++){
							JSONObject obj=arr.getJSONObject(j);
							// For example, a list of [{"jiemu_id":"5"},{"jiemu_id":"9"}] leaves
							// storeIdList as ["5","9"].
							G.storeIdList.add(obj.getString("jiemu_id"));
						}
						
						// Runs only after the whole list is parsed; an exception mid-loop leaves a
						// partial list and skips this refresh.
						G.adapter.notifyDataSetChanged();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			}
		}
	}


}
