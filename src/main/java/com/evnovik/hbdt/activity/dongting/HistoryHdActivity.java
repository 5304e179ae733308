/*
 * Shows a list of past activities for one listen id. onCreate sends a network request tagged 11091
 * with the id taken from the launching intent. The reply arrives in onNetWorkResponse, which
 * parses the JSON, binds the records to the list through HdAdapter and sets a click handler. A
 * click saves the chosen record's id, title and image in the "hbdt" preferences and opens
 * HuodongContentActivity with a bundle of its fields.
 */
package com.evnovik.hbdt.activity.dongting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ActivityNow;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryHdActivity extends BaseActivity implements
        INetWorkCallBack {
    private ListView lv_hd;// 历史活动列表
    private SharedPreferences sp;
    private TextView tv_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The same "hbdt" preferences file is written on each row click, so the chosen activity is
        // stored there for later screens.
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        tv_none = (TextView) findViewById(R.id.tv_none);
        // If the intent carries no such extra, null is put into the request map as is.
        String listen_id = getIntent().getStringExtra("listen_id");
        lv_hd = (ListView) findViewById(R.id.lv_hd);
        HashMap<String, String> map_listen = new HashMap<String, String>();
        map_listen.put("listen_id", listen_id);
        // The tag 11091 is given both to the task and to execute, and onNetWorkResponse only
        // handles a reply with this tag, so these values must match the case there.
        new NetWorkTask(this, 11091).execute(
                11091, map_listen, 1);// 历史活动信息
    }

    @Override
    public int getId() {
        return 8924;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // titleManager is set up again on every resume, not only when the activity is created.
        titleManager.init(this);
    }

    @Override
    public void onNetWorkResponse(int taskTag, Object result) {
        // A null result counts as a network failure, and only a toast is shown.
        if (result != null) {
            Gson gson = new Gson();
            switch (taskTag) {
                case 11091:
                    String list_hd_str = result.toString();
                    JSONObject jsObject;
                    try {
                        jsObject = new JSONObject(list_hd_str);
                        // getString throws JSONException when "status" or "list" is missing; the
                        // catch below only prints it, so the list stays empty and tv_none stays
                        // hidden.
                        if (jsObject.getString("status").equals("1001")) {
                            String list_str_hd = jsObject.getString("list");
                            // Declared final so the click listener can read it; the adapter gets
                            // the same list, so a clicked position picks the record shown in that
                            // row.
                            final List<ActivityNow> list_huodong = gson.fromJson(
                                    list_str_hd,
                                    new TypeToken<List<ActivityNow>>() {
                                    }.getType());
                            lv_hd.setAdapter(new HdAdapter(list_huodong));
                            lv_hd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int position, long arg3) {
                                    ActivityNow activityNow = list_huodong.get(position);
                                    Bundle bundle = new Bundle();
                                    // Each key gets its own edit and a synchronous commit, so all
                                    // four values are stored before the next screen starts.
                                    sp.edit()
                                            .putString("activityNow_id", activityNow.getId())
                                            .commit();
                                    sp.edit().putString("type", "listen")
                                            .commit();
                                    sp.edit().putString("title",
                                            activityNow.getTitle()).commit();
                                    sp.edit().putString("img", activityNow.getImg())
                                            .commit();
                                    // The bundle repeats the title and image, and adds the content
                                    // text and a false "can" flag for the content screen.
                                    bundle.putBoolean("can", false);
                                    bundle.putString("type", "listen");
                                    bundle.putString("title", activityNow.getTitle());
                                    bundle.putString("img", activityNow.getImg());
                                    bundle.putString("content", activityNow.getContent());
                                    ActivityTools.goNextActivity(
                                            HistoryHdActivity.this,
                                            HuodongContentActivity.class,bundle);
                                }
                            });
                        } else {
                            // Any status other than "1001" is treated as having no history, so a
                            // toast is shown along with the tv_none placeholder.
                            showToast("暂无历史活动");
                            tv_none.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } else {
            showToast("网络错误!");
        }

    }

    class HdAdapter extends BaseAdapter {
        /**
         * Built once per adapter, so every row shares the same image options, with img_default as
         * the placeholder.
         */
        DisplayImageOptions options = ImageLoaderUtil
                .getDisplayImageOptions(R.drawable.img_default);

        private List<ActivityNow> list;

        public HdAdapter(List<ActivityNow> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the record; code that needs the record reads
            // it from list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A new row is inflated and its child views are cached in a ViewHolder tag only when
            // no recycled view is passed in; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HistoryHdActivity.this,
                        R.layout.item_lv_dongting_huodong, null);
                holder.iv_hd = (ImageView) convertView.findViewById(R.id.iv_hd);
                holder.tv_hd_title = (TextView) convertView
                        .findViewById(R.id.tv_hd_title);
                holder.tv_hd_time = (TextView) convertView
                        .findViewById(R.id.tv_hd_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ActivityNow activityNow = list.get(position);
            // Image, title and dates are set on every call, so a recycled row never keeps the
            // values of the record it showed before.
            ImageLoader.getInstance().displayImage(activityNow.getImg(), holder.iv_hd, options);
            holder.tv_hd_title.setText(activityNow.getTitle());
            // The start and stop dates go on one line, with a tab on each side of 到 between them.
            holder.tv_hd_time.setText(activityNow.getStart_date() + "\t到\t"
                    + activityNow.getStop_date());

            return convertView;
        }

    }

    /**
     * Holds the three child views of a row, so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView iv_hd;
        TextView tv_hd_title, tv_hd_time;

    }

}
