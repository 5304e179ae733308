/*
 * Shows a pull-to-refresh list of grouped items fetched with request 4000. onCreate starts a
 * NetWorkTask before the view exists, and the reply comes back through onNetWorkResponse, which
 * parses the JSON into one list per group, copies every item into the shared G.Glist and sets a
 * new BoutiqueAdapter. A pull-down refresh calls connector.sendRequest on a background thread and
 * posts the outcome to handler. The handler stops the refresh indicator and, on success, starts
 * another 4000 task, so the list is always rebuilt by onNetWorkResponse.
 */
package com.evnovik.hbdt.activity.dongting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.dongting.adapter.BoutiqueAdapter;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoutiqueFragment extends Fragment implements View.OnClickListener,INetWorkCallBack ,XListView.IXListViewListener{
	/** xListView*/
	private XListView lv_boutique;
	/**
	 * Inflated in onCreateView and kept so onActivityCreated can look up the list inside it.
	 */
	private View view;
	private NetWorkConnector connector;
	/**
	 * Codes the refresh thread sends to handler: STOP_REFRESH when sendRequest returned null,
	 * REFRESH when it returned data. The values only need to differ from each other.
	 */
	private final int STOP_REFRESH = 7777;
	private final int REFRESH = 6666;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_boutique = (XListView) view.findViewById(R.id.lv_boutique);
		// Only pull-down refresh is switched on here; load-more is off, and onLoadMore is empty.
		lv_boutique.setPullRefreshEnable(true);
		lv_boutique.setPullLoadEnable(false);
		lv_boutique.setXListViewListener(this);
		lv_boutique.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		// Request 4000 is sent with null parameters, and its reply arrives in onNetWorkResponse
		// with requestId 4000. That handler writes to lv_boutique, which is assigned only in
		// onActivityCreated.
		new NetWorkTask(this, getActivity()).execute(4000,null,0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_boutique, null);
		return view;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is ignored, so the list keeps its current contents.
		if(response != null){
			new Gson();
			String result = "";
			switch (requestId) {
			case 4000:
				result = response.toString();
				try {
					JSONObject object = new JSONObject(result);
					ArrayList<ArrayList<BoutiqueBean>> list2 = new ArrayList<ArrayList<BoutiqueBean>>();
					// G.Glist is cleared only after the status check, so any status other than
					// "1001" leaves it untouched. An exception partway through leaves it holding
					// only the groups parsed so far, and no new adapter is set.
					if(object.getString("status").equals("1001")){
					    G.Glist.clear();
						// "list" is an array of arrays, one inner array per group. For example,
						// [[a,b],[c]] gives list2 two groups and gives G.Glist a, b and c in
						// order.
						JSONArray array = object.getJSONArray("list");
						
						for(int i=0;i<array.length();i++){
							
							JSONArray jsonArray = array.getJSONArray(i);
							ArrayList<BoutiqueBean> list = new ArrayList<BoutiqueBean>();
							for(int j=0;j<jsonArray.length();j++){
								JSONObject obj = jsonArray.getJSONObject(j);
								BoutiqueBean bou = new BoutiqueBean();
								// Every field is read with getString, so a missing key throws and
								// abandons the whole update through the catch below.
								bou.setId(obj.getString("id"));
								bou.setRadiotitle(obj.getString("radiotitle"));
								bou.setImg(obj.getString("img"));
								bou.setVoice(obj.getString("voice"));
								bou.setVoice_num(obj.getString("voice_num"));
								bou.setLive_id(obj.getString("live_id"));
								bou.setJiemu_id(obj.getString("jiemu_id"));
								bou.setType(obj.getString("type"));
								bou.setQualityId(obj.getString("quality_id"));
								bou.setEndtime(obj.getString("endtime"));
								bou.setStarttime(obj.getString("starttime"));
								bou.setSort(obj.getString("sort"));
								bou.setType_name(obj.getString("type_name"));
								bou.setType_img(obj.getString("type_img"));
								bou.setTitle(obj.getString("title"));
								bou.setZan_num(obj.getString("zan_num"));
								bou.setPlay_num(obj.getString("play_num"));
								bou.setShare_num(obj.getString("share_num"));
								bou.setDownload_num(obj.getString("download_num"));
								bou.setMovie(obj.getString("movie"));
								bou.setMovie_length(obj.getString("movie_length"));
								list.add(bou);
							}
							G.Glist.addAll(list);
							list2.add(list);
						}
						// A new adapter replaces the old one on each successful response.
						lv_boutique.setAdapter(new BoutiqueAdapter(getActivity(), list2));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onPageStart("精品栏目fragment");
    } 

    @Override  
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd("精品栏目fragment");
    }

	@Override
	public void onRefresh() {

		// sendRequest runs off the main thread, and the outcome goes back through handler so
		// stopRefresh and the toast run on the handler's thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Object response=connector.sendRequest(4000,0,UrlStrings.getUrl(4000),null);
				if(response == null){
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				}else{
					Message msg = Message.obtain();
					msg.what = REFRESH;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			
			}
		}).start();
		
	}

	@Override
	public void onLoadMore() {

	}
		
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==REFRESH) {
				Object response = msg.obj;
				try {
					lv_boutique.stopRefresh();
					// msg.obj is not parsed here; a new 4000 task is started instead, and its
					// reply rebuilds the list in onNetWorkResponse.
					new NetWorkTask(BoutiqueFragment.this, getActivity()).execute(4000,null,0);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what==STOP_REFRESH) {
				
				lv_boutique.stopRefresh();
				// The toast appears only when NetUtil reports no network; a null response while
				// the network is up just stops the indicator.
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(),"网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
}
