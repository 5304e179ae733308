/*
 * Extends WXCallbackActivity to receive its callbacks, opens the private "hbdt" preferences in
 * onCreate, and handles network replies by parsing them as JSON and showing the "info" text as a
 * toast when the status is "1001".
 */
package com.evnovik.hbdt.wxapi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.evnovik.hbdt.net.INetWorkCallBack;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements INetWorkCallBack{
	private SharedPreferences sp;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 

        sp = this.getSharedPreferences("hbdt", this.MODE_PRIVATE);
    }

    @Override
	public void onNetWorkResponse(int arg0, Object arg1) {
    	// The switch has only a default branch, so every request id is handled the same way.
    	switch (arg0) {
		default:
			if(arg1 != null)
			{
				try {
					JSONObject jsoObj= new JSONObject(arg1.toString());
					String status = jsoObj.getString("status");
					// The status is compared as a string; a missing "status" or "info" key throws
					// JSONException, which is caught and only logged.
					if("1001".equals(status)){
						Toast.makeText(this, jsoObj.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
	}
}
