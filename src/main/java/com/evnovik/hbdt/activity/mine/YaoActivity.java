/*
 * Runs a shake-to-win screen. onCreate asks the server for the user's point balance (request
 * 1706). If the balance is positive, onNetWorkResponse builds a ShakeListener, and initDate hooks
 * its shake callback. A shake plays a sound and a two-panel animation; after a random 2–9 second
 * pause, getDate fetches a lottery result. The result is either a program, which the user can tap
 * to play, or a gift outcome. A gift result also sends request 1707 and re-runs the balance check,
 * which rebuilds the listener. The destroyed flag stops delayed callbacks and late responses from
 * restarting the listener after the screen is gone.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.adapter.YaoYao_infos;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.bean.YaoYao_info;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.MD5;
import com.evnovik.hbdt.utils.SkinSettingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇
 */
public class YaoActivity extends Activity implements OnClickListener,
        INetWorkCallBack {
    private RelativeLayout yao_relativ;
    private ImageView yao_imagview;
    private TextView yao_context, yao_title;
    /**
     * Only assigned in onNetWorkResponse once the balance is positive, so it stays null when no
     * user id is stored or the balance is zero.
     */
    ShakeListener mShakeListener = null;
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private TextView tishi;
    private ImageButton ib_finish;
    MediaPlayer player, player1;
    Vibrator mVibrator;
    TimerTask task, task1;
    private Map<String, String> map;
    private YaoYao_info info;
    private YaoYao_infos infos;
    private String userId = null;
    private Jiemu jiemu;
    private SharedPreferences sp, sp_Mp3From;
    private SharedPreferences.Editor edit = null;
    /**
     * True when the last lottery result was a program (set in jxDatam) and false after a gift (set
     * in awardData). onClick uses it to choose between opening the player and opening
     * MyMessageActivity.
     */
    boolean jianting = false;
    /**
     * Set true in onResume and false in onPause, so it reflects whether this screen is in the
     * foreground.
     */
    public static boolean ddd = true;
    /**
     * Read from the manifest meta-data key "app_md5". When it equals "feiEncrypt", getDate leaves
     * the signing map empty.
     */
    private static String msg;// 加密msg
    private static ApplicationInfo appInfo;// 加密信息
    private String push = "";
    /**
     * Set in onDestroy. Checked before starting or creating a listener, because the delayed
     * Runnable and network callbacks can arrive after the activity is gone.
     */
    private boolean destroyed = false;

    /**
     * What 0 plays is the shake sound, posted from onShake. What 1 plays is the match sound,
     * posted from setDate when a result arrives. Both also run the same vibration.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                player = MediaPlayer.create(getApplicationContext(),
                        R.raw.shake_sound_male);
                player.setLooping(false);
                player.start();
                // The pattern alternates off/on durations: wait 500 ms, vibrate 200 ms, wait 500
                // ms, vibrate 200 ms. The -1 means it does not repeat. The delayed Runnable in
                // startAnim cancels any vibration still running.
                mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
                break;

            case 1:
                player1 = MediaPlayer.create(getApplicationContext(),
                        R.raw.shake_match);
                player1.setLooping(false);
                player1.start();
                mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
                break;
            }
        };
    };
    /**
     * Grows by one entry each time a program result is tapped. The whole list is handed to
     * ListUtils, with the newest entry as the current position.
     */
    private List<Jiemu> list = new ArrayList<Jiemu>();
    /**
     * Balance parsed from the 1706 response. getDate only processes a gift result and sends
     * request 1707 while this is above zero.
     */
    private int jiFenNum;

    /**
     * The theme must be set before super.onCreate and the content view, or the skin would not
     * apply to this layout.
     */
    public void onCreate(Bundle savedInstanceState) {
        // 切换皮肤
        SkinSettingManager skinSetting = new SkinSettingManager(this);
        setTheme(skinSetting.getCurrentSkinRes());

        super.onCreate(savedInstanceState);
        // 去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局
        setContentView(R.layout.yao_main);

        // If the package lookup fails, msg keeps whatever value the static field already held from
        // an earlier instance, or null.
        try {
            appInfo = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            // 得到md5信息
            msg = appInfo.metaData.getString("app_md5");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sp_Mp3From = getSharedPreferences("MP3from", Activity.MODE_PRIVATE);
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        edit = sp.edit();
        // Precondition: the launching intent must carry an extras Bundle. A launch without extras
        // throws here. "push1" marks a launch that should return to MainFragmentActivity.
        push = this.getIntent().getExtras().getString("push", "");
        // 初始化视图布局
        initJiFen();
        init();
    }

    /**
     * Without a stored id no request is made, so no ShakeListener is ever created and shaking does
     * nothing. The response is handled in onNetWorkResponse under id 1706.
     */
    private void initJiFen() {
        String id = sp.getString("id", "");
        if (id == null || id.equals("")) {

        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("u_id", id);
            new NetWorkTask(this, 1706).execute(1706, map, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Launched from a push, there may be no screen behind this one, so the main activity is
        // started in a new task before finishing. The key event still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && push.equals("push1")) {
            ActivityTools.goNextActivityInNewTask(this,
                    MainFragmentActivity.class);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        mVibrator = (Vibrator) getApplication().getSystemService(
                Service.VIBRATOR_SERVICE);
        map = new HashMap<String, String>();
        // 初始化图片
        mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
        ib_finish = (ImageButton) findViewById(R.id.ib_finish);
        yao_relativ = (RelativeLayout) findViewById(R.id.yao_relativ);
        yao_imagview = (ImageView) findViewById(R.id.yao_imagview);
        yao_context = (TextView) findViewById(R.id.yao_context);
        yao_title = (TextView) findViewById(R.id.yao_title);
        yao_relativ.setOnClickListener(this);
        tishi = (TextView) findViewById(R.id.tishi);
        // 返回
        ib_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the back-key handling: after a push launch, open the main screen before
                // closing.
                if (push.equals("push1")) {
                    ActivityTools.goNextActivityInNewTask(YaoActivity.this,
                            MainFragmentActivity.class);
                }
                finish();

            }
        });

    }

    /**
     * Only the result card (yao_relativ) is handled. Tapping it plays the program from the last
     * result, or opens MyMessageActivity when the last result was a gift.
     */
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
        case R.id.yao_relativ:
            if (jianting) {
                if (!jiemu.equals("")) {

                    edit.putBoolean("yao", false).commit();
                    sp.edit().putString("where", "").commit();
                    // Stores 2 under "from" in the MP3from preferences, clears "where", and sets
                    // "yao" to false, before the player screen opens.
                    sp_Mp3From.edit().putInt("from", 2).commit();
                    list.add(jiemu);
                    bundle.putSerializable("play_info", jiemu);
                    // The new program is appended, so its index is size-1. For example, after two
                    // earlier taps, the third is at position 2. The Bundle and ListUtils both get
                    // that index.
                    bundle.putInt("position", list.size() - 1);
                    ListUtils listUtils = ListUtils.getInstantce(this);
                    listUtils.setMusicList(list);
                    listUtils.setPosition(list.size() - 1);
                    ActivityTools.goNextActivity(YaoActivity.this,
                            PlayMp3.class, bundle);

                }
            } else {
                ActivityTools.goNextActivity(YaoActivity.this,
                        MyMessageActivity.class);
            }

            break;
        default:
            break;
        }
    }

    protected void onPause() {
        super.onPause();
        ddd = false;
    }

    protected void onResume() {

        super.onResume();
        ddd = true;

    }

    // 初始化数据信息
    private void initDate() {
        // 设置监听器
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            // A shake starts the animation, stops the listener so repeated shakes are ignored
            // until the fetch cycle restarts it, and posts message 0 for the sound.
            public void onShake() {
                startAnim(); // 开始 摇一摇手掌动画
                mShakeListener.stop();
                handler.sendEmptyMessage(0);
            }
        });
    }

    /*
     * 获取数据接口
     */
    public void getDate() {

        // Builds the lottery URL from the stored user id and appends hbdtmd5, computed by
        // MD5.MD5fh over mapjm. The request is asynchronous; its result flows through jxDatam or
        // awardData into setDate on success, or a toast on failure.
        userId = sp.getString("id", "");
        map.put("user_id", userId);
        String url = "";
        url = "http://app.station.example/web/index.php?r=/mobileapi/gift/lottery&user_id="
                + userId;
        TreeMap<String, String> mapjm = new TreeMap<String, String>();
        // Unless the manifest value is "feiEncrypt", mapjm holds the user id under the key "url"
        // before the hash is computed. Otherwise the hash is taken over an empty map.
        if (!"feiEncrypt".equals(msg)) {
            System.out.println(url);
            // 加密
            mapjm.put("url", userId);
            map.put("type", "gift");
            System.out.println("hbdtapp" + userId);
            System.out.println("---MD5.MD5fh(map)--->>" + MD5.MD5fh(mapjm));
        }
        String urli = "http://app.station.example/web/index.php?r=/mobileapi/gift/lottery&user_id="
                + userId
                + "&hbdtmd5=" + MD5.MD5fh(mapjm);
        Log.d("qwe", "瑶瑶-->>" + url);
        FinalHttp http = new FinalHttp();
        System.out.println(urli + "==,,,,");
        http.get(urli, new AjaxCallBack<String>() {

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getApplicationContext(), "连接网络失败", Toast.LENGTH_LONG).show();
            }

            public void onSuccess(String json) {
                super.onSuccess(json);
                try {

                    info = new YaoYao_info();
                    JSONObject jsons = new JSONObject(json);
                    // Only status "1001" is processed. Any other status leaves the screen
                    // unchanged and plays no match sound. A parse error is caught and only logged.
                    if (jsons.optString("status").equals("1001")) {
                        JSONObject jsonss = jsons.optJSONObject("data");
                        String type = jsonss.optString("type");
                        info.setType(type);
                        Log.d("qwe", "----" + info.getType());
                        if (info.getType().equals("oprah")) {
                            jxDatam(jsonss);

                        } else if (info.getType().equals("gift")) {
                            // A gift result is parsed and 1707 is sent (with u_id and i_id "13")
                            // only when the last known balance is positive.
                            if (jiFenNum > 0) {
                                System.out.println("抽奖：" + json);
                                awardData(jsonss);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("u_id", sp.getString("id", ""));
                                map.put("i_id", "13");
                                new NetWorkTask(YaoActivity.this, 1707)
                                        .execute(1707, map, 1);
                            }
                            // Fetches the balance again after every gift result. The 1706 handler
                            // stops the current listener and builds a new one, or shows a toast
                            // once the balance is no longer positive.
                            initJiFen();
                        }

                        // Runs for both result types. It reads info.getType(), plus jiemu or infos
                        // as filled in just above.
                        setDate();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /* 摇一摇 抽奖信息 */
            private void awardData(JSONObject jsonss) {
                // Also clears jianting, so a later tap on the card opens MyMessageActivity instead
                // of the player.
                infos = new YaoYao_infos();
                jianting = false;
                JSONObject jso = jsonss.optJSONObject("info");
                infos.setType(jso.optString("type"));
                infos.setIs_gots(jso.optString("is_gots"));
                infos.setMsg(jso.optString("msg"));
                // Image and title are read only for is_gots "1001". In other cases they remain as
                // YaoYao_infos initialises them, and setDate hides the card anyway.
                if (infos.getIs_gots().equals("1001")) {
                    infos.setImg(jso.optString("img"));
                    infos.setTitle(jso.optString("title"));
                }

            }

            /* 精听的数据信息 */
            private void jxDatam(JSONObject jsonss) {
                // A fresh Jiemu each time, so the object already added to list by onClick is not
                // changed by a later result.
                jiemu = null;
                jiemu = new Jiemu();
                jianting = true;
                JSONObject jso = jsonss.optJSONObject("info");
                jiemu.setId(jso.optString("id"));
                jiemu.setOprah_id(jso.optString("oprah_id"));// 精听id
                jiemu.setTitle(jso.optString("title"));// 标题
                jiemu.setSmall_title(jso.optString("small_title"));// 二级标题
                jiemu.setImg(jso.optString("img"));// 图片
                jiemu.setVoice(jso.optString("voice"));// 精听的url
                jiemu.setBanner(jso.optString("banner"));
                jiemu.setZan_num(jso.optString("zan_num"));// 点赞的次数
                jiemu.setCai_num(jso.optString("cai_num"));// 踩的次数
                jiemu.setShare_num(jso.optString("share_num"));// 分享的次数
                jiemu.setBanner(jso.optString("is_banner"));
            }

            /* 获取到数据显示在布局上 */
            private void setDate() {
                // Posting message 1 plays the match sound before the card is filled.
                handler.sendEmptyMessage(1);
                if (info.getType().equals("oprah")) {
                    yao_relativ.setFocusable(true);
                    yao_relativ.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(jiemu.getImg(),
                            yao_imagview,
                            ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
                    String s = jiemu.getTitle();
                    if (s.equals("")) {

                    } else {
                        // Square brackets become full-width brackets so one search covers both
                        // forms. For example, "[A]B" becomes "【A】B".
                        if (s.indexOf("[") >= 0) {
                            s = s.replace("[", "【");
                        }
                        if (s.indexOf("]") >= 0) {
                            s = s.replace("]", "】");
                        }
                        int i1 = s.indexOf("【");
                        int i2 = s.indexOf("】");
                        // When an opening bracket comes before a closing one, end is the text
                        // between the first pair. For "【A】B", i1=0 and i2=2, so end is "A". With
                        // no such pair, end is "".
                        String end = i1 >= 0 && i2 > i1 ? s.substring(i1 + 1, i2) : "";
                        // home runs from the last occurrence of character code 12305 to the end,
                        // and h drops its first character. Without a bracket pair home is the
                        // literal "】", so h is "".
                        String home = i1 >= 0 && i2 > i1 ? s.substring(s.lastIndexOf(12305)) : "】";
                        String h = home.substring(1, home.length());
                        yao_title.setText(end);
                        yao_context.setText(h);
                    }

                } else if (info.getType().equals("gift")) {
                    // 1001是摇到了 1002是没摇到
                    int num = Integer.parseInt(infos.getIs_gots());
                    // Gift cards are not focusable. The value comes from Integer.parseInt, so a
                    // non-numeric is_gots throws and is only logged by the catch in onSuccess.
                    // Codes 1002, 1003 and 1004 hide the card and show the server message, and
                    // 1001 shows it. Other codes change nothing further.
                    yao_relativ.setFocusable(false);
                    switch (num) {
                    case 1002:
                        yao_relativ.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                infos.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                    case 1001:
                        yao_relativ.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(infos.getImg(),
                                yao_imagview,
                                ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));
                        if (!infos.getTitle().equals("")) {
                            yao_title.setText(infos.getTitle());
                        }
                        if (!infos.getMsg().equals("")) {
                            yao_context.setText(infos.getMsg());
                        }
                        Toast.makeText(getApplicationContext(),
                                infos.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                    case 1003:
                        yao_relativ.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                infos.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                    case 1004:
                        yao_relativ.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                infos.getMsg(), Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                    }
                }

            }

        });

    }

    // 动画效果信息
    public void startAnim() {
        // 上1
        AnimationSet animup = new AnimationSet(true);
        // Each panel runs two translations in one set. The first moves half its own height over
        // 1000 ms; the second starts at 1000 ms and moves it back. Over 2 seconds the upper panel
        // goes up and returns, and the lower panel mirrors it.
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(1000);
        // 上2
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);
        mytranslateanimup1.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        // 下1
        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(1000);
        // 下2
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);

        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);

        // The listener is on the lower panel's set only. Both sets share the same total duration,
        // so its end marks the end of the whole animation.
        animdn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                tishi.setVisibility(View.VISIBLE);
                // Math.random() is in [0,1), so the factor is in [0.2, 0.914) and, times 10 and
                // truncated, the delay is 2 to 9 seconds. For example, 0.7 gives (0.5+0.2)*10 = 7,
                // so 7000 ms.
                long delayTimeSecond = (long) ((Math.random() / 1.4 + 0.2) * 10);

                // After the pause the hint hides, the lottery request goes out, vibration stops,
                // and the listener restarts unless the activity was destroyed meanwhile.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tishi.setVisibility(View.GONE);
                        getDate();
                        mVibrator.cancel();
                        if (!destroyed) {
                            mShakeListener.start();
                        }
                    }
                }, delayTimeSecond * 1000);

            }
        });

    }

    public void startVibrato() {

    }

    public void startVibratos() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears "yao", sets destroyed, and stops the listener, so pending Runnables and late 1706
        // responses will not restart or create one.
        edit.putBoolean("yao", false).commit();
        destroyed = true;
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        // A null response is ignored for 1706 without any message. 1707 is handled separately
        // below and reports a null response.
        if (null != response) {
            switch (requestId) {
            case 1706:
                try {
                    JSONObject obj = new JSONObject((String) response);
                    // The cast needs "status" to be a JSON integer. A string status throws
                    // ClassCastException, which the JSONException catch does not handle.
                    int status = (Integer) obj.opt("status");
                    switch (status) {
                    case 1001:
                        // 成功
                        String jifen = obj.getString("integral");
                        System.out.println("---jifen-->>>" + jifen);
                        if (jifen.equals("") || jifen == null) {
                            Toast.makeText(YaoActivity.this, "您的积分小于0，不能摇一摇。",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            jiFenNum = Integer.parseInt(jifen);
                            // The old listener is stopped before a new one replaces it. Each 1706
                            // reply would otherwise leave an extra listener running alongside the
                            // new one.
                            if (jiFenNum > 0) {
                                if (mShakeListener != null) {
                                    mShakeListener.stop();
                                }
                                if (!destroyed) {
                                    mShakeListener = new ShakeListener(this);
                                    initDate();
                                }
                            } else {
                                Toast.makeText(YaoActivity.this,
                                        "您的积分小于0，不能摇一摇。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    default:
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
        // 积分
        if (requestId == 1707) {
            // Reply to the request sent after a gift result. On status "1001" the server's "info"
            // text is shown; a null response shows a network-error toast.
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    String status = object.getString("status");

                    if ("1001".equals(status)) {
                        Toast.makeText(this, object.getString("info"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
