/*
 * Builds the service page: a grid whose item count comes from the icon array and which is
 * stretched to full height, above a banner pager that loops by taking positions modulo the banner
 * count. Banner data flows from CacheKxDao2 into list_banner and then into a new
 * ImagePagerAdapter; each 1501 reply rewrites the cache and repeats that step, and scrolling the
 * enclosing MyScrollView to the top asks for 1501 again. Grid taps either start a screen or send
 * 1712, whose reply opens a web page. The shared bundle field carries the title and html values
 * into several of these launches.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.bangmang.BMtextActivity;
import com.evnovik.hbdt.activity.dongting.HuodongContentActivity;
import com.evnovik.hbdt.activity.WebViewAct;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.activity.mine.YaoActivity;
import com.evnovik.hbdt.bean.ItemGalleryInfo;
import com.evnovik.hbdt.db.CacheKxDao2;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.JsonUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.MyScrollView;
import com.evnovik.hbdt.view.MyViewpager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service tab (服务), the main screen's sixth page: a fixed grid of entries above a looping banner
 * pager. Banner data shows from the local cache first and is then replaced by request 1501.
 */
public class FuWuFragment extends Fragment implements AdapterView.OnItemClickListener, INetWorkCallBack, ViewPager.OnPageChangeListener, MyScrollView.OnScrollTopListener {
    /**
     * Icon resources for the grid. Its length is the grid's item count.
     */
    private int[] array_imgs;
    private String[] array_texts;
    private GridView gv_fuwu;


    private MyViewpager pager;
    private TextView tv_pager, titleNumber;
    private View view_pager;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Backing list for the banner pager, shared by reference with each ImagePagerAdapter. It is
     * cleared and refilled in place, never replaced.
     */
    private List<ItemGalleryInfo> list_banner;

