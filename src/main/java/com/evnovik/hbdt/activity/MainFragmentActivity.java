package com.evnovik.hbdt.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.ConstantValue;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMFragment;
import com.evnovik.hbdt.activity.bangmang.BMInterface;
import com.evnovik.hbdt.activity.bangmang.BMPingLueActivity;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.dongting.PleasantListenFragment;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.jisheng.KXFragment;
import com.evnovik.hbdt.activity.fuwu.FuWuFragment;
import com.evnovik.hbdt.bean.DownloadInfo;
import com.evnovik.hbdt.manager.VersionUpdateManager;
import com.evnovik.hbdt.mywidget.TouchViewPager;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.ActivityTools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 主界面: the seven sections as pages, in the order ChageDefaultActivity numbers them (1 news, 2 news
 * live, 3 help, 4 talk shows, 5 listen, 6 services, 7 traffic), with the tab bar under them. It
 * is also the sections' player (PlayMusicInterface), bound to MediaPlayerService.
 */
public class MainFragmentActivity extends BaseActivity implements PlayMusicInterface, BMInterface {

	/** The running main screen, for the player and the sleep timer that close the app. */
	public static MainFragmentActivity mainsingle;
	/** Screen height in pixels. */
	public static int photoH;

	/** Told which page of the listen section shows (0 channels, 1 boutique) or lost playback. */
	public interface OnDongtingUpdateListener {
		void onDongtingUpdate(int state);
	}

	/** Told when the tab of the news or news live page that shows is tapped again: it reloads. */
	public interface OnKXUpdateListener {
		void onKxUpdate(boolean isRefresh);
	}

	/** Told when another section takes playback over (state), or the help page is back from playing. */
	public interface OnBangmangUpdatelistener {
		void onBangmangUpdate(int state, boolean fromPlayActivity);
	}

	/** Fed every touch of the screen (the help page hides its banner on scrolling). */
	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	private static final int[] TABS = { R.id.rb_01, R.id.rb_02, R.id.rb_03,
			R.id.rb_04, R.id.rb_05, R.id.rb_06, R.id.rb_07 };
	private TouchViewPager vp_main;
	private RadioGroup rg;
	private TextView tv_title;

