/*
 * Hosts a four-tab pager of help-request lists and routes the tab fragments' callbacks to the
 * comment, detail and share screens. onCreate builds the fragment list in the order of
 * ConstantValue.BANGMANGSTRS, and initBangmang attaches the adapter, pager and tab indicator, all
 * using that same index. startShare builds shareText from a bundle and opens a share board; the
 * board listener then shares that text to the chosen platform, and shareListener reports the
 * outcome. The login flag in the "hbdt" preferences decides whether a comment request goes to the
 * comment screen or to login.
 */
package com.evnovik.hbdt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMBaseFragment;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.bangmang.BMPingLueActivity;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.bangmang.HdcyBMFragment;
import com.evnovik.hbdt.activity.bangmang.JsjzBMFragment;
import com.evnovik.hbdt.activity.bangmang.WywqBMFragment;
import com.evnovik.hbdt.activity.bangmang.XrxwBMFragment;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.mywidget.TouchViewPager;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.evnovik.hbdt.utils.ActivityTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed to the fragments through BMInterface, so their comment, share and detail actions are
 * carried out by this activity.
 */
public class BangMangActivity extends FragmentActivity implements
		BMInterface, INetWorkCallBack {
	private Context mContext;
	/*
	 * 当前界面的记录索引
	 */
	int currentPageIndex;

	private String content_id;
	private String title;
	/**
	 * Set by startShare before the share board opens, and read later by shareBoardlistener when a
	 * platform is picked, so that order must hold.
	 */
	private String shareText;
	private Map<String, String> map;
	private FragmentPagerAdapter adapter;
	private TouchViewPager pager;
	private TabPageIndicator indicator;
	private SharedPreferences sp;
	private List<BMBaseFragment> fragments;
	
	/**
	 * Only a successful share is shown to the user ("分享成功", share succeeded); start, error and
	 * cancel are just logged.
	 */
	private UMShareListener shareListener = new UMShareListener(){
		/**
		 * 分享开始的回调
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v("umeng_tool", platform.toString());
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(BangMangActivity.this , "分享成功" , Toast.LENGTH_LONG).show();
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
	 * Runs after the user taps a platform on the board opened by setSharePlatform, and shares the
	 * current shareText to that platform alone.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			new ShareAction(BangMangActivity.this).setPlatform(share_media).withText(shareText)
					.setCallback(shareListener).share();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangmang);
		mContext = this;
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		
		// Position i in this list must match ConstantValue.BANGMANGSTRS[i], because both the
		// adapter and the reselect listener look fragments up by tab position.
		fragments = new ArrayList<BMBaseFragment>();
		fragments.add(WywqBMFragment.newInstance(ConstantValue.BANGMANGSTRS[0]));
		fragments.add(JsjzBMFragment.newInstance(ConstantValue.BANGMANGSTRS[1]));
		fragments.add(XrxwBMFragment.newInstance(ConstantValue.BANGMANGSTRS[2]));
		fragments.add(HdcyBMFragment.newInstance(ConstantValue.BANGMANGSTRS[3]));
		initBangmang();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs an event on every resume, not only the first one, and pairs the page start here
		// with the page end in onPause.
		MobclickAgent.onEvent(this, "bm10001");
		MobclickAgent.onPageStart("帮忙页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮忙页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run after the fragments list is filled, because tab reselection and the adapter both
	 * read from it.
	 */
	public void initBangmang() {
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager = (TouchViewPager) findViewById(R.id.text_vp_bangmang_hl);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.title_tp_bangmang_hl);
		indicator.setViewPager(pager);
		onTouch();
		indicator
				.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
					@Override
					public void onTabReselected(int position) {
						// Tapping the tab that is already selected asks that tab's fragment to
						// reload its data, rather than switching pages.
						fragments.get(position).reFlashPageData();
					}
				});
	}

	/**
	 * The page count comes from the title array, while the pages come from the fragments list, so
	 * the array must not be longer than that list (four entries).
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each branch returns the fragment at the same position, so the page shown depends only on
		 * the list order set in onCreate.
		 */
		@Override
		public Fragment getItem(int position) {
			int index = position;
			if ("有话要说".equals(ConstantValue.BANGMANGSTRS[index])) {
				return fragments.get(position);
			} else if ("及时救助".equals(ConstantValue.BANGMANGSTRS[index])) {
				return fragments.get(position);
			} else if ("寻人寻物".equals(ConstantValue.BANGMANGSTRS[index])) {
				return fragments.get(position);
			}else {
				return fragments.get(position);
			}
		}

		/**
		 * The modulo keeps the index in range. For example, with four titles, position 5 maps to
		 * index 1.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return ConstantValue.BANGMANGSTRS[position
					% ConstantValue.BANGMANGSTRS.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return ConstantValue.BANGMANGSTRS.length;
		}
	}

	// 留言
	@Override
	public void startComment(Bundle bundle) {
		// A missing flag counts as logged out, and the login screen opens without the bundle.
		if(sp.getBoolean("islogin", false)){
			ActivityTools.goNextActivity(this, BMPingLueActivity.class,bundle);
		}else{
			ActivityTools.goNextActivity(this, LoginActivity.class);
		}
	}

	@Override
	public void startComment() {
	}

	@Override
	public void startShare() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens a board showing five platforms, and sharing starts only once one is picked.
	 */
	private void setSharePlatform(){
		new ShareAction(this)
        .withText(shareText)
        .setDisplayList(
        		SHARE_MEDIA.SINA,
        		SHARE_MEDIA.WEIXIN,
        		SHARE_MEDIA.WEIXIN_CIRCLE,
        		SHARE_MEDIA.QQ,
        		SHARE_MEDIA.QZONE)
        .setCallback(shareListener).setShareboardclickCallback(shareBoardlistener).open();
	}
	
	// 分享
	@Override
	public void startShare(Bundle bundle) {
		// The bundle must hold "title", "content_id" and "content", and content must be non-null,
		// because its length is read directly.
		UmengShareUtil.shareWithText(this, "分享");
		title = bundle.getString("title");
		content_id = bundle.getString("content_id");
		String shareUrl = "http://app.share-host.example/help?share=0&content_id=" + content_id;
		String msg;
		// Content shorter than 120 characters is used as is. A 150-character text becomes its
		// first 120 characters plus "······【更多】". Exactly 120 characters, or an empty string, also
		// goes to the else branch and gets the suffix.
		if (bundle.getString("content").length() < 120
				&& !bundle.getString("content").equals("")) {
			msg = bundle.getString("content");
		} else {
			msg = bundle.getString("content").substring(0,
					Math.min(120, bundle.getString("content").length()));
			msg += "······【更多】";
		}
		shareText = msg + " " + shareUrl;
		setSharePlatform();
	}

	@Override
	public void startTwoActivity() {
	}

	@Override
	public void startTwoActivity(Bundle bundle) {
		ActivityTools.goNextActivity(this, BMtextActivity.class, bundle);
	}

	/*
	 * 按 content_id 请求分享数据
	 */
	private void getHttp() {
		// Sends the current content_id under the same request id that onNetWorkResponse switches
		// on.
		map = null;
		map = new HashMap<String, String>();
		map.put("content_id", content_id);
		NetWorkTask task = new NetWorkTask(this, 2088);
		task.execute(Integer.valueOf(2088), map, Integer.valueOf(1));
	}


	/**
	 * A null response and a status of 1002 both show the share-failed toast. Any other status, or
	 * any other request id, is ignored.
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			switch (requestId) {
			case 2088:
				ResultStatus rs = (ResultStatus) response;
				int code = Integer.parseInt(rs.getStatus());
				switch (code) {
				case 1002:
					showToast("网络错误，分享失败!");
					break;
				default:
					break;
				}
				break;
			}
		} else {
			showToast("网络错误，分享失败!");
		}
	}

	private int touchSlop;

	/**
	 * The listener always returns false, so the pager still receives every touch event and handles
	 * swiping itself.
	 */
	private void onTouch() {
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		pager.setOnTouchListener(new View.OnTouchListener() {

			private float down;
			private float move;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					down = pager.getDownX();
					move = event.getX();
					float diff = Math.abs(move - down);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Back presses go to the parent activity, so this screen expects to run embedded inside a host
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses the application context, so the toast does not depend on this activity's window.
	 */
	protected void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
