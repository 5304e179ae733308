/*
 * Shows one news item: a header holding the title, time, author and a WebView body, an optional
 * audio bar and video, then a pull-to-refresh comment list. onCreate reads the extras, attaches
 * the header and adapter and posts the first comment request. initHeaderView starts ContentAsync,
 * whose parsed result becomes kuaiXun, the item that sharing, collecting, audio and the video
 * surface all read. Replies arrive in onNetWorkResponse by request id, and comment pages are
 * passed as messages to myHandler, which alone edits the list. Video runs on movie_player; audio
 * uses the shared MMediaPlayer through Player.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.google.gson.Gson;
import com.calrafen.wxn.commontools.Base64;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.SlideBackActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.adapter.Kx_comments_adapter;
import com.evnovik.hbdt.bean.IsCommentBean;
import com.evnovik.hbdt.bean.KX_Comment_Json;
import com.evnovik.hbdt.bean.KX_Comment_Json_Bean;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.db.StoreJsDao2;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.BitmapUtil;
import com.evnovik.hbdt.utils.DipPixUtils;
import com.evnovik.hbdt.utils.FileUtil;
import com.evnovik.hbdt.utils.HtmlTool;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.utils.Player;
import com.evnovik.hbdt.view.FullScreenView;
import com.evnovik.hbdt.view.TextSizePopuwindow;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.wlei.activity.ShowWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快讯详情页,包含评论列表和视频播放
 */
