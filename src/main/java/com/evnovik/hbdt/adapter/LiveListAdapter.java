/*
 * Builds list rows for a feed of SeeProBean posts. Each row shows an avatar, name, time, a
 * collapsible description and a body picked by the item's type: text, up to four image thumbnails,
 * a voice clip or a video link, plus a preview of the item's replies. Row state lives on the beans
 * themselves: isExpand keeps a row's text open across refreshes, isVoivePlay marks the clip that
 * is playing, and isReplay shows the copy/reply/share bar. Click handlers change those flags and
 * call notifyDataSetChanged, and getView rebuilds every row from them. setList swaps in fresh data
 * while carrying expand flags over by id. The HuiFuInterface receives replies, shares, copy
 * notices and pause/resume of the host's own playback.
 */
package com.evnovik.hbdt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.FullScreenPlayVideoActivity;
import com.evnovik.hbdt.activity.ShowReplayItemActivity;
import com.evnovik.hbdt.bean.SeeProBean;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.IsNonEmptyUtils;
import com.evnovik.hbdt.utils.UserToast;
import com.evnovik.hbdt.view.RoundedImageView;
import com.jallefen.activity.ImageShowActivity;
import com.melbetor.jwzt.huifuinterface.HuiFuInterface;
import com.melbetor.jwzt.utils.MediaManagerUtils;
import com.melbetor.jwzt.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {
	private Activity mActivity;
	private Context mContext;
	/**
	 * Backing list read by every getView call and by all click handlers through their captured
	 * position, so replacing it in setList changes what those handlers act on.
	 */
	private  List<SeeProBean> mHuodongmiddle;
	private ImageLoader imageLoader;
	/**
	 * Callback into the hosting screen; the copy, reply and share handlers call it without a null
	 * check, while the voice handlers check it first.
	 */
	private HuiFuInterface mHuiFuInterface;
	/**
	 * Scratch value for the expand toggle; the lasting state is the bean's own isExpand, which
	 * this copies from and writes back to.
	 */
	private boolean isExpand;        // 组是否展开（关闭）
	/**
	 * Collapsed height in lines; a description with more lines than this gets the expand toggle.
	 */
	private int maxLine = 4;         // 折叠时显示的行数
	int height1=0;
	private MediaPlayer mediaPlayer;
	private List<SeeProBean> jiaohuanmiddle;
	/**
	 * Screen size in physical pixels, read once in the constructor and compared against exact
	 * resolutions to size image thumbnails.
	 */
	private int mWith,mHeight;
	/**
	 * The context is cast to Activity, so it must be one; the cast throws ClassCastException
	 * otherwise. The Activity is needed for overridePendingTransition after each launch.
	 */
	public LiveListAdapter(Context context,
			List<SeeProBean> huodongmiddle,HuiFuInterface huiFuInterface) {
		mContext = context;
		mActivity=(Activity) context;
		mHuodongmiddle = huodongmiddle;
		mHuiFuInterface =huiFuInterface;
		imageLoader=ImageLoader.getInstance();
		mediaPlayer=new MediaPlayer();
		// Reads the real display metrics once; rotating later does not update mWith and mHeight.
		WindowManager wManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);
		mWith=outMetrics.widthPixels;
		mHeight=outMetrics.heightPixels;
		jiaohuanmiddle=new ArrayList<SeeProBean>();
		System.out.println();
	}
	private int clickPosition=1000;
	/**
	 * Replaces the data while keeping each row's open or closed text. For every old item, any new
	 * item with the same id takes over the old isExpand. Example: old id "7" expanded, new list
	 * has a fresh "7" that then also opens expanded. The iszhankai argument is not read. The loops
	 * are nested, so the cost is old size times new size.
	 */
	public void setList(List<SeeProBean> huodongmiddle,boolean iszhankai){
		// When the utility rejects the new list, nothing changes and the old rows stay on screen.
		if (IsNonEmptyUtils.isList(huodongmiddle)) {
			jiaohuanmiddle=huodongmiddle;
			for (int i = 0; i < mHuodongmiddle.size(); i++) {
				for (int k = 0; k < jiaohuanmiddle.size(); k++) {
					boolean st=mHuodongmiddle.get(i).isExpand;
					// getId must be non-null on new items, since equals is called on it.
					String id=jiaohuanmiddle.get(k).getId();
					if (id.equals(mHuodongmiddle.get(i).getId())) {
						jiaohuanmiddle.get(k).setExpand(st);
					}
				}
				
			}
			// The adapter now holds the caller's own list object, not a copy, so later changes the
			// caller makes to it show up in getCount and getView.
			mHuodongmiddle=jiaohuanmiddle;
			notifyDataSetChanged();
		}
	}	
	/**
	 * The position argument is not read; the whole list is invalidated.
	 */
	public void setStartAnimotion(int position){
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return mHuodongmiddle.size();
	}

	@Override
	public Object getItem(int position) {
		return mHuodongmiddle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reordered or replaced.
		return position;
	}
	/**
	 * Main-thread Handler: any message with what 0 refreshes the list, which lets other threads
	 * trigger a redraw by posting here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 0:

	                notifyDataSetChanged();
	                break;

	        }
	    }
	};
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so every visibility
		// and listener below starts from the layout's defaults rather than from a recycled row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.live_item_layout, parent, false);
		RoundedImageView iv_headPhoto=(RoundedImageView) view.findViewById(R.id.iv_headPhoto);
		TextView tv_username=(TextView) view.findViewById(R.id.tv_username);
		final TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
		final TextView tv_comment=(TextView) view.findViewById(R.id.tv_comment);

		final LinearLayout ll_showrimg=(LinearLayout) view.findViewById(R.id.ll_showrimg);
		final LinearLayout ll_rimgline1=(LinearLayout) view.findViewById(R.id.ll_rimgline1);
		final LinearLayout ll_rimgline2=(LinearLayout) view.findViewById(R.id.ll_rimgline2);
		final RoundedImageView rimg_show1=(RoundedImageView) view.findViewById(R.id.rimg_show1);
		final RoundedImageView rimg_show2=(RoundedImageView) view.findViewById(R.id.rimg_show2);
		final RoundedImageView rimg_show3=(RoundedImageView) view.findViewById(R.id.rimg_show3);
		final RoundedImageView rimg_show4=(RoundedImageView) view.findViewById(R.id.rimg_show4);
		final RoundedImageView rimg_show5=(RoundedImageView) view.findViewById(R.id.rimg_show5);
		final RoundedImageView rimg_show6=(RoundedImageView) view.findViewById(R.id.rimg_show6);
		
		final RelativeLayout rl_voice=(RelativeLayout) view.findViewById(R.id.rl_voice);
		RelativeLayout rl_content=(RelativeLayout) view.findViewById(R.id.rl_content);
		RelativeLayout rl_replay=(RelativeLayout) view.findViewById(R.id.rl_replay);
		final TextView tv_time_length=(TextView) view.findViewById(R.id.tv_time_length);
		final ImageView img_play=(ImageView) view.findViewById(R.id.img_play);
		 final AnimationDrawable animation=(AnimationDrawable) mContext.getResources().getDrawable(R.drawable.yuyinbofang);
		    img_play.setBackgroundDrawable(animation);
		ImageView img_shangqiang=(ImageView) view.findViewById(R.id.img_shangqiang);
		RelativeLayout rl_video=(RelativeLayout) view.findViewById(R.id.rl_video);
		RoundedImageView img_videoshow=(RoundedImageView) view.findViewById(R.id.img_videoshow);
		ImageView img_videoplay=(ImageView) view.findViewById(R.id.img_videoplay);
		//弹框
		LinearLayout ll_copy=(LinearLayout) view.findViewById(R.id.ll_copy);
		LinearLayout ll_replay=(LinearLayout) view.findViewById(R.id.ll_replay);
		LinearLayout ll_share=(LinearLayout) view.findViewById(R.id.ll_share);
		//回复
		RelativeLayout rl_huifu1=(RelativeLayout) view.findViewById(R.id.rl_huifu1);
		
		final TextView tv_responsename1=(TextView) view.findViewById(R.id.tv_responsename1);
		final ImageView img_kg=(ImageView) view.findViewById(R.id.img_kg);
		// The expand toggle starts hidden and only the posted measurement below decides whether to
		// show it.
		img_kg.setVisibility(View.GONE);
		TextView tv_word1=(TextView) view.findViewById(R.id.tv_word1);
		
		final ImageView iv_img=(ImageView) view.findViewById(R.id.iv_img);
		ImageView img_play1=(ImageView) view.findViewById(R.id.img_play1);
		TextView tv_look=(TextView) view.findViewById(R.id.tv_look);
		if (IsNonEmptyUtils.isList(mHuodongmiddle)) {
			if (mHuodongmiddle.get(position)!=null) {
				// Avatar falls back to the default head image when the URL is empty or the literal
				// text "null".
				if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getAvatar())) {
					if (!mHuodongmiddle.get(position).getAvatar().equals("null")) {
						
						imageLoader.displayImage(mHuodongmiddle.get(position).getAvatar(), iv_headPhoto, ImageLoaderUtil.getDisplayImageOptions(R.drawable.touxiang));
					}else {
						iv_headPhoto.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
					}
				}else {
					iv_headPhoto.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
				}
				//用户
				if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getName())&&!mHuodongmiddle.get(position).getName().equals("null")) {
					tv_username.setText(mHuodongmiddle.get(position).getName());
				}
				//时间
				if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getCreate_time())) {
					tv_time.setText(TimeUtil.toMDHM(mHuodongmiddle.get(position).getCreate_time()));
				}
				// 回复状态
				if (mHuodongmiddle.get(position).isReplay()) {
					rl_replay.setVisibility(View.VISIBLE);
				} else {
					rl_replay.setVisibility(View.INVISIBLE);
				}
				//被回复人的用户名
				tv_responsename1.setText(mHuodongmiddle.get(position).getName());
				//直播简介
				
				tv_comment.setText(mHuodongmiddle.get(position).getDesc());
				
				// Posted so it runs after layout, when getLineCount reflects the wrapped text;
				// before that it can be 0. Example with line height 40 px and 7 lines: an expanded
				// row gets 280 px and the "selected" icon, while a collapsed row gets 160 px (4
				// lines) and the "normal" icon. With 3 lines it gets 120 px and no toggle.
				tv_comment.post(new Runnable() {
					
					@Override
					public void run() {
						int linecount=tv_comment.getLineCount();
						System.out.println("contentlinecontentline4--"+linecount);
						boolean ss=mHuodongmiddle.get(position).isExpand;
						System.out.println("ssssssssssssssssssssssss"+ss);
						if (mHuodongmiddle.get(position).isExpand) { //true 维持原来的高度
							img_kg.setVisibility(View.VISIBLE);
							tv_comment.setHeight(tv_comment.getLineHeight() * linecount);
							
							img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonselected));
						}else if (linecount<=4) {
							img_kg.setVisibility(View.GONE);
							tv_comment.setHeight(tv_comment.getLineHeight() * linecount);
						}else {
							img_kg.setVisibility(View.VISIBLE);
							tv_comment.setHeight(tv_comment.getLineHeight() * maxLine);  
							img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonnormal));
						}
						
					}
				});
				 
				
				// Toggles the bean's isExpand and animates the height from its current value to
				// the target over 200 ms. Example: line height 40, 7 lines, collapsed at 160 px.
				// Expanding gives delta 280 − 160 = 120, so height = 160 + 120·t. Collapsing from
				// 280 gives delta 160 − 280 = −120.
				img_kg.setOnClickListener(new OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View v) {
		    			isExpand =mHuodongmiddle.get(position).isExpand();
		    			isExpand = !isExpand;
		    			// Stops a running height animation first so a quick second tap starts from
		    			// the height the text has reached.
		    			tv_comment.clearAnimation(); // 清除动画
		    			final int startHight = tv_comment.getHeight();
		    			int tempHight;
		    			/* 展开时 endHight 设为 总行数*行高，折叠时 endHight 设为 最大行数*行高*/
		    			if (isExpand) {
		    				mHuodongmiddle.get(position).setExpand(isExpand);
		    				tempHight = tv_comment.getLineHeight() * tv_comment.getLineCount() - startHight;
		    				img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonselected));
		    			} else {
		    				mHuodongmiddle.get(position).setExpand(isExpand);
		    				tempHight = tv_comment.getLineHeight() * maxLine - startHight;
		    				img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonnormal));
		    			}
		    			// Final copy so the anonymous Animation below can capture the delta.
		    			final int heightDelta = tempHight;

		    			int durationMillis = 200;
		    			Animation animation = new Animation() {
		    				@Override
		    				protected void applyTransformation(float interpolatedTime, Transformation t) {
		    					tv_comment.setHeight((int) (startHight + heightDelta * interpolatedTime));
		    				}
		    			};
		    			animation.setDuration(durationMillis);
		    			tv_comment.startAnimation(animation);
		    		}
		    	}); 
				//直播简介的类型
				if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getType())) {
					String type=mHuodongmiddle.get(position).getType();
					if (type.equals("0")) {
						//文本
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
							// For text posts the media areas are hidden only when the description
							// is non-empty.
							ll_showrimg.setVisibility(View.GONE);
							rl_voice.setVisibility(View.GONE);
							rl_video.setVisibility(View.GONE);
						}
						
					}else if (type.equals("1")) {
						//图片
						ll_showrimg.setVisibility(View.VISIBLE);
						rl_voice.setVisibility(View.GONE);
						rl_video.setVisibility(View.GONE);
						//判断文本存不存在
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
							tv_comment.setVisibility(View.VISIBLE);
						}else {
							tv_comment.setVisibility(View.GONE);
						}
						//图片
						final List<String> list=new ArrayList<String>();
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getImage())) {
							// The image field is a comma-separated URL list, e.g. "a.jpg,b.jpg"
							// gives two entries; an empty piece between commas is kept as an empty
							// URL.
							String[] imgUrl=mHuodongmiddle.get(position).getImage().split(",");
							for (int i = 0; i < imgUrl.length; i++) {
								list.add(imgUrl[i]);
							}
							
							if (IsNonEmptyUtils.isList(list)) {
								int imgSize=list.size(); 
								// Slot use by count: 1 → slot 1; 2 → slots 1–2; 3 → slots 1–3; 4 →
								// slots 1, 2, 4, 5 in two rows of two. Sizes are fixed pixel pairs
								// for exactly 1440×2560 and 720×1280 screens, with one fallback
								// pair for every other screen. Counts other than 1 to 4 match no
								// branch and leave the slots as the layout declares them.
								if (imgSize==1) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.GONE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.GONE);
									rimg_show3.setVisibility(View.GONE);
									rimg_show4.setVisibility(View.GONE);
									rimg_show5.setVisibility(View.GONE);
									rimg_show6.setVisibility(View.GONE);
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(600, 460));
									} else if (mWith == 720 && mHeight == 1280) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(500, 300));
									} else {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(800, 460));
									}
									imageLoader.displayImage(list.get(0), rimg_show1, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								}else if (imgSize==2) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.GONE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.VISIBLE);
									rimg_show3.setVisibility(View.GONE);
									rimg_show4.setVisibility(View.GONE);
									rimg_show5.setVisibility(View.GONE);
									rimg_show6.setVisibility(View.GONE);
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(500, 410));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(500, 410));
									} else if (mWith == 720 && mHeight == 1280) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(270, 160));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(270, 160));
									} else {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(400, 300));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(400, 300));
									}
									
									imageLoader.displayImage(list.get(0), rimg_show1, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader.displayImage(list.get(1), rimg_show2, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								}else if (imgSize==3) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.GONE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.VISIBLE);
									rimg_show3.setVisibility(View.VISIBLE);
									rimg_show4.setVisibility(View.GONE);
									rimg_show5.setVisibility(View.GONE);
									rimg_show6.setVisibility(View.GONE);
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(350, 350));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(350, 350));
										rimg_show3.setLayoutParams(new LinearLayout.LayoutParams(350, 350));
									} else if (mWith == 720 && mHeight == 1280) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(180, 180));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(180, 180));
										rimg_show3.setLayoutParams(new LinearLayout.LayoutParams(180, 180));
									} else {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
										rimg_show3.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
									}
									
									imageLoader.displayImage(list.get(0), rimg_show1, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader.displayImage(list.get(1), rimg_show2, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader.displayImage(list.get(2), rimg_show3, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								}else if (imgSize==4) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.VISIBLE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.VISIBLE);
									rimg_show3.setVisibility(View.GONE);
									rimg_show4.setVisibility(View.VISIBLE);
									rimg_show5.setVisibility(View.VISIBLE);
									rimg_show6.setVisibility(View.GONE);
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(500, 410));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(500, 410));
										rimg_show4.setLayoutParams(new LinearLayout.LayoutParams(500, 410));
										rimg_show5.setLayoutParams(new LinearLayout.LayoutParams(500, 410));
									} else if (mWith == 720 && mHeight == 1280) {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(270, 160));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(270, 160));
										rimg_show4.setLayoutParams(new LinearLayout.LayoutParams(270, 160));
										rimg_show5.setLayoutParams(new LinearLayout.LayoutParams(270, 160));
									} else {
										rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(400, 300));
										rimg_show2.setLayoutParams(new LinearLayout.LayoutParams(400, 300));
										rimg_show4.setLayoutParams(new LinearLayout.LayoutParams(400, 300));
										rimg_show5.setLayoutParams(new LinearLayout.LayoutParams(400, 300));
									}
									
									imageLoader.displayImage(list.get(0), rimg_show1, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader.displayImage(list.get(1), rimg_show2, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader.displayImage(list.get(2), rimg_show4, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader.displayImage(list.get(3), rimg_show5, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								}
								// Each thumbnail opens the full-screen viewer with the whole URL
								// list and a position string, zooming in with the transition
								// overridden on the Activity.
								rimg_show1.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, ImageShowActivity.class);
										intent.putExtra("position", "1");
										intent.putExtra("list", (Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
									}
								});
								rimg_show2.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, ImageShowActivity.class);
										intent.putExtra("position", "2");
										intent.putExtra("list", (Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
									}
								});
								rimg_show3.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, ImageShowActivity.class);
										intent.putExtra("position", "3");
										intent.putExtra("list", (Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
									}
								});
								rimg_show4.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, ImageShowActivity.class);
										intent.putExtra("position", "3");
										intent.putExtra("list", (Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
									}
								});
								rimg_show5.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, ImageShowActivity.class);
										intent.putExtra("position", "4");
										intent.putExtra("list", (Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
									}
								});
							}
							
							
						}
					}else if (type.equals("2")) {
						//语音
						ll_showrimg.setVisibility(View.GONE);
						rl_voice.setVisibility(View.VISIBLE);
						rl_video.setVisibility(View.GONE);
						if(IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getVoice_length())){
							tv_time_length.setText(mHuodongmiddle.get(position).getVoice_length());
						} 
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
							tv_comment.setVisibility(View.VISIBLE);
							
						}else {
							tv_comment.setVisibility(View.GONE);
						}
						// A tap first pauses any music playing through
						// Configs.mPlayMusicInterface. It then stops the shared clip if one is
						// playing, otherwise starts this row's clip. Only one bean ends up with
						// isVoivePlay true, because every start or stop clears the flag on all
						// items first.
						rl_voice.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (Configs.mPlayMusicInterface!=null) {
									if (Configs.mPlayMusicInterface.isPlaying()) {
										Configs.mPlayMusicInterface.playControl();
									}
								}
								
								// If any clip is playing, even another row's, this tap stops it
								// rather than switching clips. The host's playback is resumed and
								// the list is redrawn so every row's animation stops.
								boolean isplay=MediaManagerUtils.isplay();
								if (isplay) {
									MediaManagerUtils.stop();
									if (animation!=null) {
										animation.stop();
									}
									for (int i = 0; i < mHuodongmiddle.size(); i++) {
										mHuodongmiddle.get(i).setVoivePlay(false);
									}
									if (mHuiFuInterface!=null) {
										mHuiFuInterface.startPlay();
									}
									notifyDataSetChanged();
								}else {
									// Without a voice URL the tap does nothing beyond pausing the
									// music above.
									if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getVoice())) {
										for (int i = 0; i < mHuodongmiddle.size(); i++) {
											mHuodongmiddle.get(i).setVoivePlay(false);
										}
										mHuodongmiddle.get(position).setVoivePlay(true);
										if (animation!=null) {
											animation.start();
										}
										// The host's own playback is paused for the clip and
										// resumed when the clip completes or a tap stops it.
										if (mHuiFuInterface!=null) {
											mHuiFuInterface.pausePlay();
										}
										
										// 开始播放
										MediaManagerUtils.playSound(mHuodongmiddle.get(position).getVoice(), new OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												if (animation!=null) {
													animation.stop();
												}
												for (int i = 0; i < mHuodongmiddle.size(); i++) {
													mHuodongmiddle.get(i).setVoivePlay(false);
												}
												if (mHuiFuInterface!=null) {
													mHuiFuInterface.startPlay();
												}
											}
										});
									}
								}
							}
						});
					}else if (type.equals("3")) {
						//视频
						ll_showrimg.setVisibility(View.GONE);
						rl_voice.setVisibility(View.GONE);
						rl_video.setVisibility(View.VISIBLE);
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
							tv_comment.setVisibility(View.VISIBLE);
						}else {
							tv_comment.setVisibility(View.GONE);
						}
						// Opens the full-screen player with the movie URL and the description as
						// its title.
						rl_video.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, FullScreenPlayVideoActivity.class);
								intent.putExtra("pathurl", mHuodongmiddle.get(position).getMovie());
								intent.putExtra("title", mHuodongmiddle.get(position).getDesc());
								mContext.startActivity(intent);
								mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
							}
						});
					}
					
					
					// Reapplies the voice animation after every rebuild, so the row whose bean
					// still has isVoivePlay keeps animating once notifyDataSetChanged has
					// recreated its view.
					if (mHuodongmiddle.get(position).isVoivePlay) {
						if (animation != null) {
							animation.start();
						}
					}else {
						if (animation != null) {
							animation.stop();
						}
					}
					// Runs only when the item has a type, and sets GONE here, so the bar's space
					// collapses instead of staying blank as with INVISIBLE.
					if(mHuodongmiddle.get(position).isReplay){

						rl_replay.setVisibility(View.VISIBLE);
						
					}else{
						rl_replay.setVisibility(View.GONE);
					}
					
					//回复
					if (IsNonEmptyUtils.isList(mHuodongmiddle.get(position).getReplied())) {
						rl_huifu1.setVisibility(View.VISIBLE);
						
						
						// getType of the first reply must be non-null, since equals is called on
						// it below.
						String replyType=mHuodongmiddle.get(position).getReplied().get(0).getType();
						//被回复人用户名
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(0).getName())&&!mHuodongmiddle.get(position).getReplied().get(0).getName().equals("null")) {
							tv_responsename1.setText(mHuodongmiddle.get(position).getReplied().get(0).getName());
						}
						
						if (replyType.equals("0")) {
							//文本
							tv_word1.setVisibility(View.VISIBLE);
							iv_img.setVisibility(View.GONE);
							img_play1.setVisibility(View.GONE);
							//被回复人问题
							if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc())) {
								tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							tv_look.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content",(Serializable) mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								}
							});
						}else if (replyType.equals("1")) {
							//图片
							tv_word1.setVisibility(View.VISIBLE);
							iv_img.setVisibility(View.VISIBLE);
							img_play1.setVisibility(View.GONE);
							if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc())) {
								tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							final List<String> list=new ArrayList<String>();
							// The first reply's image URLs are split into a list that no view here
							// reads; tv_look is shown regardless of text for image replies.
							String[] imgUrl=mHuodongmiddle.get(position).getReplied().get(0).getImage().split(",");
							for (int i = 0; i < imgUrl.length; i++) {
								list.add(imgUrl[i]);
							}
							tv_look.setVisibility(View.VISIBLE);
							tv_look.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content",(Serializable) mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								}
							});
						}else if (replyType.equals("2")) {
							//语音
							tv_word1.setVisibility(View.VISIBLE);
							iv_img.setVisibility(View.VISIBLE);
							// Voice replies show the play overlay and a fixed audio icon in place
							// of a thumbnail.
							img_play1.setVisibility(View.VISIBLE);
							tv_look.setVisibility(View.VISIBLE);
							if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc())) {
								tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							tv_look.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content",(Serializable) mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								}
							});
							iv_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.audiofalse));
						}else if (replyType.equals("3")) {
							//视频
							tv_word1.setVisibility(View.VISIBLE);
							if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc())) {
								tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size()-1).getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							// Video replies use a fixed video icon and keep the layout's
							// visibility for iv_img and img_play1.
							iv_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.videofalse));
							tv_look.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content",(Serializable) mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								}
							});
						}
					}else {
						// Rows without replies hide the whole preview block.
						rl_huifu1.setVisibility(View.GONE);
					}
				}
				
				
				//弹框
				ll_copy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
							// Puts the description on the system clipboard through the text-only
							// ClipboardManager call, and toasts whether there was anything to
							// copy.
							ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
							// 将文本内容放到系统剪贴板里。
							cm.setText(mHuodongmiddle.get(position).getDesc());
							UserToast.toSetToast(mContext,"已复制到剪切板");
						}else {
							UserToast.toSetToast(mContext,"没有可复制的内容");
						}
						// Tells the host the copy action is done, passing false, before the bar is
						// closed.
						mHuiFuInterface.isCopy(false);
						mHuodongmiddle.get(position).setReplay(false);
						notifyDataSetChanged();
					}
				});
				ll_replay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Hands the position and bean to the host, which drives the reply input;
						// this row only closes its bar.
						mHuiFuInterface.getHFData(position,mHuodongmiddle.get(position));
						mHuodongmiddle.get(position).setReplay(false);
						notifyDataSetChanged();
					}
				});
				ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sharing is delegated entirely to the host with the same position and
						// bean.
						mHuiFuInterface.share(position,mHuodongmiddle.get(position));
						mHuodongmiddle.get(position).setReplay(false);
						notifyDataSetChanged();
					}
				});
				
			}
			
		}
		// Returns the newly inflated row, or a row with defaults only when the list is empty or
		// this position holds null.
		return view;
	}
}
