/*
 * Checks a server for a newer build of the app as soon as it is constructed, and offers to
 * download and install it if the reply says one exists. A background AsyncTask sends the installed
 * version code through NetWorkConnector, parses the JSON reply with Gson into the shared json
 * field, and posts SHOW_DIALOG to the main-thread handler. Confirming the dialog either installs
 * an APK that was already fully downloaded, tracked by the isFinish flag kept in
 * SharedPreferences, or starts a notification and a download thread. That thread writes the file
 * under savePath and reports progress, completion or failure back through the same handler, which
 * updates the notification and launches the installer.
 */
package com.evnovik.hbdt.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Version_Update_Json_Bean;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class VersionUpdateManager {

	private NotificationManager nm;
	private Notification updateNotification;
	private RemoteViews view;
	/**
	 * Written by the download thread and read by the handler on DOWNLOAD; holds a percentage of
	 * bytes read over the reported content length.
	 */
	private int progress;
	private Dialog mDownloadDialog;
	private ProgressBar mProgressBar;
	/**
	 * Message codes for mHandler; NOTIFICATION_DOWNLOAD is the notification id shared by notify
	 * and cancel, so every update replaces the same entry.
	 */
	public final int SHOW_DIALOG = 0;
	public final int DOWNLOAD = 1;
	public final int DOWNLOAD_FINISH = 2;
	public final int DOWNLOAD_FAIL = 3;
	public final int NOTIFICATION_DOWNLOAD = 9;
	/**
	 * Loaded from preferences in the constructor, so a download completed in an earlier run lets
	 * the OK button install directly instead of downloading again.
	 */
	public boolean isFinish = false;
	public final String finish = "isFinish";
	public final String NO_UPDATE = "0";
	public final String UPDATE = "1";
	/**
	 * The prefix plus the version name plus ".apk" is rebuilt separately in installApk, the
	 * download thread and the OK button, so all three must build the same name.
	 */
	public final String FILE_NAME = "hebradio_release_";
	// The update host is a setting (station.fixedHost); runs and tests point it at this machine.
	private final String urlString = "http://" + System.getProperty("station.fixedHost", "203.0.113.10") + ":3771/web/index.php?r=/mobileapi/appupdate/app_update&app_id=1";
	Context mContext;
	/**
	 * Set by the async task before SHOW_DIALOG is posted; the dialog, download and install steps
	 * read it without null checks and rely on that order.
	 */
	Version_Update_Json_Bean json;
	private NetWorkConnector connector;
	// 保存路径
	String savePath = "mnt/sdcard/test/";
	GetServerVerisonAsync mAsync;
	// SharePreference
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * A Handler built with no arguments binds to the constructing thread's Looper, so this object
	 * must be created on the main thread for the UI work below to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_DIALOG:
				showNoticeDialog();
				break;

			// DOWNLOAD and DOWNLOAD_FINISH use nm and updateNotification, which showNotification
			// sets before the download thread starts.
			case DOWNLOAD:
				updateNotification.contentView.setTextViewText(
						R.id.textview_notification, "正在下载..." + progress + "%");
				updateNotification.contentView.setProgressBar(
						R.id.progressBar_notification, 100, progress, false);
				nm.notify(NOTIFICATION_DOWNLOAD, updateNotification);
				break;
			case DOWNLOAD_FINISH:
				Log.v("handler", "download_finish----notification");
				Toast.makeText(mContext, "下载完成，准备安装", Toast.LENGTH_LONG)
						.show();
				updateNotification.contentView.setProgressBar(
						R.id.progressBar_notification, 100, 100, false);
				updateNotification.contentView.setTextViewText(
						R.id.textview_notification, "下载完成，准备安装");
				nm.notify(NOTIFICATION_DOWNLOAD, updateNotification);
				installApk();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	// 获取版本号
	private int getVersion() {
		// Stays 0 if the package lookup fails, and that 0 is then sent to the server as the
		// version code.
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					"com.evnovik.hbdt", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private int getServerVersion() {

		return 0;
	}

	// 安装APK
	private void installApk() {
		String apkPath = savePath + FILE_NAME + json.getVersion_name() + ".apk";
		File apkfile = new File(apkPath);
		// If the file is missing, no installer starts, but the notification is still cancelled
		// below.
		if (apkfile.exists()) {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
		if (nm != null) {
			nm.cancel(NOTIFICATION_DOWNLOAD);
		}
	}

	public VersionUpdateManager(Context context) {
		mContext = context;
		preferences = context.getSharedPreferences("version_update", Context.MODE_PRIVATE);
		isFinish = preferences.getBoolean(finish, false);
		editor = preferences.edit();
		// The check begins at once; nothing else has to be called to show the update dialog.
		new GetServerVerisonAsync().execute();
	}

	private void downloadApk() {
		new DownloadApkThread().start();
	}

	private class DownloadApkThread extends Thread {
		public void run() {
			try {
				File file = new File(savePath);
				file.mkdirs();
				String apkUrl = json.getUrl();
				// The server's URL may be percent-encoded, so it is decoded before opening the
				// connection.
				apkUrl = URLDecoder.decode(apkUrl);
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File apkFile = new File(file, FILE_NAME
						+ json.getVersion_name() + ".apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int percent = 0;
				do {
					int numread = is.read(buf);
					count += numread;
					// For example, 51200 bytes read of 102400 gives 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度条
					if (percent == 0 || (progress - 5) > (percent)) {
						percent += 5;
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					// A read result of -1 marks the end of the stream and is treated as a finished
					// download.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						// Persisting true lets later dialogs skip the download while the file is
						// still present.
						isFinish = true;
						editor.putBoolean(finish, true);
						editor.commit();
						Log.v("handler", "download_finish");
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Clearing the flag on failure means the next OK press downloads again instead of
				// installing a partial file.
				isFinish = false;
				editor.putBoolean(finish, false);
				editor.commit();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				isFinish = false;
				editor.putBoolean(finish, false);
				editor.commit();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};

	private void showNoticeDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_update, null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		// Width is 70% of the display width; a 1080-pixel-wide display gives 756.
		p.width = (int) (d.getWidth() * 0.7);
		dialog.getWindow().setAttributes(p);
		TextView mTextView_version = (TextView) layout
				.findViewById(R.id.textview_version);
		TextView mTextView_space = (TextView) layout
				.findViewById(R.id.textview_space);
		TextView mTextView_desc = (TextView) layout
				.findViewById(R.id.textview_desc);
		if (json != null) {
			mTextView_version.setText("最新版本: " + json.getVersion_name());
			mTextView_desc.setText("更新内容：" + "\n" + json.getDes());
			// The size line is hidden when the server sends no size or an empty one.
			if (json.getClient_size() != null
					&& !json.getClient_size().isEmpty()) {
				mTextView_space.setText("新版本大小: " + json.getClient_size());
			} else {
				mTextView_space.setVisibility(View.GONE);
			}
		}
		ImageButton mButton_ok = (ImageButton) layout
				.findViewById(R.id.dialog_ok);
		mButton_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String apkPath = savePath + FILE_NAME + json.getVersion_name()
						+ ".apk";
				File apkfile = new File(apkPath);
				// Both the flag and the file are required; a set flag with a deleted file falls
				// through to a fresh download.
				if (isFinish && apkfile.exists()) {
					installApk();
				} else {
					dialog.dismiss();
					// Must run before downloadApk, so the handler already has nm and
					// updateNotification when progress messages arrive.
					showNotification();
					downloadApk();
					Toast.makeText(mContext, "正在下载...", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		ImageButton mButton_cancal = (ImageButton) layout
				.findViewById(R.id.dialog_cancel);
		mButton_cancal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showNotification() {
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateNotification.icon = R.drawable.icon;
		updateNotification.tickerText = "正在下载即通最新版本";
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		view = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_update);
		updateNotification.contentView = view;
		nm.notify(NOTIFICATION_DOWNLOAD, updateNotification);
	}

	class GetServerVerisonAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			connector = NetWorkConnector.getNetWorkConnector(mContext);
			HashMap<String, String> param = new HashMap<String, String>();
			// The installed version code goes in the query so the server can compare it with its
			// latest build.
			String url = "http://app.update-service.example/web/index.php?r="
					+ UrlStrings.getUrl(6001)
					+ "&version_code=" + getVersion();
			Object obj = connector
					.requestData(6001, 0, url, param);
			// A null reply from the connector is treated as "no update".
			if (obj != null) {
				Gson gson = new Gson();
				json = gson.fromJson(obj.toString(),
						Version_Update_Json_Bean.class);
				return json.getUpdate();
			}

			return NO_UPDATE;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the value UPDATE shows the dialog, and it is posted through the handler rather
			// than shown directly.
			if (!result.isEmpty() && result.equals(UPDATE)) {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}

	}
}
