/*
 * Holds one news item like KuaiXun, but with img and json_url in place of image and url, and
 * without the video field, the link field or a constructor. getImage2 and toImage2 convert the
 * picture list to and from JSON. toImage2 drops pictures whose caption and address are both empty.
 */
package com.evnovik.hbdt.bean;

import com.baidu.navisdk.util.common.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 快讯实体
 *
 */
public class KuaiXun1 {
    /**
     * 标题
     */
    public String title = "";
    /**
     * 图片 news
     */
    public String img = "";
    /**
     * is_comment and comment_num have no initializer and no constructor sets them, so they stay
     * null until assigned, unlike the empty-string fields.
     */
    public String is_comment;
    /**
     * 评论数
     */
    public String comment_num;

    /**
     * 音频
     */
    public String audio = "";

    /**
     * 用于list刷新
     */
    public String newsid = "";
    /**
     * 详细html地址
     */
    public String json_url = "";
    /**
     * 简要描述
     */
    public String abstract_ = "";
    /**
     * 发布时间
     */
    public String time = "";
    /**
     * 作者
     */
    public String author = "";
    /**
     * 来源
     */
    public String source = "";
    /**
     * 修改为是否有评论
     */
    public int hot = 0;
    /**
     * 快讯分享数
     */
    public String share_num = "0";
    /**
     * 快讯浏览量
     */
    public String show_num = "0";
    /**
     * 组图json对象
     */
    public ArrayList<PicBean> image2 = new ArrayList<PicBean>();

    /**
     * 快讯类型
     */
    public String type = "";
    /**
     * 快讯内容，用于全文模式
     */
    public String content = "";
    public String key;
    public String mytype;

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getShow_num() {
        return show_num;
    }

    public void setShow_num(String show_num) {
        this.show_num = show_num;
    }

    public String getMytype() {
        return mytype;
    }

    public void setMytype(String mytype) {
        this.mytype = mytype;
    }

    /**
     * Uses a fresh Gson per call; a null list serializes to the text null.
     */
    public static String getImage2(ArrayList<PicBean> image2) {
        Gson gson = new Gson();
        return gson.toJson(image2);
    }

    /**
     * A null result from Gson is returned as null and an empty list unchanged; otherwise the
     * iterator removes blank entries in place. Example: three entries, one with both fields empty,
     * come back as two.
     */
    public static ArrayList<PicBean> toImage2(String image2) {
        Gson gson = new Gson();
        ArrayList<PicBean> tmpList = gson.fromJson(image2,
                new TypeToken<ArrayList<PicBean>>() {
                }.getType());
        if (tmpList != null && tmpList.size() != 0) {
            Iterator<PicBean> it = tmpList.iterator();
            while (it.hasNext()) {
                PicBean bean = it.next();
                if (StringUtils.isEmpty(bean.pictxt)
                        && StringUtils.isEmpty(bean.picurl)) {
                    it.remove();
                }
            }
            return tmpList;
        }
        return tmpList;
    }
}
