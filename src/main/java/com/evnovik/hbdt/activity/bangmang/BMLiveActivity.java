/*
 * Hosts a help-live screen whose container switches between two fragments built from the h_id
 * extra, chosen with a radio group. Entry depends on the static BMFragment.zb_flag: the first
 * fragment is added at creation only while the flag is true, and leaving through the back key or
 * the back button sets it true again. The share button opens a share board. Picking a platform
 * fills a target URL and title, sends a one-time request for API 4046, and hands the fields to
 * UmengShareUtil. Finishing or destroying the screen stops the static audio player and animation
 * held by ZbListAdapter and resets see_num.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.ZbListAdapter;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BMLiveActivity
 * @Package: com.evnovik.hbdt.activity.bangmang
 * @Description: 帮忙直播主界面
 */
public class BMLiveActivity extends Activity implements INetWorkCallBack {
    private ImageButton fanhui;
    private RadioGroup zhibo_group;
    private Fragment woyaobang, see_live;
    /**
     * Static counter shared by every instance; both finish() and onDestroy() set it back to 0.
     */
    public static int see_num = 0;
    private SharedPreferences sp;
    private ImageView thumbnail;
    private ImageButton share;
    /**
     * Read from the launching Intent's extras in onCreate, so any of them may be null. h_id keys
     * both fragments, the share URL and the detail request.
     */
    private String h_id, title, img, share_img, iscomment;
    private ImageLoader imageLoader = null;
    private NetWorkConnector connector;
    private boolean dead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_zb);
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        connector = NetWorkConnector.getNetWorkConnector(this);
        imageLoader = ImageLoader.getInstance();
        h_id = getIntent().getStringExtra("h_id");
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("b_image");
        iscomment = getIntent().getStringExtra("iscomment");
        share_img = getIntent().getStringExtra("image");

        fanhui = (ImageButton) findViewById(R.id.fanhui);
        zhibo_group = (RadioGroup) findViewById(R.id.zhibo_group);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        share = (ImageButton) findViewById(R.id.btn_share);

        woyaobang = WYBFragment.newInstance(h_id);
        see_live = SeeliveFragment.newInstance(h_id);
        // The flag is cleared before the add, so an onCreate that runs while it is false leaves
        // the container empty until a radio choice is made.
        if (BMFragment.zb_flag) {
            BMFragment.zb_flag = false;
            getFragmentManager().beginTransaction()
                    .add(R.id.zhibo_container, woyaobang, "woyaobang")
                    .addToBackStack(null).commit();
        }

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting zb_flag before finishing lets the next launch add the default fragment
                // again.
                BMFragment.zb_flag = true;
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BMLiveActivity.this.startShare();
            }
        });
        // Both heights are 180 raw pixels, because LayoutParams take pixel sizes; only the width
        // differs.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 180);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 180);
        imageLoader.displayImage(getIntent().getStringExtra("b_image"), thumbnail, ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default));

        // With a null or empty b_image, the view wraps the default drawable and is centered;
        // otherwise it stretches to full width.
        if (getIntent().getStringExtra("b_image") == null || "".equals(getIntent().getStringExtra("b_image"))) {
            lp1.gravity = Gravity.CENTER;
            thumbnail.setLayoutParams(lp1);
        } else {
            thumbnail.setLayoutParams(lp2);
        }
        // Each choice replaces the container's content and pushes onto the back stack, reusing the
        // two fragment instances made in onCreate. The second is tagged see_pro, so
        // onActivityResult finds only the first by tag.
        zhibo_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.woyaobang) {
                    BMLiveActivity.this.getFragmentManager().beginTransaction()
                            .replace(R.id.zhibo_container, woyaobang, "woyaobang")
                            .addToBackStack(null).commit();
                } else if (checkedId == R.id.see_live) {
                    BMLiveActivity.this.getFragmentManager().beginTransaction()
                            .replace(R.id.zhibo_container, see_live, "see_pro")
                            .addToBackStack(null).commit();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and behaves like the back button; every other key gets
        // the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BMFragment.zb_flag = true;
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // 把返回结果转给分享SDK和“我要帮”页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Found by tag, so it is null until the first fragment has been added to the manager.
        Fragment f = getFragmentManager().findFragmentByTag("woyaobang");
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startShare() {
        // setSharePlatform opens the board first, then setShareContent fills the fields; an
        // exception from either is only printed.
        try {
            setSharePlatform();
            setShareContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("帮忙直播页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("帮忙直播页面");
        MobclickAgent.onPause(this);
    }

    private void setSharePlatform() {
        // Only these five platforms are offered. A pick goes to shareBoardlistener, which starts
        // its own share through UmengShareUtil.
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener).open();
    }

    //    分享接口回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.v("umeng_tool", platform.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success shows a toast; start, error and cancel are only logged.
            Toast.makeText(BMLiveActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            com.umeng.socialize.utils.Log.v("umeng_tool", platform.toString() + "   " +
                    t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.v("umeng_tool", platform.toString());
        }
    };
    //    分享板点击回调,选择具体某一个平台时调用
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Refreshes the fields before each share; the detail request still runs once, because
            // getHttp is guarded by isHttp.
            setShareContent();
            // Every branch passes the same fields with an empty image argument; a platform not
            // listed here does nothing.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                UmengShareUtil.shareWithUrl(BMLiveActivity.this, mShareTargetUrl, "",
                        mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN, shareListener);

            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UmengShareUtil.shareWithUrl(BMLiveActivity.this, mShareTargetUrl, "",
                        mShareTitle, mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);

            } else if (share_media == SHARE_MEDIA.SINA) {
                UmengShareUtil.shareWithUrl(BMLiveActivity.this, mShareTargetUrl, "",
                        mShareTitle, mShareContent, SHARE_MEDIA.SINA, shareListener);

            } else if (share_media == SHARE_MEDIA.QQ) {
                UmengShareUtil.shareWithUrl(BMLiveActivity.this, mShareTargetUrl, "",
                        mShareTitle, mShareContent, SHARE_MEDIA.QQ, shareListener);

            } else if (share_media == SHARE_MEDIA.QZONE) {
                UmengShareUtil.shareWithUrl(BMLiveActivity.this, mShareTargetUrl, "",
                        mShareTitle, mShareContent, SHARE_MEDIA.QZONE, shareListener);

            }
        }
    };

    private String mShareTargetUrl, mShareTitle, mShareContent, mShareImageUrl;

    private void setShareContent() {
        // For h_id 42 the URL ends in &h_id=42; a null h_id is appended as the text null.
        mShareTargetUrl = "http://app.broadcaster.example/web/index.php?r=m/helplive_quan&h_id=" + h_id;
        // An empty title gets the default text. A null title fails the equals check and is shared
        // as null.
        if ("".equals(title)) {
            title += "我正在使用示例应用";
        }
        mShareTitle = title;
        //获取活动详情
        getHttp();
    }

    /**
     * Set before the first request and never cleared, so one instance sends the detail request at
     * most once.
     */
    private boolean isHttp = false;

    private void getHttp() {
        if (!isHttp) {
            isHttp = true;
            // 4046 picks the base URL and is also passed to requestData as the request code.
            String url = UrlStrings.getUrl(4046) + "&h_id=" + h_id;
            connector.requestData(4046, 0, url, null);
        }
    }


    @Override
    public void finish() {
        // Audio is stopped on every finish. onDestroy repeats this for teardown that does not go
        // through finish().
        super.finish();
        see_num = 0;
        /******** 音频暂停 **************************/
        if (ZbListAdapter.player != null) {
            System.out.println("音频暂停&&&&&&&&&&&&");
            try {
                // The player is paused and released only while it is playing; if that check
                // throws, the catch releases it.
                if (ZbListAdapter.player.isPlaying()) {
                    ZbListAdapter.player.pause();
                    ZbListAdapter.player.release();
                }
            } catch (Exception e) {
                ZbListAdapter.player.release();
            }
        }
        if (ZbListAdapter.anim_voice != null) {
            ZbListAdapter.anim_voice.stop();
        }
        /********* 音频暂停 *****************/
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        see_num = 0;
        // Also clears the adapter's playing state, which finish() leaves unchanged.
        ZbListAdapter.isPlaying = false;
        /******** 音频暂停 **************************/
        if (ZbListAdapter.player != null) {
            System.out.println("音频暂停&&&&&&&&&&&&");
            try {
                if (ZbListAdapter.player.isPlaying()) {
                    ZbListAdapter.player.pause();
                    ZbListAdapter.player.release();
                }
            } catch (Exception e) {
                ZbListAdapter.player.release();
            }
        }
        if (ZbListAdapter.anim_voice != null) {
            ZbListAdapter.anim_voice.stop();
        }
        /********* 音频暂停 *****************/
    }

    @Override
    public void onNetWorkResponse(int apiValue, Object response) {
        // A null response shows a network error for any request. Only code 1707 is examined:
        // status 1001 shows the server's info text, and other statuses or codes are ignored.
        if (response != null) {
            switch (apiValue) {
                case 1707:
                    try {
                        JSONObject res = new JSONObject(response.toString());
                        if ("1001".equals(res.getString("status"))) {
                            Toast.makeText(this, res.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
}
