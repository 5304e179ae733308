/*
 * Keeps a static queue of DownloadInfo items and their DownLoadThreads, keyed by id, and decides
 * which item runs next. startBeforeDown restores saved progress from FileDao and passes the item
 * to addDownItem. initStartDownload marks the first waiting item as started. startDownLoad checks
 * the URL, the local path and the saved offset against the file on disk before it starts the
 * thread. Status codes 49–53 are stored as decimal strings on each item and drive selection; pause
 * and delete change them while holding DOWN_LOCK. downloadCount rises on each start, falls on each
 * pause, and is compared with downloadMaxCount.
 */
package com.evnovik.hbdt.service;

import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.db.FileDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager
{
	private int downloadMaxCount = 200;
	/**
	 * Incremented by initStartDownload; decremented by pauseDownload and by the service when it
	 * removes an item.
	 */
	public int downloadCount = 0;

	/**
	 * Result codes returned by startDownLoad. Every code other than DOWN_OK means the item has
	 * already been paused and its local file deleted.
	 */
	public static final int WEBURL_NO = 33;
	public static final int BREAK_POINT_NO = 34;
	public static final int BREAK_POINT_FILE_NO = 35;
	public static final int DOWN_OK = 36;
	public static final int LOCAL_PATH_NO=37;
	/**
	 * String literals are interned, so every synchronized block on DOWN_LOCK shares the same
	 * monitor across all instances.
	 */
	public static final String DOWN_LOCK = "updateLock";

	// 下载状态
	public static final int STATUS_NORMAL = 49;
	/**
	 * Statuses are stored as strings such as "50" and parsed back with Integer.valueOf. The values
	 * match DownloadService's own constants.
	 */
	public static final int STATUS_START = 50;
	public static final int STATUS_PAUSE = 51;
	public static final int STATUS_END = 52;
	public static final int STATUS_NEXT = 53;

	public static FileDao dao;

	/**
	 * Static, so all managers share this queue and the service reads it directly; lookups by voice
	 * id are linear scans.
	 */
	public static List<DownloadInfo> downItems=new ArrayList<DownloadInfo>();

	/**
	 * @Fields mapThread : 开启的线程数
	 */
	public Map<String,DownLoadThreads> mapThread=new HashMap <String,DownLoadThreads>();

	/**
	 * @Title: getMapThread
	 * @Description: get/set 方法
	 * @return Map<String,DownLoadThreads> 返回类型
	 */
	public Map<String, DownLoadThreads> getMapThread()
	{
		return mapThread;
	}

	/**
	 * @Title: setMapThread
	 * @Description: get/set 方法
	 * @param mapThread
	 *          设定文件
	 * @return void 返回类型
	 */
	public void setMapThread(Map<String, DownLoadThreads> mapThread)
	{
		this.mapThread = mapThread;
	}

	public DownloadManager(FileDao dao)
	{
		// The DAO goes into a static field so that the static savedDownProgress, called from
		// download threads, can reach it.
		DownloadManager.dao = dao;
	}

	/**
	 * 添加一条下载数据
	 * 
	 * @param bean
	 */
	public void addDownItem(DownloadInfo bean)
	{
		// Items whose voice id is already queued are ignored. A new item is marked normal, and it
		// is inserted into the database only when its current count is 0.
		DownloadInfo loadItem = findDownItem(bean.getVoice_id());
		if (loadItem == null)
		{
			bean.setDownload_status(STATUS_NORMAL+"");
			if(bean!=null&&bean.getFile_currentcount()==0)
				dao.insert(bean);
			downItems.add(bean);
		}
	}
	/**  
	* @Title: startBeforeDown  
	* @Description: 下载的数据的相关数值恢复
	* @return void    返回类型  
	*/

	public void startBeforeDown(DownloadInfo bean){
		String downId=bean.getVoice_id();
		if(downId!=null){
			// 获取文件资源
			DownloadInfo fBean = findFileBean(bean);
			// Counts are copied onto an already queued item only when the total length is known;
			// with a length of 0, the queued copy keeps its own counts.
			if (fBean != null && fBean.getFile_count() != 0)
			{
				DownloadInfo beans = findDownItem(fBean.getVoice_id());
				if (beans != null)
				{
					long length = fBean.getFile_currentcount();
					long allLength = fBean.getFile_count();
					beans.setFile_currentcount(length);
					beans.setFile_count(allLength);
				}
			} 
			// Called even when the item is already queued; addDownItem ignores it in that case.
			addDownItem(fBean);
		}
	}
	
	/**
	 * 条件满足去启动下载
	 * 
	 * @return
	 */
	public DownloadInfo initStartDownload()
	{
		DownloadInfo fBean = null;
		// The counter rises even when the limit is exceeded or no item is found.
		downloadCount += 1;
		if (downloadCount <= downloadMaxCount)
		{
			int length = downItems.size();
			for (int i = 0; i < length; i++)
			{
				//判断启动下载添加的数据
				String status = downItems.get(i).getDownload_status();
				// Normal, paused and next-selected items can start. The first match in queue order
				// wins, so earlier entries go first.
				if (status != null && (Integer.valueOf(status) == STATUS_NORMAL||Integer.valueOf(status) == STATUS_PAUSE||Integer.valueOf(status) == STATUS_NEXT))
				{
					downItems.get(i).setDownload_status(STATUS_START+"");
					fBean=downItems.get(i);
					break;
				}
			}
		}
		return fBean;
	}

	/**
	 * 开始下载线程中的文件
	 * 
	 * @param downItem
	 * @param thread
	 */
	public int startDownLoad(DownloadInfo downItem,DownLoadThreads thread)
	{
		String webUrl=downItem.getDownload_path();
		if (webUrl != null && webUrl.startsWith("http://"))
		{
			long serviceFileLength=downItem.getFile_count();
			String localPath=downItem.getFile_path();
			if (localPath == null)
			{
				deleteDownload(downItem);
				return LOCAL_PATH_NO;
			}
			
			File file=new File(localPath);
			// A total length of zero means a fresh download, so any old file is replaced by an
			// empty one.
			if (serviceFileLength == 0) // file 下载之前，删除该文件
			{
				deleteFile(localPath);
				createFile(file);
			} else
			{
				// 获取本地文件的已下载量
				long startPosition=downItem.getFile_currentcount();
				// An offset past the total length cannot be a valid resume point.
				if (startPosition > serviceFileLength)
				{
					deleteDownload(downItem);
					return BREAK_POINT_NO;
				} else if (startPosition > 0)
				{
					// 判断是否存在本地文件
					if (!file.exists())
					{
						deleteDownload(downItem);
						return BREAK_POINT_FILE_NO;
					} else
					{
						// If the file is shorter than the saved offset, the offset cannot be
						// trusted and the item is dropped. If the file is longer, the offset moves
						// forward to its length; for example, an offset of 300 with a 500-byte
						// file resumes at 500.
						long fileLength = file.length();
						if (fileLength < startPosition)
						{
							deleteDownload(downItem);
							return BREAK_POINT_FILE_NO;
						} else if (fileLength > startPosition)
						{
							downItem.setFile_currentcount(fileLength);
						} else if (fileLength == serviceFileLength)
						{
							downItem.setFile_currentcount(fileLength);
						}
					}

				} // 用于已删除继续下载
			}
			// 保证只有一个线程在下载
		if(thread.isDownControl()){
			// A thread reused by the service has downControl set to false and is not started
			// again, since a Thread can only be started once.
			thread.initDownLoadThreads(downItem);
			thread.start();
		}	
		}else{
			deleteDownload(downItem);
			return WEBURL_NO;
		}
		return DOWN_OK;
	}

	/**
	 * 创建文件
	 * @param file
	 */
	private void createFile(File file)
	{
		try
		{
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**  
	 * @Title: pauseDownload  
	 * @Description: 传入的只能是对象
	 * @return void    返回类型  
	 */

	public void pauseDownload(DownloadInfo resourceBean)
	{
		synchronized (DOWN_LOCK)
		{
			// Every pause lowers the running count, including a pause reached through
			// deleteDownload.
			downloadCount -= 1;
			String downLoadId = resourceBean.getVoice_id();
			DownloadInfo dlItem = findDownItem(downLoadId);
			// An ended item keeps its end status; any other item becomes paused.
			if (Integer.valueOf(dlItem.getDownload_status()) != STATUS_END)
			{
				dlItem.setDownload_status(STATUS_PAUSE+"");
			}
			// The chosen next item is only marked here, not started, and the return value is not
			// used.
			selectNextDownload(resourceBean);
		}
	}

	/**
	 * 下载的过程中保存数据
	 * 
	 * @param dlItem
	 */
	public static void savedDownProgress(DownloadInfo dlItem)
	{
		if (dlItem != null)
		{
			dao.updateNew(dlItem);
		}
	}

	/**
	 * 删除下载数据及另外的一些数据
	 * 
	 * @param resourceBean
	 */
	public void deleteDownload(DownloadInfo resourceBean)
	{
		synchronized (DOWN_LOCK)
		{
			if (resourceBean != null)
			{
				String downLoadId = resourceBean.getVoice_id();
				// pauseDownload locks DOWN_LOCK again, which works because Java monitors are
				// reentrant. The caller must remove the item from the queue and the thread map.
				pauseDownload(resourceBean);
				// 删除本地文件
				String localPath = resourceBean.getFile_path();
				deleteFile(localPath);
			}
		}
	}

	private void deleteFile(String localPath)
	{
		File file = new File(localPath);
		if (file.exists())
			file.delete();
	}

	/**
	 * 选择下一个下载线程
	 * 
	 * @param resourceBean
	 */
	public DownloadInfo selectNextDownload(DownloadInfo resourceBean)
	{
		String downLoadId = null;
		DownloadInfo fBean = null;
		if (resourceBean != null)
			downLoadId = resourceBean.getVoice_id();
		if (downloadCount < downloadMaxCount)
		{
			//注意文件资源的对象的地址值
			int length = downItems.size();
			for (int i = 0; i < length; i++)
			{
				String downId=downItems.get(i).getVoice_id().trim();
				if (downId!=null&&downLoadId!=null&&downId.equals(downLoadId))
					continue;
				// The item being paused is skipped so it is not chosen as its own successor. Only
				// normal or paused items qualify, and the pick is marked next so initStartDownload
				// can take it.
				if (Integer.valueOf(downItems.get(i).getDownload_status()) == STATUS_NORMAL||Integer.valueOf(downItems.get(i).getDownload_status()) == STATUS_PAUSE)
				{
					downItems.get(i).setDownload_status(STATUS_NEXT+"");
					fBean=downItems.get(i);
					break;
				}
			}
		}
		return fBean;
	}

	public static DownloadInfo findDownItem(String downLoadId)
	{
		DownloadInfo dlt = null;
		if (downLoadId != null)
		{
			int length = downItems.size();
			for (int i = 0; i < length; i++)
			{
				// Returns the first item whose voice id equals the argument, or null for a null id
				// or when nothing matches.
				if (downItems.get(i).getVoice_id().equals(downLoadId))
				{
					dlt = downItems.get(i);
					break;
				}
			}
		}
		return dlt;
	}
	              
	public int  findDownItemPosition(String downLoadId)
	{
	
		// Stays -1 when no item matches.
		int position=-1;
		int length = downItems.size();
		for (int i = 0; i < length; i++)
		{
			if (downItems.get(i).getVoice_id().equals(downLoadId))
			{
				position=i;
				break;
			}
		}
		return position;
	}
	/**
	 * 本地数据存在，则adApter内部填装数据的时候是去除了已经下载的文件。如果数据库没有数据，则本地文件一定不存在
	 * 
	 * @param resourceBean
	 * @return
	 */
	private DownloadInfo findFileBean(DownloadInfo resourceBean)
	{
		// Returns the same object that was passed in, after copying the saved counts from its
		// database row. With no row, the offset is reset to 0 and the total is left unchanged.
		String downLoadId = resourceBean.getVoice_id();
		DownloadInfo bean;
		if (downLoadId != null)
		{
			bean = dao.getOneDownload(downLoadId);
			if (bean != null)
			{
				resourceBean.setFile_currentcount(bean.getFile_currentcount());
				resourceBean.setFile_count(bean.getFile_count());
			} else
			{
				resourceBean.setFile_currentcount(0);
			}
		}
		return resourceBean;
	}

}