    private ImagePagerAdapter imageAdapter;
    private Bundle bundle = new Bundle();
    private CacheKxDao2 cacheKxDao2;
    private SharedPreferences sp;
    private TextView titleNumber0;
    private MyScrollView my_scrollview;
    /** The city of the last location fix; empty while there is none (the vote of an activity sends it). */
    public static String cityName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fuwu, container, false);

        cacheKxDao2 = new CacheKxDao2(getActivity());
        my_scrollview = (MyScrollView) view.findViewById(R.id.my_scrollview);
        // Registers this fragment so that OnScrollTop can request fresh banners.
        my_scrollview.setOnScrollTopListener(this);

        gv_fuwu = (GridView) view.findViewById(R.id.gv_fuwu);
        // Read later for the login flag and written when a banner is tapped.
        sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
        array_texts = getResources().getStringArray(R.array.arr_text_fuwu);
        // Must stay parallel to R.array.arr_text_fuwu. The grid count comes from this array and
        // getView indexes both by position, so the text array needs at least as many entries.
        // onItemClick also maps positions 0 to 10 onto these entries.
        array_imgs = new int[]{R.drawable.icon_car, R.drawable.highspeed_status, R.drawable.icon_plane,
                R.drawable.icon_weather, R.drawable.icon_xianhao, R.drawable.icon_error,
                R.drawable.icon_bus, R.drawable.icon_gift, R.drawable.icon_parking, R.drawable.icon_metro, R.drawable.yaoyiyao_imag};
        // The adapter must be set before the height pass, because that pass reads the adapter back
        // from the grid and changes nothing if it is null.
        gv_fuwu.setAdapter(new MyAdapter());
        /**让GridView 满屏幕显示*/
        setListViewHeightBasedOnChildren(gv_fuwu);
        // Taps are handled by onItemClick, which switches on the position.
        gv_fuwu.setOnItemClickListener(this);

        view_pager = view.findViewById(R.id.my_viewpager);
        // Must run before cacheBanner(), which uses list_banner, pager and the title views created
        // here.
        initViewPager(view_pager);

        cacheBanner();
        return view;
    }

    /**
     * Shows cached banners at once, then asks for fresh ones when the network is up. When the
     * cache is empty, the pager keeps no adapter until response 1501 arrives.
     */
    private void cacheBanner() {
        // queryAllBanner runs twice here: once for the size check and once for the data.
        if (cacheKxDao2.queryAllBanner().size() > 0) {
            list_banner.clear();
            List<ItemGalleryInfo> list = cacheKxDao2.queryAllBanner();
            list_banner.addAll(list);
            imageAdapter = new ImagePagerAdapter(list_banner);
            // A fresh adapter is built around the same list_banner object instead of notifying an
            // earlier one.
            pager.setAdapter(imageAdapter);
            // Shows the title of the first real banner.
            tv_pager.setText(list_banner.get(0).getTitle());
            // Only the "1/n" text is set here; titleNumber0 is not touched until the network
            // response or a page change.
            titleNumber.setText("1/" + list_banner.size());
        }

        // Without a network only the cached banners show. Scrolling to the top sends 1501 again
        // later.
        if (NetUtil.checkNet(getActivity())) {
            new NetWorkTask(this, getActivity()).execute(1501, null, 0);
        }
    }

    /**
     * Only looks up views and prepares the loader and its options; the pager gets no adapter here.
     */
    private void initViewPager(View viewParent) {
        pager = (MyViewpager) viewParent.findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        tv_pager = (TextView) viewParent
                .findViewById(R.id.tv_pager);
        titleNumber = (TextView) viewParent.findViewById(R.id.titleNews);
        titleNumber0 = (TextView) viewParent.findViewById(R.id.titleNews0);

        list_banner = new ArrayList<ItemGalleryInfo>();
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_default);

    }

    /**
     * 根据子项设置GridView高度，children为每行的view，4个为一行。
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            int totalHeight = 0;

            // Measures one child per row and takes count / 4 + 1 rows. For example, 11 items give
            // 2 + 1 = 3 measured children, and each child's height is taken as a row's height.
            for (int i = 0; i < listAdapter.getCount() / 4 + 1; i++) {

                // 获取ListView的每一个子项View
                View listItem = listAdapter.getView(i, null, listView);

                // 测量子项View 的宽高
                listItem.measure(0, 0);

                // 累加子项View 的高度
                totalHeight += listItem.getMeasuredHeight();
            }

            // params.height设置ListView完全显示需要的高度
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds the grid's current height once for each count / 4 (twice for 11 items) on top
            // of the summed row heights.
            params.height = totalHeight + listView.getHeight()
                    * (listAdapter.getCount() / 4);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Grid adapter over array_imgs and array_texts. getItem and getItemId both return the position
     * itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return array_imgs.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is given; on reuse, the holder stored as the tag
            // saves the view lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_gv_fuwu, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageView.setImageResource(array_imgs[position]);
            holder.textView.setText(array_texts[position]);
            return convertView;
        }


    }

    /**
     * Caches the two child views of one grid cell.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

 

    /**
     * Analytics page timing: onPageStart/onResume here are paired with onPageEnd/onPause in
     * onPause, using the same page name.
     */
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onEvent(getActivity(), "fw10001");
        MobclickAgent.onPageStart("服务页面");
        MobclickAgent.onResume(getActivity());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务页面");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions follow the array_imgs order. Some entries open a screen directly. The others
        // send request 1712 with a server id, and these ids are not equal to the positions, e.g.
        // position 5 sends "4". The result is handled in onNetWorkResponse.
        Map<String, String> map = new HashMap<String, String>();
        switch (position) {
            case 0:
                ActivityTools.goNextActivity(getActivity(), NuoCheActivity.class);
                break;
            case 1:
                map.put("id", "1");
                // Each 1712 request carries only the server id, and each reply is handled on its
                // own, so two taps lead to two launches.
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 2:
                map.put("id", "2");
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 3:
                map.put("id", "3");
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 4:
                ActivityTools.goNextActivity(getActivity(), XianXingActivity.class);
                break;
            case 5:
                map.put("id", "4");
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 6:
                map.put("id", "5");
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 7: //电台活动
                // bundle is a shared field, so keys set here, such as "html", stay in it for later
                // launches that reuse it.
                bundle.putString("html", "http://www.baidu.com/");
                bundle.putString("title", "电台活动");
                ActivityTools.goNextActivity(getActivity(), DiantaiActivity.class, bundle);
                break;
            case 8:
                map.put("id", "6");
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 9:
                map.put("id", "7");
                new NetWorkTask(this, getActivity()).execute(1712, map, 1);
                break;
            case 10://摇一摇 
                // The login flag is read from the "hbdt" preferences; without it the user is sent
                // to login instead.
                if (sp.getBoolean("islogin", false)) {
                    bundle.putString("title", "摇一摇");
                    ActivityTools.goNextActivity(getActivity(), YaoActivity.class, bundle);
                } else {
                    ActivityTools.goNextActivity(getActivity(), LoginActivity.class);
                }
                break;
        }

    }

 

    @Override
    public void onNetWorkResponse(int requestCode, Object response) {
        // A null response is ignored entirely: neither request shows an error, and the banners
        // stay as they were.
        if (null != response) {
            String str = response.toString();
            switch (requestCode) {
                case 1501:
                    try {
                        // getString throws if "list" is missing, and the outer catch swallows
                        // that, leaving the screen unchanged.
                        JSONObject jsObject = new JSONObject(str);

                        String list_str = jsObject.getString("list");
                        List<ItemGalleryInfo> newlist = new ArrayList<ItemGalleryInfo>();
                        newlist.addAll(JsonUtils.parseJsonArray(list_str));
                        try {
                            int count = newlist.size();
                            int cacheCount = cacheKxDao2.queryAllBanner().size();
                            // When the count changes, the cache is rebuilt from scratch. When it
                            // is the same, only slots whose image URL differs at that index are
                            // rewritten. Cache errors are swallowed so the UI still refreshes.
                            if (count != cacheCount) {
                                // deleteAll runs only when something is cached. Example: with 0
                                // new banners and 3 cached, the cache is emptied and nothing is
                                // inserted; newlist is then empty, so the old banners stay on
                                // screen.
                                if (cacheCount > 0) {
                                    cacheKxDao2.deleteAll();
                                }
                                for (int i = 0; i < count; i++) {
                                    // Each item is stored with its index, which the same-count
                                    // branch later uses to find its slot.
                                    cacheKxDao2.insertCache(newlist.get(i), i);
                                }
                            } else {
                                for (int i = 0; i < count; i++) {
                                    String url = newlist.get(i).getImage();
                                    // Example: with 3 cached and 3 new banners where only index 1
                                    // has a new image URL, only slot 1 is rewritten.
                                    if (!cacheKxDao2.queryifExistItem(url, i)) {
                                        cacheKxDao2.updateFWCache(i, newlist.get(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (newlist.isEmpty()) {
                            break;
                        }
                        list_banner.clear();
                        list_banner.addAll(newlist);
                        imageAdapter = new ImagePagerAdapter(list_banner);
                        pager.setAdapter(imageAdapter);
                        // An empty "list" is skipped above, which leaves the previous banners on
                        // screen.
                        tv_pager.setText(list_banner.get(0).getTitle());
                        titleNumber0.setText("" + 1);
                        titleNumber.setText("/" + list_banner.size());
                        // Moves the pager to virtual page 0 so the shown image matches the counter
                        // "1".
                        pager.setCurrentItem(0);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 1712: //行业标签参数
                    try {
                        // Only JSONException is caught here, unlike the broad catch used for 1501.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String state = jsonObject.getString("status");
                        // Only status "1001" opens the page. Its "list" field holds a single JSON
                        // object, not an array.
                        if (state.equals("1001")) {
                            String list = jsonObject.getString("list");
                            JSONObject item = new JSONObject(list);
                            String title = item.getString("name");
                            String url = item.getString("url");
                            // Overwrites title and html in the shared bundle before WebViewAct
                            // starts; any other keys already in it remain.
                            bundle.putString("title", title);
                            bundle.putString("html", url);
                            ActivityTools.goNextActivity(getActivity(), WebViewAct.class, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    /**
     * Pages over the list passed in, inflating item_pager_image for each position and binding it
     * to the banner at that position modulo the list size. It saves and restores no state.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<ItemGalleryInfo> lists;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<ItemGalleryInfo> list_banner) {
            lists = list_banner;
            // The inflater is taken from the activity once, when the adapter is built.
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

            // Reports an effectively endless page count so the banner can be swiped without end.
            // Real items are reached by position % size, so lists must not be empty once an
            // adapter is set.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // Example: position 1000 with 3 banners binds item 1000 % 3 = 1.
            final ItemGalleryInfo itemGalleryInfo = lists.get(position % lists.size());
            imageLoader.displayImage(itemGalleryInfo.getImage(), imageView, options);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new local Bundle, not the shared field, so a banner tap carries only
                    // content_id.
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id", itemGalleryInfo.getId());
                    Class classes = null;
                    String type = itemGalleryInfo.getType();
                    // Banner items with no type are not clickable. "listen" and "help" save their
                    // ids under separate preference keys, and any other type goes to the details
                    // screen.
                    if (type != null) {
                        if (type.equals("listen")) {
                            type = itemGalleryInfo.getId();
                            // The id is stored under activityNow_id, and the Bundle also carries
                            // it as content_id.
                            sp.edit().putString("activityNow_id", itemGalleryInfo.getId()).commit();
                            classes = HuodongContentActivity.class;
                        } else if (type.equals("help")) {
                            // The aixin flag is always true on this path, whatever the banner
                            // holds.
                            sp.edit().putString("content_id", itemGalleryInfo.getId()).putBoolean("aixin", true).commit();
                            classes = BMtextActivity.class;
                        } else {
                            type = itemGalleryInfo.getId();
                            sp.edit()
                                    .putString("activity_id", type)
                                    .putString("big_type", "big")
                                    .commit();
                            classes = ParticularsActivity.class;
                        }

                    } else {
                        return;
                    }
                    ActivityTools.goNextActivity(getActivity(), classes, bundle);

                }
            });
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns null while restoreState ignores its input, so no adapter state is kept across a
         * restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default behaviour, under which existing pages are not rebound on
            // notifyDataSetChanged; when data changes, a new adapter is set instead.
            return super.getItemPosition(object);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the virtual page index back to a real banner, e.g. position 7 with 3 banners shows
        // item 2 as "2/3".
        String title = list_banner.get(position % list_banner.size()).getTitle();
        tv_pager.setText(title);
        titleNumber.setText("/" + list_banner.size());
        // Uses the same modulo as instantiateItem, so the counter names the banner whose image is
        // shown.
        titleNumber0.setText((position % list_banner.size() + 1) + "");

    }

    @Override
    public void OnScrollTop() {
        // Sends 1501 without the network check that cacheBanner makes. The reply takes the same
        // cache-and-refresh path in onNetWorkResponse.
        new NetWorkTask(this, getActivity()).execute(1501, null, 0);
    }
}
