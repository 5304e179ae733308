/*
 * Shows a paged news list with a carousel of top items as the list header. Setup in
 * onActivityCreated wires the list view, its adapter and the header, then lets the list begin
 * loading and separately fires a NetWorkTask with request id 1116 for the carousel. For each page
 * the list view calls doInBackGround, which recomputes the url field, fetches with id 1118 and
 * parses the rows that callBackListData passes to jsAdapter. The carousel entries live in
 * list_picurl, which onNetWorkResponse refills and which both gallery listeners read for titles,
 * dots and links.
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
 * 今日导视
 */
@SuppressLint("ValidFragment")
public class JrdsFragment extends JSBaseFragment implements TotiPotentListView.ICommViewListener, INetWorkCallBack {
    /**
     * 默认标题
     */
    String defaultTitle = "";
    // 获取头条网络请求
    private NetWorkConnector connector;
    /**
     * 视图容器
     */
    private View inflate;
    /**
     * 第一个listview里面的新闻列表 上下拉
     */
    private TotiPotentListView listViewS;
    /**
     * Inner list obtained from listViewS; the adapter, the header and the row click listener are
     * set on it.
     */
    private LoadMoreListView loadMoreListView;
    /**
     * gallery适配器
     */
    private JSGalleryAdapter jsGalleryAdapter;
    /**
     * 装载gallery的集合
     */
    private List<ItemGalleryInfo> list_picurl;
    /**
     * 第一个tab Gallery控件
     */
    private MGallery gallery;
    /**
     * 每个gallery对应的标题控件
     */
    private TextView tv_gallery;
    /**
     * gallery中指示器图标1
     */
    private View dot_01;
    /**
     * gallery中指示器图标2
     */
    private View dot_02;
    /**
     * gallery中指示器图标3
     */
    private View dot_03;

    /**
     * 自定义的适配器
     */
    private JSAdapter jsAdapter;
    /**
     * 请求接口的URL
     */
    private String url;
    /**
     * 轮播位置标尺
     */
    private int i = 3;
    /**
     * 切换轮播图的handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Selects entry i % 3, which is 0 while i keeps its initial 3.
            gallery.setSelection(i % 3);
        }
    };

    /**
     * the title of position of tab pager
     *
     * @param defaultTitle 标题
     * @return 实例
     */
    public static JrdsFragment newInstance(String defaultTitle) {
        // The title is stored through the one-argument constructor, not through an arguments
        // Bundle.
        JrdsFragment fragment = new JrdsFragment(defaultTitle);
        return fragment;
    }

    /**
     * Leaves defaultTitle empty.
     */
    public JrdsFragment() {
    }

