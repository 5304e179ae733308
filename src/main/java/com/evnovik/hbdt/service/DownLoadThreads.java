/*
 * Runs one resumable HTTP download on its own thread and writes the response body into a local
 * file, starting at the offset where the last attempt stopped. initDownLoadThreads must be called
 * before start; it copies the URL, total length and saved offset from the DownloadInfo and opens
 * the file. run keeps calling download while runControl is true. download requests a byte range
 * that begins at startPosition, writes each chunk, and records progress in the shared
 * DownloadInfo; when the download stops early or fails, it also saves that progress through
 * DownloadManager.savedDownProgress. Other threads steer it through three flags: stateControl
 * pauses reading, runControl ends the loop, and downControl tells the manager whether start may
 * still be called.
 */
package com.evnovik.hbdt.service;

import com.evnovik.hbdt.bean.DownloadInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadThreads extends Thread
{
	/**
	 * @Fields serviceFileLength : 远程文件的总长度
	 */
	private long serviceFileLength;
	/**
	 * @Fields raf : 下载需要的一些变量
	 */
	private RandomAccessFile raf;
	/**
	 * @Fields webUrl : 资源的下载路径
	 */
	private String webUrl;
	/**
	 * @Fields startPosition : 下载的起始点
	 */
	private long  startPosition;
	/**
	 * @Fields DownLoadItem : 线程持有的资源对象
	 */
	public DownloadInfo downItem;
	/**
	 * @Fields downControl : 设计传输完成和停止两种状态
	 *
	 */
	private boolean downControl=true;
	/**
	 * @Fields runControl : 是否运行下载
	 *
	 */
	private  boolean runControl=true;
	/**
	 * @Fields stateControl : 退出read()
	 *
	 */
	private boolean stateControl=true;
	
	
	/**  
	* @Title: isStateControl  
	* @Description: set/get 方法  
	* @return boolean    返回类型  
	*/
	
	public boolean isStateControl()
	{
		return stateControl;
	}
	/**  
	* @Title: setStateControl  
	* @Description: set/get 方法  
	* @param  stateControl    设定文件  
	* @return void    返回类型  
	*/
	
	public void setStateControl(boolean stateControl)
	{
		this.stateControl = stateControl;
	}
	/**  
	 * @Title: isRunControl  
	 * @Description: set/get 方法  
	 * @return boolean    返回类型  
	 */
	
	public boolean isRunControl()
	{
		return runControl;
	}
	/**  
	 * @Title: setRunControl  
	 * @Description: set/get 方法  
	 * @param  runControl    设定文件  
	 * @return void    返回类型  
	 */
	
	public void setRunControl(boolean runControl)
	{
		this.runControl = runControl;
	}
	/**  
	 * @Title: isDownControl  
	 * @Description: set/get 方法  
	 * @return boolean    返回类型  
	 */
	
	public boolean isDownControl()
	{
		return downControl;
	}

	/**  
	 * @Title: setDownControl  
	 * @Description: set/get 方法  
	 * @param  downControl    设定文件  
	 * @return void    返回类型  
	 */
	
	public void setDownControl(boolean downControl)
	{
		this.downControl = downControl;
	}

	/**
	 * 数据参数的初始化,下载文件的初始化，从数据库中恢复起始点
	 */
	public void initDownLoadThreads(DownloadInfo downItem)
	{
		this.downItem=downItem;
		webUrl=downItem.getDownload_path();
		serviceFileLength=downItem.getFile_count();
		try
		{
			// A first download of a known size finds no folder yet.
			java.io.File folder = new java.io.File(downItem.getFile_path()).getParentFile();
			if (folder != null) {
				folder.mkdirs();
			}
			// "rwd" mode writes every change to the file content through to the device
			// synchronously, so the saved offset does not run ahead of the data actually stored.
			raf = new RandomAccessFile(downItem.getFile_path(), "rwd");
		} catch (FileNotFoundException e)
		{
			// If the file cannot be opened, raf stays null; the later seek in download then
			// throws, and download's catch block turns that into -1.
			e.printStackTrace();
		}
		// The saved offset is also the start of the Range request, so a new item at offset 0
		// requests the whole body.
		startPosition= downItem.getFile_currentcount();

	}

	/**
	 * 开始下载
	 * 
	 * @param raf
	 * @return 下载结束时的位置，失败时为-1
	 */
	private long download(RandomAccessFile raf)
	{
		try
		{
			/**
			 * 每下载文件不会初始化参数，只有成功后才会赋值文件的总长度和设置下一次开始的文件位置
			 */
			// 获取远程资源的文件长度
			if (serviceFileLength == 0 || serviceFileLength == -1)
			{
				// A length of 0 or -1 counts as unknown, so a probe request fills it from
				// Content-Length, which is -1 when the server sends none.
				URL urlQuest = new URL(webUrl);
				HttpURLConnection conn = (HttpURLConnection) urlQuest.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				downItem.setFile_count(conn.getContentLength());
				serviceFileLength=downItem.getFile_count();
			}
			int length;
			int bulferSize = 5 * 1024;
			byte[] buffer = new byte[bulferSize];
			URL url = new URL(webUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Example: with startPosition 1000 and a length of 5000, the header is
			// "bytes=1000-4999".
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + (serviceFileLength - 1));
			InputStream is = conn.getInputStream();
			// The file is seeked to the same offset as the Range start, so the received bytes land
			// at their matching place in the file.
			raf.seek(startPosition);
			// 避免本地文件经过文件校验，实际本文件不合格
			long currentLength = startPosition;
			// 退出read()
			while (stateControl)
			{
				// read blocks until data arrives or the stream ends. stateControl is checked again
				// only between chunks of up to 5 KB, so a pause takes effect after the current
				// chunk.
				length = is.read(buffer);
				if (length != -1)
				{
					raf.write(buffer, 0, length);					
					currentLength += length;
					// startPosition advances with every chunk, so a later call to download resumes
					// from the last written byte and not from the original offset.
					startPosition = currentLength;	
					//下次要开始下载的位置
					downItem.setFile_currentcount(startPosition);
				} else
				{
					break;
				}
			}

			// 本地记录缓冲中的数据,网络抖动时会进行记录，并从新开始下载
			if (startPosition < serviceFileLength && downItem != null)
			{
				// When the download stops short, by a pause or a closed stream, the offset is
				// saved so a restart can resume from it.
				downItem.setFile_currentcount(startPosition);
				DownloadManager.savedDownProgress(downItem);
			}
			// 保证只一个线程执行了业务；未知长度时读到流末尾即结束
			if (startPosition == serviceFileLength || (serviceFileLength <= 0 && stateControl))
				runControl = false;
			is.close();
			// Any non-negative return tells run that the attempt did not fail, even if it stopped
			// before the end.
			return currentLength;
		} catch (Exception e)
		{
			e.printStackTrace();

			// 本地记录缓冲中的数据,网络抖动时会进行记录
			if (startPosition < serviceFileLength && downItem != null)
			{
				// On an error, the offset reached is saved, and control then falls through to -1
				// so run counts a retry.
				downItem.setFile_currentcount(startPosition);
				DownloadManager.savedDownProgress(downItem);
			}
		}

		try
		{
			return -1;
		} catch (Exception ex)
		{
			return -1;
		}
	}

	public void run()
	{
		// Allows five failed attempts: reTry goes 4, 3, 2, 1, 0, -1, and the loop stops at -1. The
		// count is kept for the thread's whole life and is not reset when a download resumes.
		int reTry = 4;
		// 每次进来一次就会操作一次downControl
		while (runControl)
		{
			// 暂停时等待恢复，不重新建立连接
			if (!stateControl)
			{
				try
				{
					// While paused, the thread polls every 500 ms and does not reconnect; an
					// interrupt ends the loop.
					sleep(500);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
					runControl = false;
				}
				continue;
			}
			// A successful download leaves this loop at once. If the file is not yet complete,
			// runControl stays true and the outer loop calls download again.
			while ((reTry >= 0) && (download(raf) == -1))
			{
				reTry--;
				try
				{
					sleep(500);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
					runControl = false;
				}
			}
			// 重试次数用完则结束
			if (reTry < 0)
				runControl = false;

		}

		// 关闭raf流
		try
		{
			if (raf != null)
			{
				// The file is closed only after run leaves its loop, so setRunControl(false) is
				// what releases it.
				raf.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
