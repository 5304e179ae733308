/*
 * Fills one presenter profile page in two steps. onCreateView finds the views, then getInfo reads
 * the Jiemu from the hosting activity's intent and either sends request 3004 or shows the no-info
 * text at once. onNetWorkResponse later writes the name, introduction and avatar from the reply's
 * "info" object.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 名嘴详情 page 0 (简介): the presenter's avatar, name and introduction. The presenter is the
 * oprah_id of the programme MingZuiInfoActivity was opened with ("lanmu_info"); the profile
 * comes from oprah/oprah_info (3004).
 */
public class MZXQFragment_01 extends Fragment implements INetWorkCallBack {

	private ImageView iv_avatar;// 头像
	private TextView tv_name;// 名字
	private TextView tv_content;// 简介

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mzxq_01, container, false);
		iv_avatar = (ImageView) view.findViewById(R.id.mzxq_iv_avatar);
		tv_name = (TextView) view.findViewById(R.id.mzxq_tv_name);
		tv_content = (TextView) view.findViewById(R.id.mzxq_tv_content);
		// Called after the views are found, because both outcomes of getInfo write to tv_content.
		getInfo();
		return view;
	}

	/** Asks for the profile of the programme's presenter. */
	private void getInfo() {
		Bundle bundle = getActivity().getIntent().getExtras();
		Jiemu jiemu = bundle == null ? null : (Jiemu) bundle.getSerializable("lanmu_info");
		// A missing extras bundle, a missing Jiemu, or a null or empty oprah_id all stop here, so
		// no request is ever sent for that page.
		if (jiemu == null || jiemu.getOprah_id() == null || "".equals(jiemu.getOprah_id())) {
			tv_content.setText("暂无名嘴信息");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oprah_id", jiemu.getOprah_id());
		new NetWorkTask(this, getActivity()).execute(3004, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// The reply can arrive after the page has been left.
		if (!isAdded() || requestId != 3004) {
			return;
		}
		// A null response counts as a network failure: only a toast is shown, and tv_content keeps
		// the text it already had.
		if (response == null) {
			Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsObject = new JSONObject(response.toString());
			JSONObject info = jsObject.optJSONObject("info");
			// optInt gives 0 for a missing status, so a reply without one also falls back to the
			// no-info text.
			if (jsObject.optInt("status") != 1001 || info == null) {
				tv_content.setText("暂无名嘴信息");
				return;
			}
			tv_name.setText(info.optString("nickname"));
			tv_content.setText(info.optString("content"));
			ImageLoader.getInstance().displayImage(info.optString("avatar"), iv_avatar,
					ImageLoaderUtil.getDisplayImageOptions());
		} catch (Exception e) {
			// A body that is not JSON is only logged; the views keep what they showed.
			e.printStackTrace();
		}
	}
}
