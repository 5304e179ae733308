/*
 * Hosts a tabbed pager inside a parent MainFragmentActivity, with one tab title per
 * ConstantValue.JISHENGSTRS entry, all backed by the single KXFragment held in the fragment field.
 * onCreate wires the adapter, pager and indicator, then registers with the parent so its tab
 * clicks drive the fragment's refresh methods. Lifecycle callbacks pair Umeng page start and end
 * events, and each resume asks the fragment to update its adapter.
 */
package com.evnovik.hbdt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.jisheng.KXFragment;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

public class JiShengActivity extends BaseActivity implements MainFragmentActivity.OnTabTitleClickListener {
    private ViewPager pager;
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter;
    MainFragmentActivity mainFragmentActivity;
    KXFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jisheng);
        adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.text_vp_jisheng);
        indicator = (TabPageIndicator) findViewById(R.id.title_tp_jisheng);
        // The parent must be a MainFragmentActivity, or this cast throws; a null parent fails on
        // the next line.
        mainFragmentActivity = (MainFragmentActivity) getParent();
        mainFragmentActivity.setOnTabTitleClickListener(this);
        // The tag matches the name FragmentPagerAdapter gives the page at position 0. After
        // recreation, the fragment the manager restored is reused instead of creating a new
        // instance.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.text_vp_jisheng + ":0");
        fragment = restored instanceof KXFragment ? (KXFragment) restored
                : KXFragment.newInstance(ConstantValue.JISHENGSTRS[0]);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(4);
        indicator.setViewPager(pager);

    }

    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Every position yields the same instance, the one created or restored in onCreate.
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ConstantValue.JISHENGSTRS[position];
        }

        // 返回要显示的fragment的个数
        @Override
        public int getCount() {
            return ConstantValue.JISHENGSTRS.length;
        }
    }

    protected void onResume() {
        super.onResume();
        // This relies on onCreate having already assigned fragment.
        fragment.adapterNotify();
        //友盟
        MobclickAgent.onEvent(JiShengActivity.this, "kx10001");
        MobclickAgent.onPageStart("快讯-冀声页面");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        // This closes the page session opened in onResume, so the page name must match exactly.
        MobclickAgent.onPageEnd("快讯-冀声页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to the parent activity, which decides whether to leave.
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabClick() {
        fragment.notRefreshdate();
    }

 

 

    @Override
    public void onTabRefreshData(int index) {
        // Only index 1 triggers a reload; any other index is ignored.
        if (index == 1) {
            fragment.refdate();
        }

    }
}
