/*
 * Edits the user's nickname. onCreate fills the field from the saved "nickname" preference, and
 * the OK button checks the trimmed text before posting id and nickname with flag 1103. The
 * nickname field keeps the value from the last tap, so the response handler stores exactly that
 * value once the server reports status "1001", then closes the screen. Null responses and
 * unparsable bodies both show a network error.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 *
 */
public class ChangeNickActivity extends BaseActivity implements INetWorkCallBack{

	private EditText et_nickname;
	/**
	 * The trimmed text from the last tap on OK, which is also the value saved on success.
	 */
	private String nickname;
	private SharedPreferences sp;
	private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        id = sp.getString("id", "");
        et_nickname = (EditText)findViewById(R.id.et_nickname);
        Button btn_ok = (Button)findViewById(R.id.btn_ok);
        String name = sp.getString("nickname", "");
        // With no saved nickname the field stays empty.
        if(!name.equals("")){
        	et_nickname.setText(name);
        	Editable etext = et_nickname.getText();
			// Puts the cursor after the filled-in text so typing continues at its end.
			et_nickname.setSelection(etext.length());
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	nickname = et_nickname.getText().toString().trim();
        	// Trimming first means text made only of spaces counts as empty.
        	if(nickname.length()>0){
        		// Rejects a name containing either phrase anywhere in it, not only as the whole
        		// name; no request is sent then.
        		if(nickname.contains("即通")||nickname.contains("即小通")){
        			showToast("昵称不能含有【即通】或者【即小通】等字样!");
        		}else{
        			Map<String,String> map = new HashMap<String,String>();
            		map.put("id", id);
            		map.put("nickname", nickname);
            		NetWorkTask task = new NetWorkTask(ChangeNickActivity.this,1103);
            		task.execute(1103,map,1);
        		}
        	}else{
        		showToast("昵称不能为空!");
        	}
           }
        });
    }
    @Override
    protected void onResume() {
    	titleManager.init(this);
    	super.onResume();
    	//友盟统计
      	MobclickAgent.onPageStart("修改昵称页面");
  		MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计
      	MobclickAgent.onPageEnd("修改昵称页面");
  		MobclickAgent.onPause(this);
    }
	@Override
	public int getId() {
		return 8915;
	}
	@Override
	public void onNetWorkResponse(int flag, Object object) {
		// A null response is reported as a network error whatever the flag.
		if(object!=null){
			switch (flag) {
			case 1103:
				String respones = (String)object;
				try {
					JSONObject jsonObject = new JSONObject(respones);
					String status = jsonObject.getString("status");
					if(status.equals("1001")){
						SharedPreferences.Editor editor = sp.edit();
						// Stores the same trimmed value that was posted.
						editor.putString("nickname", nickname);
						editor.commit();
						showToast("修改成功!");
						finish();
					}else{
						showToast("修改失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("网络错误!");
				}
				break;
			default:
				break;
			}
		}else{
			showToast("网络错误!");
		}
	}
}
