package com.evnovik.hbdt.activity.mine.myhelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.activity.mine.MyHelpActivity;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.waterdroplibrary.DropCover;
import com.evnovik.hbdt.waterdroplibrary.WaterDrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Pull-to-refresh list of the user's help replies. Data comes from request 1907 and is applied on
 * the main thread through myHandler, keyed by current_state (REFRESH or LOADMORE).
 */
public class MyhuidaFragment extends MyBaseFragment implements INetWorkCallBack,XListView.IXListViewListener {
	private View view;
	/**
	 * This is set true and never set false here, so the "too fast" toast in the REFRESH branch
	 * does not show.
	 */
	private boolean loadedData = true;
	private XListView listView;
	private Map<String, String> map;
	private MyAdapter adapter;
	private SharedPreferences sp;
	private List<BangmangList> list;
	private boolean isHttp;
	private Message message;
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;

	private String userid;
	private int currentPage = 1;
	private int current_state = REFRESH;
	private SharedPreferences preferences;
	/**
	 * Stays true while a load-more request is running, so repeated onLoadMore calls are ignored.
	 * It is cleared only by the LOADMORE or STOP_LOADMORE messages.
	 */
	boolean condition = false;// 控制分页

	/**
	 * Every list and adapter change goes through this handler, because network callbacks and the
	 * refresh threads do not run on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH) {
				@SuppressWarnings("unchecked")
				List<BangmangList> fulllist = (List<BangmangList>) msg.obj;
				// A refresh always replaces the whole list with page 1 and resets the page
				// counter.
				currentPage = 1;
				list.clear();
				list.addAll(fulllist);
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				if (NetUtil.checkNet(MyhuidaFragment.this.getActivity())&&loadedData!=true) {
				    Toast toast = Toast.makeText(MyhuidaFragment.this.getActivity(), "您操作太快，请休息一会儿吧", Toast.LENGTH_SHORT);  
			        toast.show();  
				}
			} else if (msg.what == STOP_REFRESH) {
				listView.stopRefresh();
				if (!NetUtil.checkNet(getActivity())) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == LOADMORE) {
				System.out.println("上啦加載全鏡頭5=======");
				List<BangmangList> morelist = (List<BangmangList>) msg.obj;
				System.out.println(morelist.size() + "fff");
				// 去掉已在列表中的条目
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < morelist.size(); j++) {
						if (list.get(i).getId().equals(morelist.get(j).getId())) {
							morelist.remove(j);
						}
					}
				}
				list.addAll(morelist);
				listView.stopLoadMore();
				adapter.notifyDataSetChanged();
				condition = false;
				// The page reached is saved so that an offline load-more can resume from it
				// instead of incrementing.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("currentPage", currentPage);
				editor.commit();
			} else if (msg.what == STOP_LOADMORE) {
				condition = false;// 控制分页
				listView.stopLoadMore();
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<BangmangList>();
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		preferences = getActivity().getSharedPreferences("my_huida_page", Context.MODE_PRIVATE);
		userid = sp.getString("id", "");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message, container, false);
		findID();
		return view;
	}

	private void findID() {
		listView = (XListView) view.findViewById(R.id.listviews);
		listView.requestFocus();
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				// 列表有头部，位置减一
				BangmangList bm = list.get(position - 1);
				if(bm==null) return;
				Set<String> tags=new HashSet<String>();
				for (int i = 0; i < bm.getIcon_id().size(); i++) {
					tags.add(((Tags) bm.getIcon_id().get(i)).getName());
				}
				// Item details go to BMtextActivity through the "hbdt" preferences rather than the
				// bundle, which is left empty.
				sp.edit().putString("content_id", bm.getId())
				.putString("content", bm.getContent())
				.putString("path", bm.getVoice())
				.putString("content_user_id", bm.getUser_id())
				.putString("create_time", bm.getCreate_time())
				.putString("head", bm.getAvatar())
				.putString("uName", bm.getNickname())
				.putStringSet("bm_xq_tags", tags)
				.putString("mobile_bm", bm.getMobile())
				.putString("mobile_hidden", bm.getMobile_hidden())
				.putString("position", bm.getPosition())
				.putString("position_hidden", bm.getPosition_hidden())
				.putString("position_x", bm.getPosition_x())
				.putString("position_y", bm.getPosition_y())
				.putString("bm_xq_scan_num", bm.getLook_num())
				.putString("bm_xq_share_num", bm.getShare_num())
				.putString("bm_xq_pinglue_sum", bm.getComment_num())
				.commit();
				ActivityTools.goNextActivity(getActivity(),BMtextActivity.class, bundle);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page 1 is reloaded every time the fragment resumes. Because current_state keeps its last
		// value, a resume after a load-more is handled as LOADMORE and is appended, not used to
		// replace the list.
		getHttp();
	}

	public void getHttp() {
		// isHttp is set here and never cleared, so setOKHttp's guard always skips its request
		// after the first load.
		isHttp = true;
		map = null;
		map = new HashMap<String, String>();
		map.put("uid", userid);
		map.put("page", 1+"");
		new NetWorkTask(this, getActivity()).execute(
				1907, map, 1);
	}

	private void setOKHttp(String content_id) {
		if (!isHttp) {
			map = null;
			map = new HashMap<String, String>();
			map.put("user_id", userid);
			map.put("content_id", content_id);
			new NetWorkTask(this, getActivity()).execute(
					2003, map, 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			try {
				switch (requestId) {
				case 1907:
					JSONObject jsObject = new JSONObject(response.toString());
					// A missing or non-integer "status" throws here. The catch below swallows it,
					// and then no stop message is sent.
					int status = (Integer) jsObject.opt("status");
					switch (status) {
					case 1001:
						System.out.println(response.toString());
						String str = jsObject.getString("list");
						Gson gson = new Gson();
						List<BangmangList> tmp = gson.fromJson(str,
								new TypeToken<List<BangmangList>>() {
								}.getType());
							// The state is read when the response arrives, not when the request
							// was sent, so overlapping refresh and load-more requests can be
							// routed to the wrong branch.
							if (current_state==REFRESH) {
								Message msg=Message.obtain();
								msg.what=REFRESH;
								msg.obj=tmp;
								myHandler.sendMessage(msg);
							}else if (current_state==LOADMORE) {
								Message msg=Message.obtain();
								msg.what=LOADMORE;
								msg.obj=tmp;
								myHandler.sendMessage(msg);
							}
						break;
					// Status 1002 only stops the spinner. The list keeps its contents.
					case 1002:
						if (current_state==REFRESH) {
							Message msg_stop_refresh=Message.obtain();
							msg_stop_refresh.what=STOP_REFRESH;
							myHandler.sendMessage(msg_stop_refresh);
						}else if (current_state==LOADMORE) {
							Message msg_stop_loadmore=Message.obtain();
							msg_stop_loadmore.what=STOP_LOADMORE;
							myHandler.sendMessage(msg_stop_loadmore);
						}
						break;
					default:
						break;
					}
					break;
				case 4058:
					if (response!=null) {
						JSONObject obj = new JSONObject(response.toString());
						int strss = (Integer) obj.opt("status");
						if (strss == 1001) {
							// After marking replies read, the host activity reloads. This cast
							// assumes the fragment is attached to MyHelpActivity.
							MyHelpActivity parentActivity = (MyHelpActivity) getActivity();
							parentActivity.getHttp();
							adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {
		loadedData = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				current_state = REFRESH;
				currentPage = 1;
				getHttp();
			}
		}).start();
		
	}

	@Override
	public void onLoadMore() {
		if (!condition) {
			condition = true;
			if (!NetUtil.checkNet(getActivity())) {
				// When offline, the page number falls back to the last page saved after a
				// successful load-more, which is 1 if none has been saved yet.
				currentPage = preferences.getInt("currentPage", 1);
			} else {
				// While online, the page advances before the request is sent. A failed request
				// leaves it advanced, so that page is skipped next time.
				currentPage++;
			}
			new Thread(new Runnable() {
				public void run() {
					current_state = LOADMORE;
					map = null;
					map = new HashMap<String, String>();
					map.put("uid", userid);
					map.put("page", currentPage + "");
					new NetWorkTask(MyhuidaFragment.this, getActivity()).execute(
							1907, map, 1);
				};
			}).start();
		}
	}

	class MyAdapter extends BaseAdapter {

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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.myhelp_item_layout_hl, null);
				holder.content = (TextView) convertView
						.findViewById(R.id.text_myhelp_tv_hl);
				holder.update_time = (TextView) convertView
						.findViewById(R.id.update_time);
				holder.pinlun_num = (TextView) convertView
						.findViewById(R.id.pinlun_num);
				holder.no_read_msg = (WaterDrop) convertView
						.findViewById(R.id.no_read_msg);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final BangmangList bangMang = list.get(position);
			bangMang.getType_name();
			String content = bangMang.getContent();
			holder.content.setText(content);
			holder.update_time.setText(DateUtils.getTime(bangMang.getCreate_time()));

			holder.pinlun_num.setText(bangMang.getComment_num());
			// When nolook_comment_num is null or empty, the badge's visibility is left as it was,
			// so a recycled row can keep showing another item's badge.
			if(bangMang.nolook_comment_num != null && !"".equals(bangMang.nolook_comment_num)){
				if("0".equals(bangMang.nolook_comment_num)){
					holder.no_read_msg.setVisibility(View.GONE);
				}else{
					holder.no_read_msg.setVisibility(View.VISIBLE);
					holder.no_read_msg.setText(bangMang.nolook_comment_num);
				}
			}
			holder.no_read_msg.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {
				
				@Override
				public void onDrag() {
					// Dragging the badge away clears the count locally first, then reports the
					// item as read with type "reply" using request 4058.
					bangMang.nolook_comment_num = "0";
					Map<String,String> map=new HashMap<String, String>();
					map.put("id", bangMang.getId());
					map.put("uid", sp.getString("id", ""));
					map.put("type", "reply");
					new NetWorkTask(MyhuidaFragment.this, getActivity()).execute(4058, map, 1);
				}
			});

			return convertView;
		}

		class Holder {
			TextView content;
			TextView type;
			TextView update_time;
			TextView pinlun_num;
			WaterDrop no_read_msg;
		}
	}
}
