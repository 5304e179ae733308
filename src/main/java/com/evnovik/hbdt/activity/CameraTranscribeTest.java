/*
 * Records a short video from the camera in a full-screen, fixed-landscape activity and returns the
 * file path through Configs.videoPath and an activity result. A surface callback opens the camera,
 * starts the preview and picks a video size. The start button then builds a MediaRecorder over
 * that surface and posts a one-second runnable whose messages drive a countdown, which stops
 * recording when it reaches zero. A second tap, the countdown, Back, the home-key broadcast and
 * onPause each end the recording by different paths that share the recorder, camera and flag
 * fields. Models whose name contains "Coolpad" hand the preview camera to the recorder, while
 * others release it first.
 */
package com.evnovik.hbdt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.view.RotateTextView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 随手拍活动
 *
 */
@SuppressLint("UseValueOf")
public class CameraTranscribeTest extends Activity implements View.OnClickListener {

	private int videocode;
	private MediaRecorder mediaRecorder;
	private ImageButton startBut;
	private int hour = 0, minute = 0, second = 0;
	/**
	 * True while the next tap of the start button should begin recording; onClick flips it after
	 * each start attempt and zidongStop flips it back.
	 */
	private boolean isRecording = true;

	private boolean isRecordingclose;
	private RotateTextView tv_time;
	private RotateTextView tv_status, tv_close;
	private File dir;
	private SurfaceView mSurfaceview;
	private Camera camera;
	/**
	 * Records whether the camera preview is running, so surfaceDestroyed and onClick stop the
	 * preview only when it was started.
	 */
	private boolean isPreview;
	private SurfaceHolder surfaceHolder;
	private String xinghao;
	/**
	 * Chosen video dimensions: the display-based search stores the width in voideweight and the
	 * height in voideheight, and onClick passes them to setVideoSize in that order and multiplies
	 * them for the bit rate.
	 */
	private int voideweight, voideheight;
	private int phoneInfo;

	private Animation mAnimationRight;

	private final static int UPDATETIME = 0;
	/**
	 * Seconds left in the recording countdown; getDaoJishi decrements it once per timer tick.
	 */
	private int daojishi = 10;
	private HomeBroadcast mHomeBroadcast;

