/*
 * Lists the downloads stored for the "id" value in the "hbdt" preferences, lets the user start,
 * pause, select and delete them, and plays finished rows through a bound MediaPlayerService. A
 * timer posts message 0 every two seconds, and the handler then reloads the rows from DownloadDao
 * and redraws them; this is how the progress that the download callbacks write to the database
 * reaches the screen. Deletion runs on a worker thread and posts message 1 to rebuild the adapter.
 * While the activity is resumed it binds to the service and registers ProgressReceiver, whose
 * broadcasts drive the seek bar, the time label and the play/pause buttons, and onPause undoes
 * both. The "pois" and "where" preference keys mark which row is treated as the one currently
 * playing from this list.
 */
package com.evnovik.hbdt.activity.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.db.DownloadDao;
import com.evnovik.hbdt.service.MediaPlayerService;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 下载列表页面
 */
public class DownloadListActivity extends BaseActivity {

    private ListView lv_list;
    private Context context;
    private DownloadAdapter adapter;
    private DownloadDao dao;
    private List<FileDownload> list;

    private SharedPreferences sp;
    private SharedPreferences preferences;
    LoadingDialog dialog;
    /**
     * The application-wide selection set: row checkboxes add and remove row ids here, and the
     * delete button reads it.
     */
    private Set<String> set_select;
    private MyApplication app;
    private Dialog loadingDialog;
    TextView text_tvName;
    ImageButton cb_play,cb_plays;
    /**
     * Gates the cb_play click. It starts false and only the cb_plays click sets it to true, so
     * cb_play does nothing until cb_plays has been pressed once.
     */
    private boolean boo;
    /**
     * Created by the field initializer on the thread that builds the activity, so messages posted
     * from the Timer thread and the delete thread are handled there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Refills the same list object the adapter holds, so the adapter sees the new rows
                // without being replaced; a redraw is only requested when the reload returns at
                // least one row.
                list.clear();
                list.addAll(dao.queryAll(sp.getString("id", "0")));
                if(list.size()>0){
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1) {
                showToast("\u5220\u9664\u6210\u529f!");
                // Replaces both the list and the adapter here, unlike message 0; the new adapter
                // starts with an empty isCheckMap, so every checkbox shows as unchecked after a
                // delete.
                list = dao.queryAll(sp.getString("id", "0"));
                adapter = new DownloadAdapter(context, list);
                lv_list.setAdapter(adapter);
                // The dialog is only dismissed if it was created and is still showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
    };
    TextView tv_del;
    private int currentPosition;
    private int currentMusic;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {


        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            natureBinder = (MediaPlayerService.NatureBinder) service;
            // The bar switches to cb_plays only when the service is already playing and playback
            // was started from this list ("where" is "xiazai"); otherwise the buttons keep their
            // layout state.
            if (natureBinder.isPlaying() && sp.getString("where", "").equals("xiazai")) {
                bool=true;
                cb_play.setVisibility(View.GONE);
                cb_plays.setVisibility(View.VISIBLE);
                natureBinder.notifyActivity();
            }
        }
    };
    /**
     * Stays null until onServiceConnected runs; getView and the seek-bar listener check it for
     * null before use.
     */
    private MediaPlayerService.NatureBinder natureBinder;
    private boolean bool;
    private ProgressReceiver receiver;
    private SeekBar myseekBar;
    TextView mz_playtime;
    /**
     * Track length in milliseconds, set by UPDATE_DURATION and used by the time label.
     */
    private int duration = 0;
    /**
     * Started in init and cancelled in onDestroy.
     */
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Must be set before init, because init queries rows with sp and the adapter constructor
        // calls sp.edit().
        sp = getSharedPreferences("hbdt", MODE_PRIVATE);
        init();
        initDate();

    }

    private void init() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        text_tvName=(TextView) findViewById(R.id.text_tvName);
        context = this;
        dao = new DownloadDao(context);
        // Rows are keyed by the "id" preference, which defaults to "0"; a null result is replaced
        // with an empty list so the adapter's getCount has a list to size.
        list = dao.queryAll(sp.getString("id", "0"));
        if (list == null) {
            list = new ArrayList<FileDownload>();
        }
        adapter = new DownloadAdapter(context, list);
        lv_list.setAdapter(adapter);
        timer = new Timer();
        // The delay and the period are both 2000 ms. The task runs on the Timer thread and only
        // posts message 0, so the reload and redraw happen on the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 2000, 2000);
        app = (MyApplication) getApplication();
        set_select = app.getSet_select();
        // Clears the shared selection on each create, matching the new adapter, whose rows all
        // start unchecked.
        set_select.clear();
        tv_del = (TextView) findViewById(R.id.download_del);
        tv_del.setVisibility(View.VISIBLE);
        cb_play = (ImageButton) findViewById(R.id.cb_play);
        cb_plays = (ImageButton) findViewById(R.id.cb_plays);
        myseekBar = (SeekBar) findViewById(R.id.mz_seekbars);
        mz_playtime = (TextView) findViewById(R.id.mz_playtimes);
        dialog = new LoadingDialog(this);
        dialog.setCancelable(true);
        myseekBar.setOnSeekBarChangeListener(processSeekBarListener);
    }

    public void initDate() {
        cb_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bar buttons make the same playControl(0, 0) call; they differ only in which
                // button is shown afterwards and in the "phone" value they store, 1 here and 0 in
                // cb_plays.
                if(boo) {
                    cb_play.setVisibility(View.GONE);
                    cb_plays.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("phone",1);
                    editor.commit();
                    natureBinder.playControl(0, 0);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        cb_plays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_play.setVisibility(View.VISIBLE);
                cb_plays.setVisibility(View.GONE);
                natureBinder.playControl(0, 0);
                SharedPreferences.Editor editor1 = sp.edit();
                editor1.putInt("phone", 0);
                editor1.commit();
                boo=true;
                adapter.notifyDataSetChanged();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast. Otherwise the loading dialog stays up
                // until message 1 dismisses it.
                if (set_select.size() == 0) {
                    showToast("\u8bf7\u9009\u62e9\u81f3\u5c11\u4e00\u4e2a\u6761\u76ee!");
                } else {
                    loadingDialog = showLoadingDialog(DownloadListActivity.this);


                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Copies the shared set so the loop works on a fixed snapshot of the
                            // selected ids.
                            List<String> list_select = new ArrayList<String>(app.getSet_select());
                            // Database rows are deleted first. Then, for each id, the cache-dir
                            // path plus the id plus ".mp3" and plus ".mp4" are removed if present;
                            // for example, id "42" removes both 42.mp3 and 42.mp4.
                            dao.delete(list_select);
                            for (int i = 0; i < list_select.size(); i++) {
                                File file = new File(AppUtils.getMyCacheDir("")
                                        + list_select.get(i) + ".mp3");
                                if (file.exists()) {
                                    file.delete();
                                }
                                File file1 = new File(AppUtils.getMyCacheDir("")
                                        + list_select.get(i) + ".mp4");
                                if (file1.exists()) {
                                    file1.delete();
                                }
                            }
                            // Hands the list rebuild and the dialog dismissal back to the
                            // handler's thread.
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        titleManager.init(this);
        // Binding and registering happen on every resume, and onPause unbinds and unregisters, so
        // the two must stay paired.
        connectToNatureService();
        registerReceivers();
        // The redraw lets rows pick up the current player state for their play image.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    private void registerReceivers() {
        receiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        // These action strings must match the ones compared in ProgressReceiver.onReceive
        // character for character, including the fourth one with its different prefix.
        filter.addAction("com.example.nature.UPDATE_PROGRESS");
        filter.addAction("com.example.nature.UPDATE_DURATION");
        filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
        filter.addAction("com.exaple.nature.UPDATE_PAUSE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        unbindService(serviceConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further reload posts; a message 0 already queued may still reach the handler.
        timer.cancel();
    }

    @Override
    public int getId() {
        return 8909;
    }
    /**
     * Never changed in the code shown, so createShare always stores 0 under "myflags".
     */
    private int isStart = 0;
    /**
     * Minutes are neither padded nor wrapped into hours; for example, 125000 ms gives 125 s,
     * minute 2 and second 5, so "2:05", while 3723000 ms gives "62:03".
     */
    public String timeShow(long where) { // 从毫秒转化到分秒格式
        long _seconds = where / 1000;
        long _minute = _seconds / 60;
        _seconds = _seconds % 60;
        String m, s;
        m = String.valueOf(_minute);
        if (_seconds < 10) {
            s = "0" + String.valueOf(_seconds);
        } else
            s = String.valueOf(_seconds);
        return String.valueOf(m) + ":" + String.valueOf(s);
    }
    SeekBar.OnSeekBarChangeListener processSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { // 按住进度条不放，当放手后激发此事件
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { // 开始把进度条按住时激发此事件
        }

        // Bar units are seconds, because the receiver sets the max to duration/1000. Only user
        // drags made while playing or paused are forwarded, so the receiver's own setProgress
        // calls never go back to the service.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) { // 在拖动中经常激发此事件，用onStopTrackingTouch激发后其实也会激发这个事件
            // progress：就是进度条当前刻度
            // fromUser：判断是用户拖动的还是其他途径改变的，如用户设置的值进来改变进度条进度
            if (fromUser
                    && natureBinder != null
                    && (natureBinder.isPlaying() || natureBinder
                    .isPause())) {
                natureBinder.changeProgress(progress);
            }
        }

    };

    /**
     * An inner class that reads and writes the activity's sp, natureBinder, cb_play, cb_plays and
     * text_tvName directly.
     */
    public class DownloadAdapter extends BaseAdapter {

        protected static final String TAG = "DownloadAdapter";
        /**
         * One FinalHttp per adapter, shared by every download started from its rows.
         */
        private FinalHttp fh;
        private List<FileDownload> list;
        private Context context;
        private DownloadDao dao;
        /**
         * Checked state by row id for this adapter instance. Unchecking removes the key, so a
         * missing key means unchecked.
         */
        Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();

        SharedPreferences.Editor editor;
        private MyApplication app;

        /**
         * Each new adapter, created in init and on message 1, runs createShare and so writes
         * "myflags" again.
         */
        public DownloadAdapter(Context context, List<FileDownload> list) {
            fh = new FinalHttp();
            this.list = list;
            this.context = context;
            dao = new DownloadDao(context);
            createShare();
            editor = sp.edit();

            app = (MyApplication) ((Activity) context).getApplication();

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the FileDownload row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row's views through the ViewHolder kept in its tag, and only
            // inflates and looks up child views for a new row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_lv_download,
                        null);
                holder.cb_xuanze = (CheckBox) convertView
                        .findViewById(R.id.cb_xuanze);
                holder.cb_down_pause = (CheckBox) convertView
                        .findViewById(R.id.cb_down_pause);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ib_huifang = (ImageView) convertView.findViewById(R.id.ib_huifang);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.shipin = (ImageView) convertView.findViewById(R.id.cb_down_shipin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listeners below act on this row's data even though they run
            // later.
            final FileDownload fileDownload = list.get(position);
            int percent = 0;
            String s = fileDownload.getName();
            // Integer percent, left at 0 while the size is 0. For example, 1500 downloaded of 6000
            // gives 150000 / 6000 = 25.
            if (fileDownload.getSize() != 0) {
                percent = (int) (fileDownload.getDowned() * 100 / fileDownload
                        .getSize());
            }
            if (s != null) {
                holder.tv_name.setText(s);
            }
            if(fileDownload.getMovie()!=null&&!"".equals(fileDownload.getMovie())){
                holder.shipin.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(fileDownload.getTime())) {
                Log.v("download","time = "+fileDownload.getTime());
                holder.tv_time.setVisibility(View.VISIBLE);
                String time = fileDownload.getTime();
                int temp = time.indexOf("T");
                // Keep only the date part before "T"; show the whole value when there is none
                String dates = temp >= 0 ? time.substring(0, temp) : time;
                holder.tv_time.setText(dates);
            } else {
                holder.tv_time.setVisibility(View.GONE);
            }

            // The listener is replaced before the setChecked call below. That call therefore fires
            // this row's own listener, with this row's id, and not the listener a recycled row
            // still carries from its previous item.
            holder.cb_xuanze
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            String id = fileDownload.getId();
                            if (isChecked) {
                                // Updates both the adapter's map, used to redraw the box, and the
                                // application set that the delete button reads.
                                isCheckMap.put(id, isChecked);
                                app.getSet_select().add(id);
                            } else {
                                isCheckMap.remove(id);
                                if (app.getSet_select().contains(id)) {
                                    app.getSet_select().remove(id);
                                }
                            }
                        }
                    });
            // Restores the box from isCheckMap, so a row scrolled back into view keeps its state.
            if (isCheckMap != null
                    && isCheckMap.containsKey(list.get(position).getId())) {
                holder.cb_xuanze.setChecked(isCheckMap.get(list.get(position)
                        .getId()));
            } else {
                holder.cb_xuanze.setChecked(false);
            }

            holder.pb.setProgress(percent);
            // Isloading is set to 1 when a download starts and to 0 on success, failure or stop,
            // so the pause box mirrors a running download.
            if (fileDownload.getIsloading() == 1) {
                holder.cb_down_pause.setChecked(true);
            } else {
                holder.cb_down_pause.setChecked(false);
            }
            if(fileDownload.getMovie()!=null&&!"".equals(fileDownload.getMovie())){
                System.out.println("454545545554545");
                holder.shipin.setVisibility(View.VISIBLE);
                holder.ib_huifang.setVisibility(View.GONE);
                // Downed equal to a known size means the download is complete. Video rows then show
                // the video button, and audio rows show the play button, in place of the pause box;
                // neither shows the other's button, which a recycled row may still hold.
                if (fileDownload.getSize() != 0 && fileDownload.getDowned() == fileDownload.getSize()) {
                    holder.shipin.setVisibility(View.VISIBLE);
                    holder.cb_down_pause.setVisibility(View.GONE);

                } else {
                    holder.cb_down_pause.setVisibility(View.VISIBLE);
                    holder.shipin.setVisibility(View.GONE);
                }
            } else {
                System.out.println("565656565656565656565");
                holder.shipin.setVisibility(View.GONE);
                if (fileDownload.getSize() != 0 && fileDownload.getDowned() == fileDownload.getSize()) {
                    holder.ib_huifang.setVisibility(View.VISIBLE);
                    holder.cb_down_pause.setVisibility(View.GONE);
                } else {
                    holder.cb_down_pause.setVisibility(View.VISIBLE);
                    holder.ib_huifang.setVisibility(View.GONE);
                }


                // Only the row whose position equals "pois", while "where" is "xiazai", can show
                // the playing image ic_huifang_images, and only if the bound service reports
                // playing; every other row gets ic_huifang_image.
                if (sp.getInt("pois", -1) == position && sp.getString("where", "").equals("xiazai")) {
                    if (natureBinder != null) {
                        if (natureBinder.isPlaying()) {
                            holder.ib_huifang.setImageResource(R.drawable.ic_huifang_images);
                        } else {
                            holder.ib_huifang.setImageResource(R.drawable.ic_huifang_image);
                        }
                    } else {
                        holder.ib_huifang.setImageResource(R.drawable.ic_huifang_image);
                    }

                } else {
                    if (natureBinder != null) {
                        holder.ib_huifang.setImageResource(R.drawable.ic_huifang_image);
                    } else {
                        holder.ib_huifang.setImageResource(R.drawable.ic_huifang_image);
                    }
                }
            }
            // A final copy of the holder for the click listeners.
            final ViewHolder holder1=holder;
            holder.ib_huifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bool=true;
                    final String tvname= holder1.tv_name.getText().toString();
                    // Tapping the current row toggles playback through playControl(0, 0) and swaps
                    // the bar buttons and the row image to match.
                    if (sp.getInt("pois", -1) == position && sp.getString("where", "").equals("xiazai")) {
                        if (natureBinder.isPlaying()&&sp.getString("where", "").equals("xiazai")) {
                            cb_play.setVisibility(View.VISIBLE);
                            cb_plays.setVisibility(View.GONE);
                            natureBinder.playControl(0, 0);
                            editor.putInt("phone",0);
                            editor.commit();
                            holder1.ib_huifang.setImageResource(R.drawable.ic_huifang_image);
                        } else {
                            cb_play.setVisibility(View.GONE);
                            cb_plays.setVisibility(View.VISIBLE);
                            natureBinder.playControl(0, 0);
                            holder1.ib_huifang.setImageResource(R.drawable.ic_huifang_images);
                        }
                    } else {
                        // Tapping any other row makes it current: it stores "pois", resets
                        // "pos_store" to -1, sets "where" to "xiazai", hands this whole list to
                        // ListUtils and starts playback at this position.
                        text_tvName.setText(tvname);
                        cb_play.setVisibility(View.GONE);
                        cb_plays.setVisibility(View.VISIBLE);
                        sp.edit().putInt("pois", position).putInt("pos_store", -1).commit();
                        holder1.ib_huifang.setImageResource(R.drawable.ic_huifang_images);
                        editor.putInt("phone", 1);
                        editor.putString("where", "xiazai");
                        editor.commit();
                        // This put comes after the commit above, so it is only written by the next
                        // commit made through this same editor.
                        editor.putString("wmt",holder1.tv_name.getText().toString());
                        ListUtils.getInstantce(context).setMusicList(list);
                        ListUtils.getInstantce(context).setMode(0);
                        natureBinder.startPlay(position, 0);
                        // Redraws so the previously current row drops the playing image.
                        notifyDataSetChanged();
                    }
                }
            });
            holder.cb_down_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's state after the click decides the action: checked starts a
                    // download and unchecked stops it.
                    if (holder1.cb_down_pause.isChecked()) {
                        // Marks the row as loading before the request starts, so the next reload
                        // already shows the pause box as checked.
                        dao.updateIsloading(fileDownload.getId(), 1);
                        // The file is saved under the row id, as ".mp4" for a video row and ".mp3"
                        // otherwise, the names the delete above and the play and video buttons use.
                        HttpHandler<File> h = fh.download(fileDownload.getSource(), new AjaxParams(), AppUtils.getMyCacheDir("") + fileDownload.getId() + (TextUtils.isEmpty(fileDownload.getMovie()) ? ".mp3" : ".mp4"), true, new AjaxCallBack<File>() {
                            @Override
                            public void onLoading(long count, long t) {
                                // Each progress callback only writes the sizes to the database;
                                // the screen picks them up through the two-second reload.
                                dao.updateSize(fileDownload.getId(), t, count);
                            }

                            @Override
                            public void onSuccess(File t) {
                                // Clears the loading flag and posts a notification that reopens
                                // this activity. Because its id is fixed at 1, each completion
                                // replaces the previous one.
                                dao.updateIsloading(fileDownload.getId(), 0);
                                Intent intent = new Intent();
                                intent.setClassName("com.evnovik.hbdt", "com.evnovik.hbdt.activity.dongting.DownloadListActivity");
                                PendingIntent pi = PendingIntent.getActivity(DownloadAdapter.this.context, 100, intent, PendingIntent.FLAG_ONE_SHOT);
                                Notification nf1 = new Notification(R.drawable.icon, "\u4e0b\u8f7d\u5b8c\u6210", System.currentTimeMillis());
                                nf1.flags = Notification.FLAG_AUTO_CANCEL;
                                nf1.setLatestEventInfo(DownloadAdapter.this.context, "\u6cb3\u5317\u5e7f\u64ad\u7535\u89c6\u53f0", "\u4e0b\u8f7d\u5b8c\u6210", pi);
                                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                //设置点击后自动删除进度条，第一个参数为唯一标识ID 用来区别其他通知
                                nm.notify(1, nf1);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                dao.updateIsloading(fileDownload.getId(), 0);
                                // Drops the stored handler so a later stop finds nothing to stop.
                                app.getMap_httph().remove(fileDownload.getId());
                            }
                        });
                        // Stored in the application-wide map, keyed by row id, so the stop branch
                        // can find it even from a later adapter instance.
                        app.getMap_httph().put(fileDownload.getId(), h);
                    } else {
                        dao.updateIsloading(fileDownload.getId(), 0);
                        // A row with no stored handler only has its loading flag cleared.
                        HttpHandler<File> h = (HttpHandler<File>) app.getMap_httph().get(fileDownload.getId());
                        if (h != null) {
                            h.stop();
                        }
                    }
                }
            });
            holder.shipin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pauses the service's static player and sets its flags directly before
                    // opening the video, so audio does not play underneath it.
                    if( MediaPlayerService.mediaPlayer!=null&&MediaPlayerService.isPlaying){
                        MediaPlayerService.mediaPlayer.pause();
                        MediaPlayerService.isPlaying=false;
                        MediaPlayerService.isPause=true;
                    }
                    // Opens the row's ".mp4" file from the cache dir with ACTION_VIEW and type
                    // video/mp4, so any installed app that handles that type can play it.
                    Uri uri = Uri.fromFile(new File(AppUtils.getMyCacheDir("") +fileDownload.getId() + ".mp4"));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Log.v("URI:::::::::", uri.toString());
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public void createShare(){
            // Sets the activity's preferences field, which currentStartStatusNote depends on, so
            // it must run before that call.
            preferences = getSharedPreferences("mybofan", MODE_PRIVATE);
            int f=isStart;
            currentStartStatusNote(f);
        }

        /**
         * Holds the row's child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            RelativeLayout myxiazai;
            CheckBox cb_xuanze;
            CheckBox cb_down_pause;
            ProgressBar pb;
            TextView tv_name;
            ImageView ib_huifang;
            TextView tv_time;
            ImageButton but_bof;
            ImageButton but_zant;
            FrameLayout fr_bofang_but;

            ImageView shipin;
        }
    }
    /**
     * Writes i under "myflags" in the "mybofan" preferences; preferences must already have been
     * set by createShare.
     */
    protected void currentStartStatusNote(int i) {// 记录当前播放图标状态
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("myflags", i);
        editor.commit();
    }
    private void connectToNatureService() {
        Intent intent = new Intent(this, MediaPlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through onServiceConnected.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {
                // 更新进度
                int progress = intent.getIntExtra(
                        "com.example.nature.UPDATE_PROGRESS", currentPosition);
                if (progress >= 0) {
                    currentPosition = progress;
                    if (mz_playtime != null&&myseekBar!=null&&sp.getString("where", "").equals("xiazai")) {
                        mz_playtime.setText(String.valueOf(timeShow(currentPosition)) + "/" + timeShow(duration));
                        // Converts milliseconds to seconds to match the bar's max; for example,
                        // 95000 ms sets the bar to 95 and the label to "1:35/" followed by the
                        // duration.
                        myseekBar.setProgress(progress/1000);
                    }
                }
            } else if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
                currentMusic = intent.getIntExtra(
                        "com.example.nature.UPDATE_CURRENT_MUSIC", 0);
                // Saves the new current index as "pois" so that getView marks that row as playing.
                sp.edit().putInt("pois", currentMusic).commit();
                adapter.notifyDataSetChanged();
            } else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
                // Milliseconds again; for example, 245000 sets the bar max to 245 and the label to
                // "0:00/4:05".
                duration = intent.getIntExtra(
                        "com.example.nature.UPDATE_DURATION", 0);
                mz_playtime.setText(String.valueOf(timeShow(0))+ "/" + timeShow(duration));
                myseekBar.setMax(duration/1000);
            }else if("com.exaple.nature.UPDATE_PAUSE".equals(action)){
                int ztu=intent.getIntExtra("com.exaple.nature.UPDATE_PAUSE",0);
                // A value of 1 shows cb_plays and 0 shows cb_play; any other value leaves the
                // buttons unchanged but still redraws the list.
                if(ztu==1){
                    cb_play.setVisibility(View.GONE);
                    cb_plays.setVisibility(View.VISIBLE);
                }else if(ztu==0){
                    cb_play.setVisibility(View.VISIBLE);
                    cb_plays.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
