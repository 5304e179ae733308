/*
 * Lists the items of one category, whose quality_id and title come from the launching intent.
 * Request 4001 fills lists and the adapter. On each resume, a logged-in user's favourite ids are
 * fetched with 4012 into G.storeIdList. Replies 4010 and 4011 switch the icon held in G.image and
 * fetch 4012 again. A tapped item plays at once on WIFI or after a confirmation dialog otherwise;
 * toPlay then records playback state in SharedPreferences and in G and opens the movie or audio
 * player.
 */
package com.evnovik.hbdt.activity.dongting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.dongting.adapter.BoutiqueMoreAdapter;
import com.evnovik.hbdt.activity.mine.MineFragment;
import com.evnovik.hbdt.activity.mingzui.PlayMovie;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.manager.TitleManager;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoutiqueMoreActivity extends SlidingFragmentActivity implements View.OnClickListener,INetWorkCallBack {
	private TextView tv_titlebar;
	private ImageButton ib_finish;
	private Intent intent;
	private String quality_id,title;
	private ArrayList<BoutiqueBean> lists;
	private HashMap<String,String> map;
	private ListView listview;
	private BoutiqueMoreAdapter adapter;
	private SharedPreferences preferences,sp_Mp3From,sp;
	private RelativeLayout rl_mine;
	private SharedPreferences.Editor editor;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static BoutiqueMoreActivity more;
	 protected TitleManager titleManager;
	 /**
	  * Stays "" when the intent carries no extras or no "push" key.
	  */
	 protected String push="";
	 private String userId;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		more=this;
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			push=bundle.getString("push", "");
		}
		titleManager=TitleManager.getTitleManager(getApplicationContext(),push);
		// The skin theme is set before setContentView so the inflated layout picks it up.
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		setContentView(R.layout.activity_boutique_more);
		// Three preference files are used: "mybofan" for the stored positions reset in toPlay,
		// "hbdt" for user id, "where" and "playflag", and "MP3from" for the play source and
		// column.
		preferences=getSharedPreferences("mybofan", MODE_PRIVATE);
		sp=getSharedPreferences("hbdt", MODE_PRIVATE);
		sp_Mp3From = getSharedPreferences("MP3from", Context.MODE_PRIVATE);
		editor = sp_Mp3From.edit();
		intent = getIntent();
		quality_id  = intent.getStringExtra("quality_id");
		title = intent.getStringExtra("title");
		
		
		listview = (ListView) findViewById(R.id.lv_more);
		tv_titlebar=(TextView) findViewById(R.id.tv_titlebar);
		ib_finish=(ImageButton) findViewById(R.id.ib_finish);
		tv_titlebar.setText(title);
		rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
		rl_mine.setVisibility(View.VISIBLE);
		initSlidingMenu();
		// rl_mine opens the right-hand menu that initSlidingMenu sets up.
		rl_mine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSecondaryMenu();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
			// Any connection other than WIFI, including none at all, goes through the dialog.
			// position is final so the dialog's callback can use it.
			if(isWIFIConnection(getApplicationContext())){
				toPlay(position);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(BoutiqueMoreActivity.this);
				builder.setTitle("提示");
				builder.setMessage("当前为非WIFI模式,继续播放？");
				builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toPlay(position);
					}
				});
				builder.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			}
		});
		
		 ib_finish.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	                finish();
	                // The slide-out animation must be set right after finish to replace the
	                // default transition.
	                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	           }
	      });  
		
		map = new HashMap<String, String>();
		map.put("id", quality_id);
		// Asks for the items of category quality_id; the reply is handled in case 4001.
		new NetWorkTask(this, 4001).execute(4001,map,1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("精品栏目-更多页面");
		MobclickAgent.onResume(this);
		// An empty id means no logged-in user, so favourites are fetched only when an id is
		// stored. Refetching on every resume updates G.storeIdList after returning from other
		// screens.
		userId = sp.getString("id", "");
		if(userId!=null&&!userId.equals("")){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", userId);
			new NetWorkTask(this, 4012).execute(4012,map,1);
		}
		// adapter stays null until the 4001 reply has been parsed.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		}
	 @Override  
	    protected void onPause() {  
	        super.onPause();  
	        MobclickAgent.onPageEnd("精品栏目-更多页面");
	        MobclickAgent.onPause(this);
	    }
	
	/**
	 * 侧滑菜单的初始化
	 */
	private void initSlidingMenu() {

	    SlidingMenu sm = getSlidingMenu();
	    sm.setBehindOffsetRes(R.dimen.menu);
	    sm.setFadeDegree(0.35f);
	    // The menu sits on the right and opens by dragging from the screen margin; MineFragment
	    // fills menu_frame.
	    sm.setMode(SlidingMenu.RIGHT);
	    sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	    setBehindContentView(R.layout.menu_frame);
	    getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MineFragment()).commit();

	}
	
	/**
	 * lists must already be filled by the 4001 reply; position indexes it directly because the
	 * list view's adapter was built from the same list.
	 */
	private void toPlay(int position){
		G.clickplayflag=false;
		Bundle bundle = new Bundle();
		bundle.putString("jiemuid", lists.get(position).getJiemu_id());
		bundle.putString("type", lists.get(position).getType());
		bundle.putString("title", lists.get(position).getTitle());
		bundle.putString("movie", lists.get(position).getMovie());
		bundle.putString("send_type", "more");
		G.liveid=lists.get(position).getLive_id();
		G.btype=lists.get(position).getType();
		// When the last source was not 1, "where" is first cleared. It is then set to
		// "jingpin_more" in every case, so it always ends as "jingpin_more".
		int last_from = sp_Mp3From.getInt("from", -1);
        if(last_from!=1)
        {
        	sp.edit().putString("where", "").commit();
        }
        		sp.edit().putString("where", "jingpin_more").commit();
		editor.putString("column", lists.get(position).getLive_id());
		// The next call reads this 5 back as last_from.
		editor.putInt("from", 5);
		editor.commit();
		bundle.putSerializable("play_info", lists.get(position));
		bundle.putInt("position", position);
		// The key is title plus starttime. G.flag is true only when the same item was the last one
		// played this way; for example, tapping one item twice gives false and then true. The key
		// is stored in both branches.
		if(sp.getString("playflag", "").equals(lists.get(position).getTitle()+lists.get(position).getStarttime())){
			G.flag = true;
			sp.edit().putString("playflag", lists.get(position).getTitle()+lists.get(position).getStarttime()).commit();
		}else{
			G.flag = false;
			sp.edit().putString("playflag", lists.get(position).getTitle()+lists.get(position).getStarttime()).commit();
		}
		// A non-empty movie opens PlayMovie. Otherwise the whole list and the position go to
		// ListUtils for PlayMp3, and "pois" and "pos_store" in "mybofan" are reset to -1.
		if(lists.get(position).getMovie()!=null&&!"".equals(lists.get(position).getMovie())){
			Intent intent = new Intent(BoutiqueMoreActivity.this,PlayMovie.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			ListUtils listUtils=ListUtils.getInstantce(this);
        	listUtils.setMusicList(lists);
        	listUtils.setPosition(position);
        	ActivityTools.goNextActivity(BoutiqueMoreActivity.this, PlayMp3.class, bundle);
        	preferences.edit().putInt("pois", -1).putInt("pos_store", -1).commit();
		}
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if(response!=null){
			new Gson();
			String result = "";
			switch (requestId) {
			case 4001:
				result = response.toString();
				try {
					JSONObject allobject = new JSONObject(result);
					String status = allobject.getString("status");
					if(status.equals("1001")){
						JSONArray jarray = allobject.getJSONArray("list");
						// lists is replaced only on status "1001"; on any other status, or a parse
						// failure, the previous list and adapter stay.
						lists = new ArrayList<BoutiqueBean>();
						for(int i=0;i<jarray.length();i++){
							JSONObject obj = jarray.getJSONObject(i);
							BoutiqueBean bou = new BoutiqueBean();
							bou.setId(obj.getString("id"));
							bou.setRadiotitle(obj.getString("radiotitle"));
							bou.setImg(obj.getString("img"));
							bou.setVoice(obj.getString("voice"));
							bou.setVoice_num(obj.getString("voice_num"));
							bou.setLive_id(obj.getString("live_id"));
							bou.setJiemu_id(obj.getString("jiemu_id"));
							bou.setType(obj.getString("type"));
							bou.setQualityId(obj.getString("quality_id"));
							bou.setEndtime(obj.getString("endtime"));
							bou.setStarttime(obj.getString("starttime"));
							bou.setSort(obj.getString("sort"));
							bou.setTitle(obj.getString("title"));
							bou.setZan_num(obj.getString("zan_num"));
							bou.setPlay_num(obj.getString("play_num"));
							bou.setShare_num(obj.getString("share_num"));
							bou.setDownload_num(obj.getString("download_num"));
							bou.setMovie(obj.getString("movie"));
							bou.setMovie_length(obj.getString("movie_length"));
							lists.add(bou);
						}
						adapter = new BoutiqueMoreAdapter(BoutiqueMoreActivity.this,BoutiqueMoreActivity.this, lists);
						listview.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
            case 4009:
				
				result = response.toString();
				try {
					JSONObject allobject = new JSONObject(result);
					String status = allobject.getString("status");
					if(status.equals("1001")){
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 4010:
				
				result = response.toString();
				try {
					JSONObject allobject = new JSONObject(result);
					String status = allobject.getString("status");
					if(status.equals("1001")){
				
						Toast.makeText(BoutiqueMoreActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						// G.image is shared state set outside this class. After the icon switches,
						// 4012 is fetched again so G.storeIdList includes the new favourite.
						G.image.setImageResource(R.drawable.stored);
						//增加收藏列表的刷新
						HashMap<String, String> map = new HashMap<String, String>();
						userId = sp.getString("id", "");
						map.put("uid", userId);
						new NetWorkTask(BoutiqueMoreActivity.this, 4012).execute(4012,map,1);
						
					}else{
						Toast.makeText(BoutiqueMoreActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
                 case 4011:
				
				String jso = response.toString();
				try {
					JSONObject allobject = new JSONObject(jso);
					String status = allobject.getString("status");
					if(status.equals("1001")){
						Toast.makeText(BoutiqueMoreActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						// The icon reverts, and 4012 is fetched again so the removed id leaves
						// G.storeIdList.
						G.image.setImageResource(R.drawable.store);
						//增加收藏列表的刷新
						HashMap<String, String> map = new HashMap<String, String>();
						userId = sp.getString("id", "");
						map.put("uid", userId);
						new NetWorkTask(BoutiqueMoreActivity.this, 4012).execute(4012,map,1);
					}else{
						Toast.makeText(BoutiqueMoreActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
		case 4012:
			
			String js = response.toString();
			try {
				JSONObject allobject = new JSONObject(js);
				String status = allobject.getString("status");
				if(status.equals("1001")){
					// The ids are refilled before the adapter refresh. If the 4001 reply has not
					// arrived, adapter is null; the exception lands in the catch, and the ids are
					// kept.
					G.storeIdList.clear();
					JSONArray arr = allobject.getJSONArray("list");
					for(int i=0;i<arr.length();i++){
						JSONObject obj = arr.getJSONObject(i);
						obj.getString("jiemu_id");
						G.storeIdList.add(obj.getString("jiemu_id"));
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
				
			default:
				break;
			}
		}
	}
	/**
	 * 检测当前网络是否为WIFI连接
	 * @param context Context
	 * @return true 表示当前为WIFI连接
	 */
	public static boolean isWIFIConnection(Context context){

	    // Returns true only when an active network exists and is TYPE_WIFI; a null active network
	    // gives false.
	    boolean isconnection = true;
	    ConnectivityManager connectivity = (ConnectivityManager) context
	      .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
	    if (networkInfo != null) {
	    	if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
	    		isconnection =true;
	    	}else{
	    		isconnection =false;
	    	}
	    }else{
	    	isconnection =false;
	    }

	    return isconnection;
	}
	@Override
	public void onClick(View v) {
		
	}

}
