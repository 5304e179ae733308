/*
 * Runs the tabbed home screen as an ActivityGroup. The bottom RadioGroup picks a page: most pages
 * are child activities started through the LocalActivityManager, and their decor views are swapped
 * into viewContainer under a matching title, while one tab opens a separate screen instead. The
 * top buttons open the listening screen, or, depending on the "islogin" flag in the "hbdt"
 * preferences, either a member screen or LoginActivity. Creation also starts the download service
 * and a receiver that closes the screen on a "com.finish" broadcast. Back shows an exit dialog
 * that tears down notifications and the process.
 */
package com.evnovik.hbdt.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.AddBMActivity;
import com.evnovik.hbdt.activity.changxing.CxActivity;
import com.evnovik.hbdt.activity.dongting.DongTingActivity_01;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mine.MineActivity;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.view.NotificationUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

    /**
     * These are static so changePage can reach them from other classes; they stay null until
     * onCreate of an instance has run.
     */
    private static RadioButton rb_01;
    private static RadioButton rb_03;
    private static RadioButton rb_04;
    private static RadioButton rb_05;
    private RelativeLayout viewContainer;
    private RadioGroup rg_bottom;
    private TextView tv_title;
    private ImageButton ib_dongting;
    //我
    private ImageButton ib_mine;
    private ImageButton ib_add_bm;
    private SharedPreferences sp;


    /**
     * Checks the button for position 1, 3, 4 or 5, which fires the RadioGroup listener set in
     * onCreate; any other position, including 2, does nothing. Calling it before onCreate throws a
     * NullPointerException because the buttons are still null. Position 3 checks rb_03, which has
     * no branch in that listener, so only the button state changes.
     */
    public static void changePage(int position) {

        switch (position) {
            case 1:
                rb_01.setChecked(true);
                break;

            case 3:
                rb_03.setChecked(true);
                break;

            case 4:
                rb_04.setChecked(true);
                break;

            case 5:
                rb_05.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        IntentFilter filter = new IntentFilter("com.finish");
        registerReceiver(receiver, filter);

        rb_01 = (RadioButton) findViewById(R.id.rb_01);
        rb_03 = (RadioButton) findViewById(R.id.rb_03);
        rb_04 = (RadioButton) findViewById(R.id.rb_04);
        rb_05 = (RadioButton) findViewById(R.id.rb_05);

        // The login flag is read from this file on every click below rather than once, so each
        // check reflects the currently stored value.
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        viewContainer = (RelativeLayout) findViewById(R.id.rl_viewcontainer);
        rg_bottom = (RadioGroup) findViewById(R.id.rg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_add_bm = (ImageButton) findViewById(R.id.ib_add_bm);
        ib_dongting = (ImageButton) findViewById(R.id.ib_dongting);
        ib_mine = (ImageButton) findViewById(R.id.ib_mine);

        // The service is addressed by its action only and is handed an empty DownloadInfo under
        // "DownLoadItem".
        Intent itService = new Intent();
        itService.setAction("com.evnovik.hbdt.DownloadService");
        itService.putExtra("DownLoadItem", new DownloadInfo());
        startService(itService);

        ib_dongting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //动听界面
                Intent intent = new Intent(MainActivity.this, DongTingActivity_01.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

            }
        });


        // Unless "islogin" is stored as true, both this button and the add button below send the
        // user to LoginActivity instead.
        ib_mine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //我的界面
                if (sp.getBoolean("islogin", false)) {
                    //已登录
                    ActivityTools.goNextActivity(MainActivity.this, MineActivity.class);
                } else {
                    ActivityTools.goNextActivity(MainActivity.this, LoginActivity.class);
                }
            }
        });
        ib_add_bm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sp.getBoolean("islogin", false)) {


                    ActivityTools.goNextActivity(MainActivity.this, AddBMActivity.class);
                } else {
                    ActivityTools.goNextActivity(MainActivity.this, LoginActivity.class);
                }
            }
        });

        // The first page is embedded directly because the check listener is attached only
        // afterwards, so no check event fires at startup.
        setActivity(getResources().getString(R.string.jisheng), JiShengActivity.class);

        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_01:

                        ib_add_bm.setVisibility(View.GONE);
                        ib_mine.setVisibility(View.VISIBLE);
                        setActivity(getResources().getString(R.string.jisheng), JiShengActivity.class);
                        break;
                    // This tab does not embed a page: CxActivity is started as its own screen with
                    // a fade, which leaves the current embedded page in place.
                    case R.id.rb_02:
                        ib_add_bm.setVisibility(View.GONE);
                        ib_mine.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(MainActivity.this, CxActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
                        break;
                    case R.id.rb_04:
                        ib_add_bm.setVisibility(View.GONE);
                        ib_mine.setVisibility(View.VISIBLE);
                        setActivity(getResources().getString(R.string.mingzui), MingZuiActivity.class);
                        break;
                    case R.id.rb_05:
                        ib_add_bm.setVisibility(View.GONE);
                        ib_mine.setVisibility(View.VISIBLE);
                        setActivity(getResources().getString(R.string.fuwu), FuWuActivity.class);
                        break;

                }
            }
        });
    }

    /**
     * Removes the current page, then starts or resumes the child activity with the title as its id
     * and adds that activity's decor view. Because the id is the title, returning to a tab finds
     * the same record; with FLAG_ACTIVITY_CLEAR_TOP and the same component, the manager delivers
     * the new intent to the existing activity instead of recreating it.
     */
    private void setActivity(String title, Class<? extends BaseActivity> pClass) {
        tv_title.setText(title);
        viewContainer.removeAllViews();
        Intent intent = new Intent(this, pClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        View view = getLocalActivityManager().startActivity(title, intent)
                .getDecorView();
        // 把跳转的activity作为一个view添加到viewContainer里面
        viewContainer.addView(view);
    }

    /**
     * Exits the process when a clicked view's id is 4; other ids are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 4:
                System.exit(0);
                finish();
                break;

        }
    }

    /**
     * Closes this screen when a "com.finish" broadcast arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog and is consumed here; other keys still go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                // setContentView comes after show() because AlertDialog installs its own layout
                // when first shown, which would replace content set earlier; the buttons can only
                // be found once this layout is in place.
                dialog.setContentView(R.layout.dialog_exit);
                dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming cancels all notifications, stops the notification service and
                        // finishes the screen. It then reports the kill to the analytics agent,
                        // and only after that ends the process with System.exit.
                        Intent it = new Intent("com.evnovik.hbdt.service.NotificationService");
                        NotificationUtils.getInstantce(getApplicationContext()).cancelAllNotifcation();
                        MainActivity.this.stopService(it);
                        MainActivity.this.finish();
                        MobclickAgent.onKillProcess(MainActivity.this);
                        System.exit(0);
                    }
                });

                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
