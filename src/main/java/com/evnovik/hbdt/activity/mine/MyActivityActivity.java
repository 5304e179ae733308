/*
 * Shows the signed-in user's activities in a list and opens a detail screen for a tapped row.
 * onCreate reads the user id from the "hbdt" preferences and requests task 2100. onNetWorkResponse
 * parses the JSON string on a worker thread into findHttps, then posts what=1 to the main-thread
 * handler, which copies the rows into findAlls and builds the adapter. A task 2003 response only
 * shows a toast, and on status 1002 it also fetches the list again. The isHttp flag lets one list
 * request run at a time and is cleared by any response.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.fuwu.ParticularsActivity;
import com.evnovik.hbdt.bean.BangMang;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的活动
 *
 */
public class MyActivityActivity extends BaseActivity implements INetWorkCallBack, AdapterView.OnItemClickListener {
	/**
	 * Rows read by the adapter and onItemClick; they change only inside the handler on the main
	 * thread, so the adapter never sees a half-filled list.
	 */
	private List<BangMang> findAlls=new ArrayList<BangMang>();
	private SharedPreferences sp;
	/**
	 * Sent as user_id; it is "0" when no id is stored.
	 */
	private String idStr;
	private Map<String, String> map;
	private ListView listView;
	private MyAdapter myAdapter;
	private boolean isHttp;
	/**
	 * A new Message is made on each response because a Message already given to sendMessage cannot
	 * be sent again.
	 */
	private Message message;
	/**
	 * Filled by the worker thread and read by the handler only after what=1 arrives, so the copy
	 * sees the finished list.
	 */
	private List<BangMang> findHttps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		sp=getSharedPreferences("hbdt", Activity.MODE_PRIVATE);

		idStr=sp.getString("id", "0");

