/*
 * Plays one column's video in an activity. It requests the item by column id (request 3003), turns
 * the JSON reply into a Jiemu, fills in the title and host text, and plays the item's movie URL
 * through a MediaPlayer drawn on a SurfaceView. The play and pause buttons swap visibility and
 * call play() and pause(). The flag field decides whether play() prepares a new data source or
 * resumes. While playing, background threads copy the player position into currentPosition and the
 * seek bar every 500 ms; that position goes to and from the full-screen activity and survives
 * surface recreation. Other buttons send like, dislike and share requests, start a tracked file
 * download, or open the comment and info screens, and every server reply comes back through
 * onNetWorkResponse, keyed by request id.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.view.FullScreenView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放名嘴的类
 */
public class PlayMovie_kuaiXun extends BaseActivityCanBack implements View.OnClickListener, INetWorkCallBack, SurfaceHolder.Callback {
    /**
     * Editor for the "hbdt" preferences; onCreate uses it to store phone = 1.
     */
    SharedPreferences.Editor edit;
    private ImageView main_tab_frame;
    public static int audioSessionId;
    // 播放对象
    private MediaPlayer movie_player;

    private MyApplication app;
    private FinalHttp fh;
    private DownloadDao dao_download;
    /**
     * Cache-directory file path for a download, ending in ".mp4" when the item has a movie URL and
     * ".mp3" otherwise; both isUserDownloadBefore and the download branch of onClick write it.
     */
    private String targetPath;

    private TextView tv_title;
    private ImageLoader imgeLoader;
    /**
     * Single parameter map shared by all requests. The 3003, 3008 and 3009 requests clear it
     * before filling it, while the 3010 share request sends whatever entries the previous request
     * left.
     */
    private Map<String, String> map;

    private ImageButton ib_bofang;
    private ImageButton ib_zanting;
    private ImageButton ib_info;
    private ImageButton ib_pinlun;
    private ImageButton ib_zan;
    private ImageButton ib_cai;
    private ImageButton ib_xiazai;
    private ImageButton ib_fenxiang;   //分享按钮

    private SeekBar seekBar;
    private TextView tv_playtime;
    private TextView tv_ctinfo;

    /**
     * Index taken from the intent's "position" extra or from the current-item broadcast; it is
     * only stored here.
     */
    private int currentMusic;

    /**
     * Playback position in milliseconds. It is written by the polling threads, pause(), onPause,
     * surfaceDestroyed, the full-screen result and the progress broadcast, and completion resets
     * it to 0. The play button and the full-screen launch read it.
     */
    private int currentPosition;

    /**
     * Private and static, so every instance shares it. The progress names inside onProgressChanged
     * and ProgressReceiver are locals that hide this field, so neither writes to it.
     */
    private static int progress;
    /**
     * Total length in milliseconds from the duration broadcast; the receiver shows it as m:ss and
     * sets the seek bar maximum to it in whole seconds.
     */
    private int duration;

    /**
     * The "hbdt" preferences; they hold the phone flag, the last item id and movie, and the
     * "where" key that ProgressReceiver checks.
     */
    private SharedPreferences sp;
    /**
     * The "mt" preferences, which hold only the ydplay flag for the guide overlay.
     */
    private SharedPreferences sps;

    private ProgressReceiver receiver;
    private boolean isexists;
    /**
     * Id for the item's voice URL, stored in the "bofang" preferences under that URL and created
     * the first time the item is downloaded.
     */
    private String uuid;
    /**
     * The "bofang" preferences, which map voice URLs to download ids and hold the int written by
     * currentStartStatusNote.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private NotificationManager manager;
    /**
     * The in-progress and finished download notifications. Both are built only in the successful
     * 3003 branch, which also sets isResponseSuccess, and the download click checks that flag, so
     * both exist before manager.notify uses them.
     */
    private Notification nf;
    private Notification nf1;
    /**
     * Tapping either notification opens the download list through this PendingIntent.
     */
    private PendingIntent pi;
    /**
     * The same "hbdt" file as sp, opened again; its "islogin" flag gates the like, dislike,
     * comment and download actions.
     */
    private SharedPreferences sp_user;
    /**
     * Logged-in user's id read in onResume; it is an empty string when no id is stored.
     */
    public String userId;
    private Button fullscreen;
    private RelativeLayout shipin_zone;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Starts as the full display size and is replaced by the video container's size once the
     * player reports the video size.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    private ImageView movie_bg;

    private String mShareTargetUrl;
    private String mShareImageUrl;
    private String mShareTitle;
    private String mShareContent;
    /**
     * Item title copied from jiemu by setJiemuInfo and the 3003 reply; setShareContent reads it
     * and needs it to be non-null.
     */
    private String title;
    /**
     * Current item. It comes from the intent's "play_info" extra, from saved state, or from the
     * 3003 reply, and onResume replaces a null value with an empty Jiemu.
     */
    private Jiemu jiemu;