	/**
	 * Bound to the thread that builds the activity, so the timer's UPDATETIME messages update
	 * tv_time on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATETIME:
				getDaoJishi(tv_time);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Gates the timer runnable: while it is false, task neither ticks nor reposts itself.
	 */
	private boolean bool;

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			// The runnable reposts itself every 1000 ms while bool stays true, so clearing bool or
			// removing its callbacks ends the ticks.
			if (bool) {
				second++;
				Message message = new Message();
				message = handler.obtainMessage(UPDATETIME, second);
				handler.sendMessage(message);
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		xinghao = Build.MODEL.trim();
		System.out.println("xinghaoxinghaoxinghao" + xinghao);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.trans);
		mHomeBroadcast = new HomeBroadcast();
		phoneInfo = new Integer(android.os.Build.VERSION.SDK_INT);
		init();
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mHomeBroadcast, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void init() {
		startBut = (ImageButton) findViewById(R.id.start);
		startBut.setOnClickListener(this);
		mSurfaceview = (SurfaceView) findViewById(R.id.surface);
		tv_close = (RotateTextView) findViewById(R.id.tv_close);
		tv_time = (RotateTextView) findViewById(R.id.tv_time);
		tv_status = (RotateTextView) findViewById(R.id.tv_status);

		// Non-Coolpad models rotate the labels by 270 degrees; Coolpad models instead rotate the
		// camera display by 90 in surfaceCreated.
		if (!xinghao.contains("Coolpad")) {
			tv_status.setDegrees(270);
			tv_close.setDegrees(270);
			tv_time.setDegrees(270);
		}

		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isRecordingclose is true only while recording, so close finishes the activity
				// at any other time.
				if (isRecordingclose) {
					tv_status.setText("录制中，请先停止在关闭");
					tv_status.setVisibility(View.GONE);
				} else {
					stop();
				}
			}
		});

		// newFilePath has already created the JT folder, so a single mkdir is enough for the Video
		// subfolder that recordings go into.
		String path = newFilePath() + "/" + "Video/";
		dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		surfaceHolder = mSurfaceview.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Stops and frees the camera when the surface goes away and clears the holder and
				// recorder references, so later code sees them as absent.
				if (camera != null) {
					if (isPreview) {
						camera.stopPreview();
						isPreview = false;
					}
					camera.release();
					camera = null;
				}
				mSurfaceview = null;
				surfaceHolder = null;
				mediaRecorder = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// Camera.open() opens the first back-facing camera; any failure here,
					// including a camera held elsewhere, falls into the catch, which finishes the
					// activity.
					camera = Camera.open();
					Camera.Parameters params = camera.getParameters();
					params.setPreviewFrameRate(30);
					// 设置相片的格式
					params.setPictureFormat(ImageFormat.JPEG);
					// 设置相片的质量
					params.set("jpeg-quality", 100);
					camera.setParameters(params);

					camera.setPreviewDisplay(holder);
					camera.startPreview();
					// Only Coolpad models get the 90-degree display orientation, applied after the
					// preview has started.
					if (xinghao.contains("Coolpad")) {
						camera.setDisplayOrientation(90);
					}

					isPreview = true;
					Camera.Parameters parameters = camera.getParameters();
					List<Size> siza = parameters.getSupportedPreviewSizes();
					String voidSize = "";
					System.out.println(voidSize);
					if (voidSize != null && !"".equals(voidSize)) {
						if ("标清".equals(voidSize)) {
							for (Size ss : siza) {
								if (ss.width == 320) {
									voideheight = ss.width;
									voideweight = ss.height;
								} else if (ss.width == 352) {
									voideheight = ss.width;
									voideweight = ss.height;
								} else if (ss.width == 640) {
									voideheight = ss.width;
									voideweight = ss.height;
								}
							}
						} else if ("高清".equals(voidSize)) {
							System.out.println("ceshi dsfa");
							for (Size ss : siza) {
								if (ss.width == 640) {
									System.out.println("ceshi dsfa");
									System.out.println(ss.width);
									voideheight = ss.width;
									voideweight = ss.height;
								} else if (ss.width == 720) {
									voideheight = ss.width;
									voideweight = ss.height;
								}
							}
						}

					} else {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						// The activity is fixed to landscape, so widthPixels is the long side.
						// The largest size the camera supports for video (its preview sizes when
						// it lists none) that fits the display becomes the recorder's video size
						// and feeds the bit rate.
						List<Size> videoSizes = parameters.getSupportedVideoSizes() != null
								? parameters.getSupportedVideoSizes() : siza;
						// For example, on a 1920x1080 display listing 1920x1080, 1280x720 and
						// 640x480, all three fit and 1920x1080 has the largest area, so it is
						// kept; the stored product starts at zero, so the first fitting size is
						// always taken.
						for (Size ss : videoSizes) {
							if (ss.width <= dm.widthPixels && ss.height <= dm.heightPixels
									&& ss.width * ss.height > voideweight * voideheight) {
								voideweight = ss.width;
								voideheight = ss.height;
							}
						}
						System.out.println();
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_status.setText("相机被占用,打开相机失败");
					tv_status.setVisibility(View.VISIBLE);
					CameraTranscribeTest.this.finish();
				}
				// The holder is stored even when opening the camera failed.
				surfaceHolder = holder;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				surfaceHolder = holder;
			}
		});

		// Push buffers are the surface type older Android versions need for a camera preview;
		// newer versions set it themselves and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (isRecording) {
			// 停止播放
			if (Configs.mPlayMusicInterface != null
					&& Configs.mPlayMusicInterface.isPlaying()) {
				Configs.mPlayMusicInterface.playControl();
			}
			startBut.setBackgroundDrawable(null);
			if (xinghao.contains("Coolpad")) {
				startBut.setBackgroundResource(R.drawable.recorder_button_stop1);
			} else {
				startBut.setBackgroundResource(R.drawable.recorder_button_stop);
			}
			// Non-Coolpad models release the camera so the recorder opens it itself through
			// VideoSource.CAMERA; Coolpad models keep it for setCamera below.
			if (!xinghao.contains("Coolpad")) {
				if (isPreview) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}

			// The elapsed counters restart at zero and bool lets the timer runnable tick.
			second = minute = hour = 0;
			bool = true;
			mediaRecorder = new MediaRecorder();
			mediaRecorder.reset();
			if (xinghao.contains("Coolpad")) {
				// unlock must come before setCamera so the recorder may use the camera this
				// activity opened.
				camera.unlock();
				mediaRecorder.setCamera(camera);
			}
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			// MediaRecorder requires the sources before setOutputFormat and the encoders after it;
			// reordering these calls throws IllegalStateException.
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			// 设置视频编码比特率
			mediaRecorder.setVideoEncodingBitRate(voideheight * 5 * voideweight);
			// Models whose name contains "MX4" skip setVideoSize and record at the recorder's
			// default size.
			if (!xinghao.contains("MX4")) {
				mediaRecorder.setVideoSize(voideweight, voideheight);
			}
			try {
				// The file name is the hyphen-free UUID from getUUID, a part that createTempFile
				// generates, and .mp4, inside the Video folder.
				mRecAudioFile = File.createTempFile(getUUID(), ".mp4", dir);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			try {
				// prepare must succeed before start; a failure in either skips the remaining steps
				// and shows a dialog whose confirm button finishes the activity.
				mediaRecorder.prepare();
				handler.postDelayed(task, 1000);
				mediaRecorder.start();
				isRecordingclose = true;
				tv_status.setText("开始录制");
				tv_status.setVisibility(View.VISIBLE);

				tv_status.setVisibility(View.GONE);

			} catch (Exception e) {
				new AlertDialog.Builder(this)
						.setTitle("提示信息")
						.setMessage("不支持当前分辨率，请从相册中选!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										CameraTranscribeTest.this.finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
			isRecording = !isRecording;
		} else {
			zidongStop();
		}
	}

	/**
	 * Output file of the current recording; zidongStop publishes its path.
	 */
	private File mRecAudioFile;

	@SuppressLint("ShowToast")
	private void zidongStop() {
		try {
			// Clearing bool first keeps the timer from reposting, so no further countdown ticks
			// arrive.
			bool = false;
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;

			tv_status.setText("录制结束");
			tv_status.setVisibility(View.VISIBLE);

			tv_status.setVisibility(View.GONE);

			// The path goes into the static Configs.videoPath, and the caller receives result code
			// 10 with a "back" extra.
			Configs.videoPath = mRecAudioFile.getAbsolutePath();
			System.out.println("videoPathvideoPathvideoPath" + Configs.videoPath);
			Intent it = new Intent();
			it.putExtra("back", "back");
			setResult(10, it);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "出错啦", Toast.LENGTH_LONG).show();
		}
		// These flags are reset whether or not the stop succeeded. isRecordingclose then lets the
		// close button finish.
		isRecordingclose = false;
		isRecording = !isRecording;
		try {
			// The camera is reopened here with a 5 fps preview on the same holder; a failure is
			// only logged.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFrameRate(5);
			parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.set("jpeg-quality", 85);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			isPreview = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setOnShowpopuView(onShowView onshowview) {
		System.out.println("jiekochuanzhi收到接口引用");
	}

	public Class<CameraTranscribeTest> ThisClass() {
		return CameraTranscribeTest.class;
	}

	private void stop() {
		CameraTranscribeTest.this.finish();
	}

	/**
	 * Back does not call super; release() stops the timer and the recorder and finishes without
	 * setting a result.
	 */
	@Override
	public void onBackPressed() {
		release();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer keeps queued ticks from touching views once the activity is gone.
		super.onDestroy();
		bool = false;
		handler.removeCallbacks(task);
		if (mHomeBroadcast != null) {
			unregisterReceiver(mHomeBroadcast);
		}
	}

	private void release() {

		bool = false;
		handler.removeCallbacks(task);
		// finish() only schedules the teardown, so the recorder cleanup below still runs.
		this.finish();
		if (mediaRecorder != null) {
			// 停止录制
			try {
				// MediaRecorder.stop throws RuntimeException when no valid data was recorded, for
				// example right after start; catching it lets release() still free the recorder.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The recorder is released first because releaseMediaRecorder relocks the camera it may
		// have been using.
		releaseMediaRecorder();
		releaseCamera();
	}

	private void releaseMediaRecorder() {

		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			if (camera != null) {
				// lock() takes camera access back from the recorder after the unlock done for
				// Coolpad models.
				camera.lock();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	// 产生随机数
	public static String getUUID() {
		String uuid = UUID.randomUUID().toString();
		// Removes the four hyphens from the 36-character UUID string, leaving 32 hex digits.
		uuid = uuid.substring(0, 8) + uuid.substring(9, 13)
				+ uuid.substring(14, 18) + uuid.substring(19, 23)
				+ uuid.substring(24);
		return uuid;
	}

	public String newFilePath() {
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		// mkdirs also creates missing parents; getPath returns the JT folder without a trailing
		// slash.
		String path = externalStorageDirectory + "/JT/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	public interface onShowView {
		abstract void setOnShowView();
	}

	/**
	 * 拍摄录像时，倒计时
	 */
	private boolean getDaoJishi(TextView tv) {

		// The count is decremented before display, so starting from 10 the first tick shows 00:09
		// and the tenth shows 00:00 and calls zidongStop; values from 10 to 30 print without
		// padding, and the return value tells whether the countdown goes on.
		daojishi--;
		boolean ishuoldgo = true;
		if (daojishi == 0) {
			ishuoldgo = false;
			tv.setText("" + "00" + ":" + "00");
			zidongStop();
		} else if (daojishi > 0 && daojishi < 10) {
			ishuoldgo = true;
			tv.setText("00" + ":" + "0" + daojishi);
		} else if (daojishi >= 10 && daojishi <= 30) {
			ishuoldgo = true;
			tv.setText("00" + ":" + daojishi);
		}
		return ishuoldgo;
	}

	private void getTime(int second, TextView tv) {
		// Formats elapsed seconds as mm:ss, e.g. 75 gives 01:15 and 9 gives 00:09; zero, and
		// values of 3600 or more, leave the text unchanged.
		if (second > 0 && second < 10) {
			tv.setText("" + "00" + ":" + "0" + second);
		} else if (second >= 10 && second < 60) {
			tv.setText("" + "00" + ":" + second);
		} else if (second >= 60) {
			int minute_second = second / 60;
			int seconds = second % 60;
			if (minute_second > 0 && minute_second < 10) {
				if (seconds >= 0 && seconds < 10) {
					tv.setText("0" + minute_second + ":" + "0" + seconds);
				} else if (seconds >= 10 && seconds < 60) {
					tv.setText("0" + minute_second + ":" + seconds);
				}
			} else if (minute_second >= 10 && minute_second < 60) {
				if (seconds >= 0 && seconds < 10) {
					tv.setText(minute_second + ":" + "0" + seconds);
				} else if (seconds >= 10 && seconds < 60) {
					tv.setText(minute_second + ":" + seconds);
				}
			}
		}
	}

	public String format(int x) {
		String s = "" + x;
		// Pads only one-character results with a zero, so 7 becomes 07 while 12 and -5 stay as
		// they are.
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	private class HomeBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("调用:onReceive");
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				String reason = intent.getStringExtra("reason");

				// TextUtils.equals accepts a null reason, so broadcasts without the extra, or with
				// any reason other than homekey, are ignored; homekey ends the recording through
				// release().
				if (TextUtils.equals(reason, "homekey")) {
					release();
				}
			}
		}
	}

}