    public JrdsFragment(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because onActivityCreated finds the list view inside it afterwards; the framework
        // attaches the returned view, hence false.
        inflate = inflater.inflate(R.layout.fragment_jisheng, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up before the list starts loading, because doInBackGround sends through it.
        connector = NetWorkConnector.getNetWorkConnector(getActivity());
        // Page-1 URL; initUrl replaces it for each requested page.
        url = UrlStrings.getUrl(1118);
        listViewS = (TotiPotentListView) inflate.findViewById(R.id.lv_jisheng);
        // With this listener the list view calls back into doInBackGround, callBackListData and
        // onHeadRefresh.
        listViewS.setCommViewListener(this);
        loadMoreListView = listViewS.getLoadMoreListView();
        jsAdapter = new JSAdapter(getActivity());
        loadMoreListView.setAdapter(jsAdapter);
        // Divider height is the value px2dip returns for 1 on this display.
        loadMoreListView.setDividerHeight(DensityUtil.px2dip(getActivity(), 1));

        // 头部添加gallery ==========================================================
        View view = getGallery();
        // As a header the carousel occupies row 0, shifting summary rows by one.
        loadMoreListView.addHeaderView(view);

        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Bundle bundle = new Bundle();
                // Row positions start at 1 after the header; position 4, for example, reads
                // adapter item 3.
                Summary summary = (Summary) jsAdapter.getItem(position - 1);
                // Only url, image and abst are passed to ArticleActivity; no newsid key is set
                // here.
                bundle.putString("url", summary.getUrl());
                bundle.putString("image", summary.getImage());
                bundle.putString("abst", summary.getAbst());
                ActivityTools.goNextActivity(getActivity(), ArticleActivity.class, bundle);
            }
        });
        // Starts the list only once the adapter, header and listeners are in place.
        listViewS.initData();

        // The carousel request uses id 1116, the id onNetWorkResponse checks for.
        new NetWorkTask(this, getActivity()).execute(1116, null, 0);
    }

    /**
     * 获取头部轮播布局
     */
    public View getGallery() {
        // 首先，轮播图
        View header_gallery = View.inflate(getActivity(), R.layout.header_gallery, null);
        // Kept as fields so the listeners and onNetWorkResponse can update these views.
        gallery = (MGallery) header_gallery.findViewById(R.id.gallery);
        tv_gallery = (TextView) header_gallery.findViewById(R.id.tv_gallery);
        dot_01 = header_gallery.findViewById(R.id.dot_01);
        dot_02 = header_gallery.findViewById(R.id.dot_02);
        dot_03 = header_gallery.findViewById(R.id.dot_03);

        // 创建Gallery的适配器，目的：为Gallery放入图片和其控件
        list_picurl = new ArrayList<ItemGalleryInfo>();
        jsGalleryAdapter = new JSGalleryAdapter(getActivity(), list_picurl);
        gallery.setAdapter(jsGalleryAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards the remainder below, which would throw ArithmeticException when divided
                // by a size of zero.
                if (list_picurl.size() > 0) {
                    // Positions map onto the entries by remainder; the three dots mark entries 0
                    // to 2, and a later entry lights no dot.
                    switch (position % list_picurl.size()) {
                        // With 4 entries, position 6 gives 6 % 4 = 2 and goes to case 2; position
                        // 7 gives 3 and goes to default.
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
                            // Uses the folded index for the title while leaving all dots unlit.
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A tap does nothing until carousel entries have loaded.
                if (list_picurl.size() > 0) {
                    Bundle bundle = new Bundle();
                    // No header offset applies inside the gallery, so the position indexes the
                    // adapter directly; abst is sent as an empty string.
                    ItemGalleryInfo galleryInfo = (ItemGalleryInfo) jsGalleryAdapter.getItem(position);
                    bundle.putString("url", galleryInfo.getUrl());
                    bundle.putString("image", galleryInfo.getImage());
                    bundle.putString("abst", "");
                    ActivityTools.goNextActivity(getActivity(), ArticleActivity.class, bundle);
                }
            }
        });
        return header_gallery;
    }

    @Override
    public List<Object> doInBackGround(int CurrentPage) {
        // Must come first because it sets the url field used in the request.
        initUrl(CurrentPage);
        // Fetches one page with request id 1118; the inherited parseResponse converts the response
        // into list rows.
        Object response = connector.sendRequest(1118, 0, url, null);
        List<Object> list = parseResponse(response);
        return list;
    }

    /**
     * 初始化Url
     *
     * @param CurrentPage 当前页码
     */
    private void initUrl(int CurrentPage) {

        // Page 1 and below use the base URL; page 2 turns each "index" in it into "index_2".
        if (CurrentPage > 1) {
            url = UrlStrings.getUrl(1118).replace("index", "index_" + CurrentPage);
        } else {
            url = UrlStrings.getUrl(1118);
        }
    }

    @Override
    public void callBackListData(List<Object> list) {
        // Hands the parsed rows of each page to the adapter.
        jsAdapter.setList(list, true);
    }

    @Override
    public void onHeadRefresh() {
        // A pull-to-refresh empties the adapter before new rows arrive.
        jsAdapter.clear();
    }

    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        // A null response gives a toast; other request ids fall through the switch untouched.
        if (response != null) {
            Gson gson = new Gson();
            String str = response.toString();
            switch (requestId) {
                case 1116:
                    try {
                        JSONObject json = new JSONObject(str);
                        // Without a "toplist" key this throws JSONException before the clear,
                        // leaving the previous entries in place.
                        String list_str = json.getString("toplist");
                        List<ItemGalleryInfo> list = gson.fromJson(list_str, new TypeToken<List<ItemGalleryInfo>>() {
                        }.getType());
                        // Replacing rather than appending keeps a second response from duplicating
                        // entries.
                        list_picurl.clear();
                        if (list != null) {
                            list_picurl.addAll(list);
                        }
                        jsGalleryAdapter.notifyDataSetChanged();
                        // An empty or null "toplist" leaves the first title unset.
                        if (!list_picurl.isEmpty()) {
                            tv_gallery.setText(list_picurl.get(0).getTitle());// 放第一个文字
                        }
                        // The first dot is marked regardless of how many entries arrived.
                        dot_01.setBackgroundResource(R.drawable.dot_select_shape);// 放第一个红点
                        dot_02.setBackgroundResource(R.drawable.dot_nomal_shape);
                        dot_03.setBackgroundResource(R.drawable.dot_nomal_shape);
                    } catch (JSONException e) {
                        // Only printed; no message reaches the user.
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
}