    /**
     * Seek bar listener; both of its working callbacks act only when the intent carries a
     * non-empty "movie" extra, so the intent must have extras.
     */
    SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))) {
                // Shows the player's own position and length, not the bar value, so a drag only
                // changes the label as far as the player has moved.
                tv_playtime.setText(timeShow(movie_player.getCurrentPosition()) + "/" + timeShow(movie_player.getDuration()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar's maximum is set to the player duration in milliseconds in play(), so the
            // bar value is a position in milliseconds as well.
            if (getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))) {
                int progress = seekBar.getProgress();
                // Drags are applied only while the player is playing. When paused the drag is
                // dropped, and the next play resumes from currentPosition.
                if (movie_player != null && movie_player.isPlaying()) {
                    movie_player.seekTo(progress);
                }
            }
        }
    };
    //标志当前的Activity是否还在界面上，-1:在，但是切入到了详情页；0：在，没有切换；1：不在当前Activity上；
    private int StillAtThisActivity = 0;
    /**
     * Set to true only when a 3003 reply parses with status 1001; until then the download button
     * does nothing.
     */
    private boolean isResponseSuccess = false;
    /**
     * Snapshot of getIntent() taken in onResume. The Intent declared in onCreate is a local with
     * the same name, so assignments there do not reach this field.
     */
    private Intent intent;
    /**
     * Play state returned by the full-screen activity; surfaceCreated resumes playback when it is
     * true.
     */
    private boolean isPlay = false;
    /**
     * Share callbacks: a success shows a toast, while start, error and cancel are only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.v("umeng_tool", platform.toString());
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PlayMovie_kuaiXun.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.v("umeng_tool", platform.toString() + "   " + t.toString());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.v("umeng_tool", platform.toString());
        }
    };
    /**
     * Rebuilds the share text on every board click and then sends the same link share to whichever
     * of the five listed platforms was tapped; any other platform does nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            setShareContent();
            if (share_media == SHARE_MEDIA.WEIXIN) {
                UmengShareUtil.shareWithUrl(PlayMovie_kuaiXun.this, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UmengShareUtil.shareWithUrl(PlayMovie_kuaiXun.this, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
            } else if (share_media == SHARE_MEDIA.SINA) {
                UmengShareUtil.shareWithUrl(PlayMovie_kuaiXun.this, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.SINA, shareListener);
            } else if (share_media == SHARE_MEDIA.QQ) {
                UmengShareUtil.shareWithUrl(PlayMovie_kuaiXun.this, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.QQ, shareListener);
            } else if (share_media == SHARE_MEDIA.QZONE) {
                UmengShareUtil.shareWithUrl(PlayMovie_kuaiXun.this, mShareTargetUrl, mShareImageUrl, mShareTitle, mShareContent, SHARE_MEDIA.QZONE, shareListener);
            }
        }
    };
    MMediaPlayer mediaPlayer;

    /**
     * Builds the screen, stores phone = 1 and sets up the download notification target. It shows
     * the guide overlay until the user taps it, then requests the item for the intent's "id"
     * extra. onResume sends the same 3003 request again, so a first launch issues two.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.mingzui_movie);
        preferences = getSharedPreferences("bofang", MODE_PRIVATE);
        sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
        sps = getSharedPreferences("mt", MODE_PRIVATE);
        main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);
        // Declared final because the overlay's click listener recycles this bitmap.
        final Bitmap bit = readBitMap(this, R.drawable.android_dt_pl);
        main_tab_frame.setImageBitmap(bit);
        edit = sp.edit();
        edit.putInt("phone", 1);
        edit.commit();
        // initIds must run before setListener and before map.clear() below, because it creates the
        // map and finds every button that setListener uses.
        initIds();
        setListener();
        app = (MyApplication) getApplication();
        fh = new FinalHttp();
        dao_download = new DownloadDao(getApplicationContext());


        Intent intent = new Intent();
        intent.setClassName("com.evnovik.hbdt", "com.evnovik.hbdt.activity.dongting.DownloadListActivity");
        // Request code 100 with FLAG_ONE_SHOT, so this PendingIntent can be sent only once, and
        // both notifications share it.
        pi = PendingIntent.getActivity(this, 100, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // ydplay defaults to true, so the overlay shows on every launch until the first tap stores
        // false.
        if (sps.getBoolean("ydplay", true)) {
            main_tab_frame.setVisibility(View.VISIBLE);
        } else {
            main_tab_frame.setVisibility(View.GONE);
        }

        main_tab_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One tap hides the guide for good: the bitmap is recycled, ydplay is saved as
                // false and the view is removed from layout.
                bit.recycle();
                sps.edit().putBoolean("ydplay", false).commit();
                main_tab_frame.setVisibility(View.GONE);
            }
        });


        // This assigns the local Intent declared above, not the field.
        intent = getIntent();

        surfaceView.setVisibility(View.VISIBLE);
        String id = intent.getStringExtra("id");
        //=== 播放数据请求 ===
        map.clear();
        map.put("column_id", id);
        // 发送请求
        new NetWorkTask(this, 3003).execute(3003, map, 1);
    }

    //    子类实现此方法，用于获取Activity分配的id值
    @Override
    public int getId() {
        return 0;
    }

    /**
     * Back opens the main screen in a new task and finishes this one; the key event still goes on
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityTools.goNextActivityInNewTask(this, MainFragmentActivity.class);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 读取本地资源的图片
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * Writes 0 under "flag" in the "bofang" preferences.
     */
    public void createShare() {
        int flag = 0;
        currentStartStatusNote(flag);
    }

    /**
     * Finds the views, creates the request map and image loader, and creates movie_player. The
     * player has to exist before any surfaceCreated callback runs, because that callback calls
     * setDisplay on it.
     */
    public void initIds() {
        manager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        map = new HashMap<String, String>();

        imgeLoader = ImageLoader.getInstance();

        ib_pinlun = (ImageButton) findViewById(R.id.mz_pinglun);
        ib_pinlun.setVisibility(View.VISIBLE);
        ib_info = (ImageButton) findViewById(R.id.mz_info);
        // 播放按钮
        ib_bofang = (ImageButton) findViewById(R.id.ib_bofang);
        // 暂停按钮
        ib_zanting = (ImageButton) findViewById(R.id.ib_zanting);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSurfaceViewWidth = dm.widthPixels;
        mSurfaceViewHeight = dm.heightPixels;

        shipin_zone = (RelativeLayout) findViewById(R.id.shipin_zone);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        fullscreen = (Button) findViewById(R.id.fullscreen);
        movie_bg = (ImageView) findViewById(R.id.movie_bg);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // 播放视频
        movie_player = new MediaPlayer();
        // 全屏按钮
        fullscreen.setOnClickListener(this);

        // 按视频宽高比调整显示区域的边距
        movie_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width,
                                           int height) {
                // A size of zero means the video size is not known yet; skipping it also keeps the
                // divisions below from dividing by zero.
                if (width != 0 && height != 0) {
                    mSurfaceViewWidth = shipin_zone.getWidth();
                    mSurfaceViewHeight = shipin_zone.getHeight();
                    // Landscape video fills the width and is centred by top and bottom margins; a
                    // square or portrait video takes the else branch and fills the height.
                    // Example: container 1080x900 with video 1280x720 gives height 720*1080/1280 =
                    // 607 and margins (900-607)/2 = 146.
                    if (mp.getVideoWidth() > mp.getVideoHeight()) {
                        int videoHeight = mp.getVideoHeight() * mSurfaceViewWidth / mp.getVideoWidth();
                        int min_w = (mSurfaceViewHeight - videoHeight) / 2;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, min_w, 0, min_w);
                        surfaceView.setLayoutParams(lp);
                    } else {
                        // Example: container 1080x900 with video 720x1280 gives width 720*900/1280
                        // = 506 and side margins (1080-506)/2 = 287.
                        int videoWidth = mp.getVideoWidth() * mSurfaceViewHeight / mp.getVideoHeight();
                        int min_w = (mSurfaceViewWidth - videoWidth) / 2;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(min_w, 0, min_w, 0);
                        surfaceView.setLayoutParams(lp);
                    }
                }

            }
        });

        ib_zan = (ImageButton) findViewById(R.id.ib_zan);
        ib_cai = (ImageButton) findViewById(R.id.ib_cai);
        ib_xiazai = (ImageButton) findViewById(R.id.ib_xiazai);
        ib_fenxiang = (ImageButton) findViewById(R.id.ib_fenxiang);
        tv_playtime = (TextView) findViewById(R.id.mz_playtime);
        tv_ctinfo = (TextView) findViewById(R.id.tv_ctinfo);
        tv_title = (TextView) findViewById(R.id.tv_titlebar);
        seekBar = (SeekBar) findViewById(R.id.mz_seekbar);
    }

    /**
     * Sends every button's clicks into the onClick switch; the full-screen button was already
     * registered in initIds.
     */
    public void setListener() {
        ib_pinlun.setOnClickListener(this);
        ib_info.setOnClickListener(this);
        ib_bofang.setOnClickListener(this);
        ib_zanting.setOnClickListener(this);
        ib_zan.setOnClickListener(this);
        ib_cai.setOnClickListener(this);
        ib_xiazai.setOnClickListener(this);
        ib_fenxiang.setOnClickListener(this);
    }

    /**
     * Sets the title bar and builds a three-line info text: the bracketed section, the text after
     * it, and the host nickname, which falls back to a fixed host label when null. The info text
     * changes only when both parts are non-empty; otherwise it keeps its earlier content.
     */
    private void setJiemuInfo() {
        title = jiemu.getTitle();
        if (title != null) {
            tv_title.setText(title);
            String s = jiemu.getTitle();
            // Square brackets become full-width brackets so both forms are parsed the same way.
            if (s.indexOf("[") >= 0) {
                s = s.replace("[", "【");
            }
            if (s.indexOf("]") >= 0) {
                s = s.replace("]", "】");
            }
            int i1 = s.indexOf("【");
            int i2 = s.indexOf("】");
            // Without 【 before 】, or their [ ] forms, strend and h stay empty. Example:
            // "[早新闻]张三" becomes "【早新闻】张三", giving strend "早新闻" and h "张三".
            String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
            // h is whatever follows the last 】, so "【A】B】C" gives strend "A" and h "C". With no
            // bracket pair, home is the literal "】" and h comes out empty.
            String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf("】")) : "】";
            String h = home.substring(1, home.length());
            String nicknames = jiemu.getNickname();
            if (nicknames == null) {
                nicknames = "河北广播电视台主持人";
            }
            if (!strend.equals("") && !h.equals("")) {
                tv_ctinfo.setText("【" + strend + "】\n" + h + "\n主持人: " + nicknames);
            }
        }
    }

    /**
     * Sends the progress, duration, current-item and pause actions to one ProgressReceiver
     * registered on this activity.
     */
    private void registerReceivers() {
        receiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.example.nature.UPDATE_PROGRESS");
        filter.addAction("com.example.nature.UPDATE_DURATION");
        filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
        filter.addAction("com.exaple.nature.UPDATE_PAUSE");
        // 注册接受器
        registerReceiver(receiver, filter);
    }

    // 意外情况保存的数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Records that the activity left the screen, unless the info button has already marked it
        // -1.
        if (StillAtThisActivity != -1) {
            StillAtThisActivity = 1;
        }
        outState.putSerializable("play_info", jiemu);
        super.onSaveInstanceState(outState);
    }

    // 意外情况获取数据
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before onResume, which replaces jiemu again whenever the intent carries
        // "play_info", so the restored item is kept only without that extra.
        jiemu = (Jiemu) savedInstanceState.getSerializable("play_info");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onResume runs after this and reads its "id", "position" and "play_info" extras from the
        // replaced intent.
        super.onNewIntent(intent);
        // 这句话必须写，产生一个新的intent替换原始的，这样再次调用getIntent()方法则返回新的intent了
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // currentMusic changes only when the intent has a "position" extra; without one the
        // previous value stays.
        if (getIntent().getIntExtra("position", -1) != -1) {
            currentMusic = getIntent().getIntExtra("position", 0);
        }
        intent = getIntent();
        surfaceView.setVisibility(View.VISIBLE);
        String id = intent.getStringExtra("id");
        //=== 播放数据请求 ===
        map.clear();
        map.put("column_id", id);
        // getExtras() must return non-null here, so the activity needs an intent that carries
        // extras.
        jiemu = (Jiemu) intent.getExtras().getSerializable("play_info");
        // 发送请求
        new NetWorkTask(this, 3003).execute(3003, map, 1);
        // 标题栏的方法，设置栏目名字
        titleManager.init(this);

        sp_user = getSharedPreferences("hbdt", MODE_PRIVATE);
        userId = sp_user.getString("id", "");
        // 定义拖动监听器
        seekBar.setOnSeekBarChangeListener(processSeekBarListener);
        // Only without an item in the intent does jiemu stay an empty instance until the 3003
        // reply arrives and replaces it.
        if (jiemu == null) {
            jiemu = new Jiemu();
        }

        // Paired with onPageEnd and onPause in onPause, so analytics measures time spent on this
        // page.
        MobclickAgent.onPageStart("名嘴播放页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }


    /**
     * Dispatches every button click. The bundle carries jiemu to the comment and info screens, and
     * jiemu is non-null here because onResume set it.
     */
    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View v) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("lanmu_info", jiemu);
        System.out.println("标题哦~~" + jiemu.getTitle() + "/id哦~~" + jiemu.getOprah_id());
        switch (v.getId()) {
            case R.id.fullscreen://全屏按钮
                Intent intent = new Intent(this, FullScreenView.class);
                intent.putExtra("currentPosition", currentPosition);
                intent.putExtra("url", jiemu.movie);
                // The play button is hidden only while playing, so isplay is true exactly when the
                // pause button is showing. The full-screen screen returns under request code 1.
                boolean isplay = ib_bofang.getVisibility() == View.VISIBLE ? false : true;
                intent.putExtra("isPlay", isplay);
                startActivityForResult(intent, 1);
                break;
            // 播放
            case R.id.ib_bofang:
                // Hides the poster and plays from currentPosition; flag decides whether play()
                // prepares the source or resumes.
                ib_zanting.setVisibility(View.VISIBLE);
                ib_bofang.setVisibility(View.GONE);
                movie_bg.setVisibility(View.GONE);
                System.out.println("怎么会有变化~" + currentPosition);
                play(currentPosition);
                break;
            // 暂停
            case R.id.ib_zanting:
                ib_zanting.setVisibility(View.GONE);
                ib_bofang.setVisibility(View.VISIBLE);
                // flag = 1 makes the next play() resume at currentPosition instead of setting the
                // data source again.
                flag = 1;
                pause();
                break;

            // 赞
            case R.id.ib_zan:
                // Liking needs a login; otherwise the login screen opens. The reply is handled
                // under case 3008.
                if (sp_user.getBoolean("islogin", false)) {
                    map.clear();
                    map.put("column_id", jiemu.getId());
                    map.put("user_id", userId);
                    new NetWorkTask(this, 3008).execute(3008, map, 1);
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            // 下载
            case R.id.ib_xiazai:
                if (sp_user.getBoolean("islogin", false)) {
                    // Does nothing until a 3003 reply has succeeded, because the notifications and
                    // item fields come from that reply.
                    if (isResponseSuccess) {
                        // The icon changes before the already-downloaded check, so it changes even
                        // when the toast below returns.
                        ib_xiazai.setImageResource(R.drawable.mz_xiazai_1);
                        if (isUserDownloadBefore()) {
                            showToast("此音频已下载完成，或已加入下载列表!");
                            return;
                        }
                        final FileDownload fd = new FileDownload();
                        fd.setId(jiemu.getId());
                        fd.setName(jiemu.getTitle());
                        fd.setSize(jiemu.getFilesize());
                        fd.setType(2);
                        fd.setUid(sp.getString("id", ""));
                        fd.setMovie(jiemu.movie);
                        fd.setMovie_length(jiemu.movie_length);

                        // Video items download their movie URL and other items download their
                        // voice URL; the same test picks the file extension below.
                        if (jiemu.movie != null && !"".equals(jiemu.movie)) {
                            fd.setSource(jiemu.movie);
                        } else {
                            fd.setSource(jiemu.getVoice());
                        }
                        if (jiemu.movie != null && !"".equals(jiemu.movie)) {
                            targetPath = AppUtils.getMyCacheDir("") + fd.getId() + ".mp4";
                        } else {
                            targetPath = AppUtils.getMyCacheDir("") + fd.getId() + ".mp3";
                        }

                        HttpHandler<File> handler = fh.download(fd.getSource(),
                                new AjaxParams(), targetPath, true, new AjaxCallBack<File>() {
                                    // count is the total and current the bytes received; the total
                                    // is written into fd, and both are written to the download
                                    // table for this id.
                                    @Override
                                    public void onLoading(long count, long current) {
                                        fd.setSize(count);
                                        dao_download.updateSize(fd.getId(), current, count);
                                    }

                                    @Override
                                    public void onSuccess(File t) {
                                        // Marks the row finished and posts the done notification
                                        // under id 1, replacing the in-progress one.
                                        dao_download.updateIsloading(fd.getId(), 0);
                                        manager.notify(1, nf1);
                                    }

                                });
                        // The download handle is kept in the application-wide map under the item
                        // id.
                        app.getMap_httph().put(fd.getId(), handler);
                        downloadSet();
                        // The row is inserted and marked as loading (1), then the in-progress
                        // notification is posted under id 1.
                        dao_download.insert(fd);
                        dao_download.updateIsloading(fd.getId(), 1);
                        manager.notify(1, nf);

                    }
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            // 踩
            case R.id.ib_cai:
                // Disliking follows the same login rule as liking; the reply is handled under case
                // 3009.
                if (sp_user.getBoolean("islogin", false)) {
                    map.clear();
                    map.put("column_id", jiemu.getId());
                    map.put("user_id", userId);
                    new NetWorkTask(this, 3009).execute(3009, map, 1);
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            // 评论
            case R.id.mz_pinglun:
                if (sp_user.getBoolean("islogin", false)) {
                    ActivityTools.goNextActivity(this, PingLun.class, bundle);
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            // 详细信息
            case R.id.mz_info:
                // -1 keeps onSaveInstanceState from overwriting the state with 1. After opening
                // the info page this activity is rebuilt with recreate().
                StillAtThisActivity = -1;
                ActivityTools.goNextActivity(this, MingZuiInfoActivity.class, bundle);
                seekBar.setProgress(progress);
                recreate();
                break;
            // 分享
            case R.id.ib_fenxiang:
                // Opens the share board, then sends request 3010 with whatever the shared map
                // holds at that moment.
                startShare();
                // 发送请求
                new NetWorkTask(this, 3010).execute(3010, map, 1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 判断当前用户是否已经下载过某个音频条目
     *
     * @return true or false
     */
    public boolean isUserDownloadBefore() {
        boolean result = false;
        // Checks the file name the download would use: .mp4 for video columns, .mp3 otherwise.
        targetPath = AppUtils.getMyCacheDir("") + jiemu.getId()
                + (jiemu.movie != null && !"".equals(jiemu.movie) ? ".mp4" : ".mp3");
        // Only whether the file exists is checked; its size is not compared.
        File file = new File(targetPath);
        if (file.exists()) {
            result = true;
            return result;
        }
        return result;

    }

    public void showN() {
        String s = jiemu.getTitle();
        if (s.indexOf("[") >= 0) {
            s = s.replace("[", "【");
        }
        if (s.indexOf("]") >= 0) {
            s = s.replace("]", "】");
        }
        int i1 = s.indexOf("【");
        int i2 = s.indexOf("】");
        String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
        String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf("】")) : "】";
        String h = home.substring(1, home.length());
        if (!strend.equals("")) {
            h.equals("");
        }
    }

    // 检查sd卡的文件是否存在
    public void fileExists() {
        String fileName = "/sdcard/hbdt/" + userId
                + jiemu.getVoice().substring(jiemu.getVoice().lastIndexOf("/"), jiemu.getVoice().length());
        File file = new File(fileName);
        isexists = file.exists();
        // 存在
        if (isexists) {
            ib_xiazai.setClickable(false);
            // 大小不同
            if (file.length() != jiemu.getFilesize()) {
                ib_xiazai.setImageResource(R.drawable.mz_xiazai_1);
                isexists = false;
            } else {
                ib_xiazai.setImageResource(R.drawable.mz_xiazaiwancheng);
                isexists = true;
            }
        }
    }

    /**
     * Reads or creates the id for this voice URL and broadcasts a DownloadInfo built from jiemu on
     * a new thread. The file path it sends is the empty string target_str.
     */
    public void downloadSet() {
        String target = "";
        String target_str = target;
        uuid = preferences.getString(jiemu.getVoice(), null);
        new Thread() {
            @Override
            public void run() {
                DownloadInfo bean = new DownloadInfo();
                // The first download of a voice URL creates and stores a random UUID; later
                // downloads reuse it, so the voice id read back below matches.
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString().trim();
                    editor = preferences.edit();
                    editor.putString(jiemu.getVoice(), uuid);
                    editor.commit();
                }
                bean.setDownload_path(jiemu.getVoice());
                bean.setTitle(jiemu.getTitle());
                bean.setFile_count(jiemu.getFilesize());
                bean.setImg(jiemu.getImg());
                bean.setOprah_id(jiemu.getOprah_id());
                bean.setColumn_id(jiemu.getId());
                bean.setUser_id(userId);
                bean.setFile_path(target_str);
                bean.setVoice_id(preferences.getString(jiemu.getVoice(), null));
                bean.setDownload_status("49");
                mySendBroadcast(bean);
            }
        }.start();


    }

    private void mySendBroadcast(DownloadInfo bean) {
        // The download item travels as an extra of the "com.evnovik.hbdt.CTL_ACTION" broadcast.
        Intent intentBroadCast = new Intent("com.evnovik.hbdt.CTL_ACTION");
        // 把文件信息封装
        intentBroadCast.putExtra("DownLoadItem", bean);
        sendBroadcast(intentBroadCast);
    }

    /**
     * Stores the given int under "flag" in the "bofang" preferences.
     */
    protected void currentStartStatusNote(int position) {
        editor = preferences.edit();
        editor.putInt("flag", position);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped if it is playing at destroy time, and is always released.
        if (movie_player != null) {
            if (movie_player.isPlaying()) {
                movie_player.stop();
            }
            movie_player.release();
            movie_player = null;
        }
    }

    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        Gson gson = new Gson();
        if (response != null) {
            String json;
            switch (requestId) {
                // 请求数据,得到response
                case 3003:
                    // 把返回的json转换成map对象
                    json = (String) response;
                    try {
                        JSONObject jsObject = new JSONObject(json);
                        String status = jsObject.getString("status");
                        switch (Integer.parseInt(status)) {
                            case 1001:
                                System.out.println("名嘴详情数据：" + response.toString());
                                String info = jsObject.getString("info");
                                try {
                                    // If Gson fails, jiemu keeps its earlier value and the steps
                                    // below use it.
                                    jiemu = gson.fromJson(info, Jiemu.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Stores the last item's id and movie URL in the "hbdt"
                                // preferences.
                                sp.edit().putString("mingzui_id", jiemu.id).putString("mingzui_movie", jiemu.movie)
                                        .commit();

                                // The video area is shown only for items with a non-empty movie
                                // URL.
                                if (jiemu.movie != null && !"".equals(jiemu.movie)) {
                                    shipin_zone.setVisibility(View.VISIBLE);
                                }

                                nf = new Notification(R.drawable.icon, "正在下载", System.currentTimeMillis());
                                // FLAG_AUTO_CANCEL removes each notification when tapped; both
                                // open pi.
                                nf.flags = Notification.FLAG_AUTO_CANCEL;
                                nf.setLatestEventInfo(this, jiemu
                                        .getTitle(), "正在下载", pi);
                                nf1 = new Notification(R.drawable.icon, "已完成", System.currentTimeMillis());
                                nf1.flags = Notification.FLAG_AUTO_CANCEL;
                                nf1.setLatestEventInfo(this,
                                        jiemu.getTitle(), "已完成", pi);
                                Log.v("123", sp_user.getBoolean("islogin", false) + "");
                                // Makes the download button work from now on.
                                isResponseSuccess = true;
                                title = jiemu.getTitle();
                                tv_title.setText(title);
                                // Same title parsing as setJiemuInfo, but it prints the nickname
                                // as is. setJiemuInfo, called next, overwrites the text, so the
                                // fallback host label wins when the nickname is null.
                                String s = jiemu.getTitle();
                                if (s != null) {
                                    if (s.indexOf("[") >= 0) {
                                        s = s.replace("[", "【");
                                    }
                                    if (s.indexOf("]") >= 0) {
                                        s = s.replace("]", "】");
                                    }
                                    int i1 = s.indexOf("【");
                                    int i2 = s.indexOf("】");
                                    String strend = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
                                    String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf("】")) : "】";
                                    String h = home.substring(1, home.length());
                                    if (!strend.equals("") && !h.equals("")) {
                                        tv_ctinfo.setText("【" + strend + "】\n" + h + "\n主持人: "
                                                + jiemu.getNickname());
                                    }
                                }
                                setJiemuInfo();
                                break;
                            // Status 1002 is the only other status that gets feedback.
                            case 1002:
                                showToast("失败");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 点赞
                case 3008:
                    json = (String) response;
                    try {
                        JSONObject jsObject = new JSONObject(json);
                        String status = jsObject.getString("status");
                        Log.v("123", status);
                        switch (Integer.parseInt(status)) {
                            case 1001:
                                showToast("您已经点赞成功");
                                break;
                            case 1002:
                                showToast("失败");
                                break;
                            case 1005:
                                showToast("您已经点过赞了哦");
                                break;
                            case 1006:
                                showToast("您已经点过踩了哦");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 点踩
                case 3009:
                    json = (String) response;
                    try {
                        JSONObject jsObject = new JSONObject(json);
                        String status = jsObject.getString("status");
                        Log.v("123", status);
                        switch (Integer.parseInt(status)) {
                            case 1001:
                                showToast("您已经点踩成功");
                                break;
                            case 1002:
                                showToast("失败");
                                break;
                            case 1005:
                                showToast("您已经点过赞了哦");
                                break;
                            case 1006:
                                showToast("您已经点过踩了哦");
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 分享
                case 3010:
                    json = (String) response;
                    try {
                        JSONObject jsObject = new JSONObject(json);
                        String status = jsObject.getString("status");
                        switch (Integer.parseInt(status)) {
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // On status 1001 the server's "info" text is shown as a toast.
                case 1707:
                    try {
                        JSONObject object = new JSONObject(response
                                .toString());
                        String state = object.getString("status");
                        if ("1001".equals(state)) {
                            // 数据请求成功
                            Toast.makeText(this, object.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Only a 1002 status gets feedback here, a failure toast.
                case 3011:
                    json = (String) response;
                    try {
                        JSONObject jsObject = new JSONObject(json);
                        String status = jsObject.getString("status");
                        Log.v("234", status);
                        switch (Integer.parseInt(status)) {
                            case 1002:
                                showToast("失败");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            currentPosition = data.getIntExtra("currentPosition", 0);
            isPlay = data.getBooleanExtra("isPlay", false);
            System.out.println("我接收的" + currentPosition);
        }
    }

    /**
     * Opens the share board with five platforms; taps go to shareBoardlistener and results go to
     * shareListener.
     */
    private void setSharePlatform() {
        new ShareAction(this).withText("hello").//指定展示的平台，这里指定了新浪、微信、微信朋友圈、qq、qq空间
                setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).
                setCallback(shareListener).//设置分享的回调
                setShareboardclickCallback(shareBoardlistener).open();

    }

    /**
     * Example: title "【早新闻】张三" gives jiemuTitle "早新闻" and share title "我在听《早新闻》". The target link
     * ends with the item's column id.
     */
    private void setShareContent() {
        mShareTargetUrl = "http://app.station.example/oprah?share=0&column_id=" + jiemu.getId();
        // The share title is the text between the first 【 and the last 】 of the title. A title
        // not in that form is used whole.
        String jiemuTitle = title.indexOf("【") >= 0 && title.lastIndexOf("】") > title.indexOf("【")
                ? title.substring(title.indexOf("【") + 1, title.lastIndexOf("】")) : title;
        mShareTitle = "我在听《" + jiemuTitle + "》";
        mShareContent = "我正在收听河北广播电视台即通《" + jiemuTitle + "》";
    }

    public void startShare() {
        setSharePlatform();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("名嘴播放页面"); //统计页面
        MobclickAgent.onPause(this);          //统计时长
        // For movie items that are playing, saves the position and clicks the pause button, which
        // sets flag = 1 and calls pause(), so returning resumes instead of reloading.
        if (getIntent().getExtras().getString("movie") != null && !"".equals(getIntent().getExtras().getString("movie"))) {
            if (movie_player != null && movie_player.isPlaying()) {
                currentPosition = movie_player.getCurrentPosition();
                flag = 1;
                ib_zanting.performClick();
            }
        }
    }

    //专门用来判断网络连接是否是WIFI的
    public static boolean isWIFIConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 把播放音频变成字符串格式
     *
     * @param time 传入一个long类型
     * @return 返回一个字符串类型
     */
    public static String timeShow(long time) {
        long secondnd = time / 1000 / 60;
        long million = time / 1000 % 60;
        String f = String.valueOf(secondnd);
        String s;
        if (million >= 10) {
            s = String.valueOf(million);
        } else {
            s = "0" + String.valueOf(million);
        }
        return f + ":" + s;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Re-attaches the display every time the surface is created, for example after returning
        // from full screen.
        movie_player.setDisplay(surfaceView.getHolder());
        // Resumes only when a position above 0 was saved and the full-screen screen reported it
        // was playing; clicking the play button goes through the normal play path.
        if (currentPosition > 0) {
            if (isPlay) {
                ib_bofang.performClick();
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the polling thread and saves the position; the player itself is not paused here.
        if (movie_player != null && movie_player.isPlaying()) {
            currentPosition = movie_player.getCurrentPosition();
            isPlaying = false;
        }
    }

    /**
     * Loop condition for the polling threads; pause(), completion and surfaceDestroyed clear it.
     */
    private boolean isPlaying = false;            // 正在播放状态
    private int flag = 0;                        // 0 播放初始状态 1 暂停后再播放 2 播放完成的状态

    /**
     * 播放视音频
     *
     * @param msec
     */
    protected void play(final int msec) {
        if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.isPlaying) {
            MediaPlayerService.mediaPlayer.pause();
            MediaPlayerService.isPlaying = false;
            MediaPlayerService.isPause = true;
            System.err.println("mediaplayer暂停");
        }
        try {
            if (flag == 0) { //初始化状态
                movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                movie_player.setDataSource(jiemu.movie);
                // Preparation is asynchronous; playback starts in the prepared callback, and an
                // exception anywhere in this block is caught and printed below.
                movie_player.prepareAsync();
                // 设置Prepared监听器
                movie_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        movie_player.start();
                        // Starts first and then seeks to the requested offset; msec 0 plays from
                        // the start.
                        movie_player.seekTo(msec);
                        // The maximum is in milliseconds, the same unit the polling thread writes.
                        seekBar.setMax(movie_player.getDuration());
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    isPlaying = true;
                                    // Polls every 500 ms to mirror the player position into
                                    // currentPosition and the seek bar. The loop ends only when
                                    // isPlaying is cleared, which happens on pause, on completion
                                    // or when the surface is destroyed.
                                    while (isPlaying) {
                                        int current = movie_player.getCurrentPosition();
                                        currentPosition = current;
                                        seekBar.setProgress(current);
                                        sleep(500);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });

                movie_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops polling, rewinds the saved position, shows the play button again
                        // and marks the state as finished.
                        isPlaying = false;
                        currentPosition = 0;
                        ib_bofang.setVisibility(View.VISIBLE);
                        ib_zanting.setVisibility(View.GONE);
                        flag = 2;
                    }
                });
            } else {
                // Resume path, taken when flag is 1 after a pause or 2 after completion; it starts
                // its own polling thread the same way as the prepared callback.
                movie_player.start();
                movie_player.seekTo(currentPosition);
                seekBar.setMax(movie_player.getDuration());
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            isPlaying = true;
                            while (isPlaying) {
                                int current = movie_player.getCurrentPosition();
                                currentPosition = current;
                                seekBar.setProgress(current);
                                sleep(500);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停视音频
     */
    private void pause() {
        // Saves the position only if the player is actually playing. isPlaying is cleared in every
        // case, so any polling thread stops.
        if (movie_player != null && movie_player.isPlaying()) {
            currentPosition = movie_player.getCurrentPosition();
            movie_player.pause();
        }
        isPlaying = false;
    }

    /**
     * Mirrors broadcasts from the audio service. Progress is applied only when "where" in the
     * "hbdt" preferences is "mingzui" or "mz_liebiao", and the seek bar is set in whole seconds.
     */
    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {
                int progress = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS", currentPosition);
                // When the extra is missing the default is currentPosition; negative values are
                // ignored. Example: 65000 shows "1:05" and sets the bar to 65.
                if (progress >= 0) {
                    if (sp.getString("where", "").equals("mingzui") || sp.getString("where", "").equals("mz_liebiao")) {
                        currentPosition = progress;
                        tv_playtime.setText(timeShow(progress) + "/" + timeShow(duration));
                        seekBar.setProgress(progress / 1000);
                    }
                }
            } else if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
                // On an item change, the info text is refreshed from the current jiemu and the
                // item for the broadcast id is requested again.
                currentMusic = intent.getIntExtra("com.example.nature.UPDATE_CURRENT_MUSIC", 0);
                String id = intent.getStringExtra("id");
                //=== 播放数据请求 ===
                map.clear();
                map.put("column_id", id);
                setJiemuInfo();
                new NetWorkTask(PlayMovie_kuaiXun.this, 3003).execute(3003, map, 1);
            } else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
                duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
                // The left-hand time comes from the static progress field, not from
                // currentPosition.
                tv_playtime.setText(timeShow(progress) + "/" + timeShow(duration));
                seekBar.setMax(duration / 1000);
            } else if ("com.exaple.nature.UPDATE_PAUSE".equals(action)) {
                int state = intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE", 0);
                // State 1 shows the pause button (playing) and 0 shows the play button; any other
                // value changes nothing.
                if (state == 1) {
                    ib_bofang.setVisibility(View.GONE);
                    ib_zanting.setVisibility(View.VISIBLE);
                } else if (state == 0) {
                    ib_bofang.setVisibility(View.VISIBLE);
                    ib_zanting.setVisibility(View.GONE);
                }
            }
        }
    }

}
