/*
 * Shows the profile menu and routes its entries, using the "hbdt" preferences as the only source
 * of login state. onResume redraws the header from those preferences, so a login made elsewhere
 * shows on return. onClick either opens a screen directly or, for personal entries, sends a user
 * who is not signed in to LoginActivity instead. Logout is a server request (4055). The keys in
 * LOGIN_KEYS are removed only when the reply has status 1001, and then the header is redrawn.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.hbdt.BaseFragment;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.TimingActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的: the profile menu that slides in from the right of the boutique screens. The header shows
 * the signed-in user (or 登录); the personal entries ask for the login first.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, INetWorkCallBack {
	/** The keys the login writes into "hbdt"; logging out removes them. */
	private static final String[] LOGIN_KEYS = { "id", "third_login", "third_token", "mobile", "password",
			"nickname", "sex", "avatar", "area", "age", "birthday", "fensi", "star", "love", "plate",
			"phonenumber", "isright", "key", "e_id", "o_id", "s_id", "education", "duty", "income", "role",
			"islogin" };

	/**
	 * Read at every redraw and every click rather than cached, so it always reflects the latest
	 * login or logout.
	 */
	private SharedPreferences sp;
	private ImageView iv_avatar;
	private TextView tv_nickname;
	private View btn_logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		btn_logout = view.findViewById(R.id.btn_logout);
		int[] ids = { R.id.rl_head, R.id.rl_message, R.id.rl_store, R.id.rl_activity, R.id.rl_help,
				R.id.rl_download, R.id.rl_default, R.id.rl_timing, R.id.rl_about, R.id.btn_logout };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	/** The header: avatar and nickname when signed in, else 登录. */
	private void showUser() {
		boolean login = sp.getBoolean("islogin", false);
		// A signed-in user with no stored nickname shows an empty header.
		tv_nickname.setText(login ? sp.getString("nickname", "") : "登录");
		btn_logout.setVisibility(login ? View.VISIBLE : View.GONE);
		String avatar = sp.getString("avatar", "");
		if (login && avatar.length() > 0) {
			ImageLoader.getInstance().displayImage(avatar, iv_avatar,
					ImageLoaderUtil.getDisplayImageOptions(0, 160));
		} else {
			iv_avatar.setImageResource(R.drawable.img_default);
		}
	}

	@Override
	public void onClick(View v) {
		boolean login = sp.getBoolean("islogin", false);
		Class<?> next = null;
		// Only the activity and download entries pass "which" (8907 and 8909). It is still added
		// when the user is sent to the login screen instead.
		int which = 0;
		switch (v.getId()) {
		case R.id.rl_head:
			next = UserInfoActivity.class;
			break;
		case R.id.rl_message:
			next = MyMessageActivity.class;
			break;
		case R.id.rl_store:
			next = MyStoreActivity.class;
			break;
		case R.id.rl_activity:
			next = MyActivityActivity.class;
			which = 8907;
			break;
		case R.id.rl_help:
			next = MyHelpActivity.class;
			break;
		case R.id.rl_download:
			next = MyDownloadActivity.class;
			which = 8909;
			break;
		case R.id.rl_default:
			// Settings, timing and about open without needing a login.
			startActivity(new Intent(getActivity(), ChageDefaultActivity.class));
			return;
		case R.id.rl_timing:
			startActivity(new Intent(getActivity(), TimingActivity.class));
			return;
		case R.id.rl_about:
			startActivity(new Intent(getActivity(), AboutWe.class));
			return;
		case R.id.btn_logout:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", sp.getString("id", ""));
			// Preferences are not touched yet. They are cleared only after the server confirms, in
			// onNetWorkResponse.
			new NetWorkTask(this, getActivity()).execute(4055, map, 1);
			return;
		}
		if (!login) {
			next = LoginActivity.class;
		}
		Intent intent = new Intent(getActivity(), next);
		if (which != 0) {
			intent.putExtra("which", which);
		}
		startActivity(intent);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Ignores replies that arrive after the fragment has been detached.
		if (getActivity() == null) {
			return;
		}
		try {
			if (response != null && new JSONObject(response.toString()).optInt("status") == 1001) {
				SharedPreferences.Editor editor = sp.edit();
				for (String key : LOGIN_KEYS) {
					editor.remove(key);
				}
				// commit writes synchronously, so showUser reads the cleared values.
				editor.commit();
				showUser();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null reply, a status other than 1001, or JSON that fails to parse. The user
		// stays signed in.
		android.widget.Toast.makeText(getActivity(), "网络错误", android.widget.Toast.LENGTH_SHORT).show();
	}
}
