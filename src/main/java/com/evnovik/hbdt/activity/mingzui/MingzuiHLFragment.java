/*
 * Shows a news list whose first header is an image pager. onActivityCreated sets up a
 * pull-to-refresh XListView backed by a Summary list, adds the pager view, fires two NetWorkTask
 * requests and shows a loading dialog that a network callback dismisses. Pull-to-refresh and
 * load-more each fetch URL id 1009 on a new thread and pass the raw response to a Handler. The
 * Handler parses it with parseResp, then replaces or extends the shared list before stopping the
 * matching refresh or load-more indicator. Tapping a list row or a pager image opens
 * ArticleActivity with that item's url, image and abstract.
 */
package com.evnovik.hbdt.activity.mingzui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.jisheng.ArticleActivity;
import com.evnovik.hbdt.activity.jisheng.KXFragment;
import com.evnovik.hbdt.adapter.KXAdapter;
import com.evnovik.hbdt.bean.ItemGalleryInfo;
import com.evnovik.hbdt.bean.Summary;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.view.MyViewpager;
import com.evnovik.hbdt.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment keeps a one-argument constructor, so ValidFragment is suppressed.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class MingzuiHLFragment extends Fragment implements INetWorkCallBack,XListView.IXListViewListener {

    // The same list instance is held by ImagePagerAdapter and read by onPageSelected, so pager
    // items must be added to it rather than replaced.
    private List<ItemGalleryInfo> list_picurl;
    private ImagePagerAdapter imageAdapter;
    private NetWorkConnector connector;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private TextView tv_pager;
    private Dialog loadingDialog;
    private XListView listViewS;
    private List<Summary> list;
    private KXAdapter kxAdapter;
    private MyViewpager pager;
    private View header_pager;
    // Root view from onCreateView; onActivityCreated looks up the list inside it, which relies on
    // onCreateView having run first.
    private View inflate;

	// Message codes for the handler: STOP_REFRESH and STOP_LOADMORE only end the matching
	// indicator, while REFRESH and LOADMORE carry the raw response in obj.
	private final int STOP_REFRESH = 7777;
	private final int STOP_LOADMORE = 9999;
	private final int REFRESH = 6666;
	private final int LOADMORE = 8888;
	// Next page for load-more. It starts at 2 because a refresh fetches the unmodified URL, and it
	// goes up by one after each handled LOADMORE.
	private int currentPage = 2;
	String defaultTitle = "";
	private int i = 3;

	public MingzuiHLFragment() {
		super();
	}

	// Android recreates fragments through the no-argument constructor, so a title passed here is
	// not kept when the fragment is recreated, and defaultTitle is then the empty string.
	public MingzuiHLFragment(String defaultTitle) {
		super();
		this.defaultTitle = defaultTitle;
	}


	public static KXFragment newInstance(String title) {
		KXFragment newInstance = new KXFragment(title);
		return newInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		inflate = inflater.inflate(R.layout.fragment_jisheng,
				container, false);
		return inflate;
	}

	@Override
	public void onDestroyView() {
		// Dismisses the dialog so it does not stay on screen after the fragment's view is gone.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.connector = NetWorkConnector.getNetWorkConnector(getActivity());
		this.imageLoader = ImageLoader.getInstance();
		this.options = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.img_default);
		
		listViewS = (XListView) inflate.findViewById(R.id.lv_jisheng);
		listViewS.setPullRefreshEnable(true);
		listViewS.setPullLoadEnable(true);
		listViewS.setXListViewListener(this);
		list = new ArrayList<Summary>();
		kxAdapter = new KXAdapter(getActivity(), list);
		listViewS.setAdapter(kxAdapter);
		
		 // The pager is added as a header row before any items load, so click positions count
		 // header rows ahead of the adapter's items.
		 header_pager = getViewPager();
		listViewS.addHeaderView(header_pager);

		listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Bundle bundle = new Bundle();
				// Subtracting 2 maps click position 2 to adapter item 0.
				Summary item = (Summary) kxAdapter.getItem(position - 2);
				bundle.putString("url", item.getUrl());
				bundle.putString("image", item.getImage());
				bundle.putString("abst", item.getAbst());

				ActivityTools.goNextActivity(getActivity(),
						ArticleActivity.class, bundle);

			}
		});

		// Requests 3001 and 3002 report back through onNetWorkResponse. The dialog is shown just
		// before 3002 is sent, and the first callback that arrives while it is showing dismisses
		// it.
		new NetWorkTask(this, getActivity())
				.execute(3001, null, 0);

		loadingDialog = BaseActivity.showLoadingDialog(getActivity());
		new NetWorkTask(this, getActivity())
				.execute(3002, null, 0);

	}


