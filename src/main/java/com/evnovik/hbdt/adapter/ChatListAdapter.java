/*
 * Binds a list of SeeProBean posts to list rows. Each row is inflated from live_item_layout and
 * shows an avatar, name, time, text, one media block and a preview of the replies. The post's type
 * string picks the media block: text only, up to four image thumbnails sized by exact screen
 * resolution, a voice clip, or a video. Flags on each bean (isExpand, isVoivePlay, isReplay) carry
 * row state across rebuilds, because every getView call inflates a fresh row and reads those flags
 * back. Taps open other activities, or play voice through MediaManagerUtils while pausing the host
 * through HuiFuInterface. Copy, reply and share actions are handed to HuiFuInterface, and setList
 * swaps in a new list while keeping each item's expand state by id.
 */
package com.evnovik.hbdt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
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

public class ChatListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Same object as mContext, held as an Activity so click handlers can set the zoom transition
     * right after startActivity.
     */
    private Activity mActivity;
    /**
     * Backing list for getCount, getItem and getView. setList replaces it with the caller's list
     * object, and click handlers change its beans' flags in place before refreshing.
     */
    private List<SeeProBean> mHuodongmiddle;
    /**
     * Receives copy, reply and share actions and pauses or resumes host playback around voice
     * clips. The copy, reply and share handlers call it with no null check, so rows offering those
     * taps need a non-null instance.
     */
    private HuiFuInterface mHuiFuInterface;
    private ImageLoader imageLoader;
    private MediaPlayer mediaPlayer;
    /**
     * Screen size in pixels, compared exactly against 1440x2560 and 720x1280 to pick thumbnail
     * sizes. Any other size gets the fallback sizes.
     */
    private int mWith;
    private int mHeight;
    /**
     * Starts as an empty list. After a successful setList it refers to the same list object as
     * mHuodongmiddle.
     */
    private List<SeeProBean> jiaohuanmiddle;
    /**
     * Scratch value for the tapped row's toggled state. The bean's own isExpand field is what
     * keeps that state across redraws.
     */
    private boolean isExpand;
    /**
     * Number of lines a collapsed comment is cut to. Texts with more lines than this get the
     * expand toggle.
     */
    private int maxLine = 4;
    int height1 = 0;
    private int clickPosition = 1000;

    /**
     * The context must be an Activity, otherwise the cast below throws ClassCastException. The
     * list is stored by reference, not copied.
     */
    public ChatListAdapter(Context context, List<SeeProBean> huodongmiddle, HuiFuInterface huiFuInterface) {
        this.mContext = context;
        mActivity = (Activity) context;
        this.mHuodongmiddle = huodongmiddle;
        mHuiFuInterface = huiFuInterface;
        imageLoader = ImageLoader.getInstance();
        mediaPlayer = new MediaPlayer();
        // Display metrics are read once here, so a later rotation does not change mWith and
        // mHeight.
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        mWith = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
        jiaohuanmiddle = new ArrayList<SeeProBean>();
        System.out.println();
    }

    /**
     * Adopts a new list and carries each old item's expand state over to any new item with the
     * same id, so rows the user opened stay open after a refresh. Example: the old list holds id
     * "7" with isExpand true, and the new list holds a fresh bean with id "7"; the loop sets that
     * bean to expanded. A list that IsNonEmptyUtils.isList rejects leaves the adapter unchanged.
     * Ids are compared with equals on the new bean's id, so each new bean needs a non-null id.
     */
    public void setList(List<SeeProBean> huodongmiddle, boolean iszhankai) {
        if (IsNonEmptyUtils.isList(huodongmiddle)) {
            // The caller's list object is kept rather than copied, so changes the caller later
            // makes to it show up in this adapter.
            this.jiaohuanmiddle = huodongmiddle;
            //保存展开的状态
            for (int i = 0; i < mHuodongmiddle.size(); i++) {
                for (int k = 0; k < jiaohuanmiddle.size(); k++) {
                    // Every old item is compared with every new item, so the cost grows with the
                    // product of the two sizes. When several old items share an id, the last
                    // matching one wins. Every new item with that id receives the state.
                    boolean st = mHuodongmiddle.get(i).isExpand;
                    String id = jiaohuanmiddle.get(k).getId();
                    if (id.equals(mHuodongmiddle.get(i).getId())) {
                        jiaohuanmiddle.get(k).setExpand(st);
                    }
                }
            }
            // The swap happens only after the copy loop, because that loop reads the old list
            // through mHuodongmiddle.
            mHuodongmiddle = jiaohuanmiddle;
            notifyDataSetChanged();
        }
    }

    /**
     * notifyDataSetInvalidated tells attached list views that the data is no longer valid, so they
     * rebuild their rows.
     */
    public void setStartAnimotion(int position) {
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

    /**
     * Ids are row positions. They shift whenever setList changes the list or its order.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * A message with what 0 refreshes the list, and other codes are ignored. The no-argument
     * Handler constructor binds it to the Looper of the thread that creates the adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
            }
        }

        ;
    };


    @SuppressLint({"ResourceAsColor", "RtlHardcoded", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. Each view, listener
        // and animation below therefore starts from the layout's defaults, and any state that must
        // outlive a redraw lives in the bean flags.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_item_layout, parent, false);
        final RoundedImageView iv_headPhoto1 = (RoundedImageView) view.findViewById(R.id.iv_headPhoto);
        TextView tv_username1 = (TextView) view.findViewById(R.id.tv_username);
        TextView tv_time1 = (TextView) view.findViewById(R.id.tv_time);
        final TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        final LinearLayout ll_showrimg = (LinearLayout) view.findViewById(R.id.ll_showrimg);
        //照片的两排
        final LinearLayout ll_rimgline1 = (LinearLayout) view.findViewById(R.id.ll_rimgline1);
        final LinearLayout ll_rimgline2 = (LinearLayout) view.findViewById(R.id.ll_rimgline2);
        final RoundedImageView rimg_show1 = (RoundedImageView) view.findViewById(R.id.rimg_show1);
        final RoundedImageView rimg_show2 = (RoundedImageView) view.findViewById(R.id.rimg_show2);
        RoundedImageView rimg_show3 = (RoundedImageView) view.findViewById(R.id.rimg_show3);
        RoundedImageView rimg_show4 = (RoundedImageView) view.findViewById(R.id.rimg_show4);
        RoundedImageView rimg_show5 = (RoundedImageView) view.findViewById(R.id.rimg_show5);
        RoundedImageView rimg_show6 = (RoundedImageView) view.findViewById(R.id.rimg_show6);
        final RelativeLayout rl_voice = (RelativeLayout) view.findViewById(R.id.rl_voice);
        final RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        final RelativeLayout rl_replay = (RelativeLayout) view.findViewById(R.id.rl_replay);
        TextView tv_time_length = (TextView) view.findViewById(R.id.tv_time_length);
        final ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
        // This voice animation belongs to this row's play icon. The voice tap handler and the
        // isVoivePlay check further down start or stop it.
        final AnimationDrawable animation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.yuyinbofang);
        img_play.setBackgroundDrawable(animation);
        final ImageView imgShangqiang = (ImageView) view.findViewById(R.id.img_shangqiang);
        final RelativeLayout rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        final RoundedImageView imgVideoShow = (RoundedImageView) view.findViewById(R.id.img_videoshow);
        final ImageView imgVideoPlay = (ImageView) view.findViewById(R.id.img_videoplay);
        LinearLayout ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        LinearLayout ll_replay = (LinearLayout) view.findViewById(R.id.ll_replay);
        LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        final RelativeLayout rl_huifu1 = (RelativeLayout) view.findViewById(R.id.rl_huifu1);
        TextView tv_responsename1 = (TextView) view.findViewById(R.id.tv_responsename1);
        final ImageView img_kg = (ImageView) view.findViewById(R.id.img_kg);
        // The expand toggle starts hidden. The posted line-count check below decides whether to
        // show it.
        img_kg.setVisibility(View.GONE);
        final TextView tv_word1 = (TextView) view.findViewById(R.id.tv_word1);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        ImageView img_play1 = (ImageView) view.findViewById(R.id.img_play1);
        final TextView tv_look = (TextView) view.findViewById(R.id.tv_look);

        // With an empty list or a null bean at this position, the row is returned as inflated,
        // with no data or listeners bound.
        if (IsNonEmptyUtils.isList(mHuodongmiddle) && mHuodongmiddle.get(position) != null) {
            // The literal string "null" is treated like a missing avatar, and the row falls back
            // to the default head image.
            if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getAvatar())) {
                if (!mHuodongmiddle.get(position).getAvatar().equals("null")) {
                    imageLoader.displayImage(mHuodongmiddle.get(position).getAvatar(), iv_headPhoto1, ImageLoaderUtil.getDisplayImageOptions(R.drawable.touxiang));
                } else {
                    iv_headPhoto1.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
                }
            } else {
                iv_headPhoto1.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
            }
            if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getName())) {
                if (!mHuodongmiddle.get(position).getName().equals("null")) {
                    tv_username1.setText(mHuodongmiddle.get(position).getName());
                }
            }
            if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getCreate_time())) {
                tv_time1.setText(TimeUtil.toMDHM(mHuodongmiddle.get(position).getCreate_time()));
            }
            // This visibility is set again further down using GONE instead of INVISIBLE. That
            // later call only runs when the type string is non-empty, so rows without a type keep
            // the space-reserving INVISIBLE state set here.
            if (mHuodongmiddle.get(position).isReplay()) {
                rl_replay.setVisibility(View.VISIBLE);
            } else {
                rl_replay.setVisibility(View.INVISIBLE);
            }
            // The reply author label starts as the post author's name. It is overwritten by the
            // first reply's name when replies exist and that name is usable.
            tv_responsename1.setText(mHuodongmiddle.get(position).getName());
            tv_comment.setText(mHuodongmiddle.get(position).getDesc());

            // getLineCount only has a real value after layout. The height is therefore set in a
            // Runnable posted to the view, which runs after this row has been laid out.
            tv_comment.post(new Runnable() {
                @Override
                public void run() {
                    final int linecount = tv_comment.getLineCount();

                    System.out.println("contentlinecontentline4--" + linecount);

                    boolean ss = mHuodongmiddle.get(position).isExpand;
                    System.out.println("ssssssssssssssssssssssss" + ss);
                    // Expanded rows show every line, with height equal to line height times line
                    // count. Example: a line height of 40 px and 6 lines gives 240 px, with the
                    // selected arrow shown.
                    if (mHuodongmiddle.get(position).isExpand) {
                        img_kg.setVisibility(View.VISIBLE);
                        tv_comment.setHeight(tv_comment.getLineHeight() * linecount);
                        img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonselected));
                    } else {
                        // Collapsed rows with at most maxLine lines need no toggle. Longer ones
                        // are cut to maxLine lines, for example 40 px times 4 = 160 px, and show
                        // the normal arrow.
                        if (linecount <= maxLine) {
                            img_kg.setVisibility(View.GONE);
                            tv_comment.setHeight(tv_comment.getLineHeight() * linecount);
                        } else {
                            img_kg.setVisibility(View.VISIBLE);
                            tv_comment.setHeight(tv_comment.getLineHeight() * maxLine);
                            img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonnormal));
                        }
                    }
                }
            });


            // Each tap flips the bean's expand state and animates the text height between the
            // collapsed size and the full size over 200 ms.
            img_kg.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    isExpand = mHuodongmiddle.get(position).isExpand();
                    isExpand = !isExpand;
                    // Any running height animation is cancelled first, so startHight is the height
                    // actually on screen when the tap lands.
                    tv_comment.clearAnimation();
                    final int startHight = tv_comment.getHeight();

                    int tempHight;

                    if (isExpand) {
                        // The bean flag is written before the animation starts, so a redraw during
                        // or after the animation rebuilds the row in the new state.
                        mHuodongmiddle.get(position).setExpand(isExpand);
                        // This is the delta up to full height. Example: line height 40, 6 lines,
                        // currently 160 px collapsed gives 240 - 160 = 80, so the view grows by 80
                        // px.
                        tempHight = tv_comment.getLineHeight() * tv_comment.getLineCount() - startHight;
                        img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonselected));
                    } else {

                        mHuodongmiddle.get(position).setExpand(isExpand);
                        // This is the delta back to the collapsed size. Example: from 240 px, with
                        // maxLine 4 and line height 40, it is 160 - 240 = -80, so the view
                        // shrinks.
                        tempHight = tv_comment.getLineHeight() * maxLine - startHight;
                        img_kg.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.morebuttonnormal));
                    }
                    final int heightDelta = tempHight;

                    final int durationMillis = 200;
                    Animation a = new Animation() {

                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // interpolatedTime runs from 0 to 1 through the animation's
                            // interpolator, so the height moves from startHight to startHight +
                            // heightDelta. When the interpolated time reaches 0.5 in the growing
                            // example, the height is 160 + 80 * 0.5 = 200 px.
                            tv_comment.setHeight((int) (startHight + heightDelta * interpolatedTime));

                        }
                    };
                    a.setDuration(durationMillis);
                    tv_comment.startAnimation(a);
                }
            });

            // The type string picks the media block: "0" text, "1" images, "2" voice and "3"
            // video. Any other value sets no media visibility here, so the blocks keep the
            // layout's defaults.
            if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getType())) {
                String type = mHuodongmiddle.get(position).getType();
                // A text post hides the image, voice and video blocks only when its description is
                // non-empty. With an empty description those blocks keep the layout's defaults.
                if (type.equals("0")) {
                    //类型--问题默认都是文字
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
                        ll_showrimg.setVisibility(View.GONE);
                        rl_voice.setVisibility(View.GONE);

                        rl_video.setVisibility(View.GONE);

                    }


                } else if (type.equals("1")) {
                    //当是图片类型的时候
                    ll_showrimg.setVisibility(View.VISIBLE);
                    rl_voice.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    // The text view is hidden when there is no description, so an image-only post
                    // shows just its pictures.
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
                        tv_comment.setVisibility(View.VISIBLE);
                    } else {
                        tv_comment.setVisibility(View.GONE);
                    }
                    //图片的url地址
                    final List<String> list = new ArrayList<String>();
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getImage())) {
                        // URLs are comma-separated. String.split drops trailing empty strings, so
                        // "a,b," gives two entries, while "a,,b" keeps an empty middle entry.
                        String[] imgUrl = mHuodongmiddle.get(position).getImage().split(",");
                        for (int i = 0; i < imgUrl.length; i++) {
                            list.add(imgUrl[i]);
                        }
                        if (IsNonEmptyUtils.isList(list)) {
                            // Slots 1 to 3 form the first row and slots 4 to 6 the second. Only
                            // counts of one to four choose a layout here.
                            int imgSize = list.size();
                            if (imgSize == 1) {
                                ll_rimgline1.setVisibility(View.VISIBLE);
                                ll_rimgline2.setVisibility(View.GONE);
                                rimg_show1.setVisibility(View.VISIBLE);
                                rimg_show2.setVisibility(View.GONE);
                                rimg_show3.setVisibility(View.GONE);
                                rimg_show4.setVisibility(View.GONE);
                                rimg_show5.setVisibility(View.GONE);
                                rimg_show6.setVisibility(View.GONE);
                                // Pixel sizes depend on an exact resolution match. For example, a
                                // 1080x1920 screen matches neither pair and gets the 400x400
                                // fallback for a single image.
                                if (mWith == 1440 && mHeight == 2560) {
                                    rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(460, 460));
                                } else if (mWith == 720 && mHeight == 1280) {
                                    rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                                } else {
                                    rimg_show1.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
                                }
                                imageLoader.displayImage(list.get(0), rimg_show1, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
                            } else if (imgSize == 2) {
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
                            } else if (imgSize == 3) {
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
                            } else if (imgSize == 4) {
                                // Four images use a 2x2 grid: slots 1 and 2 on the first row,
                                // slots 4 and 5 on the second, with slots 3 and 6 hidden.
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
                                // URL index 2 goes to slot 4, not slot 3, so that it starts the
                                // second row.
                                imageLoader.displayImage(list.get(2), rimg_show4, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
                                imageLoader.displayImage(list.get(3), rimg_show5, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
                            }

                            // Each thumbnail opens ImageShowActivity with the whole URL list and a
                            // 1-based position string naming the URL that was tapped.
                            rimg_show1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //放大图片
                                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                                    intent.putExtra("position", "1");
                                    intent.putExtra("list", (Serializable) list);
                                    mContext.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            });
                            rimg_show2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //放大图片
                                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                                    intent.putExtra("position", "2");
                                    intent.putExtra("list", (Serializable) list);
                                    mContext.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            });
                            rimg_show3.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //放大图片
                                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                                    intent.putExtra("position", "3");
                                    intent.putExtra("list", (Serializable) list);
                                    mContext.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            });
                            rimg_show4.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //放大图片
                                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                                    // Slot 4 only shows an image in the four-image grid, where it
                                    // holds the third URL, so its position string is "3".
                                    intent.putExtra("position", "3");
                                    intent.putExtra("list", (Serializable) list);
                                    mContext.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            });

                            rimg_show5.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //放大图片
                                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                                    // Slot 5 only shows an image in the four-image grid, where it
                                    // holds the fourth URL, so its position string is "4".
                                    intent.putExtra("position", "4");
                                    intent.putExtra("list", (Serializable) list);
                                    mContext.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            });

                        }
                    }

                } else if (type.equals("2")) {
                    ll_showrimg.setVisibility(View.GONE);
                    rl_voice.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    // The duration text is shown exactly as the bean provides it, with no
                    // formatting.
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getVoice_length())) {
                        tv_time_length.setText(mHuodongmiddle.get(position).getVoice_length());
                    }
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
                        tv_comment.setVisibility(View.VISIBLE);
                    } else {
                        tv_comment.setVisibility(View.GONE);
                    }

                    // A tap while MediaManagerUtils reports playback only stops that playback. A
                    // tap while nothing plays starts this row's clip, so moving from one clip to
                    // another takes two taps.
                    rl_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击播放语音
                            //停止预览的音频播放
                            if (Configs.mPlayMusicInterface != null) {
                                if (Configs.mPlayMusicInterface.isPlaying()) {
                                    Configs.mPlayMusicInterface.playControl();
                                }
                            }
                            boolean isplay = MediaManagerUtils.isplay();
                            if (isplay) {
                                //正在播放
                                MediaManagerUtils.stop();
                                if (animation != null) {
                                    animation.stop();
                                }
                                // Every bean's play flag is cleared and the list is refreshed, so
                                // no rebuilt row restarts its animation.
                                for (int i = 0; i < mHuodongmiddle.size(); i++) {
                                    mHuodongmiddle.get(i).setVoivePlay(false);
                                }
                                if (mHuiFuInterface != null) {
                                    mHuiFuInterface.startPlay();
                                }
                                notifyDataSetChanged();
                            } else {
                                //其余语音全部标记为未播放，只标记当前这条
                                if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getVoice())) {
                                    // Only this bean ends up flagged as playing, so a later
                                    // rebuild animates only this row.
                                    for (int i = 0; i < mHuodongmiddle.size(); i++) {
                                        mHuodongmiddle.get(i).setVoivePlay(false);
                                    }
                                    mHuodongmiddle.get(position).setVoivePlay(true);
                                    if (animation != null) {
                                        animation.start();
                                    }
                                    // The host's own playback is paused while the voice plays and
                                    // resumed in the completion callback or when a tap stops it.
                                    // Otherwise, the host stays paused.
                                    if (mHuiFuInterface != null) {
                                        mHuiFuInterface.pausePlay();
                                    }
                                    // The completion listener stops this row's animation directly
                                    // instead of waiting for a redraw. It also clears every bean's
                                    // flag, so a later rebuild does not restart the animation.
                                    MediaManagerUtils.playSound(mHuodongmiddle.get(position).getVoice(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            if (animation != null) {
                                                animation.stop();
                                            }
                                            for (int i = 0; i < mHuodongmiddle.size(); i++) {
                                                mHuodongmiddle.get(i).setVoivePlay(false);
                                            }
                                            if (mHuiFuInterface != null) {
                                                mHuiFuInterface.startPlay();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });


                } else if (type.equals("3")) {
                    ll_showrimg.setVisibility(View.GONE);
                    rl_voice.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
                        tv_comment.setVisibility(View.VISIBLE);
                    } else {
                        tv_comment.setVisibility(View.GONE);
                    }

                    // Opens full-screen playback with the bean's movie URL as the path and its
                    // description as the title.
                    rl_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //全屏播放视频
                            Intent intent = new Intent(mContext, FullScreenPlayVideoActivity.class);
                            intent.putExtra("pathurl", mHuodongmiddle.get(position).getMovie());
                            intent.putExtra("title", mHuodongmiddle.get(position).getDesc());
                            mContext.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    });

                }

                // Because rows are rebuilt on every refresh, the voice animation is restarted or
                // stopped from the bean's isVoivePlay flag. This is how the playing row keeps
                // animating after notifyDataSetChanged.
                if (mHuodongmiddle.get(position).isVoivePlay) {
                    if (animation != null) {
                        animation.start();
                    }
                } else {
                    if (animation != null) {
                        animation.stop();
                    }
                }

                // This overrides the earlier visibility with GONE, so a hidden action bar takes no
                // space in typed rows. The copy, reply and share handlers clear isReplay and
                // refresh to hide the bar.
                if (mHuodongmiddle.get(position).isReplay) {
                    rl_replay.setVisibility(View.VISIBLE);
                } else {
                    rl_replay.setVisibility(View.GONE);
                }

                // The reply preview mixes entries: the type and author come from the first reply
                // and the text from the last. Example: with three replies, type and name are read
                // from index 0 and the text from index 2.
                if (IsNonEmptyUtils.isList(mHuodongmiddle.get(position).getReplied())) {
                    //显示回复
                    rl_huifu1.setVisibility(View.VISIBLE);
                    String replyType = mHuodongmiddle.get(position).getReplied().get(0).getType();
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(0).getName())) {
                        if (!mHuodongmiddle.get(position).getReplied().get(0).getName().equals("null")) {
                            tv_responsename1.setText(mHuodongmiddle.get(position).getReplied().get(0).getName());
                        }
                    }
                    // Reply type "0" is text only, so the image icon and play badge are hidden.
                    if (replyType.equals("0")) {
                        tv_word1.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.GONE);
                        img_play1.setVisibility(View.GONE);
                        if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc())) {
                            tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc());
                            // The link appears here only when the reply has text. Its click
                            // handler, which opens all replies, is attached either way.
                            tv_look.setVisibility(View.VISIBLE);
                        }
                        tv_look.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ShowReplayItemActivity.class);
                                intent.putExtra("content", (Serializable) mHuodongmiddle.get(position).getReplied());
                                mContext.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        });
                    } else if (replyType.equals("1")) {
                        tv_word1.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.VISIBLE);
                        img_play1.setVisibility(View.GONE);
                        if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc())) {
                            tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc());
                            tv_look.setVisibility(View.VISIBLE);
                        }
                        final List<String> list = new ArrayList<String>();
                        String[] imgUrl = mHuodongmiddle.get(position).getReplied().get(0).getImage().split(",");
                        for (int i = 0; i < imgUrl.length; i++) {
                            list.add(imgUrl[i]);
                        }

                        // For image replies the link is shown even when the last reply has no
                        // text.
                        tv_look.setVisibility(View.VISIBLE);
                        tv_look.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //查看详细回复
                                Intent intent = new Intent(mContext, ShowReplayItemActivity.class);
                                intent.putExtra("content", (Serializable) mHuodongmiddle.get(position).getReplied());
                                mContext.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        });

                    } else if (replyType.equals("2")) {
                        tv_word1.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.VISIBLE);
                        img_play1.setVisibility(View.VISIBLE);
                        // Voice replies show the text, the audio icon, the play badge and the link
                        // regardless of the reply text.
                        tv_look.setVisibility(View.VISIBLE);
                        if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc())) {
                            tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc());
                            tv_look.setVisibility(View.VISIBLE);
                        }
                        tv_look.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //查看详细回复
                                Intent intent = new Intent(mContext, ShowReplayItemActivity.class);
                                intent.putExtra("content", (Serializable) mHuodongmiddle.get(position).getReplied());
                                mContext.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        });
                        iv_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.audiofalse));
                    } else if (replyType.equals("3")) {
                        // Video replies set only the text, the link and the video icon here. The
                        // icon's and badge's visibility stay as the layout defines them.
                        tv_word1.setVisibility(View.VISIBLE);
                        if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc())) {
                            tv_word1.setText(mHuodongmiddle.get(position).getReplied().get(mHuodongmiddle.get(position).getReplied().size() - 1).getDesc());
                            tv_look.setVisibility(View.VISIBLE);
                        }
                        iv_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.videofalse));
                        tv_look.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //点击查看详细回复
                                Intent intent = new Intent(mContext, ShowReplayItemActivity.class);
                                intent.putExtra("content", (Serializable) mHuodongmiddle.get(position).getReplied());
                                mContext.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        });
                    }
                } else {
                    //没有回复
                    rl_huifu1.setVisibility(View.GONE);
                }
            }

            //复制
            ll_copy.setOnClickListener(new View.OnClickListener() {
                //获取剪切板管理器
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // The post description is copied through the system clipboard service. An
                    // empty description only shows a toast.
                    if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getDesc())) {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(mHuodongmiddle.get(position).getDesc());
                        UserToast.toSetToast(mContext, "已复制到剪切板");
                    } else {
                        UserToast.toSetToast(mContext, "没有可复制的内容");
                    }
                    //隐藏
                    mHuiFuInterface.isCopy(false);
                    // Both outcomes then hide the action bar: the host has been told copying
                    // ended, and the bean's isReplay flag is cleared before the refresh.
                    mHuodongmiddle.get(position).setReplay(false);
                    notifyDataSetChanged();
                }
            });

            //回复
            ll_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the row position and bean to the host to start a reply, then clears
                    // isReplay and refreshes so the action bar closes.
                    mHuiFuInterface.getHFData(position, mHuodongmiddle.get(position));
                    mHuodongmiddle.get(position).setReplay(false);
                    notifyDataSetChanged();
                }
            });

            //分享
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing follows the same pattern: the host gets the position and bean, and
                    // the refresh hides this row's action bar.
                    mHuiFuInterface.share(position, mHuodongmiddle.get(position));
                    mHuodongmiddle.get(position).setReplay(false);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }
}
