/*
 * Wraps a shared MediaPlayer obtained from MMediaPlayer and keeps a seek bar, a time label and two
 * toggle buttons in step with it. Each constructor stores the views, sets the player to the music
 * stream and starts a one-second Timer whose task posts to a Handler, which redraws progress and
 * time while audio plays. The play and pause methods swap the visibility of the two buttons and
 * drive the player, while play2 and next use the shared ListUtils play list to choose a source or
 * move the position. stop cancels the timer for good and drops the player reference.
 */
package com.evnovik.hbdt.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovik.hbdt.bean.ColumnListInfo;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.bean.RQItem;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放工具类
 */
public class Player implements OnPreparedListener {
    /**
     * Only the constructors that take a Context set this; play2, next, isUserDownloadBefore and
     * getNativeId all read it.
     */
    private ListUtils playList;
    public MediaPlayer mediaPlayer; // 媒体播放器
    private SeekBar skbProgress; // 进度条
    private ImageButton bt_b, bt_z; // 播放暂停按钮
    private TextView textView; // 时间文本显示
    private Dialog dialog;
    private Context context;

    private Timer mTimer = new Timer(); // 计时器
    /**
     * Runs every second on the Timer's own thread, so it only sends an empty message and leaves
     * the view updates to the Handler; it does nothing while the user holds the seek bar, so the
     * thumb is not moved under the finger.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                handleProgress.sendEmptyMessage(0); // 发送消息
            }
        }
    };

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that built this
     * Player, which is where the seek bar and label are updated.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null) {
                int position = mediaPlayer.getCurrentPosition();
                long duration = mediaPlayer.getDuration();
                String currentPlayTime = timeShow(position);
                String allTime = timeShow(duration);

                if (duration > 0) {
                    // 计算进度
                    long pos = skbProgress.getMax() * position / duration;
                    skbProgress.setProgress((int) pos);
                    if (position > 0) {
                        textView.setText("00:00");
                        textView.setText(currentPlayTime + "/" + allTime);
                    }
                }
            }
        }
    };

    //播放时间的设置
    public String timeShow(long time) {
        // Minutes are not padded and are not wrapped into hours: 125000 ms gives s = 2 and f = 5,
        // so "2:05", and 75 minutes gives "75:00".
        long s = time / 1000 / 60;
        long f = time / 1000 % 60;
        String min = String.valueOf(s);
        String second = "";
        if (f >= 10) {
            second = String.valueOf(f);
        } else {
            second = "0" + String.valueOf(f);
        }
        return min + ":" + second;
    }

    /**
     * This constructor leaves context and playList unset, so play2, next and isUserDownloadBefore
     * need one of the constructors that take a Context.
     */
    public Player(SeekBar skbProgress, ImageButton bt_b, ImageButton bt_z,
                  Dialog dialog, TextView textView) {
        super();
        this.skbProgress = skbProgress;
        this.bt_b = bt_b;
        this.bt_z = bt_z;
        this.dialog = dialog;
        this.textView = textView;
        try {
            mediaPlayer = MMediaPlayer.getInstace();
            MMediaPlayer.getInstace().setRadioId(333);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        // The first run is immediate and later runs come every 1000 ms, until stop cancels the
        // timer.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public Player(SeekBar skbProgress, ImageButton bt_b, ImageButton bt_z,
                  Dialog dialog, TextView textView, Context context) {
        super();
        this.skbProgress = skbProgress;
        this.bt_b = bt_b;
        this.bt_z = bt_z;
        this.dialog = dialog;
        this.textView = textView;
        this.context = context;
        playList = ListUtils.getInstantce(context);
        try {
            mediaPlayer = MMediaPlayer.getInstace(context);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public Player(SeekBar skbProgress, ImageButton bt_b, ImageButton bt_z,
                  TextView textView, Context context) {
        super();
        this.skbProgress = skbProgress;
        this.bt_b = bt_b;
        this.bt_z = bt_z;
        this.textView = textView;
        this.context = context;
        playList = ListUtils.getInstantce(context);
        try {
            mediaPlayer = MMediaPlayer.getInstace();
            MMediaPlayer.getInstace().setRadioId(333);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Hides bt_b and shows bt_z; zanting does the reverse, and the play-side and pause-side
     * methods each call one of the two.
     */
    public void bofang() {
        bt_b.setVisibility(View.GONE);
        bt_z.setVisibility(View.VISIBLE);
    }

    public void zanting() {
        bt_b.setVisibility(View.VISIBLE);
        bt_z.setVisibility(View.GONE);
    }

    // 播放
    public boolean play() {
        // Starts without preparing anything, so a data source must already be prepared on the
        // shared player.
        bofang();
        mediaPlayer.getAudioSessionId();
        mediaPlayer.start();
        return true;
    }

    //再次播放
    public void plays() {
        // Resumes playback without changing the buttons.
        mediaPlayer.start();
    }

    //开始新曲子的播放
    public void play2() {
        // Loads the play list's current entry from scratch and starts it once the asynchronous
        // preparation finishes.
        bofang();
        try {
            MMediaPlayer.getInstace().setRadioId(333);
            // reset() returns the player to its idle state, clearing any data source; the play
            // list's current entry is set again before prepareAsync().
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(playList.getUrlSource(playList.getPosition()));
            mediaPlayer.prepareAsync(); // 进行缓冲
            // This replaces the Player's own listener, so from now on preparation just starts
            // playback and onPrepared below no longer dismisses the dialog.
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {// 注册一个监听器

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //读取歌曲名称
    public String getTitle(String FileName) {
        // Returns the text between the first 【 and the first 】 after turning ASCII brackets into
        // those marks, e.g. "[Song]Album" gives "Song"; with no closing mark after the opening one
        // it returns "".
        String result;
        if (FileName == null) {
            result = "";
        } else if (FileName.length() == 0) {
            result = "";
        } else {
            if (FileName.indexOf("[") >= 0) {
                FileName = FileName.replace("[", "【");
            }
            if (FileName.indexOf("]") >= 0) {
                FileName = FileName.replace("]", "】");
            }
            int frontLen = FileName.indexOf("【");
            int endLen = FileName.indexOf("】");
            result = endLen > frontLen ? FileName.substring(frontLen + 1, endLen) : "";
        }
        return result;
    }

    //读取专辑名称
    public String getAlbum(String FileName) {
        // Returns everything after the last 】 (or ]), e.g. "[A][B]C" gives "C"; with neither mark
        // present the fallback "】" leaves an empty result.
        String result;
        if (FileName == null) {
            result = "";
        } else if (FileName.equals("")) {
            result = "";
        } else {
            if (FileName.indexOf("[") >= 0) {
                FileName = FileName.replace("[", "【");
            }
            if (FileName.indexOf("]") >= 0) {
                FileName = FileName.replace("]", "】");
            }
            String album = FileName.lastIndexOf('】') >= 0 ? FileName.substring(FileName.lastIndexOf('】')) : "】";
            int lenTotal = album.length();
            result = album.substring(1, lenTotal);
        }
        return result;
    }

    public void pause() {
        zanting();
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    /**
     * Stops playback but keeps the player reference and the running timer, unlike stop.
     */
    public void destory() {
        mediaPlayer.stop();
    }

    public void seekToProgress(int progress) {
        mediaPlayer.seekTo(progress);
    }

    /**
     * A cancelled Timer cannot be scheduled again, and mediaPlayer becomes null, so only pause and
     * the timer task still check for null after this.
     */
    public void stop() {
        this.mTimer.cancel();
        zanting();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (dialog != null) {
            dialog.dismiss();
        }
        bofang();
        mediaPlayer.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Current playback position in milliseconds, as a decimal string.
     */
    public String getLastPositionById() {
        return String.valueOf(mediaPlayer.getCurrentPosition());
    }

    public void start() {
        bofang();
        mediaPlayer.start();
    }

    /* 从播放栏获得下一个地址 */
    public void next(String id) {
        Intent it;
        // Both branches move the play list position forward by one and then broadcast "complete"
        // with extra new_ = 1 through the stored context.
        if (isUserDownloadBefore(id)) {
            String id_ = getNativeId();
            String localPath = AppUtils.getMyCacheDir("")
                    + id_ + "_"
                    + id + ".mp3";
            playList.addOnePosition(1);
        } else {
            playList.getUrlSource(1);
            playList.addOnePosition(1);
        }
        it = new Intent("complete");
        it.putExtra("new_", 1);
        context.sendBroadcast(it);
    }

    /**
     * Checks for a cached file named cacheDir + native id + "_" + id + ".mp3".
     */
    public boolean isUserDownloadBefore(String id) {
        String id_ = getNativeId();
        String localPath = AppUtils.getMyCacheDir("")
                + id_ + "_"
                + id + ".mp3";
        File file = new File(localPath);
        return file.exists();
    }

    /**
     * Builds the id from playList.getObject(1) according to its type; any other type, or null,
     * gives "".
     */
    private String getNativeId() {
        String id = "";
        Object ojb = playList.getObject(1);
        if (ojb instanceof Jiemu) {
            id = ((Jiemu) ojb).getId();
        } else if (ojb instanceof RQItem) {
            // Colons in the created time become dashes, so the value that goes into the cache file
            // name has no ':'.
            id = ((RQItem) ojb).getCreatedTime().replace(":",
                    "-")
                    + ((RQItem) ojb).getProgramTitle();
        } else if (ojb instanceof ColumnListInfo) {
            id = ((ColumnListInfo) ojb).getId();
        }
        return id;
    }
}
