/*
 * Fills each grid cell of a program list from BoutiqueBean entries: a cover image loaded through
 * the shared ImageLoader, a title and a date line whose source depends on the entry type, the play
 * count, and a minutes-and-seconds duration. Tapping the cover checks the network and asks for
 * confirmation when not on Wi-Fi. It then calls toPlay, which maps the tapped entry to its index
 * in G.Glist, updates several SharedPreferences keys and G fields, and opens either PlayMp3 or
 * PlayMovie with a Bundle. Cell sizes are computed from the screen width once for each inflated
 * view.
 */
package com.evnovik.hbdt.activity.dongting.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.mingzui.PlayMovie;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.PxDipTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GridViewBoutiqueAdapter extends BaseAdapter{

	private ImageLoader imgeLoader;
	private LayoutInflater inflater;

	/**
	 * Preferences file "MP3from"; toPlay reads its "from" key and then sets it to 0.
	 */
	private SharedPreferences sp_Mp3From;
	private SharedPreferences.Editor editor;
	
	private ArrayList<BoutiqueBean> list;
	private Context context;
	private SharedPreferences preferences;
	private int mm;
	/**
	 * Preferences file "hbdt", holding the "where", "playflag", "isclick", "pois" and "pos_store"
	 * keys, plus one boolean per program title, all written by toPlay.
	 */
	private SharedPreferences sp;
	private Boolean nn;

	
	/**
	 * The list is held by reference, not copied, and a null list shows no cells. The context must
	 * be a FragmentActivity, because getView casts it to read the display size.
	 */
	public GridViewBoutiqueAdapter(Context context,ArrayList<BoutiqueBean> list ){
		this.list = list;
		this.context = context; 
		imgeLoader = ImageLoader.getInstance();
		sp_Mp3From = context.getSharedPreferences("MP3from", Context.MODE_PRIVATE);
		
		preferences = context.getSharedPreferences("bofang", context.MODE_PRIVATE);
		mm = preferences.getInt("mm", 0);
		imgeLoader = ImageLoader.getInstance();
		sp=context.getSharedPreferences("hbdt", context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Sizing and view lookups happen only when a new cell is inflated; recycled views keep the
		// layout params and ViewHolder set here.
		if (null == convertView) {
			
			convertView = inflater.inflate(R.layout.gv_item_boutique, parent, false);
			
			holder = new ViewHolder();
			
			holder.iv_titlephoto = (ImageView) convertView.findViewById(R.id.iv_titlephoto);
			holder.tv_titledes= (TextView) convertView.findViewById(R.id.tv_titledes);
			holder.tv_playnums= (TextView) convertView.findViewById(R.id.tv_playnums);
			holder.tv_playtime= (TextView) convertView.findViewById(R.id.tv_playtime);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.rl_play_time = (RelativeLayout) convertView.findViewById(R.id.rl_play_time);
			
			//动态设置图片高宽 
			
			DisplayMetrics dm = new DisplayMetrics();
			((FragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			//解决设配
			double dw = w;
			// Takes about 3% of the screen width, rounded, off each third as spacing: for a 1080
			// px screen d = 32.4 + 0.5 = 32.9, x = 32 and gridWidth = 360 - 32 = 328, so the cover
			// area is 328 x 328 px.
			double d = (3.0*dw)/100+0.5;
			int x = (int)d;
			int gridWidth = w*1/3-x;
			
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
					gridWidth,
					gridWidth
			);
			
			// The play-time bar matches the cell width and has a fixed height of 25 dp.
			int h = PxDipTools.dip2px(context, 25);
			LinearLayout.LayoutParams gridParams_a = new LinearLayout.LayoutParams(
					gridWidth,
					h
			);
			
			holder.rl_item.setLayoutParams(gridParams);
			holder.rl_play_time.setLayoutParams(gridParams_a);
			
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		imgeLoader.displayImage(list.get(position).getImg(), holder.iv_titlephoto, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default_dd));

		// 如果节目类型为listen，则目录时间为start_time时间
		if (list.get(position).getType().equals("listen")) {
			// getType() must not be null, or the equals check above throws before anything is
			// shown.
			holder.tv_titledes.setText(list.get(position).getTitle());
			// 最新发布
			long date = Long.valueOf(list.get(position).getStarttime());
			// starttime holds seconds, so it is scaled to milliseconds before being printed as
			// yyyyMMdd followed by "期".
			String titledate = getLastUpdateTime(date * 1000);
			holder.tv_date.setText(titledate + "期");
		}else {
			// 如果节目类型为non-listen，则title字段为小标题，title之前有目录时间
			String titles = list.get(position).getTitle();
			// Expects titles shaped like "【heading】rest": the text from the second character up to
			// the first "】" becomes the title, and the remainder becomes the date line, so
			// "【News】part two" gives "News" and "part two". A title with no "】" makes indexOf
			// return -1 and substring throw.
			String title = titles.substring(1, titles.indexOf("】"));
			holder.tv_titledes.setText(title);
			String tit = titles.substring(titles.indexOf("】")+1);
			holder.tv_date.setText(tit);
		}
		holder.tv_playnums.setText(list.get(position).getPlay_num());
		// voice_num is read as seconds and must parse as a long; a value of 125 is shown as 2’05”.
		long time = Long.valueOf(list.get(position).getVoice_num());
		holder.tv_playtime.setText(timeShow(time * 1000));
		
		// 跳转到此条目的播放界面
		holder.iv_titlephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//判断连接类型
				if(isWIFIConnection(context)){
					toPlay(position);
				}else{
					// With no Wi-Fi, or no active network at all, playback waits for the positive
					// button; the negative button only dismisses the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
		return convertView;
	}
	
	/**
	 * Turns an adapter position into an index in G.Glist, records the play source, and launches
	 * the matching player. G.Glist must be non-empty, because pos defaults to 0 and is read even
	 * when no id matches.
	 */
	private void toPlay(int position) {
		//去掉点击直播界面触发，播放直播的标记
		G.clickplayflag=false;
		
		int last_from = sp_Mp3From.getInt("from", -1);
		// "where" is cleared whenever the previous source was not 0, including the -1 default on a
		// first run; the source is then set to 0 in every case.
		if (last_from!=0) {
			//置空
			sp.edit().putString("where", "").commit();
		}
		
		editor = sp_Mp3From.edit();
		editor.putInt("from", 0);
		editor.commit();
		
		int pos=0;
		
		// Scans the whole list without stopping early, so with duplicate ids the last match wins;
		// with no match pos stays 0 and the first entry plays.
		for (int i = 0; i < G.Glist.size(); i++) {
			if(list.get(position).getId().equals(G.Glist.get(i).getId())){
				pos = i;
			}
		}
		
		// 由于gridview的位置跟总数据没有联系可能造成出现播放图标和数据对应不上
		// 所以采用往bundle里放一键值对，然后更具位置来获取跳转那里获取
		Bundle bundle = new Bundle();
		bundle.putString("jiemuid", G.Glist.get(pos).getJiemu_id());
		bundle.putString("type", G.Glist.get(pos).getType());
		bundle.putString("title", G.Glist.get(pos).getTitle());
		bundle.putSerializable("play_info", G.Glist.get(pos));//播放相关信息
		bundle.putInt("position", pos);
		bundle.putString("movie", list.get(position).getMovie()); //判断是直播视频还是MP3

		// 点击时如果是第一次点击记录为第一次进来
		sp.edit().putBoolean(G.Glist.get(pos).getTitle(), false).commit();

		// 判断是否是相同节目
		String pName = sp.getString("playflag", "");
		// G.flag becomes true only when the same title as the previous tap is chosen again; both
		// branches then store the new title as "playflag".
		if(pName.equals(G.Glist.get(pos).getTitle())){
			G.flag = true;
			sp.edit().putString("playflag", G.Glist.get(pos).getTitle()).commit();
		}else{
			G.flag = false;
			sp.edit().putString("playflag", G.Glist.get(pos).getTitle()).commit();
		}

		//判断是否有视频地址
		if(list.get(position).getMovie()==null||"".equals(list.get(position).getMovie())){
			//根据jiemuid切换Mp3
			ListUtils.getInstantce(context).setMusicList(G.Glist);
			ListUtils.getInstantce(context).setPosition(pos);
			preferences.edit().putInt("position", pos);
			
			//标记是焦点需要点击播放，还是播放列表需要点击播放
			sp.edit().putBoolean("isclick", false).commit();
			sp.edit().putInt("pois", -1).putInt("pos_store", -1).commit();

			//正常播放
			ActivityTools.goNextActivity(context, PlayMp3.class, bundle);
			G.liveid=G.Glist.get(pos).getLive_id();//精彩回顾id
			G.btype=G.Glist.get(pos).getType();//精彩回顾type
			G.voiceUrl=G.Glist.get(pos).getVoice();//需要传给通知栏的数据。
		}else{
			//开启拉流播放
			Intent intent = new Intent(context,PlayMovie.class);
			// Only a non-empty movie field reaches this branch, and it skips the ListUtils and
			// preference updates made for audio.
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
		
	/*** 返回最近更新时间的字符串形式
	 * @return String 年月日
	 */
	private String getLastUpdateTime(long date) {
		// date is epoch milliseconds, formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/*** 返回时间的字符串形式  
	 * @return String  分秒
	 */
	public String timeShow(long time){
		// Splits milliseconds into whole minutes and leftover seconds and pads the seconds to two
		// digits, so 125000 ms gives 2’05”. Minutes are not capped at 60, so 3725000 ms gives
		// 62’05”.
		long secondnd = ((time / 1000) / 60 );
		long million = (time / 1000)%60;
		String f = String.valueOf(secondnd);
		String s;
		if (million >= 10) {
			s = String.valueOf(million);
		} else {
			s = "0" + String.valueOf(million);
		}
		String str = f + "’" + s + "”";
		return str;
	}
	
	public static boolean isWIFIConnection(Context context) {
		// Returns true only when an active network exists and its type is TYPE_WIFI; no active
		// network counts as not Wi-Fi.
		boolean bool = true;
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo a_net_info = connec.getActiveNetworkInfo();  
	    if (a_net_info != null)   
	    {  
	    	bool =  ((a_net_info.getType() == ConnectivityManager.TYPE_WIFI)? true:false);  
	    }  
	    else
	    {
	    	bool = false;
	    }
		return bool;
    }  
		
	/**
	 * Holds one cell's looked-up child views and is stored as the view's tag, so recycled cells
	 * skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_titlephoto;
		TextView tv_titledes,tv_playnums,tv_playtime,tv_date;
		RelativeLayout rl_item;
		RelativeLayout rl_play_time;
	}

}
