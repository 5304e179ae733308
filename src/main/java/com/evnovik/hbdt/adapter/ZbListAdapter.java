/*
 * Binds a list of SeeProBean posts to rows. Rows whose role is "1" use a host layout and all
 * others use a custom-user layout, each showing an avatar, name, formatted time, an optional
 * picture and a collapsible description. Picture URLs are gathered into zbpic_list in first-seen
 * order, so tapping a picture opens NewsPicsActivity at that picture's index. Host rows can play a
 * voice clip through the static player and anim_voice. Before playing, the clip pauses
 * MediaPlayerService, and when it ends it resumes that service through
 * MainFragmentActivity.mainsingle; status records that this adapter did the pausing. Host rows
 * that have a movie open an external video viewer.
 */
package com.evnovik.hbdt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.jisheng.CollapsibleTextView;
import com.evnovik.hbdt.activity.jisheng.NewsPicsActivity;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.AsyncImageLoader;
import com.evnovik.hbdt.utils.CommonUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZbListAdapter extends BaseAdapter {
	private Context context;
	private List<SeeProBean> list;
	private LayoutInflater inflater;
	/**
	 * Static, so it is shared by every instance; each constructor call reassigns it to the
	 * ImageLoader singleton.
	 */
	public static ImageLoader imageLoader;
	private MyHolder myHolder;
	/**显示语音播放动画**/
	public static AnimationDrawable anim_voice;
	/**使用MediaPlayer播放语音**/
	public static MediaPlayer player;
	
	public static AsyncImageLoader asyncLoader;
	/**
	 * Static flag shared by every instance and every row, so only one voice clip is tracked at a
	 * time; each tap on a play area toggles it.
	 */
	public static boolean isPlaying = false;
	/**
	 * Picture URLs without duplicates, in the order rows were first bound rather than list order;
	 * the picture viewer receives the whole list.
	 */
	ArrayList<String> zbpic_list = new ArrayList<String>();
	
	/**
	 * 0 means this adapter has not paused MediaPlayerService; 2 means it has, so a later
	 * completion or video tap may resume it.
	 */
	private int status = 0;
	
	/**缓存Bitmap**/
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * A fifth of the maximum heap in bytes.
     */
    private final int cacheSize = maxMemory / 5;
    private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(cacheSize){
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Each entry is weighed in kilobytes: a 100x100 ARGB_8888 bitmap has 400 row bytes, so
            // 400 * 100 / 1024 = 39.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };
	
	public ZbListAdapter(Context ctx, List<SeeProBean> data) {
		this.context = ctx;
		this.list = data;
		this.inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Replaces only the list reference; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setData(List<SeeProBean> data){
		list = data;
	}

	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Ignores position and returns ll_play from the holder of the most recent getView call;
		// that field is null when that row was a custom-user row.
		return myHolder.ll_play;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so nothing is recycled; the
		// myHolder field is overwritten on each call.
		myHolder = new MyHolder();
		if ("1".equals(list.get(position).role)){//主持人
			convertView = inflater.inflate(R.layout.zb_host_item, parent, false);
			myHolder.ll_play = (LinearLayout) convertView.findViewById(R.id.ll_play);//语音播放区域
			myHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);//播放动画按钮
			myHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);//语音时长
			// iv_play's drawable must be an AnimationDrawable or this cast throws; stopping it
			// makes a newly bound row start still.
			anim_voice = (AnimationDrawable) myHolder.iv_play.getDrawable();
			anim_voice.stop();
			// The play area is only made visible when a voice URL exists; otherwise it keeps the
			// layout's default visibility.
			if(list.get(position).voice != null && !"".equals(list.get(position).voice)){
				myHolder.ll_play.setVisibility(View.VISIBLE);
			}
			myHolder.video = (ImageView) convertView.findViewById(R.id.video);//视频类型
		}else{//自定义用户
			convertView = inflater.inflate(R.layout.zb_custom_item, parent, false);
		}
		
		// pos lets the voice click handler, which finds the holder through view tags, index back
		// into list.
		myHolder.pos = position;
		myHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		myHolder.name = (TextView) convertView.findViewById(R.id.name);
		myHolder.time = (TextView) convertView.findViewById(R.id.time);
		myHolder.image = (ImageView) convertView.findViewById(R.id.image);
		myHolder.desc = (CollapsibleTextView) convertView.findViewById(R.id.desc);
		// The voice handler reads this tag back by walking up from ll_play, so the tag must sit on
		// the row root.
		convertView.setTag(myHolder);
		
		// Hosts and other users get different placeholder avatars; both pass 160 to
		// ImageLoaderUtil.
		if ("1".equals(list.get(position).role)){
			imageLoader.displayImage(list.get(position).avatar, myHolder.avatar, ImageLoaderUtil.getDisplayImageOptions(R.drawable.jtuser2,160));
		}else{
			imageLoader.displayImage(list.get(position).avatar, myHolder.avatar, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default,160));
		}
		
		myHolder.name.setText(list.get(position).name);
		// create_time is epoch seconds; see getTime.
		myHolder.time.setText(getTime(list.get(position).create_time));
		if (list.get(position).image != null && !"".equals(list.get(position).image)){
			final String img = list.get(position).image;
			System.out.println("获得的img：" + img);
			// Finds img's index in zbpic_list and appends it if absent; an entry added while the
			// list is empty is then found at index 0, so nothing is added twice. Example: rows
			// with pictures A, B, A give [A, B], and the third row gets j = 0.
			if(zbpic_list.size() == 0){
				zbpic_list.add(img);
			}
			int i = 0;
			for(i = 0; i < zbpic_list.size(); i++){
				if(img.equals(zbpic_list.get(i))){
					break;
				}
			}
			if(i == zbpic_list.size()){
				zbpic_list.add(img);
			}
			final int j=i;
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.error)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();
	        // loadImage is given no target view, so the bitmap is set by hand through this row's
	        // holder, captured here because myHolder may already point at a later row.
	        final MyHolder holder = myHolder;
	        imageLoader.loadImage(list.get(position).image,displayImageOptions,new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String arg0, View view) {
					// Shows the default picture until the bitmap arrives.
					holder.image.setImageResource(R.drawable.img_default);
					
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
					Bitmap bitmapf = CommonUtil.resizeBitmap(bitmap,800);
					holder.image.setImageBitmap(bitmapf);
					// The index tag is set only when loading completes; the click handler reads it
					// as the viewer's starting position.
					holder.image.setTag(j);
					// Only this row's image is redrawn here, so the loads are not restarted.
					holder.image.invalidate();
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
					
				}
			});
		}else{
			// Rows without a picture hide the image view entirely.
			myHolder.image.setVisibility(View.GONE);
		}
		// Passes the full picture list and this view's tag index as "mark" to NewsPicsActivity.
		myHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, NewsPicsActivity.class);
				intent.putStringArrayListExtra("listpic", zbpic_list);
				intent.putExtra("mark", (Integer)v.getTag());//初始为第几张进入
				System.out.println("第几张！！！！"+(Integer)v.getTag());
				context.startActivity(intent);
				
			}
		});
		myHolder.desc.setDesc(list.get(position).desc, TextView.BufferType.NORMAL);
		final ViewTreeObserver vto2=myHolder.desc.getViewTreeObserver();
		// Removes itself on the first layout pass so it runs once; it reads desc through the
		// myHolder field, which by then may hold a later row.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				myHolder.desc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				System.out.println(myHolder.desc.getWidth());
			}
		});
		
		
		// Only host rows with a voice URL get a tv_duration value and a play handler.
		if ("1".equals(list.get(position).role) && list.get(position).voice != null && !"".equals(list.get(position).voice)) {//主持人
			final int posi = position;
			myHolder.tv_duration.setText(list.get(posi).voice_length);
			myHolder.ll_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap starts a new player; a tap while isPlaying is true goes to the
					// else branch and stops playback.
					if (!isPlaying){
						isPlaying = true;
						
						player = new MediaPlayer();
						// ll_play's grandparent must be the row root carrying the MyHolder tag;
						// changing the nesting in zb_host_item breaks this lookup.
						View layout = (View) v.getParent().getParent();
						MyHolder msg = (MyHolder) layout.getTag();
						anim_voice = (AnimationDrawable) msg.iv_play.getDrawable();
						Uri music = Uri.parse(list.get(msg.pos).voice);
						System.out.println(msg.pos+ "::"  +list.get(msg.pos).voice);
						// If setDataSource or prepare fails, the exception is printed and the
						// player is released without starting.
						player.reset();
						boolean prepared = false;
						try {
							player.setDataSource(context, music);
						} catch (IllegalArgumentException e1) {
							e1.printStackTrace();
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						try {
							player.prepare();
							prepared = true;
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (!prepared) {
							player.release();
							player = null;
							isPlaying = false;
							return;
						}
					// The background service is paused only after the clip is prepared, and status
					// 2 marks that this adapter paused it.
					if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.isPlaying) {
						MediaPlayerService.mediaPlayer.pause();
						MediaPlayerService.isPlaying = false;
						MediaPlayerService.isPause = true;
						status = 2;
						
						System.err.println("mediaplayer暂停");
					}
					
						player.start();
						anim_voice.start();
						// On completion the player is released, the animation stops, and the
						// service is resumed only if this adapter paused it, after which status
						// returns to 0.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								isPlaying = false;
								mp.release();
								anim_voice.stop();
								if (MediaPlayerService.mediaPlayer != null && 
										MediaPlayerService.isPause&&status == 2&&MainFragmentActivity.mainsingle != null) {
									
									MainFragmentActivity.mainsingle.playControl();
									status = 0;
								}
							}
						});
					}else{
						// Stopping releases the player and stops the animation.
						if (player != null)
							player.release();
						anim_voice.stop();
						isPlaying = false;
					}
				}
			});
		}
		
		
		// Host rows with a movie URL show the video icon and open the movie on tap.
		if ("1".equals(list.get(position).role) && list.get(position).movie != null && !"".equals(list.get(position).movie)) {//主持人		
			final int pos = position;
			myHolder.video.setVisibility(View.VISIBLE);
			myHolder.video.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					
					// If the service is playing it is paused; if it is instead paused by this
					// adapter, it is resumed.
					if (MediaPlayerService.mediaPlayer != null 
							&& MediaPlayerService.isPlaying) {
						status = 2;
						MediaPlayerService.mediaPlayer.pause();
						MediaPlayerService.isPlaying = false;
						MediaPlayerService.isPause = true;
						System.err.println("mediaplayer暂停");
					}else if (MediaPlayerService.mediaPlayer != null 
							&& MediaPlayerService.isPause&&status == 2&&MainFragmentActivity.mainsingle != null) {
						MainFragmentActivity.mainsingle.playControl();
						status = 0;
					}
					
					
					// Stops a running voice clip before handing off to the video viewer.
					if (player != null && isPlaying == true){//并判断开头那个语音播放是否停止，如果还在播放就先关闭。
						player.pause();
						player.release();
						anim_voice.stop();
						isPlaying = false;
					}
					
					View layout = (View) v.getParent().getParent().getParent();
					MyHolder msg = (MyHolder) layout.getTag();
					
					// Opens the URL with ACTION_VIEW as video/mp4; startActivity throws
					// ActivityNotFoundException if no app handles it.
					Uri uri = Uri.parse(list.get(pos).movie);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Log.v("URI:::::::::",uri.toString());
					intent.setDataAndType(uri, "video/mp4");
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	private String getTime(String str){
		// str is epoch seconds, multiplied by 1000 for Date; a null or non-numeric value throws
		// NumberFormatException, and formatting uses the default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date(Long.parseLong(str)*1000));
	}
	
    /**
     * Returning true after loadUrl keeps every clicked link inside the same WebView.
     */
    private class DefaultWebViewClientClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * Keeps the callback from onShowCustomView so that onHideCustomView can signal it; the custom
     * view itself is not displayed here.
     */
    private class DefaultWebChromeClient extends WebChromeClient {
        CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

	
	/**
	 * ll_play, tv_duration, iv_play and video are assigned only for host rows and stay null for
	 * custom-user rows.
	 */
	public class MyHolder{
		public int pos;
		public ImageView avatar;
		public TextView name;
		public TextView time;
		public ImageView image;
		public CollapsibleTextView desc;
		
		public LinearLayout ll_play;
		public TextView tv_duration;
		public ImageView iv_play;
		public ImageView video;
	}
}
