/*
 * Shows one voting candidate's details and lets a logged-in user cast a vote. onCreate sends
 * request 1715 with the intent's id. onNetWorkResponse parses the JSON, stores its fields and
 * posts message 123, and the handler then fills the WebView, the name, the voice-clip control and
 * the video button. The vote button sends request 1711 with candidate id, type, user id and t_id,
 * or opens login when not logged in. One MediaPlayer field plays the voice clip, pausing the
 * static MediaPlayerService player while it plays and resuming it on completion; stopVoice and
 * finish release it.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.SkinSettingManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToupiaoActivity extends BaseActivity implements INetWorkCallBack,View.OnClickListener{
	private String title;
	private WebView content;
	private String id;
	private String type;
	private String u_id;
	private String a_id;
	private Button toupiao;
	private String imageUrl;
	private String movie;
	private String name;
	private String voice;
	private String voice_length;
	private RelativeLayout ll_play;
	private ImageView iv_play;
	/**
	 * Decides whether a tap on ll_play starts a new clip or stops the current one.
	 */
	private boolean isPlaying = false;
	private AnimationDrawable anim_voice;
	private MediaPlayer player;
	private TextView nameTextView;
	private LinearLayout linear;
	private SharedPreferences sp;
	AsyncBitmapLoader loader;
	private Button video_url;
	private TextView dur;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(new SkinSettingManager(this).getCurrentSkinRes());
		setContentView(R.layout.toupiao_xiangqing);
		loader = new AsyncBitmapLoader();
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		// Read here and read again at vote time, so a login made after this screen opened is
		// picked up.
		u_id = sp.getString("id", "");
		content = (WebView) findViewById(R.id.content);
		nameTextView = (TextView) findViewById(R.id.name);
		toupiao = (Button)findViewById(R.id.toupiao);
		toupiao.setOnClickListener(this);
		ll_play = (RelativeLayout) findViewById(R.id.ll_play);
		linear = (LinearLayout) findViewById(R.id.linear);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		// The cast requires iv_play's drawable to be an AnimationDrawable. Stopping it at once
		// leaves the icon still until a clip starts.
		anim_voice = (AnimationDrawable) iv_play.getDrawable();
		anim_voice.stop();
		video_url = (Button) findViewById(R.id.video_url);
		dur  = (TextView)findViewById(R.id.tv_duration);
		
		//获取详情
		if(getIntent()!=null){
			id = getIntent().getStringExtra("id");
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			// The request id 1715 comes back as requestId in onNetWorkResponse and selects the
			// detail branch.
			new NetWorkTask(this, 1715).execute(1715,map,1);
			
		}
	}
	@Override
	public int getId() {
		return 10002;
	}
	
	@Override
	protected void onResume() {
		// The title bar is initialised before super.onResume on every resume.
		titleManager.init(this);
		super.onResume();
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		
		// A null response is ignored, and any JSON or field error is printed and dropped, leaving
		// the screen unfilled.
		if(response!=null){
		try {
			JSONObject jsonstr = new JSONObject(response.toString());
			String status = jsonstr.getString("status");

			switch (requestId) {
			
			case 1711://投票
				// "1001" is the only status treated as success. Disabling the button afterwards
				// prevents a second vote from this screen.
				if(status.equals("1001")){
					showToast("投票成功，\n感谢您的参与");
					toupiao.setClickable(false);
				}else{
					
					showToast("投票失败，可能您已经投过票了");
				}
				break;
			case 1715:
				if(status.equals("1001")){
					// info arrives as a JSON string nested inside the response and is parsed a
					// second time.
					String str = jsonstr.getString("info");
					JSONObject info = new JSONObject(str);
					if(info!=null){
						System.out.println("候选人消息："+info);
						title = info.getString("comment");
						imageUrl = info.getString("img");
						type = info.getString("type");
						a_id = info.getString("t_id");
						name = info.getString("name");
						voice = info.getString("voice");
						movie = info.getString("movie");
						voice_length = info.getString("voice_length");
						// The fields are stored first and the views are updated later, through the
						// handler on the thread it was created on.
						handler.sendEmptyMessage(123);
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 123:
				if(title!=null){
				// JavaScript is turned off before loading. title holds Base64-encoded HTML that
				// FileUtil decodes.
				content.getSettings().setJavaScriptEnabled(false);
				content.loadDataWithBaseURL("about:blank", FileUtil.getFromBASE64(title), "text/html", "utf-8", null);
				}
				if(name!=null){
					nameTextView.setText(name);
				}
				// The voice block is made visible only for a non-empty voice URL. Otherwise linear
				// keeps its layout visibility and ll_play gets no listener.
				if(voice!=null&&!"".equals(voice)){
					System.out.println("投票人详情音频"+voice);
					linear.setVisibility(View.VISIBLE);
					if(voice_length!=null&&!"".equals(voice_length)){
						dur.setText(voice_length);
					}
					ll_play.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!isPlaying){
								isPlaying = true;
								// A fresh MediaPlayer is created on every start tap. Each setup
								// failure goes through stopVoice and returns before prepareAsync.
								player = new MediaPlayer();
								Uri uri = Uri.parse(voice); // 路径转换成Uri
								player.reset();// 重置多媒体
								try {
									player.setDataSource(ToupiaoActivity.this, uri); // 指定音频文件的路径
								} catch (IllegalArgumentException e1) {
									e1.printStackTrace();
									stopVoice();
									return;
								} catch (SecurityException e1) {
									e1.printStackTrace();
									stopVoice();
									return;
								} catch (IllegalStateException e1) {
									e1.printStackTrace();
									stopVoice();
									return;
								} catch (IOException e1) {
									e1.printStackTrace();
									stopVoice();
									return;
								}
								
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									
									@Override
									public void onPrepared(MediaPlayer mp) {
										// Once the clip is ready, the service player is paused and
										// its static flags are set to paused before the clip
										// starts.
										if (MediaPlayerService.mediaPlayer!=null && MediaPlayerService.mediaPlayer.isPlaying()) {
											MediaPlayerService.mediaPlayer.pause();
											MediaPlayerService.isPlaying = false;
											MediaPlayerService.isPause = true;
											System.err.println("mediaplayer暂停");
										}
										mp.start();
									}
								});
								player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										stopVoice();
										// Returning true marks the error as handled, so the
										// completion listener does not also run for it.
										return true;
									}
								});
								try {
									// The remote clip is prepared in the background and starts
									// once its source is ready; the icon animates from the tap
									// until an error or the end.
									player.prepareAsync();// 准备播放
								} catch (IllegalStateException e) {
									e.printStackTrace();
									stopVoice();
									return;
								}
								anim_voice.start();
								// On completion the player is released and the icon stopped.
								// Background music resumes through mainsingle only when the
								// service player exists and is not playing.
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mp) {
										isPlaying = false;
										mp.release();
										anim_voice.stop();
										//背景音乐未在播放时恢复播放
										if(MediaPlayerService.mediaPlayer!=null&&!MediaPlayerService.mediaPlayer.isPlaying()){
											if(MainFragmentActivity.mainsingle!=null){
												MainFragmentActivity.mainsingle.playControl();
											}
										}					
									}
								});
								
							}else{
								// A tap while playing releases the player and resets the icon and
								// flag. Background music is not resumed on this path.
								if(player!=null){
									player.release();
								}
								anim_voice.stop();
								isPlaying = false;
							}
						}
					});
				}
				if(movie!=null&&!"".equals(movie)){
					video_url.setVisibility(View.VISIBLE);
					video_url.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Any clip in progress is stopped before the video activity opens with
							// the movie URL.
							if(player!=null){
								player.release();
							}
							anim_voice.stop();
							isPlaying = false;
							Intent intent = new Intent(ToupiaoActivity.this,HouxuanrenMovieActivity.class);
							intent.putExtra("movie", movie);
							startActivity(intent);
						}
					});
				}
				break;
			}
		};
	};
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.toupiao:
			//判断是否已经登录
			if(sp.getBoolean("islogin", false)){
				u_id = sp.getString("id", "");
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("type", type);
				map.put("u_id", u_id);
				map.put("a_id", a_id);
				// 请求网络接口
				new NetWorkTask(this, 1711).execute(1711, map, 1);
			}else{
				ActivityTools.goNextActivity(this, LoginActivity.class);
			}
			break;
		}
	}
	/**
	 * Shared cleanup for every playback failure. Nulling player lets finish skip a second release.
	 */
	private void stopVoice() {
		if(player!=null){
			player.release();
			player=null;
		}
		anim_voice.stop();
		isPlaying = false;
	}
	@Override
	public void finish() {
		// Releases a remaining clip player when the activity finishes.
		super.finish();
		if(player!=null){
			player.release();
			player=null;
		}
	}
}
