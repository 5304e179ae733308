/*
 * Shows a pull-to-refresh, paged list of "activity" type BangMang posts, backed by a local cache
 * that holds two tags: newest posts and older paged posts. On start the cached rows are shown
 * first, then page 1 is requested from request id 2000; the result reaches onNetWorkResponse,
 * which caches any unseen items and replaces the adapter. Pull-down and pull-up each run a
 * blocking request on a background thread and post the result to the handler, which parses it on
 * the handler's thread, updates the list, list and cache, and stops the XListView animation. The
 * page counter is shared between those threads and the handler, and is saved to preferences after
 * each load-more so it can be restored when offline.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.MyBMBaseAdapter;
import com.evnovik.hbdt.bean.BangMang;
import com.evnovik.hbdt.db.CacheBm_axjkDao;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MadiaPlayerUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that also serves as the network callback and the XListView pull listener, so the same
 * instance gets both NetWorkTask results and refresh/load-more events.
 */
@SuppressLint("ValidFragment")
public class HdcyBMFragment extends BMBaseFragment implements
        INetWorkCallBack, XListView.IXListViewListener {
    /**
     * The four what codes posted to handler: the two STOP_ codes mean the background request
     * returned null, REFRESH and LOADMORE carry the raw response in msg.obj.
     */
    private final int STOP_REFRESH = 7777;
    private final int STOP_LOADMORE = 9999;
    private final int REFRESH = 6666;
    private final int LOADMORE = 8888;
    // 当前页
    private int currentPage = 1;
    /**
     * Typed copy of the items currently shown; it is the list written to the cache and, for
     * load-more, grows by each new page.
     */
    private List<BangMang> bangmanglist = new ArrayList<>();
    /**
     * Holds rows read back from the cache; its contents are copied into bangmanglist, never shown
     * directly.
     */
    private List<BangMang> bangmanglistcache = new ArrayList<>();
    /**
     * Host activity cast in onAttach; used to open detail, share and comment screens.
     */
    private BMInterface bmInterface;
    private View inflate;
    private NetWorkConnector connector;
    private XListView listViewS;
    private MyAdapter myAdapter;
    /**
     * Shared across all rows: each row bound with a voice clip overwrites it with that row's
     * drawable, and the play click reads this field.
     */
    AnimationDrawable animationDrawable;
    /**
     * Request parameters; each request builds a fresh map and stores it here, and the REFRESH
     * branch reuses whatever map is held here at that time.
     */
    private Map<String, String> map;
    private CacheBm_axjkDao cacheBm_axjkDao;
    /**
     * Tag values stored as mytype on cached items: newnews marks items from page 1 (initial load
     * and refresh), history marks items from load-more pages.
     */
    private String newnews = "forword";
    private String history = "after";
    /**
     * "yeshuaxjk" preferences, holding only the last loaded page number under "currentPage".
     */
    private SharedPreferences preferences;
    /**
     * "hbdt" preferences, used to pass the tapped item's fields to the detail screen.
     */
    private SharedPreferences sp;

    /**
     * The cast throws ClassCastException if the host activity does not implement BMInterface.
     */
    @Override
    public void onAttach(Activity activity) {
        bmInterface = (BMInterface) activity;
        super.onAttach(activity);
    }

    /**
     * Builds the fragment through the title constructor; when the system re-creates it the
     * no-argument constructor runs and defaultTitle stays "".
     */
    public static HdcyBMFragment newInstance(String title) {
        HdcyBMFragment fragment = new HdcyBMFragment(title);
        return fragment;
    }

    String defaultTitle = "";

    /**
     * Required so the system can re-create the fragment.
     */
    public HdcyBMFragment() {
        super();
    }

    public HdcyBMFragment(String defaultTitle) {
        super();
        this.defaultTitle = defaultTitle;
    }

    /**
     * 下拉刷新时的回调方法
     */
    @Override
    public void onRefresh() {
        // sendRequest is called directly here, so it blocks; it runs off the main thread and the
        // result goes back through handler so that all list and view changes happen in
        // handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 进行最新数据的获取
                map = new HashMap<String, String>();
                map.put("type", "activity");
                map.put("pageNumber", "" + pageNumber);
                map.put("page", "1");
                // Always asks for page 1; currentPage is reset to 1 later, in the REFRESH branch,
                // not here.
                Object response = connector.sendRequest(2000, 1,
                        UrlStrings.getUrl(2000), map);
                // A null response only ends the refresh animation; the shown list is left as it
                // was.
                if (response == null) {
                    Message msg_STOP_REFRESH = Message.obtain();
                    msg_STOP_REFRESH.what = STOP_REFRESH;
                    handler.sendMessage(msg_STOP_REFRESH);
                } else {
                    Message msg = Message.obtain();
                    msg.what = REFRESH;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * 上拉加载时的回调方法
     */
    @Override
    public void onLoadMore() {
        Log.e("currentPage:", currentPage + "");
        // Increments the shared page counter before requesting, so pull-up after page 1 asks for
        // page 2, then 3, and so on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean b;
                b = NetUtil.checkNet(getActivity());
                // Offline, the counter is restored from the last saved page before incrementing;
                // for example, with 3 saved it asks for page 4 (default 1 gives page 2).
                if (!b) {
                    currentPage = preferences.getInt("currentPage", 1);// 读取本地缓存的数据
                }
                // 进行数据更多数据的获取
                currentPage++;
                map = new HashMap<String, String>();
                map.put("type", "activity");
                map.put("pageNumber", "" + pageNumber);
                // currentPage has already been incremented even if the request then fails, so a
                // later pull-up skips to the next page number.
                map.put("page", "" + currentPage);
                Object response = connector.sendRequest(2000, 1,
                        UrlStrings.getUrl(2000), map);
                // On null the counter is not rolled back; the handler only stops the load-more
                // animation.
                if (response == null) {
                    Message msg_STOP_STOP_LOADMORE = Message.obtain();
                    msg_STOP_STOP_LOADMORE.what = STOP_LOADMORE;
                    handler.sendMessage(msg_STOP_STOP_LOADMORE);
                } else {
                    Message msg = Message.obtain();
                    msg.what = LOADMORE;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * 网络请求回调
     */
    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        // Receives the NetWorkTask result for request id 2000. Parsed items replace
        // bangmanglist and are shown through a new adapter built from list.
        if (response != null) {

            response.toString();
            // Only request id 2000 is handled; any other id is ignored.
            switch (requestId) {
                case 2000:
                    // 解析string
                    list = parseResponse(response);
                    System.out.println(list.size() + "...............");
                    // bangmanglist is rebuilt from the parsed page, dropping anything added by
                    // earlier load-more calls.
                    bangmanglist.clear();
                    for (int i = 0; i < list.size(); i++) {
                        BangMang bangmanga = new BangMang();
                        bangmanga = (BangMang) list.get(i);
                        bangmanglist.add(bangmanga);
                    }
                    // Only the first item decides whether the page is new. If its id is already
                    // cached, nothing from this page is inserted; otherwise only the ids not yet
                    // cached are.
                    if (!bangmanglist.isEmpty()
                            && cacheBm_axjkDao.queryIfExist(bangmanglist.get(0).getBmID()) == false) {
                        // Walks backwards so the last item is inserted first and item 0 last; with
                        // three new items A, B, C, C gets the lowest _id and A the highest, so the
                        // "_id desc" query in onActivityCreated reads them back as A, B, C.
                        for (int i = bangmanglist.size() - 1; i >= 0; i--) {
                            if (cacheBm_axjkDao.queryIfExist(bangmanglist.get(i).getBmID()) == false) {
                                bangmanglist.get(i).setMytype(newnews);
                                cacheBm_axjkDao.insert(bangmanglist.get(i));
                            }
                        }
                    }
                    // 设置适配器
                    myAdapter = new MyAdapter();
                    // The adapter is given list (the parsed objects), not bangmanglist; both hold
                    // the same BangMang instances.
                    myAdapter.setList(list, true);
                    listViewS.setAdapter(myAdapter);
                    break;
            }
        } else {
            // A null response shows "网络错误" instead of changing the list.
            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is kept in inflate because initAxgy finds the list view through it, so
        // onCreateView must run before initAxgy.
        inflate = inflater.inflate(R.layout.hdcysbangmang_fragment_hl,
                container, false);
        return inflate;
    }

    /**
     * Rebuilds the list view setup and re-requests page 1 through initAxgy, which also resets
     * currentPage to 1.
     */
    @Override
    public void reFlashPageData() {
        initAxgy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first: it sets listViewS and connector, which the cache branches below and the
        // pull callbacks need.
        initAxgy();
        cacheBm_axjkDao = new CacheBm_axjkDao(getActivity());
        preferences = getActivity().getSharedPreferences("yeshuaxjk",
                getActivity().MODE_PRIVATE);
        sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
        // Cached newest items are preferred, newest _id first; older history items are shown only
        // when no newest items are cached.
        bangmanglistcache = cacheBm_axjkDao.queryAll(newnews, "_id desc");
        if (bangmanglistcache.size() > 0) {

            bangmanglist.addAll(bangmanglistcache);
            myAdapter = new MyAdapter();
            myAdapter.setList2(bangmanglist, true);
            listViewS.setAdapter(myAdapter);

        } else {
            // Passing null as the order leaves the history rows in whatever order queryAll returns
            // without an explicit sort.
            bangmanglistcache = cacheBm_axjkDao.queryAll(history, null);
            bangmanglist.addAll(bangmanglistcache);
            myAdapter = new MyAdapter();
            myAdapter.setList2(bangmanglist, true);
            listViewS.setAdapter(myAdapter);

        }

        // Online, the cached list stays on screen until the page 1 response replaces it; this is a
        // second page 1 request after the one initAxgy already started.
        boolean flage = NetUtil.checkNet(getActivity());
        if (flage) {
            map = new HashMap<String, String>();
            map.put("type", "activity");
            map.put("pageNumber", "" + pageNumber);
            map.put("page", "1");
            new NetWorkTask(this, getActivity()).execute(2000, map, 1);

        } else {
            // Offline, the list is cleared and filled again from the same queries, so duplicates
            // from the first fill are not kept.
            bangmanglist.clear();
            bangmanglistcache = cacheBm_axjkDao.queryAll(newnews, "_id desc");
            if (bangmanglistcache.size() > 0) {

                bangmanglist.addAll(bangmanglistcache);
                myAdapter = new MyAdapter();
                myAdapter.setList2(bangmanglist, true);
                listViewS.setAdapter(myAdapter);

            } else {
                bangmanglistcache = cacheBm_axjkDao.queryAll(history, null);
                bangmanglist.addAll(bangmanglistcache);
                myAdapter = new MyAdapter();
                myAdapter.setList2(bangmanglist, true);
                listViewS.setAdapter(myAdapter);

            }

        }

    }

    /**
     * Sent as the "pageNumber" parameter on every request.
     */
    private int pageNumber = 10;

    /**
     * 执行页面初始化操作
     */
    private void initAxgy() {
        // 获取sp对象
        sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
        // Shared connector used by the background threads for blocking requests.
        connector = NetWorkConnector.getNetWorkConnector(getActivity());
        // 实例化控件
        listViewS = (XListView) inflate
                .findViewById(R.id.hdcys_lv_hdcysbang_hl);
        // 设置下拉刷新和上拉加载都可用
        listViewS.setPullRefreshEnable(true);
        // Both pull gestures are enabled; their callbacks are onRefresh and onLoadMore on this
        // fragment.
        listViewS.setPullLoadEnable(true);
        // 添加监听器
        listViewS.setXListViewListener(this);
        // 初始化适配器
        myAdapter = new MyAdapter();
        myAdapter.setList(list, true);
        listViewS.setAdapter(myAdapter);
        // Row clicks open the detail screen for the tapped item.
        listViewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is not an adapter row, so it is ignored and every other position is
                // shifted down by one; for example, position 1 opens adapter item 0.
                if (position != 0) {
                    BangMang bangMang = (BangMang) myAdapter
                            .getItem(position - 1);

                    Bundle bundle = new Bundle();
                    // The item's fields go through the "hbdt" preferences rather than the bundle;
                    // commit writes them synchronously, so they are stored before startTwoActivity
                    // runs.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("content_id", bangMang.getBmID());
                    edit.putString("uName", bangMang.getUsernameStr());
                    edit.putString("head", bangMang.getAvatarStr());
                    edit.putString("path", bangMang.getSpeechStr());
                    edit.putString("content_user_id", bangMang.getUserID());
                    edit.putBoolean("aixin", true);
                    edit.putString("content", bangMang.getContentStr());
                    edit.commit();
                    // The bundle is empty; the detail screen gets its data only from the
                    // preferences written above.
                    bmInterface.startTwoActivity(bundle);

                }

            }
        });

        // Page 1 is requested asynchronously; the result arrives in onNetWorkResponse.
        map = new HashMap<String, String>();
        map.put("type", "activity");
        map.put("pageNumber", "" + pageNumber);
        map.put("page", "1");
        new NetWorkTask(this, getActivity()).execute(2000, map, 1);
        // 设置当前页为1
        currentPage = 1;
    }

    // 初始化Handler对象
    private Handler handler = new Handler() {
        // Built with the no-argument Handler, so messages run on the looper of the thread that
        // constructs the fragment, not on the request threads that post them.
        public void handleMessage(final Message msg) {
            if (msg.what == REFRESH) {
                // The page counter restarts here, so the next pull-up requests page 2.
                currentPage = 1;
                // 获取json串
                new NetWorkTask(HdcyBMFragment.this, getActivity()).execute(2000,
                        map, 1);
                Object response = msg.obj;
                // 解析出最新数据
                List<Object> newlist = parseResponse(response);
                Log.e("下拉刷新后newlist的长度：", newlist.size() + ":");
                if (list != null) {
                    myAdapter.clear();
                    list.clear();

                }
                // After the clear, list holds only the refreshed page.
                list.addAll(newlist);
                Log.e("添加后list的长度：", list.size() + ":");
                // The adapter receives list first and then bangmanglist through setList2 below;
                // both hold the same parsed items.
                myAdapter.setList(list, false);
                bangmanglist.clear();
                for (int i = 0; i < list.size(); i++) {
                    BangMang bangmanga = new BangMang();
                    bangmanga = (BangMang) list.get(i);
                    bangmanglist.add(bangmanga);
                }
                // Same caching rule as onNetWorkResponse: nothing is inserted if the first item is
                // already cached, otherwise each uncached item is inserted in reverse, tagged
                // newnews.
                if (!bangmanglist.isEmpty()
                        && cacheBm_axjkDao.queryIfExist(bangmanglist.get(0).getBmID()) == false) {
                    for (int i = bangmanglist.size() - 1; i >= 0; i--) {
                        if (cacheBm_axjkDao.queryIfExist(bangmanglist.get(i).getBmID()) == false) {
                            bangmanglist.get(i).setMytype(newnews);
                            cacheBm_axjkDao.insert(bangmanglist.get(i));
                        }
                    }
                }
                myAdapter.setList2(bangmanglist, false);
                // 调用xlistview的stopRefresh();
                listViewS.stopRefresh();
                // 设置数据变化时
                myAdapter.notifyDataSetChanged();

            } else if (msg.what == LOADMORE) {
                Object response = msg.obj;
                // 解析出更多数据
                List<Object> morewlist = parseResponse(response);
                Log.e("上拉家在更多后list的长度：", morewlist.size() + ":");
                if (list != null) {
                    // list is cleared and now holds only the new page, while bangmanglist keeps
                    // earlier items and grows.
                    list.clear();
                }
                list.addAll(morewlist);
                for (int i = 0; i < list.size(); i++) {
                    BangMang bangmanga = new BangMang();
                    bangmanga = (BangMang) list.get(i);
                    bangmanglist.add(bangmanga);
                }
                // Index of the first item added from this page; for example, with 10 items shown
                // and a page of 10, bangmanglist has 20 and start is 10.
                int start = bangmanglist.size() - morewlist.size();
                // Only the first new item decides whether this page is cached; then uncached items
                // are inserted in page order, tagged history.
                if (!morewlist.isEmpty()
                        && cacheBm_axjkDao.queryIfExist(bangmanglist.get(start).getBmID()) == false) {
                    for (int i = start; i < bangmanglist.size(); i++) {
                        if (cacheBm_axjkDao.queryIfExist(bangmanglist.get(i)
                                .getBmID()) == false) {
                            bangmanglist.get(i).setMytype(history);
                            cacheBm_axjkDao.insert(bangmanglist.get(i));// 数据加入缓存
                            System.out.println(cacheBm_axjkDao.queryAll(history,
                                    null));
                        }
                    }
                }
                // 适配器刷新操作
                myAdapter.setList(list, true);
                // 调用xlistview的stopLoadMore();
                listViewS.stopLoadMore();
                // 设置数据变化时
                myAdapter.notifyDataSetChanged();
                // 存储当前页
                SharedPreferences.Editor editor = preferences.edit();
                // The incremented page is saved so the offline branch of onLoadMore can continue
                // from it.
                editor.putInt("currentPage", currentPage);
                editor.commit();

            } else if (msg.what == STOP_REFRESH) {
                // Runs when the refresh request returned null; the toast shows only if the device
                // is offline at this moment.
                listViewS.stopRefresh();
                Log.e("上拉家在更多后list的长度：", "msg.what == STOP_REFRESH");
                boolean checkNet = NetUtil.checkNet(getActivity());
                if (!checkNet) {
                    Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == STOP_LOADMORE) {
                // Same as STOP_REFRESH but ends the load-more animation.
                listViewS.stopLoadMore();
                Log.e("上拉家在更多后list的长度：", "msg.what == STOP_LOADMORE");
                boolean checkNet = NetUtil.checkNet(getActivity());
                if (!checkNet) {
                    Toast.makeText(getActivity(), "网络连接错误，请检查网络连接",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        ;
    };
    String Msg = "whlbm-救助";

    /**
     * 绑定数据的数据源
     */
    private List<Object> list = new ArrayList<>();

    /**
     * Adapter for the list; alObjects and absListView come from MyBMBaseAdapter, and the rows are
     * filled from it through setList and setList2.
     */
    class MyAdapter extends MyBMBaseAdapter {
        private String textNull = "";

        @Override
        public int getCount() {
            // Row count is the size of alObjects, so setList and setList2 decide what is shown.
            return alObjects.size();
        }

        @Override
        public void setAbsListView(AbsListView absListView) {
            this.absListView = absListView;
        }

        /**
         * Empties the backing list and redraws at once, so no row refers to items that are about
         * to be replaced.
         */
        public void clear() {
            alObjects.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return alObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes when items are inserted or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views: the lookups run once per new view and the holder is kept in the
            // view's tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(getActivity(),
                        R.layout.item_bangmang_hl, null);

                holder.userView = convertView
                        .findViewById(R.id.titleuser_layout_itembm_hl);
                holder.headIVView = (ImageView) convertView
                        .findViewById(R.id.headphoto_image_title_hl);
                holder.userTVView = (TextView) convertView
                        .findViewById(R.id.username_tv_title_hl);
                holder.timeTVView = (TextView) convertView
                        .findViewById(R.id.time_tv_title_hl);
                holder.numberIVView = (ImageView) convertView
                        .findViewById(R.id.phone_image_title_hl);

                holder.textView = convertView
                        .findViewById(R.id.text_layout_itembm_hl);
                holder.textTVView = (TextView) convertView
                        .findViewById(R.id.text_tv_itembm_hl);

                holder.titleView = convertView
                        .findViewById(R.id.titlesystem_layout_htitle_hl);
                holder.htitleTVView = (TextView) convertView
                        .findViewById(R.id.htitle_tv_htitle_hl);
                holder.htextTVView = (TextView) convertView
                        .findViewById(R.id.htext_tv_htitle_hl);
                holder.hpingTVView = (TextView) convertView
                        .findViewById(R.id.hpinglue_iv_share_hl);
                holder.hfenTVView = (TextView) convertView
                        .findViewById(R.id.hfenxiang_iv_share_hl);
                holder.hsolveIVView = (ImageView) convertView
                        .findViewById(R.id.hslove_iv_htitle_hl);

                holder.hpingView = convertView
                        .findViewById(R.id.hpinglue_layout_share_hl);
                holder.hfenView = convertView
                        .findViewById(R.id.hfenxiang_layout_share_hl);

                holder.topView = convertView
                        .findViewById(R.id.top_layout_itembm_hl);
                holder.topTitleTVView = (TextView) convertView
                        .findViewById(R.id.titletop_tv_title_hl);

                holder.fenxView = convertView
                        .findViewById(R.id.share_layout_itembm_hl);
                holder.pingIVView = (TextView) convertView
                        .findViewById(R.id.pinglue_iv_share_hl);
                holder.fenIVView = (TextView) convertView
                        .findViewById(R.id.fenxiang_iv_share_hl);
                holder.fenView = convertView
                        .findViewById(R.id.fenxiang_layout_share_hl);
                holder.pingView = convertView
                        .findViewById(R.id.pinglue_layout_share_hl);

                holder.photoView = convertView
                        .findViewById(R.id.photo_layout_itembm_hl);
                holder.photoIVView = (ImageView) convertView
                        .findViewById(R.id.photo_iv_bangmang_hl);

                holder.sheecpView = convertView
                        .findViewById(R.id.speech_layout_itembm_hl);
                holder.sheecpIVView = (ImageView) convertView
                        .findViewById(R.id.speech_iv_speech_hl);
                holder.sheecpTVView = (TextView) convertView
                        .findViewById(R.id.times_tv_speech_hl);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every section is hidden first because a recycled view may still show sections from
            // the item it showed before.
            hideView(holder);// 先隐藏

            final BangMang bangMang = (BangMang) alObjects.get(position);

            String typeStr = bangMang.getTypeStr();
            // An item with an empty type string gets no visible section, so its row shows nothing.
            if (!TextUtils.isEmpty(typeStr)) {
                holder.titleView.setVisibility(View.VISIBLE);
                // 解决状态
                if (!bangMang.isSolve()) {
                    // The status icon shows one drawable while isSolve is false and the other once
                    // it is true.
                    holder.hsolveIVView.setImageResource(R.drawable.goinga_image_hl);

                } else {
                    holder.hsolveIVView.setImageResource(R.drawable.enda_image_hl);
                }
                if (!TextUtils.isEmpty(bangMang.getTitleStr())) {
                    holder.htitleTVView.setText(bangMang.getTitleStr());
                }

                TextUtils.isEmpty(bangMang.getContentStr());

                // Share and comment counts are turned into strings before setText, so they are not
                // taken as resource ids.
                holder.hfenTVView.setText("" + bangMang.getFenxiangs());
                holder.hpingTVView.setText("" + bangMang.getComment_num());

                // The photo section appears only when a photo URL is present; ImageLoader loads it
                // with img_default set in its display options.
                if (!TextUtils.isEmpty(bangMang.getPhotoStr())) {
                    holder.photoView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            bangMang.getPhotoStr(),
                            holder.photoIVView,
                            ImageLoaderUtil
                                    .getDisplayImageOptions(R.drawable.img_default));
                }

                // Listeners are set again on each bind, so a recycled row always acts on the item
                // it now shows.
                holder.hfenView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", bangMang.getBmID());
                        bundle.putString("content", bangMang.getContentStr());
                        bundle.putString("title", bangMang.getTitleStr());
                        bmInterface.startShare(bundle);
                    }
                });

                // Opens comments with the post id and its author's user id.
                holder.hpingView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", bangMang.getBmID());
                        bundle.putString("content_user_id", bangMang.getUserID());
                        bmInterface.startComment(bundle);
                    }
                });

                // The voice section appears only for items with a speech path.
                if (!TextUtils.isEmpty(bangMang.getSpeechStr())) {
                    holder.sheecpView.setVisibility(View.VISIBLE);
                    holder.sheecpIVView.setImageResource(R.drawable.voice);
                    animationDrawable = (AnimationDrawable) holder.sheecpIVView
                            .getDrawable();
                    // The animation is stopped on bind so a recycled row does not show a playing
                    // state from a previous item.
                    animationDrawable.stop();

                    // Play hands the speech path and the shared animationDrawable field, as it is
                    // at click time, to MadiaPlayerUtils.
                    holder.sheecpView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MadiaPlayerUtils.getInstance(getActivity())
                                    .speeching(bangMang.getSpeechStr(),
                                            animationDrawable, null);
                        }
                    });


                }

            }

            return convertView;
        }

        /**
         * Hides every section the bind step can show, plus the sections the bind step never turns
         * on.
         */
        private void hideView(ViewHolder holder) {
            holder.titleView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
            holder.userView.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            holder.sheecpView.setVisibility(View.GONE);
            holder.fenxView.setVisibility(View.GONE);
        }

        /**
         * Caches the row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHolder {
            View titleView;
            ImageView headIVView;
            TextView userTVView;
            TextView timeTVView;
            ImageView numberIVView;

            View textView;
            ImageView textIVView;
            TextView textTVView;

            View userView;
            TextView hfenTVView;
            TextView fenIVView;
            TextView pingIVView;
            TextView hpingTVView;
            ImageView hsolveIVView;
            TextView htitleTVView;
            TextView htextTVView;

            View photoView;
            ImageView photoIVView;

            View sheecpView;
            ImageView sheecpIVView;
            TextView sheecpTVView;

            View fenxView;
            View fenView;
            View pingView;
            View hpingView;
            View hfenView;
            View topView;
            TextView topTitleTVView;
        }
    }
}
