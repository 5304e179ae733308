/*
 * Collects a feedback text from the user and posts it, along with the stored user id, through
 * NetWorkTask; the reply comes back in onNetWorkResponse. The click handler sends request code
 * 1112, and the callback uses that same code to pick its branch. A status of "1001" closes the
 * screen, while any other status leaves it open for another try. Page-view tracking starts in
 * onResume and ends in onPause.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseActivity implements INetWorkCallBack{
	private EditText et_suggest;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		SharedPreferences sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		// Falls back to "0" when no id is saved in the "hbdt" preferences, so the request is still
		// sent with that value.
		id = sp.getString("id", "0");
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                String suggest = et_suggest.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty and is not sent.
                if(suggest.length()>0){
                	Map<String,String> map = new HashMap<String, String>();
            		map.put("user_id",id);//用户id
            		map.put("content",suggest);//意见内容 
            		new NetWorkTask(SuggestActivity.this, 1112).execute(1112,map, 1);
                }else{
                   showToast("建议不能为空!");
                }
			}
		});
	}
	
	@Override
	protected void onResume() {
		titleManager.init(SuggestActivity.this);
		super.onResume();
		MobclickAgent.onPageStart("意见反馈页面");
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd ("意见反馈页面");  
        MobclickAgent.onPause(this);
	}
	@Override
	public int getId() {
		return 8911;
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is reported as a network error before any cast is attempted.
		if(response ==null){
			showToast("网络错误!");
			return;
		}
		switch(requestId){
		//意见反馈接口
		case 1112:
			ResultStatus result = (ResultStatus) response;
			if(result.getStatus().equals("1001")){
				showToast("提交成功!");
				finish();
			}else{
				showToast("提交失败!");
			}
			break;
		}
	}
}
