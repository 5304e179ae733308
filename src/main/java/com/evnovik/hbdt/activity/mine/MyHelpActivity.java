/*
 * Hosts two pages in a pager and keeps a tab highlight, a shared edit mode and an unread badge in
 * step with them. Changing page, by swiping or by tab, highlights the tab and leaves edit mode.
 * Edit mode is toggled by tv_edit and reported to the single registered editListener with the
 * current page. A page can end edit mode through onFinishEditState. Every onResume re-requests the
 * unread count (4056) and updates the badge from the reply.
 */
package com.evnovik.hbdt.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.mine.myhelp.MyGuanzhuFragment;
import com.evnovik.hbdt.activity.mine.myhelp.MyhuidaFragment;
import com.evnovik.hbdt.activity.mine.myhelp.OnFinishEditStateListener;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;

import java.util.HashMap;

/**
 * 我的帮忙: my replies (page 0, with their unread count on the tab) and the posts I follow (page 1,
 * which the edit button puts into its delete mode).
 */
public class MyHelpActivity extends BaseActivity implements OnFinishEditStateListener, INetWorkCallBack,
		View.OnClickListener {

	/** Told when the edit button turns the edit mode of a page on or off. */
	public interface OnShoucangFragmentEditListener {
		public void onFragmentEdit(int position, boolean isEdit);
	}

	/**
	 * Only one listener is kept; a later call to the setter replaces the earlier one.
	 */
	private OnShoucangFragmentEditListener editListener;
	private ViewPager viewPager;
	private TextView tv_huida, tv_guanzhu, tv_edit, tv_unread;
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhelp);
		titleManager.init(this);
		tv_huida = (TextView) findViewById(R.id.tv_huida);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_unread = (TextView) findViewById(R.id.tv_unread);
		tv_huida.setOnClickListener(this);
		tv_guanzhu.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_myhelp);
		// Page 0 is the replies page; any other position gives the followed page.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new MyhuidaFragment() : new MyGuanzhuFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Highlights tab 0 by hand, since onPageSelected does not fire for the first page.
		showPage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetched on every return, so the badge updates after replies are read elsewhere.
		getHttp();
	}

	public void setOnShoucangFragmentEditListener(OnShoucangFragmentEditListener listener) {
		editListener = listener;
	}

	/** Reloads the unread count of my replies (4056) into the replies tab. */
	public void getHttp() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends an empty uid when no "id" is stored.
		map.put("uid", getSharedPreferences("hbdt", MODE_PRIVATE).getString("id", ""));
		new NetWorkTask(this, 4056).execute(4056, map, 1);
	}

	private void showPage(int position) {
		tv_huida.setSelected(position == 0);
		tv_guanzhu.setSelected(position == 1);
		// Called after the page has already changed, so setEdit reports the new page as leaving
		// edit mode.
		if (isEdit) {
			setEdit(false);
		}
	}

	private void setEdit(boolean edit) {
		isEdit = edit;
		tv_edit.setText(edit ? "完成" : "编辑");
		if (editListener != null) {
			// Passes the current page so the listener can tell which page is meant.
			editListener.onFragmentEdit(viewPager.getCurrentItem(), edit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_huida:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_guanzhu:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_edit:
			setEdit(!isEdit);
			break;
		}
	}

	@Override
	public void onFinishEditState(boolean isFinishEditState, int difference) {
		// Edit mode is only ever turned off from here, never on.
		if (isFinishEditState) {
			setEdit(false);
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (requestId != 4056 || response == null) {
			return;
		}
		try {
			CountWeiReadMsgJson json = new Gson().fromJson(response.toString(), CountWeiReadMsgJson.class);
			// Falls back to "0" unless the status is "1001" and the reply has a list.
			String num = "1001".equals(json.status) && json.list != null ? json.list.num : "0";
			// A null, empty or "0" count hides the badge.
			boolean none = num == null || num.equals("") || num.equals("0");
			tv_unread.setVisibility(none ? View.GONE : View.VISIBLE);
			tv_unread.setText(none ? "" : num);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getId() {
		return 8908;
	}
}