	/** Set when a tab's page changes; a tap that changes nothing is a tap on the shown page's tab. */
	private boolean pageChanged;
	private OnDongtingUpdateListener dongtingListener;
	private OnBangmangUpdatelistener bangmangListener;
	private final java.util.List<MyOnTouchListener> touchListeners = new java.util.ArrayList<MyOnTouchListener>();
	private MediaPlayerService.NatureBinder natureBinder;
	/** A play request made before the service was bound; run once it is. */
	private Runnable pendingPlay;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		mainsingle = this;
		photoH = getResources().getDisplayMetrics().heightPixels;
		SharedPreferences sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		// Each section reloads its list the first time it shows.
		sp.edit().putBoolean("dt_first", true).putBoolean("kx_first", true).putBoolean("mz_first", true)
				.putBoolean("bm_first", true).commit();
		bindService(new Intent(this, MediaPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
		// The download service, started by its action with an empty item, hears the download requests.
		Intent itService = new Intent("com.evnovik.hbdt.DownloadService");
		itService.setPackage(getPackageName());
		itService.putExtra("DownLoadItem", new DownloadInfo());
		startService(itService);
		new VersionUpdateManager(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rg = (RadioGroup) findViewById(R.id.rg);
		vp_main = (TouchViewPager) findViewById(R.id.vp_main);
		vp_main.setOffscreenPageLimit(TABS.length);
		vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			private Object pending;

			@Override
			public Fragment getItem(int position) {
				return sectionFragment(position);
			}

			@Override
			public int getCount() {
				return TABS.length;
			}

			// A page is told that it shows only once it has been created.
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				pending = null;
				if (((Fragment) object).isAdded()) {
					super.setPrimaryItem(container, position, object);
				} else {
					pending = object;
				}
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				if (pending != null && ((Fragment) pending).isAdded()) {
					Object object = pending;
					pending = null;
					super.setPrimaryItem(container, vp_main.getCurrentItem(), object);
				}
			}
		});
		vp_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(TABS[position])).setChecked(true);
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				pageChanged = true;
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i] == checkedId) {
						tv_title.setText(((RadioButton) findViewById(checkedId)).getText());
						vp_main.setCurrentItem(i, false);
					}
				}
			}
		});
		// A tap on the tab of the page that shows asks a news page to reload.
		for (int i = 0; i < TABS.length; i++) {
			final int position = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Fragment shown = getSupportFragmentManager().findFragmentByTag(
							"android:switcher:" + R.id.vp_main + ":" + position);
					if (!pageChanged && shown instanceof OnKXUpdateListener) {
						((OnKXUpdateListener) shown).onKxUpdate(true);
					}
					pageChanged = false;
				}
			});
		}
		// The default section (1..7) the user chose; a push names its page (0..6) instead.
		int page = sp.getInt("default", 1) - 1;
		page = getIntent().getIntExtra("push_page", page);
		if (page < 0 || page >= TABS.length) {
			page = 0;
		}
		((RadioButton) findViewById(TABS[page])).setChecked(true);
		pageChanged = false;
	}

	/** The page of a section; a section whose screen is not part of the app yet stays empty. */
	private Fragment sectionFragment(int position) {
		switch (position) {
		case 0:
			return KXFragment.newInstance(ConstantValue.JISHENGSTRS[0]);
		case 2:
			return new BMFragment();
		case 3:
			return new com.evnovik.hbdt.activity.mingzui.MingZuiFragment();
		case 4:
			return new PleasantListenFragment();
		case 5:
			return new FuWuFragment();
		case 6:
			return new com.evnovik.hbdt.activity.changxing.CXFragment();
		default:
			return new Fragment();
		}
	}

	public void setOnDongtingUpdateListener(OnDongtingUpdateListener listener) {
		dongtingListener = listener;
	}

	/** The listen section shows its page (0 channels, 1 boutique): the channel list is told. */
	public void showDongtingPage(int page) {
		if (dongtingListener != null) {
			dongtingListener.onDongtingUpdate(page);
		}
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (MediaPlayerService.NatureBinder) service;
			if (pendingPlay != null) {
				Runnable play = pendingPlay;
				pendingPlay = null;
				play.run();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			natureBinder = null;
		}
	};

	/** Runs the request now, or once the service is bound. */
	private void withPlayer(Runnable play) {
		if (natureBinder != null) {
			play.run();
		} else {
			pendingPlay = play;
		}
	}

	@Override
	public void playControl() {
		if (natureBinder != null) {
			natureBinder.playControl(0, 0);
		}
	}

	@Override
	public boolean isPlaying() {
		return natureBinder != null && natureBinder.isPlaying();
	}

	@Override
	public boolean isPause() {
		return natureBinder != null && natureBinder.isPause();
	}

	@Override
	public void play(final int currentMusic, final int currentPosition) {
		withPlayer(new Runnable() {
			@Override
			public void run() {
				natureBinder.startPlay(currentMusic, currentPosition);
			}
		});
	}

	@Override
	public void playLiving(final String url, final String title, final String name) {
		withPlayer(new Runnable() {
			@Override
			public void run() {
				natureBinder.startPlayLiving(url, title, name);
			}
		});
	}

	@Override
	public void changeState(final String where, final int state) {
		// Posted, so that the section sees the new "where" the caller stores right after.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The help section took playback over from the listen section's channels.
				if ("bm".equals(where) && dongtingListener != null) {
					dongtingListener.onDongtingUpdate(state);
				}
				// Another section took playback over from the help section's 992 show.
				if ("bangmang".equals(where) && bangmangListener != null) {
					bangmangListener.onBangmangUpdate(state, false);
				}
			}
		});
	}

	public void setOnBangmangUpdateListener(OnBangmangUpdatelistener listener) {
		bangmangListener = listener;
	}

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		touchListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : touchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	// The help section's rows (BMInterface), as the old help tab activity did.
	@Override
	public void startTwoActivity() {
	}

	@Override
	public void startTwoActivity(Bundle bundle) {
		ActivityTools.goNextActivity(this, BMtextActivity.class, bundle);
	}

	@Override
	public void startComment() {
	}

	@Override
	public void startComment(Bundle bundle) {
		if (getSharedPreferences("hbdt", MODE_PRIVATE).getBoolean("islogin", false)) {
			ActivityTools.goNextActivity(this, BMPingLueActivity.class, bundle);
		} else {
			ActivityTools.goNextActivity(this, LoginActivity.class);
		}
	}

	@Override
	public void startShare() {
	}

	@Override
	public void startShare(Bundle bundle) {
		new ShareAction(this).withText(bundle.getString("title")).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).open();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
		natureBinder = null;
		if (mainsingle == this) {
			mainsingle = null;
		}
	}

	@Override
	public int getId() {
		return 0;
	}
}
