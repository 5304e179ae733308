/*
 * Lets the user pick one education level from a server-supplied list and submit it. onCreate reads
 * the user id and the stored e_id from the "hbdt" preferences, then requests the list with flag
 * 1601. The 1601 response fills list and builds MyAdapter, whose isCheckedMap pre-checks the row
 * whose id matches the stored e_id. Row taps move the single check through onItemClick. The OK
 * button records the checked index in x and posts id and that row's e_id with flag 1103. When the
 * 1103 status is "1001", row x is saved back to preferences as e_id and education and the screen
 * closes.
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
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改学历
 *
 */
public class ChangeEducation extends BaseActivity implements INetWorkCallBack,AdapterView.OnItemClickListener{

	private ListView listview_info;
	private List<Info> list;
	private String id;
    private SharedPreferences sp;
    private Map<String, String> map;
    /**
     * Index into list of the row being submitted. The OK click writes it and the 1103 response
     * reads it again, so the row saved locally is the one that was sent. It starts at 0 and keeps
     * its previous value when no row is checked.
     */
    private int x = 0;
    private MyAdapter adapter;
	/**
	 * Stored education id, or 0 when preferences hold none. MyAdapter.init compares it with each
	 * Info.getE_id() to choose the row checked at first.
	 */
	private int e_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The skin theme is applied before setContentView because a theme only affects views
    	// inflated after it is set.
    	SkinSettingManager ssm = new SkinSettingManager(ChangeEducation.this);
		setTheme(ssm.getCurrentSkinRes());
        setContentView(R.layout.listview);
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        id = sp.getString("id", "");
        String son_eId = sp.getString("e_id", "");
        // An empty string means no education is saved yet, so e_id stays 0. Any other text must
        // parse as an integer, or Integer.valueOf throws NumberFormatException.
        if(!son_eId.equals("")){
            e_id = Integer.valueOf(son_eId);
        }
       listview_info = (ListView)findViewById(R.id.listview_info);
       listview_info.setOnItemClickListener(this);
       ImageButton ib_ok = (ImageButton)findViewById(R.id.ib_ok);
       ib_ok.setVisibility(View.VISIBLE);
       ib_ok.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
       		//提交选中的项，成功后保存到本地
	   	   	if(adapter == null){
	   	   		return;
	   	   	}
	   	   	// Each tap builds a fresh map, so parameters from an earlier submit never carry into
	   	   	// this one.
	   	   	map = new HashMap<String, String>();
			   //得到现在选中的index
			   for(int i = 0;i < list.size();i++){
				   // The list has loaded here, because adapter stays null until the 1601 response
				   // arrives and the tap is ignored before then.
				   if(adapter.isCheckedMap.get(i)){
					   x = i;
					   break;
				   }
			   }
	   	   	map.put("id", id);
	   	   	map.put("e_id", list.get(x).getE_id()+"");
	   	   	// The reply is handled by the 1103 case of onNetWorkResponse, which saves list.get(x),
	   	   	// the same row sent here.
	   	   	NetWorkTask task = new NetWorkTask(ChangeEducation.this,1103);
	   	   	task.execute(1103,map,1);
	       }
          });
       // The list is requested as soon as the screen is created, and no row is selectable until
       // the 1601 response arrives.
       NetWorkTask task = new NetWorkTask(this,1601);
       task.execute(1601,null,0);
    }
    @Override
    public int getId() {
    	return 89190;
    }
	@Override
	public void onNetWorkResponse(int flag, Object object) {
		switch (flag) {
		case 1601:
			// A null response leaves list and adapter null, so a later tap on OK does nothing.
			if(object!=null){
		    	Gson gson = new Gson();
		    	String str =(String)object;
		    	JSONObject ss;
				try {
					ss = new JSONObject(str);
					// The "list" value is read as JSON text and handed to Gson, which maps each
					// element to an Info; the TypeToken supplies List<Info> because a generic type
					// cannot be passed as a plain class.
					String ss1= ss.getString("list");
			        Type listType=new TypeToken<List<Info>>(){}.getType();
			        list=gson.fromJson(ss1, listType);
                    // The adapter is built only once list exists, and its constructor marks the
                    // row matching e_id.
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
				// "1001" is the only status treated as success; on any other status nothing is
				// stored locally.
				if(status.equals("1001")){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("e_id", list.get(x).getE_id()+"");
					editor.putString("education", list.get(x).getE_name()+"");
					// commit writes synchronously, so the new values are stored before finish()
					// closes the screen.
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
     * The page name matches the one given to onPageStart in onResume, so Umeng can pair the start
     * and end of this page.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计
      	MobclickAgent.onPageEnd("修改教育水平页面");
  		MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	titleManager.init(this);
    	super.onResume();
    	//友盟统计
      	MobclickAgent.onPageStart("修改教育水平页面");
  		MobclickAgent.onResume(this);
    }
    /**
     * Inner adapter that also reads the activity's e_id. isCheckedMap holds one Boolean per
     * position and alone decides which radio button shows as checked.
     */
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
                // Example: with e_id 3 and rows whose ids are 1, 3 and 5, the map becomes
                // {0=false, 1=true, 2=false}. If no row matches, every entry is false and OK
                // submits row x, which is 0 at first. If several rows match, OK takes the first.
                if(list.get(i).getE_id() == e_id){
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
            // Rows are recycled. A view is inflated, and its children are cached in a ViewHolder,
            // only when convertView is null; otherwise the cached holder is reused.
            if(convertView == null){
                convertView=View.inflate(ChangeEducation.this, R.layout.info_item, null);
                holder = new ViewHolder();
                holder.tv_title=(TextView)convertView.findViewById(R.id.name);
                holder.button=(RadioButton)convertView.findViewById(R.id.checked);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.tv_title.setText(list.get(position).getE_name());
            // The check state is reset from isCheckedMap each time because a recycled view still
            // shows its previous row's state. init gives every position an entry, so unboxing
            // never meets null.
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
        // Only reachable once the adapter is attached, so list and adapter are non-null here. The
        // loop leaves exactly one true entry, at the tapped position.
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
