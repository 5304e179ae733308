/*
 * Shows a paged article list with an image carousel as its list header, and opens ArticleActivity
 * for a tapped list row or carousel image. List pages come through doInBackGround, which rewrites
 * url for the requested page and sends request 1117 on connector; rows reach the adapter in
 * callBackListData, and onHeadRefresh empties it. Carousel data is requested once by a NetWorkTask
 * with id 1115 and arrives in onNetWorkResponse, which refills list_picurl and resets the caption
 * and dots. onActivityCreated depends on onCreateView having run first, because it looks up its
 * views in the inflated layout.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.JSAdapter;
import com.evnovik.hbdt.adapter.JSGalleryAdapter;
import com.evnovik.hbdt.bean.ItemGalleryInfo;
import com.evnovik.hbdt.bean.Summary;
import com.evnovik.hbdt.mywidget.LoadMoreListView;
import com.evnovik.hbdt.mywidget.TotiPotentListView;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.DensityUtil;
import com.evnovik.hbdt.view.MGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that flags fragments with a non-default constructor, such as the
 * one-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class RdtsFragment extends JSBaseFragment implements TotiPotentListView.ICommViewListener, INetWorkCallBack {
    private JSGalleryAdapter jsGalleryAdapter;
    private LoadMoreListView loadMoreListView;
    private JSAdapter jsAdapter;
    private TotiPotentListView listViewS;
    private MGallery gallery;
    private TextView tv_gallery;
    /**
     * Shared by the gallery adapter, both gallery listeners and onNetWorkResponse; it starts
     * empty, and both listeners check its size before reading it.
     */
    private List<ItemGalleryInfo> list_picurl;
    private View dot_01;
    private View dot_02;
    private View dot_03;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it empty.
     */
    String defaultTitle = "";
    private NetWorkConnector connector;
    /**
     * Address of the page currently being fetched; initUrl overwrites it before each list request.
     */
    private String url;
    /**
     * Root view kept from onCreateView so onActivityCreated can look up the list inside it.
     */
    private View inflate;

    public static RdtsFragment newInstance(String titleName) {
        RdtsFragment fragment = new RdtsFragment(titleName);
        return fragment;
    }

    public RdtsFragment() {
    }

    public RdtsFragment(String title) {
        defaultTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        inflate = LayoutInflater.inflate(R.layout.fragment_jisheng, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // connector must be assigned before any doInBackGround call, since that method sends its
        // request through it.
        connector = NetWorkConnector.getNetWorkConnector(getActivity());
        url = UrlStrings.getUrl(1117);
        listViewS = (TotiPotentListView) inflate.findViewById(R.id.lv_jisheng);
        listViewS.setCommViewListener(this);
        loadMoreListView = listViewS.getLoadMoreListView();
        jsAdapter = new JSAdapter(getActivity());
        loadMoreListView.setAdapter(jsAdapter);
        loadMoreListView.setDividerHeight(DensityUtil.px2dip(getActivity(), 1));
        View gallery = getGallery();
        // The carousel header takes list position 0, which is why the row click handler subtracts
        // one.
        loadMoreListView.addHeaderView(gallery);
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Example: tapping the first article reports position 1 and reads adapter item 0.
                Summary item = (Summary) jsAdapter.getItem(position - 1);
                bundle.putString("url", item.getUrl());
                bundle.putString("image", item.getImage());
                bundle.putString("abst", item.getAbst());
                ActivityTools.goNextActivity(getActivity(), ArticleActivity.class, bundle);
            }
        });
        listViewS.initData();
        NetWorkTask netWorkTask = new NetWorkTask(this, getActivity());
        // The id 1115 is what onNetWorkResponse matches to route the reply into the carousel.
        netWorkTask.execute(1115, null, 0);// gallery 图片 数据

    }

    /**
     * Builds the carousel header. The caption tracks the selected image, and the three dots mark
     * the first three carousel entries.
     */
    public View getGallery() {
        View header_gallery = View.inflate(getActivity(), R.layout.header_gallery, null);
        gallery = (MGallery) header_gallery.findViewById(R.id.gallery);
        tv_gallery = (TextView) header_gallery.findViewById(R.id.tv_gallery);
        dot_01 = header_gallery.findViewById(R.id.dot_01);
        dot_02 = header_gallery.findViewById(R.id.dot_02);
        dot_03 = header_gallery.findViewById(R.id.dot_03);

        list_picurl = new ArrayList<ItemGalleryInfo>();
        jsGalleryAdapter = new JSGalleryAdapter(getActivity(), list_picurl);
        // The adapter gets the same list object that onNetWorkResponse later clears and refills
        // before calling notifyDataSetChanged.
        gallery.setAdapter(jsGalleryAdapter);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (list_picurl.size() > 0) {
                    // The position is reduced modulo the number of entries. For example, with
                    // three entries position 4 selects the second dot and the title of
                    // list_picurl.get(1); an entry after the third lights no dot.
                    switch (position % list_picurl.size()) {
                    case 0:
                        dot_01.setBackgroundResource(R.drawable.dot_select_shape);
                        dot_02.setBackgroundResource(R.drawable.dot_nomal_shape);
                        dot_03.setBackgroundResource(R.drawable.dot_nomal_shape);
                        tv_gallery.setText(list_picurl.get(0).getTitle());
                        break;
                    case 1:
                        dot_02.setBackgroundResource(R.drawable.dot_select_shape);
                        dot_01.setBackgroundResource(R.drawable.dot_nomal_shape);
                        dot_03.setBackgroundResource(R.drawable.dot_nomal_shape);

                        tv_gallery.setText(list_picurl.get(1).getTitle());
                        break;
                    case 2:
                        dot_03.setBackgroundResource(R.drawable.dot_select_shape);
                        dot_01.setBackgroundResource(R.drawable.dot_nomal_shape);
                        dot_02.setBackgroundResource(R.drawable.dot_nomal_shape);
                        tv_gallery.setText(list_picurl.get(2).getTitle());
                        break;

                    default:
                        dot_01.setBackgroundResource(R.drawable.dot_nomal_shape);
                        dot_02.setBackgroundResource(R.drawable.dot_nomal_shape);
                        dot_03.setBackgroundResource(R.drawable.dot_nomal_shape);
                        tv_gallery.setText(list_picurl.get(position % list_picurl.size()).getTitle());
                        break;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list_picurl.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The gallery position goes to the adapter unchanged; carousel entries carry
                    // no abstract, so "abst" is passed as an empty string.
                    ItemGalleryInfo item = (ItemGalleryInfo) jsGalleryAdapter.getItem(position);
                    bundle.putString("url", item.getUrl());
                    bundle.putString("image", item.getImage());
                    bundle.putString("abst", "");
                    ActivityTools.goNextActivity(getActivity(), ArticleActivity.class, bundle);
                }

            }
        });
        return header_gallery;
    }

    @Override
    public List<Object> doInBackGround(int CurrentPage) {
        // url must match CurrentPage before the request is sent, because sendRequest reads the
        // field.
        initUrl(CurrentPage);
        Object responseStr = connector.sendRequest(1117, 0, url, null);
        // The parsed rows are returned to the caller of doInBackGround; rows reach jsAdapter only
        // through callBackListData.
        List<Object> list = parseResponse(responseStr);
        return list;

    }

    private void initUrl(int CurrentPage) {
        // Example: for page 3, every "index" in the base address becomes "index_3"; page 1, 0 or a
        // negative value uses the base address unchanged.
        if (CurrentPage > 1) {
            // build from the base url so earlier page suffixes don't accumulate
            url = UrlStrings.getUrl(1117).replace("index", "index_" + CurrentPage);
        } else {
            url = UrlStrings.getUrl(1117);
        }
    }

    @Override
    public void callBackListData(List<Object> list) {
        // Hands a loaded page of rows to jsAdapter.
        jsAdapter.setList(list, true);
    }

    @Override
    public void onHeadRefresh() {
        // Empties the list adapter when the list view reports a head refresh.
        jsAdapter.clear();
    }

    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        // A null response shows a network-error toast and leaves the carousel as it was.
        if (response != null) {
            Gson gson = new Gson();
            String str = response.toString();
            switch (requestId) {
            case 1115:// 轮播图
                try {
                    JSONObject ob = new JSONObject(str);
                    // getString throws JSONException if "toplist" is missing; that happens before
                    // the clear below, so the old carousel entries stay.
                    String obj = ob.getString("toplist");
                    List<ItemGalleryInfo> list = gson.fromJson(obj, new TypeToken<List<ItemGalleryInfo>>() {
                    }.getType());
                    // The list is cleared and refilled in place before the adapter is notified; a
                    // null result from Gson leaves it empty.
                    list_picurl.clear();
                    if (list != null) {
                        list_picurl.addAll(list);
                    }
                    jsGalleryAdapter.notifyDataSetChanged();
                    // An empty or null "toplist" leaves the first title unset.
                    if (!list_picurl.isEmpty()) {
                        tv_gallery.setText(list_picurl.get(0).getTitle());
                    }
                    // The dots are reset so the first one is marked, matching the caption set from
                    // entry 0.
                    dot_01.setBackgroundResource(R.drawable.dot_select_shape);
                    dot_02.setBackgroundResource(R.drawable.dot_nomal_shape);
                    dot_03.setBackgroundResource(R.drawable.dot_nomal_shape);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        } else {
            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Selects carousel position i % 3 when a message arrives; with i = 3 that is 0, the first
     * entry. i is read when the message is handled, so declaring it after the handler makes no
     * difference.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gallery.setSelection(i % 3);
        };
    };
    private int i = 3;

}
