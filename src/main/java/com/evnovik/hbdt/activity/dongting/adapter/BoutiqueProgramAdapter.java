/*
 * Binds boutique program rows (title with issue date, duration, play/praise/share counts, favorite
 * and download icons) and handles two tap actions per row. Each bind picks the favorite icon from
 * the shared G.storeIdList and the download icon from the current user's rows in DownloadDao.
 * Tapping favorite sends request 4011 when the program is already stored and 4010 otherwise.
 * Tapping download sends request 4009, starts a FinalHttp file download into the cache directory,
 * keeps its handler in the application map, inserts a DAO row, posts a notification and broadcasts
 * a DownloadInfo. Both taps open LoginActivity when the "islogin" preference is false.
 */
package com.evnovik.hbdt.activity.dongting.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class BoutiqueProgramAdapter extends BaseAdapter {
	private SharedPreferences sp_user;
	private ArrayList<BoutiqueBean> lists;
	private Context context;
	private ImageLoader imgeLoader;
	private SharedPreferences sp;
	private FinalHttp fh;
	private List<FileDownload> list;
	private DownloadDao dao_download;
	private ArrayList<String> listpos = new ArrayList<String>();
	private Notification nf;
	private PendingIntent pi;
	private NotificationManager manager;
	private String targetPath;
	private Activity ac;
	private MyApplication app;
	private String userId;
	private Notification nf1;
	private String uuid;
	

	// 构造方法
	public BoutiqueProgramAdapter(Activity ac,Context context, ArrayList<BoutiqueBean> lists2) {
		// The context must implement INetWorkCallBack, because both click handlers cast it to that
		// type to receive NetWorkTask results.
		this.lists = lists2;
		this.context = context;
		this.ac = ac;
		sp_user = context.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		sp = context.getSharedPreferences("hbdt",
				Context.MODE_PRIVATE);
		fh = new FinalHttp();
		dao_download = new DownloadDao(context);
		Intent intent = new Intent();
		intent.setClassName("com.evnovik.hbdt",
				"com.evnovik.hbdt.activity.dongting.DownloadListActivity");
		// One PendingIntent opens DownloadListActivity and is shared by both the "downloading" and
		// the "finished" notifications.
		pi = PendingIntent.getActivity(context, 100, intent,
				PendingIntent.FLAG_ONE_SHOT);
		app = (MyApplication) ac.getApplication();
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// userId is read once here, refreshed on each favorite tap, and read again by downloadSet
		// when it builds the broadcast.
		userId = sp_user.getString("id", "");
		// list has no initializer, so at this point it is always null and an empty list is
		// created.
		if (list == null) {
			list = new ArrayList<FileDownload>();
		}
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	/**
	 * Every position gives a null item and id 0, so callers must index lists directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_boutique_program, null);
			holder = new ViewHolder();
			holder.iv_down = (ImageView) convertView
					.findViewById(R.id.iv_down);
			holder.iv_store = (ImageView) convertView
					.findViewById(R.id.iv_store);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_playnums = (TextView) convertView
					.findViewById(R.id.tv_playnums);

            
			holder.tv_times = (TextView) convertView
					.findViewById(R.id.tv_times);
			holder.tv_praisenums = (TextView) convertView
					.findViewById(R.id.tv_praisenums);
			holder.tv_sharenums = (TextView) convertView
					.findViewById(R.id.tv_sharenums);
			holder.rl_download = (RelativeLayout) convertView
					.findViewById(R.id.rl_download);
			holder.rl_store = (RelativeLayout) convertView
					.findViewById(R.id.rl_store);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The favorite state is matched on jiemu_id, while the download state below is matched on
		// the item's id.
		if (G.storeIdList.contains(lists.get(position)
				.getJiemu_id())) {
			holder.iv_store.setImageResource(R.drawable.stored);
		} else {
			holder.iv_store.setImageResource(R.drawable.store);
		}

		// Every bind re-queries all download rows for the stored user id (default "0") and
		// rebuilds listpos from their ids.
		list.clear();
		listpos.clear();
		list.addAll(dao_download.queryAll(sp.getString("id", "0")));
		for (int i = 0; i < list.size(); i++) {
			listpos.add(list.get(i).getId());
		}
		if (listpos.contains((lists.get(position).getId()))) {
			holder.iv_down.setImageResource(R.drawable.download_bou_bou);
		} else {
			holder.iv_down.setImageResource(R.drawable.download_bou);
		}

		// Takes the first 10 characters of starttime and drops hyphens, so "YYYY-MM-DD..." becomes
		// "YYYYMMDD". A starttime shorter than 10 characters throws here.
		String date = lists.get(position).getStarttime().substring(0, 10)
				.replace("-", "");
		// voice_num is parsed as seconds, and a non-numeric value throws NumberFormatException.
		// For example, 125 becomes 125000 ms, which timeShow renders as "2’05”".
		long time = Long.valueOf(lists.get(position).getVoice_num());
		holder.tv_times.setText(timeShow(time * 1000));
		holder.tv_title.setText(lists.get(position).getTitle() + " " + date
				+ "期");
		holder.tv_playnums.setText((lists.get(position).getPlay_num()));
		holder.tv_praisenums.setText((lists.get(position).getZan_num()));
		holder.tv_sharenums.setText((lists.get(position).getShare_num()));
		// The listeners below are set again on every bind, so a recycled row always acts on its
		// current position.
		final ViewHolder holder1 = holder;
		holder.rl_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped row's icon is stored in the global G.image so it stays reachable
				// after the request returns.
				G.image = holder1.iv_store;
				userId = sp_user.getString("id", "");
				if (sp_user.getBoolean("islogin", false)) {
					if (G.storeIdList.contains(lists
							.get(position).getJiemu_id())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", userId);
						map.put("jiemu_id",
								lists.get(position).getJiemu_id());
						map.put("type",
								lists.get(position).getType());

						new NetWorkTask(
								(INetWorkCallBack) context, 4011)
								.execute(4011, map, 1);
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", userId);
						map.put("jiemu_id",
								lists.get(position).getJiemu_id());
						map.put("type",
								lists.get(position).getType());

						new NetWorkTask((INetWorkCallBack)context, 4010)
								.execute(4010, map, 1);
					}

				} else {
					ActivityTools.goNextActivity(context,
							LoginActivity.class);
				}
			}
		});

		holder.rl_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag is true when a DAO row with this item's id already exists for the user.
				boolean flag = false;
				if (sp_user.getBoolean("islogin", false)) {
					list = dao_download
							.queryAll(sp.getString("id", "0"));
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getId()
									.equals(lists.get(position).getId())) {
								flag = true;
							}
						}
					}
					// A download starts only if there is no cache file at the target path and no
					// DAO row; otherwise a toast reports it as already present.
					if (!isUserDownloadBefore(lists.get(position)
							.getId()) && !flag) {
						holder1.iv_down
								.setImageResource(R.drawable.download_bou_bou);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("jiemu_id", lists.get(position)
								.getJiemu_id());
						map.put("type", lists.get(position).getType());
						
						Log.i("EEE--jiemuid", lists.get(position)
								.getJiemu_id());
						Log.i("EEE--type", lists.get(position).getType());

						new NetWorkTask((INetWorkCallBack)context, 4009)
								.execute(4009, map, 1);
						Toast.makeText(context, "已加入下载列表",
								Toast.LENGTH_SHORT).show();

						// Both notifications are rebuilt on every tap and posted under id 1, so
						// the finished notice replaces the downloading one.
						nf = new Notification(R.drawable.icon, "正在下载",
								System.currentTimeMillis());
						nf.flags = Notification.FLAG_AUTO_CANCEL;
						nf.setLatestEventInfo(context,
								lists.get(position).getTitle(), "正在下载",
								pi);

						nf1 = new Notification(R.drawable.icon, "已完成",
								System.currentTimeMillis());
						nf1.flags = Notification.FLAG_AUTO_CANCEL;
						nf1.setLatestEventInfo(context,
								lists.get(position).getTitle(), "已完成",
								pi);

						final FileDownload fd = new FileDownload();
						fd.setId(lists.get(position).getId());
						fd.setName(holder1.tv_title.getText().toString());
						fd.setSource(lists.get(position)
								.getVoice());
						fd.setType(2);
						fd.setUid(sp.getString("id", ""));

						// Same cache path that isUserDownloadBefore checks: cache directory plus
						// item id plus ".mp3".
						targetPath = AppUtils.getMyCacheDir("") + fd.getId()
								+ ".mp3";

						// The true argument is passed as FinalHttp's resume flag for a partially
						// written target file.
						HttpHandler<File> handler = fh.download(
								fd.getSource(), new AjaxParams(), targetPath,
								true, new AjaxCallBack<File>() {
									@Override
									public void onLoading(long count,
											long current) {
										// count is the total size and current is the number of
										// bytes received so far; both are written to the DAO row
										// on each progress callback.
										fd.setSize(count);
										dao_download.updateSize(fd.getId(),
												current, count);
									}

									@Override
									public void onSuccess(File t) {
										// On success the loading flag drops to 0 but the handler
										// stays in the application map.
										dao_download.updateIsloading(fd.getId(),
												0);
										manager.notify(1, nf1);
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										// On failure the loading flag returns to 0, the handler is
										// dropped and the "downloading" notice is removed.
										dao_download.updateIsloading(fd.getId(),
												0);
										app.getMap_httph().remove(fd.getId());
										manager.cancel(1);
									}
								});

						// The handler is keyed by item id in the application-wide map, so code
						// outside this adapter can reach the running download.
						app.getMap_httph().put(fd.getId(), handler);

						downloadSet(lists.get(position));

						dao_download.insert(fd);
						// The row is inserted first and then marked as loading (1); the callbacks
						// later reset the flag to 0.
						dao_download.updateIsloading(fd.getId(), 1);
						manager.notify(1, nf);
					} else {
						Toast.makeText(context, "此音频已下载完成，或已加入下载列表!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					ActivityTools.goNextActivity(context,
							LoginActivity.class);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_playnums, tv_praisenums, tv_sharenums, tv_times;
		RelativeLayout rl_download, rl_store;
		ImageView iv_down, iv_store;
	}

	/**
	 * The first value holds whole minutes and the second the remaining seconds, padded to two
	 * digits; for example, 65000 ms gives "1’05”".
	 */
	public String timeShow(long time) {
		long secondnd = time / 1000 / 60;
		long million = time / 1000 % 60;
		String f = String.valueOf(secondnd);
		String s = million >= 10 ? String.valueOf(million) : "0"
				+ String.valueOf(million);
		return f + "’" + s + "”";
	}

	/**
	 * Builds "/sdcard/hbdt/" + userId + the last path segment of the voice URL, including its
	 * slash, so ".../x/b.mp3" gives "/sdcard/hbdt/<userId>/b.mp3". A null voice leaves the path
	 * empty.
	 */
	public void downloadSet(final BoutiqueBean bou) {
		final String target_str;
		String target = "";
		String song = bou.getVoice();
		if (song != null) {
			target = "/sdcard/hbdt/" + userId
					+ song.substring(song.lastIndexOf("/"), song.length());
		}
		target_str = target;
		// The background thread only fills a DownloadInfo and sends the broadcast; it does not
		// touch the views.
		new Thread() {
			@Override
			public void run() {
				DownloadInfo bean = new DownloadInfo();
				bean.setDownload_path(bou.getVoice());	
				bean.setTitle(bou.getTitle());
				String img = bou.getImg();
				bean.setImg(img);
				// The program type goes into oprah_id and the item id goes into column_id.
				bean.setOprah_id(bou.getType());
				bean.setColumn_id(bou.getId());
				bean.setUser_id(userId);
				bean.setFile_path(target_str);
				bean.setDownload_status("49");
				mySendBroadcast(bean);
			}
		}.start();
	}

	private void mySendBroadcast(DownloadInfo bean) {
		// The broadcast carries the DownloadInfo under the extra "DownLoadItem" with action
		// com.evnovik.hbdt.CTL_ACTION.
		Intent intentBroadCast = new Intent("com.evnovik.hbdt.CTL_ACTION");
		// putExtra accepts an object only as Serializable or Parcelable, so DownloadInfo has to be
		// one of the two.
		intentBroadCast.putExtra("DownLoadItem", bean);
		context.sendBroadcast(intentBroadCast);
	}

	public boolean isUserDownloadBefore(String id) {
		// Also overwrites the shared targetPath field. Only the file's existence is checked, so a
		// partially downloaded file also counts as present.
		targetPath = AppUtils.getMyCacheDir("") + id + ".mp3";
		File file = new File(targetPath);
		return file.exists();
	}
}
