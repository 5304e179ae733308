/*
 * Android service that owns the download queue and turns intents and broadcasts into actions on
 * DownloadManager and its threads. Start commands carry a DownloadInfo under "DownLoadItem".
 * onStartCommand finds or creates the thread for that voice id, and operateDownStatus then starts,
 * pauses or ends it according to the item's status. Started items go into map, which a one-second
 * timer task walks to compute percentages, save progress, and remove finished items while starting
 * the next one. A CTL_ACTION broadcast sends pause and end straight to operateDownStatus; any
 * other status queues the item through initDownLoadManager, which posts a new start command back
 * to this service.
 */
package com.evnovik.hbdt.service;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.db.FileDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service
{
	/**
	 * Created lazily in initDownLoadManager, with a FileDao for the first item's user id, and kept
	 * for the service's lifetime.
	 */
	private DownloadManager dManager = null; // 下载管理，新增和删除下载数据
	// 常量域
	public static final String CTL_ACTION = "com.evnovik.hbdt.CTL_ACTION";
	/**
	 * Same values as DownloadManager's status constants; STATUS_NEXT (53) has no case in
	 * operateDownStatus.
	 */
	public static final int STATUS_NORMAL = 49;
	public static final int STATUS_START = 50;
	public static final int STATUS_PAUSE = 51;
	public static final int STATUS_END = 52;

	private FileDao dao = null;

	// 定时器
	private Timer timer = null;
	private MyTimerTask task = null;
	// 广播
	ServiceBroadCaseReceiver serviceBCR = null;

	/**
	* @Fields map : 整张表更新了
	*
	*/
	private Map<String,DownloadInfo> map=new HashMap <String,DownloadInfo>();
	  
	/**
	 * Scratch list of keys collected while iterating map, so that entries are removed after the
	 * iteration and not during it.
	 */
	private List <String>  listKeys=new ArrayList<String>();
	/**
	 * Guards map, listKeys and the thread map across the main thread, the receiver and the timer
	 * thread.
	 */
	private final Object mapLock = new Object();
	/**
	 * @Fields df :  保留整数
	 *
	 */
	DecimalFormat df=new DecimalFormat("#");
	
	/**
	 * @Fields statusDown : 下载的情况
	 *
	 */
	private int statusDown=0;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Cannot be bound; control arrives only through start commands and the CTL_ACTION
		// broadcast.
		return null;
	}

	@Override
	public void onCreate()
	{
		Log.i("XingRG", "Service_ onCreate");
		// 动态注册接收器
		serviceBCR = new ServiceBroadCaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CTL_ACTION);
		// From API 33, the receiver is registered as not exported, so only this app's broadcasts
		// reach it.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(serviceBCR, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(serviceBCR, filter);

		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(serviceBCR);

		// 设置所有线程的控制器为false
		if (dManager !=null&&dManager.mapThread != null)
		{
			Set<String> set = dManager.mapThread.keySet();
			for (String key : set)
			{

				// Clearing both flags makes each thread stop reading after its current chunk and
				// leave its run loop, which closes its file.
				dManager.mapThread.get(key).setStateControl(false);
				dManager.mapThread.get(key).setRunControl(false);
			}
		}
		stopTask();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("XingRG", "Service_ onStartCommand");
		Log.i("XingRG", "intent" + intent);
		// A null intent, which the system passes when it restarts the service, does nothing.
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		} else
		{
			DownloadInfo downItem = (DownloadInfo) intent.getSerializableExtra("DownLoadItem");
			if (downItem != null && downItem.getVoice_id() != null)
			{
				synchronized (mapLock) {
				DownLoadThreads thread;
				String key = downItem.getVoice_id();
				// 保证每一个线程只会执行下载功能一次。状态控制有操作来完成
				if (dManager.getMapThread().get(key) == null)
				{
					// The first command for an id creates an unstarted thread. Later commands
					// reuse it with downControl set to false, so startDownLoad will not start it
					// twice.
					thread = new DownLoadThreads();
					dManager.getMapThread().put(key, thread);
				} else
				{
					thread = dManager.getMapThread().get(key);
					thread.setDownControl(false);
				}
				// 根据downItem中的下载状态去执行相关的操作
				operateDownStatus(thread, downItem);
				Log.i("XingRG", "operateDownStatus");
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}

	/**
	 * 根据下载的状态操作下载流程
	 * 
	 * @param thread
	 * @param downItem
	 */
	private void operateDownStatus(DownLoadThreads thread,DownloadInfo downItem)
	{
		int downStatus = Integer.valueOf(downItem.getDownload_status());
		String key = downItem.getVoice_id();
		Log.i("XingRG", "downStatus：" + downStatus+"==============key"+key);
		synchronized (mapLock) {
		switch (downStatus)
		{
			case STATUS_START:
				Log.v("123", "STATUS_START:50");
				// startDownLoad may start the thread; both flags are then set true so that a
				// thread that was paused resumes reading.
				statusDown = dManager.startDownLoad(downItem, thread);
					dManager.getMapThread().get(key).setStateControl(true);
					dManager.getMapThread().get(key).setRunControl(true);
				//下载结果处理
					operatorResult(statusDown,thread, downItem);
				break;
			case STATUS_NORMAL:
				Log.v("123", "STATUS_NORMAL:49");
				// 继续按暂停处理
			case STATUS_PAUSE:
				Log.v("123", "STATUS_PAUSE:51");
				// Removing the id from map stops its progress reporting. The thread stops reading,
				// but its run loop keeps polling, so a later start resumes the same thread.
				dManager.pauseDownload(downItem);
				map.remove(downItem.getVoice_id());
				if (dManager.getMapThread().get(key) != null) {
				dManager.getMapThread().get(key).setDownControl(false);
				dManager.getMapThread().get(key).setStateControl(false);
				}
				break;
			case STATUS_END:
				// Ending deletes the file, stops the thread for good, and removes the item from
				// both the queue and the thread map.
				dManager.deleteDownload(downItem);
				map.remove(downItem.getVoice_id());
				dManager.getMapThread().get(key).setDownControl(false);
				dManager.getMapThread().get(key).setStateControl(false);
				dManager.getMapThread().get(key).setRunControl(false);
				dManager.getMapThread().remove(key);
				int position=dManager.findDownItemPosition(key);
				DownloadManager.downItems.remove(position);

				break;
		}
		}

	}
	/**  
	* @Title: operatorResult  
	* @Description: 下载结果处理
	* @return void    返回类型  
	*/

	private void operatorResult(int statusDown, DownLoadThreads thread, DownloadInfo downItem)
	{
		switch (statusDown){
			case DownloadManager.WEBURL_NO:
				deleteData(downItem);
				Toast.makeText(getApplicationContext(), "资源下载地址已过期或不存在", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.BREAK_POINT_NO:
			case DownloadManager.BREAK_POINT_FILE_NO:
				// An unusable break point resets both counts, so once the old entry is removed the
				// item is queued again as a fresh download.
				downItem.setFile_currentcount(0);
				downItem.setFile_count(0);//注意为0后的使用策略
				deleteData(downItem);
				initDownLoadManager(downItem);
				break;
			case DownloadManager.LOCAL_PATH_NO:
				deleteData(downItem);
				Toast.makeText(getApplicationContext(), "本地存储路径无效或不存在", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.DOWN_OK:
				// The item is read from the thread, not from the argument, because map must hold
				// the object the thread updates, which is what the timer reads for progress.
				String downId = thread.downItem.getVoice_id();
				if (map.get(downId) == null)
				{
					map.put(downId, thread.downItem);
				}
				// Starts the one-second timer only if none is running.
				sendProgressBrocast(true);
				break;
		}
	}

	/**  
	 * @Title: deleteData  
	 * @Description: 得到下一个下载资源
	 * @return void    返回类型  
	 */

	private void deleteData(DownloadInfo downItem)
	{
		// Removes the item from the queue and the thread map, starts the next selectable item if
		// there is one, and lowers the running count.
		String key = downItem.getVoice_id();
		int position=dManager.findDownItemPosition(key);
		DownloadManager.downItems.remove(position);
		dManager.getMapThread().remove(key);
		//删除了，每用下载功能的
		initDownLoadManager(dManager.selectNextDownload(null));
		dManager.downloadCount--;
	}
	/**  
	 * @Title: initDownLoadManager  
	 * @Description: 初始化下载功能
	 * @return void    返回类型  
	 */

	private void initDownLoadManager(DownloadInfo bean)
	{
		if (dManager == null)
		{
			// The DAO is built for the first item's user; later items reuse it.
			dao = new FileDao(this, bean.getUser_id());
			dManager = new DownloadManager(dao);
		}
		// 在本地后台下载程序中完成下载数据添加
		if (bean!= null) {
			//得到下载对象，如果是断点续传则会
			dManager.startBeforeDown(bean);	
			// The item that starts may differ from bean, because initStartDownload takes the first
			// startable item in the queue. A null result still sends a start command, which
			// onStartCommand ignores.
			DownloadInfo info=dManager.initStartDownload();
			Intent itService=new Intent();
			itService.setAction("com.evnovik.hbdt.DownloadService");
			itService.setPackage(getPackageName());
			itService.putExtra("DownLoadItem",info);
			startService(itService);
		}
	}
	/**
	 * 每一秒通知及时刷新
	 */
	private void sendProgressBrocast(boolean control)
	{
		if (timer == null)
		{
			// Daemon timer that first runs after 1 s and then every second.
			timer = new Timer(true);
			task = new MyTimerTask();
			task.setControl(control);
			timer.schedule(task, 1000, 1000);
		}
	}



	// 定时器超出指定的时间后销毁
	private class MyTimerTask extends TimerTask
	{
		private  boolean control;
	
		private String getMapLocal="getMapLocal";
		
		private void setControl(boolean control){
			this.control=control;
		}

		/**
		 * 得到百分比，和需要删除线程的键值
		 * @return
		 */
		private HashMap<String,String []> sendProgressMap;
		/**
		 * Builds a map from id to percent string, rounded to a whole number, and saves each item's
		 * progress to the database on every tick. Example: 2500 of 10000 bytes gives 25.0,
		 * formatted as "25".
		 */
		private HashMap<String,String []> getMapDownLoad(Map<String,DownloadInfo> map)
		{
			HashMap<String,String []> mapInt=new HashMap<String,String []>();
			synchronized(getMapLocal){
					if(map!=null&&map.size()>0){
					Set<String> set=map.keySet();
					double length;
					double allLength;
					String rate="0.00";
					for(String key:set){
						DownloadInfo bean=map.get(key);
						 length = bean.getFile_currentcount();
						 allLength = bean.getFile_count();
						if (allLength > 0) {
						   double rateD=100 * length / allLength;
						     rate=df.format(rateD);
						}
						String[] rate_type=new String[2];
						rate_type[0]=rate;
						if(bean!=null){
							DownloadManager.savedDownProgress(bean);
						}
						mapInt.put(key,rate_type);
					}
					
				}
			}	
			return mapInt;
			
		}

		public void run()
		{
			// control turns false once map is empty or the network drops; after that, ticks do
			// nothing.
			if(control){
			synchronized(mapLock){
			sendProgressMap = getMapDownLoad(map);
			int size=sendProgressMap.size();
					if(size>0)
					{
						for (String key : sendProgressMap.keySet())
						{
							String rate = sendProgressMap.get(key)[0].trim();
							if (rate != null && rate.equals("100"))
							{
								// Only an exact "100" marks an item as finished.
								listKeys.add(key);
							}
						}
					}
					if(listKeys.size()>0){
						// Each finished item leaves map, the queue and the thread map, and the
						// next queued item is started.
						for(String key:listKeys){
							map.remove(key);
							//移除下载完成的数据
							int position=dManager.findDownItemPosition(key);
							DownloadManager.downItems.remove(position);
							dManager.getMapThread().remove(key);
							initDownLoadManager(dManager.selectNextDownload(null));
							dManager.downloadCount--;
						}
						//清除掉线程的id后面在加以控制runningDown等放在downloadService中进行控制
						int i=0;
						// Empties listKeys for the next tick.
						while(listKeys.size()>0){
							listKeys.remove(i);
							i=0;
						}
					}
					if(map.size()==0){
						control=false;
						stopTask();
					}
			}
				
			//网络终端时不能在处理发送
			if(!checkNetworkConnection(getApplicationContext())){
				control=false;
				Message msg = new Message();
				msg.what = 0;
				netHandler.sendMessage(msg);
			}
		}
		}
	}

	/**
	 * Created on the thread that constructs the service, so its messages run on that thread's
	 * looper.
	 */
	private Handler netHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			switch (what)
			{
				case 0:
					Toast.makeText(getApplicationContext(), "当前网络连接不可用", Toast.LENGTH_LONG).show();
					synchronized (mapLock) {
					// Stops and forgets every download in map and resets the running count to 0;
					// queued items that are not in map stay queued.
					if(map!=null&&map.size()>0){
						Set<String> set=map.keySet();
						for(String key:set){
							listKeys.add(key);
						}
						for(String key:listKeys)
						{
							map.remove(key);
							dManager.getMapThread().get(key).setStateControl(false);
							dManager.getMapThread().get(key).setRunControl(false);
							int position=dManager.findDownItemPosition(key);
							DownloadManager.downItems.remove(position);//删除不放置在map中的资源
							dManager.getMapThread().remove(key);
							dManager.downloadCount=0;
						}
						 //清除listkeys中的id,在	根据下载的状态完成相应的操作
						int i=0;
						while(listKeys.size()>0){
							listKeys.remove(i);
							i=0;
						}
					}
					}
					stopTask();
					break;
			}
		}
	};

	private Dialog progressDialog;
	/**
	 * Shows msg.obj as a short Toast; what 1 also dismisses progressDialog.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg)
        {
            int num = msg.what;
            switch(num)
        	    {
            case 0:
            	Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;

            case 1:

            	Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            	progressDialog.dismiss();
                break;
        	}
        };
	};

	/**
	 * 返回网络连接状态。true:网络可连接; false：网络断开
	 * 
	 * @param context
	 * @return 网络连接状态
	 */
	public boolean checkNetworkConnection(Context context)
	{
		// getActiveNetworkInfo returns null when there is no active network, which is reported as
		// offline.
		boolean isOnline = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null)
			isOnline = networkInfo.isAvailable();
		return isOnline;
	}

	/**
	 * 内部定时器自己进行取消
	 */
	private void stopTask()
	{
		// Both fields are cancelled and cleared, so sendProgressBrocast, which only checks timer
		// for null, can create a fresh timer next time.
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	public class ServiceBroadCaseReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			DownloadInfo downItem=(DownloadInfo) intent.getSerializableExtra("DownLoadItem");
			if (downItem == null)
				return;
			synchronized (mapLock) {
			int status=Integer.valueOf(downItem.getDownload_status());
			// Pause and end are applied to the queued copy of the item, so the object a running
			// thread holds sees the new status.
			if(status==STATUS_PAUSE||status==STATUS_END){
					DownloadInfo bean=DownloadManager.findDownItem(downItem.getVoice_id());
					if(bean!=null){
						bean.setDownload_status(""+Integer.valueOf(downItem.getDownload_status()));
						String key=bean.getVoice_id();
						DownLoadThreads thread=dManager.getMapThread().get(key);
						operateDownStatus(thread,bean);	
					}
			}else{
				DownloadInfo bean=DownloadManager.findDownItem(downItem.getVoice_id());
				// An item that is not yet queued, or whose status is anything other than start,
				// goes through initDownLoadManager.
				if(bean==null||Integer.valueOf(downItem.getDownload_status())!=STATUS_START)
					initDownLoadManager(downItem);	
			}	
			}
		}
	}
}
