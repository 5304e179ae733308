/*
 * Records up to 10 seconds of camera video with audio into a fixed file on external storage, full
 * screen and in landscape, then uploads it. The start button builds and starts a MediaRecorder
 * that previews on the surface holder saved by the surface callbacks. Recording ends through the
 * stop button, the 10-second handler message, onPause or onDestroy. Only the first two call
 * sendHttp. sendHttp posts the file together with u_id and h_id taken from the launching intent,
 * plus a signature unless the app_md5 meta-data equals "feiEncrypt". On a reply containing 1001,
 * it deletes the file, sets result code 3 and finishes.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TestBasicVideo2 extends Activity implements SurfaceHolder.Callback {

	private SurfaceView surfaceview;
	private SurfaceHolder surfaceHolder;
	private Button start;
	private Button stop;
	private MediaRecorder mediarecorder;
	/**
	 * True when a new recording may start. It is cleared on start and set again on stop, on a
	 * start failure, on timeout, in onDestroy and in onResume.
	 */
	private boolean flag = true;
	private File file;
	private static ApplicationInfo appInfo;
	private static String msg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.zb_video);

		try {
			appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data value is kept in the static msg and decides in sendHttp whether a
			// signature is added.
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init();
	}

	private void init() {
		start = (Button) findViewById(R.id.start);
		stop = (Button) findViewById(R.id.stop);
		start.setOnClickListener(new TestVideoListener());
		stop.setOnClickListener(new TestVideoListener());
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		SurfaceHolder holder = surfaceview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The start button depends on this holder, so recording cannot begin before surfaceCreated
		// has run.
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Once mediarecorder is null, the stop button and the timeout message do nothing.
		surfaceview = null;
		surfaceHolder = null;
		mediarecorder = null;
	}

	class TestVideoListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// MediaRecorder needs this order: sources, then output format, then encoders and
			// output file, then prepare and start. setMaxDuration caps the recording at 10000 ms.
			if (v == start && flag) {
				flag = false;
				mediarecorder = new MediaRecorder();
				mediarecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mediarecorder
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mediarecorder.setMaxDuration(10000);
				mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
				mediarecorder.setOutputFile("/sdcard/hbdt/bm_zb_video.mp4");
				try {
					mediarecorder.prepare();
					mediarecorder.start();
					// 10秒后自动停止录制
					final MediaRecorder recorder = mediarecorder;
					new Thread() {
						@Override
						public void run() {
							try {
								// The message carries the recorder it was started for, so the
								// handler ignores it once that recording has been stopped.
								Thread.sleep(10000);
								Message msg = handler.obtainMessage(1, recorder);
								msg.sendToTarget();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mediarecorder.release();
					mediarecorder = null;
					flag = true;
				} catch (IOException e) {
					e.printStackTrace();
					mediarecorder.release();
					mediarecorder = null;
					flag = true;
				}
			}
			// A manual stop releases the recorder before uploading, so the file is complete when
			// it is read.
			if (v == stop && mediarecorder != null) {
				flag = true;
				mediarecorder.stop();
				mediarecorder.release();
				mediarecorder = null;
				// 上传视频
				sendHttp();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Acts only if the recording this message was sent for is still running, so a
				// manual stop followed by a new start is not ended early.
				if (mediarecorder != null && msg.obj == mediarecorder) {
					Toast.makeText(TestBasicVideo2.this,
							"10秒时间到", Toast.LENGTH_SHORT).show();
					flag = true;
					mediarecorder.stop();
					mediarecorder.release();
					mediarecorder = null;
					// 上传视频
					sendHttp();
				}
			}
		};
	};

	/**
	 * The movie part is added only if the file exists. u_id and h_id are always sent.
	 */
	private void sendHttp() {
		AjaxParams params = new AjaxParams();
		file = new File(
				"/sdcard/hbdt/bm_zb_video.mp4");
		if (file != null&&file.exists()) {
			try {
				params.put("movie", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}	
				params.put("u_id", getIntent().getStringExtra("u_id"));
				params.put("h_id", getIntent().getStringExtra("h_id"));
				// A TreeMap keeps the keys in sorted order, h_id before u_id, when they are passed
				// to MD5.MD5fh.
				TreeMap<String, String> map_md5 = new TreeMap<String, String>();
				if (!"feiEncrypt".equals(msg)) {
					map_md5.put("u_id", getIntent().getStringExtra("u_id"));
					map_md5.put("h_id", getIntent().getStringExtra("h_id"));
					params.put("hbdtmd5", MD5.MD5fh(map_md5));
					map_md5.clear();
				}
				FinalHttp fh = new FinalHttp();
				fh.post(UrlStrings.getUrl(4047), params,
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								try {
									String result = (String) t;
									// Success is detected by the substring 1001 in the reply. Any
									// exception, such as a reply that is not a String, is caught
									// and only printed.
									if (result.contains("1001")) {
										Toast.makeText(TestBasicVideo2.this,
												"提交成功！",
												Toast.LENGTH_SHORT).show();
										if (file!=null&&file.exists()) {
											file.delete();
										}
										Intent intent = new Intent();
										// Result code 3 tells the calling activity that the upload
										// succeeded.
										setResult(3, intent);
										TestBasicVideo2.this.finish();
									} else {
										Toast.makeText(TestBasicVideo2.this,
												"提交失败！", Toast.LENGTH_SHORT)
												.show();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// The toast shows the library's error number so failures can be
								// told apart.
								Toast.makeText(
										TestBasicVideo2.this,
										"网络错误，提交失败!" + errorNo,
										Toast.LENGTH_SHORT).show();
								if (strMsg != null) {
									System.out.println(strMsg);
								}
							}
						});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("页面销毁了~~~~~");
		flag = true;
		if (mediarecorder != null) {
			mediarecorder.stop();
			mediarecorder.release();
			mediarecorder = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("页面暂停了~~~~~");
		// Pausing stops and releases the recorder without uploading. flag is set again in
		// onResume.
		if (mediarecorder != null) {
			mediarecorder.stop();
			mediarecorder.release();
			mediarecorder = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("页面重载了~~~~~");
		flag=true;
	}

}
