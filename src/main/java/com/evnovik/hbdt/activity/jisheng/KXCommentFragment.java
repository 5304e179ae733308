/*
 * Shows a paged, pull-to-refresh list of comments for one news-flash item identified by a URL, and
 * lets a logged-in user open a screen to write a new comment. The URL is Base64-encoded into
 * json_url and sent with request 4049 for pages of ten; onNetWorkResponse parses the reply and
 * posts a message to myHandler, which merges the page into the comments list the adapter displays.
 * current_state tells the response code whether a reply belongs to a refresh or a load-more, and
 * condition blocks a second load-more until the handler finishes the first. Request 4052 checks
 * whether commenting is allowed before the comment screen starts.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrafen.wxn.commontools.Base64;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.adapter.Kx_comments_adapter;
import com.evnovik.hbdt.bean.IsCommentBean;
import com.evnovik.hbdt.bean.KX_Comment_Json;
import com.evnovik.hbdt.bean.KX_Comment_Json_Bean;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KXCommentFragment extends Fragment implements INetWorkCallBack, XListView.IXListViewListener {
	
	/**
	 * 网络链接
	 */
	private String url;
	/**
	 * 快讯
	 */
	private String kuaixun;
	/**
	 * 是否可以评价
	 */
	private String iscomment;
	/**
	 * 对评论进行操作
	 */
	private ImageButton comments_bt;
	private ImageButton fanhui;
	/**
	 * 弹出对话框
	 */
	private ImageButton write;
	private LinearLayout sofa;
	/**
	 * 下拉listview
	 */
	private XListView comments_listview;
	/**
	 * 评论适配器
	 */
	private Kx_comments_adapter adapter;
	/**
	 * Base64 of the URL's UTF-8 bytes, filled in onCreateView and reused by every list request.
	 */
	private String json_url = "";
	/**
	 * 保存登录信息
	 */
	private SharedPreferences sp;
	/**
	 * Shared parameter map for request 4049; onRefresh and onLoadMore clear and refill it before
	 * each request.
	 */
	Map<String, String> map;
	/**
	 * 判断是否加载数据
	 */
	private boolean loadedData = true;
	/**
	 * Message codes for myHandler; REFRESH and LOADMORE also serve as the values of current_state.
	 */
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;
	/**
	 * 当前页为第一页
	 */
	private int currentPage = 1;
	private int current_state = REFRESH;
	private List<KX_Comment_Json_Bean> comments = new ArrayList<KX_Comment_Json_Bean>();
	/**
	 * Handler created without a Looper argument, so it is bound to the Looper of the thread that
	 * constructs the fragment.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				List<KX_Comment_Json_Bean> fulllist = (List<KX_Comment_Json_Bean>) msg.obj;
				// A refresh replaces the whole list and resets the page counter, so the next
				// load-more asks for page 2.
				currentPage = 1;
				comments.clear();
				comments.addAll(fulllist);
				comments_listview.stopRefresh();
				adapter.notifyDataSetChanged();
				if (NetUtil.checkNet(getActivity()) && !loadedData) {
					Toast.makeText(getActivity(), "您操作太快，请休息一会儿吧", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == STOP_REFRESH) {
				comments_listview.stopRefresh();
				if (!NetUtil.checkNet(getActivity()) && getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == LOADMORE) {
				List<KX_Comment_Json_Bean> morelist = (List<KX_Comment_Json_Bean>) msg.obj;
				/**
				 * 对后面的把前面重复的删除一份
				 */
				System.out.println(morelist.size() + "fff");
				// Drops from the new page any entry whose id is already shown; e.g. with shown ids
				// 5 and 6 and a page bringing 6 and 7, only 7 is appended.
				for (int i = 0; i < comments.size(); i++) {
					for (int j = 0; j < morelist.size(); j++) {
						if (comments.get(i).id.equals(morelist.get(j).id)) {
							morelist.remove(j);
						}
					}
				}
				System.out.println(morelist.size() + "eee");
				
				comments.addAll(morelist);
				comments_listview.stopLoadMore();
				adapter.notifyDataSetChanged();
				// Releases the guard set in onLoadMore so another load-more may start.
				condition = false;
				// Stores the last page loaded, which onLoadMore falls back to when there is no
				// network.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("currentPage", currentPage);
				editor.commit();
			} else if (msg.what == STOP_LOADMORE) {
				// The guard is also released when a load-more ends empty or fails.
				condition = false;
				comments_listview.stopLoadMore();
				if (!NetUtil.checkNet(getActivity())) {
					Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	/**
	 * True while a load-more is in progress; set in onLoadMore, cleared only by the handler.
	 */
	boolean condition = false;
	/**
	 * Preferences file "kx_comment_yeshu", holding only the key "currentPage".
	 */
	private SharedPreferences preferences;
	
	public KXCommentFragment() {
		super();
	}
	
	/**
	 * Packs the three values into the arguments bundle; onCreateView reads them back under the
	 * same keys.
	 */
	public static KXCommentFragment newInstance(String url, String strKuaixun, String is_comment) {
		KXCommentFragment f = new KXCommentFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("kuaixun", strKuaixun);
		args.putString("is_comment", is_comment);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pic_comment_xml, container, false);
		preferences = getActivity().getSharedPreferences("kx_comment_yeshu", getActivity().MODE_PRIVATE);
		sp = getActivity().getSharedPreferences("hbdt", getActivity().MODE_PRIVATE);
		comments_listview = (XListView) view.findViewById(R.id.kx_comments_listview);
		comments_listview.setPullRefreshEnable(true);
		comments_listview.setPullLoadEnable(true);
		comments_listview.setXListViewListener(this);
		sofa = (LinearLayout) view.findViewById(R.id.sofa);
		fanhui = (ImageButton) view.findViewById(R.id.fanhui);
		write = (ImageButton) view.findViewById(R.id.write);
		comments_bt = (ImageButton) view.findViewById(R.id.comments);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		/** 领取传过来的参数 */
		url = getArguments().getString("url");
		kuaixun = getArguments().getString("kuaixun");
		iscomment = getArguments().getString("is_comment");
		// Only the value "0" hides the write button; any other value, including null, shows it.
		if ("0".equals(iscomment)) {
			write.setVisibility(View.GONE);
		} else {
			write.setVisibility(View.VISIBLE);
		}
		try {
			json_url = Base64.encode(url.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map = new HashMap<String, String>();
		map.put("json_url", json_url);
		map.put("page", currentPage + "");
		map.put("pagenum", "10");
		// 4049: 获取快讯评论列表
		new NetWorkTask(this, getActivity()).execute(4049, map, 0);
		// The adapter gets the comments list itself, so changes the handler makes appear after
		// notifyDataSetChanged; the user id falls back to "" when none is stored.
		adapter = new Kx_comments_adapter(getActivity(), comments, sp.getString("id", ""), kuaixun);
		comments_listview.setAdapter(adapter);
		write.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a stored login flag the user is sent to the login screen and this
				// activity closes.
				if (sp.getBoolean("islogin", false) == false) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					try {
						map.put("json_url", Base64.encode(url.getBytes("utf-8")));
						// 4052: 查询快讯是否允许评论
						new NetWorkTask(KXCommentFragment.this, getActivity()).execute(4052, map, 0);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 4049:
			
			if (response != null) {
				System.out.println("快讯评论列表：" + response.toString());
				Gson gson = new Gson();
				KX_Comment_Json json = gson.fromJson(response.toString(), KX_Comment_Json.class);
				// Success is judged by the text "1001" appearing anywhere in the reply, unlike
				// request 4052, which reads the status field.
				if (response.toString().contains("1001")) {
					if (current_state == REFRESH) {
						// An empty first page shows the sofa placeholder in place of the list.
						if (json.data.size() <= 0) {
							Message msg_stop_refresh = Message.obtain();
							msg_stop_refresh.what = STOP_REFRESH;
							myHandler.sendMessage(msg_stop_refresh);
							sofa.setVisibility(View.VISIBLE);
							comments_listview.setVisibility(View.GONE);
						} else {
							Message msg = Message.obtain();
							msg.what = REFRESH;
							msg.obj = json.data;
							myHandler.sendMessage(msg);
							sofa.setVisibility(View.GONE);
							comments_listview.setVisibility(View.VISIBLE);
						}
					} else if (current_state == LOADMORE) {
						// An empty load-more page only stops the footer; the list stays visible.
						if (json.data.size() <= 0) {
							Message msg_stop_refresh = Message.obtain();
							msg_stop_refresh.what = STOP_LOADMORE;
							myHandler.sendMessage(msg_stop_refresh);
							sofa.setVisibility(View.GONE);
							comments_listview.setVisibility(View.VISIBLE);
						} else {
							Message msg = Message.obtain();
							msg.what = LOADMORE;
							msg.obj = json.data;
							myHandler.sendMessage(msg);
							sofa.setVisibility(View.GONE);
							comments_listview.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					Message msg_stop = Message.obtain();
					// The active spinner is chosen from current_state: STOP_REFRESH during a
					// refresh, STOP_LOADMORE otherwise.
					msg_stop.what = current_state == REFRESH ? STOP_REFRESH : STOP_LOADMORE;
					myHandler.sendMessage(msg_stop);
				}
			} else {
				// A null reply sends no message when current_state is neither REFRESH nor
				// LOADMORE, but both values the code assigns are covered.
				if (current_state == REFRESH) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = KXCommentFragment.this.STOP_REFRESH;
					myHandler.sendMessage(msg_stop_refresh);
				} else if (current_state == LOADMORE) {
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = KXCommentFragment.this.STOP_LOADMORE;
					myHandler.sendMessage(msg_stop_loadmore);
				}
			}
			break;
		case 4052:
			if (response == null) {
				Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject job = new JSONObject(response.toString());
					String status = job.getString("status");
					// The info field holds a JSON string parsed into IsCommentBean; is_comment "0"
					// shows a toast, any other value starts the comment screen.
					if ("1001".equals(status)) {
						String isComment = job.getString("info");
						Gson gson = new Gson();
						IsCommentBean bean = gson.fromJson(isComment, IsCommentBean.class);
						if ("0".equals(bean.is_comment)) {
							System.out.println(bean.is_comment + "快讯是否被禁止");
							Toast.makeText(getActivity(), "当前快讯暂不允许评论~", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(getActivity(), KXCommentDialogActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("uid", sp.getString("id", ""));
							intent.putExtra("pid", "0");
							startActivity(intent);
						}
					} else {
						Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only printed; the user sees no toast.
					e.printStackTrace();
				}
			}
			
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// The request runs on a new thread; current_state is set there before the request, so the
		// reply is routed as a refresh.
		loadedData = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				current_state = REFRESH;
				map.clear();
				map.put("json_url", json_url);
				// Always asks for page 1; currentPage itself is reset only when the handler
				// processes the REFRESH message.
				map.put("page", 1 + "");
				map.put("pagenum", "10");
				new NetWorkTask(KXCommentFragment.this, getActivity()).execute(4049, map, 0);
			}
		}).start();
	}
	
	@Override
	public void onLoadMore() {
		// Ignores load-more while an earlier one has not been finished by the handler.
		if (condition)
			return;
		condition = true;
		// Offline, the page stored by the handler is reused; online, the counter advances. E.g.
		// after page 3 was loaded and stored, an offline load-more asks for page 3 again, not 4.
		if (!NetUtil.checkNet(getActivity())) {
			currentPage = preferences.getInt("currentPage", 1);
		} else {
			currentPage++;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				current_state = LOADMORE;
				map.clear();
				map.put("json_url", json_url);
				// currentPage is read on the worker thread after being updated in onLoadMore.
				map.put("page", currentPage + "");
				map.put("pagenum", "10");
				new NetWorkTask(KXCommentFragment.this, getActivity()).execute(4049, map, 0);
			}
		}).start();
	}
}
