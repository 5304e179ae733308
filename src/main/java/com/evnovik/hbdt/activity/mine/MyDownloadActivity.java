/*
 * Lists the user's downloads from FileDao, shows the progress of each one, and lets the user tick
 * rows and delete them along with their files. A Timer made in onCreate and started by the
 * adapter's constructor posts to handler every second, and handler reloads list from the database
 * and redraws it. Ticked rows are kept in map by voice_id, and onClick deletes those from the
 * database, the disk and the list. Tapping a row opens PlayMp3 with a Jiemu built from that row,
 * and onDestroy stops the timer.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrafen.wxn.commontools.L;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.FileDao;
import com.evnovik.hbdt.utils.ActivityTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的下载
 */
public class MyDownloadActivity extends BaseActivity implements View.OnClickListener {

	private DownloadListAdapter downloadListAdapter;
	private ListView downloadList;
	/**
	 * Replaced by a fresh query result on each tick, so the positions read by clicks and rows
	 * refer to the latest reload.
	 */
	private List<DownloadInfo> list = new ArrayList<DownloadInfo>();
	private FileDao fileService;
	private TextView button;
	/**
	 * Holds the selected voice_ids, each used as both key and value; a non-null lookup means the
	 * row is selected.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private SharedPreferences sp_user;
	/**
	 * Empty when no user id is stored; it is passed both to FileDao and to each query.
	 */
	private String userId;
	private SharedPreferences preferences;
	protected Object userTag;
	private Timer timer;

	/**
	 * Runs on the UI thread for each timer tick, and after a drawn row drops an oversized download,
	 * and reloads the whole list from the database, which also throws away rows removed only from
	 * memory.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.v("123", "handler执行");
			list = fileService.getAllDownload(userId);
			downloadListAdapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		// Created before the adapter because the adapter's constructor schedules its task on this
		// timer.
		timer = new Timer();
		sp_user=getSharedPreferences("hbdt", Activity.MODE_PRIVATE);
		userId=sp_user.getString("id", "");
		fileService = new FileDao(this,userId);
		// Loaded here so the first draw has rows before the timer's first tick.
		list = fileService.getAllDownload(userId);
		button = (TextView) findViewById(R.id.download_del);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		downloadListAdapter = new DownloadListAdapter(this);
		downloadList = (ListView) findViewById(R.id.download_list);
		downloadList.setAdapter(downloadListAdapter);
		downloadListAdapter.notifyDataSetChanged();
		// A click reads list at its position, which is the list last passed to
		// notifyDataSetChanged.
		downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Two of the arguments are empty strings; the rest come from the tapped download.
				Jiemu jiemu =new Jiemu(list.get(position).getColumn_id(), list.get(position).getOprah_id(), 
						list.get(position).getTitle(), list.get(position).getImg(), list.get(position).getDownload_path(), "", list.get(position).getDownload_status(), "", list.get(position).getFile_count());
				bundle.putSerializable("play_info", jiemu);
				ActivityTools.goNextActivity(MyDownloadActivity.this,
						PlayMp3.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		titleManager.init(this);
		super.onResume();
		MobclickAgent.onPageStart("我的下载页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的下载页面");
		MobclickAgent.onPause(this);
	}

	// ---------------------------------------标题设置--------------------------------------

	@Override
	public int getId() {

		int which = getIntent().getIntExtra("which", 0);

		return which;
	}

	public class DownloadListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public DownloadListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			// reload the download list once per second
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Log.v("123", "timer执行");
					// A fresh Message is made on each tick, since a sent Message cannot be reused.
					// The task runs on the timer thread, and the handler moves the reload to the
					// UI thread. The first tick has no delay, but its message is handled only
					// after onCreate returns and downloadListAdapter is set.
					Message message = new Message();
					handler.sendMessage(message);
				}

			}, 0, 1000);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when there is no view to recycle.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.download_item, null);
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.download_label);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.download_pb);
				viewHolder.removeBtn = (CheckBox) convertView
						.findViewById(R.id.download_remove_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.label.setText(list.get(position).getTitle());

			// A recycled checkbox shows whether this row's item is selected; the old row's listener
			// is taken off first so that it does not change the selection.
			final String voiceId = list.get(position).getVoice_id();
			viewHolder.removeBtn.setOnCheckedChangeListener(null);
			viewHolder.removeBtn.setChecked(map.get(voiceId) != null);
			viewHolder.removeBtn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Selections are keyed by the row's voice_id, so they stay with
								// the item when the reloaded list moves its rows.
								map.put(voiceId, voiceId);
							} else {
								map.remove(voiceId);
							}
						}
					});

			// A current count above the total removes the record and its file while the row is
			// being drawn; the row goes when the handler reloads the list after this layout pass.
			if ((int) list.get(position).getFile_currentcount() > (int) list
					.get(position).getFile_count()) {
				fileService.deleteRes(list.get(position).getVoice_id());
				File file = new File(list.get(position).getFile_path());
				file.delete();
				handler.sendEmptyMessage(0);
			} else if ((int) list.get(position).getFile_currentcount() == (int) list
					.get(position).getFile_count()) {
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				// Counts are cast to int before use; e.g. a current count of 30 and a total of 100
				// show the bar at 30 of 100.
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setProgress((int) list.get(position)
						.getFile_currentcount());
				viewHolder.progressBar.setMax((int) list.get(position)
						.getFile_count());
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks, so the handler no longer reloads after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	public class ViewHolder {
		TextView label;
		ProgressBar progressBar;
		CheckBox removeBtn;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.download_del:
			// With nothing ticked, only a toast is shown.
			if (map.size() == 0) {
				showToast("请选择要删除的文件！");
				return;
			}
			// Walking from the end lets list.remove(i) run without shifting the rows not yet
			// visited.
			for (int i = list.size() - 1; i >= 0; i--) {
				String key = list.get(i).getVoice_id();
				if (map.get(key) != null) {
					fileService.deleteRes(list.get(i).getVoice_id());
					L.i(this, "list.get(i).getFile_path() == "
							+ list.get(i).getFile_path());
					File file = new File(list.get(i).getFile_path());
					// A missing file is skipped, but its database record is still removed.
					if (file.exists())
						file.delete();
					// The row leaves memory at once; the next tick reloads from the database,
					// where the record is gone too.
					list.remove(i);
				}
			}
			// The selection is cleared with the rows it named.
			map.clear();
			downloadListAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
