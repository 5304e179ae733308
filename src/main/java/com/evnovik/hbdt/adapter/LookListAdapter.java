/*
 * Binds a list of SeeProBean posts into list rows. Each row shows an avatar, a name, a formatted
 * time and text, then an image grid, a voice clip or a video cover chosen by the post's type
 * string, plus a preview of replies. getView builds every row from the layout and wires click
 * handlers that open image, video and reply screens with a zoom transition. Voice playback goes
 * through MediaManagerUtils. Each bean's isVoivePlay flag records which row is playing, so a
 * rebind restarts the playing animation only on that row.
 */
package com.evnovik.hbdt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.evnovik.hbdt.view.RoundedImageView;
import com.jallefen.activity.ImageShowActivity;
import com.melbetor.jwzt.utils.MediaManagerUtils;
import com.melbetor.jwzt.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LookListAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;

	private ImageLoader imageLoader;

	private int maxLine = 4;
	/**
	 * Backing rows, held by reference to the caller's list; the voice handlers write isVoivePlay
	 * flags into these same beans, so the caller's list sees those changes.
	 */
	private List<SeeProBean> mHuodongmiddle;
	/**
	 * Set to the row being bound on each getView call, so after a pass it holds the last row
	 * bound; the click handlers below look up their bean by position instead of reading this
	 * field.
	 */
	private SeeProBean bean;

	private boolean isExpand;

	/** 屏幕宽度 */
	private int mWith;
	/** 屏幕高度 */
	private int mHeight;
	
	private MediaPlayer mediaPlayer;
	int height1=0;
	 
	private int clickPosition=1000;

	/**
	 * Message 0 triggers a full rebind of the rows and any other what value is ignored; the
	 * no-argument Handler binds to the constructing thread's looper, so posting here runs the
	 * rebind on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public LookListAdapter(Context context,List<SeeProBean> huodongmiddle) {
		mContext = context;
		// The context must be an Activity or this cast throws ClassCastException; the activity is
		// needed for overridePendingTransition after each screen launch.
		mActivity=(Activity)context;
		mHuodongmiddle = huodongmiddle;
		imageLoader = ImageLoader.getInstance();
		mediaPlayer=new MediaPlayer();

		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);
		// Raw pixel size of the default display, read once here; getView compares it with exactly
		// 1440 by 2560 to choose larger image tiles, so any other size, including that screen
		// rotated at construction time, gets the smaller ones.
		mWith = outMetrics.widthPixels;
		mHeight = outMetrics.heightPixels;
		System.out.println();
	}

	/**
	 * Replaces the rows only when IsNonEmptyUtils.isList accepts the new list, so a rejected list
	 * keeps the current rows on screen; the boolean argument is not read.
	 */
	public void setList(List<SeeProBean> huodongmiddle,boolean iszhankai) {
		if (IsNonEmptyUtils.isList(huodongmiddle)) {
			mHuodongmiddle = huodongmiddle;
			notifyDataSetChanged();
		} 
	}
	
	/**
	 * The position argument is not read; notifyDataSetInvalidated makes the whole list rebuild,
	 * which reapplies each row's isVoivePlay animation state.
	 */
	public void setStartAnimotion(int position) {
		notifyDataSetInvalidated();
	}
	

	@Override
	public int getCount() {
		// Reads size directly, so the list passed to the constructor or setList must not be null.
		return mHuodongmiddle.size();
	}

	@Override
	public Object getItem(int position) {
		return mHuodongmiddle.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so every visibility
		// and listener set below starts from the layout's defaults rather than from an earlier
		// row's state.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.live_item_layout, parent, false);

		RoundedImageView iv_headPhoto1 = (RoundedImageView) view
				.findViewById(R.id.iv_headPhoto);// 头像
		TextView tv_username1 = (TextView) view.findViewById(R.id.tv_username);// 名字
		TextView tv_time1 = (TextView) view.findViewById(R.id.tv_time);// 时间
		TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);// 内容

		// 图片的展示内容
		LinearLayout ll_showrimg = (LinearLayout) view
				.findViewById(R.id.ll_showrimg);

		LinearLayout ll_rimgline1 = (LinearLayout) view
				.findViewById(R.id.ll_rimgline1);

		LinearLayout ll_rimgline2 = (LinearLayout) view
				.findViewById(R.id.ll_rimgline2);
		RoundedImageView rimg_show1 = (RoundedImageView) view
				.findViewById(R.id.rimg_show1);
		RoundedImageView rimg_show2 = (RoundedImageView) view
				.findViewById(R.id.rimg_show2);
		RoundedImageView rimg_show3 = (RoundedImageView) view
				.findViewById(R.id.rimg_show3);
		RoundedImageView rimg_show4 = (RoundedImageView) view
				.findViewById(R.id.rimg_show4);
		RoundedImageView rimg_show5 = (RoundedImageView) view
				.findViewById(R.id.rimg_show5);
		RoundedImageView rimg_show6 = (RoundedImageView) view
				.findViewById(R.id.rimg_show6);

		// 语音
		RelativeLayout rl_voice = (RelativeLayout) view
				.findViewById(R.id.rl_voice);
		RelativeLayout rl_content = (RelativeLayout) view
				.findViewById(R.id.rl_content);
		RelativeLayout rl_replay = (RelativeLayout) view
				.findViewById(R.id.rl_replay);
		rl_replay.setVisibility(View.GONE);
		TextView tv_time_length = (TextView) view
				.findViewById(R.id.tv_time_length);// 语音时间
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);// 播放
		
		// A fresh AnimationDrawable from the yuyinbofang resource becomes the play icon's
		// background; the voice click handler, its completion callback and the isVoivePlay check
		// further down all start and stop this one instance, which is why it is final.
		final AnimationDrawable animation = (AnimationDrawable)
				mContext.getResources().getDrawable(R.drawable.yuyinbofang);
		img_play.setBackgroundDrawable(animation);
		
		ImageView img_shangqiang = (ImageView) view
				.findViewById(R.id.img_shangqiang);// 是否上墙

		// 视频
		RelativeLayout rl_video = (RelativeLayout) view
				.findViewById(R.id.rl_video);
		final RoundedImageView img_videoshow = (RoundedImageView) view
				.findViewById(R.id.img_videoshow);// 视频封面
		ImageView img_videoplay = (ImageView) view
				.findViewById(R.id.img_videoplay);// 视频播放按钮
		
		
		LinearLayout ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
		LinearLayout ll_replay = (LinearLayout) view
				.findViewById(R.id.ll_replay);
		LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

		// 回复
		RelativeLayout rl_huifu1 = (RelativeLayout) view
				.findViewById(R.id.rl_huifu1);
		TextView tv_responsename1 = (TextView) view
				.findViewById(R.id.tv_responsename1);// 回复人名字
		ImageView img_kg = (ImageView) view.findViewById(R.id.img_kg);// 回复人语音播放
		img_kg.setVisibility(View.GONE);
		TextView tv_word1 = (TextView) view.findViewById(R.id.tv_word1);// 回复的内容
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);// 回复是图片或者视频
		ImageView img_play1 = (ImageView) view.findViewById(R.id.img_play1);// 播放回复的内容
		TextView tv_look = (TextView) view.findViewById(R.id.tv_look);// 查看
		
		

		// If isList rejects the list, nothing is bound and the bare inflated layout is returned.
		if (IsNonEmptyUtils.isList(mHuodongmiddle)) {
			bean = mHuodongmiddle.get(position);

			if (bean != null) {

				// An avatar that is empty or the literal text "null" falls back to the bundled
				// touxiang bitmap; otherwise ImageLoader fetches the URL with options built around
				// touxiang.
				if (IsNonEmptyUtils.isString(bean.getAvatar())) {
					if (!bean.getAvatar().equals("null")) {
						imageLoader.displayImage(bean.getAvatar(),
								iv_headPhoto1,
								ImageLoaderUtil.getDisplayImageOptions(R.drawable.touxiang));
					} else {
						iv_headPhoto1.setImageBitmap(BitmapUtils
								.readBitMap(mContext, R.drawable.touxiang));
					}
				} else {
					iv_headPhoto1.setImageBitmap(BitmapUtils.readBitMap(
							mContext, R.drawable.touxiang));
				}

				if (IsNonEmptyUtils.isString(bean.getName())) {
					if (!bean.getName().equals("null")) {
						tv_username1.setText(bean.getName());// 姓名
					}
				}

				if (IsNonEmptyUtils.isString(bean.getCreate_time())) {
					tv_time1.setText(TimeUtil.toMDHM(bean.getCreate_time()));// 时间
				}

				// Pre-fills the reply author line with the poster's name; it is overwritten below
				// when the first reply carries its own name that isn't the text "null".
				tv_responsename1.setText(bean.getName());
				tv_comment.setText(bean.getDesc());

				// The type string picks the media block: "0" text, "1" images, "2" voice, "3"
				// video; any other value leaves the three blocks as the layout declares them.
				if (IsNonEmptyUtils.isString(bean.getType())) {
					String type = bean.getType();
					if (type.equals("0")) { // 文本
						// The media blocks are hidden only when the text is non-empty; a text post
						// with no text keeps the layout's default visibility.
						if (IsNonEmptyUtils.isString(bean.getDesc())) {
							ll_showrimg.setVisibility(View.GONE);
							rl_voice.setVisibility(View.GONE);
							rl_video.setVisibility(View.GONE);
						}
					} else if (type.equals("1")) {// 图片
						ll_showrimg.setVisibility(View.VISIBLE);
						rl_voice.setVisibility(View.GONE);
						rl_video.setVisibility(View.GONE);
						if (IsNonEmptyUtils.isString(bean.getDesc())) {
							tv_comment.setVisibility(View.VISIBLE);
						} else {
							tv_comment.setVisibility(View.GONE);
						}

						final List<String> list = new ArrayList<String>();
						if (IsNonEmptyUtils.isString(bean.getImage())) {
							// The image field is a comma-separated URL list, so
							// "a.jpg,b.jpg,c.jpg" gives three entries and takes the three-tile
							// branch below.
							String[] imgUrl = bean.getImage().split(",");
							for (int i = 0; i < imgUrl.length; i++) {
								list.add(imgUrl[i]);
							}

							if (IsNonEmptyUtils.isList(list)) {
								int imgSize = list.size();
								// One image shows a single tile of 460x460 pixels on the 1440x2560
								// screen or 400x400 elsewhere. Counts of five or more match no
								// branch here, so no URL is loaded and the tiles keep their layout
								// defaults, though the click handlers below are still attached.
								if (imgSize == 1) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.GONE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.GONE);
									rimg_show3.setVisibility(View.GONE);
									rimg_show4.setVisibility(View.GONE);
									rimg_show5.setVisibility(View.GONE);
									rimg_show6.setVisibility(View.GONE);
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														460, 460));
									} else {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 400));
									}

									imageLoader
											.displayImage(list.get(0),
													rimg_show1,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								} else if (imgSize == 2) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.GONE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.VISIBLE);
									rimg_show3.setVisibility(View.GONE);
									rimg_show4.setVisibility(View.GONE);
									rimg_show5.setVisibility(View.GONE);
									rimg_show6.setVisibility(View.GONE);
									// Two tiles are each 500x410 on 1440x2560 and 400x300
									// otherwise, so the pair spans 1000 or 800 pixels side by
									// side.
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														500, 410));
										rimg_show2
												.setLayoutParams(new LinearLayout.LayoutParams(
														500, 410));
									} else {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 300));
										rimg_show2
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 300));
									}
									imageLoader
											.displayImage(list.get(0),
													rimg_show1,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader
											.displayImage(list.get(1),
													rimg_show2,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								} else if (imgSize == 3) {
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.GONE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.VISIBLE);
									rimg_show3.setVisibility(View.VISIBLE);
									rimg_show4.setVisibility(View.GONE);
									rimg_show5.setVisibility(View.GONE);
									rimg_show6.setVisibility(View.GONE);
									// Three tiles are 350 or 250 pixels square, spanning 1050 or
									// 750 pixels across the single row.
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														350, 350));
										rimg_show2
												.setLayoutParams(new LinearLayout.LayoutParams(
														350, 350));
										rimg_show3
												.setLayoutParams(new LinearLayout.LayoutParams(
														350, 350));
									} else {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														250, 250));
										rimg_show2
												.setLayoutParams(new LinearLayout.LayoutParams(
														250, 250));
										rimg_show3
												.setLayoutParams(new LinearLayout.LayoutParams(
														250, 250));
									}

									imageLoader
											.displayImage(list.get(0),
													rimg_show1,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader
											.displayImage(list.get(1),
													rimg_show2,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader
											.displayImage(list.get(2),
													rimg_show3,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
								} else if (imgSize == 4) {
									// Four images wrap into two rows: URLs 0 and 1 go to tiles 1
									// and 2 in the first line, URLs 2 and 3 to tiles 4 and 5 in
									// the second, and tiles 3 and 6 stay hidden.
									ll_rimgline1.setVisibility(View.VISIBLE);
									ll_rimgline2.setVisibility(View.VISIBLE);
									rimg_show1.setVisibility(View.VISIBLE);
									rimg_show2.setVisibility(View.VISIBLE);
									rimg_show3.setVisibility(View.GONE);
									rimg_show4.setVisibility(View.VISIBLE);
									rimg_show5.setVisibility(View.VISIBLE);
									rimg_show6.setVisibility(View.GONE);
									if (mWith == 1440 && mHeight == 2560) {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														500, 410));
										rimg_show2
												.setLayoutParams(new LinearLayout.LayoutParams(
														500, 410));
										rimg_show4
												.setLayoutParams(new LinearLayout.LayoutParams(
														500, 410));
										rimg_show5
												.setLayoutParams(new LinearLayout.LayoutParams(
														500, 410));
									} else {
										rimg_show1
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 300));
										rimg_show2
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 300));
										rimg_show4
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 300));
										rimg_show5
												.setLayoutParams(new LinearLayout.LayoutParams(
														400, 300));
									}

									imageLoader
											.displayImage(list.get(0),
													rimg_show1,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader
											.displayImage(list.get(1),
													rimg_show2,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader
											.displayImage(list.get(2),
													rimg_show4,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
									imageLoader
											.displayImage(list.get(3),
													rimg_show5,
													ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));

								} 

								// 点开查看大图预览
								rimg_show1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Each tile opens ImageShowActivity with the whole URL
										// list and a position passed as a string; calling
										// overridePendingTransition right after startActivity
										// applies the zoom animation to that launch. Tiles left
										// GONE receive no taps, so only shown tiles reach these
										// handlers.
										Intent intent = new Intent(mContext,
												ImageShowActivity.class);
										intent.putExtra("position", "1");
										intent.putExtra("list",
												(Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

									}
								});

								rimg_show2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ImageShowActivity.class);
										intent.putExtra("position", "2");
										intent.putExtra("list",
												(Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

									}
								});

								rimg_show3.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ImageShowActivity.class);
										intent.putExtra("position", "3");
										intent.putExtra("list",
												(Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

									}
								});

								rimg_show4.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ImageShowActivity.class);
										intent.putExtra("position", "3");
										intent.putExtra("list",
												(Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

									}
								});

								rimg_show5.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ImageShowActivity.class);
										intent.putExtra("position", "4");
										intent.putExtra("list",
												(Serializable) list);
										mContext.startActivity(intent);
										mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

									}
								});
							}
						}
					} else if (type.equals("2")) {// 语音
						ll_showrimg.setVisibility(View.GONE);
						rl_voice.setVisibility(View.VISIBLE);
						rl_video.setVisibility(View.GONE);
						if (IsNonEmptyUtils.isString(bean.getVoice_length())) {
							tv_time_length.setText(bean.getVoice_length());
						}
						// 判断是否有文字内容
						if (IsNonEmptyUtils.isString(bean.getDesc())) {
							tv_comment.setVisibility(View.VISIBLE);
						} else {
							tv_comment.setVisibility(View.GONE);
						}
						
						// Toggles playback: if MediaManagerUtils reports a clip playing, it is
						// stopped and every row's flag is cleared; otherwise this row's clip
						// starts, and after that branch this row's flag is the one set to true.
						rl_voice.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// When the shared music interface reports that it is playing,
								// playControl is called on it before this clip is handled.
								if (Configs.mPlayMusicInterface != null && Configs.mPlayMusicInterface.isPlaying()) {
									Configs.mPlayMusicInterface.playControl();
								}
								
								final boolean isplay = MediaManagerUtils.isplay();
								if (isplay) {
									MediaManagerUtils.stop();
									if (animation != null) {
										animation.stop();
									}
									// Clearing every flag and then calling notifyDataSetChanged
									// rebinds all rows, and the isVoivePlay check near the end of
									// getView then stops the animation on whichever row was
									// animating.
									for (int i = 0; i < mHuodongmiddle.size(); i++) {
										mHuodongmiddle.get(i).setVoivePlay(false);
									}
									notifyDataSetChanged();
								} else {
									// A row whose voice URL is empty does nothing on this tap, and
									// its flags and animation stay as they were.
									if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getVoice())) {
										
										for (int i = 0; i < mHuodongmiddle.size(); i++) {
											mHuodongmiddle.get(i).setVoivePlay(false);
										}
										// The flag is set before playback starts, so a rebind
										// while the clip runs keeps this row's animation going on
										// the newly built row.
										mHuodongmiddle.get(position).setVoivePlay(true);
										if (animation != null) {
											animation.start();
										}
										MediaManagerUtils.playSound(mHuodongmiddle.get(position).getVoice(), new MediaPlayer.OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												// When the clip ends, the animation stops and the row's
												// isVoivePlay flag is cleared, so a later rebind does not
												// restart the animation.
												if (animation != null) {
													animation.stop();
												}
												mHuodongmiddle.get(position).setVoivePlay(false);
											}
										});
									}
								}
							}
						});

					} else if (type.equals("3")) {// 视频
						ll_showrimg.setVisibility(View.GONE);
						rl_voice.setVisibility(View.GONE);
						rl_video.setVisibility(View.VISIBLE);
						if (IsNonEmptyUtils.isString(bean.getDesc())) {
							tv_comment.setVisibility(View.VISIBLE);
						} else {
							tv_comment.setVisibility(View.GONE);
						}
						
						rl_video.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, FullScreenPlayVideoActivity.class);
								// Reads the bean by position at click time; the movie URL becomes
								// the pathurl extra and the post text becomes the title.
								intent.putExtra("pathurl", mHuodongmiddle.get(position).getMovie());
								intent.putExtra("title", mHuodongmiddle.get(position).getDesc());
								mContext.startActivity(intent);
								mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
							}
						});
					}
					
					// Runs for every post type, so any row whose flag is set starts its own newly
					// built drawable after a rebind; this keeps the playing row animated across
					// notifyDataSetChanged.
					if(mHuodongmiddle.get(position).isVoivePlay){
						if(animation != null){
							animation.start();
						}
					}else{
						if (animation != null) {
							animation.stop();
						}
					}
					
					
					// isReplay decides whether the rl_replay block shows; it was hidden above, so
					// only flagged rows show it.
					if(mHuodongmiddle.get(position).isReplay){
						rl_replay.setVisibility(View.VISIBLE);
					}else {
						rl_replay.setVisibility(View.GONE);
					}

					// The reply preview mixes two entries: the type and the name come from the
					// first reply, while the text comes from the last. With replies A, B and C,
					// A's type picks the branch and C's description is shown.
					if (IsNonEmptyUtils.isList(bean.getReplied())) {
						rl_huifu1.setVisibility(View.VISIBLE);
						String replyType = bean.getReplied().get(0).getType();
						// 存在回复人名称
						if (IsNonEmptyUtils.isString(bean.getReplied().get(0)
								.getName())) {
							if (!bean.getReplied().get(0).getName().equals("null")) {
								tv_responsename1.setText(bean.getReplied()
										.get(0).getName());
							}
						}
						if (replyType.equals("0")) {// 文本
							tv_word1.setVisibility(View.VISIBLE);
							iv_img.setVisibility(View.GONE);
							img_play1.setVisibility(View.GONE);
							if (IsNonEmptyUtils.isString(bean.getReplied()
									.get(bean.getReplied().size() - 1).getDesc())) {
								tv_word1.setText(bean
										.getReplied()
										.get(bean.getReplied().size() - 1)
										.getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							// The look link opens ShowReplayItemActivity with this row's whole
							// reply list, read by position at click time; for text replies the
							// link is made visible only when the last reply has text.
							tv_look.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content", (Serializable)mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

								}
							});
						} else if (replyType.equals("1")) {// 图片
							tv_word1.setVisibility(View.VISIBLE);
							iv_img.setVisibility(View.VISIBLE);
							img_play1.setVisibility(View.GONE);
							if (IsNonEmptyUtils.isString(bean.getReplied()
									.get(bean.getReplied().size() - 1).getDesc())) {
								tv_word1.setText(bean
										.getReplied()
										.get(bean.getReplied().size() - 1)
										.getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							final List<String> list = new ArrayList<String>();
							String image1 = bean.getReplied().get(0).getImage();
							String[] imgUrl = image1.split(",");
							for (int i = 0; i < imgUrl.length; i++) {
								list.add(imgUrl[i]);
							}
							// For image replies the look link is shown even when the last reply
							// has no text.
							tv_look.setVisibility(View.VISIBLE);
							tv_look.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content", (Serializable)mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

								}
							});
						} else if (replyType.equals("2")) {// 语音
							tv_word1.setVisibility(View.VISIBLE);
							iv_img.setVisibility(View.VISIBLE);
							img_play1.setVisibility(View.VISIBLE);
							tv_look.setVisibility(View.VISIBLE);
							if (IsNonEmptyUtils.isString(bean.getReplied()
									.get(bean.getReplied().size() - 1).getDesc())) {
								tv_word1.setText(bean
										.getReplied()
										.get(bean.getReplied().size() - 1)
										.getDesc());
								tv_look.setVisibility(View.VISIBLE);
							}
							tv_look.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content", (Serializable)mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

								}
							});
							// Voice replies show the audiofalse icon in iv_img and make the reply
							// text, icon, play button and look link visible.
							iv_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.audiofalse));
						} else if (replyType.equals("3")) {// 视频
							tv_word1.setVisibility(View.VISIBLE);
							if (IsNonEmptyUtils.isString(bean.getReplied()
									.get(bean.getReplied().size() - 1).getDesc())) {
								tv_word1.setText(bean
										.getReplied()
										.get(bean.getReplied().size() - 1)
										.getDesc());
								tv_look.setVisibility(View.VISIBLE);
								}
							// Video replies show the videofalse icon; this branch does not set the
							// visibility of iv_img or img_play1, so they keep the layout's
							// defaults.
							iv_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.videofalse));
							
							tv_look.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext,ShowReplayItemActivity.class);
									intent.putExtra("content", (Serializable)mHuodongmiddle.get(position).getReplied());
									mContext.startActivity(intent);
									mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

								}
							});
						}

					} else {
						// Posts with no replies hide the whole reply preview block.
						rl_huifu1.setVisibility(View.GONE);
					}
				}
			}
		}
		// The row is returned even when the list or bean check fails, in which case it shows the
		// inflated layout with no data bound.
		return view;
	}

}
