/*
 * Holds process-wide mutable state as public static fields that screens read and write directly,
 * with no accessors, locking or reset logic. The lists are plain ArrayLists, so they must be used
 * from one thread. The static adapter, ImageView and bitmap references stay reachable until some
 * code overwrites or clears them.
 */
package com.evnovik.hbdt.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evnovik.hbdt.activity.dongting.adapter.BoutiqueProgramAdapter;
import com.evnovik.hbdt.activity.mine.Store_YP_Fragment;
import com.evnovik.hbdt.utils.TimeCount;

import java.util.ArrayList;

public class G {
    /**
     * listpos holds Integer positions; remove(int) and remove(Object) behave differently, so
     * removing a value needs Integer.valueOf.
     */
    public static ArrayList<Integer> listpos = new ArrayList<Integer>();
    public static ArrayList<BoutiqueStore> storeList = new ArrayList<BoutiqueStore>();
    public static ArrayList<String> storeIdList = new ArrayList<String>();
    /**
     * 用来标记条目是否被点击
     */
    public static boolean flag;
    /**
     * 用来标记删除比选中的个数
     */
    public static int tv_Id;
    public static int rl_Id;

    /**
     * 我的收藏--全部选中/取消
     */
    public static Store_YP_Fragment.SJAdapter sjAdapter;

    /**
     * 精品节目adapter
     */
    public static BoutiqueProgramAdapter adapter;

    /**
     * 下载id
     */
    public static ArrayList<String> downId = new ArrayList<String>();
    public static ArrayList<String> delDownId = new ArrayList<String>();
    /**
     * 计时器
     */
    public static TimeCount timecount;
    public static boolean playflag;

    public static boolean netflag;// 判断是否有网络

    public static String liveid;// 直播id
    public static ArrayList<BoutiqueBean> Glist = new ArrayList<BoutiqueBean>();
    public static String playid;

    public static ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
    public static ArrayList<String> imageListPath = new ArrayList<String>();

    /**
     * 语音
     */
    public static String voiceUrl;
    /**
     * 音频分享标记
     */
    public static boolean clickplayflag = true;


    /**
     * -1 marks that no item is currently playing; any real list position is 0 or above.
     */
    public static int playpos = -1;//当前播放的item
    /**
     * 评论跳转传递type
     */
    public static String type;
    /**
     * 直播图片
     */
    public static ImageView image;
    /**
     * 电台直播音频
     */
    public static String btype;

    public static boolean commentflag;// 视频跳转评论

    /**
     * Every member is static, so instances carry no state of their own.
     */
    public G() {
    }
}
