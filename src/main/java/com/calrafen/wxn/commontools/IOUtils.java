/*
 * Copies an InputStream into memory as a byte array or String, or onto external storage as a file,
 * reading 1024-byte chunks until the stream ends. The in-memory methods return null for a null
 * stream or a read failure; the file method returns the file's absolute path only when every write
 * and close succeeds, else null.
 */
package com.calrafen.wxn.commontools;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils{
	/**
	 * Log tag passed to L.e when external storage is missing.
	 */
	private static final String TAG="IOUtils";
	/**
	 * 流转byte
	 * @param is
	 * @return
	 */
	public static byte[] toBytes(InputStream is){
		// Returning before the try keeps the finally block from calling close on a null stream.
		if(null==is){
			return null;
		}
		ByteArrayOutputStream out=null;
		byte[] result=null;
		try {
			out=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int len=0;
			while((len=is.read(buffer))!=-1){
				out.write(buffer,0,len);
			}
			out.flush();
			// If read throws, result stays null and the partially filled buffer is discarded.
			result=out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 将输入流保存为sd卡的文件，并返回文件的路径
	 */
	public static String toSDFile(InputStream is,String fileName){	
		String path=null;
		// When storage is not mounted, nothing is read from the stream and null is returned.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
            L.e(TAG,"没有外部扩展卡,无法将图片保存到临时目录");			  
			}else{ 
				File file = new File(Environment.getExternalStorageDirectory(), fileName); 
				if (file.exists()) { 
					file.delete(); 
				}
				FileOutputStream fOut=null;
				try {
					fOut = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					  return path;
				} 
				byte b[]=new byte[1024];  
				int n;  
				try {
					// This loop stops on any non-positive count, whereas the in-memory methods
					// stop only on -1.
					while ((n=is.read(b,0,b.length))>0){  
					    fOut.write(b,0,n);  
					}
					try {
						fOut.flush();
					} catch (IOException e) {
						e.printStackTrace();
						return path;
					}
				} catch (IOException e) {
					e.printStackTrace();
					try {
						fOut.close();
						is.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					return path;
				}
				try {
					fOut.close();
					is.close(); 
				} catch (IOException e) {
					e.printStackTrace();
					  return path;
				} 
				// Set only after the copy and both closes succeed, so a non-null result means the
				// whole stream was written.
				path=file.getAbsolutePath();
			}
			return path;
	}
	/**
	 * 流转字符串
	 * @param is
	 * @return
	 */
	public static String toString(InputStream is){
		if(null==is){
			return null;
		}
		ByteArrayOutputStream out=null;
		String result=null;
		try {
			out=new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int len=0;
			while((len=is.read(buffer))!=-1){
				out.write(buffer,0,len);
			}
			out.flush();
			// ByteArrayOutputStream.toString() decodes with the platform default charset.
			result=out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
