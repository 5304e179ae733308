/*
 * Lists system push messages for the stored user id and opens the matching screen when one is
 * tapped. TotiPotentListView drives loading: it calls doInBackGround, which sends request 1120
 * through NetWorkConnector and parses "sys_list", and it passes the result to callBackListData for
 * the adapter. The parsed list is also kept in list_sys so a tap can find its entry by position.
 * IntentDate picks the target from push_type and passes details in a Bundle or writes them to
 * shared preferences before starting the target.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.fuwu.ParticularsActivity;
import com.evnovik.hbdt.activity.jisheng.ArticleActivity;
import com.evnovik.hbdt.activity.mingzui.PlayMp3;
import com.evnovik.hbdt.adapter.MsgSysAdapter;
import com.evnovik.hbdt.bean.ActivityNow;
import com.evnovik.hbdt.bean.SysMsgInfo;
import com.evnovik.hbdt.mywidget.LoadMoreListView;
import com.evnovik.hbdt.mywidget.TotiPotentListView;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Message_sys_Fragment extends Fragment implements TotiPotentListView.ICommViewListener {
	private View view;
	private MsgSysAdapter adapter;
	private NetWorkConnector connector;
	private String url;
	private String id;
	private SharedPreferences sp;
	/**
	 * Separate preference file, written only by the "oprah" branch before PlayMp3 starts.
	 */
	private SharedPreferences sp_Mp3From;
	private ArrayList<SysMsgInfo> list;
	private List<ActivityNow> mListNow;
	ActivityNow activityNow;
	/**
	 * Last parsed message list; tap positions index straight into it.
	 */
	private List<Object> list_sys;
	private String urlDT = "http://" + System.getProperty("station.fixedHost", "203.0.113.10") + "/hbdt/web/index.php?r=/mobileapi/listen/activity_info";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		sp_Mp3From = getActivity().getSharedPreferences("MP3from", Context.MODE_PRIVATE);
		// The user id is read once on creation and is an empty string when none is stored.
		id = sp.getString("id", "");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message_sys, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		connector = NetWorkConnector.getNetWorkConnector(getActivity());
		url = UrlStrings.getUrl(1120);

		TotiPotentListView listView = (TotiPotentListView) view
				.findViewById(R.id.listView);
		listView.setCommViewListener(this);
		listView.setListViewDriver(0);
		LoadMoreListView loadMoreListView = listView.getLoadMoreListView();
		adapter = new MsgSysAdapter(getActivity());
		loadMoreListView.setAdapter(adapter);
		loadMoreListView.setDividerHeight(DensityUtil.px2dip(getActivity(), 1.0F));

		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry comes from list_sys by position, the same list whose parse
				// result was handed to the adapter.
				SysMsgInfo data = (SysMsgInfo) list_sys.get(position);

				IntentDate(data);

			}
		});
		listView.initData();
	}

	public void IntentDate(SysMsgInfo data) {
		if (!list_sys.equals("")) {
			// A push_type that matches no branch leaves the tap with no effect.
			Bundle bundle = new Bundle();
			if (data.getPush_type().equals("road"))// 长兴路况
			{
				// The traffic page of the main screen, as the road push opens it.
				bundle.putInt("push_page", 6);
				ActivityTools.goNextActivity(getActivity(), MainFragmentActivity.class, bundle);
			}
			else if (data.getPush_type().equals("help"))// 帮忙信息
			{
				// Help messages pass their content id through preferences, and the bundle stays
				// empty.
				sp.edit().putString("content_id", data.getContent_id())
						.commit();
				ActivityTools.goNextActivity(getActivity(),
						BMtextActivity.class, bundle);
			} else if (data.getPush_type().equals("oprah"))// 名嘴
			{
				SharedPreferences.Editor edit = sp_Mp3From.edit();
				// The source flag 1 and the column id are committed to the MP3from preferences
				// before PlayMp3 starts, with no bundle.
				edit.putInt("from", 1);
				edit.putString("column", data.getContent_id());
				edit.commit();
				ActivityTools.goNextActivity(getActivity(), PlayMp3.class);

			} else if (data.getPush_type().equals("news"))
			{
				// The news flag and the article URL are written in two separate commits before
				// ArticleActivity opens.
				sp.edit().putBoolean("kxsc", true).commit();
				sp.edit().putString("url", data.getUrl()).commit();
				ActivityTools.goNextActivity(getActivity(),
						ArticleActivity.class, bundle);
			} else if (data.getPush_type().equals("big_activity"))// 活动
			{
				Intent intent = new Intent(getActivity(),
						ParticularsActivity.class);
				// Activity pushes start ParticularsActivity directly, with activity_id, type
				// "activity" and big_type "listen" committed first.
				SharedPreferences.Editor edit2 = sp.edit();
				edit2.putString("activity_id", data.getContent_id());
				edit2.putString("type", "activity");
				edit2.putString("big_type", "listen");
				edit2.commit();
				startActivity(intent);
			} else if (data.getPush_type().equals("listen_activity")) {
				sp.edit().putString("activityNow_id", data.getContent_id())
						.commit();
				ActivityTools.goNextActivity(getActivity(),
						HuodongContentActivity.class, bundle);

			} else if (data.getPush_type().equals("prize")) {

				String url = data.getUrl();
				String ids = data.getContent_id();
				// JiangPinInfoActivity reads these two extras to build its request URL and its id
				// parameter.
				bundle.putString("url", url);
				bundle.putString("id", ids);
				ActivityTools.goNextActivity(getActivity(),
						JiangPinInfoActivity.class, bundle);

			} else if (data.getPush_type().equals("other")) {
				String content = data.getMessage();
				String create_time = data.getCreate_time();
				// Other notices carry their text and creation time in the bundle for
				// SysNoticeActivity.
				bundle.putString("content", content);
				bundle.putString("create_time", create_time);
				ActivityTools.goNextActivity(getActivity(),
						SysNoticeActivity.class, bundle);

			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		// CurrentPage is not put into the request, so every call asks for the same list for
		// user_id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", id);
		Object response = connector.sendRequest(1120, 1, UrlStrings
				.getUrl(1120), map);
		List<Object> list = parseResponse(response);
		return list;
	}

	private List<Object> parseResponse(Object response) {
		// A null response, a missing "sys_list" key or malformed JSON all give null.
		if (response != null) {
			Gson gson = new Gson();
			String string = response.toString();
			try {
				JSONObject jsonObject = new JSONObject(string);
				String list_str = jsonObject.getString("sys_list");
				// The parsed list is stored in list_sys as well as returned, which keeps tap
				// lookups in step with the latest load.
				list_sys = gson.fromJson(list_str,
						new TypeToken<List<SysMsgInfo>>() {
						}.getType());
				return list_sys;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void callBackListData(List<Object> modelList) {
		// The adapter is cleared before setList, so each delivered result replaces the shown rows.
		adapter.clear();
		adapter.setList(modelList, true);

	}

	@Override
	public void onHeadRefresh() {
		// Pull-to-refresh empties the adapter, and the new data then arrives through
		// callBackListData.
		adapter.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("系统消息页面");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息页面");

	}

}
