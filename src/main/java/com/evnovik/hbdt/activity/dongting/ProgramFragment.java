/*
 * Fragment that requests a program list for the current G.playid and G.type, shows it in reverse
 * order in a ListView, and hands a tapped item to the PlayMp3 screen. onCreate opens three
 * SharedPreferences files and starts request 4002. onNetWorkResponse parses that reply into lists
 * and builds the adapter. onActivityCreated binds the list view and its click handler. A tap made
 * off WiFi first asks for confirmation; toPlay then records play state in preferences and in
 * static fields of G before finishing the host activity.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.dongting.adapter.BoutiqueProgramAdapter;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * lists stays null until a 4002 reply with status 1001 arrives, and the adapter is only set at
 * that point, so rows can only be tapped once it is filled.
 */
public class ProgramFragment extends Fragment implements View.OnClickListener,INetWorkCallBack{
	private View view;
	private ListView lv_program;
	private ArrayList<BoutiqueBean> lists;
	/**
	 * preferences is the mybofan file and sp is the hbdt file; both are opened in onCreate before
	 * any other method reads them.
	 */
	private SharedPreferences preferences,sp;
	private BoutiqueProgramAdapter adapter;
	private String userId;
	private SharedPreferences sp_Mp3From;
	private SharedPreferences.Editor editor;
	/**
	 * Parameters for request 4002, filled in onCreate from G.playid and G.type.
	 */
	private HashMap<String, String> map=new HashMap<String, String>();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setListener();
	}

	private void initView() {
		lv_program=(ListView) view.findViewById(R.id.lv_program);
	}
	private void setListener() {
		lv_program.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,final int position, long id) {	
				 // On WiFi the item plays at once. On any other network, or with no network, a
				 // dialog asks first, and only its positive button calls toPlay.
				 if(isWIFIConnection(getActivity())){
					 toPlay(position);
				 }else{
					 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
		
		
	}
	
	/**
	 * position indexes the reversed list, and that same list is handed to ListUtils, so the player
	 * and this screen refer to the same item.
	 */
	private void toPlay(int position) {
		G.clickplayflag=false;
		Bundle bundle=new Bundle();
		
		bundle.putString("jiemuid", lists.get(position).getJiemu_id());
		bundle.putString("type", lists.get(position).getType());
		bundle.putString("title", lists.get(position).getTitle());
	
		G.liveid=lists.get(position).getLive_id();
		
		G.btype=lists.get(position).getType();
		
		// from is 1 when the last audio came from this list, and -1 when it was never set.
		int last_from = sp_Mp3From.getInt("from", -1);
		if (last_from != 1) {// 此时代表上次是从别的列表获取的音频
			sp.edit().putString("where", "").commit();
		}
		sp.edit().putString("where", "jingpin_list").commit();
		// editor writes to MP3from: column holds the item's live id, and from = 1 marks this list
		// as the source.
		editor.putString("column", lists.get(position).getLive_id());
		editor.putInt("from", 1);
		editor.commit();
	    bundle.putSerializable("play_info", lists.get(position));// 播放信息
	    bundle.putInt("position", position);
	    // playflag holds title+createdTime of the last started item. G.flag is true only when the
	    // same item is tapped again: with title "T" and createdTime "C", a stored "TC" matches.
	    // Both branches then store the current key.
	    if(sp.getString("playflag", "").equals(lists.get(position).getTitle()+lists.get(position).getCreatedTime())){		    			
	    	G.flag=true;
	    	sp.edit().putString("playflag", lists.get(position).getTitle()+lists.get(position).getCreatedTime()).commit();
	    }else{
	    	G.flag=false;
	    	sp.edit().putString("playflag", lists.get(position).getTitle()+lists.get(position).getCreatedTime()).commit();			    		
	    }
	    sp.edit().putBoolean("isclick", true).commit();
	    // The player receives the whole list and the index, not just this item, through the
	    // ListUtils singleton.
	    ListUtils listUtils=ListUtils.getInstantce(getActivity());
		listUtils.setMusicList(lists);
		listUtils.setPosition(position);
		ActivityTools.goNextActivity(getActivity(), PlayMp3.class, bundle);
	    // Resets both stored positions in mybofan to -1 after launching the player, then finishes
	    // the host activity.
	    preferences.edit().putInt("pois", -1).putInt("pos_store", -1).commit();
	    getActivity().finish();		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    preferences=getActivity().getSharedPreferences("mybofan", Context.MODE_PRIVATE);	
	    sp=getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		sp_Mp3From = getActivity().getSharedPreferences("MP3from",
				Context.MODE_PRIVATE);
		editor = sp_Mp3From.edit();
		map.put("id", G.playid);
		map.put("type", G.type);
		// The reply arrives in onNetWorkResponse with id 4002.
		new NetWorkTask(this, getActivity()).execute(4002,map,1);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params from the container are not applied.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_program, null);
		return view;
	}


	@Override
	public void onClick(View v) {
		
		
	}


	@Override
	public void onNetWorkResponse(int id, Object result) {
		// A null result is ignored. A JSON error in either case is caught and printed, and the
		// adapter is then not replaced.
		if(result!=null){
			Gson gson=new Gson();
			switch (id) {
			case 4002:
				String body=result.toString();
			
				try {
					JSONObject allobject=new JSONObject(body);
					// Only status 1001 is handled; any other status leaves the displayed list as
					// it was.
					if(allobject.getString("status").equals("1001")){
						JSONArray jarray=allobject.getJSONArray("list");
						// Every field below is required, because getString throws on a missing key
						// and that aborts the whole parse.
						lists=new ArrayList<BoutiqueBean>();
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject obj=jarray.getJSONObject(i);
							BoutiqueBean bp=new BoutiqueBean();
							bp.setJiemu_id(obj.getString("jiemu_id"));
							bp.setType(obj.getString("type"));
							bp.setLive_id(obj.getString("live_id"));
							bp.setId(obj.getString("id"));
							bp.setTitle(obj.getString("title"));
							bp.setVoice(obj.getString("voice"));
							bp.setVoice_num(obj.getString("voice_num"));
							bp.setZan_num(obj.getString("zan_num"));
							bp.setShare_num(obj.getString("share_num"));
							bp.setPlay_num(obj.getString("play_num"));
							bp.setEndtime(obj.getString("endTime"));
							bp.setStarttime(obj.getString("startTime"));
							bp.setCreatedTime(obj.getString("createdTime"));
							lists.add(bp);
						}
						// Reverses the server order, e.g. [a, b, c] is shown as [c, b, a]; click
						// positions refer to this reversed order.
						Collections.reverse(lists);
						adapter=new BoutiqueProgramAdapter(getActivity(), getActivity(), lists);	
						// The adapter is also stored in the static G.adapter.
						G.adapter=adapter;
						lv_program.setAdapter(adapter);
					}
					
				} catch (Exception e) {	
					e.printStackTrace();
				}
				break;
			case 4012:
				String jso=result.toString();
				try {
					JSONObject allobject=new JSONObject(jso);
					if(allobject.getString("status").equals("1001")){
						JSONArray arr=allobject.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj=arr.getJSONObject(i);
							// Appends each jiemu_id to the static G.storeIdList without clearing
							// it first.
							G.storeIdList.add(obj.getString("jiemu_id"));
						}
						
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

	@Override
	public void onResume() {
		super.onResume();
		// An empty or missing id skips the 4012 request.
		userId=sp.getString("id","");
		if(!(userId==null)&&!userId.equals("")){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("uid", userId);
			// The callback is the hosting activity, cast to INetWorkCallBack, so this reply goes
			// to the activity and not to this fragment's case 4012.
			new NetWorkTask((INetWorkCallBack)getActivity(), 4012).execute(4012,map,1);
			
		}
		// Refreshes the rows on each resume once the list has loaded.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
		/**
		 * True only for an active WiFi network; no network or mobile data returns false.
		 */
		public static boolean isWIFIConnection(Context context) { 
		    boolean isConnection = false; 
		    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		    NetworkInfo info = cm.getActiveNetworkInfo(); 
		    if (info != null) { 
		        if (info.getType() == ConnectivityManager.TYPE_WIFI) {	        	
		            isConnection = true;
		        }    
		    } 
		    return isConnection; 
		} 
}
