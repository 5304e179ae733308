/*
 * Shows the paginated comments of one help post and lets a logged-in user post a comment or a
 * reply made of text, emoji, a picture and a press-and-hold voice clip. Pages come from
 * NetWorkTask request 2020; onNetWorkResponse parses them with Gson and posts a Message so the
 * Handler replaces or appends allsList and refreshes MyAdapter. sendHttp posts through FinalHttp,
 * choosing comment or reply by isResponse and pid, and adds an MD5 signature unless the manifest
 * value app_md5 is "feiEncrypt". status and the MediaPlayerService binder let recording and clip
 * playback pause the music and resume it afterwards.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.ImageActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.BMPingLun;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.mywidget.ChatEmoji;
import com.evnovik.hbdt.mywidget.FaceAdapter;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.mywidget.ViewPagerAdapter;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.InputTools;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮忙内容的评论页面
 */
public class BMPingLueActivity extends BaseActivity implements
        INetWorkCallBack, AdapterView.OnItemClickListener, View.OnClickListener,OnRefreshListener2<ListView> {

    /**
     * Shows the length of the last kept clip in whole seconds; it is set once that clip's
     * MediaPlayer has been prepared.
     */
    private TextView tv_duration;
    private ImageView iv_play;
    private LinearLayout layout_point;// 小圆点容器
    /**
     * Face button; its icon is swapped to mirror whether the emoji panel is open.
     */
    private ImageButton biaoqing;
    /**
     * Pages of the emoji ViewPager: a blank page, one GridView per emoji list, then another blank
     * page, so the real pages run from index 1 to size - 2.
     */
    private ArrayList<View> pageViews;
    private ViewPager vp_face;
    /**
     * Page indicator dots, one per entry in pageViews at the same index; the first and last are
     * hidden to match the blank pages.
     */
    private ArrayList<ImageView> pointViews;
    /**
     * Emoji lists from FaceConversionUtil, one list per grid page; faceAdapters holds the matching
     * adapters in the same order.
     */
    private List<List<ChatEmoji>> emojis;
    private List<FaceAdapter> faceAdapters;
    private FaceConversionUtil faceConversionUtil;
    /**
     * Set true when a picture result comes back, so isComment accepts empty text; cleared as soon
     * as a send starts.
     */
    private boolean photo = false;
    /**
     * Stored as whole seconds in a string, for example "3" for a 3500 ms clip, and posted along
     * with the voice file.
     */
    private String voice_len;// 语音时长
    /**
     * The emoji panel container; the face button, the Back key, the send button and outside taps
     * all check and flip its visibility.
     */
    private View view;
    /**
     * Index into faceAdapters of the emoji page on screen: the ViewPager position minus one,
     * because of the leading blank page.
     */
    private int current;
    /**
     * isLoadingMore and isRefresh tell onNetWorkResponse whether a 2020 response is a further page
     * to append or a first page that replaces the list; the pull handlers set them.
     */
    private boolean isLoadingMore = false;
    private boolean isRefresh = false;
    private MyAdapter myAdapter;
    private PullToRefreshListView listView;
    /**
     * Page number used by the pull handlers: pull-down resets it to 1 and pull-up increments it
     * before requesting.
     */
    private int page = 1, pageNumber = 10;
    /**
     * Set when a list or reply request starts; cleared in onNetWorkResponse and when a post
     * answers without 1001.
     */
    private boolean isHttp;
    private Map<String, String> map;
    /**
     * Rows shown by MyAdapter. The Handler changes it on the main thread, and it is cleared before
     * page 1 is reloaded after a post or a delete.
     */
    private List<BMPingLun> allsList = new ArrayList<BMPingLun>();
    /**
     * The page parsed from the latest 2020 response, passed from onNetWorkResponse to the Handler;
     * null until the first successful parse.
     */
    private List<BMPingLun> arrayList;
    /**
     * Both ids come from the launching intent's extras: content_id selects the post whose comments
     * are listed and posted to, and content_user_id is sent with top-level comments.
     */
    private String content_id;
    private String content_user_id;
    private Message message;
    /**
     * True while the next send is a reply to the comment in pid. A row's reply button sets it;
     * opening the comment dialog or a successful 2022 reply clears it.
     */
    private boolean isResponse = false;
    /**
     * The input bar; dispatchTouchEvent hides the keyboard when a touch lands outside it.
     */
    private RelativeLayout view_etpl_hl;
    // 评论相关
    private EditText commentET;
    private ImageButton sendBMIB;
    private String comment;
    private String img_name;
    /**
     * Cache-dir file named by img_name, a timestamp taken in onCreate. sendHttp attaches it when
     * it exists and deletes it after a successful post.
     */
    private File img_file;
    /**
     * Stored user id, "0" when none is saved. It is read again before each send and compared with
     * each row's author to decide whether the delete button shows.
     */
    private String comment_user_id;
    /**
     * Timestamped file name of the clip being recorded; it is set on press and reused on release
     * to find the file.
     */
    private String name;
    private EditText bm_edit;
    private InputMethodManager imm;
    private Map<String, String> map1;
    /**
     * Id and nickname of the comment being replied to: pid goes into reply posts and their
     * signature, pName into the input hint.
     */
    private String pid;
    private String pName;
    private Map<String, String> map2;
    /**
     * ll_play appears once a clip is kept and plays it on tap; ll_record shows while the voice
     * button is held.
     */
    private LinearLayout ll_play;
    private LinearLayout ll_record;

    /**
     * Static manifest meta-data value "app_md5", read in onCreate. When it equals "feiEncrypt",
     * posts go out without the hbdtmd5 signature; when it is null, they are signed.
     */
    private static String msg = null;
    private static ApplicationInfo appInfo = null;
    private Jiemu jiemu;
    private SharedPreferences sp_user;

    private SharedPreferences sp;
    private ImageButton ib_picture, ib_voice;
    /**
     * anim_record runs during recording, and anim_voice runs while a kept clip plays.
     */
    private AnimationDrawable anim_record, anim_voice;
    private ImageView iv_recorder;
    /**
     * Preview of the attached picture; it is cleared after a successful post.
     */
    private ImageView iv_image;
    /**
     * The last recorded clip that lasted at least one second. sendHttp attaches it while the file
     * exists, and ll_play plays it.
     */
    private File file_upload;
    // 音乐服务相关
    private MediaPlayerService.NatureBinder natureBinder;
    private int status = 0;// 1:录音或播放语音前暂停了音乐，结束后需恢复

    // 绑定音乐播放服务
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is kept so the recording and playback code can query and control the
            // music. It is null until binding completes, and the callers check for null first.
            natureBinder = (com.evnovik.hbdt.service.MediaPlayerService.NatureBinder) service;
        }
    };
    /**
     * Runs list updates on the thread that created it, which is the main thread because it is
     * built as a field of the activity. what 1 swaps in a fresh first page with a new adapter,
     * what 2 appends a page, and what 3 toggles the emoji panel.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arrayList's rows are copied into allsList, so a later clear of arrayList by
                    // a pull-down does not empty the rows on screen.
                    allsList.clear();
                    allsList.addAll(arrayList);
                    initListView();
                    myAdapter.notifyDataSetChanged();
                    // Mode.BOTH and the labels are applied again after each load, keeping both
                    // pull directions enabled.
                    initListViewGX(Mode.BOTH, true,
                            true);
                    break;
                case 2:
                    allsList.addAll(arrayList);
                    myAdapter.notifyDataSetChanged();
                    initListViewGX(Mode.BOTH, true, true);
                    break;

                case 3:
                    showOrHiddenFaceView();
                    break;
                default:
                    break;

            }
        };
    };

    /**
     * Callback for emoji picks. onItemClick calls onCorpusSelected before inserting a face, and
     * only when a listener has been set.
     */
    public interface OnCorpusSelectedListener {
        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

    private OnCorpusSelectedListener mListener;

    // 表情选择监听
    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        // One listener is kept: a new call replaces the previous one, and null turns the callback
        // off.
        mListener = listener;
    }

    // 点击空白区域隐藏表情面板(监听物理键盘返回事件)
    public boolean hideFaceView() {
        // Returns whether it hid the panel, so onKeyDown consumes Back only when there was a panel
        // to close.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel; with the panel already closed, it falls through
        // to the normal handling that leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && hideFaceView()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 表情
    private void Init_viewPager() {
        // Builds the pager pages with a transparent blank view at each end around the emoji grids.
        // With three emoji lists this gives five pages, indexes 0 to 4, and pages 1 to 3 hold the
        // grids; the blank ends let onPageSelected bounce back from the edges. The activity
        // receives item clicks from every grid.
        pageViews = new ArrayList<View>();
        View nullView1 = new View(this);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(this);
            FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            // Seven columns per emoji page, with stretched columns and a transparent selector so
            // no highlight shows on press.
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        View nullView2 = new View(this);
        // 给最后一个page设置一个透明的背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);

    }

    /**
     * Adds one 8 by 8 pixel dot per page to layout_point. Dots 0 and size - 1 are hidden because
     * they stand for the blank pages, and dot 1 starts highlighted because the pager opens on page
     * 1.
     */
    private void Init_Point() {
        pointViews = new ArrayList<ImageView>();
        for (int i = 0; i < pageViews.size(); i++) {
            Log.v("123", pageViews.size() + "");
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);

        }
    }

    private void Init_Data() {
        // Opens the pager on the first grid page. current is 0 here because it indexes
        // faceAdapters, which has no entry for the leading blank page.
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // current follows the pager position. On a blank end page it briefly points
                // outside faceAdapters, until the bounce below selects a grid page and this runs
                // again.
                current = arg0 - 1;
                draw_Point(arg0);
                // Swiping onto a blank page moves back to the nearest grid page. With five pages,
                // landing on 4 selects page 3 and lights its dot; landing on 0 selects page 1 and
                // lights dot 1.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);
                        pointViews.get(1)
                                .setBackgroundResource(R.drawable.d2);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);
                        pointViews.get(arg0 - 1).setBackgroundResource(
                                R.drawable.d2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Lights the dot at index and clears the others. The loop starts at 1, so dot 0, which stays
     * hidden, is left untouched.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /**
     * Setup order matters. initRecord finds ll_play and the animation views before initIds
     * attaches listeners to them. initIds loads emojis before Init_viewPager, Init_Point and
     * Init_Data build the pager and dots from them, and initIds also starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinglunbm_layout_hl);
        try {
            // Reads manifest meta-data into the static msg, which decides whether posts are
            // signed. A missing package only prints the stack trace and leaves msg unchanged.
            appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString("app_md5");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
        comment_user_id = sp.getString("id", "0");
        // The same img_name is passed to showResult in onActivityResult. img_file is the cache-dir
        // path that sendHttp attaches when a file exists there.
        img_name = System.currentTimeMillis() + ".jpg";
        img_file = new File(AppUtils.getMyCacheDir("") + img_name);
        initRecord();
        initIds();
        Init_viewPager();
        Init_Point();
        Init_Data();
        initListViewGX(Mode.BOTH, true, true);
    }

    /**
     * Reads the post ids from the intent extras, finds the input bar views, wires their listeners,
     * then requests page 1. getExtras() has to return a bundle here, or the first getString
     * throws.
     */
    private void initIds() {
        faceConversionUtil = new FaceConversionUtil();
        faceConversionUtil.getFileText(getApplication());
        emojis = faceConversionUtil.emojiLists;
        Bundle bundle = getIntent().getExtras();
        content_id = bundle.getString("content_id");
        content_user_id = bundle.getString("content_user_id");
        commentET = (EditText) findViewById(R.id.et_mzpinglun_hl);
        commentET.setOnClickListener(this);
        sendBMIB = (ImageButton) findViewById(R.id.bmpl_ok);
        sendBMIB.requestFocus();
        sendBMIB.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bm_edit = (EditText) findViewById(R.id.bm_xq_edittext);
        // Tapping bm_edit sends a logged-out user to login. Otherwise it opens
        // BMPingLueDialogActivity for a top-level comment with request code 1, and that result
        // reloads page 1 in onActivityResult.
        bm_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sp.getBoolean("islogin", false)) {
                    Intent intent = new Intent(BMPingLueActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    isResponse = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id", content_id);
                    bundle.putString("content_user_id", content_user_id);
                    Intent intent = new Intent(BMPingLueActivity.this,
                            BMPingLueDialogActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Sending needs text or a picture (isComment) and a login. After sendHttp starts the post,
        // the keyboard is toggled and the emoji panel closed; photo is cleared right away, before
        // the post answers.
        sendBMIB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isComment()) {
                    if (!sp.getBoolean("islogin", false)) {
                        Intent intent = new Intent(BMPingLueActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    } else {
                        sendHttp();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        photo = false;
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
        // 加载特殊表情
        view = findViewById(R.id.ll_facechoose_bmhl);
        vp_face = (ViewPager) findViewById(R.id.vp_contains_bmhl);
        layout_point = (LinearLayout) findViewById(R.id.iv_image_pl_bmhl);
        biaoqing = (ImageButton) findViewById(R.id.ib_mzpinglun_hl);
        biaoqing.setOnClickListener(BMPingLueActivity.this);
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_pinglun);
        // 图片
        ib_picture = (ImageButton) findViewById(R.id.ib_picture);
        // 录音
        ib_voice = (ImageButton) findViewById(R.id.ib_voice);
        ib_picture.setOnClickListener(this);
        ib_voice.setOnClickListener(this);
        // Pressing starts recording. Releasing stops it, keeps the clip only if it lasted at least
        // 1000 ms, and measures it. Returning false leaves the touch event unconsumed.
        ib_voice.setOnTouchListener(new View.OnTouchListener() {
            private MediaRecorder recorder;
            private Long time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_record.setVisibility(View.VISIBLE);
                        anim_record.start();
                        try {
                            // Each press records to a new timestamp-named file in the app cache
                            // dir, and name keeps that file name for the release branch. The
                            // recorder writes a 3GPP container with AMR narrowband audio, whatever
                            // the file extension.
                            name = System.currentTimeMillis() + ".mp3";
                            time = System.currentTimeMillis();
                            File file = new File(AppUtils.getMyCacheDir("")
                                    + name);
                            recorder = new MediaRecorder();
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 声音来源
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 设置输出格式
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// AMR（窄带）
                            recorder.setOutputFile(file.getAbsolutePath()); // 设置录制保存位置
                            recorder.prepare();
                            recorder.start(); // 开始录音
                            // natureBinder播放暂停
                            if (natureBinder != null && natureBinder.isPlaying()) {
                                // Music is paused only after recording has started, and status is
                                // set to 1 so that release can resume it. If prepare or start
                                // throws, the catch skips this pause.
                                status = 1;
                                natureBinder.playControl(0, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_record.setVisibility(View.GONE);
                        anim_record.stop();
                        if (recorder != null) {
                            // stop() can throw when too little was recorded. The exception is
                            // caught so that release() still frees the recorder.
                            try {
                                recorder.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            recorder.release();
                        }
                        // A clip shorter than one second is rejected with a toast before
                        // file_upload changes, so an earlier kept clip stays attached. Example: a
                        // press at 10 000 ms and a release at 10 600 ms give 600, which is
                        // rejected.
                        if (System.currentTimeMillis() - time < 1000) {
                            Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        file_upload = new File(AppUtils.getMyCacheDir("") + name);
                        ll_play.setVisibility(View.VISIBLE);
                        // A throwaway MediaPlayer only measures the clip. Once it is prepared
                        // asynchronously it reads the duration and releases itself: 3500 ms gives
                        // voice_len "3" and the label 3".
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(AppUtils.getMyCacheDir("")
                                    + name);
                            player.prepareAsync();
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    int duration = mp.getDuration();
                                    voice_len = duration / 1000 + "";
                                    tv_duration.setText(duration / 1000 + "\"");
                                    player.release();
                                }
                            });
                            //natureBinder播放播放恢复
                            if (status == 1 && natureBinder != null) {
                                // Resumes the music right after queuing the preparation, without
                                // waiting for the duration read; the same playControl(0, 0) call
                                // paused it on press.
                                natureBinder.playControl(0, 0);
                                status = 0;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
        // Plays file_upload when it exists. Music is paused once playback starts and resumed on
        // completion, and each tap creates a new MediaPlayer that releases itself when the clip
        // ends.
        ll_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(file_upload != null && file_upload.exists()) {
                    final MediaPlayer player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        player.setDataSource(file_upload.getAbsolutePath());
                        player.prepareAsync();//准备
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//准备完成
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                anim_voice.start();
                                //natureBinder播放暂停
                                if (natureBinder != null && natureBinder.isPlaying()) {
                                    status = 1;
                                    natureBinder.playControl(0, 0);
                                }
                            }
                        });
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放完成监听
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                anim_voice.stop();
                                //natureBinder播放播放恢复
                                if (status == 1 && natureBinder != null) {
                                    natureBinder.playControl(0, 0);
                                    status = 0;
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Initial load of comment page 1; the response arrives in onNetWorkResponse under id 2020.
        getHttp(1);
    }

    /**
     * Passes the result to showResult with iv_image and img_name for the picture slot, then sets
     * photo whatever the request or result code. Page 1 is reloaded after every result, and once
     * more for request code 1 from the comment dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showResult(requestCode, resultCode, data, 3, 2, iv_image, 0, img_name);
        photo = true;
        if (requestCode == 1) {
            getHttp(1);
        }
        getHttp(1);
    }

    /**
     * 验证评论的合理性
     */
    private boolean isComment() {
        // Stores the trimmed input in comment for sendHttp. Input that is empty after trimming,
        // such as "   ", is accepted only when photo is true; a recorded clip alone does not
        // count.
        comment = commentET.getText().toString().trim();

        if (TextUtils.isEmpty(comment) && !photo) {
            showToast("请输入评论内容");
            return false;
        }
        return true;
    }

    private void initRecord() {
        view_etpl_hl = (RelativeLayout) findViewById(R.id.view_etpl_hl);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_play = (LinearLayout) findViewById(R.id.ll_play);
        iv_recorder = (ImageView) findViewById(R.id.iv_recorder);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        // The casts require iv_recorder and iv_play to have AnimationDrawable images in the
        // layout. anim_voice is stopped so the play icon starts still.
        anim_record = (AnimationDrawable) iv_recorder.getDrawable();
        anim_voice = (AnimationDrawable) iv_play.getDrawable();
        anim_voice.stop();
        iv_image = (ImageView) findViewById(R.id.iv_image);
    }


    /**
     * 评论列表
     */
    private void getHttp(int page) {
        // Requests one page of comments for content_id through NetWorkTask with id 2020. The
        // parameter page shadows the field, so callers pass the page they want explicitly.
        isHttp = true;
        map = null;
        map = new HashMap<String, String>();
        map.put("content_id", content_id);
        map.put("page", page + "");
        new NetWorkTask(this, 2020).execute(2020, map, 1);
    }

    /**
     * 发表评论
     */
    private void sendHttp() {
        // Builds and posts one comment or reply to URL id 2021. The user id is read again because
        // the user may have logged in after onCreate.
        comment_user_id = sp.getString("id", "0");
        AjaxParams params = new AjaxParams();
        // 语音
        if (file_upload != null && file_upload.exists()) {
            // The clip and its voice_len are attached only while the file exists; the file is
            // deleted after a successful post.
            try {
                params.put("voice", file_upload);
                params.put("voice_len",voice_len);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 图片
        if (img_file != null && img_file.exists()) {
            try {
                params.put("img", img_file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reply branch: pid is sent instead of content_user_id. Only the text fields enter the
        // signature; the voice, voice_len and img parts are left out of it.
        if (isResponse) {
            // 回复给谁
            isHttp = true;
            // A TreeMap keeps its keys sorted, so MD5.MD5fh sees them in a fixed order regardless
            // of insertion: comment, comment_user_id, content_id, pid.
            final TreeMap<String, String> md5_map = new TreeMap<String, String>();
            params.put("content_id", content_id);
            params.put("comment", comment);
            params.put("comment_user_id", comment_user_id);
            params.put("pid", pid);
            //MD5签名
            if (!"feiEncrypt".equals(msg)) {
                md5_map.put("content_id", content_id);
                md5_map.put("comment", comment);
                md5_map.put("comment_user_id", comment_user_id);
                md5_map.put("pid", pid);
                params.put("hbdtmd5", MD5.MD5fh(md5_map));
                md5_map.clear();
            }
            FinalHttp fh = new FinalHttp();
            fh.post(UrlStrings.getUrl(2021), params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    String s = (String) t;
                    try {
                        // Success means the raw response text contains "1001". On success the list
                        // is cleared, the attachments are removed, page 1 is reloaded and points
                        // are requested with id 1707.
                        if (s.contains("1001")) {
                            showToast("回复成功!");
                            allsList.clear();
                            ll_play.setVisibility(View.GONE);
                            iv_image.setImageBitmap(null);
                            // Deleting the sent files makes the exists() checks at the top of
                            // sendHttp fail next time, so the same clip or picture is not posted
                            // twice.
                            if (file_upload != null && file_upload.exists())
                                file_upload.delete();
                            if (img_file != null && img_file.exists())
                                img_file.delete();
                            commentET.setText("");
                            getHttp(1);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // 积分
                            Map<String, String> map2 = new HashMap<String, String>();
                            // Points request for the poster with i_id "7"; the server's info
                            // message is then shown by case 1707 in onNetWorkResponse.
                            map2.put("u_id", comment_user_id);
                            map2.put("i_id", "7");// 评论
                            new NetWorkTask(BMPingLueActivity.this, 1707).execute(
                                    1707, map2, 1);
                        } else {
                            showToast("提交失败!");
                            isHttp = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    showToast("网络错误，提交失败!");
                }

            });
        } else {
            // Top-level comment branch: content_user_id takes the place of pid in both the form
            // and the signature. The sorted signature key order is comment, comment_user_id,
            // content_id, content_user_id.
            final TreeMap<String, String> map_md5 = new TreeMap<String, String>();
            params.put("content_id", content_id);
            params.put("comment", comment);
            params.put("comment_user_id", comment_user_id);
            params.put("content_user_id", content_user_id);
            //MD5签名
            if (!"feiEncrypt".equals(msg)) {
                map_md5.put("content_id", content_id);
                map_md5.put("comment", comment);
                map_md5.put("comment_user_id", comment_user_id);
                map_md5.put("content_user_id", content_user_id);
                params.put("hbdtmd5", MD5.MD5fh(map_md5));
                map_md5.clear();
            }
            FinalHttp fh = new FinalHttp();
            fh.post(UrlStrings.getUrl(2021), params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    try {
                        String result = (String) t;
                        // Same success handling as the reply branch; isResponse is already false
                        // on this path.
                        if (result.contains("1001")) {
                            showToast("提交成功!");
                            allsList.clear();
                            ll_play.setVisibility(View.GONE);
                            iv_image.setImageBitmap(null);
                            if (img_file != null && img_file.exists())
                                img_file.delete();
                            if (file_upload != null && file_upload.exists())
                                file_upload.delete();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            getHttp(1);
                            commentET.setText("");
                            // 积分
                            Map<String, String> map2 = new HashMap<String, String>();
                            map2.put("u_id", comment_user_id);
                            map2.put("i_id", "7");// 评论
                            new NetWorkTask(BMPingLueActivity.this, 1707).execute(
                                    1707, map2, 1);
                        } else {
                            showToast("提交失败!");
                            isHttp = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    showToast("网络错误，提交失败!");
                }
            });
        }
    }

    @Override
    public int getId() {
        return 1111;
    }

    /**
     * Puts plain text on the system clipboard through android.content.ClipboardManager.setText.
     */
    @SuppressLint("NewApi")
    public void addToClipbroad(String contextStr) {

        // 获取系统剪贴板
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(contextStr);
    }

    /**
     * Sets a new MyAdapter on the list. The Handler calls this on each first-page load, so the row
     * click handling is registered again each time as well.
     */
    private void initListView() {
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        BMPingLueActivity.this);
                builder.setTitle("确定要复制文字？");
                builder.setPositiveButton("复制",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position includes the pull-to-refresh header row, so position -
                                // 1 is the index into allsList.
                                addToClipbroad(allsList.get(position - 1)
                                        .getComment());
                                showToast("已将评论内容加入到剪切板");
                            }
                        });
                builder.setNegativeButton("取消", null).show();
            }
        });

    }

    @Override
    protected void onResume() {
        // titleManager.init runs before super.onResume. The music service is bound on each resume
        // and unbound in onStop, keeping binds and unbinds paired.
        titleManager.init(this);
        super.onResume();
        connectToNatureService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }


    /**
     * Dispatches NetWorkTask results by request id; a null response only clears isHttp. List
     * responses hand the parsed page to the Handler. Post, reply and delete results clear allsList
     * and reload page 1, and 1707 shows the server's points message.
     */
    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        isHttp = false;
        // A new Message is created per response, because a Message already passed to sendMessage
        // belongs to the queue and can't be reused.
        message = new Message();
        if (response != null) {
            switch (requestId) {
                case 2021:
                    if (response != null) {
                        if (response.toString().contains("1001")) {
                            showToast("提交成功!");
                            allsList.clear();
                            getHttp(1);
                            commentET.setText("");
                            // 积分
                            Map<String, String> map2 = new HashMap<String, String>();
                            map2.put("u_id", comment_user_id);
                            map2.put("i_id", "7");// 评论
                            new NetWorkTask(this, 1707).execute(1707, map2, 1);
                        } else {
                            isHttp = false;
                            showToast("网络错误，提交帮助失败!");
                        }
                    }
                    break;
                case 2020:
                    String jsonString = (String) response;
                    try {
                        // The initial load and a pull-down both land in the else branch; only a
                        // pull-up sets isLoadingMore while isRefresh is false.
                        if (!isRefresh && isLoadingMore) {
                            // 加载更多
                            listView.onRefreshComplete();
                            // Load-more: a page with status 1001 is parsed from its "list" field
                            // and appended through what 2. Any other status sends nothing, and
                            // isLoadingMore stays true until the next pull resets it.
                            JSONObject object = new JSONObject(jsonString);
                            if (object.getString("status").equals("1001")) {
                                String json = object.getString("list");
                                Gson gson = new Gson();
                                List<BMPingLun> tmp = gson.fromJson(
                                        json,
                                        new TypeToken<List<BMPingLun>>() {
                                        }.getType());
                                arrayList = new ArrayList<BMPingLun>();
                                arrayList.addAll(tmp);
                                isLoadingMore = false;
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        } else {
                            // First page: on 1001 the parsed list replaces allsList through what
                            // 1. On any other status arrayList is emptied and what 1 clears the
                            // rows. Parse errors and other exceptions only print the stack trace
                            // and leave the rows unchanged.
                            listView.onRefreshComplete();
                            JSONObject object = new JSONObject(jsonString);
                            if (object.getString("status").equals("1001")) {
                                String json = object.getString("list");
                                Gson gson = new Gson();
                                List<BMPingLun> tmp = gson.fromJson(
                                        json,
                                        new TypeToken<List<BMPingLun>>() {
                                        }.getType());
                                arrayList = new ArrayList<BMPingLun>();
                                arrayList.addAll(tmp);
                                isRefresh = false;
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                arrayList.clear();
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1707:
                    if (response != null) {
                        // The points reply is shown only when it contains 1001, using its "info"
                        // text; a body that is not valid JSON is printed and ignored.
                        if (response.toString().contains("1001")) {

                            try {
                                JSONObject jsonObject = new JSONObject(
                                        response.toString());
                                showToast(jsonObject.getString("info"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2022:
                    if (response != null) {

                        // A successful reply also restores the input hint and clears isResponse,
                        // so the next send is a top-level comment.
                        if (response.toString().contains("1001")) {

                            showToast("回复成功!");
                            allsList.clear();
                            getHttp(1);
                            commentET.setText("");
                            commentET.setHint("我的评论...");
                            isResponse = false;
                            // 积分
                            Map<String, String> map2 = new HashMap<String, String>();
                            map2.put("u_id", comment_user_id);
                            map2.put("i_id", "7");// 评论
                            new NetWorkTask(this, 1707).execute(1707, map2, 1);
                        } else {
                            showToast("回复失败!");
                        }
                    }
                    break;
                case 1701:
                    if (response != null) {
                        // Delete result: the list is reloaded from page 1 and the input is cleared
                        // whether or not the server reports 1001; only the toast differs.
                        if (response.toString().contains("1001")) {
                            showToast("删除成功!");
                            allsList.clear();
                            getHttp(1);
                            commentET.setText("");
                        } else {
                            allsList.clear();
                            getHttp(1);
                            commentET.setText("");
                        }
                    }
                    break;

            }
        }
    }


    /**
     * Handles taps on the emoji grids. The adapter is taken from faceAdapters at current, so this
     * relies on onPageSelected keeping current in step with the pager.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(
                position);
        // The delete entry removes a whole [name] code when the text from one character before the
        // cursor to the end is exactly "]". Example: for "hi[smile]" with the cursor at 9, the
        // substring is "]" and the last "[" is at 2, so 2 to 9 is deleted, leaving "hi". Otherwise
        // the one character before the cursor is deleted, and nothing is deleted at cursor 0.
        if (emoji.getId() == R.drawable.face_del_icon) {
            int selection = commentET.getSelectionStart();
            String text = commentET.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    commentET.getText().delete(start, end);
                    return;
                }
                commentET.getText().delete(selection - 1, selection);
            }
        }
        // After the delete branch, the emoji is appended only when its character text is
        // non-empty. Faces go at the end of the text, not at the cursor, as a SpannableString that
        // addFace builds from the emoji id and its character code.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            if (mListener != null)
                mListener.onCorpusSelected(emoji);
            SpannableString spannableString = faceConversionUtil
                    .addFace(BMPingLueActivity.this, emoji.getId(),
                            emoji.getCharacter());
            commentET.append(spannableString);
        }
    }

    /**
     * BIND_AUTO_CREATE creates MediaPlayerService if needed; the binder arrives later in
     * onServiceConnected.
     */
    private void connectToNatureService() {
        Intent intent = new Intent(this, MediaPlayerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // The face button switches between the emoji panel and the keyboard and swaps its icon;
        // tapping the input closes the panel. ib_voice also reports clicks here but has no case,
        // because its work is done in the touch listener.
        switch (v.getId()) {
            case R.id.ib_mzpinglun_hl:
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    biaoqing.setImageResource(R.drawable.mz_biaoqing);
                    imm.showSoftInput(commentET, 0);
                } else {
                    view.setVisibility(View.VISIBLE);
                    biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
                    imm.hideSoftInputFromWindow(commentET.getWindowToken(), 0);
                }
                break;
            case R.id.ib_picture:
                showPhotoDialog(this);
                break;
            case R.id.et_mzpinglun_hl:
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    biaoqing.setImageResource(R.drawable.mz_biaoqing);
                }
                break;
        }
    }

    /**
     * Shows allsList directly and uses the position as the item id.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allsList.size();
        }

        @Override
        public Object getItem(int position) {
            return allsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills the row for one comment. Rows are recycled through ViewHolder, so each view whose
         * visibility depends on the comment is set in both branches below.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(BMPingLueActivity.this,
                        R.layout.mingzui_pinglun_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameTV = (TextView) convertView
                        .findViewById(R.id.mzpl_name);
                viewHolder.comment = (TextView) convertView
                        .findViewById(R.id.mzpl_info);
                viewHolder.timeTV = (TextView) convertView
                        .findViewById(R.id.mzpl_time);
                viewHolder.headIV = (CircleImageView) convertView
                        .findViewById(R.id.mzpl_img);
                viewHolder.deletePL = (ImageButton) convertView
                        .findViewById(R.id.deletePL);
                viewHolder.huifuPL = (ImageButton) convertView
                        .findViewById(R.id.huifuPL);
                viewHolder.pl_voice_layout = (RelativeLayout) convertView.findViewById(R.id.pl_voice_layout);
                viewHolder.pl_duration = (TextView) convertView.findViewById(R.id.pl_duration);
                viewHolder.pl_voice = (ImageView) convertView.findViewById(R.id.pl_voice);
                viewHolder.image_display = (ImageView) convertView.findViewById(R.id.image_display);
                viewHolder.c_image = (ImageView) convertView.findViewById(R.id.c_image);
                viewHolder.r_image = (ImageView) convertView.findViewById(R.id.r_image);
                viewHolder.zhu_image = (ImageView) convertView.findViewById(R.id.zhu_image);
                viewHolder.zhu_r_image = (ImageView) convertView.findViewById(R.id.zhu_r_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BMPingLun bmPingLun = allsList.get(position);
            viewHolder.nameTV.setText(bmPingLun.getNickname());
            viewHolder.timeTV.setText(DateUtils.getTime(bmPingLun
                    .getCreate_time()));
            final String id = bmPingLun.getId();
            String pid__ = bmPingLun.getPid();
            final String nickname = bmPingLun.getNickname();
            // A missing pid counts as "0", which marks a top-level comment; any other value
            // prefixes the text with "回复@" and the replied-to nickname.
            if (pid__ == null) {
                pid__ = "0";
            }
            // pid:评论id为"0",表示为一级评论；不为’0‘就为回复
            String hui_nickname = bmPingLun
                    .getHui_nickname();
            String isBack = "";
            if (!pid__.equals("0")) {
                isBack = "回复@" + hui_nickname + ":";
            }
            // getExpressionString turns the emoji codes in the comment into image spans.
            SpannableString spannableString = faceConversionUtil
                    .getExpressionString(BMPingLueActivity.this,
                            bmPingLun.getComment());
            // Joining the prefix to the SpannableString with TextUtils.concat keeps the emoji
            // spans in the row.
            viewHolder.comment.setText(TextUtils.concat(isBack, spannableString));
            boolean canDelete;
            // The delete button shows only on rows whose author id equals the stored user id.
            // INVISIBLE keeps its space in the row.
            if (bmPingLun.getComment_user_id().equals(comment_user_id))
                canDelete = true;
            else
                canDelete = false;
            if (!canDelete) {
                viewHolder.deletePL.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.deletePL.setVisibility(View.VISIBLE);
            }
            // 为主持人
            if (bmPingLun.getComment_user_id().equals("0")) {
                // An author id of "0" marks a host comment, which shows the host badges instead of
                // the c_image and r_image icons. setBackground needs API 16 or later.
                viewHolder.zhu_image.setBackground(getResources().getDrawable(
                        R.drawable.zhuchiren));
                viewHolder.zhu_r_image.setBackground(getResources().getDrawable(
                        R.drawable.zhchiren_gs));
                viewHolder.zhu_image.setVisibility(View.VISIBLE);
                viewHolder.zhu_r_image.setVisibility(View.VISIBLE);
                viewHolder.c_image.setVisibility(View.GONE);
                viewHolder.r_image.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.zhu_image.setVisibility(View.GONE);
                viewHolder.zhu_r_image.setVisibility(View.INVISIBLE);
                viewHolder.c_image.setVisibility(View.VISIBLE);
                viewHolder.r_image.setVisibility(View.VISIBLE);
                // 第三方的照片
                if (bmPingLun.getV_head_image() == null
                        || bmPingLun.getV_head_image().equals("")) {
                    // Without v_head_image, the row shows c_image and r_image; with it, v_image
                    // and v_head_image load into the same two views.
                    ImageLoader.getInstance().displayImage(
                            bmPingLun.c_image, viewHolder.c_image,
                            ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
                    ImageLoader.getInstance().displayImage(
                            bmPingLun.r_image, viewHolder.r_image,
                            ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
                } else {
                    ImageLoader.getInstance().displayImage(
                            bmPingLun.v_image, viewHolder.c_image,
                            ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
                    ImageLoader.getInstance().displayImage(
                            bmPingLun.v_head_image, viewHolder.r_image,
                            ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default, 0));
                }
            }
            viewHolder.deletePL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirmed delete sends comment_id with type "help" as request 1701; the
                    // list then reloads in onNetWorkResponse.
                    new AlertDialog.Builder(BMPingLueActivity.this)
                            .setTitle("确定要删除这条评论吗？")
                            .setPositiveButton("删除",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            map = null;
                                            map = new HashMap<String, String>();
                                            map.put("type", "help");
                                            map.put("comment_id", id);
                                            new NetWorkTask(
                                                    BMPingLueActivity.this,
                                                    1701).execute(1701,
                                                    map, 1);
                                        }
                                    }).setNegativeButton("取消", null).show();
                }
            });
            // Replying needs a login. It records the target comment in pid and pName and sets
            // isResponse, so the next send from the input bar goes through the reply branch of
            // sendHttp.
            viewHolder.huifuPL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sp.getBoolean("islogin", false)) {
                        Intent intent = new Intent(BMPingLueActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    } else {
                        pid = id;
                        pName = nickname;
                        isResponse = true;
                        commentET.requestFocus();
                        commentET.setHint("@" + pName);
                    }
                }
            });
            // 加载头像
            ImageLoader.getInstance().displayImage(bmPingLun.getAvatar(), viewHolder.headIV, ImageLoaderUtil.getDisplayImageOptions(R.drawable.bg_photo, 160));
            // A comment with a picture shows it, and tapping the picture opens ImageActivity with
            // its URL. Without a picture the view is hidden, so a recycled row does not keep an
            // old one.
            final String img = bmPingLun.getImg();
            if (img != null && !img.equals("")) {
                viewHolder.image_display.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(img, viewHolder.image_display, ImageLoaderUtil.getDisplayImageOptions());
                viewHolder.image_display.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", img);
                        ActivityTools.goNextActivity(BMPingLueActivity.this, ImageActivity.class, bundle);
                    }
                });
            } else {
                viewHolder.image_display.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views, found once when the row is inflated and stored as the
         * row's tag.
         */
        class ViewHolder {
            ImageView pl_voice, image_display, c_image, r_image, zhu_image, zhu_r_image;
            TextView nameTV;
            TextView timeTV;
            TextView comment;
            TextView pl_duration;
            ImageButton deletePL, huifuPL;
            CircleImageView headIV;
            RelativeLayout pl_voice_layout;
        }
    }


    /**
     * 初始化listview的刷新显示字眼的
     *
     * @param mode
     * @param start
     * @param end
     */
    private void initListViewGX(Mode mode, boolean start, boolean end) {
        // Sets the pull mode and the texts of the header (start) and footer (end) loading views,
        // then registers this activity for both pull callbacks.
        listView.setMode(mode);
        // 下拉刷新
        if (start) {
            ILoadingLayout startLabels = listView.getLoadingLayoutProxy(
                    start, false);
            startLabels.setPullLabel("下拉刷新...");// 刚下拉时显示的字眼
            startLabels.setRefreshingLabel("正在载入...");// 刷新时显示的字眼
            startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时显示的字眼
        }
        // 上拉刷新
        if (end) {
            ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false,
                    end);
            endLabels.setPullLabel("上拉刷新...");// 刚上拉时显示的字眼
            endLabels.setRefreshingLabel("正在载入...");// 刷新时显示的字眼
            endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时显示的字眼
        }
        listView.setOnRefreshListener(this);
    }

    /**
     * 隐藏/显示表情面板
     */
    private void showOrHiddenFaceView() {
        // Toggles the emoji panel and its button icon. Unlike the face button in onClick, it
        // leaves the keyboard alone.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            biaoqing.setImageResource(R.drawable.mz_biaoqing);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setFocusable(true);
            biaoqing.setImageResource(R.drawable.mz_biaoqing_press);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hiddenSoftInput() {
        // Hides the keyboard from the focused window when the input method reports itself active;
        // getCurrentFocus has to return a view here.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(BMPingLueActivity.this.
                                    getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the input bar, the keyboard is hidden and, unless the touch is on
        // the face button, the emoji panel is toggled; the event is then dispatched normally.
        // Other actions go to the window first and fall back to onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isShouldHideInput(view_etpl_hl,
                        ev)) {
                    InputTools.HideKeyBroad(BMPingLueActivity.this);
                    if (!isShouldHideInput(biaoqing, ev)) {
                        showOrHiddenFaceView();
                    }
                }
                return super.dispatchTouchEvent(ev);
        }
        return getWindow().superDispatchTouchEvent(ev) ? true
                : onTouchEvent(ev);
    }

    /**
     * Returns true when the touch falls outside v. getLeft, getRight, getTop and getBottom are
     * relative to v's parent, while getX and getY are relative to this window. Example: for bounds
     * 0 to 720 by 1100 to 1200, a touch at (300, 500) is outside and returns true. A point exactly
     * on an edge also counts as outside, because the tests are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isShow = false;
        float left = v.getLeft();
        float right = v.getRight();
        float bottom = v.getBottom();
        float top = v.getTop();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            isShow = true;
        }
        return !isShow;
    }

    // 刷新 1
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down starts over at page 1. arrayList is emptied when it exists, and isRefresh
        // routes the response to the branch that replaces the list.
        isRefresh = true;
        isLoadingMore = false;
        if (arrayList != null) {
            arrayList.clear();
        }
        page = 1;
        getHttp(page);
    }

    // 加载更多 2
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up requests the next page, for example 2 after the first load, and the response
        // is appended. page is advanced before the request, whatever the result.
        isLoadingMore = true;
        isRefresh = false;
        page++;
        getHttp(page);
    }


}