public  class ArticleActivity extends SlideBackActivity implements INetWorkCallBack, XListView.IXListViewListener, View.OnClickListener, TextSizePopuwindow.OnDismissListener, SurfaceHolder.Callback {
    private NetWorkConnector connector;
    private LinearLayout layout;
    private RelativeLayout ll_audio;
    private RelativeLayout shipin;
    private LinearLayout sofa_layout;
    private RelativeLayout layouts;
    private String uid;
    /**
     * The url extra kept raw. The url field itself is replaced by its Base64 form inside
     * ContentAsync, so code that needs the plain address, such as the comment-count request and
     * the comment dialog, uses this copy.
     */
    private String url2;
    private String mShareUrl,mShareTitle,mShareContent,mShareImageUrl,mShareTargetUrl;
    private View headerView;
    private Kx_comments_adapter adapter;
    private int head_height,height2;
    private Player player;
    private Dialog loadingDialog;
    private TextView tv_title,tv_time,tv_author;;
    private WebView wv_content;
    /**
     * The parsed item from ContentAsync. It is null until that request succeeds and stays null if
     * it fails, which is why the collect and share paths check it first.
     */
    private KuaiXun kuaiXun;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Set once playMusic has run, so the back button pauses player and resets the audio icons
     * before finishing.
     */
    private boolean audioStarted;
    private SharedPreferences sps;
    private SeekBar mz_seekbar;
    private ImageButton cb_play,cb_plays;
    private TextView mz_playtime;
    private Button full_screen;
    private String abst;
    private SharedPreferences sp;
    private MMediaPlayer mediaPlayer;
    private WebSettings settings;
    private String url;
    private ImageButton fanhui;
    private ImageButton write,share,collect,text_size;
    private String image;
    private String str_author;
    private String newsId;
    private ImageView main_tab_frame;
    private String kuaixun;
    /**
     * Guard for onLoadMore. It is true while a page request is outstanding and cleared when
     * LOADMORE or STOP_LOADMORE is handled, so repeated scroll-to-bottom events start one request
     * at a time.
     */
    private boolean condition;
    private String originTitle;
    /**
     * The "jilu" value from "hbdt", read once in onCreate. The audio play icon writes it true and
     * the pause icon writes it false, and playMusic uses the value read here to show the pause
     * icon.
     */
    private Boolean recordPlayback;
    private boolean ifExist;
    private ImageView kx_comments;
    private TextView comments_num;
    private StoreJsDao2 dao2;
    private LinearLayout controller;
    /**
     * Platform Base64 of the url extra, sent as json_url for every comment page request (4049).
     * The comment-count request (4052) encodes url2 with the other Base64 helper instead.
     */
    private String mUrlComments;
    private TextSizePopuwindow menuWindow;
    private boolean loadedData=true;
    /**
     * Message codes for myHandler: REFRESH and LOADMORE carry a page of comments in obj, and the
     * two STOP_ codes only end the list's refresh or load-more spinner.
     */
    private final int STOP_REFRESH = 7777;
    private final int STOP_LOADMORE = 9999;
    private final int REFRESH = 6666;
    private final int LOADMORE = 8888;
    Map<String,String>map;
    /**
     * Page last requested for load-more. It is reset to 1 when a refresh is applied and saved as
     * "currentPage" after a page is appended, and that saved value is what load-more reuses when
     * there is no network.
     */
    private int currentPage = 1;
    /**
     * Which kind of comment request is outstanding, REFRESH or LOADMORE. It is set just before
     * each request, and onNetWorkResponse routes the 4049 reply by it.
     */
    private int current_state = REFRESH;
    /**
     * Backing list shared with the adapter. Only myHandler changes it, on the main thread, always
     * followed by notifyDataSetChanged.
     */
    private List<KX_Comment_Json_Bean> comments = new ArrayList<KX_Comment_Json_Bean>();
    private int isStart =0;
    /**
     * Binder of the bound MediaPlayerService. It is null until onServiceConnected, so every use
     * checks for null first.
     */
    private MediaPlayerService.NatureBinder natureBinder;
    /**
     * Serves two paths: it becomes 1 after the first applied comment refresh, so a later empty
     * refresh keeps the old list, and the audio icons set and clear it to record that the
     * service's playback was toggled.
     */
    private int state;
    private int status;
    private int commentsRequested =0;//0表示由写评论按钮发起的请求,回调时打开评论框
    /**
     * -1 before any failed refresh, 0 when a refresh returned an empty page after one was already
     * shown, and 1 when the refresh reply was null. STOP_REFRESH shows the sofa view and
     * re-requests the count only for 0.
     */
    private int is_null = -1;
    private Button play,pause;
    private MediaPlayer movie_player;
    private SurfaceView bm_xq_movie;
    private ImageView movie_bg;
    private SeekBar movie_seek;
    private TextView timeing,timesum;
    private XListView comments_listview;
    /**
     * 0 until the video is paused (1) or finishes (2). play() resumes with start() when it is
     * non-zero and prepares the player from scratch when it is 0.
     */
    private int flag;
    /**
     * Video position in milliseconds. It is updated by the polling thread, by pause() and by
     * surfaceDestroyed, and it is passed to and back from FullScreenView.
     */
    private int currentPosition=0;
    private String json_url="";
    /**
     * Collected items from request 4025, mapping each raw json_url to its record id; a key present
     * here means the current item shows as collected.
     */
    HashMap<String,String>scmap = new HashMap<String,String>();
    /**
     * Keeps the video progress thread looping; clearing it ends that thread within about half a
     * second.
     */
    private boolean isPlaying;
    /**
     * Returned by FullScreenView as isBegin and isPlay. surfaceCreated uses them to decide whether
     * to set the data source again and whether to resume.
     */
    private boolean isBgin;
    private boolean isPlay;
    /**
     * Pending callback from a file input in the body. onActivityResult hands it the chosen Uri, or
     * null, and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 10;
    /**
     * Container size captured when the video reports its size, used to centre the surface.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;

    /**
     * Only success gives the user feedback; start, error and cancel are just logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.v("umeng_tool", platform.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ArticleActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.v("umeng_tool", platform.toString() + "   " + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.v("umeng_tool", platform.toString());
        }
    };

    /**
     * Fills the share fields first, then sends the same link, image, title and text to whichever
     * of the five listed platforms was tapped; any other platform does nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            setShareContent();
            if (share_media == SHARE_MEDIA.WEIXIN) {
                UmengShareUtil.shareWithUrl(ArticleActivity.this, mShareTargetUrl, mShareImageUrl, mShareTitle,
                        mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UmengShareUtil.shareWithUrl(ArticleActivity.this, mShareTargetUrl, mShareImageUrl, mShareTitle,
                        mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
            } else if (share_media == SHARE_MEDIA.SINA) {
                UmengShareUtil.shareWithUrl(ArticleActivity.this, mShareTargetUrl, mShareImageUrl, mShareTitle,
                        mShareContent, SHARE_MEDIA.SINA, shareListener);
            } else if (share_media == SHARE_MEDIA.QQ) {
                UmengShareUtil.shareWithUrl(ArticleActivity.this, mShareTargetUrl, mShareImageUrl, mShareTitle,
                        mShareContent, SHARE_MEDIA.QQ, shareListener);
            } else if (share_media == SHARE_MEDIA.QZONE) {
                UmengShareUtil.shareWithUrl(ArticleActivity.this, mShareTargetUrl, mShareImageUrl, mShareTitle,
                        mShareContent, SHARE_MEDIA.QZONE, shareListener);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so every caller has to pass a bundle; the "from" extra
        // only chooses between two layouts.
        String from=getIntent().getExtras().getString("from","");
        if(!from.isEmpty()&&from.equals("TopicArticlesActivity")){
            setContentView(R.layout.fei_pic_comment_xml1);
        }else {
            setContentView(R.layout.fei_pic_comment_xml);
        }
        preferences = this.getSharedPreferences("kx_comment_yeshu", Context.MODE_PRIVATE);// 记录评论页码,没有网络时从这里读取
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        recordPlayback = sp.getBoolean("jilu", false);
        mediaPlayer = MMediaPlayer.getInstace();
        str_author = getResources().getString(R.string.author);
        // url and url2 start equal; only url is later re-encoded in ContentAsync.
        url = getIntent().getExtras().getString("url");
        url2 = getIntent().getExtras().getString("url");
        kuaixun = getIntent().getExtras().getString("kuaiXun");
        originTitle = getIntent().getExtras().getString("title");
        image = getIntent().getExtras().getString("image");
        abst = getIntent().getExtras().getString("abst");
        connector = NetWorkConnector.getNetWorkConnector(this);
        comments_listview = (XListView) findViewById(R.id.kx_comments_listview);
        comments_listview.setPullRefreshEnable(true);
        comments_listview.setPullLoadEnable(true);
        comments_listview.setXListViewListener(this);
        dao2 = new StoreJsDao2(this);
        LayoutInflater lif = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated against the list without being attached, so it gets list layout params. It is
        // added before setAdapter, which older platform versions require.
        headerView = lif.inflate(R.layout.fei_pic_comment_header_xml, comments_listview, false);
        comments_listview.addHeaderView(headerView);
        adapter = new Kx_comments_adapter(this, comments,sp.getString("id", ""),kuaixun,originTitle,url2, image);
        comments_listview.setAdapter(adapter);
        // Must run after the header is inflated, because it looks up the title, time and body
        // views inside headerView.
        initHeaderView();
        // 用于获取评论数据
        mUrlComments = getIntent().getExtras().getString("url");
        try {
            json_url = Base64.encode(url.getBytes("utf-8"));
            //评论接口参数格式:base64(content)[根据json_id获取内容]
            mUrlComments = android.util.Base64.encodeToString(
                    mUrlComments.getBytes(), android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map field is reused: refresh and load-more clear it and refill it. Pages hold 10
        // comments, starting at page 1.
        map = new HashMap<String, String>();
        map.put("json_url", mUrlComments);
        map.put("page", String.valueOf(currentPage));
        map.put("pagenum", "10");
        // The first page is requested half a second after creation, from the main thread, and the
        // reply lands in onNetWorkResponse.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                new NetWorkTask(ArticleActivity.this, ArticleActivity.this).execute(4049, map, 1);
            }
        }, 500);

        fanhui = (ImageButton) findViewById(R.id.fanhui);
        write = (ImageButton) findViewById(R.id.write);
        share = (ImageButton) findViewById(R.id.share);
        collect = (ImageButton) findViewById(R.id.collect);
        text_size = (ImageButton) findViewById(R.id.text_size);
        fanhui.setOnClickListener(this);
        write.setOnClickListener(this);
        share.setOnClickListener(this);
        collect.setOnClickListener(this);
        text_size.setOnClickListener(this);

        ll_audio = (RelativeLayout) findViewById(R.id.ll_audio);
        mz_seekbar = (SeekBar) findViewById(R.id.mz_seekbar);
        cb_play = (ImageButton) findViewById(R.id.cb_play);
        cb_plays = (ImageButton) findViewById(R.id.cb_plays);
        mz_playtime = (TextView) findViewById(R.id.mz_playtime);
        mz_seekbar.setOnSeekBarChangeListener(processSeekBarListener);

        layouts = (RelativeLayout) findViewById(R.id.layouts);
        sps = getSharedPreferences("mt", MODE_PRIVATE);
        // Guide overlay: it is shown until the user taps it once, after which "mt_kx" in the "mt"
        // preferences keeps it hidden on later visits.
        final Bitmap bit = BitmapUtil.readBitMap(this,R.drawable.android_kx_2);
        main_tab_frame = (ImageView) findViewById(R.id.main_tab_frame);
        main_tab_frame.setImageBitmap(bit);
        if(sps.getBoolean("mt_kx", true)){
            main_tab_frame.setVisibility(View.VISIBLE);
        }else{
            main_tab_frame.setVisibility(View.GONE);
        }
        main_tab_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bitmap is recycled on the first tap, and the view is hidden in the same step
                // so it never draws the recycled bitmap.
                bit.recycle();
                main_tab_frame.setVisibility(View.GONE);
                sps.edit().putBoolean("mt_kx",false).commit();
            }
        });
        kx_comments = (ImageView) findViewById(R.id.kx_comments);
        comments_num = (TextView) findViewById(R.id.comments_num);
        kx_comments.setOnClickListener(this);

    }

    /**
     * Binds the video and header views, sizes the video box, configures the body WebView and
     * starts ContentAsync when a url was passed.
     */
    private void initHeaderView() {

        bm_xq_movie = (SurfaceView) findViewById(R.id.bm_xq_movie);
        movie_bg = (ImageView) findViewById(R.id.movie_bg);
        timeing = (TextView) findViewById(R.id.timeing);
        timesum = (TextView) findViewById(R.id.timesum);
        movie_seek = (SeekBar) findViewById(R.id.movie_seek);
        play = (Button) findViewById(R.id.play);
        pause = (Button) findViewById(R.id.pause);
        full_screen = (Button) findViewById(R.id.fullscreen);
        shipin = (RelativeLayout) findViewById(R.id.shipin);
        //设置视频容器的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        ViewGroup.LayoutParams lp = shipin.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the box becomes 1060 wide and 1060*9/16 = 596 high,
        // a 16:9 area with 10 pixels spare on each side.
        lp.width = width-20;
        lp.height = lp.width*9/16;
        shipin.setLayoutParams(lp);
        controller = (LinearLayout) findViewById(R.id.controller);
        movie_player = new MediaPlayer();
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        full_screen.setOnClickListener(this);
        // movie_player gets its display and data source in surfaceCreated, so it cannot play
        // before the SurfaceView has a surface.
        bm_xq_movie.getHolder().addCallback(this);
        movie_seek.setOnSeekBarChangeListener(change);
        movie_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                //设置视频尺寸
                if (width != 0 && height != 0) {
                    // Read when the callback fires, after layout, so the box size set in
                    // initHeaderView is in effect.
                    mSurfaceViewWidth = shipin.getWidth();
                    mSurfaceViewHeight =shipin.getHeight();

                    // Whichever side of the video is longer, its width is scaled to the box height
                    // and the surface is centred with equal side margins. Example: a 640x360 video
                    // in a 1060x596 box gives w = 640*596/360 = 1059 and margin 0, while a 360x640
                    // video gives w = 335 and margin 362.
                    if (mp.getVideoWidth() > mp.getVideoHeight()) {
                        int w = mp.getVideoWidth() * mSurfaceViewHeight / mp.getVideoHeight();
                        int margin = (mSurfaceViewWidth - w) / 2;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                -1, -1);
                        lp.setMargins(margin, 0, margin, 0);
                        bm_xq_movie.setLayoutParams(lp);
                    }else{
                        int w = mp.getVideoWidth() * mSurfaceViewHeight / mp.getVideoHeight();
                        int margin = (mSurfaceViewWidth - w) / 2;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                -1, -1);
                        lp.setMargins(margin,0,margin,0);
                        bm_xq_movie.setLayoutParams(lp);
                    }
                }
            }
        });

        layout = (LinearLayout) headerView.findViewById(R.id.title_style);
        sofa_layout = (LinearLayout) headerView.findViewById(R.id.sofa);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_author = (TextView) findViewById(R.id.tv_author);
        wv_content = (WebView) headerView.findViewById(R.id.wv_content);
        settings = wv_content.getSettings();
        // JavaScript is needed for the image click hooks injected after each page load and for the
        // imagelistner bridge they call.
        settings.setJavaScriptEnabled(true);
        wv_content.getSettings().setUseWideViewPort(true);
        wv_content.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_content.getSettings().setLoadWithOverviewMode(true);
        wv_content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        CookieManager.getInstance().setAcceptCookie(true);
        wv_content.getSettings().setSupportZoom(true);
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        // Initial zoom grows with screen width: 180% up to 800 pixels, 215% up to 900, 260% up to
        // 1080 when the density is 440 dpi or lower, and 300% otherwise.
        if (DipPixUtils.getScreenHW(getApplicationContext()).width<=800) {
            wv_content.setInitialScale(180);
        }else if(DipPixUtils.getScreenHW(getApplicationContext()).width<=900){
            wv_content.setInitialScale(215);
        }else{
            if(screenDensity<=440&&DipPixUtils.getScreenHW(getApplicationContext()).width<=1080){
                wv_content.setInitialScale(260);
            }else{
                wv_content.setInitialScale(300);
            }
        }

        // Exposes ForTest to page script under the name imagelistner; the script injected by
        // addImageClickListner calls its openImage.
        wv_content.addJavascriptInterface( new ForTest(this), "imagelistner");
        wv_content.setWebViewClient(new MyWebViewClient());
        // Without a url extra the header stays empty and kuaiXun stays null.
        if (url != null) {
            new ContentAsync().execute(url);
        }
        // The three openFileChooser methods are hidden methods that older platform WebViews call
        // for file inputs. Each one stores the callback and opens a system chooser whose result
        // returns with FILECHOOSER_RESULTCODE.
        wv_content.setWebChromeClient(new WebChromeClient(){

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ArticleActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }

            public void openFileChooser(ValueCallback uploadMsg,String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This form accepts any file type, while the other two restrict the chooser to
                // images.
                i.setType("*/*");
                ArticleActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture){
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ArticleActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }
            @Override
            public void onShowCustomView( View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
    }
    /**
     * For every img with a non-empty alt, the script stores its src in arry at the image's own
     * index and sets a click handler that passes the clicked src and the whole array to openImage.
     * Images without alt leave holes in arry and get no handler.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img标签，并添加onClick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        wv_content.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var arry=new Array();" +
                "for(var i=0;i<objs.length;i++)  " +
                "{  if(objs[i].alt&&objs[i].alt!=null&&objs[i].alt!=''){" +
                "arry[i]=objs[i].src;" +
                "objs[i].onclick=function()  " +
                "{window.imagelistner.openImage(this.src,arry);  }}}" +
                "})()");
    }
    private void addVideoClickListener() {// 视频点击播放
        wv_content.loadUrl("javascript:(test() { var playBtn01 = document.getElementById(\"playBtn01\");" +
            "playBtn01.addEventListener(\"click\", function() { "+
            "video01.play(); "+
            "}); "+
            "} ");
        wv_content.loadUrl("javascript:(myfunction(){var videos = document.getElementById(\"video01\");" +
                " videos.play(); })() ");
    }

    /**
     * Null-safe dismiss that does nothing when the dialog is already closed.
     */
    private void dismissDialog(Dialog dialog){

        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Called on every resume; BIND_AUTO_CREATE starts the service if needed, and the binder
     * arrives later in serviceConnection.
     */
    private void connectToNatureService() {
        Intent intent = new Intent(this, MediaPlayerService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Only stores the binder; a disconnect leaves natureBinder as it was.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            natureBinder = (MediaPlayerService.NatureBinder) service;
        }
    };
    //播放音频的代码
    private void playMusic() {
        // Starts audio for this item, with the "flags" value deciding how. When it is 0 nothing
        // has started yet, so the shared player is reset, tagged with radio id 999, pointed at
        // kuaiXun.audio and prepared asynchronously, and onPrepared then starts it and closes the
        // loading dialog. Any other value resumes through player instead.
        audioStarted = true;
        player = new Player(mz_seekbar, cb_play, cb_plays, mz_playtime,this);
        if (recordPlayback==true) {
            cb_play.setVisibility(View.GONE);
            cb_plays.setVisibility(View.VISIBLE);
        }
        isStart = preferences.getInt("flags", 0);
        if(isStart==0){
            mediaPlayer.reset();
            // Radio id 999 marks the shared player as this screen's; onKeyDown, onPause and
            // onDestroy only stop it while the id is still 999.
            mediaPlayer.setRadioId(999);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // Requires kuaiXun to be loaded; trim() drops whitespace around the address.
                mediaPlayer.setDataSource(kuaiXun.audio.trim());
                mediaPlayer.prepareAsync();
                final Dialog dialog = BaseActivity.showLoadingDialog(this);
                // On completion the icons flip back, any service playback still running is sent
                // playControl(0,0), and flags returns to 0, so the next tap prepares again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        currentStartStatusNote(0);
                        cb_play.setVisibility(View.VISIBLE);
                        cb_plays.setVisibility(View.GONE);
                        if (natureBinder != null) {
                            if (natureBinder.isPlaying()) {
                                natureBinder.playControl(0,0);
                                state = 1;
                            }
                        }
                        preferences.edit().putInt("flags", 0).commit();
                    }
                });

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            }
            // Stores isStart + 1, which is 1 for a fresh start, under "flags", so a second tap
            // resumes instead of preparing again; onResume resets it to 0.
            currentStartStatusNote(isStart + 1);
        }else{
            player.play();
        }
    }
    /**
     * Points preferences at the "bofan" file for all later flags and page writes, then stores
     * isStart there.
     */
    public void createShare() {
        preferences = getSharedPreferences("bofan", MODE_PRIVATE);
        currentStartStatusNote(isStart);
    }

    /**
     * Writes to whichever file preferences points to at the time; commit() writes synchronously on
     * the calling thread.
     */
    protected void currentStartStatusNote(final int position) {
        editor = preferences.edit();
        editor.putInt("flags", position);
        editor.commit();
    }
    /** 播放进度变化监听*/
    SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Target position in milliseconds. It is worked out while the thumb moves and applied only
        // when the touch ends, so a drag seeks once.
        int pogress;
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(player==null||player.mediaPlayer==null)
                return;
            player.mediaPlayer.seekTo(pogress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(player==null||player.mediaPlayer==null)
                return;
            // Maps the bar to time. Example: with a 300000 ms track, max 100 and progress 25, the
            // target is 300000*25/100 = 75000 ms.
            pogress = player.mediaPlayer.getDuration()*progress/seekBar.getMax();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the shared audio is stopped and its name set to "0" only if this screen still
        // owns it, and then the screen finishes; the event still goes to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer.getRadioId()==999) {
                mediaPlayer.setName("0");
                mediaPlayer.stop();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("快讯详情页");
        MobclickAgent.onPause(this);
        // Audio is stopped, not just paused, when the screen leaves the foreground, but only while
        // this screen owns the shared player.
        if (player!=null&&(mediaPlayer.getRadioId()==999)) {
            player.pause();
            player.stop();
        }
        // Clearing isPlaying ends the video progress thread.
        isPlaying=false;
        if(movie_player!=null&&movie_player.isPlaying()){
            movie_player.pause();
            // performClick runs the pause button's handler, so the play button shows again and
            // flag becomes 1, which lets play() resume with start() instead of preparing again.
            pause.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player!=null&&(mediaPlayer.getRadioId()==999)) {
            player.pause();
            player.stop();
        }
        // Released and set to null so the null checks in later callbacks skip it.
        if(movie_player!=null){
            movie_player.release();
            movie_player=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the user's collected items (4025) so the collect icon is
        // re-evaluated, and it resets flags so the next audio tap prepares from scratch.
        HashMap<String, String> map = new HashMap<String, String>();
        String userId = sp.getString("id", "");
        map.put("uid", userId);
        System.out.println("userId======"+userId);
        new NetWorkTask(this,4025).execute(4025,map,1);
        preferences.edit().putInt("flags", 0).commit();

        // Binds on every resume; the binder is used to pause the service's own playback when audio
        // starts here.
        connectToNatureService();
        MobclickAgent.onPageStart("快讯详情页");
        MobclickAgent.onResume(this);

    }



    /**
     * Builds a KuaiXun from the content reply. Title, image, audio, newsid, time, author, content
     * and source are required, so if any is missing the JSONException is caught and null is
     * returned, as it is for a null reply.
     */
    private KuaiXun parseResponse(String reponse) {
        try {
            if (reponse != null) {
                JSONObject jsonObject = new JSONObject(reponse.toString());
                KuaiXun kx = new KuaiXun();
                kx.title = jsonObject.getString("title");
                kx.image = jsonObject.getString("image");
                kx.audio = jsonObject.getString("audio");
                kx.newsid = jsonObject.getString("newsid");
                // Optional keys are detected by searching the raw reply text; when the text
                // mentions zhaiyao that value becomes the abstract, otherwise abstract is used if
                // present.
                if (reponse.contains("zhaiyao")) {
                    kx.abstract_ = jsonObject.getString("zhaiyao");
                } else if(reponse.contains("abstract")){
                    kx.abstract_ = jsonObject.getString("abstract");
                }
                kx.time = jsonObject.getString("time");
                kx.author = jsonObject.getString("author");
                kx.content = jsonObject.getString("content");
                kx.source = jsonObject.getString("source");
                if (reponse.contains("type")) {
                    kx.type = jsonObject.getString("type");
                }
                if (reponse.contains("image2")) {
                    String image2 = jsonObject.getString("image2");
                    kx.image2 =KuaiXun.toImage2(image2);
                }
                if(reponse.contains("comment_num")){
                    kx.comment_num = jsonObject.getString("comment_num");
                }
                if(reponse.contains("is_comment")){
                    kx.is_comment = jsonObject.getString("is_comment");
                }
                if(reponse.contains("video")){
                    kx.video =jsonObject.getString("video");
                }

                return kx;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Links to the app's own news pages open another ArticleActivity carrying the current
            // title, image, item and abstract, and every other link opens in ShowWebViewActivity.
            // Returning true keeps the body WebView from navigating itself, and kuaiXun must
            // already be loaded for the first branch.
            if (url.contains("http://www.news-site.example/app/news")) {
                Gson gson = new Gson();
                String strKuaiXun = gson.toJson(kuaiXun);
                Bundle bundle = new Bundle();
                // Example: a link ending in a/123.html is passed on as a/123, and links without
                // .html go unchanged.
                bundle.putString("url", url.contains(".html")?url.substring(0, url.lastIndexOf(".")):url);
                bundle.putString("title", originTitle);
                bundle.putString("image", image);
                bundle.putString("kuaiXun", strKuaiXun);
                bundle.putString("newsid",kuaiXun.newsid);
                bundle.putString("abst", kuaiXun.abstract_);
                ActivityTools.goNextActivity(ArticleActivity.this, ArticleActivity.class, bundle);

            } else {
                Intent intnet = new Intent(ArticleActivity.this, ShowWebViewActivity.class);
                intnet.putExtra("url", url);
                startActivity(intnet);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Click hooks are added after each page finishes, because the script needs the img
            // elements to exist.
            addImageClickListner();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    @Override
    public void onRefresh() {
        loadedData = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A refresh always asks for page 1 again; current_state is set before the request
                // so the reply replaces the list instead of appending to it.
                current_state = REFRESH;
                map.clear();
                map.put("json_url", mUrlComments);
                map.put("page", "1");
                map.put("pagenum", "10");
                new NetWorkTask(ArticleActivity.this,
                        ArticleActivity.this).execute(4049, map,
                        1);
            }
        }).start();
    }

    @Override
    public void onLoadMore() {
        // Ignored while a page request is in flight. Online the page number advances, and offline
        // the page saved after the last successful append is asked for again. Example: with pages
        // 1 and 2 shown, an online load-more asks for page 3.
        if (!condition) {
            condition = true;
            if (!NetUtil.checkNet(this)) {
                currentPage = preferences.getInt("currentPage", 1);
            } else {
                currentPage++;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    current_state = LOADMORE;
                    map.clear();
                    map.put("json_url", mUrlComments);
                    map.put("page", String.valueOf(currentPage));
                    map.put("pagenum", "10");
                    new NetWorkTask(ArticleActivity.this,
                            ArticleActivity.this).execute(4049, map,
                            1);
                }
            }).start();
        }

    }
    /**
     * Created on the main thread, so every message is handled there; this is the only code that
     * changes comments and the list's spinners.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Replaces the list with the first page, resets currentPage to 1 and shows the sofa
            // view only for an empty page. It then asks 4052 for the comment count with
            // commentsRequested = 1, so that reply only updates the count badge.
            if (msg.what == REFRESH) {
                List<KX_Comment_Json_Bean> fulllist = (List<KX_Comment_Json_Bean>) msg.obj;
                if (fulllist.size() <= 0) {
                    sofa_layout.setVisibility(View.VISIBLE);
                } else {
                    sofa_layout.setVisibility(View.GONE);
                }
                currentPage = 1;
                comments.clear();
                comments.addAll(fulllist);
                comments_listview.stopRefresh();
                adapter.notifyDataSetChanged();
                if (NetUtil.checkNet(ArticleActivity.this)) {
                    if (!loadedData) {
                        Toast.makeText(ArticleActivity.this, "您操作太快，请休息一会儿吧",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                //请求评论数接口
                Map<String, String> map = new HashMap<String, String>();
                try {
                    map.put("json_url", Base64.encode(url2.getBytes("utf-8")));
                    new NetWorkTask(ArticleActivity.this,ArticleActivity.this).execute(4052,map,0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                commentsRequested = 1;
            } else if (msg.what == STOP_REFRESH) {
                comments_listview.stopRefresh();
                // Only an empty page after an earlier one (is_null 0) counts as having no
                // comments. A null reply (is_null 1) keeps what is shown and only warns when the
                // device is offline.
                if(is_null==0){
                    sofa_layout.setVisibility(View.VISIBLE);
                    //请求评论数接口
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        map.put("json_url", Base64.encode(url2.getBytes("utf-8")));
                        new NetWorkTask(ArticleActivity.this,ArticleActivity.this).execute(4052,map,0);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    commentsRequested = 1;
                }
                if (!NetUtil.checkNet(ArticleActivity.this)) {
                    if (ArticleActivity.this != null) {
                        Toast.makeText(ArticleActivity.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } else if (msg.what == LOADMORE) {
                List<KX_Comment_Json_Bean> morelist = (List<KX_Comment_Json_Bean>) msg.obj;
                System.out.println(morelist.size()+"fff");
                // 去掉已经显示过的评论
                for (int i = 0; i < comments.size(); i++) {
                    for (int j = 0; j < morelist.size(); j++) {
                        if (comments.get(i).id.equals(morelist.get(j).id)) {
                            morelist.remove(j);
                            j--;
                        }
                    }
                }
                System.out.println(morelist.size()+"eee");
                comments.addAll(morelist);
                comments_listview.stopLoadMore();
                adapter.notifyDataSetChanged();
                condition = false;

                // This saved page is what onLoadMore falls back on without a network.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("currentPage", currentPage);
                editor.commit();
            } else if (msg.what == STOP_LOADMORE) {
                // An empty or failed page releases the guard, while currentPage keeps the value it
                // was advanced to.
                condition = false;
                comments_listview.stopLoadMore();
                if (!NetUtil.checkNet(ArticleActivity.this)) {
                    Toast.makeText(ArticleActivity.this, "网络连接错误，请检查网络连接",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * Handles every request started here by its id; 4049 replies are turned into handler messages
     * rather than touching the list directly.
     */
    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        switch (requestId) {
            // Rebuilds scmap from the list and, for a logged-in user, shows the collected icon
            // when this item's raw address is a key. Any failure, including a null reply or
            // kuaiXun not yet loaded, is swallowed and the icon stays as it was.
            case 4025:
                try {
                    JSONObject jb = new JSONObject(response.toString());
                    JSONArray ja = jb.getJSONArray("list");
                    for(int i=0;i<ja.length();i++){
                        JSONObject jb1 =(JSONObject) ja.get(i);
                        scmap.put(jb1.optString("json_url"), jb1.optString("id"));
                    }
                    // scmap is keyed by raw addresses, so the item's url is decoded from Base64
                    // before the lookup.
                    kuaiXun.url = FileUtil.getFromBASE64(url);
                    if (scmap.get(kuaiXun.url) != null) {
                        if (sp.getBoolean("islogin", false)) {
                            collect.setBackgroundResource(R.drawable.shoucang_kx_article_yes);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 4049:
                if (response != null) {
                    System.out.println("快讯评论列表："+response.toString());
                    Gson gson = new Gson();
                    KX_Comment_Json json = gson.fromJson(response.toString(), KX_Comment_Json.class);
                    // Success is detected by "1001" appearing anywhere in the reply text.
                    if(response.toString().contains("1001")){
                        if (current_state == REFRESH) {
                            // An empty page after one was already applied (state > 0) goes to
                            // STOP_REFRESH, so the old list stays and the sofa shows. The first
                            // empty page still goes through REFRESH, which empties the list.
                            if(json.data.size()<=0 && state>0){
                                is_null = 0;
                                android.os.Message msg_stop_refresh = android.os.Message.obtain();
                                msg_stop_refresh.what = STOP_REFRESH;
                                myHandler.sendMessage(msg_stop_refresh);
                                break;
                            }
                            state = 1;
                            android.os.Message msg = android.os.Message.obtain();
                            msg.what = REFRESH;
                            msg.obj = json.data;
                            myHandler.sendMessage(msg);
                        } else if (current_state == LOADMORE) {
                            // An empty page ends load-more without appending anything.
                            if (json.data.size() <= 0) {
                                android.os.Message msg_stop_refresh = android.os.Message
                                        .obtain();
                                msg_stop_refresh.what = STOP_LOADMORE;
                                myHandler.sendMessage(msg_stop_refresh);
                            } else {
                                android.os.Message msg = android.os.Message.obtain();
                                msg.what = LOADMORE;
                                msg.obj = json.data;
                                myHandler.sendMessage(msg);
                            }
                        }
                    }else{
                        Toast.makeText(ArticleActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null reply only stops the spinner; is_null = 1 keeps STOP_REFRESH from
                    // showing the sofa.
                    if (current_state == REFRESH) {
                        is_null = 1;
                        android.os.Message msg_stop_refresh = android.os.Message
                                .obtain();
                        msg_stop_refresh.what = STOP_REFRESH;
                        myHandler.sendMessage(msg_stop_refresh);
                    } else if (current_state == LOADMORE) {
                        android.os.Message msg_stop_loadmore = android.os.Message
                                .obtain();
                        msg_stop_loadmore.what = STOP_LOADMORE;
                        myHandler.sendMessage(msg_stop_loadmore);
                    }
                }
                break;
            // Shows the server's info text only on status 1001; anything else is silent.
            case 1707:
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        if ("1001".equals(object.getString("status"))) {
                            Toast.makeText(this, object.getString("info"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to an un-collect request; the local entry is dropped whatever the reply says.
            case 4023:
                scmap.remove(kuaiXun.url);
                break;
            case 4052:// 是否允许评论及评论数
                if (response != null) {
                    try {
                        System.out.println("is_comment response："+response.toString());
                        JSONObject job = new JSONObject(response.toString());
                        String status = job.getString("status");
                        if("1001".equals(status)){
                            String isComment = job.getString("info");
                            System.out.println("is_comment接口："+isComment);
                            Gson gson = new Gson();
                            IsCommentBean bean = gson.fromJson(isComment, IsCommentBean.class);
                            // A null, empty or "0" count hides the badge.
                            if("0".equals(bean.comment_num)||bean.comment_num==null||"".equals(bean.comment_num)){
                                comments_num.setVisibility(View.GONE);
                            }else{
                                comments_num.setVisibility(View.VISIBLE);
                                comments_num.setText(bean.comment_num);
                            }
                            if(commentsRequested==0){//如果点击评论按钮而请求数据进行的刷新回调
                                // Coming from the write button, an item that disallows comments
                                // hides that button with a toast. Otherwise the comment dialog
                                // opens for a top-level comment (pid 0) on url2.
                                if("0".equals(bean.is_comment)){
                                    System.out.println(bean.is_comment+"快讯是否被禁止");
                                    Toast.makeText(this, "当前快讯暂不允许评论~", Toast.LENGTH_SHORT).show();
                                    write.setVisibility(View.GONE);
                                }else{
                                    write.setVisibility(View.VISIBLE);
                                    Intent intent = new Intent(this, KXCommentDialogActivity.class);
                                    intent.putExtra("url", url2);
                                    intent.putExtra("uid", sp.getString("id", ""));
                                    intent.putExtra("pid", "0");
                                    startActivity(intent);
                                }
                            }
                        }else{
                            Toast.makeText(this,"网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this,"网络错误", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands the position and playing state to FullScreenView under request code 1;
            // onActivityResult takes back the position and state when it returns result code 2. A
            // visible play button means the video is paused.
            case R.id.fullscreen:
                Intent intent = new Intent(this,FullScreenView.class);
                intent.putExtra("currentPosition", currentPosition);
                intent.putExtra("url", kuaiXun.video);
                boolean isplay;
                if(play.getVisibility()==View.VISIBLE){
                    isplay=false;
                }else{
                    isplay=true;
                }
                intent.putExtra("isPlay", isplay);
                startActivityForResult(intent, 1);
                break;
            case R.id.text_size:
                // The popup is twice the button's width and placed at the button's top minus the
                // popup height minus 300. With WRAP_CONTENT the stored height is -2, so a button
                // at y 1800 puts the popup at 1800 + 2 - 300 = 1502.
                menuWindow = new TextSizePopuwindow(ArticleActivity.this, this, this, text_size);
                menuWindow.setWidth(v.getWidth()*2);
                menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] location2 = new int[2];
                v.getLocationOnScreen(location2);
                menuWindow.showAtLocation(v, Gravity.NO_GRAVITY, location2[0], location2[1] - menuWindow.getHeight() - 300);
                menuWindow.update();
                break;
            // The three size buttons live in the popup, which takes this activity as their
            // listener. Each one shows a toast when its size is already chosen and always closes
            // the popup.
            case R.id.xiao:
                if (settings.getTextSize()==WebSettings.TextSize.SMALLER) {
                    Toast.makeText(this, "已经是小号字体",Toast.LENGTH_SHORT).show();
                }else {
                    settings.setTextSize(WebSettings.TextSize.SMALLER);
                }
                menuWindow.dismiss();
                break;
            case R.id.zhong:
                if (settings.getTextSize()==WebSettings.TextSize.NORMAL) {
                    Toast.makeText(this, "已经是中号字体",Toast.LENGTH_SHORT).show();
                }else {
                    settings.setTextSize(WebSettings.TextSize.NORMAL);
                }
                menuWindow.dismiss();
                break;
            case R.id.da:
                if (settings.getTextSize()==WebSettings.TextSize.LARGER) {
                    Toast.makeText(this, "已经是大号字体",Toast.LENGTH_SHORT).show();
                }else {
                    settings.setTextSize(WebSettings.TextSize.LARGER);
                }
                menuWindow.dismiss();
                break;
            case R.id.fanhui:
                // Once audio has started, the icons are reset and player is paused before the
                // screen finishes.
                if (audioStarted == true) {
                    cb_play.setVisibility(View.VISIBLE);
                    cb_plays.setVisibility(View.GONE);
                    player.pause();
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.play:
                // Hides the poster and swaps the buttons before play(), which resumes from
                // currentPosition.
                movie_bg.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                play(currentPosition);																				//记住播放的位置
                break;
            case R.id.pause:
                // flag 1 tells play() the player is already prepared, so the next play resumes
                // with start() instead of prepareAsync.
                flag=1;
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                pause();
                break;
            case R.id.kx_comments:
                // Jumps between article and comments. When the title block has scrolled above the
                // screen (negative y), the list scrolls back up by the estimated offset from
                // getScrollY; otherwise it scrolls down by the block's screen y less its height
                // and 100 pixels.
                head_height = headerView.getMeasuredHeight();
                height2 = layout.getMeasuredHeight();
                int[] location = new int[2];
                layout.getLocationOnScreen(location);
                System.out.println(location[1]+"opopop"+height2);
                if(location[1]<0){
                    System.out.println(getScrollY()+"/"+head_height+"/"+height2);
                    comments_listview.smoothScrollBy(-getScrollY(), 1000);
                }else{
                    comments_listview.smoothScrollBy(location[1]-height2-100, 1000);
                }
                break;
            case R.id.share:
                shareAritcle();
                break;
            case R.id.write:
                // Logged-out users go to login. Otherwise 4052 is asked first with
                // commentsRequested = 0, and its reply decides whether the comment dialog opens.
                if (!sp.getBoolean("islogin", false)) {
                    Intent it = new Intent(this, LoginActivity.class);
                    startActivity(it);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        map.put("json_url", Base64.encode(url2.getBytes("utf-8")));
                        new NetWorkTask(ArticleActivity.this,ArticleActivity.this).execute(4052,map,0);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    commentsRequested = 0;
                }
                break;
            case R.id.collect:
                // Toggles collection at once: the icon, scmap and toast change without waiting for
                // the reply, and the request goes out as 4023 to remove (with the stored id) or
                // 4021 to add (with title, image and time). Before the item has loaded a toast
                // asks the user to wait, and logged-out users go to login with request code 11111.
                if (sp.getBoolean("islogin", false)) {
                    if (kuaiXun != null) {
                        kuaiXun.url = FileUtil.getFromBASE64(url);
                        if (scmap.get(kuaiXun.url) != null) {
                            collect.setBackgroundResource(R.drawable.shoucang_kx_article_no);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", scmap.get(kuaiXun.url));
                            map.put("json_url", kuaiXun.url);
                            new NetWorkTask(this, 4023).execute(4023, map, 1);
                            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                        } else {
                            scmap.put(kuaiXun.url, sp.getString("id", ""));
                            kuaiXun.abstract_ = abst;
                            kuaiXun.image = image;
                            kuaiXun.url = FileUtil.getFromBASE64(url);
                            collect.setBackgroundResource(R.drawable.shoucang_kx_article_yes);
                            HashMap<String, String> map = new HashMap<String, String>();
                            String userId = sp.getString("id", "");
                            map.put("uid", userId);
                            map.put("json_url", kuaiXun.url);
                            map.put("title", kuaiXun.title);
                            map.put("img", kuaiXun.image);
                            map.put("starttime", kuaiXun.time);
                            new NetWorkTask(this, 4021).execute(4021, map, 1);
                            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "内容为还在加载中,请加载完成后再收藏!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityTools.goNextActivityForResult(this, LoginActivity.class, null, 11111);
                }
                break;
        }
    }
    //分享按钮触发
    private void shareAritcle() {
        // Any exception while opening the share board is logged, and the tap then does nothing.
        try {
            setSharePlatform();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //设置第三方分享平台
    private void setSharePlatform(){
        // The text set here is replaced once a platform is chosen, because shareBoardlistener
        // calls setShareContent and sends its own fields.
        new ShareAction(this)
                .withText( "hello" )
                .setDisplayList( SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();

    }
    //获取分享内容
    private void setShareContent() {
        // Without a loaded item no field is filled and a toast is shown.
        if(kuaiXun==null){
            Toast.makeText(getApplicationContext(), "无网络访问",Toast.LENGTH_SHORT).show();
            return;
        }
        newsId =kuaiXun.newsid;
        mShareUrl = kuaiXun.url;
        if(StringUtils.isEmpty(mShareUrl)
                || "null".equals(mShareUrl)){
            if(!StringUtils.isEmpty(url)&&!url.startsWith("http://")){
                mShareUrl =FileUtil.getFromBASE64(url);
            }else {
                mShareUrl =url;
            }
        }
        mShareTitle = kuaiXun.title;
        if(StringUtils.isEmpty(mShareTitle)){
            mShareTitle = "";
        }

        mShareImageUrl =kuaiXun.image;
        if (StringUtils.isEmpty(mShareImageUrl)
                || "null".equals(mShareImageUrl)
                || mShareImageUrl.length()<=26) {
            if(!mShareImageUrl.startsWith("http://")
                    &&!StringUtils.isEmpty(TopicArticlesActivity.theShareImage)){
                mShareImageUrl = TopicArticlesActivity.theShareImage;
            }else
                mShareImageUrl = getIntent().getStringExtra("image");
        }

        mShareContent = kuaiXun.abstract_;
        // Summary fallback: the abstract first, else the decoded body reduced by HtmlTool to 26
        // characters when it is longer than 100 characters, else the original title.
        if (StringUtils.isEmpty(mShareContent)
                || "null".equals(mShareContent)) {
            if (!StringUtils.isEmpty(kuaiXun.content)) {
                mShareContent = kuaiXun.content.substring(0, 21);
                String c =FileUtil.getFromBASE64(kuaiXun.content);
                if (!StringUtils.isEmpty(c)&&c.length()>100) {
                    mShareContent = HtmlTool.getNoHTMLString(c, 26);
                }else{
                    mShareContent = originTitle;
                }
            } else {
                mShareContent = originTitle;
            }
        }
        mShareTargetUrl = mShareUrl+".html";
        mShareTargetUrl = null;
        try {
            // The address is Base64 encoded and then URL encoded, so characters such as + and =
            // survive inside the query.
            mShareTargetUrl = "http://app.news-site.example/info?share=0"+"&json_url="+URLEncoder.encode(Base64.encode(mShareUrl.getBytes("utf-8")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mShareTitle1 = mShareTitle;
        String appURL ="http://short.example/app";
        // An empty title is replaced by a fixed promotional line that ends with the app link.
        if("".equals(mShareTitle)){
            mShareTitle = mShareTitle1+"我正在使用示例客户端"+appURL;
        }
        // Example: a 45-character summary becomes its first 30 characters plus "...", 33 in all,
        // while 30 or fewer stay unchanged.
        if(mShareContent.length()>30){
            mShareContent = mShareContent.substring(0, 30)+"...";
        }
        UMImage image = new UMImage(ArticleActivity.this,mShareImageUrl);
        System.out.println("targetUrl："+mShareTargetUrl+"/title:"+mShareTitle+"/content:"+mShareContent+"/imageurl:"+mShareImageUrl);
        //分享数加1
        new ShareNumAsync().execute();

    }
    /**
     * Blocking share-count request (1201) keyed by url2. It runs on ShareNumAsync's background
     * thread each time share content is prepared, and its reply is ignored.
     */
    private void getHttp(){
        String jUrl = FileUtil.setBase64(url2);
        String requestUrl = UrlStrings.getUrl(1201) + "&json_url=" + jUrl;
        connector.requestData(1201, 0, requestUrl, null);
    }
    /**
     * Moves the share-count request off the main thread; it returns nothing.
     */
    class ShareNumAsync extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... params) {
            getHttp();
            return null;
        }
    }
    class ContentAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            Map<String, String> paramsss = new HashMap<String, String>();
            if(params==null||params.length==0){
                return null;
            }
            // Replaces the url field with its Base64 form, and every later
            // FileUtil.getFromBASE64(url) in this class relies on that.
            url = FileUtil.setBase64(url);
            String requestUrl = UrlStrings.getUrl(1205)+"&json_url="+url;
            if(StringUtils.isEmpty(requestUrl)){
                Toast.makeText(ArticleActivity.this, "访问服务器地址错误", Toast.LENGTH_SHORT).show();
                return null;
            }
            // Synchronous request on the background thread; a null response becomes a
            // no-connection toast in onPostExecute.
            Object response = connector.requestData(1202, 0, requestUrl, null);
            if (response != null)
                data = response.toString();
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed request and an unparseable reply both show the same toast and leave the
            // header empty.
            if (result == null) {
                Toast.makeText(ArticleActivity.this, "网络无连接", Toast.LENGTH_SHORT)
                        .show();
            } else {
                kuaiXun = parseResponse(result);
                if (kuaiXun == null) {
                    Toast.makeText(ArticleActivity.this, "网络无连接",Toast.LENGTH_SHORT).show();
                }else{
                    if (kuaiXun != null) {
                        //显示评论数量
                        System.out.println("快讯评论数量："+kuaiXun.comment_num);
                        if("0".equals(kuaiXun.comment_num)||kuaiXun.comment_num==null||"".equals(kuaiXun.comment_num)){
                            comments_num.setVisibility(View.GONE);
                        }else{
                            comments_num.setVisibility(View.VISIBLE);
                            comments_num.setText(kuaiXun.comment_num);
                        }
                    }
                    // An is_comment of "0" hides the write button, and any other value, including
                    // a missing one, shows it.
                    if("0".equals(kuaiXun.is_comment)){
                        write.setVisibility(View.GONE);
                    }else{
                        write.setVisibility(View.VISIBLE);
                    }
                    // The video box becomes visible only when the item has a video address.
                    if (kuaiXun.video != null && !"".equals(kuaiXun.video)) {
                        shipin.setVisibility(View.VISIBLE);
                    }
                    String content = kuaiXun.content;
                    // The body is Base64 in the reply, and with the about:blank base its relative
                    // links do not resolve against any server.
                    content =FileUtil.getFromBASE64(content);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);
                    tv_author.setVisibility(View.VISIBLE);
                    wv_content.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
                    tv_title.setText(kuaiXun.title);
                    tv_time.setText(kuaiXun.time + "\t\t\t"
                            + kuaiXun.source);
                    // The author string resource is a template whose XX is replaced by the
                    // author's name.
                    tv_author.setText(str_author.replace("XX",
                            kuaiXun.author));

                    dismissDialog(loadingDialog);
                    // The audio bar appears only for a real address: not null, not the text "null"
                    // and not empty.
                    if (kuaiXun.audio != null
                            && !kuaiXun.audio.equals("null")
                            && !kuaiXun.audio.equals("")
                            && kuaiXun.audio.length() > 0) {
                        ll_audio.setVisibility(View.VISIBLE);
                        mz_playtime.setVisibility(View.VISIBLE);
                        cb_play.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Starting audio first pauses a running video and remembers its
                                // position.
                                if(movie_player!=null&&isPlaying){
                                    currentPosition=movie_player.getCurrentPosition();
                                    pause.performClick();
                                }
                                cb_play.setVisibility(View.GONE);
                                cb_plays.setVisibility(View.VISIBLE);
                                playMusic();
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("jilu", true);
                                editor.commit();
                                // If the bound service is playing it is sent playControl(0,0), and
                                // state = 1 records this so the pause icon sends the same call
                                // back once.
                                if (natureBinder != null) {
                                    if (natureBinder.isPlaying()) {
                                        natureBinder.playControl(0,0);
                                        state = 1;
                                    }
                                }
                            }
                        });
                        cb_plays.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cb_play.setVisibility(View.VISIBLE);
                                cb_plays.setVisibility(View.GONE);
                                player.pause();
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("jilu", false);
                                editor.commit();
                                if (natureBinder != null) {
                                    // Only sends the call back to the service when the play icon
                                    // recorded a toggle, then clears the record.
                                    if (state == 1) {
                                        natureBinder.playControl(0,0);
                                        state = 0;
                                    }
                                }
                            }
                        });

                        // The audio bar shows only while the first row, the article header, is at
                        // the top, and scrolling into the comments hides it.
                        comments_listview
                                .setOnScrollListener(new AbsListView.OnScrollListener() {

                                    @Override
                                    public void onScrollStateChanged(
                                            AbsListView view, int scrollState) {

                                    }

                                    @Override
                                    public void onScroll(AbsListView view,
                                                         int firstVisibleItem,
                                                         int visibleItemCount,
                                                         int totalItemCount) {
                                        if (firstVisibleItem == 0) {
                                            ll_audio.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_audio.setVisibility(View.GONE);
                                        }

                                    }
                                });
                    } else {
                        ll_audio.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    @Override
    public void onDismiss() {

    }
    /**
     * Forwards to the share SDK first, then checks the local table for a logged-in user's
     * collected item, reads back video state from FullScreenView, and completes any pending file
     * choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        uid = sp.getString("id","0");
        if (sp.getBoolean("islogin", false) && kuaiXun != null) {
            ifExist = dao2.queryIfExist(kuaiXun.title,uid);
            if (ifExist) {
                collect.setBackgroundResource(R.drawable.shoucang_kx_article_yes);
            }
        }
        // Only a return from full screen with result code 2 carries video state; data is read
        // without a null check on that path.
        if(requestCode == 1&&resultCode == 2){
            currentPosition = data.getIntExtra("currentPosition", 0);
            isBgin = data.getBooleanExtra("isBegin", false);
            isPlay = data.getBooleanExtra("isPlay", false);
            System.out.println("我接收的"+currentPosition);
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == mUploadMessage) return;
            // Cancelling or returning no data still calls back with null, which the WebView needs
            // before it allows another pick.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;


        }
    }
    /**
     * Estimates how far the list has scrolled, assuming every row is as tall as the first visible
     * one. Example: with row 2 first visible, 300 pixels tall and its top at -120, the result is
     * 120 + 2*300 = 720.
     */
    public int getScrollY() {
        int Y = 0;
        View c = comments_listview.getChildAt(0);
        if (c != null) {
            int firstPosition = comments_listview.getFirstVisiblePosition();
            int top = c.getTop();

            Y = -top + firstPosition * c.getHeight();
        }
        return Y;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Attaches the new surface to movie_player. On a first entry (no returned state and position
     * 0) it only sets the data source, and playback waits for the play button. Returning with a
     * position, it clicks play again if the video was playing. After FullScreenView reported
     * isBegin, the source is set again and playback resumes at currentPosition if it was playing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("suface view 创建了");
        System.out.println("从这里开始"+currentPosition);
        movie_player.setDisplay(bm_xq_movie.getHolder());

        if(isBgin==false){
            if(currentPosition>0){

                if(isPlay){
                    play.performClick();
                }
            }else{
                movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    movie_player.setDataSource(kuaiXun.video);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            movie_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                movie_player.setDataSource(kuaiXun.video);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(isPlay){
                play(currentPosition);
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("surfaceview 销毁了");
        // If the surface goes away during playback, the position is saved before the player is
        // stopped and the progress thread ends.
        if(movie_player!=null&&movie_player.isPlaying()){
            currentPosition = movie_player.getCurrentPosition();																				//记住播放的位置
            movie_player.stop();
            isPlaying=false;
        }

    }
    /**
     * Starts video at msec after pausing the service's playback and this screen's audio. A player
     * that was paused or finished (flag non-zero), when not returning from full screen, resumes at
     * currentPosition; otherwise it prepares asynchronously and onPrepared starts at msec. Either
     * path runs a thread that copies the position into currentPosition and the seek bar every 500
     * ms while isPlaying holds.
     */
    protected void play(final int msec) {
        System.out.println("实际播放位置"+msec);
        if(MediaPlayerService.mediaPlayer!=null&&MediaPlayerService.isPlaying){
            MediaPlayerService.mediaPlayer.pause();
            MediaPlayerService.isPlaying=false;
            MediaPlayerService.isPause=true;
            System.err.println("mediaplayer暂停");
        }
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()&&player!=null){
            cb_plays.performClick();
        }
        try {
            // In this branch msec is not used; the saved currentPosition decides where playback
            // resumes.
            if(flag!=0 && isBgin==false){
                movie_player.start();

                flag=0;
                movie_player.seekTo(currentPosition);																//记住播放的位置
                movie_seek.setMax(movie_player.getDuration());
                timesum.setText(PlayMp3.timeShow(movie_player.getDuration()));
                new Thread(){
                    public void run() {
                        try {
                            isPlaying=true;
                            while (isPlaying) {
                                int current = movie_player.getCurrentPosition();
                                currentPosition=current;
                                movie_seek.setProgress(current);
                                sleep(500);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                }.start();
            }else{
                // isBgin is consumed here, so it only affects the first play after returning from
                // full screen.
                isBgin = false;
                movie_player.prepareAsync();//准备
                movie_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        movie_player.start();
                        play.setVisibility(View.GONE);
                        pause.setVisibility(View.VISIBLE);
                        movie_player.seekTo(msec);																//记住播放的位置
                        movie_seek.setMax(movie_player.getDuration());
                        timesum.setText(PlayMp3.timeShow(movie_player.getDuration()));
                        new Thread(){
                            public void run() {
                                try {
                                    isPlaying=true;
                                    while (isPlaying) {
                                        int current = movie_player.getCurrentPosition();
                                        currentPosition=current;
                                        movie_seek.setProgress(current);
                                        sleep(500);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            };
                        }.start();
                    }
                });
                // On completion the position goes back to 0 and flag 2 makes the next play()
                // restart with start() and seekTo(0).
                movie_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying=false;
                        currentPosition=0;
                        flag=2;
                        pause.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the finger lifts and only while playing; the bar's max is the
            // duration in milliseconds, so its progress is already a position.
            final int progress = seekBar.getProgress();
            if (movie_player!=null&&movie_player.isPlaying()) {
                movie_player.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The elapsed label shows the player's own position on every progress change, not the
            // thumb's value.
            timeing.setText(PlayMp3.timeShow(movie_player.getCurrentPosition()));
        }
    };
    /**
     * Saves the position before pausing so play() can resume there, and does nothing when the
     * video is not playing.
     */
    private void pause() {
        if(movie_player!=null&&movie_player.isPlaying()){
            currentPosition = movie_player.getCurrentPosition();
            movie_player.pause();
        }
    }
    public class ForTest {
        private Context context;

        public ForTest(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img,String []arry) {
            ArrayList<String >list = new ArrayList<String>();
            int mark = 0;
            for(int i=0;i<arry.length;i++){
                if(arry[i]!=null&&!arry[i].equals("null")&&!arry[i].equals("")&&!arry[i].equals("http://app.news-site.example/web/statics/img/kx_scan.png")
                        &&!arry[i].equals("http://app.news-site.example/web/statics/img/kx_share.png")){
                    list.add(arry[i]);
                    if(img.equals(arry[i])){
                        mark = i;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("listpic",list);
            intent.putExtra("mark", mark);
            intent.setClass(context, NewsPicsActivity.class);
            context.startActivity(intent);
        }
    }
}