// Builds the header from a fresh list_picurl and an adapter that shares it. Its page listener
// shows the selected item's title in tv_pager and highlights that page's dot.
public View getViewPager(){
	
	list_picurl = new ArrayList<ItemGalleryInfo>();
	View view = View.inflate(getActivity(), R.layout.hrader_pager_hl, null);
	pager = (MyViewpager) view.findViewById(R.id.pager);
	tv_pager = (TextView) view.findViewById(R.id.tv_pager);
	imageAdapter = new ImagePagerAdapter(list_picurl);
	pager.setAdapter(imageAdapter);
	pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			String title = list_picurl.get(position).getTitle();
			tv_pager.setText(title);

			// Resets all three dots to dian3, then marks the selected page dian4.
			for (int i = 0; i < 3; i++) {
				imageViews[i].setImageResource(R.drawable.dian3);
			}
			imageViews[position].setImageResource(R.drawable.dian4);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	});
	
	return view;
	
}

	private ImageView imageView;
	// Dot indicators, fixed at three slots.
	private ImageView[] imageViews = new ImageView[3];

	
	// Adds one wrap-content dot per pager item to the indicator container, with item 0 starting
	// highlighted.
	private void initIndicator(View view) {
		View v = view.findViewById(R.id.indicator);
		for (int i = 0; i < list_picurl.size(); i++) {
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.dian4);
			} else {
				imageViews[i].setImageResource(R.drawable.dian3);
			}
			((ViewGroup) v).addView(imageView);
		}
	}

	// Inflates one image page per ItemGalleryInfo on demand and adds it to the ViewPager at index
	// 0. instantiateItem returns the page view itself as the key, which is why isViewFromObject
	// can compare with equals and destroyItem can remove the object directly.
	private class ImagePagerAdapter extends PagerAdapter {

		private List<ItemGalleryInfo> lists;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<ItemGalleryInfo> list_picurl) {
			this.lists = list_picurl;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					(ViewGroup) view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ItemGalleryInfo itemGalleryInfo = lists.get(position);
			imageLoader.displayImage(itemGalleryInfo.getImage(), imageView, options);
			// Clicking a page opens the article with abst sent as an empty string.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("url", itemGalleryInfo.getUrl());
					bundle.putString("image", itemGalleryInfo.getImage());
					bundle.putString("abst", "");
					ActivityTools.goNextActivity(getActivity(),
							ArticleActivity.class, bundle);
					
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the adapter keeps no state across a save and restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	// Builds a paged URL from id 1009 by replacing every occurrence of index with index_ plus the
	// page; for CurrentPage 3, index becomes index_3.
	private String initUrl(int CurrentPage) {
		String url = UrlStrings.getUrl(1009);
		url=url.replace("index","index_"+CurrentPage);
		return url;
	}
	// A Handler built with no Looper argument uses the Looper of the thread that constructs the
	// fragment. The worker threads in onRefresh and onLoadMore post here, so list and adapter
	// changes happen on that thread.
	private Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==REFRESH){
					Object object = msg.obj;
					// The list is cleared even when parsing fails, since parseResp then returns an
					// empty or partial list. Resetting currentPage means the next load-more asks
					// for page 2.
					List<Summary> newlist =parseResp(object);
					list.clear();
					list.addAll(newlist);
					kxAdapter.notifyDataSetChanged();
					listViewS.stopRefresh();
					currentPage = 2;
				}
				else if(msg.what==LOADMORE){
					Object object = msg.obj;
					// The list is extended and currentPage advances even when the parsed page is
					// empty.
					List<Summary> morewlist = parseResp(object);
					System.out.println("loadmore: "+morewlist.toString());
					list.addAll(morewlist);
					kxAdapter.notifyDataSetChanged();
					listViewS.stopLoadMore();
					currentPage += 1;
				}
			else if(msg.what==STOP_REFRESH){
				listViewS.stopRefresh();
			}
			else if(msg.what==STOP_LOADMORE){
				listViewS.stopLoadMore();
			}
		}
	};
	// Each NetWorkTask result dismisses the loading dialog if it is showing; a null response shows
	// a network-error toast.
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		if (response != null) {
			String resp = (String) response;
		} else {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	// Turns the news array into Summary objects typed as Object. The loop bound length - 1 stops
	// before the final element, so a three-item array yields two. A JSONException ends parsing and
	// returns what was built so far.
	public List<Object> parseResponse(Object response) {
		List<Object> dataList;
		if (response == null) {
			dataList = new ArrayList<Object>();
		} else {
			String resp = (String) response;
			dataList = new ArrayList<Object>();
			try {
				JSONObject jsnHead = new JSONObject(resp);
				JSONArray news = (JSONArray) jsnHead.opt("news");
				for (int i = 0, count = news.length() - 1; i < count; i++) {
					Summary summary = new Summary();

					String item = news.getString(i);
					JSONObject newsInfo = new JSONObject(item);

					summary.setTitle(newsInfo.getString("title"));
					summary.setAbst(newsInfo.getString("abstract"));
					summary.setImage(newsInfo.getString("image"));
					summary.setNewsid(newsInfo.getString("newsid"));
					summary.setSource(newsInfo.getString("source"));
					summary.setAudio(newsInfo.getString("audio"));
					summary.setAuthor(newsInfo.getString("author"));
					summary.setUrl(newsInfo.getString("url"));
					summary.setTime(newsInfo.getString("time"));

					dataList.add(summary);

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		return dataList;
	}
	// Parses like parseResponse but typed to Summary and including the last item. A null response,
	// a missing "news" key, or a JSONException part-way through, returns whatever was collected
	// so far, which may be an empty list.
	public List<Summary> parseResp(Object response) {
		List<Summary> dataList;
		if (response == null) {
			dataList = new ArrayList<Summary>();
		} else {
			String resp = (String) response;
			dataList = new ArrayList<Summary>();
			try {
				JSONObject jsnHead = new JSONObject(resp);
				JSONArray news = (JSONArray) jsnHead.opt("news");
				if (news == null) {
					return dataList;
				}
				for (int i = 0, count = news.length(); i < count; i++) {
					Summary summary = new Summary();

					// getString gives the element's JSON text, which is parsed again into
					// newsInfo.
					String item = news.getString(i);
					JSONObject newsInfo = new JSONObject(item);

					summary.setTitle(newsInfo.getString("title"));
					summary.setAbst(newsInfo.getString("abstract"));
					summary.setImage(newsInfo.getString("image"));
					summary.setNewsid(newsInfo.getString("newsid"));
					summary.setSource(newsInfo.getString("source"));
					summary.setAudio(newsInfo.getString("audio"));
					summary.setAuthor(newsInfo.getString("author"));
					summary.setUrl(newsInfo.getString("url"));
					summary.setTime(newsInfo.getString("time"));

					dataList.add(summary);

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		return dataList;
	}


	// Sends the request on a new thread, then posts REFRESH with the body, or STOP_REFRESH when
	// the response is null.
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Object response = connector.sendRequest(
						1009, 0,
						UrlStrings.getUrl(1009), null);
				if(response==null){
                    Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				}
				else {
					Message msg = Message.obtain();
					msg.what = REFRESH;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		// The URL is fixed from currentPage when load-more starts, but currentPage only advances
		// once LOADMORE is handled. A second load-more started before then requests the same page.
		final String newurl = initUrl(currentPage);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Object response = connector.sendRequest(
						1009, 0,
						newurl, null);
				if(response==null){
                    // On a failed load-more the STOP_LOADMORE message below ends the load-more
                    // footer on the UI thread.
                    Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);
				}
				else {
					Message msg = Message.obtain();
					msg.what = LOADMORE;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
