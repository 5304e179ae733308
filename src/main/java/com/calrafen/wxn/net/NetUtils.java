/*
 * Static HTTP helpers for Android. A connectivity check gates the GET and form-POST helpers, and
 * both of those pass their requests to getRespose. postFile uploads one file plus string fields as
 * multipart through the commons-httpclient API. Every request blocks the calling thread until it
 * completes or fails. Failures come back as return values rather than exceptions: null from the
 * GET and POST helpers, and an empty string, null or the body from postFile, with the cause
 * printed or logged.
 */
package com.calrafen.wxn.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.calrafen.wxn.commontools.L;
import com.calrafen.wxn.commontools.S;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetUtils {
	private static final String TAG="NetUtil";
	
	/**
	 * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
	 * state. A null context returns false at once with no toast; otherwise a false result also
	 * shows a short toast through the given context.
	 */
	public static boolean isConnnected(Context context) {
		boolean isOk=false;
		if(null==context)
			return isOk;
		ConnectivityManager cm = (ConnectivityManager) context 
					.getSystemService(Context.CONNECTIVITY_SERVICE); 

		if (null != cm) {
			NetworkInfo[] info = cm.getAllNetworkInfo(); 
			if (null != info) {
				for (NetworkInfo ni : info) { 
					 if (ni.getState() == NetworkInfo.State.CONNECTED){
						 isOk=true;
						 Log.e(TAG, "the net is ok"); 
						 break;
					 }
				}
			}
		}
		
		if(!isOk){
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		
		return isOk;
	}
	
	
	/**
	 * Returns the response body on HTTP 200, or null when offline or when getRespose yields
	 * nothing.
	 */
	public static String getResponseForGet(String strUrl,Context context){
		String respose=null;
		if(isConnnected(context)){
			HttpGet httpRequest=new HttpGet(strUrl);
			respose=getRespose(httpRequest);
		}		
		return respose;
	}
	public static String getResponseForGet(String strUrl,Map<String,String>reqParams,Context context){
		String respose=null;
		if(isConnnected(context)){
			HttpGet httpRequest=new HttpGet(strUrl);
			respose=getRespose(httpRequest);
		}		
		return respose;
	}
	
	
	
	/**
	 * Form-encodes nameValuePairs into the POST body. Returns null when offline, when the URI is
	 * null or empty, or when the entity can't be encoded; otherwise whatever getRespose returns.
	 */
	public static String getResponseForPost(String market_uri,List<NameValuePair> nameValuePairs,Context context){
		String result=null;
		if(!isConnnected(context))
			return result;
		if(market_uri==null||market_uri.length()==0)
			return result;
		
		HttpPost request=new HttpPost(market_uri);
		try{
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			result=getRespose(request);
		}catch(UnsupportedEncodingException e1){
			e1.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Executes the request on a new DefaultHttpClient and returns the entity as a string only for
	 * status 200. Any other status, or a protocol or I/O failure, yields null. The whole body is
	 * read into memory and logged at info level.
	 */
	public static String getRespose(HttpUriRequest request){
		String strResult=null;
		try{
			 HttpResponse httpResponse=new DefaultHttpClient().execute(request);
			 
			 int statusCode = httpResponse.getStatusLine().getStatusCode();
			 
			 if (200== statusCode){
				 strResult=EntityUtils.toString(httpResponse.getEntity());
				 Log.i(TAG, "results="+strResult);
			 }
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}		
		return strResult;
	}
	
	/**
	 * Sends one text part per reqParams entry, then the file as a part named fileParamName.
	 * Returns an empty string when the path, URL or part name is empty or the file is missing or
	 * zero-length. Returns null on a non-200 status or any exception, and the response body on
	 * 200. Unlike the other helpers it does no connectivity check.
	 */
	public static String postFile(String url,Map<String,String> reqParams,String fileParamName,String filePath){
		String resp="";
		
		if(S.isEmpty(filePath)){
			L.w(TAG, "接收的参数filePath为空");
			return resp;
		}
		
		File f=new File(filePath);
		if(f==null||!f.exists()){
			L.w(TAG, "指定的路径的文件不存在:file= "+filePath);
			return resp;
		}

		// A zero-length file falls to the else branch and is rejected like a missing one.
		if(f.exists()&&f.length()>0){
			if(S.isEmpty(url)){
				L.w(TAG,"接收的url为空");
				return resp;
			}
			
			if(S.isEmpty(fileParamName)){
				L.w(TAG,"接收的参数为空fileParamName");
				return resp;
			}
		}else{
			L.w(TAG, "上传的文件不存在");
			return resp;
		}
		
		HttpClient  client = new HttpClient();
		PostMethod post=null;
		   
	        post=new PostMethod(url);  
	        // Connection setup gives up after 30000 ms, that is 30 seconds.
	        client.getHttpConnectionManager().getParams().setConnectionTimeout(30000);  
	        try {  
	            // One slot per form field plus a final slot for the file: with two entries,
	            // parts[0] and parts[1] hold the StringParts and parts[2] the FilePart. Field
	            // order follows the map's iteration order.
	            Part[] parts = new Part[reqParams.size() +1];  
	            int i=0;  
	            Iterator<Entry<String,String>> iterator = reqParams.entrySet().iterator();  
	            while (iterator.hasNext()) {  
	               Entry<String,String> entry =  iterator.next();  
	               String key = entry.getKey();  
	               String value = entry.getValue();  
	               parts[i]= new StringPart(key,value);  
	               i++;  
	              }  
	              parts[reqParams.size()]=new FilePart(fileParamName,f);  
	              post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));     
	              client.executeMethod(post);    
	              if (post.getStatusCode() == 200) {    
	                  return post.getResponseBodyAsString();    
	              } else {    
	                  return null;    
	              }    
	          } catch (Exception e) {    
	              e.printStackTrace();  
	              // On the exception path the connection is released before falling through to
	              // return null.
	              if(post!=null)  
	                  post.releaseConnection();  
	        }
	    
		return null;
	}
}
