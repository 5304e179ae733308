/*
 * Shows one day's programmes as a list in which each row can be played or paused, downloaded, or
 * saved as a favourite. newInstance passes the list through the arguments and a shared title
 * TextView through a static field. onCreate reads them and builds the DAOs and the download-list
 * intent, and onResume binds MediaPlayerService and rebuilds the adapter. Playback state lives in
 * the MMediaPlayer singleton, whose name holds the key of the playing row, and playback requests
 * go to the host activity through OnHeadlineSelectedListener. Downloads run through FinalHttp with
 * progress kept in DownloadDao, and favourites go to StoreYpDao and to the server through
 * NetWorkTask codes 4027 and 4029.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.RQItem;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.db.StoreYpDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.utils.NetStateDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 按日期显示
 * 
 */
public class DongtingRiqiFragment extends Fragment implements
		INetWorkCallBack {
	/**
	 * Programme rows taken from the arguments in onCreate; the adapter and onUpdatePlay index into
	 * this same list.
	 */
	private ArrayList<RQItem> list;
	/**
	 * Static, so getAdapter and any other caller see the list view and adapter of whichever
	 * instance last ran onResume.
	 */
	public static ListView lv_riqi;
	public static RiQiAdapter adapter;
	private TextView tv_author;
	private View inflate;
	private DownloadDao dao_download;
	private NotificationManager manager;
	private FinalHttp fh;
	private StoreYpDao dao_storeYp;
	private SharedPreferences sp_user;
	private Intent intent;
	private FragmentActivity activity;
	private MyApplication app;
	private Notification nf1;
	private Notification nf;
	/**
	 * Static and set by newInstance, so every instance writes the programme title into the
	 * TextView passed by the latest newInstance call.
	 */
	private static TextView jiemu_text;
	private MMediaPlayer player;
	SharedPreferences sp;
	private String uid;
	private String userId;
	/**
	 * Holds the bindService result; onDestroy unbinds only when it is true.
	 */
	private boolean isBind = false;
	/**
	 * Stays null until onServiceConnected runs, and the play button does nothing while it is null.
	 */
	private MediaPlayerService.NatureBinder natureBinder = null;
    /**
     * Set in onAttach from the host activity and called to start or stop playback.
     */
    OnHeadlineSelectedListener mCallback;
    public interface OnHeadlineSelectedListener {
    	    public void onArticleSelected(String id,Boolean play);
	 }
	public static RiQiAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 1.设置参数 2.使用构造方法新建Fragment实例
	 */
	public static DongtingRiqiFragment newInstance(ArrayList<RQItem> list,
			TextView text) {
		// Only the list goes through the Bundle; the TextView cannot be serialized, so it is kept
		// in the static field instead.
		DongtingRiqiFragment f = new DongtingRiqiFragment();
		Bundle b = new Bundle();
		b.putSerializable("list", list);
		f.setArguments(b);
		jiemu_text = text;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same "hbdt" preferences supply login state ("islogin"), user id ("id") and the
		// playback flags written by the adapter.
		sp = getActivity().getSharedPreferences("hbdt", getActivity().MODE_PRIVATE);
		list = (ArrayList<RQItem>) getArguments().get("list");
		player = MMediaPlayer.getInstace();
		activity = getActivity();
		dao_download = new DownloadDao(activity);
		dao_storeYp = new StoreYpDao(activity);
		app = (MyApplication) activity.getApplication();
		fh = new FinalHttp();
		intent = new Intent();
		// This explicit intent opens DownloadListActivity; the adapter wraps it in the
		// PendingIntent attached to the download notifications.
		intent.setClassName("com.evnovik.hbdt", "com.evnovik.hbdt.activity.dongting.DownloadListActivity");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.dongting_riqi_fragment, container,
				false);
		lv_riqi = (ListView) inflate.findViewById(R.id.lv_riqi);

		return inflate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The service is bound on every resume, so the connection callback runs again and resets
		// the player name when nothing from radio 111 is playing.
		connectToNatureService();
		// A new adapter is built on each resume, so the download and favourite ticks are re-read
		// from the databases whenever the page returns.
		adapter = new RiQiAdapter(list, activity, intent);
		lv_riqi.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		sp_user = getActivity().getSharedPreferences("hbdt",
				getActivity().MODE_PRIVATE);
		userId = sp_user.getString("id", "");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 断开链接
		if (isBind) {
			getActivity().unbindService(serviceConnection);
			isBind = false;
		}
	}

	/**
	 * Draws each programme row and wires its three buttons; a row's key is its created time with
	 * ":" replaced by "-", followed by its title, e.g. "08:30" and "News" give "08-30News".
	 */
	public class RiQiAdapter extends BaseAdapter {
		private ArrayList<RQItem> list;
		private PendingIntent pi;
		private String jiemu1;
		private int flag = 0;

		public RiQiAdapter(final ArrayList<RQItem> list,
				FragmentActivity activity, Intent intent) {
			this.list = list;
			// Request code 100 with FLAG_ONE_SHOT lets tapping a notification open the download
			// list one time.
			this.pi = PendingIntent.getActivity(activity, 100, intent,
					PendingIntent.FLAG_ONE_SHOT);
			// The constructor also fills the fragment's nf, nf1 and manager fields, so the
			// download listeners in getView depend on an adapter having been built first.
			nf = new Notification(R.drawable.icon, "正在下载",
					System.currentTimeMillis());
			nf1 = new Notification(R.drawable.icon, "下载完成",
					System.currentTimeMillis());
			nf1.flags = Notification.FLAG_AUTO_CANCEL;
			nf.setLatestEventInfo(activity, "收听助手", "正在下载", pi);
			nf.flags = Notification.FLAG_AUTO_CANCEL;
			manager = (NotificationManager) activity
					.getSystemService(activity.NOTIFICATION_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the RQItem; callers must index list themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setJiemu(String jiemu,int flag){
			jiemu1=jiemu;
		}
		@Override
		public View getView( final int position, View convertView,
				ViewGroup parent) {
			final int itemPosition = position;
			ViewHolder holder;
			// Views are inflated once and then recycled through the holder; every state below is
			// reset for each bind because a recycled view still shows the previous row's state.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_lv_dongting, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				holder.cb_shoucang = (CheckBox) convertView
						.findViewById(R.id.cb_shoucang);
				holder.cb_download = (CheckBox) convertView
						.findViewById(R.id.cb_download);
				holder.ib_huifang = (ImageButton) convertView
						.findViewById(R.id.ib_huifang);
				holder.ll_bg = (LinearLayout) convertView
						.findViewById(R.id.ll_bg);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RQItem item = list.get(position);
			System.out.println("castId:"+item.getCastId());
			final FileDownload fd = new FileDownload();
			fd.setTime(item.getCreatedTime().replace(":", "-"));
			// This key is the id used by both DAOs, the cache file name and the MMediaPlayer name,
			// and onUpdatePlay builds the same string.
			fd.setId(item.getCreatedTime().replace(":", "-")
					+ item.getProgramTitle());
			fd.setTime(item.getCreatedTime());
			fd.setName(item.getProgramTitle());
			fd.setSource("http://media.station.example/" + item.getFilename());
			fd.setSize(item.getSize());
			fd.setDuration(item.getDuration() + "");
			fd.setType(1);
			fd.setUid(sp.getString("id", "0"));
			// The download box is ticked when a record with this key already exists in the
			// download table.
			if (dao_download.queryIfExist(fd.getId())) {
				holder.cb_download.setChecked(true);
			} else {
				holder.cb_download.setChecked(false);
			}
			if (dao_storeYp.queryIfExist(fd.getId(), sp.getString("id", "0"))) {
				holder.cb_shoucang.setChecked(true);
			} else {
				holder.cb_shoucang.setChecked(false);
			}

			holder.tv_name.setText(item.getProgramTitle());
			// Characters 11 to 15 of the start time, so "YYYY-MM-DDTHH:MM:SS" shows as "HH:MM"; a
			// string shorter than 16 characters throws.
			holder.tv_start.setText(item.getStartTime().substring(11, 16));
			String ss = player.getName();
			// The row whose key equals the player's name is drawn selected with the pause icon;
			// every other row gets the replay icon.
			if (ss != null && ss.equals(fd.getId())) {
				holder.ll_bg.setSelected(true);
				holder.ib_huifang.setImageResource(R.drawable.icon_zanting);
				// Each bound row overwrites "phone", so the stored value reflects the last row
				// drawn.
				sp.edit().putInt("phone", 0).commit();
			} else {
				holder.ll_bg.setSelected(false);
				holder.ib_huifang.setImageResource(R.drawable.icon_huifang);
				sp.edit().putInt("phone", 1).commit();
			}
			final ViewHolder holderCopy=holder;
			holder.ib_huifang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An unselected row means "play": the title, player name, global play list and
					// position are set before the host is asked to play the source URL.
					if (!holderCopy.ll_bg.isSelected()) {
						if (null != natureBinder) {
							jiemu_text.setText(item.getProgramTitle());
							NetStateDialogUtil.checkNetDialog(getActivity(), 2);
							player.setName(fd.getId());
							player.setTv_jiemu(jiemu_text);
							MMediaPlayer.jiemu=item.getProgramTitle();
							sp.edit().putString("wmt", fd.getName()).commit();

							ListUtils.getInstantce(getActivity()).setMusicList(
									list); // 存储全局播放列表
							ListUtils.getInstantce(getActivity()).setPosition(
									itemPosition);
							sp.edit().putString("where", "dongting").commit();							
							mCallback.onArticleSelected(fd.getSource(),true);
							RiQiAdapter.this.notifyDataSetChanged();
						}
					} else {
						// A selected row means "stop": playControl(0, 0) is sent, and the host
						// gets "bbb" when this list was the one playing, otherwise "aaa".
						if(natureBinder.isPlaying()&&sp.getString("where", "").equals("dongting")){
							natureBinder.playControl(0, 0);
							mCallback.onArticleSelected("bbb",false);
						}else{
							natureBinder.playControl(0, 0);
							mCallback.onArticleSelected("aaa",false);
						}
						RiQiAdapter.this.notifyDataSetChanged();
					}
				}
			});
			holder.cb_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (sp.getBoolean("islogin", false)) {
						// The checkbox has already toggled when onClick runs, so checked here
						// means the user just ticked it and a download starts.
						if (holderCopy.cb_download.isChecked()) {
							dao_download.insert(fd);
							// Both download notifications use id 1, so the "complete" notice
							// replaces the "downloading" one.
							manager.notify(1, nf);
							dao_download.updateIsloading(fd.getId(), 1);
							HttpHandler<File> handler = fh.download(
									fd.getSource(), new AjaxParams(),
									AppUtils.getMyCacheDir("") + fd.getId()
											+ ".mp3", true,
									new AjaxCallBack<File>() {

										@Override
										public void onLoading(long count,
												long current) {
											// Progress goes straight to the database so the
											// download list can show it.
											dao_download.updateSize(fd.getId(),
													current, count);

										}

										@Override
										public void onSuccess(File t) {
											dao_download.updateIsloading(
													fd.getId(), 0);
											nf1.setLatestEventInfo(activity,
													"收听助手", "下载完成",
													pi);
											manager.notify(1, nf1);

										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											dao_download.updateIsloading(
													fd.getId(), 0);
											// The handler is dropped from the application map on
											// failure; on success it stays in the map.
											app.getMap_httph().remove(fd.getId());
											manager.cancel(1);
										}
									});
							// Stores the handler under the row key in the application map.
							app.getMap_httph().put(fd.getId(), handler);
						} else {
							// Unticking a started download is undone and only a toast is shown.
							holderCopy.cb_download.setChecked(true);
							Toast.makeText(getActivity(), "已在下载列表中!",
									Toast.LENGTH_SHORT).show();
						}
					}else{
						ActivityTools.goNextActivity(getActivity(), LoginActivity.class);
					}

				}
			});
			holder.cb_shoucang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (sp.getBoolean("islogin", false)) {
						// Ticking saves the favourite locally and posts title, audio URL,
						// programme id and start time, with "T" turned into a space, under code
						// 4027.
						if (holderCopy.cb_shoucang.isChecked()) {
							dao_storeYp.insert(fd);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", userId);
							map.put("title", item.getProgramTitle());
							map.put("voice", "http://media.station.example/"
									+ item.getFilename());
							map.put("jiemu_id", item.getId()+"");
							map.put("starttime", item.getStartTime().replace(
									"T", " "));
							new NetWorkTask(DongtingRiqiFragment.this, getActivity())
									.execute(4027,
											map, 1);
						} else {
							// Unticking deletes the local favourite and sends the programme id to
							// the server under code 4029; the toast appears before any reply
							// arrives.
							dao_storeYp.delete(fd.getId(),
									sp.getString("id", "0"));
							holderCopy.cb_shoucang.setChecked(false);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", item.getId()+"");
							new NetWorkTask(DongtingRiqiFragment.this, getActivity())
									.execute(4029,
											map, 1);
							Toast.makeText(getActivity(), "取消收藏成功!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						ActivityTools.goNextActivity(getActivity(),
								LoginActivity.class);
					}

				}
			});
			System.out.println(jiemu1+"jiemu1");
			return convertView;
		}
	}

	class ViewHolder {
		public TextView tv_name, tv_start;
		public CheckBox cb_shoucang;
		public CheckBox cb_download;
		public ImageButton ib_huifang;
		public LinearLayout ll_bg;

	}


	@Override
	public void onNetWorkResponse(int code, Object result) {
		// Replies to the two favourite requests are only logged; null results and other codes are
		// ignored.
		if (result != null) {
			switch (code) {
			case 4027:
				Log.d("---iiii1111--->", result.toString());
				break;
			case 4029:
				Log.d("---iiii2222--->", result.toString());
				break;
			}
		}
	}


	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnHeadlineSelectedListener; if it does not,
            // attaching fails with a ClassCastException that names the activity.
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
	/** 连接 播放service **/
	private void connectToNatureService() {
		Intent service = new Intent(getActivity(), MediaPlayerService.class);
		isBind = getActivity().bindService(service,serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/** 链接服务 service connection **/
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// When radio 111 is still playing, the host is sent "aaa"; otherwise the player name
			// is set to "0", which matches no row key built from a time and a title, so no row
			// shows as playing.
			natureBinder = (MediaPlayerService.NatureBinder) service; // 获取service 对象
			if (player.getRadioId() == 111
					&& natureBinder.isPlaying()) {
				mCallback.onArticleSelected("aaa",false);
			} else {
				player.setName("0");
			}
		}
	};

	/**
	 * 更新节目的播放状态
	 * 
	 * @param position
	 */
	public void onUpdatePlay(int position) {
		// Rebuilds the row key of the given position exactly as getView does, so after the refresh
		// only that row is drawn as playing.
		player.setName(list.get(position)
				.getCreatedTime().replace(":", "-")
				+ list.get(position).getProgramTitle());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
