/*
 * Lets the user pick one income level from a server-supplied list and submit it. onCreate reads
 * the user id and the stored s_id from the "hbdt" preferences and requests the list with flag
 * 1602. The 1602 response builds MyAdapter, which pre-checks the row matching s_id, and
 * onItemClick keeps exactly one row checked. The OK button stores the checked index in x and posts
 * id and that row's s_id with flag 1103. When the status is "1001", row x is saved as s_id and
 * income and the screen closes.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Info;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收入水平
 *
 */
public class ChangeIncome extends BaseActivity implements INetWorkCallBack,AdapterView.OnItemClickListener{

	private ListView listview_info;
	private List<Info> list;
	private String id;
    private SharedPreferences sp;
    private Map<String, String> map;
    private MyAdapter adapter;
    /**
     * Index of the submitted row, shared by the OK click and the 1103 response. It stays 0, or its
     * last value, when no row is checked.
     */
    private int x = 0;
	/**
	 * Stored income id, or 0 when none is saved; MyAdapter.init compares it with each
	 * Info.getS_id().
	 */
	private int s_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        id = sp.getString("id", "");
        String son_eId = sp.getString("s_id", "");
        // An empty preference leaves s_id at 0; otherwise the text must parse as an integer.
        if(!son_eId.equals("")){
            s_id = Integer.valueOf(son_eId);
        }
       listview_info = (ListView)findViewById(R.id.listview_info);
       listview_info.setOnItemClickListener(this);
       ImageButton ib_ok = (ImageButton)findViewById(R.id.ib_ok);
       ib_ok.setVisibility(View.VISIBLE);
       ib_ok.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
       		//提交选中的项，成功后保存到本地
	   	   	map = new HashMap<String, String>();
			   // The map has already been replaced at this point, but nothing is sent while the
			   // list is still missing.
			   if(adapter == null){
				   return;
			   }
			   //得到现在选中的index
			   for(int i = 0;i < list.size();i++){
				   // adapter is null until the 1602 response arrives, so tapping OK earlier
				   // does nothing.
				   if(adapter.isCheckedMap.get(i)){
					   x = i;
					   break;
				   }
			   }
	   	   	map.put("id", id);
	   	   	map.put("s_id", list.get(x).getS_id()+"");
	   	   	// The 1103 case of onNetWorkResponse saves list.get(x), the same row sent here.
	   	   	NetWorkTask task = new NetWorkTask(ChangeIncome.this,1103);
	   	   	task.execute(1103,map,1);
	       }
          });
       // Requests the income list right away; the 1602 case below turns it into the adapter.
       NetWorkTask task = new NetWorkTask(this,1602);
       task.execute(1602,null,0);
    }
    @Override
    public int getId() {
    	return 89191;
    }
	@Override
	public void onNetWorkResponse(int flag, Object object) {
		switch (flag) {
		case 1602:
			if(object!=null){
		    	Gson gson = new Gson();
		    	String str =(String)object;
		    	JSONObject ss;
				try {
					ss = new JSONObject(str);
					// The "list" value is passed to Gson as JSON text and mapped to Info objects
					// through the List<Info> TypeToken.
					String ss1= ss.getString("list");
			        Type listType=new TypeToken<List<Info>>(){}.getType();
			        list=gson.fromJson(ss1, listType);
                    adapter = new MyAdapter(list);
			       listview_info.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1103:
			// A null response is reported as a network error.
			String respones = (String)object;
			if(respones == null){
				showToast("网络错误!");
				break;
			}
			try {
				JSONObject jsonObject = new JSONObject(respones);
				String status = jsonObject.getString("status");
				// Only "1001" counts as success; the saved id and name come from row x, the one
				// submitted.
				if(status.equals("1001")){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("s_id", list.get(x).getS_id()+"");
					editor.putString("income", list.get(x).getS_name()+"");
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
    /**
     * The page name matches onResume's onPageStart call, so Umeng can pair them.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计
      	MobclickAgent.onPageEnd("修改收入水平页面");
  		MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	titleManager.init(this);
    	super.onResume();
    	//友盟统计
      	MobclickAgent.onPageStart("修改收入水平页面");
  		MobclickAgent.onResume(this);
    }
    class MyAdapter extends BaseAdapter{
        List<Info> list;
        Map<Integer, Boolean> isCheckedMap;
        public MyAdapter(List<Info> list) {
            super();
            this.list = list;
            isCheckedMap = new HashMap<Integer, Boolean>();
            init();
        }
        public Map<Integer, Boolean> getIsCheckedMap() {
            return isCheckedMap;
        }
         
        public void setIsCheckedMap(Map<Integer, Boolean> isCheckedMap) {
            this.isCheckedMap = isCheckedMap;
        }
        private void init() {
            for (int i = 0; i < list.size(); i++) {
                // Example: with s_id 2 and rows whose ids are 1, 2 and 4, positions 0, 1 and 2 map
                // to false, true and false.
                if(list.get(i).getS_id() == s_id){
                    isCheckedMap.put(i, true);
                }else{
                    isCheckedMap.put(i, false);
                }
            }
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when there is none to recycle; a reused view brings its
            // ViewHolder through the tag.
            if(convertView == null){
                convertView=View.inflate(ChangeIncome.this, R.layout.info_item, null);
                holder = new ViewHolder();
                holder.tv_title=(TextView)convertView.findViewById(R.id.name);
                holder.button=(RadioButton)convertView.findViewById(R.id.checked);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.tv_title.setText(list.get(position).getS_name());
            // Every position has an entry from init, and resetting it here clears the check a
            // recycled view carried over.
            holder.button.setChecked(isCheckedMap.get(position));
            return convertView;
        }  
        class ViewHolder{
            TextView tv_title;
            RadioButton button;
        }
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the tapped position true and every other position false, then redraws, so exactly
        // one row stays checked.
        for (int i = 0; i < list.size(); i++) {
            if(i == position){
                //若选中则将此条目对应map中的boolean值设为true
                adapter.getIsCheckedMap().put(position, true);
            }else{//此处不局限于 xx!=position 而是对其他条目初始化为false
                //若未选中，则将此条目对应map中的boolean值设为false
                adapter.getIsCheckedMap().put(i, false);
            }
        }
        //刷新listview
        adapter.notifyDataSetChanged();	}
}
