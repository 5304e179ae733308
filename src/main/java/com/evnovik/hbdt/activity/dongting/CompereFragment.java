/*
 * Fetches and shows host details for the programme whose id is in G.playid. onCreate sends request
 * 4003 with that id, onCreateView inflates the layout, and onActivityCreated looks up the views.
 * When the response arrives, it fills the text fields, loads the host image and renders
 * base64-encoded HTML in the WebView. The response handler writes to the view fields, so it relies
 * on onActivityCreated having run first.
 */
package com.evnovik.hbdt.activity.dongting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.CompereInfo;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

// 节目主持人界面

public class CompereFragment extends Fragment implements INetWorkCallBack {

	private View view;
	private TextView tv_name;
	private TextView tv_programName;
	private TextView tv_starttime;
	private TextView tv_endtime;
	private ImageView iv_pic;
	private ImageLoader imgeLoader;

	/**
	 * Holds the request parameters; only "id" is set.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	private WebView webview;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// view is the layout inflated in onCreateView, which runs before onActivityCreated.
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_programName = (TextView) view.findViewById(R.id.tv_programName);
		tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		webview = (WebView) view.findViewById(R.id.webview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgeLoader = ImageLoader.getInstance();
		map.put("id", G.playid);

		// The result is delivered to onNetWorkResponse with request code 4003.
		new NetWorkTask(this,getActivity()).execute(4003, map, 1);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from the XML are not applied.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_compere, null);
		return view;
	}
	//初始化webview
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView mWebView) {
		
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.requestFocus();
	
		//支持android webview屏幕自适应
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);	
		// 不使用缓存:
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		//js调用
		mWebView.loadUrl("javascript:test()");
		WebSettings webSet=mWebView.getSettings();
		webSet.setSupportZoom(true);
        webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSet.setBuiltInZoomControls(true);
		webSet.setTextSize(WebSettings.TextSize.SMALLER);
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		if (result != null) {
			Gson gson = new Gson();
			switch (requestCode) {
			case 4003:
				String resultStr = result.toString();
				
				try {

					JSONObject allobject = new JSONObject(resultStr);
					
					// 返回成功状态为1001
					String status = allobject.getString("status");
					if (status.equals("1001")) {

						// In this response "list" is a single object, not an array.
						JSONObject object = allobject.getJSONObject("list");
						CompereInfo compereInfo = new CompereInfo();
						compereInfo.setName(object.getString("nickname"));
						compereInfo.setImage(object.getString("img"));
						compereInfo.setProgramName(object
								.getString("live_name"));
						compereInfo.setStartTime(object.getString("starttime"));
						compereInfo.setEndTime(object.getString("endtime"));
				
			
						// starttime and endtime are numeric strings; a non-numeric value throws
						// NumberFormatException, which is caught below before any view is changed.
						long startTime = Long.valueOf(compereInfo.getStartTime());
						long endTime = Long.valueOf(compereInfo.getEndTime());
				
						// The times are in seconds and are multiplied by 1000 to get the
						// milliseconds that the formatter expects, e.g. 1500000000 becomes
						// 1500000000000.
						String stime = getFormatTime(startTime * 1000);
						String etime = getFormatTime(endTime * 1000);
					

						imgeLoader.displayImage(compereInfo.getImage(), iv_pic,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.img_default));

						tv_programName.setText("栏目名称 : "
								+ compereInfo.getProgramName());
						tv_starttime.setText("开始时间 : " + stime);
						tv_endtime.setText("结束时间 : " + etime);
						tv_name.setText("主持人 :" + compereInfo.getName());
						
						// getString throws if "html" is missing; by then the text views are
						// already filled, so only the WebView is left unchanged.
						String html=object.getString("html");
					

						// An empty html field leaves the WebView showing whatever it held before.
						if (html != null&&!html.equals("")) {
							// The field arrives base64-encoded and is decoded to HTML text here.
							String htmls = FileUtil.getFromBASE64(html);
							System.out.println("加载html了----------++++++++ ");
							
						
							// Loads the decoded HTML with an about:blank base URL and UTF-8
							// encoding.
							webview.loadDataWithBaseURL("about:blank", htmls, "text/html",
									"utf-8",  null);
						}
						

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			

			}
		}
	}

	
	 
	/**
	 * Creates a new formatter on each call and formats in the device's default time zone.
	 */
	private String getFormatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 定义格式，不显示毫秒

		// format accepts the Long as a Number and treats it as epoch milliseconds.
		return sdf.format(Long.valueOf(time));
	}
}
