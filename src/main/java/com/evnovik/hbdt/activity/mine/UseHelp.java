/*
 * Loads a help page from the server into a WebView. init sends request 4019 with no parameters,
 * and onNetWorkResponse parses the returned string as JSON, decodes the BASE64 html field of its
 * list object and renders it. The skin theme is applied before super.onCreate and before the
 * layout is inflated, so the views pick it up. The back button only finishes the activity.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.SkinSettingManager;

import java.util.HashMap;

import org.json.JSONObject;

public class UseHelp extends Activity implements INetWorkCallBack{
	WebView webView;
	ImageButton ib_finish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usehelp);
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		webView = (WebView) findViewById(R.id.webview1);
		ib_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UseHelp.this.finish();
				
			}
		});
		init();
	}
	public void init(){
		HashMap<String, String> map = new HashMap<String, String>();
		new NetWorkTask(UseHelp.this, 4019).execute(Integer.valueOf(4019), map, Integer.valueOf(1));
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if(response == null){
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 4019:
			/*
			 * 1001:成功
			 * list 中的 html 字段为 BASE64 编码的页面
			 */
			try {
				// The response is cast to a raw JSON string here, and any parse or cast failure is
				// caught below, leaving the page as it was.
				JSONObject object = new JSONObject((String)response);
				int status = object.optInt("status");
				if (status == 1001) {
                    JSONObject jsonObject=new JSONObject(object.optString("list"));
                    String html=jsonObject.optString("html");
                    html=FileUtil.getFromBASE64(html);
                // Only non-empty decoded html is loaded; otherwise the WebView keeps whatever it
                // already showed.
                if (!TextUtils.isEmpty(html)) {
					webView.loadDataWithBaseURL("about:blank",html, "text/html", "utf-8", null);
					}
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		
	}
}
