/*
 * Edits the user's sex with two radio buttons. onCreate checks the button matching the saved "sex"
 * preference, and the OK button posts id and the chosen value with flag 1103, keeping the sent
 * parameters in map. When the response parses to status "1001", map's "sex" entry is saved locally
 * and the screen closes; a null, non-JSON or unparsable reply shows a network error.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * 修改性别
 *
 */
public class ChangeSexActivity extends BaseActivity implements INetWorkCallBack{

	private RadioGroup rg;
	private RadioButton rb_male;
	private String id;
    private SharedPreferences sp;
    /**
     * Parameters of the latest submit. The 1103 response reads its "sex" entry to save locally, so
     * it holds the value actually sent.
     */
    private Map<String, String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sex);
        rg = (RadioGroup)findViewById(R.id.rg);
        rb_male = (RadioButton)findViewById(R.id.rb_male);
        RadioButton rb_female = (RadioButton)findViewById(R.id.rb_female);
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        id = sp.getString("id", "");
        // With no saved value the default "男" checks the male button, so one of the two buttons is
        // always checked when the screen opens.
        String son_sex = sp.getString("sex", "男");
        if(son_sex.equals("男")){
        	rb_male.setChecked(true);
        }else{
        	rb_female.setChecked(true);
        }
       Button btn_ok = (Button)findViewById(R.id.btn_ok);
       btn_ok.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
       		//提交选中的性别，成功后保存到本地
	   	   	map = new HashMap<String, String>();
	   	   	map.put("id", id);
	   	   	// Turns the checked button into the stored value; with neither button checked, the map
	   	   	// would carry only id.
	   	   	switch (rg.getCheckedRadioButtonId()) {
			case R.id.rb_male:
				map.put("sex", "男");
				break;
			case R.id.rb_female:
				map.put("sex", "女");
				break;
			}
	   	   	// The reply is handled by the 1103 case of onNetWorkResponse.
	   	   	NetWorkTask task = new NetWorkTask(ChangeSexActivity.this,1103);
	   	   	task.execute(1103,map,1);
	       }
          });
    }
    @Override
    public int getId() {
    	return 8916;
    }
    @Override
    protected void onResume() {
    	titleManager.init(this);
    	super.onResume();
    	//友盟统计
      	MobclickAgent.onPageStart("修改性别页面");
  		MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计
      	MobclickAgent.onPageEnd("修改性别页面");
  		MobclickAgent.onPause(this);
    }
	@Override
	public void onNetWorkResponse(int flag, Object object) {
		switch (flag) {
		case 1103:
			// A null response, or one without "{", is reported as a network error.
			if (object == null || object.toString().indexOf("{") < 0) {
				showToast("网络错误!");
				break;
			}
			String response = object.toString();
			// Skips anything before the first "{".
			int indexStart = response.indexOf("{");
	    	 // Example: for the body ok{"status":"1001"}, indexStart is 2 and only
	    	 // {"status":"1001"} is parsed.
	    	 String strResult = response.substring(indexStart);
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				String status = jsonObject.getString("status");
				if(status.equals("1001")){
					SharedPreferences.Editor editor = sp.edit();
					// Saves the value that was sent, not the current radio state, which could have
					// changed since the tap.
					editor.putString("sex", map.get("sex"));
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
	}
}