		findID();
	}

	private void findID() {
		listView=(ListView) findViewById(R.id.download_list);
		getHttp();
	}

	private void getHttp() {

		// Skips the call while a request is outstanding; onNetWorkResponse clears the flag first,
		// so the refetch from handler case 3 is not blocked.
		if (!isHttp) {
			isHttp=true;
			map=null;
			map=new HashMap<String, String>();
			map.put("user_id", idStr);
			// Task id 2100 both names the request and selects the parsing branch in
			// onNetWorkResponse.
			new NetWorkTask(MyActivityActivity.this, 2100).execute(2100,map,1);
		}

	}

	private void setListView() {
		// With an empty result no new adapter is set; an existing adapter is told the list changed.
		if (findAlls.size()>0) {
			// Each non-empty result gets a fresh adapter and listener; MyAdapter reads findAlls
			// directly, so it shows what the handler just copied.
			myAdapter=new MyAdapter();
			listView.setAdapter(myAdapter);
			listView.setOnItemClickListener(this);
		}else if (myAdapter!=null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	//---------------------------------------标题设置--------------------------------------

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("我的活动页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的活动页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getId() {
		// Returns the "which" extra the caller passed, or 0 when it is absent.
		int which = getIntent().getIntExtra("which", 0);
		return which;
	}

	@Override
	public void onNetWorkResponse(int taskID, Object result) {
		message=new Message();
		// Cleared before the branches so that a null or unrecognized result still allows the next
		// getHttp.
		isHttp=false;
		if (result!=null) {
			switch (taskID) {
			case 2003:
				ResultStatus bangMang=(ResultStatus) result;
				// A status that is not a number makes parseInt throw; codes other than 1001 and
				// 1002 send no message.
				int status=Integer.parseInt(bangMang.getStatus());
				switch (status) {
				case 1001:
					message.what=2;
					handler.sendMessage(message);
					break;
				case 1002:
					message.what=3;
					handler.sendMessage(message);
					break;
				}


				break;
			case 2100:
				final String results=(String) result;
				// Parsing runs off the main thread; the results reach the UI only through the
				// handler message.
				new Thread(){
					public void run() {
						JsonReader reader=new JsonReader(new StringReader(results));
						findHttps=new ArrayList<BangMang>();
						findHttps.clear();
						try {
							reader.beginObject();
							while (reader.hasNext()) {
								String tagName=reader.nextName();
								// At the top level, "status" is read as an int, the "list" array
								// is parsed into rows, and any other key is skipped.
								if (tagName.equals("status")) {
									nextInt=reader.nextInt();
								}else if (tagName.equals("list")) {
									readBangMangS(reader);
								}else {
									reader.skipValue();
								}
							}
							reader.endObject();
						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							if (reader!=null) {
								try {
									reader.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						message.what=1;
						handler.sendMessage(message);
					};

					private int nextInt;

					private BangMang readBangMang(JsonReader reader) throws IOException {
						BangMang bangMang=new BangMang();
						reader.beginObject();
						while(reader.hasNext()) {
							String tagName=reader.nextName();
							if (tagName.equals("id")) {
								bangMang.setBmID(reader.nextString());
							}else if (tagName.equals("money")) {
								bangMang.setMoney(reader.nextString());
							}else if (tagName.equals("user_id")) {
								bangMang.setUserID(reader.nextString());
							}else if (tagName.equals("title")) {
								bangMang.setTitleStr(reader.nextString());
							}else if (tagName.equals("img")) {
								bangMang.setPhotoStr(reader.nextString());
							}else if (tagName.equals("content")) {
								bangMang.setContentStr(reader.nextString());
							}else if (tagName.equals("voice")) {
								bangMang.setSpeechStr(reader.nextString());
							}else if (tagName.equals("mobile")) {
								bangMang.setNumberStr(reader.nextString());
							}else if (tagName.equals("is_solve")) {
								// Any non-zero value counts as true, e.g. is_solve 2 gives
								// setSolve(true).
								bangMang.setSolve(reader.nextInt()==0?false:true);
							}else if (tagName.equals("is_top")) {
								bangMang.setTop(reader.nextInt()==0?false:true);
							}else if (tagName.equals("is_all_top")) {
								bangMang.setTopS(reader.nextInt()==0?false:true);
							}else if (tagName.equals("comment_num")) {
								bangMang.setComment_num(reader.nextInt());
							}else if (tagName.equals("share_num")) {
								bangMang.setFenxiangs(reader.nextInt());
							}else if (tagName.equals("create_time")) {
								bangMang.setTimeStr(reader.nextString());
							}else if (tagName.equals("type")) {
								bangMang.setTypeStr(reader.nextString());
							}else if (tagName.equals("nickname")) {
								bangMang.setUsernameStr(reader.nextString());
							}else if (tagName.equals("sex")) {
								bangMang.setUserSexStr(reader.nextString());
							}else if (tagName.equals("avatar")) {
								bangMang.setAvatarStr(reader.nextString());
							}else {
								// Unknown keys are skipped so that extra fields in an item do not
								// stop the parse.
								reader.skipValue();
							}
						}
						reader.endObject();
						return bangMang;
					}

					private void readBangMangS(JsonReader reader) throws IOException {
						// Each element of the "list" array becomes one BangMang, appended to
						// findHttps in array order.
						reader.beginArray();
						while(reader.hasNext()) {
							findHttps.add(readBangMang(reader));
						}
						reader.endArray();
					}

				}.start();
				break;
			}
		}else {
			// A null result leaves the current list as it is, because handler case 0 does nothing.
			message.what=0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there; what 1 means the list is ready, 2 a
	 * failed setting, 3 a successful one, and 0 nothing.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// Clearing and refilling keeps the same list object that the adapter reads.
				findAlls.clear();
				findAlls.addAll(findHttps);
				setListView();
				break;
			case 2:
				showToast("网络不好，设置失败");
				break;
			case 3:
				showToast("设置成功，数据更新");
				// A successful setting reloads the list so that the change shows.
				getHttp();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Bundle bundle=new Bundle();
		// Every row passes its id as content_id; the type picks the target screen and which
		// preference keys record the id.
		bundle.putString("content_id", findAlls.get(position).getBmID());
		String type=findAlls.get(position).getTypeStr();

		// A row with no type does nothing when tapped.
		if (type!=null) {
			Class<?> classes;
			// "listen" rows open HuodongContentActivity, "help" rows open BMtextActivity with the
			// aixin flag, and any other type opens ParticularsActivity marked as an activity.
			if (type.equals("listen")) {
				// commit writes synchronously, so the id is saved before the next screen starts.
				sp.edit().putString("activityNow_id", findAlls.get(position).getBmID()).commit();
				bundle.putString("d_money", findAlls.get(position).getMoney());
				classes=HuodongContentActivity.class;
			}else {
				if (type.equals("help")) {
					sp.edit().putString("content_id", findAlls.get(position).getBmID()).putBoolean("aixin", true).commit();
					bundle.putString("d_money", findAlls.get(position).getMoney());
					classes=BMtextActivity.class;
				}else {
					sp.edit().putString("activity_id", findAlls.get(position).getBmID())
					.putString("big_type", "big_activity")
					.putString("type", "activity")
					.commit();
					bundle.putString("d_money", findAlls.get(position).getMoney());
					classes=ParticularsActivity.class;
				}
			}
			ActivityTools.goNextActivity(this, classes, bundle);
		}
	}

	/**
	 * Reads findAlls on each call, so notifyDataSetChanged is enough after the handler refills it.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return findAlls.size();
		}

		@Override
		public Object getItem(int position) {
			return findAlls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder=null;
			// Inflates a row and its holder only when no recycled view is given; otherwise it
			// reuses the held views.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView= View.inflate(MyActivityActivity.this, R.layout.myactivity_item_layout_hl, null);
				holder.titleTV=(TextView) convertView.findViewById(R.id.title_myactivity_tv_hl);
				holder.imageIV=(ImageView) convertView.findViewById(R.id.myactivity_iv_hl);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			BangMang bangMang=findAlls.get(position);
			// Recycled rows are cleared when the image or title field is empty.
			if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
				ImageLoader.getInstance().displayImage(bangMang.getPhotoStr(), holder.imageIV, ImageLoaderUtil.getDisplayImageOptions());
			}else {
				// Cancelling stops an earlier load for this recycled view from drawing an old
				// picture over the blank.
				ImageLoader.getInstance().cancelDisplayTask(holder.imageIV);
				holder.imageIV.setImageDrawable(null);
			}
			if (!TextUtils.isEmpty(bangMang.getTitleStr())) {
				holder.titleTV.setText(bangMang.getTitleStr());
			}else {
				holder.titleTV.setText("");
			}


			return convertView;
		}

		class ViewHolder{
			ImageView imageIV;
			TextView titleTV;
		}

	}
}
