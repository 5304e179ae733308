/*
 * Fills a list of BoutiqueBean rows and handles the two tap targets on each row. getView sets the
 * store icon from G.storeIdList and the download icon from the ids that DownloadDao holds for the
 * user, then formats the title, time and counters. A store tap sends one of two NetWorkTask
 * requests through the hosting context, or opens login. A download tap starts a FinalHttp download
 * into the cache dir, records it in DownloadDao and the application's handler map, broadcasts a
 * DownloadInfo and posts notifications under id 1.
 */
package com.evnovik.hbdt.activity.dongting.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 更多精品adapter
 * 
 */
public class BoutiqueMoreAdapter extends BaseAdapter {

	public Context context;
	private ArrayList<BoutiqueBean> lists;
	private ImageLoader imgeLoader;
	/**
	 * Both fields read the same "hbdt" preferences file: sp_user for the login flag and user id,
	 * sp for the id passed to DownloadDao (default "0" or "").
	 */
	private SharedPreferences sp_user,sp;
	
	private FinalHttp fh;
	/**
	 * Shared by isUserDownloadBefore and the download click, which both overwrite it.
	 */
	private String targetPath;
	
	private DownloadDao dao_download;
	/**
	 * list and listpos are refilled from DownloadDao on every getView call, and listpos keeps only
	 * the download ids.
	 */
	private List<FileDownload> list;
	private ArrayList<String> listpos = new ArrayList<String>();
	private PendingIntent pi;
	private MyApplication app;
	private NotificationManager manager;
	/**
	 * Rebuilt on each download click; both are posted under notification id 1, so a newer post
	 * replaces the older one.
	 */
	private Notification nf;
	private Notification nf1;
    private String uuid;
    private Activity ac;
    private String userId;
	/**
	 * ac is used only to reach MyApplication. The click handlers cast context to INetWorkCallBack,
	 * so a context that does not implement it throws ClassCastException on the first store or
	 * download tap.
	 */
	public BoutiqueMoreAdapter(Activity ac,Context context, ArrayList<BoutiqueBean> lists) {
		this.lists = lists;
		this.context = context;
		imgeLoader = ImageLoader.getInstance();
		sp_user = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		sp = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		fh = new FinalHttp();
		dao_download = new DownloadDao(context);
		Intent intent = new Intent();  
	    intent.setClassName("com.evnovik.hbdt",
	                     "com.evnovik.hbdt.activity.dongting.DownloadListActivity");
	    // Both notifications open DownloadListActivity through this one intent, and FLAG_ONE_SHOT
	    // lets it be sent only once.
	    pi = PendingIntent.getActivity(context, 100,
	                     intent, PendingIntent.FLAG_ONE_SHOT);
	    app =(MyApplication)ac.getApplication();
	    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Read once here, then refreshed on each store tap; downloadSet uses whatever value the
	    // field holds at that moment.
	    userId = sp_user.getString("id", "");
	    // The field has no initializer, so this branch always runs in the constructor.
	    if(list==null){
			list = new ArrayList<FileDownload>();
		}
	}
	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_boutique_more, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
			holder.iv_store = (ImageView) convertView.findViewById(R.id.iv_store);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_playnums = (TextView) convertView.findViewById(R.id.tv_playnums);
			holder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
			holder.tv_praisenums = (TextView) convertView.findViewById(R.id.tv_praisenums);
			holder.tv_sharenums = (TextView) convertView.findViewById(R.id.tv_sharenums);
			holder.rl_download = (RelativeLayout) convertView.findViewById(R.id.rl_download);
			holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The store icon depends only on whether this row's jiemu_id is in G.storeIdList.
		if (G.storeIdList.contains(lists.get(position).getJiemu_id())) {
			holder.iv_store.setImageResource(R.drawable.stored);
		} else{
			holder.iv_store.setImageResource(R.drawable.store);
		}
		// Every row render runs a full DownloadDao query for the current user before it chooses
		// the download icon.
		list.clear();
		list.addAll(dao_download.queryAll(sp.getString("id", "0")));
				listpos.clear();
				for(int i = 0; i < list.size(); i++){
					listpos.add(list.get(i).getId());
				}
		if (listpos.contains(lists.get(position).getLive_id())) {
			holder.iv_down.setImageResource(R.drawable.download_bou_bou);
		} else{
			holder.iv_down.setImageResource(R.drawable.download_bou);
		}
		final ViewHolder finalHolder = holder;
		// Reads userId again here, so a login made after construction is picked up on the first
		// store tap.
		holder.rl_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				G.image = finalHolder.iv_store;
				userId = sp_user.getString("id", "");
				if(sp_user.getBoolean("islogin", false)){
					if (G.storeIdList.contains(lists.get(position).getJiemu_id())){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", userId);
						map.put("jiemu_id", lists.get(position).getJiemu_id());
						map.put("type", lists.get(position).getType());
						// Sends request 4011 when the jiemu_id is already in G.storeIdList and
						// 4010 when it is not; both carry uid, jiemu_id and type, and the reply
						// goes to the context.
						new NetWorkTask((INetWorkCallBack) context, 4011).execute(4011
								, map, 1);
					}else{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", userId);
						map.put("jiemu_id", lists.get(position).getJiemu_id());
						map.put("type", lists.get(position).getType());
						new NetWorkTask((INetWorkCallBack) context, 4010).execute(4010
								, map, 1);
					}
		  } else {
			  ActivityTools.goNextActivity(context, LoginActivity.class);
		  }
			}
		});
		// Two checks must both fail before a download starts: no DAO row with this live_id (flag),
		// and no <cache dir><live_id>.mp3 file on disk.
		holder.rl_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean flag = false;
				if(sp_user.getBoolean("islogin", false)){
					// Replaces the list field with the DAO result; the next getView clears that
					// same object and refills it.
					list = dao_download.queryAll(sp.getString("id", "0"));
					if(list!=null){
						for(int i=0;i<list.size();i++){
							if(list.get(i).getId().equals(lists.get(position).getLive_id())){
								flag = true;
							}
						}
					}
					if(!isUserDownloadBefore(lists.get(position))&&!flag){
					finalHolder.iv_down.setImageResource(R.drawable.download_bou_bou);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("jiemu_id", lists.get(position).getJiemu_id());
					map.put("type", lists.get(position).getType());
					new NetWorkTask((INetWorkCallBack) context, 4009).execute(4009
						, map, 1);
					Toast.makeText(context, "已加入下载列表",Toast.LENGTH_SHORT).show();
					// Builds both notices before the download starts so the callbacks can post nf1
					// later.
					nf = new Notification(R.drawable.icon, "正在下载", System.currentTimeMillis());
					nf.flags = Notification.FLAG_AUTO_CANCEL;
					nf.setLatestEventInfo(context,lists.get(position).getTitle(), "正在下载", pi);
					nf1 = new Notification(R.drawable.icon, "已完成", System.currentTimeMillis());
					nf1.flags = Notification.FLAG_AUTO_CANCEL;
					nf1.setLatestEventInfo(context,lists.get(position).getTitle(), "已完成", pi);
					final FileDownload fd = new FileDownload();
					fd.setId(lists.get(position).getLive_id());
					fd.setName(finalHolder.tv_title.getText().toString());
					fd.setType(2);
					fd.setUid(sp.getString("id", ""));
					fd.setMovie(lists.get(position).getVoice());
					fd.setMovie_length(lists.get(position).getMovie_length());
					// A non-empty movie URL is downloaded as <live_id>.mp4; otherwise the voice
					// URL is saved as <live_id>.mp3.
					if(lists.get(position).getMovie()!=null&&!"".equals(lists.get(position).getMovie())){
						fd.setSource(lists.get(position).getMovie());
						targetPath = AppUtils.getMyCacheDir("")+fd.getId()+".mp4";
					 }else{
						 fd.setSource(lists.get(position).getVoice());
						 targetPath = AppUtils.getMyCacheDir("")+fd.getId()+".mp3";
					 }
					 // Each progress callback writes the current and total byte counts to the
					 // database. On success, isloading is set to 0 and the finished notification
					 // is posted; on failure, isloading is set to 0 and the notice removed.
					 HttpHandler<File> hh = fh.download(fd.getSource(), new AjaxParams(),targetPath, true, new AjaxCallBack<File>() {
						 @Override
						public void onLoading(long count, long current) {
							fd.setSize(count);
							 dao_download.updateSize(fd.getId(), current, count);
						}
						 @Override
						public void onSuccess(File t) {
							dao_download.updateIsloading(fd.getId(), 0);
							manager.notify(1, nf1);
						}
						 @Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							dao_download.updateIsloading(fd.getId(), 0);
							app.getMap_httph().remove(fd.getId());
							manager.cancel(1);
						}
					});
					 // The handler is registered under the live_id and the DAO row is inserted and
					 // marked isloading=1 only after fh.download returns. The progress and result
					 // callbacks write to that same row by id.
					 app.getMap_httph().put(fd.getId(), hh);
					 downloadSet(lists.get(position));
					 dao_download.insert(fd);
					 dao_download.updateIsloading(fd.getId(),1);
					 manager.notify(1, nf);
				}else{
					Toast.makeText(context, "此音频已下载完成，或已加入下载列表!",Toast.LENGTH_SHORT).show();
				}
		    } else {
			  ActivityTools.goNextActivity(context, LoginActivity.class);
		   }
		}
	});
		imgeLoader.displayImage(lists.get(position).getImg(), holder.iv_head,ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
		// For "listen" items, starttime is taken as seconds: 1700000000 becomes 1700000000000 ms
		// and is shown as "title yyyyMMdd期". A non-numeric starttime throws NumberFormatException.
		if(lists.get(position).getType().equals("listen")){
			long date=Long.valueOf(lists.get(position).getStarttime());
			 String titledate=getLastUpdateTime(date*1000);
			 holder.tv_title.setText(lists.get(position).getTitle()+" "+titledate+"期");
		}else{
			String title=lists.get(position).getTitle();
			// For the title "【A】B" this shows "【A】" here and "B" in tv_time. With no "】", indexOf
			// gives -1, so the title is empty and tv_time gets the whole title.
			String tit=title.substring(0, title.indexOf("】")+1);
			holder.tv_title.setText(tit);
		}
		holder.tv_playnums.setText(lists.get(position).getPlay_num());//播放数
		holder.tv_praisenums.setText(lists.get(position).getZan_num());//赞
		holder.tv_sharenums.setText(lists.get(position).getShare_num());//分享个数
		// voice_num is taken as seconds and multiplied by 1000 because timeShow expects
		// milliseconds.
		long time = Long.valueOf(lists.get(position).getVoice_num());
		holder.tv_times.setText(timeShow(time*1000));//语音长度
		long stime = Long.valueOf(lists.get(position).getStarttime());
		SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
		String liveTime = sdfs.format(Long.valueOf(stime*1000));
		if(lists.get(position).getType().equals("listen")){
			holder.tv_time.setText("直播时间: "+liveTime+"  来源: "+lists.get(position).getRadiotitle());
		}else{
			String title=lists.get(position).getTitle();
			String t=title.substring(title.indexOf("】")+1);
			holder.tv_time.setText(t);
		}
		return convertView;
	}

	/**
	 * The file path keeps the last "/" of the voice URL: voice ".../a/b.mp3" with userId "7" gives
	 * "/sdcard/hbdt/7/b.mp3". A null voice leaves the path "".
	 */
	public void downloadSet(final BoutiqueBean bou){
     	 String target_str = "";	
         String song = bou.getVoice();
     	if(song!=null){
		 target_str = "/sdcard/hbdt/"+userId+song.substring(song.lastIndexOf("/"), song.length());
		}
     	final String target_strs = target_str;	
         // The bean is built and the broadcast is sent on a new thread, so this returns before the
         // broadcast goes out; the status is always "49".
         new Thread(){
        	 public void run() {
			     DownloadInfo bean = new DownloadInfo();
			     bean.setDownload_path(bou.getVoice());
			     bean.setTitle(bou.getTitle());
			     bean.setImg(bou.getImg());
				 bean.setOprah_id(bou.getType());
			     bean.setColumn_id(bou.getLive_id());
				 bean.setUser_id(userId);
				 bean.setFile_path(target_strs);
			     bean.setDownload_status("49");
				 mySendBroadcast(bean);
			}
         }.start();
    }
	private void mySendBroadcast(DownloadInfo bean) {
		// Sent to receivers of the action "com.evnovik.hbdt.CTL_ACTION", with the bean under the
		// extra "DownLoadItem".
		Intent intentBroadCast = new Intent("com.evnovik.hbdt.CTL_ACTION");
		intentBroadCast.putExtra("DownLoadItem", bean);
		context.sendBroadcast(intentBroadCast);
	}
	/**
	 * Stored as the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView iv_down,iv_head,iv_store;
		TextView tv_title,tv_time,tv_playnums,tv_times,tv_praisenums,tv_sharenums;
		boolean flag;
		RelativeLayout rl_download,rl_store;
	}
	//显示时间格式
		 private String getLastUpdateTime(long time)
		{
			// Formats epoch milliseconds in the default time zone, e.g. a moment on 5 March 2021
			// becomes "20210305".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			return sdf.format(time);
		}	
		 /**
		  * Splits milliseconds into minutes and zero-padded seconds: 125000 gives 2 minutes and 5
		  * seconds, shown as "2’05”". Minutes are not capped at 60.
		  */
		 public String timeShow(long time){
			 	long secondnd=time/1000/60;
			 	long million=time/1000%60;
			 	String f=String.valueOf(secondnd);
			 	String s;
			 	if(million>=10){
			 		s=String.valueOf(million);
			 	}else{
			 		s="0"+String.valueOf(million);
			 	}
		     return f+"’"+s+"”";
		 }	
		 /**
		  * Looks only for <cache dir><live_id>.mp3 and, as a side effect, writes that path into
		  * targetPath.
		  */
		 public boolean isUserDownloadBefore(BoutiqueBean bou){
				targetPath=AppUtils.getMyCacheDir("")+bou.getLive_id()+".mp3";
				File file = new File(targetPath);
			return file.exists();
		 } 
}
