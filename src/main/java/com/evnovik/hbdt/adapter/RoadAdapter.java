/*
 * Binds each OverlayInfo to a list row with a status icon, type name, distance, time, content,
 * publisher name, an optional image and an optional voice clip. The status icon comes from
 * AsyncBitmapLoader and is enlarged by small(), and the optional image goes through Universal
 * Image Loader. For each row with a voice URL, a short-lived MediaPlayer is prepared only to read
 * the clip length. Tapping the play area plays the clip on the shared MMediaPlayer singleton. If
 * the PlayMusicInterface reports that it is playing when the clip starts, playControl is called
 * and state is set to 1, so completion calls playControl again and resets state to 0.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.AsyncBitmapLoader;
import com.evnovik.hbdt.activity.PlayMusicInterface;
import com.evnovik.hbdt.bean.OverlayInfo;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoadAdapter extends BaseAdapter {
	private Context context;
	private List<OverlayInfo> list;
	private DisplayImageOptions options;
	private MediaPlayer player;
	private MMediaPlayer mplayer;
	private PlayMusicInterface playInterface;
	/**
	 * 1 only between the moment this adapter called playControl because the interface was playing
	 * and the matching call on completion; 0 otherwise.
	 */
	private int state = 0;
	AsyncBitmapLoader asyncBitmapLoader ;
	public RoadAdapter(List<OverlayInfo> list, Context context, PlayMusicInterface playInterface) {
		this.list = list;
		this.context = context;
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);
		// A single player shared by every row, so starting a clip from one row replaces whatever
		// another row was playing.
		mplayer = MMediaPlayer.getInstace();
		asyncBitmapLoader = new AsyncBitmapLoader();
		this.playInterface = playInterface;
		// Also published through Configs, where other code can reach the same interface.
		Configs.mPlayMusicInterface = playInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_lv_ditu, null);
			holder.iv_status = (ImageView) convertView
					.findViewById(R.id.iv_status);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.ll_play = (LinearLayout) convertView
					.findViewById(R.id.ll_play);
			holder.tv_duration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.publish_name = (TextView) convertView
					.findViewById(R.id.publish_name);
			holder.distan = (TextView) convertView.findViewById(R.id.distan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The play icon's drawable is cast to AnimationDrawable and stopped first, because a
		// recycled row may still be animating from the item it showed before.
		final AnimationDrawable anim_voice = (AnimationDrawable) holder.iv_play
				.getDrawable();
		anim_voice.stop();
		final OverlayInfo info = list.get(position);
		// A final alias so the callbacks below can reach this row's views.
		final ViewHolder holder1 = holder;
		try {
			// A non-null return value is shown at once; the callback sets the same icon again
			// whenever it delivers a bitmap.
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.iv_status,info.getIcon_url(), new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						holder1.iv_status.setImageBitmap(small(bitmap));
					 }
				}
			});
			if (bitmap != null && bitmap != null){
				holder.iv_status.setImageBitmap(small(bitmap));
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_status.setText(info.getType_name());
		// Truncates to one decimal without rounding: a distance of 3.14159 gives "3.14159",
		// indexOf(".") is 1, substring(0, 3) is "3.1", and the label shows "3.1km".
		String dis = info.getDis() + "";
		dis = dis.substring(0, dis.indexOf(".") + 2);
		holder.distan.setText(dis + "km");
		holder.tv_time.setText(info.getCreate_time());
		holder.tv_content.setText(info.getContent());
		String publishName = info.getNickname();
		// Both a null and an empty nickname fall back to a fixed default publisher name.
		if (publishName == null || publishName.equals("")) {
			publishName = "即小通";
		}
		holder.publish_name.setText("发布人:" + publishName);
		// 是否有图片评论
		if (info.getImg().length() > 0) {
			holder.iv_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getImg(), holder.iv_img,
					options);
		} else {
			holder.iv_img.setVisibility(View.GONE);
		}
		// 是否有语音评论
		if (info.getVoice().length() > 0) {
			holder.ll_play.setVisibility(View.VISIBLE);
			try {
				// The tag records which clip this row shows, so the asynchronous duration callback
				// can tell whether the row was rebound to another item meanwhile.
				holder.tv_duration.setTag(info.getVoice());
				// A new player is created on each bind just to learn the duration, and it is
				// released in onPrepared once the length is read.
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(info.getVoice());
				player.prepareAsync();
				player.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (info.getVoice().equals(holder1.tv_duration.getTag())) {
							// Milliseconds become whole seconds: 12500 / 1000 is 12, shown as 12".
							holder1.tv_duration.setText(mp.getDuration() / 1000
									+ "\"");
						}
						mp.release();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.ll_play.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so it captures this row's info and anim_voice
		// and not those of a previous item.
		holder.ll_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mplayer.isPlaying()) {
					mplayer.stop();
				}
				try {
					// reset returns the shared player to its idle state, which setDataSource
					// requires whether or not it was stopped just before.
					mplayer.reset();
					mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mplayer.setDataSource(info.getVoice());
					mplayer.prepareAsync();
					mplayer.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							// The other player is paused only if it is currently playing, and
							// state remembers this so completion can resume it.
							if(playInterface != null){
								if(playInterface.isPlaying()){
									state = 1;
									playInterface.playControl();
								}
							}
							mp.start();
							anim_voice.start();
						}
					});
					mplayer.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Completion resumes the other player only when this adapter paused
							// it, then clears the flag.
							anim_voice.stop();
							if(state == 1){
								if(playInterface != null){
									playInterface.playControl();
									state = 0;
								}
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views, which are looked up once when the row is inflated and kept as the
	 * row's tag.
	 */
	class ViewHolder {
		ImageView iv_status;
		TextView tv_status;
		TextView tv_time;
		TextView tv_content;
		ImageView iv_img;
		ImageView iv_play;
		LinearLayout ll_play;
		TextView tv_duration;
		TextView publish_name;
		TextView distan;
	}
	/**
	 * 将图片放大1.7倍
	 */
	private static Bitmap small(Bitmap bitmap) {
		// The scaled copy is filtered; a 40x40 icon becomes 68x68.
		Matrix m = new Matrix();
		m.postScale(1.7f,1.7f);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),m,true);
		return resizeBmp;
	}
}
